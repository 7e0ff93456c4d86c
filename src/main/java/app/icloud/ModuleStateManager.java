package app.icloud;

import android.text.TextUtils;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The files of each iCloud module that failed to download or restore, keyed by path. An item
 * without a file name stands for the whole module.
 */
public class ModuleStateManager {
    /** The file was not found in the cloud backup. */
    public static final int REASON_NOT_FOUND = 1;

    private static final ModuleStateManager INSTANCE = new ModuleStateManager();

    private final Map<String, RestoreItem> failedItems = new LinkedHashMap<>();

    public static ModuleStateManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addFailedItem(String moduleName, String fileName, String filePath, int failReason) {
        String key = moduleName + "/" + (filePath == null ? fileName : filePath);
        failedItems.put(key, new RestoreItem(moduleName, fileName, filePath, failReason));
    }

    public synchronized Map<String, RestoreItem> getFailedItems() {
        return new LinkedHashMap<>(failedItems);
    }

    public synchronized boolean isAllFailed(String moduleName) {
        for (RestoreItem item : failedItems.values()) {
            if (TextUtils.equals(moduleName, item.getModuleName()) && TextUtils.isEmpty(item.getFileName())) {
                return true;
            }
        }
        return false;
    }

    public synchronized boolean hasMissingData(String moduleName) {
        for (RestoreItem item : failedItems.values()) {
            if (TextUtils.equals(moduleName, item.getModuleName()) && item.getFailReason() == REASON_NOT_FOUND) {
                return true;
            }
        }
        return false;
    }

    /** The bytes of the module's failed files that are on this phone. */
    public synchronized long getFailedSize(String moduleName) {
        long size = 0L;
        for (RestoreItem item : failedItems.values()) {
            if (TextUtils.equals(moduleName, item.getModuleName()) && item.getFilePath() != null) {
                size += new File(item.getFilePath()).length();
            }
        }
        return size;
    }

    public synchronized void clear() {
        failedItems.clear();
    }
}
