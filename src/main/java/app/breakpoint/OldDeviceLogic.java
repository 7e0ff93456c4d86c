/*
 * Runs the device side that uploads data in a clone session, from finding a peer hotspot to
 * teardown. A periodic scan turns hotspot names into ApInfo entries, and a submitted connect task
 * joins one. A protocol client is then created and an FTP or DFTP client is started with
 * FtpListener as its observer. Progress moves through numeric codes in curState: 2304 at rest,
 * 2305 after client creation starts, 2306 on client success, 2307 via setStateConnecting, 2309
 * once the file client starts and 2310 after final confirmation. UI events go out as numbered
 * messages through OldDeviceMsgDispatcher, and the peer is told through CloneProtOldPhoneAgent.
 * Per-module upload flags decide when "all files transferred" is sent.
 */
package app.breakpoint;

import android.app.Application;
import android.content.Context;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.hihonor.android.backup.service.logic.BackupObject;
import com.hihonor.android.clone.cloneprotocol.model.CloneProtDataDefine;
import com.hihonor.android.clone.cloneprotocol.protocol.CloneProtOldPhoneAgent;
import com.hihonor.android.common.model.ProgressModule;

import app.quavalix.QuavaLixManager;
import app.applock.AppLockConstants;
import app.backup.model.AppBackupInfo;
import app.capacity.CloneUiUtil;
import app.capacity.DataCache;
import app.capacity.FileCleanupThread;
import app.capacity.FtpServerUtil;
import app.clone.branetix.CloneFinisher;
import app.prefs.DeviceInfoStore;
import app.ftp.FtpManagerContext;
import app.ftp.observer.FtpTransferObserver;
import app.ftp2.CloudFtpAdapter;
import app.log.CloneTypeUtil;
import app.log.LogPackageUtils;
import app.log.Logger;
import app.nearby.WifiScanBase;
import app.nearby.WifiUnit;
import app.nearby.WlanPlusUtil;
import app.resources.AppActivityManager;
import app.storage.PreferenceStore;
import app.storage3.MediaInfoDbHelper;
import app.ui.CloneModuleCache;
import app.upload.UploadParameter;
import app.util4.SysVersionUtil;
import app.util6.StoragePaths;
import app.wifi.WifiOperationExecutor;
import backup.dftp.DftpV2ClientManager;
import crypto.AuthHashUtil;
import dftp.DftpManagerContext;
import playback.PlaybackController;
import playback.PlaybackListener;
import reflect.wifi.WifiApReflect;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class OldDeviceLogic {
    private static final String TAG = "OldDeviceLogic";

    public static final int SPACE_ASSISTANT_VERSION = 4;

    public static final String CLOUD_CLONE = "CloudClone";

    public static final String SPACE_CLONE = "SpaceClone";

    public static final String PARA_CLONE = "ParaClone";

    public static final String SUB_CLONE = "SubClone";

    private static final String SEGMENT = "%";

    private static final int SSID_INDEX = 0;

    private static final int AP_INFO_INDEX = 1;

    private static final int HOST_INFO_SIZE = 2;

    private static final int NAME_INDEX = 3;

    private static final int NORMAL_DEVICE_INFO_SIZE = 5;

    private static final int GEN_DEVICE_INFO_SIZE = 4;

    private static final int SEND_CACHE_SIZE = 2 * 1024 * 1024;

    private static final int SEND_AGAIN = 30;

    private static final long TIME_8_MINS = 8 * 60 * 1000;

    private static final long BROADCAST_SLEEP_TIME_MS = 100L;

    private static final long RETRY_AFTER_TIME = 5000L;

    private static final long SANDBOX_LOG_SEND_TIME = 3000L;

    /**
     * Guards writes to the static canConnectWifi flag made through updateCanConnectWifi.
     */
    private static final Object staticLock = new Object();

    /**
     * Built eagerly when the class loads, so getInstance never returns null and every caller
     * shares this one object's state.
     */
    private static OldDeviceLogic instance = new OldDeviceLogic();

    /**
     * Static list of timers registered through addTimer. timerLock guards it, and cancelTimers
     * cancels and drains it.
     */
    private static final ArrayList<Timer> timers = new ArrayList<Timer>();

    private static final Object timerLock = new Object();

    /**
     * Gate for connectWifiHotspot: a connect task is submitted only while this is true, and
     * submitting clears it, so another connect waits until updateCanConnectWifi(true) is called.
     */
    private static boolean canConnectWifi = true;

    private volatile boolean isRunning = false;

    /**
     * Module name to uploaded flag. setTotalUploadModules seeds every entry with false, and
     * FtpListener sets an entry to true when its module reports finished. An empty map counts as
     * all uploaded.
     */
    private final Map<String, Boolean> moduleUploadStates = new HashMap<>();

    /**
     * Package name to done flag for stream modules. An entry becomes true in
     * notifyModuleStreamFinished, and an unknown package reads as not done.
     */
    private final Map<String, Boolean> streamModuleStates = new HashMap<>();

    private final List<AppBackupInfo> streamModules = new ArrayList<>();

    /**
     * Completion can be reported only while this is true. setStreamModules clears it, and
     * markStreamEmpty or resetStreamModuleList set it back.
     */
    private volatile boolean streamEmpty = true;

    private Context context;

    private String ftpHost;

    private ModuleTaskExecutor uploadManager;

    /**
     * Counts sound-recording reports held back in a row by isSizeAcceptable. It is reset to 0
     * whenever one is sent.
     */
    private int consecutiveFailCount;

    private boolean isOldDeviceCut = false;

    private boolean isNetDisconnect = false;

    private boolean isUiConnecting = false;

    private boolean isUiCancelling = false;

    private boolean isExitOldDevice = false;

    private boolean isCreateClientFailed;

    private FtpListener ftpListener;

    /**
     * Lifecycle code read by procMsgShutdown, cutCurrentConnection and resetSocketAndDftpState. It
     * is written from several threads, including ShutdownThread.
     */
    private int curState = 2304;

    /**
     * Snapshot of curState taken by resetSocketAndDftpState. The background release thread reads
     * this field when it runs.
     */
    private int previousState = 2304;

    private List<ApInfo> apInfos;

    private WifiScanTask wifiScanTask = null;

    private ScheduledThreadPoolExecutor wifiScanExecutor = null;

    /**
     * Assigned by the WifiScanTask constructor rather than by this class directly, so a new task
     * replaces the receiver.
     */
    private WifiScanBase apListManager;

    private boolean isCancelCloneData = false;

    private String cloneSsid = null;

    private boolean isSuspended;

    private long startTime;

    public static OldDeviceLogic getInstance() {
        return instance;
    }

    /**
     * Public entry that takes staticLock before writing the shared connect gate.
     */
    public static void updateCanConnectWifi(boolean canConnectWifi) {
        synchronized (staticLock) {
            setCanConnectWifi(canConnectWifi);
        }
    }

    private static void setCanConnectWifi(boolean canConnect) {
        canConnectWifi = canConnect;
    }

    public void setSuspended(boolean isSuspended) {
        this.isSuspended = isSuspended;
    }

    public void sendMessage(int msgType, int arg1, int arg2, Object msg) {
        OldDeviceMsgDispatcher.getInstance().dispatch(msgType, arg1, arg2, msg, null);
    }

    public void sendMessageWithBundle(int msgType, int arg1, int arg2, Object msg, Bundle bundle) {
        OldDeviceMsgDispatcher.getInstance().dispatch(msgType, arg1, arg2, msg, bundle);
    }

    /**
     * Installs the UI handler on the shared dispatcher and keeps the Context used by every
     * storage, path and preference lookup here. Most methods return early or skip work while
     * context is null.
     */
    public void bindHandlerAndContext(Handler handler, Context context) {
        WeakReference<Handler> weakRefHandler = new WeakReference<>(handler);
        OldDeviceMsgDispatcher.getInstance().setHandler(weakRefHandler.get());
        this.context = context;
    }

    /**
     * Registers a timer so that cancelTimers, called from connectWifiHotspot and stopOldDevice,
     * can cancel it later.
     */
    public void addTimer(Timer timer) {
        synchronized (OldDeviceLogic.timerLock) {
            if (timers != null) {
                timers.add(timer);
            }
        }
    }

    public void removeTimer(Timer timer) {
        synchronized (OldDeviceLogic.timerLock) {
            if (timers != null && timers.contains(timer)) {
                timers.remove(timer);
            }
        }
    }

    /**
     * Prepares for another clone. The previous connection is first released in the background by
     * resetSocketAndDftpState, and then the same flags, module map, host and listener are cleared
     * as in resetConnectionState. Unlike resetConnectionState, this does not stop the upload
     * executor.
     */
    public void resetForNewClone(Handler handler, Context context) {
        WeakReference<Handler> weakRefHandler = new WeakReference<>(handler);
        OldDeviceMsgDispatcher.getInstance().setHandler(weakRefHandler.get());
        this.context = context;
        resetSocketAndDftpState();
        isNetDisconnect = false;
        isOldDeviceCut = false;
        isUiConnecting = false;
        isUiCancelling = false;
        moduleUploadStates.clear();
        ftpHost = null;
        ftpListener = null;
        isExitOldDevice = false;
    }

    /**
     * Swaps the executor under this object's lock, which is the same lock used by
     * updateUploadProgress, uploadOneModuleStream, resetConnectionState and
     * processOneFileUploaded.
     */
    public void bindUploadManager(Handler handler, ModuleTaskExecutor od) {
        WeakReference<Handler> weakRefHandler = new WeakReference<>(handler);
        OldDeviceMsgDispatcher.getInstance().setHandler(weakRefHandler.get());
        synchronized (this) {
            uploadManager = od;
        }
    }

    public void markStartTime() {
        this.startTime = System.currentTimeMillis();
    }

    /**
     * curState becomes 2305 before the context check, so the state advances even when the method
     * returns without creating a client.
     */
    public void createOldPhoneClient() {
        curState = 2305;
        if (context == null) {
            return;
        }
        // Device name and icon come from the "deviceInfo" preferences, falling back to Build.MODEL
        // and "00".
        DeviceInfoStore deviceInfoStore = new PreferenceStore(context, "deviceInfo");
        String name = deviceInfoStore.getStringOrDefault("device_name", Build.MODEL);
        String icon = deviceInfoStore.getStringOrDefault("device_icon", "00");
        int oldProductType = 0;
        // Product type is 1 when the SysVersionUtil platform check returns false and 0 when it
        // returns true.
        if (!SysVersionUtil.isHonorPhone()) {
            oldProductType = 1;
        } else {
            oldProductType = 0;
        }

        CloneProtDataDefine.ClientInfo info = new CloneProtDataDefine.ClientInfo(oldProductType, name, icon);
        // The failure flag is cleared before each attempt. procMsgCreateClientFailed sets it again
        // only for result -2.
        isCreateClientFailed = false;
        // ftpHost may still be null here if setFtpHost has not run for this session.
        CloneProtOldPhoneAgent.getInstance().createClient(info, ftpHost);
    }

    public void connectWifiHotspot(Handler handler, String ssid, String key) {
        Logger.info(TAG, "Connect wifi hotspot.");
        WeakReference<Handler> weakRefHandler = new WeakReference<>(handler);
        OldDeviceMsgDispatcher.getInstance().setHandler(weakRefHandler.get());
        // Marks a UI-driven connect, so a later shutdown in state 2305 or 2306 reports message
        // 2106 through handleUiCancel.
        isUiConnecting = true;

        // The current Wi-Fi is saved only on a first connect, so a reconnect does not overwrite it
        // with the hotspot.
        if (!CloneProtDataDefine.isReconnect()) {
            WifiUnit.getInstance().saveWifiInfoBeforeHotspot();
        }
        // While a download is in progress, the market model stands in for the session id.
        String sessionId = DataCache.getInstance().isDownloading() ? DataCache.getInstance().getMarketModel()
                : CloneUiUtil.getSessionId();
        ReceiverConnectTask connectTask = new ReceiverConnectTask(3, ssid, key, sessionId);

        // Pending timers are cancelled even when the gate below blocks the submit.
        cancelTimers();
        if (canConnectWifi) {
            Logger.info(TAG, "commit connect wifi task");
            OldDeviceLogic.updateCanConnectWifi(false);
            WifiOperationExecutor.getInstance().submit(connectTask);
        }
    }

    /**
     * Must follow setFtpHost, because both listener types are built from ftpHost. The hotspot ssid
     * and a password derived from DataCache values are passed only to the FTP variant.
     */
    public void startFtpClient(int role) {
        Logger.info(TAG, "Start ftp client.");
        String wifiName = getHotspotSsid();
        String password = AuthHashUtil.generatePassword(DataCache.getInstance().getSecretSuffix(),
                DataCache.getInstance().getProductName(), AppActivityManager.getInstance().getApplication());
        PlaybackController clientManager = CloudFtpAdapter.getClientManager();
        // A client manager state of 1 selects the DFTP context, and any other state selects the
        // plain FTP context.
        PlaybackListener listener = clientManager.getState() == 1 ?
                new DftpManagerContext(ftpHost, role) :
                new FtpManagerContext(ftpHost, role, wifiName, password);
        // The observer is created once and reused until resetConnectionState or resetForNewClone
        // drops it.
        if (ftpListener == null) {
            ftpListener = new FtpListener();
        }
        // The manager is reset before the session and listener are attached, so none of the
        // previous run's bindings remain.
        clientManager.reset();
        clientManager.setSession(ftpListener);
        clientManager.setListener(listener);
    }

    /**
     * Works with isConnectFailInShortTime through the "connect_info" store. Each call adds one to
     * connectTimes.
     */
    public void increaseConnectTimes() {
        DeviceInfoStore storage = new DeviceInfoStore(context, "connect_info");

        int connectTimes = storage.getIntOrDefault("connectTimes", 0);
        connectTimes++;
        storage.putInt("connectTimes", connectTimes);
        Logger.infoArgs(TAG, "increaseContinuousConnectTimes save connectTimes: ",
                connectTimes);
        // The first start time is stamped only when the count goes from 0 to 1. After
        // resetContinuousConnectTimes, the next call starts a fresh window.
        if (connectTimes == 1) {
            long timestamp = System.currentTimeMillis();
            storage.putLong("firstStartTime", timestamp);
            Logger.infoArgs(TAG, "increaseContinuousConnectTimes save firstStartTime: ",
                    System.currentTimeMillis());
        }
    }

    public boolean isRunning() {
        return isRunning;
    }

    public void setRunning(boolean runState) {
        isRunning = runState;
    }

    /**
     * The finally block stops the scan task and unregisters its receiver even on the early return
     * taken when no running executor exists.
     */
    public void shutdownWifiScan() {
        Logger.info(TAG, "Shutdown scan wifi thread start.");

        try {
            if (wifiScanExecutor != null && !wifiScanExecutor.isShutdown()) {
                // shutdownNow interrupts a scan in progress, and the 100 ms sleep gives it time to
                // stop before the executor is dropped.
                wifiScanExecutor.shutdownNow();
                Thread.sleep(BROADCAST_SLEEP_TIME_MS);
                wifiScanExecutor = null;
            } else {
                Logger.info(TAG, "Shutdown scan wifi done.");
                return;
            }
        } catch (InterruptedException e) {
            Logger.e(TAG, "waitWifiThreadStop InterruptedException");
        } finally {
            if (null != wifiScanTask) {
                wifiScanTask.stop();
                wifiScanTask = null;
            }
        }

        Logger.info(TAG, "Shutdown scan wifi thread end.");
    }

    /**
     * Does nothing while a live executor exists, so repeated calls do not stack scans. A stopped
     * executor is replaced by a new one.
     */
    public void startWifiScan() {
        Logger.info(TAG, "Start scan wifi thread.");
        if (wifiScanExecutor == null || wifiScanExecutor.isShutdown()) {
            wifiScanExecutor = new ScheduledThreadPoolExecutor(1);
            if (wifiScanTask == null) {
                wifiScanTask = new WifiScanTask(context);
            }
            // The first scan runs at once, then again every 5000 ms, and each run triggers
            // ApListReceiver.onScanResults.
            wifiScanExecutor.scheduleAtFixedRate(wifiScanTask, 0, RETRY_AFTER_TIME,
                    TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Returns the full hotspot string stored by saveHotspotInfo under "ssid", not the extracted
     * name.
     */
    public String getHotspotSsid() {
        Logger.info(TAG, "Get hot spot ssid.");
        if (context != null) {
            DeviceInfoStore spTool = new PreferenceStore(context, "deviceInfo");
            return spTool.getString("ssid");
        }
        return null;
    }

    public void resetContinuousConnectTimes() {
        DeviceInfoStore storage = new DeviceInfoStore(context, "connect_info");
        storage.putInt("connectTimes", 0);
        Logger.info(TAG, "resetContinuousConnectTimes : 0.");
    }

    /**
     * True after two or more connect attempts within 8 minutes of the first. For example, 2
     * attempts with the first 5 minutes ago gives 300000 ms, which is at most 480000 ms, so the
     * result is true. After 9 minutes (540000 ms) it is false.
     */
    public boolean isConnectFailInShortTime() {
        DeviceInfoStore storage = new DeviceInfoStore(context, "connect_info");
        int connectTimes = storage.getInt("connectTimes");
        long timeFromFirstTime = getTimeSinceFirstConnect(storage);
        Logger.infoArgs(TAG, "isConnectFailInShortTime connectTimes : ", connectTimes,
                ", firstTime to currentTime : ", timeFromFirstTime);
        return connectTimes >= 2 && timeFromFirstTime <= TIME_8_MINS;
    }

    private long getTimeSinceFirstConnect(DeviceInfoStore storage) {
        long firstTimestamp = storage.getLong("firstStartTime");
        return System.currentTimeMillis() - firstTimestamp;
    }

    /**
     * Runs on a new thread, so curState becomes 2305 and the agent shuts down after this call
     * returns.
     */
    public void startShutdownThread() {
        ShutdownThread thread = new ShutdownThread();
        thread.start();
    }

    public void setCancelCloneData(boolean cancel) {
        this.isCancelCloneData = cancel;
        Logger.infoArgs(TAG, "isCancelCloneData = ", cancel);
    }

    public long getStartTime() {
        return startTime;
    }

    public void setCloneSsid(String cloneSsid) {
        this.cloneSsid = cloneSsid;
    }

    public String getCloneSsid() {
        return cloneSsid;
    }

    /**
     * Applies only when 160 MHz Wi-Fi is enabled and the active client manager is the DFTP v2
     * type. Otherwise it returns without effect.
     */
    public void setDftpCpuAffinity() {
        if (!DataCache.getInstance().isWifi160Enabled()) {
            return;
        }
        Logger.info(TAG, "setDftpClientCpuAffinity");
        PlaybackController clientManager = CloudFtpAdapter.getClientManager();
        if (!(clientManager instanceof DftpV2ClientManager)) {
            return;
        }
        DftpV2ClientManager manager = (DftpV2ClientManager) clientManager;
        manager.applyCpuAffinity();
    }

    /**
     * Both keys are written only when a name can be extracted from apInfo, so a malformed string
     * leaves the previous values in place.
     */
    public void saveHotspotInfo(String apInfo) {
        Logger.info(TAG, "Save hot spot info.");
        if (context == null) {
            return;
        }
        String hotspotName = CloneUiUtil.extractWifiName(apInfo);
        if (!TextUtils.isEmpty(hotspotName)) {
            DeviceInfoStore spTool = new PreferenceStore(context, "deviceInfo");
            spTool.putString("hotspotName", hotspotName);
            spTool.putString("ssid", apInfo);
        }
    }

    /**
     * Moves to 2304 at once and releases the old connection off the calling thread. Nothing is
     * released when the previous state was 2304 or 2305. The FTP adapter is reset only when the
     * previous state was 2309, and every other state just shuts the protocol agent down.
     */
    private void resetSocketAndDftpState() {
        Logger.infoArgs(TAG, "resetSocketAndDftpState, curState ", curState);
        previousState = curState;
        curState = 2304;

        if ((previousState != 2304) && (previousState != 2305)) {
            Thread thread = new Thread("ResetStateThread") {
                public void run() {
                    Logger.info(TAG, "do release operation");
                    if (previousState == 2309) {
                        releaseFtpResource();
                    }
                    CloneProtOldPhoneAgent.getInstance().shutdown();
                }
            };

            thread.start();
        }
    }

    /**
     * Clears per-connection flags, the module map, the host and the listener. It then stops the
     * upload executor under this object's lock, while the executor itself stays bound.
     */
    public void resetConnectionState() {
        isNetDisconnect = false;
        isOldDeviceCut = false;
        isUiConnecting = false;
        isUiCancelling = false;
        moduleUploadStates.clear();
        ftpHost = null;
        ftpListener = null;
        synchronized (this) {
            if (uploadManager != null) {
                uploadManager.stopExecutor();
            }
        }
    }

    /**
     * A null or empty list is ignored and leaves earlier stream state as it was. Otherwise the
     * list replaces the previous one, every package starts as not done, and completion is blocked
     * until the stream is marked empty again.
     */
    public void setStreamModules(List<AppBackupInfo> streamAppInfo) {
        if (streamAppInfo == null || streamAppInfo.isEmpty()) {
            return;
        }

        streamEmpty = false;
        streamModuleStates.clear();
        streamModules.clear();

        streamModules.addAll(streamAppInfo);
        for (AppBackupInfo info : streamAppInfo) {
            setStreamModuleState(info.getPackageName(), false);
        }
    }

    public void setStreamModuleState(String pkgName, boolean isDone) {
        streamModuleStates.put(pkgName, isDone);
    }

    /**
     * update upload progress
     *
     * @param modulePackage package name
     * @param successCount   successCount
     * @param failureCount   failureCount
     * @param totalCount      totalCount
     * @param failureSize     failureSize
     */
    public synchronized void updateUploadProgress(String modulePackage, int successCount,
            int failureCount, int totalCount, long failureSize) {
        // Does nothing until bindUploadManager has supplied an executor.
        if (uploadManager != null) {
            uploadManager.submitWriteTask(modulePackage, successCount, failureCount, totalCount, failureSize);
        }
    }

    /**
     * Marks the package done before posting message 2310 with the package name, so a handler that
     * checks isStreamModuleDone sees it as finished.
     */
    public void notifyModuleStreamFinished(String pkgName) {
        Logger.info(TAG, "notifyModuleStreamFinish pkgName = " + pkgName);
        setStreamModuleState(pkgName, true);
        sendMessage(2310, 0, 0, pkgName);
    }

    /**
     * Clears the stream list and sets streamEmpty, after which checkAllFilesUploaded no longer
     * waits on stream modules.
     */
    public void resetStreamModuleList() {
        Logger.info(TAG, "resetStreamModuleList");
        streamEmpty = true;
        streamModuleStates.clear();
        streamModules.clear();
    }

    public void markStreamEmpty() {
        streamEmpty = true;
    }

    /**
     * Synchronized with the executor swap in bindUploadManager. The call is dropped while no
     * executor is bound.
     */
    public synchronized void uploadOneModuleStream(String module, int userId) {
        Logger.info(TAG, "uploadOneModuleStream module:" + module + "; userId=" + userId);
        if (uploadManager != null) {
            uploadManager.submitUpdateTask(module, userId);
        }
    }

    public void notifyFtpReady(String portInfo) {
        sendMessage(2309, 0, 0, portInfo);
    }

    public void notifyDialogShow() {
        CloneProtOldPhoneAgent.getInstance().sendDialogShowInfo();
    }

    public void notifyStreamModuleEvent(String eventData) {
        sendMessage(2311, 0, 0, eventData);
    }

    public void cancelImport() {
        Logger.notice(TAG, " cancelImport() ");
        CloneProtOldPhoneAgent.getInstance().cancelClone();
    }

    /**
     * Step order matters. The Wi-Fi link is dropped first, then message 2117 is sent if the old
     * device was cut, then state is reset. Message 2128 is sent only when stopOldDevice set the
     * exit flag, and reconnecting is aborted last.
     */
    public void cutWifiConnect() {
        Logger.infoArgs(TAG, "cutWifiConnect,isOldDeviceCut:", isOldDeviceCut, ",isExitOldDevice:", isExitOldDevice);
        if (context != null) {
            disconnectWifi();
        }

        if (isOldDeviceCut) {
            sendMessage(2117, 0, 0, null);
        }

        resetConnectionState();

        if (isExitOldDevice) {
            sendMessage(2128, 0, 0, null);
        }

        CloneProtOldPhoneAgent.getInstance().abortReconnecting();
    }

    /**
     * Releases the stay-on-current-Wi-Fi request and submits a disconnect task on the same
     * executor that runs connect tasks.
     */
    public void disconnectWifi() {
        WifiApReflect.requestStayCurrentWifi(0);
        String ssid = getHotspotSsid();
        ReceiverConnectTask connectTask = new ReceiverConnectTask(4, ssid);
        WifiOperationExecutor.getInstance().submit(connectTask);
    }

    /**
     * A path counts as temporary when it contains the FTP path, the external SD path or the FTP
     * server root. It also counts when it starts with the in-use external storage, external
     * storage or data-shared path. Empty base paths are skipped, so they cannot match every path.
     */
    private boolean isTempFilePath(String path) {
        boolean isTempPath = false;
        final Application application = AppActivityManager.getInstance().getApplication();
        String externalStorageSdPath = StoragePaths.getExternalSdPath(application, 0, true);
        if (path.contains(AppLockConstants.FtpPath.ftpPath) || (!TextUtils.isEmpty(externalStorageSdPath) && path.contains(externalStorageSdPath))) {
            isTempPath = true;
        }
        String usingExStorage = StoragePaths.getUsingExStoragePath(context);
        if (path.contains(FtpServerUtil.getInstance().getRootPath(false))) {
            isTempPath = true;
        } else {
            if (usingExStorage != null && path.startsWith(usingExStorage)) {
                isTempPath = true;
            }
        }

        String externalStoragePath = StoragePaths.getExternalStoragePath(context);
        String dataSharedPath = StoragePaths.getDataSharedPath(context);

        boolean isInStorageDir = false;
        if (!TextUtils.isEmpty(externalStoragePath)) {
            isInStorageDir = path.startsWith(externalStoragePath);
        }
        if (!TextUtils.isEmpty(dataSharedPath)) {
            isInStorageDir = isInStorageDir || path.startsWith(dataSharedPath);
        }

        return isTempPath || isInStorageDir;
    }

    /**
     * Cancels each registered timer and removes it through the iterator, so the list is left
     * empty.
     */
    public void cancelTimers() {
        synchronized (OldDeviceLogic.timerLock) {
            Iterator<Timer> iterator;

            if (timers != null && timers.size() >= 1) {
                for (iterator = timers.iterator(); iterator.hasNext(); ) {
                    Timer timer = iterator.next();
                    timer.cancel();
                    iterator.remove();
                }
            }
        }
    }

    public void setFtpHost(String ftpHost) {
        this.ftpHost = ftpHost;
    }

    public String getFtpHost() {
        return ftpHost;
    }

    private void releaseFtpResource() {
        Logger.info(TAG, "releaseFtpResource releaseManager");
        CloudFtpAdapter.reset();
    }

    /**
     * Every branch cuts Wi-Fi and starts ShutdownThread. Only state 2309 also resets the FTP
     * adapter first.
     */
    private void cutCurrentConnection() {
        Logger.info(TAG, "Cut current connection.");
        if (curState == 2305) {
            cutWifiConnect();
            startShutdownThread();
        } else if (curState == 2309) {
            releaseFtpResource();
            cutWifiConnect();
            startShutdownThread();
        } else {
            cutWifiConnect();
            startShutdownThread();
        }
    }

    /**
     * The exit flag is set before any teardown, so cutWifiConnect sends message 2128 on the
     * connected path. At state 2304 there is nothing to cut, so 2128 is sent directly.
     */
    public void stopOldDevice() {
        Logger.info(TAG, "Stop old device.");
        WifiUnit.getInstance().restoreApStations();
        isExitOldDevice = true;
        Logger.info(TAG, "Old device isInSendData = false");
        WlanPlusUtil.restoreWlanPlus(this.context);
        Logger.info(TAG, "Old device curState = " + curState);

        if (curState != 2304) {
            cutCurrentConnection();
        } else {
            sendMessage(2128, 0, 0, null);
        }

        cancelTimers();
        // When the new phone reports ability version 4, all activities are finished as well.
        if (DataCache.getInstance().getNewPhoneAbilityVersion() == SPACE_ASSISTANT_VERSION) {
            AppActivityManager.getInstance().finishAll();
        }
    }

    /**
     * Nothing is sent while any module or stream module is unfinished, or while the stream is not
     * marked empty. Otherwise completion goes to the peer after the sandbox-log step: at once if
     * no log is needed or both log counts already match, or after the 3 s delay.
     */
    public void checkAllFilesUploaded() {
        if (!isAllModulesUploaded() || !isAllStreamModulesDone() || !streamEmpty) {
            return;
        }

        Logger.info(TAG, "sendAllFileUploadedToSocket, all file upload done");
        LogPackageUtils.getInstance(true).info(TAG, "sendAllFileUploadedToSocket, all file upload done");
        // The log package is finished, so no new sandbox log is queued. Completion is sent only
        // when every saved log has been sent, and with mismatched counts the method returns
        // without sending.
        if (LogPackageUtils.getInstance(true).isFinished()) {
            Logger.info(TAG, "sendAllFileUploadedToSocket, saveCount = " + LogPackageUtils.getInstance(true).getSaveCount() + ", sendCount = " + LogPackageUtils.getInstance(true).getSendCount());
            LogPackageUtils.getInstance(true).info(TAG, "sendAllFileUploadedToSocket, saveCount = " + LogPackageUtils.getInstance(true).getSaveCount() + ", sendCount = " + LogPackageUtils.getInstance(true).getSendCount());
            if (LogPackageUtils.getInstance(true).getSendCount() == LogPackageUtils.getInstance(true).getSaveCount() ) {
                Logger.info(TAG, "sendAllFileUploadedToSocket, stop client");
                LogPackageUtils.getInstance(true).info(TAG, "sendAllFileUploadedToSocket, stop client");
                CloneProtOldPhoneAgent.getInstance().sendAllFileTransfed();
                releaseFtpManager();
                LogPackageUtils.getInstance(true).clear();
            }
            return;
        }

        // Each compressed log file is counted and uploaded under the "cloneComplete" tag. This
        // happens only when both phones support the log feature and the DFTP v2 client is active,
        // and the count is what the finished-package branch above compares.
        LogPackageUtils.getInstance(true).setGzipListener(new LogPackageUtils.GzipListener() {
            @Override
            public void onGzipFileComplete(String path) {
                if(DataCache.getInstance().isNewPhoneHiViewSupported() && DataCache.getInstance().isOldPhoneHiViewSupported()) {
                    PlaybackController clientManager = CloudFtpAdapter.getClientManager();
                    if (clientManager instanceof DftpV2ClientManager) {
                        Logger.info(TAG, "send sandbox from sender to receiver, tag: cloneComplete");
                        LogPackageUtils.getInstance(true).incrementSaveCount();
                        Logger.info(TAG, "mSaveCount = " + LogPackageUtils.getInstance(true).getSaveCount());
                        DftpV2ClientManager manager = (DftpV2ClientManager) clientManager;
                        manager.uploadSandboxFiles("cloneComplete", path, path, 1);
                    }
                }
            }
        });
        // Clears the destroy listener before logs are produced.
        LogPackageUtils.getInstance(true).setDestroyListener(null);

        Logger.info(TAG, "sendAllFileUploadedToSocket, need send sandbox log");
        LogPackageUtils.getInstance(true).info(TAG, "sendAllFileUploadedToSocket, need send sandbox log");
        // If either phone lacks the log feature, completion is sent and the client released at
        // once, with no delay.
        if(!DataCache.getInstance().isOldPhoneHiViewSupported() || !DataCache.getInstance().isNewPhoneHiViewSupported()) {
            CloneProtOldPhoneAgent.getInstance().sendAllFileTransfed();
            releaseFtpManager();
            LogPackageUtils.getInstance(true).clear();
            return;
        }

        // give the sandbox log upload 3s before reporting completion
        Handler sandboxLogSendHandler = new Handler(Looper.getMainLooper());
        sandboxLogSendHandler.postDelayed(() -> {
            Logger.info(TAG, "sendAllFileUploadedToSocket, 3s send sandbox log timeout");
            LogPackageUtils.getInstance(true).info(TAG, "sendAllFileUploadedToSocket, 3s send sandbox log timeout");
            CloneProtOldPhoneAgent.getInstance().sendAllFileTransfed();
            releaseFtpManager();
            LogPackageUtils.getInstance(true).clear();
        }, SANDBOX_LOG_SEND_TIME);
    }

    /**
     * Releases the active client manager, while releaseFtpResource resets the whole adapter.
     */
    private void releaseFtpManager() {
        CloudFtpAdapter.getClientManager().release();
    }

    /**
     * With no modules registered this returns true.
     */
    private boolean isAllModulesUploaded() {
        for (boolean isDone: moduleUploadStates.values()) {
            if (!isDone) {
                return false;
            }
        }
        return true;
    }

    /**
     * With no stream modules registered this returns true.
     */
    public boolean isAllStreamModulesDone() {
        for (boolean isDone: streamModuleStates.values()) {
            if (!isDone) {
                return false;
            }
        }
        return true;
    }

    /**
     * Linear search by package name. Returns null when the package is not in the current stream
     * list.
     */
    public AppBackupInfo findStreamModule(String packageName) {
        for (AppBackupInfo info: streamModules) {
            if (TextUtils.equals(info.getPackageName(), packageName)) {
                return info;
            }
        }
        return null;
    }

    public boolean isStreamModuleDone(String packageName) {
        Boolean isDone = streamModuleStates.get(packageName);
        return isDone != null ? isDone : false;
    }

    /**
     * set the upload module list
     * @param taskModuleList module list
     */
    public void setTotalUploadModules(String[] taskModuleList) {
        // A null array throws here. Duplicate names collapse into one entry, so the total counts
        // distinct modules.
        Logger.infoArgs(TAG, "setTotalUploadModules: ", taskModuleList.length);
        moduleUploadStates.clear();
        for (String item: taskModuleList) {
            moduleUploadStates.put(item, false);
        }
    }

    /**
     * Stores the transfer time since the DataCache start timestamp, and the bytes sent since the
     * recorded starting total, before running the completion check.
     */
    public void prepareSendAllFileUploaded() {
        Logger.infoArgs(TAG, "prepare sendAllFileUploadedToSocket, totalCount : ", moduleUploadStates.size(), " , uploadCount: ", countSuccessfulModules());
        LogPackageUtils.getInstance(true).info(TAG, "prepare sendAllFileUploadedToSocket, totalCount : " + moduleUploadStates.size() + " , uploadCount: " + countSuccessfulModules());
        // This store is built without a Context, unlike the others here that take one.
        DeviceInfoStore info = new PreferenceStore("deviceInfo");
        info.putLong("trans_time", (System.currentTimeMillis() - DataCache.getInstance().getTimestamp()));
        info.putLong("total_size", TrafficStats.getTotalTxBytes() - CloneModuleCache.getInstance()
                .getBeginTransferSize());
        checkAllFilesUploaded();
    }

    /**
     * Counts entries already set to true, and is used only for the progress log lines.
     */
    private int countSuccessfulModules() {
        int uploadCount = 0;
        for (Boolean bResult : moduleUploadStates.values()) {
            if (bResult) {
                uploadCount++;
            }
        }

        return uploadCount;
    }

    /**
     * Observer bound to the file client by startFtpClient. It turns transfer callbacks into UI
     * messages, peer notifications and module completion.
     */
    private class FtpListener implements FtpTransferObserver {
        public void onCommandReply(int index, String operation, String message) {
        }

        public void onTransferProgress(String moduleName, String error, String module2, long totalProcess, long progress) {
            // Logs only when the network has dropped or a file has reached its total, which keeps
            // per-chunk logging quiet.
            if (isNetDisconnect || totalProcess == progress) {
                Logger.infoArgs(TAG, "isNetDisconnect=", isNetDisconnect,
                        ",trans: ", totalProcess, " / ", progress);
            }

            CloneProtDataDefine.OneFileTransfProgress info = new CloneProtDataDefine.OneFileTransfProgress(totalProcess,
                    progress, module2, moduleName);

            // Each progress step goes both to the UI as message 2132 and to the peer.
            sendMessage(2132, 0, 0, info);
            CloneProtOldPhoneAgent.getInstance().sendOneFileTransfProgress(info);
        }

        /**
         * A null report is ignored. The lock is the listener itself, which serializes status
         * reports, while the outer object's lock is taken separately inside
         * processOneFileUploaded.
         */
        public void onTransferStatus(UploadParameter param) {
            if (param == null) {
                return;
            }
            synchronized (this) {
                String type = param.getModuleName();
                int ret = param.getErrorCode();
                boolean finished = param.isFinished();
                int successCount = param.getSuccessCount();
                int failCount = param.getFailCount();
                Logger.infoArgs(TAG, "moduleName:", type,
                        ",returnCode:", ret,
                        ",isFinished:", finished);

                // The file is reported before completion is checked, so the peer hears of the last
                // file before any completion message.
                processOneFileUploaded(param);
                Logger.d(TAG, "uploadOneFileFinished localFilePath = ", param.getLocalFilePath());
                String localFilePath = param.getLocalFilePath();
                // A file is deleted only if it lies in a storage area and deleteTempFiles also
                // finds it under a temporary path.
                if (context != null && localFilePath != null && isInStorageArea(localFilePath)) {
                    deleteTempFiles(localFilePath);
                }
                // Module completion marks the module uploaded and runs the all-files check, which
                // may end the transfer.
                if (finished) {
                    Logger.infoArgs(TAG, "upload done, module:", type, ";successCount:", successCount, ";failCount:", failCount);
                    moduleUploadStates.put(type, true);
                    prepareSendAllFileUploaded();
                    deleteTempFiles(localFilePath);
                }
            }
        }

        /**
         * True when the path starts with any of the non-empty external storage, data-shared or
         * in-use external storage paths.
         */
        private boolean isInStorageArea(String localFilePath) {
            String externalStoragePath = StoragePaths.getExternalStoragePath(context);
            String dataSharedPath = StoragePaths.getDataSharedPath(context);
            String usingExStoragePath = StoragePaths.getUsingExStoragePath(context);
            boolean isInStorageDir = false;

            if(!TextUtils.isEmpty(externalStoragePath)) {
                isInStorageDir = localFilePath.startsWith(externalStoragePath);
            }

            if (!TextUtils.isEmpty(dataSharedPath)) {
                isInStorageDir = isInStorageDir || localFilePath.startsWith(dataSharedPath);
            }

            if (!TextUtils.isEmpty(usingExStoragePath)) {
                isInStorageDir = isInStorageDir || localFilePath.startsWith(usingExStoragePath);
            }

            return isInStorageDir;
        }

        /**
         * The start of a data item is sent to the peer and to the UI as message 2143, with the
         * error code in arg1.
         */
        public void onReplyCode(String operation, int errorCode) {
            CloneProtOldPhoneAgent.getInstance().sendOneDataItemTransfStart(operation, errorCode);
            sendMessage(2143, errorCode, 0, operation);
        }

        public void onError(int errorCode, String errorMsg) {
            handleFtpStopFor(errorCode);
        }

        public void onFileEvent(String processName,
                String operation,
                String path) {
        }

        public void onStatusChanged(boolean isStart, int errorCode) {
        }

        /**
         * Only errorCode 1 moves the state to 2309 and posts message 2113. Any other code is just
         * logged and leaves the state unchanged.
         */
        public void onStarted(int errorCode, String resultInfo) {
            if (errorCode == 1) {
                curState = 2309;
                sendMessage(2113, 0, 0, null);
            } else {
                Logger.infoArgs(TAG, "ftp client started failed, errCode: ", errorCode, ", errMsg: ",
                        resultInfo);
            }
        }
    }

    /**
     * Parsed hotspot entry. Equality and hash use both fields, and the hash is the sum of the two
     * string hashes.
     */
    public static class ApInfo {
        public String ssid;

        public String apInfo;

        @Override
        public boolean equals(Object obj) {
            if (obj != null && obj instanceof ApInfo) {
                ApInfo apInfo = (ApInfo) obj;
                if (this.ssid.equals(apInfo.ssid) && this.apInfo.equals(apInfo.apInfo)) {
                    return true;
                }
            }

            return false;
        }

        @Override
        public int hashCode() {
            return ssid.hashCode() + apInfo.hashCode();
        }
    }

    /**
     * Building the task installs a new ApListReceiver as the shared apListManager. stop()
     * unregisters that receiver.
     */
    private class WifiScanTask implements Runnable {
        private Context context;

        WifiScanTask(Context context) {
            this.context = context;
            apListManager = new ApListReceiver(context, false);
        }

        @Override
        public void run() {
            // Scans are requested only while both the receiver and the task's context are present.
            if (apListManager != null && context != null) {
                apListManager.requestScan();
            }
        }

        public void stop() {
            if (apListManager != null) {
                apListManager.unregisterScanReceiver();
            }
        }
    }

    private class ApListReceiver extends WifiScanBase {
        ApListReceiver(Context context, boolean isTest) {
            super(context, isTest);
        }

        @Override
        public void onScanResults(List<String> wifiList, boolean isReceiverConnected) {
            // Each scan result replaces apInfos. An empty or null scan yields an empty list rather
            // than null, so message 2101 always carries a list.
            apInfos = parseApInfos(wifiList);
            if (apInfos == null) {
                apInfos = new ArrayList<>();
            }

            sendMessage(2101, 0, 0, apInfos);
        }
    }

    /**
     * Sets state 2305 before shutting down the protocol agent, so a shutdown callback that follows
     * is handled as state 2305.
     */
    private class ShutdownThread extends Thread {
        ShutdownThread() {
        }

        @Override
        public void run() {
            Logger.info(TAG, "Shutdown old phone socket.");
            curState = 2305;
            CloneProtOldPhoneAgent.getInstance().shutdown();
        }
    }

    /**
     * Builds the per-file report for the peer and the UI. Media database files and the
     * "wechat_record" module's own database are not reported. Success needs error code 1, and
     * backup success needs a known, normal progress module.
     */
    private void processOneFileUploaded(UploadParameter uploadParameter) {
        int successCount = uploadParameter.getSuccessCount();
        String moduleName = uploadParameter.getModuleName();
        if (BackupObject.isMediaModuleExceptWechatRecord(moduleName) && uploadParameter.getRemotePath().endsWith(".db")) {
            return;
        }

        if("wechat_record".equals(moduleName) && uploadParameter.getRemotePath().endsWith(MediaInfoDbHelper.databaseFileName(moduleName))) {
            return;
        }
        String dataInfo = null;
        ProgressModule progressModule;
        // Same lock as bindUploadManager, so the lookup cannot run while the executor is being
        // swapped.
        synchronized (this) {
            if (uploadManager != null) {
                progressModule = uploadManager.findModule(moduleName);
            } else {
                Logger.warn(TAG, "uploadManager is null");
                progressModule = null;
            }
        }
        if (progressModule != null) {
            dataInfo = progressModule.getEncryptInfo();
        }
        boolean isBackupSuccess = ((progressModule != null) && progressModule.isNormal());

        String remoteFilePath = uploadParameter.getRemotePath();

        boolean isSuccess = (uploadParameter.getErrorCode() == 1);

        CloneProtDataDefine.OneFileTransfedInfo sendInfo = new CloneProtDataDefine.OneFileTransfedInfo(moduleName,
                remoteFilePath,
                dataInfo,
                uploadParameter.isFinished(),
                uploadParameter.getVersionCode());

        // When the new phone leaves the media DB out of its count, one success is subtracted, but
        // only where the module's MediaInfo.db was sent (version T, file not empty). A count of 0
        // stays 0.
        if (BackupObject.isMediaModule(moduleName) && DataCache.getInstance().getNewPhoneCapacity().isSupportMediaDbFileTrans()
                && DataCache.getInstance().getNewPhoneCapacity().isVersionT()
                && new File(MediaInfoDbHelper.mediaInfoDirPath(context), MediaInfoDbHelper.databaseFileName(moduleName)).length() > 0
                && successCount > 0) {
            successCount -= 1;
        }

        // For example, 10 successes become 9 when the media database was sent.
        sendInfo.setCountInfo(successCount, uploadParameter.getFailCount(), uploadParameter.getTotalCount());
        sendInfo.setSuccessInfo(isSuccess, isBackupSuccess);
        // The report's index is passed as the fail reason.
        sendInfo.setFailReason(uploadParameter.getIndex());
        sendInfo.setOldPhoneMinNeedSize(CloneModuleCache.getInstance().getOldPhoneMinSize(
                moduleName));

        if (!isSuccess || !isBackupSuccess) {
            Logger.warnArgs(TAG, "sendOneFileUploadedToSocket module =  ", moduleName,
                    " isSuccess:", isSuccess,
                    " isBackupSuccess:", isBackupSuccess);
        }
        sendFileUploaded(uploadParameter, moduleName, sendInfo, isSuccess);
    }

    /**
     * Sound recordings may be held back, with no report sent, until isSizeAcceptable allows one.
     * Other modules are always reported, with the file size attached only for successful media
     * files.
     */
    private void sendFileUploaded(UploadParameter uploadParameter, String moduleName, CloneProtDataDefine.OneFileTransfedInfo sendInfo,
            boolean isSuccess) {
        String localFilePath = uploadParameter.getLocalFilePath();
        if ("soundrecorder".equals(moduleName)) {
            File localFile = new File(localFilePath);
            long fileSize = localFile.length();
            Logger.d(TAG, "fileName = ", localFilePath, ";fileSize = ", fileSize);
            if (isSizeAcceptable(uploadParameter.isFinished(), fileSize)) {
                consecutiveFailCount = 0;
                sendMessage(2130, 0, 0, sendInfo);
                CloneProtOldPhoneAgent.getInstance().sendOneFileTransfed(sendInfo);
            } else {
                consecutiveFailCount++;
            }
        } else {
            Bundle data = new Bundle();
            if (shouldCountFileSize(isSuccess, moduleName, localFilePath)) {
                File successFile = new File(localFilePath);
                long fileSize = successFile.length();
                data.putLong("SUCCESS_FILE_SIZE", fileSize);
            }
            sendMessageWithBundle(2130, 0, 0, sendInfo, data);
            CloneProtOldPhoneAgent.getInstance().sendOneFileTransfed(sendInfo);
        }
    }

    // a sound recording is reported when finished, after 30 held-back reports, or once larger than 2 MB
    private boolean isSizeAcceptable(boolean finished, long fileSize) {
        return finished || consecutiveFailCount == SEND_AGAIN || fileSize > SEND_CACHE_SIZE;
    }

    /**
     * Does nothing for a null context or path, or for a path outside the temporary areas. Deletion
     * runs on a separate FileCleanupThread.
     */
    private void deleteTempFiles(String localFilePath) {
        if (context == null || localFilePath == null) {
            Logger.warn(TAG, "localFilePath is null");
            return;
        }

        if (isTempFilePath(localFilePath)) {
            Logger.infoArgs(TAG, "Start delete temp files in ftp: ", localFilePath);
            ArrayList<String> filePathList = new ArrayList<String>();
            filePathList.add(localFilePath);
            FileCleanupThread delFile = new FileCleanupThread(context, filePathList, true);
            delFile.start();
        }
    }

    /**
     * Error codes 4 and 5 also post message 2117 and drop the Wi-Fi link. Every error resets the
     * FTP adapter.
     */
    private void handleFtpStopFor(int errorCode) {
        Logger.infoArgs(TAG, "procMsgFtpStop releaseManager, errorCode ", errorCode);
        if (errorCode == 4 || errorCode == 5) {
            sendMessage(2117, 0, 0, null);
            cutWifiConnect();
        }

        CloudFtpAdapter.reset();
    }

    /**
     * Media-module files only, excluding MediaInfo.db, and only when the upload succeeded.
     */
    private boolean shouldCountFileSize(boolean isSuccess, String moduleName, String localFilePath) {
        boolean notInfoDb = BackupObject.isMediaModule(moduleName) && !localFilePath.endsWith("MediaInfo.db");
        return isSuccess && notInfoDb;
    }

    public void sendProgressInfo(CloneProtDataDefine.SendProgressInfo progressInfo) {
        CloneProtOldPhoneAgent.getInstance().sendProgressInfo(progressInfo);
    }

    /**
     * Only result -2 sets the failure flag. That flag makes procMsgDisconnected skip stopOldDevice
     * and makes handleUiCancel report error code 2125.
     */
    public void procMsgCreateClientFailed(int result) {
        Logger.notice(TAG, "proMsgOldPhoneCreateClientFailed");
        isCreateClientFailed = result == -2;
        sendMessage(2108, result, 0, null);
    }

    /**
     * Moves to state 2306 and clears the failure flag before telling the UI with message 2107.
     */
    public void procMsgCreateClientSuccess() {
        Logger.notice(TAG, "procMsgOldPhoneCreateClientSuccess");
        curState = 2306;
        isCreateClientFailed = false;
        sendMessage(2107, 0, 0, null);
    }

    /**
     * Sends message 2117. The full stop follows unless the last client creation failed with -2.
     */
    public void procMsgDisconnected() {
        Logger.notice(TAG, "proMsgOldPhoneDisconnected");
        isNetDisconnect = true;
        sendMessage(2117, 0, 0, null);
        if (!isCreateClientFailed) {
            stopOldDevice();
        }
    }

    /**
     * Unlike procMsgDisconnected, this always cuts the connection, whatever the client-creation
     * result.
     */
    public void procMsgOffline() {
        Logger.notice(TAG, "Process old phone offline message.");
        isNetDisconnect = true;
        sendMessage(2117, 0, 0, null);
        cutCurrentConnection();
    }

    public void procMsgShutdown() {
        Logger.infoArgs(TAG, "Process old phone shutdown message,curState:", curState);
        // An aborted clone only posts message 2147 and returns, which skips the state handling and
        // the FTP release below.
        if (QuavaLixManager.isCloneAborted()) {
            sendMessage(2147, 0, 0, null);
            return;
        }
        switch (curState) {
            case 2305:
            case 2306:
                handleUiCancel();
                break;
            case 2307:
            case 2308:
                handleConnectionLost();
                break;
            case 2309:
                handleDisconnectBeforeReady();
                break;
            case 2310:
                procMsgShutdownDone();
                break;
            default:
                Logger.info(TAG, " old phone shutdown other state");
                break;
        }
        // Every non-aborted shutdown ends by resetting the FTP adapter, including states with no
        // case.
        releaseFtpResource();
    }

    /**
     * Message 2106 is sent only during a UI connect. Its code is 2121 after a UI cancel (clearing
     * that flag), 2125 after a -2 client failure, and 0 otherwise.
     */
    private void handleUiCancel() {
        ftpHost = null;
        if (isUiConnecting) {
            Logger.info(TAG, "UIConnecting is true.");
            int errorCode = 0;
            if (isUiCancelling) {
                isUiCancelling = false;
                errorCode = 2121;
            } else if (isCreateClientFailed) {
                errorCode = 2125;
            } else {
                Logger.info(TAG, "UIConnecting.");
            }

            sendMessage(2106, errorCode, 0, null);
            isUiConnecting = false;
        }

        cutWifiConnect();
    }

    private void handleConnectionLost() {
        sendMessage(2117, 0, 0, null);
        cutWifiConnect();
    }

    private void handleDisconnectBeforeReady() {
        // Message 2117 is sent unless the old device was cut while the network was still up.
        if (isNetDisconnect || !isOldDeviceCut) {
            sendMessage(2117, 0, 0, null);
        }
        cutCurrentConnection();
    }

    private void procMsgShutdownDone() {
        sendMessage(2118, 0, 0, null);
        cutCurrentConnection();
    }

    /**
     * Reconnecting is stopped first so the finished session is not re-established. Then state 2310
     * is set, message 2131 posted, old files cleaned, the agent shut down and the finisher
     * notified.
     */
    public void onAllFileTransferConfirmed() {
        CloneProtOldPhoneAgent.getInstance().abortReconnecting();
        Logger.info(TAG, "Old phone all file transfer confirmed,clone done.");
        curState = 2310;
        sendMessage(2131, 0, 0, null);

        FtpServerUtil.cleanupOldFiles(context, DataCache.getInstance().isUseDataTrans());

        startShutdownThread();
        CloneFinisher.getInstance().onCloneFinished();
    }

    public void setOldDeviceCut(boolean isOldDeviceCut) {
        this.isOldDeviceCut = isOldDeviceCut;
    }

    public void setUiConnecting(boolean isUiConnecting) {
        this.isUiConnecting = isUiConnecting;
    }

    public void setStateConnecting() {
        this.curState = 2307;
    }

    public boolean isExiting() {
        return isExitOldDevice;
    }

    public boolean isCreateClientFailed() {
        return isCreateClientFailed;
    }

    public boolean isCancelCloneData() {
        return isCancelCloneData;
    }

    /**
     * Splits each entry on "%" and keeps those that pass isValidApInfo. For example, "A%B%C%D" has
     * four fields, so it is kept with ssid "A" and info "A%B%CloudClone" in a cloud clone. Returns
     * null for a null or empty list.
     */
    private List<ApInfo> parseApInfos(List<String> reducedWifiList) {
        if (reducedWifiList == null || reducedWifiList.isEmpty()) {
            return null;
        }

        List<ApInfo> infos = new ArrayList<>();
        for (String reducedWifi : reducedWifiList) {
            String[] wifiInfo = reducedWifi.split(SEGMENT);
            if (isValidApInfo(wifiInfo)) {
                ApInfo ap = new ApInfo();
                ap.ssid = wifiInfo[SSID_INDEX];
                ap.apInfo = buildHostInfo(wifiInfo);
                infos.add(ap);
                Logger.infoArgs(TAG, "cloudclone ap info = ", ap.apInfo);
            }
        }

        Logger.infoArgs(TAG, "reducedWifiList.size():", reducedWifiList.size(), " : list.size():",
                infos.size());

        return infos;
    }

    /**
     * Accepts only 4 or 5 fields, so index 3 exists. Fewer or more fields reject the entry.
     */
    private boolean isValidApInfo(String[] wifiInfo) {
        if (wifiInfo.length != NORMAL_DEVICE_INFO_SIZE && wifiInfo.length != GEN_DEVICE_INFO_SIZE) {
            return false;
        }
        return wifiInfo[SSID_INDEX] != null && wifiInfo[AP_INFO_INDEX] != null && wifiInfo[NAME_INDEX] != null;
    }

    /**
     * Keeps only the first two fields and appends the clone type: SpaceClone, ParaClone or
     * SubClone when CloneTypeUtil reports that type, checked in that order, and CloudClone
     * otherwise.
     */
    private String buildHostInfo(String[] infos) {
        if (infos.length < HOST_INFO_SIZE) {
            Logger.e(TAG, "hostInfo size < 2");
            return "";
        }

        String hostInfo = CLOUD_CLONE;

        if (CloneTypeUtil.isSpaceClone()) {
            hostInfo = SPACE_CLONE;
        } else if (CloneTypeUtil.isParaClone()) {
            hostInfo = PARA_CLONE;
        } else if (CloneTypeUtil.isSubClone()) {
            hostInfo = SUB_CLONE;
        }

        return infos[SSID_INDEX] + SEGMENT + infos[AP_INFO_INDEX] + SEGMENT
                + hostInfo;
    }
}
