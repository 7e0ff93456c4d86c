// Stands in for the analytics SDK's preferences helper: one SharedPreferences file per name.
package util;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtils {
    private static SharedPreferences prefs(String name) {
        Context context = ErrorUtil.getContext();
        return context == null ? null : context.getSharedPreferences("hianalytics_" + name, Context.MODE_PRIVATE);
    }

    public static String get(String name, String key, String defValue) {
        SharedPreferences sp = prefs(name);
        return sp == null ? defValue : sp.getString(key, defValue);
    }

    public static void put(String name, String key, String value) {
        SharedPreferences sp = prefs(name);
        if (sp != null) {
            sp.edit().putString(key, value).apply();
        }
    }
}
