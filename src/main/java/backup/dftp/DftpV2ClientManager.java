/*
 * Sends backup data to the receiving device through a version-2 DFTP client, and reacts to that
 * client's callbacks. Module uploads run as UploadFilesCommand instances passed to
 * executeDftpCommand. Each command sends a media database file, then small files packed as tar
 * tasks, then big files in batches, then split tar slices of app data. App data streams work
 * differently: they wait in waitingUploadQueue as "type#module" descriptors, and streamUploading
 * lets one stream at a time be submitted to workerExecutor. DftpStatesListener adopts each
 * stream's pipe and hands it to sendExecutor, where BmsBackupRestoreUtil writes the backup into
 * it; onStreamEnd then chains the next stream, the twin stream or a delayed retry.
 * releaseResources starts the client and releaseExtraResource tears it down.
 */
package backup.dftp;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.ParcelFileDescriptor;
import android.os.UserHandle;
import android.text.TextUtils;

import com.google.gson.JsonParser;
import com.hihonor.android.backup.service.logic.BackupObject;
import com.hihonor.android.backup.service.logic.PmsSplitTarHelper;
import com.hihonor.android.backup.service.utils.BackupUtils;
import com.hihonor.dftpsdk.DftpAdapter;
import com.hihonor.dftpsdk.dftp.v2.DftpClientVersion2;
import com.hihonor.dftpsdk.dftp.v2.listener.DftpClientV2StatesListener;
import com.hihonor.dftpsdk.dftp.v2.usb.util.CloneApplicationContext;
import com.motion.core.LivePhotoCore;

import app.account.AccountUtil;
import app.backup.bms.BmsBackupRestoreUtil;
import app.backup.model.AppBackupInfo;
import app.backup.module2.FileInfo2;
import app.breakpoint.OldDeviceLogic;
import app.capacity.DataCache;
import app.clone.PrioritySerialExecutor;
import app.clone.report.BiTraceReporter;
import app.quabetec.state.FtpMonitor;
import android.media.ExifInterface;
import app.log.LogPackageUtils;
import app.log.Logger;
import app.mediascan.FileLoader;
import app.resources.AppActivityManager;
import tracker.ActivityTracker;
import tracker.CancelCheck;
import app.transfer.model.TarTask;
import app.transfer.model.TarTaskProducer;
import app.ui.CloneModuleCache;
import app.upload.UploadParameter;
import app.util4.SysVersionUtil;
import app.util5.BuildFlags;
import app.util5.FtpRemotePathUtil;
import app.util5.PowergenieBroadcastUtil;
import app.util6.BuildVersionUtils;
import app.util6.IoUtils;
import app.util6.StoragePaths;
import dftp.AbstractDftpClientManager;
import dftp.DftpClientConnectivityChannel;
import dftp.upload.DftpUploadData;
import dftp.upload.DftpUploadModule;
import dftp.upload.UploadData;
import reflect.wifi.EmcomReflect;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Dftp client
 */
public class DftpV2ClientManager extends AbstractDftpClientManager {
    private static final String TAG = "DftpV2ClientManager";

    /**
     * Null until releaseResources obtains a client from the adapter, and nulled again by
     * releaseExtraResource; every send path checks it before use.
     */
    public DftpClientVersion2 dftpClient;

    /**
     * Paths produced by split tar slices. onUploadOneFileFinished uses membership here to notify
     * the slice manager, and markFileIfComplete counts these paths toward a twin app's total.
     * Cleared only before a slice pass whose accountId flag is false.
     */
    public Set<String> tarredPaths = new HashSet<>();

    /**
     * Reset at the start of every UploadFilesCommand run; set by onSliceComplete or by a failed
     * slice backup. For twin-app modules, markFileIfComplete only checks counts once this is true.
     */
    public boolean splitTarStarted = false;

    /**
     * Set before the first slice pass for one specific package, so that pass's onSliceComplete
     * leaves splitTarStarted alone and only the account pass sets it.
     */
    public boolean sliceFinished = false;

    /**
     * Replaced by a new helper on every sendAppDataTarSlice call; the previous one is released at
     * the end of that call.
     */
    public PmsSplitTarHelper tarSliceManager = null;

    /**
     * Gate for app data streams: uploadNextStream, sendAppTwinStream and reSendFailAppStreams
     * return early while it is true. onStreamEnd clears it before chaining the next stream.
     */
    public final AtomicBoolean streamUploading = new AtomicBoolean(false);

    /**
     * FIFO of stream descriptors in the form streamType#moduleName, filled by setParameter and
     * drained one at a time by uploadNextStream.
     */
    public final LinkedList<String> waitingUploadQueue = new LinkedList<>();

    /**
     * Pipe per live stream descriptor. Stream callbacks ignore any descriptor that is no longer in
     * this map, so removing an entry silences later progress and end events for that stream.
     */
    public final HashMap<String, ParcelFileDescriptor> uploadPipes = new HashMap<>();

    /**
     * BMS helper per descriptor while its backup runs. When another path removes the entry,
     * processUploadStream sees the removal and returns without closing the pipe or stopping the
     * stream again.
     */
    public final HashMap<String, BmsBackupRestoreUtil> streamUploadMap = new HashMap<>();

    /**
     * Registered with ActivityTracker when the client starts successfully, and unregistered when
     * onStopped reports period 10.
     */
    public CancelCheck stopCondition = new DefaultStopCondition();

    /**
     * JPEG outputs of live photo splitting; only cleared in releaseExtraResource.
     */
    public final List<String> livePhotoFiles = new LinkedList<>();


    /**
     * Default condition whose applyRateLimit returns false for every code.
     */
    public final class DefaultStopCondition implements CancelCheck {
        @Override
        public boolean applyRateLimit(int code) {
            return false;
        }
    }

    @Override
    public boolean isRunning() {
        return dftpClient != null && dftpClient.isRunning();
    }

    @Override
    public void releaseExtraResource() {
        // Teardown order: shutdownNow interrupts any processUploadStream task first, then all
        // streams and their BMS helpers are cancelled, and only then is the client stopped.
        Logger.info(TAG, "releaseResource");
        livePhotoFiles.clear();
        if (sendExecutor != null) {
            sendExecutor.shutdownNow();
            sendExecutor = null;
        }
        cancelAllFileStreams();
        // Stopping and nulling the client happens under this lock. The finally block nulls the
        // client even when stop throws, so isRunning reports false afterwards.
        synchronized (this) {
            try {
                if (dftpClient != null) {
                    dftpClient.stop();
                }
            } catch (InvalidParameterException e) {
                Logger.error(TAG, "stop DftpClient error, InvalidParameterException");
            } catch (Exception e) {
                Logger.error(TAG, "stop DftpClient error");
            } finally {
                dftpClient = null;
            }
        }
        // Not nulled here, so a later onUploadOneFileFinished for a tarred path still finds the
        // helper.
        if (tarSliceManager != null) {
            tarSliceManager.releaseResource();
        }
    }

