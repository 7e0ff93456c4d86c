/*
 * Imports an iCalendar-style text file into the Android calendar provider as events of one local
 * calendar. run reads the whole file through a size cap, joins its lines into one string and
 * parses it into components. Each VEVENT component is parsed into a shared CalendarEventInfo,
 * turned into a shared ContentValues and inserted as an Events row, with Reminders rows added when
 * the alarm flag is "1". Progress, per-event failures and storage-full errors go to the listener
 * with callback and callbackData, and mStatus decides at the end whether run reports finished,
 * failed or nothing. A cancelled run leaves IMPORT_SUCCESS, which run only logs.
 */
package com.hihonor.android.backup.service.logic.calendar;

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

import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.Normalizer;
import java.util.List;

import app.log.Logger;

import vcalendar.CalendarInfo;
import vcalendar.CalendarEventInfo;
import vcalendar.ParameterDecoder;
import vcalendar.ICalendarParser;
import vcalendar.VCalendarModel.VComponent;
import vcalendar.CalendarParser;

import importer.BaseImportProcessor;
import importer.ImportListener;

import stream.SizeLimitedStream;

import app.util6.IoUtils;

public class IosCalendarImportProcessor extends BaseImportProcessor {
    /**
     * Account type matched together with DEFAULT_NAME when looking up the target calendar id for
     * every inserted event.
     */
    private static final String ACCOUNT_TYPE = MagicSDKApiAdapter.replaceHiHonor("com.android.hihonor.phone");

    /**
     * IMPORT_FAIL and IMPORT_FINISH make run call onImportFailed and onImportFinished;
     * IMPORT_SUCCESS is set only on cancellation and makes run call neither.
     */
    private static final int IMPORT_FAIL = 0;

    private static final int IMPORT_FINISH = 1;

    private static final int IMPORT_SUCCESS = 2;

    /**
     * Maximum description length handed to ParameterDecoder.limitText before the description is
     * stored.
     */
    private static final int MAX_LENGTH = 5000;

    /**
     * Byte cap for the input stream: 524288000 = 500 * 1024 * 1024, so 500 MiB.
     */
    private static final int MAX_SIZE = 524288000;

    private static final int ROW_DEFAULT_VALUE = -1;

    private static final String TAG = "IosCalendarImportProcessor";

    private static final String UTF_ENCODE = "UTF-8";

    /**
     * Value of eventInfo.hasAlarm that triggers inserting reminders after an event row is created.
     */
    private static final String VALID_FLAG = "1";

    private static final String VEVENT = "VEVENT";

    private static final String DEFAULT_NAME = "Phone";

    public IosCalendarImportProcessor(String filePath, Context context, ImportListener importListener,
                                      Handler.Callback callback, Object callbackData) {
        super(filePath, context, importListener, callback, callbackData);
        // These fields are passed back unchanged with every listener call so the listener can tell
        // which import is reporting.
        this.callback = callback;
        this.callbackData = callbackData;
    }

    /**
     * Number of events inserted successfully; reset to 0 in initData and compared with the VEVENT
     * count in changStatus.
     */
    private int eventCount;

    public CalendarEventInfo eventInfo;

    public Handler.Callback callback;

    public Object callbackData;

    public CalendarParser calendarParser;

    public VComponent component;

    public CalendarInfo calendarInfo;

    public List<VComponent> componentsList;

    public ContentValues contentValues;

    /**
     * Set when an event fails to parse or its insert throws an unexpected exception; reset at the
     * start of each import and reported once via onEventsImportFailCallback.
     */
    private boolean isSomeEventsFailed;

