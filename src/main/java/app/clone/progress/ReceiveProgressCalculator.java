/*
 * Estimates clone-transfer progress and remaining time from a list of progress modules, for either
 * the sending or the receiving side. The constructor sums the sizes to transfer, picks speeds from
 * device capacity and Wi-Fi data in DataCache, gives each module a planned transfer and restore
 * time by its type, and splits 100 percent between a DB phase and an app/media phase. After that,
 * file-progress, module-progress and completion callbacks update shared counters and the module
 * objects, and the getters recompute smoothed remaining times under LOCK. One shared instance
 * lives in a static field: getInstance creates it and clearInstance drops it.
 */
package app.clone.progress;

import android.util.LruCache;

import app.capacity.CapacityInfo;
import app.capacity.DataCache;
import app.log.Logger;

import com.hihonor.android.backup.service.logic.BackupObject;
import com.hihonor.android.clone.cloneprotocol.model.CloneProtDataDefine;
import com.hihonor.android.common.model.ProgressModule;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Nearly all state is mutable public fields. LOCK guards the singleton and the remaining-time
 * refresh, while the progress callbacks update counters and maps without taking it.
 */
public final class ReceiveProgressCalculator {
    /**
     * Monitor for creating and clearing the singleton and for every recomputation of the smoothed
     * remaining times. Those paths nest on it, which is allowed because Java monitors are
     * reentrant.
     */
    public static final Object LOCK = new Object();

    /**
     * 防刷新间隔时间毫秒数
     */
    private static final long MS_PER_MINUTES = 60 * 1000L;
    /**
     * Shared instance. getInstance creates it and clearInstance resets it; it is static, so it
     * outlives any one transfer until cleared.
     */
    public static ReceiveProgressCalculator instance = null;
    /**
     * Time of the last smoothing sample, in epoch milliseconds. It is static, so every instance
     * shares it; zero means no sample yet, and refreshSmoothedTimes then takes one first.
     */
    public static long lastRefreshTime = 0;
    /**
     * Static count of files in the modules named photo and video. Each constructor run resets it
     * to zero, refills it in setMediaRestoreInfo and pushes it to DataCache, including the
     * throwaway instances made by computeTransTime and computeTotalRestoreTime.
     */
    public static int mediaNumber = 0;
    /**
     * 资源文件传输速度
     */
    public double transferSpeed = 5242.88;

    /**
     * Only logEstimatedTime sets this. It leaves out remainTransTime, so it covers install and
     * restore time only.
     */
    public long estimateTime;

    /**
     * db数据恢复速度
     */
    public double dbRestoreSpeed = 0.02;

    /**
     * 应用数据恢复速度
     */
    public double appRestoreSpeed = 31457.28;

    /**
     * Divisor for the remaining media bytes when refreshSmoothedTimes recomputes
     * remainMediaRestoreTime, which happens only in RECEIVE mode.
     */
    public double mediaRestoreSpeed = 41943.04;

    /**
     * Raised only by incrementRefreshCount; this class never reads it except through
     * getRefreshCount.
     */
    public int refreshCount = 0; // 刷新的次数

    /**
     * Sum of the planned transTime of every module handled in processModules; computeTransTime
     * returns it.
     */
    public long totalTransTime = 0;

    //剩余传输时间
    public volatile long remainTransTime = 0;

    //剩余db数据类文件恢复时间
    public volatile long remainDbRestoreTime = 0;

    //剩余应用数据类文件恢复时间
    public volatile long remainAppRestoreTime = 0;

    /**
     * Grows by a fixed 15000 for each type-507 module in setAppRestoreInfo and shrinks by the same
     * amount in deductInstallTime. The smoothing refresh never recomputes it.
     */
    public volatile long remainInstallTime = 0;
    /**
     * 实时的媒体数据剩余恢复时间
     */
    public volatile long remainMediaRestoreTime = 0;
    /**
     * 预期的总用时
     */
    public long expectedTotalTime = 0;

    /**
     * 总数据大小
     */
    public long totalDataSize = 0;

    /**
     * Bytes received so far across all modules. It is fed by onFileProgressWithPath,
     * onFileProgressNoPath and onAppFileProgress, and compared with totalDataSize for the ratio
     * and the remaining transfer time.
     */
    public long transferredBytes = 0;

    //需要恢复的数据库数据项数
    public long totalDbCount = 0;

    /**
     * Running count of DB items restored, built from the deltas in updateSystemModuleProgress;
     * refreshSmoothedTimes subtracts it from totalDbCount.
     */
    public long restoredDbCount = 0;

    //需要恢复的app数据大小
    public long totalAppRestoreSize = 0;

    /**
     * Sum of realSize over the modules passed to setMediaRestoreInfo; the receive-side media
     * remaining time is measured against it.
     */
    public long totalMediaSize = 0;

    /**
     * App data restored so far. updateAppRestore adds deltas to it and resetModuleState tops it
     * up; it is compared with totalAppRestoreSize.
     */
    public long appRestoredSize = 0;

    /**
     * Modules keyed by logic name. Only types handled in processModules are put here, so every
     * update, tracker or completion call for any other name finds nothing and does nothing.
     */
    public ConcurrentHashMap<String, ProgressModule> moduleMap = new ConcurrentHashMap<>();

    /**
     * Transfer trackers keyed by logic name. putTracker overwrites entries, and
     * onFileProgressUpdate pushes the module's transported size into them.
     */
    public ConcurrentHashMap<String, SpeedCalculator> transTrackers = new ConcurrentHashMap<>();

    /**
     * Trackers for type-507 modules, filled by registerTracker; updateAppRestore and
     * resetModuleState read them.
     */
    public ConcurrentHashMap<String, SpeedCalculator> appTrackers = new ConcurrentHashMap<>();

    /**
     * Trackers for the system and DB types, filled by registerTracker and updated with item counts
     * in updateSystemModuleProgress.
     */
    public ConcurrentHashMap<String, SpeedCalculator> systemTrackers = new ConcurrentHashMap<>();

    /**
     * Last progress per file path, holding at most 20 entries. Once a path is evicted, its next
     * report counts as new, and its full byteTransferred is taken as the delta.
     */
    public LruCache<String, CloneProtDataDefine.OneFileTransfProgress> fileProgressCache = new LruCache<>(20);

    /**
     * Last byte count from path-less progress reports. It is one value shared by all modules, so
     * it only works while such reports come for one file at a time.
     */
    public volatile long lastByteTransferred;
    /**
     * 上次记录的数据库已恢复项数
     */
    public volatile long lastCompletedCount;
    /**
     * 上次记录的应用数据已恢复大小
     */
    public volatile long lastAppDataCurSize;

    /**
     * Set from the constructor argument. It decides receive-only media restore times, the system
     * restore speeds and whether smoothTime may raise a time.
     */
    public TransferMode transferMode;
    /**
     * 媒体和app数据的总大小
     */
    public long appMediaTotalSize = 0;

    /**
     * 媒体文件传输完成之后的恢复进度
     */
    public HashMap<String, Long> appMediaRestoredSizes = new HashMap<>();

    /**
     * db恢复总时间
     */
    public long dbTotalRestoreTime = 0;

    /**
     * 系统应用和db恢复总时间
     */
    public HashMap<String, Long> systemRestoreTimes = new HashMap<>();

    /**
     * 系统应用和db恢复进度
     */
    public HashMap<String, Long> systemRestoredTimes = new HashMap<>();