    /**
     * clear resources
     */
    public void cancelAllFileStreams() {
        // Iterates over a copy of the keys because entries are removed during the loop. Each
        // stream's pipe is closed and its BMS helper cancelled; removing the helper is what makes
        // processUploadStream return early. The module is then marked finished. For "0#pkg" the
        // split gives strings[1] = "pkg"; twin descriptors carry the account id in the first
        // field, so index 1 is still the module.
        Logger.debug(TAG, "cancelAllFileStream uploading: " + uploadPipes.size(), " WaitingUploadQueue: " + waitingUploadQueue.size());
        for (String desc : new HashSet<>(uploadPipes.keySet())) {
            IoUtils.closeQuietly(uploadPipes.remove(desc));
            BmsBackupRestoreUtil bms = streamUploadMap.remove(desc);
            if (bms != null) {
                bms.cancelBms();
            }
            String[] strings = desc.split("#");
            String module = strings[1];
            OldDeviceLogic.getInstance().notifyModuleStreamFinished(module);
        }
        // Clearing the queue keeps uploadNextStream from starting anything queued before the
        // cancel.
        waitingUploadQueue.clear();
    }

    @Override
    public void sendSingleFile(String localPath, String remotePath, int timeout) {
        // With no client, a failure result with status 2 is reported at once through
        // onFileUploadResult, so callers still get exactly one result.
        if (dftpClient != null) {
            Logger.debug(TAG, "sendDftpFile  localPath ", localPath, " remotePath : ", remotePath);
            dftpClient.sendFile(localPath, remotePath, timeout);
        } else {
            onFileUploadResult(2, localPath, "");
        }
    }

    /**
     * The executor is created lazily and is single-threaded, so stream commands run one after
     * another in submission order. A reSendFailAppStreams command also holds the queue during its
     * 3000 ms sleep.
     */
    public final void submitTask(UploadStreamsCommand command) {
        if (workerExecutor == null) {
            workerExecutor = Executors.newSingleThreadExecutor();
        }
        workerExecutor.execute(command);
    }

    @Override
    public void sendMultiFiles(List<String> smallFileList, String remotePath) {
        // A null list is treated like a missing client: nothing is sent and no result is reported.
        if (dftpClient == null || smallFileList == null) {
            Logger.info(TAG, "sendDftpTarFile fail, client is null");
        } else {
            Logger.debug(TAG, "sendDftpTarFile smallFileList size is ", smallFileList.size(),
                    " remotePath : ", remotePath);
            dftpClient.sendFilesToTar(smallFileList, remotePath);
        }
    }

    @Override
    public void startRecord(String moduleName, int moduleType, int versionCode,
        int totalModuleCount, long moduleSize) {
        Logger.debug(TAG, "uploadMultiFiles, module:", moduleName, ", type:", moduleType
            , ", versionCode:", versionCode, " totalModuleCount ", totalModuleCount, " moduleSize ",
            moduleSize);
        // This flag routes later onUploadOneFileFinished results to onMultiFileUploadResult
        // instead of onFileUploadResult.
        cancelled = true;
        DftpUploadModule dftpModule = new DftpUploadModule(moduleName, moduleType, versionCode,
            moduleSize);
        // The module wrapper carries the per-file success, failure and count fields that
        // reportSendFile later reads.
        executeDftpCommand(new UploadFilesCommand(dftpModule), totalModuleCount);
    }

    @Override
    public void sendSingleFileByType(String localPath, String remotePath, int timeout) {
        // With no client, status 2 is reported immediately, as in sendSingleFile.
        if (dftpClient != null) {
            Logger.debug(TAG, "sendDirectFile localPath ", localPath, " remotePath : ", localPath);
            dftpClient.sendFile(localPath, localPath, timeout, true);
        } else {
            onFileUploadResult(2, localPath, "");
        }
    }

    /**
     * Entry point for the thread that uploadSandboxFiles starts; retryTimes from there arrives
     * here as the timeout.
     */
    public final void sendDirectFileOnThread(String localPath, String remotePath, int timeout) {
        sendSingleFileByType(localPath, remotePath, timeout);
    }

    /**
     * Builds a snapshot of the module's success, failure and total counters with error code 2 and
     * passes it to handleModuleResult. isFinished = true marks the module's final report, as in
     * the slice failure path and the storage checks.
     */
    public final void reportSendFile(DftpUploadModule dftpUploadModule, String localPath,
        String remotePath, boolean isFinished) {
        UploadParameter parameter = new UploadParameter();
        parameter.setErrorCode(2);
        parameter.setLocalFilePath(localPath);
        parameter.setRemotePath(remotePath);
        parameter.setModuleName(dftpUploadModule.getModuleName());
        parameter.setSuccessCount(dftpUploadModule.getFileSucceed());
        parameter.setFailCount(dftpUploadModule.getFileFail());
        parameter.setTotalCount(dftpUploadModule.getFileCount());
        parameter.setFinished(isFinished);
        parameter.setVersionCode(dftpUploadModule.getVersionCode());
        handleModuleResult(parameter);
    }

    @Override
    public int getState() {
        // Constant state value; this manager does not compute it.
        return 2;
    }

    @Override
    public void sendMultiFilesByType(List<String> files, String outputFile) {
        if (dftpClient == null || files == null) {
            Logger.info(TAG, "sendFilesViaTar fail, client is null");
        } else {
            Logger.debug(TAG, "sendFilesViaTar smallFileList size is ", files.size());
            dftpClient.sendFilesViaTar(files, outputFile);
        }
    }

    /**
     * Same snapshot as reportSendFile, but the caller's code goes into the index field, for
     * example -20 or -21 from the storage checks, while the error code stays 2.
     */
    public final void reportSendFileWithCount(DftpUploadModule module, String localPath,
        String remotePath, boolean isFinished, int errorCode) {
        UploadParameter parameter = new UploadParameter();
        parameter.setErrorCode(2);
        parameter.setLocalFilePath(localPath);
        parameter.setRemotePath(remotePath);
        parameter.setModuleName(module.getModuleName());
        parameter.setSuccessCount(module.getFileSucceed());
        parameter.setFailCount(module.getFileFail());
        parameter.setTotalCount(module.getFileCount());
        parameter.setFinished(isFinished);
        parameter.setVersionCode(module.getVersionCode());
        parameter.setIndex(errorCode);
        handleModuleResult(parameter);
    }

    @Override
    public void markFileIfComplete(DftpUploadModule module) {
        if (module == null) {
            return;
        }
        if (DataCache.getInstance().isTwinAppSelected(module.getModuleName())) {
            if (splitTarStarted) {
                int taotalCount = module.getUploadTarCount() + module.getUploadBigFileCount();
                int currentCount = module.getFileCount() + tarredPaths.size();
                if (taotalCount == currentCount) {
                    Logger.debug(TAG, "[SplitTar] app send finish ", module.getModuleName());
                    module.setFinished(true);
                }
            }
        } else {
            if (module.getUploadTarCount() + module.getUploadBigFileCount()
                == module.getFileCount()) {
                module.setFinished(true);
            }
        }
    }

