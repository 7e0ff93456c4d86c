/*
 * Queues files for upload over a DFTP connection and brings uploads back after the connection
 * fails or stalls. Items are tracked in uploadMap by local path, and uploadBytes keeps a running
 * byte total that addUploadItem uses to make producers wait when too much is pending.
 * processOneFile hands each item to one of the abstract send methods, and onMultiFileUploadResult
 * counts each result and removes the item from the map. A socket-close message, a jam callback
 * from FtpMonitor or a failed send sets the started, exception or blocked flag. reconnectDftp and
 * start() then restore the link, and resendUnfinishedFiles dispatches the failed and still-pending
 * items again.
 */
package dftp;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.hihonor.android.backup.service.logic.BackupObject;
import com.hihonor.android.backup.service.utils.BackupUtils;
import com.hihonor.android.clone.cloneprotocol.model.CloneProtDataDefine;

import app.quavalix.MessageDispatcher;
import app.capacity.CapacityInfo;
import app.capacity.DataCache;
import app.clone.PrioritySerialExecutor;
import app.clone.report.BiTraceReporter;
import app.quabetec.state.FtpMonitor;
import app.log.Logger;
import app.mediascan.FileLoader;
import app.resources.AppActivityManager;
import app.storage3.MediaInfoDbHelper;
import app.transfer.AbstractClientManager;
import app.transfer.model.ModuleCleaner;
import app.transfer.model.TarTask;
import app.upload.UploadParameter;
import app.util5.BuildFlags;
import app.util6.FileUtils;
import app.util6.StoragePaths;
import dftp.upload.DftpUploadData;
import dftp.upload.DftpUploadModule;
import dftp.upload.UploadData;
import playback.PlaybackListener;
import reflect.wifi.EmcomReflect;

import java.io.File;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Base client manager that uploads files over DFTP.
 */
public abstract class AbstractDftpClientManager extends AbstractClientManager {
    private static final String TAG = "AbstractDftpClientManager";

    /**
     * Read and written only through isDftpConnected and setDftpConnected under stateLock;
     * reconnectDftp and start() poll it while waiting for the link to come back.
     */
    public boolean dftpConnected;

    /**
     * Holds items whose upload failed while the connection was abnormal; resendUnfinishedFiles
     * dispatches them again and then empties the list.
     */
    public List<DftpUploadData> uploadFailList = new ArrayList<>();
    /**
     * Checked by the result callbacks so a path listed here is not counted or reported as a
     * success again; nothing in this class adds to it.
     */
    public final HashSet<String> finishedPaths = new HashSet<>();
    public LinkedList<String> pendingPaths = new LinkedList<>();
    /**
     * Maps each local path to its item from before dispatch until its result arrives; whatever is
     * still here after a reconnect is sent again.
     */
    public ConcurrentHashMap<String, DftpUploadData> uploadMap = new ConcurrentHashMap<>();
    /**
     * Sum of tar header total sizes and file lengths for entries added through addUploadItem() or
     * putUploadItem().
     * Changed only under mapLock.
     */
    public volatile long uploadBytes;
    public boolean running = true;
    /**
     * Guards changes to uploadMap and uploadBytes and is the monitor addUploadItem waits on;
     * removeFromMap, restartExecutorPool, the socket-close handler and the jam listener notify it.
     */
    public final Object mapLock = new Object();
    public boolean socketBlock;
    public boolean uploadBlocked;
    public boolean jamNotified = false;
    public boolean cancelled;
    public boolean cancelFlag = false;
    public boolean reportedOnce = false;
    public boolean paused = false;
    public boolean closed = false;
    public boolean jamReported = false;
    public boolean paramErrorReported = false;
    /**
     * Local paths that failed while the connection was abnormal; when the next result for one of
     * them arrives, it is not counted again and not reported as a success.
     */
    public List<String> resendPaths = new ArrayList<>();
    /**
     * connectLock guards reconnecting, and stateLock guards dftpConnected.
     */
    public final Object connectLock = new Object();
    public final Object stateLock = new Object();
    public final Object fileLock = new Object();
    /**
     * reconnectDftp and start() hold reconnectLock while waiting for a connection, and they wait
     * on it in one-second slices.
     */
    public final Object reconnectLock = new Object();
    /**
     * restartLock parks reconnectDftp while uploadBlocked is set, until start() clears the flag
     * and notifies it.
     */
    public final Object restartLock = new Object();
    /**
     * One of the flags that make isDftpRunningException true; resetDftp clears it.
     */
    public boolean dftpException = false;
    public boolean reconnecting;

