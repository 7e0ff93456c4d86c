/*
 * Backs up one app's data through package-manager split-tar sessions, with the caller's thread
 * blocked in a polling loop. The loop ends on success, cancellation, an error status, an invalid
 * task or 90 seconds without activity. SessionCallback receives session status on a binder thread
 * and posts slice-ready and done events to SplitTarHandler. The handler hands each slice path to
 * the caller's SplitTarCallback and asks for the next task only once earlier slices are
 * acknowledged through notifySliceSendFinish. A timer sends a keepalive command every five seconds
 * during the wait, and AtomicBoolean flags carry state between these threads.
 */
package com.hihonor.android.backup.service.logic;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBackupSessionCallback;
import android.os.Looper;
import android.os.Message;

import app.log.Logger;
import app.util6.FileUtils;
import app.util6.StoragePaths;
import app.util6.StoragePolicy;

import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import app.account.AccountUtil;

public class PmsSplitTarHelper
{
    private String packageName;
    
    private HandlerThread handlerThread;
    
    private SplitTarHandler handler;
    
    private SplitTarCallback callback;
    
    /**
     * Id of the latest backup task, -1 until prepareOneAppDataTarSlice sets it; a status callback
     * that matches it passes the filter even when the session id differs.
     */
    private int taskId;
    
    /**
     * Id of the current backup session, -1 until backupSessionData opens one; the keepalive task
     * and the status filter both read it.
     */
    private int sessionId;
    
    /**
     * Set on an error status, an invalid task id, cancellation or timeout; when it is still set as
     * a session ends, the package's temp file is deleted, and if it is set first it ends the
     * polling loop with -1.
     */
    private AtomicBoolean mTaskIdException;
    
    /**
     * True once the latest slice carried the end marker; the handler then stops issuing further
     * tasks.
     */
    private AtomicBoolean mAppSplitTarAllFinish;
    
    /**
     * Set by the handler after the session reports status 0; the polling loop then returns 0.
     */
    private AtomicBoolean isFinish;
    
    /**
     * Cleared at the start of each backupAppData call and set by releaseResource; read by the
     * polling loop and by the per-user loop for twin apps.
     */
    private AtomicBoolean cancelFlag;
    
    private Timer keepAliveTimer;
    
    /**
     * Milliseconds of the session start or the last accepted status callback; the 90-second
     * timeout is measured from it.
     */
    private long startTime;
    
    /**
     * Slices handed to the callback but not yet acknowledged through notifySliceSendFinish; it is
     * changed only on the handler thread.
     */
    private int sliceCount;
    
    private int userId;
    
    private boolean sandbox;
    
    private boolean twinApp;
    
    /**
     * A single binder callback object, reused for every session this helper opens.
     */
    private IBackupSessionCallback sessionCallback;
    
    /**
     * Receives the tar slices produced while backing up an app's data.
     */
    public interface SplitTarCallback
    {
        /**
         * Called with the path of a finished slice.
         * 
         * @param path
         *            the path of the slice.
         */
        void onSliceData(String path);
        
        /**
         * Called when all slices of the app data have been delivered.
         */
        void onSliceComplete();
    }
    
    /**
     * Starts a dedicated handler thread at once, so every SplitTarHandler message runs on that
     * thread until releaseResource stops it; ids start at -1 until a session and a task are
     * opened.
     */
    public PmsSplitTarHelper()
    {
        this.taskId = -1;
        this.sessionId = -1;
        this.mTaskIdException = new AtomicBoolean(false);
        this.mAppSplitTarAllFinish = new AtomicBoolean(false);
        this.isFinish = new AtomicBoolean(false);
        this.cancelFlag = new AtomicBoolean(false);
        this.startTime = 0L;
        this.sliceCount = 0;
        this.sandbox = false;
        this.twinApp = false;
        this.sessionCallback = new PmsSplitTarHelper.SessionCallback();
        Logger.i("PmsSplitTarHelper, [SplitTar]", "new PmsSplitTarHelper");
        this.handlerThread = new HandlerThread("PmsSplitTarHelper, [SplitTar]");
        this.handlerThread.start();
        this.handler = new PmsSplitTarHelper.SplitTarHandler(this.handlerThread.getLooper());
    }
    
