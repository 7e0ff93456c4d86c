/*
 * Base for FTP managers: the getters pass through the connection settings of an FtpManagerContext,
 * returning null or 0 while no context is set. Commands run on a single-thread executor, one at a
 * time, in submission order.
 */
package app.ftp;

import app.log.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public abstract class FtpManager {
    private static final String TAG = "FtpManager";

    public FtpManagerContext context;

    public volatile boolean started = false;

    public ThreadPoolExecutor mExecutor = null;

    /**
     * <br>通过单线程池来执行任务，每次只执行一个</br>
     */
    public synchronized void execute(Runnable cmd) {
        try {
            ExecutorService pool = Executors.newFixedThreadPool(1);
            // A live executor is kept; the new pool takes its place only when there is none or the
            // current one has shut down, so every command runs on that one thread.
            if ((mExecutor == null || mExecutor.isShutdown()) && pool instanceof ThreadPoolExecutor) {
                mExecutor = (ThreadPoolExecutor) pool;
            }
            if (mExecutor != null) {
                mExecutor.execute(cmd);
            }
        } catch (IllegalArgumentException e) {
            Logger.e(TAG, "executeFtpCommand fail, IllegalArgumentException");
        } catch (SecurityException e) {
            Logger.e(TAG, "executeFtpCommand fail, SecurityException");
        } catch (Exception e) {
            Logger.e(TAG, "executeFtpCommand fail");
        }
    }

    public String getPassword() {
        return null == context ? null : context.getPassword();
    }

    public int getPort() {
        return null == context ? 0 : context.getPort();
    }

    public String getSharedPath() {
        return null == context ? null : context.getSharedPath();
    }

    public String getUsername() {
        return null == context ? null : context.getUsername();
    }
}
