package app.cache;

/**
 * Told once the UI cache that UiCacheManager builds is ready.
 */
public interface UiCacheCallback {
    void onUiCacheReady();
}
