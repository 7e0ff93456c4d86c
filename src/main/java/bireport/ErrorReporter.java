package bireport;

import android.content.Context;

import com.dorbebex.flavor.BdReportConstant;

import java.util.Map;

import app.clone.report.ReportBuilder;

/**
 * Problems met while restoring: 32-bit-only apps, and the suffixes of files that failed.
 */
public class ErrorReporter {
    public static void reportOnly32BitApp(Context context, String packageName) {
        ReportBuilder builder = new ReportBuilder();
        builder.put("packageName", packageName);
        builder.send(context, BdReportConstant.RECORD_APP_ONLY_32BIT);
    }

    public static void reportSuffixTypes(Context context, Map<String, Integer> suffixTypes) {
        ReportBuilder builder = new ReportBuilder();
        for (Map.Entry<String, Integer> entry : suffixTypes.entrySet()) {
            builder.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        builder.send(context, BdReportConstant.SUFFIX_NAME_TYPE);
    }
}
