/*
 * Runs the server side of a DFTP app-data transfer and restores each app-data stream it receives
 * through BMS. startServer builds the adapter and server, creates a single-thread restore executor
 * and reports start status, and stopServer tears them down. The nested ServerStatesListener
 * receives server callbacks: onStreamStart checks a "userId#pkgName" descriptor, adopts the native
 * fd into streamFds and queues a StreamRestoreTask. onStreamEnd, the task itself and
 * cancelAllFileStreams each remove entries from streamFds and restoreTasks under their locks, so
 * only one of them closes a descriptor or cancels a task. On failure or cancel, the app's data is
 * cleared and DataImportManager is told the stream finished.
 */
package backup.dftp;

import android.app.ActivityManager;
import android.app.AppGlobals;
import android.app.Application;
import android.content.Context;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageManager;
import android.content.pm.PackageManager;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.os.UserHandle;
import android.text.TextUtils;

import com.hihonor.dftpsdk.DftpAdapter;
import com.hihonor.dftpsdk.dftp.v2.DftpServerVersion2;
import com.hihonor.dftpsdk.dftp.v2.listener.DftpServerV2StatesListener;
import com.hihonor.dftpsdk.dftp.v2.usb.util.CloneApplicationContext;

import app.backup.bms.BmsBackupRestoreUtil;
import app.backup.model.AppBackupInfo;
import app.capacity.DataCache;
import app.capacity.FtpServerUtil;
import app.clone.progress.DataImportManager;
import app.log.Logger;
import app.resources.AppActivityManager;
import app.util4.SysVersionUtil;
import app.util5.BuildFlags;
import app.util5.PowergenieBroadcastUtil;
import app.util6.BuildVersionUtils;
import app.util6.IoUtils;
import reflect.wifi.EmcomReflect;

import dftp.AbstractDftpServerManager;
import dftp.DftpServerChannel;

import app.ftp.observer.CompositeFtpStateListener;

import tracker.ActivityTracker;
import tracker.CancelCheck;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.InvalidParameterException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// This server manager will be used for app data transition
public class DftpServerManager extends AbstractDftpServerManager {
    private static final String TAG = "DftpV2ServerManager";
    /**
     * Registered with ActivityTracker only after the server reports a successful start, and
     * unregistered when it reports stop code 10.
     */
    private CancelCheck listener = new DefaultCancelListener();

    private DftpAdapter dftpAdapter;
    private DftpServerVersion2 dftpServer;
    /**
     * Open stream descriptors keyed by "userId#pkgName". Only onStreamStart adds entries, and only
     * after the key has a numeric user id and a known package. The other readers can therefore
     * split on "#" without checking.
     */
    private final HashMap<String, ParcelFileDescriptor> streamFds = new HashMap<>();
    /**
     * Single worker thread, so streams are restored one at a time in arrival order. It is null
     * before startServer and after a stop or cancel, and onStreamStart then keeps the fd without
     * queuing a restore.
     */
    private ExecutorService restoreExecutor;
    /**
     * Running BMS restores keyed like streamFds. Whoever removes an entry first owns the cleanup
     * for that stream.
     */
    private final HashMap<String, BmsBackupRestoreUtil> restoreTasks = new HashMap<>();

    public DftpServerManager() {
        super();
        // Listener field inherited from the base class, so server state notifications fan out
        // through the composite listener.
        serverListener = new CompositeFtpStateListener();
        streamFds.clear();
        restoreTasks.clear();
    }

    /**
     * True only while a server object exists and it reports itself running. stopServer nulls the
     * object, so this turns false right after a stop even if the stop call threw.
     */
    @Override
    public boolean isRunning() {
        return dftpServer != null && dftpServer.isRunning();
    }

    @Override
    public int getDuration() {
        return 2;
    }

