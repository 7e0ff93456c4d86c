/*
 * Builds and parses the text formats that two devices exchange to pair. Wi-Fi names have the form
 * model%middle%cloneType, and QR payloads are comma-separated key,"value" pairs that
 * parseQrContent turns back into a map. The other helpers format durations as localized plurals,
 * ask an app-lock content provider about lock state and list mounted storage roots. The only
 * mutable state is the static session id.
 */
package app.capacity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemProperties;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.text.TextUtils;

import app.account.AccountUtil;
import app.log.CloneTypeUtil;
import app.log.Logger;
import app.resources.AppActivityManager;
import app.resources.StringIds;
import app.resources.StringResourceIds;
import app.ui.AppConstants;
import app.ui.CloneModuleCache;
import app.util4.SysVersionUtil;
import app.util6.BuildVersionUtils;
import app.util6.FileUtils;
import app.util6.NumberParser;
import app.util6.StoragePaths;

import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


public class CloneUiUtil {

    /**
     * Both provider URIs pass through replaceHiHonor. The lock-list and verify-support calls use
     * the base authority, and the password-type query uses its passwordtype path.
     */
    private static final String appLockProviderUri =
            MagicSDKApiAdapter.replaceHiHonor("content://com.hihonor.systemmanager.applockprovider");

    private static final String appLockPasswordTypeUri =
            MagicSDKApiAdapter.replaceHiHonor("content://com.hihonor.systemmanager.applockprovider/passwordtype");

    /**
     * Only setSessionId writes this field. parseCloneQrContent puts the id it finds into its map
     * instead.
     */
    private static String sessionId = null;

    /**
     * Reverses buildWifiName by returning the first %-separated field. Empty input, or a name that
     * does not split into exactly three fields, gives null.
     */
    public static String extractWifiName(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        String[] split = str.split("%");
        if (split.length != 3) {
            return null;
        }
        return split[0];
    }

    /**
     * modelName must be non-null. Names longer than eight characters are cut to eight, e.g.
     * "ABCDEFGHIJ" becomes "ABCDEFGH". The explicit L29 mapping matters because cutting that name
     * to eight characters would leave a trailing hyphen.
     */
    public static String normalizeModelName(String modelName) {
        if ("LON-AL00-PD".equals(modelName)) {
            modelName = "LON-AL00";
        } else if ("LON-L29-PD".equals(modelName)) {
            modelName = "LON-L29";
        } else if (modelName.length() > 8) {
            modelName = modelName.substring(0, 8);
        } else {
            Logger.debugMessage("CloneUiUtil", "no need process");
        }
        return modelName;
    }

    /**
     * Produces SSID,"ssid",PWD,"pwd",PARALLEL_SPACE,"ParallelSpace", the pair layout that
     * parseQrContent reads.
     */
    public static String buildParallelSpaceQr(String ssid, String pwd) {
        StringBuffer bufferQR = new StringBuffer();
        bufferQR.append("SSID");
        bufferQR.append(",\"");
        bufferQR.append(ssid);
        bufferQR.append("\",");
        bufferQR.append("PWD");
        bufferQR.append(",\"");
        bufferQR.append(pwd);
        bufferQR.append("\",");
        bufferQR.append("PARALLEL_SPACE");
        bufferQR.append(",\"");
        bufferQR.append("ParallelSpace");
        bufferQR.append("\"");
        return bufferQR.toString();
    }

    /**
     * Uses the same layout with DEV,"model" as the last pair. For iOS, ",true" is appended after
     * the model's closing quote.
     */
    public static String buildQRContent(String ssid, String pwd, String model, boolean isIos) {
        StringBuffer bufferQR = new StringBuffer();
        bufferQR.append("SSID");
        bufferQR.append(",\"");
        bufferQR.append(ssid);
        bufferQR.append("\",");
        bufferQR.append("PWD");
        bufferQR.append(",\"");
        bufferQR.append(pwd);
        bufferQR.append("\",");
        bufferQR.append("DEV");
        bufferQR.append(",\"");
        bufferQR.append(model);
        if (isIos) {
            bufferQR.append("\",");
            bufferQR.append(true);
        } else {
            bufferQR.append("\"");
        }
        Logger.info("CloneUiUtil", "buildQRContent QR content is IOS device = "
            + DataCache.getInstance().isConnectionSecure());
        return bufferQR.toString();
    }

