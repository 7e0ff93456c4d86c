/*
 * Reads calendar entries from an SQLite database file named in the backup manifest and turns them
 * into CalendarEvent objects that carry iCalendar RRULE text. The constructor resolves the file
 * path. queryEvents opens the shared static database read-only and converts each row with
 * last_modified > 0 through readEvent, which runs per-event sub-queries for location, exception
 * dates and alarms. It then attaches rules from the Recurrence table. Monthly and yearly rules may
 * place shifted copies in pendingEvents while rules are built, and collectEvents appends those
 * copies before the database is closed. The per-table query helpers read the static handle, so
 * openDatabase must run before them.
 */
package app.calendar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;
import android.util.Log;

import app.log.Logger;
import app.veldetro.ManifestUtils;
import app.veldetro.OtgConstantUtils;
import app.veldetro.OtgUtils;
import app.icloud.ICloudCloneUtils;
import app.util6.BuildVersionUtils;

import com.hihonor.android.clone.veldetro.model.FileInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Several CalendarEvent setters take values unlike their names: owner receives the exception
 * dates, visibility and filter carry the alarm results, accessLevel receives the entity type and
 * lastModified the due date.
 */
public class CalendarDataReader {
    private static final String TAG = "GetCalendarData";

    private static final String TABLE_CALENDAR = "CalendarItem";

    private static final String TABLE_RECURRENCE = "Recurrence";

    private static final String TABLE_LOCATION = "Location";

    /**
     * countModifiedEvents applies the same filter through a bound "0", and rows whose
     * last_modified is 0 or below are never read.
     */
    private static final String WHERE_TIME = "last_modified > 0";

    /**
     * queryRecurrences adds one "?" per owner id and a closing parenthesis to this prefix.
     */
    private static final String RRULE_WHERE_CLAUSE = "owner_id IN (";

    /**
     * Serves as 0 both as the start of the placeholder loop and as the length of the empty array
     * passed to toArray.
     */
    private static final int INIT_CAPACITY = 0;

    /**
     * Acts as a flag value: queryAlarms sets count to 1 when any nonzero alarm exists, and
     * readEvent then also sets visibility to 1.
     */
    private static final int QUERY_CALENDAR_COUNT = 1;

    /**
     * Both to-do columns are selected and read only when the product version compares below "13".
     */
    private static final String TO_DO_DATE = "due_date";

    private static final String ENTITY_TYPE = "entity_type";

    /**
     * Selected instead of the to-do columns when the product version is "13" or later.
     */
    private static final String CONTACT_IDENTIFIER = "contact_identifier";

    private static final String CONTACT_NAME= "contact_name";

    /**
     * ExceptionDate, Alarm and Location are each queried once per event row from inside readEvent.
     */
    private static final String EXCEPTION_DATE_TABLE = "ExceptionDate";

    private static final String ALARM_TABLE = "Alarm";

    private static final String TRIGGER_INTERVAL_INDEX = "trigger_interval";

    /**
     * 选取的db文件路径
     */
    public String dbPath;

    /**
     * Cached by getFileSize; stays 0 until that method runs with a non-null dbPath.
     */
    public long fileSize;

    /**
     * Static, so every instance shares one handle: openDatabase overwrites it and closeDatabase
     * closes it. The sub-queries in readEvent work only while queryEvents holds it open.
     */
    public static SQLiteDatabase database;

    /**
     * Holds shifted copies created while monthly or yearly rules are built. Each copy maps to the
     * recurrence its own rule is later built from. buildRrule fills the map and collectEvents
     * drains and clears it.
     */
    public HashMap<CalendarEvent, CalendarAccount> pendingEvents = new HashMap<>();

    /**
     * Uses only the first manifest entry of the "calendar" module. With no entries the constructor
     * returns early and dbPath stays null.
     */
    public CalendarDataReader(Context context) {
        List<FileInfo> fileInfos = ManifestUtils.getFilesInfos(context,
                "calendar");
        if (fileInfos == null || fileInfos.isEmpty()) {
            Logger.log(TAG, "No file info found for MODULE_NOTE");
            return;
        }
        String filePath = fileInfos.get(0).getFilePath();
        pendingEvents.clear();
        // 检查是否已经是.db 文件，如果不是则进行重命名
        if (!filePath.endsWith(".db")) {
            // A path without the .db suffix gets one: the file is renamed when it exists, and
            // dbPath names the .db path either way. For example, a path ending in "cal" becomes
            // one ending in "cal.db".
            File originalFile = new File(filePath);
            File renamedFile = new File(filePath + ".db");
            // 重命名文件
            if (originalFile.exists()) {
                originalFile.renameTo(renamedFile);
            }
            dbPath = renamedFile.getAbsolutePath();
        } else {
            dbPath = filePath;
        }
    }