    public AbstractDftpClientManager() {
        // The handler is bound to the main looper, so socket-close messages are handled on the
        // main thread.
        Looper mainLooper = AppActivityManager.getInstance().getApplication().getMainLooper();
        Handler socketCloseHandler = new Handler(mainLooper) {
            @Override
            public void handleMessage(Message msg) {
                Logger.infoArgs(TAG, "socketCloseHandler receive msgID = ", 40);
                // Only message 40 is acted on; every other message is ignored after logging.
                if (msg.what != 40) {
                    return;
                }
                // Setting started makes isDftpRunningException true. Waking mapLock and counting
                // down uploadDoneLatch lets producers and waitModuleUploadFinish run again, see
                // the abnormal state and start a reconnect.
                if (!isStarted() && !(dftpException || uploadBlocked)) {
                    Logger.info(TAG, "socketCloseHandler reconnect start");
                    setStarted(true);
                    synchronized (mapLock) {
                        Logger.info(TAG, "mapLock release");
                        mapLock.notifyAll();
                    }
                    if (uploadDoneLatch != null) {
                        uploadDoneLatch.countDown();
                    }
                    return;
                }
                // Reached when started, dftpException or uploadBlocked is already set; nothing is
                // done beyond logging.
                Logger.error(TAG, "Socket is block or dftp running exception.");
            }
        };
        // Routes message 40 from MessageDispatcher to the handler above.
        MessageDispatcher.getInstance().register(40, socketCloseHandler);
        fileCleaner = new TransferStats();
        // Makes FtpMonitor call onUploadJam on this manager when a module's upload stalls.
        FtpMonitor.getInstance().registerCallback(this, new UploadJamListener());
    }

    private void waitStopFinish() {
        Logger.info(TAG, "[DftpState] waitStopFinish 1.5s");
        try {
            // Gives a fixed 1.5 s pause between initResources and releaseResources in resetAll; an
            // interrupt only cuts the pause short.
            Thread.sleep(1500);
        } catch (InterruptedException e) {
            Logger.error(TAG, "waitStopFinish error");
        }
    }

    private void putUploadItem(String localPath, DftpUploadData dftpUploadData) {
        synchronized (mapLock) {
            // Unlike addUploadItem, this never waits. It adds the size only when the key is new,
            // so putting an item that is still queued does not count it twice. Example: a tar
            // whose total size is 10 MB, put twice, raises uploadBytes by 10 MB once.
            if (uploadMap.put(localPath, dftpUploadData) == null) {
                if (dftpUploadData.isTarFile()) {
                    uploadBytes += dftpUploadData.getHeader().getTotalSize();
                } else {
                    // For a plain file, the size is the current length on disk.
                    uploadBytes += new File(localPath).length();
                }
            }
        }
    }

    public final void addUploadItem(String localPath, DftpUploadData dftpUploadData) {
        synchronized (mapLock) {
            // The entry count is taken before any wait and is not read again after waking.
            int uploading = uploadMap.size();
            boolean isBlocked = true;
            // wait at most once while the pending data is too large
            while (uploadBytes >= 536870912L && uploading > 50
                && isBlocked) {
                isBlocked = false;
                try {
                    Logger.infoArgs(TAG, "map oversize: ", uploadBytes, ", uploading files: ", uploading,
                        " start blocking.");
                    // wait() releases mapLock, so removeFromMap can run and notify. After waking
                    // or an interrupt, the item is added whatever the totals are.
                    mapLock.wait();
                    Logger.info(TAG, "map release success!");
                } catch (InterruptedException e) {
                    Logger.error(TAG, "InterruptedException blockUploadFile");
                }
            }

            // The size is added even if localPath already had an entry, unlike putUploadItem.
            uploadMap.put(localPath, dftpUploadData);
            if (dftpUploadData.isTarFile()) {
                uploadBytes += dftpUploadData.getHeader().getTotalSize();
            } else {
                uploadBytes += new File(localPath).length();
            }
        }
    }

    public final void resetAll() {
        // Runs initResources first, then the 1.5 s pause, then releaseResources.
        initResources();
        waitStopFinish();
        releaseResources();
    }

    public synchronized void executeDftpCommand(PrioritySerialExecutor.PriorityRunnable runnable, int priorityType) {
        try {
            boolean isFileMerge = DataCache.getInstance().isNewPhoneFileMerge();
            // The executor is created once, with a single thread, on the first call; it uses that
            // call's priorityType and the file-merge flag read at that moment. Later calls reuse
            // it, and their priorityType is not used here.
            if (session == null) {
                session = new PrioritySerialExecutor(1, priorityType, isFileMerge);
            }
            // Any exception is logged and the runnable is dropped. The method shares the this
            // monitor with shutdownExecutor and restartExecutorPool.
            session.execute(runnable);
        } catch (IllegalArgumentException e) {
            Logger.error(TAG, "executeDftpCommand fail IllegalArgumentException");
        } catch (Exception e) {
            Logger.error(TAG, "executeDftpCommand error");
        }
    }