    /**
     * Creates a fresh adapter and server on each call and registers the application context for
     * the SDK before starting. Whether the start succeeded or failed, it then creates a new
     * restore executor and empties streamFds.
     */
    @Override
    public void startServer() {
        dftpAdapter = new DftpAdapter(DftpServerChannel.getInstance());
        CloneApplicationContext.register(AppActivityManager.getInstance().getApplication());
        try {
            dftpServer = dftpAdapter.getServerVersion2();
            String rootPath = FtpServerUtil.getInstance().getRootPath(true);
            // A retry count of zero or below falls back to 2. For example, a cached value of -1
            // starts the server with 2.
            int num = DataCache.getInstance().getDefaultRetry();
            Logger.info(TAG, "dftpStream startDftpServer num = " + num);
            if (num <= 0) {
                num = 2;
            }
            dftpServer.start(rootPath, num, new ServerStatesListener());
            // The restarting flag comes from the base class. A restart reports through taskState
            // instead of notifyStarted, and the flag is cleared on every path so a later normal
            // start is not mistaken for a restart.
            if (restarting.get()) {
                // 重新启动服务成功
                restarting.set(false);
                taskState.notifyRspRestartDftpServer("");
            } else {
                // Reports status 1 once start() returns. The listener's onStarted can still report
                // 0 later if the server fails asynchronously.
                notifyStarted(1, "dftp server started!");
            }
            Logger.infoArgs(TAG, "DftpServer set rootDir:", rootPath);
        } catch (InvalidParameterException e) {
            Logger.info(TAG, "Dftp startServer fail, InvalidParameterException");
            restarting.set(false);
            notifyStarted(0, "dftp server start fail!");
        } catch (Exception e) {
            Logger.info(TAG, "Dftp startServer fail");
            restarting.set(false);
            notifyStarted(0, "dftp server start fail!");
        } finally {
            // Runs after both success and failure, so the server callback registered in
            // FtpServerUtil never outlives a start attempt.
            FtpServerUtil.getInstance().clearServerCallback();
        }

        // Created after the try block, so the executor exists even when start failed.
        restoreExecutor = Executors.newSingleThreadExecutor();
        synchronized (streamFds) {
            streamFds.clear();
        }
    }

    /**
     * Shuts the executor down first, interrupting any running restore, before stopping the server.
     * The finally block drops both references even when stop() throws.
     */
    @Override
    public void stopServer() {
        Logger.info(TAG, "begin stop DftpServer");
        if (restoreExecutor != null) {
            restoreExecutor.shutdownNow();
            restoreExecutor = null;
        }
        try {
            if (dftpServer != null) {
                dftpServer.stop();
            }
        } catch (InvalidParameterException e) {
            Logger.error(TAG, "stop DftpServer error, InvalidParameterException");
        } catch (Exception e) {
            Logger.error(TAG, "stop DftpServer error");
        } finally {
            dftpServer = null;
            dftpAdapter = null;
        }
    }

    @Override
    public int getPosition() {
        return context != null ? context.getPort() : 0;
    }

    /**
     * Runs the cancel on a new thread so the caller does not wait for descriptor closes, BMS
     * cancels and data clearing.
     */
    public void cancelAllFileStreamsAsync() {
        new Thread(this::cancelAllFileStreams).start();
    }

