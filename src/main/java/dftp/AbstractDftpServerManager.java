/*
 * Runs a server-side transfer session whose actual start and stop steps are left to subclasses.
 * setListener queues a start task and begin queues a restart task on a one-thread executor built
 * by executeCommand, so these run one after another off the caller's thread. end tears everything
 * down on the calling thread. Status, start and error callbacks go through one composite listener
 * guarded by callbackLock, which setCallback fills and end empties.
 */
package dftp;

import app.log.Logger;
import app.ftp.observer.CompositeFtpStateListener;
import app.ftp.observer.FtpStateListener;
import playback.PlaybackListener;
import playback.PlaybackSession;
import reflect.wifi.EmcomReflect;
import app.quabetec.state.DftpHandlerManager;
import app.util5.BuildFlags;
import app.util5.PowergenieBroadcastUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AbstractDftpServerManager implements PlaybackSession {
    private static final String TAG = "AbstractDftpServerManager";
    /**
     * Guards serverListener: setCallback, every notify method and the listener clearing in end
     * take it, so no callback runs against a half-replaced listener.
     */
    public final Object callbackLock = new Object();
    /**
     * Held by end for the whole teardown, so two concurrent end calls run one after the other.
     */
    public final Object stateLock = new Object();
    /**
     * Raised by RestartServerTask before any stop; this class never lowers it.
     */
    public AtomicBoolean restarting = new AtomicBoolean(false);
    /**
     * Created by executeCommand and shut down and nulled by end, both under this object's monitor.
     */
    public ThreadPoolExecutor executor = null;
    public DftpHandlerManager taskState = new DftpHandlerManager();
    public CompositeFtpStateListener serverListener;
    public DftpManagerContext context;

    public abstract void startServer();

    public abstract void stopServer();

    public final class StartServerTask implements Runnable {
        @Override
        public void run() {
            Logger.info(TAG, "start DftpServer begin");
            // A server that is already running is reported to listeners with status code 2 and
            // needStart true instead of being started a second time.
            if (isRunning()) {
                Logger.info(TAG, "DftpServer is already running!");
                notifyStatus(2, true);
                return;
            }
            Logger.info(TAG, "DftpServer not running, begin start/restart");
            startServer();
        }
    }

    public final class RestartServerTask implements Runnable {
        @Override
        public void run() {
            Logger.info(TAG, "[DftpState] restart DftpServer begin");
            restarting.set(true);
            if (isRunning()) {
                // Stop, then give the server three seconds to wind down. If end interrupts this
                // worker through shutdownNow, waitStopFinish restores the interrupt flag and the
                // task returns below without starting a new server.
                stopServer();
                waitStopFinish();
                if (Thread.currentThread().isInterrupted()) {
                    return;
                }
            }
            startServer();
        }
    }

    @Override
    public void begin() {
        // The restart runs on the executor, after any command queued before it.
        executeCommand(new RestartServerTask());
    }

    @Override
    public void end() {
      synchronized (stateLock) {
        // Teardown order: stop a running server and report the transfer as over, then drop
        // listeners, task state, context and the channel singleton, and stop the executor last.
        Logger.info(TAG, "releaseResource");
        if (isRunning()) {
          stopServer();
          PowergenieBroadcastUtil.getInstance().notifyTransferState(false, false);
          if (BuildFlags.isTcpParaSupported()) {
            EmcomReflect.setTcpPara(3, "invalid");
          }
        }
        synchronized (callbackLock) {
          if (serverListener != null) {
            serverListener.clearListeners();
            // Nulling the composite lets a later setCallback start a fresh one.
            serverListener = null;
          }
        }
        if (taskState != null) {
          taskState.releaseManager();
        }
        context = null;
        DftpServerChannel.clearInstance();
        // Same monitor as executeCommand, so no command can be submitted while the executor is
        // being shut down.
        synchronized (this) {
          try {
            if (executor != null) {
              // shutdownNow interrupts a running task, which RestartServerTask checks after its
              // wait.
              executor.shutdownNow();
            }
          } catch (SecurityException e) {
            Logger.error(TAG, "stop ThreadPool SecurityException");
          } catch (Exception e) {
            Logger.error(TAG, "stop ThreadPool error");
          } finally {
            // Cleared in finally so the next executeCommand builds a new pool even if shutdown
            // threw.
            executor = null;
          }
        }
      }
    }

    @Override
    public void setCallback(FtpStateListener stateListener) {
        synchronized (callbackLock) {
            // end() drops the listener list; a manager used again after it gets a fresh one.
            if (serverListener == null) {
                serverListener = new CompositeFtpStateListener();
            }
            serverListener.addListener(stateListener);
        }
    }

    @Override
    public void setListener(PlaybackListener listener) {
        // Only a DftpManagerContext replaces the context; any other listener type, or null, keeps
        // the previous one.
        if (listener instanceof DftpManagerContext) {
            context = (DftpManagerContext) listener;
        }
        if (BuildFlags.isTcpParaSupported()) {
            EmcomReflect.setTcpPara(2, "201326592");
        }
        // The start is queued, so it runs after any restart or start submitted earlier.
        executeCommand(new StartServerTask());
    }

    /**
     * A fresh one-thread pool is adopted only when there is no executor or it has been shut down;
     * otherwise the command goes to the existing pool, so commands run one at a time in submission
     * order. A rejection or any other failure is logged and the command is dropped.
     */
    public final synchronized void executeCommand(Runnable command) {
        try {
            ExecutorService executorService = Executors.newFixedThreadPool(1);
            if (executor == null || executor.isShutdown()) {
                if (executorService instanceof ThreadPoolExecutor) {
                    executor = (ThreadPoolExecutor) executorService;
                }
            }
            if (executor != null) {
                executor.execute(command);
            }
        } catch (RejectedExecutionException e) {
            Logger.error(TAG, "executeDftpCommand error, RejectedExecutionException");
        } catch (Exception e) {
            Logger.error(TAG, "executeDftpCommand error");
        }
    }

    public void notifyStatus(int code, boolean needStart) {
        synchronized (callbackLock) {
            if (serverListener != null) {
                // The arguments reach onStatusChanged in the opposite order, needStart first.
                serverListener.onStatusChanged(needStart, code);
            }
        }
    }

    public void notifyStarted(int resCode, String msg) {
        synchronized (callbackLock) {
            Logger.infoValues(TAG, "notify FtpServer Started, code:", resCode);
            if (serverListener != null) {
                serverListener.onStarted(resCode, msg);
            }
        }
    }

    public void notifyResult(int resCode, String result) {
        synchronized (callbackLock) {
            if (serverListener != null) {
                serverListener.onError(resCode, result);
            }
        }
    }

    /**
     * Blocks the calling thread for 3000 ms. An interrupt ends the wait early, is logged and the
     * interrupt flag is restored.
     */
    public final void waitStopFinish() {
        Logger.info(TAG, "[DftpState] waitStopFinish 3s");
        try {
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            Logger.error(TAG, "waitStopFinish error");
            Thread.currentThread().interrupt();
        }
    }
}