    /**
     * get Media info File path according module if support
     *
     * @param context application context
     * @param moduleName module to be judged
     * @return media info file path
     */
    public String getMediaFile(Context context, String moduleName) {
        File dbFile = new File(MediaInfoDbHelper.mediaInfoDirPath(context),
            MediaInfoDbHelper.databaseFileName(moduleName));
        boolean isModuleSuitable = dbFile.exists() && dbFile.length() > 0L;
        CapacityInfo newPhoneCapacity = DataCache.getInstance().getNewPhoneCapacity();
        // Returns the database path only for a media module whose database file exists and is
        // non-empty, and only when the new phone's capacity is known and has versionT set;
        // otherwise returns null.
        if (BackupObject.isMediaModule(moduleName) && newPhoneCapacity != null && newPhoneCapacity.versionT
            && isModuleSuitable) {
            return FileUtils.getFilePath(dbFile);
        }
        return null;
    }

    /**
     * get appropriate small file threshold index,according to module
     *
     * @param context application context
     * @param fileLoader the file loader
     * @param moduleName module name
     * @return threshold taken from the file loader, 0 if there is no file loader
     */
    public long getSmallFileThreshold(Context context, FileLoader fileLoader, String moduleName) {
        // file loader is null
        if (fileLoader == null) {
            return 0L;
        }
        Logger.infoArgs(TAG, "getSmallFileThresholdIndex for module: ", moduleName, ", isMediaModule:",
            BackupObject.isMediaModule(moduleName));
        // not desired module
        if (!BackupObject.isSupportSmallFileModule(moduleName)
            && !BackupUtils.isSupportSmallFile(context, moduleName)) {
            // A module that neither BackupObject nor BackupUtils marks as supporting small files
            // gets the loader's default threshold.
            return fileLoader.getDefaultThreshold();
        }

        // small file enable
        CapacityInfo newPhoneCapacity = DataCache.getInstance().getNewPhoneCapacity();
        // The small threshold is used only when the new phone's capacity is unknown or supports
        // off-screen mode.
        if (newPhoneCapacity != null && !newPhoneCapacity.isSupportOffScreen()) {
            return fileLoader.getDefaultThreshold();
        }
        return fileLoader.getSmallThreshold();
    }

    public final boolean isDftpRunningException() {
        Logger.infoArgs(TAG, " isDftpRunningException ", dftpException, ", isSocketBlock ",
            socketBlock, ", isRunning ", isRunning());
        // True if the link is not running, the started flag is set, an exception was recorded or
        // uploads are blocked. socketBlock is logged but does not affect the result. The
        // socket-close handler sets started, and a successful reconnect clears it.
        return !isRunning() || isStarted() || dftpException || uploadBlocked;
    }

    public final boolean isDftpConnected() {
        synchronized (stateLock) {
            return dftpConnected;
        }
    }

    public boolean isReconnecting() {
        synchronized (connectLock) {
            return reconnecting;
        }
    }

    public final boolean isFileInvalid(String file) {
        // True only for a non-null, non-empty path that names an existing file.
        return file != null && file.length() != 0 && new File(file).exists();
    }

    public void onFileUploadResult(int errorCode, String remotePath, String fileName) {
        // A success is reported with status 1 unless remotePath is in finishedPaths; a failure is
        // always reported with status 2.
        if (errorCode == 0) {
            if (!finishedPaths.contains(remotePath)) {
                notifyStatusChanged(1, remotePath, "");
            }
        } else {
            notifyStatusChanged(2, remotePath, "");
        }
    }

