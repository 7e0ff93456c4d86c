package util;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import app.log.Logger;

/**
 * Writes the list of apps that did not move (name, package, version code, in step by index) to a
 * JSON file that the app wish list screen reads, and gives the file's path.
 */
public class AppSortUtils {
    private static final String TAG = "AppSortUtils";
    private static final String FILE_NAME = "application_list.json";

    public static String buildAppList(Context context, List<String> appNames, List<String> packageNames,
            List<Integer> versionCodes) {
        if (context == null || appNames == null || packageNames == null || versionCodes == null) {
            return null;
        }
        JSONArray array = new JSONArray();
        int size = Math.min(appNames.size(), Math.min(packageNames.size(), versionCodes.size()));
        try {
            for (int i = 0; i < size; i++) {
                JSONObject app = new JSONObject();
                app.put("appName", appNames.get(i));
                app.put("packageName", packageNames.get(i));
                app.put("versionCode", versionCodes.get(i));
                array.put(app);
            }
        } catch (JSONException e) {
            Logger.error(TAG, "build app list failed");
            return null;
        }
        File file = new File(context.getFilesDir(), FILE_NAME);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(array.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Logger.error(TAG, "write app list failed");
            return null;
        }
        return file.getAbsolutePath();
    }

    public static String buildApplicationList(Context context, List<String> appNames, List<String> packageNames,
            List<Integer> versionCodes) {
        return buildAppList(context, appNames, packageNames, versionCodes);
    }
}