    /**
     * Runs on sendExecutor and blocks in backupByBmsPipe while the app's data is written into the
     * pipe. The app is force-stopped first. The helper is registered before the backup so
     * cancelAllFileStreams or onStreamEnd can cancel it while it runs.
     */
    public final void processUploadStream(String desc, ParcelFileDescriptor pfd, String moduleName,
            int streamType) {
        try {
            Application application = AppActivityManager.getInstance().getApplication();
            forceStopApp(application, moduleName);
            BmsBackupRestoreUtil bms = new BmsBackupRestoreUtil(application);
            streamUploadMap.put(desc, bms);
            Logger.info(TAG, "processUploadStream backupByBms start desc:" + desc);
            int ret = bms.backupByBmsPipe(moduleName, streamType, pfd);
            Logger.info(TAG, "processUploadStream backupByBms end desc:" + desc + " result = " + ret);
            // A missing entry means the cancelling path already removed the helper and closed the
            // pipe, so nothing is left to do here.
            if (!streamUploadMap.containsKey(desc)) {
                // cancel bms manual
                return;
            }
            streamUploadMap.remove(desc);
            IoUtils.closeQuietly(pfd);
            // A non-zero BMS result is passed to the client as the stop reason; a zero result
            // leaves the stream to finish through onStreamEnd.
            if (ret != 0) {
                stopFileStream(desc, ret);
            }
        } catch (Exception e) {
            // Any exception closes the pipe and stops the client stream with reason -1, after
            // dropping the helper so no cancel is sent later.
            Logger.error(TAG, "processUploadStream fail: " + e);
            streamUploadMap.remove(desc);
            IoUtils.closeQuietly(pfd);
            stopFileStream(desc, -1);
        }
    }

    @Override
    public void setParameter(String moduleName, int streamType) {
        // desc format: streamType#moduleName
        String desc = streamType + "#" + moduleName;
        // Queued first and then started only if no other stream is active; otherwise it waits
        // until onStreamEnd calls uploadNextStream.
        waitingUploadQueue.offer(desc);
        uploadNextStream();
    }

    /**
     * Retries one descriptor from pendingPaths, which onStreamEnd fills on a non-zero result other
     * than -1, after a 3000 ms delay inside the command.
     */
    public final void reSendFailAppStreams() {
        if (streamUploading.get()) {
            Logger.warn(TAG, "reSendFailAppStream other module is uploading");
            return;
        }
        String desc = pendingPaths.poll();
        if (desc != null){
            streamUploading.set(true);
            Logger.info(TAG, "reSendFailAppStream desc:" + desc);
            submitTask(new UploadStreamsCommand(desc, 3000L));
        } else {
            Logger.warn(TAG, "reSendFailAppStream no module to upload");
        }
    }

    /**
     * Starts the client despite the method name. The once-per-session report flags are reset
     * first. Success is announced later by onStarted; a null client reports error 0, and a failed
     * start reports error 2.
     */
    @Override
    public void releaseResources() {
        Logger.info(TAG, "Start Dftp client.");
        jamNotified = false;
        cancelFlag = false;
        reportedOnce = false;
        paused = false;
        closed = false;

        DftpAdapter dftpAdapter = new DftpAdapter(DftpClientConnectivityChannel.getInstance());
        // The application context is registered before the client is created; onStopped
        // unregisters it.
        CloneApplicationContext.register(AppActivityManager.getInstance().getApplication());
        try {
            dftpClient = dftpAdapter.getClientVersion2();
            if (dftpClient != null) {
                dftpClient.start(new DftpStatesListener());
            } else {
                Logger.error(TAG, "startClient client is null");
                notifyTaskError(0, "get null DftpClient!");
            }
        } catch (InvalidParameterException e) {
            notifyTaskError(2, "DFTP startClient fail");
            Logger.error(TAG, "DFTP startClient fail, InvalidParameterException");
        } catch (Exception e) {
            notifyTaskError(2, "DFTP startClient fail");
            Logger.error(TAG, "DFTP startClient fail");
        }
    }

    /**
     * Sends the second stream of an app with a twin. The descriptor becomes accountId#moduleName,
     * so the account id takes the stream-type slot that onStreamStart and onStreamEnd parse.
     */
    public final void sendAppTwinStream(String desc) {
        if (streamUploading.get()) {
            Logger.warn(TAG, "sendAppTwinStream fail pkgName:" + desc);
            return;
        }
        Logger.info(TAG, "sendAppTwinStream pkgName:" + desc);
        streamUploading.set(true);
        String newDesc = AccountUtil.getAccountId(AppActivityManager.getInstance().getApplication()) + "#" + desc;
        submitTask(new UploadStreamsCommand(newDesc));
    }

    @Override
    public void initResources() {
        // The client is stopped but not nulled, so isRunning depends on the client's own state
        // afterwards.
        if (dftpClient != null) {
            Logger.info(TAG, "stop client.");
            dftpClient.stop();
        }
    }

    public void sendFileViaStream(String desc) {
        if (dftpClient != null) {
            Logger.debug(TAG, "sendFileViaStream desc is ", desc);
            dftpClient.sendFileViaStream(desc);
        } else {
            Logger.info(TAG, "sendFileViaStream fail, client is null");
        }
    }

    /**
     * Starts at most one queued stream. Empty queue or an active stream leaves everything as it
     * is.
     */
    public final void uploadNextStream() {
        if (streamUploading.get()) {
            Logger.warn(TAG, "uploadNextStream other module is uploading");
            return;
        }
        String desc = waitingUploadQueue.poll();
        if (desc != null){
            streamUploading.set(true);
            Logger.info(TAG, "uploadNextStream desc:" + desc);
            submitTask(new UploadStreamsCommand(desc));
        } else {
            Logger.warn(TAG, "uploadNextStream no module to upload");
        }
    }

    public void applyCpuAffinity() {
        // Only applied when the cache reports the 160 MHz Wi-Fi mode; called after each successful
        // start.
        if (dftpClient != null && DataCache.getInstance().isWifi160Enabled()) {
            Logger.info(TAG, "setCpuAffinity");
            dftpClient.setCpuAffinity();
        }
    }

    public void uploadSandboxFiles(String selectPath, String localPath, String remotePath,
        int retryTimes) {
        Logger.info(TAG, "uploadSandboxFiles, localPath: " + localPath + ", remotePath: "
            + remotePath + ", retryTimes: " + retryTimes);
        // Each call starts its own thread, so several sandbox uploads can run in parallel outside
        // workerExecutor; selectPath is not passed on.
        new Thread(() -> sendDirectFileOnThread(localPath, remotePath, retryTimes)).start();
    }

    /**
     * Stops the app before its data is read. On devices passing the SysVersionUtil check with SDK
     * above 24, the stop is per-user with the current user id; otherwise the plain package stop is
     * used. Nothing happens if the service is not an ActivityManager.
     */
    private void forceStopApp(Context context, String moduleName) {
        if (moduleName == null || context == null) {
            return;
        }
        Object object = context.getSystemService(Context.ACTIVITY_SERVICE);
        if (object instanceof ActivityManager) {
            ActivityManager am = (ActivityManager)object;
            if (SysVersionUtil.isHonorPhone() && BuildVersionUtils.isSdkAbove24()) {
                am.forceStopPackageAsUser(moduleName, UserHandle.myUserId());
            } else {
                am.forceStopPackage(moduleName);
            }
        }
    }

    /**
     * Stopping needs the client; without one the request is only logged.
     */
    private void stopFileStream(String desc, int reason) {
        if (dftpClient != null) {
            Logger.debug(TAG, "stopFileStream desc is ", desc);
            dftpClient.stopFileStream(desc, reason);
        } else {
            Logger.info(TAG, "stopFileStream fail, client is null");
        }
    }

