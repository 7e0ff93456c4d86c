/*
 * Sends a module's files to a remote side through a DFTP client. releaseResources obtains the
 * client from an adapter over the shared client channel and starts it with stateHandler; the
 * library's callbacks land in DftpClientStateHandler, which sets the shared stopped, running and
 * exception flags and routes per-file results. startRecord queues an UploadFilesCommand, which
 * sends the module's media database first, then big files in batches of 500, then packed small
 * files, and waits for uploads to finish before reporting the module done. RateLimitCallback is
 * registered with the activity tracker when the client starts and removed on stop code 10.
 */
package dftp;

import android.app.Application;
import android.content.Context;

import com.hihonor.android.backup.service.logic.BackupObject;
import com.hihonor.dftpsdk.DftpAdapter;
import com.hihonor.dftpsdk.dftp.DftpClient;
import com.hihonor.dftpsdk.dftp.DftpClientStateListener;

import app.capacity.DataCache;
import app.clone.PrioritySerialExecutor;
import app.log.Logger;
import app.mediascan.FileLoader;
import app.transfer.model.ModuleCleaner;
import app.transfer.model.TarTask;
import app.upload.UploadParameter;
import tracker.ActivityTracker;
import tracker.CancelCheck;
import app.resources.AppActivityManager;
import app.quabetec.state.FtpMonitor;
import dftp.upload.DftpUploadData;
import dftp.upload.DftpUploadModule;
import dftp.upload.UploadData;
import app.util5.FtpRemotePathUtil;

import java.io.File;
import java.security.InvalidParameterException;
import java.util.List;

/**
 * DftpClient管理
 *
 */
public class DftpClientManager extends AbstractDftpClientManager {
    private static final String TAG = "DftpClientManager";

    /**
     * Set by releaseResources and nulled by releaseExtraResource; isRunning, sendSingleFile and
     * rate limiting check it for null first.
     */
    public DftpClient client;

    public DftpClientStateHandler stateHandler = new DftpClientStateHandler();

    /**
     * Registered with ActivityTracker only after start code 0, removed on stop code 10.
     */
    public CancelCheck rateLimiter = new RateLimitCallback();

    @Override
    public boolean isRunning() {
        // False both before a client exists and once the client reports it is not running.
        return client != null && client.isRunning();
    }

    @Override
    public void releaseExtraResource() {
        Logger.info(TAG, "releaseResource");
        // The client is stopped under this object's lock,
        // and the reference is cleared in finally even if stop throws.
        synchronized (this) {
            try {
                if (client != null) {
                    client.stop();
                }
            } catch (InvalidParameterException e) {
                Logger.error(TAG, "stop DftpClient error, InvalidParameterException");
            } catch (Exception e) {
                Logger.error(TAG, "stop DftpClient error");
            } finally {
                client = null;
            }
        }
    }

    @Override
    public void sendSingleFile(String localPath, String remotePath, int timeout) {
        if (client != null) {
            client.sendFile(localPath, remotePath, timeout);
        } else {
            // Without a client the file is reported at once as failed with code 2 and an empty
            // remote path.
            onFileUploadResult(2, localPath, "");
        }
    }

    @Override
    public void sendSingleFileByType(String localPath, String remotePath, int timeout) {
    }

    @Override
    public int getState() {
        return 1;
    }

    @Override
    public void sendMultiFiles(List<String> media, String remotePath) {
    }

    @Override
    public void sendMultiFilesByType(List<String> media, String remotePath) {
    }

    @Override
    public void setParameter(String module, int versionCode) {
    }

    @Override
    public void startRecord(String module, int dataType, int versionCode, int cateGroup,
        long requestId) {
        Logger.infoValues(TAG, "uploadMultiFiles, module:", module, ", type:", dataType, ", versionCode:",
            versionCode);
        // Setting cancelled makes the state handler route later per-file results to
        // onMultiFileUploadResult instead of onFileUploadResult.
        cancelled = true;
        UploadFilesCommand command =
            new UploadFilesCommand(new DftpUploadModule(module, dataType, versionCode, requestId));
        executeDftpCommand(command, cateGroup);
    }

