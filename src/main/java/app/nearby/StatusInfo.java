/*
 * Holder pairing a name with an enabled flag; the constructor sets both and both fields stay
 * publicly writable.
 */
package app.nearby;

public class StatusInfo {

    public boolean enabled;

    public String name;

    /**
     * 构造
     *
     * @param enabled 状态
     * @param name    名称
     */
    public StatusInfo(boolean enabled, String name) {
        this.enabled = enabled;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
