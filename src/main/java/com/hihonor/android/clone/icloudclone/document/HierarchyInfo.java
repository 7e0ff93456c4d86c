/*
 * Wraps a single drivewsid string, empty by default, that DocumentInfo keeps in its hierarchy
 * list.
 */
package com.hihonor.android.clone.icloudclone.document;

/*
 * hierarchy info
 */
public class HierarchyInfo {
    private String drivewsid = "";

    public HierarchyInfo() {
    }

    public String getDrivewsId() {
        return drivewsid;
    }

    public void setDrivewsId(String drivewsid) {
        this.drivewsid = drivewsid;
    }

}
