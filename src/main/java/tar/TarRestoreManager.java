package tar;

import android.content.Context;

import app.log.LogUtil;

/**
 * Unpacks the received tar packs; stop ends it when the clone is cancelled or stopped.
 */
public final class TarRestoreManager {
    private static TarRestoreManager instance;

    private TarRestoreManager() {
    }

    public static synchronized TarRestoreManager getInstance(Context context) {
        if (instance == null) {
            instance = new TarRestoreManager();
        }
        return instance;
    }

    public void stop() {
        LogUtil.info("TarRestoreManager", "stop tar restore");
        TarTaskQueue.getInstance().clear();
    }
}
