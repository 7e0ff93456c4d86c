/*
 * Uploads local backup files to an FTP server module by module, reporting progress, per-file
 * results and session state to a shared dispatcher. A session starts when setListener or
 * startClient stores a FtpManagerContext and runs LoginCommand through the inherited execute.
 * LoginCommand stores the client, the server working directory (jobTag) and the started flag.
 * startRecord then queues an UploadFilesCommand on a one-thread priority executor. That command
 * walks the module's file list and sends each file, plus packed small-file archives, through
 * uploadItem, sendFileEntry and uploadFile, retrying after reconnects. The fields ftpClient,
 * cancelled, stopped and jobTag are shared by the caller thread, the login and logout commands and
 * the executor thread. clearInstance or stop tears all of this down: it drops the context, raises
 * the stop flags, shuts down the executor and logs out.
 */
package app.ftp;

import android.app.Application;
import android.content.Context;

import app.capacity.CapacityInfo;
import app.capacity.DataCache;
import app.clone.PrioritySerialExecutor;
import app.clone.TransferPriority;
import app.ftp.observer.FtpClientStateDispatcher;
import app.ftp.observer.FtpTransferObserver;
import app.log.Logger;
import app.mediascan.FileLoader;
import app.resources.AppActivityManager;
import app.storage3.MediaInfoDbHelper;
import app.thermal.TemperatureControl;
import app.transfer.model.ModuleCleaner;
import app.transfer.model.TarTask;
import app.upload.UploadParameter;
import app.util5.FtpRemotePathUtil;
import app.util6.FileUtils;
import app.util6.IoUtils;
import app.util6.StoragePaths;

import bg.BackupPaths;
import bg.FtpClient;

import com.hihonor.android.backup.service.logic.BackupObject;
import com.hihonor.android.clone.cloneprotocol.model.CloneProtDataDefine;

import dftp.upload.UploadData;

import errors.CloneException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.InvalidParameterException;
import java.util.concurrent.TimeUnit;

import playback.PlaybackController;
import playback.PlaybackListener;

/**
 * Manage FTP Client
 */

public class FtpClientManager extends FtpManager implements PlaybackController {
    private static final String TAG = "FtpClientManager";

    /**
     * Shared by every instance. uploadFile reads at most 524288 bytes per call, so only the first
     * half of the 1 MiB array is filled.
     */
    private static byte[] buffer = new byte[1024 * 1024];

    /**
     * Raised by clearInstance, stopClient, setStop, a failed login and five BackupPaths retry
     * failures. Cleared by setStarted and by each successful upload. uploadFile checks it before
     * writing every chunk, and all retry loops end on it.
     */
    private volatile boolean cancelled;

    /**
     * Raised by clearInstance and setStop and cleared by setStarted. With cancelled, it makes the
     * module loops report code 14 and stop.
     */
    private volatile boolean stopped;

    /**
     * The current session. It is replaced by setStarted and set to null by logout once it was
     * connected; most helpers log in again when they find it null.
     */
    private FtpClient ftpClient;

    /**
     * The dispatcher obtained in the constructor. clearInstance sets it to null, which is why
     * every report method checks it under the lock first.
     */
    private FtpClientStateDispatcher callback;

    /**
     * Only the constructor assigns this, so the per-percent verbose log in uploadFile stays off.
     */
    private boolean logProgress;

    /**
     * Created lazily by executeFtpLongAction and shut down and nulled by clearInstance. A later
     * startRecord builds a fresh one.
     */
    private PrioritySerialExecutor ftpLongAction;

    /**
     * The server working directory read right after login. UploadFilesCommand uses it as the base
     * remote directory, and notifyStarted appends it to its message.
     */
    private String jobTag;

    /**
     * Created on the first onRangeFinished and started again before every file is sent.
     */
    private TemperatureControl taskHandle;

    public FtpClientManager() {
        super();
        logProgress = false;
        cancelled = false;
        stopped = false;
        ftpClient = null;
        jobTag = "";
        ftpLongAction = null;
        callback = FtpClientStateDispatcher.getInstance();
    }

    /**
     * LoginCommand sends code 4 when a live session already answers a NOOP, and code 13 when a
     * running session stopped answering.
     */
    private void onTaskComplete(boolean success, int code) {
        synchronized (this) {
            if (null != this.callback) {
                this.callback.onStatusChanged(success, code);
            }
        }
    }

    // when FtpClient is start ,report use this callback
    private void onClientStarted(int success, String msg) {
        // Only the failure paths of performLogin call this, so a failed login also raises
        // cancelled and makes any running upload loop stop.
        synchronized (this) {
            this.cancelled = true;
            if (null != this.callback) {
                this.callback.onStarted(success, msg);
            }
        }
    }

    /**
     * The UploadParameter carries a status code built by the caller: 1 for a sent file or archive,
     * 2 for a failure or an empty module, 14 when the module ends on stop or cancel.
     */
    private void onTaskReport(UploadParameter parameter) {
        synchronized (this) {
            if (null != this.callback) {
                this.callback.onTransferStatus(parameter);
            }
        }
    }

    /**
     * Sizes are in bytes. uploadFile passes bytes sent so far against the file length, and the
     * failure paths pass the full size twice so the total still advances.
     */
    private void onRangeProgress(String path, String name, String moduleName,
            long progress, long size) {
        synchronized (this) {
            if (null != this.callback) {
                this.callback.onTransferProgress(path, name, moduleName, progress, size);
            }
        }
    }

    /**
     * uploadItem calls this before the cancel check and before sending, so it fires once per file
     * or archive attempt. The temperature control is created and started outside the lock.
     */
    private void onRangeFinished(String path, String name, String moduleName) {
        if (taskHandle == null) {
            taskHandle = AppActivityManager.getInstance().createTemperatureControl();
        }
        if (taskHandle != null) {
            taskHandle.start();
        }
        synchronized (this) {
            if (null != this.callback) {
                this.callback.onFileEvent(path, name, moduleName);
            }
        }
    }

    /**
     * Sent once per module run, after resetCounters, with the total number of files the loader
     * reports.
     */
    private void onRangeList(String name, int totalCount) {
        synchronized (this) {
            if (null != this.callback) {
                this.callback.onReplyCode(name, totalCount);
            }
        }
    }

    /**
     * UploadFileCommand reuses this for its result: 1 for success, 2 for failure, 12 for a missing
     * local file, 13 for BackupPaths.
     */
    private void onRangeFailed(int errorNo, String localFilePath, String moduleName) {
        synchronized (this) {
            if (null != this.callback) {
                this.callback.onCommandReply(errorNo, localFilePath, moduleName);
            }
        }
    }

    /**
     * Order matters. Clearing context first makes any later login() refuse, so retry loops cannot
     * start a new session. The raised flags end upload loops at their next check. The executor is
     * interrupted and given up to 100 ms to end. Observers are detached last. The logout for a
     * still-connected session runs on its own thread, outside the lock, so the caller does not
     * wait on the network exchange.
     */
    public void clearInstance() {
        Logger.info(TAG, "ftpClient clearInstance");
        synchronized (this) {
            context = null;
            cancelled = true;
            stopped = true;
            try {
                if (null != ftpLongAction) {
                    ftpLongAction.shutdownNow();
                    ftpLongAction.awaitTermination(100, TimeUnit.MILLISECONDS);
                }
            } catch (InterruptedException e) {
                Logger.error(TAG, "clearInstance error InterruptedException");
            } catch (Exception e) {
                Logger.error(TAG, "clearInstance fail");
            } finally {
                ftpLongAction = null;
            }
            if (null != callback) {
                callback.clearObservers();
                callback = null;
            }
        }
        // isRunning also sets started to false when the session is no longer connected.
        if (isRunning()) {
            Thread thread = new Thread(new LogoutCommand(), "outAccount");
            thread.start();
        }

    }

