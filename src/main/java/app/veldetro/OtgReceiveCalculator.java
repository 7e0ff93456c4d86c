/*
 * Keeps per-session restore totals and module records for an OTG receive, and turns a progress
 * percentage into time estimates based on elapsed time. A single instance is created on the first
 * getInstance call from the module list passed then; later calls return it and ignore their
 * argument until clearInstance resets it. The constructor first sums restore and parse totals over
 * the known module names, then stores each known module in moduleInfos keyed by name. The
 * estimates assume a steady rate: total time is the elapsed time scaled by 100 over the percentage
 * done.
 */
package app.veldetro;

import com.hihonor.android.clone.veldetro.model.OtgModuleInfo;

import app.log.Logger;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public final class OtgReceiveCalculator {
    private static final String TAG = "OtgReceiveCalculator";

    /**
     * Lock shared by getInstance and clearInstance, so creation and reset never interleave.
     */
    public static final Object INSTANCE_LOCK = new Object();

    public static OtgReceiveCalculator instance;

    public int restoreTotalNumber = 0;

    public int parseTotalNumber = 0;

    public int processedCount = 0;

    public long restoreStartTime;

    public long transferStartTime;

    public long curRestoreIndex = 0;

    public ConcurrentHashMap<String, OtgModuleInfo> moduleInfos;

    public volatile long restoreBytes = 0;

    public volatile long transferBytes = 0;

    /**
     * 有实际恢复状态的模块
     */
    public OtgReceiveCalculator(List<OtgModuleInfo> restoreModules) {
        moduleInfos = new ConcurrentHashMap<>();
        // An empty or null list leaves both totals at 0 and moduleInfos empty.
        if (restoreModules == null || restoreModules.isEmpty()) {
            Logger.e(TAG, "restoreModules is null");
            return;
        }
        accumulateTotals(restoreModules);
        registerModules(restoreModules);
    }

    public static synchronized void clearInstance() {
        synchronized (INSTANCE_LOCK) {
            Logger.info(TAG, "instance clear");
            instance = null;
        }
    }

    public static OtgReceiveCalculator getInstance(List<OtgModuleInfo> restoreModules) {
        synchronized (INSTANCE_LOCK) {
            if (instance == null) {
                instance = new OtgReceiveCalculator(restoreModules);
                Logger.info(TAG, "new instance created");
            }
            return instance;
        }
    }

    /**
     * progress is a percentage. For example, 30000 ms elapsed at 25 gives a total of 100*30000/25
     * = 120000 and a remaining time of 90000. If the start was not marked, the first call sets it,
     * so elapsed time and both results start near 0.
     */
    public long[] estimateRestoreTime(float progress) {
        if (restoreStartTime == 0) {
            restoreStartTime = System.currentTimeMillis();
        }

        // 已用时间
        long elapsed = System.currentTimeMillis() - restoreStartTime;

        // 进度为0时返回极大值，避免除0
        long totalEstimatedTime = progress > 0 ? (long) (100 * elapsed / progress) : Long.MAX_VALUE;

        // 剩余时间
        long remainingTime = totalEstimatedTime - elapsed;

        return new long[] {remainingTime, totalEstimatedTime};
    }

    /**
     * Unlike estimateRestoreTime, this method has no zero-progress branch. At progress 0 the float
     * quotient is infinite and the cast yields Long.MAX_VALUE, or 0 when elapsed is also 0.
     */
    public long[] estimateTransferTime(float progress) {
        if (transferStartTime == 0) {
            transferStartTime = System.currentTimeMillis();
        }

        // 已用时间
        long elapsed = System.currentTimeMillis() - transferStartTime;

        // 总时间
        long totalEstimatedTime = (long) (100 * elapsed / progress);

        // 剩余时间
        long remainingTime = totalEstimatedTime - elapsed;

        // Only the remaining time is capped. For example, 600000 ms elapsed at 10 gives a total of
        // 6000000 and a remaining time of 5400000, which is returned as 3600000.
        if (remainingTime > 3600000) {
            // 剩余时间最多一小时
            remainingTime = 3600000;
        }

        return new long[] {remainingTime, totalEstimatedTime};
    }

    public final void registerModules(List<OtgModuleInfo> restoreModules) {
        for (OtgModuleInfo module : restoreModules) {
            if (module == null) {
                Logger.e(TAG, "module is null");
                continue;
            }

            final String moduleName = module.getModuleName();
            int restoreNum = module.getRestoreTotalNumber();
            int transNum = module.getParseTotalNumber();

            // Switching on a null module name throws NullPointerException, so every non-null
            // module must carry a name. Unknown names are logged and skipped.
            switch (moduleName) {
                case "gallery":
                    setMediaModuleInfo(module, restoreNum, transNum);
                    break;
                case "contact":
                case "notes":
                case "calendarGroup":
                case "document":
                    setSystemModuleInfo(module, restoreNum, transNum);
                    break;
                default:
                    Logger.e(TAG, "unknown type " + moduleName);
                    break;
            }
        }
    }

    public final void accumulateTotals(List<OtgModuleInfo> restoreModules) {
        for (OtgModuleInfo module : restoreModules) {
            if (module == null) {
                continue;
            }
            final String moduleName = module.getModuleName();
            // Uses the same name set as registerModules, so the totals and the registered modules
            // cover the same modules.
            switch (moduleName) {
                case "gallery":
                case "contact":
                case "notes":
                case "calendarGroup":
                case "document":
                    restoreTotalNumber += module.getRestoreTotalNumber();
                    parseTotalNumber += module.getParseTotalNumber();
                    break;
                default:
                    Logger.e(TAG, "unknown type " + moduleName);
                    break;
            }
        }
    }

    /**
     * Always restarts the restore clock, unlike markTransferStart, which keeps the first start
     * time.
     */
    public void markRestoreStart() {
        restoreStartTime = System.currentTimeMillis();
    }

    public void markTransferStart() {
        if (transferStartTime == 0) {
            transferStartTime = System.currentTimeMillis();
        }
    }

    /**
     * For 12 items restored and 120 transferred, this gives ceil(12*1000/5) = 2400 ms and
     * ceil(120*1000/50) = 2400 ms. These figures only go to the log; the lasting effect is the map
     * entry, which replaces any module with the same name.
     */
    public final void setMediaModuleInfo(OtgModuleInfo module, int restoreNum, int transNum) {
        if (module == null) {
            Logger.e(TAG, "module is null");
            return;
        }
        // 假定传输速度为50项/s 恢复速度为5项/s
        long restoreTime = (long) Math.ceil(restoreNum * 1000.0 / 5.0);
        long transTime = (long) Math.ceil(transNum * 1000.0 / 50.0);
        moduleInfos.put(module.getModuleName(), module);
        Logger.infoArgs(TAG, "setMediaRestoreInfo, module : ", module.getModuleName(), ", restoreTime = ", restoreTime,
            ", transTime = ", transTime, ", restoreNum = ", restoreNum, ", transNum = ", transNum);
    }

    /**
     * update curRestoreIndex
     *
     */
    public void updateCurRestoreIndex(OtgModuleInfo info) {
        if (info == null) {
            Logger.e(TAG, "info is null");
            return;
        }
        this.curRestoreIndex = info.getCurRestoreIndex();
    }

    /**
     * Same as setMediaModuleInfo but with the faster restore rate: 50 items give ceil(50*1000/20)
     * = 2500 ms.
     */
    public final void setSystemModuleInfo(OtgModuleInfo module, int restoreNum, int transNum) {
        if (module == null) {
            Logger.e(TAG, "module is null");
            return;
        }
        // 假定传输速度为50项/s 恢复速度为20项/s
        long restoreTime = (long) Math.ceil(restoreNum * 1000.0 / 20.0);
        long transTime = (long) Math.ceil(transNum * 1000.0 / 50.0);
        moduleInfos.put(module.getModuleName(), module);
        Logger.infoArgs(TAG, "setSystemModuleRestoreInfo, module : ", module.getModuleName(), ", restoreTime = ",
            restoreTime, ", transTime = ", transTime, ", restoreNum = ", restoreNum, ", transNum = ", transNum);
    }

    /**
     * 设置恢复条数
     *
     */
    public void setRestoreTotalNumber(int restoreTotalNumber) {
        // Overwrites the sum built by accumulateTotals.
        this.restoreTotalNumber = restoreTotalNumber;
    }
}
