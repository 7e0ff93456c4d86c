package mapping;

import android.content.Context;

import backup.parser.ConfigItem;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import app.log.Logger;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the app mapping file (app_mapping.json in the app's files folder: a JSON array of items with
 * packageName, generalPackageName and rpkPackageName) into a map keyed by package name. Without the
 * file the map is empty, so every package is queried under its own name.
 */
public class AppMappingReader {
    private static final String TAG = "AppMappingReader";

    private static final String FILE_NAME = "app_mapping.json";

    private final Context context;

    public AppMappingReader(Context context) {
        this.context = context;
    }

    public Map<String, ConfigItem> load() {
        Map<String, ConfigItem> map = new HashMap<>();
        File file = new File(context.getFilesDir(), FILE_NAME);
        if (!file.exists()) {
            return map;
        }
        try {
            ConfigItem[] items = new Gson().fromJson(
                new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), ConfigItem[].class);
            for (ConfigItem item : items == null ? new ConfigItem[0] : items) {
                if (item != null && item.getPackageName() != null) {
                    map.put(item.getPackageName(), item);
                }
            }
        } catch (IOException | JsonParseException e) {
            Logger.error(TAG, "read app mapping failed");
        }
        return map;
    }
}