    /**
     * Callers run this before each store so the upload starts with no remote file left over. It
     * returns false for null arguments, a missing client, a refused delete (for example an absent
     * file) or any exception, and callers ignore the result.
     */
    private boolean deleteFile(String remotePath, String remoteName) {
        if (null == remotePath || null == remoteName) {
            Logger.error(TAG, "parameter is null");
            return false;
        }
        try {
            String filePath = remotePath + File.separator + remoteName;
            if (Logger.isDebugEnabled()) {
                Logger.debug(TAG, "deleteFile:", filePath);
            }
            if (null == ftpClient) {
                Logger.error(TAG, "FtpClient is null.");
                return false;
            }
            // The UTF-8 bytes are re-read as ISO-8859-1, so each byte becomes one char. For
            // example, "é" becomes the two chars "Ã©", and a client that writes chars as
            // ISO-8859-1 then puts the original UTF-8 bytes on the wire.
            final boolean fileDeleted = ftpClient.deleteFile(new String(
                    filePath.getBytes("UTF-8"), "iso8859-1"));
            if (!fileDeleted) {
                Logger.notice(TAG, " Maybe not exist!");
                return false;
            }
            if (Logger.isDebugEnabled()) {
                Logger.info(TAG, "deleteFile success!");
            }
            return true;
        } catch (IOException e) {
            Logger.error(TAG, "deleteFile IOException");
            return false;
        } catch (Exception e) {
            Logger.error(TAG, "deleteFile fail");
            return false;
        }
    }

    /**
     * Each stream is closed in its own try, so a failure closing the file still lets the output
     * stream close. The result is the given flag, turned false by any close failure.
     */
    private boolean closeStreams(RandomAccessFile randomAccessFile,
            OutputStream outputStream, boolean result) {
        boolean isSuccess = result;
        if (null != randomAccessFile) {
            try {
                randomAccessFile.close();
            } catch (IOException e) {
                Logger.error(TAG, "randomAccessFile close IOException");
                isSuccess = false;
            }
        }
        if (null != outputStream) {
            try {
                outputStream.close();
            } catch (IOException e) {
                Logger.error(TAG, "outputStream close IOException");
                isSuccess = false;
            }
        }
        return isSuccess;
    }

    /**
     * The lock keeps two callers from both creating an executor. A missing or shut-down executor
     * (after clearInstance) is rebuilt with one thread, so modules upload one at a time, ordered
     * by each command's getPriority. An exception from execute is logged and that module is not
     * queued.
     */
    private void executeFtpLongAction(UploadFilesCommand command, int actionTaskSize) {
        synchronized (this) {
            try {
                boolean newPhoneFileMerge = DataCache.getInstance().isNewPhoneFileMerge();
                if (ftpLongAction == null || ftpLongAction.isShutdown()) {
                    int maxThread = 1;
                    ftpLongAction = new PrioritySerialExecutor(maxThread, actionTaskSize,
                            newPhoneFileMerge);
                }
                ftpLongAction.execute(command);
            } catch (IllegalArgumentException e) {
                Logger.error(TAG, "executeFtpLongAction fail, IllegalArgumentException");
            } catch (Exception e) {
                Logger.error(TAG, "executeFtpLongAction fail");
            }
        }
    }

    /**
     * Reads the session under the instance lock, so it sees the value written by setStarted or
     * logout on another thread.
     */
    private FtpClient getClient() {
        synchronized (this) {
            return ftpClient;
        }
    }

    /**
     * Precondition: ftpClient is non-null and already in the target directory. The remote name is
     * relative to that directory. Transfer type 2 and passive mode are set before the store, and
     * set again on the new session after a re-login.
     */
    private OutputStream openOutputStream(String remoteName) throws IOException {
        final int bufSizeType = 2;
        ftpClient.setTransferType(bufSizeType);
        ftpClient.enterPassiveMode();
        Logger.verbose(TAG, "[getOutputStream] WorkingDirectory:",
                ftpClient.getWorkingDirectory());
        OutputStream outputStream = ftpClient.storeFileStream(new String(
                remoteName.getBytes("UTF-8"), "iso8859-1"));
        if (outputStream == null) {
            // On a null stream, the session is replaced once and the store is retried in the
            // same working directory. Null is returned if that login, the directory change or the
            // second store fails.
            Logger.debug(TAG, "OutputStream null.Code: ", ftpClient.getReplyCode(), ";",
                    ftpClient.getReplyString());
            // The directory is read before logout, because logout sets ftpClient to null and the
            // new session starts elsewhere.
            String workDir = ftpClient.getWorkingDirectory();
            logout();
            login();
            if (ftpClient != null && workDir != null && ftpClient.changeWorkingDirectory(workDir)) {
                ftpClient.setTransferType(bufSizeType);
                ftpClient.enterPassiveMode();
                outputStream = ftpClient.storeFileStream(new String(remoteName
                        .getBytes("UTF-8"), "iso8859-1"));
            }
        }
        return outputStream;
    }

    /**
     * Used by the single-file retry loop. It logs in when there is no client and probes a live one
     * with NOOP. A negative reply or an IOException replaces the session. Unlike
     * ensureConnectedIn, it does not return to any directory, and it reports true only when a
     * client exists and is connected.
     */
    private boolean ensureConnected() {
        if (null == ftpClient) {
            login();
        }
        if (null == ftpClient) {
            return false;
        }
        try {
            if (!ftpClient.sendNoOp()) {
                logout();
                login();
            }
        } catch (IOException e) {
            Logger.error(TAG, "insure Connect");
            logout();
            if (!login()) {
                Logger.error(TAG, "UploadFileCommand Try Upload Single");
            }
        }
        return ftpClient != null && ftpClient.isConnected();
    }

    /**
     * Same probe as ensureConnected, but after a re-login triggered by a negative NOOP it changes
     * back into workDir, creating the path with makeDirs if the change fails. After an IOException
     * the session is replaced, but the directory is left where the new session starts. A null
     * workDir gives false even when the session is up.
     */
    private boolean ensureConnectedIn(String workDir) {
        Logger.info(TAG, "ftpClient insureConnect with workDir");
        if (null == ftpClient) {
            login();
        }
        if (null != ftpClient && null != workDir) {
            try {
                if (!ftpClient.sendNoOp()) {
                    logout();
                    login();
                    if (ftpClient != null) {
                        if (!ftpClient.changeWorkingDirectory(new String(workDir
                                .getBytes("UTF-8"), "iso8859-1"))) {
                            makeDirs(workDir);
                            ftpClient.changeWorkingDirectory(
                                    new String(workDir.getBytes("UTF-8"), "iso8859-1"));
                        }
                    }
                }
            } catch (IOException e) {
                Logger.error(TAG, "insureConnect fail, IOException");
                logout();
                boolean loginSucess = login();
                if (!loginSucess) {
                    Logger.error(TAG, "insureConnect fail");
                }
            }
            return ftpClient != null && ftpClient.isConnected();
        } else {
            Logger.error(TAG, "mFtpClient==NULL or workDir==NULL");
            return false;
        }
    }

    /**
     * A NOOP round trip. It is false when there is no client or the exchange throws.
     */
    private boolean isLoggedIn() {
        boolean connect = false;
        try {
            if (null != ftpClient) {
                connect = ftpClient.sendNoOp();
            }
        } catch (IOException e) {
            Logger.error(TAG, "LoginCommand Login Error IOException");
        }
        return connect;
    }

    /**
     * All four checks must pass. isRunning calls this under the instance lock.
     */
    private boolean isConnected() {
        // started is true while a session is up: setStarted and notifyStarted set it, and
        // setStop clears it.
        return started && null != ftpClient && ftpClient.isConnected() && ftpClient.isLoggedIn();
    }

