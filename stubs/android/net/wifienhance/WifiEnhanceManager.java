// Stand-in for the phone maker's Wi-Fi framework extension (android.net.wifienhance.WifiEnhanceManager),
// which the app reaches by reflection: the soft AP configuration goes through Android's own
// WifiManager; the clone start/end notices and the stay-on-Wi-Fi request only tune the vendor's
// Wi-Fi stack, so here they change nothing; this chip reports no 160 MHz capability.
package android.net.wifienhance;

import android.app.ActivityThread;
import android.content.Context;
import android.net.wifi.SoftApConfiguration;
import android.net.wifi.WifiManager;

public class WifiEnhanceManager {
    private static final WifiEnhanceManager INSTANCE = new WifiEnhanceManager();

    public static WifiEnhanceManager getDefaultManager() {
        return INSTANCE;
    }

    private static WifiManager wifiManager() {
        return (WifiManager) ActivityThread.currentApplication().getSystemService(Context.WIFI_SERVICE);
    }

    public SoftApConfiguration invokeGetSoftApConfiguration() {
        SoftApConfiguration config = wifiManager().getSoftApConfiguration();
        return config != null ? config : new SoftApConfiguration.Builder().build();
    }

    public boolean invokeSetSoftApConfiguration(SoftApConfiguration config) {
        return wifiManager().setSoftApConfiguration(config);
    }

    public void invokeNotifyCloneStart() {
    }

    public void invokeNotifyCloneEnd() {
    }

    public void requestStayCurrentWifi(int cmdId, String packageName) {
    }

    public int getChipCapability(int type) {
        return 0;
    }
}
