/*
 * Restores reminders from a backup SQLite database into the device task provider at TASK_URI, in
 * two phases that share the fields of one singleton. parseOtgReminder picks the first manifest
 * file with live reminders, counts them, records which schema it uses and works out a byte size to
 * report. restoreReminders then reopens that file, reads every reminder row into ReminderRecord
 * objects through the old-schema or new-schema query, and hands them to restoreReminderData. There
 * each record is hashed against the tasks already on the device: matches count as restored, and
 * the rest get an RRULE-style string from buildRecurrence and are inserted one at a time. Monthly
 * and yearly rules listing several days or months are split, with extra copies queued in
 * ruleReminderList and inserted before the originals without touching progress.
 */
package app.calendar;

import android.annotation.SuppressLint;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import app.transfer.callback.RestoreCallback;
import app.icloud.ICloudCloneUtils;
import app.log.Logger;
import app.veldetro.ManifestUtils;
import app.veldetro.OtgUtils;

import com.hihonor.android.backup.service.utils.BackupUtils;
import com.hihonor.android.clone.veldetro.model.FileInfo;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One shared instance carries state from parsing to restoring, so parseOtgReminder must run before
 * restoreReminders. reset() clears the counts and schema flag that parsing sets, so it belongs
 * before parsing.
 */
public class OtgReminderOperator {
    /**
     * Table read for duplicate detection and written by every insert; batches go to its authority
     * com.android.calendar.task.
     */
    public static final Uri TASK_URI = Uri.parse("content://com.android.calendar.task/tasks");
    /**
     * Created lazily by getInstance(), so every caller shares the same lists and counters.
     */
    public static OtgReminderOperator instance;
    /**
     * Receives progress and size reports. restoreReminders returns at once when it is null, and
     * the restore methods call it without a null check, so it must be set before restoring.
     */
    public RestoreCallback callback;
    /**
     * The manifest file chosen by parseOtgReminder; restoreReminders reopens it and completes
     * without work if it is unset.
     */
    public FileInfo fileInfo;
    /**
     * Set by queryParseReminder when the file lacks a ZREMCDREMINDER table; picks queryOldReminder
     * over queryReminder at restore time.
     */
    public boolean isOldDatabase;
    /**
     * Records read at restore time; the query methods append to it rather than replace it.
     */
    public List<ReminderRecord> reminderList = new ArrayList();
    /**
     * Rows whose ZMARKEDFORDELETION is not 1, counted at parse time; the total that every progress
     * report is measured against.
     */
    public int reminderCount = 0;
    /**
     * All reminder rows, deleted or not; used only to scale the file size.
     */
    public int allReminderCount = 0;
    /**
     * Bytes attributed to live reminders, reported to the callback as the full size.
     */
    public long totalSize = 0;
    /**
     * Reminders handled so far, whether inserted, failed or skipped as already present; drives the
     * progress reports and getRestoredSize().
     */
    public int restoreNum = 0;
    /**
     * Extra copies queued by appendMonthlyRule and appendYearlyRule while buildRecurrence runs,
     * one per further day or month; inserted without counting toward progress.
     */
    public List<ReminderRecord> ruleReminderList = new ArrayList();

    // Whether the day exists in the calendar's month or, stepping by the interval, in one of the following months.
    public static boolean hasDayInSubsequentMonths(Calendar calendar, int day, int interval, int depth) {
        // Fields 5 and 2 are Calendar.DAY_OF_MONTH and Calendar.MONTH. An interval that is a
        // multiple of 12, including 0, always lands in the same month, so only the current month
        // is checked. Example: day 30 with interval 1 and a due date in a 28-day February fails
        // for February, moves on to March and returns true.
        if (interval % 12 != 0) {
            // At most ten months are tried, depth 0 through 9, before the day is treated as
            // absent.
            if (depth >= 10) {
                return false;
            }
            if (calendar.getActualMaximum(5) >= day) {
                return true;
            }
            // Moves the caller's calendar forward in place; appendMonthlyRule then sets the day in
            // whichever month this search stopped at.
            calendar.add(2, interval);
            return hasDayInSubsequentMonths(calendar, day, interval, depth + 1);
        } else if (calendar.getActualMaximum(5) < day) {
            return false;
        } else {
            return true;
        }
    }

