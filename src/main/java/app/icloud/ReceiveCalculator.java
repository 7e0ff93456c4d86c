/*
 * Estimates transfer and restore durations for a restore session from each module's parsed item
 * count, and extrapolates the remaining time from progress. A single shared instance is built
 * under lock from the module list. The constructor first sums counts per category in initCounts.
 * setRestoreInfos then turns each count into milliseconds at a fixed per-category rate, adds them
 * to running totals and indexes the modules by name. getRemainTime uses the static startTime and
 * longestEstimate rather than the instance totals. clearInstance drops the instance so the next
 * getInstance builds from a new list.
 */
package app.icloud;

import app.log.Logger;
import app.restore.RestoreModuleInfo;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 接收进度相关计算类
 *
 */
public final class ReceiveCalculator {

    /**
     * Rates are items per second, and each time is count × 1000 / rate in milliseconds. System
     * modules use 20, so 100 contacts take 5000 ms to restore.
     */
    private static final double NETSPEED = 20.0d;

    /**
     * Documents restore at 1 item per second, so 10 documents give 10000 ms.
     */
    private static final double NETSPEEDDOCUMENT = 1.0d;

    /**
     * Only the initial gallery rate; restore-time math reads the instance field
     * galleryRestoreSpeed, which the constructor resets to this value.
     */
    private static final double NETSPEEDGALLERY = 0.5d;

    /**
     * The transfer rate used for every category: 100 items give 2000 ms of transfer time.
     */
    private static final double NETSPEEDTRANSTER = 50.0d;

    private static final String TAG = "ICloudReceiveCalculator";

    /**
     * This is static, so all instances share it. Neither the constructor nor clearInstance resets
     * startTime; clearInstance resets longestEstimate.
     */
    public static long startTime;

    /**
     * Highest progress value accepted by getRemainTime so far. Only a strictly larger value
     * produces an estimate, and clearInstance sets it back to 0.
     */
    public static double longestEstimate;

    /**
     * Guards creating and clearing the shared instance, so getInstance and clearInstance cannot
     * interleave.
     */
    public static final Object lock = new Object();

    public static ReceiveCalculator instance;

    public long lastGalleryRestoreTime;

    public double galleryRestoreSpeed = NETSPEEDGALLERY;

    /**
     * Sum of parse totals over all recognized modules. notesCount sums the contact, calendarGroup
     * and notes entries, while documentCount and galleryCount are assigned, so a second module of
     * either type replaces the first value.
     */
    public int totalCount = 0;

    public int unusedCount = 0;

    /**
     * Transfer time in milliseconds summed over every module; the three restore-time fields below
     * sum per category the same way.
     */
    public volatile long totalTransferTime = 0;

    public int notesCount = 0;

    public int unusedGalleryCount = 0;

    public int galleryCount = 0;

    public int unusedIndex = 0;

    public int unusedIndex2 = 0;

    public int documentCount = 0;

    public int unusedLimit = 0;

    public volatile long systemRestoreTime = 0;

    public volatile long galleryRestoreTime = 0;

    public volatile long documentRestoreTime = 0;

    /**
     * Keyed by module name, so a later module with the same name replaces the earlier entry.
     */
    public ConcurrentHashMap<String, RestoreModuleInfo> modulesByName = new ConcurrentHashMap<>();

    /**
     * A null or empty list stops after the resets, leaving every total at 0 and the map empty.
     * Otherwise initCounts runs before setRestoreInfos.
     */
    public ReceiveCalculator(List<RestoreModuleInfo> restoreModules) {
        this.totalCount = 0;
        this.systemRestoreTime = 0;
        this.galleryRestoreTime = 0;
        this.notesCount = 0;
        this.unusedCount = 0;
        this.unusedGalleryCount = 0;
        this.unusedLimit = 0;
        this.unusedIndex = 0;
        this.unusedIndex2 = 0;
        this.galleryRestoreSpeed = NETSPEEDGALLERY;
        if (restoreModules == null || restoreModules.isEmpty()) {
            Logger.e(TAG, "restoreModules is null");
            return;
        }
        initCounts(restoreModules);
        setRestoreInfos(restoreModules);
    }

    /**
     * Holds both the class monitor and lock. Clearing longestEstimate lets the next session's
     * first getRemainTime call produce an estimate again; startTime is left as it was.
     */
    public static synchronized void clearInstance() {
        synchronized (lock) {
            Logger.i(TAG, "instance clear");
            instance = null;
            longestEstimate = 0.0d;
        }
    }

    /**
     * The list is used only when no instance exists yet; while one exists, later calls get it back
     * and their list is ignored.
     */
    public static ReceiveCalculator getInstance(List<RestoreModuleInfo> restoreModules) {
        synchronized (lock) {
            if (instance == null) {
                instance = new ReceiveCalculator(restoreModules);
                Logger.i(TAG, "new instance created");
            }
            return instance;
        }
    }

    /**
     * durationRatio is read as a percentage. Example: startTime 30000 ms ago and durationRatio 25
     * give an estimated total of 3000000 / 25 = 120000 ms and a remaining time of 90000 ms. A
     * ratio of 0, or one not above longestEstimate, returns 0 and changes nothing.
     */
    public long getRemainTime(double durationRatio) {
        long cost = System.currentTimeMillis() - startTime;
        if (durationRatio > longestEstimate && durationRatio != 0.0d) {
            // cost × 100 is computed in long arithmetic, then divided as a double and truncated
            // back to long.
            long estimatedTotalTime = (long) ((cost * 100) / durationRatio);
            long remainTime = estimatedTotalTime - cost;
            Logger.i(TAG,
                "icloud remainTime = " + remainTime / 1000.0 + " s , estimatedTotalTime = " + estimatedTotalTime / 1000.0 +
                    " s");
            longestEstimate = durationRatio;
            return remainTime;
        }
        return 0;
    }

