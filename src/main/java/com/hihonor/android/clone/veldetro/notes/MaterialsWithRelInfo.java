/*
 * Groups the contents of one unit of a note: an integer id, a type string, an untyped description
 * and a list of ContentInfo entries.
 */
package com.hihonor.android.clone.veldetro.notes;

import java.util.ArrayList;
import java.util.List;

public class MaterialsWithRelInfo {
    private int unitId = 0;
    private String unitType = "";
    /**
     * Declared as Object with no type check, so callers must test its runtime type before use.
     */
    private Object desc = null;
    private List<ContentInfo> contents = new ArrayList<>();

    /**
     * Returns the live list, so adding to it changes this object.
     */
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
