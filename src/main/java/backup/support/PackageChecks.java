/*
 * Wraps two PackageManager lookups that tell whether the backup server app and its service are
 * present.
 */
package backup.support;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class PackageChecks {

    /**
     * An empty name gives false without a lookup; NameNotFoundException is caught and also gives
     * false.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) return false;
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException ignore) {
        }
        return packageInfo != null;
    }

    public static boolean canResolveService(Context context, Intent intent) {
        return context.getPackageManager().resolveService(intent, 0) != null;
    }
}
