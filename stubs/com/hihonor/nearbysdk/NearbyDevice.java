// Stand-in for the nearby SDK's NearbyDevice: a peer found or connected over a nearby channel, with
// its hotspot parameters under the SDK's short getters.
package com.hihonor.nearbysdk;

public class NearbyDevice {
    private final String summary;
    private final int businessId;
    private final Object businessType;
    private final String wifiSsid;
    private final String wifiPassword;
    private final int ctrlChannel;
    private final String ipAddress;
    private final String pin;
    private final int timeoutMs;
    private final boolean enabled;

    public NearbyDevice(String summary, String name, String address, String model, int businessId,
        Object businessType, boolean available, String token, boolean trusted, String wifiSsid,
        String wifiPassword, int ctrlChannel, String ipAddress, String pin, int timeoutMs, boolean enabled) {
        this.summary = summary;
        this.businessId = businessId;
        this.businessType = businessType;
        this.wifiSsid = wifiSsid;
        this.wifiPassword = wifiPassword;
        this.ctrlChannel = ctrlChannel;
        this.ipAddress = ipAddress;
        this.pin = pin;
        this.timeoutMs = timeoutMs;
        this.enabled = enabled;
    }

    /** whether the AP channel is enabled */
    public boolean b() {
        return enabled;
    }

    /** IP address of the hotspot host */
    public String c() {
        return ipAddress;
    }

    /** the device's summary, its key among known devices */
    public String d() {
        return summary;
    }

    /** control channel */
    public int e() {
        return ctrlChannel;
    }

    /** connect timeout in ms */
    public int f() {
        return timeoutMs;
    }

    /** Wi-Fi password */
    public String g() {
        return wifiPassword;
    }

    /** Wi-Fi SSID */
    public String h() {
        return wifiSsid;
    }

    public int getBusinessId() {
        return businessId;
    }

    public Object getBusinessType() {
        return businessType;
    }

    public String getPin() {
        return pin;
    }
}
