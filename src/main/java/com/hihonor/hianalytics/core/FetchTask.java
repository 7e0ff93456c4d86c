/*
 * Stores a delay, name, tag, interval array, callback and executor when constructed. When run as a
 * Task, it passes all six values unchanged to TaskThreadManager.describeAddTask and returns
 * whatever that call returns.
 */
package com.hihonor.hianalytics.core;

import task.Callback;
import task.Task;

import java.util.concurrent.Executor;

public final class FetchTask implements Task {
    public final long delay;
    public final Executor executor;
    public final long[] intervals;
    public final Callback listener;
    public final String name;
    public final String tag;

    public FetchTask(long delay, String name, String tag, long[] intervals, Callback callback, Executor executor) {
        this.delay = delay;
        this.name = name;
        this.tag = tag;
        this.intervals = intervals;
        this.listener = callback;
        this.executor = executor;
    }

    @Override // task.Task
    public final Object execute() {
        return TaskThreadManager.describeAddTask(this.delay, this.name, this.tag, this.intervals, this.listener, this.executor);
    }
}
