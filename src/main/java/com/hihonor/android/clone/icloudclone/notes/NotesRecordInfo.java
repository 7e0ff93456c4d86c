/*
 * Wraps one notes record: name and type, a map of named fields, parent and zone info, and creation
 * and modification stamps. Getters read fixed field keys through FieldInfo, so its tag rules
 * decide the results; getTitle, for example, returns null when TitleEncrypted holds a null value,
 * though a missing entry gives an empty string. Record times fall back to the current clock only
 * when their stamp object is null.
 */
package com.hihonor.android.clone.icloudclone.notes;

import com.hihonor.android.clone.icloudclone.gallery.AssetIdInfo;

import java.util.HashMap;

public class NotesRecordInfo {
    private RecordTimeInfo created;

    private HashMap<String, FieldInfo> fields;

    private RecordTimeInfo modified;

    private ParentInfo parent;

    private String recordName;

    private String recordType;

    private NoteZoneIDInfo zoneID;

    public NotesRecordInfo() {
        recordName = "";
        recordType = "";
        fields = new HashMap<String, FieldInfo>();
        parent = new ParentInfo();
        created = new RecordTimeInfo();
        modified = new RecordTimeInfo();
        zoneID = new NoteZoneIDInfo();
    }

    /**
     * 获取类型
     *
     * @return 类型
     */
    public String getAttachmentType() {
        if (this.fields == null) {
            return "";
        }
        // UTI is read as text: an ENCRYPTED_BYTES tag is decoded first, any other tag falls back
        // to the value's string form.
        FieldInfo fieldInfo = this.fields.get("UTI");
        if (fieldInfo == null) {
            return "";
        } else {
            return fieldInfo.getString();
        }
    }

    /**
     * 获取deleted
     *
     * @return 获取deleted
     */
    public int getDeleted() {
        // Reads Deleted through getInt, so a missing entry or any tag other than INT64 gives 0.
        if (this.fields == null) {
            return 0;
        }
        FieldInfo fieldInfo = this.fields.get("Deleted");
        if (fieldInfo == null) {
            return 0;
        }
        return fieldInfo.getInt();
    }

    /**
     * 获取资源下载地址
     *
     * @param fieldName key
     * @return 获取资源下载地址
     */
    public String getDownloadUrl(String fieldName) {
        if (this.fields == null) {
            return "";
        }
        // fieldName names the field to read. Returns empty when that field is missing or holds no
        // ASSETID or ASSETID_LIST value.
        FieldInfo fieldInfo = this.fields.get(fieldName);
        if (fieldInfo == null) {
            return "";
        }
        // For an ASSETID_LIST field only the first list element supplies the URL.
        AssetIdInfo idInfo = fieldInfo.getAssetIdInfo();
        if (idInfo == null) {
            return "";
        }
        return idInfo.getDownloadURL();
    }

    /**
     * 获取媒体资源
     *
     * @return 获取媒体资源 record name
     */
    public String getMediaRecordName() {

        if (this.fields == null) {
            return "";
        }
        FieldInfo fieldInfo = this.fields.get("Media");
        if (fieldInfo == null) {
            return "";
        }
        // Chaining works without a null check because getReferenceInfo returns a new
        // NotesReferenceInfo when the value is null or the tag is not REFERENCE.
        return fieldInfo.getReferenceInfo().getRecordName();
    }

    /**
     * Falls back to the clock only if created is null; otherwise the stamp's timestamp is returned
     * as is.
     */
    public long getRecordCreatedTime() {
        if (this.created == null) {
            return System.currentTimeMillis();
        }
        return this.created.getTimestamp();
    }

    /**
     * Same fallback, for the modified stamp.
     */
    public long getRecordModifiedTime() {
        if (this.modified == null) {
            return System.currentTimeMillis();
        }
        return this.modified.getTimestamp();
    }

    /**
     * 获取SummaryEncrypted
     *
     * @return 获取SummaryEncrypted
     */
    public String getSummary() {
        if (this.fields == null) {
            return "";
        }
        FieldInfo fieldInfo = this.fields.get("SummaryEncrypted");
        if (fieldInfo == null) {
            return "";
        }
        return fieldInfo.getString();
    }

    /**
     * Null, not an empty array, when the map or entry is missing or the tag is not
     * ENCRYPTED_BYTES; otherwise the decoded bytes of the stored string.
     */
    public byte[] getTextDataEncrypted() {
        if (this.fields == null) {
            return null;
        }
        FieldInfo fieldInfo = this.fields.get("TextDataEncrypted");
        if (fieldInfo == null) {
            return null;
        }
        return fieldInfo.getByte();
    }

    /**
     * 获取TitleEncrypted
     *
     * @return 获取TitleEncrypted
     */
    public String getTitle() {
        if (this.fields == null) {
            return "";
        }
        FieldInfo fieldInfo = this.fields.get("TitleEncrypted");
        if (fieldInfo == null) {
            return "";
        }
        return fieldInfo.getString();
    }

    /**
     * Tests presence only: a key mapped to a null FieldInfo still counts.
     */
    public boolean isContainKey(String key) {
        if (this.fields == null) {
            return false;
        }
        return this.fields.containsKey(key);
    }

    /**
     * Returns the live map, so callers' changes are seen by every getter.
     */
    public HashMap<String, FieldInfo> getFields() {
        return fields;
    }

    public ParentInfo getParent() {
        return parent;
    }

    public String getRecordName() {
        return recordName;
    }

    public String getRecordType() {
        return recordType;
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
