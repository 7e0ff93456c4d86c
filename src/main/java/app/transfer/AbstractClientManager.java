/*
 * Shared base for transfer clients that fans upload events out to the FtpClientStateDispatcher
 * singleton and coordinates stopping. Subclasses report per-file outcomes through
 * reportFileSucceeded, reportUploadFailure and reportDftpExit. Each updates the module's counters,
 * builds an UploadParameter and passes it to handleModuleResult. A finished result counts down
 * uploadDoneLatch, which stopTransfer also releases, and a timer-driven throttler limits how often
 * intermediate progress reaches the listener. stop() tears everything down and nulls the listener,
 * after which every notify method does nothing.
 */
package app.transfer;

import app.quavalix.OneShotTimerTask;

import app.clone.PrioritySerialExecutor;

import app.quabetec.state.DftpHandlerManager;
import app.quabetec.state.FtpMonitor;

import app.ftp.observer.FtpClientStateDispatcher;
import app.ftp.observer.FtpTransferObserver;

import app.log.Logger;

import app.upload.UploadParameter;

import app.util5.BuildFlags;
import app.util5.PowergenieBroadcastUtil;

import dftp.DftpClientConnectivityChannel;
import dftp.TransferStats;

import dftp.upload.DftpUploadModule;

import playback.PlaybackController;

import reflect.wifi.EmcomReflect;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;

/**
 * Base class
 *
 */
public abstract class AbstractClientManager implements PlaybackController {

    public final String tag;

    public FtpClientStateDispatcher listener;

    /**
     * Runs the throttler from construction until stop cancels and nulls it.
     */
    public Timer timer;

    public OneShotTimerTask throttler;

    public PrioritySerialExecutor session;

    public TransferStats fileCleaner;

    public ExecutorService workerExecutor;

    public ExecutorService sendExecutor;

    public boolean started;

    /**
     * Volatile so that writes from stopTransfer and reportFileSucceeded are seen by isStopped on
     * other threads.
     */
    public volatile boolean stopped;

    /**
     * Not created here. When set, it is counted down by each finished module result and by
     * stopTransfer, releasing any thread waiting on it.
     */
    public CountDownLatch uploadDoneLatch;

    /**
     * Set to true by the first finished result and never reset in this class.
     */
    public boolean moduleDone = false;

    public DftpHandlerManager taskTracker = new DftpHandlerManager();

    public List<String> moduleNames = new ArrayList<>();

    /**
     * Serialises the teardown in stop; startLock below guards started.
     */
    public final Object stopLock = new Object();

    public final Object startLock = new Object();

    public AbstractClientManager() {
        tag = "AbstractClientManager";
        stopped = false;
        setStarted(false);
        listener = FtpClientStateDispatcher.getInstance();
        timer = new Timer();
        throttler = new OneShotTimerTask();
        // The throttler first runs after 100 ms and then repeats every 100 ms.
        timer.schedule(throttler, 100L, 100L);
        fileCleaner = new TransferStats();
    }

    @Override
    public void reset() {
        if (listener != null) {
            listener.clearObservers();
        }
    }

    @Override
    public void stop() {
        Logger.info(tag, "releaseResource");
        // Transfer teardown and the subclass's releaseExtraResource run under stopLock, so
        // concurrent stop calls do not interleave them. The listener, timer and stats cleanup
        // follow outside the lock.
        synchronized (stopLock) {
            stopTransfer();
            DftpClientConnectivityChannel.clearInstance();
            FtpMonitor.getInstance().release();
            if (taskTracker != null) {
                taskTracker.releaseManager();
            }
            releaseExtraResource();
            session = null;
        }
        // Once listener is null, every notify and report path forwards nothing, and setSession can
        // no longer add observers.
        if (listener != null) {
            listener.clearObservers();
            listener = null;
        }
        if (timer != null) {
            // A cancelled Timer cannot be rescheduled, so the throttler stops for good.
            timer.cancel();
            timer = null;
        }
        if (fileCleaner != null) {
            fileCleaner.stopTimer();
        }
        moduleNames.clear();
    }

    /**
     * clean resource
     */
    public abstract void releaseExtraResource();

    @Override
    public void setSession(FtpTransferObserver observer) {
        if (listener != null) {
            listener.addObserver(observer);
        }
    }

    public boolean isStopped() {
        return stopped;
    }

    public boolean isStarted() {
        synchronized (startLock) {
            return started;
        }
    }

    public void notifyDeviceState(boolean connected, int resultCode) {
        if (listener != null) {
            listener.onStatusChanged(connected, resultCode);
        }
    }


    public void notifyTaskError(int resultCode, String message) {
        if (listener != null) {
            listener.onStarted(resultCode, message);
        }
    }

    public void notifyTaskWarning(int resultCode, String message) {
        if (listener != null) {
            listener.onError(resultCode, message);
        }
    }

    /**
     * A finished result sets moduleDone and releases one count of the latch before the listener
     * sees the result.
     */
    public void handleModuleResult(UploadParameter result) {
        if (result == null) {
            return;
        }
        if (result.isFinished()) {
            // whether some module is finished
            moduleDone = true;
            if (uploadDoneLatch != null) {
                Logger.info(tag, "module upload done, count down");
                uploadDoneLatch.countDown();
            }
        }
        if (listener != null) {
            listener.onTransferStatus(result);
        }
    }

