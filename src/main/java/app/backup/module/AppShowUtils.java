/*
 * Static helpers that decide how each app entry in a backup or clone list is shown and whether it
 * may be transferred. applyDisplayRule and canTransferApp each walk an ordered chain of rules.
 * Some rules record a reason on the entry through setDataStatus, and both chains end in
 * isTransferAllowed. isPureArkApp and isPackageInfoMissing query the platform package manager.
 * filterShowableApps and buildAppMap prepare lists: the first drops entries by size and extra
 * count, and the second fills each entry through queryAppInfo, which relies on the shared
 * QueryAppInfoTask singleton. Settings come from the DataCache singleton and the stored
 * config_info preferences.
 */
package app.backup.module;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import appcache.AppInfoCache;
import app.backup.module2.AppLeafModule;
import app.capacity.DataCache;
import app.log.Logger;
import app.resources.AppActivityManager;
import app.util4.SysVersionUtil;

import pkg.PackageUtil2;

import app.prefs.DeviceInfoStore;

import app.icon.AppIconLoader;

import com.hihonor.android.backup.service.utils.BackupConstant;
import com.hihonor.android.backup.service.utils.BackupUtils;
import com.hihonor.android.clone.cloneprotocol.model.CloneProtDataDefine;
import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The app Show Utils
 *
 */
public class AppShowUtils {
    private static final String TAG = "AppShowUtils";

    /**
     * True only when pureArkAppIncl is nonzero and the set is non-null and holds the package name.
     * A zero switch disables the check whatever the set contains.
     */
    public static boolean isPackageInSet(Set<String> specialApp, int pureArkAppIncl,
        PackageInfo packageInfo) {
        return pureArkAppIncl != 0 && specialApp != null && specialApp.contains(packageInfo.packageName);
    }

    /**
     * Reads the semicolon-separated locked_apps value and expands each name through
     * BackupConstant.getLockedAppPackages(), so the result holds the mapped package names, not the
     * stored names. A name with no entry or an empty array adds nothing, and each call returns a
     * new list.
     */
    public static ArrayList<String> getLockedApps() {
        String lockedAppName = new DeviceInfoStore(
            AppActivityManager.getInstance().getApplication(), "config_info").getString("locked_apps", "");
        ArrayList<String> lockedApps = new ArrayList<String>();
        String[] lockName = lockedAppName.split(";");
        if (lockName.length == 0) {
            return lockedApps;
        }
        for (String str : lockName) {
            String[] lockApps = BackupConstant.getLockedAppPackages().get(str);
            if (lockApps == null || lockApps.length == 0) {
                continue;
            } else {
                Collections.addAll(lockedApps, lockApps);
            }
        }
        return lockedApps;
    }

