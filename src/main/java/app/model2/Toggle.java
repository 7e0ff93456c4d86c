/*
 * Mutable boolean flag that stays false until set.
 */
package app.model2;

public class Toggle {
    public boolean enabled = false;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
