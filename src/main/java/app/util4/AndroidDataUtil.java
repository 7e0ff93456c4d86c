/*
 * Answers whether app data sits in the shared Android/data area, either for one installed package
 * or within a list of data paths. The per-package check reads relative paths from
 * BackupUtils.getAndroidDataDirs, which carry an "external/Android/data/" prefix. The list checks
 * instead match absolute paths under "/storage/emulated/0/Android/data/". Three of the checks
 * return false or null at once when BackupUtils reports that Android/data is not supported.
 * getAndroidDataPathList builds on hasAndroidDataPath to choose which list to hand back.
 */
package app.util4;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.util6.EmptyCheckUtils;
import com.hihonor.android.backup.service.utils.BackupUtils;

/**
 * 通用的AndroidDataUtil
 */
public class AndroidDataUtil {
    /**
     * 是否安装指定包名的应用
     *
     * @param context 上下文
     * @param pkgName 包名
     * @return 是否安装
     */
    public static boolean isPackageInstalled(Context context, String pkgName) {
        // A null context or a null or empty name returns false without querying the package
        // manager.
        if (context == null || TextUtils.isEmpty(pkgName)) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        // Scans the whole installed list instead of asking for one package, so the name can match
        // ignoring case. The GET_SIGNATURES flag loads signature data that this method never
        // reads.
        List<PackageInfo> packageList = pm.getInstalledPackages(PackageManager.GET_SIGNATURES);
        for (PackageInfo pkg : packageList) {
            if (pkgName.equalsIgnoreCase(pkg.packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 指定包名是否存在 Android/data/ 目录
     *
     * @param context 上下文
     * @param packageName 包名
     * @return 是否存在
     */
    public static boolean hasAndroidDataPathForPackage(Context context, String packageName) {
        // Support is checked before the context, so an unsupported device returns false even with
        // a valid context.
        if (!BackupUtils.isAndroidDataSupported()) {
            return false;
        }
        if (context == null) {
            return false;
        }
        //是否存在Android/data目录
        Map<String, Set<String>> androidDirs = BackupUtils.getAndroidDataDirs(context);
        Set<String> androidDirSet;
        //包含该数据
        if (androidDirs.containsKey(packageName)) {
            androidDirSet = androidDirs.get(packageName);
        } else {
            androidDirSet = null;
        }
        // A package missing from the map and a package mapped to a null set both end here as
        // false.
        if (androidDirSet == null) {
            return false;
        }
        for (String relativePath : androidDirSet) {
            // Only entries with this relative prefix count, and other directories recorded for the
            // package are ignored.
            if (relativePath.startsWith("external/Android/data/")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否是Android/data 目录步骤
     *
     * @param allAppData allAppData
     * @return 是否是Android/data 目录步骤
     */
    public static boolean hasAndroidDataPath(ArrayList<String> allAppData) {
        // A null or empty list returns false before the support check runs.
        if (EmptyCheckUtils.isCollectionEmpty(allAppData)) {
            return false;
        }
        if (!BackupUtils.isAndroidDataSupported()) {
            return false;
        }
        for (String data : allAppData) {
            // A plain prefix match on the absolute primary-storage path, and the first hit returns
            // true.
            if (data.startsWith("/storage/emulated/0/Android/data/")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否是Android/data对应的路径
     *
     * @param path 路径
     * @return 是否是Android/data对应的路径
     */
    public static boolean isAndroidDataPath(String path) {
        // Unlike the list checks, this one skips the support check and only guards against null.
        if (path == null) {
            return false;
        }
        if (path.startsWith("/storage/emulated/0/Android/data/")) {
            return true;
        }
        return false;
    }

    /**
     * 获取Android/data路径，
     *
     * @param newAppData   应用数据
     * @param allAppDatas 所有应用数据
     * @return 含Android/data路径的列表，没有则返回null
     */
    public static ArrayList<String> getAndroidDataPathList(ArrayList<String> newAppData,
                                                           ArrayList<String> allAppDatas) {
        if (EmptyCheckUtils.isCollectionEmpty(newAppData)) {
            return null;
        }
        if (!BackupUtils.isAndroidDataSupported()) {
            return null;
        }
        // 所有应用数据为空时，检查本次应用数据
        if (EmptyCheckUtils.isCollectionEmpty(allAppDatas)) {
            if (hasAndroidDataPath(newAppData)) {
                return newAppData;
            }
        } else {
            // 否则检查所有应用数据
            if (hasAndroidDataPath(allAppDatas)) {
                return allAppDatas;
            }
        }
        return null;
    }

}
