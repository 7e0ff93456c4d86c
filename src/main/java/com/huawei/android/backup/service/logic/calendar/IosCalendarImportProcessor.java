/*
 * Imports calendar events from a vCalendar-style text file into the device calendar provider. run
 * normalizes the path, then importDataFromVcsFile reads the whole file as UTF-8 into one
 * CRLF-joined string, which VcsParser turns into a component tree. initData stores the children, a
 * CalendarInfo and a parser chosen by IosCalendarFactory in fields that the later steps share.
 * Each VEVENT child is parsed into the reused eventInfo, mapped into the reused contentValues,
 * inserted as an event row, and given reminder rows when it has an alarm. Progress and partial
 * failures go to the listener as they happen, and mStatus, set along the way, picks the final
 * listener call in run.
 */
package com.huawei.android.backup.service.logic.calendar;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteFullException;
import android.net.Uri;
import android.os.Handler;
import android.provider.CalendarContract;
import android.text.TextUtils;

import c.d.a.a.c.h.IoUtils;
import c.d.a.a.c.h.NumberUtils;
import app.log.Logger;
import c.d.c.a.a.a.CalendarInfo;
import c.d.c.a.a.a.CalendarParser;
import c.d.c.a.a.a.CalendarUtils;
import c.d.c.a.a.a.EventInfo;
import c.d.c.a.a.a.VcsParser;
import c.d.c.a.a.a.h.ImportListener;
import c.d.c.a.a.a.h.ImportProcessor;
import e.a.a.a.b.LimitedInputStream;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.Normalizer;
import java.util.List;

public class IosCalendarImportProcessor extends ImportProcessor {
    /**
     * Set when the import is cancelled, not on normal completion; run treats it as neither
     * finished nor failed and only logs.
     */
    public static final int IMPORT_SUCCESS = 2;

    public static final int IMPORT_FAIL = 0;

    /**
     * Set by changStatus only when every VEVENT component was inserted; run then calls
     * onImportFinished.
     */
    public static final int IMPORT_FINISH = 1;

    public static final String ACCOUNT_TYPE = "com.android.huawei.phone";

    /**
     * 500 * 1024 * 1024 = 524,288,000 bytes, passed as the limit to the LimitedInputStream that
     * wraps the file.
     */
    public static final int MAX_SIZE = 500 * 1024 * 1024;

    public static final String VEVENT = "VEVENT";

    public static final String TAG = "IosCalendarImportProcessor";

    public static final String DEFAULT_NAME = "Phone";

    public CalendarParser calendarParser;

    /**
     * Children of the parsed root; a child's list index is also the progress position reported to
     * the listener.
     */
    public List<VcsParser.Component> componentsList;

    public CalendarInfo calendarInfo;

    public ContentValues contentValues;

    /**
     * A single EventInfo reused for every VEVENT; parseEvent fills it and addDataToContentValues
     * reads it.
     */
    public EventInfo eventInfo;

    /**
     * Number of events whose insert reported success; changStatus compares it with the VEVENT
     * count.
     */
    public int eventCount;

    /**
     * Set when parseEvent rejects any VEVENT; reset at the start of each import and read by
     * onEventsImportFailCallback.
     */
    public boolean isSomeEventsFailed;

    public static final String UTF_ENCODE = "UTF-8";

    // The max length of description field
    public static final int MAX_LENGTH = 5000;

    /**
     * Compared with eventInfo.hasAlarm, a string, to decide whether reminder rows are written.
     */
    public static final String VALID_FLAG = "1";

    /**
     * Returned by getCalenderId when no calendar is found or the query fails, and used as the
     * unset event id.
     */
    public static final int ROW_DEFAULT_VALUE = -1;

    /**
     * Kept beside the copies handed to super so every listener call here can pass them back.
     */
    public Handler.Callback callback;

    public Object callbackData;

    public VcsParser.Component component;

