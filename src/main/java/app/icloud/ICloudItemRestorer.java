package app.icloud;

import android.content.Context;

import app.clone.report.BiUtil;
import app.clone.sync.DownloadAndRestoreManager;
import app.log.Logger;
import app.restore.RestoreModuleInfo;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Restores one iCloud module's records that ICloudHttpManager saved as files: downloads them, reads
 * each file, restores its items one by one, skipping items whose key the phone already holds, and
 * reports progress to the download screen (0 start, 1 parsed, 4 restored, 5 done, 6 failed).
 *
 * @param <T> one record of the module
 */
public abstract class ICloudItemRestorer<T> {
    protected final DownloadAndRestoreManager reporter = DownloadAndRestoreManager.getInstance();

    protected final Set<String> knownKeys = new HashSet<>();

    protected final String tag;

    protected final String module;

    protected Context context;

    protected int totalNum = 0;

    protected int curIndex = 0;

    protected ICloudItemRestorer(String tag, String module) {
        this.tag = tag;
        this.module = module;
    }

    /** Downloads the module's records into files; returns ICloudHttpManager's result code. */
    protected abstract int query();

    /** The files that the download saved, or null. */
    protected abstract List<String> getFileList();

    /** How many records the download found. */
    protected abstract int getTotalNumber();

    protected abstract List<T> readItems(String fileName);

    /** Puts the key of each item that the phone already holds into knownKeys. */
    protected abstract void loadLocalKeys();

    protected abstract void restoreItem(T item);

    /** Called after each file is read, with the number of records read so far. */
    protected void onParsed(int parseIndex) {
    }

    public void restore(Context context) {
        Logger.info(tag, "restore");
        if (context == null) {
            Logger.e(tag, "context is null");
            reporter.sendMsgToUi(5, new RestoreModuleInfo(0, 0, module, 0L));
            return;
        }
        this.context = context;
        int queryResult = query();
        if (queryResult == 0) {
            BiUtil.reportModuleResult(context, module, "0", "");
        } else {
            BiUtil.reportModuleResult(context, module, "-1", String.valueOf(queryResult));
            if (queryResult == 4) {
                reporter.sendMsgToUi(6, new RestoreModuleInfo(0, 0, module, 0L));
            }
        }
        List<String> files = getFileList();
        if (files == null || files.isEmpty()) {
            Logger.e(tag, "no " + module + " files");
            reporter.sendMsgToUi(0, new RestoreModuleInfo(0, 0, module));
            reporter.sendMsgToUi(5, new RestoreModuleInfo(0, 0, module, 0L));
            return;
        }
        totalNum = getTotalNumber();
        reporter.sendMsgToUi(0, new RestoreModuleInfo(0, totalNum, module));
        loadLocalKeys();
        int parseIndex = 0;
        int restoredIndex = 0;
        for (String fileName : files) {
            if (DownloadAndRestoreManager.isCancelled()) {
                break;
            }
            List<T> items = readItems(fileName);
            parseIndex += items.size();
            reporter.sendMsgToUi(1, new RestoreModuleInfo(parseIndex, totalNum, module));
            onParsed(parseIndex);
            for (T item : items) {
                if (DownloadAndRestoreManager.isCancelled()) {
                    break;
                }
                restoreItem(item);
                restoredIndex++;
            }
            ICloudCloneUtils.deleteJsonFile(fileName);
        }
        int doneIndex = DownloadAndRestoreManager.isCancelled() ? restoredIndex : totalNum;
        reporter.sendMsgToUi(5, new RestoreModuleInfo(doneIndex, totalNum, module, 0L));
    }
}
