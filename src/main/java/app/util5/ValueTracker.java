/*
 * Holds one process-wide pair of int values, last and current, both starting at -1 as a
 * not-yet-set marker. The fields are public, so callers can bypass the getters and setters.
 */
package app.util5;

public class ValueTracker {
    public volatile static ValueTracker instance;
    public int lastValue = -1;
    public int currentValue = -1;

    /**
     * Double-checked locking on the volatile field creates at most one instance, even with several
     * threads racing on first use.
     */
    public static ValueTracker getInstance() {
        if (instance == null) {
            synchronized (ValueTracker.class) {
                if (instance == null) {
                    instance = new ValueTracker();
                }
            }
        }
        return instance;
    }

    public int getCurrentValue() {
        return currentValue;
    }

    public int getLastValue() {
        return lastValue;
    }

    public void setCurrentValue(int currentValue) {
        this.currentValue = currentValue;
    }

    public void setLastValue(int lastValue) {
        this.lastValue = lastValue;
    }
}
