/*
 * Runs a restore from a device over USB: it starts a backup through the remote service, then
 * parses each selected module and restores it, reporting progress to a callback. Worker tasks and
 * timers post numbered messages to a handler on the main looper, so the counters, the restored set
 * and the timeout map that the handler updates all change on one thread. A run goes: message 1001
 * with status 0, then message 8, which starts parsing, then one message 2 per module, then
 * restores of every module not named "settings". The settings module starts only after all others
 * have posted message 6. A five-minute timeout per module reports a parse that never ends, and
 * release tears down the pools, timers, handler and static instance.
 */
package otg.restore;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.hardware.usb.UsbManager;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.hihonor.android.clone.veldetro.blacklist.RestoreBlackList;
import com.hihonor.android.clone.veldetro.model.OtgModuleInfo;
import com.hihonor.android.usbmuxd.remoteservice.IRemoteUsbmuxdService;

import app.log.Logger;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import message.BaseMessageManager;

import app.calendar.OtgReminderRestoreTask;

import app.transfer.callback.VeldeTroCallback;

import contact.restore.AppSortUtils;

import notes.data.RestoreNotesTask;

import mms.RestoreSms;

import app.veldetro.ManifestDatabaseHelper;
import app.veldetro.OtgConstantUtils;
import app.veldetro.OtgMessenger;
import app.veldetro.OtgUtils;

import app.util6.EmptyCheckUtils;
import app.util6.FileUtils;
import app.util6.StoragePaths;
import app.util6.TaskExecutor;

import app.clone.report.BiUtil;

import app.module.OtgAppModule;

import download.HnStoreApi;
import download.DownloadListener;

import bus.MessageBus;

import bind.RespondService;

import app.solmerel.RestoreSolmeRelTask;

import garvibex.GarviBexRestorer;

import gallery.GalleryRestore;

import alarm.restore.RestoreAlarmModule;

import app.media.AudioRestoreModule;

import app.calendar.CalendarRestoreModule;

import app.otg.ringtone.RingtoneRestoreModule;

import otg.document.OtgDocumentModule;

import wallpaper.WallpaperRestore;

import otg.restore2.SettingRestoreModule;

/**
 * OtgBackupAndRestoreManager
 *
 */
public class OtgBackupAndRestoreManager extends BaseMessageManager {
    private static final String TAG = "OtgBackupAndRestoreManager";
    /**
     * Group entries are skipped when parsing and restoring. These names select which group a
     * completion updates, when the settings-only shortcut applies, and when release skips
     * cancelling the backup.
     */
    private static final String CALENDAR_GROUP = "calendarGroup";
    private static final String SETTING_GROUP = "settingGroup";
    private static final String APP_GROUP = "appGroup";

    /**
     * Start delay and the delay between ticks of the app download timer, in ms. Each tick advances
     * one app, so with 4 apps the finishing tick runs about 2 s after start, plus each tick's run
     * time.
     */
    private static final long DOWNLOAD_INIT_DELAY = 500L;
    private static final long DOWNLOAD_PERIOD = 500L;
    /**
     * Longest time stopDownLoadAppTimer waits for a running tick before it forces the executor
     * down.
     */
    private static final long DOWNLOAD_AWAIT_TERMINATION_TIME = 800L;

    private static final int POOL_SIZE = 100;
    /**
     * Set by the first getInstance call and cleared near the end of release, so the next
     * getInstance builds a new manager.
     */
    public static OtgBackupAndRestoreManager otgBackupAndRestoreManager;
    /**
     * Created by the first startDownloadAppTimer call. stopDownLoadAppTimer shuts it down but
     * leaves the field set, so later start calls return early.
     */
    public ScheduledExecutorService downloadExecutor;
    /**
     * Set by attachService. While it is null, backupData, cancelBackup and abortDoing return false
     * and getIosBatteryCapacity returns 0. A newly built gallery restorer gets whatever value it
     * holds at that moment.
     */
    public IRemoteUsbmuxdService usbmuxdService;
    public Context context;
    /**
     * Cleared by release. The handler and the download listener check it for null and drop events
     * once it is gone.
     */
    public VeldeTroCallback callback;
    /**
     * Modules in the order picked, group entries included. Groups are skipped by parse and
     * restore, but their state and sizes still count in the restored totals.
     */
    public List<OtgModuleInfo> selectedModules;
    /**
     * Sum of the item counts carried by every message 2. Reset by resetCounters and returned by
     * getTotalCount.
     */
    public int parseTotalNumber;
    /**
     * Created on the first startParseTimeout call as a daemon timer, so it does not keep the
     * process alive. It runs every ParseTimeoutTask.
     */
    public Timer timer;
    /**
     * Pending parse timeouts by module name. An entry is removed when that module's message 2 is
     * handled, so an empty map means every module given a timeout has reported.
     */
    public Map<String, ParseTimeoutTask> parseTimeouts = new HashMap<>();
    /** The modules whose completion message (6) has been handled. */
    public Set<String> restoredModules = new HashSet<>();
    /**
     * Set through setTrustListLoaded. release polls it for at most about 500 ms.
     */
    public boolean trustListLoaded;
    /**
     * Filled by the constructor: settingsModules holds entries named "settings" and otherModules
     * holds everything else, groups included. The other modules are restored first, and settings
     * only after they are all done.
     */
    public ArrayList<OtgModuleInfo> otherModules = new ArrayList<>();
    public ArrayList<OtgModuleInfo> settingsModules = new ArrayList<>();
    /**
     * Restorer kept per module name so the object that parsed a module can also restore it, for
     * the kinds that store one. The instanceof checks replace an entry of another type.
     */
    public final Map<String, OtgBaseRestore> moduleHandlers = new HashMap<>();
    public DownloadStatusListener mListener = new DownloadStatusListener();
    /**
     * Completion counts and summed data sizes for modules of type 508 (setting group) and 521
     * (calendar group). updateGroupProgress copies them onto the matching group entry.
     */
    public int settingDoneCount = 0;
    public long settingDataSize = 0;
    public long totalRestoreSizes = 0;
    public int calendarDoneCount = 0;
    public long calendarDataSize = 0;
    public Handler mHandler;

