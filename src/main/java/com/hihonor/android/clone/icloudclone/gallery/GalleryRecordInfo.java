/*
 * Wraps one gallery record as a map of named fields plus creation and modification stamps, and
 * turns selected fields into typed values. Each getter looks up a fixed key in fields and passes
 * the entry to the FieldInfo accessor for the wanted type, so the keys and their value types are
 * set here, not by callers. A null map or absent key is not an error: it gives 0, false, an empty
 * string or null, depending on the return type, except in getAssetDate, which falls back to the
 * creation time. The enum getters build on the int getters, so a missing code takes the same path
 * as the code 0.
 */
package com.hihonor.android.clone.icloudclone.gallery;

import app.log.Logger;

import java.util.HashMap;

public class GalleryRecordInfo {
    /**
     * Log tag for the error messages written by getMasterRefRecordName.
     */
    private static final String TAG = "GalleryRecordInfo";

    private RecordTimeInfo created; // 创建时间

    /**
     * Keyed by the record's field names; every typed getter below reads from it and treats a null
     * map the same as a missing key.
     */
    private HashMap<String, FieldInfo> fields; // 明细信息

    private RecordTimeInfo modified; // 修改时间

    private String recordName;

    private String recordType;

    /**
     * Starts every reference field non-null and the strings empty, so a new record answers each
     * getter with its default, and getRecordCreatedTime returns 0 rather than the current time.
     */
    public GalleryRecordInfo() {
        recordName = "";
        recordType = "";
        fields = new HashMap<String, FieldInfo>();
        created = new RecordTimeInfo();
        modified = new RecordTimeInfo();
    }

    /**
     * 获取addedDate
     *
     * @return 获取addedDate
     */
    public long getAddedDate() {
        // 0 also stands for "no date", so callers cannot tell a missing addedDate from a stored
        // zero.
        if (this.fields == null) {
            return 0;
        }
        FieldInfo fieldInfo = this.fields.get("addedDate");
        if (fieldInfo == null) {
            return 0;
        }
        return fieldInfo.getLong();
    }

    /**
     * 获取adjustmentRenderType
     *
     * @return 获取adjustmentRenderType
     */
    public int getAdjustmentRenderType() {
        // A missing field reads as 0, which getAdjustmentType maps to UNKNOWN.
        if (this.fields == null) {
            return 0;
        }
        FieldInfo fieldInfo = this.fields.get("adjustmentRenderType");
        if (fieldInfo == null) {
            return 0;
        }
        return fieldInfo.getInt();
    }

    /**
     * 获取类型
     *
     * @return 类型
     */
    public GalleryInfo.AdjustmentType getAdjustmentType() {
        // UNKNOWN is kept for every render type except 2: a record without adjustmentRenderType
        // reads 0 and stays UNKNOWN, while 2 becomes PORTRAIT.
        GalleryInfo.AdjustmentType adjustmentType = GalleryInfo.AdjustmentType.UNKNOWN;
        int type = this.getAdjustmentRenderType();
        if (type == 2) {
            adjustmentType = GalleryInfo.AdjustmentType.PORTRAIT;
        }
        return adjustmentType;
    }

    /**
     * 获取albumNameEnc
     *
     * @return 获取albumNameEnc
     */
    public String getAlbumName() {
        if (this.fields == null) {
            return "";
        }
        FieldInfo fieldInfo = this.fields.get("albumNameEnc");
        if (fieldInfo == null) {
            return "";
        }
        return fieldInfo.getString();
    }

    /**
     * 获取assetDate
     *
     * @return 获取assetDate
     */
    public long getAssetDate() {
        // Unlike the other date getters, a missing assetDate does not give 0; it falls back to
        // getRecordCreatedTime, which is the creation stamp, or the current time if created is
        // null.
        if (this.fields == null) {
            return getRecordCreatedTime();
        }
        FieldInfo fieldInfo = this.fields.get("assetDate");
        if (fieldInfo == null) {
            return getRecordCreatedTime();
        }
        return fieldInfo.getLong();
    }

    /**
     * Returns null when there is no resOriginalRes entry, so callers must null-check before using
     * the asset id.
     */
    public AssetIdInfo getAssetIdInfo() {
        if (this.fields == null) {
            return null;
        }
        FieldInfo fieldInfo = this.fields.get("resOriginalRes");
        if (fieldInfo == null) {
            return null;
        }
        return fieldInfo.getAssetIdInfo();
    }

