/*
 * Decides which runtime permissions the app needs, checks them, and requests them either all at
 * once or one group at a time, alongside separate checks for write-settings, storage, location and
 * installed-app access. buildPermissionList refills the shared permissionGroups list while
 * returning a flat, filtered array. checkPermissions records what is missing in
 * ungrantedPermissions, which requestPermissions then passes to the platform.
 * requestPermissionGroups copies permissionGroups into the pendingPermissionGroups queue and
 * requests at most one group per call. All this state is static and shared, so each check
 * overwrites what an earlier one left, and the group request depends on a permission check running
 * just before it.
 */
package app.util6;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

import app.log.CloneTypeUtil;
import app.log.Logger;
import app.util4.SysVersionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限授权.
 */
public class RuntimePermissionUtils {
    private static final String TAG = "RuntimePermissionUtils";

    private static final String PERMISSION_GET_INSTALLED_APP = "com.android.permission.GET_INSTALLED_APPS";

    /**
     * Filled by checkPermissions with each listed permission that is not yet granted;
     * getUngrantedPermissions copies it for the platform request.
     */
    public static final ArrayList<String> ungrantedPermissions = new ArrayList<>(16);

    /**
     * Queue of groups still to visit; requestPermissionGroups removes from the front and stops at
     * the first group that has an ungranted member.
     */
    public static final ArrayList<String[]> pendingPermissionGroups = new ArrayList<>();

    /**
     * Rebuilt from empty on every buildPermissionList call. Unlike the returned array it is not
     * filtered, so it can still hold calendar, call log or SMS entries that filterPermissionList
     * removed.
     */
    public static final ArrayList<String[]> permissionGroups = new ArrayList<>();

    /**
     * 是否等待Settings.
     */
    public static boolean waitingForSettings = false;

    /**
     * 录音权限是否禁用.
     */
    public static boolean recordAudioDisabled = false;

    /**
     * 默认权限请求类型.
     */
    public static int defaultPermissionType = 1;

    /**
     * 检查权限的回调.
     */
    public interface PermissionRequestCallback {
        /**
         * 检查权限的回调.
         */
        void onPermissionsRequested(String[] permission);
    }

    /**
     * 用于设置设备的WRITE_SETTINGS权限.
     */
    public static class WriteSettingsHelper {
        /**
         * The permission names
         */
        public static final String[] WRITE_SETTINGS_PERMISSIONS = {
                Manifest.permission.WRITE_SETTINGS
        };

        /**
         * 检查是否拥有权限.
         *
         * @param context 上下文
         * @return 是否有权限
         */
        public static boolean hasWriteSettingsPermission(Context context) {
            // Below M, write-settings comes with installation, so true is returned without a
            // check; from M the app-op state decides.
            boolean isPermissionOn = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Outside an incoming binder call this is the app's own uid, so the check then
                // concerns this app.
                int uid = Binder.getCallingUid();
                String packageName = getPackageNameForUid(context, uid);
                isPermissionOn = checkWriteSettingsOp(context, uid, packageName);
            }
            return isPermissionOn;
        }

        /**
         * Returns the first package that shares the uid, or null when the platform reports none;
         * checkAppOp treats null as not permitted.
         */
        public static String getPackageNameForUid(Context context, int uid) {
            PackageManager packageManager = context.getPackageManager();
            String[] packages = packageManager.getPackagesForUid(uid);
            if (packages == null) {
                return null;
            }
            return packages[0];
        }

        /**
         * Maps the app-op mode to a result. Allowed gives true, default falls back to the ordinary
         * permission grant, and any other mode, such as ignored or errored, gives false. A null
         * package or a missing AppOpsManager also gives false.
         */
        public static boolean checkAppOp(Context context, int uid, String packageName, int op,
                                         String[] permissions) {
            if (packageName == null) {
                return false;
            }
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            if (appOpsManager == null) {
                return false;
            }
            int mode = appOpsManager.checkOpNoThrow(op, uid, packageName);
            switch (mode) {
                case AppOpsManager.MODE_ALLOWED:
                    return true;
                case AppOpsManager.MODE_DEFAULT:
                    return isGranted(context, permissions);
                default:
                    return false;
            }
        }

        public static boolean checkWriteSettingsOp(Context context, int uid, String packageName) {
            // 23: app op code of WRITE_SETTINGS
            return checkAppOp(context, uid, packageName, 23,
                    WRITE_SETTINGS_PERMISSIONS);
        }