    // The trigger column is named after the alarm trigger entity id; the given value is the fallback.
    @SuppressLint({"Range"})
    public static String getTriggerColumnName(SQLiteDatabase database, int fallbackEntity) {
        // Builds the column name from the entity number, so a Z_ENT of 17 yields Z17_TRIGGER.
        // Query errors are logged and keep the fallback, so a name is always returned, and the
        // cursor is closed on every path.
        Logger.infoArgs("OtgReminderOperator", "getDynamicField:", Integer.valueOf(fallbackEntity));
        Cursor cursor = null;
        int triggerValue = fallbackEntity;
        try {
            try {
                cursor = database.rawQuery("SELECT Z_ENT FROM Z_PRIMARYKEY WHERE Z_NAME = 'REMCDAlarmTrigger'", null);
                // Without a row fallbackEntity is kept: 6 for the old schema and 17 for the new
                // one.
                if (cursor == null || !cursor.moveToFirst()) {
                    Logger.error("OtgReminderOperator", "getDynamicField Cursor is null or empty");
                } else {
                    int columnIndex = cursor.getColumnIndex("Z_ENT");
                    triggerValue = cursor.getInt(columnIndex);
                    Logger.infoArgs("OtgReminderOperator", "enter getDynamicField triggerValue:", Integer.valueOf(triggerValue));
                }
                if (cursor == null) {
                    return "Z" + triggerValue + "_TRIGGER";
                }
            } catch (SQLiteException e) {
                Logger.errorArgs("OtgReminderOperator", "getDynamicField SQLiteException:", e.getMessage());
                if (cursor == null) {
                    return "Z" + triggerValue + "_TRIGGER";
                }
            } catch (Exception e) {
                Logger.errorArgs("OtgReminderOperator", "queryReminder Exception: ", e.getMessage());
                if (cursor == null) {
                    return "Z" + triggerValue + "_TRIGGER";
                }
            }
            cursor.close();
            return "Z" + triggerValue + "_TRIGGER";
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
    }

    /**
     * Synchronized on the class, so concurrent first calls still create only one instance.
     */
    public static synchronized OtgReminderOperator getInstance() {
        OtgReminderOperator otgReminderOperator;
        synchronized (OtgReminderOperator.class) {
            if (instance == null) {
                instance = new OtgReminderOperator();
            }
            otgReminderOperator = instance;
        }
        return otgReminderOperator;
    }

    public void setCallback(RestoreCallback restoreCallback) {
        this.callback = restoreCallback;
    }

    /**
     * Adds only FREQ=DAILY; buildRecurrence calls it only when the interval is at least 1.
     */
    public final void appendDailyRule(StringBuilder sb) {
        sb.append("FREQ");
        sb.append("=");
        sb.append("DAILY");
    }

    public final void appendMonthlyRule(StringBuilder sb, ReminderRecord reminderRecord) {
        sb.append("FREQ");
        sb.append("=");
        sb.append("MONTHLY");
        List<Integer> dayOfWeek = reminderRecord.getDayOfWeek();
        if (dayOfWeek != null && !dayOfWeek.isEmpty()) {
            // A monthly rule tied to weekdays is dropped. Clearing sb makes buildRecurrence return
            // an empty rule, so the reminder is inserted without recurrence.
            sb.setLength(0);
            return;
        }
        List<Integer> dayOfMonth = reminderRecord.getDayOfMonth();
        Logger.infoArgs("OtgReminderOperator", "appendMonthlyRule dayOfMonthList:", dayOfMonth);
        // With a day list, the rule is kept only if one listed day equals the due date's day. Each
        // other day that exists in a reachable month becomes a separate copy. Example: a reminder
        // due on the 10th with days [10, 25] keeps FREQ=MONTHLY and queues a copy due on the 25th.
        if (dayOfMonth != null && !dayOfMonth.isEmpty()) {
            boolean noCurrentDay = true;
            for (Integer num : dayOfMonth) {
                // A fresh calendar for each day, because hasDayInSubsequentMonths moves the one it
                // is given.
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(reminderRecord.getReminderDueDate());
                int i = calendar.get(5);
                if (i == num.intValue()) {
                    Logger.warnArgs("OtgReminderOperator", "appendMonthlyRule is current day:", Integer.valueOf(i));
                    noCurrentDay = false;
                } else if (!hasDayInSubsequentMonths(calendar, num.intValue(), reminderRecord.getRuleInterval(), 0)) {
                    Logger.warnArgs("OtgReminderOperator", "appendMonthlyRule not fond title:", reminderRecord.getReminderTitle(), " day:", num);
                } else {
                    // Each further day of the month is restored as its own reminder.
                    calendar.set(5, num.intValue());
                    long timeInMillis = calendar.getTimeInMillis();
                    ReminderRecord ruleReminder = new ReminderRecord(reminderRecord);
                    ruleReminder.setReminderDueDate(timeInMillis);
                    // Clearing the day list means the copy's own buildRecurrence call gives plain
                    // FREQ=MONTHLY plus UNTIL and INTERVAL and queues no further copies.
                    ruleReminder.setDayOfMonth(null);
                    this.ruleReminderList.add(ruleReminder);
                }
            }
            // No listed day matched the due day, so the original gets no rule and only the copies
            // recur.
            if (noCurrentDay) {
                sb.setLength(0);
            }
        }
    }

    /**
     * Maps each weekday number to a two-letter code and joins them. Example: [2, 4] gives
     * FREQ=WEEKLY;BYDAY=MO,WE. Numbers outside 1 to 7 are skipped.
     */
    public final void appendWeeklyRule(StringBuilder sb, ReminderRecord reminderRecord) {
        sb.append("FREQ");
        sb.append("=");
        sb.append("WEEKLY");
        List<Integer> dayOfWeek = reminderRecord.getDayOfWeek();
        if (dayOfWeek != null && !dayOfWeek.isEmpty()) {
            StringBuilder byDay = new StringBuilder();
            for (Integer num : dayOfWeek) {
                String weekdayCode = getWeekdayCode(num);
                if (!TextUtils.isEmpty(weekdayCode)) {
                    byDay.append(weekdayCode);
                    byDay.append(",");
                }
            }
            if (byDay.length() > 0) {
                // Drops the trailing comma left by the loop.
                byDay.setLength(byDay.length() - 1);
            }
            sb.append(";");
            sb.append("BYDAY");
            sb.append("=");
            sb.append(byDay);
        }
    }

    /**
     * Works like appendMonthlyRule with months in place of days. Weekday-based yearly rules are
     * dropped. The rule is kept only when a listed month (1 to 12) equals the due month, and each
     * other listed month long enough for the due day becomes a copy. Example: due day 31 in month
     * 1 with months [1, 4, 5] keeps FREQ=YEARLY, skips month 4 (30 days) and queues a copy in
     * month 5.
     */
    public final void appendYearlyRule(StringBuilder sb, ReminderRecord reminderRecord) {
        sb.append("FREQ");
        sb.append("=");
        sb.append("YEARLY");
        List<Integer> monthOfYear = reminderRecord.getMonthOfYear();
        List<Integer> dayOfWeek = reminderRecord.getDayOfWeek();
        if (dayOfWeek != null && !dayOfWeek.isEmpty()) {
            sb.setLength(0);
        } else if (monthOfYear != null && !monthOfYear.isEmpty()) {
            boolean noCurrentMonth = true;
            for (Integer num : monthOfYear) {
                // Values below 1 are ignored; Calendar months are zero-based, hence num - 1.
                if (num.intValue() >= 1) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(reminderRecord.getReminderDueDate());
                    int month = calendar.get(2);
                    if (month == num.intValue() - 1) {
                        Logger.warnArgs("OtgReminderOperator", "appendYearlyRule is current month:", Integer.valueOf(month), " title:", reminderRecord.getReminderTitle());
                        noCurrentMonth = false;
                    } else {
                        int day = calendar.get(5);
                        // The month length is measured in the current year, starting from day 1,
                        // so that setting the month cannot roll over into the next one when
                        // today's day is past its end.
                        Calendar monthCalendar = Calendar.getInstance();
                        monthCalendar.set(5, 1);
                        monthCalendar.set(2, num.intValue() - 1);
                        int actualMaximum = monthCalendar.getActualMaximum(5);
                        Logger.infoArgs("OtgReminderOperator", "appendYearlyRule month:", num, " day:", Integer.valueOf(day), " maxDay:", Integer.valueOf(actualMaximum), " title:", reminderRecord.getReminderTitle());
                        if (monthCalendar.getActualMaximum(5) >= day) {
                            // Each further month is restored as its own reminder.
                            monthCalendar.setTimeInMillis(reminderRecord.getReminderDueDate());
                            monthCalendar.set(2, num.intValue() - 1);
                            long timeInMillis = monthCalendar.getTimeInMillis();
                            Logger.infoArgs("OtgReminderOperator", "appendYearlyRule day:", Integer.valueOf(monthCalendar.get(5)), " newStartDate:", Long.valueOf(timeInMillis), " title:", reminderRecord.getReminderTitle());
                            ReminderRecord ruleReminder = new ReminderRecord(reminderRecord);
                            ruleReminder.setReminderDueDate(timeInMillis);
                            // Clearing the month list stops the copy from being split again when
                            // its own rule is built.
                            ruleReminder.setMonthOfYear(null);
                            this.ruleReminderList.add(ruleReminder);
                        }
                    }
                }
            }
            // No listed month matched the due month, so the original is restored without a rule.
            if (noCurrentMonth) {
                sb.setLength(0);
            }
        }
    }

