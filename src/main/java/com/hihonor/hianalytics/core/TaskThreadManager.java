/*
 * Runs SDK callbacks on a destination chosen by a type name: the main thread, a single-thread data
 * pool, a single-thread network pool, or for any other name a custom or daemon executor with
 * fallback. Every public post method funnels into enqueueTask, which picks the executor, wraps the
 * task in CallbackRunnable and hands it off. A positive delay instead parks the task on the main
 * Handler and records it in delayTasks; when it fires, runDelayedTask routes it again with no
 * delay. removeTaskByType cancels only such parked tasks, and pools and handler are created lazily
 * under the instance lock.
 */
package com.hihonor.hianalytics.core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import task.Callback;
import task.CallbackRunnable;
import util.ErrorUtil;
import util.TimeUtil;

public class TaskThreadManager {
    /**
     * Created on the first getMainHandler call and bound to the main Looper; it carries
     * main-thread posts and every delayed task, whatever its type.
     */
    public Handler mainHandler = null;
    /**
     * Built by createExecutor; volatile so the unlocked first check in their getters sees a fully
     * published pool.
     */
    public volatile ThreadPoolExecutor dataExecutor;
    public volatile ThreadPoolExecutor netExecutor;
    /**
     * Stays null while DeviceInfo reports the daemon as blocked when a getter runs.
     */
    public ThreadPoolExecutor daemonExecutor;
    /**
     * Tried first for type names other than Data, Net and Main; skipped while it is a shut-down or
     * terminated ExecutorService.
     */
    public Executor customExecutor = null;

    /**
     * Maps each parked delayed Callback to the CallbackRunnable posted on the main handler so it
     * can be cancelled. There is one entry per Callback, so posting the same task with a delay
     * again replaces the entry.
     */
    public ConcurrentHashMap<Callback, Runnable> delayTasks;

    public static boolean isMainThread() {
        // Looper.myLooper() is null on a thread with no Looper, which compares unequal and yields
        // false.
        return Looper.getMainLooper() == Looper.myLooper();
    }

    public TaskThreadManager() {
        // Pool creation runs on a separate named thread so the constructor returns at once.
        // Because the getters lock, a caller that needs a pool first gets the same instance the
        // init thread would build.
        Thread initThread = new Thread(this::initExecutors);
        initThread.setName("HaSDK-init");
        initThread.start();

    }

    public final Handler getMainHandler() {
        if (mainHandler != null) {
            return mainHandler;
        }
        synchronized (this) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        return mainHandler;
    }

    /**
     * Measures how long the data and net pool getters take and logs it with ErrorUtil's state
     * flags; if the pools already exist the time is near zero.
     */
    public final void initExecutors() {
        ErrorUtil.getTraceId();
        long start = TimeUtil.now();
        getDataExecutor();
        getNetExecutor();
        long delta = TimeUtil.now() - start;
        String ds = TimeUtil.formatDuration(delta);
        Logger2.info("TaskThreadManager", "init spendTime=" + ds
            + ",isUnlock=" + ErrorUtil.isUnlock()
            + ",isDefault=" + ErrorUtil.isDefault());
    }

    // ======================== 公共调用 ========================

    /**
     * 网络线程执行
     */
    public void sendNetDirect(Callback task) {
        enqueueTask(task, 0L, "Net", "netDirect");
    }

    /**
     * 延迟或后台的线程
     */
    public void postDaemonDirect(Callback task) {
        enqueueTask(task, 0L, "Daemon", "backDirect");
    }

    public void postDaemonDelay(Callback task, long delay) {
        // The delay is written into the source label: for example, backDelay(500) for a 500 ms
        // delay.
        enqueueTask(task, delay, "Daemon", "backDelay(" + delay + ")");
    }

    public void removeDaemonTask(Callback task) {
        removeTaskByType(task, "Daemon");
    }

    /**
     * 数据线程执行
     */
    public void postDataDirect(Callback task) {
        enqueueTask(task, 0L, "Data", "dataDirect");
    }

    /**
     * 主线程执行
     */
    public void postMainDirect(Callback task) {
        enqueueTask(task, 0L, "Main", "mainDirect");
    }

    public void postMainDelay(Callback task, long delay) {
        enqueueTask(task, delay, "Main", "mainDelay(" + delay + ")");
    }

    // ======================== 统一核心逻辑 ========================

