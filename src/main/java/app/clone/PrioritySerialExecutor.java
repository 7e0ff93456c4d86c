/*
 * Runs PriorityRunnable tasks on a fixed thread pool, either directly or, in serial mode, one at a
 * time in priority order. In serial mode execute wraps each task in a PriorityTask and queues it,
 * and starts dispatch only when current is null. Each PriorityTask calls onTaskDone in a finally
 * block, and that calls scheduleNext to poll and submit the next task. The queue, current and
 * available are shared state guarded by the instance's synchronized methods.
 */
package app.clone;

import java.util.Comparator;
import java.util.PriorityQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.log.Logger;

public class PrioritySerialExecutor {
    public final PriorityQueue<PriorityRunnable> queue;
    public ThreadPoolExecutor executor;
    /**
     * Holds the last polled task; scheduleNext sets it to null when the queue is empty, which lets
     * the next execute call restart dispatch.
     */
    public Runnable current;
    public boolean serial = true;
    /**
     * Counts down once per serial submission and serves as the sequence number, so earlier tasks
     * get larger sequences: with pool size 3 the first task gets 3 and the second gets 2.
     */
    public int available = 0;
    public final int capacity;

    // higher priority first
    public static final Comparator<PriorityRunnable> priorityComparator = new Comparator<PriorityRunnable>() {
       @Override
        public int compare(PriorityRunnable lhs, PriorityRunnable rhs) {
           if (lhs == null || rhs == null) {
               return 0;
           }

           // Queued tasks compare by their own priority first, then by sequence.
           if (lhs instanceof PriorityTask && rhs instanceof PriorityTask) {
               PriorityTask l = (PriorityTask) lhs;
               PriorityTask r = (PriorityTask) rhs;
               int byPriority = r.task.getPriority() - l.task.getPriority();
               // Ties go to the larger sequence, i.e. the earlier submission: sequences 3 and 2
               // compare as Integer.compare(2, 3) = -1, so sequence 3 runs first.
               return byPriority != 0 ? byPriority : Integer.compare(r.sequence, l.sequence);
           }

           return rhs.getPriority() - lhs.getPriority();
       }
    };

    public PrioritySerialExecutor(int maximumPoolSize, int priorityQueueSize, boolean serial) {
        this.serial = serial;
        this.executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(maximumPoolSize);
        this.queue = new PriorityQueue<PriorityRunnable>(priorityQueueSize, priorityComparator);
        this.available = maximumPoolSize;
        this.capacity = available;
    }

    public synchronized void execute(PriorityRunnable command) {
        if (serial) {
            queue.offer(new PriorityTask(available, command, capacity));
            if (current == null) {
                scheduleNext();
            }
            --available;
        } else {
            executor.execute(command);
        }

    }

    public final synchronized void scheduleNext() {
        Logger.info("PrioritySerialExecutor", "scheduleNext");

        // After shutdown the queue is kept and current is not cleared, so queued tasks wait until
        // restartThreadPool installs a new single-thread pool and resumes dispatch.
        if (executor != null && executor.isShutdown()) {
            Logger.info("PrioritySerialExecutor", "Executor is shutdown");
            return;
        }

        if ((current = queue.poll()) != null) {
            if (executor != null && !executor.isShutdown()) {
                executor.execute(current);
            }
        }
    }

    public synchronized void shutdownNow() {
        Logger.info("PrioritySerialExecutor", "shutdownNow");
        executor.shutdownNow();
    }

    public synchronized boolean awaitTermination(long timeout,TimeUnit unit)
        throws InterruptedException {
        return executor.awaitTermination(timeout,unit);
    }

    public synchronized boolean isShutdown() {
        return executor.isShutdown();
    }

    public synchronized void restartThreadPool() {
        Logger.info("PrioritySerialExecutor", "[DftpState] restartThreadPool");
        executor = (ThreadPoolExecutor) (Executors.newFixedThreadPool(1));
        scheduleNext();
    }
    public static void onTaskDone(PrioritySerialExecutor serialExecutor) {
        serialExecutor.scheduleNext();
    }

    public interface PriorityRunnable extends Runnable {
        int getPriority();
    }

    public class PriorityTask implements PriorityRunnable {
        public int sequence;
        public PriorityRunnable task;
        public final int capacity;

        public PriorityTask(int sequence, PriorityRunnable task, int capacity) {
            this.sequence = sequence;
            this.task = task;
            this.capacity = capacity;
        }

        @Override
        public int getPriority() {
            // Example: capacity 3, task priority 2 and sequence 1 give 2*3+1 = 7; the comparator
            // does not use this value when both sides are PriorityTasks.
            return task.getPriority() * capacity + sequence;
        }

        @Override
        public void run() {
            try {
                task.run();
            } finally {
                // Runs in finally so the next queued task is still dispatched when this one
                // throws.
                onTaskDone(PrioritySerialExecutor.this);
            }
        }
    }
}
