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

    /** The scan waits between rounds (about 30 s at most), so it runs off the caller's thread. */
    public void startScan(Handler handler, String ssid) {
        new Thread(() -> WifiUnit.getInstance().scanHotspot(ssid), "WifiScanManager").start();
    }

    public void stopScan() {
        WifiUnit.getInstance().resetScanPeriod();
    }
}
