/*
 * Turns mobile data back on at most once per setting of a static flag, then clears the flag.
 */
package app.util2;

import android.content.Context;
import android.telephony.TelephonyManager;

import app.log.Logger;

public class MobileDataUtil {
    private static final String TAG_NAME = "MobileDataUtil";

    /**
     * Process-wide flag: restoreMobileData acts only while it is true and resets it after one
     * attempt.
     */
    public static boolean sIsNeedRestoreMobileDataStatus;

    /***
     * 返回流量连接
     */
    public static void restoreMobileData(Context context) {
        Logger.info(TAG_NAME, "enter restroreMobileDate, sIsNeedRestoreMobileDataStatus is: " + sIsNeedRestoreMobileDataStatus);
        if (sIsNeedRestoreMobileDataStatus) {
            // restore mobile data
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The flag is cleared below whether or not this call succeeds, so a failed restore is
            // not retried.
            boolean result = telephonyManager.enableDataConnectivity();
            Logger.info(TAG_NAME, "restroreMobileDate result is: " + result);
            sIsNeedRestoreMobileDataStatus = false;
        }
    }
}
