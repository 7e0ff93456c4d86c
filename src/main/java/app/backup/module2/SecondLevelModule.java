/*
 * Models one selectable group of files (a bucket) for a backup list: a subCount of items, a
 * checkedCount of how many are chosen, an optional list of FileEntry children and a running size.
 * check and uncheck set the counter and every child's flag together, and the all/part/none state
 * is read only from the two counters. Sizes come from the children when they are present,
 * otherwise from the stored size. Instances sort by level and then by case-folded key, and equals
 * and hashCode use the same level and case-folded key.
 */
package app.backup.module2;

import android.text.TextUtils;

import app.log.Logger;

import java.text.Collator;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

public class SecondLevelModule implements Comparable<SecondLevelModule> {
    /**
     * Shared by every instance and created once, with the default locale at class load; compareTo
     * uses it for locale-aware ordering of keys at the same level.
     */
    public static Collator collator = Collator.getInstance(Locale.getDefault());
    public String key;
    /**
     * Defaults to 4 when the no-argument constructor is used; compareTo places lower levels first.
     */
    public int level = 4;
    public int orderIndex;
    public String displayName;
    /**
     * Grown by addSize and read by getTotalSize only while children is null.
     */
    public long size;
    public ArrayList<FileEntry> children;
    /**
     * Total item count. isAllSubModulesChecked compares checkedCount against this for equality, so
     * 0 of 0 counts as all checked.
     */
    public int subCount;
    public String moduleName;
    public int checkedCount;
    public String bucketId;

    public SecondLevelModule() {
    }

    public SecondLevelModule(String moduleName, int level, int orderIndex) {
        this.moduleName = moduleName;
        this.level = level;
        this.orderIndex = orderIndex;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setCheckedCount(int checkedCount) {
        Logger.log("TAG", "setCheckedNum ", Integer.valueOf(checkedCount), ", bucket id ", this.bucketId);
        this.checkedCount = checkedCount;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setChildren(ArrayList<FileEntry> arrayList) {
        this.children = arrayList;
    }

    public void setSubCount(int subCount) {
        this.subCount = subCount;
    }

    /**
     * A non-null children list always wins, even when empty (total 0). Without children the
     * stored size counts, checked or not, once the bucket holds files.
     */
    public long getTotalSize() {
        long total = 0;
        ArrayList<FileEntry> children = this.children;
        if (children != null) {
            Iterator<FileEntry> it = children.iterator();
            while (it.hasNext()) {
                total += it.next().getSize();
            }
        } else if (this.subCount != 0) {
            total = this.size;
        }

        return total;
    }

    @Override
    public int compareTo(SecondLevelModule secondLevelModule) {
        // Order is level first, then key. For example, level 2 against level 4 gives -1, and a
        // null argument also gives -1, so this instance sorts ahead of it.
        int ownLevel = this.level;
        if (secondLevelModule == null) {
            return -1;
        }
        int otherLevel = secondLevelModule.getLevel();
        if (ownLevel < otherLevel) {
            return -1;
        }
        // Reached only when both levels are equal, because the lower case has already returned.
        if (ownLevel <= otherLevel) {
            String ownKey = getKey();
            String otherKey = secondLevelModule.getKey();
            // A null key is compared as an empty string. Both keys are lowercased with
            // Locale.ENGLISH so that the result does not depend on the device locale's case rules.
            if (ownKey == null) {
                ownKey = "";
            }
            String ownLowerKey = ownKey.toLowerCase(Locale.ENGLISH);
            if (otherKey == null) {
                otherKey = "";
            }
            return collator.compare(ownLowerKey, otherKey.toLowerCase(Locale.ENGLISH));
        }
        return 1;
    }

    public String getBucketId() {
        return this.bucketId;
    }

    public int getCheckedCount() {
        return this.checkedCount;
    }

    public int getLevel() {
        return this.level;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SecondLevelModule)) {
            return false;
        }
        SecondLevelModule secondLevelModule = (SecondLevelModule) obj;
        // Follows the same rule as hashCode: equal level and equal lowercased keys, with null
        // treated as "". So "Camera" and "camera" at one level are equal.
        if (this.level != secondLevelModule.level) {
            return false;
        }
        String ownKey = (getKey() == null ? "" : getKey()).toLowerCase(Locale.ENGLISH);
        String otherKey = (secondLevelModule.getKey() == null ? "" : secondLevelModule.getKey()).toLowerCase(Locale.ENGLISH);
        return TextUtils.equals(ownKey, otherKey);
    }

    public String getDisplayName() {
        return this.displayName;
    }

