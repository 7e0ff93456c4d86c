/*
 * Wraps one fetched record: its name, its type, a map of named FieldInfo entries, a parent,
 * creation and modification times, and a zone id. Most getters look up one fixed key in the fields
 * map and delegate to the matching FieldInfo getter. They return null, or 0 for getDeleted, when
 * the map is null or the key is absent. So a missing field and an empty value can look alike to
 * callers. The time getters read the nested RecordTimeInfo objects instead of the fields map.
 */
package com.hihonor.android.clone.veldetro.notes;

import com.hihonor.android.clone.icloudclone.notes.ParentInfo;

import java.util.HashMap;

public class NotesRecordInfo {
    private String recordName = "";
    private String recordType = "";
    private HashMap<String, FieldInfo> fields = new HashMap<>();
    private ParentInfo parent = new ParentInfo();
    private RecordTimeInfo created = new RecordTimeInfo();
    private RecordTimeInfo modified = new RecordTimeInfo();
    private NoteZoneIDInfo zoneID = new NoteZoneIDInfo();

    /**
     * Reads the "UTI" field as a string, so an ENCRYPTED_BYTES value comes back Base64-decoded.
     */
    public String getAttachmentType() {
        if (fields == null) {
            return null;
        }
        FieldInfo fieldInfo = fields.get("UTI");
        if (fieldInfo == null) {
            return null;
        }
        return fieldInfo.getString();
    }

    /**
     * Reads "Deleted" with getInt, so a field whose type is not INT64 also yields 0.
     */
    public int getDeleted() {
        if (fields == null) {
            return 0;
        }
        FieldInfo fieldInfo = fields.get("Deleted");
        if (fieldInfo == null) {
            return 0;
        }
        return fieldInfo.getInt();
    }

    /**
     * Resolves any asset field key to its URL. For an ASSETID_LIST only the first asset's URL is
     * returned.
     */
    public String getDownloadUrl(String key) {
        if (fields == null) {
            return null;
        }
        FieldInfo fieldInfo = fields.get(key);
        if (fieldInfo == null) {
            return null;
        }
        AssetIdInfo assetIdInfo = fieldInfo.getAssetIdInfo();
        if (assetIdInfo == null) {
            return null;
        }
        return assetIdInfo.getDownloadURL();
    }

    public HashMap<String, FieldInfo> getFields() {
        return fields;
    }

    public ParentInfo getParent() {
        return parent;
    }

    /**
     * Falls back to the current time in milliseconds only when created is null. A default
     * RecordTimeInfo gives 0, not the current time.
     */
    public long getRecordCreatedTime() {
        if (created != null) {
            return created.getTimestamp();
        } else {
            return System.currentTimeMillis();
        }
    }

    public long getRecordModifiedTime() {
        if (modified != null) {
            return modified.getTimestamp();
        } else {
            return System.currentTimeMillis();
        }
    }

    public String getRecordName() {
        return recordName;
    }

    public String getRecordType() {
        return recordType;
    }

    public String getSummary() {
        if (fields == null) {
            return null;
        }
        FieldInfo fieldInfo = fields.get("SummaryEncrypted");
        if (fieldInfo == null) {
            return null;
        }
        return fieldInfo.getString();
    }

    /**
     * Returns the decoded bytes only when the field's type is ENCRYPTED_BYTES; any other type
     * gives null.
     */
    public byte[] getTextDataEncrypted() {
        if (fields == null) {
            return null;
        }
        FieldInfo fieldInfo = fields.get("TextDataEncrypted");
        if (fieldInfo == null) {
            return null;
        }
        return fieldInfo.getByte();
    }

    public String getTitle() {
        if (fields == null) {
            return null;
        }
        FieldInfo fieldInfo = fields.get("TitleEncrypted");
        if (fieldInfo == null) {
            return null;
        }
        return fieldInfo.getString();
    }

    /**
     * Tests only for the key's presence; a key mapped to null still counts as present.
     */
    public boolean isContainKey(String key) {
        if (fields == null) {
            return false;
        }
        return fields.containsKey(key);
    }

    public void setFields(HashMap<String, FieldInfo> fields) {
        this.fields = fields;
    }

    public void setParent(ParentInfo parent) {
        this.parent = parent;
    }

    public void setRecordName(String recordName) {
        this.recordName = recordName;
    }

    public void setRecordType(String recordType) {
        this.recordType = recordType;
    }
}
