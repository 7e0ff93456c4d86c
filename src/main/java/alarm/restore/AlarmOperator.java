/*
 * Restores alarms from an iOS backup into the Android desk clock provider in two phases.
 * parseAlarmPlist finds the mobiletimerd preferences plist among the backup's alarm files and
 * turns each MTAlarms entry into an IosAlarmInfo. It also copies custom ringtones from the backup
 * cache into shared storage and saves the parsed list as JSON. restoreAlarms then maps each parsed
 * alarm to ContentValues, deletes the provider's existing alarms and inserts the new rows through
 * insertAlarms, reporting progress to the RestoreCallback. The alarm list, callback and counters
 * are shared instance state on one cached object, so parsing must come before restoring, and reset
 * clears that state between runs.
 */
package alarm.restore;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.hihonor.android.clone.veldetro.alarm.IosAlarmInfo;
import com.hihonor.android.clone.veldetro.model.FileInfo;

import app.log.CloneTypeUtil;
import app.log.Logger;

import com.dd.plist.NSDictionary;
import com.dd.plist.PropertyListFormatException;
import com.dd.plist.PropertyListParser;
import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;

import app.transfer.callback.RestoreCallback;

import org.xml.sax.SAXException;

import app.veldetro.ManifestDatabaseHelper;
import app.veldetro.ManifestUtils;
import app.veldetro.OtgConstantUtils;
import app.veldetro.OtgUtils;
import app.veldetro.FileUtils;

import app.util6.UriUtils;
import app.util6.ProviderInserter;

public class AlarmOperator {
    private static final String TAG = "AlarmOperator";

    /**
     * Cached object handed out by getInstance; it keeps its alarms, callback and counters between
     * calls until reset is called.
     */
    public static volatile AlarmOperator instance = null;
    public Context context;
    /**
     * Filled by parseAlarmPlist and read by restoreAlarms and the count and size getters; parsing
     * appends to it, so it holds earlier entries unless reset replaced it.
     */
    public ArrayList<IosAlarmInfo> alarms = new ArrayList<>();
    public RestoreCallback callback;
    /**
     * Target of the restore: the provider URI string used for both delete and insert, plus the
     * values array that restoreAlarms fills before insertAlarms reads it.
     */
    public final AlarmTable alarmTable =
            new AlarmTable("deskclock_alarm_tb", "content://com.android.deskclock/alarm", null);
    /**
     * Running totals updated by insertAlarms; they keep growing across calls until reset zeroes
     * them.
     */
    public int processedCount = 0;
    public int successCount = 0;
    public int failCount = 0;
    /**
     * Size totals move by a fixed 10240 per alarm, matching getTotalSize.
     */
    public long processedSize = 0;
    public long successSize = 0;
    public long failSize = 0;

    public AlarmOperator(Context context) {
        this.context = context;
    }

    /**
     * After the first call the cached object is returned unchanged, so the context passed on later
     * calls is ignored.
     */
    public static AlarmOperator getInstance(Context context) {
        if (instance != null) {
            return instance;
        }
        instance = new AlarmOperator(context);
        return instance;
    }

    /**
     * Removes every row behind the URI, since the selection is null. A null context only logs, and
     * a null URI does nothing. Failures are logged and not rethrown, so restoreAlarms still goes
     * on to insert.
     */
    public final void deleteRecords(Context context, Uri uri) {
        try {
            if (context == null) {
                Logger.e(TAG, "clear Alarm Data context null");
                return;
            }
            if (uri != null) {
                context.getContentResolver().delete(uri, null, null);
            }
        } catch (SQLiteException e) {
            Logger.e(TAG, "Alarm delete record ERROR: " + e.getMessage());
        } catch (Exception e) {
            Logger.e(TAG, "Alarm delete failed: " + e.getMessage());
        }
    }