    private void addDataToContentValues() {
        // The calendar id is queried again for every event; if no calendar matches, -1 is stored
        // as calendar_id.
        int calendarId = getCalenderId(mContext,ACCOUNT_TYPE,DEFAULT_NAME);
        contentValues.put("calendar_id", calendarId);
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
        // Recurring events get a duration and null dtend and lastDate, as the calendar provider
        // expects; a missing duration is derived from dtStart and dtEnd. Single events keep dtend
        // and lastDate and a null duration.
        if (!TextUtils.isEmpty(eventInfo.rrule)) {
            if (eventInfo.duration == null) {
                eventInfo.duration = ParameterDecoder.computeDuration(eventInfo.dtStart, eventInfo.dtEnd);
            }
            contentValues.put("duration", eventInfo.duration);
            contentValues.put("dtend", (Long) null);
            contentValues.put("lastDate", (String) null);
        } else {
            contentValues.put("dtend", eventInfo.dtEnd);
            contentValues.put("duration", (String) null);
            contentValues.put("lastDate", eventInfo.lastDate);
        }
        contentValues.put("eventLocation", eventInfo.eventLocation);
        contentValues.put("title", eventInfo.title);
        contentValues.put("eventStatus", eventInfo.status);
        String limitText = ParameterDecoder.limitText(eventInfo.description, MAX_LENGTH);
        // When limitText returns null the description key is left out; contentValues is cleared
        // before each component, so no earlier description carries over.
        if (limitText != null) {
            contentValues.put("description", limitText);
        }
        contentValues.put("rrule", eventInfo.rrule);
        contentValues.put("eventTimezone", eventInfo.timezone);
        contentValues.put("hasAlarm", eventInfo.hasAlarm);
        contentValues.put("event_calendar_type", eventInfo.calendarType);
        contentValues.put("event_image_type", eventInfo.eventImageType);
    }

    /**
     * The import counts as finished only when the number of inserted events equals the number
     * of VEVENT components among the parsed components. Other component types are not counted.
     */
    private void changStatus(int componentsListSize) {
        int veventCount = 0;
        for (VComponent item : componentsList) {
            if (VEVENT.equals(item.getName())) {
                veventCount++;
            }
        }
        // Example: three VEVENTs where one insert returns false give eventCount 2, which differs
        // from 3, so the whole import reports failure although two events were written.
        if (veventCount == eventCount) {
            mStatus = IMPORT_FINISH;
        } else {
            mStatus = IMPORT_FAIL;
        }
    }

    private int getCalenderId(Context context, String accountType, String accountName) {
        String selection;
        ContentResolver contentResolver = context.getContentResolver();
        if (accountName != null && accountType != null) {
            // Both arguments are non-null constants at the only call site, so this account_type
            // and account_name filter is the one used.
            selection = "account_type='" + accountType + "' AND account_name='" + accountName + "'";
        } else if (accountType != null) {
            selection = "account_type='" + accountType + "'";
        } else if (accountName != null) {
            selection = "account_name='" + accountName + "'";
        } else {
            Logger.i(TAG, "invalid type");
            selection = null;
        }
        if (selection != null) {
            Cursor cursor;
            try {
                // With a null projection, column 0 of the first matching row is read as the id, so
                // the result depends on the provider's column order.
                cursor = contentResolver.query(CalendarContract.Calendars.CONTENT_URI, null, selection, null, null);
                if (cursor == null) {
                    return -1;
                }
            } catch (IllegalStateException e) {
                Logger.e(TAG, "getCalenderId IllegalStateException");
                return -1;
            } catch (SecurityException e) {
                Logger.e(TAG, "Some permission error may happened!");
                return -1;
            } catch (IllegalArgumentException e) {
                Logger.e(TAG, "queryBucketDataInternal IllegalArgument!");
                return -1;
            } catch (Exception e) {
                Logger.e(TAG, "queryBucketDataInternal Exception!");
                return -1;
            }
            // No matching calendar gives -1, the same value returned for a missing selection, a
            // null cursor or any query exception.
            if (!cursor.moveToFirst()) {
                cursor.close();
                return -1;
            }
            int calendarId = cursor.getInt(0);
            cursor.close();
            return calendarId;
        } else {
            return -1;
        }
    }

