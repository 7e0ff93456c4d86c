package app.util4;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.ArrayList;

import app.log.Logger;

/**
 * Reads values out of a Bundle (or an Intent's extras) without failing: a null bundle, a missing
 * key, a value of another type or a bundle that cannot be unparcelled gives the default.
 */
public final class BundleUtils {
    private static final String TAG = "BundleUtils";

    private BundleUtils() {
    }

    public static Object getValue(Bundle bundle, String key) {
        if (bundle == null || key == null) {
            return null;
        }
        try {
            return bundle.get(key);
        } catch (RuntimeException e) {
            Logger.e(TAG, "get value failed: " + key);
            return null;
        }
    }

    public static Object getObject(Bundle bundle, String key) {
        return getValue(bundle, key);
    }

    public static Object getExtra(Bundle bundle, String key) {
        return getValue(bundle, key);
    }

    public static Serializable getSerializable(Bundle bundle, String key) {
        Object value = getValue(bundle, key);
        return value instanceof Serializable ? (Serializable) value : null;
    }

    public static boolean getBoolean(Bundle bundle, String key) {
        return getBoolean(bundle, key, false);
    }

    public static boolean getBoolean(Bundle bundle, String key, boolean defaultValue) {
        Object value = getValue(bundle, key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public static int getInt(Bundle bundle, String key) {
        return getInt(bundle, key, 0);
    }

    public static int getInt(Bundle bundle, String key, int defaultValue) {
        Object value = getValue(bundle, key);
        return value instanceof Integer ? (Integer) value : defaultValue;
    }

    public static int getIntOrDefault(Bundle bundle, String key, int defaultValue) {
        return getInt(bundle, key, defaultValue);
    }

    public static long getLong(Bundle bundle, String key) {
        return getLong(bundle, key, 0L);
    }

    public static long getLong(Bundle bundle, String key, long defaultValue) {
        Object value = getValue(bundle, key);
        return value instanceof Long ? (Long) value : defaultValue;
    }

    public static float getFloat(Bundle bundle, String key, float defaultValue) {
        Object value = getValue(bundle, key);
        return value instanceof Float ? (Float) value : defaultValue;
    }

    public static String getString(Bundle bundle, String key) {
        return getString(bundle, key, null);
    }

    public static String getString(Bundle bundle, String key, String defaultValue) {
        Object value = getValue(bundle, key);
        return value instanceof String ? (String) value : defaultValue;
    }

    public static String getStringValue(Bundle bundle, String key) {
        return getString(bundle, key);
    }

    public static Bundle getBundle(Bundle bundle, String key) {
        Object value = getValue(bundle, key);
        return value instanceof Bundle ? (Bundle) value : null;
    }

    @SuppressWarnings("unchecked")
    public static <T> ArrayList<T> getArrayList(Bundle bundle, String key) {
        Object value = getValue(bundle, key);
        return value instanceof ArrayList ? (ArrayList<T>) value : null;
    }

    public static ArrayList<String> getStringArrayList(Bundle bundle, String key) {
        return getArrayList(bundle, key);
    }

    public static ArrayList<String> getStringList(Bundle bundle, String key) {
        return getArrayList(bundle, key);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Parcelable> T getParcelable(Intent intent, String key, T defaultValue) {
        Object value = intent == null ? null : getValue(intent.getExtras(), key);
        return value instanceof Parcelable ? (T) value : defaultValue;
    }

    /**
     * The percent in this locale's form, e.g. 45 gives "45%".
     */
    public static String formatPercent(int percent) {
        return NumberFormat.getPercentInstance().format(percent / 100.0);
    }
}
