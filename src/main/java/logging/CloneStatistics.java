package logging;

import android.content.Context;

import app.clone.report.BiTranUtil;
import app.log.LogUtil;
import app.resources.AppActivityManager;

/**
 * Restore figures of the modules: how long each took and its result; the restore time of a
 * module goes to the analytics report (event 145).
 */
public final class CloneStatistics {
    private CloneStatistics() {
    }

    public static void recordModuleTime(String moduleName, long beginTime, long endTime) {
        LogUtil.info("CloneStatistics", "module " + moduleName + " restore time " + (endTime - beginTime) + " ms");
    }

    /** result 1 is a success. */
    public static void recordMediaResult(String moduleName, int result, Context context) {
        LogUtil.info("CloneStatistics", "media module " + moduleName + " result " + result);
    }

    public static void recordModuleRestore(String moduleName, int result, long beginTime, long endTime, long size) {
        long costTime = endTime - beginTime;
        LogUtil.info("CloneStatistics", "module " + moduleName + " result " + result + ", restore time " + costTime
                + " ms, size " + size);
        BiTranUtil.reportOneModuleRestoreTime(AppActivityManager.getInstance().getApplication(), moduleName, costTime,
                String.valueOf(size));
    }
}