    /**
     *
     * @param task 要执行的任务
     * @param delayMillis 任务延迟执行的时间,单位毫秒
     * @param typeName 任务执行的线程类型
     * @param source 调用来源，用于日志
     */
    public final void enqueueTask(
                             final Callback task,
                             final long delayMillis,
                             final String typeName,
                             final String source
                             ) {
        // A null task is only logged at debug level, and nothing is scheduled.
        if (task == null) {
            Logger2.debug("TaskThreadManager", () -> describeAddTaskNoTask(delayMillis, typeName, source));
            return;
        }
        Executor executor = null;
        try {
            boolean isMain = "Main".equals(typeName);
            int logLevel = 3;

            // Queue lengths for the log, indexed data, net, daemon; -1 marks a pool that was not
            // read, which is every slot for delayed and Main tasks.
            long[] sizes = new long[]{-1, -1, -1};
            // Executor selection happens only for immediate tasks; a delayed task keeps executor
            // null here and is routed when it fires.
            if (delayMillis <= 0) {
                if ("Data".equals(typeName)) {
                    ThreadPoolExecutor dataExecutor = getDataExecutor();
                    executor = dataExecutor;
                    sizes[0] = dataExecutor.getQueue().size();
                } else if ("Net".equals(typeName)) {
                    ThreadPoolExecutor netExecutor = getNetExecutor();
                    executor = netExecutor;
                    sizes[1] = netExecutor.getQueue().size();
                } else if (!isMain) {
                    executor = getCustomExecutor();
                    if (executor == null) {
                        ThreadPoolExecutor daemonExecutor = getDaemonExecutor();
                        executor = daemonExecutor;
                        if (executor != null) {
                            sizes[2] = daemonExecutor.getQueue().size();
                        }
                    }
                    if (executor == null) {
                        ThreadPoolExecutor dataExecutor = getDataExecutor();
                        ThreadPoolExecutor netExecutor = getNetExecutor();
                        sizes[0] = dataExecutor.getQueue().size();
                        sizes[1] = netExecutor.getQueue().size();
                        // Ties go to the data pool: data queue 3 and net queue 1 picks net, while
                        // 2 and 2 picks data.
                        if (sizes[0] <= sizes[1]) {
                            executor = dataExecutor;
                        } else {
                            executor = netExecutor;
                        }
                    }
                    // This path logs at level 2 instead of the default 3.
                    logLevel = 2;
                }
            }
            Executor finalExecutor = executor;
            Logger2.log(logLevel, "TaskThreadManager",
                () -> describeAddTask(delayMillis, typeName, source, sizes, task, finalExecutor));
            if (delayMillis > 0) {
                // The lambda needs a reference to its own wrapper so runDelayedTask can remove
                // exactly this map entry. The cell is filled before posting, so it is set by the
                // time the runnable runs.
                final Runnable[] self = new Runnable[1];
                Runnable delayTask = () -> {
                    runDelayedTask(task, self[0], typeName, source);
                };
                CallbackRunnable taskRunnable = new CallbackRunnable(delayTask);
                self[0] = taskRunnable;
                getDelayTasks().put(task, taskRunnable);
                // Delayed tasks of every type wait on the main thread's queue; only after firing
                // do they move to their target executor.
                getMainHandler().postDelayed(taskRunnable, delayMillis);
            } else if (isMain) { // 主线程
                // On the main thread the task runs synchronously before enqueueTask returns;
                // otherwise it is queued behind pending main-thread messages.
                if (isMainThread()) {
                    CallbackRunnable callbackRunnable = new CallbackRunnable(task);
                    callbackRunnable.run();
                } else {
                    getMainHandler().post(new CallbackRunnable(task));
                }
            } else {
                if (executor == null) {
                    // The task is logged as a warning and not run.
                    Logger2.warn("TaskThreadManager", "innerAddTask typeName=" + typeName + "," +
                        "source=" + source + "," +
                        "task=" + task + " with executor null");
                } else {
                    executor.execute(new CallbackRunnable(task));
                }
            }
        } catch (Throwable t) {
            Executor finalExecutor1 = executor;
            Logger2.debug("TaskThreadManager", ()  -> describeAddTaskError(typeName, source, task, finalExecutor1, t) );
        }
    }

    public final void runDelayedTask(Callback task, Runnable delayTask, String typeName, String source) {
        // Drops the map entry before re-routing, but only while it is still this runnable's, so a
        // newer pending run of the same task stays cancellable.
        getDelayTasks().remove(task, delayTask);
        // Re-routing with delay 0 sends a Main task to the main thread and any other type to its
        // executor; the source gains an after prefix, e.g. afterbackDelay(500).
        enqueueTask(task, 0L, typeName, "after" + source);
    }

    /**
     * typeName is only used in log text, and any parked delayed run for the task is cancelled
     * whatever its type. Tasks already handed to an executor, or posted without delay, are not
     * affected.
     */
    public final void removeTaskByType(Callback task, String typeName) {
        if (task == null) {
            Logger2.debug("TaskThreadManager", () -> describeRemoveNull(typeName));
            return;
        }

        Runnable delayTask = getDelayTasks().remove(task);
        if (delayTask == null) {
            Logger2.verbose("TaskThreadManager", () ->describeRemoveNoDelay(typeName, task));
        } else {
            Logger2.error("TaskThreadManager", () -> describeRemoveTask(typeName, task, delayTask));
            // removeCallbacks stops the run only if it has not started; a runnable already firing
            // still re-enqueues the task.
            getMainHandler().removeCallbacks(delayTask);
        }
    }

    // ======================== Getter ========================

