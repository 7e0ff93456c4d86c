/*
 * Holds one note: version, start and modify times, source package, title, folder, a deleted value,
 * uuid and a list of material groups. Every field starts empty or zero, and materialsWithRel
 * starts as an empty list that getMaterialsWithRel returns directly, so callers can add to it in
 * place.
 */
package com.hihonor.android.clone.icloudclone.notes;

import java.util.ArrayList;
import java.util.List;

public class NoteInfo {
    /**
     * Stored as a plain int, 0 unless setDeleted is called.
     */
    private int deleted;

    private String folder;

    private String fromPackage;

    /**
     * Each entry groups ContentInfo pieces; setMaterialsWithRel replaces the whole list and keeps
     * a null argument as is.
     */
    private List<MaterialsWithRelInfo> materialsWithRel;

    private long modifyTime;

    private long startTime;

    private String title;

    private String uuid;

    private String version;

    public NoteInfo() {
        version = "";
        startTime = 0;
        modifyTime = 0;
        fromPackage = "";
        title = "";
        folder = "";
        deleted = 0;
        uuid = "";
        materialsWithRel = new ArrayList<MaterialsWithRelInfo>();
    }

    public int getDeleted() {
        return deleted;
    }

    public String getFolder() {
        return folder;
    }

    public String getFromPackage() {
        return fromPackage;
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