    /**
     * db恢复阶段占总进度的百分比
     */
    public int dbProcessRatio = 0;
    /**
     * 其他恢复占总进度的百分比
     */
    public int appMediaProcessRatio = 0;

    /**
     * Success count at the last refresh signal from updateSystemModuleProgress. It is shared by
     * all system modules, and resetModuleState sets it back to zero.
     */
    public int lastSuccessCount = 0;

    /**
     * 速度加权系数
     */
    public double presetSpeedWeight = 0.7;
    /**
     * Weight of the measured speed in calcSmoothedSpeed; with presetSpeedWeight the two weights
     * sum to 1.0.
     */
    public double realSpeedWeight = 0.3;

    /**
     * In-flight files of the system-type modules, keyed by path. An entry is removed when its file
     * reports byteTransferred equal to byteTotal, so only unfinished files stay.
     */
    public Map<String, CloneProtDataDefine.OneFileTransfProgress> filePathProgressMap = new HashMap<>();

    /**
     * Initialisation order matters. sumTotalSize must run before initSpeeds, because initSpeeds
     * reads totalDataSize for its 30e9-byte threshold. processModules must run before
     * initAppRestoreSpeed and initModuleRestoreRatio, because those read the totals and remaining
     * times it accumulates.
     */
    public ReceiveProgressCalculator(List<ProgressModule> processList, TransferMode mode) {
        // A null list leaves every total, time and ratio at its field default, and DataCache is
        // not told any media number.
        if (processList == null) {

            return;
        }
        mediaNumber = 0;
        sumTotalSize(processList);
        // The returned value, 5, 50 or 70, is the speed used to plan every module's transfer time.
        // initSpeeds may also replace the transferSpeed field as a side effect.
        double dbBackupSpeed = initSpeeds();
        // A constant 30 is used as the app-data speed for planning restore times.
        double appDataBackupSpeed = getDefaultSpeed();

        transferMode = mode;
        processModules(processList, mode, dbBackupSpeed, appDataBackupSpeed);
        initAppRestoreSpeed(appDataBackupSpeed);
        initModuleRestoreRatio();
        DataCache.getInstance().setMediaNumber(mediaNumber);
    }

    /**
     * Builds a full throwaway calculator just to read the planned transfer total. This also resets
     * the static mediaNumber and pushes it to DataCache.
     */
    public static long computeTransTime(List<ProgressModule> modules, TransferMode mode) {
        ReceiveProgressCalculator calc = new ReceiveProgressCalculator(modules, mode);
        return calc.totalTransTime;
    }

    public static void markSampleTime() {
        lastRefreshTime = System.currentTimeMillis();
    }

    /**
     * Synchronised both on the class and on LOCK; getInstance takes only LOCK, and that is the
     * lock the two share.
     */
    public static synchronized void clearInstance() {
        synchronized (LOCK) {
            Logger.info("ReceiveProgressCalculator", "instance clear");
            instance = null;
        }
    }

