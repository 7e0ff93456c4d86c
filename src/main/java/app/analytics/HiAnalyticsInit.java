package app.analytics;

import android.content.Context;

import com.hihonor.hianalytics.core.ServiceHolder;

import app.log.Logger;
import util.ErrorUtil;

/**
 * Starts the analytics SDK once: its context, its task threads, and a new try of the sends that
 * failed before.
 */
public class HiAnalyticsInit {
    private static boolean initialized;

    public static synchronized void init(Context context) {
        if (initialized || context == null) {
            return;
        }
        initialized = true;
        ErrorUtil.setContext(context.getApplicationContext() == null ? context : context.getApplicationContext());
        ServiceHolder.getTaskThreadManager().postDaemonDirect(() -> ServiceHolder.getReportManager().retryFailed());
        Logger.info("HiAnalyticsInit", "init done");
    }
}
