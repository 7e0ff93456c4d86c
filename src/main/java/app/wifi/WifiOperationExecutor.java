package app.wifi;

import app.log.Logger;

import java.util.NoSuchElementException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 执行器
 */
public class WifiOperationExecutor {
    private static final String TAG = "WifiOperationExecutor";

    /**
     * Task ids start at 1 and increase on every accepted task.
     */
    private final AtomicInteger taskIdGenerator = new AtomicInteger(1);

    /**
     * 执行器
     */
    private ThreadPoolExecutor executor;

    /**
     * 消息队列
     */
    private final LinkedBlockingDeque<Task> taskQueue;

    /**
     * 当前任务
     */
    private Task currentTask;

    /**
     * 静态内部类的方式单例模式
     */
    private static class Holder {
        private static final WifiOperationExecutor INSTANCE = new WifiOperationExecutor();

        /**
         * 获取单例实例
         *
         * @return 执行操作实例对象
         */
        static WifiOperationExecutor get() {
            return INSTANCE;
        }
    }

    /**
     * 获取单例实例
     *
     * @return 单例实例
     */
    public static WifiOperationExecutor getInstance() {
        return Holder.get();
    }

    /**
     * 构造函数
     */
    WifiOperationExecutor() {
        // A single thread, so tasks run strictly one after another.
        ExecutorService exeService = Executors.newFixedThreadPool(1);
        if (exeService instanceof ThreadPoolExecutor) {
            executor = (ThreadPoolExecutor) exeService;
        }
        taskQueue = new LinkedBlockingDeque<>();
    }

    /**
     * 检查消息队列
     *
     * @param task wifi热点任务
     * @return true 表示重复任务
     */
    private boolean isDuplicateTask(WifiTask task) {
        try {
            // Compares only with the last queued task, not the one running. The catch covers the
            // queue emptying between isEmpty and getLast.
            return !taskQueue.isEmpty() && taskQueue.getLast().getType() == task.getType();
        } catch (NoSuchElementException e) {
            return false;
        }
    }

    /**
     * 执行队列中的下一个任务
     */
    private synchronized void scheduleNext() {
        Logger.info(TAG, "scheduleNext");
        // currentTask becomes null when the queue is empty. That is how submit knows it must start
        // the next task itself.
        currentTask = taskQueue.poll();
        if (currentTask != null) {
            if (!executor.isShutdown()) {
                Logger.infoArgs(TAG, "execute task id ", currentTask.getTaskId());
                executor.execute(currentTask);
            }
        } else {
            Logger.info(TAG, "task queue is empty");
        }
    }

    /**
     * 操作任务
     * @param task wifi操作任务
     */
    public synchronized void submit(WifiTask task) {
        if (task == null) {
            return;
        }
        if (task.getType() == 2) {
            // A close drops all pending tasks but not the running one. For example, queue [open,
            // open] plus a close becomes [close].
            taskQueue.clear();
        }
        if (isDuplicateTask(task)) {
            Logger.info(TAG, "ignore duplicate wifi task");
            return;
        }
        int taskId = taskIdGenerator.getAndIncrement();
        Logger.infoArgs(TAG, "submit wifi task ", task.getType(), ", task id ", taskId);
        taskQueue.offer(new Task(task, taskId));
        // While a task is running, the new one only waits in the queue. The running task's finally
        // block starts it.
        if (currentTask == null) {
            scheduleNext();
        }
    }

    private class Task implements Runnable {
        private int taskId;

        private WifiTask operation;

        Task(WifiTask operation, int taskId) {
            this.operation = operation;
            this.taskId = taskId;
        }

        public int getTaskId() {
            return taskId;
        }

        public int getType() {
            return operation.getType();
        }

        @Override
        public void run() {
            try {
                operation.run();
            } finally {
                // Runs even if the operation throws, so one failing task cannot stall the queue.
                scheduleNext();
            }
        }
    }
}
