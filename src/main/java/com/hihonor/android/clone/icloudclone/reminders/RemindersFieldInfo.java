/*
 * Represents one typed field value: a type tag string paired with an untyped value object. Each
 * getter accepts only certain tags and converts the value, returning false, 0, null or an empty
 * list when the tag or value does not fit. Numbers are read by casting value to double, so numeric
 * values must arrive as Double objects.
 */
package com.hihonor.android.clone.icloudclone.reminders;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import com.google.gson.internal.LinkedTreeMap;

import app.icloud.ICloudCloneUtils;

public class RemindersFieldInfo {
    private String type = "";

    private Object value = null;

    public boolean getBoolean() {
        if (value == null || !"INT64".equals(type)) {
            return false;
        }
        // Only exactly 1.0 counts as true; 0.0, 2.0 and other numbers give false.
        double boolValue = (double) value;
        return boolValue == 1;
    }

    public byte[] getByte() {
        if (type == null || value == null || !"ENCRYPTED_BYTES".equals(type)) {
            return null;
        }
        return ICloudCloneUtils.decodeBase64(String.valueOf(value));
    }

    public int getInt() {
        if (value == null || !"INT64".equals(type)) {
            return 0;
        }
        // Truncates toward zero, so 3.9 becomes 3 and -3.9 becomes -3.
        return (int) ((double) value);
    }

    /**
     * Expects Base64 text that decodes to a JSON array of integers; text decoding to [1,2,3]
     * yields [1, 2, 3]. A failure midway returns the integers already added.
     */
    public List<Integer> getIntegerList() {
        String dataStr;
        List<Integer> integerList = new ArrayList<>();
        if (type == null || value == null) {
            return integerList;
        }
        if (!"BYTES".equals(type)) {
            return integerList;
        }
        try {
            dataStr = ICloudCloneUtils.decodeBase64String(String.valueOf(value));
            if (TextUtils.isEmpty(dataStr)) {
                return integerList;
            }
            JSONArray array = new JSONArray(dataStr);
            if (array.length() <= 0) {
                return integerList;
            }
            for (int i = 0; i < array.length(); i++) {
                integerList.add(array.getInt(i));
            }
        } catch (Exception e) {
            return integerList;
        }
        return integerList;
    }

    public long getLong() {
        if (type == null || value == null) {
            return 0;
        }
        if (!"TIMESTAMP".equals(type) && !"INT64".equals(type)) {
            return 0;
        }
        return (long) (double) value;
    }

    public String getReference() {
        if (type == null || value == null || !"REFERENCE".equals(type)) {
            return null;
        }
        // A reference arrives as a Gson map; its recordName entry is returned as text, and a
        // missing entry becomes the string "null" through String.valueOf.
        if (value instanceof LinkedTreeMap) {
            LinkedTreeMap reference = (LinkedTreeMap) value;
            Object name = reference.get("recordName");
            return String.valueOf(name);
        }
        return null;
    }

    public String getString() {
        if (type == null || value == null) {
            return null;
        }
        if ("STRING".equals(type)) {
            return (String) value;
        } else if ("ENCRYPTED_BYTES".equals(type)) {
            return ICloudCloneUtils.decodeBase64String(String.valueOf(value));
        } else {
            // Any other tag falls back to the value's string form, so an INT64 value of 5.0 comes
            // back as "5.0".
            return String.valueOf(value);
        }
    }

    /**
     * Requires a STRING_LIST tag and an ArrayList value, then rebuilds the list by parsing the
     * list's string form as a JSON array; any failure returns the strings collected so far.
     */
    public List<String> getStringList() {
        String dataStr;
        List<String> neededStringList = new ArrayList<>();
        if (type == null || value == null) {
            return neededStringList;
        }
        if (!"STRING_LIST".equals(type)) {
            return neededStringList;
        }
        if (!(value instanceof ArrayList<?>)) {
            return neededStringList;
        }
        try {
            dataStr = String.valueOf(value);
            if (TextUtils.isEmpty(dataStr)) {
                return neededStringList;
            }
            JSONArray array = new JSONArray(dataStr);
            if (array.length() <= 0) {
                return neededStringList;
            }
            for (int i = 0; i < array.length(); i++) {
                neededStringList.add(array.getString(i));
            }
        } catch (Exception e) {
            return neededStringList;
        }
        return neededStringList;
    }
}
