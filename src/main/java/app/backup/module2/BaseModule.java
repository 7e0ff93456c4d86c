/*
 * Base record for one backup module: a type, counts and sizes, and flags for selection, expansion
 * and visibility. Expansion drives the pending totals: updateExpansion and the subclasses copy the
 * real size and count into the pending fields when expanded and zero them when collapsed.
 * addProgress grows the real size and count and remembers the last increment, which the remaining
 * and non-twin total getters subtract back out. Equality and hashing use only the type, so two
 * modules of the same type count as equal.
 */
package app.backup.module2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class BaseModule {
   public String logicName;
   public long realSize;
   public int totalCount;
   public long pendingSize;
   public int selectedCount;
   public int type;
   public int group;
   public int source;
   public boolean selected = false;
   public boolean expanded = false;
   public boolean dirty = false;
   public boolean visible = true;
   public boolean hidden = false;
   public boolean deletable = true;
   public boolean restorable = true;
   public boolean verified = false;
   public boolean ready = false;
   public int lastCountDelta;
   public long lastSizeDelta;
   public long totalSize;
   public long previousSize;
   public Map<String, List<String>> fileMap;

   public BaseModule(int type) {
      this.type = type;
   }

   public BaseModule(String logicName, int source, int group, int type) {
      this.type = type;
      this.group = group;
      this.source = source;
      this.logicName = logicName;
   }

   public boolean isReady() {
      return this.ready;
   }

   public boolean isVerified() {
      return this.verified;
   }

   public boolean isDeletable() {
      return this.deletable;
   }

   public boolean isVisible() {
      return this.visible;
   }

   public boolean isRestorable() {
      return this.restorable;
   }

   public void setExpanded(boolean exp) {
      this.expanded = exp;
   }

   public void setSelectedCount(int count) {
      this.selectedCount = count;
   }

   public void setHidden(boolean hidden) {
      this.hidden = hidden;
   }

   public void setSelected(boolean selected) {
      this.selected = selected;
   }

   public void setPendingSize(long selectedSize) {
      this.pendingSize = selectedSize;
   }

   public void setReady(boolean ready) {
      this.ready = ready;
   }

   public void setDirty(boolean dirty) {
      this.dirty = dirty;
   }

   public void setVerified(boolean verified) {
      this.verified = verified;
   }

   public void setLogicName(String name) {
      this.logicName = name;
   }

   public void setDeletable(boolean deletable) {
      this.deletable = deletable;
   }

   /**
    * Negative sizes are stored as 0, so realSize set through here never goes below zero.
    */
   public void setRealSize(long realSize) {
      if (realSize < 0L) {
         this.realSize = 0L;
      } else {
         this.realSize = realSize;
      }
   }

   public void setVisible(boolean visible) {
      this.visible = visible;
   }

   public void setTotalSize(long totalSize) {
      this.totalSize = totalSize;
   }

   public void setPreviousSize(long previous) {
      this.previousSize = previous;
   }

   public void setTotalCount(int totalCount) {
      this.totalCount = totalCount;
   }

   public void setRestorable(boolean restorable) {
      this.restorable = restorable;
   }

   /**
    * With countKnown false, expansion simply follows selected.
    */
   public void updateExpansion(boolean countKnown, boolean selected) {
      boolean active;
      // A module that is hidden or has nothing in it cannot be expanded when the count is known.
      if (countKnown && (!this.visible || this.totalCount <= 0)) {
         active = false;
      } else {
         active = selected;
      }

      this.expanded = active;
      // The map is created lazily, so getFileMap returns null until this method has run once.
      if (this.fileMap == null) {
         this.fileMap = new HashMap<>(16);
      }

      // Expanding maps logicName to a one-item list holding that same name and copies totalCount
      // and realSize into the selected and pending fields. Collapsing clears the map and zeroes
      // both.
      if (this.expanded) {
         List<String> list = new ArrayList<>(10);
         list.add(this.logicName);
         this.fileMap.put(this.logicName, list);
         this.selectedCount = this.totalCount;
         this.pendingSize = this.realSize;
      } else {
         this.fileMap.clear();
         this.selectedCount = 0;
         this.pendingSize = 0L;
      }
   }

   /**
    * No clamping happens here, unlike setRealSize, so a negative size lowers realSize directly.
    * Only the latest delta is kept: adding 30 and then 20 leaves lastSizeDelta at 20, so
    * getRemainingSize returns realSize minus 20.
    */
   public void addProgress(long size, int count) {
      this.realSize += size;
      this.totalCount += count;
      this.lastCountDelta = count;
      this.lastSizeDelta = size;
   }

   /**
    * Leaves pendingSize and fileMap as they are; AppLeafModule overrides this to clear the pending
    * size instead.
    */
   public void reset() {
      this.setExpanded(false);
      this.setSelectedCount(0);
   }

   /**
    * Type 523 reports totalCount in place of selectedCount. The output is a six-item string array:
    * type, source, logic name, count, pending size, total size.
    */
   public String toJson() {
      int tempSelectedCount = this.selectedCount;
      if (this.type == 523) {
         tempSelectedCount = this.totalCount;
      }

      List<String> list = new ArrayList<>(10);
      list.add(this.type + "");
      list.add(this.source + "");
      list.add(this.logicName);
      list.add(tempSelectedCount + "");
      list.add(this.pendingSize + "");
      list.add(this.totalSize + "");
      JSONArray jsonArray = new JSONArray(list);
      return jsonArray.toString();
   }

   public Map<String, List<String>> getFileMap() {
      return this.fileMap;
   }

   @Override
   public boolean equals(Object obj) {
      if (this == obj) {
         return true;
      } else {
         // Only the type is compared, so logic name, sizes and flags play no part in equality.
         return !(obj instanceof BaseModule) ? false : this.type == ((BaseModule) obj).type;
      }
   }

   public int getSelectedCount() {
      return this.selectedCount;
   }

   @Override
   public int hashCode() {
      return this.type;
   }

   public int getSource() {
      return this.source;
   }

   public int getGroup() {
      return this.group;
   }

   public long getPendingSize() {
      return this.pendingSize;
   }

   public String getLogicName() {
      return this.logicName;
   }

   /**
    * Gives the same result as getTotalNum: the count before the last addProgress call.
    */
   public int getRemainingCount() {
      return this.totalCount - this.lastCountDelta;
   }

   public long getRemainingSize() {
      return this.realSize - this.lastSizeDelta;
   }

   public long getRealSize() {
      return this.realSize;
   }

   /**
    * Returns the totalSize field set by setTotalSize, not realSize; SortableAppModule subtracts it
    * from realSize to get what is still to send.
    */
   public long getTransferSize() {
      return this.totalSize;
   }

   public long getPreviousSize() {
      return this.previousSize;
   }

   public int getTotalCount() {
      return this.totalCount;
   }

   public int getType() {
      return this.type;
   }

   @Override
   public String toString() {
      return "BaseModule [logicName="
         + this.logicName
         + ", totalNum="
         + this.totalCount
         + ", realSize="
         + this.realSize
         + ", type="
         + this.type;
   }

   public boolean hasSelected() {
      return this.selectedCount > 0;
   }

   public boolean isExpanded() {
      return this.expanded;
   }

   public boolean isHidden() {
      return this.hidden;
   }

   public boolean isSelected() {
      return this.selected;
   }

   /**
    * The count with the twin (second storage) files that addProgress added last.
    */
   public int getTwinTotalNum() {
      return this.totalCount;
   }

   /**
    * The count without the twin files that addProgress added last.
    */
   public int getTotalNum() {
      return this.totalCount - this.lastCountDelta;
   }

   public long getTwinTotalSize() {
      return this.realSize;
   }

   public long getTotalSize() {
      return this.realSize - this.lastSizeDelta;
   }
}
