package pkg;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.File;

/**
 * Package facts used when choosing what to send: whether an app is split into several APKs,
 * whether it keeps its data from backup, and the file name of an APK path.
 */
public final class PackageUtil2 {
    private PackageUtil2() {
    }

    private static ApplicationInfo getAppInfo(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            return context.getPackageManager().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * True for an installed app that ships split APKs beside its base APK.
     */
    public static boolean isBundleApp(Context context, String packageName) {
        ApplicationInfo info = getAppInfo(context, packageName);
        return info != null && info.splitSourceDirs != null && info.splitSourceDirs.length > 0;
    }

    /**
     * True for an installed app that does not allow its data to be backed up.
     */
    public static boolean isPackageRestricted(Context context, String packageName) {
        ApplicationInfo info = getAppInfo(context, packageName);
        return info != null && (info.flags & ApplicationInfo.FLAG_ALLOW_BACKUP) == 0;
    }

    /**
     * The last part of a path, e.g. "/data/app/x/base.apk" gives "base.apk".
     */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        return path.substring(path.lastIndexOf(File.separator) + 1);
    }
}
