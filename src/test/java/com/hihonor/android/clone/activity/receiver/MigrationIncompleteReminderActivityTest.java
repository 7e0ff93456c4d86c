package com.hihonor.android.clone.activity.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.hihonor.android.clone.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.info.OtgInfo;
import app.resources.StringIds;
import app.util5.ValueTracker;

@RunWith(RobolectricTestRunner.class)
public class MigrationIncompleteReminderActivityTest {
    private final LastMigrationReportActivityTest report = new LastMigrationReportActivityTest();

    @After
    public void resetClone() {
        report.resetClone();
    }

    @Test
    public void theNotMovedCardListsWhatAnHonorPhoneCannotHandOver() {
        MigrationReportActivity migrationReport = LastMigrationReportActivityTest.openReport();
        migrationReport.findViewById(R.id.migration_not_complete_layout).performClick();
        Intent intent = shadowOf(migrationReport).getNextStartedActivity();
        assertEquals(MigrationIncompleteReminderActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("choose_phone_type", 0));

        ValueTracker.getInstance().setCurrentValue(2);
        MigrationIncompleteReminderActivity reminder =
            Robolectric.buildActivity(MigrationIncompleteReminderActivity.class, intent).setup().get();
        ListView list = reminder.findViewById(R.id.list_migration_intro);
        // an Honor phone's list: apps it cannot run first, then hardware-bound data ... copyrighted content
        assertEquals(8, list.getAdapter().getCount());
        assertEquals(reminder.getString(StringIds.clone_not_compatible_app),
            ((OtgInfo) list.getAdapter().getItem(0)).getTitle());
        assertEquals(reminder.getString(StringIds.clone_parallel_privacy_space_data),
            ((OtgInfo) list.getAdapter().getItem(2)).getTitle());
    }
}
