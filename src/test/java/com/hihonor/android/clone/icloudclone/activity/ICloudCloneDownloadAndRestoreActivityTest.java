package com.hihonor.android.clone.icloudclone.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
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
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ICloudCloneDownloadAndRestoreActivityTest {
    @Test
    public void theCloudsDataLandsInThePhonesProvidersAndFiles() throws Exception {
        ICloudStandIn cloud = ICloudScreens.open();
        try {
            ICloudScreens.signIn(true);
            File camera = ICloudScreens.emptyCameraFolder();
            ICloudCloneDownloadAndRestoreActivity screen = ICloudScreens.transferAll();
            TextView percent = screen.findViewById(ICloudScreens.id("progress_percent"));
            List<String> shown = new ArrayList<>(); // the percentage with the modules' lines, at each refresh
            ((TextView) screen.findViewById(ICloudScreens.id("module_restore_state"))).addTextChangedListener(
                new TextWatcher() {
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    public void afterTextChanged(Editable s) {
                        shown.add(percent.getText() + " " + s);
                    }
                });
            ICloudScreens.until(() -> ICloudScreens.started(screen) != null);
            assertEquals(ICloudCloneMigrationReportActivity.class.getName(),
                ICloudScreens.started(screen).getComponent().getClassName());

            String contacts = String.valueOf(PhoneStore.ROWS.get("com.android.contacts/data"));
            assertTrue(contacts, contacts.contains("data2=Ann") && contacts.contains("data1=+86 139 0000 0002"));
            assertTrue(contacts, contacts.contains("data3=Wu")); // a contact with only a last name
            String all = "100% Contacts: 3/3\nNotes: 1/1\nCalendar: 1/1\nReminders: 1/1\nPhotos: 1/1\nDocuments: 1/1";
            assertEquals(all, shown.get(shown.size() - 1));
            for (String each : shown) {
                assertTrue(each, !each.startsWith("100%") || each.equals(all)); // 100% only once every item is in
            }
            assertTrue(String.valueOf(PhoneStore.ROWS.get("com.android.calendar/events")).contains("title=Dentist"));
            assertTrue(String.valueOf(PhoneStore.ROWS.get("com.android.calendar.task/tasks")).contains("title=Buy milk"));
            File storage = Environment.getExternalStorageDirectory();
            assertArrayEquals(new String[] {"IMG_0001.png"}, camera.list());
            assertArrayEquals(new String[] {"report.txt"}, new File(storage, "Documents").list());
            String notes = new String(Files.readAllBytes(new File(PhoneNotes.folder(), "restore_icloud_note_content.json")
                .toPath()), StandardCharsets.UTF_8);
            assertTrue(notes, notes.contains("Plant a tree"));
        } finally {
            ICloudScreens.close(cloud);
        }
    }

    @Test
    public void aWeeklyEventOnSeveralDaysComesOverOnceEachDay() throws Exception {
        // Gym on Monday 4 March 2024, weekly on Monday, Wednesday and Friday (the 4th, 6th and 8th)
        com.google.gson.JsonObject account = com.google.gson.JsonParser.parseString(new String(
            getClass().getResourceAsStream("/cloudstandin/account.json").readAllBytes(), StandardCharsets.UTF_8))
            .getAsJsonObject();
        account.add("events", com.google.gson.JsonParser.parseString("[{\"guid\":\"e2\",\"title\":\"Gym\","
            + "\"tz\":\"UTC\",\"recurrence\":\"r1\",\"startDate\":[20240304,2024,3,4,18,0,1080],"
            + "\"endDate\":[20240304,2024,3,4,19,0,1140]}]"));
        account.add("recurrences", com.google.gson.JsonParser.parseString("[{\"guid\":\"r1\",\"freq\":\"weekly\","
            + "\"interval\":1,\"byDay\":[4,6,8],\"weekDays\":[\"MO\",\"WE\",\"FR\"]}]"));
        File file = File.createTempFile("account", ".json");
        Files.write(file.toPath(), account.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("cloud.account", file.getPath());
        ICloudStandIn cloud = ICloudScreens.open();
        try {
            ICloudScreens.signIn(true);
            ICloudCloneDownloadAndRestoreActivity screen = ICloudScreens.transferAll();
            ICloudScreens.until(() -> ICloudScreens.started(screen) != null);
            List<String> rules = new ArrayList<>();
            for (android.content.ContentValues row : PhoneStore.ROWS.get("com.android.calendar/events")) {
                rules.add(row.getAsLong("dtstart") + " " + row.getAsString("rrule"));
            }
            // one row a day, each repeating on its own day
            assertEquals(java.util.Arrays.asList("1709575200000 FREQ=WEEKLY", "1709748000000 FREQ=WEEKLY",
                "1709920800000 FREQ=WEEKLY"), rules);
        } finally {
            System.clearProperty("cloud.account");
            ICloudScreens.close(cloud);
        }
    }
}
