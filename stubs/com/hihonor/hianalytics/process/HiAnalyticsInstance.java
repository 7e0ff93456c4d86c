// Stands in for the analytics SDK's instance: events recorded with onEvent are sent to the collector by onReport. Its builder
// registers the config and the instance under a tag in HiAnalyticsManager.
package com.hihonor.hianalytics.process;

import android.content.Context;

import app.analytics.AnalyticsBase;
import com.hihonor.hianalytics.core.AppConfig;
import util.ErrorUtil;

public interface HiAnalyticsInstance {
    void onEvent(Context context, String eventId, String content);

    void onReport(int type);

    /** Builder of an instance. */
    class a_2 {
        private final Context context;
        private sa.a_2 config;

        public a_2(Context context) {
            this.context = context;
        }

        public a_2 c(sa.a_2 config) {
            this.config = config;
            return this;
        }

        /** Builds the instance for the tag and registers it; null without a context or config. */
        public HiAnalyticsInstance b(String tag) {
            if (context == null || config == null || tag == null) {
                return null;
            }
            ErrorUtil.setContext(context.getApplicationContext() == null ? context : context.getApplicationContext());
            AppConfig.getInstance().register(tag, config);
            HiAnalyticsInstance instance = new AnalyticsBase(tag);
            HiAnalyticsManager.register(tag, instance);
            return instance;
        }
    }
}
