package discovery;

import android.content.Context;

import app.nearby.NearbyUtil;

/**
 * Whether this phone lets itself be discovered nearby.
 */
public class DiscoveryConfig {
    public static void setState(Context context, boolean discoverable) {
        NearbyUtil.getInstance().setDiscovery(discoverable);
    }
}
