package clone.progress;

import android.content.Context;

import app.log.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the app list file that the new phone wrote for the app restore (a JSON array of objects
 * with appName, packageName and versionCode) and gives its package names.
 */
public class AppListReader {
    private static final String TAG = "AppListReader";

    private final File file;

    public AppListReader(Context context, File file) {
        this.file = file;
    }

    public List<String> readPackageNames(Context context) {
        List<String> names = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            for (int i = 0; i < array.length(); i++) {
                JSONObject app = array.optJSONObject(i);
                String name = app == null ? null : app.optString("packageName", null);
                if (name != null && !name.isEmpty() && !names.contains(name)) {
                    names.add(name);
                }
            }
        } catch (IOException | JSONException e) {
            Logger.error(TAG, "read app list failed");
        }
        return names;
    }
}
