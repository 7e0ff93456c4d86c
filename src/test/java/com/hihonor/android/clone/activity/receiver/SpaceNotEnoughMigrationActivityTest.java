package com.hihonor.android.clone.activity.receiver;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ListView;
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
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import start.PhoneMedia;

/**
 * What did not fit on the new phone (it answered a module with "not enough space", -21, and the old phone's
 * execute screen kept the module as short on the new phone): the old phone's report names it and its row lists
 * the modules, the card's apart, with the space the new phone needs (5 GB reserve plus the modules).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneMedia.DataPartition.class)
public class SpaceNotEnoughMigrationActivityTest {
    @After
    public void tearDown() {
        ValueTracker.getInstance().setCurrentValue(-1);
        CloneModuleCache.getInstance().clearNotEnoughModules();
    }

    private static ProgressModule module(String name, int type, long size) {
        ProgressModule module = new ProgressModule();
        module.setLogicName(name);
        module.setType(type);
        module.setRealSize(size);
        return module;
    }

    @Test
    public void theModulesThatDidNotFitOnTheNewPhoneAreListedByStorage() {
        CloneModuleCache.getInstance().clearNotEnoughModules();
        CloneModuleCache.getInstance().addNotEnoughModule(module("doc", 506, 2000000000L), 0);
        CloneModuleCache.getInstance().addNotEnoughModule(module("photo_sd", 503, 1000000000L), 0);
        ShadowChoreographer.setPaused(true);
        ValueTracker.getInstance().setCurrentValue(2); // the app runs (it came here from the execute screen)
        Activity report = Robolectric.buildActivity(OldMigrationReportActivity.class,
            new Intent().putExtra("old_phone_clone_complete", true).putExtra("old_phone_clone_temperature", false))
            .setup().get();
        assertEquals(report.getResources().getQuantityString(R.plurals.clone_transfer_not_enough, 2, 2),
            ((TextView) report.findViewById(R.id.tv_space_not_enough)).getText().toString());

        report.findViewById(R.id.space_not_enough_layout).performClick();
        Intent lackList = Shadows.shadowOf(report).getNextStartedActivity();
        Activity lack = Robolectric.buildActivity(SpaceNotEnoughMigrationActivity.class, lackList).setup().get();
        assertEquals(View.GONE, lack.findViewById(R.id.old_not_enough_layout).getVisibility());
        assertEquals(View.VISIBLE, lack.findViewById(R.id.new_not_enough_layout).getVisibility());
        // 5 GB that a phone keeps free, plus the two modules
        assertEquals(lack.getString(R.string.new_phone_transfer_need_device,
                Formatter.formatShortFileSize(lack, 8000000000L).toUpperCase(Locale.getDefault())),
            ((TextView) lack.findViewById(R.id.new_need_space_tip)).getText().toString());
        ListView internal = lack.findViewById(R.id.list_new_not_enough_internal_storage);
        ListView card = lack.findViewById(R.id.list_new_not_enough_external_card);
        assertEquals(1, internal.getAdapter().getCount());
        assertEquals("doc", ((ProgressModule) internal.getAdapter().getItem(0)).getLogicName());
        assertEquals(1, card.getAdapter().getCount());
        assertEquals("photo_sd", ((ProgressModule) card.getAdapter().getItem(0)).getLogicName());
        // with both, each list is labelled
        assertEquals(View.VISIBLE, lack.findViewById(R.id.new_internal_storage).getVisibility());
        assertEquals(View.VISIBLE, lack.findViewById(R.id.new_external_card).getVisibility());
    }
    /**
     * The old phone's own check before sending (500 MB free on its data partition): a module is short when its
     * backup needs more; WeChat's records go with the WeChat app when that is short, though they alone would fit; the
     * list shows the short modules in the screen's type order with the largest single need.
     */
    @Test
    public void whatDoesNotFitOnTheOldPhoneKeepsWeChatsRecordsWithTheApp() throws Exception {
        PhoneMedia.install(new File(System.getProperty("java.io.tmpdir"), "no-such-media"));
        ShadowStatFs.registerStats(android.os.Environment.getDataDirectory(), 256000, 128000, 128000);
        ProgressModule weChat = module("com.tencent.mm", 507, 0L);
        weChat.setDataSize(1073741824L); // its backup: 2 GB + 410 MB
        List<ProgressModule> selection = new ArrayList<>();
        selection.add(module("contact", 500, 1048576L)); // 112 MB: fits
        selection.add(weChat);
        selection.add(module("wechat_record", 517, 0L)); // 410 MB: would fit
        selection.add(module("sms", 502, 209715200L)); // 510 MB: short
        CloneModuleCache.getInstance().clearNotEnoughModules();
        CloneModuleCache.getInstance().setExeModules(selection);
        CloneModuleCache.getInstance().filterNotEnoughModules(selection);
        ShadowChoreographer.setPaused(true);
        ValueTracker.getInstance().setCurrentValue(2);
        Activity report = Robolectric.buildActivity(OldMigrationReportActivity.class,
            new Intent().putExtra("old_phone_clone_complete", true).putExtra("old_phone_clone_temperature", false))
            .setup().get();

        report.findViewById(R.id.space_not_enough_layout).performClick();
        Activity lack = Robolectric.buildActivity(SpaceNotEnoughMigrationActivity.class,
            Shadows.shadowOf(report).getNextStartedActivity()).setup().get();
        ListView internal = lack.findViewById(R.id.list_old_not_enough_internal_storage);
        List<String> listed = new ArrayList<>();
        for (int i = 0; i < internal.getAdapter().getCount(); i++) {
            listed.add(((ProgressModule) internal.getAdapter().getItem(i)).getLogicName());
        }
        assertEquals(java.util.Arrays.asList("sms", "com.tencent.mm", "wechat_record"), listed);
        assertEquals(lack.getString(R.string.old_phone_transfer_need_device,
                Formatter.formatShortFileSize(lack, 2L * 1073741824L + 429916160L).toUpperCase(Locale.getDefault())),
            ((TextView) lack.findViewById(R.id.old_need_space_tip)).getText().toString());
        assertEquals(View.GONE, lack.findViewById(R.id.new_not_enough_layout).getVisibility());
    }
}
