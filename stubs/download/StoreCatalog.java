// Stand-in for the app store's catalogue (outside code): the apps the store offers. The store is not
// rebuilt: its catalogue is the JSON file named by the setting (system property) "hnstore.catalog", an
// array of {"packageName", "appName", "appSize", "packageFile"} (the app's package file that the store
// downloads, a path beside the catalogue file; optional); without it the store offers nothing.
package download;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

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
}
