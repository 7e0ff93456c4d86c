/*
 * Runs app-data backup and restore through a system backup manager reached by reflection, moving
 * bytes between files or streams and that service over ParcelFileDescriptor pipes. Each public
 * backup or restore method resets state and arms timers through prepareBackup or prepareTask,
 * starts a copier thread on one pipe end and a reflective service call on restoreThread with the
 * other end, then blocks in waitForResult until taskFinish turns true. The service answers through
 * backupConfirmObserver, which acknowledges with customBackupObserver; that observer's end
 * callbacks, finishTask, cancelBms or the timers then set resultCode and taskFinish. All task
 * state lives in instance fields shared by the caller, copier threads, timer threads and binder
 * callbacks, and the synchronized entry points keep one task at a time per instance. Instances are
 * registered in BackupLogicService under a userId##packageName key so callbacks naming another
 * package reach the instance that owns it.
 */
package app.backup.bms;

import android.app.backup.IBackupConfirmObserver;
import android.app.backup.IFullCustomBackupObserver;
import android.content.Context;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.text.TextUtils;

import com.hihonor.android.backup.service.logic.BackupLogicService;
import com.hihonor.android.backup.service.logic.BackupObject;
import com.hihonor.android.backup.service.logic.BackupSizeCalculator;

import app.backup.BackupListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import app.util4.AndroidDataUtil;
import app.util4.OpenTransferUtil;
import app.util4.SysVersionUtil;

import app.clone.branetix.CloneFinisher;
import app.log.BmsCheckUtil;
import app.log.Logger;
import app.storage2.ParallelSpaceUtil;
import app.transfer.model.TaskKeys;

import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;

import app.util6.FileUtils;
import app.util6.IoUtils;

/**
 * bms util
 */
public class BmsBackupRestoreUtil {
    private static final String TAG = "BMSbackupRestoreUtil";
    /**
     * The three timeouts are 5, 15 and 30 minutes in milliseconds; KEEPALIVE_INTERVAL_MS is 29
     * minutes, 60,000 ms below the thirty-minute value.
     */
    private static final long FIVE_MINUTES_TIMEOUT_MS = 300000L;
    private static final long FIFTEEN_MINUTES_TIMEOUT_MS = 900000L;
    private static final long THIRTY_MINUTES_TIMEOUT_MS = 1800000L;
    private static final long KEEPALIVE_INTERVAL_MS = 1740000L;
    /**
     * Result codes shared with the service callbacks; finishBackupRestore treats any other code as
     * a key into the success and failure package maps.
     */
    private static final int BACKUP_RESULT_SUCCESS = 0;
    private static final int BACKUP_RESULT_FAIL = -1;
    public Context context;
    public String packageName;
    public volatile int userId;
    /**
     * Expected duration computed by prepareBackup for a large input; keepAlive copies it into
     * CloneFinisher.timeoutMs while isLargeFile is set.
     */
    public long fileTimeMs;
    /**
     * Number of five-minute extensions TimeoutTask has granted to the current restore; reset to 0
     * by prepareBackup and prepareTask and capped at 6.
     */
    public int keepAliveCount = 0;

    /**
     * Size of the last chunk writeFromBms copied; the backup methods skip appending writeEof's
     * 1024 zero bytes when it equals 1024.
     */
    public int lastCount;

    /**
     * Set by a timeout, onTimeout or a failing pipe copy; isAborted reports it, so waitForResult
     * returns -1 once the task ends.
     */
    public volatile boolean taskException = false;

    /**
     * Starts true so waitForResult returns at once when no task was prepared; prepareBackup and
     * prepareTask clear it, and the end callbacks, finishTask and cancelBms set it again.
     */
    public volatile boolean taskFinish = true;
    /**
     * Shared instance created lazily by getInstance; the constructor is public, so other instances
     * can also run tasks and be registered by key.
     */
    public static volatile BmsBackupRestoreUtil instance;
    /**
     * Selects the service's extra-argument doBackup and doRestore overloads and enables the
     * cancel-flag check in waitForResult.
     */
    public volatile boolean isLeague = false;
    public AtomicBoolean taskCancelFlag;

    /**
     * Value waitForResult returns when nothing aborted; starts at -1 and is written by the end
     * callbacks, the league listener, finishTask and cancelBms.
     */
    public int resultCode = -1;
    /**
     * Thread running the current reflective service call; restoreThreadStop interrupts it and
     * clears the reference.
     */
    public Thread restoreThread;

    /**
     * At most one pending timeout task and one keep-alive task exist, because the start methods
     * cancel the previous task before scheduling a new one.
     */
    public TimeoutTask timeoutTask;
    public KeepAliveTask keepAliveTask;
    public Timer timeoutTimer;
    public Timer keepAliveTimer;
    /**
     * While true, TimeoutTask extends the deadline instead of cancelling; restoreByBms holds it
     * for its whole call and pipeData sets it while data flows.
     */
    public volatile boolean isRestoreTask = false;

    /**
     * Set only by prepareBackup when the estimated duration exceeds thirty minutes; cleared by
     * prepareBackup and finishTask.
     */
    public boolean isLargeFile = false;

    public BmsBackupRestoreUtil(Context context) {
        this.context = context;
    }

    /**
     * Handed to the service's doBackup and doRestore; when the service confirms, it acknowledges
     * at once with the service's own result code and passes customBackupObserver as the observer
     * for the rest of the task.
     */
    public IBackupConfirmObserver backupConfirmObserver = new IBackupConfirmObserver.Stub() {
        @Override
        public void onBackupConfirm(int userId, boolean succeed, int resultCode) throws RemoteException {
            invokeDoAckBackupForUser(context, userId, resultCode, customBackupObserver);
        }
    };

    /**
     * Fires every KEEPALIVE_INTERVAL_MS once prepareBackup sees a large input, and pings
     * CloneFinisher for the current package only while the task is still open.
     */
    public class KeepAliveTask extends TimerTask {
        @Override
        public void run() {
            Logger.info(TAG, "Time over keep alive" + taskFinish + ", packageName " + packageName);
            if (!taskFinish) {
                CloneFinisher.getInstance().keepAlive(packageName);
            }
        }
    }

