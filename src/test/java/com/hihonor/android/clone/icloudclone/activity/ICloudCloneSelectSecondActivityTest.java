package com.hihonor.android.clone.icloudclone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import app.restore.RestoreModuleInfo;
import cloudstandin.ICloudStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ICloudCloneSelectSecondActivityTest {
    @Test
    public void remindersLeftOutHereAreLeftOutOfTheTransfer() throws Exception {
        ICloudStandIn cloud = ICloudScreens.open();
        try {
            ICloudScreens.signIn(true);
            ICloudCloneSelectDataActivity select =
                Robolectric.buildActivity(ICloudCloneSelectDataActivity.class).setup().get();
            ICloudScreens.until(select::isAllModuleLoaded);
            ListView modules = select.findViewById(ICloudScreens.id("lv_select"));
            modules.performItemClick(modules.getAdapter().getView(2, null, modules), 2, 2);
            ICloudCloneSelectSecondActivity second = ICloudScreens.follow(select);

            ListView list = second.findViewById(ICloudScreens.id("lv_select"));
            List<String> names = new ArrayList<>();
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                names.add(((RestoreModuleInfo) list.getAdapter().getItem(i)).getModuleName());
            }
            assertEquals("[calendar, reminders]", names.toString());
            list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
            second.findViewById(ICloudScreens.id("ios_icloud_ok_button")).performClick();

            assertEquals(1002, shadowOf(second).getResultCode());
            shadowOf(select).receiveResult(shadowOf(select).getNextStartedActivityForResult().intent,
                shadowOf(second).getResultCode(), shadowOf(second).getResultIntent());
            // contact, notes, calendar, photos and documents
            assertEquals(5, select.countSelectedModules());
            for (RestoreModuleInfo module : select.getSelectedModules()) {
                assertFalse("reminders".equals(module.getModuleName()));
            }
        } finally {
            ICloudScreens.close(cloud);
        }
    }
}