    public final Executor getCustomExecutor() {
        // Returns null when unset or when it is an ExecutorService that is shut down or
        // terminated, so enqueueTask falls back to the daemon pool. Executors that are not
        // ExecutorService are returned as they are.
        Executor executor = customExecutor;
        if (executor == null) {
            return null;
        }
        if (executor instanceof ExecutorService) {
            ExecutorService pool = (ExecutorService) executor;
            if (pool.isShutdown() || pool.isTerminated()) {
                return null;
            }
        }
        return executor;
    }

    public final ConcurrentHashMap<Callback, Runnable> getDelayTasks() {
        if (delayTasks != null) {
            return delayTasks;
        }
        synchronized (this) {
            if (delayTasks == null) {
                delayTasks = new ConcurrentHashMap<>();
            }
        }
        return delayTasks;
    }

    public final ThreadPoolExecutor getDaemonExecutor() {
        // The blocked flag is checked before, inside and after creation. Whenever DeviceInfo
        // reports blocked at call time, null comes back even if a pool exists, and enqueueTask
        // moves on to the data or net pool.
        if (DeviceInfo.isDaemonBlocked()) {
            return null;
        }
        if (daemonExecutor != null) {
            return daemonExecutor;
        }
        synchronized (this) {
            if (daemonExecutor == null && !DeviceInfo.isDaemonBlocked()) {
                daemonExecutor = createExecutor("Daemon");
            }
        }
        if (DeviceInfo.isDaemonBlocked()) {
            return null;
        }
        return daemonExecutor;
    }

    public final ThreadPoolExecutor getDataExecutor() {
        if (dataExecutor != null) {
            return dataExecutor;
        }
        synchronized (this) {
            if (dataExecutor == null) {
                dataExecutor = createExecutor("Data");
            }
        }
        return dataExecutor;
    }

    public final ThreadPoolExecutor getNetExecutor() {
        if (netExecutor != null) {
            return netExecutor;
        }
        synchronized (this) {
            if (netExecutor == null) {
                netExecutor = createExecutor("Net");
            }
        }
        return netExecutor;
    }

    public final ThreadPoolExecutor createExecutor(String name) {
        // Core size 0 and maximum 1 give at most one worker, so tasks run one at a time in
        // submission order. The worker exits after 60 seconds idle and is recreated on the next
        // execute. Once 5000 tasks wait behind the running one, execute throws
        // RejectedExecutionException.
        LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<>(5000);
        NamedThreadFactory threadFactory = new NamedThreadFactory(name);
        return new ThreadPoolExecutor(
            0,
            1,
            60L * 1000L,
            TimeUnit.MILLISECONDS,
            queue,
            threadFactory
        );
    }

    /**
     * Delegates to describeAddTaskDetail; the describe methods are called only from the lambdas
     * handed to Logger2.
     */
    public static String describeAddTask(long delayMillis, String typeName, String source, long[] sizes, Callback task,
                                          Executor executor) {
        return describeAddTaskDetail(delayMillis, typeName, source, sizes, task, executor);
    }

    // task 为空时的日志
    public static String describeAddTaskNoTask(long delayMillis, String typeName, String source) {
        return "innerAddTask" +
            " delayMillis=" + delayMillis +
            "," +
            "typeName=" + typeName
            +
            "," +
            "source=" + source +
            " with task null";
    }

// 添加任务时的详细日志

    public static String describeAddTaskDetail(long delayMillis, String typeName, String source, long[] sizes,
                                                Callback task, Executor executor) {
        // The sizes slots print in data, net, daemon order, so size=(-1,-1,-1) means no queue was
        // read.
        return "innerAddTask" +
            " delayMillis=" + delayMillis +
            "," +
            "typeName=" + typeName +
            "," +
            "source=" + source +
            "," +
            "size=(" + sizes[0] + "," + sizes[1] + "," + sizes[2] + ")" +
            "," +
            "task=" + task +
            "," +
            "executor=" + executor;
    }

    public static String describeAddTaskError(String typeName, String source, Callback task, Executor finalExecutor1,
                                               Throwable t) {
        return "innerAddTask" +
            " typeName=" + typeName +
            "," +
            "source=" + source +
            "," +
            "task=" + task +
            "," +
            "executor=" + finalExecutor1 +
            "," +
            "exception=" + ErrorUtil.describeThrowable(t);
    }

// 移除任务时 task 为空的日志

    public static String describeRemoveNull(String typeName) {
        return "innerRemoveTask" +
            " typeName=" + typeName +
            " with task null";
    }

    public static String describeRemoveNoDelay(String typeName, Callback task) {
        return "innerRemoveTask" +
            " typeName=" + typeName +
            "," +
            "task=" + task +
            " with no exist delayTask";

    }

    public static String describeRemoveTask(String typeName, Callback task, Runnable delayTask) {
        return "innerRemoveTask" +
            " typeName=" + typeName +
            "," +
            "task=" + task +
            "," +
            "delayTask=" + delayTask;

    }
}