    /**
     * A stream upload job for workerExecutor. If the connection is down or flagged, it reconnects
     * before sending the descriptor, unless the transfer has been stopped.
     */
    public final class UploadStreamsCommand implements PrioritySerialExecutor.PriorityRunnable {

        public final String desc;
        /**
         * Zero for normal sends; 3000 for retries from reSendFailAppStreams.
         */
        public long delayMs = 0;

        public UploadStreamsCommand(String desc) {
            this.desc = desc;
        }

        public UploadStreamsCommand(String desc, long delayMs) {
            this.desc = desc;
            this.delayMs = delayMs;
        }

        @Override
        public int getPriority() {
            // All stream commands share priority 0.
            return 0;
        }

        @Override
        public void run() {
            // An interrupt ends the sleep early and the command still continues.
            if (delayMs > 0) {
                try {
                    Thread.sleep(delayMs);
                } catch (InterruptedException e) {
                    Logger.info(TAG, "UploadStreamsCommand InterruptedException");
                }
            }
            Logger.info(TAG, "UploadStreamsCommand run desc: " + desc);
            // A client can report running while an error or block flag is set; either case goes
            // through reconnectDftp before sending.
            boolean needCheck = isStopped() || dftpException || uploadBlocked;
            if (!isRunning() || needCheck) {
                Logger.info(TAG, "UploadStreamsCommand not running");
                // After a successful reconnect the descriptor is sent on the new client; if
                // stopped, or if reconnect fails, the descriptor is dropped.
                if (!stopped && reconnectDftp()) {
                    Logger.info(TAG, "reconnectDftp success resend fail stream size:" + pendingPaths.size());
                    sendFileViaStream(desc);
                } else {
                    Logger.info(TAG, "StopTransfer or reconnect fail");
                }
            } else if (!stopped) {
                sendFileViaStream(desc);
            } else {
                Logger.error(TAG, "cancel UploadStreamsCommand StopTransfer");
            }
        }
    }

    /**
     * Receives client callbacks; stream callbacks work on the descriptor strings built by
     * setParameter and sendAppTwinStream.
     */
    public class DftpStatesListener implements DftpClientV2StatesListener {
        @Override
        public void onStarted(int code, String msg) {
            Logger.debug(TAG, "[DftpState] DftpClient start code = ", code, ", errMessage: ", msg);
            // Code 0 clears the error flags and completes a pending reconnect. Code -1 fails the
            // reconnect and cancels every stream. Any other code only logs.
            if (code == 0) {
                stopped = false;
                dftpException = false;
                uploadBlocked = false;
                running = true;
                setStarted(false);
                if (isReconnecting()) {
                    Logger.info(TAG, "reconnect success");
                    setReconnecting(false);
                    setDftpConnected(true);
                }
                // Code 1 is passed here to report a successful start through the task-error
                // channel.
                notifyTaskError(1, "dftp client started!");
                ActivityTracker.getInstance().register(stopCondition);
                applyCpuAffinity();
            } else if (code == -1) {
                if (isReconnecting()) {
                    Logger.info(TAG, "reconnect fail");
                    setReconnecting(false);
                    setDftpConnected(false);
                }
                cancelAllFileStreams();
                notifyTaskError(0, "dftp client start failed for CREATE_CHANNEL_FAIL!");
            }
        }

        @Override
        public void onStopped(int period, String msg) {
            Logger.debug(TAG, "[DftpState] DftpClient onError, msg", msg, ", errorCode ", period);
            CloneApplicationContext.unregister();
            // Period 11 raises a warning; period 10 unregisters stopCondition. The context is
            // unregistered for every period.
            if (period == 11) {
                Logger.info(TAG, "stopped notifyStop fail");
                notifyTaskWarning(2, "dftp client stop failed for DFTP_STOP_FAIL!");
            } else if (period == 10) {
                Logger.debug(TAG, "stopped notifyStop isDftpRunningException = ",
                        dftpException);
                ActivityTracker.getInstance().unregister(stopCondition);
            }
        }

        @Override
        public void onError(int period, int errorCode) {
            Logger.debug(TAG, "DftpClient onError, period", period
                    , ", errorCode ", errorCode);
            // Only codes 20 and 21 are handled; other codes are logged and ignored.
            if (errorCode == 20 || errorCode == 21) {
                Logger.debug(TAG, "running error = ", errorCode,
                        ";isNormalException = ", running,
                        "isSocketClose=", socketBlock);
                // The running guard makes this a one-shot reaction per session. onStarted sets
                // it true again after a successful reconnect.
                if (running && !isStopped()) {
                    running = false;
                    dftpException = true;
                    // Wakes every thread waiting on mapLock so it can see dftpException instead of
                    // waiting for a transfer that will not finish.
                    synchronized (mapLock) {
                        Logger.info(TAG, "mapLock release");
                        mapLock.notifyAll();
                    }
                    notifyDeviceState(false, 2);
                }
                // The TCP parameter and power state updates run on every 20 or 21 error, even
                // after the one-shot block above has fired.
                if (BuildFlags.isTcpParaSupported()) {
                    EmcomReflect.setTcpPara(5, "invalid");
                }
                PowergenieBroadcastUtil.getInstance().notifyTransferState(false, true);
            }
        }

        @Override
        public void onProgress(long length) {
            Logger.debug(TAG, "DftpClient onProgress = ", length);
        }

        @Override
        public void onUploadOneFileStart(String localPath, String remotePath) {
            Logger.debug(TAG, "onUploadOneFileStart localPath:"
                    + Logger.maskPath(localPath), " remotePath:"
                    + Logger.maskPath(remotePath));
            LogPackageUtils.getInstance(true)
                    .info(TAG, "onUploadOneFileStart localPath:"
                            + Logger.maskPath(localPath) + " remotePath:"
                            + Logger.maskPath(remotePath));
            // Files under the sender log directory are skipped here; their completion is counted
            // in onUploadOneFileFinished.
            if (localPath.startsWith(AppActivityManager.getInstance().getApplication().getDataDir() + "/files/log/sender/")) {
                return;
            }
            // Callbacks for paths not registered in uploadMap are logged and dropped, so such a
            // file gets no start notification.
            DftpUploadData dftpUploadData = uploadMap.get(localPath);
            if (dftpUploadData == null) {
                Logger.error(TAG, "onUploadOneFileStart dftpUploadData is null");
                return;
            } else {
                DftpUploadModule module = dftpUploadData.getModule();
                if (module == null) {
                    Logger.error(TAG, "onUploadOneFileStart curModule is null");
                    return;
                }
                // Records the start with the cleaner before notifyFileDone runs for this file.
                fileCleaner.recordStart();
                notifyFileDone(localPath, remotePath, module.getModuleName());
            }
        }