    /**
     * Same layout as buildParallelSpaceQr, with PRIVACY_SPACE,"PrivacySpace" as the last pair.
     */
    public static String buildPrivacySpaceQr(String ssid, String pwd) {
        StringBuffer bufferQR = new StringBuffer();
        bufferQR.append("SSID");
        bufferQR.append(",\"");
        bufferQR.append(ssid);
        bufferQR.append("\",");
        bufferQR.append("PWD");
        bufferQR.append(",\"");
        bufferQR.append(pwd);
        bufferQR.append("\",");
        bufferQR.append("PRIVACY_SPACE");
        bufferQR.append(",\"");
        bufferQR.append("PrivacySpace");
        bufferQR.append("\"");
        return bufferQR.toString();
    }

    public static String buildTypeQr(String ssid, String pwd) {
        StringBuffer bufferQR = new StringBuffer();
        bufferQR.append("SSID");
        bufferQR.append(",\"");
        bufferQR.append(ssid);
        bufferQR.append("\",");
        bufferQR.append("PWD");
        bufferQR.append(",\"");
        bufferQR.append(pwd);
        bufferQR.append("\",");
        bufferQR.append("TYPE");
        bufferQR.append(",\"");
        bufferQR.append(3);
        bufferQR.append("\"");
        return bufferQR.toString();
    }

    public static void setSessionId(String session) {
        sessionId = session;
    }

    /**
     * Joins the normalized model, the second argument and getCloneType() with %. This is the
     * layout extractWifiName and extractSessionId split apart.
     */
    public static String buildWifiName(String model, String mac) {
        String newModelName = normalizeModelName(model);
        StringBuilder sBuilder = new StringBuilder(newModelName);
        sBuilder.append("%");
        sBuilder.append(mac);
        sBuilder.append("%");
        sBuilder.append(getCloneType());
        Logger.infoValues("CloneUiUtil", "buildWifiName wifiName ", Logger.anonymize(sBuilder.toString()));
        return sBuilder.toString();
    }

    /**
     * If HotApp.xml exists in the receive root, copies it to the fixed hot-app path and stores
     * whether the copy succeeded in the module cache. If the file is missing, that flag is left
     * untouched.
     */
    public static void copyIosHotAppFile() {
        FtpServerUtil ftp = FtpServerUtil.getInstance();
        String fileDir = ftp.getRootPath(true);
        File fileTmp = new File(fileDir + File.separator + "HotApp.xml");
        if (!fileTmp.exists()) {
            Logger.info("CloneUiUtil", "iOS app xml is not exist.");
            return;
        }
        boolean copyResult = FileUtils.copy(fileTmp, new File(AppConstants.hotAppXmlPath));
        CloneModuleCache.getInstance().setYoyoEnabled(copyResult);
        Logger.infoValues("CloneUiUtil", " ios hot file copy result: ", copyResult);
    }

    public static String getSessionId() {
        return sessionId;
    }

    /**
     * The checks run in this order and the first match wins. When none applies, the result is
     * "CloudClone".
     */
    public static String getCloneType() {
        String result;
        if (CloneTypeUtil.isSpaceClone()) {
            result = "SpaceClone";
        } else if (CloneTypeUtil.isParaClone()) {
            result = "ParaClone";
        } else if (CloneTypeUtil.isSubClone()) {
            result = "SubClone";
        } else {
            result = "CloudClone";
        }
        return result;
    }

    /**
     * True when at least one activity resolves the action under MATCH_DEFAULT_ONLY. A null context
     * gives false.
     */
    public static boolean hasActivityFor(Context context, String action) {
        boolean hasActivity = false;
        if (context == null) {
            return hasActivity;
        }
        Intent intent = new Intent(action);
        PackageManager packageMgr = context.getPackageManager();
        List<ResolveInfo> resolveInfos = packageMgr.queryIntentActivities(
                intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfos.size() > 0) {
            hasActivity = true;
        }
        return hasActivity;
    }

