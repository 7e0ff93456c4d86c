package tar;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Received tar packs waiting to be unpacked on the new phone.
 */
public final class TarTaskQueue {
    private static final TarTaskQueue INSTANCE = new TarTaskQueue();

    private final LinkedBlockingQueue<String> packs = new LinkedBlockingQueue<>();

    private TarTaskQueue() {
    }

    public static TarTaskQueue getInstance() {
        return INSTANCE;
    }

    public void clear() {
        packs.clear();
    }
}