        @Override
        public void onUploadOneFileProgress(String localPath, String remotePath,
                                            long progress, long totalProgress) {
            // Same sender-log filter as onUploadOneFileStart, so log uploads do not move module
            // progress.
            if (localPath.startsWith(AppActivityManager.getInstance().getApplication().getDataDir() + "/files/log/sender/")) {
                return;
            }
            DftpUploadData dftpUploadData = uploadMap.get(localPath);
            if (dftpUploadData == null) {
                Logger.error(TAG, "onUploadOneFileProgress dftpUploadData is null");
                return;
            } else {
                DftpUploadModule module = dftpUploadData.getModule();
                notifyUploadProgress(localPath, remotePath, module.getModuleName(), progress, totalProgress);
            }
        }

        @Override
        public void onUploadOneFileFinished(int status, String desc, String localPath, String remotePath) {
            Logger.debug(TAG, "[SplitTar] onUploadOneFileFinished localPath  ", Logger.maskPath(localPath), " remotePath:", Logger.maskPath(remotePath));
            LogPackageUtils.getInstance(true).info(TAG, "[SplitTar] onUploadOneFileFinished localPath  " + Logger.maskPath(localPath) + " remotePath:" + Logger.maskPath(remotePath));
            // Without a path the result can't be tied to a module, so it is dropped.
            if (TextUtils.isEmpty(localPath)) {
                // cannot get file path
                Logger.error(TAG, "onUploadOneFileFinished localPath is null");
                return;
            }
            // Unlike the start and progress callbacks, this matches the log directory anywhere in
            // the path. Each finished log file increments the send count, and then the all-sent
            // check runs.
            if (localPath.contains("/files/log/sender/")) {
                Logger.info(TAG, "[SplitTar] onUploadOneFileFinished add sendCount");
                LogPackageUtils.getInstance(true).info(TAG, "[SplitTar] onUploadOneFileFinished add sendCount");
                LogPackageUtils.getInstance(true).incrementSendCount();
                OldDeviceLogic.getInstance().prepareSendAllFileUploaded();
                LogPackageUtils.getInstance(true).notifyIfAllSent();
            } else {
                // tarredPaths only gains entries in the slice callback, after tarSliceManager has
                // been assigned, so the helper exists here.
                if (tarredPaths.contains(localPath)) {
                    tarSliceManager.notifySliceSendFinish();
                }
                // The cancelled flag set by startRecord selects the module result path; otherwise
                // the result goes to the single-file path.
                if (cancelled) {
                    onMultiFileUploadResult(status, localPath, remotePath);
                } else {
                    // 发送单个文件
                    onFileUploadResult(status, localPath, remotePath);
                }
            }
        }

        @Override
        public void onStreamStart(String desc, int fd) {
            Logger.info(TAG, "onStreamStart desc=" + desc);
            // Example: "0#pkg" gives stream type 0 and module "pkg"; for a twin descriptor the
            // account id is parsed as the type.
            String[] strings = desc.split("#");
            int streamType = Integer.parseInt(strings[0]);
            String moduleName = strings[1];
            OldDeviceLogic.getInstance().setStreamModuleState(moduleName, false);
            try {
                // adoptFd makes the descriptor object own the raw fd, so closing it through
                // uploadPipes closes the fd.
                ParcelFileDescriptor pfd = ParcelFileDescriptor.adoptFd(fd);
                uploadPipes.put(desc, pfd);
                // One lazily created thread runs BMS backups, so a backup blocking on its pipe
                // does not hold up the callback thread.
                if (sendExecutor == null) {
                    sendExecutor = Executors.newSingleThreadExecutor();
                }
                sendExecutor.execute(new ProcessUploadStreamTask(desc, pfd, moduleName, streamType));
            } catch (Exception e) {
                Logger.error(TAG, "onStreamStart error: " + e);
            }
            // The module lookup here only serves the size log; the stream has already been handed
            // to the executor.
            AppBackupInfo moduleInfo = OldDeviceLogic.getInstance().findStreamModule(moduleName);
            if (moduleInfo == null) {
                return;
            }
            Logger.debug(TAG, "onStreamStart dataSize = " + moduleInfo.getAppDataSize(), " twinDataSize = " + moduleInfo.getAppTwinDataSize());
        }

        @Override
        public void onStreamProgress(String desc, long bytesUpload) {
            // Late events for a closed or cancelled stream are ignored.
            if (!uploadPipes.containsKey(desc)) {
                return;
            }
            Logger.info(TAG, "onStreamProgress desc=" + desc + "; bytesUpload=" + bytesUpload);
            String[] strings = desc.split("#");
            int streamType = Integer.parseInt(strings[0]);
            String moduleName = strings[1];
            AppBackupInfo moduleInfo = OldDeviceLogic.getInstance().findStreamModule(moduleName);
            if (moduleInfo == null) {
                return;
            }
            // The total depends on the type: type 0 uses the app data size, any other type the
            // twin data size. For "0#pkg" with 1048576 bytes sent, progress is 1048576 out of
            // pkg's app data size.
            if (streamType == 0) {
                notifyUploadProgress(null, null, moduleInfo.getPackageName(), bytesUpload, moduleInfo.getAppDataSize());
            } else {
                notifyUploadProgress(null, null, moduleInfo.getPackageName(), bytesUpload, moduleInfo.getAppTwinDataSize());
            }
        }

        @Override
        public void onStreamEnd(String desc, int result, String reason) {
            Logger.info(TAG, "onStreamEnd desc=" + desc + "; errCode=" + result + "; message=" + reason);
            if (!uploadPipes.containsKey(desc)) {
                Logger.warn(TAG, "onStreamEnd return " + desc);
                return;
            }
            String[] strings = desc.split("#");
            int streamType = Integer.parseInt(strings[0]);
            String moduleName = strings[1];
            // The pipe is removed and closed before the stopped check, so a stop still frees the
            // descriptor. A stopped transfer returns with streamUploading left set, which keeps
            // new streams from starting.
            IoUtils.closeQuietly(uploadPipes.remove(desc));
            if (stopped) {
                return;
            }
            AppBackupInfo moduleInfo = OldDeviceLogic.getInstance().findStreamModule(moduleName);
            if (moduleInfo == null) {
                Logger.error(TAG, "onStreamEnd StreamUploadModule is null");
                return;
            }
            // Cleared before chaining so the next start call passes its guard.
            streamUploading.set(false);
            if (result == 0) {
                // Success on a first-pass stream (type below 128) of an app with a twin starts the
                // twin stream. Otherwise the module finishes and the next queued stream starts.
                if (moduleInfo.getAppHasTwin() && streamType < 128) {
                    sendAppTwinStream(moduleName);
                } else {
                    OldDeviceLogic.getInstance().notifyModuleStreamFinished(moduleName);
                    uploadNextStream();
                }
            } else if (result == -1) {
                Logger.error(TAG, "onStreamEnd backup or restore failed desc:" + desc);
                BmsBackupRestoreUtil bms = streamUploadMap.remove(desc);
                if (bms != null) {
                    bms.cancelBms();
                }
                OldDeviceLogic.getInstance().notifyModuleStreamFinished(moduleName);
                uploadNextStream();
            } else {
                // Any other result is kept for a delayed retry; the retry pops the oldest pending
                // descriptor, not necessarily this one.
                pendingPaths.add(desc);
                reSendFailAppStreams();
            }
        }
    }

    /**
     * Wraps processUploadStream so it can run on sendExecutor with the adopted pipe.
     */
    public class ProcessUploadStreamTask implements Runnable {
        public final String desc;
        public final ParcelFileDescriptor descriptor;
        public final String moduleName;
        public final int streamType;

