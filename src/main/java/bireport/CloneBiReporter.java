package bireport;

import android.content.Context;

import com.dorbebex.flavor.BdReportConstant;

import app.clone.report.ReportBuilder;

/**
 * Figures of the whole clone on the new phone: sizes in KB, a cancelled transfer, and the times.
 */
public class CloneBiReporter {
    public static long convertToKb(long bytes) {
        return bytes / 1024L;
    }

    public static void reportCancelTransfer(Context context) {
        ReportBuilder builder = new ReportBuilder();
        builder.put("TS", "TS:" + System.currentTimeMillis());
        builder.send(context, BdReportConstant.CLONE_KEY_TS_CANCEL);
    }

    public static void reportTimeInfo(Context context, Object transferInfo, long transferTime, long totalTime,
            Object cloneType) {
        ReportBuilder builder = new ReportBuilder();
        builder.put("transfer_info", String.valueOf(transferInfo))
            .put("transfer_time", String.valueOf(transferTime))
            .put("total_time", String.valueOf(totalTime))
            .put("clone_type", String.valueOf(cloneType));
        builder.send(context, BdReportConstant.CLONE_KEY_TOTAL_TIME);
    }
}
