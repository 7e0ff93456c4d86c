/*
 * Restores calendar events from downloaded JSON files into the Android calendar provider.
 * onRestore triggers a data query and reads a parse summary from a shared cache. It then walks the
 * summary's file list twice: the first pass counts events that remain after removing repeats
 * within the downloaded data, giving totalNum, and the second pass reparses each file, drops
 * events whose hash matches an event already on the device, and inserts the rest as batched
 * ContentProviderOperations. The instance fields hold the current file's events, alarms and
 * recurrences plus running counters, so the methods depend on being called in the order onRestore
 * uses on one instance. Progress goes to the UI through DownloadAndRestoreManager message codes.
 */
package app.calendar2;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.hihonor.android.clone.icloudclone.calendar.AlarmInfo;
import com.hihonor.android.clone.icloudclone.calendar.CalendarParseInfo;
import com.hihonor.android.clone.icloudclone.calendar.CalendarsInfo;
import com.hihonor.android.clone.icloudclone.calendar.EventInfo;
import com.hihonor.android.clone.icloudclone.calendar.RecurrenceInfo;

import app.log.Logger;

import app.restore.RestoreModuleInfo;

import app.clone.sync.DownloadAndRestoreManager;

import app.clone.sync.ICloudHttpManager;

import app.util6.UriUtils;

import app.clone.report.BiUtil;

import app.icloud.ICloudCloneUtils;

