/*
 * Restores calendar events from a backup file and relays import progress through the caller's
 * handler callback. isSupported accepts the module only when the calendar check passes and an
 * event query returns a cursor. onRestore parses the file and calls run() on an
 * IosCalendarImportProcessor directly, with this object as its listener. The listener callbacks
 * log each stage, and onImportParsed stores the event counts that every later failure message
 * reports.
 */
package com.huawei.android.backup.service.logic.calendar;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Handler;
import android.provider.CalendarContract;

import common.framework.backup.base.feature.check.CalendarCheckUtils;
import common.framework.backup.base.file.calendar.CalendarFileUtils;
import common.framework.backup.base.service.model.BackupObject;
import common.framework.backup.base.service.util.DeviceUtils;
import app.log.Logger;
import common.framework.calendar.ical.parse.api.listener.ImportListener;

import java.io.File;

public class BackupCalendarIOSImp extends BackupCalendar implements ImportListener {
    public static final Uri CALENDER_EVENT_URI = CalendarContract.Events.CONTENT_URI;
    public static final String TAG = "BackupCalendarIOSImp";
    public int mEventCount = 0;
    public int restoreCount = 0;

    @Override
    public boolean isSupported(Context context, String str) {
        // Both checks must pass; init only tests that the query yields a cursor and never reads
        // its row count.
        if (CalendarCheckUtils.isAvailable(context) && init(context)) {
            return true;
        }
        return false;
    }

    @Override
    public int onBackup(Context context, BackupObject backupObject, Handler.Callback callback, Object obj, String str) {
        // Backup does nothing here and returns 1, so only restore is handled by this class.
        return 1;
    }

    @Override
    public int onRestore(Context context, BackupObject backupObject, Handler.Callback callback, Object obj, String str) {
        Logger.info(TAG, "onRestore start!moduleName: " + str);
        // A null object and a missing file both give 2, before any parsing is attempted.
        if (backupObject == null) {
            return 2;
        }
        File file = new File(backupObject.getPath());
        if (!file.exists()) {
            return 2;
        }
        // run() is called directly on the processor, and 0 is returned once that call comes back.
        new IosCalendarImportProcessor(CalendarFileUtils.parse(file), context, this, callback, obj).run();
        return 0;
    }

    @Override
    public void onImportFinished(Handler.Callback callback, Object obj) {
        Logger.info(TAG, "import finish");
    }

    public void onImportStarted(Handler.Callback callback, Object obj) {
        Logger.info(TAG, "import start");
    }

    @Override
    public void onImportParsed(Handler.Callback callback, Object obj, int eventCount, int restoreCount) {
        Logger.info(TAG, "Enter onImportParsed() request= " + eventCount + " jobId= " + restoreCount);
        // Failure callbacks reuse these stored counts, so they report the totals from the last
        // parse.
        this.restoreCount = restoreCount;
        this.mEventCount = eventCount;
        int count = this.mEventCount;
        // A progress message is sent only when events were found; for example, eventCount 0 sends
        // nothing.
        if (count > 0) {
            sendMsg(3, count, this.restoreCount, callback, obj);
        }
    }

    @Override
    public void onImportFailed(Handler.Callback callback, Object obj) {
        Logger.info(TAG, "import fail");
        // If onImportParsed never ran, both counts are still 0 from their field initialisers.
        sendMsg(5, this.mEventCount, this.restoreCount, callback, obj);
    }

    @Override
    public void onSomeEventsImportFailed(Handler.Callback callback, Object obj) {
        Logger.error(TAG, "some events import fail");
        sendMsg(5, this.mEventCount, this.restoreCount, callback, obj);
    }

    @Override
    public void onMemoryFullException(Handler.Callback callback, Object obj) {
        Logger.error(TAG, "memory full exception");
        sendMsg(5, this.mEventCount, this.restoreCount, callback, obj);
    }

    private boolean init(Context context) {
        // Limits the query to rows whose organizer is one of these two values and that are not
        // deleted.
        String synchronizeParameters = " (organizer is 'Phone' OR organizer is 'PC Sync') And deleted = 0 ";
        Uri uri = CALENDER_EVENT_URI;
        Cursor cursor = null;
        try {
            cursor = DeviceUtils.query(context, uri, null, synchronizeParameters, null, null);
            if (cursor != null) {
                return true;
            }
            return false;
        } catch (SQLiteException unused) {
            Logger.error(TAG, "initAndCountTotal sql error");
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
