package app.nearby.channel;

/**
 * the Class ApChannelConfig.
 */
public class ApChannelConfig {
    /**
     * No setter exists and configure leaves pin unchanged, so it stays null unless the field is
     * assigned directly.
     */
    public String pin;

    public String wifiSsid;

    public String wifiPassword;

    public String ipAddress;

    public int timeoutMs;

    public int ctrlChannel;

    /**
     * Set only through configure or direct field access, and defaults to false.
     */
    public boolean enabled;

    public int wifiPort;

    /**
     * <p>
     * Getter Method for this {@link #pin}
     * </p>
     *
     * @return this pin
     */
    public String getPin() {
        return pin;
    }

    /**
     * <p>
     * Getter Method for this {@link #ctrlChannel}
     * </p>
     *
     * @return this ctrlChannel
     */
    public int getCtrlChannel() {
        return ctrlChannel;
    }

    /**
     * <p>
     * Getter Method for this {@link #ipAddress}
     * </p>
     *
     * @return this ipAddress
     */
    public String getIpAddress() {
        return ipAddress;
    }

    /**
     * <p>
     * Getter Method for this {@link #timeoutMs}
     * </p>
     *
     * @return this timeoutMs
     */
    public int getTimeoutMs() {
        return timeoutMs;
    }

    /**
     * <p>
     * Getter Method for this {@link #wifiPassword}
     * </p>
     *
     * @return this wifiPassword
     */
    public String getWifiPassword() {
        return wifiPassword;
    }

    /**
     * <p>
     * Getter Method for this {@link #wifiSsid}
     * </p>
     *
     * @return this wifiSsid
     */
    public String getWifiSsid() {
        return wifiSsid;
    }

    /**
     * <p>
     * Getter Method for this {@link #enabled}
     * </p>
     *
     * @return this enabled
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * <p>
     * Setter Method for {@link #ctrlChannel}
     * </p>
     *
     * @param ctrlChannel the ctrlChannel to set
     */
    public void setCtrlChannel(int ctrlChannel) {
        this.ctrlChannel = ctrlChannel;
    }

    /**
     * <p>
     * Setter Method for {@link #ipAddress}
     * </p>
     *
     * @param ipAddress the ipAddress to set
     */
    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    /**
     * <p>
     * Setter Method for {@link #timeoutMs}
     * </p>
     *
     * @param timeoutMs the timeoutMs to set
     */
    public void setTimeoutMs(int timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    /**
     * 设置通道配置
     *
     * @param wifiSsid the wifiSsid
     * @param wifiPassword the wifiPassword
     * @param ctrlChannel the ctrlChannel
     * @param ipAddress the ipAddress
     * @param timeoutMs the timeoutMs
     * @param enabled the enabled
     *
     * @return this
     */
    public ApChannelConfig configure(String wifiSsid, String wifiPassword, int ctrlChannel,
        String ipAddress, int timeoutMs, boolean enabled) {
        this.wifiSsid = wifiSsid;
        this.wifiPassword = wifiPassword;
        this.ctrlChannel = ctrlChannel;
        this.ipAddress = ipAddress;
        this.timeoutMs = timeoutMs;
        this.enabled = enabled;
        return this;
    }

    /**
     * All fields start at their defaults: null strings, 0 for numbers and false for enabled.
     */
    public ApChannelConfig() {
    }

    public int getWifiPort() {
        return wifiPort;
    }

    public void setWifiPort(int wifiPort) {
        this.wifiPort = wifiPort;
    }
}