import app.icloud.ModuleDataCache;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class RestoreCalendar {
    private static final String TAG = "RestoreCalendar";
    public static final Uri calendarUri = UriUtils.parse("content://com.android.calendar");
    /**
     * Events and reminders URIs are built by appending a path segment to the same
     * "com.android.calendar" authority that insertEvent passes to applyBatch.
     */
    public static final Uri eventsUri = UriUtils.appendPath(calendarUri, "events");
    public static final Uri remindersUri = UriUtils.appendPath(calendarUri, "reminders");
    /**
     * Message code 4 is sent after a successful insert or a skipped local duplicate, code 6 after
     * any insert failure, and code 5 when onRestore ends.
     */
    public final DownloadAndRestoreManager reporter = DownloadAndRestoreManager.getInstance();
    /**
     * The three lists hold only the current file's records; onRestore replaces them before each
     * file is parsed.
     */
    public List<EventInfo> eventInfoList = new ArrayList<>();
    public List<AlarmInfo> alarmInfoList = new ArrayList<>();
    public List<RecurrenceInfo> recurrenceInfoList = new ArrayList<>();
    /**
     * Hashes of events already on the device, taken once by queryLocalEventHashes before the
     * insert pass and compared against computeEventHash.
     */
    public HashSet<Integer> localCalendarsData = new HashSet<>();
    public Context context;
    /**
     * parseTotalNum is the event count from the parse summary, and curParseIndex counts raw events
     * read in the current pass; reaching parseTotalNum marks the end of a pass.
     */
    public int parseTotalNum = 0;
    /**
     * totalNum is the number of events left after in-data duplicate removal in the counting pass,
     * and curIndex advances once per insertEvent call and once per skipped local duplicate.
     */
    public int totalNum = 0;
    public int curParseIndex = 0;
    public int curIndex = 0;
    /**
     * Dedup keys seen so far across all files of one pass; onRestore clears it between passes.
     */
    public HashSet<Integer> iCloudDataHashes = new HashSet<>();

    /**
     * Returns the event insert followed by one reminder insert per alarm guid that matches a
     * record in alarmInfoList; index picks which start and end date getStartDate and getEndDate
     * return, and calendar_id is fixed at 1. A null event yields an empty list, which insertEvent
     * reports as a failure.
     */
    public final ArrayList<ContentProviderOperation> buildEventOperations(EventInfo eventInfo, int index) {
        ArrayList<ContentProviderOperation> operationList = new ArrayList<>();
        if (eventInfo == null) {
            Logger.e(TAG, "eventInfo is null");
            return operationList;
        }
        // 创建插入事件的 ContentProviderOperation 对象
        ContentProviderOperation eventOperation = ContentProviderOperation.newInsert(eventsUri)
                .withValue("title", eventInfo.getTitle())
                .withValue("allDay", eventInfo.isAllDay())
                .withValue("dtstart", eventInfo.getStartDate(index))
                .withValue("dtend", eventInfo.getEndDate(index))
                .withValue("eventLocation", eventInfo.getLocation())
                .withValue("description", eventInfo.getDescription())
                .withValue("calendar_id", 1)
                .withValue("hasAlarm", eventInfo.hasAlarms())
                .withValue("rrule", buildRruleByGuid(eventInfo.getRecurrence()))
                .withValue("eventTimezone", eventInfo.getTz())
                .withYieldAllowed(true)
                .build();
        // The event insert must stay at position 0, because every reminder takes its event_id from
        // the result of operation 0.
        operationList.add(eventOperation);

        List<String> eventInfoAlarms = eventInfo.getAlarms();
        // With no alarm guids or no alarm records, only the event row is inserted.
        if (eventInfoAlarms == null || eventInfoAlarms.isEmpty() || alarmInfoList == null
                || alarmInfoList.isEmpty()) {
            Logger.e(TAG, "mCalendarAlarmInfoList or eventInfoAlarms is null");
            return operationList;
        }
        // Guids with no matching AlarmInfo are skipped without a reminder.
        for (String recordId : eventInfoAlarms) {
            for (AlarmInfo alarmInfo : alarmInfoList) {
                if (recordId.equals(alarmInfo.getGuid())) {
                    // withValueBackReference fills event_id with the id of the row created by
                    // operation 0 in the same batch.
                    ContentProviderOperation reminderOperation = ContentProviderOperation.newInsert(remindersUri)
                            .withValueBackReference("event_id", 0)
                            .withValue("minutes", alarmInfo.getAlarmReminderTime())
                            .withYieldAllowed(true)
                            .build();
                    operationList.add(reminderOperation);
                    // Only the first AlarmInfo with a matching guid is used, so a guid yields at
                    // most one reminder even if the alarm list repeats it.
                    break;
                }
            }
        }
        return operationList;
    }

    /**
     * Builds an RRULE string, e.g. weekly, interval 2, days MO and WE and an until value gives
     * "FREQ=WEEKLY;INTERVAL=2;BYDAY=MO,WE;UNTIL=" followed by that value, or
     * "FREQ=WEEKLY;INTERVAL=2;UNTIL=" when the recurrence also lists the days as getByDay.
     */
    public final String buildRrule(RecurrenceInfo recurrenceInfo) {
        if (recurrenceInfo == null) {
            Logger.e(TAG, "recurrenceInfo is null");
            return "";
        }
        final int start = 0;
        StringBuilder stringBuilder = new StringBuilder();
        // The frequency is compared in upper case, so "weekly" and "WEEKLY" both match.
        String freq = recurrenceInfo.getFreq().toUpperCase();
        switch (freq) {
            case "WEEKLY":
                stringBuilder.append("FREQ");
                stringBuilder.append("=");
                stringBuilder.append("WEEKLY");
                break;
            case "DAILY":
                stringBuilder.append("FREQ");
                stringBuilder.append("=");
                stringBuilder.append("DAILY");
                break;
            case "MONTHLY":
                stringBuilder.append("FREQ");
                stringBuilder.append("=");
                stringBuilder.append("MONTHLY");
                break;
            case "YEARLY":
                stringBuilder.append("FREQ");
                stringBuilder.append("=");
                stringBuilder.append("YEARLY");
                break;
            // An unknown frequency adds no FREQ part; the length checks below then keep the rule
            // from starting with ";".
            default:
                Logger.e(TAG, "unknown freq " + freq);
                break;
        }
        int interval = recurrenceInfo.getInterval();
        // An interval of 1 or less is left out, since RRULE treats a missing INTERVAL as 1.
        if (interval > 1) {
            if (stringBuilder.length() > start) {
                stringBuilder.append(";");
            }
            stringBuilder.append("INTERVAL");
            stringBuilder.append("=");
            stringBuilder.append(interval);
        }
        List<String> byDay = recurrenceInfo.getWeekDays();
        // A weekly event whose recurrence lists its days (getByDay) is inserted once a day by
        // insertAllEvents, each copy repeating on its own day, so its rule names no week days.
        boolean isRowPerDay = "WEEKLY".equals(freq) && recurrenceInfo.getByDay() != null
                && !recurrenceInfo.getByDay().isEmpty();
        if (byDay != null && !byDay.isEmpty() && !isRowPerDay) {
            if (stringBuilder.length() > start) {
                stringBuilder.append(";");
            }
            stringBuilder.append("BYDAY");
            stringBuilder.append("=");
            for (String day : byDay) {
                stringBuilder.append(day);
                stringBuilder.append(",");
            }
            // The length is never zero here because "BYDAY=" was just appended; this drops the
            // comma after the last day, so ["MO","WE"] becomes "BYDAY=MO,WE".
            if (stringBuilder.length() > 0) {
                stringBuilder.setLength(stringBuilder.length() - 1);
            }
        }
        String until = recurrenceInfo.getUntil();
        // The until value is appended exactly as stored, with no date conversion.
        if (!TextUtils.isEmpty(until)) {
            if (stringBuilder.length() > start) {
                stringBuilder.append(";");
            }
            stringBuilder.append("UNTIL");
            stringBuilder.append("=");
            stringBuilder.append(until);
        }
        return stringBuilder.toString();
    }

    /**
     * Hashes the cursor's current row through the same CalendarInfoForDuplicate ICS text that
     * computeEventHash uses, so device rows and incoming events can be compared by hash.
     */
    public final int computeCursorHash(Cursor cursor) {
        CalendarInfoForDuplicate duplicate = new CalendarInfoForDuplicate();
        if (cursor != null) {
            duplicate.loadFromCursor(cursor);
        }
        String uniKey = duplicate.toIcsString();
        return ICloudCloneUtils.getStringHash(uniKey);
    }

    public final int computeEventHash(EventInfo eventInfo) {
        CalendarInfoForDuplicate duplicate = new CalendarInfoForDuplicate();
        duplicate.loadFromEventInfo(eventInfo);
        String uniKey = duplicate.toIcsString();
        return ICloudCloneUtils.getStringHash(uniKey);
    }

    /**
     * query hashes of local calendar events
     *
     */
    public final HashSet<Integer> queryLocalEventHashes() {
        // Reads every row and column of the events table and hashes each row; a caught exception
        // ends the scan and returns the hashes gathered so far.
        HashSet<Integer> localEventHashes = new HashSet<>();
        if (context == null) {
            Logger.e(TAG, "mContext is null");
            return localEventHashes;
        }
        Cursor cursor = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            cursor = contentResolver.query(CalendarContract.Events.CONTENT_URI,
                    null, null, null, null);
            if (cursor == null) {
                Logger.e(TAG, "No events found.");
                return localEventHashes;
            }
            while (cursor.moveToNext()) {
                localEventHashes.add(computeCursorHash(cursor));
            }
        } catch (IllegalArgumentException e) {
            Logger.e(TAG, "getLocalContactsData IllegalArgumentException.");
        } catch (Exception e) {
            Logger.e(TAG, "getLocalContactsData Exception.");
        } finally {
            // The finally block closes the cursor on every path, including early returns and
            // caught exceptions.
            if (cursor != null) {
                cursor.close();
            }
        }
        return localEventHashes;
    }

    /**
     * Returns an empty rule when the guid is empty or matches no recurrence record, so events
     * without a recurrence get an empty rrule value.
     */
    public final String buildRruleByGuid(String recurrenceId) {
        RecurrenceInfo recurrenceInfo = findRecurrenceByGuid(recurrenceId);
        if (recurrenceInfo == null) {
            Logger.e(TAG, "recurrenceInfo is null");
            return "";
        }
        return buildRrule(recurrenceInfo);
    }

    /**
     * Linear search that returns the first recurrence whose guid equals recurrenceId, or null.
     */
    public final RecurrenceInfo findRecurrenceByGuid(String recurrenceId) {
        if (TextUtils.isEmpty(recurrenceId) || recurrenceInfoList == null
                || recurrenceInfoList.isEmpty()) {
            Logger.e(TAG, "recurrenceId or mCalendarRecurrenceInfoList is null");
            return null;
        }
        for (RecurrenceInfo recurrenceInfo : recurrenceInfoList) {
            if (recurrenceId.equals(recurrenceInfo.getGuid())) {
                return recurrenceInfo;
            }
        }
        return null;
    }

    /**
     * insertAllEvents uses this to skip the recurrence day equal to the event's start day, since
     * the index 0 insert already covers that day.
     */
    public final boolean isEventStartOnDay(EventInfo eventInfo, int index) {
        if (eventInfo == null) {
            Logger.e(TAG, "eventInfo is null");
            return false;
        }
        if (index == eventInfo.getStartDateDay()) {
            return true;
        }
        return false;
    }

    /**
     * Every path through this method increments curIndex exactly once and sends exactly one
     * message, code 4 on success and code 6 otherwise. It relies on context having been set by
     * onRestore.
     */
    public final void insertEvent(EventInfo eventInfo, int index) {
        if (eventInfo == null) {
            Logger.e(TAG, "eventInfo is null");
            reporter.sendMsgToUi(6, new RestoreModuleInfo(++curIndex, totalNum, "calendar", 1000L));
            return;
        }
        ArrayList<ContentProviderOperation> operationList = buildEventOperations(eventInfo, index);
        if (operationList.isEmpty()) {
            Logger.e(TAG, "operationList is null");
            reporter.sendMsgToUi(6, new RestoreModuleInfo(++curIndex, totalNum, "calendar", 1000L));
            return;
        }
        try {
            // 往本地数据库批量执行数据的操作
            ContentProviderResult[] dbResult = context.getContentResolver()
                    .applyBatch("com.android.calendar", operationList);
            if (dbResult == null || ICloudCloneUtils.isArrayEmpty(dbResult)) {
                Logger.e(TAG, "dbResult is null");
                reporter.sendMsgToUi(6, new RestoreModuleInfo(++curIndex, totalNum, "calendar", 1000L));
                return;
            }
            // A batch counts as successful only if every result carries a URI.
            for (ContentProviderResult providerResult : dbResult) {
                if (providerResult.uri == null) {
                    Logger.e(TAG, "resultUri is null");
                    reporter.sendMsgToUi(6, new RestoreModuleInfo(++curIndex, totalNum, "calendar", 1000L));
                    return;
                }
            }
            reporter.sendMsgToUi(4, new RestoreModuleInfo(++curIndex, totalNum, "calendar", 1000L));
        } catch (RemoteException remoteException) {
            Logger.e(TAG, "RemoteException: insertBatch error.");
            reporter.sendMsgToUi(6, new RestoreModuleInfo(++curIndex, totalNum, "calendar", 1000L));
        } catch (OperationApplicationException operationException) {
            Logger.e(TAG, "OperationApplicationException: insertBatch error.");
            reporter.sendMsgToUi(6, new RestoreModuleInfo(++curIndex, totalNum, "calendar", 1000L));
        } catch (IllegalArgumentException illegalArgumentException) {
            Logger.e(TAG, "IllegalArgumentException: insertBatch error.");
            reporter.sendMsgToUi(6, new RestoreModuleInfo(++curIndex, totalNum, "calendar", 1000L));
        } catch (Exception e) {
            Logger.e(TAG, "Exception: insertBatch error.");
            reporter.sendMsgToUi(6, new RestoreModuleInfo(++curIndex, totalNum, "calendar", 1000L));
        }
    }

    /**
     * 日历模块iCloud恢复
     *
     * @param context 上下文
     */
    public void onRestore(Context context) {
        Logger.i(TAG, "onRestore");
        // Without a context the restore ends at once, sending the parse and final messages with
        // the current counters.
        if (context == null) {
            Logger.e(TAG, "context is null");
            reporter.sendMsgToUi(0, new RestoreModuleInfo(parseTotalNum, parseTotalNum, "calendar"));
            reporter.sendMsgToUi(5, new RestoreModuleInfo(totalNum, totalNum, "calendar", 0L));
            return;
        }
        // Kept for queryLocalEventHashes and insertEvent, which read the field instead of a
        // parameter.
        this.context = context;
        // 初始化日历的解析值
        ModuleDataCache.getInstance().setCalendarParseInfo(new CalendarParseInfo());
        // 触发日历数据的查询与解析
        int queryCalendarFlag = ICloudHttpManager.getInstance().queryCalendarData();
        // Flag 0 is reported as success and any other value is reported with the flag as detail;
        // restoring continues in both cases.
        if (queryCalendarFlag == 0) {
            BiUtil.reportModuleResult(this.context, "calendar", "0", "");
        } else {
            BiUtil.reportModuleResult(this.context, "calendar", "-1", String.valueOf(queryCalendarFlag));
            // 查询结果为4时通知界面恢复失败
            if (queryCalendarFlag == 4) {
                reporter.sendMsgToUi(6, new RestoreModuleInfo(0, 0, "calendar", 0L));
            }
        }
        CalendarParseInfo calendarParseInfo = ModuleDataCache.getInstance().getCalendarParseInfo();
        if (calendarParseInfo == null) {
            Logger.e(TAG, "calendarParseInfo is null");
            reporter.sendMsgToUi(0, new RestoreModuleInfo(parseTotalNum, parseTotalNum, "calendar"));
            reporter.sendMsgToUi(5, new RestoreModuleInfo(totalNum, totalNum, "calendar", 0L));
            return;
        }
        parseTotalNum = calendarParseInfo.getEventNumber();
        ArrayList<String> fileList = calendarParseInfo.getFileList();
        // With no files, the restore ends after sending the parse message with curParseIndex and
        // the final message.
        if (fileList == null || fileList.isEmpty()) {
            Logger.e(TAG, "fileList is empty");
            reporter.sendMsgToUi(0, new RestoreModuleInfo(curParseIndex, parseTotalNum, "calendar"));
            reporter.sendMsgToUi(5, new RestoreModuleInfo(totalNum, totalNum, "calendar", 0L));
            return;
        }
        // 遍历下载好的文件并进行解析
        for (String fileName : fileList) {
            if (DownloadAndRestoreManager.isCancelled()) {
                break;
            }
            eventInfoList = new ArrayList<>();
            parseCalendarsTotalNum(fileName);
        }
        // 正式恢复
        curParseIndex = 0;
        iCloudDataHashes.clear();
        localCalendarsData = queryLocalEventHashes();
        for (String fileName : fileList) {
            if (DownloadAndRestoreManager.isCancelled()) {
                break;
            }
            // Resetting the lists means a file that fails to parse leaves them empty, so the
            // previous file's events are not deduplicated or inserted again.
            eventInfoList = new ArrayList<>();
            alarmInfoList = new ArrayList<>();
            recurrenceInfoList = new ArrayList<>();
            parseCalendars(fileName);
            // 对日历数据做重复数据过滤
            removeLocalDuplicates();
            // 正式恢复日历
            insertAllEvents();
            // The file is deleted once its events have gone through insertion, whatever each
            // insert's outcome; a cancellation before this point leaves the remaining files in
            // place.
            ICloudCloneUtils.deleteJsonFile(fileName);
        }
        // The final message is sent even when the loops stopped early because of cancellation.
        reporter.sendMsgToUi(5, new RestoreModuleInfo(totalNum, totalNum, "calendar", 0L));
    }

    /**
     * parse EventInfo for Calendar
     *
     * @param fileName json file
     */
    public void parseCalendars(String fileName) {
        // Reads the file, deserializes it into CalendarsInfo with Gson, and replaces the event
        // list; alarms and recurrences are replaced only when present, otherwise the empty lists
        // set by onRestore remain.
        if (TextUtils.isEmpty(fileName)) {
            Logger.e(TAG, "parseCalendars fileName is null");
            return;
        }
        String jsonFile = ICloudCloneUtils.readJsonFile(fileName);
        if (TextUtils.isEmpty(jsonFile)) {
            Logger.e(TAG, "parseCalendars jsonFile is null");
            return;
        }
        CalendarsInfo calendarsInfo = new Gson().fromJson(jsonFile, CalendarsInfo.class);
        if (calendarsInfo == null || calendarsInfo.getEvent() == null || calendarsInfo.getEvent().isEmpty()) {
            Logger.e(TAG, "parseCalendars calendars or event is null");
            return;
        }
        eventInfoList = calendarsInfo.getEvent();
        if (calendarsInfo.getAlarm() != null) {
            alarmInfoList = calendarsInfo.getAlarm();
        }
        if (calendarsInfo.getRecurrence() != null) {
            recurrenceInfoList = calendarsInfo.getRecurrence();
        }
        // The count is added before duplicates are removed, so it tracks raw events just as
        // parseTotalNum does.
        curParseIndex += eventInfoList.size();
        removeICloudDuplicates();
        // Code 2 is sent for each file whose parse brings the running count to or past
        // parseTotalNum.
        if (curParseIndex >= parseTotalNum) {
            reporter.sendMsgToUi(2, new RestoreModuleInfo(curIndex, totalNum, "calendar", 0L));
        }
        Logger.i(TAG, "parseCalendars success, mCurParseIndex "
                + curParseIndex + " mParseTotalNum " + parseTotalNum
                + " mCurIndex " + curIndex + " mTotalNum " + totalNum);
    }

    /**
     * parse totalNum of EventInfo for Calendar
     *
     * @param fileName json file
     */
    public void parseCalendarsTotalNum(String fileName) {
        // Same read and deserialization as parseCalendars, but only for counting; alarms and
        // recurrences are ignored.
        if (TextUtils.isEmpty(fileName)) {
            Logger.e(TAG, "parseCalendarsTotalNum fileName is null");
            return;
        }
        String jsonFile = ICloudCloneUtils.readJsonFile(fileName);
        if (TextUtils.isEmpty(jsonFile)) {
            Logger.e(TAG, "parseCalendarsTotalNum jsonFile is null");
            return;
        }
        CalendarsInfo calendarsInfo = new Gson().fromJson(jsonFile, CalendarsInfo.class);
        if (calendarsInfo == null || calendarsInfo.getEvent() == null || calendarsInfo.getEvent().isEmpty()) {
            Logger.e(TAG, "parseCalendarsTotalNum calendars or event is null");
            return;
        }
        this.eventInfoList = calendarsInfo.getEvent();
        curParseIndex += eventInfoList.size();
        removeICloudDuplicates();
        // Only events that survive duplicate removal are added; a file with 5 events where two
        // share a key adds 5 to curParseIndex and 4 to totalNum.
        totalNum += eventInfoList.size();
        // If the files hold fewer raw events than parseTotalNum, this message is never sent during
        // counting.
        if (curParseIndex >= parseTotalNum) {
            reporter.sendMsgToUi(0, new RestoreModuleInfo(0, totalNum, "calendar"));
            Logger.i(TAG, "parseCalendarsTotalNum success end, mCurParseIndex "
                    + curParseIndex + " mParseTotalNum " + parseTotalNum + " mTotalNum " + totalNum);
        }
    }

    /**
     * 对本地数据做重复数据过滤
     *
     */
    public final void removeLocalDuplicates() {
        // Drops incoming events whose hash matches an event already on the device, counting each
        // drop as finished progress so curIndex still moves toward totalNum.
        if (eventInfoList == null || eventInfoList.isEmpty()) {
            Logger.e(TAG, "removeDuplicateData mCalendarEventInfoList is null");
            return;
        }
        // An empty device snapshot leaves every event in place.
        if (localCalendarsData.isEmpty()) {
            Logger.e(TAG, "mLocalCalendarsData is null");
            return;
        }
        Iterator<EventInfo> iterator = eventInfoList.iterator();
        while (iterator.hasNext()) {
            EventInfo eventInfo = iterator.next();
            int dataHash = computeEventHash(eventInfo);
            if (localCalendarsData.contains(dataHash)) {
                Logger.i(TAG, "removeDuplicateData remove duplicate data");
                iterator.remove();
                reporter.sendMsgToUi(1, new RestoreModuleInfo(curIndex, totalNum, "calendar"));
                reporter.sendMsgToUi(4, new RestoreModuleInfo(++curIndex, totalNum, "calendar", 1000L));
            }
        }
    }

    /**
     * 对iCloud数据做重复数据过滤
     *
     */
    public final void removeICloudDuplicates() {
        // Uses iCloudDataHashes, which persists across files, so a repeat is caught even when its
        // first copy came from an earlier file in the same pass.
        if (eventInfoList == null || eventInfoList.isEmpty()) {
            Logger.e(TAG, "removeICloudDuplicateData mCalendarEventInfoList is null");
            return;
        }
        // 构建键值
        Iterator<EventInfo> iterator = eventInfoList.iterator();
        while (iterator.hasNext()) {
            EventInfo ContactsInfo = iterator.next();
            // The key is title plus recurrence guid plus start date; events sharing all three, or
            // whose keys hash to the same int, keep only the first one seen.
            int uniValue = ICloudCloneUtils.getStringHash(ContactsInfo.getTitle() + ContactsInfo.getRecurrence()
                    + ContactsInfo.getStartDate(0));
            if (iCloudDataHashes.contains(uniValue)) {
                Logger.i(TAG, "removeICloudDuplicateData remove duplicate data");
                iterator.remove(); // 从列表中移除重复数据
            } else {
                iCloudDataHashes.add(uniValue);
            }
        }
    }

    /**
     * insert all events into the database
     */
    public void insertAllEvents() {
        // Inserts each event once with index 0 and, when its recurrence lists getByDay values,
        // once more for each listed day except the event's start day.
        if (eventInfoList == null || eventInfoList.isEmpty()) {
            Logger.e(TAG, "mCalendarEventInfoList is null");
            return;
        }
        for (EventInfo eventInfo : eventInfoList) {
            // Cancellation is checked once per event, so the extra per-day copies of an event
            // already started are still inserted.
            if (DownloadAndRestoreManager.isCancelled()) {
                break;
            }
            if (eventInfo == null) {
                continue;
            }
            reporter.sendMsgToUi(1, new RestoreModuleInfo(curIndex, totalNum, "calendar"));
            RecurrenceInfo recurrenceInfo = findRecurrenceByGuid(eventInfo.getRecurrence());
            insertEvent(eventInfo, 0);
            // Events with no recurrence record or no getByDay list get a single row.
            if (recurrenceInfo == null || recurrenceInfo.getByDay() == null) {
                continue;
            }
            // For getByDay [1, 3, 5] and a start day of 3, rows are inserted with index 0, 1 and
            // 5, and each call advances curIndex.
            for (int index : recurrenceInfo.getByDay()) {
                if (isEventStartOnDay(eventInfo, index)) {
                    continue;
                }
                insertEvent(eventInfo, index);
            }
        }
    }
}