    /**
     * Resets the per-session flags before each session, including each user of a twin app; a null
     * callback rejects the backup, so no session is opened and -1 is returned. cancelFlag and
     * sliceCount are left unchanged.
     */
    private boolean initBackupState(String packageName, int userId, SplitTarCallback callBack, boolean sandbox)
    {
        Logger.i("PmsSplitTarHelper, [SplitTar]", "backupAppDataBySplitTar begin");
        if (callBack == null) {
            Logger.e("PmsSplitTarHelper, [SplitTar]", "callBack is null");
            return false;
        } else {
            this.userId = userId;
            this.callback = callBack;
            this.packageName = packageName;
            this.sandbox = sandbox;
            this.mAppSplitTarAllFinish.set(false);
            this.isFinish.set(false);
            this.mTaskIdException.set(false);
            return true;
        }
    }
    
    /**
     * Backup an app's data.
     * 
     * @param context
     *            the context of service.
     * @param packageName
     *            the name of an app.
     * @param isTwinApp
     *            the app a Twin App or not.
     * @param callback
     *            the callback called when status changed.
     * @return 0 on success, -1 on failure.
     */
    public int backupAppData(Context context, String packageName, boolean isTwinApp,
        PmsSplitTarHelper.SplitTarCallback callback, boolean sandbox)
    {
        Logger.v("PmsSplitTarHelper, [SplitTar]",
            new Object[]{"backupAppData begin, packageName ", packageName, ", isTwinApp ",
                isTwinApp, ", isSandBox ", sandbox});
        // Clears any earlier cancel before starting; a twin app is backed up once per user id from
        // AccountUtil, and any other app once, for user 0.
        this.cancelFlag.set(false);
        this.twinApp = isTwinApp;
        int backupResult;
        if (isTwinApp) {
            backupResult = this.backupTwinAppData(context, packageName, callback, sandbox);
        } else {
            backupResult = this.backupSessionData(packageName, 0, callback, sandbox);
        }
        Logger.i("PmsSplitTarHelper, [SplitTar]", "backupAppData end");
        // The value is 0 or -1 as backupSessionData reports it; for a twin app it is the result
        // for the last user attempted.
        return backupResult;
    }
    
    /**
     * Checks whether the remaining storage is enough for a backup.
     * 
     * @return True - the storage remained size can back up data.
     */
    public static boolean isStorageAvailable(Context context)
    {
        // Backup is allowed only when the available size is strictly above the policy minimum and
        // FileUtils also confirms that much free space under the parent of the cache directory.
        long threadSize = StoragePolicy.getMinimumFreeSpace();
        long availableSize = StoragePaths.getAvailableSize(context);
        // Shifting right by 20 turns bytes into whole megabytes for the log, e.g. 3,145,728 bytes
        // logs as 3 MB.
        Logger.v("PmsSplitTarHelper, [SplitTar]", "[Storage] isStorageAvailable check, mAvailableSpaceSize = ",
            String.valueOf(availableSize >> 20), "MB");
        boolean hasFreeSpace = FileUtils.hasFreeSpace(context.getCacheDir().getParent(), threadSize);
        return availableSize > threadSize && hasFreeSpace;
    }
    
    /**
     * Matches the end marker alone or after the first '|': "end" and "a.tar|end" give true, while
     * "a.tar", "a.tar|x|end" and null give false, because only the text after the first '|' is
     * compared.
     */
    private boolean isLastSlice(String appendData)
    {
        if ("end".equals(appendData)) {
            return true;
        }
        if (appendData == null) {
            Logger.e("PmsSplitTarHelper, [SplitTar]", "isLastSplitTar : appendData is null");
            return false;
        }
        int index = appendData.indexOf('|');
        if (index == -1) {
            return false;
        } else {
            String last = appendData.substring(index + 1);
            return "end".equals(last);
        }
    }
    