    public void restoreAlarms() {
        Cursor toneCursor = null;
        boolean valuesBuilt = false;
        try {
            if (callback != null) {
                callback.onRestoreStart();
            }
            // One ContentValues per parsed alarm, in list order, so the insert order matches the
            // parse order.
            ContentValues[] contentValues = new ContentValues[alarms.size()];
            for (int index = 0; index < alarms.size(); index++) {
                IosAlarmInfo iosAlarmInfo = alarms.get(index);
                ContentValues contentValue = new ContentValues();
                contentValue.put("message", iosAlarmInfo.getAlarmTitle());
                contentValue.put("enabled", iosAlarmInfo.getAlarmEnabled());
                contentValue.put("hour", iosAlarmInfo.getAlarmHour());
                contentValue.put("minutes", iosAlarmInfo.getAlarmMinute());
                contentValue.put("alarmtime", iosAlarmInfo.getAlarmFireDate());
                contentValue.put("daysofweek", iosAlarmInfo.getAlarmRepeatSchedule());
                // Holds the path of the ringtone copied during parsing, or stays empty when the
                // alarm had no custom tone or the copy failed.
                String path = iosAlarmInfo.getAlarmSoundToneId();
                if (!TextUtils.isEmpty(path)) {
                    File file = new File(path);
                    // The same cursor variable is reused for each alarm, so the previous alarm's
                    // cursor is closed first.
                    if (toneCursor != null) {
                        toneCursor.close();
                    }
                    // Looks up the copied file in MediaStore by its path. This depends on the
                    // media scan started during parsing having indexed the file by now.
                    toneCursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]
                            {"_id"}, "_data = ?", new String[]
                            {file.getPath()}, null);
                    Uri uri = null;
                    if (toneCursor != null && toneCursor.moveToFirst()) {
                        uri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, String.valueOf(toneCursor.getLong(toneCursor.getColumnIndexOrThrow("_id"))));
                    }
                    if (uri != null) {
                        contentValue.put("alert", uri.toString());
                    } else {
                        // In this case no "alert" key is written at all, whereas an empty path
                        // stores an empty string.
                        Logger.e(TAG, "Can not find the ringtone uri by path: " + path);
                    }
                } else {
                    contentValue.put("alert", "");
                }
                // Maps the repeat value to a type code: 0 gives 0, 31 gives 1, 127 gives 2, and
                // any other value, such as 5, keeps 3.
                int daysOfWeekType = 3;
                if (iosAlarmInfo.getAlarmRepeatSchedule() == 0) {
                    daysOfWeekType = 0;
                } else if (iosAlarmInfo.getAlarmRepeatSchedule() == 31) {
                    daysOfWeekType = 1;
                } else if (iosAlarmInfo.getAlarmRepeatSchedule() == 127) {
                    daysOfWeekType = 2;
                }
                contentValue.put("daysofweektype", daysOfWeekType);
                // Volume, ring duration, vibrate and snooze duration get the same fixed values for
                // every alarm, whatever the source alarm held.
                contentValue.put("volume", 3);
                contentValue.put("ringduration", 5);
                // An alarm that allows snoozing gets 3 snoozes, and one that doesn't gets 0.
                if (iosAlarmInfo.getAlarmSoonze()) {
                    contentValue.put("snoozetimes", 3);
                } else {
                    contentValue.put("snoozetimes", 0);
                }
                contentValue.put("vibrate", 1);
                contentValue.put("snoozeduration", 10);
                contentValues[index] = contentValue;
            }
            alarmTable.values = contentValues;
            valuesBuilt = true;
        } catch (SQLiteException e) {
            Logger.e(TAG, "Alarm insert record ERROR: " + e.getMessage());
        } finally {
            if (toneCursor != null) {
                toneCursor.close();
            }
            if (alarms.size() > 0 && valuesBuilt) {
                // Runs in finally, but only once the values for this pass were built, so the old
                // alarms stay in place if building the values threw.
                deleteRecords(context, UriUtils.toUri(alarmTable.uri));
                insertAlarms(context, alarmTable);
            }
            // Reached on every path, including an empty alarm list, where both reported sizes are
            // 0.
            if (callback != null) {
                callback.restoreSize(successSize, getTotalSize());
                callback.onRestoreComplete();
            }
        }
    }

    /**
     * Used as the total in progress callbacks.
     */
    public int getAlarmCount() {
        return alarms.size();
    }

    /**
     * Fixed size per alarm: three alarms report 3 × 10240 = 30720.
     */
    public long getTotalSize() {
        return alarms.size() * 10240L;
    }

    /**
     * Inserts the values one row at a time through a single provider client. Each row updates the
     * counters and fires either a success or a failure progress callback.
     */
    public final void insertAlarms(Context context, AlarmTable alarmTable) {
        Logger.info(TAG, "Process restore alarm.");
        ContentValues[] values = alarmTable.values;
        if (context == null || values == null) {
            Logger.e(TAG, "process Restore Alarm context or values null");
            return;
        }
        ContentProviderClient client = null;
        try {
            // The client is acquired once for all rows and released in the finally block, even
            // after an interrupt or an exception.
            client = CloneTypeUtil.acquireProviderClient(context, UriUtils.toUri(alarmTable.uri));
            for (ContentValues contentValues : values) {
                // On interrupt, the success size reported so far is sent and the loop returns with
                // the remaining rows not inserted. Rows already inserted stay, and restoreAlarms
                // still calls onRestoreComplete afterwards.
                if (Thread.currentThread().isInterrupted()) {
                    Logger.e(TAG, "processRestoreAlarm thread is interrupted");
                    if (callback != null) {
                        callback.restoreSize(successSize, getTotalSize());
                    }
                    return;
                }
                // The count rises before the insert, so progress is one-based: the first row
                // reports 1 of N, whether it succeeds or fails.
                processedCount++;
                processedSize += 10240L;
                if (ProviderInserter.insert(client, UriUtils.toUri(alarmTable.uri), contentValues)) {
                    successCount++;
                    successSize += 10240L;
                    Logger.info(TAG, "Alarm insert record Successfully!");
                    if (callback != null) {
                        callback.restoreProgress(processedCount, getAlarmCount());
                    }
                } else {
                    failCount++;
                    failSize += 10240L;
                    Logger.info(TAG, "Alarm insert record fail!");
                    if (callback != null) {
                        callback.restoreFailProgress(processedCount, getAlarmCount());
                    }
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "Alarm insert record fail: " + e.getMessage());
        } finally {
            if (client != null) {
                client.release();
            }
        }
    }

    /**
     * Also drops the callback, so setCallback must be called again after reset.
     */
    public void reset() {
        alarms = new ArrayList<>();
        callback = null;
        processedCount = 0;
        processedSize = 0;
        successCount = 0;
        failCount = 0;
        successSize = 0;
        failSize = 0;
    }

    public void setCallback(RestoreCallback restoreCallback) {
        callback = restoreCallback;
    }

    public void parseAlarmPlist() {
        Cursor ringCursor = null;
        String filePath = "";
        // If several files share the plist's relative path, the last one listed wins.
        for (FileInfo fileInfo : ManifestUtils.getFilesInfos(context, "alarm")) {
            String path = fileInfo.getFilePath();
            if ("Library/Preferences/com.apple.mobiletimerd.plist".equals(fileInfo.getRelativePath())) {
                filePath = path;
            }
        }
        if (TextUtils.isEmpty(filePath)) {
            Logger.e(TAG, "alarm plist file not found");
            return;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            Logger.e(TAG, "alarm plist file not exist");
            return;
        }
        Logger.info(TAG, "startParseAlarmProcess, ManifestDb getDatabase start.");
        SQLiteDatabase database;
        // Backup manifest database, queried below to find ringtone files by relative path.
        database = ManifestDatabaseHelper.getDatabase(context);
        try {
            try {
                // A null result returns at once; the finally block still closes the cursor and
                // logs the count.
                NSDictionary nsDictionary = (NSDictionary) PropertyListParser.parse(file);
                if (nsDictionary == null) {
                    return;
                }
                // The top-level MTAlarms dictionary becomes a Java map that holds its own MTAlarms
                // array, and each element wraps the alarm fields under "$MTAlarm".
                HashMap alarmsMap = (HashMap) ((NSDictionary) nsDictionary.get("MTAlarms")).toJavaObject();
                Object[] objects = (Object[]) alarmsMap.get("MTAlarms");
                int length = objects.length;
                for (int i = 0; i < length; i++) {
                    HashMap alarmMap = (HashMap) ((HashMap) objects[i]).get("$MTAlarm");
                    IosAlarmInfo iosAlarmInfo = new IosAlarmInfo();
                    String alarmId = (String) alarmMap.get("MTAlarmID");
                    String alarmTitle = (String) alarmMap.get("MTAlarmTitle");
                    // A missing Boolean here unboxes to a NullPointerException. The general catch
                    // below then ends parsing: alarms added so far stay in the list, but no JSON
                    // is written.
                    boolean alarmEnabled = (Boolean) alarmMap.get("MTAlarmEnabled");
                    boolean alarmAllowsSnooze = (Boolean) alarmMap.get("MTAlarmAllowsSnooze");
                    Integer alarmRepeatSchedule = (Integer) alarmMap.get("MTAlarmRepeatSchedule");
                    Date alarmFireDate = (Date) alarmMap.get("MTAlarmFireDate");
                    Date alarmDismissDate = (Date) alarmMap.get("MTAlarmDismissDate");
                    Date alarmLastModifiedDate = (Date) alarmMap.get("MTAlarmLastModifiedDate");
                    Integer alarmHour = (Integer) alarmMap.get("MTAlarmHour");
                    Integer alarmMinute = (Integer) alarmMap.get("MTAlarmMinute");
                    HashMap soundMap = (HashMap) ((HashMap) alarmMap.get("MTAlarmSound")).get("$MTSound");
                    String soundToneId = (String) soundMap.get("MTSoundToneID");
                    iosAlarmInfo.setAlarmId(alarmId);
                    iosAlarmInfo.setAlarmTitle(alarmTitle);
                    iosAlarmInfo.setAlarmEnabled(alarmEnabled);
                    iosAlarmInfo.setAlarmSoonze(alarmAllowsSnooze);
                    iosAlarmInfo.setAlarmRepeatSchedule(alarmRepeatSchedule);
                    long lastModifyDate = 0;
                    // Absent dates are stored as 0 rather than left null.
                    iosAlarmInfo.setAlarmFireDate(alarmFireDate == null ? 0 : alarmFireDate.getTime());
                    iosAlarmInfo.setAlarmDismissDate(alarmDismissDate == null ? 0 : alarmDismissDate.getTime());
                    if (alarmLastModifiedDate != null) {
                        lastModifyDate = alarmLastModifiedDate.getTime();
                    }
                    iosAlarmInfo.setAlarmLastModifyDate(lastModifyDate);
                    iosAlarmInfo.setAlarmHour(alarmHour);
                    iosAlarmInfo.setAlarmMinute(alarmMinute);
                    // Tone ids containing "system:" are skipped and leave the sound id unset, so
                    // restore writes an empty alert. Otherwise the part after the first colon is
                    // the name: "abc:Chime" gives "Chime".
                    if (!TextUtils.isEmpty(soundToneId) && !soundToneId.contains("system:")) {
                        String[] toneIdParts = soundToneId.split(":");
                        String ringName = toneIdParts.length > 1 ? toneIdParts[1] : "";
                        if (!TextUtils.isEmpty(ringName)) {
                            if (ringCursor != null) {
                                ringCursor.close();
                            }
                            // The name is matched with LIKE "%name%", so several rows can match.
                            // Each one is copied in turn, and the sound id ends up as the path of
                            // the last successful copy.
                            ringCursor = database.rawQuery("select * from Files where relativePath like ?", new String[]
                                    {"%" + ringName + "%"});
                            if (ringCursor.moveToFirst()) {
                                do {
                                    String fileId = ringCursor.getString(ringCursor.getColumnIndex("fileID"));
                                    String relativePath = ringCursor.getString(ringCursor.getColumnIndex("relativePath"));
                                    if (!TextUtils.isEmpty(relativePath) && !TextUtils.isEmpty(fileId)) {
                                        // The suffix is the second dot-separated segment:
                                        // "Ringtones/Chime.m4r" gives "m4r", while "a.b.c" gives
                                        // "b".
                                        String[] ringLabel = relativePath.split("\\.");
                                        String fileSuffix = ringLabel.length > 1 ? ringLabel[1] : "";
                                        if (TextUtils.isEmpty(fileSuffix)) {
                                            Logger.e(TAG, "ring fileSuffix is null");
                                        } else {
                                            String fileWithSuffix = fileId + "." + fileSuffix;
                                            String iosFileCachePath = OtgConstantUtils.getCacheRootForTarget();

                                            // cached files sit in a folder named by the first two characters of the file id
                                            String fileCacheDirPath = fileWithSuffix.substring(0, 2);
                                            // Searches the cache subfolder for a file named by the
                                            // bare file id, without the suffix.
                                            File cachePath = FileUtils.findFileByName(iosFileCachePath + fileCacheDirPath, fileId);
                                            if (cachePath != null) {
                                                File desDir = new File("/storage/emulated/0/Sounds/");
                                                if (!desDir.exists()) {
                                                    desDir.mkdirs();
                                                }
                                                // The copy is named fileId.suffix, so two alarms
                                                // using the same tone write to the same destination
                                                // file.
                                                String desPath = "/storage/emulated/0/Sounds/" + fileWithSuffix;
                                                File desFile = new File(desPath);
                                                File dupFile = FileUtils.copyFile(cachePath, desFile);
                                                if (dupFile != null) {
                                                    // Asks the media scanner to index the copy;
                                                    // restoreAlarms later finds its MediaStore row by
                                                    // this same path to build the alert URI.
                                                    MediaScannerConnection.scanFile(context, new String[]
                                                                    {dupFile.getPath()},
                                                            null, null);
                                                    iosAlarmInfo.setAlarmSoundToneId(dupFile.getPath());
                                                } else {
                                                    Logger.e(TAG, "copy and rename alarm ring fail");
                                                }
                                            } else {
                                                Logger.e(TAG, "find alarm ring fail");
                                            }
                                        }
                                    } else {
                                        Logger.e(TAG, "ring file relativePath or fileId is null");
                                    }
                                } while (ringCursor.moveToNext());
                            }
                        }
                    }
                    // Added even when the ringtone lookup found nothing, so every parsed alarm is
                    // restored, some without a custom tone.
                    alarms.add(iosAlarmInfo);
                    Logger.info(TAG, "alarmInfo: " + iosAlarmInfo.toString());
                }
                // Serializes the whole alarm list, including entries from earlier parses that
                // reset did not clear.
                Gson gson = new Gson();
                String jsonString = gson.toJson(alarms);
                boolean isSuccess = FileUtils.saveJsonFile(context, "otg_clone_alarm.json", jsonString);
                Logger.info(TAG, "write alarm json data to local file: " + isSuccess);
                // Copies the saved JSON from the backup cache folder to temp under the same name.
                OtgUtils.copyFileToTemp(OtgConstantUtils.getBackupCacheDir() + "/otg_clone_alarm.json", "otg_clone_alarm.json");
            } catch (PropertyListFormatException | ParseException | ParserConfigurationException | SAXException | IOException | SQLiteException e) {
                Logger.e(TAG, "parse alarm plist error: " + e.getMessage());
            } catch (Exception e) {
                Logger.e(TAG, "parse alarm plist error: " + e.getMessage());
            }
        } finally {
            // Only the cursor from the last tone lookup is still open here, since earlier ones
            // were closed before each new query.
            if (ringCursor != null) {
                ringCursor.close();
            }
            Logger.info(TAG, "parse alarm plist complete, alarm count: " + alarms.size());
        }
    }

    /**
     * Bundles a table name, a provider URI string and the rows to insert; the values array stays
     * null until restoreAlarms builds it.
     */
    public static class AlarmTable {
        public ContentValues[] values;
        public String tableName;
        public String uri;

        public AlarmTable(String tableName, String uri, ContentValues[] values) {
            this.tableName = tableName;
            this.uri = uri;
            this.values = values;
        }
    }
}