    /**
     * Parse and restore tasks go to separate executors. Modules in one step can finish in any
     * order, so completion is checked over the whole list rather than counted.
     */
    public TaskExecutor restoreExecutor = new TaskExecutor(8, 8, POOL_SIZE);
    public TaskExecutor parseExecutor = new TaskExecutor(4, 4, POOL_SIZE);

    @SuppressLint("HandlerLeak")
    public Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            OtgModuleInfo otgModuleInfo = msg.obj instanceof OtgModuleInfo ? (OtgModuleInfo) msg.obj : null;
            // 消息8、9、11允许不携带otgModuleInfo
            if (msg.what != 8 && msg.what != 11
                    && msg.what != 9 && otgModuleInfo == null) {
                Logger.error(TAG, "handleMessage otgModuleInfo is null.");
                return;
            }
            if (callback == null) {
                Logger.error(TAG, "handleMessage mCallBack is null.");
                return;
            }
            switch (msg.what) {
                case 2:
                    Logger.info(TAG, "handleMessage OTG_PARSE_ONE_MODULE_COMPLETED getModuleName = "
                            + otgModuleInfo.getModuleName() + ", ParseTotalNumber ="
                            + otgModuleInfo.getParseTotalNumber() + ", getState =" + otgModuleInfo.getState());
                    // module parsed or timeout => cancel timer
                    cancelParseTimeout(otgModuleInfo.getModuleName());
                    // A module that timed out posts 0 here, so it adds nothing to the total.
                    parseTotalNumber += otgModuleInfo.getParseTotalNumber();
                    // The workers set state 17 before they post, so a module can read as parsed
                    // before its message has added its total: the end waits for every module's
                    // message (its timeout cancelled just above).
                    if (parseTimeouts.isEmpty() && isAllModuleParseDone(selectedModules)) {
                        callback.onParseEnd(parseTotalNumber);
                        // When the only non-settings entry is the setting group, otherModules has
                        // nothing to restore because groups are skipped, so settings start at
                        // once. For example, the selection [settingGroup, settings] goes straight
                        // to the settings restore.
                        if (otherModules.size() == 1
                                && SETTING_GROUP.equals(otherModules.get(0).getModuleName())) {
                            restoreSelectedModules(settingsModules);
                        } else {
                            // Here settings wait. Message 6 starts them once every entry of
                            // otherModules is done.
                            restoreSelectedModules(otherModules);
                        }
                    }
                    break;
                case 6:
                    Logger.info(TAG, "handleMessage OTG_RESTORE_ONE_MODULE_COMPLETED ModuleName = "
                            + otgModuleInfo.getModuleName() + ", ParseTotalTime =" + otgModuleInfo.getParseTotalTime()
                            + ", RestoreTotalTime =" + otgModuleInfo.getRestoreTotalTime() + ", State ="
                            + otgModuleInfo.getState());
                    // Recorded before the checks below, because isAllModuleRestoreDone counts a
                    // module only after its name is in this set.
                    restoredModules.add(otgModuleInfo.getModuleName());
                    callback.onRestoreOneModuleFinish(otgModuleInfo);
                    // 更新分组完成个数和状态
                    updateGroupProgress(otgModuleInfo);
                    // The whole selection is checked first, so the finish callback fires when the
                    // last module of either list completes.
                    if (isAllModuleRestoreDone(selectedModules)) {
                        callback.onRestoreAllModuleFinish();
                    } else if (!"settings".equals(otgModuleInfo.getModuleName())
                            && isAllModuleRestoreDone(otherModules)) {
                        // Excluding "settings" keeps the settings module's own completion from
                        // submitting it a second time. With no settings entry the list is empty
                        // and nothing is queued.
                        restoreSelectedModules(settingsModules);
                    }
                    break;
                case 3:
                    callback.onRestoreStart(otgModuleInfo);
                    break;
                case 5:
                    // Messages 5 and 4 both report progress; the flag tells the callback which
                    // message it was. The app download timer sends 4.
                    callback.onRestoreOneModuleDoing(otgModuleInfo, false);
                    break;
                case 4:
                    callback.onRestoreOneModuleDoing(otgModuleInfo, true);
                    break;
                case 8:
                    // Parsing begins only after the backup: onHandleOtherMsg posts message 8 when
                    // the backup status is 0.
                    parseSelectedModules(selectedModules);
                    callback.onBackupFinish();
                    break;
                case 9:
                    // The new value travels in arg1; no module info is needed.
                    int newStatus = msg.arg1;
                    callback.onSpeedUpdate(newStatus);
                    break;
                case 12:
                    callback.canPullOutUSBDataCable();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Sorts the selection into settingsModules and otherModules by the exact name "settings" and
     * registers the download listener. A null selection leaves both lists empty.
     */
    public OtgBackupAndRestoreManager(Context context, VeldeTroCallback otgCallback,
                                      List<OtgModuleInfo> selectedModules) {
        super();
        this.context = context;
        this.callback = otgCallback;
        this.selectedModules = selectedModules;
        if (selectedModules != null) {
            for (OtgModuleInfo item : selectedModules) {
                if (item.getModuleName().equals("settings")) {
                    settingsModules.add(item);
                } else {
                    otherModules.add(item);
                }
            }
        }
        mHandler = new Handler(Looper.getMainLooper());
        HnStoreApi.registerListener(mListener);
    }

    /**
     * singleton getInstance
     *
     * @param context Activity
     * @param callback VeldeTroCallback
     * @param selectedModules List<OtgModuleInfo>
     * @return OtgBackupAndRestoreManager
     */
    public static OtgBackupAndRestoreManager getInstance(Activity context, VeldeTroCallback callback,
                                                         List<OtgModuleInfo> selectedModules) {
        // Only the first call builds the manager. Later calls return the same instance and ignore
        // their arguments until release clears it.
        if (otgBackupAndRestoreManager == null) {
            otgBackupAndRestoreManager = new OtgBackupAndRestoreManager(context, callback, selectedModules);
        }
        return otgBackupAndRestoreManager;
    }

    /**
     * Failures are only logged, so release goes on to close the database.
     */
    public final void deleteCache() {
        try {
            FileUtils.delete(OtgConstantUtils.getBackupCacheDir());
        } catch (Exception e) {
            Logger.error(TAG, "deleteCache exception ," + e.getMessage());
        }
    }

    /**
     * Picks the restorer by module name and calls doParse with the handler; the restorer later
     * answers with that module's message 2. Wallpaper, rings, document, sms, harassment and audio
     * restorers are stored for the restore step; the others are built anew. An unlisted name does
     * nothing, so only that module's parse timeout ends its wait.
     */
    public final void doParseOneModule(OtgModuleInfo otgModuleInfo) {
        Logger.info(TAG, "doParseOneModule, module: " + otgModuleInfo.getModuleName());
        OtgBaseRestore restore = moduleHandlers.get(otgModuleInfo.getModuleName());
        switch (otgModuleInfo.getModuleName()) {
            case "wallPaper":
                if (!(restore instanceof WallpaperRestore)) {
                    restore = new WallpaperRestore(context, otgModuleInfo);
                    moduleHandlers.put(otgModuleInfo.getModuleName(), restore);
                }
                restore.doParse(messageHandler);
                break;
            case "rings":
                if (!(restore instanceof RingtoneRestoreModule)) {
                    restore = new RingtoneRestoreModule(context, otgModuleInfo);
                    moduleHandlers.put(otgModuleInfo.getModuleName(), restore);
                }
                restore.doParse(messageHandler);
                break;
            case "document":
                if (!(restore instanceof OtgDocumentModule)) {
                    restore = new OtgDocumentModule(context, otgModuleInfo);
                    moduleHandlers.put(otgModuleInfo.getModuleName(), restore);
                }
                restore.doParse(messageHandler);
                break;
            case "sms":
                if (!(restore instanceof RestoreSms)) {
                    restore = new RestoreSms(context, otgModuleInfo);
                    moduleHandlers.put(otgModuleInfo.getModuleName(), restore);
                }
                restore.doParse(messageHandler);
                break;
            case "harassment":
                if (!(restore instanceof RestoreBlackList)) {
                    restore = new RestoreBlackList(context, otgModuleInfo);
                    moduleHandlers.put(otgModuleInfo.getModuleName(), restore);
                }
                // Tells the blacklist restorer whether contacts is the first selected module.
                if (restore instanceof RestoreBlackList) {
                    ((RestoreBlackList) restore).setIsContactRestore(isFirstModule("contact"));
                }
                restore.doParse(messageHandler);
                break;
            case "audio":
                if (!(restore instanceof AudioRestoreModule)) {
                    restore = new AudioRestoreModule(context, otgModuleInfo);
                    moduleHandlers.put(otgModuleInfo.getModuleName(), restore);
                }
                restore.doParse(messageHandler);
                break;
            case "settings":
                // Parsed with a throwaway instance; doRestoreOneModule builds and stores its own
                // settings restorer.
                new SettingRestoreModule(context, otgModuleInfo).doParse(messageHandler);
                break;
            case "lanucher":
                new RestoreSolmeRelTask(context, otgModuleInfo).doParse(messageHandler);
                break;
            case "recorder":
                new GarviBexRestorer(context, otgModuleInfo).doParse(messageHandler);
                break;
            case "gallery":
                new GalleryRestore(context, otgModuleInfo).doParse(messageHandler);
                break;
            case "calendar":
                new CalendarRestoreModule(context, otgModuleInfo).doParse(messageHandler);
                break;
            case "clock":
                new RestoreAlarmModule(context, otgModuleInfo).doParse(messageHandler);
                break;
            case "notes":
                new RestoreNotesTask(context, otgModuleInfo).doParse(messageHandler);
                break;
            case "contact":
                new AppSortUtils(context, otgModuleInfo).doParse(messageHandler);
                break;
            case "reminders":
                new OtgReminderRestoreTask(context, otgModuleInfo).doParse(messageHandler);
                break;
            default:
                break;
        }
    }

    /**
     * submitRestoreModule
     *
     * @param info OtgModuleInfo
     */
    public void submitRestoreModule(OtgModuleInfo info) {
        // Queues one module's restore without the group check that restoreSelectedModules applies.
        restoreExecutor.submit(new Runnable() {
            @Override
            public void run() {
                doRestoreOneModule(info);
            }
        });
    }

    /**
     * Same dispatch for the restore step; each restorer reports back through the handler. Kinds
     * stored during parsing reuse that object. Calendar, contact, reminders and notes always get a
     * new instance.
     */
    public final void doRestoreOneModule(OtgModuleInfo otgModuleInfo) {
        Logger.info(TAG, "doRestoreOneModule, module: " + otgModuleInfo.getModuleName());
        OtgBaseRestore restore = moduleHandlers.get(otgModuleInfo.getModuleName());
        switch (otgModuleInfo.getModuleName()) {
            case "wallPaper":
                Logger.info(TAG, "doRestoreOneModules OTG_BACKUP_WALL_PAPER");
                if (!(restore instanceof WallpaperRestore)) {
                    restore = new WallpaperRestore(context, otgModuleInfo);
                    moduleHandlers.put(otgModuleInfo.getModuleName(), restore);
                }
                restore.doRestore(messageHandler);
                break;
            case "harassment":
                Logger.info(TAG, "doRestoreOneModules OTG_BACKUP_WALL_PAPER");
                if (!(restore instanceof RestoreBlackList)) {
                    restore = new RestoreBlackList(context, otgModuleInfo);
                    moduleHandlers.put(otgModuleInfo.getModuleName(), restore);
                }
                restore.doRestore(messageHandler);
                break;
            case "lanucher":
                Logger.info(TAG, "doRestoreOneModules OTG_BACKUP_LANUCHER");
                if (!(restore instanceof RestoreSolmeRelTask)) {
                    restore = new RestoreSolmeRelTask(context, otgModuleInfo);
                    moduleHandlers.put(otgModuleInfo.getModuleName(), restore);
                }
                restore.doRestore(messageHandler);
                break;
            case "rings":
                Logger.info(TAG, "doRestoreOneModules OTG_BACKUP_RING");
                if (!(restore instanceof RingtoneRestoreModule)) {
                    restore = new RingtoneRestoreModule(context, otgModuleInfo);
                    moduleHandlers.put(otgModuleInfo.getModuleName(), restore);
                }
                restore.doRestore(messageHandler);
                break;
            case "calendar":
                new CalendarRestoreModule(context, otgModuleInfo).doRestore(messageHandler);
                break;
            case "document":
                if (!(restore instanceof OtgDocumentModule)) {
                    restore = new OtgDocumentModule(context, otgModuleInfo);
                    moduleHandlers.put(otgModuleInfo.getModuleName(), restore);
                }
                restore.doRestore(messageHandler);
                break;
            case "contact":
                Logger.info(TAG, "doRestoreOneModules OTG_BACKUP_CONTACT");
                new AppSortUtils(context, otgModuleInfo).doRestore(messageHandler);
                break;
            case "settings":
                Logger.info(TAG, "doRestoreOneModules OTG_BACKUP_SETTINGS");
                if (!(restore instanceof SettingRestoreModule)) {
                    restore = new SettingRestoreModule(context, otgModuleInfo);
                    moduleHandlers.put(otgModuleInfo.getModuleName(), restore);
                }
                restore.doRestore(messageHandler);
                break;
            case "sms":
                if (!(restore instanceof RestoreSms)) {
                    restore = new RestoreSms(context, otgModuleInfo);
                    moduleHandlers.put(otgModuleInfo.getModuleName(), restore);
                }
                restore.doRestore(messageHandler);
                break;
            case "audio":
                if (!(restore instanceof AudioRestoreModule)) {
                    restore = new AudioRestoreModule(context, otgModuleInfo);
                    moduleHandlers.put(otgModuleInfo.getModuleName(), restore);
                }
                restore.doRestore(messageHandler);
                break;
            case "clock":
                Logger.info(TAG, "doRestoreOneModules OTG_BACKUP_CLOCK");
                if (!(restore instanceof RestoreAlarmModule)) {
                    restore = new RestoreAlarmModule(context, otgModuleInfo);
                    moduleHandlers.put(otgModuleInfo.getModuleName(), restore);
                }
                restore.doRestore(messageHandler);
                break;
            case "reminders":
                new OtgReminderRestoreTask(context, otgModuleInfo).doRestore(messageHandler);
                break;
            case "notes":
                new RestoreNotesTask(context, otgModuleInfo).doRestore(messageHandler);
                break;
            case "recorder":
                Logger.info(TAG, "doRestoreOneModules OTG_BACKUP_RECORDER");
                if (!(restore instanceof GarviBexRestorer)) {
                    restore = new GarviBexRestorer(context, otgModuleInfo);
                    moduleHandlers.put(otgModuleInfo.getModuleName(), restore);
                }
                restore.doRestore(messageHandler);
                break;
            case "gallery":
                Logger.info(TAG, "doRestoreOneModules OTG_BACKUP_GALLERY");
                if (!(restore instanceof GalleryRestore)) {
                    restore = new GalleryRestore(context, otgModuleInfo);
                    // Only a newly built gallery restorer gets the service. A gallery restorer
                    // reused from moduleHandlers keeps the service it was given when it was built.
                    restore.setService(usbmuxdService);
                    moduleHandlers.put(otgModuleInfo.getModuleName(), restore);
                }
                restore.doRestore(messageHandler);
                break;
            default:
                break;
        }
    }

    /**
     * Adds the numeric sizes of the first current apps. Indexes past the end of the list are
     * skipped. For example, sizes "100", "" and "250" give 100 for current 2, 350 for current 3,
     * and still 350 for current 5.
     */
    public final long sumDataSize(int current, List<OtgAppModule> appModules) {
        long size = 0L;
        for (int i = 0; i < current; i++) {
            if (appModules.size() <= i) {
                continue;
            }
            String appSize = appModules.get(i).getAppSize();
            // An empty size counts as 0. A non-numeric size throws NumberFormatException, which
            // the download timer's catch logs.
            size += TextUtils.isEmpty(appSize) ? 0 : Long.parseLong(appSize);
        }
        return size;
    }

    public final void waitForTrustListLoaded() {
        if (trustListLoaded) {
            return;
        }
        // 25 polls of 20 ms cap the wait at about 500 ms. An interrupt ends the wait at once.
        int attempts = 25;
        while (!trustListLoaded && attempts > 0) {
            try {
                Thread.sleep(20L);
                attempts--;
                Logger.info(TAG, "ensureTrustListLoaded has attempts: " + (25 - attempts));
            } catch (InterruptedException e) {
                Logger.errorDetail(TAG, "Interrupted while waiting for trust apps data ", e.getMessage());
                break;
            }
        }
    }

    /**
     * Copies Manifest.db and Status.plist from the target cache root into temp, then opens the
     * manifest database and logs whether its Files table exists.
     */
    public final void prepareBackupFiles() {
        OtgUtils.copyFileToTemp(OtgConstantUtils.getCacheRootForTarget() + "Manifest.db", "Manifest.db");
        OtgUtils.copyFileToTemp(OtgConstantUtils.getCacheRootForTarget() + "Status.plist", "Status.plist");
        Logger.info(TAG, "setbackupStatus, ManifestDb getDatabase start.");
        Logger.info(TAG, "setbackupStatus is ManifestDb exist = "
                + OtgUtils.isTableExists(ManifestDatabaseHelper.getDatabase(context), "Files"));
    }

    /**
     * Starts prepareBackupFiles on a new thread and returns at once; parseSelectedModules queues
     * modules without waiting for it.
     */
    public final void prepareBackupStatusAsync() {
        Logger.info(TAG, "setbackupStatus start.");
        new Thread(() -> prepareBackupFiles()).start();
    }

    /**
     * startDownloadAppTimer.
     *
     * @param otgRestoreAppTotalModule OtgModuleInfo
     * @param apps List<OtgAppModule>
     */
    public void startDownloadAppTimer(OtgModuleInfo otgRestoreAppTotalModule, List<OtgAppModule> apps) {
        Logger.info(TAG, "startDownLoadAppTimer.");
        // Counts ticks. Tick k reports k apps done, with the summed size of apps 0 to k-1, and
        // marks app k with state 27. Tick apps.size() completes the module. For 3 apps, ticks 1
        // and 2 mark apps 1 and 2, and tick 3 sends state 15, completed 3 and message 6, then
        // stops. With no apps, the first tick completes at once.
        final AtomicInteger count = new AtomicInteger(0);
        // Set before the already-started check, so a repeat call still updates the sub-module
        // count.
        otgRestoreAppTotalModule.setSubModuleNumber(apps.size());
        if (downloadExecutor != null) {
            Logger.info(TAG, "download app timer already started");
            return;
        }
        downloadExecutor = Executors.newSingleThreadScheduledExecutor();
        downloadExecutor.scheduleWithFixedDelay(() -> {
            try {
                int currentValue = count.incrementAndGet();
                Logger.info(TAG, "current value is :" + currentValue);
                // Message 4 reaches onRestoreOneModuleDoing with true.
                otgRestoreAppTotalModule.setState(13);
                otgRestoreAppTotalModule.setCurRestoreIndex(currentValue);
                otgRestoreAppTotalModule.setCurDataSize(sumDataSize(currentValue, apps));
                OtgMessenger.sendMessage(messageHandler, 4, otgRestoreAppTotalModule);
                if (currentValue >= apps.size()) {
                    otgRestoreAppTotalModule.setState(15);
                    otgRestoreAppTotalModule.setCompleted(currentValue);
                    otgRestoreAppTotalModule.setRestoreTotalNumber(apps.size());
                    otgRestoreAppTotalModule.setTotalDataSize(sumDataSize(apps.size(), apps));
                    OtgMessenger.sendMessage(messageHandler, 6, otgRestoreAppTotalModule);
                    stopDownLoadAppTimer();
                } else {
                    apps.get(currentValue).setState(27);
                }
            } catch (Exception e) {
                Logger.error(TAG, "startDownLoadAppTimer error :" + e.getMessage());
            }
        }, DOWNLOAD_INIT_DELAY, DOWNLOAD_PERIOD, TimeUnit.MILLISECONDS);
    }

    /**
     * Returns true only when every non-group module is in state 17. An empty or null list gives
     * false, while a list of only groups gives true.
     */
    public final boolean isAllModuleParseDone(List<OtgModuleInfo> moduleList) {
        if (EmptyCheckUtils.isCollectionEmpty(moduleList)) {
            Logger.print(TAG, "isAllModuleParseDone, false, moduleList is null");
            return false;
        }
        StringBuilder sb = new StringBuilder();
        for (OtgModuleInfo item : moduleList) {
            if (OtgUtils.isGroupModule(item.getModuleName())) {
                continue;
            }
            sb.append(item.getModuleName()).append(": ").append(item.getState()).append(", ");
            if (item.getState() != 17) {
                Logger.info(TAG, "isAllModuleParseDone, false, " + sb);
                return false;
            }
        }
        Logger.info(TAG, "isAllModuleParseDone, true, " + sb);
        return true;
    }

    /**
     * Each completion of type 508 or 521 adds one to its group's count and its data size to the
     * group's sum. For example, a setting group with 3 sub-modules whose sizes are 10, 20 and 30:
     * after the third completion it gets success 3, current and total size 60, and state 15. Any
     * other type returns without a change.
     */
    public final void updateGroupProgress(OtgModuleInfo otgModuleInfo) {
        if (EmptyCheckUtils.isCollectionEmpty(selectedModules)) {
            Logger.info(TAG, "mSelectedModuleList is null");
            return;
        }
        if (otgModuleInfo.getType() == 508) {
            // 各子模块完成一个，子项完成+1
            settingDoneCount += 1;
            settingDataSize += otgModuleInfo.getTotalDataSize();
        } else if (otgModuleInfo.getType() == 521) {
            calendarDoneCount += 1;
            calendarDataSize += otgModuleInfo.getTotalDataSize();
        } else {
            return;
        }
        for (OtgModuleInfo item : selectedModules) {
            if (SETTING_GROUP.equals(item.getModuleName())) {
                item.setCompleted(settingDoneCount);
                // Until the count reaches the group's sub-module number, only the completed count
                // moves.
                if (settingDoneCount == item.getSubModuleNumber()) {
                    item.setSuccessNumber(settingDoneCount);
                    item.setCurDataSize(settingDataSize);
                    item.setTotalDataSize(settingDataSize);
                    item.setState(15);
                }
            } else if (CALENDAR_GROUP.equals(item.getModuleName())) {
                item.setCompleted(calendarDoneCount);
                if (calendarDoneCount == item.getSubModuleNumber()) {
                    item.setSuccessNumber(calendarDoneCount);
                    item.setCurDataSize(calendarDataSize);
                    item.setTotalDataSize(calendarDataSize);
                    item.setState(15);
                }
            }
        }
    }

    /**
     * Skipped modules are ignored and every other one must be in state 15 with its completion
     * message handled: a worker sets 15 before it posts, and the screen adds the module's result
     * (its calendar group too) only on that message. An empty or null list returns false.
     */
    public final boolean isAllModuleRestoreDone(List<OtgModuleInfo> selectedModules) {
        if (EmptyCheckUtils.isCollectionEmpty(selectedModules)) {
            Logger.info(TAG, "isAllModuleRestoreDone, false, mSelectedModuleList is null");
            return false;
        }
        for (OtgModuleInfo item : selectedModules) {
            // Group entries are skipped, so a list that holds only groups returns true.
            if (OtgUtils.isGroupModule(item.getModuleName())) {
                continue;
            }
            int state = item.getState();
            if (state == 15 && restoredModules.contains(item.getModuleName())) {
                continue;
            }
            Logger.info(TAG, "isAllModuleRestoreDone, false, " + item.getModuleName()
                    + " is restoring.");
            return false;
        }
        Logger.info(TAG, "isAllModuleRestoreDone, true");
        return true;
    }

    /**
     * Compares only the first selected module: the loop returns on its first pass. A null name or
     * an empty selection gives false.
     */
    public final boolean isFirstModule(String moduleName) {
        if (moduleName == null) {
            return false;
        }
        for (OtgModuleInfo item : selectedModules) {
            // 只比较选中的首个模块
            return moduleName.equals(item.getModuleName());
        }
        return false;
    }

    /**
     * stopDownLoadAppTimer
     */
    public void stopDownLoadAppTimer() {
        Logger.info(TAG, "stopDownLoadAppTimer.");
        // shutdown stops further ticks. If the running tick has not ended within 800 ms it is
        // interrupted. On an interrupt the thread's flag is set again so callers still see it.
        if (downloadExecutor != null && !downloadExecutor.isShutdown()) {
            downloadExecutor.shutdown();
            try {
                if (!downloadExecutor.awaitTermination(DOWNLOAD_AWAIT_TERMINATION_TIME, TimeUnit.MILLISECONDS)) {
                    downloadExecutor.shutdownNow();
                }
            } catch (InterruptedException ex) {
                downloadExecutor.shutdownNow();
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * parseSelectedModules.
     *
     * @param moduleList List<OtgModuleInfo>
     */
    public void parseSelectedModules(List<OtgModuleInfo> moduleList) {
        Logger.info(TAG, "parseSelectedModules start.");
        // Manifest preparation runs alongside the parse tasks queued below.
        prepareBackupStatusAsync();
        int count = 0;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < moduleList.size(); i++) {
            OtgModuleInfo otgModuleInfo = moduleList.get(i);
            // Group entries get no timeout and no task. A selection of only groups therefore posts
            // no message 2, and onParseEnd never fires.
            if (OtgUtils.isGroupModule(otgModuleInfo.getModuleName())) {
                sb.append(otgModuleInfo.getModuleName()).append("(NO), ");
                continue;
            }
            // The timeout is registered before the task is queued. When this runs inside message 8
            // on the main looper, every entry is in parseTimeouts before any message 2 is handled,
            // so the map cannot empty while modules are still being queued.
            startParseTimeout(otgModuleInfo);
            parseExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    doParseOneModule(otgModuleInfo);
                }
            });
            count++;
            sb.append(otgModuleInfo.getModuleName()).append(", ");
        }
        Logger.print(TAG, "parseSelectedModules, count: " + count + ", modules: " + sb);
    }

