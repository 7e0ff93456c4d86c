/*
 * Runs as a background thread that scans installed packages and builds an AppLeafModule, with
 * label, icon and version, for each package that passes the grey, system, removable or
 * shouldShowApp filters. getInstance hands out one shared instance, and release interrupts and
 * drops it. run first calls reset, then publishes the finished list under appListLock, and only
 * then turns loading off and loaded on. copyCachedInfo, called from other threads, polls those
 * flags until the scan ends and then copies the matching entry's fields into the caller's module.
 */
package app.backup.module;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import appcache.AppInfoCache;
import app.icon.AppIconLoader;
import com.hihonor.android.backup.service.utils.BackupUtils;
import app.log.Logger;
import app.resources.AppActivityManager;
import app.uiutil.UiUtil;
import app.backup.module2.AppLeafModule;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class QueryAppInfoTask extends Thread {
    private static final String TAG = "QueryAppInfoTask";

    /**
     * instanceLock guards instance, and appListLock guards every read and write of appModules.
     */
    public static final Object instanceLock = new Object();

    public static final Object appListLock = new Object();

    public static QueryAppInfoTask instance = null;

    public List<AppLeafModule> appModules;

    public PackageManager packageManager;

    /**
     * These flags are shared across threads. loading is true while run scans, loaded turns true
     * once the list is published, and invalid is set by reset and read through isInvalid.
     */
    public AtomicBoolean loaded = new AtomicBoolean(false);

    public AtomicBoolean loading = new AtomicBoolean(false);

    public AtomicBoolean invalid = new AtomicBoolean(false);

    public static QueryAppInfoTask getInstance() {
        synchronized (instanceLock) {
            if (instance == null) {
                instance = new QueryAppInfoTask();
            }

            return instance;
        }
    }

    /**
     * The interrupt makes run's per-package sleep throw, so the scan stops but still publishes the
     * apps found so far. Clearing instance lets the next getInstance create a new thread, since a
     * Thread can only be started once.
     */
    public static void release() {
        Logger.info("QueryAppInfoTask", "release start");
        synchronized (instanceLock) {
            if (instance != null) {
                instance.interrupt();
            }
            instance = null;
        }
        Logger.info("QueryAppInfoTask", "release end");
    }

    /**
     * loading is set to true so that waiters in copyCachedInfo keep polling rather than reading an
     * empty list.
     */
    public final void reset() {
        synchronized (appListLock) {
            appModules = null;
        }
        loaded.set(false);
        invalid.set(true);
        loading.set(true);
    }

    public boolean isInvalid() {
        return invalid.get();
    }

    public final Drawable loadAppIcon(String packageName) throws PackageManager.NameNotFoundException {
        Application context = AppActivityManager.getInstance().getApplication();
        // The cached icon is used only after a theme change. Otherwise the icon is loaded fresh,
        // falling back to the platform's default app icon, and the cache is overwritten.
        if (UiUtil.isThemeChanged()) {
            Drawable drawable = AppInfoCache.getIcon(context, packageName);
            if (drawable != null) {
                return drawable;
            }
        }

        Drawable drawable = UiUtil.getAppIcon(packageName);
        if (drawable == null) {
            drawable = Resources.getSystem().getDrawable(android.R.drawable.sym_def_app_icon);
        }

        AppInfoCache.saveIcon(context, packageName, drawable);
        return drawable;
    }

    /**
     * Uses the packageManager field, which fillAppInfo sets first. A non-empty cached label wins.
     * Otherwise an empty label or the literal text "null" is replaced by the package name before
     * caching.
     */
    public final String loadAppLabel(String packageName) throws PackageManager.NameNotFoundException {
        Application context = AppActivityManager.getInstance().getApplication();
        String nameVal = AppInfoCache.getLabel(context, packageName);
        if (!TextUtils.isEmpty(nameVal)) {
            return nameVal;
        }

        PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
        ApplicationInfo applicationInfo = packageInfo.applicationInfo;
        CharSequence cs = applicationInfo.loadLabel(packageManager);

        String label = cs.toString();

        nameVal = label;
        if (TextUtils.isEmpty(nameVal) || "null".equals(nameVal)) {
            Logger.warnParams(TAG, "get application label error: ", packageName);
            nameVal = packageName;
        }
        AppInfoCache.saveLabel(context, packageName, nameVal);

        return nameVal;
    }

    public void fillAppInfo(AppLeafModule appModule) {
        if (appModule == null) {
            return;
        }

        int versionCode = 0;
        String versionName = "";
        String nameVal = "";
        Drawable drawable = null;
        // If the package lookup throws partway through, the values read so far are kept and the
        // rest stay at their defaults (0, empty strings, a null icon). The module is updated
        // either way.
        try {
            if (packageManager == null) {
                packageManager = AppActivityManager.getInstance()
                        .getApplication()
                        .getPackageManager();
            }
            PackageInfo packageInfo = packageManager.getPackageInfo(appModule.getPackageName(),
                    0);
            versionName = packageInfo.versionName;
            if (versionName == null || versionName.length() <= 0) {
                versionName = "";
            }
            nameVal = loadAppLabel(appModule.getPackageName());
            drawable = loadAppIcon(appModule.getPackageName());
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(TAG, "queryAppInfo NameNotFoundException !");
        }

        // Each filled module is marked not ready, and copyCachedInfo passes this flag on as it is.
        appModule.setReady(false);
        appModule.setIcon(drawable);
        appModule.setVersionName(versionName);
        appModule.setAppName(nameVal);
        appModule.setVersionCode(versionCode);
    }

    public void copyCachedInfo(AppLeafModule appModule) {
        if (appModule == null) {
            return;
        }

        // wait while the query is still running
        while (!loaded.get()) {
            if (!loading.get()) {
                break;
            }
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                Logger.error(TAG, "InterruptedException");
                break;
            }
        }

        synchronized (appListLock) {
            if (appModules == null) {
                return;
            }

            // Every entry with an equal package name is copied, so if there are duplicates the
            // last one wins.
            for (AppLeafModule module : appModules) {
                if (appModule.getPackageName().equals(module.getPackageName())) {
                    appModule.setReady(module.isReady());
                    appModule.setIcon(module.getIcon());
                    appModule.setVersionName(module.getVersionName());
                    appModule.setAppName(module.getAppName());
                    appModule.setVersionCode(module.getVersionCode());
                }
            }
        }
    }

    @Override
    public void run() {
        Logger.info(TAG, "QueryAppInfoTask start");
        reset();

        Application context = AppActivityManager.getInstance().getApplication();
        AppInfoCache.init(context);
        UiUtil.updateThemeState();

        packageManager = context.getPackageManager();

        List<PackageInfo> installedApps =
                packageManager.getInstalledPackages(PackageManager.GET_SIGNATURES);
        if (installedApps == null) {
            Logger.info(TAG, "installedAppList is null");
            return;
        }

        Logger.infoParams(TAG, "installedPackageList size is ", installedApps.size());

        Set<String> uninstallableApps = BackupUtils.getUninstallableApps();
        Set<String> greyApps = UiUtil.mergeGreyApps(BackupUtils.getGreyAppList(),
                BackupUtils.getGreyAppExtraList(), true);
        Set<String> systemApps = BackupUtils.getSystemApps();
        Set<String> removableApps = BackupUtils.getRemovableApps();

        List<AppLeafModule> list = new ArrayList<>();
        // A package is kept if it is in any of the grey, system or removable sets, or if
        // shouldShowApp accepts it.
        for (PackageInfo packageInfo : installedApps) {
            if (greyApps.contains(packageInfo.packageName)
                    || systemApps.contains(packageInfo.packageName)
                    || removableApps.contains(packageInfo.packageName)
                    || AppIconLoader.shouldShowApp(packageInfo, uninstallableApps, null, -1)) {
                AppLeafModule appInfoModule = new AppLeafModule(
                        507, packageInfo.packageName);
                fillAppInfo(appInfoModule);
                list.add(appInfoModule);
            }

            // The 10 ms pause after every package, kept or not, is where an interrupt is noticed.
            // The loop then breaks and the partial list is still published.
            try {
                Thread.sleep(10L);
            } catch (InterruptedException e) {
                Logger.info(TAG, "query app info InterruptedException happen");
                break;
            }
        }

        // The list is published before the flags change, so a waiter that sees loaded as true
        // finds the list already set.
        synchronized (appListLock) {
            appModules = list;
        }
        loading.set(false);
        loaded.set(true);

        Logger.infoParams(TAG, "appLeafModules size is ", appModules.size());
        Logger.info(TAG, "QueryAppInfoTask end");
    }
}