    /**
     * The arguments are used only when no instance exists; later calls return the existing object
     * unchanged, even if the list or mode differs.
     */
    public static ReceiveProgressCalculator getInstance(List<ProgressModule> processList, TransferMode mode) {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new ReceiveProgressCalculator(processList, mode);
                Logger.info("ReceiveProgressCalculator", "new instance created");
            }
            return instance;
        }
    }

    /**
     * Like computeTransTime, but returns the planned sum of transfer, restore and install time.
     */
    public static long computeTotalRestoreTime(List<ProgressModule> modules, TransferMode mode) {
        ReceiveProgressCalculator calc = new ReceiveProgressCalculator(modules, mode);
        return calc.expectedTotalTime;
    }

    public ConcurrentHashMap<String, SpeedCalculator> getTrackers() {
        return transTrackers;
    }

    /**
     * Truncates the percentage to an int; for example, 333 of 1000 bytes gives 33.
     */
    public int getTransferPercent() {
        return (int) (transferredBytes * 1.0 / totalDataSize * 100);
    }

    public long getTransferredSize() {
        return transferredBytes;
    }

    /**
     * Routes each non-null module to the planner for its type group. Only the media and app groups
     * add to appMediaTotalSize, the denominator of calcAppMediaProgress, and unlisted types are
     * left out of moduleMap entirely.
     */
    public final void processModules(List<ProgressModule> processList, TransferMode mode, double dbBackupSpeed,
                                double appDataBackupSpeed) {
        for (ProgressModule module : processList) {
            if (module == null) {
                continue;
            }
            int type = module.getType();
            long progressWeight = module.getRealSize();
            int subProgressNum = module.getTotal();

            switch (type) {
                case 500:
                case 501:
                case 502:
                case 508:
                case 521:
                case 522:
                case 523:
                    // Type 523 is planned here as a system module, even though isSystemModuleType
                    // does not list it.
                    setSystemModuleInfo(mode, dbBackupSpeed, module, progressWeight, subProgressNum);
                    break;
                case 503:
                case 504:
                case 505:
                case 506:
                case 511:
                case 512:
                case 513:
                case 514:
                case 515:
                case 516:
                case 517:
                case 524:
                case 525:
                    setMediaRestoreInfo(mode, dbBackupSpeed, module, progressWeight);
                    // appMediaTotalSize uses each module's realSize after setMediaRestoreInfo or
                    // setAppRestoreInfo has run; for type 507 that is the value just rewritten.
                    appMediaTotalSize += module.getRealSize();
                    break;
                case 507:
                    /**
                     * 和app恢复成功与否相关的时间指标， estimateTime appdata transTime appdata
                     * restoreTime
                     */
                    setAppRestoreInfo(dbBackupSpeed, appDataBackupSpeed, module);
                    appMediaTotalSize += module.getRealSize();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sums the bytes expected on the wire. Media and system types count their full realSize. For
     * type 507, the appExeType value picks realSize, realSize minus appDataSize, zero, or
     * appDataSize, mirroring the split in setAppRestoreInfo.
     */
    public final void sumTotalSize(List<ProgressModule> processList) {
        for (ProgressModule module : processList) {
            long progressWeight;
            int type = module.getType();

            switch (type) {
                case 500:
                case 501:
                case 502:
                case 503:
                case 504:
                case 505:
                case 506:
                case 508:
                case 511:
                case 512:
                case 513:
                case 514:
                case 515:
                case 516:
                case 517:
                case 521:
                case 522:
                case 523:
                case 524:
                case 525:
                    progressWeight = module.getRealSize();
                    totalDataSize += progressWeight;
                    break;
                case 507:
                    int apkLocation = module.getAppExeType();
                    if (apkLocation == 3) {
                        progressWeight = module.getRealSize();
                    } else if (apkLocation == 1) {
                        progressWeight = module.getRealSize() - module.getAppDataSize();
                    } else if (apkLocation == 0) {
                        progressWeight = 0;
                    } else {
                        progressWeight = module.getAppDataSize();
                    }
                    totalDataSize += progressWeight;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The argument is unused. The speed is reset to its initial value, and the remaining app
     * restore time is the total app data from setAppRestoreInfo divided by it.
     */
    public final void initAppRestoreSpeed(double appDataBackupSpeed) {
        // app恢复速度初始值为30M
        appRestoreSpeed = 31457.28;
        remainAppRestoreTime = (long) Math.ceil(totalAppRestoreSize / 31457.28);

        Logger.infoValues("ReceiveProgressCalculator", "initAppRestoreSpeed, mAppRestoreSpeed ：", appRestoreSpeed,
            ", mRealAppRestTime ", remainAppRestoreTime);
    }

    /**
     * Starts every category used by getModuleSizeSummary with an empty value, so categories
     * without modules still appear. Names given in lower or mixed case are stored upper-cased with
     * Locale.ROOT, to match the keys built from logic names.
     */
    public final Map<String, String> buildCategoryMap() {
        Map<String, String> categories = new HashMap<>(30);
        categories.put("DOC", "");
        categories.put("MUS", "");
        categories.put("VED", "");
        categories.put("PIC", "");
        categories.put("WECHAT", "");
        categories.put("APP", "");
        categories.put("OTHER", "");
        categories.put("calendar".toUpperCase(Locale.ROOT), "");
        categories.put("calllog".toUpperCase(Locale.ROOT), "");
        categories.put("contact".toUpperCase(Locale.ROOT), "");
        categories.put("sms".toUpperCase(Locale.ROOT), "");
        categories.put("Memo".toUpperCase(Locale.ROOT), "");
        categories.put("recorder".toUpperCase(Locale.ROOT), "");
        categories.put("video_sd".toUpperCase(Locale.ROOT), "");
        categories.put("photo_sd".toUpperCase(Locale.ROOT), "");
        categories.put("audio_sd".toUpperCase(Locale.ROOT), "");
        categories.put("doc_sd".toUpperCase(Locale.ROOT), "");
        categories.put("chatSms".toUpperCase(Locale.ROOT), "");
        categories.put("gallery".toUpperCase(Locale.ROOT), "");
        categories.put("gallery_sd".toUpperCase(Locale.ROOT), "");
        categories.put("photo".toUpperCase(Locale.ROOT), "");
        categories.put("video".toUpperCase(Locale.ROOT), "");
        return categories;
    }

    /**
     * Splits 100 between the DB phase and the app/media phase in proportion to planned restore
     * times, truncating the DB share. For example, DB 3000, app 1000 and media 6000 give 30 and
     * 70. If all planned times are zero, the DB share stays 0 and the app/media share is 100.
     */
    public final void initModuleRestoreRatio() {
        long totalRestoreTime = remainAppRestoreTime + remainMediaRestoreTime + remainDbRestoreTime;
        if (totalRestoreTime != 0) {
            dbProcessRatio = (int) ((double) remainDbRestoreTime / totalRestoreTime * 100);
        }
        appMediaProcessRatio = 100 - dbProcessRatio;

        // Keeps the planned DB total as the fixed denominator for calcDbProgress, because
        // remainDbRestoreTime is later replaced by smoothed values.
        dbTotalRestoreTime = remainDbRestoreTime;
        Logger.infoValues("ReceiveProgressCalculator", "initModuleRestoreProcessRatio, dbTotalProcess ", dbProcessRatio,
            ", appAndMediaProcess ", appMediaProcessRatio, ", mRealAppRestTime ", remainAppRestoreTime,
            ", mRealMediaRestTime, ", remainMediaRestoreTime, ", mRealDbRestTime ", remainDbRestoreTime);
    }

    /**
     * A module counts as media if BackupObject classes its logic name as media, or if its type is
     * 524 or 525.
     */
    public final boolean isMediaProgress(ProgressModule module) {
        return BackupObject.isMediaModule(module.getLogicName())
            || module.getType() == 524
            || module.getType() == 525;
    }

    /**
     * Type 523 is left out here, so callers test for it separately. It therefore takes the
     * onFileProgress path in onFileProgressUpdate.
     */
    public final boolean isSystemModuleType(int type) {
        switch (type) {
            case 500:
            case 501:
            case 502:
            case 508:
            case 521:
            case 522:
                return true;
            default:
                return false;
        }
    }

    public void markAllTransferred() {
        transferredBytes = totalDataSize;
    }

    /**
     * Handles one app-data progress report for a type-507 module. If the reported total differs
     * from the planned one, it shifts totalAppRestoreSize by the difference and re-plans the
     * module at speed 30. It then adds the growth since the last report to appRestoredSize and
     * updates the module's remaining restore time and the app tracker.
     */
    public final void updateAppRestore(ProgressModule newModule, ProgressModule oldModule) {
        if (newModule.getRealAppDataTotalSize() != oldModule.getRestoreSize()) {
            // update total and rest app data/exe
            totalAppRestoreSize = totalAppRestoreSize
                + (newModule.getRealAppDataTotalSize() - oldModule.getRestoreSize());
            oldModule.setRestoreSize(newModule.getRealAppDataTotalSize());
            oldModule.setAppDataSize(newModule.getRealAppDataTotalSize());
            // update rest
            long restTime = (long) Math.ceil(newModule.getRealAppDataTotalSize() * 1000.0
                / 1.048576E06 / getDefaultSpeed());
            oldModule.setTotalRestoreTime(restTime);
            oldModule.setRestoreTime(restTime);
        }
        // lastAppDataCurSize is one value shared by all apps, so this delta is right only while
        // reports for one app come in before the next app starts.
        appRestoredSize += newModule.getRealAppDataCurSize() - lastAppDataCurSize;
        if (newModule.getRealAppDataCurSize() == newModule.getRealAppDataTotalSize()) {
            appRestoredSize = appRestoredSize - oldModule.getRestoreSize() + newModule.getRealAppDataCurSize();
            // Reset to zero so the next app's first report counts its whole current size as new.
            lastAppDataCurSize = 0;
            //if receive side update 0 trans time
            if (transferMode == TransferMode.RECEIVE) {
                oldModule.setTransTime(0);
                oldModule.setInstallTime(0);
            }
            oldModule.setRestoreTime(0);
        } else {
            lastAppDataCurSize = newModule.getRealAppDataCurSize();
            // The elapsed restore time is derived the same way as the planned one, and is taken
            // from the module's planned total to leave the remaining time.
            long spentTime = (long) Math.ceil(newModule.getRealAppDataCurSize() * 1000.0
                / 1.048576E06 / getDefaultSpeed());
            oldModule.setRestoreTime(oldModule.getTotalRestoreTime() - spentTime);
        }
        // 更新每个app的恢复进度
        SpeedCalculator tracker = appTrackers.get(newModule.getLogicName());
        if (tracker != null) {
            tracker.setCurrentTime(System.currentTimeMillis());
            tracker.setCurrentSize(newModule.getRealAppDataCurSize());
        }
        // Records the module's realSize as its contribution to the app/media progress sum.
        appMediaRestoredSizes.put(newModule.getLogicName(), newModule.getRealSize());
    }

    /**
     * Splits a type-507 module into bytes to transfer and app data to restore according to
     * appExeType. It overwrites realSize and realAppDataTotalSize with that split, plans restore,
     * transfer and a fixed 15000 install time, and adds all three to the running totals.
     */
    public final void setAppRestoreInfo(double dbBackupSpeed, double appDataBackupSpeed, ProgressModule module) {
        long realAppSize;
        long realAppDataSize;
        int storeType = module.getAppExeType();
        if (storeType == 3) {
            realAppSize = module.getRealSize();
            realAppDataSize = module.getAppDataSize();
        } else if (storeType == 1) {
            realAppSize = module.getRealSize() - module.getAppDataSize();
            realAppDataSize = 0;
        } else if (storeType == 0) {
            realAppSize = 0;
            realAppDataSize = 0;
        } else {
            realAppSize = module.getAppDataSize();
            realAppDataSize = 0;
        }
        module.setRealAppDataTotalSize(realAppDataSize);
        module.setRealSize(realAppSize);

        // The restore time is planned from the full appDataSize whatever the store type. For
        // example, 31457280 bytes (30 MiB) at speed 30 gives 30000 divided by 30, so 1000.
        long restoreTime = (long) Math.ceil(
            module.getAppDataSize() * 1000.0 / 1.048576E06 / appDataBackupSpeed);
        totalAppRestoreSize += module.getAppDataSize();

        // For example, 52428800 bytes (50 MiB) at a planning speed of 50 gives 50000 divided by
        // 50, so 1000.
        long transTime = (long) Math.ceil(realAppSize * 1000.0 / 1.048576E06 / dbBackupSpeed);

        module.setRestoreTime(restoreTime);
        module.setTotalRestoreTime(restoreTime);
        module.setTransTime(transTime);
        module.setTotalTransTime(transTime);
        // restoreSize keeps the planned app-data size, so updateAppRestore can tell when a report
        // carries a different total.
        module.setRestoreSize(module.getAppDataSize());
        module.setInstallTime(15000L);

        moduleMap.put(module.getLogicName(), module);

        totalTransTime += transTime;
        expectedTotalTime += restoreTime + transTime + module.getInstallTime();

        remainTransTime += transTime;
        remainInstallTime += module.getInstallTime();

        Logger.infoValues("ReceiveProgressCalculator", "setAPPRestoreInfo, module ：", module.getLogicName(),
            ", restoreTime ", restoreTime, " transTime ", transTime, " size ", module.getAppDataSize());
    }

    /**
     * Reports that carry a path are measured against the last report for that path; reports
     * without one fall back to the single shared lastByteTransferred.
     */
    public final void onFileProgress(ProgressModule module, CloneProtDataDefine.OneFileTransfProgress fileProgress) {
        if (fileProgress.getFilePath() != null) {
            onFileProgressWithPath(module, fileProgress);
        }
        else {
            onFileProgressNoPath(module, fileProgress);
        }
    }

    /**
     * Turns a cumulative per-file byte count into a delta from the cached previous report for the
     * same path, then adds it to the module. If the module would pass its realSize, the module is
     * capped and the global transferredBytes is left unchanged for that report.
     */
    public final void onFileProgressWithPath(ProgressModule module,
                                             CloneProtDataDefine.OneFileTransfProgress fileProgress) {
        long newTransfedSize;
        if (fileProgressCache.get(fileProgress.getFilePath()) != null) {
            newTransfedSize = fileProgress.getByteTransferred()
                - fileProgressCache.get(fileProgress.getFilePath()).getByteTransferred();
        } else {
            newTransfedSize = fileProgress.getByteTransferred();
        }
        fileProgressCache.put(fileProgress.getFilePath(), fileProgress); // 以文件路径记录最近一次进度

        // For example, a module of realSize 1000 that has 900 transported and gets a delta of 200
        // is capped at 1000, and transferredBytes does not grow.
        long transferredSize = module.getTransportedSize() + newTransfedSize;
        if (transferredSize > module.getRealSize()) {
            transferredSize = module.getRealSize();
        } else {
            transferredBytes += newTransfedSize;
        }
        module.setTransportedSize(transferredSize);
        module.setTransTime(calcRemainingTransTime(module));
    }

    /**
     * Works out a delta from the shared lastByteTransferred. A count that is not above the last
     * one is taken as the start of a new file, and its whole value becomes the delta. For example,
     * with last 300, a report of 500 adds 200, and a following report of 100 adds 100.
     */
    public final void onFileProgressNoPath(ProgressModule module,
                                           CloneProtDataDefine.OneFileTransfProgress fileProgress) {
        long transferredSize;
        long newTransfedSize;
        long byteTransferred = fileProgress.getByteTransferred();
        long byteTotal = fileProgress.getByteTotal();

        if (byteTransferred > lastByteTransferred) {
            newTransfedSize = byteTransferred - lastByteTransferred;
            transferredSize = module.getTransportedSize() + newTransfedSize;
        } else {
            newTransfedSize = byteTransferred;
            transferredSize = module.getTransportedSize() + newTransfedSize;
        }

        if (transferredSize > module.getRealSize()) {
            // With install type two and the module named app, the transported size may exceed
            // realSize and is kept as reported. In that case transferredBytes is still not
            // increased.
            if (DataCache.getInstance().isInstallTypeTwo() && "app".equals(module.getLogicName())) {
                // 保持实际传输大小
            } else {
                transferredSize = module.getRealSize();
            }
        } else {
            if (byteTransferred > lastByteTransferred) {
                transferredBytes += (byteTransferred - lastByteTransferred);
            } else {
                transferredBytes += byteTransferred;
            }
        }

        module.setTransportedSize(transferredSize);
        module.setTransTime(calcRemainingTransTime(module));

        // After a file or the module completes, the baseline is cleared so the next file starts
        // from zero.
        if (byteTransferred == byteTotal || module.getRealSize() == module.getTransportedSize()) {
            lastByteTransferred = 0;
        } else {
            lastByteTransferred = byteTransferred;
        }
    }

    /**
     * Plans transfer time for a media module from realSize. Restore time is planned only in
     * RECEIVE mode: size over 40, or a flat 5000 when direct transfer without saving is supported,
     * and size over 50 for galleryData and Medialibrary, which overrides even the flat value. SEND
     * mode plans zero restore time.
     */
    public final void setMediaRestoreInfo(TransferMode transferMode, double dbBackupSpeed, ProgressModule module,
                                     long realSize) {
        long restTime = 0;
        if (transferMode == TransferMode.RECEIVE) {
            // For example, 419430400 bytes (400 MiB) gives t = 400000, so a restore time of 10000,
            // or 8000 for the two gallery modules.
            double t = realSize * 1000.0 / 1.048576E06;
            restTime = (long) Math.ceil(t / 40.0);
            /**
             * 是否支持直传免保存
             */
            boolean isSupportFullTransWithOutSave =
                (DataCache.getInstance().isDftpDirectSupported() && DataCache.getInstance().isDftpUnTarSupported())
                    || (DataCache.getInstance().isDftpTarSupported() && DataCache.getInstance().isInstallTypeTwo());
            if (isSupportFullTransWithOutSave) {
                restTime = 5000;
                Logger.info("ReceiveProgressCalculator", "Support full direct trans without save");
            }

            if ("galleryData".equals(module.getLogicName())
                || "Medialibrary".equals(module.getLogicName())) {
                restTime = (long) Math.ceil(t / 50.0);
            }
        }
        long transTime = (long) Math.ceil(realSize * 1000.0 / 1.048576E06 / dbBackupSpeed);
        module.setRestoreTime(restTime);
        module.setTotalRestoreTime(restTime);
        module.setTransTime(transTime);
        module.setTotalTransTime(transTime);
        moduleMap.put(module.getLogicName(), module);

        totalTransTime += transTime;
        expectedTotalTime += restTime + transTime;

        remainTransTime += transTime;
        totalMediaSize += module.getRealSize();
        remainMediaRestoreTime += restTime;
        /**
         * 真实照片视频恢复的总文件数
         */
        if ("photo".equals(module.getLogicName()) || "video".equals(module.getLogicName())) {
            mediaNumber += module.getTotal();
        }
        Logger.infoValues("ReceiveProgressCalculator", "setMediaRestoreInfo, module ：", module.getLogicName(),
            ", restoreTime ", restTime, " transTime ", transTime, " size ", realSize);
    }

    /**
     * On a module-completion notice for a non-app module, shrinks totalDataSize to what actually
     * arrived and zeroes the module's transfer time. Non-completion notices and unknown modules
     * change nothing.
     */
    public void onFileTransferred(CloneProtDataDefine.OneFileTransfedInfo fileTransfedInfo) {
        if (fileTransfedInfo == null) {
            Logger.info("ReceiveProgressCalculator", "fInfo == null");
            return;
        }
        String logicName = fileTransfedInfo.module;
        if (logicName == null) {
            Logger.info("ReceiveProgressCalculator", "logicName == null");
            return;
        }

        ProgressModule module = moduleMap.get(logicName);
        if (module != null && fileTransfedInfo.isModuleCompleted) {
            if (!module.isAppModule()) {
                Logger.info("ReceiveProgressCalculator", String.format(Locale.ROOT,
                    "one module transed %1$s, realsize: %2$s, transedSize: %3$s", module.getLogicName(),
                    module.getRealSize(), module.getTransportedSize()));

                // For example, a module planned at 1000 bytes that finished with 900 lowers
                // totalDataSize by 100, so the transfer ratio can still reach 100 percent.
                totalDataSize = totalDataSize - module.getRealSize() + module.getTransportedSize();
                // 本类型的模块传输完成
                module.setTransTime(0);
            }
        }
    }

    /**
     * Same adjustment as onFileTransferred, but for any known module type, app modules included.
     */
    public void onModuleTransferred(String moduleType) {

        ProgressModule module = moduleMap.get(moduleType);
        if (module != null) {
            Logger.info("ReceiveProgressCalculator", String.format(Locale.ROOT,
                "one module transed %1$s, realsize: %2$s, transedSize: %3$s", module.getLogicName(),
                module.getRealSize(), module.getTransportedSize()));

            totalDataSize = totalDataSize - module.getRealSize() + module.getTransportedSize();
            // 本类型的模块传输完成
            module.setTransTime(0);
        }
    }

    public void resetMediaRestoreTime(boolean flag) {
        if (flag) {
            remainMediaRestoreTime = 0;
        }
    }

    /**
     * Dispatches a progress report by the stored module's type and returns whether the caller
     * should refresh the display. Unknown or unnamed modules return false.
     */
    public boolean updateModuleProgress(ProgressModule module) {
        boolean bUpdated = false;
        if (module == null || module.getLogicName() == null) {
            return false;
        }
        String logicName = module.getLogicName();
        ProgressModule oldModule = moduleMap.get(logicName);
        if (oldModule == null) {
            return false;
        }
        int moduleType = oldModule.getType();
        if (isSystemModuleType(moduleType) || moduleType == 523) {
            bUpdated = updateSystemModuleProgress(module, logicName, oldModule);
        } else if (moduleType == 507) {
            updateAppRestore(module, oldModule);
            bUpdated = true;
        } else if (isMediaProgress(module)) {
            recordTransferredSize(module);

            // For example, 50 successes out of 200 leave a ratio of 0.75, so three quarters of the
            // planned restore time remains. If the stored total is zero, this double division does
            // not throw.
            double ratio = (double) (oldModule.getTotal() - module.getSuccess()) / oldModule.getTotal();
            oldModule.setRestoreTime((long) (oldModule.getTotalRestoreTime() * ratio));
            // Signals a refresh on every success count that is a multiple of 10, or on every
            // report when DataCache reports isUseDataTransferReady.
            if (module.getSuccess() % 10 == 0) {
                bUpdated = true;
            }
            // 满足条件时每次都刷新
            if (DataCache.getInstance().isUseDataTransferReady()) {
                bUpdated = true;
            }
        }

        return bUpdated;
    }

    /**
     * Marks a module as fully restored. Its app/media and system progress entries are set to their
     * full values, its restore and install times are zeroed, and the shared success baseline is
     * reset for the next module.
     */
    public void resetModuleState(ProgressModule module) {
        if (module == null) {
            return;
        }
        String logicName = module.getLogicName();
        if (logicName == null) {
            return;
        }
        ProgressModule oldModule = moduleMap.get(logicName);
        if (oldModule == null) {
            return;
        }
        if (appMediaRestoredSizes.containsKey(module.getLogicName())) {
            appMediaRestoredSizes.put(module.getLogicName(), module.getRealSize());
        }

        if (systemRestoredTimes.containsKey(module.getLogicName())) {
            systemRestoredTimes.put(module.getLogicName(), systemRestoreTimes.get(module.getLogicName()));
        }
        oldModule.setRestoreTime(0);
        oldModule.setInstallTime(0);
        // 重置app数据
        if (oldModule.getType() == 507) {
            SpeedCalculator tracker = appTrackers.get(logicName);
            // An app whose tracker never recorded a size is credited here with its planned
            // restoreSize, so appRestoredSize still reaches the total.
            if (tracker != null && tracker.hasNoSize()) {
                appRestoredSize += oldModule.getRestoreSize();
            }
        }

        lastSuccessCount = 0;
    }

    /**
     * Routes one file-progress report to the matching module, then refreshes that module's
     * transfer tracker with its new transported size. System types, except videoEditor, are
     * counted per path through onAppFileProgress.
     */
    public void onFileProgressUpdate(CloneProtDataDefine.OneFileTransfProgress fileProgress) {
        if (fileProgress == null) {
            return;
        }
        String fileModuleName = fileProgress.getFileModuleName();
        if (fileModuleName == null) {
            return;
        }
        ProgressModule module = moduleMap.get(fileModuleName);
        if (module != null) {
            if (!isSystemModuleType(module.getType())
                || "videoEditor".equals(fileModuleName)) {
                onFileProgress(module, fileProgress);
            } else {
                // 系统模块以文件路径记录进度
                onAppFileProgress(module, fileProgress);
            }
            SpeedCalculator calculator = transTrackers.get(fileModuleName);
            if (calculator != null) {
                calculator.setCurrentTime(System.currentTimeMillis());
                calculator.setCurrentSize(module.getTransportedSize());
            }
        }
    }

    /**
     * Blends the preset speed with the measured average speed, weighted by the transfer ratio r (0
     * to 100): preset × (0.7 + 0.3 × (100 − r)/100) + measured × 0.3 × r/100. At r = 0 the result
     * is the preset alone; at r = 100 it is 0.7 preset plus 0.3 measured.
     */
    public final double calcSmoothedSpeed(double tempDataCopySpeed) {
        double curRealSpeed =
            ((double) transferredBytes) / (System.currentTimeMillis() - DataCache.getInstance().getTimestamp());
        double speed = tempDataCopySpeed * (presetSpeedWeight + realSpeedWeight * ((100 - getTransferRatio()) / 100))
            + curRealSpeed * realSpeedWeight * getTransferRatio() / 100;
        return speed;
    }

    /**
     * Files a tracker under the system or app map by the registered module's type. putIfAbsent
     * keeps the first tracker for a name, and names that are unknown or of other types are
     * ignored.
     */
    public void registerTracker(String logicName, SpeedCalculator tracker) {
        if (logicName == null || tracker == null) {
            return;
        }

        ProgressModule module = moduleMap.get(logicName);
        if (module != null) {
            int curType = module.getType();
            switch (curType) {
                case 500:
                case 501:
                case 502:
                case 508:
                case 521:
                case 522:
                case 523:
                    systemTrackers.putIfAbsent(logicName, tracker);
                    break;
                case 507:
                    appTrackers.putIfAbsent(logicName, tracker);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 以文件路径为key保存各文件的传输进度。
     */
    public final void onAppFileProgress(ProgressModule module, CloneProtDataDefine.OneFileTransfProgress fileProgress) {
        // Keeps one entry per unfinished file. The old per-file count is removed from
        // transferredBytes and the new one added, so repeated cumulative reports never
        // double-count. For example, old 300 and new 500 raise both transferredBytes and the
        // module by 200.
        long newTransFinishSize;
        long oldTransFinishSize = 0;

        long byteTransferred = fileProgress.getByteTransferred();
        long byteTotal = fileProgress.getByteTotal();
        String filePath = fileProgress.getFilePath();

        if (filePathProgressMap.containsKey(filePath)) {
            oldTransFinishSize = filePathProgressMap.get(filePath).getByteTransferred();
            transferredBytes -= oldTransFinishSize;

            if (byteTransferred == byteTotal) {
                filePathProgressMap.remove(filePath);
            } else {
                filePathProgressMap.replace(filePath, fileProgress);
            }

            transferredBytes += byteTransferred;
        } else {
            transferredBytes += byteTransferred;

            filePathProgressMap.put(filePath, fileProgress);
        }
        if (byteTransferred == byteTotal) {
            newTransFinishSize = byteTransferred - oldTransFinishSize;
            module.setTransportedSize(module.getTransportedSize() + newTransFinishSize);
            module.setTransTime(calcRemainingTransTime(module));
        } else {
            newTransFinishSize = byteTransferred - oldTransFinishSize;
            module.setTransportedSize(module.getTransportedSize() + newTransFinishSize);
            module.setTransTime(calcRemainingTransTime(module));
        }
    }

    public void incrementRefreshCount() {
        refreshCount += 1;
    }

    /**
     * Plans a system or DB module: its restore time comes from its item count, and its transfer
     * time from its byte size. Both are added to the totals, and the restore time is stored in
     * systemRestoreTimes as the cap used by calcRestoreTime.
     */
    public final void setSystemModuleInfo(TransferMode transferMode, double dbBackupSpeed, ProgressModule module,
                                     long realSize, int subProgressNum) {
        long restTime;
        if (transferMode == TransferMode.SEND) {
            // SEND restores 200 items per second. RECEIVE uses getModuleSpeed; for example, 100
            // items at 20 per second give 5000.
            restTime = (long) Math.ceil(subProgressNum * 1000.0 / 200.0);
        } else {
            restTime = (long) Math.ceil(subProgressNum * 1000.0 / getModuleSpeed(module.getLogicName()));
        }
        long transTime = (long) Math.ceil(realSize * 1000.0 / 1.048576E06 / dbBackupSpeed);

        module.setRestoreTime(restTime);
        module.setTotalRestoreTime(restTime);
        module.setTransTime(transTime);
        module.setTotalTransTime(transTime);
        moduleMap.put(module.getLogicName(), module);

        totalTransTime += transTime;
        expectedTotalTime += restTime + transTime;

        // 系统预计时间
        totalDbCount += subProgressNum;
        remainDbRestoreTime += restTime;

        remainTransTime += transTime;

        Logger.infoValues("ReceiveProgressCalculator", "setSystemModuleRestoreInfo, module ：", module.getLogicName(),
            ", restoreTime ", restTime, " transTime ", transTime, " size ", realSize, " num ", subProgressNum);
        // Kept per logic name so calcDbProgress can compare restored time against it and
        // resetModuleState can fill in the full value.
        systemRestoreTimes.put(module.getLogicName(), restTime);
    }

    public void putTracker(String logicName, SpeedCalculator tracker) {
        transTrackers.put(logicName, tracker);
    }

    /**
     * Converts the completed-item count into elapsed restore time, records it for calcDbProgress,
     * updates the module's remaining time and tracker, and signals a refresh every 10 successes
     * since the last signal.
     */
    public final boolean updateSystemModuleProgress(ProgressModule module, String logicName,
                                                    ProgressModule oldModule) {
        boolean bUpdated = false;
        // lastCompletedCount is shared, so the delta assumes reports arrive for one module at a
        // time. It is set back to zero when a module completes.
        restoredDbCount += module.getCompleted() - lastCompletedCount;

        int totalCount = oldModule.getTotal();
        int currCount = module.getCompleted();
        double moduleSpeed = getModuleSpeed(logicName);
        long restoreTime;
        long currRestored;

        if (module.getType() == 523) {
            restoreTime = calcRestoreTime(module, moduleSpeed);
        } else {
            // For example, 40 items done at speed 20 give 2000 of elapsed restore time.
            restoreTime = (long) Math.ceil(currCount * 1000.0 / moduleSpeed);
        }

        // 更新db过程记录表,为后续计算db恢复效率占总进度的
        systemRestoredTimes.put(logicName, restoreTime);

        if (currCount == totalCount) {
            currRestored = totalCount;
            oldModule.setRestoreTime(0);
            lastCompletedCount = 0;
        } else {
            currRestored = currCount;
            oldModule.setRestoreTime(oldModule.getTotalRestoreTime() - restoreTime);
            lastCompletedCount = module.getCompleted();
        }

        // 更新每项db的恢复进度
        SpeedCalculator tracker = systemTrackers.get(logicName);
        if (tracker != null) {
            tracker.setCurrentTime(System.currentTimeMillis());
            tracker.setCurrentSize(currRestored);
        }

        "awareness".equals(module.getLogicName());
        // 每恢复10项刷新一次
        int refreshInterval = 10;
        if (module.getSuccess() - lastSuccessCount >= refreshInterval) {
            lastSuccessCount = module.getSuccess();
            bUpdated = true;
        }

        return bUpdated;
    }

    /**
     * Remaining bytes converted with the same formula as planning, but using the transferSpeed
     * field. Zero once the module has reached or passed its realSize.
     */
    public final long calcRemainingTransTime(ProgressModule module) {
        if (module.getRealSize() <= module.getTransportedSize()) {
            return 0;
        }
        long millis = (long) Math.ceil((module.getRealSize() - module.getTransportedSize()) * 1000.0 / 1.048576E06
            / transferSpeed);
        return millis;
    }

    public void logEstimatedTime() {
        estimateTime = remainAppRestoreTime + remainDbRestoreTime + remainMediaRestoreTime + remainInstallTime;
        Logger.infoValues("ReceiveProgressCalculator", "estimateTime is : ", estimateTime);
    }

    /**
     * Scales elapsed time by the share of local items in the total of local plus received files,
     * and caps it at the module's planned restore time. For example, 60 successes, 100 total and
     * 100 received at speed 1000 give 60000/1000 × 0.5, so 30.
     */
    public final long calcRestoreTime(ProgressModule module, double moduleSpeed) {
        long restoreTime;
        long awarenessRestoreTime;
        int awarenessReceiveTotalNum = module.getTotal() + module.getReceiveFileNum();
        double totalNumFactor = awarenessReceiveTotalNum != 0
            ? (double) module.getTotal() / (double) awarenessReceiveTotalNum : 1;
        restoreTime = (long) Math.ceil(module.getSuccess() * 1000.0 / moduleSpeed * totalNumFactor);

        Long curSystemRestoreTime = systemRestoreTimes.get(module.getLogicName());
        awarenessRestoreTime = (curSystemRestoreTime != null && restoreTime > curSystemRestoreTime)
            ? curSystemRestoreTime : restoreTime;

        return awarenessRestoreTime;
    }

    /**
     * 将应用安装时间从剩余安装时间中扣除
     */
    public void deductInstallTime() {
        // Takes back the fixed per-app install time that setAppRestoreInfo added. Nothing here
        // stops it from going negative if called more times than there were apps.
        remainInstallTime -= 15000L;
    }

    /**
     * Recomputes the remaining transfer, DB and app times, and in RECEIVE mode the media time,
     * each through smoothTime against its previous value. A refresh allowed to rise is flagged
     * when at least one minute has passed since the last sample, and only then is a new sample
     * time taken.
     */
    public final void refreshSmoothedTimes(ProgressModule module) {
        synchronized (LOCK) {
            if (lastRefreshTime == 0) {
                markSampleTime();
            }
            boolean bRefresh = (System.currentTimeMillis() - lastRefreshTime) >= MS_PER_MINUTES;
            long oldTransTime = remainTransTime;
            long oldDbProcTime = remainDbRestoreTime;
            double transferRate = calcSmoothedSpeed(transferSpeed);

            // 平滑更新剩余传输时间和剩余恢复时间
            remainTransTime = smoothTime(totalDataSize - transferredBytes, transferRate, oldTransTime, bRefresh);
            remainDbRestoreTime = smoothTime(totalDbCount - restoredDbCount, dbRestoreSpeed, oldDbProcTime, bRefresh);

            long oldTime = remainAppRestoreTime;
            remainAppRestoreTime = smoothTime(totalAppRestoreSize - appRestoredSize, appRestoreSpeed, oldTime,
                bRefresh);

            if (transferMode == TransferMode.RECEIVE) {
                long mediaRestoredSize = 0;
                // Media restored bytes are summed from each media module's restoreSize, recomputed
                // on every refresh.
                for (ProgressModule m : moduleMap.values()) {
                    if (!isMediaProgress(m)) {
                        continue;
                    }
                    mediaRestoredSize += m.getRestoreSize();
                }
                double stabledRestoreSpeed = mediaRestoreSpeed;
                remainMediaRestoreTime = smoothTime(totalMediaSize - mediaRestoredSize, stabledRestoreSpeed,
                    remainMediaRestoreTime, bRefresh);
            }

            if (bRefresh) {
                markSampleTime();
            }
        }
    }

    /**
     * Picks the higher app restore speed when the flag is set, and the initial 30M value
     * otherwise.
     */
    public void setAppSpeed(boolean bDeleteMediaFinished) {
        if (bDeleteMediaFinished) {
            appRestoreSpeed = 37748.736;
        } else {
            appRestoreSpeed = 31457.28;
        }
    }

    public final double getDefaultSpeed() {
        return 30;
    }

    /**
     * Estimates restored bytes from the success fraction; for example, 30 of 120 successes on 4000
     * bytes records 1000. Modules with a zero total are skipped.
     */
    public final void recordTransferredSize(ProgressModule module) {
        if (module.getTotal() != 0) {
            long transferredSize = (long) ((double) module.getSuccess() / module.getTotal() * module.getRealSize());
            appMediaRestoredSizes.put(module.getLogicName(), transferredSize);
        }
    }

    /**
     * Chooses the planning speed and sets transferSpeed. Missing capacity data for either phone,
     * or a Wi-Fi band value of 1, returns 5 and leaves transferSpeed at its field default.
     * Otherwise more than 30e9 bytes with Wi-Fi 160 enabled gives 70, and anything else gives 50.
     */
    public final double initSpeeds() {
        CapacityInfo curNPhoneCapacityInfo = DataCache.getInstance().getNewPhoneCapacity();
        CapacityInfo curOPhoneCapacityInfo = DataCache.getInstance().getOldPhoneCapacity();
        if (curNPhoneCapacityInfo == null || curOPhoneCapacityInfo == null) {
            Logger.info("ReceiveProgressCalculator", "newPhone or oldPhone is null");
            return 5;
        }
        boolean isPcWifi = DataCache.getInstance().getWifiBandValue("ReceiveProgressCalculator") == 1;
        if (isPcWifi) {
            return 5;
        }
        boolean isWiFiAcEnable = DataCache.getInstance().isWifi160Enabled();
        long dbDataSize = totalDataSize;
        // 大于30G的手机间数据，取70M/s的传输速度进行进度计算
        if (isWiFiAcEnable && dbDataSize > 30000000000L) {
            transferSpeed = 73400.32;
            return 70;
        } else {
            transferSpeed = 52428.8;
            return 50;
        }
    }

    /**
     * Sums the per-module restored amounts over appMediaTotalSize and scales the result by the
     * app/media share. Unlike calcDbProgress, it does not cap the result at that share.
     */
    public final double calcAppMediaProgress() {
        if (appMediaRestoredSizes.isEmpty()) {
            return 0;
        }
        long appAndMediaProcess = 0;
        for (Long item : appMediaRestoredSizes.values()) {
            appAndMediaProcess += item;
        }
        double appAndMediaProgress = 0;
        if (appMediaTotalSize != 0) {
            appAndMediaProgress = (double) appAndMediaProcess / (double) appMediaTotalSize * appMediaProcessRatio;
        }
        Logger.debug("ReceiveProgressCalculator", "app media progress is " + appAndMediaProgress);
        return appAndMediaProgress;
    }

    /**
     * For example, 3 and 2048 give "MODULE_COUNT:3;MODULE_SIZE:2048".
     */
    public final String buildModuleSummary(int count, long size) {
        return "MODULE_COUNT:" + String.valueOf(count) + ";MODULE_SIZE:" + String.valueOf(size);
    }

    public ConcurrentHashMap<String, ProgressModule> getModules() {
        return moduleMap;
    }

    /**
     * Scales the restored DB time over the planned DB total by the DB share, then caps the result
     * at that share. For example, 1500 of 3000 with a share of 30 gives 15.
     */
    public final double calcDbProgress() {
        if (systemRestoredTimes.isEmpty()) {
            return 0;
        }
        long dbProcess = 0;
        for (Long item : systemRestoredTimes.values()) {
            dbProcess += item;
        }
        // 计算出的进度可能高于db阶段所占比例，超过时取该比例
        double dbProgress = 0;
        if (dbTotalRestoreTime != 0) {
            dbProgress = (double) dbProcess / (double) dbTotalRestoreTime * dbProcessRatio;
        }
        Logger.debug("ReceiveProgressCalculator", "db progress is " + dbProgress);

        if (dbProgress > dbProcessRatio) {
            Logger.warn("ReceiveProgressCalculator", "unintended dbProcess is " + dbProgress);
            dbProgress = dbProcessRatio;
        }
        return dbProgress;
    }

    /**
     * Items restored per second: 200 in SEND and 20 in RECEIVE, overridden by 1000 for the module
     * named awareness. The logic name must not be null.
     */
    public final double getModuleSpeed(String logicName) {
        double speed;
        if (transferMode == TransferMode.SEND) {
            speed = 200.0;
        } else {
            speed = 20.0;
        }
        if (logicName.equals("awareness")) {
            speed = 1000.0;
        }
        return speed;
    }

    /**
     * Converts the remaining amount to a time and never lets it rise above the previous value. The
     * only exception is a flagged refresh in SEND mode, which may raise it to at most 1.05 times
     * the old value: old 1000 and new 1200 give 1050, and otherwise 1000. Because of this rule, a
     * time that has reached zero stays at zero.
     */
    public final long smoothTime(long transRemaining, double stabledRate, long oldtime, boolean refresh) {
        if (transRemaining <= 0) {
            return 0;
        }

        long transremainTime = (long) Math.ceil(transRemaining / stabledRate);

        // 通过变化速度刷新时间的话，就要保证每次刷新不能大于上次保留的时间，即单调递减
        if (transremainTime > oldtime) {
            if (refresh && transferMode == TransferMode.SEND) {
                // 强制刷新时最多上调到上次剩余时间的1.05倍
                long maxAllowTime = (long) (oldtime * 1.05);
                if (transremainTime > maxAllowTime) {
                    transremainTime = maxAllowTime;
                }
                Logger.infoValues("ReceiveProgressCalculator", "Force refresh time by current remain time :",
                    transremainTime, " speed after smooth :", stabledRate);
            } else {
                transremainTime = oldtime;
            }
        }
        return transremainTime;
    }

    /**
     * Fills the category map with count and size summaries per module type. Types 503 to 506
     * overwrite their category, so the last module of each type wins. Type 507 either joins the
     * shared category also fed by type 517 or adds to APP. Type 508 adds to OTHER, and the
     * remaining system and media types use their upper-cased logic name as the key.
     */
    public Map<String, String> getModuleSizeSummary() {
        Map<String, String> allCategory = buildCategoryMap();

        ConcurrentHashMap<String, ProgressModule> modules = this.moduleMap;
        if (modules == null) {
            return allCategory;
        }

        long totalSize = 0;
        long systemSize = 0;
        long wechatSize = 0;
        long appSize = 0;

        // 待恢复微信文件数目
        int wechatCount = 0;
        int appCount = 0;
        int systemCount = 0;

        for (Map.Entry<String, ProgressModule> entry : modules.entrySet()) {
            ProgressModule value = entry.getValue();
            int type = value.getType();
            long realSize = value.getRealSize();
            // SIZE counts every module in moduleMap, including types the switch ignores.
            totalSize += realSize;
            switch (type) {
                case 503:
                    allCategory.put("PIC", buildModuleSummary(value.getTotal(), realSize));
                    break;
                case 504:
                    allCategory.put("MUS", buildModuleSummary(value.getTotal(), realSize));
                    break;
                case 505:
                    allCategory.put("VED", buildModuleSummary(value.getTotal(), realSize));
                    break;
                case 506:
                    allCategory.put("DOC", buildModuleSummary(value.getTotal(), realSize));
                    break;
                case 507:
                    // Only this one package name is moved out of APP into the category shared with
                    // type 517.
                    if ("com.tencent.mm".equals(value.getLogicName())) {
                        wechatSize += realSize;
                        wechatCount += value.getTotal();
                        allCategory.put("WECHAT", buildModuleSummary(wechatCount, wechatSize));
                        break;
                    }
                    appCount++;
                    appSize += realSize;
                    allCategory.put("APP", buildModuleSummary(appCount, appSize));
                    break;
                case 508:
                    systemCount++;
                    systemSize += realSize;
                    allCategory.put("OTHER", buildModuleSummary(systemCount, systemSize));
                    break;
                case 517:
                    wechatSize += realSize;
                    wechatCount += value.getTotal();
                    allCategory.put("WECHAT", buildModuleSummary(wechatCount, wechatSize));
                    break;
                case 500:
                case 501:
                case 502:
                case 521:
                case 522:
                case 523:
                case 524:
                case 525:
                    allCategory.put(value.getLogicName().toUpperCase(Locale.ROOT),
                        buildModuleSummary(value.getTotal(), realSize));
                    break;
                default:
                    break;
            }
        }
        allCategory.put("SIZE", String.valueOf(totalSize));
        return allCategory;
    }

    /**
     * For example, 250 of 1000 bytes gives 25.0; an empty total gives 0.
     */
    public double getTransferRatio() {
        if (totalDataSize != 0) {
            return (transferredBytes * 1.00 / totalDataSize) * (double) 100;
        }
        return 0;
    }

    public long getTransRemainingTime() {
        long transRemainingTime = 0;
        synchronized (LOCK) {
            if (moduleMap != null) {
                // Refreshes all smoothed times and returns only the transfer part.
                refreshSmoothedTimes(null);
                transRemainingTime = remainTransTime;
            }
        }
        return transRemainingTime;
    }

    /**
     * Refreshes the smoothed times, then returns the sum of transfer, install and every restore
     * time. Unlike estimateTime, this sum includes transfer time.
     */
    public long getTotalRemainingTime(ProgressModule module) {
        long totalRemainingTime = 0;
        synchronized (LOCK) {
            if (moduleMap != null) {
                refreshSmoothedTimes(module);
                totalRemainingTime = remainAppRestoreTime + remainTransTime + remainDbRestoreTime
                    + remainMediaRestoreTime + remainInstallTime;
                if (Logger.isDebugEnabled()) {
                    Logger.info("ReceiveProgressCalculator",
                        String.format(Locale.ROOT, "mTotalSize %1$s, mTransferredSize %2$s, mTransferSpeed %3$s",
                            totalDataSize, transferredBytes, transferSpeed));

                    Logger.info("ReceiveProgressCalculator",
                        String.format(Locale.ROOT, "mTotalDBSize %1$s, mRestoredDBSize %2$s, mDbRestoreSpeed %3$s",
                            totalDbCount, restoredDbCount, dbRestoreSpeed));

                    Logger.info("ReceiveProgressCalculator",
                        String.format(Locale.ROOT,
                            "mTotalAppRestoreSize %1$s, mAppRestoredSize %2$s, mAppRestoreSpeed %3$s",
                            totalAppRestoreSize, appRestoredSize, appRestoreSpeed));

                    Logger.info("ReceiveProgressCalculator",
                        String.format(Locale.ROOT, "getRemainingTime %1$s, %2$s, %3$s, %4$s, %5$s",
                            remainAppRestoreTime, remainTransTime, remainDbRestoreTime, remainMediaRestoreTime,
                            remainInstallTime));
                }
            }
        }
        return totalRemainingTime;
    }

    public ConcurrentHashMap<String, SpeedCalculator> getAppTrackers() {
        return appTrackers;
    }

    public ConcurrentHashMap<String, SpeedCalculator> getModuleTrackers() {
        return systemTrackers;
    }

    /**
     * The DB and app/media shares add up to 100, so this sum is a percentage of overall restore
     * progress.
     */
    public double getTotalProgress() {
        double dbProgress = calcDbProgress();
        double mediaAndAppProgress = calcAppMediaProgress();
        return mediaAndAppProgress + dbProgress;
    }

    public long getEstimatedTime() {
        return estimateTime;
    }

    public int getRefreshCount() {
        return refreshCount;
    }

    /**
     * Selects sender or receiver estimates. It changes media and system restore planning, system
     * restore speeds and whether smoothTime may raise times.
     */
    public enum TransferMode {
        SEND,
        RECEIVE
    }
}
