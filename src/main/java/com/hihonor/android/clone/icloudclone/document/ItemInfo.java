/*
 * Mutable record of one child item as listed in DocumentInfo's items. It holds identifiers, name,
 * extension, type, date strings, sharing and child counters, size and a chained-to-parent flag.
 * Every field starts empty, zero or false and is replaced through a plain setter. Only
 * getDateModified derives a value: it turns a stored date string into a long timestamp through
 * ICloudCloneUtils, while the other date getters return the raw strings.
 */
package com.hihonor.android.clone.icloudclone.document;

import android.text.TextUtils;

import app.icloud.ICloudCloneUtils;

/*
 * document item info
 */
public class ItemInfo {
    private String dateCreated = "";

    private String drivewsid = "";

    private String docwsid = "";

    private String zone = "";

    private String name = "";

    private String parentId = "";

    private String item_id = "";

    private String etag = "";

    private String type = "";

    private long assetQuota = 0;

    private String extension = "";

    /**
     * Stored as the raw string given to setDateModified but read back only as a converted long, so
     * the setter and getter do not round-trip.
     */
    private String dateModified = "";

    private String dateChanged = "";

    private String shortGUID = "";

    private boolean isChainedToParent = false;

    private int fileCount = 0;

    private int shareCount = 0;

    private int shareAliasCount = 0;

    private int directChildrenCount = 0;

    /**
     * An int, while assetQuota is a long, so values above Integer.MAX_VALUE cannot be stored here.
     */
    private int size = 0;

    public ItemInfo() {
    }

    /**
     * Prefers dateModified and falls back to dateCreated when dateModified is null or "", then
     * converts the chosen string with ICloudCloneUtils.parseIsoDateToTimestamp. Example: with
     * dateModified left at its default and dateCreated set, the result is the converted creation
     * date. If both are unset, dateCreated's empty string is what gets converted.
     */
    public long getDateModified() {
        if (TextUtils.isEmpty(dateModified)) {
            return ICloudCloneUtils.parseIsoDateToTimestamp(dateCreated);
        } else {
            return ICloudCloneUtils.parseIsoDateToTimestamp(dateModified);
        }
    }

    public long getAssetQuota() {
        return assetQuota;
    }

    /**
     * Returns the stored string unconverted, unlike getDateModified.
     */
    public String getDateChanged() {
        return dateChanged;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public int getDirectChildrenCount() {
        return directChildrenCount;
    }

    public String getDocwsId() {
        return docwsid;
    }

    public String getDrivewsId() {
        return drivewsid;
    }

    public String getETag() {
        return etag;
    }

    public String getExtension() {
        return extension;
    }

    public int getFileCount() {
        return fileCount;
    }

    public String getItemId() {
        return item_id;
    }

    public String getName() {
        return name;
    }

    public String getParentId() {
        return parentId;
    }

    public int getShareAliasCount() {
        return shareAliasCount;
    }

    public int getShareCount() {
        return shareCount;
    }

    public String getShortGUID() {
        return shortGUID;
    }

    public int getSize() {
        return size;
    }

    public String getType() {
        return type;
    }

    public String getZone() {
        return zone;
    }

    public boolean isChainedToParent() {
        return isChainedToParent;
    }

    public void setAssetQuota(long assetQuota) {
        this.assetQuota = assetQuota;
    }

    public void setChainedToParent(boolean isChainedToParent) {
        this.isChainedToParent = isChainedToParent;
    }

    public void setDateChanged(String dateChanged) {
        this.dateChanged = dateChanged;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public void setDateModified(String dateModified) {
        this.dateModified = dateModified;
    }

    public void setDirectChildrenCount(int directChildrenCount) {
        this.directChildrenCount = directChildrenCount;
    }

    public void setDocwsId(String docwsid) {
        this.docwsid = docwsid;
    }

    public void setDrivewsId(String drivewsid) {
        this.drivewsid = drivewsid;
    }

    public void setETag(String etag) {
        this.etag = etag;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setFileCount(int fileCount) {
        this.fileCount = fileCount;
    }

    public void setItemId(String item_id) {
        this.item_id = item_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setShareAliasCount(int shareAliasCount) {
        this.shareAliasCount = shareAliasCount;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public void setShortGUID(String shortGUID) {
        this.shortGUID = shortGUID;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

}