    @Override
    public void releaseResources() {
        // Obtains the client from an adapter over the shared client channel and starts it; whether
        // the start worked arrives later through stateHandler.started.
        Logger.info(TAG, "Start Dftp client.");
        DftpAdapter dftpAdapter = new DftpAdapter(DftpClientConnectivityChannel.getInstance());
        try {
            client = dftpAdapter.getClient();
            if (client != null) {
                client.start(stateHandler);
            } else {
                Logger.error(TAG, "startClient client is null");
                // A null client is reported as task error 0; a start that throws is reported as
                // task error 2, with the exception message when it is an
                // InvalidParameterException.
                notifyTaskError(0, "get null DftpClient!");
            }
        } catch (InvalidParameterException e) {
            notifyTaskError(2,
                "DFTP startClient fail = " + e.getMessage());
            Logger.error(TAG, "DFTP startClient fail, InvalidParameterException");
        } catch (Exception e) {
            notifyTaskError(2, "DFTP startClient fail.");
            Logger.error(TAG, "DFTP startClient fail");
        }
    }

    @Override
    public void initResources() {
        // Stops a live client but keeps the reference; releaseExtraResource both stops it and
        // clears it.
        if (client != null) {
            Logger.info(TAG, "stop client.");
            client.stop();
        }
    }

    /**
     * Uploads one module's files; getPriority supplies the module's name hash as its priority in
     * the serial executor.
     */
    public final class UploadFilesCommand implements PrioritySerialExecutor.PriorityRunnable {
        public DftpUploadModule moduleData;

        public FileLoader fileScanner;

        public UploadFilesCommand(DftpUploadModule module) {
            this.moduleData = module;
        }

        @Override
        public void run() {
            String module = moduleData.getModuleName();
            // moduleDone and the file cleaner are reset before counting, so state from the
            // previous module does not carry into this one.
            moduleDone = false;
            Logger.infoValues(TAG, "UploadFilesCommand start = moduleName ", module);

            fileCleaner.reset();
            Application context = AppActivityManager.getInstance().getApplication();
            fileScanner = new FileLoader(context, module, false);

            // The scanned count is narrowed to int and becomes the total in every result report
            // for this module.
            int moduleFileSum = (int) fileScanner.getFileCount();
            moduleData.setFileCount(moduleFileSum);
            notifyModuleStarted(module, moduleData.getFileCount());
            // validateUploadParams returning true ends the command here after releasing the
            // scanner, before the monitor is told the upload started.
            if (validateUploadParams(module, moduleData.getVersionCode(), context, moduleFileSum)) {
                fileScanner.release();
                return;
            }
            FtpMonitor.getInstance().onModuleUploadStart(moduleData);

            // The big-file pass reads batches whose start offsets run from 0 up to this index.
            long smallFileStartIndex = getSmallFileThreshold(context, fileScanner, module);
            Logger.infoValues(TAG, "Small File Index:", smallFileStartIndex, " for module:", module);

            // 先发送媒体数据库文件
            String mediaDb = getMediaFile( context, module);
            if (mediaDb != null) {
                Logger.info(TAG, "current upload file is a media db");
                // The media database is taken out of the big-file count and sent before any batch.
                moduleData.setUploadBigFileCount(moduleData.getUploadBigFileCount() - 1);
                sendBigFile(module, moduleData.getModuleType(), moduleData.getVersionCode(),
                    moduleFileSum, mediaDb);
            }
            // Batches of 500 start at 0 and step by 500 while the start is at most
            // smallFileStartIndex; for an index of 1200 the starts are 0, 500 and 1000. The inner
            // breaks leave only the current batch, and this check ends the outer loop on the next
            // pass.
            for (int i = 0; i <= smallFileStartIndex; i += 500) {
                if (stopped) {
                    Logger.error(TAG, "cancel send file, stop send big files tag1");
                    break;
                }
                List<String> filePathList =
                    fileScanner.getBatchLocalPaths(i, 500L, false);
                Logger.infoValues(TAG, "get batch local path size: ", filePathList.size(), " for module:",
                    module);
                for (String path : filePathList) {
                    if (stopped) {
                        Logger.error(TAG, "cancel send file, stop send big files tag2");
                        break;
                    }
                    sendBigFile(module, moduleData.getModuleType(), moduleData.getVersionCode(),
                        moduleFileSum, path);
                    if (stopped) {
                        Logger.errorValues(TAG, "stop trans isStopTransfer ", stopped);
                        break;
                    }
                }
            }

            // Small files are packed and sent only for modules that support it; isBigFinished is
            // true because the big-file pass is done.
            if (BackupObject.isSupportSmallFileModule(module)) {
                uploadSmallFiles(module, moduleData.getVersionCode(), context, moduleFileSum, true);
            }
            fileScanner.release();
            // The module is reported finished only after waitUploadComplete returns.
            waitUploadComplete();
            FtpMonitor.getInstance().onModuleUploadFinish(module);
            Logger.infoValues(TAG, "UploadFilesCommand end = moduleName ", module);
        }

