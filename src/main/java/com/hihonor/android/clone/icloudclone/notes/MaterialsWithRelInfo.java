/*
 * Groups a list of content pieces under a unit with a numeric id and a type string, plus a
 * description of any type. The constructor makes contents an empty list, and getContents returns
 * that live list, so it is non-null until setContents replaces it.
 */
package com.hihonor.android.clone.icloudclone.notes;

import java.util.ArrayList;
import java.util.List;

public class MaterialsWithRelInfo {
    private List<ContentInfo> contents;

    private Object desc;

    private int unitId;

    private String unitType;

    public MaterialsWithRelInfo() {
        unitId = 0;
        unitType = "";
        desc = null;
        contents = new ArrayList<ContentInfo>();
    }

    public List<ContentInfo> getContents() {
        return contents;
    }

    public Object getDesc() {
        return desc;
    }

    public int getUnitId() {
        return unitId;
    }

    public String getUnitType() {
        return unitType;
    }

    public void setContents(List<ContentInfo> contents) {
        this.contents = contents;
    }

    public void setDesc(Object desc) {
        this.desc = desc;
    }

    public void setUnitId(int unitId) {
        this.unitId = unitId;
    }

    public void setUnitType(String unitType) {
        this.unitType = unitType;
    }
}