        /**
         * Returns true as soon as one listed permission is granted to the caller or to this app;
         * an empty array gives false.
         */
        private static boolean isGranted(Context context, String[] permissions) {
            for (String permission : permissions) {
                if (context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Open the write settings permission page.
         *
         * @param context 上下文
         */
        public static void openWriteSettingsPage(Context context) {
            // ACTION_MANAGE_WRITE_SETTINGS exists only from M, so earlier levels and a null
            // context do nothing.
            if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return;
            }
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            // The package URI opens the page for this app instead of the general list.
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                Logger.e(TAG, "jumpToSettingAct");
            }
        }
    }

    /**
     * Decides whether buildPermissionList adds the installed-apps permission. When the vendor
     * check passes, a secure setting equal to 1 gives true and any other value gives false. If
     * that setting is absent, either a granted permission or more than one visible package gives
     * false. Every other path, including devices that fail the vendor check, returns true only
     * when the platform declares the permission with dangerous protection, and false when it is
     * not declared at all.
     */
    public static boolean canGetInstalledApps(Context context) {
        if (context == null) {
            return false;
        }
        if (MagicSDKApiAdapter.isVivoPhone()) {
            Logger.info(TAG, "Phone is Vivo");
            try {
                String oemInstalledAppPermission = "oem_installed_apps_runtime_permission_enable";
                // getInt without a default throws SettingNotFoundException when the key is
                // missing, and that exception leads into the fallback below.
                return Settings.Secure.getInt(context.getContentResolver(),
                        oemInstalledAppPermission) == 1;
            } catch (Settings.SettingNotFoundException ae) {
                Logger.info(TAG, "isSupportGetInstalledApps settings not found: " + ae.getMessage());
                // 1. check runtime permission granted
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && context.checkSelfPermission(PERMISSION_GET_INSTALLED_APP)
                        == PackageManager.PERMISSION_GRANTED) {
                    Logger.info(TAG, "com.android.permission.GET_INSTALLED_APPS has been granted");
                    return false;
                } else {
                    // 3. permission denied, but we can get installed apps. return false.
                    final PackageManager packageManager = context.getPackageManager();
                    // Only the number of packages visible to this app is used; the signature flag
                    // does not affect the count.
                    final List<PackageInfo> packageInfos = packageManager.getInstalledPackages(
                            PackageManager.GET_SIGNATURES);
                    if (packageInfos != null && packageInfos.size() > 1) {
                        Logger.info(TAG,
                                "com.android.permission.GET_INSTALLED_APPS is denied but we can get installed packages. size = " +
                                        packageInfos.size());
                        return false;
                    }
                }
            }
        }
        try {
            PermissionInfo permissionInfo =
                    context.getPackageManager().getPermissionInfo(PERMISSION_GET_INSTALLED_APP, 0);
            // getProtection strips the flag bits and keeps the base level, so only a dangerous
            // base protection counts.
            return permissionInfo.getProtection() == PermissionInfo.PROTECTION_DANGEROUS;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.info(TAG, "com.android.permission.GET_INSTALLED_APPS not find.");
        }
        return false;
    }

    /**
     * True only when the vendor check passes and the device lacks the telephony feature; in that
     * case buildPermissionList leaves out the call log and SMS permissions.
     */
    public static boolean isXiaomiNonPhone(Context context) {
        if (!MagicSDKApiAdapter.isXiaomiPhone()) {
            return false;
        }

        return !context.getPackageManager().hasSystemFeature("android.hardware.telephony");
    }

    /**
     * 权限列表.
     *
     * @param context        上下文
     * @param permissionType 权限类型
     * @return 权限列表
     */
    public static String[] buildPermissionList(Context context, int permissionType) {
        // record permission groups.
        permissionGroups.clear();

        // build permission list and split into groups.
        ArrayList<String> permissionsList = new ArrayList<>(16);
        // Each block adds its permissions to the flat list and the same permissions as one group
        // to permissionGroups, in a fixed order that becomes the order of group requests. For
        // example, on Android 13 or later with type 1, on a device with telephony, and with no
        // filtering and no installed-apps entry, the list holds 19 permissions in 11 groups.
        permissionsList.add(Manifest.permission.READ_CONTACTS);
        permissionsList.add(Manifest.permission.WRITE_CONTACTS);
        permissionGroups.add(new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS});

        if (!isXiaomiNonPhone(context)) {
            permissionsList.add(Manifest.permission.READ_CALL_LOG);
            permissionsList.add(Manifest.permission.WRITE_CALL_LOG);
            permissionGroups.add(new String[]{Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG});

            permissionsList.add(Manifest.permission.READ_SMS);
            permissionGroups.add(new String[]{Manifest.permission.READ_SMS});
        }

        if (BuildVersionUtils.isAndroid13OrLater()) {
            // Android 13 and later: media permissions instead of the external storage ones.
            permissionsList.add(Manifest.permission.READ_MEDIA_AUDIO);
            permissionsList.add(Manifest.permission.READ_MEDIA_IMAGES);
            permissionsList.add(Manifest.permission.READ_MEDIA_VIDEO);
            permissionGroups.add(new String[]{
                    Manifest.permission.READ_MEDIA_AUDIO,
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO
            });
            permissionsList.add(Manifest.permission.NEARBY_WIFI_DEVICES);
            permissionGroups.add(new String[]{Manifest.permission.NEARBY_WIFI_DEVICES});

            permissionsList.add(Manifest.permission.POST_NOTIFICATIONS);
            permissionGroups.add(new String[]{Manifest.permission.POST_NOTIFICATIONS});
        } else {
            permissionsList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            permissionGroups.add(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE});
        }
        permissionsList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        permissionsList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        permissionGroups.add(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION});

        permissionsList.add(Manifest.permission.READ_CALENDAR);
        permissionsList.add(Manifest.permission.WRITE_CALENDAR);
        permissionGroups.add(new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR});

        // Type 1 adds camera and vibration as two separate groups, and type 2 adds only audio
        // recording unless recordAudioDisabled is set; any other type adds neither. VIBRATE is a
        // normal permission granted at install when declared, so its group is usually skipped
        // during group requests.
        if (permissionType == 1) {
            permissionsList.add(Manifest.permission.CAMERA);
            permissionsList.add(Manifest.permission.VIBRATE);
            permissionGroups.add(new String[]{Manifest.permission.CAMERA});
            permissionGroups.add(new String[]{Manifest.permission.VIBRATE});
        }

        if (permissionType == 2 && !recordAudioDisabled) {
            permissionsList.add(Manifest.permission.RECORD_AUDIO);
            permissionGroups.add(new String[]{Manifest.permission.RECORD_AUDIO});
        }

        // Bluetooth permission for Android 12.
        if (BuildVersionUtils.isAndroid12OrLater()) {
            permissionsList.add(Manifest.permission.BLUETOOTH_SCAN);
            permissionsList.add(Manifest.permission.BLUETOOTH_CONNECT);
            permissionsList.add(Manifest.permission.BLUETOOTH_ADVERTISE);
            permissionGroups.add(new String[]{
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.BLUETOOTH_ADVERTISE
            });
        }

        // PERMISSION_GET_INSTALLED_APPS for Android 12.
        if (BuildVersionUtils.isAndroid12OrLater() && canGetInstalledApps(context) && SysVersionUtil.isChinaVersion()) {
            Logger.info(TAG, "getPermissionsList add installed apps permission.");
            permissionsList.add(PERMISSION_GET_INSTALLED_APP);
            permissionGroups.add(new String[]{PERMISSION_GET_INSTALLED_APP});
        }

        // Runs after all blocks are added, so its removals apply whatever the type or platform
        // level.
        filterPermissionList(context, permissionsList);

        return permissionsList.toArray(new String[0]);
    }

    /**
     * Edits the given list in place. Calendar entries are removed when calendar is unsupported or
     * disabled; otherwise, when personal data is restricted, calendar, call log and SMS entries
     * are all removed. remove(Object) drops the first equal entry and does nothing when the entry
     * is absent, so these removals are harmless where the entries were never added.
     */
    public static void filterPermissionList(Context context, ArrayList<String> permissionsList) {
        if (CloneTypeUtil.isCalendarUnsupported(context) || CloneTypeUtil.isCalendarDisabled()) {
            permissionsList.remove(Manifest.permission.READ_CALENDAR);
            permissionsList.remove(Manifest.permission.WRITE_CALENDAR);
        } else if (CloneTypeUtil.isPersonalDataRestricted()
                && !CloneTypeUtil.isCalendarUnsupported(context) && !CloneTypeUtil.isCalendarDisabled()) {
            permissionsList.remove(Manifest.permission.READ_CALENDAR);
            permissionsList.remove(Manifest.permission.WRITE_CALENDAR);
            permissionsList.remove(Manifest.permission.READ_CALL_LOG);
            permissionsList.remove(Manifest.permission.WRITE_CALL_LOG);
            permissionsList.remove(Manifest.permission.READ_SMS);
        }
    }

    /**
     * 检查权限.
     *
     * @param context        上下文
     * @param permissionType 权限类型
     * @return 是否有权限
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean checkPermissions(Context context, int permissionType) {
        Logger.info(TAG, "Check all permissions!");

        if (context == null) {
            return false;
        }
        // Below M permissions are granted at install, so true is returned and ungrantedPermissions
        // is left as it was.
        boolean hasPermission = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Cleared first so that the list reflects only this check.
            ungrantedPermissions.clear();
            // Building the list again also refills permissionGroups; requestPermissionGroups
            // relies on this side effect before it copies the groups.
            for (String permission : buildPermissionList(context, permissionType)) {
                if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    ungrantedPermissions.add(permission);
                    Logger.warn(TAG, permission + " was ungranted!");
                    hasPermission = false;
                }
            }
        }

        return hasPermission;
    }

    /**
     * 检查默认权限.
     *
     * @param context 上下文
     * @return 是否有默认权限
     */
    public static boolean checkDefaultPermissions(Context context) {
        // Uses the current defaultPermissionType, so setDefaultPermissionType changes what later
        // checks and requests cover.
        return checkPermissions(context, defaultPermissionType);
    }

    /**
     * 检查存储权限.
     *
     * @param context 上下文
     * @return 是否有存储权限
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean hasStoragePermission(Context context) {
        if (context == null) {
            return false;
        }
        boolean hasStoragePermission = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only WRITE_EXTERNAL_STORAGE is checked, including on levels where
            // buildPermissionList asks for the media permissions instead.
            if (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                hasStoragePermission = false;
            }
        }
        Logger.info(TAG, "Check storage permission above M version:" + hasStoragePermission);
        return hasStoragePermission;
    }

    /**
     * 检查定位权限.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean hasCoarseLocationPermission(Context context) {
        Logger.info(TAG, "CheckCoarseLocationPermissions in M version.");
        if (context == null) {
            return false;
        }
        // From Q the fine location grant decides; between M and Q the coarse grant decides.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED;
        }

        // Below M location permissions come with installation, so true is returned.
        return true;
    }

    /**
     * Check storage permission on Honor phones.
     *
     * @param context The context of application.
     * @return True if storage permission granted.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean hasAllFilesAccess(Context context) {
        Logger.info(TAG, "Check storage permissions.");
        boolean hasPermission = false;
        if (context == null) {
            Logger.e(TAG, "Context is null.");
            return false;
        }
        int sdkVersion = Build.VERSION.SDK_INT;
        // Devices that fail the vendor check always get false. On devices that pass, levels below
        // M give true and later levels depend on the WRITE_EXTERNAL_STORAGE grant.
        if (SysVersionUtil.isHonorPhone()) {
            hasPermission = true;
            if (sdkVersion >= Build.VERSION_CODES.M) {
                if (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    hasPermission = false;
                }
            }
        }
        return hasPermission;
    }

    /**
     * Check whether a location provider is enabled for Android M and later.
     *
     * @param context The context of application.
     * @return True if GPS or network location is enabled.
     */
    public static boolean isLocationEnabled(Context context) {
        if (context == null) {
            return false;
        }
        boolean isEnabled = true;
        // Below M location counts as enabled without a check. From M, either the GPS or the
        // network provider being on is enough, and a missing LocationManager gives false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager == null) {
                return false;
            }
            boolean isGpsProviderEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean isNetworkProviderEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            isEnabled = isGpsProviderEnabled || isNetworkProviderEnabled;
        }
        Logger.info(TAG, "Check location mode enable:" + isEnabled + "in M version.");

        return isEnabled;
    }

    /**
     * 打开应用权限设置界面.
     *
     * @param activity    Activity
     * @param requestCode 请求整数
     * @return 是否打开
     */
    public static boolean openAppSettings(Activity activity, int requestCode) {
        if (activity == null) {
            return false;
        }
        boolean permissionSettingsOpened = false;
        // The flag is reset before the launch and set again only after the settings page starts
        // without ActivityNotFoundException, so a failed launch leaves it false.
        setWaitingForSettings(false);
        try {
            // The URI names a fixed package, not activity.getPackageName(), so the details page
            // shown is for that package.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:com.hihonor.android.clone"));
            activity.startActivityForResult(intent, requestCode);
            permissionSettingsOpened = true;
            setWaitingForSettings(true);
        } catch (ActivityNotFoundException ex) {
            Logger.e(TAG, "activity nonentity");
        }
        return permissionSettingsOpened;
    }

    public static void setWaitingForSettings(boolean waiting) {
        waitingForSettings = waiting;
    }

    /**
     * 请求权限列表.
     *
     * @param activity    Activity
     * @param requestCode 请求码
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void requestPermissions(Activity activity, int requestCode) {
        Logger.info(TAG, "Request Permissions.");

        if (activity == null) {
            return;
        }
        // checkDefaultPermissions refills ungrantedPermissions, so the array passed here is
        // current; nothing is requested when every permission is granted.
        if (!checkDefaultPermissions(activity)) {
            activity.requestPermissions(getUngrantedPermissions(), requestCode);
        }
        // Independently of the runtime request, from R the all-files access page opens when this
        // app is not yet an external storage manager. It is started with startActivity, so no
        // result comes back under the request code.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                && !Environment.isExternalStorageManager()) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException exception) {
                Logger.e(TAG, "jumpToSettingAct error:" + exception.getMessage());
            }
        }
    }

    public static String[] getUngrantedPermissions() {
        // The array is a copy, so later changes to ungrantedPermissions do not reach an array
        // already passed to the platform.
        return ungrantedPermissions.toArray(new String[ungrantedPermissions.size()]);
    }

    /**
     * 分组请求权限.
     *
     * @param activity           Activity
     * @param requestCode        请求码
     * @param permissionCallback PermissionCallback
     * @param rebuild            boolean
     * @return 是否成功
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean requestPermissionGroups(
            Activity activity, int requestCode, PermissionRequestCallback permissionCallback, boolean rebuild) {
        // With rebuild set, the queue is refilled from permissionGroups only when some default
        // permission is missing. checkDefaultPermissions has just rebuilt permissionGroups, so the
        // queue matches the current type and level. Without rebuild, the call resumes from
        // whatever is still queued.
        if (activity == null) {
            return false;
        }
        if (rebuild) {
            pendingPermissionGroups.clear();
            if (!checkDefaultPermissions(activity)) {
                pendingPermissionGroups.addAll(permissionGroups);
            }
        }

        // Each group is removed before it is checked, so fully granted groups are dropped and a
        // requested group is not retried by a later call. Example: with a queue of contacts, call
        // log and SMS, where contacts is granted and call log is not, contacts is dropped, call
        // log is requested and true is returned, and SMS stays queued.
        while (pendingPermissionGroups.size() > 0) {
            String[] permissionGroup = pendingPermissionGroups.remove(0);
            for (String permission : permissionGroup) {
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    // The whole group is requested even when only one member is missing, and the
                    // callback receives the same array.
                    activity.requestPermissions(permissionGroup, requestCode);
                    if (permissionCallback != null) {
                        permissionCallback.onPermissionsRequested(permissionGroup);
                    }
                    return true;
                }
            }
        }
        // Reached once the queue is empty. Returns true even when the settings activity cannot be
        // found; false means no group and no all-files request was made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
            Logger.info(TAG, "Request Permissions. ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            try {
                activity.startActivityForResult(intent, requestCode);
            } catch (ActivityNotFoundException exception) {
                Logger.e(TAG, "jumpToSettingAct error:" + exception.getMessage());
            }
            return true;
        }
        return false;
    }

    /**
     * 是否是老手机.
     *
     * @param context 上下文
     * @return 是否是老手机
     */
    public static boolean isOldPhoneWithFewApps(Context context) {
        if (context == null) {
            return false;
        }
        boolean result = false;
        // Only devices that pass the vendor check and run below P are examined; all others give
        // false.
        if (SysVersionUtil.isHonorPhone() && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            PackageManager packageManager = context.getApplicationContext().getPackageManager();
            if (packageManager == null) {
                Logger.info(TAG, "onClickOldPhone end query, packageManager is null");
                return false;
            }
            // The count covers every package visible to this app, including the app itself.
            final List<PackageInfo> packageInfos = packageManager.getInstalledPackages(PackageManager.GET_SIGNATURES);
            Logger.infoParts(TAG, "onClickOldPhone end query, number of apps: ", packageInfos.size());
            // Exactly three visible packages marks the old phone case.
            result = packageInfos.size() == 3;
            return result;
        }
        return result;
    }

    /**
     * 设置默认权限请求类型.
     *
     * @param permissionType 权限请求类型
     */
    public static void setDefaultPermissionType(int permissionType) {
        // Affects only later checkDefaultPermissions calls; permissionGroups and the pending queue
        // are not rebuilt.
        defaultPermissionType = permissionType;
    }

    /**
     * 设置录音权限是否禁用.
     *
     * @param disabled 录音权限是否禁用
     */
    public static void setRecordAudioDisabled(boolean disabled) {
        // Read only when buildPermissionList runs with type 2.
        RuntimePermissionUtils.recordAudioDisabled = disabled;
    }
}
