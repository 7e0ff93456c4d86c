// Stand-in for the phone maker's app store update SDK (outside code, imported as update.BundleUtils).
// The store's update server is not rebuilt: the version it offers is the setting (system property)
// "updatesdk.offered_version_code". A check answers result code 0 (a newer version) when that version is
// above the installed one and 1 (none) otherwise; starting the update shows the update dialog when asked
// to (its OK opens the store's page for the app) and otherwise opens that page at once.
package update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public final class BundleUtils {
    private BundleUtils() {
    }

    public interface UpdateCallback {
        void onResult(AppResponseInfo appResponseInfo);
    }

    public static class AppResponseInfo {
        private final int resultCode;

        private final int versionCode;

        public AppResponseInfo(int resultCode, int versionCode) {
            this.resultCode = resultCode;
            this.versionCode = versionCode;
        }

        public int getResultCode() {
            return resultCode;
        }

        @Override
        public String toString() {
            return "AppResponseInfo{resultCode=" + resultCode + ", versionCode=" + versionCode + "}";
        }
    }

    public static void checkMarketUpdate(Activity activity, UpdateCallback callback) {
        callback.onResult(check(activity));
    }

    public static void checkSysUpdate(Activity activity, UpdateCallback callback) {
        callback.onResult(check(activity));
    }

    private static AppResponseInfo check(Activity activity) {
        if (activity == null) {
            return null;
        }
        int offered = Integer.getInteger("updatesdk.offered_version_code", 0);
        try {
            long installed = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0)
                .getLongVersionCode();
            return new AppResponseInfo(offered > installed ? 0 : 1, offered);
        } catch (PackageManager.NameNotFoundException e) {
            return new AppResponseInfo(-1, offered);
        }
    }

    public static void startMarketUpdate(Activity activity, boolean showDialog, AppResponseInfo info, Object extra) {
        start(activity, showDialog, info);
    }

    public static void startSysUpdate(Activity activity, boolean showDialog, AppResponseInfo info, Object extra,
            Object extra2) {
        start(activity, showDialog, info);
    }

    private static void start(Activity activity, boolean showDialog, AppResponseInfo info) {
        if (!showDialog) {
            open(activity);
            return;
        }
        new AlertDialog.Builder(activity)
            .setTitle("Update")
            .setMessage("Version " + (info == null ? "" : String.valueOf(info.versionCode)) + " is available.")
            .setPositiveButton(android.R.string.ok, (dialog, which) -> open(activity))
            .setNegativeButton(android.R.string.cancel, null)
            .show();
    }

    private static void open(Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            return;
        }
    }
}