    /**
     * Called by the consumer after it has sent a delivered slice; the ONE_SLICE_SEND_FINISH
     * message lowers the outstanding count and may resume a deferred task request. Nothing is
     * posted once releaseResource has cleared the handler.
     */
    public void notifySliceSendFinish()
    {
        Logger.i("PmsSplitTarHelper, [SplitTar]", "notifyOneTarSliceSendFinish");
        if (this.handler != null) {
            this.handler.sendEmptyMessage(2);
        }
    }
    
    /**
     * Runs on a binder thread and only records flags and timestamps or posts messages, so slice
     * bookkeeping stays on the handler thread.
     */
    private class SessionCallback extends IBackupSessionCallback.Stub
    {
        private SessionCallback()
        {
        }
        
        public void onTaskStatusChanged(int sessionId, int taskId, int statusCode, String appendData)
        {
            Logger.d("PmsSplitTarHelper, [SplitTar]",
                new Object[]{"onTaskStatusChanged:conversationId = ", PmsSplitTarHelper.this.sessionId,
                    "/", sessionId, ",taskId = ", PmsSplitTarHelper.this.taskId, "/", taskId,
                    ",statusCode = ", statusCode, ",appendData = ", appendData});
            // ignore callbacks that belong neither to the current session nor to the current task
            if (sessionId != PmsSplitTarHelper.this.sessionId && taskId != PmsSplitTarHelper.this.taskId) {
                return;
            }
            // Every accepted callback restarts the 90-second inactivity window checked in
            // isPmsTimeout, whatever its status.
            PmsSplitTarHelper.this.startTime = System.currentTimeMillis();
            // releaseResource may clear the handler while callbacks still arrive.
            SplitTarHandler splitTarHandler = PmsSplitTarHelper.this.handler;
            switch (statusCode)
            {
                case 1:
                    Logger.v("PmsSplitTarHelper, [SplitTar]", "PMS copy file begin, statusCode: ", statusCode);
                    break;
                case 3:
                    Logger.d("PmsSplitTarHelper, [SplitTar]", new Object[]{"PMS stoped, statusCode: ",
                        statusCode, ";appendData:", appendData});
                    break;
                // Codes -1, 2 and 5 count as failures; the polling loop sees the flag and ends the
                // session with -1.
                case -1:
                case 2:
                case 5:
                    Logger.v("PmsSplitTarHelper, [SplitTar]", "PMS Exception, statusCode: ", statusCode);
                    PmsSplitTarHelper.this.mTaskIdException.set(true);
                    break;
                
                // Status 0 makes the handler deliver the flag file path and then set isFinish.
                case 0:
                    Logger.v("PmsSplitTarHelper, [SplitTar]", new Object[]{
                        "PMS copy file success, statusCode: ", statusCode});
                    if (splitTarHandler != null) {
                        splitTarHandler.sendEmptyMessage(3);
                    }
                    break;
                
                // Status 4 carries a finished slice: "a.tar|end" yields the name "a.tar" and marks
                // the last slice, while "a.tar" alone yields the same name with more slices to
                // follow.
                case 4:
                    Logger.v("PmsSplitTarHelper, [SplitTar]", new Object[]{"PMS split tar statusCode: ",
                        statusCode, " ,appendData ", appendData});
                    String newAppendData = PmsSplitTarHelper.this.extractSliceName(appendData);
                    // The flag is set before the message is posted, so when the handler processes
                    // this slice it already sees the slice's end state.
                    PmsSplitTarHelper.this.mAppSplitTarAllFinish.set(isLastSlice(appendData));
                    if (splitTarHandler != null) {
                        Message msg = Message.obtain(splitTarHandler,
                            PmsSplitTarHelper.SplitTarHandler.ONE_SPLIT_TAR_FINISH, newAppendData);
                        splitTarHandler.sendMessage(msg);
                    }
                    break;
                default:
                    break;
            }
        }
    }
    
