/*
 * Query fragment that can take child fragments and render itself as text.
 */
package app.query;

public interface Clause {
    Clause addBuilder(Clause clause);
    String build();
}
