/*
 * Describes one gallery asset: record names, the file name and its extension-less form, and enum
 * classifications for creation, kind, sub-kind, adjustment and sync state. It also holds dates,
 * favorite and hidden flags, and a map from ResourceType to ResourceInfo filled through
 * addResInfo. The full constructor derives fileNameExceptExt via
 * ICloudCloneUtils.removeFileExtension and restoreType via initRestoreType. The no-argument
 * constructor and the setters derive nothing, so those two fields must be set directly when a
 * record is built piecewise. Each nested enum offers getAll, which returns a fresh array of its
 * constants in declaration order.
 */
package com.hihonor.android.clone.icloudclone.gallery;

import app.icloud.ICloudCloneUtils;

import java.util.HashMap;
import java.util.Map;

/*
 * gallery info
 */
public class GalleryInfo {
    private String masterRecordName = "";

    private String assetRecordName = "";

    private String fileName = "";

    /**
     * Derived from fileName only in the full constructor. setFileName leaves it unchanged, so both
     * setters are needed to keep the two in step.
     */
    private String fileNameExceptExt = "";

    private CreationType creationType;

    private KindType kindType;

    private KindSubType kindSubType;

    private AdjustmentType adjustmentType;

    private SyncState syncState;

    private long assetDate = 0;

    private long addedDate = 0;

    private boolean isFavorite = false;

    private boolean isHidden = false;

    private long dateModified = 0;

    private long dateCreated = 0;

    /**
     * Null until the full constructor runs initRestoreType or setRestoreType is called.
     * setAdjustmentType does not recompute it.
     */
    private RestoreType restoreType;

    /**
     * Keyed by the enum, so the map holds at most one ResourceInfo per ResourceType.
     */
    private Map<ResourceType, ResourceInfo> resInfoMap = new HashMap<ResourceType, ResourceInfo>();

    /**
     * Rebuilds the map if setResInfoMap(null) cleared it, then wraps url, size and checksum in a
     * new ResourceInfo. A second call with the same resType replaces the earlier entry rather than
     * adding another.
     */
    public void addResInfo(ResourceType resType, String resUrl, long resSize, String resChecksum) {
        if (resInfoMap == null) {
            resInfoMap = new HashMap<ResourceType, ResourceInfo>();
        }
        ResourceInfo resInfo = new ResourceInfo(resUrl, resSize, resChecksum);
        resInfoMap.put(resType, resInfo);
    }

    /**
     * Returns null both when the map is null and when no resource of that type was added.
     */
    public ResourceInfo getResourceInfo(ResourceType resType) {
        if (resInfoMap == null) {
            return null;
        }
        return resInfoMap.get(resType);
    }

    public enum CreationType {
        UNKNOWN, DEVICE, SHARED, STREAM, PC_SYNC, CPL, IMPORT;

        private CreationType() {
        }

        /**
         * Builds a new array on each call, so a caller may change it without affecting other
         * callers. Its contents and order match the enum's declaration.
         */
        public static CreationType[] getAll() {
            return (new CreationType[]{UNKNOWN, DEVICE, SHARED, STREAM, PC_SYNC, CPL, IMPORT});
        }
    }

    public enum KindType {
        UNKNOWN, PHOTO, VIDEO;

        private KindType() {
        }

        public static KindType[] getAll() {
            return (new KindType[]{UNKNOWN, PHOTO, VIDEO});
        }
    }

    public enum KindSubType {
        UNKNOWN, NORMAL, LIVE_PHOTO, SCREEN_SHOT, SLO_MO, TIME_LAPSE;

        private KindSubType() {
        }

        public static KindSubType[] getAll() {
            return (new KindSubType[]{UNKNOWN, NORMAL, LIVE_PHOTO, SCREEN_SHOT, SLO_MO,
                            TIME_LAPSE});
        }
    }

    public enum AdjustmentType {
        UNKNOWN, ORIGINAL, PORTRAIT, EDIT, LIVE_PHOTO;

        private AdjustmentType() {
        }

        public static AdjustmentType[] getAll() {
            return (new AdjustmentType[]{UNKNOWN, ORIGINAL, PORTRAIT, EDIT, LIVE_PHOTO});
        }
    }

    public enum SyncState {
        UNKNOWN, LOCAL, EMPTY, THUMBNAIL, OPTIMIZED, ORIGINAL, STREAMING;

        private SyncState() {
        }

        public static SyncState[] getAll() {
            return (new SyncState[]{UNKNOWN, LOCAL, EMPTY, THUMBNAIL, OPTIMIZED, ORIGINAL,
                            STREAMING});
        }
    }

    public enum RestoreType {
        UNKNOWN, ORIGINAL, OPTIMIZE, EDIT;

        private RestoreType() {
        }

        public static RestoreType[] getAll() {
            return (new RestoreType[]{UNKNOWN, ORIGINAL, OPTIMIZE, EDIT});
        }
    }

    public enum ResourceType {
        ORIGINAL, SUB_ORIGINAL, MUTATION, SUB_MUTATION;