    /**
     * Both paths must already exist. The file at originalPath is moved onto resultPath, replacing
     * it, so afterwards only resultPath remains. A missing file or an empty argument just logs and
     * returns.
     */
    public void renameSandboxFile(String resultPath, String originalPath) {
        if (TextUtils.isEmpty(resultPath) || TextUtils.isEmpty(originalPath)) {
            Logger.error(TAG, "renameSandboxFile param is null");
            return;
        }

        try {
            Path filePathRename = Paths.get(resultPath);
            Path filePathOriginal = Paths.get(originalPath);
            if (!Files.exists(filePathRename) || !Files.exists(filePathOriginal)) {
                Logger.error(TAG, "renameSandboxFile file not exists");
                return;
            }
            Files.move(filePathOriginal, filePathRename, StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            Logger.error(TAG, "renameSandboxFile error: " + e.getMessage());
        }
    }

    /**
     * Set cpu affinity
     */
    public void applyCpuAffinity() {
        // Applies only when a server exists and the 160 MHz Wi-Fi flag is set. It is called from
        // the successful onStarted callback.
        if (dftpServer != null && DataCache.getInstance().isWifi160Enabled()) {
            Logger.info(TAG, "setCpuAffinity");
            dftpServer.setCpuAffinity();
        }
    }

    /**
     * Clears a package's data after a failed or cancelled restore. The calling user goes through
     * the public PackageManager, while any other user id needs the hidden IPackageManager call
     * that takes a user id. Completion is only logged by ClearDataObserver.
     */
    private void cleanAppData(int userId, String apkPkgName) {
        if (TextUtils.isEmpty(apkPkgName)) {
            Logger.error(TAG, "cleanAppData apkPkgName is empty.");
            return;
        }
        Logger.info(TAG, "bms restore fail, clean app data pkgName=" + apkPkgName);

        if (userId == UserHandle.myUserId()) {
            PackageManager pm = AppActivityManager.getInstance().getApplication().getPackageManager();
            if (pm != null) {
                pm.clearApplicationUserData(apkPkgName, new ClearDataObserver());
            }
        } else {
            try {
                IPackageManager pm = AppGlobals.getPackageManager();
                pm.clearApplicationUserData(apkPkgName, new ClearDataObserver(), userId);
            } catch (RemoteException remoteException) {
                Logger.error(TAG, "cleanAppData remote exception: " + remoteException.getMessage());
            } catch (Exception e) {
                Logger.error(TAG, "cleanAppData exception: " + e.getMessage());
            }
        }
    }

    /**
     * Stops the package before its data is restored. The per-user variant is used only when both
     * the device check and the SDK check pass.
     */
    private void forceStopApp(Context context, String apkPkgName) {
        if (apkPkgName == null || context == null) {
            return;
        }
        Object obj = context.getSystemService(Context.ACTIVITY_SERVICE);
        if (obj instanceof ActivityManager) {
            ActivityManager mActivityManager = (ActivityManager) obj;
            if (SysVersionUtil.isHonorPhone() && BuildVersionUtils.isSdkAbove24()) {
                mActivityManager.forceStopPackageAsUser(apkPkgName, UserHandle.myUserId());
            } else {
                mActivityManager.forceStopPackage(apkPkgName);
            }
        }
    }

    /**
     * Copies and empties streamFds under the lock before doing anything else. An onStreamEnd that
     * arrives later finds no entry and returns early, so each descriptor is closed once.
     */
    private void cancelAllFileStreams() {
        Logger.info(TAG, "cancelAllFileStream start");
        if (restoreExecutor != null) {
            restoreExecutor.shutdownNow();
            restoreExecutor = null;
        }
        HashMap<String, ParcelFileDescriptor> fds;
        synchronized (streamFds) {
            fds = new HashMap<>(streamFds);
            streamFds.clear();
        }
        Iterator<String> iterator = fds.keySet().iterator();
        while (iterator.hasNext()) {
            String streamDesc = iterator.next();
            // Keys always have the form "userId#pkgName", for example "0#com.example.app" gives
            // user 0 and that package.
            String[] s = streamDesc.split("#");
            int userId = Integer.parseInt(s[0]);
            String pkgName = s[1];

            ParcelFileDescriptor fd = fds.get(streamDesc);
            // Removes the entry from the local copy only; streamFds was already cleared above.
            iterator.remove();
            IoUtils.close(fd);

            // Closes the local fd first, then tells the server to end the stream with code -1.
            stopFileStream(streamDesc, -1);

            BmsBackupRestoreUtil task;
            synchronized (restoreTasks) {
                // Removing the task here means a StreamRestoreTask that later finishes sees owned
                // as false and skips its own close and stop.
                task = restoreTasks.remove(streamDesc);
            }
            if (task != null) {
                task.cancelBms();
            }
            cleanAppData(userId, pkgName);

            // Error code 4 marks a cancelled stream, unlike 2 for success and 3 for a stream
            // failure in onStreamEnd.
            DataImportManager.getInstance().setStreamErrorCode(pkgName, 4);
            DataImportManager.getInstance().notifyStreamFinished(pkgName);
        }
        Logger.info(TAG, "cancelAllFileStream end");
    }

    /**
     * Does nothing but log when the server is gone, for example after stopServer.
     */
    public void stopFileStream(String appSandboxPkgName, int code) {
        if (dftpServer != null) {
            Logger.info(TAG, "stopFileStream desc: " + appSandboxPkgName);
            dftpServer.stopFileStream(appSandboxPkgName, code);
        } else {
            Logger.error(TAG, "stopFileStream mDftpServer is null");
        }
    }

    private static class ClearDataObserver extends IPackageDataObserver.Stub {
        @Override
        public void onRemoveCompleted(String packageName, boolean succeeded) throws RemoteException {
            Logger.info(TAG, "clean data onRemoveCompleted packageName=" + packageName + "; result=" + succeeded);
        }
    }

    /**
     * Receives SDK callbacks on the server's threads. Stream callbacks share streamFds and
     * restoreTasks with the restore worker and the cancel thread, so every access to them is
     * synchronized.
     */
    private final class ServerStatesListener implements DftpServerV2StatesListener {
        @Override
        public void onStarted(int result, String message) {
            Logger.infoArgs(TAG, "[DftpState] DftpServer start code = ", result, ", errMessage: ", message);
            switch (result) {
                // Result 0 is success; -1 and any other code both report start status 0, and the
                // other codes append the error code to the message.
                case 0:
                    Logger.info(TAG, "DftpServer start success");
                    ActivityTracker.getInstance().register(listener);
                    applyCpuAffinity();
                    break;
                case -1:
                    Logger.error(TAG, "DftpServer start fail");
                    notifyStarted(0, "dftp server start fail!");
                    break;
                default:
                    notifyStarted(0, "dftp server start fail! errCode:" + result);
                    break;
            }
        }

        @Override
        public void onStopped(int errCode, String errMessage) {
            Logger.infoArgs(TAG, "[DftpState] DftpServer stopped code = ", errCode, ", errMessage: ", errMessage);
            // Unregisters the context on every stop callback, including codes other than 10 and
            // 11, which are otherwise ignored.
            CloneApplicationContext.unregister();
            switch (errCode) {
                case 10:
                    ActivityTracker.getInstance().unregister(listener);
                    notifyResult(3, "dftp server stopped!");
                    break;
                case 11:
                    notifyStarted(4, "dftp server stop failed!");
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onProgress(long bytesUpload) {
            // File progress
        }

        @Override
        public void onReceiveFile(String resultPath, boolean hasRename, String originalPath) {
            // For log files under the sender log path, the file at resultPath is moved back onto
            // originalPath, so it keeps its original name.
            if (originalPath.contains("/files/log/sender/")) {
                renameSandboxFile(originalPath, resultPath);
            }

            if (hasRename && !TextUtils.isEmpty(originalPath) && !TextUtils.isEmpty(resultPath)) {
                Logger.info(TAG, "DftpServer onReceiveFile has rename file. resultPath: "
                        + resultPath + ", originalPath: " + originalPath);
                final int index = resultPath.lastIndexOf(File.separator);
                if (index != -1) {
                    final String fileName = resultPath.substring(index + 1);
                    Logger.info(TAG, "DftpServer onReceiveFile newFileName: " + fileName);
                }
                // Records the original path as mapping to its renamed path, then asks
                // DataImportManager to refresh from that map.
                DataCache.getInstance().getAppStatusMap().put(originalPath, resultPath);
                DataImportManager.getInstance().notifyRefreshMap();
            }
        }

        @Override
        public void onReceiveTarPath(String tarName) {
            // Dftp bms receive tar path
        }

        @Override
        public void onError(int fileTransferId, int code) {
            // File trans error
            Logger.infoArgs(TAG, "DftpServer running code = ", code);
            // Only code 20 changes server status, to 4. Every error also resets the transfer state
            // broadcast and, where supported, sets TCP parameter 3 to "invalid".
            if (code == 20) {
                Logger.error(TAG, "DftpServer running fail");
                notifyStatus(4, isRunning());
            }
            PowergenieBroadcastUtil.getInstance().notifyTransferState(false, false);
            if (BuildFlags.isTcpParaSupported()) {
                EmcomReflect.setTcpPara(3, "invalid");
            }
        }

        /**
         * Any descriptor that is not "userId#pkgName", has a non-numeric user, names an unknown
         * package or targets a disallowed user is rejected. Rejecting closes the fd and ends the
         * stream with -1.
         */
        @Override
        public void onStreamStart(String appSandboxPkgName, int fd) {
            Logger.info(TAG, "onStreamStart desc=" + appSandboxPkgName);
            if (!appSandboxPkgName.contains("#")) {
                rejectStream(appSandboxPkgName, fd);
                return;
            }
            String[] s = appSandboxPkgName.split("#");
            int userId;
            String pkgName;
            try {
                userId = Integer.parseInt(s[0]);
                pkgName = s.length > 1 ? s[1] : "";
            } catch (NumberFormatException e) {
                Logger.error(TAG, "onStreamStart invalid desc");
                rejectStream(appSandboxPkgName, fd);
                return;
            }
            AppBackupInfo module = TextUtils.isEmpty(pkgName)
                    ? null : DataImportManager.getInstance().getStreamModule(pkgName);
            if (module == null) {
                Logger.error(TAG, "onStreamStart unexpected package");
                rejectStream(appSandboxPkgName, fd);
                return;
            }
            // Accepts the calling user, or a user id of 128 or more when the module has a twin.
            // For example, "10#pkg" is rejected while "128#pkg" with a twin is accepted.
            if (userId != UserHandle.myUserId() && !(module.getAppHasTwin() && userId >= 128)) {
                Logger.error(TAG, "onStreamStart unexpected user");
                rejectStream(appSandboxPkgName, fd);
                return;
            }
            try {
                // adoptFd takes ownership of the raw fd. From here it is closed through the
                // ParcelFileDescriptor held in streamFds.
                ParcelFileDescriptor pfd = ParcelFileDescriptor.adoptFd(fd);
                synchronized (streamFds) {
                    // Stored before submitting, so a cancel that arrives before the task runs can
                    // still close it.
                    streamFds.put(appSandboxPkgName, pfd);
                }
                if (restoreExecutor == null) {
                    Logger.error(TAG, "onStreamStart restoreStreamExecutor is null");
                    return;
                }
                restoreExecutor.submit(new StreamRestoreTask(appSandboxPkgName, pfd, pkgName, userId));
            } catch (Exception e) {
                Logger.error(TAG, "onStreamStart error: " + e);
            }
        }

        private void rejectStream(String appSandboxPkgName, int fd) {
            try {
                // Adopting the fd just to close it keeps a rejected stream from leaking the native
                // descriptor.
                IoUtils.close(ParcelFileDescriptor.adoptFd(fd));
            } catch (Exception e) {
                Logger.error(TAG, "rejectStream close error: " + e);
            }
            stopFileStream(appSandboxPkgName, -1);
        }

        /**
         * Returns early when the descriptor was already removed by a cancel or never accepted.
         * Otherwise it takes the fd out of the map and closes it, then acts on the code.
         */
        @Override
        public void onStreamEnd(String appSandboxPkgName, int code, String message) {
            Logger.infoArgs(TAG, "onStreamEnd desc=" + appSandboxPkgName, " errCode=" + code, " message=" + message);
            ParcelFileDescriptor fd;
            synchronized (streamFds) {
                if (!streamFds.containsKey(appSandboxPkgName)) {
                    Logger.warn(TAG, "onStreamEnd return " + appSandboxPkgName);
                    return;
                }
                fd = streamFds.remove(appSandboxPkgName);
            }
            IoUtils.close(fd);
            String[] s = appSandboxPkgName.split("#");
            int userId = Integer.parseInt(s[0]);
            final String pkgName = s[1];
            AppBackupInfo module = DataImportManager.getInstance().getStreamModule(pkgName);
            if (module == null) {
                Logger.error(TAG, "onStreamEnd module is null");
                return;
            }
            if (code == 0) {
                // A twin app sends two streams, and only the one with user id 128 or more reports
                // success. For example, "0#pkg" ending with 0 sends no notification, while
                // "128#pkg" sets code 2 and finishes.
                if (!module.getAppHasTwin() || userId >= 128) {
                    Logger.info(TAG, "onStreamEnd SUCCESS pkgName = " + pkgName);
                    DataImportManager.getInstance().setStreamErrorCode(pkgName, 2);
                    DataImportManager.getInstance().notifyStreamFinished(pkgName);
                }
            } else if (code == -1) {
                Logger.warn(TAG, "stream STREAM_FAILED pkgName = " + pkgName);
                DataImportManager.getInstance().setStreamErrorCode(pkgName, 3);
                DataImportManager.getInstance().notifyStreamFinished(pkgName);
                BmsBackupRestoreUtil task;
                synchronized (restoreTasks) {
                    task = restoreTasks.remove(appSandboxPkgName);
                }
                if (task != null) {
                    Logger.warn(TAG, "oldPhone stream backup failed pkgName = " + pkgName);
                    task.cancelBms();
                }
            } else {
                // Any other code cancels the restore and clears the app's data, but does not
                // notify DataImportManager.
                BmsBackupRestoreUtil task;
                synchronized (restoreTasks) {
                    task = restoreTasks.remove(appSandboxPkgName);
                }
                if (task != null) {
                    task.cancelBms();
                }
                cleanAppData(userId, pkgName);
            }
        }

        @Override
        public void onStreamProgress(String appSandboxPkgName, long bytesUpload) {
            Logger.debug(TAG, "onStreamProgress desc:" + appSandboxPkgName, " bytesUpload:" + bytesUpload);
        }
    }

    /**
     * Restores one stream through BMS on the executor thread. The restoreType field holds the user
     * id parsed from the descriptor, and a value of 128 or more selects the twin data size.
     */
    class StreamRestoreTask implements Runnable {
        private final String streamDesc;
        private final ParcelFileDescriptor descriptor;
        private final String pkgName;
        private final int restoreType;

        StreamRestoreTask(String streamDesc, ParcelFileDescriptor descriptor, String pkgName, int restoreType) {
            this.streamDesc = streamDesc;
            this.descriptor = descriptor;
            this.pkgName = pkgName;
            this.restoreType = restoreType;
        }

        @Override
        public void run() {
            Application context = AppActivityManager.getInstance().getApplication();
            // Stops the app before looking up the module, so the app is stopped even when the task
            // then returns because the module is missing.
            forceStopApp(context, pkgName);
            AppBackupInfo module = DataImportManager.getInstance().getStreamModule(pkgName);
            if (module == null) {
                Logger.error(TAG, "DftpStreamRestoreThread module is null");
                return;
            }
            Logger.info(TAG, "stream restoreByBms start desc=" + streamDesc);
            BmsBackupRestoreUtil restoreUtil = new BmsBackupRestoreUtil(context);
            synchronized (restoreTasks) {
                // Registered before the blocking restore, so cancelAllFileStreams or onStreamEnd
                // can find the task and cancel it.
                restoreTasks.put(streamDesc, restoreUtil);
            }
            long dataSize = restoreType >= 128
                    ? module.getAppTwinDataSize() : module.getAppDataSize();
            int code = restoreUtil.restoreByBms(restoreType, pkgName, descriptor, dataSize);
            Logger.warn(TAG, "stream restoreByBms end desc=" + streamDesc + " result:" + code);
            boolean owned;
            synchronized (restoreTasks) {
                // If the entry is still present, no cancel or stream end took the task, so this
                // task closes the descriptor and reports its own code to the server.
                owned = restoreTasks.remove(streamDesc) != null;
            }
            if (owned) {
                IoUtils.close(descriptor);
                stopFileStream(streamDesc, code);
            }
            // Any non-zero BMS result clears the app's data for that user, even when ownership was
            // already taken by another path.
            if (code != 0) {
                cleanAppData(restoreType, pkgName);
            }
        }
    }

    /**
     * Always returns false for every mode.
     */
    private final class DefaultCancelListener implements CancelCheck {
        @Override
        public boolean applyRateLimit(int mode) {
            DftpServerVersion2 server = dftpServer;
            return false;
        }
    }
}