    /**
     * 将返回的cursor，转换为CalendarEvent
     *
     * @param cursor cursor
     * @return CalendarEvent CalendarEvent实例
     */
    @SuppressLint("Range")
    public final CalendarEvent readEvent(Cursor cursor) {
        // Reads the row at the cursor's current position, which must carry the columns of the
        // query queryEvents chose for this product version. The exception dates go into owner as a
        // comma-joined list in formatIcalDate's layout, or "" when there are none. A null start_tz
        // falls back to "UTC".
        CalendarEvent event = new CalendarEvent();
        String id = cursor.getString(cursor.getColumnIndex("ROWID"));
        event.setId(id);
        // 设置标题 SUMMARY
        event.setTitle(cursor.getString(cursor.getColumnIndex("summary")));

        //获取location
        String locationId = cursor.getString(cursor.getColumnIndex("location_id"));

        //处理location
        if (locationId == null || locationId.equals("0")) {
            // A null id or "0" means no location. Any other id is looked up, and the title is null
            // when no Location row matches.
            event.setLocation(null);
        } else {
            event.setLocation(queryLocationTitle(locationId));
        }
        // 设置全天标志
        event.setAllDay(cursor.getInt(cursor.getColumnIndex("all_day")));
        // 设置开始时间
        event.setStartDate(OtgUtils.toUnixMillis(cursor.getLong(cursor.getColumnIndex("start_date"))));
        // 设置结束时间
        event.setEndDate(OtgUtils.toUnixMillis(cursor.getLong(cursor.getColumnIndex("end_date"))));
        //设置owner为排除日期
        event.setOwner(queryExceptionDates(id));
        // 设置描述
        String description = cursor.getString(cursor.getColumnIndex("description"));
        // 查询url字段，拼接
        String url = cursor.getString(cursor.getColumnIndex("url"));
        // The decoded URL goes on its own line after the description, so "notes" becomes "notes\n"
        // plus the URL. With a null description the URL alone is used, and an empty URL leaves the
        // description as read.
        url = ICloudCloneUtils.decodeUrl(url);
        if (!(TextUtils.isEmpty(url))) {
            description = description == null ? url : description + "\n" + url;
        }
        event.setDescription(description);
        // 设置所属日历的id
        event.setCalendarId(cursor.getInt(cursor.getColumnIndex("calendar_id")));
        // 开始时区
        event.setTimeZone(cursor.getString(cursor.getColumnIndex("start_tz")) != null
                ? cursor.getString(cursor.getColumnIndex("start_tz"))
                : "UTC");
        //待办事项特有数据
        if (BuildVersionUtils.compareVersion(OtgConstantUtils.getProductVersion(), "13") < 0) {
            // These columns exist in the cursor only below version "13". A priority of 1 becomes
            // status 2 and anything else status 0. entity_type is stored as the access level, and
            // due_date, converted to milliseconds, as the last-modified time.
            Integer priority =cursor.getInt(cursor.getColumnIndex("priority"));
            // 设置事件状态
            event.setStatus(priority == 1 ? 2 : 0);
            event.setAccessLevel(cursor.getInt(cursor.getColumnIndex(ENTITY_TYPE)));
            event.setLastModified(OtgUtils.toUnixMillis(cursor.getLong(cursor.getColumnIndex(TO_DO_DATE))));
        }
        // The count equals 1 only when at least one nonzero alarm was found; otherwise visibility
        // and filter keep the CalendarEvent defaults.
        CalendarSyncOptions alarmAllInfos = queryAlarms(id,event.getAllDay());
        if (alarmAllInfos.getCount() == QUERY_CALENDAR_COUNT) {
            event.setVisibility(QUERY_CALENDAR_COUNT);
            event.setFilter(alarmAllInfos);
        }
        return event;
    }

    /**
     * 查询 ExceptionDate 表以获取排除日期信息
     *
     * @param ownerId 事件ID
     * @return 返回排除日期的字符串
     */
    @SuppressLint("Range")
    public final String queryExceptionDates(String ownerId) {
        // Collects every ExceptionDate row of one event into a comma-separated string. A failing
        // query is logged and whatever was gathered before it is returned, so the result is never
        // null.
        StringBuilder exDates = new StringBuilder();
        Cursor cursor = null;
        try {
            String query = "SELECT date FROM " + EXCEPTION_DATE_TABLE + " WHERE owner_id = ?";
            cursor = database.rawQuery(query, new String[]{ownerId});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    long date = cursor.getLong(cursor.getColumnIndex("date"));
                    String formattedDate = formatIcalDate(OtgUtils.toUnixMillis(date));
                    if (exDates.length() > 0) {
                        exDates.append(",");
                    }
                    exDates.append(formattedDate);
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "Error retrieving ExDates: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return exDates.toString();
    }

    /**
     * 格式化日期为 iCalendar 格式，使用 UTC 时区
     *
     * @param date 要格式化的日期时间戳（毫秒）
     * @return 返回格式化后的日期字符串
     */
    public final String formatIcalDate(long date) {
        // 创建 Calendar 实例并设置时区为 UTC
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Builds a fixed-width UTC stamp of the form yyyyMMdd'T'HHmmss'Z', always 16 characters: 4
        // + 2 + 2 for the date, "T", 2 + 2 + 2 for the time, then "Z".
        calendar.setTimeInMillis(date);

        // 格式化为指定格式
        return String.format("%04d%02d%02dT%02d%02d%02dZ",
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1, // 月份从 0 开始，需要加 1
                calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE),
                calendar.get(Calendar.SECOND));// 添加秒
    }

    /**
     * 打开数据库
     */
    public void openDatabase() {
        // Opens the file read-only, so nothing here writes to it. A failure is logged and
        // rethrown. queryEvents and countModifiedEvents call this before their try blocks, so the
        // exception reaches their callers.
        try {
            database = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e) {
            Logger.e(TAG, "Error opening database: " + e.getMessage());
            throw e; // 重新抛出以便外部处理
        }
    }

    /**
     * 关闭数据库
     */
    public void closeDatabase() {
        // Does nothing if the handle was never opened or is already closed. The static field keeps
        // pointing at the closed handle.
        if (database != null && database.isOpen()) {
            database.close();
        }
    }

