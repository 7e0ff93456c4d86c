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

    /** A phone's WifiManager also gives the hotspot's configuration in the older form, made from its SoftApConfiguration. */
    @Implementation
    protected WifiConfiguration getWifiApConfiguration() {
        Object softAp = getSoftApConfiguration();
        return softAp != null ? ((SoftApConfiguration) softAp).toWifiConfiguration() : super.getWifiApConfiguration();
    }
}
