package app.util4;

import org.json.JSONObject;

/**
 * Reads a field of a JSON object without throwing: a missing key or a null object gives "", 0
 * or false.
 */
public class JsonUtils {
    public static String getString(JSONObject json, String key) {
        return json != null ? json.optString(key, "") : "";
    }

    public static int getInt(JSONObject json, String key) {
        return json != null ? json.optInt(key, 0) : 0;
    }

    public static long getLong(JSONObject json, String key) {
        return json != null ? json.optLong(key, 0L) : 0L;
    }

    public static boolean getBoolean(JSONObject json, String key) {
        return json != null && json.optBoolean(key, false);
    }
}