    // 1 extract the first sub string before '|', for example : xxxx|end
    // 2 if there is no '|' char in string, just return the string
    // 3 a null input is returned as is
    private String extractSliceName(String appendData)
    {
        int index;
        if (appendData != null) {
            index = appendData.indexOf('|');
        } else {
            index = -1;
        }
        return index != -1 ? appendData.substring(0, index) : appendData;
    }
    
    /**
     * True while two or more delivered slices await acknowledgement; with one outstanding slice,
     * the next task is still requested at once.
     */
    private boolean hasPendingSlices()
    {
        return this.sliceCount > 1;
    }
    
    /**
     * Maps handler message codes to names for logging only; any other code gives "ERROR".
     */
    private String getMessageName(int msgCode)
    {
        switch (msgCode)
        {
            case PmsSplitTarHelper.SplitTarHandler.ONE_SPLIT_TAR_FINISH:
                return "MSG_ONE_SLICE_TAR_FINISH";
            case PmsSplitTarHelper.SplitTarHandler.ONE_SLICE_SEND_FINISH:
                return "MSG_ONE_SLICE_SEND_FINISH";
            case PmsSplitTarHelper.SplitTarHandler.SPLIT_TAR_FINISH:
                return "MSG_SPLIT_TAR_FINISH";
            case PmsSplitTarHelper.SplitTarHandler.START_TAR_SPLIT:
                return "MSG_SPLIT_TAR_START";
            default:
                return "ERROR";
        }
    }
    
    /**
     * Issues the next backup task in the current session, using the sandbox command when sandbox
     * is set; its outcome arrives later through the session callback. An invalid task id sets the
     * exception flag, so the polling loop ends with -1.
     */
    private void prepareOneAppDataTarSlice()
    {
        String cmd;
        String tagName = this.packageName;
        if (this.sandbox) {
            cmd = PmsTarCommand.getSandboxBackupCmd(tagName, this.userId);
        } else {
            cmd = PmsTarCommand.getBackupCmd(tagName, this.userId);
        }
        this.taskId = MagicSDKApiAdapter.pmExExecuteBackupTask(this.sessionId, cmd);
        Logger.v("PmsSplitTarHelper, [SplitTar]", "prepareOneAppDataTarSlice task id ", this.taskId,
            ", cmd ", cmd);
        if (!PmsTarCommand.isValidTask(this.taskId)) {
            this.mTaskIdException.set(true);
        }
    }
    
    /**
     * Runs every 5 seconds while a session is polled; it sends "keepalive" on the current session
     * and only logs the result, so a failed keepalive does not stop the backup.
     */
    private class KeepAliveTask extends TimerTask
    {
        private KeepAliveTask()
        {
        }
        
        @Override
        public void run()
        {
            String cmd = "keepalive";
            int result = MagicSDKApiAdapter.pmExExecuteBackupTask(PmsSplitTarHelper.this.sessionId, cmd);
            Logger.v("PmsSplitTarHelper, [SplitTar]",
                new Object[]{"schedule keep pms session alive, result ", result, ", moduleName ",
                    PmsSplitTarHelper.this.packageName});
        }
    }
    
    /**
     * Keeps slice bookkeeping on the helper's handler thread and paces task requests, so no more
     * than two delivered slices are unacknowledged when a new task is issued.
     */
    private class SplitTarHandler extends Handler
    {
        private static final int ONE_SPLIT_TAR_FINISH = 1;
        
        private static final int ONE_SLICE_SEND_FINISH = 2;
        
        private static final int SPLIT_TAR_FINISH = 3;
        
        private static final int START_TAR_SPLIT = 4;
        
