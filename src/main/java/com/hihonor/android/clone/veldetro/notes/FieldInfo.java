/*
 * Wraps one typed record field: a type tag string plus an untyped value, read through typed
 * getters. Each getter checks the tag, returns a neutral result (null, 0, false) on a mismatch or
 * null value, and otherwise casts or converts the value. Numeric getters cast to Double, which is
 * what Gson puts in an Object field for a JSON number. ENCRYPTED_BYTES values are Base64 text,
 * decoded by the static helpers. NotesRecordInfo reads its named fields through these getters.
 */
package com.hihonor.android.clone.veldetro.notes;

import android.util.Base64;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import com.google.gson.internal.LinkedTreeMap;

public class FieldInfo {
    private String type = "";
    private Object value = null;

    /**
     * Base64-decodes str and reads the bytes as UTF-8. Bad or null input gives an empty array and
     * so an empty string, never null.
     */
    public static String decode(String str) {
        String newStr = null;
        try {
            newStr = new String(decodeBase64(str), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // ignored; an empty string is returned below
        }
        return newStr == null ? "" : newStr;
    }

    /**
     * Any failure, including a null input, yields an empty array rather
     * than null.
     */
    public static byte[] decodeBase64(String str) {
        try {
            return Base64.decode(str, Base64.DEFAULT);
        } catch (Exception e) {
            return new byte[0];
        }
    }

    public AssetIdInfo getAssetIdInfo() {
        if (value == null) {
            return null;
        }

        if ("ASSETID".equals(type)) {
            // Turns the map value into a JSON tree and binds that to AssetIdInfo. getAsJsonObject
            // throws if the value is not object-shaped.
            return new Gson().fromJson(new Gson().toJsonTree(value).getAsJsonObject(), AssetIdInfo.class);
        } else if ("ASSETID_LIST".equals(type)) {
            if (value instanceof ArrayList && !((ArrayList) value).isEmpty()) {
                // Only the first list element is used; an empty list or a value that is not an
                // ArrayList gives null.
                LinkedTreeMap result = (LinkedTreeMap) ((ArrayList) value).get(0);
                return new Gson().fromJson(new Gson().toJsonTree(result).getAsJsonObject(), AssetIdInfo.class);
            }
            return null;
        }

        return null;
    }

    public boolean getBoolean() {
        // True only for an INT64 value of exactly 1.0; for example 2.0 or 0.0 gives false.
        return value != null && "INT64".equals(type) && ((Double) value).doubleValue() == 1.0;
    }

    public byte[] getByte() {
        if (type == null || value == null || !"ENCRYPTED_BYTES".equals(type)) {
            return null;
        }

        return decodeBase64(String.valueOf(value));
    }

    public int getInt() {
        if (value == null || !"INT64".equals(type)) {
            return 0;
        }

        // intValue truncates toward zero, so 3.9 gives 3.
        return ((Double) value).intValue();
    }

    public long getLong() {
        if (type == null || value == null) {
            return 0L;
        }

        if ("TIMESTAMP".equals(type) || "INT64".equals(type)) {
            return ((Double) value).longValue();
        }

        return 0L;
    }

    public String getString() {
        if (type == null || value == null) {
            return null;
        }

        if ("STRING".equals(type)) {
            return (String) value;
        }

        if (!"ENCRYPTED_BYTES".equals(type)) {
            // Any type tag other than STRING or ENCRYPTED_BYTES is stringified, so an INT64 value
            // of 5.0 comes back as "5.0".
            return String.valueOf(value);
        }

        return decode(String.valueOf(value));
    }
}
