/*
 * Writes timing measurements to a per-session text log on external storage. init builds the log
 * file name once and sets ready; until then writeLog only warns and drops the line, and reset
 * clears the path so the next init starts a new file. markTiming pairs a "Start" and an "End" call
 * by name through the shared timers map and, on End, appends a header line and a line with both
 * timestamps and the duration. Each writeLog call opens the file in append mode, writes one line
 * built from its arguments and closes it again.
 */
package app.log;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import app.util6.IoUtils;
import app.util6.StoragePaths;
import com.hihonor.android.backup.service.utils.BackupUtils;

public class PerformanceLog {
    public static final String logDir = ("/" + BackupUtils.getRootDirName() + "/CloudClone/logs/performance/");
    public static boolean ready = false;
    /**
     * One reusable builder per thread; getThreadBuilder empties it before each use, so text from
     * an earlier call does not carry into the next.
     */
    public static final ThreadLocal<StringBuilder> threadBuilder = new ThreadLocal<StringBuilder>() {
        @Override
        public StringBuilder initialValue() {
            return new StringBuilder();
        }
    };
    /**
     * Keyed by timer name; a second "Start" with the same name replaces the earlier entry.
     */
    public static Map<String, TimingEntry> timers = new HashMap<>();
    /**
     * Maps numeric module ids to display names; filled by initModuleNames.
     */
    public static Map<Integer, String> moduleNames = new HashMap<>();
    public static String logFilePath;

    public static void reset() {
        Logger.info("ClonePerformanceLogUtil", "clear");
        ready = false;
        logFilePath = null;
    }

    public static void markTiming(String name, String status) {
        if ("Start".equals(status)) {
            TimingEntry t = new TimingEntry();
            t.setName(name);
            t.setStartTime(now());
            timers.put(name, t);
        } else if ("End".equals(status)) {
            TimingEntry t = timers.get(name);
            if (t != null) {
                t.setEndTime(now());
                timers.put(name, t);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd-HHmmss");
                writeLog("# ", name);
                // Example: a start of 1000 and an end of 1350 log "Time Cost : 350ms".
                writeLog("Start Time : ", sdf.format(Long.valueOf(t.getStartTime())), "   ", "End Time : ", sdf.format(Long.valueOf(t.getEndTime())), "   ", "Time Cost : ", t.getDuration(), "ms");
            }
        }
    }

    public static StringBuilder getThreadBuilder() {
        StringBuilder result = threadBuilder.get();
        result.setLength(0);
        return result;
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    public static void init(Context context) {
        Logger.info("ClonePerformanceLogUtil", "init start");
        initLogFile(context);
        initModuleNames();
    }

    public static void initLogFile(Context context) {
        // Once ready, later calls keep the existing file, so all entries of a session go into one
        // log until reset.
        if (ready) {
            Logger.infoJoin("ClonePerformanceLogUtil", "currentLogFilePath = ", logFilePath);
            return;
        }
        String defaultSdCardPath = StoragePaths.getStoragePath(context, 2);
        String format = String.valueOf(new SimpleDateFormat("yyyyMMdd-HHmmss").format(Long.valueOf(now())));
        // The file name carries a timestamp to the second, giving
        // ".../CloudClone/logs/performance/ClonePerformanceLog_<yyyyMMdd-HHmmss>.log" under the
        // storage root returned by StoragePaths.
        logFilePath = new StringBuilder(defaultSdCardPath).append(logDir).append("ClonePerformanceLog_").append(format).append(".log").toString();
        ready = true;
    }

    public static void initModuleNames() {
        moduleNames.put(500, "contact");
        moduleNames.put(501, "calllog");
        moduleNames.put(502, "sms");
        moduleNames.put(503, "photo");
        moduleNames.put(504, "audio");
        moduleNames.put(505, "video");
        moduleNames.put(506, "doc");
        moduleNames.put(507, "app");
        moduleNames.put(508, "setting");
        moduleNames.put(517, "wechat_record");
        moduleNames.put(521, "calendar");
        moduleNames.put(522, "Memo");
        moduleNames.put(523, "recorder");
        moduleNames.put(524, "gallery");
    }

    public static void writeLog(Object... args) {
        if (!ready || TextUtils.isEmpty(logFilePath)) {
            Logger.warn("ClonePerformanceLogUtil", "recordLog not init");
            return;
        }
        File logFile = new File(logFilePath);
        // Parent directories are created on demand; if that fails the line is dropped.
        if (!logFile.getParentFile().exists() && !logFile.getParentFile().mkdirs()) {
            Logger.error("ClonePerformanceLogUtil", "create dir fail.");
            return;
        }
        FileOutputStream fos = null;
        OutputStreamWriter outputStreamWriter = null;
        BufferedWriter writer = null;
        try {
            // A failed createNewFile is only logged; the FileOutputStream below still tries to
            // open the file, and its failure is caught.
            if (!logFile.exists() && !logFile.createNewFile()) {
                Logger.warn("ClonePerformanceLogUtil", "createNewFile fail");
            }
            fos = new FileOutputStream(logFile, true);
            outputStreamWriter = new OutputStreamWriter(fos, "utf-8");
            writer = new BufferedWriter(outputStreamWriter);
            writer.write(params(args));
            writer.newLine();
            writer.flush();
        } catch (FileNotFoundException e) {
            Logger.error("ClonePerformanceLogUtil", "createLogFile err");
        } catch (IOException e) {
            Logger.error("ClonePerformanceLogUtil", "createLogFile Exception err");
        } finally {
            // All three streams are closed even when writing failed.
            IoUtils.closeQuietly(writer);
            IoUtils.closeQuietly(outputStreamWriter);
            IoUtils.closeQuietly(fos);
        }
    }

    public static String params(Object... args) {
        if (args == null || args.length == 0) {
            // A call with no arguments still writes a line reading NULL.
            return "NULL";
        }
        StringBuilder builder = getThreadBuilder();
        builder.append("");
        for (Object obj : args) {
            // Each argument goes through StringBuilder.append(Object), so null arguments appear as
            // "null" and numbers in decimal.
            builder.append(obj);
        }
        return builder.toString();
    }

    /**
     * Holds a name with start and end times in milliseconds; before setEndTime is called,
     * getDuration returns the negated start time.
     */
    public static class TimingEntry {
        public String name;
        public long startTime;
        public long endTime;

        public long getDuration() {
            return this.endTime - this.startTime;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setStartTime(long time) {
            this.startTime = time;
        }

        public void setEndTime(long time) {
            this.endTime = time;
        }

        public long getStartTime() {
            return this.startTime;
        }

        public long getEndTime() {
            return this.endTime;
        }
    }
}
