package summary;

import android.content.Context;
import android.text.TextUtils;

import app.capacity.DataCache;
import app.clone.MigrationReportUtils;

/**
 * Keeps what the report's summary shows of the clone just finished: when it began and the old
 * phone's model.
 */
public final class SummaryRecorder {
    private SummaryRecorder() {
    }

    public static void saveDeviceInfo(Context context) {
        MigrationReportUtils.saveLastBeginTime(context, DataCache.getInstance().getCloneStartTime());
        String oldPhoneModel = DataCache.getInstance().getMarketModel();
        if (!TextUtils.isEmpty(oldPhoneModel)) {
            MigrationReportUtils.saveOldDeviceMarketModel(context, oldPhoneModel);
        }
    }
}
