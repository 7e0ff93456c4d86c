package com.hihonor.android.clone.icloudclone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.icloud.ReportCacheStore;
import app.restore.RestoreModuleInfo;
import cloudstandin.ICloudStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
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
    }
}
