package discovery;

import android.content.Context;

import app.nearby.NearbyUtil;

/**
 * Nearby discovery of the old phone: started with the clone adapter, finished when it is released.
 */
public class DiscoveryManager {
    private static final DiscoveryManager INSTANCE = new DiscoveryManager();

    private DiscoveryListener listener;

    public static DiscoveryManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        NearbyUtil.initCloneAdapter();
    }

    public void setListener(DiscoveryListener listener) {
        this.listener = listener;
    }

    public void release() {
        NearbyUtil.getInstance().stopDiscovery();
        NearbyUtil.release();
        listener = null;
    }
}