        /**
         * Counts one item in the data cache before anything else, so failed files are counted too.
         * A path that yields no upload info, or a file sendFile refuses, adds one failure and is
         * reported at once with error code 2 and finished false; an accepted file gets its result
         * later through the state handler.
         */
        public final void sendBigFile(String module, int moduleType, int versionCode, int fileCount,
            String path) {
            Logger.debug(TAG, "sendBigFile path " + path);
            DataCache.getInstance().incrementDataCounter();
            UploadData uploadData = FtpRemotePathUtil.buildRemoteFileInfo(path, module, moduleType);
            if (uploadData == null) {
                Logger.error(TAG, "FtpUploadData is null");
                notifyUploadProgress("", "", module, 0, 0);
                moduleData.setFileFail(moduleData.getFileFail() + 1);
                UploadParameter uploadParameter = new UploadParameter();
                uploadParameter.setErrorCode(2);
                uploadParameter.setLocalFilePath("");
                uploadParameter.setRemotePath("");
                uploadParameter.setModuleName(module);
                uploadParameter.setSuccessCount(moduleData.getFileSucceed());
                uploadParameter.setFailCount(moduleData.getFileFail());
                uploadParameter.setTotalCount(fileCount);
                uploadParameter.setFinished(false);
                uploadParameter.setVersionCode(versionCode);
                handleModuleResult(uploadParameter);
                return;
            }
            DftpUploadData dftpUploadData = new DftpUploadData(uploadData, null,
                moduleData, false, false, false);
            boolean isSend = sendFile(dftpUploadData);
            if (!isSend) {
                Logger.warn(TAG, "send file fail tag 2");
                moduleData.setFileFail(moduleData.getFileFail() + 1);
                UploadParameter uploadParameter = new UploadParameter();
                uploadParameter.setErrorCode(2);
                uploadParameter.setLocalFilePath(uploadData.getLocalPath());
                uploadParameter.setRemotePath(uploadData.getRemotePath());
                uploadParameter.setModuleName(module);
                uploadParameter.setSuccessCount(moduleData.getFileSucceed());
                uploadParameter.setFailCount(moduleData.getFileFail());
                uploadParameter.setTotalCount(fileCount);
                uploadParameter.setFinished(false);
                uploadParameter.setVersionCode(versionCode);
                handleModuleResult(uploadParameter);
            }
        }