    public void onMultiFileUploadResult(int errorCode, String localPath, String remotePath) {
        DftpUploadData dftpUploadData = uploadMap.get(localPath);
        // A path no longer in the map is ignored, for example after restartExecutorPool has
        // cleared it.
        if (dftpUploadData == null) {
            Logger.error(TAG, "procMutilFileUploadResult dftpUploadData is null");
            return;
        }
        final DftpUploadModule curModule = dftpUploadData.getModule();
        if (curModule == null) {
            Logger.error(TAG, "procMutilFileUploadResult curModule is null");
            return;
        }
        fileCleaner.recordFinish(localPath);
        // Removing the entry lowers uploadBytes and may wake producers blocked in addUploadItem.
        removeFromMap(localPath);
        long remoteFileSize = 0;
        long remoteFileNum = 1;
        // Counting happens before errorCode is checked, so it runs for failed and successful
        // results alike. A path in resendPaths was already counted on its first attempt. Example:
        // a tar of 20 files adds 20 to the tar count on its first result and nothing on a resent
        // result.
        if (dftpUploadData.hasHeader()) {
            TarTask tarTask = dftpUploadData.getHeader();
            remoteFileNum = tarTask.getFileCount();
            remoteFileSize = tarTask.getTotalSize();
            if (!resendPaths.contains(localPath)) {
                long newFileCount = curModule.getUploadTarCount() + remoteFileNum;
                curModule.setUploadTarCount((int) newFileCount);
            } else {
                Logger.infoArgs(TAG, "resend fail file, no need to count again, path ", localPath);
            }
        } else {
            // For a plain file, the size is read from disk when the result arrives.
            remoteFileSize = new File(localPath).length();
            if (!resendPaths.contains(localPath)) {
                if (!finishedPaths.contains(localPath)) {
                    long newFileCount = curModule.getUploadBigFileCount() + 1;
                    curModule.setUploadBigFileCount((int) newFileCount);
                }
            } else {
                Logger.infoArgs(TAG, "resend fail file, no need to count again, path ", localPath);
            }
        }
        Logger.infoArgs(TAG, "upload num ", curModule.getUploadTarCount() + curModule.getUploadBigFileCount(), ", localPath ",
            localPath);
        // Runs before success or failure is handled, so the module's completion check sees the
        // counts just updated.
        markFileIfComplete(curModule);
        if (errorCode == 0) {
            // Success is reported only for a path that is neither being resent nor already
            // finished.
            if (!resendPaths.contains(localPath) && !finishedPaths.contains(localPath)) {
                reportFileSucceeded(localPath, remotePath, curModule, remoteFileSize, remoteFileNum);
            }
        } else {
            Logger.warnArgs(TAG, "uploadFile fail errorCode = ", errorCode);
            // The paths are passed as {local, remote}, the order handleUploadFailure reads them
            // in.
            handleUploadFailure(new String[] {localPath, remotePath}, dftpUploadData, curModule, remoteFileSize,
                remoteFileNum);
        }
    }

    /**
     * Start to upload single file.
     *
     * @param dftpUploadData the file to be sent
     * @return true if the file was handed over for sending
     */
    public boolean sendFile(DftpUploadData dftpUploadData) {
        if (dftpUploadData == null) {
            Logger.error(TAG, "the dftpUploadData is null!");
            return false;
        }

        UploadData uploadData = dftpUploadData.getTarget();
        if (uploadData == null) {
            Logger.error(TAG, "the uploadData is null!");
            return false;
        }

        String remotePath = uploadData.getRemotePath();
        String localPath = uploadData.getLocalPath();
        // Returns false only when both the local and the remote string name existing files.
        if (isFileInvalid(localPath) && isFileInvalid(remotePath)) {
            Logger.warn(TAG, "file path invalid!");
            return false;
        }
        try {
            // Under the same conditions as isDftpRunningException, a reconnect is tried before
            // anything is queued.
            if (!isRunning() || isStarted() || dftpException || uploadBlocked) {
                Logger.info(TAG, "sendFile reconnectDftp start");
                // When stopped is set, no reconnect is tried. A failure is reported for this
                // module every time, and for the whole task only once, guarded by
                // paramErrorReported.
                if (stopped || !reconnectDftp()) {
                    BiTraceReporter.reportModuleRunState(AppActivityManager.getInstance().getApplication(),
                        dftpUploadData.getModule().getModuleName(), isRunning(), isStarted(), dftpException,
                        false);
                    if (!paramErrorReported) {
                        BiTraceReporter.reportModuleRunState(AppActivityManager.getInstance().getApplication(), "",
                            isRunning(), isStarted(), dftpException, false);
                        paramErrorReported = true;
                    }
                    Logger.warnArgs(TAG, "upload param error: isRunning=", isRunning(), ",localFilePath=", localPath);
                    return false;
                }
                Logger.info(TAG, "reconnectDftp success and reSendUnfinishedFile");
                // After a reconnect, the item is put without waiting, and resendUnfinishedFiles
                // dispatches it together with the failed list and every other entry in the map.
                putUploadItem(localPath, dftpUploadData);
                resendUnfinishedFiles();
                return true;
            }
            // Can block under backpressure. If stopped is set afterwards, the item stays in the
            // map and false is returned.
            addUploadItem(localPath, dftpUploadData);
            fileCleaner.recordSend(localPath);
            if (!stopped) {
                processOneFile(dftpUploadData);
                return true;
            }
            Logger.error(TAG, "cancel send file, stop processOneFile");
        } catch (InvalidParameterException e) {
            Logger.error(TAG, "Try Upload first fail, InvalidParameterException");
        } catch (Exception e) {
            Logger.error(TAG, "Try Upload first fail!");
        }
        return false;
    }

    /**
     * Called with priority 1 from processOneFile for plain files and from SendTask.
     */
    public abstract void sendSingleFile(String localFilePath, String remoteFilePath,
        int priorityType);

    /**
     * Used for tar items, with the tar header's file list and the remote path.
     */
    public abstract void sendMultiFiles(List<String> fileList, String targetFileName);

