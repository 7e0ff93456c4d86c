/*
 * Mutable start/end pair, both 0 by default. The setters accept any values without an ordering
 * check.
 */
package app.model2;

public class Range {
    public int start = 0;
    public int end = 0;

    public int getEnd() {
        return end;
    }

    public int getStart() {
        return start;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public void setStart(int start) {
        this.start = start;
    }
}
