package app.cache;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The state of the UI cache that the sending phone's screens build when they open: init marks it
 * ready (STATE_READY) and tells the callback on the main thread; clearCache empties it again and
 * release drops the callback.
 */
public final class UiCacheManager {
    public static final int STATE_EMPTY = 0;

    public static final int STATE_READY = 2;

    private static final UiCacheManager INSTANCE = new UiCacheManager();

    private int cacheState = STATE_EMPTY;

    private UiCacheCallback callback;

    private Context context;

    public static UiCacheManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        this.context = context;
        cacheState = STATE_READY;
        new Handler(Looper.getMainLooper()).post(this::notifyReady);
    }

    private void notifyReady() {
        UiCacheCallback cb;
        synchronized (this) {
            cb = cacheState == STATE_READY ? callback : null;
        }
        if (cb != null) {
            cb.onUiCacheReady();
        }
    }

    public synchronized void setCallback(UiCacheCallback callback) {
        this.callback = callback;
    }

    public synchronized int getCacheState() {
        return cacheState;
    }

    public synchronized void clearCache() {
        cacheState = STATE_EMPTY;
    }

    public synchronized void release() {
        callback = null;
        context = null;
    }
}