    /**
     * 获取assetSubtypeV2
     *
     * @return 获取assetSubtypeV2
     */
    public int getAssetSubtypeV2() {
        // Feeds getKindSubType; an absent field reads as 0, the same code as NORMAL.
        if (this.fields == null) {
            return 0;
        }
        FieldInfo fieldInfo = this.fields.get("assetSubtypeV2");
        if (fieldInfo == null) {
            return 0;
        }
        return fieldInfo.getInt();
    }

    /**
     * 获取类型
     *
     * @return 类型
     */
    public int getDataClassType() {
        // Feeds getKindType; an absent field reads as 0, which has no case there and so maps to
        // UNKNOWN.
        if (this.fields == null) {
            return 0;
        }
        FieldInfo fieldInfo = this.fields.get("dataClassType");
        if (fieldInfo == null) {
            return 0;
        }
        return fieldInfo.getInt();
    }

    /**
     * 获取originalCreationDate
     *
     * @return 获取originalCreationDate
     */
    public long getDateCreated() {
        // originalCreationDate
        if (this.fields == null) {
            // No fallback to the record's creation time here, unlike getAssetDate: a missing map
            // or entry gives 0.
            return 0;
        }
        FieldInfo fieldInfo = this.fields.get("originalCreationDate");
        if (fieldInfo == null) {
            return 0;
        }
        return fieldInfo.getLong();
    }

    /**
     * 获取recordModificationDate
     *
     * @return 获取recordModificationDate
     */
    public long getDateModified() {
        // recordModificationDate
        if (this.fields == null) {
            // Reads the field named recordModificationDate, not the modified stamp member, so a
            // missing entry gives 0 even when modified is set.
            return 0;
        }
        FieldInfo fieldInfo = this.fields.get("recordModificationDate");
        if (fieldInfo == null) {
            return 0;
        }
        return fieldInfo.getLong();
    }

    /**
     * 获取filenameEnc
     *
     * @return 获取filenameEnc
     */
    public String getFileName() {
        // A missing map or entry gives an empty string; a present entry returns whatever its
        // getString yields.
        if (this.fields == null) {
            return "";
        }
        FieldInfo fieldInfo = this.fields.get("filenameEnc");
        if (fieldInfo == null) {
            return "";
        }
        return fieldInfo.getString();
    }

    /**
     * Same lookup as getAssetIdInfo but for the resJPEGFullRes entry; null means the entry is
     * absent or yields no asset id.
     */
    public AssetIdInfo getFullResAssetIdInfo() {
        if (this.fields == null) {
            return null;
        }
        FieldInfo fieldInfo = this.fields.get("resJPEGFullRes");
        if (fieldInfo == null) {
            return null;
        }
        return fieldInfo.getAssetIdInfo();
    }

    /**
     * 获取KindSubType
     *
     * @return 获取KindSubType
     */
    public GalleryInfo.KindSubType getKindSubType() {
        // Maps the code as 0 NORMAL, 2 LIVE_PHOTO, 3 SCREEN_SHOT, 100 SLO_MO, 101 TIME_LAPSE,
        // anything else UNKNOWN. Because getAssetSubtypeV2 returns 0 for a missing field, a record
        // without assetSubtypeV2 is reported as NORMAL, not UNKNOWN.
        int kindSubType = this.getAssetSubtypeV2();
        GalleryInfo.KindSubType subKind = GalleryInfo.KindSubType.UNKNOWN;
        switch (kindSubType) {
            case 0:
                subKind = GalleryInfo.KindSubType.NORMAL;
                break;
            case 3:
                subKind = GalleryInfo.KindSubType.SCREEN_SHOT;
                break;
            case 100:
                subKind = GalleryInfo.KindSubType.SLO_MO;
                break;
            case 101:
                subKind = GalleryInfo.KindSubType.TIME_LAPSE;
                break;
            case 2:
                subKind = GalleryInfo.KindSubType.LIVE_PHOTO;
                break;
            default:
                break;
        }
        return subKind;
    }

    /**
     * 获取类型
     *
     * @return 类型
     */
    public GalleryInfo.KindType getKindType() {
        // Only codes 1 (PHOTO) and 2 (VIDEO) are recognised; a missing dataClassType reads as 0
        // and so becomes UNKNOWN, as does any other code such as 3.
        int type = this.getDataClassType();
        GalleryInfo.KindType kindType = GalleryInfo.KindType.UNKNOWN;

        switch (type) {
            case 1:
                kindType = GalleryInfo.KindType.PHOTO;
                break;
            case 2:
                kindType = GalleryInfo.KindType.VIDEO;
                break;
            default:
                break;
        }
        return kindType;
    }

