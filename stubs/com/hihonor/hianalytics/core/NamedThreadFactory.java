// Stands in for the analytics SDK's thread factory: names its threads after the pool.
package com.hihonor.hianalytics.core;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory {
    private final String name;
    private final AtomicInteger count = new AtomicInteger();

    public NamedThreadFactory(String name) {
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "HaSDK-" + name + "-" + count.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    }
}
