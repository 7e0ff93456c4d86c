/*
 * Helpers for transfer while the screen is off: waking the screen, and asking whether the app is
 * exempt from battery optimization. wakeUpAndUnlock passes three guards before it touches the
 * PowerManager. Because isSupportAllOffScreen returns false, the third guard stops it on every
 * device.
 */
package app.util5;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

import app.log.Logger;
import app.util4.SysVersionUtil;
import app.util6.BuildVersionUtils;

/**
 * 息屏通道adapter类
 *
 */
public class OffScreenTransUtil {
    /**
     * Whether total OFF screen channel is supported.
     *
     * @return always false
     */
    public static boolean isSupportAllOffScreen() {
        // wakeUpAndUnlock depends on this value to go past its third guard.
        return false;
    }

    /**
     * 唤醒亮屏并解锁
     *
     * @param ctx : ctx
     */
    public static void wakeUpAndUnlock(Context ctx) {
        if (ctx == null) {
            Logger.e("OffScreenTransUtil", "ctx is null wakeUpAndUnlock fail");
            return;
        }
        if (!SysVersionUtil.isVendorPhone()) {
            Logger.debug("OffScreenTransUtil", "is not hwPhone don't need wakeUpAndUnlock");
            return;
        }
        if (!isSupportAllOffScreen()) {
            Logger.debug("OffScreenTransUtil", "is not SupportAllOffScreen don't need wakeUpAndUnlock");
            return;
        }
        Logger.debug("OffScreenTransUtil", "wakeUpAndUnlock start");

        // The service is type-checked before the cast; any other object skips the wake step
        // without error.
        Object object = ctx.getSystemService(Context.POWER_SERVICE);
        if (object instanceof PowerManager) {
            PowerManager powerManager = (PowerManager) object;
            /* 唤醒亮屏：android14及以上用高亮锁，否则用暗屏锁 */
            PowerManager.WakeLock wakeLock = powerManager.newWakeLock(
                    0x10000000 | (SysVersionUtil.isVendorPhone() && BuildVersionUtils.isAndroid14OrLater()
                            ? PowerManager.SCREEN_BRIGHT_WAKE_LOCK : PowerManager.SCREEN_DIM_WAKE_LOCK),
                    "bright");
            // The lock is released right after it is acquired, so it is never held.
            wakeLock.acquire();
            wakeLock.release();
        }
    }

    /**
     * get whether open the application to ignore battery optimization..<br>
     *
     * @param ctx current context.
     * @return if ignore return true,else false.
     */
    public static boolean isBatteryOptimizationIgnored(Context ctx) {
        if (ctx == null) {
            Logger.e("OffScreenTransUtil", "ctx is null");
            return false;
        }
        // Before Android M the method returns true, since that platform has no per-app battery
        // optimization check.
        boolean flag = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From M on, the result stays false unless PowerManager reports that this package is
            // exempt.
            flag = false;
            Object object = ctx.getSystemService(Context.POWER_SERVICE);
            if (object instanceof PowerManager) {
                PowerManager pm = (PowerManager) object;
                flag = pm.isIgnoringBatteryOptimizations(ctx.getPackageName());
                Logger.infoArgs("OffScreenTransUtil", "isIgnoringBatteryOptimizations : ", flag);
            }
        } else {
            Logger.debug("OffScreenTransUtil", "Build.VERSION.SDK_INT < Build.VERSION_CODES.M ");
        }
        return flag;
    }
}