    /**
     * 获取masterRef
     *
     * @return 获取masterRef
     */
    public String getMasterRefRecordName() {
        // Unlike the other getters, this one logs each failure and returns null rather than an
        // empty string. The containsKey test separates an absent key from a key mapped to null,
        // which the next branch catches.
        if (this.fields == null) {
            Logger.e(TAG, "fields is null");
            return null;
        } else if (!this.fields.containsKey("masterRef")) {
            Logger.e(TAG, "fields not contain masterRef");
            return null;
        } else {
            FieldInfo fieldInfo = this.fields.get("masterRef");
            // Both the entry and its reference can be null, and only when both are present is the
            // referenced record's name returned.
            if (null == fieldInfo || null == fieldInfo.getReferenceInfo()) {
                Logger.e(TAG, "field or referenceInfo is null");
                return null;
            }
            return fieldInfo.getReferenceInfo().getRecordName();
        }
    }

    /**
     * Falls back to the clock only if created is null; the constructor sets a RecordTimeInfo with
     * timestamp 0, so a record whose created is never replaced reports 0.
     */
    public long getRecordCreatedTime() {
        if (this.created == null) {
            return System.currentTimeMillis();
        }
        return this.created.getTimestamp();
    }

    /**
     * 获取resOriginalFileType
     *
     * @return 获取resOriginalFileType
     */
    public String getResOriginalFileType() {
        if (this.fields == null) {
            return "";
        }
        FieldInfo fieldInfo = this.fields.get("resOriginalFileType");
        if (fieldInfo == null) {
            return "";
        }
        return fieldInfo.getString();
    }

    /**
     * Same pattern as getResOriginalFileType, but reads resOriginalVidComplFileType.
     */
    public String getResOriginalVidComplFileType() {
        if (this.fields == null) {
            return "";
        }
        FieldInfo fieldInfo = this.fields.get("resOriginalVidComplFileType");
        if (fieldInfo == null) {
            return "";
        }
        return fieldInfo.getString();
    }

    /**
     * Reads resOriginalVidComplRes; getVideoResAssetIdInfo below reads the different key
     * resVidComplRes.
     */
    public AssetIdInfo getVidAssetIdInfo() {
        if (this.fields == null) {
            return null;
        }
        FieldInfo fieldInfo = this.fields.get("resOriginalVidComplRes");
        if (fieldInfo == null) {
            return null;
        }
        return fieldInfo.getAssetIdInfo();
    }

    public AssetIdInfo getVideoResAssetIdInfo() {
        if (this.fields == null) {
            return null;
        }
        FieldInfo fieldInfo = this.fields.get("resVidComplRes");
        if (fieldInfo == null) {
            return null;
        }
        return fieldInfo.getAssetIdInfo();
    }

    /**
     * 获取isFavorite
     *
     * @return 获取isFavorite
     */
    public boolean isFavorite() {
        // A missing map or isFavorite entry counts as false; isHidden follows the same rule.
        if (this.fields == null) {
            return false;
        }
        FieldInfo fieldInfo = this.fields.get("isFavorite");
        if (fieldInfo == null) {
            return false;
        }
        return fieldInfo.getBoolean();
    }

    /**
     * 获取isHidden
     *
     * @return 获取isHidden
     */
    public boolean isHidden() {
        if (this.fields == null) {
            return false;
        }
        FieldInfo fieldInfo = this.fields.get("isHidden");
        if (fieldInfo == null) {
            return false;
        }
        return fieldInfo.getBoolean();
    }

    /**
     * Returns the live map, not a copy, so entries put here are seen by every getter.
     */
    public HashMap<String, FieldInfo> getFields() {
        return fields;
    }

    public String getRecordName() {
        return recordName;
    }

    public String getRecordType() {
        return recordType;
    }

    /**
     * Accepts null; every field getter then returns its default instead of failing.
     */
    public void setFields(HashMap<String, FieldInfo> fields) {
        this.fields = fields;
    }

    public void setRecordName(String recordName) {
        this.recordName = recordName;
    }

    public void setRecordType(String recordType) {
        this.recordType = recordType;
    }
}
