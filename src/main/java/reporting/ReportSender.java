package reporting;

import android.content.Context;

import com.dorbebex.flavor.BdReportConstant;

import app.log.Logger;

/**
 * Sends one analytics event of the clone (its id and JSON body) for a context.
 */
public class ReportSender {
    private static final String TAG = "ReportSender";

    private final Context context;

    public ReportSender(Context context) {
        this.context = context;
    }

    public void send(String key, int eventId, String content) {
        Logger.debug(TAG, "send ", key, " ", eventId);
        BdReportConstant.report(context, eventId, content);
    }
}