    public IosCalendarImportProcessor(String filePath, Context context, ImportListener listener,
        Handler.Callback callback, Object callbackData) {
        super(filePath, context, listener, callback, callbackData);
        this.callback = callback;
        this.callbackData = callbackData;
    }

    private void addDataToContentValues() {
        // The calendar id is looked up again for each event; a -1 from a failed lookup is stored
        // as-is.
        int calenderId = getCalenderId(mContext, ACCOUNT_TYPE, DEFAULT_NAME);
        // Add calendar_id to ContentValues
        contentValues.put("calendar_id", calenderId);
        contentValues.put("accessLevel", 0);
        contentValues.put("hasExtendedProperties", 0);
        contentValues.put("selfAttendeeStatus", 1);
        contentValues.put("hasAttendeeData", 1);
        contentValues.put("dtstart", eventInfo.dtStart);
        if (eventInfo.allDay) {
            contentValues.put("allDay", 1);
        } else {
            contentValues.put("allDay", 0);
        }

        // Put two parameters related to duration
        if (!TextUtils.isEmpty(eventInfo.rrule)) {
            if (eventInfo.duration == null) {
                // Falls back to a duration derived from start and end when the parsed event has
                // none; the result is stored in eventInfo itself.
                eventInfo.duration = CalendarUtils.computeDuration(eventInfo.dtStart, eventInfo.dtEnd);
            }

            contentValues.put("duration", eventInfo.duration);
            contentValues.put("dtend", (Long) null);
            contentValues.put("lastDate", (String) null);
        } else {
            contentValues.put("dtend", eventInfo.dtEnd);
            contentValues.put("duration", (String) null);
            contentValues.put("lastDate", eventInfo.lastDate);
        }

        contentValues.put("eventLocation", eventInfo.location);
        contentValues.put("title", eventInfo.title);
        contentValues.put("eventStatus", eventInfo.eventStatus);

        // Description is limited to MAX_LENGTH
        String description = CalendarUtils.truncate(eventInfo.description, MAX_LENGTH);
        // When truncate yields null the description column is left out rather than written as
        // null.
        if (description != null) {
            contentValues.put("description", description);
        }

        contentValues.put("rrule", eventInfo.rrule);
        contentValues.put("eventTimezone", eventInfo.timeZone);
        contentValues.put("hasAlarm", eventInfo.hasAlarm);
        contentValues.put("event_calendar_type", eventInfo.calendarType);
        contentValues.put("event_image_type", eventInfo.imageType);
    }

    /**
     * Only VEVENT components count against eventCount, which counts inserted VEVENTs,
     * so any skipped event gives IMPORT_FAIL.
     */
    private void changStatus(int componentssize) {
        // For 6 components of which 4 are VEVENT, eventCount 4 gives IMPORT_FINISH and eventCount
        // 3 gives IMPORT_FAIL.
        int veventSize = 0;
        for (int num = 0; num < componentssize; num++) {
            if (VEVENT.equals(componentsList.get(num).getType())) {
                veventSize++;
            }
        }
        if (eventCount == veventSize) {
            mStatus = IMPORT_FINISH;
        } else {
            mStatus = IMPORT_FAIL;
        }
    }

