package bireport;

import android.content.Context;

import com.dorbebex.flavor.BdReportConstant;

/**
 * The BI result of each system-data module (its JSON) under the module's event.
 */
public class ModuleBiReporter {
    public static void reportCalendarResult(Context context, String biResult) {
        BdReportConstant.report(context, BdReportConstant.CLONE_KEY_DOC, biResult);
    }

    public static void reportNoteResult(Context context, String biResult) {
        BdReportConstant.report(context, BdReportConstant.CLONE_KEY_DOC, biResult);
    }

    public static void reportAlarmResult(Context context, String biResult) {
        BdReportConstant.report(context, BdReportConstant.CLONE_KEY_APP_DATA, biResult);
    }

    public static void reportSettingResult(Context context, String biResult) {
        BdReportConstant.report(context, BdReportConstant.CLONE_KEY_APP_DATA, biResult);
    }
}
