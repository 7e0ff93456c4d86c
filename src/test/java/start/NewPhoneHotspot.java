package start;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkRequest;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Collections;

import static org.robolectric.Shadows.shadowOf;

/**
 * The new phone's hotspot in range of this phone, for the start command (-Dhotspot=SSID=PASSWORD): Wi-Fi is on and
 * its scan lists the hotspot; a request for that network with the right passphrase is answered as available, the
 * connection reports its SSID and DHCP gives the new phone's side as the gateway, 127.0.0.1 (the new phone's side
 * runs on this machine's loopback); a wrong passphrase is answered as unavailable. A maker's phone joins through
 * WifiManager's hidden connect instead (ShadowHotspotWifiManager), which reaches the same answer. Without -Dhotspot
 * the system answers as Robolectric does. It is the phone's ConnectivityManager (ShadowPhoneConnectivityManager) too.
 */
@Implements(ConnectivityManager.class)
public class NewPhoneHotspot extends ShadowPhoneConnectivityManager {
    static final String BSSID = "02:00:00:00:c1:01";

    private static String ssid;
    private static String password;

    /** Puts the hotspot of -Dhotspot in range. */
    public static void start() {
        String value = System.getProperty("hotspot", "");
        int eq = value.indexOf('=');
        if (eq <= 0) {
            return;
        }
        ssid = value.substring(0, eq);
        password = value.substring(eq + 1);
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        shadowOf(wifi).setScanResults(Collections.singletonList(
            ShadowScanResult.newInstance(ssid, BSSID, "[WPA2-PSK-CCMP]", -40, 5180)));
    }

    @Implementation
    protected void requestNetwork(NetworkRequest request, ConnectivityManager.NetworkCallback callback) {
        super.requestNetwork(request, callback);
        if (ssid == null || !(request.getNetworkSpecifier() instanceof WifiNetworkSpecifier)) {
            return;
        }
        WifiNetworkSpecifier specifier = (WifiNetworkSpecifier) request.getNetworkSpecifier();
        if (!ssid.equals(specifier.ssidPatternMatcher.getPath())) {
            return;
        }
        if (!takes(specifier.wifiConfiguration.preSharedKey)) {
            callback.onUnavailable();
            return;
        }
        join();
        callback.onAvailable(ShadowNetwork.newInstance(41));
    }

    /** Whether SSID (quoted, as a WifiConfiguration carries it) is the hotspot in range. */
    static boolean inRange(String quotedSsid) {
        return ssid != null && ("\"" + ssid + "\"").equals(quotedSsid);
    }

    /** Whether the hotspot takes the passphrase (quoted, as a join carries it). */
    static boolean takes(String quotedPassphrase) {
        return ("\"" + password + "\"").equals(quotedPassphrase);
    }

    /**
     * A join of the hotspot, by a network request or by WifiManager.connect (a maker's phone,
     * ShadowHotspotWifiManager): the connection reports the hotspot and DHCP gives the new phone's side as the gateway.
     */
    static void join() {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0100007f; // 127.0.0.1, in the byte order of DhcpInfo
        dhcp.ipAddress = 0x0100007f;
        shadowOf(wifi).setDhcpInfo(dhcp);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID(BSSID);
        shadowOf(wifi).setConnectionInfo(info);
    }
}
