// Stand-in for the nearby SDK's NearbyConfiguration: the settings of a nearby hotspot channel
// (channel type, 5G channel, timeout, band, host IP, port, password, SSID) under the SDK's short getters.
package com.hihonor.nearbysdk;

public class NearbyConfiguration {
    private final int channelType;
    private final int random5GChannel;
    private final int timeoutMs;
    private int wifiBand;
    private final String ipAddress;
    private int wifiPort;
    private final String wifiPassword;
    private final String wifiSsid;

    public NearbyConfiguration(int channelType, String wifiSsid, String wifiPassword, int wifiPort,
        int wifiBand, String ipAddress, int random5GChannel, int timeoutMs) {
        this.channelType = channelType;
        this.wifiSsid = wifiSsid;
        this.wifiPassword = wifiPassword;
        this.wifiPort = wifiPort;
        this.wifiBand = wifiBand;
        this.ipAddress = ipAddress;
        this.random5GChannel = random5GChannel;
        this.timeoutMs = timeoutMs;
    }

    /** channel type */
    public int a() {
        return channelType;
    }

    /** random 5G channel */
    public int b() {
        return random5GChannel;
    }

    /** connect timeout in ms */
    public int c() {
        return timeoutMs;
    }

    /** Wi-Fi band */
    public int d() {
        return wifiBand;
    }

    /** sets the Wi-Fi band, e.g. 2 once 5G was negotiated */
    public void i(int band) {
        wifiBand = band;
    }

    /** IP address of the hotspot host */
    public String e() {
        return ipAddress;
    }

    /** Wi-Fi port */
    public int f() {
        return wifiPort;
    }

    /** sets the Wi-Fi port the channel actually bound */
    public void j(int port) {
        wifiPort = port;
    }

    /** Wi-Fi password */
    public String g() {
        return wifiPassword;
    }

    /** Wi-Fi SSID */
    public String h() {
        return wifiSsid;
    }
}