        public ProcessUploadStreamTask(String desc, ParcelFileDescriptor pfd, String moduleName, int streamType) {
            this.desc = desc;
            this.descriptor = pfd;
            this.moduleName = moduleName;
            this.streamType = streamType;
        }
        @Override
        public void run() {
            processUploadStream(desc, descriptor, moduleName, streamType);
        }
    }

    /**
     * Uploads one module's files on the command executor; priority comes from the module name
     * hash.
     */
    public final class UploadFilesCommand implements PrioritySerialExecutor.PriorityRunnable {

        public DftpUploadModule uploadModule;
        public FileLoader fileLoader;

        public UploadFilesCommand(DftpUploadModule uploadModule) {
            this.uploadModule = uploadModule;
        }

        /**
         * Copies only the four GPS tags. Re-encoding through Bitmap in parseLivePhoto writes a
         * JPEG without the source's EXIF data. An IOException is logged and the image is kept
         * without location.
         */
        public final void copyExifInfo(String origin, String dest) {
            try {
                ExifInterface exifHelper = new ExifInterface(origin);
                String latValue = exifHelper.getAttribute("GPSLatitude");
                String latRef = exifHelper.getAttribute("GPSLatitudeRef");
                String lngValue = exifHelper.getAttribute("GPSLongitude");
                String lngRef = exifHelper.getAttribute("GPSLongitudeRef");

                ExifInterface destExifHelper = new ExifInterface(dest);
                destExifHelper.setAttribute("GPSLatitude", latValue);
                destExifHelper.setAttribute("GPSLatitudeRef", latRef);
                destExifHelper.setAttribute("GPSLongitude", lngValue);
                destExifHelper.setAttribute("GPSLongitudeRef", lngRef);

                destExifHelper.saveAttributes();
            } catch (IOException e) {
                Logger.error(TAG, "copyExifInfo fail :" + e.getMessage());
            }
        }

        public final boolean parseLivePhotoVideo(long timestamp, String dstVideoPath) {
            try {
                Application context = AppActivityManager.getInstance().getApplication();
                LivePhotoCore livePhotoCore = new LivePhotoCore();
                // A failed init is only logged; extraction is still tried, and its JSON errorCode
                // decides the result.
                int result = livePhotoCore.initCore(context);
                if (result != 0) {
                    Logger.error(TAG, "getLivePhotoVideo initResult = " + result);
                }
                String jsonStr = livePhotoCore.getVideoMetaData(timestamp, dstVideoPath);
                // The library returns JSON; errorCode 0 means the video was written to
                // dstVideoPath.
                int videoResult = JsonParser.parseString(jsonStr).getAsJsonObject().get("errorCode").getAsInt();
                if (videoResult != 0) {
                    Logger.error(TAG, "getVideoMetaData result = " + jsonStr);
                }
                return videoResult == 0;
            } catch (Throwable e) {
                Logger.error(TAG, "getLivePhotoVideo err = " + e.getMessage());
                return false;
            }
        }

        /**
         * Splits a live photo into a JPEG and an MP4. Old outputs are deleted and the parent
         * directory created. The source is decoded and re-encoded as JPEG at quality 100, GPS tags
         * are copied, and the video is extracted. Returns true only if both parts succeed.
         */
        public final boolean parseLivePhoto(long fileMTime, String srcPath, String dstImgPath, String dstVideoPath) {
            try {
                try (FileInputStream inputStream = new FileInputStream(srcPath);) {
                    File photoFile = new File(dstImgPath);
                    File videoFile = new File(dstVideoPath);
                    if (photoFile.exists()) {
                        photoFile.delete();
                    }
                    if (videoFile.exists()) {
                        videoFile.delete();
                    }
                    File dir = photoFile.getParentFile();
                    if (dir != null && !dir.exists()) {
                        dir.mkdirs();
                    }

                    boolean photoResult = photoFile.createNewFile();

                    Bitmap bitmap;
                    try (FileOutputStream outputStream = new FileOutputStream(dstImgPath)) {
                        // If the source can't be decoded, bitmap is null and the compress call
                        // throws; the outer catch returns false.
                        bitmap = BitmapFactory.decodeStream(inputStream);

                        photoResult = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    }
                    bitmap.recycle();
                    if (photoResult) {
                        copyExifInfo(srcPath, dstImgPath);
                    }

                    boolean videoResult = parseLivePhotoVideo(fileMTime, dstVideoPath);
                    if (photoResult && videoResult) {
                        Logger.info(TAG, "parseLivePhoto success");
                        return true;
                    }
                }
            } catch (Exception e) {
                Logger.error(TAG, "parseLivePhoto error: " + e.getMessage());
            }
            return false;
        }

        /**
         * Called before any file is sent. The old-phone shortage is checked first and reported as
         * -20. The second branch is taken when hasEnoughNewPhoneSpace returns true for the module
         * timestamp, and is reported as -21. Each branch also sends one global report per session,
         * using jamNotified or cancelFlag as its once flag.
         */
        public final boolean checkStorageSpace(DftpUploadModule module) {
            String moduleName = module.getModuleName();
            if (CloneModuleCache.getInstance().containsNotEnoughModule(moduleName)) {
                Logger.warn(TAG, "[Space] old phone storage not enough , ", moduleName);
                reportSendFileWithCount(module, "", "", true, -20);
                BiTraceReporter.reportModuleFailure(AppActivityManager.getInstance().getApplication(), moduleName, "trans old phone not enough", "4");
                if (!jamNotified) {
                    BiTraceReporter.reportModuleFailure(AppActivityManager.getInstance().getApplication(), "", "trans old phone not enough", "4");
                    jamNotified = true;
                }
                return false;
            } else if (CloneModuleCache.getInstance().hasEnoughNewPhoneSpace(module.getTimestamp())) {
                Logger.warn(TAG, "[Space] new phone storage not enough ", moduleName);
                reportSendFileWithCount(module, "", "", true, -21);
                BiTraceReporter.reportModuleFailure(AppActivityManager.getInstance().getApplication(), moduleName, "trans new phone not enough", "3");
                if (!cancelFlag) {
                    BiTraceReporter.reportModuleFailure(AppActivityManager.getInstance().getApplication(), "", "trans new phone not enough", "3");
                    cancelFlag = true;
                }
                return false;
            }
            return true;
        }

