package com.hihonor.android.clone.activity.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.hihonor.android.clone.R;
import com.hihonor.android.common.model.ProgressModule;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.clone.progress.NewPhoneExecuteOperation;
import app.resources.StringIds;
import app.ui.CloneModuleCache;
import app.util5.ValueTracker;

@RunWith(RobolectricTestRunner.class)
public class MigrationReportActivityTest {
    private final int appState = ValueTracker.getInstance().getCurrentValue();

    @After
    public void resetClone() {
        CloneModuleCache.getInstance().setExeModules(new ArrayList<>());
        NewPhoneExecuteOperation.resetInstance();
        ValueTracker.getInstance().setCurrentValue(appState);
    }

    @Test
    public void reportCountsTheFailedModuleAndItsRowOpensTheFailList() {
        // what the transfer screen restored: contacts went over, the documents' restore failed
        List<ProgressModule> modules = new ArrayList<>();
        modules.add(LastMigrationReportActivityTest.restored("contact", 500, StringIds.contact, 2, true));
        modules.add(LastMigrationReportActivityTest.restored("doc", 506, StringIds.doc, 3, false));
        CloneModuleCache.getInstance().setExeModules(modules);
        NewPhoneExecuteOperation.resetInstance();
        ValueTracker.getInstance().setCurrentValue(2); // the app runs (it came here from the transfer screen)

        MigrationReportActivity report = Robolectric.buildActivity(MigrationReportActivity.class,
            new Intent().putExtra("new_phone_clone_temperature", false)).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(report.getResources().getQuantityString(R.plurals.clone_items, 1, 1),
            ((TextView) report.findViewById(R.id.tv_migration_failed)).getText().toString());

        report.findViewById(R.id.failed_layout).performClick();
        Intent failList = shadowOf(report).getNextStartedActivity();
        assertEquals(MigrationFailActivity.class.getName(), failList.getComponent().getClassName());
        MigrationFailActivity fail = Robolectric.buildActivity(MigrationFailActivity.class, failList).setup().get();
        ListView rows = fail.findViewById(R.id.list_lv);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("doc", ((ProgressModule) rows.getAdapter().getItem(0)).getLogicName());
        // laid out on a phone's screen, the list shows the module's row
        android.view.View screen = fail.getWindow().getDecorView();
        screen.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
            android.view.View.MeasureSpec.makeMeasureSpec(2340, android.view.View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 2340);
        assertEquals(1, rows.getChildCount());
    }
}
