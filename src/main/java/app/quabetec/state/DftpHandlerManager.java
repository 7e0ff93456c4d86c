/*
 * Coordinates a restart of the DFTP server between two phones. All of its handling runs on one
 * dedicated handler thread. A restart request sets the restarting flag, goes out through the
 * old-phone agent, and schedules a 15-second timeout message. Dispatcher code 42 starts the server
 * manager. Code 43 starts the client only if a request is still pending. If the timeout fires
 * first, the flag is cleared instead. The methods that touch the flag are synchronized, so caller
 * threads and the handler thread see it consistently.
 */
package app.quabetec.state;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.hihonor.android.clone.cloneprotocol.protocol.CloneProtNewPhoneAgent;
import com.hihonor.android.clone.cloneprotocol.protocol.CloneProtOldPhoneAgent;

import app.quavalix.MessageDispatcher;
import app.ftp2.CloudFtpAdapter;
import app.log.Logger;

public class DftpHandlerManager {
    /**
     * The looper of this thread runs stateHandler. Requests, responses and timeouts are therefore
     * handled one at a time, in the order they are queued.
     */
    public HandlerThread handlerThread;

    public DftpStateHandler stateHandler;

    /**
     * True only between a restart request and either its response or its timeout.
     * rspRestartDftpServer uses it to drop responses that no request asked for.
     */
    public boolean restarting = false;

    public DftpHandlerManager() {
        Logger.info("DftpHandlerManager", "[DftpState] new DftpHandlerManager");
        handlerThread = new HandlerThread("DftpHandlerManager");
        handlerThread.start();
        // HandlerThread.getLooper waits until the started thread has its looper, so the handler
        // always binds to a running queue.
        stateHandler = new DftpStateHandler(handlerThread.getLooper());
        // This comes last because registering needs stateHandler to be non-null.
        registerHandlers();
    }

    public synchronized void notifyReqRestartDftpServer() {
        Logger.info("DftpHandlerManager", "[DftpState] notifyReqRestartDftpServer");
        // The method holds the instance lock. A response handled on the handler thread therefore
        // waits until both the flag and the timeout message are in place.
        restarting = true;
        CloneProtOldPhoneAgent.getInstance().requestRestartDftpServer();
        // Message 1 fires if no restart response arrives within 15 seconds
        stateHandler.sendEmptyMessageDelayed(1, 15000L);
    }

    /**
     * This only forwards the result code to the new-phone agent. It leaves the restarting flag and
     * any pending timeout untouched.
     */
    public synchronized void notifyRspRestartDftpServer(String resultCode) {
        Logger.info("DftpHandlerManager", "[DftpState] notifyRspRestartDftpServer");
        CloneProtNewPhoneAgent.getInstance().responseDftpServerRestartResult(resultCode);
    }

    public final synchronized void requestRestartDftpServer() {
        Logger.info("DftpHandlerManager", "[DftpState] requestRestartDftpServer");
        CloudFtpAdapter.getServerManager().begin();
    }

    public final synchronized void rspRestartDftpServer() {
        Logger.info("DftpHandlerManager", "[DftpState] rspRestartDftpServer");
        if (restarting) {
            // Removing the pending timeout stops procWaitTimeout from running later and undoing a
            // completed restart.
            stateHandler.removeMessages(1);
            CloudFtpAdapter.getClientManager().start();
            restarting = false;
        } else {
            Logger.warn("DftpHandlerManager", "[DftpState] not request before, ignore this response");
        }
    }

    public final synchronized void procWaitTimeout() {
        Logger.info("DftpHandlerManager", "[DftpState] procWaitTimeout");
        // Once cleared, a response that arrives after the timeout is logged and ignored by
        // rspRestartDftpServer.
        restarting = false;
        CloudFtpAdapter.getClientManager().setVolume(4);
    }

    public final void registerHandlers() {
        Logger.info("DftpHandlerManager", "[DftpState] DftpHandlerManager register");
        MessageDispatcher.getInstance().unregister(42, stateHandler);
        MessageDispatcher.getInstance().register(42, stateHandler);
        MessageDispatcher.getInstance().unregister(43, stateHandler);
        MessageDispatcher.getInstance().register(43, stateHandler);
    }

    public void releaseManager() {
        Logger.info("DftpHandlerManager", "[DftpState] DftpHandlerManager release");
        MessageDispatcher.getInstance().unregister(42, stateHandler);
        MessageDispatcher.getInstance().unregister(43, stateHandler);
        // quitSafely still runs messages already due but discards delayed ones, so a pending
        // timeout message is dropped.
        if (handlerThread != null)
            handlerThread.quitSafely();
    }

    public class DftpStateHandler extends Handler {
        public DftpStateHandler(Looper looper) {
            super(looper);
        }

        // 42: restart request, 43: restart response, 1: response wait timeout
        @Override
        public void handleMessage(Message msg) {
            Logger.infoWithArgs("DftpHandlerManager", "[DftpState] DftpStateHandler handleMessage msg.what ", Integer.valueOf(msg.what));
            // Codes other than 42, 43 and 1 are logged and otherwise ignored.
            switch (msg.what) {
                case 42:
                    DftpHandlerManager.this.requestRestartDftpServer();
                    break;
                case 43:
                    DftpHandlerManager.this.rspRestartDftpServer();
                    break;
                case 1:
                    DftpHandlerManager.this.procWaitTimeout();
                    break;
            }
        }
    }
}