        /**
         * Backs up app data as tar slices. Each slice arrives through SliceTarCallback and is sent
         * as a big file. The accountId flag separates the first pass, which clears tarredPaths,
         * from the account pass, which adds to it.
         */
        public final void sendAppDataTarSlice(Context context, String moduleName, boolean accountId) {
            Logger.info(TAG, "[SplitTar], sendAppDataTarSlice begin");
            if (stopped) {
                Logger.error(TAG, "sendAppDataTarSlice stop trans " + "isStopTransfer " + stopped);
                return;
            }
            boolean isSpaceAvailable = PmsSplitTarHelper.isStorageAvailable(context);
            // Low storage ends the module with -20 and a final report.
            if (!isSpaceAvailable) {
                Logger.debug(TAG, "storage not enough, skip", moduleName);
                reportSendFileWithCount(uploadModule, "", "", true, -20);
                return;
            }
            if (!accountId) {
                tarredPaths.clear();
            }
            tarSliceManager = new PmsSplitTarHelper();
            boolean isTwinApp = DataCache.getInstance().getOldPhoneTwinApps().contains(moduleName);
            int socketFd = tarSliceManager.backupAppData(context, moduleName, isTwinApp,
                    new SliceTarCallback(accountId), accountId);
            // A -1 descriptor means the slice backup failed. Setting splitTarStarted and sending a
            // final report lets markFileIfComplete evaluate the module.
            if (socketFd == -1) {
                Logger.info(TAG, "onFail");
                splitTarStarted = true;
                reportSendFile(uploadModule, "", "", true);
            }
            tarSliceManager.releaseResource();
            Logger.info(TAG, "[SplitTar], sendAppDataTarSlice end");
        }

        /**
         * Sends one file. Paths with no remote info count as failures. Eligible live photos are
         * split and sent as a JPEG and MP4 pair instead of the original. Media files on primary
         * storage may use direct send. sendBigFiles passes item.encrypted as permitLiveParse and
         * item.size as fileMTime.
         */
        public final void sendBigFile(String moduleName, int moduleType, String localPath,
            boolean permitLiveParse, long fileMTime) {
            if (stopped) {
                Logger.error(TAG, "sendBigFile stop trans " + "isStopTransfer " + stopped);
                return;
            }
            Logger.trace(TAG, "[SplitTar] sendBigFile ", localPath);
            Logger.trace(TAG, "sendBigFile path ", localPath);
            // The counter is incremented before the remote info is built, so a failed file still
            // counts.
            DataCache.getInstance().incrementDataCounter();
            UploadData data = FtpRemotePathUtil.buildRemoteFileInfo(localPath, moduleName,
                    moduleType);
            if (data == null) {
                Logger.error(TAG, "FtpUploadData is null");
                notifyUploadProgress("", "", moduleName, 0, 0);
                uploadModule.setFileFail(uploadModule.getFileFail() + 1);
                reportSendFile(uploadModule, "", "", false);
                BiTraceReporter.reportModuleFailure(AppActivityManager.getInstance().getApplication(),
                        uploadModule.getModuleName(), "FtpUploadData paths is null.", "6");
                // reportedOnce limits the global failure report to one per session; the per-module
                // report is sent every time.
                if (!reportedOnce) {
                    BiTraceReporter.reportModuleFailure(AppActivityManager.getInstance().getApplication(),
                            "", "FtpUploadData paths is null.", "6");
                    reportedOnce = true;
                }
                return;
            }

            // Live photo splitting only runs when allowed for the file, the device fails the
            // SysVersionUtil check and the new phone restores automatically.
            if (permitLiveParse && !SysVersionUtil.isHonorPhone()
                && DataCache.getInstance().isNewPhoneAutoRestore()) {
                Application application = AppActivityManager.getInstance().getApplication();
                File file = new File(StoragePaths.getStorageRoot(application), "/live_photo");
                if (!file.exists()) {
                    file.mkdirs();
                }
                // Example: a local path "/photo/a.hwtmp" becomes "/photo/a", then "/live_photo/a",
                // which gives root/live_photo/live_photo/a.jpg and .mp4.
                String fileName = data.getLocalPath();
                fileName = fileName.replace(".hwtmp", "");
                fileName = fileName.replaceFirst("/photo", "/live_photo");
                String targetJpgPath;
                targetJpgPath = file.getPath() + fileName + ".jpg";

                String targetMp4Path;
                targetMp4Path = file.getPath() + fileName + ".mp4";
                if (parseLivePhoto(fileMTime, localPath, targetJpgPath, targetMp4Path)) {
                    livePhotoFiles.add(targetJpgPath);
                    UploadData imgData = new UploadData(fileName + ".jpg", targetJpgPath);
                    UploadData videoData = new UploadData(fileName + ".mp4", targetMp4Path);
                    DftpUploadData imageUploadData = new DftpUploadData(imgData, null, uploadModule,
                            false, false, false);
                    boolean processResult = sendFile(imageUploadData);
                    // A failed send of either part is only logged; no failure is counted for the
                    // module.
                    if (!processResult) {
                        Logger.info(TAG, "imageUploadData processResult = " + processResult);
                    }
                    DftpUploadData videoUploadData = new DftpUploadData(videoData, null, uploadModule, false, false, false);
                    boolean videoResult = sendFile(videoUploadData);
                    if (!videoResult) {
                        Logger.info(TAG, "videoUploadData processResult = " + videoResult);
                    }
                    // The original file is not sent once the split succeeded.
                    return;
                }
            }
            DftpUploadData dftpUploadData;
            // 多媒体模块且dftp支持直发
            if (BackupObject.isMediaModule(moduleName) && localPath.startsWith("/storage/emulated/0")
                && DataCache.getInstance().isDftpDirectSupported()) {
                // The fifth flag is set only for media modules under /storage/emulated/0 when the
                // receiver supports direct send.
                dftpUploadData = new DftpUploadData(data, null, uploadModule, false, true, false);
            } else {
                dftpUploadData = new DftpUploadData(data, null, uploadModule, false, false, false);
            }

            if (!sendFile(dftpUploadData)) {
                Logger.warn(TAG, "sendBigFile, send file fail");
                uploadModule.setFileFail(uploadModule.getFileFail() + 1);
                reportSendFile(uploadModule, data.getRemotePath(), data.getLocalPath(), false);
                BiTraceReporter.reportModuleFailure(AppActivityManager.getInstance().getApplication(),
                        uploadModule.getModuleName(), "send big file fail.", "7");
                // paused is the once flag for the global big-file failure report.
                if (!paused) {
                    BiTraceReporter.reportModuleFailure(AppActivityManager.getInstance().getApplication(),
                            "", "send big file fail.", "7");
                    paused = true;
                }
            }
        }