    /**
     * Returns an RRULE-style string or an empty one. Frequency codes are 0 daily (only with
     * interval at least 1), 1 weekly, 2 monthly and 3 yearly; any other value yields no rule.
     * Monthly and yearly calls can add copies to ruleReminderList as a side effect. Example:
     * weekly on [2, 4] with interval 2 and no end date gives FREQ=WEEKLY;BYDAY=MO,WE;INTERVAL=2.
     */
    public final String buildRecurrence(ReminderRecord reminderRecord) {
        if (reminderRecord == null) {
            Logger.warn("OtgReminderOperator", "recurrenceInfo is null");
            return "";
        } else if (reminderRecord.getReminderDueDate() <= 0) {
            return "";
        } else {
            StringBuilder sb = new StringBuilder();
            int ruleFrequency = reminderRecord.getRuleFrequency();
            int ruleInterval = reminderRecord.getRuleInterval();
            if (ruleFrequency == 0) {
                if (ruleInterval >= 1) {
                    appendDailyRule(sb);
                }
            } else if (ruleFrequency == 1) {
                appendWeeklyRule(sb, reminderRecord);
            } else if (ruleFrequency == 2) {
                appendMonthlyRule(sb, reminderRecord);
            } else if (ruleFrequency != 3) {
                Logger.warn("OtgReminderOperator", "unknown freq " + ruleFrequency);
            } else {
                appendYearlyRule(sb, reminderRecord);
            }
            // An empty builder here means the frequency part was dropped, so UNTIL and INTERVAL
            // are not added on their own.
            if (sb.length() == 0) {
                return "";
            }
            // An empty result from formatTimestampToUtc leaves UNTIL out.
            if (reminderRecord.getRuleEndDate() > 0) {
                String formatTimestampToUtc = ICloudCloneUtils.formatTimestampToUtc(reminderRecord.getRuleEndDate());
                if (!TextUtils.isEmpty(formatTimestampToUtc)) {
                    // sb is non-empty at this point, so the separator always follows the FREQ
                    // part.
                    if (sb.length() >= 0) {
                        sb.append(";");
                    }
                    sb.append("UNTIL");
                    sb.append("=");
                    sb.append(formatTimestampToUtc);
                }
            }
            // An interval of 0 or below adds no INTERVAL part.
            if (ruleInterval >= 1) {
                if (sb.length() >= 0) {
                    sb.append(";");
                }
                sb.append("INTERVAL");
                sb.append("=");
                sb.append(ruleInterval);
            }
            if (sb.length() > 0) {
                Logger.infoArgs("OtgReminderOperator", "buildRecurrence:" + ((Object) sb), " title:", reminderRecord.getReminderTitle());
            }
            return sb.toString();
        }
    }

    /**
     * Clears the lists, counters and schema flag; callback and fileInfo are left as they are.
     */
    public void reset() {
        this.ruleReminderList.clear();
        this.reminderList.clear();
        this.totalSize = 0L;
        this.restoreNum = 0;
        this.allReminderCount = 0;
        this.reminderCount = 0;
        this.isOldDatabase = false;
    }

