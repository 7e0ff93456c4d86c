package report;

import app.clone.MigrationReportUtils;
import app.resources.AppActivityManager;

/**
 * Gathers the data of the report page before it opens: the time the clone completed.
 */
public final class ReportDataCollector {
    private static final ReportDataCollector INSTANCE = new ReportDataCollector();

    private ReportDataCollector() {
    }

    public static ReportDataCollector getInstance() {
        return INSTANCE;
    }

    public void collect() {
        MigrationReportUtils.saveLastCompleteTime(AppActivityManager.getInstance().getApplication());
    }
}