    private int getCalenderId(Context context, String accountType, String accountName) {
        ContentResolver cr = context.getContentResolver();
        String account = null;
        // The selection uses whichever names are non-null; here both are set, so it matches
        // account_type and account_name 'Phone' together.
        if (accountName != null && accountType != null) {
            account = "account_type='" + accountType + "'" + " AND " + "account_name='"
                + accountName + "'";
        } else if (accountType != null) {
            account = "account_type='" + accountType + "'";
        } else if (accountName != null) {
            account = "account_name='" + accountName + "'";
        } else {
            Logger.i(TAG, "invalid type");
        }
        if (account != null) {
            Cursor cursor;
            try {
                cursor =
                    cr.query(CalendarContract.Calendars.CONTENT_URI, null, account, null, null);
                // A null cursor and each exception below all yield ROW_DEFAULT_VALUE, so the
                // import goes on with -1 instead of stopping.
                if (cursor == null) {
                    return ROW_DEFAULT_VALUE;
                }
            } catch (IllegalStateException e) {
                Logger.e(TAG, "getCalenderId IllegalStateException");
                return ROW_DEFAULT_VALUE;
            } catch (SecurityException e) {
                Logger.e(TAG, "Some permission error may happened!");
                return ROW_DEFAULT_VALUE;
            } catch (IllegalArgumentException e) {
                Logger.e(TAG, "queryBucketDataInternal IllegalArgument!");
                return ROW_DEFAULT_VALUE;
            } catch (Exception e) {
                Logger.e(TAG, "queryBucketDataInternal Exception!");
                return ROW_DEFAULT_VALUE;
            }
            // No matching calendar
            if (!cursor.moveToFirst()) {
                cursor.close();
                return ROW_DEFAULT_VALUE;
            }
            // Only the first matching row is used, and its first column is returned as the id.
            int calendarId = cursor.getInt(0);
            cursor.close();
            return calendarId;
        }
        return ROW_DEFAULT_VALUE;
    }