    /**
     * One-shot timeout. During a restore with fewer than 6 extensions it re-arms itself for five
     * more minutes and pings CloneFinisher, so a restore can gain up to 6 × 5 = 30 extra minutes;
     * otherwise it flags a task exception and cancels the service task.
     */
    public class TimeoutTask extends TimerTask {
        @Override
        public void run() {
            if (isRestoreTask && keepAliveCount < 6) {
                ++keepAliveCount;
                Logger.info(TAG, "Writing buffer packageName: " + packageName  + ", times: " + keepAliveCount);
                // Rescheduling from inside run works because the timer itself stays live;
                // startTimeoutTimer only cancels this already-running task.
                startTimeoutTimer(FIVE_MINUTES_TIMEOUT_MS);
                Logger.info(TAG, "Time over keep alive" + taskFinish + ", packageName " + packageName);
                CloneFinisher.getInstance().keepAlive(packageName);
            } else {
                Logger.error(TAG, "Time over, packageName: " + packageName);
                taskException = true;
                cancelBms();
            }
        }
    }

    /**
     * Receives the service's progress and end callbacks. Package callbacks have an effect only
     * when the string contains ##, and are routed by handleKeepAlivePackage to the instance
     * registered under that key.
     */
    public IFullCustomBackupObserver customBackupObserver = new IFullCustomBackupObserver.Stub() {
        @Override
        public void onStartBackup() throws RemoteException {
            Logger.error(TAG, "onStartBackup " + " receiveTime ");
        }

        @Override
        public void onBackupPackage(String pkg) throws RemoteException {
            Logger.info(TAG, "onBackupPackage packageName:" + pkg);
            handleKeepAlivePackage(pkg);
        }

        @Override
        public void onEndBackup() throws RemoteException {
            Logger.error(TAG, "onEndBackup");
            // The plain end callbacks record success; a failure code can still arrive through
            // onCustomEndBackup or onCustomEndRestore.
            stopAllTimers();
            resultCode = BACKUP_RESULT_SUCCESS;
            taskFinish = true;
        }

        @Override
        public void onStartRestore() throws RemoteException {
            Logger.info(TAG, "onStartRestore");
        }

        @Override
        public void onRestorePackage(String pkg) throws RemoteException {
            Logger.info(TAG, "onRestorePackage packageName:" + pkg);
            handleKeepAlivePackage(pkg);
        }

        @Override
        public void onEndRestore() throws RemoteException {
            Logger.info(TAG, "onEndRestore ");
            resultCode = BACKUP_RESULT_SUCCESS;
            taskFinish = true;
            stopAllTimers();
        }

        @Override
        public void onTimeout() throws RemoteException {
            // Only flags the exception; taskFinish stays false, so waitForResult keeps waiting
            // until a timer, a cancel or an end callback finishes the task, then returns -1.
            taskException = true;
        }

        @Override
        public void onCustomEndBackup(int result) throws RemoteException {
            Logger.error(TAG, "onCustomEndBackup " + result);
            // The result may name a package run by another instance; finishBackupRestore resolves
            // which instance to finish.
            finishBackupRestore(result);
        }

        @Override
        public void onCustomEndRestore(int result) throws RemoteException {
            Logger.info(TAG, "onCustomEndRestore: " + result + ", packageName:" + packageName);
            finishBackupRestore(result);
        }
    };

    /**
     * The first caller's context is kept; contexts passed on later calls are ignored once the
     * instance exists.
     */
    public static BmsBackupRestoreUtil getInstance(Context context) {
        if (instance == null) {
            instance = new BmsBackupRestoreUtil(context);
        }
        return instance;
    }

