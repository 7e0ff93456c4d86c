package com.hihonor.android.clone.icloudclone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import app.restore.RestoreModuleInfo;
import app.util6.IntentHelper;
import app.util4.SysVersionUtil;
import cloudstandin.ICloudStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ICloudCloneSelectDataActivityTest {
    @Test
    public void theCloudsModulesAreListedAndTheTransferStartsTheirRestore() throws Exception {
        ICloudStandIn cloud = ICloudScreens.open();
        try {
            ICloudScreens.signIn(true);
            ICloudCloneSelectDataActivity screen =
                Robolectric.buildActivity(ICloudCloneSelectDataActivity.class).setup().get();
            ICloudScreens.until(screen::isAllModuleLoaded);
            ListView list = screen.findViewById(ICloudScreens.id("lv_select"));
            List<String> names = new ArrayList<>();
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                names.add(((RestoreModuleInfo) list.getAdapter().getItem(i)).getModuleName());
            }
            assertEquals("[contact, notes, calendarGroup, gallery, document]", names.toString());
            TextView contactCount = list.getAdapter().getView(0, null, list).findViewById(ICloudScreens.id("tv_data_select"));
            assertEquals("3 items", contactCount.getText().toString()); // the account's contacts
            // contact, notes, calendar, reminders, photos and documents
            assertEquals(6, screen.countSelectedModules());
            assertTrue(screen.findViewById(ICloudScreens.id("ios_icloud_transfer_button")).isEnabled());

            int calendar = names.indexOf("calendarGroup");
            list.performItemClick(list.getAdapter().getView(calendar, null, list), calendar, calendar);
            Intent second = ICloudScreens.started(screen);
            assertEquals(ICloudCloneSelectSecondActivity.class.getName(), second.getComponent().getClassName());
            ICloudScreens.follow(screen);

            screen.findViewById(ICloudScreens.id("ios_icloud_transfer_button")).performClick();
            Intent restore = ICloudScreens.started(screen);
            assertEquals(ICloudCloneDownloadAndRestoreActivity.class.getName(), restore.getComponent().getClassName());
            List<String> chosen = new ArrayList<>();
            for (Object module : (List<?>) IntentHelper.getSerializableExtra(restore, "selected_module_list")) {
                chosen.add(((RestoreModuleInfo) module).getModuleName());
            }
            assertTrue(chosen.toString(), chosen.containsAll(List.of("contact", "notes", "calendar", "reminders", "gallery", "document")));
        } finally {
            ICloudScreens.close(cloud);
        }
    }

    @Test
    public void onAPhoneOfAnotherMakerTheCountGoesToTheWindowsBarAndTheTransferIsEnabled() throws Exception {
        ICloudStandIn cloud = ICloudScreens.open();
        try {
            ICloudScreens.signIn(true);
            SysVersionUtil.isHonorPhone = false;
            ICloudCloneSelectDataActivity screen =
                Robolectric.buildActivity(ICloudCloneSelectDataActivity.class).setup().get();
            ICloudScreens.until(screen::isAllModuleLoaded);
            assertEquals("6 selected", String.valueOf(screen.getActionBar().getTitle()));
            assertTrue(screen.findViewById(ICloudScreens.id("ios_icloud_transfer_button")).isEnabled());
        } finally {
            ICloudScreens.close(cloud);
        }
    }
}