    /**
     * onHandleOtherMsg
     *
     * @param msg Message
     */
    @Override
    public void onHandleOtherMsg(Message msg) {
        if (msg == null) {
            Logger.error(TAG, "onHandleOtherMsg msg is null.");
            return;
        }
        Logger.info(TAG, "onHandleOtherMsg what:" + msg.what + " , arg1:" + msg.arg1 + ", arg2:" + msg.arg2);
        // Code 1001 carries the backup result in arg1. A result of 0 posts message 8 to start
        // parsing. Any other result calls limitChargeForTypec(context, 0), and parsing never
        // starts. Other codes are only logged.
        if (msg.what == 1001) {
            int status = msg.arg1;
            BiUtil.reportOtgTransferResult(status);
            if (status == 0) {
                // 备份结束，进行数据解析
                OtgMessenger.sendEmptyMessage(messageHandler, 8);
            } else {
                OtgUtils.limitChargeForTypec(context, 0);
                Logger.error(TAG, "onHandleOtherMsg backup fail.");
            }
        }
    }

    public final void startParseTimeout(OtgModuleInfo otgModuleInfo) {
        String moduleName = otgModuleInfo.getModuleName();
        // Replaces any pending timeout with the same name, so a module queued twice still has one
        // entry and one timer task.
        cancelParseTimeout(moduleName);
        if (timer == null) {
            timer = new Timer(true);
        }
        ParseTimeoutTask parseTimeoutTask = new ParseTimeoutTask(otgModuleInfo);
        parseTimeouts.put(moduleName, parseTimeoutTask);
        // 300000 ms is five minutes from the moment the module is queued.
        timer.schedule(parseTimeoutTask, 300000L);
    }

