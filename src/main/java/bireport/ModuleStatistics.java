package bireport;

import android.content.Context;

import com.dorbebex.flavor.BdReportConstant;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import app.clone.report.ReportBuilder;
import app.log.PerformanceLog;

/**
 * Per-module figures of a clone. The system-data modules report the count of items that came over
 * ("SUC" of their BI result) where the others report their size.
 */
public class ModuleStatistics {
    public static final Set<String> SIGN_MODULES = new HashSet<>(Arrays.asList(
        "contact", "sms", "calllog", "calendar", "Memo", "clock", "setting"));

    public static void onRestoreStart(String moduleName) {
        PerformanceLog.markTiming(moduleName, "Start");
    }

    public static void reportModuleSize(Context context, String moduleName, String size) {
        ReportBuilder builder = new ReportBuilder();
        builder.put("moduleName", moduleName).put("modulesize", size);
        builder.send(context, BdReportConstant.CLONE_KEY_TS_CONTENT);
    }
}
