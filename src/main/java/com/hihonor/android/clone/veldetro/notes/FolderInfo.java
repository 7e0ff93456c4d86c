/*
 * Mutable holder for one folder: its creation and modification times, display name, its own UUID
 * and its parent's UUID. The string fields start empty and the times start at 0, so an unset
 * folder has an empty parent UUID rather than null.
 */
package com.hihonor.android.clone.veldetro.notes;

public class FolderInfo {
    private long create_time;

    private String display_name = "";

    private long modify_time;

    private String parent_uuid = "";

    private String uuid = "";

    public long getCreateTime() {
        return create_time;
    }

    public String getDisplayName() {
        return display_name;
    }

    public long getModifyTime() {
        return modify_time;
    }

    public String getParentUuid() {
        return parent_uuid;
    }

    public String getUuid() {
        return uuid;
    }

    public void setCreateTime(long create_time) {
        this.create_time = create_time;
    }

    public void setDisplayName(String display_name) {
        this.display_name = display_name;
    }

    public void setModifyTime(long modify_time) {
        this.modify_time = modify_time;
    }

    public void setParentUuid(String parent_uuid) {
        this.parent_uuid = parent_uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
