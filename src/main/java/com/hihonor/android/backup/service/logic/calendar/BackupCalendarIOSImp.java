/*
 * Restores calendar events from an iOS backup file; it does not back anything up, because onBackup
 * always returns 1. isSupported needs an Honor phone and a working query of non-deleted events
 * whose organizer is 'Phone' or 'PC Sync'. onRestore passes the session path to an
 * IosCalendarImportProcessor with this object as the listener. onImportParsed stores two counts,
 * and the failure callbacks later send them through sendMsg.
 */
package com.hihonor.android.backup.service.logic.calendar;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Handler;
import android.provider.CalendarContract;

import com.hihonor.backup.service.cmcc.calendar.icalendar.AlarmInfo2;

import d5.BackupSession;

import app.log.CloneTypeUtil;
import app.log.Logger;

import java.io.File;

import app.util4.SysVersionUtil;

import app.util6.FileUtils;

public class BackupCalendarIOSImp extends BackupCalendar implements AlarmInfo2 {
    private static final Uri CALENDER_EVENT_URI = CalendarContract.Events.CONTENT_URI;
    private static final String TAG = "BackupCalendarIOSImp";
    /**
     * These counters start at 0 and are only set in onImportParsed. A failure that comes before
     * parsing therefore reports 0 and 0.
     */
    private int mEventCount = 0;
    private int restoreCount = 0;

    /**
     * Returns true whenever the query gives a non-null cursor, even an empty one, and closes the
     * cursor at once because only its existence is checked. A SQLiteException is logged and gives
     * false. Any other throwable closes the cursor and is rethrown.
     */
    private boolean init(Context ctx) {
        boolean result = false;
        Cursor eventCursor = null;
        try {
            eventCursor = CloneTypeUtil.query(ctx, CALENDER_EVENT_URI, null,
                    " (organizer is 'Phone' OR organizer is 'PC Sync') And deleted = 0 ", null, null);
            if (eventCursor != null) {
                result = true;
                eventCursor.close();
            } else {
                if (eventCursor != null) {
                    eventCursor.close();
                }
            }
        } catch (SQLiteException e) {
            Logger.e(TAG, "initAndCountTotal sql error");
            if (eventCursor != null) {
                eventCursor.close();
            }
        } catch (Throwable throwable) {
            if (eventCursor != null) {
                eventCursor.close();
            }
            throw throwable;
        }
        return result;
    }

    @Override
    public boolean isSupported(Context ctx, String moduleId) {
        // Because && short-circuits, the provider query runs only on an Honor phone.
        return SysVersionUtil.isHonorPhone() && init(ctx);
    }

    @Override
    public int onBackup(Context ctx, BackupSession oSession, Handler.Callback handler, Object jobId, String moduleId) {
        return 1;
    }

    @Override
    public void onImportFailed(Handler.Callback handler, Object jobId) {
        Logger.info(TAG, "import fail");
        // Uses code 5 with whatever counts onImportParsed last stored.
        sendMsg(5, this.mEventCount, this.restoreCount, handler, jobId);
    }

    @Override
    public void onImportFinished(Handler.Callback handler, Object jobId) {
        Logger.info(TAG, "import finish");
    }

    @Override
    public void onImportParsed(Handler.Callback handler, Object jobId, int request, int jobIdInt) {
        Logger.info(TAG, "Enter onImportParsed() request= " + request + " jobId= " + jobIdInt);
        // The two parser values are stored before the check. Later failure callbacks can then
        // report them even when request is 0 and no code 3 message is sent here.
        this.restoreCount = jobIdInt;
        this.mEventCount = request;
        if (request > 0) {
            sendMsg(3, this.mEventCount, this.restoreCount, handler, jobId);
        }
    }

    public void onImportStarted(Handler.Callback handler, Object jobId) {
        Logger.info(TAG, "import start");
    }

    @Override
    public void onMemoryFullException(Handler.Callback handler, Object jobId) {
        Logger.e(TAG, "memory full exception");
        sendMsg(5, this.mEventCount, this.restoreCount, handler, jobId);
    }

    @Override
    public int onRestore(Context context, BackupSession oSession, Handler.Callback handler, Object jobId, String moduleId) {
        Logger.info(TAG, "onRestore start!moduleName: " + moduleId);
        // A null session and a missing file both return 2. Calling run() directly does the import
        // on the calling thread before 0 is returned.
        if (oSession == null) {
            return 2;
        }
        File file = new File(oSession.getPath());
        if (file.exists()) {
            new IosCalendarImportProcessor(FileUtils.getFilePath(file), context, this, handler, jobId).run();
            return 0;
        }
        return 2;
    }

    @Override
    public void onSomeEventsImportFailed(Handler.Callback handler, Object jobId) {
        Logger.e(TAG, "some events import fail");
        sendMsg(5, this.mEventCount, this.restoreCount, handler, jobId);
    }
}
