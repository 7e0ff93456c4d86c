package wifi;

import app.nearby.WifiUnit;

/**
 * The new phone's hotspot: it hosts the link for every kind of old phone (1 this maker's phone,
 * 2 another Android phone, 3 an iPhone).
 */
public class WifiApManager {
    private static final WifiApManager INSTANCE = new WifiApManager();

    public static WifiApManager getInstance() {
        return INSTANCE;
    }

    public static boolean isApHostType(int oldPhoneType) {
        return oldPhoneType >= 1 && oldPhoneType <= 3;
    }

    /** Keeps the WLAN state before the hotspot is opened, so it can be restored afterwards. */
    public void init() {
        WifiUnit.getInstance().saveWifiInfoBeforeHotspot();
    }
}
