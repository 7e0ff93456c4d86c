package app.calendar;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import app.icloud.ICloudCloneUtils;
import app.log.Logger;
import app.veldetro.OtgConstantUtils;
import app.transfer.callback.RestoreCallback;
import app.util6.BuildVersionUtils;
import app.util6.UriUtils;
import com.hihonor.android.backup.service.utils.BackupUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class CalendarRestoreManager {

    public static CalendarRestoreManager instance;

    public static RestoreCallback callback;

    public int mTotalCount;

    public int mRestoredCount;

    public long mTotalSize;

    public static Context mContext;

    public static final Uri CALENDARURI = UriUtils.parseUri("content://com.android.calendar");

    public static final Uri CALENDAR_EVENTS_URI = UriUtils.appendPath(CALENDARURI,"events");

    public static final Uri CALENDAR_TASKS_URI = Uri.parse("content://com.android.calendar.task/tasks");

    public static final Uri CALENDAR_REMINDERS_URI = UriUtils.appendPath(CALENDARURI, "reminders");

    public static CalendarRestoreManager getInstance(Context context) {
        mContext = context;
        if (instance == null) {
            instance = new CalendarRestoreManager();
        }
        return instance;
    }


    public final void removeDuplicates(List<CalendarEvent> list) {
        if (list == null || list.isEmpty()) {
            Logger.e("RestoreCalendarData", "removeDuplicateData mCalendarEventInfoList is null");
            return;
        }
        HashSet<Integer> localEventKeys = getLocalEventKeys();
        HashSet<Integer> localReminderKeys = new HashSet<>();

        int result = BuildVersionUtils.compareVersion(OtgConstantUtils.getProductVersion(), "13");
        if (result < 0) {
            localReminderKeys = getLocalReminderKeys(mContext);
        }
        if (localEventKeys.isEmpty()) {
            Logger.e("RestoreCalendarData", "mLocalCalendarsData is null");
            return;
        }
        for (Iterator<CalendarEvent> iterator = list.iterator(); iterator.hasNext();) {
            if (Thread.currentThread().isInterrupted()) {
                Logger.e("RestoreCalendarData", "restoreCalenderData thread is interrupted");
                return;
            }
            CalendarEvent eventInfo = iterator.next();
            if (localEventKeys.contains(buildEventKey(eventInfo))) {
                Logger.info("RestoreCalendarData", "removeDuplicateData remove duplicate data");
                iterator.remove();
            }
            if (result < 0 && eventInfo.getAccessLevel() == 3) {
                if (!localReminderKeys.isEmpty() && localReminderKeys.contains(buildReminderKey(eventInfo))) {
                    Logger.info("RestoreCalendarData", "removeDuplicateData remove duplicate data");
                    iterator.remove();
                }
            }

            mRestoredCount++;
        }
        callback.restoreProgress(mRestoredCount, mTotalCount);
    }

    public void restore(List<CalendarEvent> calendarEventInfos, int totalCount, long mTotalSize) {
        if (callback == null) {
            return;
        }
        callback.onRestoreStart();
        if (totalCount == 0) {
            callback.onRestoreComplete();
            return;
        }

        mTotalCount = totalCount;
        this.mTotalSize = mTotalSize;
        mRestoredCount = 0;
        removeDuplicates(calendarEventInfos);
        restoreEvents(calendarEventInfos);
        callback.onRestoreComplete();
    }

    public final void restoreEvents(List<CalendarEvent> calendarEventInfos) {
        List<CalendarEvent> calendarAlarmList = new ArrayList<>();
        List<CalendarEvent> calendarEventList = new ArrayList<>();
        List<CalendarEvent> calendarTaskList = new ArrayList<>();

        for (CalendarEvent eventInfo : calendarEventInfos) {
            if (Thread.currentThread().isInterrupted()) {
                Logger.e("RestoreCalendarData", "restoreCalenderData thread is interrupted");
                return;
            }
            if (eventInfo.getVisibility() != 0) {
                calendarAlarmList.add(eventInfo);
                continue;
            }
            if (BuildVersionUtils.compareVersion(OtgConstantUtils.getProductVersion(), "13") < 0
                && eventInfo.getAccessLevel() == 3) {
                calendarTaskList.add(eventInfo);
            } else {
                calendarEventList.add(eventInfo);
            }
        }
        if (!calendarEventList.isEmpty()) {
            ArrayList<ContentProviderOperation> operations = new ArrayList<>();
            int byteSize = 0;
            for (CalendarEvent calendarEvent : calendarEventList) {
                ContentProviderOperation eventOperation = buildEventOperation(calendarEvent);
                operations.add(eventOperation);
                byteSize += eventOperation.toString().getBytes().length;
                if (operations.size() >= 500 || byteSize > 1024 * 1024) {
                    applyBatchAndUpdate(operations, true);
                    operations.clear();
                    byteSize = 0;
                }
            }
            if (!operations.isEmpty()) {
                applyBatchAndUpdate(operations, true);
            }
        }

        if (BuildVersionUtils.compareVersion(OtgConstantUtils.getProductVersion(), "13") < 0 && !calendarTaskList.isEmpty()) {
            ArrayList<ContentProviderOperation> operations = new ArrayList<>();
            int byteSize = 0;
            for (CalendarEvent calendarEvent : calendarTaskList) {
                ContentProviderOperation eventOperation = buildEventOperation(calendarEvent);
                operations.add(eventOperation);
                byteSize += eventOperation.toString().getBytes().length;
                if (operations.size() >= 500 || byteSize > 1024 * 1024) {
                    applyBatchAndUpdate(operations, false);
                    operations.clear();
                    byteSize = 0;
                }
            }
            if (!calendarTaskList.isEmpty()) {
                applyBatchAndUpdate(operations, false);
            }
        }
        // Events with alarms are inserted one by one together with their reminders
        for (CalendarEvent calendarEvent : calendarAlarmList) {
            applyBatchAndUpdate(buildInsertOperations(calendarEvent), true);
        }
        Logger.info("RestoreCalendarData",
                "mRestoredCalendarCount: " + mRestoredCount + " mTotalCount: " + mTotalCount);
    }

    public final void applyBatchAndUpdate(ArrayList<ContentProviderOperation> operations, boolean isApply) {
        try {
            if (Thread.currentThread().isInterrupted()) {
                float restoreFactor = (float) mRestoredCount / mTotalCount;
                CalendarRestoreManager.callback.restoreSize((long)(restoreFactor * mTotalSize), mTotalSize);
                Logger.e("RestoreCalendarData", "restoreCalenderData thread is interrupted");
                return;
            }
            if (isApply) {
                mContext.getContentResolver().applyBatch("com.android.calendar", operations);
            } else {
                mContext.getContentResolver().applyBatch("com.android.calendar.task", operations);
            }
            mRestoredCount += operations.size();
            int progress = Math.min(mRestoredCount, mTotalCount);

            CalendarRestoreManager.callback.restoreProgress(progress, mTotalCount);
            float restoreFactor = (float) progress / mTotalCount;
            CalendarRestoreManager.callback.restoreSize((long)(restoreFactor * mTotalSize), mTotalSize);
            Logger.info("RestoreCalendarData",
                    "applyBatchAndUpdateProgress: " + mRestoredCount + " mTotalCount: " + mTotalCount);
        }
        catch (Exception e) {
            int curProgress = mRestoredCount;
            CalendarRestoreManager.callback.restoreFailProgress(curProgress, mTotalCount);
            Logger.e("RestoreCalendarData", "restore calendar fail" + e);
        }
    }

    public final ArrayList<ContentProviderOperation> buildInsertOperations(CalendarEvent calendarEvent) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        if (calendarEvent == null) {
            Logger.e("RestoreCalendarData", "eventInfo is null");
            return operations;
        }
        operations.add(ContentProviderOperation.newInsert(CALENDAR_EVENTS_URI)
                .withValue("title", calendarEvent.getTitle())
                .withValue("allDay", calendarEvent.getAllDay())
                .withValue("dtstart", calendarEvent.getStartDate())
                .withValue("dtend", calendarEvent.getEndDate())
                .withValue("eventLocation", calendarEvent.getLocation())
                .withValue("description", calendarEvent.getDescription())
                .withValue("calendar_id", 1)
                .withValue("hasAlarm", calendarEvent.getVisibility())
                .withValue("exdate", calendarEvent.getOwner())
                .withValue("rrule", calendarEvent.getRecurrenceRule())
                .withValue("eventTimezone", calendarEvent.getTimeZone())
                .withYieldAllowed(false)
                .build());
        if (calendarEvent.getVisibility() != 0) {
            CalendarSyncOptions calendarAlarmInfo = calendarEvent.getFilter();
            if (calendarAlarmInfo == null) {
                Logger.e("RestoreCalendarData", "calendarAlarmInfo is null");
                return operations;
            }
            List<Integer> idList = calendarAlarmInfo.getIdList();
            if (!idList.isEmpty()) {
                for (int id : idList) {
                    operations.add(ContentProviderOperation.newInsert(CALENDAR_REMINDERS_URI)
                            .withValueBackReference("event_id", 0)
                            .withValue("minutes", id)
                            .withYieldAllowed(false)
                            .build());
                }
            }
        }
        return operations;
    }

    public final ContentProviderOperation buildEventOperation(CalendarEvent calendarEvent) {
        if (calendarEvent == null) {
            Logger.e("RestoreCalendarData", "eventInfo is null");
            return null;
        } else if (calendarEvent.getAccessLevel() == 3) {
            return ContentProviderOperation.newInsert(CALENDAR_TASKS_URI)
                    .withValue("title", calendarEvent.getTitle())
                    .withValue("isAllDay", calendarEvent.getAllDay())
                    .withValue("due_date", calendarEvent.getLastModified())
                    .withValue("importance", calendarEvent.getStatus())
                    .withValue("body", calendarEvent.getDescription())
                    .withValue("complete", 0)
                    .withValue("folder_uuid", "5546611e$451b$4836$9100$171972052567")
                    .withValue("account_uuid", "default_account_uuid")
                    .withValue("rrule", calendarEvent.getRecurrenceRule())
                    .withValue("reminder_data", calendarEvent.getLocation())
                    .withYieldAllowed(true)
                    .build();
        } else {
            return ContentProviderOperation.newInsert(CALENDAR_EVENTS_URI)
                    .withValue("title", calendarEvent.getTitle())
                    .withValue("allDay", calendarEvent.getAllDay())
                    .withValue("dtstart", calendarEvent.getStartDate())
                    .withValue("dtend", calendarEvent.getEndDate())
                    .withValue("eventLocation", calendarEvent.getLocation())
                    .withValue("description", calendarEvent.getDescription())
                    .withValue("calendar_id", 1)
                    .withValue("hasAlarm", calendarEvent.getVisibility())
                    .withValue("rrule", calendarEvent.getRecurrenceRule())
                    .withValue("exdate", calendarEvent.getOwner())
                    .withValue("eventTimezone", calendarEvent.getTimeZone())
                    .withYieldAllowed(false)
                    .build();
        }
    }

    public final int readEventKey(Cursor cursor) {
        CalendarDuplicateInfo info = new CalendarDuplicateInfo();
        if (cursor != null) info.readFromCursor(cursor);
        return BackupUtils.getStringHash(info.buildKey());
    }

    public final int buildEventKey(CalendarEvent calendarEventInfo) {
        CalendarDuplicateInfo info = new CalendarDuplicateInfo();
        info.copyFromEvent(calendarEventInfo);
        return BackupUtils.getStringHash(info.buildKey());
    }

    public final int readReminderKey(Cursor cursor) {
        ReminderDuplicateInfo info = new ReminderDuplicateInfo();
        if (cursor != null) info.readFromCursor(cursor);
        return ICloudCloneUtils.getStringHash(info.buildKey());
    }

    public final int buildReminderKey(CalendarEvent calendarEventInfo) {
        ReminderDuplicateInfo info = new ReminderDuplicateInfo();
        ReminderRecord reminderRecord = new ReminderRecord();
        reminderRecord.setReminderTitle(calendarEventInfo.getTitle());
        info.copyFromReminder(reminderRecord);
        return ICloudCloneUtils.getStringHash(info.buildKey());
    }

    public final HashSet<Integer> getLocalEventKeys() {
        HashSet<Integer> localCalendarsSet = new HashSet<>();
        if (mContext == null) {
            Logger.e("RestoreCalendarData", "mContext is null");
            return localCalendarsSet;
        }
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(CalendarContract.Events.CONTENT_URI, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    localCalendarsSet.add(readEventKey(cursor));
                } while (cursor.moveToNext());
            } else {
                Logger.e("RestoreCalendarData", "No events found.");
            }
        } catch (IllegalArgumentException e) {
            Logger.e("RestoreCalendarData", "getLocalContactsData IllegalArgumentException.");
        } catch (Exception e) {
            Logger.e("RestoreCalendarData", "getLocalContactsData Exception.");
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return localCalendarsSet;
    }

    public final HashSet<Integer> getLocalReminderKeys(Context context) {
        Logger.info("RestoreCalendarData", "enter getLocalRemindersData");
        HashSet<Integer> localCalendarRemindersSet = new HashSet<>();
        if (context == null) {
            Logger.e("RestoreCalendarData", "getLocalRemindersData mContext is null");
            return localCalendarRemindersSet;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(CALENDAR_TASKS_URI, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    int reminderKey = readReminderKey(cursor);
                    localCalendarRemindersSet.add(reminderKey);
                } while (cursor.moveToNext());
            } else {
                Logger.warn("RestoreCalendarData", "getLocalRemindersData Cursor is null or empty");
            }
        } catch (IllegalArgumentException e) {
            Logger.e("RestoreCalendarData", "getLocalRemindersData IllegalArgumentException.");
        } catch (Exception e) {
            Logger.e("RestoreCalendarData", "getLocalRemindersData Exception.");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return localCalendarRemindersSet;
    }

    public RestoreCallback getCallback() {
        return callback;
    }

    public void setCallback(RestoreCallback callback) {
        CalendarRestoreManager.callback = callback;
    }
}