    /**
     * An unknown name is ignored. Cancelling only stops the timer task; the entry is removed here
     * so the parse-end check can see an empty map.
     */
    public void cancelParseTimeout(String moduleName) {
        ParseTimeoutTask parseTimeoutTask = parseTimeouts.get(moduleName);
        if (parseTimeoutTask != null) {
            parseTimeoutTask.cancel();
            parseTimeouts.remove(moduleName);
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        Logger.info(TAG, "release");
        // Runs before context is cleared on the next line, because it needs the context.
        OtgUtils.limitChargeForTypec(context, 0);
        context = null;
        // Clearing callback early makes handler messages and download events that arrive during
        // teardown return at once.
        callback = null;
        if (restoreExecutor != null) {
            restoreExecutor.shutdown();
            restoreExecutor = null;
        }
        if (parseExecutor != null) {
            parseExecutor.shutdown();
            parseExecutor = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        parseTimeouts.clear();
        stopDownLoadAppTimer();
        // Pending handler messages are dropped before the handler is cleared, so no queued
        // completion reaches this manager after release.
        messageHandler.removeCallbacksAndMessages(null);
        messageHandler = null;
        otgBackupAndRestoreManager = null;
        moduleHandlers.clear();
        MessageBus.clear();
        // 仅选择应用分组时不取消备份
        if (!isOnlyAppGroup()) {
            // Cancelling the backup and waiting for the trust list are skipped when the app group
            // is the only selection; abortDoing below runs in both cases.
            cancelBackup();
            waitForTrustListLoaded();
        }
        abortDoing();
        deleteCache();
        // Closed last, after the cache files under the backup cache directory have been deleted.
        ManifestDatabaseHelper.closeDb();
    }

    /**
     * Sums curDataSize over the whole selection, group entries included. The setting and calendar
     * group entries get that value from updateGroupProgress once all their sub-modules are done.
     */
    public long getRestoredDataSize() {
        long size = 0;
        if (selectedModules != null) {
            for (OtgModuleInfo item : selectedModules) {
                size += item.getCurDataSize();
            }
        }
        return size;
    }

    /**
     * Sums success numbers over the selection. A group adds its count only after
     * updateGroupProgress marks it complete.
     */
    public int getRestoredCount() {
        int count = 0;
        if (selectedModules != null) {
            for (OtgModuleInfo item : selectedModules) {
                count += item.getSuccessNumber();
            }
        }
        return count;
    }

    public int getTotalCount() {
        return parseTotalNumber;
    }

    /**
     * Only true has an effect: it stops the app download timer. false does nothing.
     */
    public void setStopped(boolean isStopped) {
        if (isStopped) {
            stopDownLoadAppTimer();
        }
    }

    /**
     * True only for a selection with exactly one entry, the app group.
     */
    public final boolean isOnlyAppGroup() {
        return selectedModules != null && selectedModules.size() == 1
                && APP_GROUP.equals(selectedModules.get(0).getModuleName());
    }

    /**
     * Zeroes run totals and the restored set so a new backup starts counting from nothing. Pending
     * timeouts and stored restorers are left as they are.
     */
    public final void resetCounters() {
        parseTotalNumber = 0;
        settingDoneCount = 0;
        calendarDoneCount = 0;
        restoredModules.clear();
        settingDataSize = 0L;
        calendarDataSize = 0L;
        totalRestoreSizes = 0L;
    }

    /**
     * restoreSelectedModules
     *
     * @param moduleList List<OtgModuleInfo>
     */
    public void restoreSelectedModules(List<OtgModuleInfo> moduleList) {
        Logger.info(TAG, "restoreSelectedModules start.");
        for (int i = 0; i < moduleList.size(); i++) {
            OtgModuleInfo otgModuleInfo = moduleList.get(i);
            // Group entries have no restorer and are skipped. Each other module is queued on the
            // restore executor.
            if (OtgUtils.isGroupModule(otgModuleInfo.getModuleName())) {
                continue;
            }
            restoreExecutor.submit(() -> doRestoreOneModule(otgModuleInfo));
        }
    }

    /**
     * setTrustListLoaded
     *
     * @param trustListLoaded true or false
     */
    public void setTrustListLoaded(boolean trustListLoaded) {
        this.trustListLoaded = trustListLoaded;
    }

    /**
     * attachService
     *
     * @param usbmuxdService usbmuxd Service
     * @param service RespondService
     */
    public void attachService(IRemoteUsbmuxdService usbmuxdService, RespondService service) {
        // Keeps the remote service for backup, cancel, abort, battery and gallery calls, and
        // passes this manager to service.bindManager when a RespondService is given.
        this.usbmuxdService = usbmuxdService;
        if (service != null) {
            service.bindManager(this);
        }
    }

    /**
     * backupSelectedModules
     *
     * @param moduleList List<OtgModuleInfo>
     */
    public void backupSelectedModules(List<OtgModuleInfo> moduleList) {
        // moduleList is not read. The method resets counters and backs up into the cache
        // directory, and the result is only logged; the backup status then arrives as message 1001
        // in onHandleOtherMsg.
        resetCounters();
        Logger.info(TAG, "backupSelectedModules start.");
        Logger.info(TAG, "backupSelectedModules: do backupData result = , result1 = "
                + backupData(OtgConstantUtils.getBackupCacheDir()));
    }

    public final boolean backupData(String path) {
        if (usbmuxdService == null) {
            Logger.error(TAG, "backupData mService is null.");
            return false;
        }
        Logger.info(TAG, "backupData path:" + path);
        // Checked after the service check, so a null service returns false before the path is even
        // logged.
        if (TextUtils.isEmpty(path)) {
            Logger.error(TAG, "backupData path is null.");
            return false;
        }
        int ret;
        try {
            File targetDir = new File(path);
            // An existing directory is used as is; false is returned only when it is missing and
            // cannot be created.
            if (!targetDir.exists() && !targetDir.mkdirs()) {
                Logger.error(TAG, "backupData: targetDir mkdirs failed.");
                return false;
            }
            Logger.info(TAG, "backupData path availableSize:" + StoragePaths.getAvailableSize(path));
            // A RemoteException is turned into -1, so only a return of 0 counts as success.
            ret = usbmuxdService.doBackup(path);
        } catch (RemoteException err) {
            Logger.info(TAG, "mService.doBackup err:" + err.getMessage());
            ret = -1;
        }
        Logger.info(TAG, "backupData ret:" + ret);
        return ret == 0;
    }

    /**
     * Returns true only when the service returns 0. No service, or a RemoteException, gives false.
     */
    public final boolean cancelBackup() {
        Logger.info(TAG, "cancelBackup start.");
        if (usbmuxdService == null) {
            Logger.error(TAG, "cancelBackup mService is null.");
            return false;
        }
        int ret = -1;
        try {
            ret = usbmuxdService.cancelBackup();
        } catch (RemoteException err) {
            Logger.info(TAG, "mService.doBackup err:" + err.getMessage());
        }
        Logger.info(TAG, "cancelBackup ret:" + ret);
        return ret == 0;
    }

    /**
     * Same contract as cancelBackup: true only on 0, false with no service or on a
     * RemoteException.
     */
    public final boolean abortDoing() {
        Logger.info(TAG, "abortDoing start.");
        if (usbmuxdService == null) {
            Logger.error(TAG, "abortDoing mService is null.");
            return false;
        }
        int abortResult = -1;
        try {
            abortResult = usbmuxdService.abortDoing();
        } catch (RemoteException err) {
            Logger.error(TAG, "release mService.abortDoing exception.");
        }
        Logger.info(TAG, "abortDoing ret:" + abortResult);
        return abortResult == 0;
    }

    /**
     * Forwards download and install events for a package name to the callback, skipping them once
     * release has cleared it. Waiting, pause and shutdown events are only logged, and progress
     * events are ignored.
     */
    public class DownloadStatusListener implements DownloadListener {
        @Override
        public void onDownloadWaiting(int taskId, String object) {
            Logger.info(TAG, "onDownloadWaiting--packageName:" + object);
        }

        @Override
        public void onDownloadStart(int taskId, String object) {
            Logger.info(TAG, "onDownloadStart--packageName:" + object);
            if (callback != null) {
                callback.onDownloadAppStart(object);
            }
        }

        @Override
        public void onDownloadProgress(int taskId, String object, long downloadedSize, long totalSize, float speed) {
        }

        @Override
        public void onDownloadSuccess(int taskId, String object) {
            Logger.info(TAG, "onDownloadSuccess--packageName:" + object);
            if (callback != null) {
                callback.onDownloadAppSuccess(object);
            }
        }

        @Override
        public void onDownloadFail(int taskId, String object, int errorCode, String errorReason) {
            Logger.info(TAG, "onDownloadFail--packageName:" + object + ";errorCode:"
                    + errorCode + ";errorMsg" + errorReason);
            // Failures with error code 111 are logged but not forwarded.
            if (callback != null && errorCode != 111) {
                callback.onDownloadAppFailed(object, errorCode);
            }
        }

        @Override
        public void onDownloadPause(int taskId, String object) {
            Logger.info(TAG, "onDownloadPause--packageName:" + object);
        }

        @Override
        public void onInstallStart(int taskId, String object) {
            Logger.info(TAG, "onInstallStart--packageName:" + object);
            if (callback != null) {
                callback.onInstallAppStart(object);
            }
        }

        @Override
        public void onInstallSuccess(int taskId, String object) {
            Logger.info(TAG, "onInstallSuccess--packageName:" + object);
            if (callback != null) {
                callback.onInstallAppSuccess(object);
            }
        }

        @Override
        public void onInstallFail(int taskId, String object, int errorCode, String errorMsg) {
            Logger.info(TAG, "onInstallFail--packageName:" + object + ";errorCode:"
                    + errorCode + ";errorMsg" + errorMsg);
            if (callback != null) {
                callback.onInstallAppFailed(object);
            }
        }

        @Override
        public void onServiceShutdown() {
            Logger.info(TAG, "onServiceShutdown--");
        }
    }

    /**
     * Fires when a module's parse has not reported within the timeout. It stands in for the
     * missing message 2 so the run can move on to restoring.
     */
    public class ParseTimeoutTask extends TimerTask {
        public OtgModuleInfo otgModuleInfo;

        public ParseTimeoutTask(OtgModuleInfo otgModuleInfo) {
            this.otgModuleInfo = otgModuleInfo;
        }

        @Override
        public void run() {
            if (otgModuleInfo == null) {
                Logger.error(TAG, "parse timeout mOtgModuleInfo == null.");
                return;
            }
            Logger.error(TAG, "parse timeout, moduleName = " + otgModuleInfo.getModuleName());
            // Marks the module parsed with zero items and posts message 2. The handler then
            // removes the module's entry, and the parse end can still be reached.
            otgModuleInfo.setState(17);
            otgModuleInfo.setParseTotalNumber(0);
            OtgMessenger.sendMessage(messageHandler, 2, otgModuleInfo);
        }
    }

    /**
     * Reads this phone's battery percentage through BatteryManager's capacity property. Returns 0
     * when context is null, as after release.
     */
    public int getHonorBatteryCapacity() {
        Logger.infoValue(TAG, "enter getHonorBatteryCurrentCapacity:", context);
        if (context == null) {
            return 0;
        }
        int currentPower = 0;
        BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        currentPower = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        Logger.infoValue(TAG, "getHonorBatteryCurrentCapacity currentPower", currentPower);
        return currentPower;
    }

    /**
     * Asks the remote service for the connected device's battery level on a helper thread. Returns
     * 0 when there is no service, on a RemoteException, or when the answer takes longer than 300
     * ms.
     */
    public long getIosBatteryCapacity() {
        Logger.info(TAG, "enter getIosBatteryCurrentCapacity");

        if (usbmuxdService == null) {
            Logger.error(TAG, "getIosBatteryCurrentCapacity mService is null.");
            return 0;
        }
        // A one-element array lets the lambda hand back its result.
        final long[] capacity = {0};
        final CountDownLatch latch = new CountDownLatch(1);
        Thread getBatteryThread = new Thread(() -> {
            try {
                capacity[0] = usbmuxdService.getBatteryCurrentCapacity();
            } catch (RemoteException e) {
                Logger.error(TAG, "getIosBatteryCurrentCapacity err:" + e.getMessage());
            } finally {
                latch.countDown();
            }
        });
        getBatteryThread.start();
        try {
            // Waits at most 300 ms. On timeout, the value read below is 0 unless the thread has
            // already stored its result.
            latch.await(300, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Logger.error(TAG, "getIosBatteryCurrentCapacity thread interrupted: " + e.getMessage());
        } finally {
            // The helper thread is interrupted whether or not it finished, so it is not left
            // waiting on the service.
            getBatteryThread.interrupt();
        }
        Logger.infoValue(TAG, "getIosBatteryCurrentCapacity capacity:", capacity[0]);
        return capacity[0];
    }

    /**
     * Reads the current power role of the first USB port that reports one. It calls getPorts, then
     * getStatus on each port, then getCurrentPowerRole, all by reflection. Returns 0 when context
     * or the manager is null, there are no ports, or a method is missing.
     */
    public int getPortRoles() {
        Logger.info(TAG, "enter getPortRoles mode");
        if (context == null) {
            return 0;
        }
        int powerRoleMode = 0;
        try {
            UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
            if (usbManager == null) {
                return 0;
            }
            Method getPortsMethod = usbManager.getClass().getDeclaredMethod("getPorts");
            Object portsObj = getPortsMethod.invoke(usbManager);
            if (portsObj == null) {
                return 0;
            }
            List<?> portsList = (List<?>) portsObj;

            for (Object portObj : portsList) {
                if (portObj == null) {
                    continue;
                }
                Method getStatusMethod = portObj.getClass().getDeclaredMethod("getStatus");
                Object statusObj = getStatusMethod.invoke(portObj);
                if (statusObj == null) {
                    continue;
                }
                Method getCurrentPowerRoleMethod = statusObj.getClass().getDeclaredMethod("getCurrentPowerRole");
                Object powerRoleObj = getCurrentPowerRoleMethod.invoke(statusObj);
                // Returns at the first port whose role is an Integer; ports with a null status or
                // a non-Integer role are passed over.
                if (powerRoleObj instanceof Integer) {
                    powerRoleMode = (int) powerRoleObj;
                    Logger.infoValue(TAG, "getPortRoles powerRoleMode:", powerRoleMode);
                    return powerRoleMode;
                }
            }
        } catch (NoSuchMethodException error) {
            Logger.info(TAG, "getPortRoles NoSuchMethodException: " + error.getMessage());
        } catch (Exception e) {
            Logger.info(TAG, "getPortRoles Exception:" + e.getMessage());
        }
        return powerRoleMode;
    }
}
