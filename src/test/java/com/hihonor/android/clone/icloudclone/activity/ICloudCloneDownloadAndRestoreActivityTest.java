package com.hihonor.android.clone.icloudclone.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.TextView;

import cloudstandin.ICloudStandIn;
import start.PhoneNotes;
import start.PhoneStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ICloudCloneDownloadAndRestoreActivityTest {
    @Test
    public void theCloudsDataLandsInThePhonesProvidersAndFiles() throws Exception {
        ICloudStandIn cloud = ICloudScreens.open();
        try {
            ICloudScreens.signIn(true);
            ICloudCloneDownloadAndRestoreActivity screen = ICloudScreens.transferAll();
            ICloudScreens.until(() -> ICloudScreens.started(screen) != null);
            assertEquals(ICloudCloneMigrationReportActivity.class.getName(),
                ICloudScreens.started(screen).getComponent().getClassName());

            String contacts = String.valueOf(PhoneStore.ROWS.get("com.android.contacts/data"));
            assertTrue(contacts, contacts.contains("data2=Ann") && contacts.contains("data1=+86 139 0000 0002"));
            assertTrue(contacts, contacts.contains("data3=Wu")); // a contact with only a last name
            String progress = ((TextView) screen.findViewById(ICloudScreens.id("module_restore_state"))).getText().toString();
            assertTrue(progress, progress.startsWith("Contacts: 3/3"));
            assertTrue(String.valueOf(PhoneStore.ROWS.get("com.android.calendar/events")).contains("title=Dentist"));
            assertTrue(String.valueOf(PhoneStore.ROWS.get("com.android.calendar.task/tasks")).contains("title=Buy milk"));
            File storage = Environment.getExternalStorageDirectory();
            assertArrayEquals(new String[] {"IMG_0001.png"}, new File(storage, "DCIM/Camera").list());
            assertArrayEquals(new String[] {"report.txt"}, new File(storage, "Documents").list());
            String notes = new String(Files.readAllBytes(new File(PhoneNotes.folder(), "restore_icloud_note_content.json")
                .toPath()), StandardCharsets.UTF_8);
            assertTrue(notes, notes.contains("Plant a tree"));
        } finally {
            ICloudScreens.close(cloud);
        }
    }
}
