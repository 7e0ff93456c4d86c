/*
 * Runs a bound Android service that streams an app backup to a client through a pipe. onCreate
 * starts a worker looper thread and wraps a main-looper ReplyHandler in a Messenger, whose binder
 * onBind returns; onBind also creates a three-thread pool that onUnbind shuts down. backupData
 * hands the pipe's write end to a BackupTask on that pool, which fills it through the abstract
 * backupApp, and returns a duplicate of the read end. Failures are stored in taskResults by task
 * id. checkCallerPermission turns the caller's signing certificates into SHA-256 fingerprints and
 * hands them to the abstract checkSignatures.
 */
package com.aldenex.transfersdk.server;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import ge.ReplyHandler;
import ge.WorkerHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

import android.util.Pair;

/**
 * Subclasses supply the whitelist check, the uid check, the size estimate and the backup writer
 * itself.
 */
public abstract class BackupService extends Service {
    private static final String TAG = "BRE-BackupService";
    private static final int BACKUP_THREAD_POOL_SIZE = 3;
    public IBinder binder;

    /**
     * Keeps the default factory's name and adds a prefix, e.g. "pool-1-thread-2" becomes
     * "backup_pool-1-thread-2".
     */
    public static final Thread newBackupThread(Runnable r) {
        Thread thread = Executors.defaultThreadFactory().newThread(r);
        thread.setName("backup_" + thread.getName());
        return thread;
    }

    public ExecutorService taskExecutor;

    /**
     * server端主线程handler，接收client端发来的消息
     */
    public Handler replyHandler;
    /**
     * server端messenger，其binder在onBind中返回给client端
     */
    public Messenger messenger;
    /**
     * client端发来的messenger
     */
    public Messenger clientMessenger;
    /**
     * One flag object is shared by reference with every BackupTask; cancelBackup sets it and each
     * backupData call clears it.
     */
    public final AtomicBoolean cancelFlag = new AtomicBoolean(false);

    public HandlerThread workThread;
    public Handler workHandler;
    /**
     * Maps task id to (success, message); the shown code only writes failures. Access is guarded
     * by locking the map itself, and getTaskResults returns this live map, so readers should lock
     * it too.
     */
    public final HashMap<String, Pair<Boolean, String>> taskResults = new HashMap<>();

    public final HashMap<String, Pair<Boolean, String>> getTaskResults() {
        return taskResults;
    }

    /**
     * 检查调用方权限
     *
     * @param uid 请求接口调用方uid
     * @return 是否通过校验
     */
    public final boolean checkCallerPermission(int uid) {
        Log.d(TAG, "checkPermissionInner uid=" + uid);
        // A shared uid can map to several packages and only the first is checked; with none, "" is
        // looked up, getPackageInfo throws, and checkSignatures receives an empty list.
        String[] pkgNames = getApplication().getPackageManager().getPackagesForUid(uid);
        String pkgName = (pkgNames != null && pkgNames.length > 0) ? pkgNames[0] : null;
        if (pkgName == null) {
            pkgName = "";
        }
        List<String> signsInfos = new ArrayList<>();
        try {
            PackageManager packageManager = getApplication().getPackageManager();
            // API 28 and later request signing certificates; older releases use the legacy
            // signatures flag.
            PackageInfo info = packageManager.getPackageInfo(pkgName,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ?
                    PackageManager.GET_SIGNING_CERTIFICATES :
                    PackageManager.GET_SIGNATURES);

            if (info != null) {
                // Uses the current APK signers when present and non-empty, otherwise falls back to
                // the legacy signatures array.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && info.signingInfo != null &&
                    info.signingInfo.getApkContentsSigners().length != 0) {
                    for (Signature signature : info.signingInfo.getApkContentsSigners()) {
                        byte[] signaturesArray = signature.toByteArray();
                        // Each certificate becomes 32 digest bytes and so a 95-character string
                        // such as "AB:01:…".
                        signsInfos.add(formatFingerprint(sha256(signaturesArray)));
                    }
                } else if (info.signatures != null && info.signatures.length != 0) {
                    for (Signature signature : info.signatures) {
                        byte[] signaturesArray = signature.toByteArray();
                        signsInfos.add(formatFingerprint(sha256(signaturesArray)));
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "checkPermissionInner NameNotFoundException " + pkgName);
        }

        Log.d(TAG, "checkPermissionInner " + pkgName + " " + signsInfos);
        // The allow or deny decision lies entirely with the subclass, given the package name and
        // fingerprint list.
        return checkSignatures(pkgName, signsInfos);
    }

    /**
     * 检查白名单
     *
     * @param pkgName    包名
     * @param signatures 签名信息
     */
    public abstract boolean checkSignatures(String pkgName, List<String> signatures);

    public final byte[] sha256(byte[] data) {
        MessageDigest sha256;
        try {
            sha256 = MessageDigest.getInstance("SHA-256");
            sha256.update(data);
            return sha256.digest();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this path is not expected; the checked
            // exception is rethrown unchanged, without wrapping or a throws clause.
            throw sneakyThrow(e);
        }
    }

    // 不声明受检异常，原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original throwable escapes; the RuntimeException
        // return type only lets callers write "throw sneakyThrow(e)".
        throw (T) thrown;
    }