    /**
     * 查询数据库中的事件数量
     */
    @SuppressLint("Range")
    public int countModifiedEvents() {
        // Opens and closes the shared static handle itself, so calling it while another query is
        // using that handle would close the handle under that query. Returns 0 when the query
        // fails or the cursor comes back empty.
        int count = 0;
        Cursor cursor = null;
        String[] timeCondition = new String[]{"0"};
        openDatabase();
        String queryCalendarCount = "SELECT COUNT(*) AS count FROM " + TABLE_CALENDAR + " WHERE " + "last_modified > ?";
        try {
            cursor = database.rawQuery(queryCalendarCount, timeCondition);
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(cursor.getColumnIndex("count"));
            } else {
                Logger.e(TAG, "Cursor is null or empty");
            }
        } catch (Exception e) {
            Logger.e(TAG, "Error querying calendar count: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
        return count;
    }

    /**
     * 查询数据库并返回 CalendarEvent 对象列表
     *
     * @return 返回包含 CalendarEvent 对象的列表
     */
    @SuppressLint("Range")
    public List<CalendarEvent> queryEvents() {
        // The two SELECTs differ only in their extra columns. Below version "13" they read
        // priority and the to-do columns; otherwise they read recurrence_set and the contact
        // columns. Both keep last_modified > 0.
        String query;
        Cursor cursor = null;
        List<CalendarEvent> events = null;
        Set<String> ownerIds;
        if (BuildVersionUtils.compareVersion(OtgConstantUtils.getProductVersion(), "13") < 0) {
            //低版本查询待办事项字段
            query = "SELECT ROWID, summary, location_id, all_day, " +
                    "start_date, end_date, " +
                    "priority, description, url, " +
                    "start_tz, end_tz, calendar_id, last_modified, has_recurrences, " +
                    ENTITY_TYPE + ", " + TO_DO_DATE + " " +
                    "FROM " + TABLE_CALENDAR +
                    " WHERE " + WHERE_TIME;
        } else {
            //高版本查询contact_identifier和contact_name
            query = "SELECT ROWID, summary, location_id, all_day, " +
                    "start_date, end_date, " +
                    "recurrence_set, description, url, " +
                    "start_tz, end_tz, calendar_id, last_modified, has_recurrences, " +
                    CONTACT_IDENTIFIER + ", " + CONTACT_NAME + " " +
                    "FROM " + TABLE_CALENDAR +
                    " WHERE " + WHERE_TIME;
        }
        events = new ArrayList<>();
        ownerIds = new HashSet<>();
        // Called outside the try, so an open failure propagates and closeDatabase is not reached.
        openDatabase(); // 打开数据库
        try {
            cursor = database.rawQuery(query, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    CalendarEvent event = readEvent(cursor); // 调用 readEvent 方法获取 CalendarEvent
                    events.add(event);
                    // Only rows with has_recurrences equal to 1 are looked up in the Recurrence
                    // table, and the set keeps each ROWID once.
                    Integer hasRecurrences = cursor.getInt(cursor.getColumnIndex("has_recurrences"));
                    if (hasRecurrences == 1) {
                        ownerIds.add(event.getId());
                    }
                } while (cursor.moveToNext());
            } else {
                Logger.e(TAG, "Cursor is null or empty");
            }
            // Rules are attached after all rows are read so that one IN query serves every
            // recurring event. collectEvents must run afterwards, because applyRecurrences,
            // through buildRrule, is what fills pendingEvents.
            if (!ownerIds.isEmpty()) {
                applyRecurrences(events, queryRecurrences(ownerIds));
            }
            collectEvents(events);
        } catch (Exception e) {
            // Any failure is logged, including one thrown while a rule is built, and the list is
            // returned with whatever had been added.
            Logger.e(TAG, "Error querying calendar events: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
        return events;
    }

    /**
     * 查询位置信息
     *
     * @param locationId 位置 ID
     * @return 返回位置的标题
     */

    @SuppressLint("Range")
    public final String queryLocationTitle(String locationId) {
        // Returns the title of the Location row with this ROWID, or null when no row matches or
        // the query fails. Try-with-resources closes the cursor.
        String locationTitle = null;
        String query = "SELECT " + "title" + " FROM " + TABLE_LOCATION + " WHERE ROWID = ?";

        try (Cursor cursor = database.rawQuery(query, new String[]{locationId})) {
            if (cursor != null && cursor.moveToFirst()) {
                locationTitle = cursor.getString(cursor.getColumnIndex("title"));
            } else {
                Logger.e(TAG, "Location cursor is null or empty for locationId: " + locationId);
            }
        } catch (Exception e) {
            Logger.e(TAG, "Error querying location title: " + e.getMessage());
        }
        return locationTitle;
    }

    /**
     * 查询重复规则
     *
     * @param ownerIds 所有者 ID 列表
     * @return 返回 CalendarAccount 列表
     */
    @SuppressLint("Range")
    public final List<CalendarAccount> queryRecurrences(Set<String> ownerIds) {
        // Fetches every Recurrence row for the given event ids in one statement; for three ids the
        // condition is "owner_id IN (?, ?, ?)". Each row becomes a CalendarAccount whose
        // accountName, accountType, color, syncStatus, lastSyncTime and syncKey hold owner_id,
        // frequency, interval, week_start, end_date in milliseconds and specifier. Null or empty
        // input returns an empty list without querying.
        List<CalendarAccount> recurrences = new ArrayList<>();
        Cursor cursor = null;
        // 检查所有者 ID 是否为空
        if (ownerIds == null || ownerIds.isEmpty()) {
            Logger.e(TAG, "No owner IDs provided for querying.");
            return recurrences; // 如果没有所有者 ID，直接返回空列表
        }
        // 构建 WHERE 条件部分
        StringBuilder whereCondition = new StringBuilder();
        whereCondition.append(RRULE_WHERE_CLAUSE);
        for (int i = INIT_CAPACITY; i < ownerIds.size(); i++) {
            whereCondition.append("?");
            if (i < ownerIds.size() - 1) {
                whereCondition.append(", ");
            }
        }
        whereCondition.append(")");
        // IN does not depend on order, so the set's iteration order does not matter. Only the
        // number of values must match the placeholders.
        String[] ownerIdArray = ownerIds.toArray(new String[INIT_CAPACITY]);
        // 创建动态查询语句
        String query = "SELECT owner_id, frequency, interval, week_start, end_date, specifier FROM " + TABLE_RECURRENCE + " WHERE " + whereCondition.toString();
        try {
            cursor = database.rawQuery(query, ownerIdArray);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    CalendarAccount calendarAccount = new CalendarAccount();
                    calendarAccount.setAccountName(cursor.getString(cursor.getColumnIndex("owner_id")));
                    String freq = cursor.getString(cursor.getColumnIndex("frequency"));
                    String accountType = freq == null? null: freq;
                    calendarAccount.setAccountType(accountType);
                    calendarAccount.setColor(cursor.getInt(cursor.getColumnIndex("interval")));
                    // 设置每周开始天
                    calendarAccount.setSyncStatus(cursor.getInt(cursor.getColumnIndex("week_start")));
                    // 设置结束日期
                    long endDate = cursor.getLong(cursor.getColumnIndex("end_date"));
                    // An end_date of 0 means no end and leaves lastSyncTime unset; buildRrule adds
                    // UNTIL only when lastSyncTime is nonzero.
                    if (endDate != 0) {
                        calendarAccount.setLastSyncTime(OtgUtils.toUnixMillis(endDate));
                    }
                    //获取修饰符
                    String specifier = cursor.getString(cursor.getColumnIndex("specifier"));
                    calendarAccount.setSyncKey(specifier);
                    recurrences.add(calendarAccount);
                } while (cursor.moveToNext());
            } else {
                Logger.e(TAG, "Cursor is null or empty for owner IDs: " + ownerIds);
            }
        } catch (Exception e) {
            Logger.e(TAG, "Error querying recurrence from manifest: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return recurrences;
    }

    /**
     * 返回收集到的所有事件，根据重复规则添加到事件列表中
     */
    public final void collectEvents(List<CalendarEvent> events) {
        // Builds each pending copy's rule from its stored recurrence and appends the copy to
        // events. It then empties the map so the next queryEvents call starts without old copies.
        if (!pendingEvents.isEmpty()) {
            for (Map.Entry<CalendarEvent, CalendarAccount> entry : pendingEvents.entrySet()) {
                CalendarEvent event = entry.getKey();
                CalendarAccount account = entry.getValue();
                event.setRecurrenceRule(buildRrule(account, event));
                events.add(event);
            }
        }
        pendingEvents.clear();
    }

    /**
     * 构建RRULE日历重复规则
     *
     * @param recurrenceInfo recurrenceInfo
     */
    public final String buildRrule(CalendarAccount recurrenceInfo, CalendarEvent event) {
        // Turns one recurrence into RRULE text in the order FREQ part, WKST, INTERVAL when above
        // 1, then UNTIL. Frequency codes "1" to "4" mean daily, weekly, monthly and yearly. The
        // monthly and yearly helpers may add copies to pendingEvents, and when they report false
        // the source event gets "". Example: type "2", specifier "D=0MO,0WE", week start 1,
        // interval 2 and no end give "FREQ=WEEKLY;BYDAY=MO,WE;WKST=MO;INTERVAL=2".
        if (recurrenceInfo == null) {
            Logger.e(TAG, "recurrenceInfo is null");
            return "";
        }
        StringBuilder rrule = new StringBuilder();
        String freq = recurrenceInfo.getAccountType().toUpperCase();
        switch (freq) {
            case "1":
                // 每天
                appendDaily(rrule);
                break;
            case "2":
                // 每周
                appendWeekly(rrule, recurrenceInfo.getSyncKey());
                break;
            case "3":
                // 每月
                if (!expandMonthlyRule(rrule, recurrenceInfo, event)) {
                    return "";
                }
                break;
            case "4":
                // 每年
                if (!expandYearlyRule(rrule, recurrenceInfo, event)) {
                    return "";
                }
                break;
            // An unknown code leaves the builder empty, so the result starts directly with WKST.
            default:
                Logger.e(TAG, "unknown freq " + freq);
                break;
        }
        // 每周开始日期
        String wkst = weekStartToString(recurrenceInfo.getSyncStatus());
        if (rrule.length() > 0) {
            rrule.append(";");
        }
        // A week start outside 1 to 7 throws from weekStartToString, so this method returns no
        // rule.
        rrule.append("WKST").append("=").append(wkst);
        int interval = recurrenceInfo.getColor();
        if (interval > 1) {
            if (rrule.length() > 0) {
                rrule.append(";");
            }
            rrule.append("INTERVAL").append("=").append(interval);
        }
        if (recurrenceInfo.getLastSyncTime() != 0) {
            // UNTIL comes from formatUntilDate, whose UTC output has the same layout as
            // formatIcalDate.
            String untilDate = formatUntilDate(recurrenceInfo.getLastSyncTime());
            // 处理重复规则的结束时间
            if (rrule.length() > 0) {
                rrule.append(";");
            }
            rrule.append("UNTIL").append("=").append(untilDate);
        }
        return rrule.toString();
    }

    /**
     * Handles yearly specifiers. An empty one gives plain FREQ=YEARLY. "O=" with a month list
     * keeps the source as a yearly event and adds one copy per other listed month. "D=" with a
     * weekday position, such as "D=+2SU;O=5", targets the second Sunday of May. The source gets
     * "FREQ=YEARLY;BYMONTH=5;BYDAY=2SU" only if it already falls on that day; otherwise a copy is
     * moved there with a monthly "BYDAY=2SU" rule. buildRrule passes an empty builder, so any
     * other specifier yields false.
     */
    public final boolean expandYearlyRule(StringBuilder rrule, CalendarAccount recurrenceInfo,
            CalendarEvent event) {
        String rule = recurrenceInfo.getSyncKey();
        if (TextUtils.isEmpty(rule)) {
            rrule.append("FREQ").append("=").append("YEARLY");
            return true;
        }
        if (rule.startsWith("O=")) {
            // O=2,3,4,8,9,10
            // 解析月份列表
            List<String> months = new ArrayList<>();
            parseNumberList(months, rule.substring(2));
            // 每月都有一个日程
            // 把日程分开添加
            for (String month : months) {
                addYearlyOccurrence(month, recurrenceInfo, event);
            }
            rrule.append("FREQ").append("=").append("YEARLY");
            return true;
        } else if (rule.startsWith("D=")) {
            String[] parts = rule.split(";");
            String week = "";
            int weekPos = 0;
            List<String> months = new ArrayList<>();
            for (String part : parts) {
                if (part.startsWith("D=")) {
                    // 末尾两位为星期，开头两位为序号
                    String day = part.substring(2);
                    // The last two characters are the weekday code and the first two the position.
                    // "-1" and "-2" are kept as negative positions, and other negatives leave
                    // weekPos unchanged. A non-negative pair such as "+2" uses only its second
                    // character.
                    week = day.substring(day.length() - 2);
                    String pos = day.substring(0, 2);
                    if (pos.startsWith("-")) {
                        if (pos.equals("-2")) {
                            weekPos = -2;
                        } else if (pos.equals("-1")) {
                            weekPos = -1;
                        }
                    } else {
                        weekPos = Integer.parseInt(pos.substring(1));
                    }
                } else if (part.startsWith("O=")) {
                    // O=2,3,4,8,9,10
                    // 解析月份列表
                    parseNumberList(months, part.substring(2));
                }
            }
            // 对每个月份添加一个独立的年度重复日程
            for (String month : months) {
                int monthNum = Integer.parseInt(month);
                // 创建一个日历实例
                Calendar calendar = Calendar.getInstance();
                // 设置为事件开始时间
                calendar.setTimeInMillis(event.getStartDate());
                // 设置月份 -1 因为月份从0开始
                calendar.set(Calendar.MONTH, monthNum - 1);
                // 设置星期
                int dayOfWeek = toCalendarDay(week);
                calendar.set(Calendar.DAY_OF_WEEK, dayOfWeek);
                // 设置序号
                calendar.set(Calendar.DAY_OF_WEEK_IN_MONTH, weekPos);
                // 获取计算后的开始时间
                long newStartDate = calendar.getTimeInMillis();
                // 跳过开始时间
                if (newStartDate == event.getStartDate()) {
                    rrule.append("FREQ").append("=").append("YEARLY").append(";BYMONTH=").append(monthNum)
                            .append(";BYDAY=").append(weekPos).append(week);
                    continue;
                }
                // 如果新日期小于原开始日期，调整年份
                if (newStartDate < event.getStartDate()) {
                    // A target that falls before the source start is moved one year later through
                    // the YEAR field.
                    calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + 1);
                }
                // 创建新的CalendarEvent对象
                CalendarEvent newEvent = new CalendarEvent(event);
                // The end is set before the start so the duration comes from the source's
                // unchanged dates. The copy's id becomes the source id plus "_" and the month, so
                // "42" becomes "42_5".
                newEvent.setEndDate(calendar.getTimeInMillis() + (event.getEndDate() - event.getStartDate()));
                newEvent.setStartDate(calendar.getTimeInMillis());
                newEvent.setId(newEvent.getId() + "_" + month);
                CalendarAccount newRecurrenceInfo = new CalendarAccount(recurrenceInfo);
                newRecurrenceInfo.setSyncKey("BYDAY=" + weekPos + week);
                // Multiplying by 12 turns a yearly interval into the matching monthly one, so
                // interval 1 becomes INTERVAL=12. Type "3" sends the copy through the monthly
                // BYDAY branch when collectEvents builds its rule.
                newRecurrenceInfo.setColor(recurrenceInfo.getColor() * 12);
                newRecurrenceInfo.setAccountType("3");
                // 将新事件添加到收集列表中
                pendingEvents.put(newEvent, newRecurrenceInfo);
            }
        }
        // The weekday form always ends here. The source event gets a rule only when its own month
        // is listed; otherwise only the per-month copies in pendingEvents carry a recurrence.
        return rrule.length() > 0;
    }

    /**
     * 时间戳转换为 UNTIL 时间格式
     */
    public String formatUntilDate(long timestamp) {
        // 使用 Date 来表示时间戳
        Date date = new Date(timestamp);
        // 使用 SimpleDateFormat 来格式化日期
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'");
        // 设置时区为 UTC
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // 格式化日期
        return dateFormat.format(date);
    }

    /**
     * 将解析结果添加到列表
     */
    public final void parseNumberList(List<String> numbers, String input) {
        // Appends only entries that are all digits after trimming, so " 2, x,10" adds "2" and
        // "10". The list is extended, not replaced.
        String[] parts = input.split(",");
        for (String part : parts) {
            part = part.trim();
            if (!part.isEmpty() && part.matches("\\d+")) {
                numbers.add(part);
            }
        }
    }

    /**
     * 将每周的开始时间转换为 iCal 规则时间
     */
    public final String weekStartToString(int weekStart) {
        // Maps the stored week start, 1 for Monday through 7 for Sunday, to its two-letter RRULE
        // code.
        return switch (weekStart) {
            case 1 -> "MO"; // 周一
            case 2 -> "TU"; // 周二
            case 3 -> "WE"; // 周三
            case 4 -> "TH"; // 周四
            case 5 -> "FR"; // 周五
            case 6 -> "SA"; // 周六
            case 7 -> "SU"; // 周日
            default -> throw new IllegalArgumentException("Invalid week start value: " + weekStart);
        };
    }

    /**
     * Handles monthly specifiers. An empty one gives FREQ=MONTHLY. "M=" lists days of the month:
     * several days keep the source and add a copy for each other day, while a single day moves the
     * source itself. "D=" names a weekday, with an "S=" position and optional "O=" months.
     * "BYDAY=" text, as this method and expandYearlyRule give to copies, passes through. A false
     * result means the source event gets no rule.
     */
    public final boolean expandMonthlyRule(StringBuilder rrule, CalendarAccount recurrenceInfo,
            CalendarEvent event) {
        String rule = recurrenceInfo.getSyncKey();
        if (TextUtils.isEmpty(rule)) {
            appendMonthly(rrule);
            return true;
        }
        String content = "";
        if (rule.startsWith("M=")) {
            content = rule.substring(2);
            String[] twoParts = content.split(",");
            if (twoParts.length > 1) {
                for (String part : twoParts) {
                    addMonthlyDay(part, recurrenceInfo, event);
                }
            } else {
                applySingleMonthlyDay(twoParts[0], event);
            }
            appendMonthly(rrule);
            return true;
        } else if (rule.startsWith("D=")) {
            String[] parts = rule.split(";");
            // 存储星期
            List<String> days = new ArrayList<>();
            int interval = 0;
            String day = "";
            for (String part : parts) {
                if (part.startsWith("D=")) {
                    // Only the last two characters of the D= part are kept, so days holds one
                    // code: "D=0MO,0WE" gives ["WE"]. day keeps the whole list for the checks
                    // below.
                    days = Arrays.asList(part.substring(part.length() - 2).split(","));
                    day = part.substring(2);
                } else if (part.startsWith("S=")) {
                    // Only the last two characters are used. "-1" and "-2" are kept as negative
                    // positions; otherwise the final digit is taken, so "S=3" gives 3.
                    String postEnd = part.substring(part.length() - 2);
                    if (postEnd.startsWith("-")) {
                        if (postEnd.equals("-2")) {
                            interval = -2;
                        } else if (postEnd.equals("-1")) {
                            interval = -1;
                        }
                    } else {
                        interval = Integer.parseInt(postEnd.substring(1));
                    }
                } else if (part.startsWith("O=")) {
                    // 月份列表
                    content = part.substring(2);
                }
            }
            // The five-weekday set produces neither a rule nor copies.
            if (TextUtils.equals(day, "0MO,0TU,0WE,0TH,0FR")) {
                return false;
            }
            // The all-seven-days set means the n-th day of the month. Copies are moved to day 1
            // plus n − 1 (n of 3 gives the 3rd), with an empty specifier, and the source itself
            // gets no rule. With an "O=" list each listed month gets a yearly copy whose id ends
            // in the bare month; without one a single monthly copy is made, its id ending in n.
            // All copies share one recurrence object, and a position of 0 or below makes no
            // copies.
            if (TextUtils.equals(day, "0SU,0MO,0TU,0WE,0TH,0FR,0SA")) {
                CalendarAccount newRecurrenceInfo = new CalendarAccount(recurrenceInfo);
                newRecurrenceInfo.setSyncKey("");
                newRecurrenceInfo.setColor(recurrenceInfo.getColor());
                if (!TextUtils.isEmpty(content)) {
                    newRecurrenceInfo.setAccountType("4");
                    String[] months = content.split(",");
                    if (months.length > 0) {
                        for (String month : months) {
                            newRecurrenceInfo.setColor(recurrenceInfo.getColor());
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTimeInMillis(event.getStartDate());
                            calendar.set(Calendar.MONTH, Integer.parseInt(month) - 1);
                            if (interval > 0) {
                                calendar.set(Calendar.DAY_OF_MONTH, 1);
                                calendar.add(Calendar.DAY_OF_MONTH, interval - 1);
                                long newStartTime = calendar.getTimeInMillis();
                                CalendarEvent newEvent = new CalendarEvent(event);
                                newEvent.setEndDate(event.getEndDate() - event.getStartDate() + newStartTime);
                                newEvent.setStartDate(newStartTime);
                                newEvent.setId(newEvent.getId() + month);
                                pendingEvents.put(newEvent, newRecurrenceInfo);
                            }
                        }
                    }
                } else {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(event.getStartDate());
                    if (interval > 0) {
                        calendar.set(Calendar.DAY_OF_MONTH, 1);
                        calendar.add(Calendar.DAY_OF_MONTH, interval - 1);
                        long newTime = calendar.getTimeInMillis();
                        CalendarEvent newEvent = new CalendarEvent(event);
                        newEvent.setEndDate(event.getEndDate() - event.getStartDate() + newTime);
                        newEvent.setStartDate(newTime);
                        newEvent.setId(newEvent.getId() + interval);
                        pendingEvents.put(newEvent, newRecurrenceInfo);
                    }
                }
                return false;
            }
            // The weekend pair is reduced to Sunday alone.
            if (TextUtils.equals(day, "0SU,0SA")) {
                days = new ArrayList<>(Arrays.asList("SU"));
            }
            // Each day code is placed at the S= position within the source's month, so position 2
            // and "MO" give the second Monday with specifier "BYDAY=2MO".
            for (String dayOfWeek : days) {
                int dayOfWeekInt = toCalendarDay(dayOfWeek);
                // 创建 Calendar 实例
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(event.getStartDate());
                calendar.set(Calendar.DAY_OF_WEEK, dayOfWeekInt);
                // 设置每月的时间
                calendar.set(Calendar.DAY_OF_WEEK_IN_MONTH, interval);
                // 创建新的 CalendarEvent 对象
                CalendarAccount newRecurrenceInfo = new CalendarAccount(recurrenceInfo);
                newRecurrenceInfo.setSyncKey("BYDAY=" + interval + dayOfWeek.substring(dayOfWeek.length() - 2));
                newRecurrenceInfo.setColor(recurrenceInfo.getColor());
                long newTime = calendar.getTimeInMillis();
                // When the computed date is the source start itself, no copy is made and the
                // source carries the rule itself.
                if (newTime != event.getStartDate()) {
                    CalendarEvent newEvent = new CalendarEvent(event);
                    newEvent.setEndDate(newTime + (event.getEndDate() - event.getStartDate()));
                    newEvent.setStartDate(newTime);
                    // Copy ids take "_" plus the Calendar day constant, so Monday adds "_2".
                    newEvent.setId(newEvent.getId() + "_" + dayOfWeekInt);
                    pendingEvents.put(newEvent, newRecurrenceInfo);
                } else {
                    // The source's own rule here becomes "BYDAY=2MO;FREQ=MONTHLY" for that
                    // example, which makes the method report true.
                    rrule.append(newRecurrenceInfo.getSyncKey()).append(";").append("FREQ").append("=").append("MONTHLY");
                }
            }
        } else if (rule.startsWith("BYDAY=")) {
            // BYDAY=1MO
            rrule.append(rule);
            // "BYDAY=1MO" becomes "BYDAY=1MO;FREQ=MONTHLY".
            rrule.append(";");
            rrule.append("FREQ").append("=").append("MONTHLY");
            return true;
        }
        // Reached by the D= branch and by unknown forms. With the empty builder from buildRrule,
        // this is true only when the source received its own BYDAY rule.
        return rrule.length() > 0;
    }

    /**
     * 将简写的星期几转换为 Calendar 常量
     *
     * @param dayString 星期几的简写（如 "SU", "MO" 等）
     * @return 对应的 Calendar 常量
     */
    public final int toCalendarDay(String dayString) {
        // Any text other than the seven codes throws IllegalArgumentException, which abandons the
        // whole rule being built.
        return switch (dayString) {
            case "SU" -> Calendar.SUNDAY;
            case "MO" -> Calendar.MONDAY;
            case "TU" -> Calendar.TUESDAY;
            case "WE" -> Calendar.WEDNESDAY;
            case "TH" -> Calendar.THURSDAY;
            case "FR" -> Calendar.FRIDAY;
            case "SA" -> Calendar.SATURDAY;
            default -> throw new IllegalArgumentException("Invalid day of week: " + dayString);
        };
    }

    /**
     * Moves the source event itself to the given day of its month, keeping its time of day and
     * duration. An event on the 10th from 09:00 to 10:00 with day "25" becomes the 25th from 09:00
     * to 10:00. A day past the month's end rolls into the next month under Calendar's default
     * lenient mode. Non-numeric text is logged and changes nothing.
     */
    public final void applySingleMonthlyDay(String day, CalendarEvent event) {
        if (TextUtils.isEmpty(day)) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(event.getStartDate());
        try {
            int dayOfMonth = Integer.parseInt(day.trim());
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            // The end must be set first, because it is computed from the start that is still
            // unchanged.
            event.setEndDate(calendar.getTimeInMillis() + (event.getEndDate() - event.getStartDate()));
            event.setStartDate(calendar.getTimeInMillis());
        } catch (NumberFormatException e) {
            Log.e(TAG, "processSingleMonthlyDay error date" + e.getMessage());
        }
    }

    /**
     * 添加每月的天数
     */
    public final void addMonthlyDay(String day, CalendarAccount recurrenceInfo, CalendarEvent event) {
        // Adds a copy on the given day of the source's month unless that day is the start itself.
        // The copy's specifier "M=" plus the day takes the single-day path when its rule is built.
        // Its id gets "_" plus the untrimmed day.
        if (TextUtils.isEmpty(day)) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(event.getStartDate());
        try {
            int dayOfMonth = Integer.parseInt(day.trim());
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            long newTime = calendar.getTimeInMillis();
            // 跳过事件开始时间生成
            if (newTime == event.getStartDate()) {
                return;
            }
            CalendarAccount newRecurrenceInfo = new CalendarAccount(recurrenceInfo);
            newRecurrenceInfo.setSyncKey("M=" + day);
            newRecurrenceInfo.setColor(recurrenceInfo.getColor());
            CalendarEvent newEvent = new CalendarEvent(event);
            newEvent.setEndDate(event.getEndDate() - event.getStartDate() + newTime);
            newEvent.setStartDate(newTime);
            newEvent.setId(newEvent.getId() + "_" + day);
            pendingEvents.put(newEvent, newRecurrenceInfo);
        } catch (NumberFormatException e) {
            // 捕获异常，打印日志
            Log.e(TAG, "processMonthlyDay error date" + e.getMessage());
        }
    }

    /**
     * The parameter is a month number from parseNumberList, so parseInt sees digits only. The copy
     * keeps the day of month and the source's id and moves to that month. Its specifier is "O="
     * plus the month, so building its rule later normally skips its own month and adds no further
     * copies.
     */
    public final void addYearlyOccurrence(String day, CalendarAccount recurrenceInfo, CalendarEvent event) {
        if (TextUtils.isEmpty(day)) {
            return;
        }
        int dayOfMonth = Integer.parseInt(day);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(event.getStartDate());
        // 设置月份
        calendar.set(Calendar.MONTH, dayOfMonth - 1);
        // 获取新的开始时间
        long newTime = calendar.getTimeInMillis();
        // 跳过事件开始时间生成
        if (newTime == event.getStartDate()) {
            return;
        }
        // 创建新的事件
        CalendarEvent newEvent = new CalendarEvent(event);
        newEvent.setEndDate(event.getEndDate() - event.getStartDate() + newTime);
        newEvent.setStartDate(newTime);
        // 创建新的周期信息
        CalendarAccount newRecurrenceInfo = new CalendarAccount(recurrenceInfo);
        newRecurrenceInfo.setSyncKey("O=" + day);
        // 加入待收集的事件
        pendingEvents.put(newEvent, newRecurrenceInfo);
    }

    /**
     * 添加 RRULE 天数字段
     */
    public final void appendDaily(StringBuilder rrule) {
        rrule.append("FREQ").append("=").append("DAILY");

    }

    /**
     * 添加 RRULE 周数字段
     */
    public final void appendWeekly(StringBuilder rrule, String rule) {
        // Only parts starting with "D=0" become BYDAY. Each entry is read as three characters such
        // as "0MO", and the last two form the code.
        rrule.append("FREQ").append("=").append("WEEKLY");
        if (!TextUtils.isEmpty(rule)) {
            String[] parts = rule.split(";");
            // 解析规则以提取 BYDAY 参数
            for (String part : parts) {
                if (part.startsWith("D=0")) {
                    String[] days = part.substring(2).split(",");
                    // 将解析结果转换为适合 RRULE 的格式
                    StringBuilder byDay = new StringBuilder();
                    for (String day : days) {
                        // 提取周几的部分
                        String dayOfWeek = day.substring(1, 3); // 提取 "MO", "TU" 等
                        byDay.append(dayOfWeek).append(",");
                    }
                    // 移除末尾多余的逗号
                    if (byDay.length() > 0) {
                        byDay.setLength(byDay.length() - 1);
                    }
                    rrule.append(";").append("BYDAY").append("=").append(byDay);
                }
            }
        }
    }

    /**
     * 添加 RRULE 月数字段
     */
    public final void appendMonthly(StringBuilder rrule) {
        rrule.append("FREQ").append("=").append("MONTHLY");
    }

    /**
     * 获取日程数据库文件大小
     *
     * @return 日程文件大小
     */
    public long getFileSize() {
        // Re-reads the length on each call while dbPath is set, and File.length gives 0 for a
        // missing file. With a null dbPath the cached value is returned, which is 0 by default.
        if (dbPath != null) {
            fileSize = new File(dbPath).length();
        }
        return fileSize;
    }

    /**
     * 查询闹钟信息
     *
     * @param accountName 事件ID
     * @param allDay 全天标志
     * @return 闹钟对象
     */
    @SuppressLint("Range")
    public final CalendarSyncOptions queryAlarms(String accountName,int allDay) {
        // Collects one value per nonzero trigger_interval of the event, negated and divided by 60
        // with truncation, so -900 gives 15. For all-day events 32400 is subtracted first, so -900
        // gives 555. The result's account type holds the event id, and its count becomes 1 only
        // when the list is not empty.
        String query = "SELECT " + TRIGGER_INTERVAL_INDEX +" FROM " + ALARM_TABLE +
                " WHERE calendaritem_owner_id = ?";
        Cursor alarmCursor = null;
        List<Integer> idList = new ArrayList<>();
        CalendarSyncOptions calendarSyncOptions = new CalendarSyncOptions();
        try {
            alarmCursor = database.rawQuery(query, new String[]{accountName});
            if (alarmCursor != null) {
                while (alarmCursor.moveToNext()) {
                    int triggerInterval = alarmCursor.getInt(alarmCursor.getColumnIndex(TRIGGER_INTERVAL_INDEX));
                    if (triggerInterval != 0) {
                        if (allDay == 1){
                            triggerInterval= triggerInterval- (9*60*60);
                            idList.add(triggerInterval/(-60));
                        }
                        else{
                            idList.add(triggerInterval/(-60));
                        }
                    }
                }
            } else {
                Logger.e(TAG, "No alarms found for calendar event with ROWID: " + accountName);
            }
        } catch (Exception e) {
            Logger.e(TAG, "Error querying alarms for event: " + e.getMessage());
        } finally {
            if (alarmCursor != null) {
                alarmCursor.close();
            }
        }
        calendarSyncOptions.setAccountType(accountName);
        if (!idList.isEmpty()){
            calendarSyncOptions.setCount(QUERY_CALENDAR_COUNT);
        }
        calendarSyncOptions.setIdList(idList);
        return calendarSyncOptions;
    }

    /**
     * 日程日历关联rrule
     *
     * @param events    日程
     * @param recurrences rrule
     */
    public final void applyRecurrences(List<CalendarEvent> events, List<CalendarAccount> recurrences) {
        // 遍历 recurrences 列表
        for (CalendarAccount recurrence : recurrences) {
            // 遍历 events 列表
            for (CalendarEvent event : events) {
                // 如果事件的 ID 与 recurrence 的 accountName 匹配
                if (event.getId().equals(recurrence.getAccountName())) {
                    // Gives each recurrence to the first event whose id matches its owner id. Ids
                    // come from ROWID, so one match is expected, and unmatched recurrences are
                    // dropped. This call can add copies to pendingEvents, which collectEvents then
                    // appends.
                    String rrule = buildRrule(recurrence, event);
                    event.setRecurrenceRule(rrule); // 添加新的 rrule 到事件
                    break; // 找到匹配后可以退出内层循环
                }
            }
        }
    }
}