    /**
     * Used for big files, with type 1.
     */
    public abstract void sendSingleFileByType(String localFilePath, String targetFileName,
        int fileType);

    /**
     * Used for compressed items.
     */
    public abstract void sendMultiFilesByType(List<String> fileList,
        String targetFileName);

    public abstract void initResources();

    public abstract void releaseResources();

    /**
     * A false result counts as an abnormal connection in isDftpRunningException, sendFile and
     * waitUploadComplete.
     */
    public abstract boolean isRunning();

    /**
     * Clears the exception and blocked flags, stops the transfer and sets moduleDone, which ends
     * the waitUploadComplete loop. reconnectDftp calls it after too many failed attempts.
     */
    public final void resetDftp() {
        dftpException = false;
        uploadBlocked = false;
        stopTransfer();
        moduleDone = true;
        setStarted(false);
    }

    public final void resendUnfinishedFiles() {
        Logger.info(TAG, "Resend unfinished file. uploadFailList.size = " + uploadFailList.size());
        if (uploadFailList.size() > 0) {
            // Each failed item goes back into the map (its bytes were subtracted when its result
            // came in) and is dispatched; the list is then cleared.
            for (DftpUploadData dt : uploadFailList) {
                if (dt == null || dt.getTarget() == null) {
                    continue;
                }
                String localPath = dt.getTarget().getLocalPath();
                putUploadItem(localPath, dt);
                Logger.infoArgs(TAG, "retry send fail file filepath = ", localPath);
                processOneFile(dt);
            }
            uploadFailList.clear();
        }
        // Dispatches every entry currently in the map, including items just re-put from the failed
        // list. ConcurrentHashMap iteration does not throw if results remove entries meanwhile.
        if (uploadMap.size() > 0) {
            for (Map.Entry<String, DftpUploadData> entry : uploadMap.entrySet()) {
                Logger.infoArgs(TAG, "retry send file filepath = ", entry.getKey());
                processOneFile(entry.getValue());
            }
        }
    }

    /**
     * reconnectDftp
     *
     * @return true if reconnect dftp success
     */
    public boolean reconnectDftp() {
        Logger.info(TAG, "reconnectDftp begin");
        // Blocked after a jam. Wait without a timeout until restart() clears the blocked flag and
        // notifies restartLock, then return whatever connection state restart() reached.
        if (uploadBlocked) {
            synchronized (restartLock) {
                try {
                    while (uploadBlocked) {
                        restartLock.wait();
                    }
                    Logger.info(TAG, "reconnectDftp dftpRestartLock wait success");
                } catch (InterruptedException e) {
                    Logger.warn(TAG, "reconnectDftp wait InterruptedException");
                    return false;
                }
            }
            // A new latch is made only when start() left the link connected, so the next
            // waitModuleUploadFinish has something to wait on.
            if (isDftpConnected()) {
                uploadDoneLatch = new CountDownLatch(1);
            }
            return isDftpConnected();
        }
        int count = 0;
        boolean exceptionFlag = false;
        // The link is marked disconnected first, so the loop below only returns true once
        // something sets the flag again.
        setDftpConnected(false);
        synchronized (reconnectLock) {
            while (isDftpRunningException()) {
                try {
                    CloneProtDataDefine.waitForReconnecting();
                } catch (InterruptedException e) {
                    Logger.errorArgs(TAG, "waitForReconnecting InterruptedException ", e.getMessage());
                    break;
                }
                count++;
                // The sixteenth pass resets the DFTP flags and gives up.
                if (count > 15) {
                    Logger.errorArgs(TAG, "reconnectDftp over maxTime = ", count);
                    resetDftp();
                    break;
                }

                int timeout = 0;
                // Waits up to three one-second slices for reconnecting to clear. After the third
                // slice, the reconnect is treated as failed and both flags are cleared.
                while (isReconnecting()) {
                    Logger.info(TAG, "wait reconnect");
                    if (timeout >= 3) {
                        setReconnecting(false);
                        setDftpConnected(false);
                        break;
                    }
                    try {
                        reconnectLock.wait(1000L);
                        timeout++;
                    } catch (InterruptedException e) {
                        Logger.error(TAG, "reconnectDftp error = " + e.getMessage());
                        exceptionFlag = true;
                        break;
                    }
                }

                if (exceptionFlag) {
                    Logger.error(TAG, "interrupted, break");
                    break;
                }

                // On success, started is cleared so isDftpRunningException can become false, and a
                // new latch is made for the next wait.
                if (isDftpConnected()) {
                    Logger.info(TAG, "isDftpReConnectResult true");
                    setStarted(false);
                    uploadDoneLatch = new CountDownLatch(1);
                    return true;
                }
                Logger.info(TAG, "isDftpReConnectResult false");
                // On failure, resources are reset and reconnecting is set again before the next
                // pass.
                resetAll();
                setReconnecting(true);
            }
            // Also reached when the loop ends because the connection is no longer abnormal but
            // dftpConnected is still false.
            notifyTaskWarning(4, "dftp client reconnect fail!");
            Logger.info(TAG, "reconnectDftp fail");
            return false;
        }
    }

