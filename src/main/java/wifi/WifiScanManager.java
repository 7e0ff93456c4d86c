package wifi;

import android.os.Handler;

import app.nearby.WifiUnit;

/**
 * Scans for the old phone's hotspot when the new phone does not host the link.
 */
public class WifiScanManager {
    private static final WifiScanManager INSTANCE = new WifiScanManager();

    public static WifiScanManager getInstance() {
        return INSTANCE;
    }

    public void startScan(Handler handler, String ssid) {
        WifiUnit.getInstance().scanHotspot(ssid);
    }

    public void stopScan() {
        WifiUnit.getInstance().resetScanPeriod();
    }
}
