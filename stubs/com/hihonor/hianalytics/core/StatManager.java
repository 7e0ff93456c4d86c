// Stands in for the analytics SDK's report entry: hands a batch of records to the ReportManager.
package com.hihonor.hianalytics.core;

import java.util.List;

public final class StatManager {
    private static final StatManager INSTANCE = new StatManager();

    public static StatManager getInstance() {
        return INSTANCE;
    }

    public void reportEvents(List<StatRecord> events, int level) {
        ServiceHolder.getReportManager().report(events, level);
    }
}
