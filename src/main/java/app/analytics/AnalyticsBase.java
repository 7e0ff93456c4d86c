package app.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.hianalytics.core.AppConfig;
import com.hihonor.hianalytics.core.EventParams;
import com.hihonor.hianalytics.core.FlushTask;
import com.hihonor.hianalytics.core.ReportBuilder;
import com.hihonor.hianalytics.core.ServiceHolder;
import com.hihonor.hianalytics.core.StatRecord;
import com.hihonor.hianalytics.process.HiAnalyticsInstance;

import java.util.List;

import app.log.Logger;

/**
 * Analytics instance of one tag: onEvent records an operation event, onReport hands the recorded
 * events of a type to a FlushTask on the network thread.
 */
public class AnalyticsBase implements HiAnalyticsInstance {
    private static final String TAG = "AnalyticsBase";
    private static final int TYPE_OPERATION = 0;
    private final String tag;

    public AnalyticsBase(String tag) {
        this.tag = tag;
    }

    @Override
    public void onEvent(Context context, String eventId, String content) {
        if (TextUtils.isEmpty(eventId)) {
            Logger.warn(TAG, "onEvent: empty eventId");
            return;
        }
        String appId = AppConfig.getInstance().getAppId(tag);
        EventParams params = ReportBuilder.buildEventParams(appId, eventId, "oper", content, null);
        ServiceHolder.getEventDao().insert(new StatRecord(tag, TYPE_OPERATION, appId, params, System.currentTimeMillis()));
    }

    @Override
    public void onReport(int type) {
        List<StatRecord> events = ServiceHolder.getEventDao().take(tag, type);
        Logger.info(TAG, "onReport type ", type, ", events ", events.size());
        ServiceHolder.getTaskThreadManager().sendNetDirect(new FlushTask(events, type));
    }
}
