package mediascan;

import android.content.Context;

import com.hihonor.android.backup.service.utils.BackupUtils;

/**
 * The new media scan plan: the phone's media library scans the restored media itself, using the
 * media info databases sent by the old phone, when it is told the clone has stopped or finished.
 */
public final class MediaScanConfig {
    private static final String MEDIA_LIBRARY_PACKAGE = "com.hihonor.medialibrary";

    private MediaScanConfig() {
    }

    /** True when the media library that runs this plan is on the phone. */
    public static boolean isEnabled(Context context) {
        return context != null && BackupUtils.isPackageInstalled(context.getPackageManager(), MEDIA_LIBRARY_PACKAGE);
    }
}
