/*
 * Holds one shared BreakpointSingleton, created lazily under a static lock; resetInstance drops it
 * so the next getInstance call builds a new one.
 */
package app.breakpoint;

import app.backup.module.ExecuteOperation;

/**
 * 单例
 */
public final class BreakpointSingleton extends ExecuteOperation {
    public static final Object lock = new Object();

    public static BreakpointSingleton instance = null;

    public BreakpointSingleton() {
    }

    /**
     * 获取BreakpointSingleton实例
     *
     * @return BreakpointSingleton实例
     */
    public static BreakpointSingleton getInstance() {
        // The null check and the assignment both run under the lock, so concurrent first calls all
        // get the same instance.
        synchronized (lock) {
            if (instance == null) {
                instance = new BreakpointSingleton();
            }
            return instance;
        }
    }

    /**
     * 重置实例
     */
    public static void resetInstance() {
        synchronized (lock) {
            instance = null;
        }
    }
}