    /**
     * writeBmsData util
     *
     * @param packageName application name
     * @param type user id of the package
     * @return backup result
     */
    public synchronized int backupByBms(String packageName, int type) {
        Logger.info(TAG, "backupByBms " + packageName);
        isLeague = false;
        long dataSize;
        // Size comes from one of two sources chosen by the device check; a zero or negative size
        // returns -1 before any key is registered or timer armed.
        if (SysVersionUtil.isHonorPhone()) {
            BackupSizeCalculator calculate = new BackupSizeCalculator(context);
            dataSize = calculate.calculateSize(context, packageName, type);
        } else {
            dataSize = OpenTransferUtil.getInstance().getAppDataSize(packageName, type);
        }
        if (dataSize <= 0) {
            Logger.error(TAG, "backupByBms error dataSize:" + dataSize);
            return -1;
        }
        // Registered as userId##packageName so finishBackupRestore and handleKeepAlivePackage can
        // route callbacks for this package to this instance.
        BackupLogicService.putBmsUtil(this, type + "##" + packageName);
        this.packageName = packageName;
        // The timeout is armed before the league branch, so backupByLeague also runs under these
        // timers.
        prepareBackup(type, packageName, dataSize);
        // Parallel-space users write under their clone files path; otherwise a fixed directory is
        // used, with bmspackage for user 0 and twinbmspackage for any other user. Example: user 0
        // and package p give .../bmspackage/p/p.tar.
        String aPKTPath = ParallelSpaceUtil.isParallelUserId(type)
                ? ParallelSpaceUtil.getCloneFilesPath(type) + "bmspackage/"
                        + packageName + File.separator + packageName + ".tar"
                : "/data/data/com.hihonor.android.clone/files/clone/"
                        + (type == 0 ? "bmspackage/" : "twinbmspackage/")
                        + packageName + File.separator + packageName + ".tar";
        File aPKTFile = new File(aPKTPath);
        // A leftover archive from an earlier run is removed before either branch writes a new one.
        if (aPKTFile.exists()) {
            aPKTFile.delete();
        }
        boolean isOpen = false;
        // The league path is taken only when the device check fails and OpenTransferUtil reports
        // league clone use.
        if (!SysVersionUtil.isHonorPhone()) {
            OpenTransferUtil openUtil = OpenTransferUtil.getInstance();
            if (openUtil.isUseLeagueClone(context)) {
                isOpen = true;
            }
        }
        if (isOpen) {
            return backupByLeague(packageName, type, aPKTFile);
        }
        FileOutputStream out = null;
        ParcelFileDescriptor[] pipe = null;
        int restoreResult = -1;
        boolean isWaitDone = false;
        try {
            FileUtils.prepareFile(aPKTFile);
            out = new FileOutputStream(aPKTFile);
            // The service writes into pipe[1]; writeFromBms drains pipe[0] into the file on its
            // own thread, started before the service call so the writer always has a reader.
            pipe = ParcelFileDescriptor.createPipe();
            FileInputStream in = new FileInputStream(pipe[0].getFileDescriptor());
            writeFromBms(in, out);
            this.doBackupThread(context, type, pipe[1], packageName, backupConfirmObserver);
            // Blocks until taskFinish; isWaitDone separates a wait that completed from an
            // IOException during setup.
            restoreResult = waitForResult();
            isWaitDone = true;
        } catch (IOException e) {
            Logger.error(TAG, "backupByBms ex");
            restoreThreadStop();
        } finally {
            Logger.error(TAG, "backupByBms finally sLastCount " + lastCount + ", packageName = " + packageName);
            // Sleeps 500 ms before appending the trailer and closing the pipe ends, while the
            // copier thread keeps running.
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                Logger.error(TAG, "backupByBms InterruptedException ");
            }
            // A wait that ended with -1 deletes the partial archive; a setup IOException leaves
            // restoreResult at -1 but isWaitDone false, so the file is kept.
            if (isWaitDone && restoreResult == -1) {
                Logger.info(TAG, "backup or restore fail, delete file " + aPKTFile.delete());
            }
            // Appends 1024 zero bytes unless the last copied chunk was exactly 1024 bytes; if out
            // is still null after an early failure, writeEof only logs.
            if (lastCount != 1024) {
                writeEof(out);
            }
            if (pipe != null) {
                IoUtils.closeQuietly(pipe[0]);
                IoUtils.closeQuietly(pipe[1]);
            }
            // Interrupts the service thread whether the task succeeded or failed.
            restoreThreadStop();
        }
        return restoreResult;
    }

    /**
     * backup application data through the system backup manager into the given stream
     *
     * @param out target stream
     * @param packageName application name
     * @param userId user id
     * @return backup result
     */
    public synchronized int backupByBmsForOvm(OutputStream out, String packageName, int userId) {
        Logger.info(TAG, "backupByBmsForOvm " + packageName);
        // isLeague true picks the extra-argument doBackup overload and lets waitForResult honour
        // taskCancelFlag.
        isLeague = true;
        // Unlike backupByBms, a zero size is not rejected and the instance is not registered by
        // key, so keyed callbacks reach it only through the fallbacks in finishBackupRestore and
        // handleKeepAlivePackage.
        long dataSize = new BackupSizeCalculator(context).calculateSize(context, packageName, userId);
        this.packageName = packageName;
        prepareBackup(userId, packageName, dataSize);
        ParcelFileDescriptor[] pipe = null;
        try {
            pipe = ParcelFileDescriptor.createPipe();
            writeFromBms(new FileInputStream(pipe[0].getFileDescriptor()), out);
            doBackupThread(context, userId, pipe[1], packageName, backupConfirmObserver);
            // The value returned here still passes through the finally block; the trailing return
            // -1 is reached only after an IOException.
            return waitForResult();
        } catch (IOException e) {
            Logger.error(TAG, "backupByBms exception: " + e.getMessage());
            restoreThreadStop();
        } finally {
            Logger.error(TAG, "backupByBmsForOvm finally sLastCount " + lastCount + ", packageName = " + packageName);
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                Logger.error(TAG, "backupByBmsForOvm exception: " + e.getMessage());
            }
            if (lastCount != 1024) {
                writeEof(out);
            }
            if (pipe != null) {
                IoUtils.closeQuietly(pipe[0]);
                IoUtils.closeQuietly(pipe[1]);
            }
            restoreThreadStop();
        }
        return -1;
    }

    /**
     * backup application data through the system backup manager into the given pipe (a transfer
     * stream); the pipe's end is closed when the copy ends
     *
     * @param packageName application name
     * @param userId user id
     * @param pfd write end of the target pipe
     * @return backup result, 0 on success
     */
    public synchronized int backupByBmsPipe(String packageName, int userId, ParcelFileDescriptor pfd) {
        Logger.info(TAG, "backupByBmsPipe " + packageName);
        isLeague = false;
        long dataSize = new BackupSizeCalculator(context).calculateSize(context, packageName, userId);
        BackupLogicService.putBmsUtil(this, userId + "##" + packageName);
        prepareBackup(userId, packageName, dataSize);
        // Closing out also closes pfd, which writeFromBms does when its copy ends.
        OutputStream out = new ParcelFileDescriptor.AutoCloseOutputStream(pfd);
        ParcelFileDescriptor[] pipe = null;
        int result = -1;
        try {
            pipe = ParcelFileDescriptor.createPipe();
            writeFromBms(new FileInputStream(pipe[0].getFileDescriptor()), out);
            doBackupThread(context, userId, pipe[1], packageName, backupConfirmObserver);
            // result stays -1 if pipe creation fails; the service thread is then interrupted only
            // by the finally block.
            result = waitForResult();
        } catch (IOException e) {
            Logger.error(TAG, "backupByBmsPipe exception: " + e.getMessage());
        } finally {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                Logger.error(TAG, "backupByBmsPipe exception: " + e.getMessage());
            }
            if (lastCount != 1024) {
                writeEof(out);
            }
            if (pipe != null) {
                IoUtils.closeQuietly(pipe[0]);
                IoUtils.closeQuietly(pipe[1]);
            }
            restoreThreadStop();
        }
        return result;
    }

    /**
     * backup application data through the open backup interface into the given file
     *
     * @param packageName application name
     * @param type user id of the package
     * @param aPKTFile target tar file
     *
     * @return backup result
     */
    public final int backupByLeague(String packageName, int type, File aPKTFile) {
        // The listener copies the delivered stream into aPKTFile in 32 KB chunks, appends the
        // 1024-zero-byte trailer at end of stream, and onBackupFinished stores the result and
        // releases waitForResult.
        FileUtils.prepareFile(aPKTFile);
        OpenTransferUtil.getInstance().backupApp(packageName, type, new BackupListener() {
            @Override
            public void onBackupStarted(int type, Bundle backupExtra) {
                Logger.info(TAG, "backupByLeague onBackupStart " + type + " " + backupExtra);
            }

            @Override
            public void onBackupData(int type, Bundle backupExtra, ParcelFileDescriptor backupStream) {
                Logger.info(TAG, "backupByLeague onBackupStreamStart " + type + " " + backupExtra);
                InputStream inStream = null;
                FileOutputStream outStream = null;
                try {
                    // The auto-close wrapper closes the descriptor together with inStream in the
                    // finally block.
                    inStream = new ParcelFileDescriptor.AutoCloseInputStream(backupStream);
                    outStream = new FileOutputStream(aPKTFile);
                    byte[] chunk = new byte[32 * 1024];
                    int bytesRead = 0;
                    while (true) {
                        try {
                            // A read failure is logged and rethrown to the outer catch, which ends
                            // the copy without writing the trailer.
                            bytesRead = inStream.read(chunk);
                        } catch (IOException e) {
                            Logger.error(TAG, "backupByLeague processData " + e.getMessage());
                            throw e;
                        }
                        if (bytesRead == -1) {
                            Logger.error(TAG, "backupByLeague processData read -1");
                            writeEof(outStream);
                            outStream.flush();
                            break;
                        } else {
                            outStream.write(chunk, 0, bytesRead);
                        }
                    }
                } catch (IOException e) {
                    Logger.error(TAG, "backupByLeague processData IOException:" + e.getMessage());
                } finally {
                    Logger.info(TAG, "backupByLeague onBackupStreamStart finally");
                    IoUtils.closeQuietly(outStream);
                    IoUtils.closeQuietly(inStream);
                }
            }

            @Override
            public void onBackupFinished(int type, Bundle backupExtra, int result, String msg) {
                // The listener's result becomes the method's return value unless a global abort or
                // task exception makes waitForResult return -1.
                taskFinish = true;
                resultCode = result;
                Logger.info(TAG, "backupByLeague onBackupEnd " + type + " " + backupExtra + " result=" + result + " des=" + msg);
            }

        });
        int result = waitForResult();
        Logger.info(TAG, "backupByLeague result:" + result);
        return result;
    }

    /**
     * Interrupts the service thread, then, only when the service check passes and the task is
     * still open, stops timers, finishes with -1 and asks the service to cancel. When the check
     * fails, taskFinish is left as it was.
     */
    public void cancelBms() {
        Logger.warn(TAG, "cancelBms mPackageName: " + packageName,
                " mUserId: " + userId, " mTaskFinish: " + taskFinish);
        restoreThreadStop();
        if (BmsCheckUtil.isSupported() && !taskFinish) {
            stopAllTimers();
            taskFinish = true;
            resultCode = -1;
            doCancelBackup(context, userId, packageName);
        }
    }

    /**
     * bms util
     *
     * @param userId user id
     * @param appName application name
     * @param pfd restore data
     * @param inSize restore data size
     *
     * @return read result
     */
    public synchronized int restoreByBms(int userId, String appName, ParcelFileDescriptor pfd, long inSize) {
        Logger.info(TAG, "restoreByBms userid = " + userId + " packageName = " + appName);
        // Holding isRestoreTask true for the whole call lets TimeoutTask grant up to six
        // five-minute extensions; the finally block clears it.
        isRestoreTask = true;
        BackupLogicService.putBmsUtil(this, userId + "##" + appName);
        prepareBackup(userId, appName, inSize);
        try {
            // The caller's descriptor goes straight to the service, so no copier thread is started
            // here.
            doRestoreThread(context, userId, pfd, backupConfirmObserver);
            // There is no catch: an exception propagates after the finally block resets
            // isRestoreTask and interrupts the service thread.
            return waitForResult();
        } finally {
            Logger.info(TAG, "restoreByBms finally userid = " + userId + " packageName = " + appName);
            isRestoreTask = false;
            restoreThreadStop();
        }
    }

    /**
     * readBmsData util
     *
     * @param filePath restore file path
     * @param packageName application name
     * @param userId user id
     *
     * @return read result
     */
    public synchronized int restoreFileByBms(String filePath, int userId, String packageName) {
        // A global abort returns 0, not -1, and leaves the source file in place.
        if (BackupObject.isAbort()) {
            Logger.info(TAG, "restoreByBms task cancel");
            return 0;
        }
        // The mode comes from BackupObject; in league mode the instance is not registered by key.
        isLeague = BackupObject.isLeagueDataBackup();
        Logger.info(TAG, "restoreByBms " + packageName);
        this.packageName = packageName;
        if (!isLeague) {
            BackupLogicService.putBmsUtil(this, userId + "##" + packageName);
        }
        File file = new File(filePath);
        // The file length sizes the timeout in prepareBackup.
        prepareBackup(userId, packageName, file.length());
        FileInputStream in = null;
        FileOutputStream out = null;
        ParcelFileDescriptor[] pfd = null;
        try {
            pfd = ParcelFileDescriptor.createPipe();
            in = new FileInputStream(file);
            out = new FileOutputStream(pfd[1].getFileDescriptor());
            // pipeData copies the file into pfd[1] on its own thread while the service reads
            // pfd[0].
            pipeData(pfd, in, out);
            this.doRestoreThread(context, userId, pfd[0], backupConfirmObserver);
            return waitForResult();
        } catch (FileNotFoundException e) {
            return -1;
        } catch (IOException e) {
            return -1;
        } finally {
            Logger.info(TAG, "restoreByBms finally");
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
            if (pfd != null) {
                IoUtils.closeQuietly(pfd[0]);
                IoUtils.closeQuietly(pfd[1]);
            }
            restoreThreadStop();
            // Past the abort check, the source file is emptied and deleted whatever the outcome.
            FileUtils.clearFile(file);
            FileUtils.deleteFile(file);
        }
    }

    /**
     * restore a directory through the system backup manager
     *
     * @param dirPath directory to restore
     * @param basePath target base path
     * @param packageName application name
     * @param userId user id
     * @param iskill whether the application is killed
     *
     * @return restore result
     */
    public synchronized int restoreDirByBms(String dirPath, String basePath, String packageName, int userId,
            boolean iskill) {
        File file = new File(dirPath);
        // A missing path or a global abort returns 0 with nothing armed; an empty directory
        // returns 0 after prepareTask has already started the timeout.
        if (file.exists() && !BackupObject.isAbort()) {
            prepareTask(userId, packageName);
            Logger.info(TAG, "restoreDirByBms== " + dirPath + " basepath " + basePath + " iskill " + iskill);
            File[] files = file.listFiles();
            if (file.isDirectory() && (files == null || files.length == 0)) {
                Logger.error(TAG, "restoreDirByBms return ");
                return 0;
            }
            ParcelFileDescriptor[] pfd = null;
            // Rewrites every occurrence, e.g. /data/media/0/Android becomes
            // /storage/emulated/0/Android.
            basePath = basePath.replace("data/media", "storage/emulated");
            try {
                pfd = ParcelFileDescriptor.createPipe();
                // The directory is written as a tar stream into pfd[1] on a separate thread while
                // the custom restore reads pfd[0].
                tarDirToPipe(packageName, file, pfd[1]);
                doAckCustomRestore(context, userId, pfd[0], customBackupObserver, basePath, packageName, iskill);
                return waitForResult();
            } catch (FileNotFoundException e) {
                Logger.error(TAG, "restoreDirByBms FileNotFoundException");
            } catch (IOException e) {
                Logger.error(TAG, "restoreDirByBms IOException" + e.getMessage());
            } finally {
                Logger.info(TAG, "restoreDirByBms finaly, packageName = " + packageName);
                if (pfd != null) {
                    IoUtils.closeQuietly(pfd[0]);
                    IoUtils.closeQuietly(pfd[1]);
                }
                restoreThreadStop();
                // The directory is deleted after every attempt that passed the checks, whether or
                // not it succeeded.
                FileUtils.deleteFile(file);
            }
            // Reached only after an exception; otherwise the return inside the try supplies the
            // result.
            return -1;
        }
        return 0;
    }

    /**
     * restore a tar file through the system backup manager
     *
     * @param tarPath tar file to restore
     * @param basePath target base path
     * @param packageName application name
     * @param userId user id
     * @param iskill whether the application is killed
     *
     * @return restore result
     */
    public synchronized int restoreTarByBms(String tarPath, String basePath, String packageName, int userId,
            boolean iskill) {
        // A global abort returns 0 and leaves the tar file in place.
        if (BackupObject.isAbort()) {
            Logger.error(TAG, "restoreTarByBms");
            return 0;
        }
        Logger.info(TAG, "restoreTarByBms== " + tarPath + " basepath " + basePath + " iskill " + iskill);
        // prepareTask arms only a 15- or 30-minute timeout, with no size-based timing and no
        // change to CloneFinisher.timeoutMs.
        prepareTask(userId, packageName);
        File file = new File(tarPath);
        FileInputStream in = null;
        FileOutputStream out = null;
        ParcelFileDescriptor[] pfd = null;
        try {
            pfd = ParcelFileDescriptor.createPipe();
            in = new FileInputStream(file);
            out = new FileOutputStream(pfd[1].getFileDescriptor());
            // pipeData feeds the tar file into pfd[1] on its own thread while the custom restore
            // reads pfd[0].
            pipeData(pfd, in, out);
            doAckCustomRestore(context, userId, pfd[0], customBackupObserver, basePath, packageName, iskill);
            return waitForResult();
        } catch (IOException e) {
            Logger.error(TAG, "restoreTarByBms IOException" + e.getMessage());
        } finally {
            Logger.error(TAG, "restoreTarByBms finally, packageName=" + packageName);
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
            if (pfd != null) {
                IoUtils.closeQuietly(pfd[0]);
                IoUtils.closeQuietly(pfd[1]);
            }
            restoreThreadStop();
            // The tar file is emptied and deleted after every attempt past the abort check.
            FileUtils.clearFile(file);
            FileUtils.deleteFile(file);
        }
        return -1;
    }

    /**
     * Streams file as a tar archive into parcelFd from a new thread and returns at once. Mode 3 of
     * setLongFileMode is the commons-compress POSIX long-name mode, so long entry names are
     * written instead of rejected. Closing the tar stream finishes the archive and closes its
     * underlying stream; a write failure is only logged.
     */
    public final void tarDirToPipe(final String packageName, final File file, final ParcelFileDescriptor parcelFd) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                FileOutputStream output = new FileOutputStream(parcelFd.getFileDescriptor());
                TarArchiveOutputStream taos = new TarArchiveOutputStream(output);
                taos.setLongFileMode(3);
                try {
                    TaskKeys.writeDirToTar(packageName, file, taos, "");
                } catch (IOException exc) {
                    Logger.error(TAG, "restoreDirByBms exception " + exc.getMessage());
                } finally {
                    try {
                        taos.close();
                    } catch (IOException e) {
                        Logger.error(TAG, "TarArchiveOutputStream close fail");
                    }
                }
            }
        }).start();
    }

    /**
     * Copies in to out on a new thread in 32 KB chunks and returns pfd unchanged. The loop stops
     * at end of data, on abort, or once the task has finished; an IOException flags a task
     * exception and cancels the service task. in and out are not closed here; the callers close
     * them in their finally blocks.
     */
    public final ParcelFileDescriptor[] pipeData(final ParcelFileDescriptor[] pfd, final FileInputStream in,
            final FileOutputStream out) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int read = 0;
                int bytesRead = 0;
                int writeLen = 0;
                try {
                    byte[] buf = new byte[32 * 1024];
                    read = in.read(buf);
                    while (read > 0 && !isAborted() && !taskFinish) {
                        writeLen = read;
                        // Holding isRestoreTask true while data flows makes a timeout grant
                        // extensions instead of cancelling; the finally block clears it.
                        isRestoreTask = true;
                        out.write(buf, 0, read);
                        read = in.read(buf);
                        if (read != -1) {
                            // bytesRead keeps the size of the last read that was not end of data,
                            // and is used only in the log.
                            bytesRead = read;
                        }
                    }
                } catch (IOException e) {
                    Logger.error(TAG, "getParcelFromPath IOException" + e.getMessage());
                    onTaskException();
                } finally {
                    isRestoreTask = false;
                    Logger.info(TAG, "getpacel finaly" + read + " mTaskException " + taskException
                            + "mTaskFinish " + taskFinish + ",writeLen=" + writeLen
                            + ",lastCount=" + bytesRead + ", pkg=" + packageName);
                }
            }
        }).start();
        return pfd;
    }

    /**
     * Resets per-task state for custom restores and arms one timeout: 30 minutes when the package
     * has an Android data path or is one specific package name, 15 minutes otherwise. Unlike
     * prepareBackup it neither sizes the timeout by data nor touches CloneFinisher.
     */
    public final void prepareTask(int userId, String packageName) {
        this.userId = userId;
        this.packageName = packageName;
        // Clearing taskFinish makes waitForResult block until some finish path sets it again.
        taskFinish = false;
        taskException = false;
        keepAliveCount = 0;
        if (!AndroidDataUtil.hasAndroidDataPathForPackage(context, packageName)
                && !TextUtils.equals(packageName, "com.tencent.mm")) {
            startTimeoutTimer(FIFTEEN_MINUTES_TIMEOUT_MS);
        } else {
            startTimeoutTimer(THIRTY_MINUTES_TIMEOUT_MS);
        }
    }

    /**
     * Estimates the duration in ms as inSize / 7864.32. Example: 14,155,776,000 bytes gives
     * exactly 1,800,000 ms, which is not above the thirty-minute value; anything larger is a large
     * file with a timeout of that estimate and a 29-minute repeating keep-alive. Smaller inputs
     * get 15 or 30 minutes by the same package rules as prepareTask.
     */
    public final void prepareBackup(int userId, String packageName, long inSize) {
        this.userId = userId;
        this.packageName = packageName;
        taskFinish = false;
        taskException = false;
        keepAliveCount = 0;
        // Resets the CloneFinisher timeout to thirty minutes; keepAlive raises it to fileTimeMs
        // only for a large file.
        CloneFinisher.timeoutMs = THIRTY_MINUTES_TIMEOUT_MS;
        isLargeFile = false;
        long time = (long) (inSize / (double) 7864.32);
        boolean isHasPath = AndroidDataUtil.hasAndroidDataPathForPackage(context, packageName);
        Logger.info("BMSbackupRestoreUtil", " backuprestore file time"
                + time + "  filesize " + inSize + "  packageName " + packageName + "  userId:" + userId);
        if (time > THIRTY_MINUTES_TIMEOUT_MS) {
            startTimeoutTimer(time);
            isLargeFile = true;
            fileTimeMs = time;
            startKeepAliveTimer(KEEPALIVE_INTERVAL_MS);
        } else if (!isHasPath && !TextUtils.equals(packageName, "com.tencent.mm")) {
            startTimeoutTimer(FIFTEEN_MINUTES_TIMEOUT_MS);
        } else {
            startTimeoutTimer(THIRTY_MINUTES_TIMEOUT_MS);
        }
    }

    /**
     * Called by the pipeData copier: flags the exception so isAborted turns true, then cancels the
     * service task.
     */
    public final void onTaskException() {
        Logger.error(TAG, "setTaskException ");
        taskException = true;
        cancelBms();
    }

    /**
     * Busy-waits without sleeping until taskFinish is true. In league mode a set taskCancelFlag is
     * cleared, the service task cancelled and the loop left even if cancelBms could not mark the
     * task finished. The result is -1 whenever a global abort or task exception is recorded, else
     * resultCode; e.g. a finish with 0 after onTimeout still returns -1.
     */
    public final int waitForResult() {
        Logger.info(TAG, "wait restore getExcuteResultCode ");
        while (!taskFinish) {
            if (isLeague && taskCancelFlag != null && taskCancelFlag.get()) {
                Logger.info(TAG, "getExcuteResultCode ovm Cancel");
                taskCancelFlag.set(false);
                cancelBms();
                break;
            }
        }
        if (isAborted()) {
            Logger.error(TAG, "getExcuteResultCode cacel return fail");
            return -1;
        } else {
            Logger.info(TAG, "getExcuteResultCode return" + resultCode);
            return resultCode;
        }
    }


    /**
     * get cancel flag
     *
     * @return cancel flag
     */
    public final boolean isAborted() {
        // The copy loops in writeFromBms and pipeData stop when either flag is set.
        return BackupObject.isAbort() || taskException;
    }

    /**
     * Schedules the keep-alive after delay ms, repeating with the same period. The timer is
     * created lazily because stopAllTimers nulls it, and a cancelled java.util.Timer cannot
     * schedule again.
     */
    public final void startKeepAliveTimer(long delay) {
        Logger.info("BMSbackupRestoreUtil", "startKeepAliveTimeoutTimer start ");
        if (keepAliveTimer == null) {
            keepAliveTimer = new Timer();
        }
        if (keepAliveTask != null) {
            keepAliveTask.cancel();
        }
        keepAliveTask = new KeepAliveTask();
        keepAliveTimer.schedule(keepAliveTask, delay, delay);
    }

    /**
     * Replaces any pending timeout with a one-shot task after delay ms, on the same lazily created
     * timer.
     */
    public final void startTimeoutTimer(long delay) {
        Logger.info("BMSbackupRestoreUtil", "startTimeoutTimer start " + delay);
        if (timeoutTimer == null) {
            timeoutTimer = new Timer();
        }
        if (timeoutTask != null) {
            timeoutTask.cancel();
        }
        timeoutTask = new TimeoutTask();
        timeoutTimer.schedule(timeoutTask, delay);
    }

    /**
     * Interrupt only requests a stop; a reflective call that ignores interrupts keeps running.
     * After the first call the reference is null, so repeated calls do nothing.
     */
    public final void restoreThreadStop() {
        if (restoreThread != null) {
            restoreThread.interrupt();
            restoreThread = null;
            Logger.error(TAG, "stopDoRestoreThread success ");
        }
    }

    /**
     * Cancels both timers and their tasks and nulls the timers so the next start creates fresh
     * ones. Called by the plain end callbacks, finishTask and cancelBms so no timeout fires after
     * the result is set.
     */
    public final void stopAllTimers() {
        Logger.info("BMSbackupRestoreUtil", "bms Timer stop");
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
        if (timeoutTask != null) {
            timeoutTask.cancel();
        }
        if (keepAliveTimer != null) {
            keepAliveTimer.cancel();
            keepAliveTimer = null;
        }
        if (keepAliveTask != null) {
            keepAliveTask.cancel();
        }
    }

    /**
     * Starts a thread that copies in to out in 32 KB chunks until end of data or abort, recording
     * each chunk size in lastCount, then flushes and closes both streams. With a null out the data
     * is read and discarded. Read and write errors are logged, not thrown.
     */
    public final void writeFromBms(final FileInputStream in, final OutputStream out) throws IOException {
        Thread writeThread = new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    byte[] buffer = new byte[32 * 1024];
                    int len = 0;
                    while (!isAborted()) {
                        len = in.read(buffer, 0, buffer.length);
                        if (len == -1) {
                            break;
                        }
                        if (out != null) {
                            out.write(buffer, 0, len);
                        }
                        lastCount = len;
                    }
                } catch (IOException e) {
                    Logger.error("BMSbackupRestoreUtil", "IOException " + e.getMessage());
                } finally {
                    try {
                        if (out != null) {
                            out.flush();
                        }
                    } catch (IOException e) {
                        Logger.error("BMSbackupRestoreUtil", "flush IOException " + e.getMessage());
                    }
                    IoUtils.closeQuietly(in);
                    IoUtils.closeQuietly(out);
                    Logger.info("BMSbackupRestoreUtil", "writeFromBms finally " + taskFinish
                            + " lastcount " + lastCount);
                }
            }
        };
        writeThread.start();
    }

    /**
     * Writes 1024 zero bytes, since a new Java byte array is zero-filled; a null stream or a write
     * failure is only logged.
     */
    public static void writeEof(OutputStream outStream) {
        if (outStream == null) {
            Logger.error(TAG, "writeEoF null");
            return;
        }
        Logger.info(TAG, "writeEoF ");
        try {
            outStream.write(new byte[1024]);
        } catch (IOException e) {
            Logger.error(TAG, "writeEoF IOException " + e.getMessage());
        }
    }

    /**
     * The flag is polled only by waitForResult in league mode, and is cleared there when acted on.
     */
    public void setTaskCancelFlag(AtomicBoolean cancel) {
        taskCancelFlag = cancel;
    }

    /**
     * Codes 0 and -1 finish this instance directly. Any other code is looked up in
     * BackupLogicService's success and failure package maps; the key found selects the registered
     * instance to finish, falling back to this one, and the key is then unregistered. Example:
     * code 5 mapped to success key 0##p finishes the instance registered as 0##p with 0. A code in
     * neither map finishes this instance with -1.
     */
    public final void finishBackupRestore(int resultCode) {
        if (resultCode == BACKUP_RESULT_SUCCESS || resultCode == BACKUP_RESULT_FAIL) {
            finishTask(resultCode);
        } else {
            String sucPkg = (String) BackupLogicService.getSuccessPackages().get(resultCode);
            String failPkg = (String) BackupLogicService.getFailPackages().get(resultCode);
            if (!TextUtils.isEmpty(sucPkg)) {
                BmsBackupRestoreUtil utils = (BmsBackupRestoreUtil) BackupLogicService.getBmsUtilMap().get(sucPkg);
                if (utils == null) {
                    finishTask(BACKUP_RESULT_SUCCESS);
                } else {
                    utils.finishTask(BACKUP_RESULT_SUCCESS);
                }
                Logger.debug(TAG, "doBackupRestoreEnd utils:" + utils, " current:" + this, " sucPkg:" + sucPkg);
                BackupLogicService.removeBmsUtil(sucPkg);
            } else if (!TextUtils.isEmpty(failPkg)) {
                BmsBackupRestoreUtil utils = (BmsBackupRestoreUtil) BackupLogicService.getBmsUtilMap().get(failPkg);
                if (utils == null) {
                    finishTask(BACKUP_RESULT_FAIL);
                } else {
                    utils.finishTask(BACKUP_RESULT_FAIL);
                }
                Logger.warn(TAG, "doBackupRestoreEnd utils:" + utils, " current:" + this, " failPkg:" + failPkg);
                BackupLogicService.removeBmsUtil(failPkg);
            } else {
                Logger.info(TAG, "doBackupRestoreEnd other case,  code:" + resultCode);
                finishTask(BACKUP_RESULT_FAIL);
            }
        }
    }

    /**
     * Ignores empty strings and strings without ##. Otherwise the instance registered under that
     * key refreshes the keep-alive, or this instance when none is registered.
     */
    public final void handleKeepAlivePackage(String content) {
        if (!TextUtils.isEmpty(content) && content.contains("##")) {
            BmsBackupRestoreUtil utils = (BmsBackupRestoreUtil) BackupLogicService.getBmsUtilMap().get(content);
            if (utils == null) {
                keepAlive(content);
            } else {
                utils.keepAlive(content);
            }
        }
    }

    /**
     * For a large file, first raises CloneFinisher's timeout to the estimated duration. Then pings
     * CloneFinisher with the part after ##; e.g. 10##com.example.app yields com.example.app, while
     * 0## splits to one element and pings nothing.
     */
    public void keepAlive(String content) {
        if (isLargeFile) {
            CloneFinisher.timeoutMs = fileTimeMs;
        }
        String[] pck = content.split("##");
        if (pck.length > 1) {
            Logger.info(TAG, "Bms callback to keep alive package:" + pck[1]);
            CloneFinisher.getInstance().keepAlive(pck[1]);
        }
    }

    /**
     * Common finish path: stops timers, stores the result, releases waitForResult and restores the
     * thirty-minute CloneFinisher timeout. resultCode is written before the volatile taskFinish,
     * so a waiter that sees the finish also sees the new code.
     */
    public void finishTask(int resultCode) {
        stopAllTimers();
        this.resultCode = resultCode;
        taskFinish = true;
        CloneFinisher.timeoutMs = THIRTY_MINUTES_TIMEOUT_MS;
        isLargeFile = false;
        Logger.info(TAG, "setTaskFinish,  instance:" + BmsBackupRestoreUtil.this);
    }

    /**
     * Runs the service's custom restore on restoreThread, passing fd, the custom observer, the
     * base path, package name and kill flag. Lookup or invocation failures are only logged and set
     * no flag, so waitForResult then waits for a timer, cancel or callback.
     */
    public final void doAckCustomRestore(final Context context, final int userId, final ParcelFileDescriptor fd,
            final IFullCustomBackupObserver observer, final String fileType, final String packageName,
            final boolean iskill) {
        Logger.error(TAG, "doAckCustomRestoreForUser start ");
        restoreThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Class<?> cls = Class.forName("com.hihonor.android.app.backup.BackupManagerEx");
                    Method method = cls.getMethod("doAckCustomRestoreForUser", Context.class, int.class,
                            ParcelFileDescriptor.class, IFullCustomBackupObserver.class,
                            String.class, String.class, boolean.class);
                    method.invoke(null, context, userId, fd, observer, fileType, packageName, iskill);
                } catch (ClassNotFoundException e) {
                    Logger.info(TAG, "doAckCustomRestoreForUser ClassNotFoundException !");
                } catch (NoSuchMethodException e) {
                    Logger.info(TAG, "doAckCustomRestoreForUser NoSuchMethodException !");
                } catch (IllegalAccessException e) {
                    Logger.info(TAG, "doAckCustomRestoreForUser IllegalAccessException !");
                } catch (InvocationTargetException e) {
                    Logger.info(TAG, "doAckCustomRestoreForUser InvocationTargetException !");
                } catch (IllegalArgumentException ex) {
                    Logger.info(TAG, "IllegalArgumentException Exception !" + ex.getMessage());
                }
            }
        });
        restoreThread.start();
    }

    /**
     * Starts the service's doBackup on restoreThread with fd as the write end. isLeague is read
     * when the thread runs and selects the six-argument overload with a fixed extra 1; otherwise
     * the five-argument overload is used. Failures are only logged.
     */
    public final void doBackupThread(final Context context, final int userId, final ParcelFileDescriptor fd,
            final String packageName, final IBackupConfirmObserver backupCallback) {
        restoreThread = new Thread(new Runnable() {
            @Override
            public void run() {
                Logger.info(TAG, "doRestoreThread doBackup isLeague:" + isLeague);
                try {
                    Class<?> clazz = Class.forName("com.hihonor.android.app.backup.BackupManagerEx");
                    if (isLeague) {
                        Method method = clazz.getMethod("doBackup",
                                new Class[]{Context.class, int.class, ParcelFileDescriptor.class,
                                        String.class, int.class, IBackupConfirmObserver.class});
                        method.invoke(null, context, userId, fd, packageName, 1,
                                backupCallback);
                    } else {
                        Method method = clazz.getMethod("doBackup",
                                new Class[]{Context.class, int.class, ParcelFileDescriptor.class,
                                        String.class, IBackupConfirmObserver.class});
                        method.invoke(null, context, userId, fd, packageName, backupCallback);
                    }
                } catch (ClassNotFoundException e) {
                    Logger.info(TAG, "doBackup ClassNotFoundException !");
                } catch (NoSuchMethodException e) {
                    Logger.info(TAG, "doBackup NoSuchMethodException !");
                } catch (IllegalAccessException e) {
                    Logger.info(TAG, "doBackup IllegalAccessException !");
                } catch (InvocationTargetException e) {
                    Logger.info(TAG, "doBackup InvocationTargetException !");
                }
            }
        });
        restoreThread.start();
    }

    /**
     * Starts the service's doRestore on restoreThread with fd as the read end. isLeague, read when
     * the thread runs, selects the overload with a fixed extra 1; failures are only logged,
     * leaving waitForResult to end another way.
     */
    public final void doRestoreThread(final Context context, final int userId, final ParcelFileDescriptor fd,
            final IBackupConfirmObserver inBackupCallback) {
        Logger.info(TAG, "doRestoreThread start isLeague:" + isLeague);
        restoreThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Class<?> clazz = Class.forName("com.hihonor.android.app.backup.BackupManagerEx");
                    if (isLeague) {
                        Method method = clazz.getMethod("doRestore",
                                new Class[]{Context.class, int.class, ParcelFileDescriptor.class,
                                        int.class, IBackupConfirmObserver.class});
                        method.invoke(null, context, userId, fd, 1,
                                inBackupCallback);
                    } else {
                        Method method = clazz.getMethod("doRestore",
                                new Class[]{Context.class, int.class, ParcelFileDescriptor.class,
                                        IBackupConfirmObserver.class});
                        method.invoke(null, context, userId, fd, inBackupCallback);
                    }
                } catch (ClassNotFoundException e) {
                    Logger.info(TAG, "doRestore ClassNotFoundException !");
                } catch (NoSuchMethodException e) {
                    Logger.info(TAG, "doRestore NoSuchMethodException !");
                } catch (IllegalAccessException e) {
                    Logger.info(TAG, "doRestore IllegalAccessException !");
                } catch (InvocationTargetException e) {
                    Logger.info(TAG, "doRestore InvocationTargetException !");
                }
            }
        });
        restoreThread.start();
    }

    /**
     * Runs synchronously on the calling thread, which for backupConfirmObserver is its callback
     * thread, acknowledging the confirmation with the given code and handing over observer.
     * Failures are only logged.
     */
    public static void invokeDoAckBackupForUser(final Context context, final int userId, final int resultCode,
            final IFullCustomBackupObserver observer) {
        try {
            Class<?> clazz = Class.forName("com.hihonor.android.app.backup.BackupManagerEx");
            Method method = clazz.getMethod("doAckBackupOrRestoreForUser",
                    new Class[]{Context.class, int.class, int.class, IFullCustomBackupObserver.class});
            method.invoke(null, context, userId, resultCode, observer);
        } catch (ClassNotFoundException e) {
            Logger.info(TAG, "doAckBackupOrRestoreForUser ClassNotFoundException !");
        } catch (NoSuchMethodException e) {
            Logger.info(TAG, "doAckBackupOrRestoreForUser NoSuchMethodException !");
        } catch (IllegalAccessException e) {
            Logger.info(TAG, "doAckBackupOrRestoreForUser IllegalAccessException !");
        } catch (InvocationTargetException e) {
            Logger.info(TAG, "doAckBackupOrRestoreForUser InvocationTargetException !");
        }
    }

    /**
     * Uses the per-package cancel when parallel tasks are supported and a package name is given,
     * else the cancel for the whole user. Failures are only logged.
     */
    public static void doCancelBackup(final Context context, final int userId, String packageName) {
        try {
            Class<?> clazz = Class.forName("com.hihonor.android.app.backup.BackupManagerEx");
            if (SysVersionUtil.isSupportBmsParallel() && !TextUtils.isEmpty(packageName)) {
                Logger.info(TAG, "doCancelByPackage: packageName= " + packageName);
                Method method = clazz.getMethod("doCancelByPackage",
                        new Class[]{Context.class, int.class, String.class});
                method.invoke(null, context, userId, packageName);
            } else {
                Logger.info(TAG, "doCancleBackup: packageName= " + packageName);
                Method method = clazz.getMethod("doCancleBackup", new Class[]{Context.class, int.class});
                method.invoke(null, context, userId);
            }
        } catch (ClassNotFoundException e) {
            Logger.info(TAG, "doCancleBackup ClassNotFoundException !");
        } catch (NoSuchMethodException e) {
            Logger.info(TAG, "doCancleBackup NoSuchMethodException !");
        } catch (IllegalAccessException e) {
            Logger.info(TAG, "doCancleBackup IllegalAccessException !");
        } catch (InvocationTargetException e) {
            Logger.info(TAG, "doCancleBackup InvocationTargetException !");
        }
    }
}