    public final void removeFromMap(String key) {
        synchronized (mapLock) {
            // The key must be present, since its item is read without a null check;
            // onMultiFileUploadResult checks this first.
            DftpUploadData dftpUploadData = uploadMap.get(key);
            uploadMap.remove(key);
            if (dftpUploadData.isTarFile()) {
                uploadBytes -= dftpUploadData.getHeader().getTotalSize();
            } else {
                uploadBytes -= new File(key).length();
            }
            // Waiters are woken when either limit is back within range (at most 512 MiB or at most
            // 50 entries), which is looser than the condition addUploadItem waits under.
            if (uploadBytes <= 536870912L || uploadMap.size() <= 50) {
                Logger.infoArgs(TAG, "map size: ", uploadBytes, " will recovery!");
                mapLock.notifyAll();
            }
        }
    }

    @Override
    public void start() {
        Logger.info(TAG, "[DftpState] restart");
        // Holding reconnectLock keeps reconnectDftp's loop out except while it is inside wait().
        // The link gets up to three one-second slices to connect.
        synchronized (reconnectLock) {
            resetAll();
            setDftpConnected(false);
            setReconnecting(true);
            int timeout = 0;
            while (!isDftpConnected()) {
                Logger.info(TAG, "[DftpState] wait reconnect");
                if (timeout >= 3) {
                    setDftpConnected(false);
                    break;
                }
                try {
                    reconnectLock.wait(1000L);
                    timeout++;
                } catch (InterruptedException e) {
                    Logger.error(TAG, "[DftpState] forceRestartDftp InterruptedException");
                    break;
                }
            }
        }

        // Clearing uploadBlocked and notifying releases threads parked in reconnectDftp's blocked
        // branch; they then return the connection state reached here.
        synchronized (restartLock) {
            uploadBlocked = false;
            restartLock.notifyAll();
        }

        if (isDftpConnected()) {
            Logger.info(TAG, "[DftpState] forceRestartDftp end, success");
            // Restart executor pool
            if (FtpMonitor.getInstance().getReportCount() > 3) {
                restartExecutorPool();
            }
        } else {
            notifyTaskWarning(4, "dftp client reconnect fail!");
            Logger.info(TAG, "[DftpState] forceRestartDftp end, fail");
            BiTraceReporter.reportModuleFailure(AppActivityManager.getInstance().getApplication(), "",
                "dftp client reconnect fail!", "8");
        }
    }

    public final void restartDftpServer() {
        Logger.info(TAG, "restartDftpServer");
        synchronized (this) {
            // The call is made under this object's monitor, the same one the synchronized executor
            // methods use.
            taskTracker.notifyReqRestartDftpServer();
        }
    }

    public final synchronized void restartExecutorPool() {
        Logger.info(TAG, "[DftpState] restartExecutorPool");
        // Drops every queued and failed item and zeroes the byte total. Later results for dropped
        // items find no map entry and are ignored.
        synchronized (mapLock) {
            uploadFailList.clear();
            uploadMap.clear();
            uploadBytes = 0L;
            mapLock.notifyAll();
        }
        if (session != null) {
            // An executor that was never created is left alone.
            session.restartThreadPool();
        }
    }

    @Override
    public void init() {
        // to do nothing
    }

    @Override
    public void configure(final String dstPath, final String configName, final String srcPath, final String opt) {
        // SendTask runs on the calling thread. dstPath becomes the local path and configName
        // followed by srcPath becomes the remote path.
        cancelled = false;
        SendTask t = new SendTask(dstPath, configName, srcPath);
        t.run();
    }

    public final void processOneFile(DftpUploadData dftpUploadData) {
        UploadData uploadData = dftpUploadData.getTarget();
        if (uploadData == null) {
            Logger.error(TAG, "the uploadData is null!");
            return;
        }
        String remotePath = uploadData.getRemotePath();
        String localPath = uploadData.getLocalPath();
        // The tar check comes first, so an item flagged as both tar and compressed goes to
        // sendMultiFiles.
        if (dftpUploadData.isTarFile()) {
            sendMultiFiles(dftpUploadData.getHeader().getFiles(), remotePath);
        } else if (dftpUploadData.isCompressed()) {
            sendMultiFilesByType(dftpUploadData.getHeader().getFiles(), remotePath);
        } else if (dftpUploadData.isBigFile()) {
            sendSingleFileByType(localPath, remotePath, 1);
        } else {
            sendSingleFile(localPath, remotePath, 1);
        }
    }

