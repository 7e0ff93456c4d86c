/*
 * Mutable holder for one note: version, start and modify times, the package it came from, title, a
 * folder string, a UUID, two int flags and an ordered list of MaterialsWithRelInfo units. Each
 * unit in turn holds ContentInfo items, so the note's content is reached by going note, then unit,
 * then content. The strings start empty, the numbers start at 0 and the list starts empty, so a
 * bare instance has no nulls until a setter stores one.
 */
package com.hihonor.android.clone.veldetro.notes;

import java.util.ArrayList;
import java.util.List;

public class NoteInfo {
    private String version = "";

    private long startTime = 0;

    private long modifyTime = 0;

    private String fromPackage = "";

    private String title = "";

    private String folder = "";

    /**
     * Kept as an int, not a boolean, and defaulting to 0; isTop below has the same form.
     */
    private int deleted = 0;

    private String uuid = "";

    private int isTop = 0;

    /**
     * The getter returns this list itself, and the setter stores the caller's list by reference
     * without copying it or checking it for null.
     */
    private List<MaterialsWithRelInfo> materialsWithRel = new ArrayList<>();

    public int getDeleted() {
        return deleted;
    }

    public String getFolder() {
        return folder;
    }

    public String getFromPackage() {
        return fromPackage;
    }

    public int getIsTop() {
        return isTop;
    }

    public List<MaterialsWithRelInfo> getMaterialsWithRel() {
        return materialsWithRel;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getTitle() {
        return title;
    }

    public String getUuid() {
        return uuid;
    }

    public String getVersion() {
        return version;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public void setFromPackage(String fromPackage) {
        this.fromPackage = fromPackage;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public void setMaterialsWithRel(List<MaterialsWithRelInfo> materialsWithRel) {
        this.materialsWithRel = materialsWithRel;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