    public void setRestoreInfos(List<RestoreModuleInfo> restoreModules) {
        for (RestoreModuleInfo module : restoreModules) {
            if (module == null) {
                Logger.e(TAG, "module is null");
            } else {
                String moduleType = module.getModuleName();
                // restoreNum and transNum both come from getParseTotalNumber, so each module's
                // restore and transfer times come from the same count.
                int restoreNum = module.getParseTotalNumber();
                int transNum = module.getParseTotalNumber();
                switch (moduleType) {
                    case "contact":
                    case "calendarGroup":
                    case "notes":
                        setSystemModuleRestoreInfo(module, restoreNum, transNum);
                        break;
                    case "document":
                        setDocumentModuleRestoreInfo(module, restoreNum, transNum);
                        break;
                    case "gallery":
                        setGalleryRestoreInfo(module, restoreNum, transNum);
                        break;
                    default:
                        Logger.e(TAG, "unknown type " + moduleType);
                        break;
                }
            }
        }
    }

    /**
     * Calls getModuleName on each entry without a null check, so every list entry must be non-null
     * here, unlike in setRestoreInfos.
     */
    public void initCounts(List<RestoreModuleInfo> restoreModules) {
        for (RestoreModuleInfo module : restoreModules) {
            String moduleType = module.getModuleName();
            switch (moduleType) {
                case "contact":
                case "calendarGroup":
                case "notes":
                    this.totalCount += module.getParseTotalNumber();
                    this.notesCount += module.getParseTotalNumber();
                    break;
                case "document":
                    this.totalCount += module.getParseTotalNumber();
                    this.documentCount = module.getParseTotalNumber();
                    break;
                case "gallery":
                    this.totalCount += module.getParseTotalNumber();
                    this.galleryCount = module.getParseTotalNumber();
                    break;
                default:
                    Logger.e(TAG, "unknown type " + moduleType);
                    break;
            }
        }
    }

    public void setDocumentModuleRestoreInfo(RestoreModuleInfo module, int restoreNum, int transNum) {
        if (module == null) {
            Logger.e(TAG, "module is null");
            return;
        }
        // Math.ceil rounds up, so a fraction of a millisecond still counts; 3 documents give 3000
        // ms of restore time and 60 ms of transfer time.
        long restoreTime = (long) Math.ceil(restoreNum * 1000.0 / NETSPEEDDOCUMENT);
        long transTime = (long) Math.ceil(transNum * 1000.0 / NETSPEEDTRANSTER);
        this.modulesByName.put(module.getModuleName(), module);
        this.totalTransferTime += transTime;
        this.documentRestoreTime += restoreTime;
        Logger.i(TAG, "setDocumentModuleRestoreInfo, module : ", module.getModuleName(), ", restoreTime = ", restoreTime,
            ", transTime = ", transTime, ", restoreNum = ", restoreNum, ", transNum = ", transNum);
    }

    public void setGalleryRestoreInfo(RestoreModuleInfo restoreModule, int restoreNum, int transNum) {
        if (restoreModule == null) {
            Logger.e(TAG, "module is null");
            return;
        }
        // Divides by the instance galleryRestoreSpeed, so 10 items at 0.5 give 20000 ms. The call
        // also stamps lastGalleryRestoreTime with the current clock.
        long restoreTime = (long) Math.ceil(restoreNum * 1000.0 / this.galleryRestoreSpeed);
        long transTime = (long) Math.ceil(transNum * 1000.0 / NETSPEEDTRANSTER);
        this.modulesByName.put(restoreModule.getModuleName(), restoreModule);
        this.totalTransferTime += transTime;
        this.galleryRestoreTime += restoreTime;
        this.lastGalleryRestoreTime = System.currentTimeMillis();
        Logger.i(TAG, "setGalleryRestoreInfo, module : ", restoreModule.getModuleName(), ", restoreTime = ", restoreTime,
            ", transTime = ", transTime, ", restoreNum = ", restoreNum, ", transNum = ", transNum);
    }

    public void setSystemModuleRestoreInfo(RestoreModuleInfo module, int restoreNum, int transNum) {
        if (module == null) {
            Logger.e(TAG, "module is null");
            return;
        }
        // Contact, calendarGroup and notes all share this path and add to systemRestoreTime; 40
        // items give 2000 ms to restore and 800 ms to transfer.
        long restoreTime = (long) Math.ceil(restoreNum * 1000.0 / NETSPEED);
        long transTime = (long) Math.ceil(transNum * 1000.0 / NETSPEEDTRANSTER);
        this.modulesByName.put(module.getModuleName(), module);
        this.totalTransferTime += transTime;
        this.systemRestoreTime += restoreTime;
        Logger.i(TAG, "setSystemModuleRestoreInfo, module : ", module.getModuleName(), ", restoreTime = ", restoreTime,
            ", transTime = ", transTime, ", restoreNum = ", restoreNum, ", transNum = ", transNum);
    }
}
