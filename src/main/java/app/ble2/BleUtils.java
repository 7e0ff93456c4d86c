/*
 * Reports Bluetooth state, Bluetooth runtime permissions and LE support, and tries to switch
 * Bluetooth on. openBluetooth runs its guards in order: already enabled, then LE support plus
 * SysVersionUtil.isVendorPhone, then the three permissions on Android 12 and later. After that it
 * either asks the user through a system intent on Android 13 and later, or calls adapter enable()
 * on a background thread on older versions.
 */
package app.ble2;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import app.log.Logger;
import app.resources.AppActivityManager;
import app.util4.SysVersionUtil;
import app.util5.SafeActivityUtils;
import app.util6.BuildVersionUtils;

/**
 * BLE工具类， 用于判断手机对低功耗蓝牙支持情况，以及低功耗蓝牙开启情况
 *
 */
public abstract class BleUtils {
    
    /**
     * 判断蓝牙是否打开
     */
    public static boolean isBluetoothEnabled() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A device without an adapter reports false instead of throwing.
        return mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
    }
    
    /**
     * 检查权限
     *
     * @return true 有权限, false 无权限
     */
    public static boolean hasBlePermission(Context context) {
        if (context == null) {
            Logger.error("BleUtils", "isHasBlePermission context is null.");
            return false;
        }
        
        // All three permissions must be granted, and a single missing one returns false; these
        // names are the Android 12 runtime Bluetooth permissions.
        if (context.checkSelfPermission("android.permission.BLUETOOTH_SCAN") == PackageManager.PERMISSION_GRANTED
        && context.checkSelfPermission("android.permission.BLUETOOTH_CONNECT") == PackageManager.PERMISSION_GRANTED
        && context.checkSelfPermission("android.permission.BLUETOOTH_ADVERTISE") == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        
        return false;
    }
    
    /**
     * 判断手机对低功耗蓝牙是否支持
     *
     * @return true 支持低功耗蓝牙, false 不支持低功耗蓝牙
     */
    public static boolean isBleSupported() {
        // Uses the application context from AppActivityManager, so callers pass nothing; the
        // result is logged on each call.
        boolean isSupportBluetoothLE = AppActivityManager.getInstance().getApplication().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
        Logger.infoArgs("BleUtils", "[Bluetooth] isSupportBluetoothLE ", isSupportBluetoothLE);
        return isSupportBluetoothLE;
    }
    
    /**
     * 打开蓝牙
     */
    public static void openBluetooth() {
        Logger.info("BleUtils", "[Bluetooth] openBluetooth");
        // 判断是否已经开启
        if (isBluetoothEnabled()) {
            Logger.info("BleUtils", "Bluetooth already open");
            return;
        }
        
        if (!isBleSupported() || !SysVersionUtil.isVendorPhone()) {
            Logger.info("BleUtils", "not support bluetoothLE or not contoso phone");
            return;
        }
        
        // Before Android 12 the permission check is skipped entirely.
        if (BuildVersionUtils.isAndroid12OrLater()
            && !hasBlePermission(AppActivityManager.getInstance().getApplication())) {
            Logger.info("BleUtils", "sdk version above 30, need bluetooth permission");
            return;
        }
        
        if (BuildVersionUtils.isAndroid13OrLater()) {
            Intent intent = new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE");
            // The context is the application, not an activity, so starting an activity from it
            // needs FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Context context = AppActivityManager.getInstance().getApplication();
            intent.putExtra(Intent.EXTRA_PACKAGE_NAME, context.getPackageName());
            SafeActivityUtils.startActivitySafely(context, intent, "BleUtils");
        } else {
            // enable() runs off the caller's thread and its boolean result is only logged;
            // openBluetooth returns before it completes.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Logger.infoArgs("BleUtils",
                        "enable bluetooth result ",
                        BluetoothAdapter.getDefaultAdapter().enable());
                }
            }, "openBluetooth").start();
        }
    }
}
