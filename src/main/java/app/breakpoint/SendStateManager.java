/*
 * Keeps per-method progress text and a per-method integer state in one process-wide singleton.
 * Callers register a method with addToBackupQueue, updateProgress rewrites that entry's value as a
 * "completed/total" string, and removeFromBackupQueue drops the entry. putState and removeState
 * maintain the separate state map. Both collections are concurrent, so threads can add, update and
 * remove entries without extra locking.
 */
package app.breakpoint;

import android.text.TextUtils;

import app.log.Logger;
import app.ui.FormatUtil;
import app.ui.LanguageHelper;

import com.hihonor.android.common.model.ProgressModule;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class SendStateManager {

    /**
     * Built lazily by getInstance and cleared by resetInstance. Both are synchronized on the
     * class, so two racing first calls cannot build two instances.
     */
    private static SendStateManager instance;

    /**
     * Keys need not be unique: adding a method twice keeps both entries, and the lookups below act
     * on the first match in insertion order.
     */
    private ConcurrentLinkedQueue<BackupItem> backupQueue = new ConcurrentLinkedQueue<>();
    private ConcurrentHashMap<String, Integer> stateMap = new ConcurrentHashMap<>();

    private SendStateManager() {

    }

    /**
     * The next getInstance call then builds a fresh manager with an empty queue and map. Callers
     * still holding the old instance keep using it.
     */
    public static synchronized void resetInstance() {
        instance = null;
    }

    public static synchronized SendStateManager getInstance() {
        if (instance == null) {
            instance = new SendStateManager();
        }
        return instance;
    }

    /**
     * Does nothing for a null progress, an empty method, or a method with no queued entry. For
     * example, completed 3 and total 10 give "3/10", and under Arabic they give "10/3".
     */
    public void updateProgress(String method, ProgressModule progress) {
        if (progress == null || TextUtils.isEmpty(method)) {
            return;
        }
        BackupItem info = null;
        for (BackupItem item: backupQueue) {
            if (method.equals(BackupItem.getKey(item))) {
                info = item;
                break;
            }
        }
        if (info == null) {
            return;
        }
        int completed = progress.getCompleted();
        int total = progress.getTotal();
        // Arabic shows the progress in reverse order
        if ("ar".equals(LanguageHelper.getSystemLanguage())) {
            BackupItem.setValue(info,
                    FormatUtil.formatNumber(total) + "/" + FormatUtil.formatNumber(completed));
        } else {
            BackupItem.setValue(info,
                    FormatUtil.formatNumber(completed) + "/" + FormatUtil.formatNumber(total));
        }
        Logger.d("SendStateManager", "info.value:", BackupItem.getValue(info));
    }

    public void addToBackupQueue(String method, String value) {
        Logger.infoValues("SendStateManager", "add to backupQueue: ", method);
        backupQueue.add(new BackupItem(method, value));
    }

    public void putState(String method, int state) {
        stateMap.put(method, state);
    }

    public void removeFromBackupQueue(String method) {
        Logger.infoValues("SendStateManager", "remove from backupQueue: ", method);
        Logger.info("SendStateManager", "Delete backup map item.");
        // Iterating a ConcurrentLinkedQueue while removing from it does not throw, and the break
        // limits removal to the first entry with this key.
        for (BackupItem item: backupQueue) {
            if (BackupItem.getKey(item).equals(method)) {
                backupQueue.remove(item);
                break;
            }
        }
    }

    public void removeState(String method) {
        stateMap.remove(method);
    }

    private static class BackupItem {

        String key;

        String value;

        BackupItem(String key, String value) {
            this.key = key;
            this.value = value;
        }

        static String getKey(BackupItem item) {
            return item.key;
        }

        static String getValue(BackupItem item) {
            return item.value;
        }

        /**
         * Returns the value that was just stored.
         */
        static String setValue(BackupItem item, String value) {
            item.value = value;
            return item.value;
        }
    }
}
