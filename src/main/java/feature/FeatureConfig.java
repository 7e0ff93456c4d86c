package feature;

import android.os.SystemProperties;

/**
 * Product features read from the system: whether the QR code carries the compact content, whether
 * the hotspot may be opened as a soft AP, and which antenna the hotspot uses.
 */
public class FeatureConfig {
    private static final FeatureConfig INSTANCE = new FeatureConfig();

    public static FeatureConfig getInstance() {
        return INSTANCE;
    }

    public static boolean isSoftApSupported() {
        return SystemProperties.getBoolean("ro.config.clone_softap", false);
    }

    public boolean isPrimaryAntenna() {
        return SystemProperties.getBoolean("ro.config.clone_primary_antenna", true);
    }

    public static boolean isCompactQrCode() {
        return SystemProperties.getBoolean("ro.config.clone_compact_qrcode", false);
    }
}