    @SuppressLint({"Range"})
    public final ReminderRecord createReminderFromCursor(Cursor cursor) {
        // Both restore queries name their columns alike (the old one aliases ZTITLE1 to ZTITLE),
        // so one reader serves both schemas.
        Logger.info("OtgReminderOperator", "enter createEventInfoFromCursor");
        ReminderRecord reminderRecord = new ReminderRecord();
        int i = cursor.getInt(cursor.getColumnIndex("ZCOMPLETED"));
        // Only a value of 1 is copied; any other value leaves the record's default completion
        // status.
        if (i == 1) {
            reminderRecord.setCompleteStatus(i);
        }
        reminderRecord.setReminderId(cursor.getInt(cursor.getColumnIndex("Z_PK")));
        reminderRecord.setRuleFrequency(cursor.getInt(cursor.getColumnIndex("ZFREQUENCY")));
        reminderRecord.setRuleInterval(cursor.getInt(cursor.getColumnIndex("ZINTERVAL")));
        reminderRecord.setReminderTitle(cursor.getString(cursor.getColumnIndex("ZTITLE")));
        reminderRecord.setRuleSummary(cursor.getString(cursor.getColumnIndex("locationDes")));
        reminderRecord.setReminderNotes(cursor.getString(cursor.getColumnIndex("ZNOTES")));
        reminderRecord.setUrl(cursor.getString(cursor.getColumnIndex("ZURL")));
        reminderRecord.setWeekStart(cursor.getInt(cursor.getColumnIndex("ZFIRSTDAYOFTHEWEEK")));
        reminderRecord.setAllDay(cursor.getInt(cursor.getColumnIndex("ZALLDAY")) == 1);
        // Source priority 1 becomes importance 2; every other value becomes 0.
        if (cursor.getInt(cursor.getColumnIndex("ZPRIORITY")) == 1) {
            reminderRecord.setPriority(2);
        } else {
            reminderRecord.setPriority(0);
        }
        long dueDate = cursor.getLong(cursor.getColumnIndex("ZDUEDATE"));
        // Non-positive stored dates become 0, which buildRecurrence treats as having no due date.
        if (dueDate > 0) {
            reminderRecord.setReminderDueDate(OtgUtils.toUnixMillis(dueDate));
        } else {
            reminderRecord.setReminderDueDate(0L);
        }
        Logger.infoArgs("OtgReminderOperator", "createEventInfoFromCursor startDate:", Long.valueOf(dueDate));
        // Read as a long but held in a double before conversion.
        double ruleEndDate = cursor.getLong(cursor.getColumnIndex("ZENDDATE"));
        if (ruleEndDate > 0.0d) {
            reminderRecord.setRuleEndDate(OtgUtils.toUnixMillis(ruleEndDate));
        } else {
            reminderRecord.setRuleEndDate(0L);
        }
        // Each list column holds a JSON array in UTF-8. A null blob makes the String constructor
        // throw, and every parse error is caught. The list then stays empty or keeps the entries
        // read before the failure, and the record always receives a non-null list.
        byte[] blob = cursor.getBlob(cursor.getColumnIndex("ZDAYSOFTHEMONTH"));
        ArrayList dayList = new ArrayList();
        try {
            JSONArray dayArray = new JSONArray(new String(blob, StandardCharsets.UTF_8));
            for (int index = 0; index < dayArray.length(); index++) {
                dayList.add(Integer.valueOf(dayArray.getInt(index)));
            }
        } catch (JSONException e) {
            Logger.errorArgs("OtgReminderOperator", "dayOfMonthData JSONException e:", e.getMessage());
        } catch (Exception e) {
            Logger.errorArgs("OtgReminderOperator", "dayOfMonthData Exception e:", e.getMessage());
        }
        reminderRecord.setDayOfMonth(dayList);
        byte[] monthBlob = cursor.getBlob(cursor.getColumnIndex("ZMONTHSOFTHEYEAR"));
        ArrayList monthList = new ArrayList();
        try {
            JSONArray monthArray = new JSONArray(new String(monthBlob, StandardCharsets.UTF_8));
            for (int index = 0; index < monthArray.length(); index++) {
                monthList.add(Integer.valueOf(monthArray.getInt(index)));
            }
        } catch (JSONException e) {
            Logger.errorArgs("OtgReminderOperator", "monthOfYearData JSONException e:", e.getMessage());
        } catch (Exception e) {
            Logger.errorArgs("OtgReminderOperator", "monthOfYearData Exception e:", e.getMessage());
        }
        reminderRecord.setMonthOfYear(monthList);
        // Weekdays are stored as objects with dayOfTheWeek and weekNumber. All the days are
        // collected, but only the last entry's weekNumber is kept, and it stays 0 when the array
        // is empty or fails before its first entry.
        byte[] weekBlob = cursor.getBlob(cursor.getColumnIndex("ZDAYSOFTHEWEEK"));
        ArrayList weekList = new ArrayList();
        int weekNumber = 0;
        try {
            JSONArray weekArray = new JSONArray(new String(weekBlob, StandardCharsets.UTF_8));
            int index = 0;
            weekNumber = 0;
            while (index < weekArray.length()) {
                JSONObject weekEntry = weekArray.getJSONObject(index);
                int dayOfTheWeek = weekEntry.getInt("dayOfTheWeek");
                weekNumber = weekEntry.getInt("weekNumber");
                weekList.add(Integer.valueOf(dayOfTheWeek));
                index++;
            }
        } catch (JSONException e) {
            Logger.errorArgs("OtgReminderOperator", "monthOfYearData JSONException e:", e.getMessage());
        } catch (Exception e) {
            Logger.errorArgs("OtgReminderOperator", "monthOfYearData Exception e:", e.getMessage());
        }
        reminderRecord.setWeekNumber(weekNumber);
        reminderRecord.setDayOfWeek(weekList);
        Logger.infoArgs("OtgReminderOperator", "createEventInfoFromCursor otgReminderInfo:", reminderRecord.toString());
        return reminderRecord;
    }

    /**
     * Numbers follow Calendar.SUNDAY (1) through Calendar.SATURDAY (7); others map to an empty
     * string, which appendWeeklyRule skips.
     */
    public final String getWeekdayCode(int i) {
        switch (i) {
            case 1:
                return "SU";
            case 2:
                return "MO";
            case 3:
                return "TU";
            case 4:
                return "WE";
            case 5:
                return "TH";
            case 6:
                return "FR";
            case 7:
                return "SA";
            default:
                return "";
        }
    }

