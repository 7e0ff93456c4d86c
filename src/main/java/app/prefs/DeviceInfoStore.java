package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named SharedPreferences file ("deviceInfo", "config_info", "ap_info" ...) with typed reads
 * and writes. Missing keys read as "", 0, 0L or false unless a default is given.
 */
public class DeviceInfoStore {
    private final SharedPreferences preferences;

    public DeviceInfoStore(Context context, String storeName) {
        preferences = context.getSharedPreferences(storeName, Context.MODE_PRIVATE);
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public String readString(String key) {
        return getString(key, "");
    }

    public String getValue(String key) {
        return getString(key, "");
    }

    public String getStringOrDefault(String key, String defValue) {
        return getString(key, defValue);
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public int getIntValue(String key) {
        return getInt(key, 0);
    }

    public int getIntOrDefault(String key, int defValue) {
        return getInt(key, defValue);
    }

    public int getNumber(String key) {
        return getInt(key, 0);
    }

    public long getLong(String key) {
        return preferences.getLong(key, 0L);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public boolean getFlag(String key) {
        return getBoolean(key, false);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void put(String key, int value) {
        putInt(key, value);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }

    public void clear() {
        preferences.edit().clear().apply();
    }
}