    public final String formatFingerprint(byte[] bytes) {
        StringBuffer buffer = new StringBuffer();
        int length = bytes.length;
        for (int i = 0; i < length; i++) {
            // Separators go only between bytes: {0x0A, 0xFF} gives "0A:FF".
            appendHexByte(bytes[i], buffer);
            if (i < length - 1) {
                buffer.append(":");
            }
        }
        return buffer.toString();
    }

    public final void appendHexByte(byte b, StringBuffer buffer) {
        char[] hexArr = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        // Masking with 240 before shifting avoids sign extension: b = -1 gives high 15 and low 15,
        // so "FF".
        int high = (b & 240) >>> 4;
        int low = b & 15;
        buffer.append(hexArr[high]);
        buffer.append(hexArr[low]);
    }

    /**
     * Non-static so it can call the service's backupApp and record into taskResults.
     */
    public final class BackupTask implements Runnable {
        public final Bundle args;
        public final int userId;
        public final AtomicBoolean cancelFlag;
        public final Context appContext;
        public final ParcelFileDescriptor outFd;
        public final String taskId;

        public BackupTask(Context appContext, int userId, Bundle args, ParcelFileDescriptor outFd, AtomicBoolean isCancel,
                          String taskId) {
            this.appContext = appContext;
            this.userId = userId;
            this.args = args;
            this.outFd = outFd;
            this.cancelFlag = isCancel;
            this.taskId = taskId;
        }

