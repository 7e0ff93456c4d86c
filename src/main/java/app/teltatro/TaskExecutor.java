/*
 * Provides one lazily built single-thread executor for the process: the holder's static field is
 * created on the first getInstance call, and execute queues tasks so they run one at a time in
 * order, dropping null ones.
 */
package app.teltatro;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {
    public ExecutorService executor = Executors.newSingleThreadExecutor();

    public TaskExecutor() {
    }

    public static class ExecutorHolder {
        public static final TaskExecutor INSTANCE = new TaskExecutor();

        public static TaskExecutor getInstance() {
            return INSTANCE;
        }
    }

    public static TaskExecutor getInstance() {
        return ExecutorHolder.getInstance();
    }

    /**
     * 提交任务
     *
     * @param runnable 任务
     */
    public synchronized void execute(Runnable runnable) {
        if ((runnable != null) && (executor != null)) {
            executor.submit(runnable);
        }
    }
}
