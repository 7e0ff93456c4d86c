package com.hihonor.android.backup.service.utils;

import android.app.Activity;
import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Helpers of the backup service: package and provider checks, device facts, hashes of rows and
 * the app lists that decide how each app is moved.
 */
public class BackupUtils {
    public static final String PREFS = "deviceInfo";
    public static final Set<String> GMS_PACKAGES = new HashSet<>(Arrays.asList(
            "com.google.android.gms", "com.google.android.gsf", "com.android.vending"));
    public static final Set<String> SPECIAL_APPS = new HashSet<>(Arrays.asList(
            "com.tencent.mm", "com.tencent.mobileqq"));
    public static final Set<String> HSERVICE_APPS = new HashSet<>(Arrays.asList(
            "com.hihonor.hnid", "com.hihonor.id", "com.hihonor.appmarket"));
    public static final Set<String> PLATFORM_APPS = new HashSet<>(Arrays.asList(
            "com.hihonor.android.clone", "com.android.settings"));
    public static final Set<String> DATA_ONLY_APPS = new HashSet<>(Arrays.asList(
            "com.tencent.mm"));
    public static final Set<String> RECHECK_APPS = new HashSet<>(Arrays.asList(
            "com.hihonor.appmarket"));
    public static final Set<String> PROGRESS_IGNORED_MODULES = new HashSet<>(Arrays.asList(
            "galleryData_cache", "wechat_record_cache"));
    public static final Set<String> SMALL_FILE_MODULES = new HashSet<>(Arrays.asList(
            "photo", "video", "audio", "doc", "recording", "wechat_record", "photo_sd", "video_sd",
            "audio_sd", "doc_sd"));
    public static Set<String> appWhiteList = new HashSet<>();
    public static Set<String> appBlackList = new HashSet<>();
    public static Set<String> allowedApps = new HashSet<>();
    public static Set<String> greyApps = new HashSet<>();
    public static Set<String> greyExtraApps = new HashSet<>();
    public static boolean blockConfigChanged;

    public static int computeHash(String str) {
        return str == null ? 0 : str.hashCode();
    }

    public static int getStringHash(String str) {
        return computeHash(str);
    }

    public static boolean isEmptyString(String str) {
        return str == null || str.trim().isEmpty();
    }

    public static boolean isEmptyValue(String str) {
        return isEmptyString(str);
    }

    public static boolean isNullOrEmpty(String str) {
        return str == null || str.isEmpty();
    }