        @Override//Runnable
        public void run() {
            // An empty msg means success; only the catch block fills it, and the finally block
            // picks its close path from it.
            String msg = "";
            ParcelFileDescriptor.AutoCloseOutputStream out = null;
            try {
                out = new ParcelFileDescriptor.AutoCloseOutputStream(outFd);
                backupApp(appContext, userId, args, out, cancelFlag, taskId);
            } catch (Exception e) {
                // A null exception message is replaced so that msg is non-empty and the failure
                // path is still taken.
                msg = (e.getMessage() != null) ? e.getMessage() : "Unknown Error";
                Log.e(TAG, "BackupTask exception: " + "backupApp failure" + " " + msg);
                synchronized (taskResults) {
                    taskResults.put(taskId, new Pair<>(false, msg));
                }
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                    // On failure the write end is closed with an error message; if cancellation
                    // was requested, "user cancel" is used instead of the exception text.
                    if (!TextUtils.isEmpty(msg)) {
                        if (cancelFlag.get()) {
                            Log.d(TAG, "close cancel");
                            outFd.closeWithError("user cancel");
                        } else {
                            Log.e(TAG, "close " + msg);
                            outFd.closeWithError(msg);
                        }
                    } else {
                        Log.d(TAG, "close success");
                        outFd.close();
                    }
                } catch (IOException e1) {
                    // Close errors are only logged; they do not change the recorded task result.
                    Log.e(TAG, "BackupTask.run finally " + e1.getMessage());
                }
            }
        }
    }

    /**
     * Runs on a pool thread and writes into the pipe; any exception it throws is recorded as a
     * failure for taskId.
     */
    public abstract void backupApp(Context appContext, int userId, Bundle args, OutputStream out,
                                   AtomicBoolean isCancel, String taskId);

    /**
     * 判断uid是否允许
     *
     * @param uid 请求接口调用方uid
     */
    public abstract boolean isUidAllowed(int uid);

    /**
     * 判断包名是否不是本应用
     *
     * @param pkgName 包名
     */
    public final boolean isForeignPackage(String pkgName) {
        // Compares with this app's own package name; a null pkgName throws NullPointerException.
        return !pkgName.equals(getPackageName());
    }

    /**
     * 获取待备份数据大小
     *
     * @param args 备份参数
     */
    public abstract long estimateDataSize(int userId, Bundle args);

    /**
     * 执行备份，备份任务提交到线程池中执行，可由client取消
     *
     * @return 用于读取备份数据的管道读端描述符
     */
    public final ParcelFileDescriptor backupData(int userId, Bundle args, String taskId) throws IOException {
        Log.d(TAG, "backupData " + userId + " " + args);
        // Clears any earlier cancel so the new backup starts uncancelled.
        cancelFlag.set(false);
        if (TextUtils.isEmpty(getPackageName())) {
            Log.e(TAG, "backupData pkg null");
        }
        // pipe[0] is the read end returned to the caller and pipe[1] the write end given to the
        // task.
        ParcelFileDescriptor[] pipe = ParcelFileDescriptor.createPipe();
        Future<?> future = null;
        BackupTask backupTask = new BackupTask(getApplicationContext(), userId, args, pipe[1],
            cancelFlag, taskId);

        ExecutorService executorService = taskExecutor;
        if (executorService != null && !executorService.isShutdown()) {
            future = executorService.submit(backupTask);
        }
        // Without a live executor (before onBind or after onUnbind) the write end is closed at
        // once, so the reader gets end of stream instead of waiting.
        if (future == null) {
            Log.e(TAG, "backupAppData" + " taskExecutor invalid");
            pipe[1].close();
        }

        // 复制读端描述符后关闭原描述符
        ParcelFileDescriptor outFd = ParcelFileDescriptor.dup(pipe[0].getFileDescriptor());
        pipe[0].close();
        return outFd;
    }

    /**
     * 取消备份
     */
    public final void cancelBackup() {
        // Only raises the flag; running threads are not interrupted, so stopping depends on
        // backupApp checking it.
        cancelFlag.set(true);
        Log.d(TAG, "onCancelBackup");
    }

    public final void sendReply(Messenger messenger, int code, Bundle data) {
        // code becomes what, arg1 and arg2 are zero, and the Bundle travels as obj.
        Message msg = Message.obtain(null, code, 0, 0, data);
        Log.d(TAG, "returnMsg " + code + " " + data);
        try {
            messenger.send(msg);
        } catch (RemoteException e) {
            // A failed send, e.g. to a dead client, is only logged and the reply is dropped.
            Log.e(TAG, "returnMsg remote exception " + e.getMessage());
        }
    }

    public final void setClientMessenger(Messenger messenger) {
        clientMessenger = messenger;
    }

    @Override//Service
    public IBinder onBind(Intent intent) {
        // The binder is cached on the first bind; messenger is created in onCreate, which runs
        // before onBind.
        if (binder == null) {
            Log.d(TAG, "onBind first");
            binder = (messenger != null) ? messenger.getBinder() : null;
        }

        // Each onBind call makes a fresh pool and stores it here; onUnbind shuts down whichever
        // pool is current.
        taskExecutor = Executors.newFixedThreadPool(BACKUP_THREAD_POOL_SIZE, BackupService::newBackupThread);
        return binder;
    }

    @Override//Service
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");

        // The worker looper runs on its own thread, and WorkerHandler gets this service and that
        // looper.
        HandlerThread thread = new HandlerThread("plugin_sync_thread");
        thread.start();
        Looper looper = thread.getLooper();
        workHandler = new WorkerHandler(this, looper);
        workThread = thread;

        Looper mainLooper = getMainLooper();
        Handler handler = workHandler;
        // ReplyHandler runs on the main looper and is given the worker handler; the Messenger
        // built on it is what clients send to.
        replyHandler = new ReplyHandler(this, mainLooper, handler);
        messenger = new Messenger(replyHandler);
    }

    @Override//Service
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");

        clientMessenger = null;
        if (workThread != null) {
            // quitSafely lets messages already due in the worker queue finish before the thread
            // ends.
            workThread.quitSafely();
        }
        synchronized (taskResults) {
            taskResults.clear();
        }
    }

    @Override//Service
    public boolean onUnbind(Intent intent) {
        Log.d(TAG, "onUnbind");
        ExecutorService executorService = taskExecutor;
        if (executorService != null && !executorService.isShutdown()) {
            // shutdown lets submitted backups run to completion but refuses new ones; nulling the
            // field makes later backupData calls take the no-executor path.
            executorService.shutdown();
        } else {
            Log.d(TAG, "onUnbind already shutdown");
        }
        taskExecutor = null;

        return super.onUnbind(intent);
    }

}
