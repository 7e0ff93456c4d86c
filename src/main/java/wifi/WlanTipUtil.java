package wifi;

import android.content.Context;
import android.net.wifi.WifiManager;

import app.util4.SysVersionUtil;

/**
 * Whether the new phone must tell the person that opening its hotspot drops the WLAN connection.
 */
public class WlanTipUtil {
    public static boolean needShowWlanTip(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    /** The statement about using WLAN is required on the China version. */
    public static boolean isStatementRequired() {
        return SysVersionUtil.isChinaVersion();
    }
}
