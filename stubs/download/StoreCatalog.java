// Stand-in for the app store's catalogue (outside code): the apps the store offers. The store is not
// rebuilt: its catalogue is the JSON file named by the setting (system property) "hnstore.catalog", an
// array of {"packageName", "appName", "appSize", "packageFile"} (the app's package file that the store
// downloads, a path beside the catalogue file; optional); without it the store offers nothing. What a
// store downloads it installs through the phone's package installer (install).
package download;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInstaller;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

public final class StoreCatalog {
    private StoreCatalog() {
    }

    /** The offered apps by package name: {appName, appSize, packageFile path or ""}. */
    public static Map<String, String[]> load() {
        Map<String, String[]> apps = new LinkedHashMap<>();
        String path = System.getProperty("hnstore.catalog", "");
        if (path.isEmpty()) {
            return apps;
        }
        try {
            JSONArray array = new JSONArray(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
            for (int i = 0; i < array.length(); i++) {
                JSONObject app = array.getJSONObject(i);
                String file = app.optString("packageFile");
                apps.put(app.getString("packageName"), new String[] {app.optString("appName"),
                    app.optString("appSize", "0"), file.isEmpty() ? "" : Paths.get(path).resolveSibling(file).toString()});
            }
        } catch (IOException | JSONException e) {
            return apps;
        }
        return apps;
    }

    /** Installs the package file through the phone's package installer, as the store does; true once installed. */
    public static boolean install(Context context, String pkg, File packageFile) {
        String action = "com.hihonor.appmarket.INSTALLED." + pkg;
        BlockingQueue<Integer> status = new ArrayBlockingQueue<>(1);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                status.offer(intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE));
            }
        };
        context.registerReceiver(receiver, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
        try {
            PackageInstaller installer = context.getPackageManager().getPackageInstaller();
            PackageInstaller.SessionParams params =
                new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
            params.setAppPackageName(pkg);
            try (PackageInstaller.Session session = installer.openSession(installer.createSession(params))) {
                try (OutputStream out = session.openWrite("base.apk", 0, packageFile.length())) {
                    Files.copy(packageFile.toPath(), out);
                    session.fsync(out);
                }
                session.commit(PendingIntent.getBroadcast(context, 0, new Intent(action).setPackage(context.getPackageName()),
                    PendingIntent.FLAG_MUTABLE).getIntentSender());
            }
            Integer answered = status.poll(60, TimeUnit.SECONDS);
            return answered != null && answered == PackageInstaller.STATUS_SUCCESS;
        } catch (java.io.IOException | RuntimeException e) {
            return false;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        } finally {
            context.unregisterReceiver(receiver);
        }
    }
}