        /**
         * Polls the cleaner for the module's next tar task until an abort or a stop. The task id
         * is a tar path or a marker: EOF ends the pass, and need_wait either sleeps 100 ms and
         * polls again once big files are done, or returns so the caller can keep sending big
         * files.
         */
        public final void uploadSmallFiles(String module, int versionCode, Context context, int moduleSum,
            boolean isBigFinished) {
            while (!BackupObject.isAbort() && !stopped) {
                TarTask tarTask =
                    ModuleCleaner.getInstance(context)
                        .getTarTask(context, module);
                String fPath = tarTask.getId();
                if ("EOF".equals(fPath)) {
                    Logger.info(TAG, "upload small file finished");
                    return;
                }
                if ("need_wait".equals(fPath) && (isBigFinished)) {
                    Logger.info(TAG,
                        "upload small file ,big file has finished, need_wait,waiting...0.1s");
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        Logger.error(TAG, "upload small file InterruptedException");
                        // An interrupted sleep just goes back to polling.
                        continue;
                    }
                } else {
                    if ("need_wait".equals(fPath)) {
                        Logger.info(TAG, "upload tar(small) file unfinished, go to upload big file");
                    } else {
                        Logger.infoValues(TAG, "now update small file, path is ", fPath);
                        // Only the tar's file name is kept: for fPath /tmp/x/a.tar and module
                        // photo the remote path is /packaged/photo/a.tar when the separator is a
                        // slash.
                        String remotePath = File.separator + "packaged" + File.separator + module
                            + File.separator + fPath.substring(fPath.lastIndexOf(File.separator) + 1);
                        DataCache.getInstance().incrementDataCounter();
                        UploadData uploadData =
                            new UploadData(remotePath, fPath);
                        DftpUploadData dftpUploadData = new DftpUploadData(uploadData, tarTask,
                            moduleData, false, false, false);
                        if (!stopped) {
                            boolean isSend = sendFile(dftpUploadData);
                            if (!isSend) {
                                Logger.warn(TAG, "send file fail 1");
                                // A refused tar counts every file packed in it as failed, not just
                                // one.
                                moduleData.setFileFail(
                                    moduleData.getFileFail() + (int) tarTask.getFileCount());
                                UploadParameter uploadParameter = new UploadParameter(2,
                                    fPath, remotePath, module, moduleData.getFileSucceed(),
                                    moduleData.getFileFail(), moduleSum, false, versionCode);
                                handleModuleResult(uploadParameter);
                                if (stopped) {
                                    Logger.errorValues(TAG, "stop trans isStopTransfer ", stopped);
                                    return;
                                }
                                // After a failure the loop polls again unless stopped was set
                                // meanwhile; a success also moves to the next tar task.
                                continue;
                            } else {
                                continue;
                            }
                        }
                        // Reached only when stopped was set before sending, so this tar is never
                        // sent.
                        return;
                    }
                    // need_wait while big files are still pending ends this pass.
                    return;
                }
            }
            Logger.info(TAG, "cancel send file, stop waiting media tar finish.");
        }

