/*
 * Holds one record field as a type tag plus an untyped value and converts the value on demand by
 * that tag. Each getter checks the tag against those it knows (INT64, TIMESTAMP, STRING,
 * ENCRYPTED_BYTES, REFERENCE, ASSETID, ASSETID_LIST) and returns a neutral result for a null value
 * or other tag, except getString, which falls back to the value's string form. Numbers are read by
 * casting the value to Double, and objects by turning the value into a JSON tree with Gson and
 * parsing that into the target class.
 */
package com.hihonor.android.clone.icloudclone.notes;

import com.google.gson.Gson;
import com.hihonor.android.clone.icloudclone.gallery.AssetIdInfo;

import java.util.ArrayList;

import app.icloud.ICloudCloneUtils;
import com.google.gson.internal.LinkedTreeMap;

public class FieldInfo {
    private Object value;

    private String type;

    public FieldInfo() {
        type = "";
        value = null;
    }

    /**
     * ASSETID parses the value directly; ASSETID_LIST uses only the first element and only if it
     * is a LinkedTreeMap, so an empty list or other element gives null. getAsJsonObject needs the
     * value to form a JSON object.
     */
    public AssetIdInfo getAssetIdInfo() {
        AssetIdInfo idInfo = null;

        if (this.type == null) {
            return idInfo;
        }

        if (this.value == null) {
            return idInfo;
        }
        if ("ASSETID".equals(this.type)) {
            Gson gson = new Gson();
            idInfo = gson.fromJson(gson.toJsonTree(this.value).getAsJsonObject(), AssetIdInfo.class);
        } else if ("ASSETID_LIST".equals(this.type)) {
            if (this.value instanceof ArrayList) {
                ArrayList arrayList = (ArrayList) this.value;
                if (arrayList.isEmpty()) {
                    return idInfo;
                }
                Object first = arrayList.get(0);
                if (first instanceof LinkedTreeMap) {
                    LinkedTreeMap item = (LinkedTreeMap) first;
                    Gson gson = new Gson();
                    idInfo = gson.fromJson(gson.toJsonTree(item).getAsJsonObject(), AssetIdInfo.class);
                }
            }
        }
        return idInfo;
    }

    /**
     * 获取数值
     *
     * @return 数值
     */
    public boolean getBoolean() {
        if (this.type == null) {
            return false;
        }

        if (this.value == null) {
            return false;
        }
        if ("INT64".equals(this.type)) {
            // The value must be a Double; true only for exactly 1, so 1.0 gives true and 0.0 or
            // 2.0 give false.
            double number = (double) this.value;
            return number == 1;
        }
        return false;
    }

    /**
     * 获取数值
     *
     * @return 获取数值
     */
    public byte[] getByte() {
        if (this.type == null) {
            return null;
        }
        if (this.value == null) {
            return null;
        }

        if ("ENCRYPTED_BYTES".equals(this.type)) {
            String encoded = String.valueOf(this.value);
            return ICloudCloneUtils.decodeBase64(encoded);
        }
        return null;
    }

    /**
     * 获取数值
     *
     * @return 获取数值
     */
    public int getInt() {
        // A null type gives 0 here too, since "INT64".equals(null) is false. intValue truncates
        // toward zero, so 3.9 becomes 3.
        if (this.value == null) {
            return 0;
        }
        if ("INT64".equals(this.type)) {
            return ((Double) this.value).intValue();
        }
        return 0;
    }

    /**
     * 获取数值
     *
     * @return 获取数值
     */
    public long getLong() {
        if (this.type == null) {
            return 0;
        }

        if (this.value == null) {
            return 0;
        }

        if (!"TIMESTAMP".equals(this.type) && !"INT64".equals(
            this.type)) {
            return 0;
        }
        // Both tags arrive as Double; the cast drops any fraction, so 1.7E12 becomes
        // 1700000000000.
        double number = (double) this.value;
        return (long) number;
    }

    public NotesReferenceInfo getReferenceInfo() {
        // Never null for a null value or other tag, giving a new NotesReferenceInfo instead, so
        // callers can chain getRecordName.
        if (this.value == null) {
            return new NotesReferenceInfo();
        }

        if (!"REFERENCE".equals(this.type)) {
            return new NotesReferenceInfo();
        }
        Gson gson = new Gson();
        return gson.fromJson(gson.toJsonTree(this.value).getAsJsonObject(), NotesReferenceInfo.class);
    }

    /**
     * 获取数值
     *
     * @return 获取数值
     */
    public String getString() {
        // A null type or value gives null, not an empty string; other tags return the value's
        // string form, so an INT64 value 5.0 reads as "5.0".
        if (this.type == null) {
            return null;
        }
        if (this.value == null) {
            return null;
        }

        if ("STRING".equals(this.type)) {
            return (String) this.value;
        } else if (!"ENCRYPTED_BYTES".equals(this.type)) {
            return String.valueOf(this.value);
        } else {
            return ICloudCloneUtils.decodeBase64String(String.valueOf(this.value));
        }
    }
}