    @Override
    public int hashCode() {
        String ownKey = this.key;
        // keys are compared case-insensitively in equals
        return ((ownKey != null ? ownKey.toLowerCase(Locale.ENGLISH).hashCode() : 0) * 31) + this.level;
    }

    public String getKey() {
        return this.key;
    }

    public String getModuleName() {
        return this.moduleName;
    }

    public long getSize() {
        return this.size;
    }

    public ArrayList<FileEntry> getChildren() {
        return this.children;
    }

    public int getSubCount() {
        return this.subCount;
    }

    public int getOrderIndex() {
        return this.orderIndex;
    }

    /**
     * Names come from children whose flag is false. Duplicate names collapse into one entry, and
     * with no children the set is empty.
     */
    public Set<String> collectUncheckedNames() {
        HashSet hashSet = new HashSet();
        if (this.children == null) {
            return hashSet;
        }
        Iterator<FileEntry> it = this.children.iterator();
        while (it.hasNext()) {
            FileEntry next = it.next();
            if (!next.isChecked()) {
                hashSet.add(next.getName());
            }
        }
        return hashSet;
    }

    public void addSize(long delta) {
        this.size += delta;
    }

    public void incrementSubCount() {
        this.subCount++;
    }

    public boolean isAllSubModulesChecked() {
        // With subCount 5, a checkedCount of 5 is all, 2 is partial (see isPartChecked) and 0 is
        // none.
        return this.checkedCount == this.subCount;
    }

    public boolean hasCheckedSubModules() {
        return this.checkedCount != 0;
    }

    /**
     * The counter is set to subCount even when children is null or holds a different number of
     * entries, so the counter and the child flags agree only if the caller keeps them in step.
     */
    public void checkAllSubModules() {
        Logger.d("SecondLevelModule", "setAllSubModulesChecked ", this.bucketId);
        this.checkedCount = this.subCount;
        if (this.children == null) {
            return;
        }
        Iterator<FileEntry> it = this.children.iterator();
        while (it.hasNext()) {
            it.next().setChecked(true);
        }
    }

    public void uncheckAllSubModules() {
        Logger.d("SecondLevelModule", "setAllSubModulesUnchecked, ", this.bucketId);
        this.checkedCount = 0;
        if (this.children == null) {
            return;
        }
        Iterator<FileEntry> it = this.children.iterator();
        while (it.hasNext()) {
            it.next().setChecked(false);
        }
    }

    public String filePath;

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setBucketName(String bucketName) {
        // Sets both displayName and key, so the name then drives getId, ordering and equality.
        this.displayName = bucketName;
        this.key = bucketName;
    }

    public void setModuleId(String moduleId) {
        this.bucketId = moduleId;
    }

    /**
     * The id that the media screens hand on to find the row again: an album's name, which is what
     * the second screen passes as key_dir_path; a document type, which has no name, its type.
     */
    public String getId() {
        return this.displayName != null ? this.displayName : this.bucketId;
    }

    public void increaseCount() {
        this.subCount++;
    }

    public int getTotalNum() {
        return this.subCount;
    }

    public int getCheckedNum() {
        return this.checkedCount;
    }

    /** The size of what is checked: all of it when all is checked, else the checked children. */
    public long getCheckedSize() {
        // Without children the answer rests on the counters only. For example, subCount 3,
        // checkedCount 3 and size 900 give 900, while checkedCount 2 gives 0.
        if (this.children == null && isAllChecked()) {
            return getTotalSize();
        }
        long total = 0;
        if (this.children != null) {
            for (FileEntry entry : this.children) {
                if (entry.isChecked()) {
                    total += entry.getSize();
                }
            }
        }
        return total;
    }

    public void check() {
        checkAllSubModules();
    }

    public void uncheck() {
        uncheckAllSubModules();
    }

    public boolean isAllChecked() {
        return isAllSubModulesChecked();
    }

    public boolean isPartChecked() {
        return hasCheckedSubModules() && !isAllSubModulesChecked();
    }

    /** The folder of the bucket's files. */
    public String getBucketPath() {
        // For example, "/sdcard/DCIM/a.jpg" gives "/sdcard/DCIM", and a bare "a.jpg" has no
        // parent, so "a.jpg" itself is returned.
        if (this.filePath == null) {
            return null;
        }
        String parent = new java.io.File(this.filePath).getParent();
        return parent == null ? this.filePath : parent;
    }

    /**
     * Paths keep the order of the children list, and the list is empty when children is null.
     */
    public ArrayList<String> getUncheckedPaths() {
        ArrayList<String> paths = new ArrayList<>();
        if (this.children != null) {
            for (FileEntry entry : this.children) {
                if (!entry.isChecked()) {
                    paths.add(entry.getPath());
                }
            }
        }
        return paths;
    }
}