        @Override
        public int getPriority() {
            return moduleData.getNameHash();
        }
    }

    public final class RateLimitCallback implements CancelCheck {
        @Override
        public boolean applyRateLimit(int sessionId) {
            if (client != null) {
                client.setRateLimit(sessionId);
            }
            return false;
        }
    }

    public class DftpClientStateHandler implements DftpClientStateListener {
        @Override
        public void running(int errorCode, String errMessage) {
            // Only error codes 20 and 21 are acted on. If the client was running and not yet
            // marked started, it is marked not running with an exception, every thread waiting on
            // mapLock is woken, and device state false with code 2 is reported.
            if (errorCode == 20
                || errorCode == 21) {
                Logger.infoValues(TAG, "running error = ", errorCode, ";isNormalException = ", running,
                    "isSocketClose=", socketBlock);
                if (running && !isStarted()) {
                    running = false;
                    dftpException = true;
                    synchronized (mapLock) {
                        Logger.info(TAG, "mapLock release");
                        mapLock.notifyAll();
                    }
                    notifyDeviceState(false, 2);
                }
            }
        }

        @Override
        public void started(int startCode, String errMessage) {
            Logger.infoValues(TAG, "DftpClient start code = ", startCode, ", errMessage: ", errMessage);
            // Code 0 clears stopped and the exception flag, marks the client running, finishes a
            // pending reconnect as connected, reports task code 1 and registers the rate limiter.
            // Code -1 ends a pending reconnect as not connected, sets stopped and reports task
            // error 0. Any other code changes nothing.
            if (startCode != -1) {
                if (startCode == 0) {
                    stopped = false;
                    dftpException = false;
                    running = true;
                    setStarted(false);
                    if (isReconnecting()) {
                        Logger.info(TAG, "reconnect success");
                        setReconnecting(false);
                        setDftpConnected(true);
                    }
                    notifyTaskError(1, "dftp client started!");
                    ActivityTracker.getInstance().addCallback(rateLimiter);
                }
            } else {
                if (isReconnecting()) {
                    Logger.info(TAG, "reconnect fail");
                    setReconnecting(false);
                    setDftpConnected(false);
                }
                stopped = true;
                notifyTaskError(0, "dftp client start failed for CREATE_CHANNEL_FAIL!");
            }
        }

        @Override
        public void stopped(int stopCode, String errMessage) {
            // Code 10 unregisters the rate limiter, code 11 is reported as a task warning, and
            // other codes are ignored.
            if (stopCode != 10) {
                if (stopCode == 11) {
                    Logger.info(TAG, "stopped notifyStop fail");
                    notifyTaskWarning(2, "dftp client stop failed for DFTP_STOP_FAIL!");
                }
            } else {
                Logger.infoValues(TAG, "stopped notifyStop isDftpRunningException = ", dftpException);
                ActivityTracker.getInstance().removeCallback(rateLimiter);
            }
        }

        @Override
        public void onWaterMarkChanged(int waterMark) {
            // The client's water mark is passed straight to the module cleaner that builds tar
            // tasks.
            ModuleCleaner.getInstance(AppActivityManager.getInstance().getApplication())
                .setWaterMark(waterMark);
        }

        @Override
        public void onUploadOneFileStart(String localPath, String remotePath) {
            // Callbacks are matched to queued uploads by local path; a path with no uploadMap
            // entry, or an entry without a module, is logged and skipped.
            DftpUploadData dftpUploadData = uploadMap.get(localPath);
            if (dftpUploadData == null) {
                Logger.error(TAG, "onUploadOneFileStart dftpUploadData is null");
                return;
            }

            DftpUploadModule curModule = dftpUploadData.getModule();

            if (curModule == null) {
                Logger.error(TAG, "onUploadOneFileStart curModule is null");
                return;
            }

            fileCleaner.recordStart();
            notifyFileDone(localPath, remotePath, curModule.getModuleName());
        }

        @Override
        public void onUploadOneFileProgress(String localPath, String remotePath, long totalLength,
            long totalThisTime) {
            // As in onUploadOneFileStart, a local path with no uploadMap entry drops this progress
            // report.
            DftpUploadData dftpUploadData = uploadMap.get(localPath);
            if (dftpUploadData == null) {
                Logger.error(TAG, "onUploadOneFileProgress dftpUploadData is null");
                return;
            }

            DftpUploadModule curModule = dftpUploadData.getModule();

            notifyUploadProgress(localPath, remotePath, curModule.getModuleName(), totalLength,
                totalThisTime);
        }

        @Override
        public void onUploadOneFileFinished(int errorCode, String msg, String localPath, String remotePath) {
            // CHECKSTYLE:OFF
            if (cancelled) {
                onMultiFileUploadResult(errorCode, localPath, remotePath);
            } else {
                onFileUploadResult(errorCode, localPath, remotePath);
            }
            // CHECKSTYLE:ON
        }

        @Override
        public void onDeleteOneFileFinished(int errorCode, String msg, String remotePath) {
        }
    }
}