        /**
         * True when a task request was deferred because slices were outstanding; the next send
         * acknowledgement clears it and issues the request.
         */
        private boolean sliceWaiting = false;
        
        SplitTarHandler(Looper looper)
        {
            super(looper);
        }
        
        @Override
        public void handleMessage(Message msg)
        {
            Logger.v("PmsSplitTarHelper, [SplitTar]", new Object[]{"AppSplitTarHandler, msg what ",
                msg.what, ", code is ", PmsSplitTarHelper.this.getMessageName(msg.what)});
            switch (msg.what)
            {
                case PmsSplitTarHelper.SplitTarHandler.START_TAR_SPLIT:
                    PmsSplitTarHelper.this.prepareOneAppDataTarSlice();
                    break;
                case PmsSplitTarHelper.SplitTarHandler.ONE_SPLIT_TAR_FINISH:
                    // Example: from 0 outstanding, the first slice makes the count 1 and the next
                    // task is requested at once; a second slice before any acknowledgement makes
                    // it 2, so the request waits until ONE_SLICE_SEND_FINISH brings the count back
                    // to 1.
                    ++PmsSplitTarHelper.this.sliceCount;
                    this.logSliceStatus();
                    Object payload = msg.obj;
                    if (payload instanceof String) {
                        String appendData = (String) payload;
                        this.handleAppendData(appendData);
                    }
                    // After the last slice no further task is issued; the polling loop then waits
                    // for SPLIT_TAR_FINISH, which only status 0 posts.
                    if (PmsSplitTarHelper.this.mAppSplitTarAllFinish.get()) {
                        Logger.i("PmsSplitTarHelper, [SplitTar]", "task is finish, return");
                        return;
                    }
                    if (PmsSplitTarHelper.this.hasPendingSlices()) {
                        Logger.i("PmsSplitTarHelper, [SplitTar]", "wait last slice send finish");
                        this.sliceWaiting = true;
                    } else {
                        PmsSplitTarHelper.this.prepareOneAppDataTarSlice();
                    }
                    break;
                case PmsSplitTarHelper.SplitTarHandler.ONE_SLICE_SEND_FINISH:
                    --PmsSplitTarHelper.this.sliceCount;
                    this.logSliceStatus();
                    // Acknowledgements that arrive after the last slice only lower the count.
                    if (PmsSplitTarHelper.this.mAppSplitTarAllFinish.get()) {
                        Logger.i("PmsSplitTarHelper, [SplitTar]", "task is finish, return");
                        return;
                    }
                    if (this.sliceWaiting) {
                        this.sliceWaiting = false;
                        PmsSplitTarHelper.this.prepareOneAppDataTarSlice();
                    }
                    break;
                // The flag file path is delivered as a final slice. For a twin app,
                // onSliceComplete is skipped for user 0 and called only for the other users; for
                // any other app it is always called.
                case PmsSplitTarHelper.SplitTarHandler.SPLIT_TAR_FINISH:
                    String flagPath = PmsSplitTarHelper.this.sandbox
                        ? PmsTarCommand.getSandboxFlagPath(PmsSplitTarHelper.this.packageName,
                            PmsSplitTarHelper.this.userId)
                        : PmsTarCommand.getFlagPath(PmsSplitTarHelper.this.packageName,
                            PmsSplitTarHelper.this.userId);
                    PmsSplitTarHelper.this.callback.onSliceData(flagPath);
                    if (!PmsSplitTarHelper.this.twinApp || PmsSplitTarHelper.this.userId != 0) {
                        PmsSplitTarHelper.this.callback.onSliceComplete();
                    }
                    // isFinish is set last, so the polling loop returns 0 only after the callback
                    // has received the flag path.
                    PmsSplitTarHelper.this.isFinish.set(true);
                    break;
                default:
                    break;
            }
        }
        
        private void logSliceStatus()
        {
            Logger.v("PmsSplitTarHelper, [SplitTar]", new Object[]{"CurrentSliceSize is ",
                PmsSplitTarHelper.this.sliceCount, ", isFinish ", PmsSplitTarHelper.this.isFinish.get()});
        }
        