    /**
     * Splits on every comma and pairs the fields in order, so no key or value may contain a comma.
     * An empty input or an odd field count gives an immutable empty map. Otherwise a repeated key
     * keeps its last value.
     */
    public static Map<String, String> parseQrContent(String result) {
        if (TextUtils.isEmpty(result)) {
            Logger.e("CloneUiUtil", "QR content is empty");
            return Collections.emptyMap();
        }

        String[] keyValuePairs = result.split(",");
        if (keyValuePairs.length % 2 != 0) {
            Logger.e("CloneUiUtil", "QR content format is not right");
            return Collections.emptyMap();
        }

        Map<String, String> mInfos = new HashMap<>();
        int pairsCount = keyValuePairs.length / 2;
        // Example: SSID,"Net",PWD,"pw" has four fields. Pair 0 becomes SSID=Net and pair 1 becomes
        // PWD=pw once the first and last characters are dropped.
        for (int i = 0; i < pairsCount; i++) {
            String key = keyValuePairs[2 * i];
            String value = keyValuePairs[2 * i + 1];
            // strip the surrounding quotes
            mInfos.put(key, value.substring(1, value.length() - 1));
        }
        return mInfos;
    }

    /**
     * Returns an empty map unless both SSID and PWD are present. A valid session id found in the
     * SSID is added under SESSION_ID. The local variable shadows the static field, which this
     * method leaves unchanged.
     */
    public static Map<String, String> parseCloneQrContent(String result) {
        Map<String, String> mInfos = parseQrContent(result);
        if (!mInfos.containsKey("SSID")
                || !mInfos.containsKey("PWD")) {
            Logger.e("CloneUiUtil", "QR content miss ssid or pwd");
            return Collections.emptyMap();
        }

        String sessionId = extractSessionId(mInfos.get("SSID"));
        if (!TextUtils.isEmpty(sessionId)) {
            mInfos.put("SESSION_ID", sessionId);
        }
        return mInfos;
    }

    /**
     * Keeps the text between the first and last % only if it is exactly four digits; otherwise
     * returns "". For example, "ABC%1234%SpaceClone" gives "1234", while "ABC%12%x" or a name with
     * a single % gives "". ssid must be non-null.
     */
    public static String extractSessionId(String ssid) {
        String sessionId = "";
        int firstIndex = ssid.indexOf("%");
        int lastIndex = ssid.lastIndexOf("%");
        if (firstIndex == -1 || lastIndex == -1 || firstIndex == lastIndex) {
            return sessionId;
        }

        sessionId = ssid.substring(firstIndex + 1, lastIndex);
        if (!sessionId.matches("^\\d{4}$")) {
            Logger.e("CloneUiUtil", "broadcast session id format is not right");
            sessionId = "";
        }
        return sessionId;
    }

    /**
     * True only when the new phone's capacity info exists and its app data flag equals 1.
     */
    public static boolean isMainFlagOn() {
        CapacityInfo mInfo = DataCache.getInstance().getNewPhoneCapacity();
        if (mInfo != null && mInfo.getAppDataFlag() == 1) {
            return true;
        }
        return false;
    }

    /**
     * Same rule as isMainFlagOn, applied to the app risk flag.
     */
    public static boolean isSubFlagOn() {
        CapacityInfo mInfo = DataCache.getInstance().getNewPhoneCapacity();
        if (mInfo != null && mInfo.getAppRiskFlag() == 1) {
            return true;
        }
        return false;
    }

