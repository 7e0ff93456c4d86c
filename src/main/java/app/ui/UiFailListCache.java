/*
 * Process-wide singleton that collects failure records for display, keyed by logical module name.
 * An item is created on the first report for a module, and the add methods differ in how they
 * treat an existing item. The map is a plain HashMap that is returned directly by getFailItems and
 * has no locking.
 */
package app.ui;

import android.text.TextUtils;

import app.log.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UiFailListCache {
    public static final UiFailListCache instance = new UiFailListCache();

    public Map<String, FailItem> failItems = new HashMap();

    public static UiFailListCache getInstance() {
        return instance;
    }

    /**
     * Only the first report for a module is kept, and an existing item is left as it is. An item
     * built here has no file lists.
     */
    public void addFailItem(String logicName, String folder, int failReason) {
        Logger.infoArgs("UiFailListCache", "logicName: ", logicName, " ,reason:", Integer.valueOf(failReason));
        FailItem item = this.failItems.get(logicName);

        if (item == null) {
            item = new FailItem(logicName, folder, failReason);

            this.failItems.put(logicName, item);
        }
    }

    /**
     * Creates a file-list item when the module has none, then appends the file unless it is empty
     * or already listed. For example, reporting "a.jpg" twice keeps one entry with the first
     * reason.
     */
    public void addFailFile(String logicName, String folder, String fileName, int failReason) {
        Logger.infoArgs("UiFailListCache", "LogicName:", logicName, " ,fileName: ", fileName, " ,reason: ", Integer.valueOf(failReason));
        FailItem item = this.failItems.get(logicName);

        if (item == null) {
            item = new FailItem(logicName, folder);

            this.failItems.put(logicName, item);
        }

        if ((!TextUtils.isEmpty(fileName)) && (!item.containsFile(fileName))) {
            item.addFile(fileName, failReason);
        }
    }

    public void addFailFiles(String logicName, String folder, List<String> fileNames, int failReason) {
        FailItem item = this.failItems.get(logicName);

        // Acts only when the module has no item yet. Files for an existing module are ignored, and
        // a null list returns without creating anything.
        if (item == null) {
            if (fileNames == null) {
                return;
            }

            item = new FailItem(logicName, folder);

            for (String fileName : fileNames) {
                if ((!TextUtils.isEmpty(fileName)) && (!item.containsFile(fileName))) {
                    item.addFile(fileName, failReason);
                }
            }

            // The item is stored even when no names survive filtering, so an empty list still
            // creates an item with no files.
            this.failItems.put(logicName, item);
        }
    }

    /**
    * 清空failItems.
    */
    public void clearFailItems() {
        this.failItems.clear();
    }

    public FailItem getFailItem(String logicName) {
        return this.failItems.get(logicName);
    }

    public Map<String, FailItem> getFailItems() {
        return this.failItems;
    }

    /**
     * True only when the module has an item with at least one file. Items from addFailItem have
     * null fileNames and give false.
     */
    public boolean hasMediaFailItem(String logicName) {
        FailItem mediaFailItem = getFailItem(logicName);

        boolean isExist = (mediaFailItem != null) && (mediaFailItem.getFileNames() != null) && (!mediaFailItem.getFileNames().isEmpty());

        Logger.debug("UiFailListCache", "isMediaFailItemExist, module : ", logicName, ", result : ", Boolean.valueOf(isExist));

        return isExist;
    }
}
