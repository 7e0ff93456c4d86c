package otgutil;

import app.veldetro.OtgConstantUtils;

/**
 * What one cable session with an iPhone keeps: the backup's target identifier and product data.
 */
public final class OtgSessionCache {
    private OtgSessionCache() {
    }

    public static void clear() {
        OtgConstantUtils.clearCache();
    }
}
