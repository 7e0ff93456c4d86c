package com.hihonor.android.clone.activity.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.hihonor.android.clone.R;
import com.hihonor.android.clone.activity.sender.ChooseReceiveSendActivity;
import com.hihonor.android.common.model.ProgressModule;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.List;

import app.capacity.DataCache;
import app.clone.progress.NewPhoneExecuteOperation;
import app.resources.StringIds;
import app.ui.CloneModuleCache;
import app.ui.UiFailListCache;
import app.util5.AppUtils;
import app.util5.ValueTracker;
import report.ReportDataCollector;

@RunWith(RobolectricTestRunner.class)
public class LastMigrationReportActivityTest {
    private final int appState = ValueTracker.getInstance().getCurrentValue();

    @After
    public void resetClone() {
        CloneModuleCache.getInstance().setExeModules(new ArrayList<>());
        NewPhoneExecuteOperation.resetInstance();
        ValueTracker.getInstance().setCurrentValue(appState);
        DataCache.getInstance().clear();
        DataCache.getInstance().setConnectionMode(0);
        DataCache.getInstance().setPrivacyAccepted(false);
        UiFailListCache.getInstance().clearFailItems();
        AppUtils.lastClickTime = 0;
    }

    /** A module as the transfer screen leaves it after its restore. */
    static ProgressModule restored(String logicName, int type, int nameId, int total, boolean normal) {
        ProgressModule module = new ProgressModule();
        module.setLogicName(logicName);
        module.setType(type);
        module.setTotal(total);
        module.setCompleted(total);
        module.setSuccess(normal ? total : 0);
        module.setNormal(normal);
        module.setState(12);
        module.setRealSize(2048);
        module.setDisplayNameStrId(nameId);
        return module;
    }

    /** The report of a transfer from an Honor phone: documents came over, the clock's settings did not. */
    static MigrationReportActivity openReport() {
        List<ProgressModule> modules = new ArrayList<>();
        modules.add(restored("doc", 506, StringIds.doc, 2, true));
        modules.add(restored("alarm", 508, StringIds.clock, 1, false));
        UiFailListCache.getInstance().addFailItem("alarm", null, -3);
        CloneModuleCache.getInstance().setExeModules(modules);
        NewPhoneExecuteOperation.resetInstance();
        DataCache.getInstance().setConnectionMode(1); // ShowQRCodeActivity: the old phone is an Honor phone
        ValueTracker.getInstance().setCurrentValue(2);
        ReportDataCollector.getInstance().collect(); // the transfer screen notes when the migration ended
        MigrationReportActivity report = Robolectric.buildActivity(MigrationReportActivity.class,
            new Intent().putExtra("new_phone_clone_temperature", false)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        AppUtils.lastClickTime = 0; // the person's first tap on the report comes later
        return report;
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theLauncherMenuOpensTheSavedReportOfTheLastMigration() {
        openReport();
        // the migration is over: the person closes the report, what the transfer left in memory is gone
        DataCache.getInstance().clear();
        UiFailListCache.getInstance().clearFailItems();
        CloneModuleCache.getInstance().setExeModules(new ArrayList<>());
        NewPhoneExecuteOperation.resetInstance();
        DataCache.getInstance().setConnectionMode(0);

        ChooseReceiveSendActivity launcher = Robolectric.buildActivity(ChooseReceiveSendActivity.class).setup().get();
        launcher.onMenuItemClick(new RoboMenuItem(R.id.migration_report));
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        while (intent != null && !LastMigrationReportActivity.class.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(launcher).getNextStartedActivity();
        }
        assertTrue("the last report is opened", intent != null);
        ValueTracker.getInstance().setCurrentValue(2);
        LastMigrationReportActivity last = Robolectric.buildActivity(LastMigrationReportActivity.class, intent).setup().get();
        String oneItem = last.getResources().getQuantityString(R.plurals.clone_items, 1, 1);
        assertEquals(oneItem, text(last, R.id.tv_migration_success));
        assertEquals(oneItem, text(last, R.id.tv_migration_failed));
        assertEquals(1, last.chosenPhoneType);
        // the saved fail reason is back for the fail lists
        assertEquals(-3, UiFailListCache.getInstance().getFailItem("alarm").getFailReason());
    }

    @Test
    public void aCancelledTransferReportsWhatItsSavedReportSays() {
        DataCache.getInstance().setPrivacyAccepted(true); // the person cancelled the transfer
        String failed = text(openReport(), R.id.tv_receive_finish);
        assertEquals(RuntimeEnvironment.getApplication().getString(StringIds.clone_trans_fail_report_title), failed);
        LastMigrationReportActivity last = Robolectric.buildActivity(LastMigrationReportActivity.class).setup().get();
        assertEquals(failed, text(last, R.id.tv_receive_finish));
    }
}