        /**
         * A bare "end" marker has no slice behind it, so it is counted in sliceCount but never
         * passed to the callback.
         */
        private void handleAppendData(String appendData)
        {
            if ("end".equals(appendData)) {
                Logger.i("PmsSplitTarHelper, [SplitTar]", "Empty end flag, return");
                return;
            }
            PmsSplitTarHelper.this.callback.onSliceData(appendData);
        }
    }
    
    /**
     * Stops the handler thread and cancels any running backup.
     */
    public synchronized void releaseResource()
    {
        Logger.i("PmsSplitTarHelper, [SplitTar]", "releaseResource");
        // quitSafely lets messages already due run and drops later ones. Clearing the handler
        // stops new posts from the session callback and from notifySliceSendFinish, and cancelFlag
        // makes a running polling loop end with 0 and delete the temp file.
        if (this.handlerThread != null) {
            handlerThread.quitSafely();
            this.handlerThread = null;
        }
        this.handler = null;
        this.cancelFlag.set(true);
    }
    
    /**
     * Sleeps 100 ms per polling round; an interrupt is logged and returns false, which
     * isPmsTimeout treats as a timeout.
     */
    private boolean waitPollInterval()
    {
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            Logger.e("PmsSplitTarHelper, [SplitTar]", "PMS backup split tar Interrupted");
            return false;
        }
        return true;
    }
    
    /**
     * Counts as timed out if the sleep is interrupted, or if at most one slice is outstanding and
     * more than 90,000 ms have passed since startTime; e.g. 91,000 ms without a callback ends the
     * session with -1. No timeout applies while slices await acknowledgement.
     */
    private boolean isPmsTimeout()
    {
        if (!waitPollInterval()) {
            return true;
        }
        if (this.hasPendingSlices()) {
            return false;
        }
        long end = System.currentTimeMillis();
        long diff = end - PmsSplitTarHelper.this.startTime;
        if (diff > 90000) {
            Logger.w("PmsSplitTarHelper, [SplitTar]", "waitPmsTimeout: Time = ", diff);
            return true;
        }
        return false;
    }
    
    /**
     * Runs one session per user id in turn and stops early on cancel; a failing user is logged and
     * the loop goes on. The returned value is that of the last user tried, or 0 if none ran.
     */
    private int backupTwinAppData(Context context, String packageName, SplitTarCallback callback,
        boolean sandbox)
    {
        Logger.i("PmsSplitTarHelper, [SplitTar]", "backupTwinAppData begin");
        int[] userIds = AccountUtil.getUserIds(context);
        int result = 0;
        int[] idArray;
        int j = (idArray = userIds).length;
        for (int i = 0; i < j; i++) {
            int userId = idArray[i];
            if (this.cancelFlag.get()) {
                Logger.i("PmsSplitTarHelper, [SplitTar]", "backup is cancel");
                break;
            }
            result = this.backupSessionData(packageName, userId, callback, sandbox);
            if (result == -1) {
                Logger.i("PmsSplitTarHelper, [SplitTar]", "PMS backup file fail");
            }
        }
        Logger.i("PmsSplitTarHelper, [SplitTar]", "backupTwinAppData end");
        return result;
    }
    
    /**
     * Runs one session for one user and blocks the caller until it ends. It returns 0 on success
     * or cancel, and -1 on a null callback, an invalid session, an error status, an invalid task,
     * a timeout or an exception.
     */
    private int backupSessionData(String packageName, int userId, SplitTarCallback callBack,
        boolean sandbox)
    {
        if (!this.initBackupState(packageName, userId, callBack, sandbox)) {
            return -1;
        }
        int sessionId = -1;
        int result = -1;
        try {
            // A session id still recorded from an earlier backup is finished before a new session
            // starts.
            int lastSessionId = BackupObject.getLastBackupSession();
            if (PmsTarCommand.isValidSession(lastSessionId)) {
                Logger.v("PmsSplitTarHelper, [SplitTar]",
                    new Object[]{"finish last backupSession is : ", lastSessionId});
                MagicSDKApiAdapter.pmExFinishBackupSession(lastSessionId);
            }
            sessionId = MagicSDKApiAdapter.pmExStartBackupSession(this.sessionCallback);
            this.sessionId = sessionId;
            Logger.v("PmsSplitTarHelper, [SplitTar]", new Object[]{"mSessionId is ", sessionId});
            // Returning here still runs the finally block, which finishes the returned session id
            // and cancels a timer left from an earlier session.
            if (!PmsTarCommand.isValidSession(sessionId)) {
                return result;
            }
            BackupObject.setLastBackupSession(sessionId);
            // The first task is requested on the handler thread; later ones follow as slices
            // arrive and are acknowledged.
            this.handler.sendEmptyMessage(PmsSplitTarHelper.SplitTarHandler.START_TAR_SPLIT);
            // Keepalive starts 5 s from now and repeats every 5 s until the finally block cancels
            // it.
            keepAliveTimer = new Timer();
            keepAliveTimer.schedule(new PmsSplitTarHelper.KeepAliveTask(), 5000, 5000);
            // Resetting startTime here starts the 90-second window at session start, even before
            // any callback arrives.
            this.startTime = System.currentTimeMillis();
            while (true) {
                // backup success
                if (this.isFinish.get()) {
                    result = 0;
                    break;
                }
                // cancel
                if (this.cancelFlag.get()) {
                    // A cancel returns 0 to the caller but sets the exception flag, so the temp
                    // file is removed.
                    result = 0;
                    this.mTaskIdException.set(true);
                    Logger.e("PmsSplitTarHelper, [SplitTar]", "backup split is cancel");
                    break;
                }
                // timeout
                if (this.isPmsTimeout()) {
                    result = -1;
                    this.mTaskIdException.set(true);
                    break;
                }
                // exception
                if (this.mTaskIdException.get()) {
                    Logger.v("PmsSplitTarHelper, [SplitTar]",
                        new Object[]{"PMS Exception, mTaskIdException: ", mTaskIdException});
                    result = -1;
                    break;
                }
            }
        } catch (Exception ex) {
            // An exception from the session calls or the handler ends the session with -1.
            result = -1;
            Logger.i("PmsSplitTarHelper, [SplitTar]", "PMS Exception");
        } finally {
            // Cleanup runs on every path: the timer stops, the session is finished, and the temp
            // file is deleted when the exception flag is set.
            if (this.keepAliveTimer != null) {
                keepAliveTimer.cancel();
            }
            finishPmsSession(sessionId);
            
            // an error occurred, clear temp file.
            if (this.mTaskIdException.get()) {
                clearTempFile();
            }
        }
        if (result == 0) {
            Logger.i("PmsSplitTarHelper, [SplitTar]", "backupAppDataBySplitTar end");
        }
        return result;
    }
    
    /**
     * Deletes the package's temp file; its path depends only on packageName, not on the user or on
     * sandbox mode.
     */
    private void clearTempFile()
    {
        Logger.i("PmsSplitTarHelper, [SplitTar]", "clearTempFile");
        final String path = PmsTarCommand.getTempPath(this.packageName);
        FileUtils.deleteFile(path);
    }
    
    /**
     * Finishes a session and only logs a warning when the returned value is not a valid session
     * result; the caller never sees the failure.
     */
    private void finishPmsSession(int sessionId)
    {
        int finishResult = MagicSDKApiAdapter.pmExFinishBackupSession(sessionId);
        if (!PmsTarCommand.isValidSession(finishResult)) {
            Logger.w("PmsSplitTarHelper, [SplitTar]",
                new Object[]{"PackageManagerEx finishBackupSession fail, pes:", finishResult});
        }
    }
}