    /**
     * Returns -1 before Android 9, when the query returns no cursor or no rows, and on
     * SQLException. Otherwise it reads passwordType from the first row. The finally block closes
     * the cursor on every path.
     */
    public static int getAppLockPasswordType(Context context) {
        if (!BuildVersionUtils.isAndroid9OrLater()) {
            return -1;
        }
        Cursor cur = null;
        int passwordType = -1;
        Uri authority = Uri.parse(appLockPasswordTypeUri);
        try {
            cur = CloneTypeUtil.query(context, authority, null, null, null, null);
            if ((cur != null) && (cur.getCount() > 0)) {
                int passwordIndex;
                cur.moveToNext();
                int columnIndex = cur.getColumnIndex("passwordType");
                passwordIndex = cur.getInt(columnIndex);
                passwordType = passwordIndex;
                Logger.infoValues("CloneUiUtil", "getAppLockPasswordType=", passwordType);
            }
        } catch (SQLException e) {
            Logger.e("CloneUiUtil", "getAppLockPasswordType exception: " + e.getMessage());
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return passwordType;
    }

    /**
     * False unless the device runs Android 9 or later, SysVersionUtil accepts it, and the provider
     * call returns a bundle with isSupport set.
     */
    public static boolean isCloneVerifySupported(Context context) {
        if (BuildVersionUtils.isAndroid9OrLater() && SysVersionUtil.isHonorPhone()) {
            Uri authority = Uri.parse(appLockProviderUri);
            Bundle bundle = CloneTypeUtil.call(context, authority,
            "support_clone_verify", null, null);
            if (bundle != null) {
                boolean isSupport = bundle.getBoolean("isSupport",false);
                Logger.infoValues("CloneUiUtil", "isSupport:", isSupport);
                return isSupport;
            }
        }
        return false;
    }

    /**
     * Returns null before Android 9 or when the provider call returns no bundle, so callers must
     * handle null. The query is made for the system user.
     */
    public static List<String> getLockedAppList(Context context) {
        Bundle bundle = null;
        List<String> lockList = null;
        if (!BuildVersionUtils.isAndroid9OrLater()) {
            return null;
        }
        Uri appLockUri = Uri.parse(appLockProviderUri);
        String userId = String.valueOf(MagicSDKApiAdapter.USER_SYSTEM);
        bundle = CloneTypeUtil.call(context, appLockUri,
                "get_lockedapp_list", userId, null);
        Logger.infoValues("CloneUiUtil", "getLockAppList bundle:", bundle);
        if (bundle != null) {
            lockList = bundle.getStringArrayList("locked_list");
        }
        return lockList;
    }

    /**
     * Below one hour, minutes are floored: 45,000 ms gives 45 seconds, 150,000 ms gives 2 minutes
     * plus 30 seconds through the content string, and 120,000 ms gives just 2 minutes. From one
     * hour on, the leftover is rounded up: 5,430,000 ms gives 1 hour plus 1,830,000 ms, shown as 1
     * hour 31 minutes.
     */
    public static String formatTransferTime(long useTime, Context context) {
        String cost;
        int hours = toHoursPart(useTime);
        if (hours < 1) {
            int minutes = toFloorMinutes(useTime);
            if (minutes < 1) {
                int sec = (int)(useTime / 1000.0d);
                cost = context.getResources().getQuantityString(
                        StringResourceIds.clone_has_speed_time,sec, sec);
                return cost;
            }

            // minutes is below 60 here, so the int product cannot overflow.
            long totalMill = minutes * 60000;
            int remainSec = (int)((useTime - totalMill) / 1000.0d);
            if (remainSec <= 0) {
                cost = context.getResources().getQuantityString(
                        StringResourceIds.unit_minute, minutes, minutes);
                return cost;
            }

            cost = context.getResources().getString(StringIds.clone_has_transed_time_content,
                    context.getResources().getQuantityString(
                        StringResourceIds.unit_minute, minutes, minutes),
                    context.getResources().getQuantityString(
                        StringResourceIds.clone_has_speed_time,remainSec, remainSec));
            return cost;
        }

        long totalMill = hours * (60 * 60 * 1000L);
        int minutes = toMinutesPart(useTime - totalMill);
        if (minutes <= 0) {
            cost = context.getResources().getQuantityString(
                    StringResourceIds.unit_hour,hours, hours);
            return cost;
        }

        cost = context.getResources().getString(StringIds.clone_has_transed_time_content,
                context.getResources().getQuantityString(
                    StringResourceIds.unit_hour, hours, hours),
                context.getResources().getQuantityString(
                    StringResourceIds.unit_minute, minutes, minutes));
        return cost;
    }

    /**
     * Rounds up and never shows less than one minute: 61,000 ms gives 2 and 0 ms gives 1. The text
     * comes from the application's resources.
     */
    public static String formatRemainingMinutes(long ms, Context context) {
        int minutesPart = toCeilMinutes(ms);
        if (minutesPart < 1) {
            minutesPart = 1;
        }
        return AppActivityManager.getInstance().getApplication().getResources().getQuantityString(
                StringResourceIds.unit_minute, minutesPart, minutesPart);
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * Get phone storage path information
     *
     * @return String[] of storage paths
     */
    public static String[] getStorageRoots(Context context) {
        if (context == null) {
            return new String[0];
        }

        StorageManager storageMgr = (StorageManager) context.getSystemService(
                Context.STORAGE_SERVICE);
        if (storageMgr == null) {
            return new String[0];
        }

        // Slot 0 holds the last mounted non-removable volume and slot 1 the last mounted removable
        // volume whose path has no "usb". Slot 2 holds AccountUtil's path. A slot with no match
        // stays null.
        String[] paths = new String[3];
        final String APILEVEL = "ro.build.version.sdk";
        String sdkVersion = SystemProperties.get(APILEVEL);
        int apiLevel = NumberParser.parseInt(sdkVersion);
        // Below API 14 only slot 0 is filled, and the method returns before slot 2 is set.
        if (apiLevel < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            paths[0] = StoragePaths.getPrimaryStoragePath();
            return paths;
        } else {
            StorageVolume[] volumes = storageMgr.getVolumeList();
            if (volumes == null) {
                return new String[0];
            }

            String path;
            String state;
            for (StorageVolume volume : volumes) {
                if (volume != null) {
                    path = volume.getPath();
                    state = storageMgr.getVolumeState(path);
                    if (!(Environment.MEDIA_MOUNTED.equals(state))) {
                        continue;
                    }
                    if (volume.isRemovable()) {
                        // skip any usb path
                        if (!path.contains("usb")) {
                            paths[1] = path;
                        }
                    } else {
                        paths[0] = path;
                    }
                }
            }
        }
        paths[2] = AccountUtil.getOtherStoragePath(context);
        return paths;
    }

    /**
     * Builds the receive root, the receiver directory and "/packageName.apk", using the same root
     * as getRootPath.
     */
    public static String getApkPath(String packageName) {
        StringBuilder builder = new StringBuilder(
                FtpServerUtil.getInstance().getRootPath(true));
        builder.append(File.separator);
        builder.append(packageName);
        builder.append(".apk");
        return builder.toString();
    }

    /**
     * Rounds up to whole minutes and clamps the result to 1..59. A 0 ms leftover shows as 1, and
     * 3,599,000 ms (60 after rounding up) shows as 59.
     */
    private static int toMinutesPart(long ms) {
        int minutesPart  = toCeilMinutes(ms);
        if (minutesPart < 1) {
            minutesPart = 1;
        }

        if (minutesPart > 59) {
            minutesPart = 59;
        }
        return minutesPart;
    }

    /**
     * Floors the value, so 3,599,999 ms counts as 0 hours.
     */
    private static int toHoursPart(long ms) {
        double hourDoubles = ms * 1.0d / (60.0d * 60.0d * 1000.0d);
        return (int)(Math.floor(hourDoubles));
    }

    /**
     * Rounds any partial minute up, so 60,001 ms gives 2.
     */
    public static int toCeilMinutes(long ms) {
        double minuteDoubles = ms * 1.0d / (60.0d * 1000.0d);
        return (int)(Math.ceil(minuteDoubles));
    }

    /**
     * Floors the value, so 119,999 ms gives 1.
     */
    private static int toFloorMinutes(long ms) {
        double minuteDoubles = ms * 1.0d / (60.0d * 1000.0d);
        return (int)(Math.floor(minuteDoubles));
    }
}