    private void importDataFromVcsFile(String filePath) {
        Closeable inputStreamReader = null;
        FileInputStream fileInputStream = null;
        LimitedInputStream limitedInputStream = null;
        BufferedReader bufferedReader = null;
        StringBuilder sb = null;
        try {
            // A null path returns before mStatus is touched, so run reports whatever mStatus
            // already holds.
            if (null == filePath) {
                Logger.e(TAG, "importDataFromVcsFile : filePath is null");
                return;
            } else {
                Logger.i(TAG, "start to importDataFromVcsFile");
            }
            // Reset here so a flag from an earlier run of the same object does not carry into this
            // import.
            isSomeEventsFailed = false;
            File file = new File(filePath);
            fileInputStream = new FileInputStream(file);
            limitedInputStream = new LimitedInputStream(fileInputStream, MAX_SIZE);
            inputStreamReader = new InputStreamReader(limitedInputStream, UTF_ENCODE);
            bufferedReader = new BufferedReader((InputStreamReader) inputStreamReader);
            sb = new StringBuilder();
            String line = null;
            // readLine drops each line terminator; appending CRLF rejoins every line the same way,
            // so LF-only and CRLF files reach the parser in one form.
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
                sb.append("\r\n");
            }
            // A cancel during reading stops before parsing, so no events are written.
            if (isCancelled()) { // Consider cancelled, set import stats as IMPORT_SUCCESS
                mStatus = IMPORT_SUCCESS;
                return;
            }
            initData(sb);
            if (componentsList == null) {
                mStatus = IMPORT_FAIL;
                return;
            }
            int componentssize = componentsList.size();
            // Reports 0 of componentssize before any insert; the total counts all components, not
            // just VEVENTs.
            onImportParsedCallback(componentssize);
            traversalUpdateVevent(componentssize);
            // Runs even when the loop returned early on cancel.
            onEventsImportFailCallback();
            // Cancellation overrides the count check, so a partly written import still ends as
            // IMPORT_SUCCESS.
            if (isCancelled()) {
                mStatus = IMPORT_SUCCESS;
            } else {
                changStatus(componentssize);
            }
        } catch (VcsParser.ParseException e) {
            Logger.i(TAG, "importDataFromVcsFile fail");
            mStatus = IMPORT_FAIL;
        } catch (IllegalArgumentException e) {
            Logger.i(TAG, "importDataFromVcsFile fail");
            mStatus = IMPORT_FAIL;
        } catch (IOException e) {
            Logger.i(TAG, "importDataFromVcsFile fail");
            mStatus = IMPORT_FAIL;
        } finally {
            IoUtils.close(bufferedReader);
            IoUtils.close(inputStreamReader);
            IoUtils.close(limitedInputStream);
            IoUtils.close(fileInputStream);
        }
    }

    private void initData(StringBuilder sb) throws VcsParser.ParseException {

        // Malformed text throws ParseException, which importDataFromVcsFile turns into
        // IMPORT_FAIL.
        component = VcsParser.parse(sb.toString());
        componentsList = component.getComponents();
        calendarInfo = new CalendarInfo(component);
        // The parser is picked once from the calendar-level data, so all events of one file go
        // through the same parser.
        calendarParser = IosCalendarFactory.getCalendarParser(calendarInfo);
        contentValues = new ContentValues();
        eventInfo = new EventInfo();
        // Rebuilt on each import so counts and values from an earlier run are not carried over.
        eventCount = 0;

    }

    @SuppressLint({"MissingPermission"})
    private void insertRemainders(ContentResolver cr, List<String> remainderTimeList, int eventId) {
        Logger.i(TAG, "start to insertRemainders");
        // One reminder row per list entry; an empty list gives an empty bulk insert.
        ContentValues[] valuesBulk = new ContentValues[remainderTimeList.size()];
        Logger.i(TAG, "remaindersTimeList.size() = ", remainderTimeList.size());
        int i = 0;
        for (String alarmInfor : remainderTimeList) {
            if (i >= 0 && i < valuesBulk.length) {
                valuesBulk[i] = new ContentValues();
                // CHECKSTYLE:OFF
                valuesBulk[i].put("minutes", parseInt(alarmInfor));
                // CHECKSTYLE:ON
                valuesBulk[i].put("method", 1);
                valuesBulk[i].put("event_id", eventId);
            }
            i++;
        }
        try {
            // Failures are only logged: the event row already exists, so it still counts as
            // imported without its reminders.
            cr.bulkInsert(CalendarContract.Reminders.CONTENT_URI, valuesBulk);
        } catch (SQLiteException error) {
            Logger.e(TAG, "Calendar bulkInsert SQLiteException");
        } catch (IllegalArgumentException error) {
            Logger.e(TAG, "Calendar bulkInsert IllegalArgumentException");
        } catch (Exception e) {
            Logger.e(TAG, "Calendar bulkInsert fail.");
        }
    }

    private void onEventsImportFailCallback() {
        // Fires once per import, not once per rejected event.
        if (mListener != null && isSomeEventsFailed) {
            Logger.w(TAG, "someEventsFailed");
            mListener.onSomeEventsImportFailed(callback, callbackData);
        }
    }

    private void onImportParsedCallback(int componentssize) {
        if (mListener != null) {
            Logger.i(TAG,
                "importDataFromVCSFile() calling onImportParsed(), total: ", componentssize);
            mListener.onImportParsed(callback, callbackData, 0, componentssize);
        }
    }

    private int parseInt(String alarmInfor) {
        int intValue = 0;
        try {
            intValue = NumberUtils.parse(alarmInfor);
        } catch (NumberFormatException e) {
            Logger.e(TAG, "parseInt fail");
        }
        return intValue;
    }

    @SuppressLint("NewApi")
    private void runInternal() {
        // NFC composes decomposed characters, e.g. e followed by a combining acute accent becomes
        // the single character é, before the path is opened.
        String normalizedFacility = Normalizer.normalize(mFilePath, Normalizer.Form.NFC);
        importDataFromVcsFile(normalizedFacility);
    }

    private void traversalUpdateVevent(int componentssize) throws VcsParser.ParseException {
        for (int num = 0; num < componentssize; num++) {
            // Cleared before every component, non-VEVENTs included, so no column from the previous
            // event is reused.
            contentValues.clear();
            VcsParser.Component vEvent = componentsList.get(num);
            if (VEVENT.equals(vEvent.getType())) {
                // Checked before each VEVENT, so a cancel stops before the next insert and leaves
                // earlier inserts in place.
                if (isCancelled()) {
                    mStatus = IMPORT_SUCCESS;
                    return;
                }
                updateStatus(componentssize, num, vEvent);
            }
        }
    }

    @SuppressLint("MissingPermission")
    private boolean updateDatabase() {
        int eventId = ROW_DEFAULT_VALUE;
        addDataToContentValues();
        ContentResolver databaseContext = mContext.getContentResolver();
        Logger.i(TAG, "start to updateDatabase");
        Uri uri;
        try {
            // Any exception from the insert is reported to the listener as memory full, whatever
            // its cause, and the event is not counted.
            uri = databaseContext.insert(CalendarContract.Events.CONTENT_URI, contentValues);
        } catch (IllegalStateException e) {
            if (mListener != null) {
                mListener.onMemoryFullException(callback, callbackData);
            }
            Logger.e(TAG, "start to updateDatabase IllegalStateException");
            return false;
        } catch (SQLiteFullException e) {
            if (mListener != null) {
                mListener.onMemoryFullException(callback, callbackData);
            }
            Logger.e(TAG, "start to updateDatabase SQLiteFullException");
            return false;
        } catch (Exception e) {
            if (mListener != null) {
                mListener.onMemoryFullException(callback, callbackData);
            }
            Logger.e(TAG, "start to updateDatabase Exception");
            return false;
        }
        // A null uri means no row was made; the event is not counted, so the import ends as
        // IMPORT_FAIL unless cancelled.
        if (uri == null) {
            return false;
        }
        try {
            // The new row's id is the last path segment; a uri ending in /events/42 gives eventId
            // 42.
            String lastPathSegment = uri.getLastPathSegment();
            if (lastPathSegment == null) {
                // Without a usable id the event still counts as inserted, but no reminders are
                // written.
                return true;
            }
            eventId = NumberUtils.parse(lastPathSegment);
        } catch (NumberFormatException e) {
            Logger.e(TAG, "invalid eventId, not need insertRemainders");
            contentValues.clear();
            return true;
        }

        Logger.i(TAG, "eventId = ", eventId, ", eventInfo.hasAlarm = ", eventInfo.hasAlarm);
        if (VALID_FLAG.equals(eventInfo.hasAlarm)) {
            insertRemainders(databaseContext, eventInfo.reminders, eventId);
        }
        contentValues.clear();

        return true;

    }

    private void updateStatus(int componentssize, int num, VcsParser.Component vEvent)
        throws VcsParser.ParseException {
        // false means the VEVENT was rejected, so nothing is inserted and the later count check
        // fails.
        boolean hasParsedEvent =
            calendarParser.parseEvent(vEvent, eventInfo, calendarInfo.getSettings());
        if (hasParsedEvent) {
            boolean hasUpdated = updateDatabase();
            Logger.i(TAG, "update db result is : ", hasUpdated, ", index is: ", num);
            if (hasUpdated) {
                if (mListener != null) {
                    // Progress uses the component index, not the VEVENT count: index 4 of 6
                    // components reports 5 of 6.
                    mListener
                        .onImportParsed(callback, callbackData, num + 1, componentssize);
                }
                eventCount = eventCount + 1;
            }
        } else {
            isSomeEventsFailed = true;
        }
    }

    @Override
    public void run() {
        runInternal();
        // mIsDone is set under the object lock before the listener is told.
        synchronized (this) {
            mIsDone = true;
        }
        if (null != mListener) {
            // IMPORT_FINISH calls onImportFinished, IMPORT_SUCCESS (cancelled) only logs, and any
            // other value, IMPORT_FAIL included, calls onImportFailed.
            if (mStatus == IMPORT_FINISH) {
                mListener.onImportFinished(callback, callbackData);
            } else {
                if (mStatus != IMPORT_SUCCESS) {
                    mListener.onImportFailed(callback, callbackData);
                } else {
                    Logger.d(TAG, "unknow status");
                }
            }
        }
    }
}