    /**
     * Unlike getLockedApps, this compares the entry's package name directly against the raw names
     * stored under locked_apps, with no BackupConstant mapping. A null entry, an empty setting or
     * a null package name gives false.
     */
    public static boolean isLockedApp(AppLeafModule item) {
        if (item == null) {
            return false;
        }
        Application application = AppActivityManager.getInstance().getApplication();
        String strLockedApps = new DeviceInfoStore(application,
            "config_info").getString("locked_apps", "");
        if (!TextUtils.isEmpty(strLockedApps)) {
            String[] strings = strLockedApps.split(";");
            if (strings.length != 0) {
                for (String app : strings) {
                    if (item.getPackageName() != null && item.getPackageName().equals(app)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * @param appLeafModule Displayed applications
     * @param appSlimSet excluded applications
     * @param pureArkApps special applications
     * @param bundle operation of app
     * @param pureArkAppIncl special applications are checked when it is not 0
     * @return app which will be disabled in the list
     */
    public static boolean applyDisplayRule(AppLeafModule appLeafModule,
        Set<String> appSlimSet, Set<String> pureArkApps, boolean bundle, int pureArkAppIncl) {
        if (appLeafModule == null) {
            return false;
        }
        // Rules run in order and the first match wins, so an entry caught by an earlier rule keeps
        // that rule's status. For example, an app in both appSlimSet and pureArkApps (with the
        // switch nonzero) gets status 5, not 4.
        Application app4Display = AppActivityManager.getInstance().getApplication();
        // rule 1 bundle app
        if (appLeafModule.isSizeKnown()  && !bundle
            && PackageUtil2.isBundleApp(app4Display, appLeafModule.getPackageName())) {
            // The bundle rule applies only when the size is known and bundle is false. It
            // overwrites the status only when DataCache holds a nonzero skip reason; with zero,
            // the entry is still greyed but keeps its earlier status.
            if (DataCache.getInstance().getBundleSkipReason() != 0) {
                appLeafModule.setDataStatus(DataCache.getInstance().getBundleSkipReason());
            }
            Logger.infoItems(TAG, "grey display: bundle app [", appLeafModule.getPackageName(), "]");
            return true;
        }
        // rule 2
        if (appSlimSet != null && appSlimSet.contains(appLeafModule.getPackageName())) {
            appLeafModule.setDataStatus(5);
            return true;
        }
        // rule 3 Pure Ark APP
        if (isPureArkApp(appLeafModule.getPackageName(), app4Display)) {
            appLeafModule.setDataStatus(6);
            return true;
        }
        // rule 4 pureArkAppIncl is not 0, special apps are disabled
        if (pureArkAppIncl != 0 && pureArkApps != null) {
            if (pureArkApps.contains(appLeafModule.getPackageName())) {
                appLeafModule.setDataStatus(4);
                return true;
            }
        }
        // rule 5 packageInfo is missing or hidden
        if (isPackageInfoMissing(appLeafModule, app4Display)) {
            return false;
        }
        // An app that passes every earlier rule is still greyed with status 5 when
        // isTransferAllowed rejects it.
        if (!isTransferAllowed(appLeafModule)) {
            appLeafModule.setDataStatus(5);
            return true;
        }
        return false;
    }

    /**
     * Offers the entry to each cached SingleAppInfo in order and stops at the first whose
     * setVersionCompareInfo returns true. A null cache list leaves the entry unchanged.
     */
    public static void applyVersionCompareInfo(AppLeafModule appLeafModule) {
        List<CloneProtDataDefine.SingleAppInfo> list = DataCache.getInstance().getSingleAppInfos();
        if (list != null) {
            for (CloneProtDataDefine.SingleAppInfo single : list) {
                if (single.setVersionCompareInfo(appLeafModule)) {
                    break;
                }
            }
        }
    }

    /**
     * Here the Set parameter pureArkAppIncl holds the special packages and the int pureApp is
     * their switch. Both pass unchanged to AppIconLoader.isTransferSupported and isPackageInSet.
     */
    public static boolean canTransferApp(AppLeafModule leaf, boolean bundle, Set<String> appSlimSet,
        Set<String> pureArkAppIncl, int pureApp) {
        if (leaf == null) {
            return false;
        }
        PackageInfo packageInfo = null;
        Context context = AppActivityManager.getInstance().getApplication();
        try {
            // A package not installed on this device makes getPackageInfo throw. The exception is
            // only logged, and the null check below then returns false.
            packageInfo = context.getPackageManager().getPackageInfo(leaf.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException nameException) {
            Logger.warnItems(TAG, "app [", leaf.getPackageName(), "] NameNotFoundException");
        }
        if (packageInfo == null) {
            Logger.e(TAG, "packageInfo is null");
            return false;
        }
        // The isHApp and needsHAppUpdate checks come before every other rule. Each returns true as
        // soon as DataCache reports support and the entry has a name and an icon, so the bundle,
        // slim-set, package-set and system-app rules never apply to such packages.
        if (BackupUtils.isHApp(packageInfo.packageName)
            && DataCache.getInstance().isHAppCloneSupported() && isAppShowable(leaf)) {
            Logger.info(TAG, "support clone H app: " + packageInfo.packageName);
            return true;
        }
        if (BackupUtils.needsHAppUpdate(packageInfo.packageName, packageInfo.versionCode)
            && DataCache.getInstance().isHServiceCloneSupported() && isAppShowable(leaf)) {
            Logger.info(TAG, "need notify application market update H app: "
                + packageInfo.packageName);
            return true;
        }
        // rule 1 bundle app
        if (leaf.isSizeKnown() && !bundle && PackageUtil2.isBundleApp(context, leaf.getPackageName())) {
            if (DataCache.getInstance().getBundleSkipReason() != 0) {
                leaf.setDataStatus(DataCache.getInstance().getBundleSkipReason());
            }
            Logger.noticeItems(TAG, "Bundle app [", leaf.getPackageName(), "] not support transfer.");
            return false;
        }
        // An app rejected by isTransferSupported is still allowed when the switch is nonzero, its
        // package is in the special set and the entry is forced.
        if (!AppIconLoader.isTransferSupported(packageInfo, appSlimSet, pureArkAppIncl,
            pureApp) && !(isPackageInSet(pureArkAppIncl, pureApp, packageInfo) && leaf.isForced())) {
            Logger.d(TAG, "app [", leaf.getPackageName(), "] not support transfer.");
            return false;
        }
        Set<String> gms = BackupUtils.getGmsPackages();
        // Packages from BackupUtils.getGmsPackages() are refused only when DataCache reports no
        // support for them.
        if (!DataCache.getInstance().isGmsSupported() && gms.contains(packageInfo.packageName)) {
            Logger.noticeItems(TAG, "gms app [", leaf.getPackageName(), "] not support transfer.");
            return false;
        }
        // Determine if it is Maple
        if (isPureArkApp(packageInfo.packageName, context)) {
            leaf.setDataStatus(6);
            Logger.noticeItems(TAG, "maple app [", leaf.getPackageName(), "] not support transfer.");
            return false;
        }
        if (!isTransferAllowed(leaf)) {
            return false;
        }
        // An entry that passes every rule still yields false when its check state is 1.
        return leaf.getCheckState() != 1;
    }

    /**
     * System apps are refused whenever DataCache reports no new-phone meta support, and forced
     * entries are refused when not enabled; every other entry passes. A null entry would throw, so
     * both callers here check for null first.
     */
    public static boolean isTransferAllowed(AppLeafModule leaf) {
        if (!DataCache.getInstance().isNewPhoneMetaSupported() && leaf.isSystemApp()) {
            return false;
        }
        if (leaf.isForced() && !leaf.isEnabled()) {
            Logger.noticeItems(TAG, "App [", leaf.getPackageName(), "] is not Same Android Or Hap App.");
            return false;
        }
        return true;
    }

    /**
     * An entry is showable only with a non-null object, a non-empty app name and a non-null icon.
     * Each failing case is logged and returns false.
     */
    public static boolean isAppShowable(AppLeafModule appLeafModule) {
        if (appLeafModule == null) {
            Logger.info(TAG, "appLeafModule is null");
            return false;
        }
        if (TextUtils.isEmpty(appLeafModule.getAppName())) {
            Logger.info(TAG, "appLeafModuleName is null");
            return false;
        }
        if (appLeafModule.getIcon() == null) {
            Logger.info(TAG, "appLeafModuleDrawable is null");
            return false;
        }
        return true;
    }

    /**
     * Returns false without asking the adapter when the SysVersionUtil device check fails, when
     * BackupUtils reports the check unsupported, or when DataCache marks the new phone as Ark.
     * Only after these gates is MagicSDKApiAdapter queried.
     */
    public static boolean isPureArkApp(String pkgName, Context context) {
        if (!SysVersionUtil.isHonorPhone()) {
            return false;
        }
        if (!BackupUtils.isPureArkCheckSupported()) {
            return false;
        }
        if (DataCache.getInstance().isNewPhoneArk()) {
            return false;
        }
        boolean isPureArkApp = false;
        try {
            // NoClassDefFoundError is caught so that a runtime lacking the adapter's API logs the
            // absence and treats the app as not pure Ark instead of crashing.
            if (MagicSDKApiAdapter.isSupportPureArkApp(context, pkgName)) {
                isPureArkApp = true;
                Logger.infoItems(TAG, "pure ark app,name:", pkgName);
            }
        } catch (NoClassDefFoundError noClassDefFoundError) {
            // Keep catch NoClassDefFoundError
            Logger.e(TAG, "There is no ARK API to getPackageMode!");
        }
        return isPureArkApp;
    }

    /**
     * PackageInfo is null or the package is hidden
     *
     * @param appLeafModule app
     * @return packageInfo is null or the package is hidden
     */
    public static boolean isPackageInfoMissing(AppLeafModule appLeafModule, Context context) {
        // Flag 0 requests no extra package details. A NameNotFoundException leaves packageInfo
        // null, which counts as missing. Apps that AppIconLoader.isHiddenApp reports as hidden
        // also count.
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(appLeafModule.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException nameException) {
            Logger.warnItems(TAG, "app [", appLeafModule.getPackageName(), "] NameNotFoundException");
        }
        if (packageInfo == null) {
            Logger.e(TAG, "packageInfo is null");
            return true;
        }
        if (AppIconLoader.isHiddenApp(packageInfo)) {
            return true;
        }
        return false;
    }

    /**
     * Filtering applications, which will not be displayed

     * @param appList expected filtering applications
     * @return List in which element will be showed
     */
    public static List<AppLeafModule> filterShowableApps(List<AppLeafModule> appList) {
        // A null list gives an immutable empty list. Otherwise the work is done on a copy, so the
        // caller's list keeps its size, although the surviving entries themselves are marked
        // selected.
        if (appList == null) {
            return Collections.emptyList();
        }
        List<AppLeafModule> list = new ArrayList<>(appList);
        Iterator<AppLeafModule> iterator = list.iterator();
        while (iterator.hasNext()) {
            AppLeafModule appLeafModule = iterator.next();
            // Null entries are skipped but stay in the returned list, and they are not selected.
            if (appLeafModule == null) {
                continue;
            }
            if (appLeafModule.isWechatApp()) {
                Logger.infoItems(TAG, "filterUnShowApps appType:", appLeafModule.getExtraCount(),
                    " apkSize:", appLeafModule.getAppDataSize());
            }
            // If it is a special application that has been filtered out
            if (appLeafModule.getExtraCount() == 6) {
                Logger.d(TAG, "filterUnShowApps remove app NOT_DISPLAY from list: ", appLeafModule.getPackageName());
                iterator.remove();
                continue;
            }
            // Zero-size entries are dropped unless their extra count is 5, 10 or 11. For example,
            // size 0 with extra count 0 is removed, while size 0 with extra count 10 stays and is
            // selected.
            if (appLeafModule.getAppDataSize() == 0
                && appLeafModule.getExtraCount() != 5
                && appLeafModule.getExtraCount() != 10
                && appLeafModule.getExtraCount() != 11) {
                Logger.d(TAG, "filterUnShowApps remove app from list: ", appLeafModule.getPackageName());
                iterator.remove();
                continue;
            }
            appLeafModule.setSelected(true);
        }
        return list;
    }

    /**
     * build apps map
     * @param appList applications
     * @return map of package name to application
     */
    public static Map<String, AppLeafModule> buildAppMap(List<AppLeafModule> appList) {
        if (appList == null) {
            return Collections.emptyMap();
        }
        // AppInfoCache is initialised only while the query task is valid, which is the same
        // condition under which queryAppInfo fills entries live instead of copying cached data.
        if (!QueryAppInfoTask.getInstance().isInvalid()) {
            AppInfoCache.init(AppActivityManager.getInstance().getApplication());
        }
        List<AppLeafModule> list = new ArrayList<>(appList);
        Map<String, AppLeafModule> appMap = new HashMap<String, AppLeafModule>();
        for (final AppLeafModule appLeafModule : list) {
            // Entries of type 509 go into the map without being queried.
            if (appLeafModule.getType() != 509) {
                queryAppInfo(appLeafModule);
            }
            // Entries are keyed by package name, so a later entry with the same package replaces
            // an earlier one.
            appMap.put(appLeafModule.getPackageName(), appLeafModule);
            if (QueryAppInfoTask.getInstance().isInvalid()) {
                continue;
            }
            // While the task is valid, each entry is followed by a 10 ms pause. An interrupt stops
            // the loop early and returns the partly filled map; catching the exception leaves the
            // thread's interrupt status cleared.
            try {
                Thread.sleep(10);
            } catch (InterruptedException interruptedException) {
                Logger.info(TAG, "query app info InterruptedException happen");
                break;
            }
        }
        return appMap;
    }

    /**
     * Copies cached data when the task is invalid and fills the entry freshly otherwise. Forced
     * entries then also receive version comparison data from DataCache.
     */
    public static void queryAppInfo(AppLeafModule appLeafModule) {
        if (QueryAppInfoTask.getInstance().isInvalid()) {
            QueryAppInfoTask.getInstance().copyCachedInfo(appLeafModule);
        } else {
            QueryAppInfoTask.getInstance().fillAppInfo(appLeafModule);
        }
        if (appLeafModule.isForced()) {
            applyVersionCompareInfo(appLeafModule);
        }
    }
}