    @Override
    public void setVolume(int errorCode) {
        // Passes errorCode straight on as a task warning.
        Logger.info(TAG, "[DftpState] onError");
        notifyTaskWarning(errorCode, "DFTP run error");
    }

    @Override
    public void release() {
        // TCP parameter 5 is set only on builds that support it, before resources are reset.
        if (BuildFlags.isTcpParaSupported()) {
            EmcomReflect.setTcpPara(5, "invalid");
        }
        initResources();
    }

    @Override
    public void setListener(PlaybackListener listener) {
        if (BuildFlags.isTcpParaSupported()) {
            // Sets TCP parameter 4 where supported, releases resources and re-arms the
            // once-per-run jam and parameter-error reports.
            EmcomReflect.setTcpPara(4, "201326592");
        }
        releaseResources();
        jamReported = false;
        paramErrorReported = false;
    }

    public void handleUploadFailure(String[] options, final DftpUploadData dftpUploadData,
        final DftpUploadModule curModule, final long remoteFileSize, final long remoteFileNum) {
        String localPath = options[0];
        String remotePath = options[1];
        // A stopped transfer is reported as an exit. An abnormal connection (started, exception or
        // blocked; isRunning is not checked here) queues the item for resend and marks its path.
        // Any other failure is reported as a failure.
        if (isStopped()) {
            reportDftpExit(localPath, remotePath, curModule);
        } else if (isStarted() || dftpException || uploadBlocked) {
            Logger.errorArgs(TAG, "isDftpRunningException = ", dftpException);
            uploadFailList.add(dftpUploadData);
            resendPaths.add(localPath);
        } else {
            reportUploadFailure(localPath, remotePath, curModule, remoteFileSize, remoteFileNum);
        }
    }

    public boolean validateUploadParams(String moduleName, int versionCode, Context context, int fileCount) {
        // Returns true when the module is discarded and its result has already been delivered with
        // error 2, and false when the upload may go ahead.
        if (fileCount <= 0) {
            // parameter error discard the module
            UploadParameter moduleResult = new UploadParameter();
            moduleResult.setErrorCode(2);
            moduleResult.setLocalFilePath("");
            moduleResult.setRemotePath("");
            moduleResult.setModuleName(moduleName);
            moduleResult.setSuccessCount(0);
            moduleResult.setFailCount(0);
            moduleResult.setTotalCount(0);
            moduleResult.setFinished(true);
            moduleResult.setVersionCode(versionCode);
            handleModuleResult(moduleResult);
            Logger.warn(TAG, "Parameter wrong, fileCount<=0!");
            return true;
        }

        // Without a first storage path, every file counts as failed. Example: fileCount 7 gives 0
        // succeeded, 7 failed, 7 total.
        if (StoragePaths.getStoragePaths(context)[0] == null) {
            // Sd Card error discard the module
            UploadParameter moduleResult = new UploadParameter();
            moduleResult.setErrorCode(2);
            moduleResult.setLocalFilePath("");
            moduleResult.setRemotePath("");
            moduleResult.setModuleName(moduleName);
            moduleResult.setSuccessCount(0);
            moduleResult.setFailCount(fileCount);
            moduleResult.setTotalCount(fileCount);
            moduleResult.setFinished(true);
            moduleResult.setVersionCode(versionCode);
            handleModuleResult(moduleResult);

            Logger.warn(TAG, "cannot find sd card");
            return true;
        }
        return false;
    }

    public void waitUploadComplete() {
        // Polls every 500 ms until moduleDone or stopped is set, reconnecting and resending
        // whenever the link looks abnormal. An interrupt ends the wait.
        while (!moduleDone && !stopped) {
            if (!isRunning() || isStarted() || dftpException) {
                Logger.info(TAG, "waitUploadModuleFinish reconnect start");
                if (reconnectDftp()) {
                    resendUnfinishedFiles();
                }
            }
            try {
                Thread.sleep(500L);
            } catch (InterruptedException e) {
                Logger.error(TAG, "waitUploadModuleFinish error");
                break;
            }
        }
    }

    /**
     * waitUploadModuleFinish
     */
    public void waitModuleUploadFinish() {
        Logger.info(TAG, "waitUploadModuleFinish start......");
        // The latch field is read once, so a latch replaced later does not affect this wait.
        CountDownLatch latch = uploadDoneLatch;
        if (latch == null) {
            Logger.error(TAG, "moduleUploadFinishLatch is null");
            return;
        }
        try {
            // Waits with no timeout until something counts the latch down, such as the
            // socket-close handler or the jam listener.
            latch.await();
        } catch (InterruptedException e) {
            Logger.error(TAG, "waitUploadModuleFinish InterruptedException");
        }
        if (!stopped && isDftpRunningException()) {
            Logger.warn(TAG, "waitUploadModuleFinishByLatch isDftpOnAbnormalState true");
            // After a successful reconnect with work left, everything is resent and a fresh latch
            // is awaited. Each such cycle adds one level of recursion.
            if (reconnectDftp() && (uploadFailList.size() > 0 || uploadMap.size() > 0)) {
                resendUnfinishedFiles();
                uploadDoneLatch = new CountDownLatch(1);
                waitModuleUploadFinish();
            }
        }
        Logger.info(TAG, "waitUploadModuleFinish end......");
    }

