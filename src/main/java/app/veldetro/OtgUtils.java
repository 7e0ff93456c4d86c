/*
 * Helpers for a USB OTG clone flow: a store of shared static state, reflective calls into hidden
 * USB port and power-manager methods, capability probes through content providers and package
 * metadata, SQLite table checks, time conversion, and a scratch folder named otg_temp under
 * external storage. The status fields are plain statics that callers set and read through paired
 * accessors, with no synchronization. setPortRoles and invokeSetPowerState reach framework methods
 * by name through reflection, so a missing method is logged and reported as a failure rather than
 * thrown. saveToTemp and copyFileToTemp create the scratch folder on demand, and deleteTemp
 * removes it.
 */
package app.veldetro;

import android.content.ContentProviderClient;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.os.RemoteException;
import android.text.TextUtils;

import app.log.Logger;
import app.context.AppContextHolder;
import app.util4.BundleUtils;
import app.util6.FileUtils;

import com.hihonor.android.clone.veldetro.model.OtgModuleInfo;
import android.database.sqlite.SQLiteException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OtgUtils {
    private static final String TAG = "OtgUtils";
    /**
     * Provider authority queried by isSupportIosClone through ContentResolver.call, with
     * PHONE_CLONE_METHOD as the method and SUPPORT_PHONE_CLONE as the result key.
     */
    private static final String CLONE_URI = "content://com.android.settings.thememanager.CloneProvider";
    /**
     * Authority for the unstable provider client in isSettingsSupportVeldeTro;
     * OTG_BACKUP_RECOVER_START is the call method and DEVICE_CLONE_SETTINGS is both its argument
     * and its result key.
     */
    private static final String HONOR_BACKUP_SETTINGS_URI = "content://com.hihonor.android.backup.settings";
    /**
     * limitChargeForTypec passes this as the state name, and PARAM plus the ratio as the value, to
     * invokeSetPowerState.
     */
    private static final String SOURCE_PROTOCOL_PRIORITY = "src_power";
    private static final String PARAM = "1#";
    private static final String TYPE = "table";
    private static final String DEVICE_CLONE_SETTINGS = "is_support_otg_clone";
    private static final String PHONE_CLONE_METHOD = "is_support_ios_clone";
    private static final String SUPPORT_PHONE_CLONE = "support_ios_clone";
    private static final String OTG_BACKUP_RECOVER_START = "otg_backup_recover_start";
    /**
     * Method names looked up by reflection on UsbManager, its port objects and their status
     * objects; a rename throws NoSuchMethodException, which setPortRoles logs before returning -1.
     */
    private static final String PORT_GET_PORTS = "getPorts";
    private static final String PORT_GET_STATUS = "getStatus";
    private static final String PORT_IS_CONNECTED = "isConnected";
    private static final String PORT_GET_DATA_ROLE = "getCurrentDataRole";
    private static final String PORT_GET_POWER_ROLE = "getCurrentPowerRole";
    private static final String PORT_IS_PD_SUPPORT = "isPdCompliant";
    private static final String PORT_IS_ROLE_SUPPORT = "isRoleCombinationSupported";
    private static final String PORT_SET_ROLES = "setRoles";
    /**
     * Also serves as setPortRoles' success code 0, returned after setRoles has been invoked.
     */
    private static final int DEFAULT_FUNCTION = 0;
    private static final double STANDARD_UNIX_TIMESTAMP = 978307200.0;
    /**
     * Shared by reference: setOtgModules replaces it with the caller's list and getOtgModules
     * hands back that same object, so changes by any holder are seen by all.
     */
    public static List<OtgModuleInfo> otgModules = new ArrayList<>();
    public static boolean scanFinished = false;
    public static boolean sdkReady = false;
    public static long timestamp = 0L;
    public static long iphoneUsedSpace = 0L;
    public static boolean transferring = false;

    /**
     * A new SimpleDateFormat is built on every call, in the default time zone and locale, so no
     * formatter instance is shared between threads.
     */
    public static String formatTime(long milisecondTime) {
        Date date = new Date(milisecondTime);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(date);
    }

    /**
     * Returns true only when the reflective call completes; a null context, a missing
     * setPowerState(String, String) method or an exception thrown by the call gives false.
     */
    public static boolean invokeSetPowerState(Context context, String state, String param) {
        Logger.infoJoined(TAG, "Enter invokeSetPowerState scene:", state, " param:", param);
        if (context != null) {
            PowerManager powerManager = (PowerManager) context.getSystemService("power");
            try {
                // getMethod finds public methods only, including inherited ones, with exactly two
                // String parameters.
                Method method = powerManager.getClass().getMethod("setPowerState", String.class, String.class);
                try {
                    method.invoke(powerManager, state, param);
                    return true;
                } catch (IllegalAccessException | InvocationTargetException e) {
                    Logger.e(TAG, "invokeSetPowerState invoke Exception:" + e.getMessage());
                }
            } catch (NoSuchMethodException e) {
                Logger.e(TAG, "invokeSetPowerState NoSuchMethodException:" + e.getMessage());
            }
        }
        return false;
    }

    /**
     * Return codes: 0 when setRoles was invoked, 1 when the port already has the wanted roles or
     * the selected mode needs no change, 2 when the port is not PD compliant or rejects the role
     * pair, and -1 on null context, null port list, reflection failure or no usable connected
     * port.
     */
    public static int setPortRoles(Context context, int dataRole, int powerRole, boolean isDataRoleMode) {
        try {
            Logger.info(TAG, "setPortRoles dest dataRole:" + dataRole + " powerRole:" + powerRole);
            if (context == null) {
                Logger.e(TAG, "setPortRoles context is null.");
                return -1;
            }
            UsbManager usbManager = (UsbManager) context.getSystemService("usb");
            // getDeclaredMethod looks only at the runtime class itself, so the hidden method must
            // be declared there and not inherited.
            List usbPorts = (List) usbManager.getClass().getDeclaredMethod(PORT_GET_PORTS, new Class[0]).invoke(usbManager, new Object[0]);
            if (usbPorts != null) {
                for (Object usbPort : usbPorts) {
                    Object usbPortStatus = usbPort.getClass().getDeclaredMethod(PORT_GET_STATUS, new Class[0]).invoke(usbPort, new Object[0]);
                    if (usbPortStatus != null) {
                        Object isConnectedObj = usbPortStatus.getClass().getDeclaredMethod(PORT_IS_CONNECTED, new Class[0]).invoke(usbPortStatus, new Object[0]);
                        Logger.info(TAG, "setPortRoles connected:" + isConnectedObj);
                        // A result that is not a Boolean counts as connected; only an explicit
                        // false skips the port.
                        if (!(isConnectedObj instanceof Boolean) || ((Boolean) isConnectedObj).booleanValue()) {
                            Object dataRoleObj = usbPortStatus.getClass().getDeclaredMethod(PORT_GET_DATA_ROLE, new Class[0]).invoke(usbPortStatus, new Object[0]);
                            Object powerRoleObj = usbPortStatus.getClass().getDeclaredMethod(PORT_GET_POWER_ROLE, new Class[0]).invoke(usbPortStatus, new Object[0]);
                            Logger.info(TAG, "setPortRoles dataRole:" + dataRoleObj + " powerRole:" + powerRoleObj);
                            // If either role is not an Integer the loop moves on to the next port;
                            // the first connected port with readable roles decides the result.
                            if ((dataRoleObj instanceof Integer) && (powerRoleObj instanceof Integer)) {
                                int currentDataRole = ((Integer) dataRoleObj).intValue();
                                int currentPowerRole = ((Integer) powerRoleObj).intValue();
                                // Example: dataRole 1 and powerRole 2 with current roles 1 and 2
                                // returns 1 here, before any support check.
                                if (currentDataRole == dataRole && currentPowerRole == powerRole) {
                                    Logger.info(TAG, "setPortRoles current mode match.");
                                    return 1;
                                }
                                Object isPdCompliantObj = usbPortStatus.getClass().getDeclaredMethod(PORT_IS_PD_SUPPORT, new Class[0]).invoke(usbPortStatus, new Object[0]);
                                // Both isRoleCombinationSupported and setRoles take the power role
                                // first and the data role second, the reverse of this method's
                                // parameter order.
                                Object isRoleSupportedObj = usbPortStatus.getClass().getDeclaredMethod(PORT_IS_ROLE_SUPPORT, Integer.TYPE, Integer.TYPE).invoke(usbPortStatus, Integer.valueOf(powerRole), Integer.valueOf(dataRole));
                                Logger.info(TAG, "setPortRoles isPdSupport:" + isPdCompliantObj + " isRoleSupport:" + isRoleSupportedObj);
                                if (!(isPdCompliantObj instanceof Boolean) || !((Boolean) isPdCompliantObj).booleanValue() || !(isRoleSupportedObj instanceof Boolean) || !((Boolean) isRoleSupportedObj).booleanValue()) {
                                    Logger.info(TAG, "setPortRoles not supported.");
                                    return 2;
                                }
                                Method setRolesMethod = usbPort.getClass().getDeclaredMethod(PORT_SET_ROLES, Integer.TYPE, Integer.TYPE);
                                // Only one role changes per call: in data-role mode the current
                                // power role is kept, otherwise the current data role is kept.
                                // Example: wanted data 1 and power 2, current data 2 and power 2,
                                // data-role mode calls setRoles(2, 1) and returns 0.
                                if (isDataRoleMode) {
                                    if (dataRole != currentDataRole) {
                                        setRolesMethod.invoke(usbPort, Integer.valueOf(currentPowerRole), Integer.valueOf(dataRole));
                                        Logger.info(TAG, "set data role mode success.");
                                        return DEFAULT_FUNCTION;
                                    }
                                } else if (powerRole != currentPowerRole) {
                                    setRolesMethod.invoke(usbPort, Integer.valueOf(powerRole), Integer.valueOf(currentDataRole));
                                    Logger.info(TAG, "set power role success.");
                                    return DEFAULT_FUNCTION;
                                }
                                // Reached when the selected role already matches but the other
                                // differs, such as data-role mode with an equal data role and a
                                // different power role; nothing is set and 1 is returned.
                                return 1;
                            }
                        }
                    }
                }
            } else {
                Logger.e(TAG, "setPortRoles usbPortArr list empty.");
                return -1;
            }
        } catch (NoSuchMethodException e) {
            Logger.info(TAG, "setPortRoles NoSuchMethodException: " + e.getMessage());
        } catch (Exception e) {
            Logger.info(TAG, "setPortRoles Exception:" + e.getMessage());
        }
        Logger.info(TAG, "setPortRoles set mode failed.");
        return -1;
    }

    /**
     * Needs a non-null context, since getPackageManager is called on it directly.
     */
    public static boolean hasTelephonyFeature(Context context) {
        return context.getPackageManager().hasSystemFeature("android.hardware.telephony");
    }

    /**
     * Exact, case-sensitive match against three group names; null gives false.
     */
    public static boolean isGroupModule(String moduleName) {
        return "settingGroup".equals(moduleName) || "appGroup".equals(moduleName) || "calendarGroup".equals(moduleName);
    }

    public static boolean isSupportIosClone() {
        Bundle emptyBundle = new Bundle();
        // Starting from an empty Bundle means a thrown call leaves result non-null, so the method
        // then returns the getBoolean default of false; result is null only when the provider
        // itself returns null.
        Bundle result = new Bundle();
        try {
            result = AppContextHolder.getContext().getContentResolver().call(Uri.parse(CLONE_URI), PHONE_CLONE_METHOD, "", emptyBundle);
        } catch (IllegalArgumentException e) {
            Logger.e(TAG, "isSupportRingtones IllegalArgumentException when callContentResolver");
        } catch (Exception e) {
            Logger.infoJoined(TAG, "isSupportRingtones e:", e.getMessage());
        }
        if (result == null) {
            Logger.info(TAG, "isSupportRingtones result is null");
            return false;
        }
        boolean isSupport = result.getBoolean(SUPPORT_PHONE_CLONE, false);
        Logger.infoJoined(TAG, "isSupportRingtones support:", Boolean.valueOf(isSupport));
        return isSupport;
    }

    /**
     * Uses an unstable provider client so that a crash of the provider process surfaces as a
     * RemoteException here; each exit path releases the client once.
     */
    public static boolean isSettingsSupportVeldeTro(Context context) {
        Uri uri = Uri.parse(HONOR_BACKUP_SETTINGS_URI);
        ContentProviderClient client = null;
        Bundle result = null;
        try {
            try {
                try {
                    client = context.getContentResolver().acquireUnstableContentProviderClient(uri);
                    if (client == null) {
                        Logger.e(TAG, "ContentProviderClient is null");
                        return false;
                    }
                    result = client.call(OTG_BACKUP_RECOVER_START, DEVICE_CLONE_SETTINGS, null);
                    client.release();
                    // getBoolean defaults to false when the key is absent, so only an explicit
                    // true from the provider reports support.
                    return result != null && result.getBoolean(DEVICE_CLONE_SETTINGS);
                } catch (NullPointerException e) {
                    Logger.e(TAG, "isSettingsSupportVeldeTro null pointer error: " + e.getMessage());
                    if (client != null) {
                        client.release();
                    }
                    return false;
                }
            } catch (RemoteException e) {
                Logger.e(TAG, "isSettingsSupportVeldeTro error: " + e.getMessage());
                if (client != null) {
                    client.release();
                }
                return false;
            }
        } catch (Throwable th) {
            if (client != null) {
                client.release();
            }
            throw th;
        }
    }

    /**
     * Reads the application metadata entry honor.support_otg_restore; any lookup failure,
     * including an unknown package, gives false.
     */
    public static boolean isModuleSupportVeldeTro(String packageName) {
        Logger.info(TAG, "isModuleSupportVeldeTro " + packageName);
        boolean memoSupportValue = false;
        try {
            // Without GET_META_DATA ai.metaData is not filled in.
            ApplicationInfo ai = AppContextHolder.getContext().getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            Object memoValue = BundleUtils.getObject(bundle, "honor.support_otg_restore");
            Logger.info(TAG, "memoSupportValue " + memoValue);
            if (memoValue != null) {
                // Compared as text, so an integer 1 or a string "1" in the manifest counts as
                // support, while a boolean true becomes "true" and does not.
                memoSupportValue = TextUtils.equals(memoValue.toString(), "1");
            }
            return memoSupportValue;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(TAG, "isModuleSupportVeldeTro NameNotFoundException");
            return false;
        } catch (Exception e) {
            Logger.e(TAG, "isModuleSupportVeldeTro Exception");
            return false;
        }
    }

    /**
     * Same lookup as isModuleSupportVeldeTro but reads the given key through
     * BundleUtils.getBoolean, and shares its log tag text; failures give false.
     */
    public static boolean isModuleSupportValue(String itemId, String supportKey) {
        try {
            ApplicationInfo ai = AppContextHolder.getContext().getPackageManager().getApplicationInfo(itemId, PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            boolean supportValue = BundleUtils.getBoolean(bundle, supportKey);
            Logger.info(TAG, "isModuleSupportVeldeTro packageName = " + itemId + ", supportValue: " + supportValue);
            return supportValue;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(TAG, "isModuleSupportVeldeTro NameNotFoundException");
            return false;
        } catch (Exception e) {
            Logger.e(TAG, "isModuleSupportVeldeTro Exception");
            return false;
        }
    }

    /**
     * Counts matching rows in sqlite_master, so a view or index with that name does not count;
     * null db or a null or empty name returns false without a query.
     */
    public static boolean isTableExists(SQLiteDatabase db, String tableName) {
        if (db == null || TextUtils.isEmpty(tableName)) {
            return false;
        }
        Cursor cursor = null;
        try {
            String sql = "SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?";
            cursor = db.rawQuery(sql, new String[]{TYPE, tableName});
            // COUNT(*) always yields one row, so moveToFirst fails only on an unusual cursor, and
            // the count decides the answer.
            if (cursor != null && cursor.moveToFirst()) {
                int count = cursor.getInt(0);
                return count > 0;
            }
            return false;
        } catch (SQLiteException e) {
            Logger.e(TAG, "isTableExists error: " + e.getMessage());
        } catch (Exception e) {
            Logger.e(TAG, "isTableExists error: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached only after a caught exception; the finally block has already closed the cursor.
        return false;
    }

    public static List<OtgModuleInfo> getOtgModules() {
        return otgModules;
    }

    // Converts a time counted from 2001-01-01 (seconds, or nanoseconds when 18 characters long) to Unix milliseconds.
    public static long toUnixMillis(double floatTime) {
        // BigDecimal of a whole double prints without a decimal point, so an 18-character value
        // means a value of the order of 1e17 nanoseconds. Example: 600000000000000000 becomes
        // 600000000 seconds, then (978307200 + 600000000) * 1000 = 1578307200000.
        if (new BigDecimal(floatTime).toString().length() == 18) {
            return Math.round((STANDARD_UNIX_TIMESTAMP + (floatTime / 1.0E9d)) * 1000.0d);
        }
        // Any other length is taken as seconds. Example: 100.5 gives (978307200 + 100.5) * 1000 =
        // 978307300500.
        return Math.round((STANDARD_UNIX_TIMESTAMP + floatTime) * 1000.0d);
    }

    /**
     * This and the following accessors only read or replace the static fields; none of them checks
     * state or order, so callers must set a value before others read it.
     */
    public static void setScanFinished(boolean isScanFinished) {
        scanFinished = isScanFinished;
    }

    public static boolean isScanFinished() {
        return scanFinished;
    }

    public static void setSdkReady(boolean isSdkReady) {
        sdkReady = isSdkReady;
    }

    public static boolean isSdkReady() {
        return sdkReady;
    }

    public static void setTimestamp(long otgTimestamp) {
        timestamp = otgTimestamp;
    }

    public static long getTimestamp() {
        return timestamp;
    }

    public static void setTransferring(boolean isTransferring) {
        transferring = isTransferring;
    }

    public static boolean isTransferring() {
        return transferring;
    }

    public static void setIphoneUsedSpace(long iphoneUsedSpaceIn) {
        iphoneUsedSpace = iphoneUsedSpaceIn;
    }

    /**
     * Returns 0 until setIphoneUsedSpace has been called.
     */
    public static long getIphoneUsedSpace() {
        Logger.info(TAG, "getIphoneHasUsedSpace: " + iphoneUsedSpace);
        return iphoneUsedSpace;
    }

    public static void setOtgModules(List<OtgModuleInfo> otgModulesIn) {
        otgModules = otgModulesIn;
    }

    /**
     * Removes the otg_temp folder that saveToTemp and copyFileToTemp fill; any exception is logged
     * and not passed on.
     */
    public static void deleteTemp() {
        Logger.info(TAG, "deleteTemp.");
        try {
            String secondaryRoot = Environment.getExternalStorageDirectory().getPath();
            FileUtils.deleteFile(secondaryRoot + "/otg_temp");
        } catch (Exception e) {
            Logger.e(TAG, "deleteTemp exception ," + e.getMessage());
        }
    }

    /**
     * Writes the whole string as a new file under otg_temp, replacing an existing file of that
     * name; a null or empty string writes nothing.
     */
    public static void saveToTemp(String filename, String string) {
        if (TextUtils.isEmpty(string)) {
            Logger.e(TAG, "saveToTemp: string null.");
            return;
        }
        Logger.info(TAG, "saveToTemp, fileName = " + filename);
        String secondaryRoot = Environment.getExternalStorageDirectory().getPath();
        File targetDir = new File(secondaryRoot + "/otg_temp");
        // exists is checked first because mkdirs returns false for a folder that is already there.
        if (targetDir.exists() || targetDir.mkdirs()) {
            File targetFile = new File(secondaryRoot + "/otg_temp/" + filename);
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(targetFile);
                // getBytes without an argument encodes in the platform default charset.
                fileOutputStream.write(string.getBytes());
                fileOutputStream.flush();
            } catch (IOException e) {
                Logger.e(TAG, "saveToTemp exception ," + e.getMessage());
            } finally {
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        Logger.e(TAG, "saveToTemp IOException ," + e.getMessage());
                    }
                }
            }
        } else {
            Logger.e(TAG, "saveToTemp: targetDir mkdirs failed.");
        }
    }

    /**
     * A missing source file is logged and ignored; the target name is taken as given, inside
     * otg_temp.
     */
    public static void copyFileToTemp(String sourceFilePath, String targetFileName) {
        Logger.info(TAG, "copyFileToTemp: sourceFilePath = " + sourceFilePath + ", targetFileName = " + targetFileName);
        File sourceFile = new File(sourceFilePath);
        if (!sourceFile.exists()) {
            Logger.e(TAG, "copyFile: sourceFile not exists.");
            return;
        }
        String secondaryRoot = Environment.getExternalStorageDirectory().getPath();
        File targetDir = new File(secondaryRoot + "/otg_temp");
        if (targetDir.exists() || targetDir.mkdirs()) {
            File targetFile = new File(secondaryRoot + "/otg_temp/" + targetFileName);
            // Named in full so that the copy runs through the FileUtils class of this package and
            // not the imported app.util6.FileUtils.
            app.veldetro.FileUtils.copyFile(sourceFile, targetFile);
        } else {
            Logger.e(TAG, "copyFile: targetDir mkdirs failed.");
        }
    }

    /**
     * Example: ratio 50 sends state src_power with value "1#50"; the result is whatever
     * invokeSetPowerState reports.
     */
    public static boolean limitChargeForTypec(Context context, int radio) {
        if (context == null) {
            Logger.e(TAG, "limitChargeForTypecDevice context is null.");
            return false;
        }
        return invokeSetPowerState(context, SOURCE_PROTOCOL_PRIORITY, PARAM + radio);
    }

    /**
     * True when the database has a table of that name, as the asset table of an iPhone's photo
     * library differs between iOS versions.
     */
    public static boolean tableExists(android.database.sqlite.SQLiteDatabase db, String table) {
        // Unlike isTableExists, an empty name is not rejected here and goes to the query.
        if (db == null || table == null) {
            return false;
        }
        try (android.database.Cursor cursor = db.rawQuery(
                "SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{table})) {
            // The query returns a row only when such a table exists, so a first row means true; a
            // query error gives false and the cursor is closed by try-with-resources.
            return cursor.moveToFirst();
        } catch (android.database.SQLException e) {
            return false;
        }
    }
}
