package start;

import android.net.wifi.SoftApConfiguration;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWifiManager;

/**
 * Robolectric's WifiManager plus the hotspot's state, which a phone's WifiManager reports and
 * Robolectric's does not model: disabled until Wi-Fi tethering starts (ShadowTetheringManager).
 * Registered in robolectric.properties.
 */
@Implements(WifiManager.class)
public class ShadowHotspotWifiManager extends ShadowWifiManager {
    @Implementation
    protected int getWifiApState() {
        return ShadowTetheringManager.getApState();
    }

    @Implementation
    protected boolean isWifiApEnabled() {
        return getWifiApState() == WifiManager.WIFI_AP_STATE_ENABLED;
    }

    /**
     * The join of a maker's phone (the hidden connect): the new phone's hotspot in range (NewPhoneHotspot) takes it
     * with its passphrase as it takes a network request, else the request fails; other networks as Robolectric joins them.
     */
    @Implementation
    protected void connect(WifiConfiguration config, WifiManager.ActionListener listener) {
        if (!NewPhoneHotspot.inRange(config.SSID)) {
            super.connect(config, listener);
        } else if (!NewPhoneHotspot.takes(config.preSharedKey)) {
            if (listener != null) {
                listener.onFailure(0); // WifiManager's ERROR
            }
        } else {
            super.connect(config, null); // Wi-Fi connected
            NewPhoneHotspot.join(); // to the hotspot, whose DHCP gives the new phone's address
            if (listener != null) {
                listener.onSuccess();
            }
        }
    }

    /** A phone's WifiManager also gives the hotspot's configuration in the older form, made from its SoftApConfiguration. */
    @Implementation
    protected WifiConfiguration getWifiApConfiguration() {
        Object softAp = getSoftApConfiguration();
        return softAp != null ? ((SoftApConfiguration) softAp).toWifiConfiguration() : super.getWifiApConfiguration();
    }
}