        /**
         * Sends small files packed into tar tasks made by TarTaskProducer. The loop ends when the
         * producer finishes, on abort or on stop. A null poll repeats the loop without waiting.
         */
        public final void sendTarFiles(Context context, String moduleName) {
            if (fileLoader.countByType("small_file") == 0) {
                return;
            }

            Logger.debug(TAG, "sendTarFiles begin, ", moduleName);
            TarTaskProducer producer = new TarTaskProducer(context, moduleName, uploadModule.getModuleType());
            producer.start();

            while (!producer.isFinished()) {
                if (BackupObject.isAbort() || stopped) {
                    Logger.info(TAG, "cancel send file, stop send tar file");
                    break;
                }
                TarTask task = producer.pollTask();
                if (task == null) {
                    continue;
                }

                DataCache.getInstance().incrementDataCounter();
                String localPath = task.getId();
                Logger.debug(TAG, "now update small file, path is ", localPath, ", size is ", task.getTotalSize());
                // Example: task id "/x/y/tar_1.tar" in module "photo" gives remote path
                // "/packaged/photo/tar_1.tar", which is used for both paths.
                int lastSlash = localPath.lastIndexOf(File.separator);
                StringBuilder sb = new StringBuilder();
                sb.append(File.separator).append("packaged").append(File.separator).append(moduleName)
                        .append(File.separator).append(localPath.substring(lastSlash + 1));
                String remotePath = sb.toString();
                UploadData uploadData = new UploadData(remotePath, remotePath);
                DftpUploadData dftpUploadData;
                // Media modules use the untar option when the receiver supports it. The one named
                // record module keeps plain tar when a twin app is present, as do all other
                // modules.
                if (BackupObject.isMediaModule(moduleName) && DataCache.getInstance().isDftpUnTarSupported()) {
                    if ("wechat_record".equals(moduleName) && DataCache.getInstance().hasTwinApp()) {
                        Logger.info(TAG, "wechat is twinApp, wechat record don't use dftpTar");
                        dftpUploadData = new DftpUploadData(uploadData, task, uploadModule, true, false,false);
                    } else {
                        dftpUploadData = new DftpUploadData(uploadData, task, uploadModule, false, false, true);
                    }
                } else {
                    dftpUploadData = new DftpUploadData(uploadData, task, uploadModule, true, false,false);
                }
                if (!sendFile(dftpUploadData)) {
                    Logger.warn(TAG, "sendTarFile, send file fail");
                    // A failed tar counts all files in it as failures, not one.
                    uploadModule.setFileFail(uploadModule.getFileFail() + (int)task.getFileCount());
                    reportSendFile(uploadModule, remotePath, remotePath, false);
                    BiTraceReporter.reportModuleFailure(AppActivityManager.getInstance().getApplication(),
                            uploadModule.getModuleName(), "send tar file fail.", "5");
                    if (!closed) {
                        BiTraceReporter.reportModuleFailure(AppActivityManager.getInstance().getApplication(),
                                "", "send tar file fail.", "5");
                        closed = true;
                    }
                }
            }
            // Always cancelled, so a loop that ended early by abort or stop does not leave the
            // producer running.
            producer.cancel();
            Logger.debug(TAG, "sendTarFile end, ", moduleName);
        }

        /**
         * Reads big files in batches of 500 starting at index 0 until the index passes threshold.
         * Example: threshold 1200 reads at 0, 500 and 1000, then 1500 > 1200 returns. A stop
         * breaks the inner loop; the outer check then breaks and logs.
         */
        public final void sendBigFiles(String moduleName, long threshold) {
            for (long index = 0; ; index += 500L) {
                if (index > threshold) {
                    return;
                }
                if (stopped) {
                    break;
                }
                List<FileInfo2> localPaths = fileLoader.getFileBatch(index, 500L);
                Logger.debug(TAG, "get batch local path size: ", localPaths.size(), " for module:", moduleName);
                for (FileInfo2 item : localPaths) {
                    sendBigFile(moduleName, uploadModule.getModuleType(), item.path, item.encrypted, item.size);
                    if (stopped) {
                        Logger.error(TAG, "stop trans " + "isStopTransfer " + stopped);
                        break;
                    }
                }
            }
            Logger.error(TAG, "sendBigFiles stop trans " + "isStopTransfer " + stopped);
        }

        @Override
        public void run() {
            String moduleName = uploadModule.getModuleName();
            Logger.debug(TAG, "UploadFilesCommand start = moduleName ", moduleName);
            // Per-module state is reset here because one manager serves module after module; the
            // new latch is what waitModuleUploadFinish waits on.
            moduleDone = false;
            splitTarStarted = false;
            sliceFinished = false;
            uploadDoneLatch = new CountDownLatch(1);

            // reset data
            fileCleaner.reset();

            // send small file and big file
            Application context = AppActivityManager.getInstance().getApplication();
            fileLoader = new FileLoader(context, moduleName, false);

            int fileCount = (int) fileLoader.getCount();
            uploadModule.setFileCount(fileCount);

            // Both early exits release the loader; the storage check has already sent a final
            // report.
            if (!checkStorageSpace(uploadModule)) {
                fileLoader.release();
                return;
            }

            // 判断参数正确性
            if (validateUploadParams(moduleName, uploadModule.getVersionCode(), context, fileCount)) {
                fileLoader.release();
                return;
            }

            // notify module info
            notifyModuleStarted(moduleName, uploadModule.getFileCount());

            FtpMonitor.getInstance().onModuleUploadStart(uploadModule);

            long threshold = getSmallFileThreshold(context, fileLoader, moduleName);
            Logger.debug(TAG, "Small File Index:", threshold, " for module:", moduleName, ", total count ", fileCount);
            String datebasePath = getMediaFile(context, moduleName);
            // media dabase file
            if (datebasePath != null) {
                Logger.debug(TAG, "current upload file is a media db: ", datebasePath);
                // The big-file upload counter is lowered by one before the database is sent as a
                // big file.
                uploadModule.setUploadBigFileCount(uploadModule.getUploadBigFileCount() - 1);
                sendBigFile(moduleName, uploadModule.getModuleType(), datebasePath, false, 0);
            }

            // send small file
            if (BackupObject.isSupportSmallFileModule(moduleName) ||
                BackupUtils.isSmallFileSupported(context, moduleName)) {
                sendTarFiles(context, moduleName);
            }

            // send big file
            sendBigFiles(moduleName, threshold);

            // Only module type 507 with its twin app selected gets slice passes. For the one
            // compared package, sliceFinished is set first and a second account pass follows when
            // version R is supported.
            if (uploadModule.getModuleType() == 507 && DataCache.getInstance().isTwinAppSelected(moduleName)) {
                if ("com.tencent.mm".equals(moduleName)) {
                    sliceFinished = true;
                }
                sendAppDataTarSlice(context, moduleName, false);
                if ("com.tencent.mm".equals(moduleName) && DataCache.getInstance().isVersionRSupported()) {
                    sendAppDataTarSlice(context, moduleName, true);
                }
            }
            fileLoader.release();
            // Blocks until the module's uploads are done, so the monitor's finish call comes after
            // the last result.
            waitModuleUploadFinish();
            FtpMonitor.getInstance().onModuleUploadFinish(moduleName);
            Logger.debug(TAG, "UploadFilesCommand end = moduleName ", moduleName);
        }

        @Override
        public int getPriority() {
            // Priority comes from the module's name hash, so each module keeps its own priority.
            return uploadModule.getNameHash();
        }

        /**
         * Receives the slice backup's events for one pass; the flag tells the first pass from the
         * account pass.
         */
        public class SliceTarCallback implements PmsSplitTarHelper.SplitTarCallback {

            public final boolean accountId;

            public SliceTarCallback(boolean accountId) {
                this.accountId = accountId;
            }

            @Override
            public void onSliceData(String data) {
                Logger.debug(TAG, "[SplitTar] onOneSliceTarSuccess ", data);
                // The path is recorded before sending so onUploadOneFileFinished can recognise
                // this slice.
                tarredPaths.add(data);
                sendBigFile(uploadModule.getModuleName(), uploadModule.getModuleType(), data, false, 0);
            }

            @Override
            public void onSliceComplete() {
                Logger.info(TAG, "[SplitTar] onFinish");
                // Marks split tar as started at the end of a pass, except for the first pass of
                // the package that set sliceFinished.
                if (!sliceFinished || accountId) {
                    splitTarStarted = true;
                }
            }
        }
    }
}