    public void notifyUploadProgress(String localFileName, String remoteFileName,
                                     String moduleName, long total, long transferred) {
        // Final updates (transferred equals total) and zero-byte updates always pass; others pass
        // only when throttler.consumeFlag() returns true. For example, a 1000-byte file reported
        // at 0, 300, 600 and 1000 always forwards 0 and 1000.
        if (total == transferred || transferred == 0 || throttler.consumeFlag()) {
            if (listener != null) {
                listener.onTransferProgress(localFileName, remoteFileName, moduleName, total, transferred);
            }
        }
    }

    public void notifyFileDone(String localFileName, String remoteFileName,
                               String moduleName) {
        if (listener != null) {
            listener.onFileEvent(localFileName, remoteFileName, moduleName);
        }
    }

    public void notifyModuleStarted(final String moduleLogicName, final int totalCount) {
        Logger.infoItems(tag, "notifyUploadOneModuleStarted, module:",
            moduleLogicName, ",total file Num:", totalCount);
        if (listener != null) {
            listener.onReplyCode(moduleLogicName, totalCount);
        }
    }

    public void notifyStatusChanged(int sessionId, String messageType, String dialogTopText) {
        if (listener != null) {
            listener.onCommandReply(sessionId, messageType, dialogTopText);
        }
    }

    public void setStarted(boolean started) {
        synchronized (startLock) {
            this.started = started;
        }
    }

    public void stopTransfer() {
        Logger.info(tag, "stop transfer");
        stopped = true;

        // Counting down releases any thread awaiting upload completion so it can observe the stop.
        if (uploadDoneLatch != null) {
            uploadDoneLatch.countDown();
        }
        if (BuildFlags.isTcpParaSupported()) {
            EmcomReflect.setTcpPara(5, "invalid");
        }
        PowergenieBroadcastUtil.getInstance().notifyTransferState(false, true);
    }

    /**
     * Marks the module finished once every file of it has been uploaded.
     */
    public void markFileIfComplete(DftpUploadModule module) {
        // For example, 3 tar uploads plus 2 big-file uploads with a file count of 5 marks the
        // module finished. The flag is never cleared here.
        if (module != null && (module.getUploadTarCount() + module.getUploadBigFileCount()) == module.getFileCount()) {
            module.setFinished(true);
        }
    }

    public void reportUploadFailure(final String source, final String failureReason,
                                    final DftpUploadModule module, final long total, final long transferred) {
        Logger.d(tag, "upload fail localPath ", source);
        final String moduleName = module.getModuleName();
        // listener
        notifyUploadProgress(source, failureReason, moduleName, total, total);
        // transferred is added here as a number of failed files and truncated to int.
        final int fileFail = (int) (module.getFileFail() + transferred);
        module.setFileFail(fileFail);
        UploadParameter result = new UploadParameter();
        result.setErrorCode(2);
        result.setLocalFilePath(source);
        result.setRemotePath(failureReason);
        result.setModuleName(moduleName);
        result.setSuccessCount(module.getFileSucceed());
        result.setFailCount(fileFail);
        result.setTotalCount(module.getFileCount());
        result.setFinished(module.isFinished());
        result.setVersionCode(module.getVersionCode());
        handleModuleResult(result);
        Logger.infoItems(tag, "Run:fail;module:", moduleName,
            ";fileSucceed:", module.getFileSucceed(), ";fileFail:", fileFail);
    }

    public void reportDftpExit(final String source, final String failureReason,
                               final DftpUploadModule module) {
        UploadParameter result = new UploadParameter();
        result.setErrorCode(14);
        result.setLocalFilePath(source);
        result.setRemotePath(failureReason);
        result.setModuleName(module.getModuleName());
        result.setSuccessCount(module.getFileSucceed());
        // Every file not yet succeeded counts as failed; for example, 10 files with 7 succeeded
        // reports 3 failures. Finished is forced to true, so the latch is counted down.
        result.setFailCount(module.getFileCount() - module.getFileSucceed());
        result.setTotalCount(module.getFileCount());
        result.setFinished(true);
        result.setVersionCode(module.getVersionCode());
        handleModuleResult(result);
        Logger.d(tag, "Run:dftp exit;module:", module.getModuleName(),
            ";fileSucceed:", module.getFileSucceed(), ";fileFail", module.getFileFail());
    }

    public void reportFileSucceeded(final String source, final String returnValue,
                                    final DftpUploadModule module, final long total, final long transferred) {
        final int fileSuccess = (int) (module.getFileSucceed() + transferred);
        module.setFileSucceed(fileSuccess);
        // A success clears the stopped flag that stopTransfer sets.
        stopped = false;
        // result
        final String moduleName = module.getModuleName();
        UploadParameter result = new UploadParameter();
        result.setErrorCode(1);
        result.setLocalFilePath(source);
        result.setRemotePath(returnValue);
        result.setModuleName(moduleName);
        result.setSuccessCount(fileSuccess);
        result.setFailCount(module.getFileFail());
        result.setTotalCount(module.getFileCount());
        result.setFinished(module.isFinished());
        result.setVersionCode(module.getVersionCode());
        handleModuleResult(result);
        notifyUploadProgress(source, returnValue, moduleName, total, total);
    }
}