    /**
     * Requires a context stored by startClient, so it always fails after clearInstance. The result
     * is whether a client is held after the attempt. A thrown login leaves ftpClient as it was, so
     * the result depends on the session it had before.
     */
    private boolean login() {
        Logger.info(TAG, "ftpClient login");
        if (null == context) {
            Logger.error(TAG, "ftpClient login mContext is null");
            return false;
        }
        FtpClient client = null;
        try {
            client = context.login();
            setStarted(client);
        } catch (IOException e) {
            Logger.error(TAG, "server fail!");
        } catch (CloneException e) {
            Logger.error(TAG, "server fail! LoginException");
        }
        boolean isLoginOk = true;
        if (getClient() != null) {
            Logger.info(TAG, "login ftp server success!");
        } else {
            isLoginOk = false;
        }
        return isLoginOk;
    }

    /**
     * Observers are added to the dispatcher only while it exists. After clearInstance this does
     * nothing.
     */
    @Override
    public void setSession(FtpTransferObserver observer) {
        synchronized (this) {
            if (null != callback) {
                callback.addObserver(observer);
            }
        }
    }

    /**
     * Logs out and drops the client if it was connected.
     *
     * @return true when there was no client, otherwise whether it is still connected
     */
    private synchronized boolean logout() {
        // The logout reply is attempted first, and the finally block still disconnects if it
        // throws. A client that was not connected is kept and false is returned. The method holds
        // the instance lock, so it cannot interleave with setStarted.
        Logger.info(TAG, "ftpClient logout");
        if (ftpClient == null) {
            return true;
        }
        boolean isStillConnected = false;
        if (ftpClient.isConnected()) {
            try {
                ftpClient.logout();
            } catch (IOException e) {
                Logger.error(TAG, "logout fail, IOException");
            } finally {
                if (ftpClient.isConnected()) {
                    try {
                        ftpClient.disconnect();
                    } catch (IOException e) {
                        Logger.error(TAG, "logout disconnect fail, IOException");
                    }
                    isStillConnected = ftpClient.isConnected();
                }
                ftpClient = null;
            }
        }

        return isStillConnected;
    }

    /**
     * Nothing to do here; sessions begin through setListener or startClient.
     */
    @Override
    public void start() {
    }

    /**
     * Full teardown through clearInstance, unlike release, which only cancels and logs out.
     */
    @Override
    public void stop() {
        clearInstance();
    }

    /**
     * The command copies jobTag now, at queue time, as its base directory. It runs later on the
     * executor thread.
     */
    @Override
    public void startRecord(String moduleName, int moduleId, int taskId, int actionTaskSize,
            long moduleSize) {
        Logger.debug(TAG, "uploadMultiFiles:", moduleName);
        executeFtpLongAction(new UploadFilesCommand(moduleName, moduleId, taskId), actionTaskSize);
    }

    /**
     * Changes into the directory, creating it and its missing parents first.
     */
    private boolean makeDirs(String dirPath) {
        // The path is walked toward the root. For "/a/b/c" where only "/a" exists: changing into c
        // fails, so "/a/b" is tried; that fails, so "/a" is tried and succeeds. "/a/b" and then
        // "/a/b/c" are then created. The working directory is left at the deepest ancestor changed
        // into, so callers change into the target afterwards.
        boolean isMade = false;
        if (dirPath == null) {
            return false;
        }
        try {
            if (!ftpClient.changeWorkingDirectory(new String(dirPath.getBytes("UTF-8"), "iso8859-1"))
                    && makeDirs(new File(dirPath).getParent())) {
                isMade = ftpClient.makeDirectory(new String(dirPath.getBytes("UTF-8"), "iso8859-1"));
            } else {
                isMade = true;
            }
        } catch (IOException e) {
            Logger.error(TAG, "makeDir error IOException");
        }
        return isMade;
    }

    /**
     * Runs one UploadFileCommand on the caller's thread instead of queueing it.
     */
    @Override
    public void configure(String localPath, String remotePath, String remoteName,
            String moduleName) {
        new UploadFileCommand(localPath, remotePath, remoteName, moduleName).run();
    }

    /**
     * A session found not connected also clears started, so isConnected stays false until the next
     * setStarted. The log line reads started after the lock is released.
     */
    public boolean isRunning() {
        boolean connect = false;
        synchronized (this) {
            if (isConnected()) {
                connect = true;
            } else {
                started = false;
            }
        }
        Logger.debug(TAG, "ftpClient isRunning:", started);

        return connect;
    }

    /**
     * Always reports 0.
     */
    @Override
    public int getState() {
        return 0;
    }

    @Override
    public void setParameter(String command, int code) {
    }

    /**
     * Written from LoginCommand and read under the same lock by resetCounters.
     */
    private void setJobTag(String newJobTag) {
        // 加上同步锁
        synchronized (this) {
            jobTag = newJobTag;
        }
    }

    @Override
    public void init() {
    }

    /**
     * Cancels and logs out through stopClient. Observers, context and executor stay in place.
     */
    @Override
    public void release() {
        stopClient();
    }

    /**
     * Only a FtpManagerContext starts a session; any other listener, or null, is ignored.
     */
    @Override
    public void setListener(PlaybackListener listener) {
        if (listener != null && listener instanceof FtpManagerContext) {
            startClient((FtpManagerContext) listener);
        }
    }

    /**
     * Detaches observers but keeps the dispatcher, unlike clearInstance.
     */
    @Override
    public void reset() {
        synchronized (this) {
            if (null != callback) {
                callback.clearObservers();
            }
        }
    }

    @Override
    public void setVolume(int mode) {
    }

    /**
     * Called only after performLogin stored a client. jobTag is appended to the message so the
     * listener sees the server directory.
     */
    private void notifyStarted() {
        synchronized (this) {
            if (null != callback) {
                // Code 1 is sent when the client is connected and 2 otherwise, and started follows
                // the same result.
                if (null != ftpClient && ftpClient.isConnected()) {
                    started = true;
                    String info = "[notifyStarted]Succeed!--" + jobTag;
                    callback.onStarted(1, info);
                } else {
                    String info = "[notifyStarted]Error:," + "FTP not null but not connected!"
                            + jobTag;
                    callback.onStarted(2, info);
                    started = false;
                }
            }
        }
    }

    /**
     * Both login paths store the session here under the lock, so getClient and the flag readers
     * see the new client together with the reset flags.
     */
    private void setStarted(FtpClient client) {
        Logger.info(TAG, "ftpClient setStarted");
        synchronized (this) {
            ftpClient = client;
            // A new session marks itself started and clears the stop flag and cancellation.
            stopped = false;
            started = true;
            cancelled = false;
        }
    }

    /**
     * LogoutCommand calls this right after logout, so the flags change after the session is gone.
     */
    private void setStop() {
        Logger.info(TAG, "ftpClient setStop");
        synchronized (this) {
            // Clears started and sets both stop flags before reporting code 1.
            started = false;
            stopped = true;
            cancelled = true;
            if (null != callback) {
                String info = "[setStop]Succeed!";
                callback.onError(1, info);
            }
        }
    }

    /**
     * The context is stored under the lock before LoginCommand is handed to the inherited execute,
     * so the command's snapshot of context sees it.
     */
    public void startClient(FtpManagerContext ctx) {
        Logger.info(TAG, "ftpClient start");
        synchronized (this) {
            context = ctx;
        }
        LoginCommand command = new LoginCommand();
        execute(command);
    }

    /**
     * cancelled is raised before the logout is queued, so a running upload stops copying at its
     * next chunk.
     */
    public void stopClient() {
        Logger.info(TAG, "ftpClient stop");
        synchronized (this) {
            cancelled = true;
        }
        LogoutCommand command = new LogoutCommand();
        execute(command);
    }

