package app.ui;

import app.util4.SysVersionUtil;

/**
 * Keeps, for the screens of one migration, whether the list of apps to fetch was handed over by
 * the caller (configured) and whether this phone runs the overseas version.
 */
public final class UiCache {
    private static final UiCache INSTANCE = new UiCache();

    private boolean configured;

    private UiCache() {
    }

    public static UiCache getInstance() {
        return INSTANCE;
    }

    public boolean isConfigured() {
        return configured;
    }

    public void setConfigured(boolean configured) {
        this.configured = configured;
    }

    public boolean isOverSea() {
        return !SysVersionUtil.isChinaVersion();
    }
}