    /**
     * Takes the first manifest file that has a path, a positive size, a database that opens and at
     * least one live reminder. Its reported size is the live fraction of the file: a
     * 1,000,000-byte file with 40 live rows out of 50 gives 800,000. The chosen file is kept in
     * fileInfo for restoreReminders, and the callback, if set, gets a starting size of 0 of
     * totalSize.
     */
    public void parseOtgReminder(Context context) {
        List<FileInfo> fileInfoWithDomain = ManifestUtils.getFileInfoWithDomain(context, "reminder", "reminders");
        Logger.info("OtgReminderOperator", "doParseOtgReminder fileInfos:" + fileInfoWithDomain);
        Iterator<FileInfo> it = fileInfoWithDomain.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            FileInfo reminderFile = it.next();
            String filePath = reminderFile.getFilePath();
            if (!TextUtils.isEmpty(filePath) && reminderFile.getFileSize() > 0) {
                SQLiteDatabase database = openDatabase(filePath);
                if (database != null) {
                    // queryParseReminder closes the database and sets isOldDatabase, so the flag
                    // left by the chosen file is the one restoring uses.
                    queryParseReminder(database);
                    if (this.reminderCount > 0 && this.allReminderCount > 0) {
                        this.totalSize = (reminderFile.getFileSize() * this.reminderCount) / this.allReminderCount;
                        Logger.infoArgs("OtgReminderOperator", "doParseOtgReminder totalSize:", Long.valueOf(this.totalSize), " reminderCount:", Integer.valueOf(this.reminderCount), " allReminderCount:", Integer.valueOf(this.allReminderCount));
                        this.fileInfo = reminderFile;
                        break;
                    }
                }
            }
        }
        // No live reminders in any file means no size is reported.
        if (this.reminderCount == 0) {
            this.totalSize = 0L;
        }
        RestoreCallback restoreCallback = this.callback;
        if (restoreCallback != null) {
            restoreCallback.restoreSize(0L, this.totalSize);
        }
    }

    // Share of the total size that matches the reminders handled so far.
    public final long getRestoredSize() {
        // Multiplying before dividing keeps precision: a totalSize of 800,000 with 40 reminders
        // and restoreNum 10 gives 200,000. Zero reminders returns 0 instead of dividing by zero.
        int count = this.reminderCount;
        if (count > 0) {
            return (this.totalSize * this.restoreNum) / count;
        }
        return 0L;
    }

    public final int getCursorHash(Cursor cursor) {
        // Device rows and backup records go through the same key builder, so equal reminders give
        // equal hashes and restoreReminderData can skip ones already present. A null cursor hashes
        // the key of an empty info object.
        ReminderDuplicateInfo reminderDuplicateInfo = new ReminderDuplicateInfo();
        if (cursor != null) {
            reminderDuplicateInfo.readFromCursor(cursor);
        }
        return ICloudCloneUtils.getStringHash(reminderDuplicateInfo.buildKey());
    }

    public final int getReminderHash(ReminderRecord reminderRecord) {
        // Same key and hash as getCursorHash, built from a backup record instead of a device row.
        ReminderDuplicateInfo reminderDuplicateInfo = new ReminderDuplicateInfo();
        reminderDuplicateInfo.copyFromReminder(reminderRecord);
        return ICloudCloneUtils.getStringHash(reminderDuplicateInfo.buildKey());
    }

    public final HashSet<Integer> getLocalRemindersData(Context context) {
        Logger.info("OtgReminderOperator", "enter getLocalRemindersData");
        // Returns an empty set, never null, when the context is missing, the query fails or the
        // provider has no rows; the cursor is closed on every path.
        HashSet<Integer> hashSet = new HashSet<>();
        if (context == null) {
            Logger.error("OtgReminderOperator", "getLocalRemindersData mContext is null");
            return hashSet;
        }
        Cursor cursor = null;
        try {
            try {
                cursor = context.getContentResolver().query(TASK_URI, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        hashSet.add(Integer.valueOf(getCursorHash(cursor)));
                    } while (cursor.moveToNext());
                } else {
                    Logger.warn("OtgReminderOperator", "getLocalRemindersData Cursor is null or empty");
                }
                if (cursor == null) {
                    return hashSet;
                }
            } catch (IllegalArgumentException e) {
                Logger.error("OtgReminderOperator", "getLocalRemindersData IllegalArgumentException.");
                if (cursor == null) {
                    return hashSet;
                }
            } catch (Exception e) {
                Logger.error("OtgReminderOperator", "getLocalRemindersData Exception.");
                if (cursor == null) {
                    return hashSet;
                }
            }
            cursor.close();
            return hashSet;
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
    }

    public int getReminderCount() {
        return this.reminderCount;
    }

    public long getTotalSize() {
        return this.totalSize;
    }

    public final SQLiteDatabase openDatabase(String path) {
        SQLiteDatabase database = null;
        try {
            // Read-only, so the backup file is never written. Returns null on failure, and callers
            // check for it.
            database = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
            return database;
        } catch (SQLiteException e) {
            Logger.errorArgs("OtgReminderOperator", "Error opening database: ", e.getMessage());
            return database;
        }
    }

    /**
     * Old schema: reminders, location triggers, recurrence rules and URL attachments all live in
     * ZREMCDOBJECT and are told apart by the Z_ENT looked up in Z_PRIMARYKEY. The left joins keep
     * reminders that have none of these.
     */
    public final void queryOldReminder(SQLiteDatabase database) {
        Logger.info("OtgReminderOperator", "enter queryOldReminder");
        String triggerColumnName = getTriggerColumnName(database, 6);
        Logger.infoArgs("OtgReminderOperator", "enter queryOldReminder dynamicField:", triggerColumnName);
        // A3 is a location alarm trigger of the reminder, and A3_SELF is the row it points to,
        // whose title becomes locationDes. Reminders marked for deletion are left out, with NULL
        // treated as not deleted.
        String sql = "SELECT A4.Z_PK,A4.ZNOTES,A4.ZTITLE1 AS ZTITLE,A4.ZPRIORITY,A4.ZCOMPLETED,A4.ZDUEDATE,A4.ZALLDAY, A1.ZENDDATE,A1.ZFREQUENCY,A1.ZINTERVAL, A1.ZDAYSOFTHEMONTH,A1.ZMONTHSOFTHEYEAR,A3_SELF.ZTITLE AS locationDes,A1.ZFIRSTDAYOFTHEWEEK, A1.ZSETPOSITIONS,A2.ZURL,A1.ZDAYSOFTHEWEEK FROM ZREMCDOBJECT A4 LEFT JOIN ZREMCDOBJECT A3 ON A3.ZREMINDER = A4.Z_PK AND A3." + triggerColumnName + " = (SELECT Z_ENT FROM Z_PRIMARYKEY WHERE Z_NAME = 'REMCDAlarmLocationTrigger') LEFT JOIN ZREMCDOBJECT A1 ON A1.ZREMINDER3 = A4.Z_PK AND A1.Z_ENT = (SELECT Z_ENT FROM Z_PRIMARYKEY WHERE Z_NAME = 'REMCDRecurrenceRule') LEFT JOIN ZREMCDOBJECT A2 ON A2.ZREMINDER2 = A4.Z_PK AND A2.Z_ENT = (SELECT Z_ENT FROM Z_PRIMARYKEY WHERE Z_NAME = 'REMCDURLAttachment') LEFT JOIN ZREMCDOBJECT A3_SELF ON A3." + "ZTRIGGER" + " = A3_SELF." + "Z_PK" + " WHERE (A4." + "ZMARKEDFORDELETION" + " <> 1 OR A4." + "ZMARKEDFORDELETION" + " IS NULL)" + " AND (A4." + "Z_ENT" + " = (SELECT Z_ENT FROM Z_PRIMARYKEY WHERE Z_NAME = 'REMCDReminder'))";
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ReminderRecord reminderRecord = createReminderFromCursor(cursor);
                    this.reminderList.add(reminderRecord);
                } while (cursor.moveToNext());
            } else {
                Logger.error("OtgReminderOperator", "queryOldReminder Cursor is null or empty");
            }
        } catch (SQLiteException e) {
            Logger.errorArgs("OtgReminderOperator", "queryOldReminder SQLiteException:", e.getMessage());
        } catch (Exception e) {
            Logger.errorArgs("OtgReminderOperator", "queryOldReminder Exception: ", e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // The database is closed here, so the handle opened by restoreReminders cannot be used
            // after this call.
            if (database.isOpen()) {
                database.close();
            }
        }
    }

    // Older Reminders databases keep reminders in ZREMCDOBJECT instead of ZREMCDREMINDER.
    public final void queryParseReminder(SQLiteDatabase database) {
        // The result also decides which query restoreReminders runs later.
        if (!OtgUtils.isTableExists(database, "ZREMCDREMINDER")) {
            this.isOldDatabase = true;
        } else {
            this.isOldDatabase = false;
        }
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(this.isOldDatabase ? "SELECT B.ZMARKEDFORDELETION FROM ZREMCDOBJECT B WHERE (B.Z_ENT = (SELECT Z_ENT FROM Z_PRIMARYKEY WHERE Z_NAME = 'REMCDReminder'))" : "SELECT B.ZMARKEDFORDELETION FROM ZREMCDREMINDER B WHERE (B.Z_ENT = (SELECT Z_ENT FROM Z_PRIMARYKEY WHERE Z_NAME = 'REMCDReminder'))", null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // getInt reads NULL as 0, so rows without a deletion mark count as live,
                    // matching the IS NULL case in the restore queries.
                    if (cursor.getInt(cursor.getColumnIndex("ZMARKEDFORDELETION")) != 1) {
                        this.reminderCount++;
                    }
                    // The counters are added to, not reset, so they rely on reset() before
                    // parsing.
                    this.allReminderCount++;
                } while (cursor.moveToNext());
            } else {
                Logger.error("OtgReminderOperator", "queryParseReminder Cursor is null or empty");
            }
        } catch (SQLiteException e) {
            Logger.errorArgs("OtgReminderOperator", "queryReminder SQLiteException:", e.getMessage());
        } catch (Exception e) {
            Logger.errorArgs("OtgReminderOperator", "queryReminder Exception: ", e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // Closes the database it was handed; parseOtgReminder opens a fresh one for each file.
            if (database != null && database.isOpen()) {
                database.close();
            }
        }
    }

    @SuppressLint({"Range"})
    public final void queryReminder(SQLiteDatabase database) {
        // New schema: reminders have their own table B, while triggers, rules and URL attachments
        // are still found in ZREMCDOBJECT by entity type. The rule link column is ZREMINDER4 here
        // instead of the old ZREMINDER3.
        Logger.info("OtgReminderOperator", "enter queryReminder");
        String triggerColumnName = getTriggerColumnName(database, 17);
        Logger.infoArgs("OtgReminderOperator", "enter queryReminder dynamicField:", triggerColumnName);
        String sql = "SELECT B.Z_PK, B.ZCKCLOUDSTATE, B.ZTITLE, B.ZNOTES, B.ZTIMEZONE, B.ZPRIORITY, B.ZCOMPLETED, B.ZCOMPLETIONDATE, B.ZDUEDATE, B.ZDISPLAYDATEDATE, B.ZALLDAY, A1.ZENDDATE, A1.ZFREQUENCY, A1.ZINTERVAL, A1.ZDAYSOFTHEMONTH, A1.ZDAYSOFTHEWEEK, A1.ZMONTHSOFTHEYEAR, A1.ZFIRSTDAYOFTHEWEEK, A1.ZSETPOSITIONS,A2.ZURL,A3_SELF." + "ZTITLE" + " AS locationDes FROM ZREMCDREMINDER B LEFT JOIN ZREMCDOBJECT A3 ON A3." + "ZREMINDER" + " = B." + "Z_PK" + " AND A3." + triggerColumnName + " = (SELECT Z_ENT FROM Z_PRIMARYKEY WHERE Z_NAME = 'REMCDAlarmLocationTrigger') LEFT JOIN ZREMCDOBJECT A3_SELF ON A3." + "ZTRIGGER" + " = A3_SELF." + "Z_PK" + " LEFT JOIN ZREMCDOBJECT A1 ON A1." + "ZREMINDER4" + " = B." + "Z_PK" + " AND A1." + "Z_ENT" + " = (SELECT Z_ENT FROM Z_PRIMARYKEY WHERE Z_NAME = 'REMCDRecurrenceRule') LEFT JOIN ZREMCDOBJECT A2 ON A2." + "ZREMINDER2" + " = B." + "Z_PK" + " AND A2." + "Z_ENT" + " = (SELECT Z_ENT FROM Z_PRIMARYKEY WHERE Z_NAME = 'REMCDURLAttachment') WHERE (B." + "ZMARKEDFORDELETION" + " <> 1 OR B." + "ZMARKEDFORDELETION" + " IS NULL)" + " AND (B." + "Z_ENT" + " = (SELECT Z_ENT FROM Z_PRIMARYKEY WHERE Z_NAME = 'REMCDReminder'))";
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    this.reminderList.add(createReminderFromCursor(cursor));
                } while (cursor.moveToNext());
            } else {
                Logger.error("OtgReminderOperator", "queryReminder Cursor is null or empty");
            }
        } catch (SQLiteException e) {
            Logger.errorArgs("OtgReminderOperator", "queryReminder SQLiteException:", e.getMessage());
        } catch (Exception e) {
            Logger.errorArgs("OtgReminderOperator", "queryReminder Exception: ", e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database.isOpen()) {
                database.close();
            }
        }
    }

    /**
     * Inserts one task and accounts for it. Success, an empty result, a null URI and each caught
     * insert error all raise restoreNum by one and report it, so restoreNum tracks the reminders
     * processed. The callback must be non-null.
     */
    public final void restoreOneReminder(Context context, ReminderRecord reminderRecord) {
        Logger.info("OtgReminderOperator", "enter restoreOneReminder");
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        // Notes form the body; a URL, decoded by ICloudCloneUtils.decodeUrl, is appended after a
        // <br> break.
        StringBuilder sb = new StringBuilder(reminderRecord.getReminderNotes() == null ? "" : reminderRecord.getReminderNotes());
        if (!TextUtils.isEmpty(reminderRecord.getUrl())) {
            sb.append("<br>");
            sb.append(ICloudCloneUtils.decodeUrl(reminderRecord.getUrl()));
        }
        ContentProviderOperation.Builder newInsert = ContentProviderOperation.newInsert(TASK_URI);
        newInsert.withValue("title", reminderRecord.getReminderTitle());
        newInsert.withValue("isAllDay", Boolean.valueOf(reminderRecord.isAllDay()));
        newInsert.withValue("due_date", Long.valueOf(reminderRecord.getReminderDueDate()));
        newInsert.withValue("importance", Integer.valueOf(reminderRecord.getPriority()));
        newInsert.withValue("body", sb.toString());
        newInsert.withValue("complete", Integer.valueOf(reminderRecord.getCompleteStatus()));
        // The same fixed folder and account identifiers go with every insert.
        newInsert.withValue("folder_uuid", "5546611e$451b$4836$9100$171972052567");
        newInsert.withValue("account_uuid", "default_account_uuid");
        newInsert.withYieldAllowed(true);
        // The rule was built in restoreReminderData; an empty rule inserts a task without
        // recurrence.
        String ruleContent = reminderRecord.getRuleContent();
        if (!TextUtils.isEmpty(ruleContent)) {
            newInsert.withValue("rrule", ruleContent);
            Logger.infoArgs("OtgReminderOperator", "enter restoreOneReminder rule:", ruleContent, " title:", reminderRecord.getReminderTitle());
        }
        // The location title from the trigger join is stored as reminder_data.
        if (!TextUtils.isEmpty(reminderRecord.getRuleSummary())) {
            newInsert.withValue("reminder_data", reminderRecord.getRuleSummary());
        }
        operations.add(newInsert.build());
        try {
            ContentProviderResult[] results = context.getContentResolver().applyBatch("com.android.calendar.task", operations);
            // An empty result counts as a failure in progress but still advances restoreNum.
            if (BackupUtils.isArrayEmpty(results)) {
                this.restoreNum++;
                Logger.warnArgs("OtgReminderOperator", "dbResult is empty:", Integer.valueOf(this.restoreNum), " reminderCount:", Integer.valueOf(this.reminderCount));
                this.callback.restoreFailProgress(this.restoreNum, this.reminderCount);
                return;
            }
            for (ContentProviderResult contentProviderResult : results) {
                if (contentProviderResult == null || contentProviderResult.uri == null) {
                    this.restoreNum++;
                    Logger.warnArgs("OtgReminderOperator", "resultUri is null:", Integer.valueOf(this.restoreNum), " reminderCount:", Integer.valueOf(this.reminderCount));
                    this.callback.restoreFailProgress(this.restoreNum, this.reminderCount);
                    return;
                }
            }
            // Success reports both the count and the bytes, while failures report only the count
            // through restoreFailProgress.
            int i = this.restoreNum + 1;
            this.restoreNum = i;
            this.callback.restoreProgress(i, this.reminderCount);
            this.callback.restoreSize(getRestoredSize(), this.totalSize);
        } catch (RemoteException e) {
            int num = this.restoreNum + 1;
            this.restoreNum = num;
            this.callback.restoreFailProgress(num, this.reminderCount);
            Logger.errorArgs("OtgReminderOperator", "RemoteException: insertBatch error restoreReminderNum:", Integer.valueOf(this.restoreNum), " reminderCount:", Integer.valueOf(this.reminderCount));
        } catch (OperationApplicationException e) {
            int num = this.restoreNum + 1;
            this.restoreNum = num;
            this.callback.restoreFailProgress(num, this.reminderCount);
            Logger.errorArgs("OtgReminderOperator", "OperationApplicationException: insertBatch error restoreReminderNum:", Integer.valueOf(this.restoreNum), " reminderCount:", Integer.valueOf(this.reminderCount));
        } catch (IllegalArgumentException e) {
            int num = this.restoreNum + 1;
            this.restoreNum = num;
            this.callback.restoreFailProgress(num, this.reminderCount);
            Logger.errorArgs("OtgReminderOperator", "IllegalArgumentException: insertBatch error restoreReminderNum:", Integer.valueOf(this.restoreNum), " reminderCount:", Integer.valueOf(this.reminderCount));
        } catch (Exception e) {
            int num = this.restoreNum + 1;
            this.restoreNum = num;
            this.callback.restoreFailProgress(num, this.reminderCount);
            Logger.errorArgs("OtgReminderOperator", "Exception: insertBatch error restoreReminderNum:", Integer.valueOf(this.restoreNum), " reminderCount:", Integer.valueOf(this.reminderCount));
        }
    }

    /**
     * Inserts a split-off copy with the same columns as restoreOneReminder but leaves restoreNum
     * and the callback alone, so copies never change progress. Failures are only logged.
     */
    public final void restoreOneReminderRule(Context context, ReminderRecord reminderRecord) {
        Logger.info("OtgReminderOperator", "enter restoreOneReminderRule");
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        StringBuilder sb = new StringBuilder(reminderRecord.getReminderNotes() == null ? "" : reminderRecord.getReminderNotes());
        if (!TextUtils.isEmpty(reminderRecord.getUrl())) {
            sb.append("<br>");
            sb.append(ICloudCloneUtils.decodeUrl(reminderRecord.getUrl()));
        }
        ContentProviderOperation.Builder newInsert = ContentProviderOperation.newInsert(TASK_URI);
        newInsert.withValue("title", reminderRecord.getReminderTitle());
        newInsert.withValue("isAllDay", Boolean.valueOf(reminderRecord.isAllDay()));
        newInsert.withValue("due_date", Long.valueOf(reminderRecord.getReminderDueDate()));
        newInsert.withValue("importance", Integer.valueOf(reminderRecord.getPriority()));
        newInsert.withValue("body", sb.toString());
        newInsert.withValue("complete", Integer.valueOf(reminderRecord.getCompleteStatus()));
        newInsert.withValue("folder_uuid", "5546611e$451b$4836$9100$171972052567");
        newInsert.withValue("account_uuid", "default_account_uuid");
        newInsert.withYieldAllowed(true);
        String ruleContent = reminderRecord.getRuleContent();
        if (!TextUtils.isEmpty(ruleContent)) {
            newInsert.withValue("rrule", ruleContent);
        }
        if (!TextUtils.isEmpty(reminderRecord.getRuleSummary())) {
            newInsert.withValue("reminder_data", reminderRecord.getRuleSummary());
        }
        operations.add(newInsert.build());
        try {
            ContentProviderResult[] results = context.getContentResolver().applyBatch("com.android.calendar.task", operations);
            if (BackupUtils.isArrayEmpty(results)) {
                Logger.warn("OtgReminderOperator", "restoreOneReminderRule dbResult is empty");
                return;
            }
            for (ContentProviderResult contentProviderResult : results) {
                if (contentProviderResult == null || contentProviderResult.uri == null) {
                    Logger.warn("OtgReminderOperator", "restoreOneReminderRule uri is empty");
                    break;
                }
            }
            Logger.info("OtgReminderOperator", "restoreOneReminderRule dbResult is success");
        } catch (RemoteException e) {
            Logger.error("OtgReminderOperator", "restoreOneReminderRule RemoteException: insertBatch error.");
        } catch (OperationApplicationException e) {
            Logger.error("OtgReminderOperator", "restoreOneReminderRule: insertBatch error.");
        } catch (IllegalArgumentException e) {
            Logger.error("OtgReminderOperator", "restoreOneReminderRule IllegalArgumentException: insertBatch error.");
        } catch (Exception e) {
            Logger.error("OtgReminderOperator", "restoreOneReminderRule Exception: insertBatch error.");
        }
    }

    /**
     * Runs three passes in this order. The first hashes each record against the device tasks,
     * counts matches as restored and builds rules for the rest; building rules is what fills
     * ruleReminderList, so the second pass, which inserts the copies, must come after it. The
     * third inserts the remaining originals. Each loop checks for interruption, and on
     * interruption reports the size reached and returns.
     */
    public final void restoreReminderData(Context context) {
        HashSet<Integer> localHashes = getLocalRemindersData(context);
        ArrayList pendingReminders = new ArrayList();
        for (ReminderRecord reminderRecord : this.reminderList) {
            if (Thread.currentThread().isInterrupted()) {
                Logger.warn("OtgReminderOperator", "restoreReminderData thread is interrupted");
                this.callback.restoreSize(getRestoredSize(), this.totalSize);
                return;
            }
            int hash = getReminderHash(reminderRecord);
            // Reminders already present on the device count as restored.
            if (localHashes.contains(Integer.valueOf(hash))) {
                int restoredCount = this.restoreNum + 1;
                this.restoreNum = restoredCount;
                this.callback.restoreProgress(restoredCount, this.reminderCount);
                this.callback.restoreSize(getRestoredSize(), this.totalSize);
            } else {
                // Copies are queued only here, so a reminder already on the device produces none.
                reminderRecord.setRuleContent(buildRecurrence(reminderRecord));
                pendingReminders.add(reminderRecord);
            }
        }
        Logger.infoArgs("OtgReminderOperator", "restoreReminderData rule:", Integer.valueOf(this.ruleReminderList.size()));
        for (ReminderRecord ruleReminder : this.ruleReminderList) {
            if (Thread.currentThread().isInterrupted()) {
                Logger.warn("OtgReminderOperator", "restoreOneReminderRule thread is interrupted");
                this.callback.restoreSize(getRestoredSize(), this.totalSize);
                return;
            }
            // Copies have their day or month list cleared, so this call queues nothing further;
            // adding to ruleReminderList while it is being iterated would throw.
            ruleReminder.setRuleContent(buildRecurrence(ruleReminder));
            restoreOneReminderRule(context, ruleReminder);
        }
        Iterator it = pendingReminders.iterator();
        while (true) {
            if (!it.hasNext()) {
                return;
            }
            ReminderRecord pendingReminder = (ReminderRecord) it.next();
            if (Thread.currentThread().isInterrupted()) {
                Logger.warn("OtgReminderOperator", "restoreOneReminder thread is interrupted");
                this.callback.restoreSize(getRestoredSize(), this.totalSize);
                return;
            }
            restoreOneReminder(context, pendingReminder);
        }
    }

    public void restoreReminders(Context context) {
        Logger.info("OtgReminderOperator", "enter restoreReminders");
        // Once onRestoreStart has been called, every return path calls onRestoreComplete.
        // parseOtgReminder must have run first to set fileInfo and isOldDatabase.
        if (this.callback == null) {
            Logger.warn("OtgReminderOperator", "enter restoreReminders error");
            return;
        }
        this.callback.onRestoreStart();
        if (context == null) {
            Logger.warn("OtgReminderOperator", "enter restoreReminders context is null");
            this.callback.onRestoreComplete();
            return;
        }
        FileInfo fileInfo = this.fileInfo;
        if (fileInfo == null || TextUtils.isEmpty(fileInfo.getFilePath())) {
            Logger.warn("OtgReminderOperator", "enter restoreReminders mFileInfo is null");
            this.callback.onRestoreComplete();
            return;
        }
        SQLiteDatabase database = openDatabase(this.fileInfo.getFilePath());
        if (database == null) {
            Logger.warn("OtgReminderOperator", "enter restoreReminders sqLiteDatabase is null");
            this.callback.onRestoreComplete();
            return;
        }
        // The flag comes from parsing the same file and selects the matching query; either query
        // closes the database.
        if (this.isOldDatabase) {
            queryOldReminder(database);
        } else {
            queryReminder(database);
        }
        if (this.reminderList.isEmpty()) {
            Logger.warn("OtgReminderOperator", "enter restoreReminders otgReminderInfoList is empty");
            this.callback.onRestoreComplete();
            return;
        }
        // Progress restarts from zero, while reminderCount from parsing stays the denominator.
        this.restoreNum = 0;
        restoreReminderData(context);
        this.callback.onRestoreComplete();
        Logger.info("OtgReminderOperator", "enter restoreReminders end");
    }
}
