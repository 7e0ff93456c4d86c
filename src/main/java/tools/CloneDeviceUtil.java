package tools;

import android.content.Context;

import app.log.Logger;
import app.nearby.WifiUnit;

/**
 * The new phone's network after its QR screen: Wi-Fi put back as the person had it, or the clone
 * hotspot kept up while the old phone uses it.
 */
public final class CloneDeviceUtil {
    private static final String TAG = "CloneDeviceUtil";

    private CloneDeviceUtil() {
    }

    /**
     * isRestoreAll true (back, cancel, a failed or lost connect): the hotspot closes and Wi-Fi
     * comes back as it was before the clone, once: the hotspot's own close (WifiUnit.setApEnabled)
     * puts it back once for each hotspot that it opened. false (the old phone has connected): the
     * hotspot carries the transfer, so it stays up and Wi-Fi is left until the transfer's end
     * closes it.
     */
    public static void restoreWifi(boolean isRestoreAll, Context context) {
        if (!isRestoreAll) {
            Logger.info(TAG, "restoreWifi: the old phone is connected, keep the hotspot");
            return;
        }
        WifiUnit.getInstance().setApEnabled(false, null, null, true);
    }
}
