package com.hihonor.android.clone.icloudclone.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.clone.sync.DownloadAndRestoreManager;
import app.icloud.ReportCacheStore;
import app.restore.RestoreModuleInfo;
import cloudstandin.ICloudStandIn;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hihonor.android.clone.icloudclone.gallery.GalleryRestorer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import start.CallOnlyProvider;

@RunWith(RobolectricTestRunner.class)
public class ICloudCloneMigrationReportActivityTest {
    /** A calendar provider that takes nothing in. */
    public static class RefusingCalendar extends CallOnlyProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return new MatrixCursor(new String[] {"_id"});
        }
    }

    private ICloudStandIn cloud;

    @Before
    public void signIn() throws Exception {
        cloud = ICloudScreens.open();
        ICloudScreens.signIn(true);
    }

    @After
    public void stopCloud() {
        ICloudScreens.close(cloud);
    }

    private ICloudCloneMigrationReportActivity report() throws Exception {
        ICloudCloneDownloadAndRestoreActivity restore = ICloudScreens.transferAll();
        ICloudScreens.until(() -> ICloudScreens.started(restore) != null);
        return ICloudScreens.follow(restore);
    }

    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            rows.add(item instanceof RestoreModuleInfo ? ((RestoreModuleInfo) item).getModuleName() : String.valueOf(item));
        }
        return rows;
    }

    @Test
    public void whatCameOverIsReportedModuleByModule() throws Exception {
        ICloudCloneMigrationReportActivity report = report();
        assertEquals("5 items", ((TextView) report.findViewById(ICloudScreens.id("tv_migration_success"))).getText().toString());
        assertEquals(View.GONE, report.findViewById(ICloudScreens.id("failed_layout")).getVisibility());

        report.findViewById(ICloudScreens.id("success_layout")).performClick();
        ICloudCloneMigrationSuccessActivity success = ICloudScreens.follow(report);
        ListView list = success.findViewById(ICloudScreens.id("list_lv"));
        assertEquals("[contact, notes, calendarGroup, gallery, document]", rows(list).toString());
        long size = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            size += ((RestoreModuleInfo) list.getAdapter().getItem(i)).getSuccessSize();
        }
        assertEquals(size, ReportCacheStore.getLong(report, "all_clone_data")); // calendar counted once

        // what iCloud migration never brings (bluetooth pairings, security data ...)
        Thread.sleep(900); // taps closer than 800 ms are dropped as a double click
        report.findViewById(ICloudScreens.id("migration_not_complete_layout")).performClick();
        ICloudCloneMigrationNotSupportActivity notSupported = ICloudScreens.follow(report);
        ListView intro = notSupported.findViewById(ICloudScreens.id("list_migration_intro"));
        assertTrue(intro.getAdapter().getCount() > 0);
    }

    @Test
    public void aModuleThePhoneRefusesIsReportedAsFailed() throws Exception {
        Robolectric.setupContentProvider(RefusingCalendar.class, "com.android.calendar");
        ICloudCloneMigrationReportActivity report = report();
        assertEquals(View.VISIBLE, report.findViewById(ICloudScreens.id("failed_layout")).getVisibility());

        report.findViewById(ICloudScreens.id("failed_layout")).performClick();
        ICloudCloneMigrationFailActivity fail = ICloudScreens.follow(report);
        assertTrue(rows(fail.findViewById(ICloudScreens.id("list_lv"))).toString().contains("calendar"));
        ListView list = fail.findViewById(ICloudScreens.id("list_lv"));
        int row = rows(list).indexOf("calendarGroup"); // what did not come over: one item of 1000 bytes
        assertEquals("1 item, 1.0 KB", ((TextView) list.getAdapter().getView(row, null, list)
            .findViewById(ICloudScreens.id("textview_module_number"))).getText().toString());
    }

    @Test
    public void aCancelPartWayReportsWhatCameOver() throws Exception {
        // two photos, the gallery's restorer held at the second one's first record until the person has cancelled,
        // while the calendar's events are still fetched
        ICloudCloneMigrationReportActivity report = cancelWhileHeld("IMG_010", 2, 3, true);
        List<String> notMoved = notMoved(report);
        assertTrue(notMoved.toString(), notMoved.containsAll(Arrays.asList("calendarGroup", "gallery")));
        String count = photos(report);
        assertTrue(count, count.startsWith("1 item, "));
        assertArrayEquals(new String[] {"IMG_0101.png"}, camera("IMG_01"));
    }

    @Test
    public void aCancelWhileAPhotoIsSavedReportsWhatThePhoneHolds() throws Exception {
        // two photos, the restorer held at the last one's asset (its photo is saved once the record has passed the
        // cancel check) until the person has cancelled, the first one's message queued: all came over, Photos is done
        ICloudCloneMigrationReportActivity report = cancelWhileHeld("IMG_020", 2, 4, false);
        List<String> notMoved = notMoved(report);
        assertTrue(notMoved.toString(), notMoved.contains("calendarGroup") && !notMoved.contains("gallery"));
        String count = photos(report);
        assertTrue(count, count.startsWith("2 items, "));
        assertArrayEquals(new String[] {"IMG_0201.png", "IMG_0202.png"}, camera("IMG_02"));
    }

    /**
     * The account's photo as PREFIX1.png to PREFIXn.png, the gallery's restorer held at record heldAt (a master and an
     * asset a photo) until the person has cancelled (the screen's queued messages handled first where idleFirst): the
     * report.
     */
    private ICloudCloneMigrationReportActivity cancelWhileHeld(String prefix, int photos, int heldAt, boolean idleFirst)
        throws Exception {
        JsonObject account = JsonParser.parseString(new String(getClass().getResourceAsStream(
            "/cloudstandin/account.json").readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject photo = account.getAsJsonArray("photos").get(0).getAsJsonObject();
        JsonArray named = new JsonArray();
        for (int i = 1; i <= photos; i++) {
            photo.addProperty("name", prefix + i + ".png");
            named.add(photo.deepCopy());
        }
        account.add("photos", named);
        File file = File.createTempFile("account", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), account.toString().getBytes(StandardCharsets.UTF_8));
        CountDownLatch held = new CountDownLatch(1);
        CountDownLatch cancelled = new CountDownLatch(1);
        Handler gate = new Handler(Looper.getMainLooper()) {
            @Override
            public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
                RestoreModuleInfo info = (RestoreModuleInfo) msg.obj;
                if (msg.what == 1 && "gallery".equals(info.getModuleName()) && info.getCurParseIndex() == heldAt) {
                    held.countDown();
                    try {
                        cancelled.await(20, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
                return true;
            }
        };
        ICloudScreens.close(cloud);
        System.setProperty("cloud.account", file.getPath());
        DownloadAndRestoreManager.getInstance().registerUIHandler(gate);
        try {
            cloud = ICloudScreens.open();
            ICloudScreens.signIn(true);
            ICloudCloneDownloadAndRestoreActivity restore = ICloudScreens.transferAll();
            assertTrue(held.await(20, TimeUnit.SECONDS));
            if (idleFirst) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            restore.findViewById(ICloudScreens.id("btn_execute_cancel")).performClick();
            cancelled.countDown();
            ICloudScreens.until(() -> ICloudScreens.started(restore) != null);
            return ICloudScreens.follow(restore);
        } finally {
            cancelled.countDown();
            DownloadAndRestoreManager.getInstance().unregisterUIHandler(gate);
            System.clearProperty("cloud.account");
        }
    }

    /** The modules of the report's "Not moved" list, none where it is hidden. */
    private static List<String> notMoved(ICloudCloneMigrationReportActivity report) throws Exception {
        View card = report.findViewById(ICloudScreens.id("failed_layout"));
        if (card.getVisibility() != View.VISIBLE) {
            return new ArrayList<>();
        }
        card.performClick();
        Thread.sleep(900); // taps closer than 800 ms are dropped as a double click
        return rows(((ICloudCloneMigrationFailActivity) ICloudScreens.follow(report)).findViewById(
            ICloudScreens.id("list_lv")));
    }

    /** The count of the success list's Photos row. */
    private static String photos(ICloudCloneMigrationReportActivity report) throws Exception {
        report.findViewById(ICloudScreens.id("success_layout")).performClick();
        ListView list = ((ICloudCloneMigrationSuccessActivity) ICloudScreens.follow(report)).findViewById(
            ICloudScreens.id("list_lv"));
        int row = rows(list).indexOf("gallery");
        return row < 0 ? "no Photos row" : ((TextView) list.getAdapter().getView(row, null, list)
            .findViewById(ICloudScreens.id("textview_module_number"))).getText().toString();
    }

    /** The photos named PREFIX… in the restorer's folder (fixed at its class's first use in this JVM), sorted. */
    private static String[] camera(String prefix) {
        String[] camera = new File(ReflectionHelpers.<String>getStaticField(GalleryRestorer.class, "CAMERA_PATH"))
            .list((dir, name) -> name.startsWith(prefix));
        Arrays.sort(camera);
        return camera;
    }
}
