/*
 * Runs backup and data-size requests against a bound remote service over Messenger IPC, and turns
 * its asynchronous replies into blocking calls. Each operation first calls initBackupEngine, which
 * starts a reply thread and binds the service if needed. It then sends a request carrying a token
 * through waitForReturn and blocks until receiveReturn or a disconnect wakes it. taskCount counts
 * calls in flight and taskActive marks an explicit session; when both are idle,
 * releaseEngineIfIdle quits the reply thread and unbinds. While connected, ServiceLink reposts
 * itself every 7 seconds and sends code 105 whenever calls are in flight.
 */
package app.backup;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import backup.support.UniversalBackupManager;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public final class BackupEngine {
    public static final Companion Companion = new Companion();
    private static final String TAG = "BRE-BackupEngine";
    /**
     * handlerThread, handler and replyMessenger are set together by createMessageHandler and
     * cleared together by releaseMessageHandler; initBackupEngine uses a null handlerThread as the
     * sign to rebuild them.
     */
    public HandlerThread handlerThread;
    public Handler handler;
    public Messenger replyMessenger;
    /**
     * Set in onServiceConnected and nulled on disconnect; sendMessage and waitForReturn treat null
     * as "not connected".
     */
    public Messenger serviceMessenger;
    public final Intent serverIntent;
    public final Context appContext;
    /**
     * Monitor that connectService waits on and onServiceConnected notifies.
     */
    public final Object lock = new Object();
    public final AtomicBoolean connected = new AtomicBoolean(false);
    /**
     * Maps a request token to its waiting caller; waitForReturn adds entries and receiveReturn
     * removes the one its reply names.
     */
    public ConcurrentHashMap<String, PendingReturn> pendingReturns = new ConcurrentHashMap<>();
    public AtomicBoolean taskActive = new AtomicBoolean(false);
    /**
     * Sequence used for request tokens; releaseEngineIfIdle resets it to 0.
     */
    public final AtomicLong tokenCounter = new AtomicLong(0L);
    /**
     * Incremented at the start of runBackup and getDataSizeByType and decremented in finishTask,
     * so it counts blocking calls in flight.
     */
    public final AtomicInteger taskCount = new AtomicInteger(0);
    public final ServiceConnection serviceLink = new ServiceLink();

    public BackupEngine(Intent serverIntent, Context appContext) {
        this.serverIntent = serverIntent;
        this.appContext = appContext;
    }

    /**
     * Returns true once startActivity returns without throwing; any exception, such as no activity
     * matching the action in the server package, is logged and gives false.
     */
    public final boolean startAcquire(Activity activityContext, Intent backIntent, String deviceTitle, String appTitle) {
        try {
            Log.e("BRE-BackupEngine", "ACTION:com.mov.action.acquire serverPackageName:" + UniversalBackupManager.getInstance().getServerPackageName() + " deviceTitle:" + deviceTitle + " appTitle:" + appTitle);
            Intent acquireIntent = new Intent("com.mov.action.acquire");
            acquireIntent.setPackage(UniversalBackupManager.getInstance().getServerPackageName());
            acquireIntent.putExtra("param_acquire_intent", backIntent);
            acquireIntent.putExtra("device_title", deviceTitle);
            acquireIntent.putExtra("app_title", appTitle);
            activityContext.startActivity(acquireIntent);
            return true;
        } catch (Exception e) {
            Log.e("BRE-BackupEngine", "acquire failed: " + e.getMessage());
            return false;
        }
    }

    /**
     * Runs a type 0 backup for one package and user, blocking the calling thread until the
     * listener's onBackupFinished has run.
     */
    public final void backupPackage(String pkgName, int i, BackupListener backupListener) {
        Bundle bundle = new Bundle();
        bundle.putString("param_pkg", pkgName);
        bundle.putInt("param_user", i);
        runBackup(0, bundle, backupListener);
    }

    /**
     * Sends request 101, hands any returned file descriptor to the listener, then sends 103 with
     * the same task id to collect the outcome. The finally block reports exactly one
     * onBackupFinished per call and balances the taskCount increment through finishTask.
     */
    public final void runBackup(int i, Bundle args, BackupListener backupListener) {
        int taskResult = 0;
        String errDesc = "";
        try {
            // Counted before init so that finishTask in the finally block balances it even when
            // init fails.
            Log.d(TAG, "backupPackage taskCount" + taskCount.incrementAndGet());
            if (initBackupEngine()) {
                // A clock reading of 1234 ms with type 2 gives the task id "1234_2".
                String taskToken = System.currentTimeMillis() + "_" + i;
                args.putInt("param_type", i);
                args.putString("param_task_id", taskToken);
                backupListener.onBackupStarted(i, args);
                // waitForReturn also adds param_msg_token to this same args bundle, which the
                // listener already holds.
                Bundle returnBundle = waitForReturn(args, 101);
                // A null reply means a disconnect woke the wait; the 103 request below then throws
                // because serviceMessenger is null, so the catch reports failure.
                if (returnBundle != null && returnBundle.containsKey("return_err_msg")) {
                    Log.e(TAG, "backupDataByPkg fail server err = " + returnBundle.getString("return_err_msg"));
                } else {
                    if (returnBundle != null) {
                        ParcelFileDescriptor dataFd = returnBundle.getParcelable("return_data_fd");
                        if (dataFd != null) {
                            backupListener.onBackupData(i, args, dataFd);
                        }
                    }
                    Bundle cancelBundle = new Bundle();
                    cancelBundle.putString("param_task_id", taskToken);
                    Bundle cancelReturn = waitForReturn(cancelBundle, 103);
                    if (cancelReturn != null) {
                        // Result 0 means success and 1 means failure; a missing
                        // return_backup_result key reads as false and so gives 1.
                        taskResult = !cancelReturn.getBoolean("return_backup_result", false) ? 1 : 0;
                        // Can be null when the reply carries no description.
                        errDesc = cancelReturn.getString("return_backup_err_desc");
                    }
                }
            } else {
                errDesc = "init engine failure";
                taskResult = 1;
                Log.e(TAG, "backupPackage, initInner failure");
            }
        } catch (Exception ex) {
            Log.e(TAG, "backupData exception, backupPackage " + ex.getMessage());
            taskResult = 1;
            errDesc = ex.getMessage();
        } finally {
            backupListener.onBackupFinished(i, args, taskResult, errDesc);
            finishTask("backupPackage");
        }
    }

    /**
     * Sends 102 without waiting for a reply; when not connected, sendMessage logs and drops it.
     */
    public final void cancelBackup() {
        Log.d(TAG, "cancelBackup");
        sendMessage(102, new Bundle());
    }

    public final void connectService(Context context) {
        Log.i(TAG, "connectServiceBlock intent action:" + serverIntent.getAction() + " pkgname:" + serverIntent.getPackage());
        // The bind result is only logged; whether binding succeeded is judged by the connected
        // flag afterwards.
        Log.i(TAG, "connectServiceBlock bindService ret:" + context.bindService(serverIntent, serviceLink, 73));
        // Wait for the connection with a growing timeout, at most three times
        int attempt = 0;
        // The waits are 1500, 3000 and 4500 ms, so this blocks for at most about 9 seconds and
        // stops early once connected. An interrupt only ends the current wait.
        while (attempt < 3 && !connected.get()) {
            ++attempt;
            synchronized (lock) {
                try {
                    lock.wait(attempt * 1500L);
                } catch (InterruptedException ex) {
                    Log.e(TAG, "connectServiceBlock exception :" + ex.getMessage());
                }
            }
        }
    }

    /**
     * Releases any earlier reply thread first, so only one exists at a time.
     * HandlerThread.getLooper blocks until the new thread's looper is ready, and replies sent to
     * replyMessenger are handled by FileCopier on that thread.
     */
    public final void createMessageHandler() {
        releaseMessageHandler();
        HandlerThread thread = new HandlerThread("msg_receive_thread");
        thread.start();
        Looper looper = thread.getLooper();
        Handler threadHandler = new FileCopier(this, looper);
        handler = threadHandler;
        replyMessenger = new Messenger(threadHandler);
        handlerThread = thread;
    }

    /**
     * Does nothing unless connected; an unbind failure is logged and the local state is still
     * cleared.
     */
    public final void disconnectService(Context context) {
        Log.d(TAG, "disconnectService " + connected.get());
        if (connected.get()) {
            try {
                context.unbindService(serviceLink);
            } catch (Exception ex) {
                Log.e(TAG, "disconnectService " + ex.getMessage());
            }
            serviceMessenger = null;
            connected.set(false);
        }
    }

    public final long getAppDataSize(String pkgName, int i) {
        Bundle bundle = new Bundle();
        bundle.putString("param_pkg", pkgName);
        bundle.putInt("param_user", i);
        Log.i(TAG, "getAppDataSize pkgName=" + pkgName + " user=" + i);
        return getDataSizeByType(0, bundle);
    }

    /**
     * Returns the reply's return_data_size; init failure, a null reply, a missing key and any
     * exception all return 0. finishTask runs after the return value has been chosen.
     */
    public final long getDataSizeByType(int i, Bundle args) {
        try {
            try {
                int taskNum = taskCount.incrementAndGet();
                Log.i(TAG, "getDataSizeByType dataType=" + i + " args=" + args + " taskCount=" + taskNum);
                if (initBackupEngine()) {
                    args.putInt("param_type", i);
                    Bundle returnBundle = waitForReturn(args, 104);
                    if (returnBundle != null) {
                        return returnBundle.getLong("return_data_size", 0L);
                    }
                } else {
                    Log.e(TAG, "backupPackage, initInner failure");
                }
            } catch (Exception ex) {
                Log.e(TAG, "getDataSizeByType " + ex.getMessage());
            }
            return 0L;
        } finally {
            finishTask("getDataSizeByType");
        }
    }

    /**
     * Synchronized with releaseEngineIfIdle, so concurrent callers cannot start two reply threads
     * or bind twice, and a release cannot interleave with setup. Returns whether the service is
     * connected after the wait.
     */
    public final synchronized boolean initBackupEngine() {
        if (handlerThread == null) {
            Log.d(TAG, "initBackupEngine createMsgHandler");
            createMessageHandler();
        }
        if (!connected.get()) {
            Log.d(TAG, "initBackupEngine connectServiceBlock");
            connectService(appContext);
        }
        return connected.get();
    }

    /**
     * The entry is removed before it is filled, so a second reply with the same token is logged as
     * not found and ignored. The reply is stored and waiting is cleared under the entry's monitor,
     * which the waiter holds except while in wait.
     */
    public final void receiveReturn(Bundle bundle) {
        String token = bundle.getString("param_msg_token", "");
        Log.d(TAG, "receiveReturn " + token + " " + bundle);
        PendingReturn pending = pendingReturns.remove(token);
        if (pending != null) {
            synchronized (pending.getMonitor()) {
                pending.getWaiting().set(false);
                pending.getReturnBundle().putBundle("return", bundle);
                pending.getMonitor().notifyAll();
                Log.d(TAG, "receiveReturn");
            }
        } else {
            Log.d(TAG, "receiveReturn not found");
        }
    }

    /**
     * Tears down only when no blocking call is in flight and no session started by startBackupTask
     * is open.
     */
    public final synchronized void releaseEngineIfIdle() {
        if (taskCount.get() == 0 && !taskActive.get()) {
            releaseMessageHandler();
            disconnectService(appContext);
            tokenCounter.set(0L);
        }
    }

    public final void releaseMessageHandler() {
        Log.d(TAG, "releaseMsgHandler");
        if (handlerThread != null) {
            HandlerThread thread = handlerThread;
            if (thread != null) {
                Looper threadLooper = thread.getLooper();
                if (threadLooper != null) {
                    // Looper.quit also drops any queued messages, including a pending keep-alive
                    // post.
                    threadLooper.quit();
                }
            }
            handlerThread = null;
            replyMessenger = null;
            handler = null;
        }
    }

    public final void sendMessage(int i, Bundle bundle) {
        Log.d(TAG, "sendMessage " + i + " " + bundle);
        if (serviceMessenger == null) {
            Log.e(TAG, "sendMessage serviceMessenger is null");
            return;
        }
        try {
            // The message has no local target; the bundle travels as obj, and replyTo lets the
            // service answer on the reply thread.
            Message msg = Message.obtain((Handler) null, i, 0, 0, bundle);
            msg.replyTo = replyMessenger;
            if (serviceMessenger != null) {
                serviceMessenger.send(msg);
            }
        } catch (Exception ex) {
            Log.e(TAG, "sendMessage " + ex.getMessage());
        }
    }

    /**
     * Setting taskActive first keeps releaseEngineIfIdle from tearing the connection down between
     * calls. It stays set even when init fails, until stopBackupTask clears it.
     */
    public final boolean startBackupTask() {
        Log.d(TAG, "startBackupTask " + taskCount.get());
        taskActive.set(true);
        try {
            return initBackupEngine();
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Cancels on the service side, then releases the engine only if no blocking call is still in
     * flight.
     */
    public final void stopBackupTask() {
        Log.d(TAG, "stopBackupTask finish " + taskCount.get());
        taskActive.set(false);
        cancelBackup();
        releaseEngineIfIdle();
    }

    public final void finishTask(String str) {
        Log.d(TAG, str + " finish taskCount" + taskCount.decrementAndGet());
        releaseEngineIfIdle();
    }

    /**
     * The entry is registered before sending, and sending happens while holding the entry's
     * monitor, so receiveReturn cannot notify before this thread waits. The loop waits in 5 s
     * slices and ends only when receiveReturn or onServiceDisconnected clears waiting. It returns
     * the reply, or null after a disconnect.
     */
    public final Bundle waitForReturn(Bundle bundle, int i) throws Exception {
        if (serviceMessenger == null) {
            Log.e(TAG, "waitForReturn, serviceMessenger == null");
            throw new Exception("should not call before service connection");
        }
        // Request code 104 with counter value 7 gives the token "104-7".
        String token = i + "-" + tokenCounter.getAndIncrement();
        PendingReturn returnEntry = new PendingReturn();
        bundle.putString("param_msg_token", token);
        pendingReturns.put(token, returnEntry);
        synchronized (returnEntry.getMonitor()) {
            sendMessage(i, bundle);
            Log.i(TAG, "waitForReturn token=" + token);
            while (returnEntry.getWaiting().get()) {
                if (!returnEntry.getWaiting().get()) {
                    Log.i(TAG, "waitForReturn break");
                    break;
                }
                if (serviceMessenger == null) {
                    throw new Exception("should not call before service connection");
                }
                // Clears the slot before each wait, so a wake-up from a disconnect leaves null to
                // return.
                returnEntry.getReturnBundle().putBundle("return", null);
                try {
                    returnEntry.getMonitor().wait(5000L);
                } catch (InterruptedException ex) {
                    Log.d(TAG, "waitForReturn exception " + ex.getMessage());
                }
            }
        }
        return returnEntry.getReturnBundle().getBundle("return");
    }

    public static final class Companion {
        public Companion() {
        }
    }

    /**
     * Handles bind callbacks and also runs as the repeating keep-alive task on the reply handler.
     */
    private final class ServiceLink implements ServiceConnection, Runnable {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            Log.i(TAG, "onServiceConnected");
            // Done under lock so that connectService's wait wakes and then sees connected true.
            // The first keep-alive is scheduled 7 s later only if a reply handler exists.
            synchronized (lock) {
                serviceMessenger = new Messenger(iBinder);
                lock.notifyAll();
                connected.set(true);
                Handler serviceHandler = handler;
                if (serviceHandler != null) {
                    serviceHandler.postDelayed(this, 7000L);
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Log.i(TAG, "onServiceDisconnected");
            connected.set(false);
            serviceMessenger = null;
            // Wake up every caller still waiting for a reply
            Iterator<PendingReturn> iterator = pendingReturns.values().iterator();
            while (iterator.hasNext()) {
                PendingReturn pending = iterator.next();
                synchronized (pending.getMonitor()) {
                    pending.getWaiting().set(false);
                    pending.getMonitor().notifyAll();
                }
            }
            Handler serviceHandler = handler;
            if (serviceHandler != null) {
                // Stops the keep-alive cycle until the next connection schedules it again.
                serviceHandler.removeCallbacks(this);
            }
        }

        @Override
        public void run() {
            Log.i(TAG, "serviceConnection run");
            // Reschedules itself first, so the 7 s cycle continues even while no call is in
            // flight.
            Handler serviceHandler = handler;
            if (serviceHandler != null) {
                serviceHandler.postDelayed(this, 7000L);
            }
            if (taskCount.get() > 0) {
                sendMessage(105, new Bundle());
                Log.d(TAG, "send keep alive");
            }
        }
    }
}
