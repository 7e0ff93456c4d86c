/*
 * Reads one typed gallery field: the type string decides how the untyped value is interpreted.
 * Each accessor returns a default (0, false, null or an empty object) when the type does not match
 * or the value is missing. The numeric accessors cast value to Double, which is how Gson stores a
 * JSON number in an Object field by default.
 */
package com.hihonor.android.clone.icloudclone.gallery;

import com.google.gson.Gson;

import app.icloud.ICloudCloneUtils;

/*
 * gallery field info
 */
public class FieldInfo {
    private String type = "";

    private Object value = null;

    public FieldInfo() {
    }

    public AssetIdInfo getAssetIdInfo() {
        String valueType = type;
        if (value == null || !"ASSETID".equals(valueType)) {
            return null;
        }
        // Round-trips the value through a Gson tree so a map-like parsed value becomes a typed
        // AssetIdInfo. A non-ASSETID field yields null here, whereas getReferenceInfo returns an
        // empty object instead.
        AssetIdInfo assetIdInfo = new Gson()
                .fromJson(new Gson().toJsonTree(value).getAsJsonObject(), AssetIdInfo.class);
        return assetIdInfo;
    }

    public boolean getBoolean() {
        String valueType = type;
        // Only an exact 1.0 counts as true; an INT64 value of 2.0 returns false.
        if (value != null && "INT64".equals(valueType) && ((Double) value) == 1.0) {
            return true;
        } else {
            return false;
        }
    }

    public int getInt() {
        String valueType = type;
        if (value != null && "INT64".equals(valueType)) {
            // intValue truncates, so 3.9 becomes 3.
            return ((Double) value).intValue();
        } else {
            return 0;
        }
    }

    public long getLong() {
        String valueType = type;
        if (valueType != null && value != null) {
            if ("TIMESTAMP".equals(valueType) || "INT64".equals(valueType)) {
                return ((Double) value).longValue();
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    public ReferenceInfo getReferenceInfo() {
        String valueType = type;
        if (value == null || !"REFERENCE".equals(valueType)) {
            return new ReferenceInfo();
        }
        ReferenceInfo referenceInfo = new Gson().fromJson(new Gson().toJsonTree(value).getAsJsonObject(),
                ReferenceInfo.class);
        return referenceInfo;
    }

    public String getString() {
        String valueType = type;
        if (valueType == null || value == null) {
            return null;
        }
        if ("STRING".equals(valueType)) {
            return (String) value;
        }
        if ("ENCRYPTED_BYTES".equals(valueType)) {
            return ICloudCloneUtils.decodeBase64String(String.valueOf(value));
        }
        // Other types fall back to String.valueOf, so an INT64 value of 5.0 comes back as "5.0".
        return String.valueOf(value);
    }
}
