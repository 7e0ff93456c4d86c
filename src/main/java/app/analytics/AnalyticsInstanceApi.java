package app.analytics;

import com.hihonor.hianalytics.process.HiAnalyticsInstance;

/**
 * Analytics Instance.
 */

public interface AnalyticsInstanceApi extends HiAnalyticsInstance {
}