    /**
     * The caller must already be in the target directory. For a 1,000,000-byte file the step is
     * 10,000. The first 524,288-byte chunk gives 52% and is reported. The next 475,712 bytes reach
     * the full length and report 100%. A file under 100 bytes has step 0, so every chunk reports
     * with 100%. Only a true return from completePendingCommand counts as success.
     */
    private boolean uploadFile(String remoteName, File file, String moduleName, TarTask tarTask) {
        if (ftpClient == null) {
            Logger.error(TAG, "mFtpClient is null");
            return false;
        }
        String localFilePath = file.getPath();
        long fileLength = file.length();
        // One percent of the file in bytes. It is zero for files under 100 bytes.
        long progressStep = fileLength / 100L;
        long totalSize = file.length();
        RandomAccessFile randomAccessFile = null;
        OutputStream outputStream = null;
        boolean isUploaded = false;
        try {
            randomAccessFile = new RandomAccessFile(file, "r");
            outputStream = openOutputStream(remoteName);
            if (outputStream == null) {
                Logger.warn(TAG, "OutputStream Null. ", ftpClient.getReplyString());
                return false;
            }
            long uploadedSize = 0L;
            long lastPercent = 0L;
            while (true) {
                // Cancellation is checked once per chunk, so at most one more chunk is written
                // after cancelled is raised.
                int read = randomAccessFile.read(buffer, 0, 524288);
                if (read == -1 || cancelled) {
                    break;
                }
                if (read != 0) {
                    outputStream.write(buffer, 0, read);
                    uploadedSize += read;
                    outputStream.flush();
                    // report only when the percentage changes or the file is complete
                    if (progressStep != 0L && (uploadedSize / progressStep == lastPercent
                            && uploadedSize != fileLength)) {
                        continue;
                    }
                    // When nothing is skipped, lastPercent moves to the current percentage, or to
                    // 100 for tiny files, before progress is reported.
                    if (progressStep == 0L) {
                        lastPercent = 100L;
                    } else {
                        lastPercent = uploadedSize / progressStep;
                    }
                    if (logProgress) {
                        Logger.verbose(TAG, "file\uff1a", remoteName,
                                " progress:" + lastPercent + "%,", uploadedSize / 1024L + " KB");
                    }
                    onRangeProgress(localFilePath, remoteName, moduleName, uploadedSize, totalSize);
                    continue;
                }
                // A zero-byte read falls back to a single-byte read so the loop still moves
                // forward; -1 ends it. Single bytes are not reported as progress.
                int singleByte = randomAccessFile.read();
                if (singleByte < 0) {
                    break;
                }
                uploadedSize += 1L;
                outputStream.write(singleByte);
                outputStream.flush();
            }
            // Packed small-file archives always end with a full-size progress report, even when
            // the loop stopped on cancel.
            if (tarTask != null) {
                onRangeProgress(localFilePath, remoteName, moduleName, totalSize, totalSize);
            }
            // Both streams are closed before completePendingCommand. Closing the data stream ends
            // the store, so the server's final reply can then be read. Nulling them keeps the
            // finally block from closing them again.
            IoUtils.closeQuietly(outputStream);
            IoUtils.closeQuietly(randomAccessFile);
            outputStream = null;
            randomAccessFile = null;
            if (cancelled) {
                return false;
            }
            Logger.info(TAG, "End and begin sendNoOp");
            // The NOOP result and reply code are only logged; success rests on
            // completePendingCommand.
            boolean isNoOp = ftpClient.sendNoOp();
            Logger.debug(TAG, "reply:", ftpClient.getReplyCode(), ",noop:", isNoOp);
            isUploaded = ftpClient.completePendingCommand();
        } catch (IOException e) {
            Logger.error(TAG, "uploadFile error IOException");
        } catch (Exception e) {
            Logger.error(TAG, "uploadFile fail");
        } finally {
            // On the exception paths this closes whatever is still open. The return value is not
            // used here.
            closeStreams(randomAccessFile, outputStream, false);
        }
        return isUploaded;
    }

    /**
     * The connection is checked and remotePath restored before sending, so the remote name lands
     * in that directory. Any exception from the upload is logged and counted as not sent, so
     * callers see only true or false.
     */
    private boolean sendFileEntry(UploadParameter parameter, String moduleName, TarTask tarTask) {
        String localFilePath = parameter.getLocalFilePath();
        String remotePath = parameter.getRemotePath();
        String remoteName = parameter.getRemoteName();
        boolean isReady = ensureConnectedIn(remotePath);
        boolean isSent = false;
        if (!isReady) {
            return false;
        }
        if (localFilePath != null && remoteName != null && ftpClient != null) {
            try {
                File file = new File(localFilePath);
                Logger.verbose(TAG, "send to newPhone filePath ", localFilePath, " size ",
                        file.length(), " begin");
                isSent = uploadFile(remoteName, file, moduleName, tarTask);
                Logger.verbose(TAG, "send to newPhone filePath ", localFilePath, " size ",
                        file.length(), " end");
            } catch (IllegalArgumentException e) {
                Logger.error(TAG, "uploadFile fail, IllegalArgumentException");
            } catch (Exception e) {
                Logger.error(TAG, "uploadFile fail");
            }
            return isSent;
        }
        return false;
    }

    /**
     * A running session that still answers NOOP is reported with code 4 and kept. A running
     * session that does not answer is logged out and reported with code 13, then replaced by a
     * fresh login below.
     */
    private final class LoginCommand implements Runnable {
        @Override
        public void run() {
            Logger.info(TAG, "ftpClient LoginCommand");
            if (isRunning()) {
                if (!isLoggedIn()) {
                    started = false;
                    logout();
                    onTaskComplete(false, 13);
                } else {
                    onTaskComplete(true, 4);
                    return;
                }
            }
            // A local copy of context, so a concurrent clearInstance that nulls the field cannot
            // change it between the null check and the login.
            FtpManagerContext currentContext = context;
            if (null == currentContext) {
                Logger.error(TAG, "ftpClient login mContext is null");
                return;
            }
            performLogin(currentContext);
        }

        /**
         * Error codes: ConnectException 8, SocketTimeoutException 10, other SocketException or
         * UnknownHostException 7, any other IOException 2, CloneException 9. ConnectException is a
         * subclass of SocketException, so it must be tested first or it would map to 7.
         */
        private void performLogin(FtpManagerContext currentContext) {
            String strinfo;
            try {
                FtpClient client = currentContext.login();
                String jobTag = client.getWorkingDirectory();
                // A null directory ends up as the empty string in jobTag.
                if (null == jobTag || "".equals(jobTag)) {
                    jobTag = client.getWorkingDirectory();
                }
                setJobTag(null != jobTag ? jobTag : "");
                setStarted(client);
            } catch (IOException e) {
                int errCode = 2;
                if (e instanceof ConnectException) {
                    errCode = 8;
                } else if (e instanceof SocketTimeoutException) {
                    errCode = 10;
                } else if (e instanceof SocketException || e instanceof UnknownHostException) {
                    errCode = 7;
                }
                strinfo = "[LoginCommand]Error:" + e.getMessage();
                onClientStarted(errCode, strinfo);
                Logger.error(TAG, "run() msg IOException");
                return;
            } catch (CloneException e) {
                strinfo = "[LoginCommand] Error:" + e.getMessage();
                onClientStarted(9, strinfo);
                Logger.error(TAG, "startFtpClient LoginException");
                return;
            }
            // Reached only after setStarted, so started and the reported code follow whether the
            // new client is connected.
            notifyStarted();
        }
    }