    public synchronized void shutdownExecutor() {
        Logger.info(TAG, "[DftpState] shutdownExecutor");
        try {
            if (session != null) {
                // Running tasks are interrupted, then the method waits at most 100 ms for them to
                // end.
                session.shutdownNow();
                session.awaitTermination(100L, TimeUnit.MILLISECONDS);
            }
        } catch (InterruptedException e) {
            Logger.error(TAG, "stop ThreadPool InterruptedException");
        } catch (Exception e) {
            Logger.error(TAG, "stop ThreadPool error");
        }
    }

    public void setReconnecting(boolean reconnecting) {
        synchronized (connectLock) {
            this.reconnecting = reconnecting;
        }
    }

    public void setDftpConnected(boolean dftpConnected) {
        synchronized (stateLock) {
            this.dftpConnected = dftpConnected;
        }
    }

    /**
     * Listener to monitor upload jam
     *
     */
    public class UploadJamListener implements FtpMonitor.JamListener {
        @Override
        public void onUploadJam(final DftpUploadModule curModule) {
            // A null module is ignored.
            if (curModule == null) {
                Logger.error(TAG, "onUploadJam module is null, return");
                return;
            }
            Logger.infoArgs(TAG, "[DftpState] onUploadJam ", curModule.getModuleName());
            // Failure is reported for this module on every jam, and for the whole task only once,
            // guarded by jamReported.
            BiTraceReporter.reportModuleFailure(AppActivityManager.getInstance().getApplication(),
                curModule.getModuleName(), "transfer module block.", "12");
            if (!jamReported) {
                BiTraceReporter.reportModuleFailure(AppActivityManager.getInstance().getApplication(), "",
                    "transfer module block.", "12");
                jamReported = true;
            }
            // Checked in order. More than one jam stops the whole clone with warning 5. Otherwise
            // more than three reports skips just this module. Anything else is handled as a single
            // jam.
            if (FtpMonitor.getInstance().getJamCount() > 1) {
                // More than one module Jam happens, stop clone
                shutdownExecutor();
                stopTransfer();
                Logger.info(TAG, "[DftpState] more than one module upload block, stop clone");
                notifyTaskWarning(5, "dftp client reconnect fail!");
                BiTraceReporter.reportModuleFailure(AppActivityManager.getInstance().getApplication(),
                    curModule.getModuleName(), "more than one module upload block", "2");
            } else if (FtpMonitor.getInstance().getReportCount() > 3) {
                // One module Jam too much, skip this module
                Logger.error(TAG, "[DftpState] one module upload jam too much, skip this module");
                shutdownExecutor();
                stopTransfer();

                // Wakes producers blocked in addUploadItem so they do not wait on a stopped
                // transfer.
                synchronized (mapLock) {
                    mapLock.notifyAll();
                }

                Application application = AppActivityManager.getInstance().getApplication();
                ModuleCleaner.getInstance(application).clearModule(application, curModule.getModuleName());
                restartDftpServer();
                // Error 2 with failed = fileCount - fileSucceed. Example: 100 files with 70
                // succeeded gives 70 succeeded, 30 failed, 100 total.
                UploadParameter moduleResult = new UploadParameter(2, "", "",
                    curModule.getModuleName(), curModule.getFileSucceed(),
                    curModule.getFileCount() - curModule.getFileSucceed(), curModule.getFileCount(), true,
                    curModule.getVersionCode());
                handleModuleResult(moduleResult);
            } else {
                // Single jam: mark the upload as blocked and restart the server
                uploadBlocked = true;
                synchronized (mapLock) {
                    mapLock.notifyAll();
                }
                if (uploadDoneLatch != null) {
                    uploadDoneLatch.countDown();
                }
                restartDftpServer();
            }
        }
    }

    public final class SendTask implements Runnable {
        public String filePath;
        public String fileName;
        public String suffix;

        /**
         * file task for clone
         *
         * @param filePath filePath
         * @param fileName fileName
         * @param suffix appended to fileName
         */
        public SendTask(String filePath, String fileName, String suffix) {
            this.filePath = filePath;
            this.fileName = fileName;
            this.suffix = suffix;
        }

        @Override
        public void run() {
            // Sends filePath as the local path and fileName + suffix as the remote path, with
            // priority 1.
            sendSingleFile(this.filePath, this.fileName + this.suffix, 1);
        }
    }
}
