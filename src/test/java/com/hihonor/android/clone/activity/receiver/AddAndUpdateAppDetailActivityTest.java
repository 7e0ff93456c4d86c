package com.hihonor.android.clone.activity.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.capacity.DataCache;
import app.clone.MigrationReportUtils;
import app.clone.progress.NewPhoneExecuteOperation;
import app.resources.StringIds;
import app.ui.CloneModuleCache;
import app.util5.AppUtils;
import app.util5.ValueTracker;

@RunWith(RobolectricTestRunner.class)
public class AddAndUpdateAppDetailActivityTest {
    private final LastMigrationReportActivityTest report = new LastMigrationReportActivityTest();

    @After
    public void resetClone() {
        report.resetClone();
    }

    private static ProgressModule app(String pkg, String name) {
        ProgressModule module = LastMigrationReportActivityTest.restored(pkg, 507, 0, 1, true);
        module.setAppName(name);
        return module;
    }

    @Test
    public void theAppsRowOfWhatCameOverListsTheApps() {
        List<ProgressModule> modules = new ArrayList<>();
        modules.add(app("com.example.notes", "Notes Pro"));
        modules.add(app("com.example.maps", "City Maps"));
        modules.add(LastMigrationReportActivityTest.restored("doc", 506, StringIds.doc, 2, true));
        CloneModuleCache.getInstance().setExeModules(modules);
        DataCache.getInstance().setConnectionMode(1); // from an Honor phone: rows tell what was moved
        NewPhoneExecuteOperation.resetInstance();
        ValueTracker.getInstance().setCurrentValue(2);
        MigrationReportActivity migrationReport = Robolectric.buildActivity(MigrationReportActivity.class,
            new Intent().putExtra("new_phone_clone_temperature", false)).setup().get();
        AppUtils.lastClickTime = 0; // the person's first tap here
        migrationReport.findViewById(R.id.success_layout).performClick();
        MigrationSuccessActivity success = Robolectric.buildActivity(MigrationSuccessActivity.class,
            shadowOf(migrationReport).getNextStartedActivity()).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        MigrationCompleteListActivityTest.layOut(success);
        ListView rows = success.findViewById(R.id.list_lv);
        android.view.View appsRow = null;
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView title = rows.getChildAt(i).findViewById(R.id.module_tx);
            shown.append(title == null ? "-" : title.getText()).append(';');
            if (title != null && success.getString(StringIds.item_app_and_data_group).contentEquals(title.getText())) {
                appsRow = rows.getChildAt(i);
            }
        }
        assertNotNull("the apps row among: " + shown, appsRow);
        AppUtils.lastClickTime = 0; // a later tap, not a double tap
        appsRow.findViewById(R.id.module).performClick();

        Intent intent = shadowOf(success).getNextStartedActivity();
        assertEquals(AddAndUpdateAppDetailActivity.class.getName(), intent.getComponent().getClassName());
        AddAndUpdateAppDetailActivity detail = Robolectric.buildActivity(AddAndUpdateAppDetailActivity.class, intent)
            .setup().get();
        ListView apps = (ListView) detail.appListAdapter.getView();
        assertEquals(2, apps.getAdapter().getCount());
        assertEquals("Notes Pro", ((ProgressModule) apps.getAdapter().getItem(0)).getAppName());
        assertEquals("City Maps", ((ProgressModule) apps.getAdapter().getItem(1)).getAppName());
        MigrationCompleteListActivityTest.layOut(detail);
        assertEquals(detail.getString(StringIds.clone_phone_data, "2.0 KB"),
            ((TextView) apps.getChildAt(0).findViewById(R.id.module_print)).getText().toString());
    }

    @Test
    public void anAppThatCouldNotComeOverOffersMoreInstructions() {
        List<ProgressModule> moved = new ArrayList<>();
        moved.add(app("com.example.notes", "Notes Pro"));
        DataCache.getInstance().putNormalModuleList(510, moved); // the apps row that opens the screen
        List<ProgressModule> incompatible = new ArrayList<>();
        incompatible.add(app("com.example.maps", "City Maps"));
        MigrationReportUtils.saveProgressModuleList(RuntimeEnvironment.getApplication(), incompatible, "incompatibleApps");
        MigrationReportUtils.saveLongData(RuntimeEnvironment.getApplication(), 1L, "phoneType"); // from an Honor phone
        AddAndUpdateAppDetailActivity detail = Robolectric.buildActivity(AddAndUpdateAppDetailActivity.class).setup().get();
        android.view.View more = detail.findViewById(R.id.more_instructions_text);
        assertEquals(android.view.View.VISIBLE, more.getVisibility());
        more.performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(ValriVelActivity.class.getName(), intent.getComponent().getClassName());
        assertNotNull(intent.getStringExtra("APPLICATION_LIST"));
    }
}
