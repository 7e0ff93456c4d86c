package com.hihonor.android.clone.activity.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.ui.CloneModuleCache;
import app.util5.ValueTracker;

import com.hihonor.android.clone.R;
import com.hihonor.android.common.model.ProgressModule;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import start.PhoneMedia;

/**
 * The old phone's report, where OldPhoneExecuteActivity ends: a finished transfer says so with one button; a
 * stopped one says how long the new phone keeps what was moved, with the retry buttons.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneMedia.DataPartition.class)
public class OldMigrationReportActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        ValueTracker.getInstance().setCurrentValue(-1);
        CloneModuleCache.getInstance().clearNotEnoughModules();
    }

    private Activity report(boolean complete) {
        ShadowChoreographer.setPaused(true);
        ValueTracker.getInstance().setCurrentValue(2); // the app runs (not restarted after being killed)
        Intent intent = new Intent(app, OldMigrationReportActivity.class)
            .putExtra("old_phone_clone_complete", complete)
            .putExtra("old_phone_clone_temperature", false)
            .putExtra("old_phone_dialog_temperature", false);
        return Robolectric.buildActivity(OldMigrationReportActivity.class, intent).setup().get();
    }

    @Test
    public void aFinishedTransferEndsOnItsReportAndAStoppedOneOnTheRetryChoice() {
        Activity done = report(true);
        assertEquals(app.getString(R.string.send_complte),
            ((TextView) done.findViewById(R.id.tv_receive_finish)).getText().toString());
        assertEquals(View.VISIBLE, done.findViewById(R.id.layout_one_btn).getVisibility());

        Activity stopped = report(false);
        assertEquals(app.getString(R.string.clone_has_been_cancel),
            ((TextView) stopped.findViewById(R.id.tv_receive_finish)).getText().toString());
        assertTrue(((TextView) stopped.findViewById(R.id.tv_fail_tips)).getText().toString().contains("24"));
        assertEquals(View.VISIBLE, stopped.findViewById(R.id.layout_two_btn).getVisibility());
    }

    /**
     * The selection is checked against this phone's free space (data partition and the app's cache partition)
     * before sending; what does not fit is named on the report, and nothing when all fits.
     */
    @Test
    public void theReportNamesWhatDidNotFitOnThisPhone() throws Exception {
        PhoneMedia.install(new File(System.getProperty("java.io.tmpdir"), "no-such-media"));
        List<ProgressModule> selection = new ArrayList<>();
        for (String name : new String[] {"photo", "doc"}) {
            ProgressModule module = new ProgressModule();
            module.setLogicName(name);
            module.setType("photo".equals(name) ? 503 : 506);
            module.setRealSize(48841L);
            selection.add(module);
        }
        CloneModuleCache.getInstance().setExeModules(selection);
        CloneModuleCache.getInstance().filterNotEnoughModules(selection);
        assertEquals(View.GONE, report(true).findViewById(R.id.space_not_enough_layout).getVisibility());

        // 100 MB free on the data partition: less than a module's minimum need
        ShadowStatFs.registerStats(android.os.Environment.getDataDirectory(), 51200, 25600, 25600);
        CloneModuleCache.getInstance().setExeModules(selection);
        CloneModuleCache.getInstance().filterNotEnoughModules(selection);
        Activity shortOfSpace = report(true);
        assertEquals(View.VISIBLE, shortOfSpace.findViewById(R.id.space_not_enough_layout).getVisibility());
        assertEquals(app.getResources().getQuantityString(R.plurals.clone_transfer_not_enough, 2, 2),
            ((TextView) shortOfSpace.findViewById(R.id.tv_space_not_enough)).getText().toString());
        // its row opens the list of what did not fit (SpaceNotEnoughMigrationActivity)
        shortOfSpace.findViewById(R.id.space_not_enough_layout).performClick();
        Intent lackList = org.robolectric.Shadows.shadowOf(shortOfSpace).getNextStartedActivity();
        assertEquals(SpaceNotEnoughMigrationActivity.class.getName(), lackList.getComponent().getClassName());
        Activity lack = Robolectric.buildActivity(SpaceNotEnoughMigrationActivity.class, lackList).setup().get();
        // photo and doc did not fit on this (the old) phone's internal storage
        android.widget.ListView oldPhoneRows = lack.findViewById(R.id.list_old_not_enough_internal_storage);
        assertEquals(2, oldPhoneRows.getAdapter().getCount());
    }
}
