/*
 * Holds two strings as a public mutable pair, readable directly or through the getters.
 */
package app.info;

public class NamePair {

    public String first;
    public String second;

    public NamePair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }
}
