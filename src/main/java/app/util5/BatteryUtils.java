/*
 * Reads whether the device is charging from the battery-changed broadcast, and switches the
 * calling activity's window between a fixed low brightness and the system brightness. The two
 * brightness methods work as a pair: setLowBrightness sets a window override and
 * setSystemBrightness removes it. Both do nothing unless SysVersionUtil.isVendorPhone() is true.
 */
package app.util5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BadParcelableException;
import android.os.BatteryManager;
import android.view.WindowManager;

import app.log.Logger;
import app.util4.SysVersionUtil;
import app.util6.ReceiverRegistrar;

/**
 * battery Utils
 *
 */
public class BatteryUtils {
    private static final String BATTERY_TAG = "BatteryUtils";

    /**
     * 获取充电状态 充电返回true 没充电返回false
     *
     * @param context : context
     * @return : true/false
     */
    public static boolean isCharging(Context context) {
        // A null context counts as not charging instead of throwing.
        if (context == null) {
            return false;
        }
        // 注册一个电源变化的广播接收器，以获取当前充电状态
        Intent intent = ReceiverRegistrar.registerReceiver(context, null,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        // 从电源变化的广播中获取充电状态信息
        if (intent != null) {
            int status = -1;
            int plugged = -1;
            // If reading the extras throws BadParcelableException, status and plugged stay -1, so
            // the method returns false.
            try {
                status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);

                plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            } catch (BadParcelableException e) {
                Logger.info(BATTERY_TAG, "get data error");
            }
            // Both CHARGING and FULL count as charging, so a full battery that is still plugged in
            // returns true.
            boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING
                    || status == BatteryManager.BATTERY_STATUS_FULL; // 判断是否处于充电状态

            // The plug-source flags are only logged; the result depends on status alone.
            boolean wall = plugged == BatteryManager.BATTERY_PLUGGED_AC;
            boolean usb = plugged == BatteryManager.BATTERY_PLUGGED_USB;
            boolean wireless = plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS;

            Logger.infoArgs(BATTERY_TAG, "charge state: ", isCharging, wall, usb, wireless);
            return isCharging;
        }

        return false;
    }

    /**
     * 设置低亮度
     *
     * @param activity
     */
    public static void setLowBrightness(Activity activity) {
        if (activity == null || !SysVersionUtil.isVendorPhone()) {
            return;
        }

        // 设置最低亮度0.078431375
        float brightness = 0.078431375f;

        // 设置亮度为 brightness
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // screenBrightness is a window-level fraction from 0 to 1 that overrides the system
        // setting only while this window is shown.
        lp.screenBrightness = brightness;
        Logger.infoArgs(BATTERY_TAG, "setLowBrightness = ", brightness);
        // Changes to the LayoutParams take effect only once they are written back with
        // setAttributes.
        activity.getWindow().setAttributes(lp);
    }

    /**
     * 恢复系统亮度
     *
     * @param activity
     */
    public static void setSystemBrightness(Activity activity) {
        if (activity == null || !SysVersionUtil.isVendorPhone()) {
            return;
        }

        // 恢复系统亮度
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // A negative value removes the window override, so the system brightness applies again.
        lp.screenBrightness = -1;
        Logger.infoArgs(BATTERY_TAG, "setSystemBrightness = ", -1f);
        activity.getWindow().setAttributes(lp);
    }
}
