/*
 * Turns off the system setting "smart_network_switching" during a session and turns it back on
 * afterwards, but only when this code was the one that turned it off. The static isClosed flag
 * links closeWlanPlus to restoreWlanPlus. Both skip the work when UiUtil.isAndroid9OrMagic holds,
 * and act only when SysVersionUtil.isVendorPhone holds.
 */
package app.nearby;

import android.content.Context;
import android.provider.Settings;

import app.log.Logger;
import app.uiutil.UiUtil;
import app.util4.SysVersionUtil;

/**
 * 手机wlan+开关控制工具
 */
public class WlanPlusUtil {
    private static final String TAG = "WlanPlusUtil";
    /**
     * Process-wide and held only in memory; if the process restarts, restoreWlanPlus finds it
     * false and does nothing.
     */
    public static boolean isClosed = false;

    /**
     * 查询wifi+状态是否开启
     *
     * @param context 上下文
     * @return true:开启 false:关闭
     */
    public static boolean isWlanPlusOn(Context context) {
        int wlanPlusStatus = Settings.System.getInt(context.getContentResolver(),
                "smart_network_switching", -1);
        Logger.log(TAG, "Get wlan plus status:", wlanPlusStatus);

        // A missing setting reads as -1 and counts as on; only 0 means off.
        return wlanPlusStatus != 0;
    }

    /**
     * 设置wlan+开关功能
     *
     * @param context 上下文
     * @param on      true:开启 false:关闭
     */
    public static void setWlanPlusStatus(Context context, boolean on) {
        // Failures are logged and swallowed, so callers are not told whether the write took
        // effect.
        try {
            int status = on ? 1 : 0;
            Settings.System.putInt(context.getContentResolver(), "smart_network_switching", status);
            Logger.log(TAG, "put wlan plus status:", status);
        } catch (SecurityException e) {
            Logger.error(TAG, "setWlanPlusStatus securityException");
        } catch (IllegalArgumentException e) {
            Logger.error(TAG, "setWlanPlusStatus IllegalArgumentException");
        } catch (Exception e) {
            Logger.error(TAG, "setWlanPlusStatus Exception");
        }
    }

    /**
     * 关闭wlan+功能
     *
     * @param context 上下文
     */
    public static void closeWlanPlus(Context context) {
        Logger.info(TAG, "Try close wlanplus.");
        if (UiUtil.isAndroid9OrMagic()) {
            Logger.info(TAG, "magic 9.0 not need close wlan plus.");
            return;
        }
        // isClosed is set only when the feature was on, so restore never turns on a setting that
        // was already off.
        if (SysVersionUtil.isVendorPhone() && isWlanPlusOn(context)) {
            setWlanPlusStatus(context, false);
            isClosed = true;
        }
    }

    /**
     * 恢复wlan+功能
     *
     * @param context 上下文
     */
    public static void restoreWlanPlus(Context context) {
        Logger.info(TAG, "Try restore wlan plus.");
        if (UiUtil.isAndroid9OrMagic()) {
            Logger.info(TAG, "magic 9.0 not need resotre wlanplus.");
            return;
        }
        if (SysVersionUtil.isVendorPhone() && isClosed) {
            setWlanPlusStatus(context, true);
            isClosed = false;
        }
    }
}