    public static boolean isAnyEmpty(String... strs) {
        if (strs == null) {
            return true;
        }
        for (String s : strs) {
            if (TextUtils.isEmpty(s)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isArrayEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    /**
     * Reads the columns named in columnMap from the cursor's current row, each by its type code
     * (1 text, 2 int, 3 long, 4 float, 5 double, 6 blob, 7 and 8 small ints). Columns the cursor
     * lacks (callers pass a table's whole type map with a narrower projection) are left out.
     */
    public static ContentValues toContentValues(Cursor cursor, Map<String, Integer> columnMap) {
        if (cursor == null || columnMap == null) {
            return null;
        }
        ContentValues values = new ContentValues();
        for (Map.Entry<String, Integer> entry : columnMap.entrySet()) {
            int index = cursor.getColumnIndex(entry.getKey());
            if (index < 0) {
                continue;
            }
            if (cursor.isNull(index)) {
                values.putNull(entry.getKey());
                continue;
            }
            int type = entry.getValue() == null ? 1 : entry.getValue();
            switch (type) {
                case 2:
                case 7:
                case 8:
                    values.put(entry.getKey(), cursor.getInt(index));
                    break;
                case 3:
                    values.put(entry.getKey(), cursor.getLong(index));
                    break;
                case 4:
                    values.put(entry.getKey(), cursor.getFloat(index));
                    break;
                case 5:
                    values.put(entry.getKey(), cursor.getDouble(index));
                    break;
                case 6:
                    values.put(entry.getKey(), cursor.getBlob(index));
                    break;
                default:
                    values.put(entry.getKey(), cursor.getString(index));
                    break;
            }
        }
        return values;
    }

    public static boolean isPackageInstalled(PackageManager pm, String packageName) {
        if (pm == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            pm.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isInstalled(Context context, String packageName) {
        return context != null && isPackageInstalled(context.getPackageManager(), packageName);
    }

    public static boolean isHnIdInstalled(Context context) {
        return isInstalled(context, "com.hihonor.id");
    }

    public static boolean isHwIdInstalled(Context context) {
        return isInstalled(context, "com.huawei.hwid");
    }

    public static boolean isSpecialAppInstalled(Context context, String packageName) {
        return isSpecialApp(packageName) && isInstalled(context, packageName);
    }

    /** True when a content provider answers the authority of the uri. */
    public static boolean isProviderExist(Context context, String uri) {
        if (context == null || TextUtils.isEmpty(uri)) {
            return false;
        }
        String authority = Uri.parse(uri).getAuthority();
        if (authority == null) {
            return false;
        }
        ProviderInfo info = context.getPackageManager().resolveContentProvider(authority, 0);
        if (info != null) {
            return true;
        }
        ContentProviderClient client = context.getContentResolver().acquireUnstableContentProviderClient(authority);
        if (client != null) {
            client.close();
            return true;
        }
        return false;
    }

    public static boolean isProviderAvailable(Context context, String uri) {
        return isProviderExist(context, uri);
    }

    public static boolean isContentProviderExist(Context context, String uri) {
        return isProviderExist(context, uri);
    }

    public static boolean isUriExist(Context context, String uri) {
        return isProviderExist(context, uri);
    }

    /** The provider answers and the uri's table can be read. */
    public static boolean isProviderUriAvailable(Context context, String uri) {
        if (!isProviderExist(context, uri)) {
            return false;
        }
        try (Cursor cursor = context.getContentResolver().query(Uri.parse(uri), null, null, null, null)) {
            return cursor != null;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public static boolean hasPermission(Context context, String permission) {
        return context != null && context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static String getRootDirName() {
        File root = Environment.getExternalStorageDirectory();
        String name = root == null ? null : root.getName();
        return TextUtils.isEmpty(name) ? "sdcard" : name;
    }

    public static String getRootFolderName() {
        return getRootDirName();
    }

    public static String getVersionName(Context context) {
        if (context == null) {
            return "";
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getAppVersion(Context context) {
        return getVersionName(context);
    }

    /** The system's own version code, from ro.build.hn_version_code; 0 when absent. */
    public static int getVersionCode() {
        String value = android.os.SystemProperties.get("ro.build.magic_api_level", "0");
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String getCpuArch() {
        return Build.SUPPORTED_64_BIT_ABIS != null && Build.SUPPORTED_64_BIT_ABIS.length > 0 ? "64" : "32";
    }

    public static String getLocalCpuArch() {
        return getCpuArch();
    }

    public static String getCpuArchType() {
        return getCpuArch();
    }

    /**
     * 1 when both phones have the same cpu width, 2 when they differ, 0 when either is unknown.
     */
    public static int compareCpuArch(String arch, String otherArch) {
        if (TextUtils.isEmpty(arch) || TextUtils.isEmpty(otherArch)) {
            return 0;
        }
        return arch.equals(otherArch) ? 1 : 2;
    }

    public static int compareCpuArchType(String arch, String otherArch) {
        return compareCpuArch(arch, otherArch);
    }

    /**
     * Apps the configuration lists as running on the other phone's cpu width (their package goes
     * along with the data); none are configured here.
     */
    public static Set<String> getCpuArchApps(int cpuArchType) {
        return Collections.emptySet();
    }

    /** Apps skipped because their code does not run on the other phone's cpu width. */
    public static Set<String> getCpuArchSkipApps(int archSame) {
        return new HashSet<>();
    }

    public static boolean isDevice64BitOnly() {
        return Build.SUPPORTED_32_BIT_ABIS == null || Build.SUPPORTED_32_BIT_ABIS.length == 0;
    }

    public static boolean isAppOnly32Bit(Context context, String packageName) {
        if (context == null || packageName == null) {
            return false;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            String abi = info.nativeLibraryDir;
            return abi != null && (abi.endsWith("/arm") || abi.endsWith("/x86"));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isAndroidROrLater() {
        return Build.VERSION.SDK_INT >= 30;
    }

    public static boolean isAndroidDataSupported() {
        return Build.VERSION.SDK_INT >= 30;
    }

    /** Each package's folders under Android/data of the shared storage. */
    public static Map<String, Set<String>> getAndroidDataDirs(Context context) {
        Map<String, Set<String>> result = new HashMap<>();
        File base = new File(Environment.getExternalStorageDirectory(), "Android/data");
        File[] dirs = base.listFiles();
        if (dirs == null) {
            return result;
        }
        for (File dir : dirs) {
            if (dir.isDirectory()) {
                Set<String> set = new HashSet<>();
                set.add(dir.getAbsolutePath());
                result.put(dir.getName(), set);
            }
        }
        return result;
    }

    public static boolean isHonorBrand(String brand) {
        return brand != null && "honor".equalsIgnoreCase(brand.trim());
    }

    public static boolean isHonorPhone(Context context) {
        return isHonorBrand(Build.BRAND) || isHonorBrand(Build.MANUFACTURER);
    }

    public static boolean isValidBrand(String brand) {
        return !TextUtils.isEmpty(brand) && !"0".equals(brand);
    }

    public static void saveDeviceBrand(Context context, String brand) {
        if (context != null) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("brand", brand).apply();
        }
    }

    public static void saveAnotherDeviceBrand(Context context, String brand) {
        if (context != null) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("o_brand", brand).apply();
        }
    }

    public static boolean isOverseasPhone() {
        return !"CN".equalsIgnoreCase(android.os.SystemProperties.get("ro.product.locale.region", "CN"));
    }

    public static boolean isGmsVersion() {
        return isOverseasPhone();
    }

    public static boolean isGmsAvailable(Context context) {
        return isInstalled(context, "com.google.android.gms");
    }

    public static boolean isSupportGms(Context context) {
        return isGmsAvailable(context);
    }

    public static boolean isGoogleAccountSupported(Context context) {
        return isGmsAvailable(context);
    }

    public static boolean isGmailCalendarSupported(Context context) {
        return isGmsAvailable(context) && isInstalled(context, "com.google.android.calendar");
    }

    public static Set<String> getGmsPackages() {
        return GMS_PACKAGES;
    }

    public static boolean isSupportArk() {
        return false;
    }

    public static boolean isPureArkCheckSupported() {
        return false;
    }

    public static boolean isSupportBmsParallel(Context context) {
        return Build.VERSION.SDK_INT >= 29;
    }

    public static boolean isLeagueDevice(Context context) {
        return isHonorPhone(context);
    }

    public static boolean isGeneralQueryDevice(Context context) {
        return Build.VERSION.SDK_INT >= 30;
    }

    public static boolean shouldExcludeWeChatData() {
        return false;
    }

    /** Progress of a module that only prepares data for another is not shown. */
    public static boolean shouldIgnoreProgress(Context context, String moduleName) {
        return moduleName == null || PROGRESS_IGNORED_MODULES.contains(moduleName);
    }

    public static boolean isSupportSmallFile(Context context, String moduleName) {
        return moduleName != null && SMALL_FILE_MODULES.contains(moduleName);
    }

    public static boolean isSmallFileSupported(Context context, String moduleName) {
        return isSupportSmallFile(context, moduleName);
    }

    public static String getCallerPackage(Activity activity) {
        if (activity == null) {
            return null;
        }
        String caller = activity.getCallingPackage();
        if (caller == null && activity.getReferrer() != null) {
            caller = activity.getReferrer().getHost();
        }
        return caller;
    }

    public static boolean isSpecialApp(String packageName) {
        return packageName != null && SPECIAL_APPS.contains(packageName);
    }

    /** A special app whose package is large enough that only its data moves. */
    public static boolean isSpecialAppBySize(String packageName, long versionCode) {
        return isSpecialApp(packageName) && versionCode <= 0;
    }

    public static boolean isHApp(String packageName) {
        return packageName != null && packageName.startsWith("com.hihonor.");
    }

    public static boolean isHnApp(String packageName) {
        return isHApp(packageName);
    }

    public static boolean isHonorSystemApp(String packageName) {
        return isHApp(packageName) && !HSERVICE_APPS.contains(packageName);
    }

    public static boolean isHServiceApp(String packageName) {
        return packageName != null && HSERVICE_APPS.contains(packageName);
    }

    public static boolean isHServiceModule(String moduleName) {
        return isHServiceApp(moduleName);
    }

    public static boolean needsHAppUpdate(String packageName, long versionCode) {
        return isHServiceApp(packageName) && versionCode <= 0;
    }

    public static boolean needsRecheckInstallState(String packageName) {
        return packageName != null && RECHECK_APPS.contains(packageName);
    }

    public static boolean isPlatformApp(String packageName) {
        return packageName != null && PLATFORM_APPS.contains(packageName);
    }

    public static boolean isDataOnlyApp(String packageName) {
        return packageName != null && DATA_ONLY_APPS.contains(packageName);
    }

    public static boolean isRestrictedApp(String packageName) {
        return packageName != null && appBlackList.contains(packageName);
    }

    public static boolean isRestrictedUserApp(String packageName, int userId) {
        return userId != 0 && isRestrictedApp(packageName);
    }

    public static boolean isAppNeedsCompat(String packageName, Context context) {
        return false;
    }

    public static boolean isAppRestrictedOnPhone(String packageName, Context context) {
        return isRestrictedApp(packageName);
    }

    public static Set<String> getAllowedAppSet() {
        return allowedApps;
    }

    public static Set<String> getAppWhiteList() {
        return appWhiteList;
    }

    public static Set<String> getAppBlackList() {
        return appBlackList;
    }

    public static Set<String> getGreyAppList() {
        return greyApps;
    }

    public static Set<String> getGreyAppExtraList() {
        return greyExtraApps;
    }

    public static Set<String> getUninstallableApps() {
        return new HashSet<>(PLATFORM_APPS);
    }

    public static Set<String> getSystemApps() {
        return new HashSet<>(PLATFORM_APPS);
    }

    public static Set<String> getRemovableApps() {
        return new HashSet<>();
    }

    /** Keeps the merged block lists for the next app query. */
    public static void saveBlockConfig() {
        appBlackList = new HashSet<>(appBlackList);
        appWhiteList = new HashSet<>(appWhiteList);
    }

    public static void notifyBlockConfigChanged() {
        blockConfigChanged = true;
    }
}