    private void importDataFromVcsFile(String filePath) {
        if (filePath == null) {
            Logger.e(TAG, "importDataFromVcsFile : filePath is null");
            return;
        }
        Logger.i(TAG, "start to importDataFromVcsFile");
        // Cleared here so a failure flag from an earlier run on this object is not reported again.
        isSomeEventsFailed = false;
        File file = new File(filePath);
        SizeLimitedStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            // Caps how much of the file may be read
            inputStream = new SizeLimitedStream(fileInputStream, MAX_SIZE);
            inputStreamReader = new InputStreamReader(inputStream, UTF_ENCODE);
            bufferedReader = new BufferedReader(inputStreamReader);
            StringBuilder sb = new StringBuilder();
            while (true) {
                // readLine strips line terminators, so each line is re-terminated with CRLF and
                // the parser receives uniform line endings whatever the file used.
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                sb.append(readLine);
                sb.append("\r\n");
            }
            // Cancellation is checked only once the whole file has been read; a cancelled import
            // parses nothing.
            if (isCancelled()) {
                mStatus = IMPORT_SUCCESS;
            } else {
                initData(sb);
                List<VComponent> list = componentsList;
                // A parse result with no component list counts as a failed import.
                if (list == null) {
                    mStatus = IMPORT_FAIL;
                } else {
                    int size = list.size();
                    // The first progress report is 0 of size, where size counts every parsed
                    // component, not just VEVENTs.
                    onImportParsedCallback(size);
                    traversalUpdateVevent(size);
                    onEventsImportFailCallback();
                    // After a cancel inside traversalUpdateVevent the IMPORT_SUCCESS set there
                    // must not be overwritten, so the final check is skipped.
                    if (!isCancelled()) {
                        changStatus(size);
                    }
                }
            }
        } catch (ICalendarParser.ParseException | IllegalArgumentException | IOException e) {
            Logger.i(TAG, "importDataFromVcsFile fail");
            mStatus = IMPORT_FAIL;
        } finally {
            IoUtils.close(bufferedReader);
            IoUtils.close(inputStreamReader);
            IoUtils.close(inputStream);
            IoUtils.close(fileInputStream);
        }
    }

    /**
     * A ParseException from ICalendarParser.parse propagates to importDataFromVcsFile, which sets
     * IMPORT_FAIL.
     */
    private void initData(StringBuilder sb) throws ICalendarParser.ParseException {
        component = ICalendarParser.parse(sb.toString());
        componentsList = component.getComponents();
        calendarInfo = new CalendarInfo(component);
        // The event parser used for every VEVENT is chosen once from the calendar-level info,
        // which also supplies the time zone passed to each parseEvent call.
        calendarParser = IosCalendarFactory.getCalendarParser(calendarInfo);
        contentValues = new ContentValues();
        eventInfo = new CalendarEventInfo();
        // IMPORT_FAIL is 0 here and simply resets the counter.
        eventCount = IMPORT_FAIL;
    }

    @SuppressLint("MissingPermission")
    private void insertRemainders(ContentResolver contentResolver, List<String> list, int eventId) {
        Logger.i(TAG, "start to insertRemainders");
        int size = list.size();
        ContentValues[] contentValuesArr = new ContentValues[size];
        Logger.d(TAG, "remaindersTimeList.size() = ", list.size());
        int index = IMPORT_FAIL;
        for (String minutes : list) {
            if (index >= 0 && index < size) {
                contentValuesArr[index] = new ContentValues();
                // A reminder value that is not an integer becomes 0 minutes through parseInt.
                contentValuesArr[index].put("minutes", parseInt(minutes));
                contentValuesArr[index].put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
                contentValuesArr[index].put("event_id", eventId);
            }
            index++;
        }
        try {
            contentResolver.bulkInsert(CalendarContract.Reminders.CONTENT_URI, contentValuesArr);
        } catch (SQLiteException e) {
            Logger.e(TAG, "Calendar bulkInsert SQLiteException");
        } catch (IllegalArgumentException e) {
            Logger.e(TAG, "Calendar bulkInsert IllegalArgumentException");
        } catch (Exception e) {
            Logger.e(TAG, "Calendar bulkInsert fail.");
        }
    }

    private void onEventsImportFailCallback() {
        // Called once after all events, so the listener gets at most one notice however many
        // events failed.
        if (mListener != null && isSomeEventsFailed) {
            Logger.w(TAG, "someEventsFailed");
            mListener.onSomeEventsImportFailed(callback, callbackData);
        }
    }

    private void onImportParsedCallback(int i) {
        if (mListener != null) {
            Logger.d(TAG, "importDataFromVCSFile() calling onImportParsed(), total: ", Integer.valueOf(i));
            mListener.onImportParsed(callback, callbackData, IMPORT_FAIL, i);
        }
    }

    /**
     * Returns 0 for text that is not a valid integer instead of throwing.
     */
    private int parseInt(String str) {
        try {
            return Integer.parseInt(str);
        } catch (NumberFormatException e) {
            Logger.e(TAG, "parseInt fail");
            return IMPORT_FAIL;
        }
    }

    /**
     * Walks every component by index so progress can report positions in the full list; only
     * VEVENTs are parsed and inserted.
     */
    private void traversalUpdateVevent(int size) throws ICalendarParser.ParseException {
        for (int i = IMPORT_FAIL; i < size; i++) {
            // Cleared before each component so values from the previous event never reach the next
            // insert.
            contentValues.clear();
            VComponent component = componentsList.get(i);
            if (VEVENT.equals(component.getName())) {
                // Cancellation is checked before each VEVENT; returning early leaves later events
                // uninserted and the status at IMPORT_SUCCESS.
                if (isCancelled()) {
                    mStatus = IMPORT_SUCCESS;
                    return;
                }
                updateStatus(size, i, component);
            }
        }
    }

    @SuppressLint("MissingPermission")
    private boolean updateDatabase() {
        addDataToContentValues();
        ContentResolver contentResolver = mContext.getContentResolver();
        Logger.i(TAG, "start to updateDatabase");
        Uri uri;
        try {
            uri = contentResolver.insert(CalendarContract.Events.CONTENT_URI, contentValues);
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
            isSomeEventsFailed = true;
            Logger.e(TAG, "start to updateDatabase Exception");
            return false;
        }
        // A null uri means no row was created; this returns false without setting
        // isSomeEventsFailed.
        if (uri == null) {
            return false;
        }
        int eventId;
        try {
            // The last path segment of the returned event uri is read as the new event id needed
            // to link reminders.
            String lastPathSegment = uri.getLastPathSegment();
            if (lastPathSegment == null) {
                return true;
            }
            eventId = Integer.parseInt(lastPathSegment);
        } catch (NumberFormatException e) {
            Logger.e(TAG, "invalid eventId, not need insertRemainders");
            contentValues.clear();
            return true;
        }
        Logger.d(TAG, "eventId = ", Integer.valueOf(eventId), ", eventInfo.hasAlarm = ", eventInfo.hasAlarm);
        if (VALID_FLAG.equals(eventInfo.hasAlarm)) {
            insertRemainders(contentResolver, eventInfo.reminders, eventId);
        }
        contentValues.clear();
        return true;
    }

    /**
     * Only a parsed and inserted event advances progress and eventCount; index + 1 is its position
     * in the full component list, so components [VTIMEZONE, VEVENT] report 2 of 2 after the event.
     */
    private void updateStatus(int size, int index, VComponent component) throws ICalendarParser.ParseException {
        if (calendarParser.parseEvent(component, eventInfo, calendarInfo.getTimeZone())) {
            boolean updateDatabase = updateDatabase();
            Logger.d(TAG, "update db result is : ", Boolean.valueOf(updateDatabase), ", index is: ", Integer.valueOf(index));
            if (updateDatabase) {
                ImportListener importListener = mListener;
                if (importListener != null) {
                    importListener.onImportParsed(callback, callbackData, index + 1, size);
                }
                eventCount++;
            }
        } else {
            isSomeEventsFailed = true;
        }
    }

    @Override
    public void run() {
        runInternal();
        // mIsDone is written while holding this object's lock, so readers synchronizing on the
        // same object see it once the import has ended.
        synchronized (this) {
            mIsDone = true;
        }
        ImportListener importListener = mListener;
        if (importListener != null) {
            int status = mStatus;
            // IMPORT_FINISH maps to onImportFinished and IMPORT_FAIL to onImportFailed;
            // IMPORT_SUCCESS, set only on cancellation, just logs.
            if (status == IMPORT_FINISH) {
                importListener.onImportFinished(callback, callbackData);
            } else if (status != IMPORT_SUCCESS) {
                importListener.onImportFailed(callback, callbackData);
            } else {
                Logger.v(TAG, "unknow status");
            }
        }
    }

    @SuppressLint("NewApi")
    private void runInternal() {
        // Normalizes the path to Unicode NFC, so a name in decomposed form, a base letter plus a
        // combining accent, is opened with precomposed characters.
        importDataFromVcsFile(Normalizer.normalize(mFilePath, Normalizer.Form.NFC));
    }
}