    /**
     * The session is closed first and setStop reports afterwards, so listeners hear of the stop
     * only once the session is gone. The thread then pauses 100 ms.
     */
    private final class LogoutCommand implements Runnable {
        @Override
        public void run() {
            Logger.info(TAG, "ftpClient LogoutCommand");
            logout();
            setStop();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Logger.error(TAG, "InterruptedException");
            }
        }
    }

    /**
     * Sends one file to remotePath/remoteName on the thread that calls configure, and reports the
     * result through onRangeFailed.
     */
    private final class UploadFileCommand implements Runnable {

        private String localPath;

        private String remotePath;

        private String remoteName;

        private String moduleName;

        public UploadFileCommand(String localPath, String remotePath, String remoteName,
                String moduleName) {
            this.localPath = localPath;
            this.remotePath = remotePath;
            this.remoteName = remoteName;
            this.moduleName = moduleName;
        }

        /**
         * A fresh parameter on every attempt, holding only the local path, remote directory and
         * remote name.
         */
        private UploadParameter buildTaskData() {
            UploadParameter parameter = new UploadParameter();
            parameter.setLocalFilePath(localPath);
            parameter.setRemotePath(remotePath);
            parameter.setRemoteName(remoteName);
            return parameter;
        }

        /**
         * Success also clears cancelled, which a failed login or stop may have raised during the
         * retries.
         */
        private void onFinished(boolean isCompleted) {
            if (isCompleted) {
                cancelled = false;
                onRangeFailed(1, localPath, moduleName);
            } else {
                onRangeFailed(2, localPath, moduleName);
            }
            return;
        }

        /**
         * Codes: FileNotFoundException 12, BackupPaths 13, anything else 2.
         */
        private void onError(Exception exception) {
            int errorNo = 2;
            if (exception instanceof FileNotFoundException) {
                errorNo = 12;
            } else if (exception instanceof BackupPaths) {
                errorNo = 13;
            } else {
                Logger.info(TAG, "not care");
            }
            Logger.info(TAG, "uploadFiles error");
            onRangeFailed(errorNo, localPath, moduleName);
        }

        /**
         * A failure on the first attempt does not report; it enters the retry loop. Each pass
         * waits for reconnecting and then decrements retryTimes from 5. Passes reaching 4, 3, 2, 1
         * and 0 retry, and the next pass reaching -1 stops, so there are at most six attempts in
         * all. Each retry sleeps 1 s, reconnects and deletes the remote file before sending again.
         * An exception on the first attempt reports at once and skips retries.
         */
        @Override
        public void run() {
            deleteFile(remotePath, remoteName);
            boolean succeed = false;
            // counts retries that failed with BackupPaths
            int count = 0;
            try {
                UploadParameter parameter = buildTaskData();
                succeed = sendFileEntry(parameter, moduleName, null);
            } catch (IllegalArgumentException e) {
                onError(e);
                return;
            } catch (Exception e) {
                onError(e);
                return;
            }
            int retryTimes = 5;
            while (!succeed) {
                if (!cancelled) {
                    Logger.info(TAG, "wait reconnecting begin.");
                    try {
                        CloneProtDataDefine.waitForReconnecting();
                    } catch (InterruptedException e) {
                        Logger.error(TAG, "InterruptedException");
                    }
                    retryTimes--;
                    if (retryTimes < 0) {
                        break;
                    }
                    try {
                        Thread.sleep(1000);
                        ensureConnected();
                        deleteFile(remotePath, remoteName);
                        UploadParameter parameter = buildTaskData();
                        succeed = sendFileEntry(parameter, moduleName, null);
                    } catch (InterruptedException e) {
                        Logger.error(TAG, "UploadFileCommand InterruptedException");
                    } catch (Exception e) {
                        Logger.error(TAG, "UploadFileCommand Exception");
                        if (e instanceof BackupPaths) {
                            count++;
                        }
                    }
                } else {
                    break;
                }
            }
            // Five or more BackupPaths failures raise cancelled and report nothing; otherwise the
            // final result is reported.
            if (count >= 5) {
                cancelled = true;
            } else {
                onFinished(succeed);
            }
        }
    }

    /**
     * Uploads every file of one module on the executor thread. Ordinary files come in batches from
     * FileLoader, small files as packed archives from ModuleCleaner, and an optional media
     * database comes first. Counters for sent, failed and total files go out with each report.
     */
    private final class UploadFilesCommand implements Runnable, PrioritySerialExecutor.PriorityRunnable {
        int moduleId;

        int taskId;

        private String moduleName;

        /**
         * The jobTag read at run start. Retries use it as the prefix of the remote path they
         * delete.
         */
        private String currentWorkDir;

        private FileLoader uploader;

        private int totalFiles;

        private int failCount;

        private int succeedCount;

        /**
         * jobTag without a trailing separator. It is prefixed to each file's parent directory
         * unless jobTag is the root.
         */
        private String workDirBase;

        /**
         * The last directory changeWorkDir moved into, so repeated files in one directory skip the
         * change.
         */
        private String preTempWorkDir;

        private boolean isRootPath;

        /**
         * The upper bound, inclusive, of the file indexes run reads in batches.
         */
        private long smallFileIndex;

        private long smallFileDone;

        /**
         * Files sent by uploadFromPath. allUploaded is set once this plus smallFileDone equals
         * totalFiles.
         */
        private long bigFileDone;

        private boolean allUploaded;

        private int priority;

        /**
         * Runs on the caller's thread inside startRecord, so the directory fields take jobTag as
         * it was at queue time.
         */
        public UploadFilesCommand(String moduleName, int moduleId, int taskId) {
            this.workDirBase = jobTag;
            this.preTempWorkDir = jobTag;
            this.isRootPath = false;
            this.moduleNameInit(moduleName, moduleId, taskId);
            this.setTempWorkDir(jobTag);
            this.priority = TransferPriority.getPriority(3, moduleName);
        }

        /**
         * Resets the counters that resetCounters later sets again at the start of run.
         */
        private void moduleNameInit(String moduleName, int moduleId, int taskId) {
            this.moduleName = moduleName;
            this.moduleId = moduleId;
            this.taskId = taskId;
            this.smallFileDone = 0;
            this.bigFileDone = 0;
            this.totalFiles = 0;
            this.succeedCount = 0;
            this.failCount = 0;
            this.smallFileIndex = 0;
            this.allUploaded = false;
        }

        /**
         * 改变当前工作路径,会话中传输文件时,每次都要改变路径
         */
        private void changeWorkDir(String tempWorkDir) {
            // 改变路径
            if (!tempWorkDir.equals(preTempWorkDir)) {
                // Only a changed directory is entered. If changing fails, the path is created with
                // makeDirs and entered again.
                Logger.info(TAG,
                        "tempWorkDir not equal preTempWorkDir,change directory!");
                try {
                    if (ftpClient != null) {
                        boolean isChecked = ftpClient.changeWorkingDirectory(new String(tempWorkDir
                                .getBytes("UTF-8"), "iso8859-1"));
                        if (!isChecked) {
                            makeDirs(tempWorkDir);
                            ftpClient.changeWorkingDirectory(new String(
                                    tempWorkDir.getBytes("UTF-8"), "iso8859-1"));
                        }
                    }
                    // Recorded even when the second change fails or there is no client. An
                    // IOException leaves it unchanged, so the next call tries again.
                    preTempWorkDir = tempWorkDir;
                } catch (FileNotFoundException e) {
                    Logger.error(TAG,
                            "changeWorkingDirectory FileNotFoundException");
                } catch (IOException e) {
                    Logger.error(TAG, "changeWorkingDirectory IOException");
                }
            }
        }

        /**
         * Runs after the retries are used up. Only when no session is left is the whole module
         * cancelled, which stops the remaining files.
         */
        private void onRetryFailed(String localFilePath) {
            Logger.trace(TAG, "TryUpload:3Times Fail,localFilePath:", localFilePath);
            if (null == getClient()) {
                cancelled = true;
                Logger.error(TAG, "Try Upload Multi..getFtpClient Fail exit!");
            }
        }

        /**
         * 设置当前的工作路径
         */
        private void setTempWorkDir(String tWorkDir) {
            // 如果传入的路径为根路径
            if (File.separator.equals(tWorkDir)) {
                // "/" marks the root. For "/backup/", workDirBase becomes "/backup"; "/backup" is
                // kept as it is.
                isRootPath = true;
            } else {
                if (tWorkDir.endsWith(File.separator)) {
                    workDirBase = tWorkDir.substring(0,
                            tWorkDir.lastIndexOf(File.separator));
                }
                isRootPath = false;
            }
        }

        /**
         * Builds the local folder <storage root>/<module>/packaged. A failed mkdirs is only
         * logged, and the run goes on.
         */
        private void createOutputFolder() {
            Application context = AppActivityManager.getInstance().getApplication();
            boolean useAppendDir = DataCache.getInstance().isUseDataTrans();
            String rootPath = StoragePaths.getStorageDirectory(context,
                    2, useAppendDir);
            String outputFolder = rootPath + File.separator + this.moduleName
                    + File.separator + "packaged";
            File folder = new File(outputFolder);
            Logger.debug(TAG, "outputFolder : ", outputFolder);
            if (!folder.exists()) {
                boolean result = folder.mkdirs();
                if (!result) {
                    Logger.error(TAG, "outputFolder make fail");
                }
            }
        }

        /**
         * "/DCIM/a.jpg" gives "/", and "/DCIM/x/a.jpg" gives "/DCIM/x". A path with no separator
         * makes substring(0, -1) throw, so the result is null.
         */
        private String getParentDir(String remotePath) {
            String parentDir;
            try {
                if (remotePath.lastIndexOf(File.separator) == 0) {
                    parentDir = File.separator;
                } else {
                    parentDir = remotePath.substring(0, remotePath
                            .lastIndexOf(File.separator));
                }
            } catch (StringIndexOutOfBoundsException e) {
                parentDir = null;
                Logger.error(TAG, "getRemoteLocation error,StringIndexOutOfBoundsException");
            }
            return parentDir;
        }

        /**
         * Modules without small-file support use the total count. Small-file modules use the small
         * count when the receiving capacity is unknown or supports off-screen, and the total
         * otherwise.
         */
        private long getSmallFileCount(FileLoader fileLoader) {
            Logger.debug(TAG, "Module Type : ", this.moduleName);
            long fileIndex = 0;
            if (!BackupObject.isSupportSmallFileModule(this.moduleName)) {
                fileIndex = fileLoader
                        .getTotalCount();
            } else {
                CapacityInfo phoneCapacity = DataCache.getInstance().getNewPhoneCapacity();
                if (phoneCapacity == null || phoneCapacity.isSupportOffScreen()) {
                    fileIndex = fileLoader.getSmallCount();
                } else {
                    fileIndex = fileLoader
                            .getTotalCount();
                }
            }
            return fileIndex;
        }

        /**
         * With workDirBase "/backup" and parent "/DCIM" this gives "/backup/DCIM". At the root,
         * "/DCIM" is used unchanged.
         */
        private String resolveTempDir(String tempWorkDir, String localFilePath) {
            // 设置路径
            if (!isRootPath) {
                tempWorkDir = this.workDirBase + tempWorkDir;
            }
            Logger.debug(TAG, "TryUpload=====:localFilePath:", localFilePath, ",tempWorkDir:",
                    tempWorkDir, ",preTempWorkDir:", preTempWorkDir, ",isRootPath : ", isRootPath);
            return tempWorkDir;
        }

        /**
         * 获取优先级
         */
        @Override
        public int getPriority() {
            return this.priority;
        }

        /**
         * 初始化全局变量
         */
        private void resetCounters() {
            // jobTag is read under the outer instance lock, so a login finishing meanwhile is seen
            // whole. totalFiles is the loader's count cast to int.
            this.currentWorkDir = null;
            synchronized (FtpClientManager.this) {
                this.currentWorkDir = jobTag;
            }
            this.totalFiles = (int) this.uploader.getTotalCount();
            this.succeedCount = 0;
            this.failCount = 0;
            this.smallFileDone = 0;
            this.bigFileDone = 0;
            this.allUploaded = false;
        }

        /**
         * Whether the media info database of a media module exists and is to be sent.
         */
        private boolean shouldPackMedia(File mediaFile) {
            // All five must hold: a media module, a known receiving capacity reporting version T,
            // and a non-empty database file.
            return BackupObject.isMediaModule(this.moduleName)
                    && DataCache.getInstance().getNewPhoneCapacity() != null
                    && DataCache.getInstance().getNewPhoneCapacity().isVersionT()
                    && mediaFile.exists()
                    && mediaFile.length() > 0;
        }

        /**
         * 判断是否需要停止当前线程
         */
        private boolean isCancelledTask() {
            // Reads the shared volatile flag, so a stop from another thread is seen here.
            if (cancelled) {
                Logger.info(TAG, "Stop uploading!");
                return true;
            } else {
                return false;
            }
        }

        /**
         * 将当前文件发送到新设备，并读取结果
         */
        private boolean sendOne(TarTask tarTask, String localFilePath, String remoteName,
                String tempWorkDir) {
            // tarTask is null for ordinary files. A non-null task makes uploadFile send a final
            // full-size progress report.
            UploadParameter parameter = new UploadParameter();
            parameter.setLocalFilePath(localFilePath);
            parameter.setRemotePath(tempWorkDir);
            parameter.setRemoteName(remoteName);
            return sendFileEntry(parameter, this.moduleName, tarTask);
        }

        /**
         * 记录失败状态
         */
        private void recordSmallFail(TarTask tarTask, String relativePath, String localFilePath) {
            // Every file packed in the archive counts as failed, and full progress is reported so
            // the progress total still advances.
            long totalSize = tarTask.getTotalSize();
            onRangeProgress(localFilePath, "", this.moduleName, totalSize, totalSize);
            this.failCount += tarTask.getFileCount();
            UploadParameter parameter = new UploadParameter(2,
                    localFilePath, relativePath, this.moduleName,
                    this.succeedCount, this.failCount, this.totalFiles, this.allUploaded, this.taskId);
            onTaskReport(parameter);
            Logger.warn(TAG, "Small File Run:fail;module:", this.moduleName, ";fileSucceed:",
                    this.succeedCount, ";fileFail:", this.failCount);
        }

        /**
         * 小文件设置上传成功状态
         */
        private void recordSmallSuccess(TarTask tarTask, String relativePath, String localFilePath) {
            // Every file in the archive counts as sent, and cancelled is cleared as for a single
            // upload.
            this.succeedCount += tarTask.getFileCount();
            cancelled = false;
            Logger.debug("Small_File_Statistics", "Run:success;module:", this.moduleName,
                    ";fileSucceed:", this.succeedCount, ";fileFail:",
                    this.failCount, ";total:", this.totalFiles);
            UploadParameter parameter = new UploadParameter(1,
                    localFilePath, relativePath,
                    this.moduleName, this.succeedCount, this.failCount, this.totalFiles,
                    this.allUploaded, this.taskId);
            onTaskReport(parameter);
            Logger.debug("Small_File_Statistics", "Upload File end : ",
                    tarTask.getId(), "|", System.currentTimeMillis());
        }

        /**
         * Reports the module as ended once the client was stopped or cancelled.
         */
        private void reportFinished(String relativePath, String localFilePath) {
            // Code 14 with allUploaded forced true. Failures are given as total minus sent, so
            // with 10 files and 4 sent, 6 are reported failed.
            Logger.debug(TAG, "Run:ftp exit;module:", this.moduleName, ";fileSucceed:",
                    this.succeedCount, ";fileFail", this.failCount);
            UploadParameter parameter = new UploadParameter(14,
                    localFilePath, relativePath, this.moduleName, this.succeedCount,
                    this.totalFiles - this.succeedCount, this.totalFiles, true,
                    this.taskId);
            onTaskReport(parameter);
        }

        /**
         * 文件上传失败重试
         */
        private void retryUpload(String localFilePath, String tempWorkDir)
                throws IOException {
            // Only returns the session to tempWorkDir before a resend. An IOException goes to the
            // retry loop's handler.
            Logger.verbose(TAG, "[UploadFilesCommand]:TryUpload: Retry ,localFilePath:",
                    localFilePath);
            if (ftpClient != null) {
                ftpClient.changeWorkingDirectory(new String(tempWorkDir
                        .getBytes("UTF-8"), "iso8859-1"));
            }
        }

        /**
         * 模块文件都上传完成
         */
        private void markModuleFinished(int failedCounts) {
            // With at least one failure, the shared monitor flag is set once and left set.
            if (failedCounts > 0) {
                if (!CloneProtDataDefine.getMonitor().get("isUploadOneModuleFinish")) {
                    CloneProtDataDefine.getMonitor().put("isUploadOneModuleFinish", true);
                }
            }
        }

        /**
         * Ordinary files pass no archive, so no final progress report is forced.
         */
        private boolean uploadOne(UploadData ftpUploadData, String currentWorkDir) {
            return uploadItem(ftpUploadData, currentWorkDir, null);
        }

        /**
         * The remote name is the part after the last separator, and the parent directory becomes
         * the remote location. The count from the first attempt drives the retries: after a
         * FileNotFoundException it is 6, so the first retry pass raises it to 7, which is over 5,
         * and ends without resending. Otherwise five retries follow, each after waiting for
         * reconnecting and a 5 s sleep. An interrupted wait ends the retries at once.
         */
        private boolean uploadItem(UploadData ftpUploadData,
                String currentWorkDir, TarTask smallFileTask) {
            String relativePath = ftpUploadData.getRelativePath();

            Logger.verbose(TAG, "send to newPhone relativePath:", relativePath);
            String localFilePath = ftpUploadData.getLocalPath();
            String remoteName = relativePath.substring(relativePath.lastIndexOf(File.separator) + 1);
            String remoteLocation = getParentDir(relativePath);
            onRangeFinished(localFilePath, relativePath, this.moduleName);
            if (isCancelledTask()) {
                return false;
            }
            String tempWorkDir = resolveTempDir(remoteLocation, localFilePath);
            changeWorkDir(tempWorkDir);
            boolean succeed = false;
            int count = 0;
            try {
                succeed = sendOne(smallFileTask, localFilePath, remoteName, tempWorkDir);
            } catch (InvalidParameterException e) {
                count = classifyUploadError(e);
            }catch (Exception e) {
                count = classifyUploadError(e);
            }
            int retryTimes = 5;
            while (!succeed) {
                if (!cancelled) {
                    try {
                        CloneProtDataDefine.waitForReconnecting();
                    } catch (InterruptedException e) {
                        Logger.debug(TAG, "waitForReconnecting InterruptedException ", e.getMessage());
                        break;
                    }
                    count++;
                    if (count > retryTimes) {
                        onRetryFailed(localFilePath);
                        break;
                    }
                    try {
                        int sleepTime = 5000;
                        Thread.sleep(sleepTime);
                        ensureConnectedIn(tempWorkDir);
                        // The half-written remote copy is deleted before resending, using the
                        // directory captured at run start plus the parent directory.
                        deleteFile(currentWorkDir + remoteLocation, remoteName);
                        retryUpload(localFilePath, tempWorkDir);
                        succeed = sendOne(smallFileTask, localFilePath, remoteName, tempWorkDir);
                    } catch (FileNotFoundException e) {
                        Logger.error(TAG, "UploadFilesCommand:File not found Exception");
                    } catch (InterruptedException e) {
                        Logger.error(TAG,
                                "[UploadFilesCommand]:Try Upload Multi fail, InterruptedException");
                    } catch (IOException e) {
                        Logger.error(TAG,
                                "[UploadFilesCommand]:Try Upload Multi fail IOException");
                    } catch (Exception e) {
                        Logger.error(TAG, "[UploadFilesCommand]:Try Upload Multi fail");
                    }
                } else {
                    break;
                }
            }
            return succeed;
        }

        /**
         * Order: storage and count checks, counter reset, change to the server root, local
         * packaged folder, total report, index bound. Then the media database, then batches of
         * ordinary files with ready archives sent between them, then every remaining archive until
         * EOF, then the module failure flag.
         */
        @Override
        public void run() {
            Application app = AppActivityManager.getInstance().getApplication();
            this.uploader = new FileLoader(app, moduleName, false);
            try {
                if (!checkSdCard()) {
                    return;
                }
                if (!checkParams()) {
                    return;
                }
                resetCounters();
                try {
                    // Starts from the server root before any relative directory is entered. A
                    // failure is only logged.
                    ftpClient.changeWorkingDirectory(new String(File.separator
                            .getBytes("UTF-8"), "iso8859-1"));
                } catch (IOException e) {
                    Logger.notice(TAG, "ChangeWorkingDirectory IOException");
                } catch (Exception e) {
                    Logger.notice(TAG, "ChangeWorkingDirectory fail");
                }
                createOutputFolder();
                onRangeList(moduleName, this.totalFiles);
                this.smallFileIndex = getSmallFileCount(uploader);
                Logger.debug(TAG, "Small File Index :", this.smallFileIndex);
                File mediaDB = new File(MediaInfoDbHelper.mediaInfoDirPath(app),
                        MediaInfoDbHelper.databaseFileName(moduleName));
                // The database file holds a local path, and that path is uploaded as a normal
                // file. bigFileDone is lowered first, so its increment in uploadFromPath leaves
                // the count matching totalFiles.
                if (shouldPackMedia(mediaDB)) {
                    String localPath = FileUtils.readFileToString(mediaDB);
                    bigFileDone--;
                    uploadFromPath(localPath);
                }

                final long batchSize = 500; // 一次取500条文件路径
                // The bound is inclusive. With smallFileIndex 1200, batches start at 0, 500 and
                // 1000.
                for (long fileIndex = 0; fileIndex <= this.smallFileIndex; fileIndex += batchSize) {
                    for (String path : uploader.getFilePaths(fileIndex, batchSize, false)) {
                        // 小文件上传
                        if (BackupObject.isSupportSmallFileModule(this.moduleName) &&
                            DataCache.getInstance().isDataTransferAvailable()) {
                            // Before each ordinary file, archives already packed are sent until
                            // ModuleCleaner answers EOF or need_wait.
                            uploadSmallFilesUntilWait(app);
                        }
                        uploadFromPath(path);
                    }
                }
                // 上传所有的小文件
                if (BackupObject.isSupportSmallFileModule(this.moduleName)) {
                    uploadSmallFilesLoop(app);
                }
                markModuleFinished(this.failCount);
            } finally {
                // The loader is closed on every path, including the early returns from the checks.
                this.uploader.close();
            }
        }

        /**
         * A path that yields no upload data counts as one failure with empty paths and zero
         * progress. Otherwise the file is sent and counted. While stopped or cancelled, code 14 is
         * reported and the sent and failed counters are left unchanged.
         */
        private void uploadFromPath(String path) {

            UploadData taskData = FtpRemotePathUtil.buildRemoteFileInfo(path, this.moduleName,
                    this.moduleId);
            if (taskData == null) {
                Logger.info(TAG, "FtpUploadData is null");
                onRangeProgress("", "", this.moduleName, 0, 0);
                // 不需要继续上传了
                this.failCount++;
                UploadParameter parameter = new UploadParameter(2, "", "",
                    this.moduleName, this.succeedCount, this.failCount, this.totalFiles,
                    this.allUploaded, this.taskId);
                onTaskReport(parameter);
                return;
            }
            String relativePath = taskData.getRelativePath();
            Logger.debug(TAG, "send to newPhone relativePath:", relativePath);
            String remoteName = relativePath.substring(relativePath.lastIndexOf(File.separator) + 1);
            DataCache.getInstance().incrementDataCounter();
            boolean succFlag = uploadOne(taskData, this.currentWorkDir);
            Logger.debug(TAG, "uploadOneFile : ", succFlag);
            this.bigFileDone++;
            if (this.smallFileDone + this.bigFileDone == this.totalFiles) {
                this.allUploaded = true;
                Logger.info(TAG, "item upload finished");
            }
            String localFilePath = taskData.getLocalPath();
            if (stopped || cancelled) {
                reportFinished(relativePath, localFilePath);
            } else {
                if (succFlag) {
                    this.succeedCount++;
                    cancelled = false;
                    Logger.debug(TAG, "Run:success;module:", this.moduleName,
                            ";fileSucceed:", this.succeedCount, ";fileFail:", this.failCount, ";total:", this.totalFiles);
                    UploadParameter parameter = new UploadParameter(
                        1, localFilePath, relativePath,
                            this.moduleName, this.succeedCount,
                            this.failCount, this.totalFiles, this.allUploaded,
                            this.taskId);
                    onTaskReport(parameter);
                } else {
                    // A failed file reports its full length as progress so the progress total
                    // still reaches the file size.
                    long count = new File(localFilePath).length();
                    onRangeProgress(localFilePath, remoteName, this.moduleName, count, count);
                    this.failCount++;
                    UploadParameter parameter = new UploadParameter(
                        2, localFilePath, relativePath,
                            this.moduleName, this.succeedCount, this.failCount,
                            this.totalFiles, this.allUploaded, this.taskId);
                    onTaskReport(parameter);
                    Logger.warn(TAG, "Run:fail;module:", this.moduleName,
                            ";fileSucceed:", this.succeedCount, ";fileFail:",
                            this.failCount);
                }
            }
        }

        /**
         * 小文件循环上传
         */
        private void uploadSmallFilesLoop(Context app) {
            // Drains archives after all ordinary files are done. "EOF" ends the loop and
            // "need_wait" polls every 100 ms; any other id is a local archive path. For id
            // "/x/t1.tar" in module "m", the remote path is "/packaged/m/t1.tar". Stop or cancel
            // ends the loop after code 14 is reported.
            while (true) {
                TarTask tarTask = ModuleCleaner.getInstance(app)
                    .nextTask(app, this.moduleName);
                String absolutePath = tarTask.getId();
                if ("EOF".equals(absolutePath)) {
                    Logger.info(TAG, "upload small file , big file has finished ,efo, then break");
                    break;
                }
                if ("need_wait".equals(absolutePath)) {
                    Logger.info(TAG,
                        "upload small file ,big file has finished, need_wait,waiting...0.1s");
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        Logger.error(TAG, "upload small file InterruptedException");
                        break;
                    }
                    continue;
                }

                Logger.debug(TAG, "now update small file , path is ", absolutePath);

                String smallFilePath = File.separator + "packaged"
                    + File.separator
                    + moduleName
                    + File.separator
                    + absolutePath.substring(absolutePath.lastIndexOf(File.separator) + 1);
                Logger.verbose(TAG, "send to newPhone relativePath:", smallFilePath);

                String filePath = tarTask.getId();
                UploadData taskData = new UploadData(smallFilePath, filePath);

                // The archive is passed along, so uploadFile reports its full size when it ends.
                boolean succFlag = uploadItem(taskData, this.currentWorkDir, tarTask);
                Logger.verbose(TAG, "uploadOneFile : ", succFlag);
                // Counts every file packed in the archive, not the archive itself.
                this.smallFileDone += tarTask.getFileCount();
                DataCache.getInstance().incrementDataCounter();
                Logger.debug("Small_File_Statistics", "File Upload Stat: ",
                    this.smallFileDone, "|", this.totalFiles);
                if (this.smallFileDone + this.bigFileDone == this.totalFiles) {
                    this.allUploaded = true;
                    Logger.debug(TAG, "Item upload finished-",
                        true);
                }
                if (stopped || cancelled) {
                    reportFinished(smallFilePath, filePath);
                    break;
                }
                if (succFlag) {
                    recordSmallSuccess(tarTask, smallFilePath, filePath);
                } else {
                    recordSmallFail(tarTask, smallFilePath, filePath);
                }
            }
        }

        /**
         * 小文件上传到直到need_wait
         */
        private void uploadSmallFilesUntilWait(Context app) {
            // Sends only archives that are ready now and ends on "EOF" or "need_wait" so ordinary
            // files can resume. Unlike uploadSmallFilesLoop, it passes no archive to uploadItem
            // and does not bump the data counter. The remote path is built the same way.
            while (true) {
                TarTask task = ModuleCleaner.getInstance(app)
                    .nextTask(app, this.moduleName);
                String absolutePath = task.getId();
                if ("EOF".equals(absolutePath)
                    || "need_wait".equals(absolutePath)) {
                    Logger.debug(TAG,
                        "upload small file , big file unfinish ,efo, need_wait, then break, ",
                        "go to upload big file");
                    break;
                }
                Logger.debug(TAG, "now update small file , path is ", absolutePath);

                String smallFilePath = File.separator + "packaged"
                    + File.separator
                    + this.moduleName
                    + File.separator
                    + absolutePath.substring(absolutePath.lastIndexOf(File.separator) + 1);
                Logger.verbose(TAG, "send to newPhone relativePath:",
                    smallFilePath);

                String filePath = task.getId();
                UploadData smallFileTaskData = new UploadData(smallFilePath, filePath);
                boolean succFlag = uploadItem(smallFileTaskData,
                    this.currentWorkDir, null);
                Logger.verbose(TAG, "uploadOneFile : ", succFlag);
                this.smallFileDone += task.getFileCount();
                Logger.debug("Small_File_Statistics", "File Upload Stat: ",
                    this.smallFileDone, "|", this.totalFiles);

                if (this.smallFileDone + this.bigFileDone == this.totalFiles) {
                    this.allUploaded = true;
                    Logger.debug(TAG,
                        "[UploadFilesCommand]:Run:item upload finished-",
                        true);
                }
                if (stopped || cancelled) {
                    reportFinished(smallFilePath, filePath);
                    break;
                }
                if (succFlag) {
                    recordSmallSuccess(task, smallFilePath, filePath);
                } else {
                    recordSmallFail(task, smallFilePath, filePath);
                }
            }
        }

        /**
         * Returns 6 for a missing local file, above the retry limit of 5, so uploadItem gives up
         * without resending. Any other exception returns 0.
         */
        private int classifyUploadError(Exception ex) {
            int count = 0;
            if (ex instanceof FileNotFoundException) {
                Logger.error(TAG, "File not found Exception");
                count = 6;
            }
            Logger.error(TAG, "Try Upload first fail!");
            return count;
        }

        /**
         * 检测参数是否符合规范
         */
        private boolean checkParams() {
            // A module with no files reports failure code 2 with zero counts and allUploaded true,
            // and run ends.
            if (this.uploader.getTotalCount() <= 0) {
                UploadParameter parameter = new UploadParameter(
                        2, "", "", this.moduleName, 0, 0, 0,
                        true, this.taskId);
                onTaskReport(parameter);
                Logger.error(TAG, "Parameter wrong!");
                return false;
            }
            return true;
        }

        /**
         * 检测sd卡状态
         */
        private boolean checkSdCard() {
            // A null first storage volume ends the run. resetCounters has not run yet, so
            // totalFiles is still 0 and the report carries zero counts.
            if (null == StoragePaths.getStorageVolumes(AppActivityManager.getInstance().getApplication())[0]) {
                UploadParameter parameter = new UploadParameter(
                        2, "", "", this.moduleName, 0,
                        this.totalFiles, this.totalFiles, true, this.taskId);
                onTaskReport(parameter);

                Logger.error(TAG, "Cannot find sd card");
                return false;
            }
            return true;
        }
    }
}
