/*
 * Mutable record of one entry in the document data. It holds identifiers (drivewsid, docwsid,
 * zone, parentId, etag), descriptive values, counters and two child lists: a hierarchy of
 * HierarchyInfo entries, each carrying one drivewsid, and a list of ItemInfo children. Fields
 * start as empty strings, zero or empty lists. Each field is read or replaced through its own
 * getter and setter, with no validation and no derived state.
 */
package com.hihonor.android.clone.icloudclone.document;

import java.util.ArrayList;

/*
 * document info
 */
public class DocumentInfo {
    private String dateCreated = "";

    private String drivewsid = "";

    private String docwsid = "";

    private String zone = "";

    private String name = "";

    private String parentId = "";

    /**
     * The list is created here, so getHierarchy returns an empty list rather than null until
     * setHierarchy replaces it. The getter hands out this same list object, so adding to the
     * returned list changes this record.
     */
    private ArrayList<HierarchyInfo> hierarchy = new ArrayList<HierarchyInfo>();

    private String etag = "";

    private String type = "";

    private long assetQuota = 0;

    private String status = "";

    private int fileCount = 0;

    private int shareCount = 0;

    private int directChildrenCount = 0;

    /**
     * A stored value set on its own, not derived from items.size(), so the two can differ.
     */
    private int numberOfItems = 0;

    /**
     * Same ownership rule as hierarchy: setItems stores the caller's list reference itself. Later
     * changes the caller makes to that list show through getItems.
     */
    private ArrayList<ItemInfo> items = new ArrayList<ItemInfo>();

    public DocumentInfo() {
    }

    public long getAssetQuota() {
        return assetQuota;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public int getDirectChildrenCount() {
        return directChildrenCount;
    }

    public String getDocwsid() {
        return docwsid;
    }

    public String getDrivewsid() {
        return drivewsid;
    }

    public String getETag() {
        return etag;
    }

    public int getFileCount() {
        return fileCount;
    }

    public ArrayList<HierarchyInfo> getHierarchy() {
        return hierarchy;
    }

    public ArrayList<ItemInfo> getItems() {
        return items;
    }

    public String getName() {
        return name;
    }

    public int getNumberOfItems() {
        return numberOfItems;
    }

    public String getParentId() {
        return parentId;
    }

    public int getShareCount() {
        return shareCount;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public String getZone() {
        return zone;
    }

    public void setAssetQuota(long assetQuota) {
        this.assetQuota = assetQuota;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public void setDirectChildrenCount(int directChildrenCount) {
        this.directChildrenCount = directChildrenCount;
    }

    public void setDocwsId(String docwsid) {
        this.docwsid = docwsid;
    }

    public void setDrivewsid(String drivewsid) {
        this.drivewsid = drivewsid;
    }

    public void setETag(String etag) {
        this.etag = etag;
    }

    public void setFileCount(int fileCount) {
        this.fileCount = fileCount;
    }

    public void setHierarchy(ArrayList<HierarchyInfo> hierarchy) {
        this.hierarchy = hierarchy;
    }

    public void setItems(ArrayList<ItemInfo> items) {
        this.items = items;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumberOfItems(int numberOfItems) {
        this.numberOfItems = numberOfItems;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }
}
