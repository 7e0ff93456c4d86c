package com.hihonor.android.clone.activity.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ListView;

import com.hihonor.android.clone.R;
import com.hihonor.android.common.model.ProgressModule;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

import app.capacity.DataCache;
import app.resources.StringIds;
import app.ui.UiFailListCache;
import app.util5.AppUtils;
import app.util5.ValueTracker;

@RunWith(RobolectricTestRunner.class)
public class MigrationCompleteListActivityTest {
    private final LastMigrationReportActivityTest report = new LastMigrationReportActivityTest();

    @After
    public void resetClone() {
        report.resetClone();
    }

    static void layOut(android.app.Activity activity) {
        View screen = activity.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(2340, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 2340);
    }

    /** The rows the list screen shows for a group, each as "title | reason | path". */
    static String rows(Intent intent) {
        ValueTracker.getInstance().setCurrentValue(2);
        MigrationCompleteListActivity list = Robolectric.buildActivity(MigrationCompleteListActivity.class, intent)
            .setup().get();
        layOut(list);
        ListView rows = list.findViewById(R.id.lv_fail_list);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (row.findViewById(R.id.title) == null) {
                continue; // the list's empty footer
            }
            shown.append(((android.widget.TextView) row.findViewById(R.id.title)).getText()).append(" | ")
                .append(((android.widget.TextView) row.findViewById(R.id.reason)).getText());
            View path = row.findViewById(R.id.path);
            if (path.getVisibility() == View.VISIBLE) {
                shown.append(" | ").append(((android.widget.TextView) path).getText());
            }
            shown.append('\n');
        }
        return shown.toString();
    }

    static Intent group(int type, boolean normal, String name) {
        return new Intent(RuntimeEnvironment.getApplication(), MigrationCompleteListActivity.class)
            .putExtra("clickGroupIsNormal", normal).putExtra("clickGroupName", name).putExtra("clickGroupType", type);
    }

    static String size(long bytes) {
        return Formatter.formatShortFileSize(RuntimeEnvironment.getApplication(), bytes).toUpperCase(Locale.getDefault());
    }

    @Test
    public void theFailedSystemDataRowListsTheModuleThatDidNotComeOverAndWhy() {
        MigrationReportActivity migrationReport = LastMigrationReportActivityTest.openReport();
        migrationReport.findViewById(R.id.failed_layout).performClick();
        Intent failIntent = shadowOf(migrationReport).getNextStartedActivity();
        MigrationFailActivity fail = Robolectric.buildActivity(MigrationFailActivity.class, failIntent).setup().get();
        layOut(fail);
        ListView failRows = fail.findViewById(R.id.list_lv);
        AppUtils.lastClickTime = 0; // a later tap, not a double tap
        failRows.getChildAt(0).findViewById(R.id.module).performClick();

        Intent intent = shadowOf(fail).getNextStartedActivity();
        assertEquals(MigrationCompleteListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(518, intent.getIntExtra("clickGroupType", 0));
        android.content.Context app = RuntimeEnvironment.getApplication();
        assertEquals(app.getString(StringIds.clock) + " | "
            + app.getString(R.string.clone_import_failed_feedback_oversea, size(2048)) + "\n", rows(intent));
    }

    @Test
    public void eachRowTellsTheModulesFate() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // after a cancel, a module whose restore never ran is shown as canceled, whatever else failed
        ProgressModule calendar = LastMigrationReportActivityTest.restored("calendar", 508, StringIds.calendar, 1, false);
        calendar.setState(10);
        DataCache.getInstance().saveFailModules(518, new ArrayList<>(Collections.singletonList(calendar)));
        DataCache.getInstance().setPrivacyAccepted(true);
        assertEquals(app.getString(StringIds.calendar) + " | " + app.getString(R.string.canceled_msg) + "\n",
            rows(group(518, false, "System data")));
        DataCache.getInstance().setPrivacyAccepted(false);

        // a media module lists each file that failed, with the folders it sits in
        ProgressModule doc = LastMigrationReportActivityTest.restored("doc", 506, StringIds.doc, 2, false);
        DataCache.getInstance().saveFailModules(506, new ArrayList<>(Collections.singletonList(doc)));
        UiFailListCache.getInstance().addFailFiles("doc", "", Arrays.asList("Documents/plan.pdf", "/Download/a/notes.txt"), -120);
        String internal = app.getString(R.string.internal_storage);
        assertEquals("plan.pdf | " + app.getString(R.string.import_error) + " | " + internal + " > Documents\n"
            + "notes.txt | " + app.getString(R.string.import_error) + " | " + internal + " > Download > a\n",
            rows(group(506, false, "Documents")));

        // what came over: its size
        ProgressModule alarm = LastMigrationReportActivityTest.restored("alarm", 508, StringIds.clock, 1, true);
        DataCache.getInstance().putGroupModules(518, new ArrayList<>(Collections.singletonList(alarm)));
        assertEquals(app.getString(StringIds.clock) + " | " + app.getString(R.string.update_version_code, size(2048)) + "\n",
            rows(group(518, true, "System data")));
    }
}
