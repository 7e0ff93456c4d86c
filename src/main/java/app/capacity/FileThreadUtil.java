/*
 * Runs background tasks on a shared thread pool created on demand, deletes single files, and holds
 * a static density value. execute builds the pool again whenever it is missing or shut down.
 */
package app.capacity;

import app.log.Logger;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public final class FileThreadUtil {
    /**
     * static float density
     */
    public static float density;

    /**
     * executor
     */
    public static volatile ThreadPoolExecutor executor = null;

    public static ReentrantLock executorLock = new ReentrantLock();

    /**
     * delete File
     *
     * @param filePath file path
     */
    public static void deleteFile(String filePath) {
        // A path that does not exist is skipped without logging; only an existing file that
        // delete() cannot remove is logged.
        final File file = new File(filePath);
        if (file.exists()) {
            final boolean isDeleted = file.delete();
            if (!isDeleted) {
                Logger.e("FileHelper", "file delete fail");
            }
        }
    }

    /**
     * execute Runnable.
     *
     * @param runnable runnable
     */
    public static void execute(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        // Checked once without the lock and again under executorLock, so concurrent first callers
        // create one pool; the volatile field makes the new pool visible to other threads.
        if (executor == null || executor.isShutdown()) {
            try {
                executorLock.lock();
                if (executor == null || executor.isShutdown()) {
                    int count = 2;
                    // With zero core threads and a 60-second keep-alive, idle workers end; the
                    // unbounded queue holds tasks until a worker takes them.
                    executor = new ThreadPoolExecutor(0, count, 60, TimeUnit.SECONDS,
                            new LinkedBlockingQueue<>());
                }
            } finally {
                executorLock.unlock();
            }
        }
        executor.execute(runnable);
    }

    /**
     * getDensity.
     *
     * @return density
     */
    public static float getDensity() {
        return density;
    }

}
