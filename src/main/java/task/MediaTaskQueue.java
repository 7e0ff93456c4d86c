package task;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs the media loading tasks one after another on a single thread, in the order they are
 * queued.
 */
public class MediaTaskQueue extends ThreadPoolExecutor {
    public MediaTaskQueue() {
        super(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
    }
}