        private ResourceType() {
        }

        public static ResourceType[] getAll() {
            return (new ResourceType[]{ORIGINAL, SUB_ORIGINAL, MUTATION, SUB_MUTATION});
        }
    }

    /**
     * Portrait adjustments map to EDIT; every other value, including null, maps to ORIGINAL, so
     * OPTIMIZE and UNKNOWN are never chosen here. Example: AdjustmentType.EDIT yields
     * RestoreType.ORIGINAL, not EDIT.
     */
    private void initRestoreType() {
        if (adjustmentType == AdjustmentType.PORTRAIT) {
            restoreType = RestoreType.EDIT;
        } else {
            restoreType = RestoreType.ORIGINAL;
        }
    }

    /**
     * Leaves every enum field and restoreType null and the strings empty; only resInfoMap starts
     * non-null.
     */
    public GalleryInfo() {
    }

    /**
     * Arguments are positional and several share a type. assetDate, addedDate, dateModified and
     * dateCreated are all long, and isFavorite and isHidden are both boolean, so swapping them
     * still compiles.
     */
    public GalleryInfo(String masterRecordName, String assetRecordName, String fileName,
                    CreationType creationType, KindType kindType, KindSubType kindSubType,
                    AdjustmentType adjustmentType, SyncState syncState, long assetDate,
                    long addedDate, boolean isFavorite, boolean isHidden, long dateModified,
                    long dateCreated) {
        this.masterRecordName = masterRecordName;
        this.assetRecordName = assetRecordName;
        this.fileName = fileName;
        this.fileNameExceptExt = ICloudCloneUtils.removeFileExtension(fileName);
        this.creationType = creationType;
        this.kindType = kindType;
        this.kindSubType = kindSubType;
        this.adjustmentType = adjustmentType;
        this.syncState = syncState;
        this.assetDate = assetDate;
        this.addedDate = addedDate;
        this.isFavorite = isFavorite;
        this.isHidden = isHidden;
        this.dateModified = dateModified;
        this.dateCreated = dateCreated;

        // Runs after adjustmentType is assigned because the choice reads that field; called
        // earlier, it would see null and always pick ORIGINAL.
        initRestoreType();
    }

    public long getAddedDate() {
        return addedDate;
    }

    public AdjustmentType getAdjustmentType() {
        return adjustmentType;
    }

    public long getAssetDate() {
        return assetDate;
    }

    public String getAssetRecordName() {
        return assetRecordName;
    }

    public CreationType getCreationType() {
        return creationType;
    }

    public long getDateCreated() {
        return dateCreated;
    }

    public long getDateModified() {
        return dateModified;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileNameExceptExt() {
        return fileNameExceptExt;
    }

    public KindSubType getKindSubType() {
        return kindSubType;
    }

    public KindType getKindType() {
        return kindType;
    }

    public String getMasterRecordName() {
        return masterRecordName;
    }

    /**
     * Returns the live map, so changes made through it affect this record.
     */
    public Map<ResourceType, ResourceInfo> getResInfoMap() {
        return resInfoMap;
    }

    public RestoreType getRestoreType() {
        return restoreType;
    }

    public SyncState getSyncState() {
        return syncState;
    }

    /**
     * Returns 1 or 0 rather than a boolean, unlike isHidden.
     */
    public int isFavorite() {
        return isFavorite ? 1 : 0;
    }

    public boolean isHidden() {
        return isHidden;
    }

    public void setAddedDate(long addedDate) {
        this.addedDate = addedDate;
    }

    public void setAdjustmentType(AdjustmentType adjustmentType) {
        this.adjustmentType = adjustmentType;
    }

    public void setAssetDate(long assetDate) {
        this.assetDate = assetDate;
    }

    public void setAssetRecordName(String assetRecordName) {
        this.assetRecordName = assetRecordName;
    }

    public void setCreationType(CreationType creationType) {
        this.creationType = creationType;
    }

    public void setDateCreated(long dateCreated) {
        this.dateCreated = dateCreated;
    }

    public void setDateModified(long dateModified) {
        this.dateModified = dateModified;
    }

    public void setFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileNameExceptExt(String fileNameExceptExt) {
        this.fileNameExceptExt = fileNameExceptExt;
    }

    public void setHidden(boolean isHidden) {
        this.isHidden = isHidden;
    }

    public void setKindSubType(KindSubType kindSubType) {
        this.kindSubType = kindSubType;
    }

    public void setKindType(KindType kindType) {
        this.kindType = kindType;
    }

    public void setMasterRecordName(String masterRecordName) {
        this.masterRecordName = masterRecordName;
    }

    public void setResInfoMap(Map<ResourceType, ResourceInfo> resInfoMap) {
        this.resInfoMap = resInfoMap;
    }

    public void setRestoreType(RestoreType restoreType) {
        this.restoreType = restoreType;
    }

    public void setSyncState(SyncState syncState) {
        this.syncState = syncState;
    }
}
