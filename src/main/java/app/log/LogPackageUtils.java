/*
 * Buffers timestamped log lines in memory and writes them on a background thread to a cloneLog.txt
 * file in a sender or receiver folder under the app data directory, archiving it with gzip as it
 * grows. appendLog builds each line and, once the buffer would reach BUFFER_MAX_SIZE, queues
 * flushBuffer on a single-thread executor. flushBuffer takes a snapshot of the buffer, asks
 * getAvailableFile for a target (which may archive and rotate the file), and writeToFile appends
 * the text and trims the buffer. One shared instance holds this state, and the rotation index is
 * kept in default shared preferences. A final "onDestroy" flush lets a sender archive its log and
 * mark finished, and notifyIfAllSent reports completion once the send and save counts match.
 */
package app.log;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import app.context.AppContextHolder;

import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

public class LogPackageUtils {
    private static final String LOG_TAG = "LogPackageUtils";
    private static final String KEY_LOG_FILE_LAST_INDEX = "key_log_file_last_index";
    /**
     * Limit in bytes for the live log file before it is rotated, also used as a character limit
     * for a single flush.
     */
    private static final int CLONE_LOG_MAX_SIZE = 5 * 1024 * 1024;
    /**
     * Growth in bytes since the last intermediate archive that triggers another one without
     * rotating.
     */
    private static final int RETAIN_LOG_MAX_SIZE = 1024 * 1024;
    /**
     * Measured in characters of buffered text, not bytes.
     */
    private static final int BUFFER_MAX_SIZE = 4096;
    /**
     * Number of archive slots a receiver cycles through, cloneLog_0 to cloneLog_6.
     */
    private static final int CLONE_RECEIVER_LOG_TOTAL_COUNG = 7;
    /**
     * Number of archive slots a sender cycles through, cloneLog_0 to cloneLog_4.
     */
    private static final int CLONE_SENDER_LOG_TOTAL_COUNG = 5;
    /**
     * Volatile so the double-checked locking in getInstance never sees a half-built object.
     */
    public static volatile LogPackageUtils instance;
    public static final String lineSeparator = System.getProperty("line.separator");
    /**
     * saveCount and sendCount are changed only through the setters and increment methods, and
     * notifyIfAllSent compares them.
     */
    public int saveCount = 0;
    public int sendCount = 0;
    /**
     * Set only after a sender's "onDestroy" flush has archived its log.
     */
    public boolean finished = false;
    public String filePath;
    public StringBuffer buffer;
    public boolean isSender;
    public ExecutorService executor;
    /**
     * Length of the log file when the last intermediate archive was made; set to 0 on rotation.
     */
    public long lastSendSize = 0;
    public DestroyListener destroyListener;
    public GzipListener gzipListener;
    /**
     * Taken once at construction and used for preferences and for fallback paths when filePath is
     * empty.
     */
    public Context context = AppContextHolder.getContext();

    public LogPackageUtils(String filePath, boolean isSender) {
        this.filePath = filePath;
        this.buffer = new StringBuffer();
        this.isSender = isSender;
        Logger.info(LOG_TAG, "new LogPackageUtils: filePath = " + this.filePath + ", isSender = " + this.isSender);
    }

    /**
     * Ignores null and logs any failure on close, including non-IO throwables, so cleanup in
     * finally blocks never throws.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            Logger.error(LOG_TAG, "close Closeable failed");
        } catch (Throwable e) {
            Logger.warn(LOG_TAG, "close fail.");
        }
    }

    /**
     * isSender matters only on the first call; later calls return the existing object whatever
     * they pass, so switching modes goes through resetMode.
     */
    public static LogPackageUtils getInstance(boolean isSender) {
        if (instance == null) {
            synchronized (LogPackageUtils.class) {
                if (instance == null) {
                    instance = isSender ? new LogPackageUtils(AppContextHolder.getContext().getApplicationContext().getDataDir() + "/files/log/sender/", isSender)
                            : new LogPackageUtils(AppContextHolder.getContext().getApplicationContext().getDataDir() + "/files/log/receiver/", isSender);
                }
            }
        }
        return instance;
    }

    /**
     * Returns 0 both for a null context and when the key has never been stored.
     */
    public static int getLastFileIndex(Context context) {
        if (context == null) {
            return 0;
        }
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY_LOG_FILE_LAST_INDEX, 0);
    }

    public static void setLastFileIndex(Context context, int newCount) {
        if (context == null) {
            Logger.error(LOG_TAG, " putInt failed for null context" + KEY_LOG_FILE_LAST_INDEX);
            return;
        }
        // commit writes synchronously, so the next getLastFileIndex reads the new value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(KEY_LOG_FILE_LAST_INDEX, newCount).commit();
    }

    public void setSendCount(int mSendCount) {
        this.sendCount = mSendCount;
    }

    /**
     * Path and mode are set on the shared instance, so getInstance must have run first. The
     * counters, however, are reset on this object.
     */
    public void resetMode(boolean mode) {
        if (mode) {
            // sender mode
            instance.filePath = AppContextHolder.getContext().getApplicationContext().getDataDir() + "/files/log/sender/";
            this.saveCount = 0;
            this.sendCount = 0;
        } else {
            // receiver mode: clear the sender's log files
            instance.filePath = AppContextHolder.getContext().getApplicationContext().getDataDir() + "/files/log/receiver/";
            // Only entries directly inside the sender folder are deleted. Sender mode leaves
            // receiver files in place.
            File clearFile = new File(AppContextHolder.getContext().getApplicationContext().getDataDir() + "/files/log/sender/");
            if (clearFile.exists() && clearFile.isDirectory()) {
                for (File file : clearFile.listFiles()) {
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
        }
        instance.isSender = mode;
        Logger.info(LOG_TAG, "reset sender receiver: " + "FilePath = " + instance.filePath + ", isSender = " + instance.isSender);
    }

    public final synchronized void writeToFile(File file, String text) {
        FileOutputStream fileOutputStream = null;
        BufferedWriter bufferedWriter = null;
        try {
            // Append mode, so each flush adds to the end of the current log file.
            fileOutputStream = new FileOutputStream(file, true);
            bufferedWriter = new BufferedWriter(new OutputStreamWriter(fileOutputStream));
            bufferedWriter.write(text);
            // The written text is removed from the front of the buffer only after a successful
            // write, so callers pass a snapshot of its contents as text. On failure the content is
            // kept for the next flush.
            buffer.delete(0, text.length());
        } catch (IOException e) {
            Logger.error(LOG_TAG, "fail to save the recognition result to the file");
        } finally {
            closeQuietly(bufferedWriter);
            closeQuietly(fileOutputStream);
        }
    }

    public void incrementSaveCount() {
        saveCount++;
        Logger.info(LOG_TAG, "mSaveCount = " + saveCount);
    }

    public void incrementSendCount() {
        sendCount++;
        Logger.info(LOG_TAG, "mSendCount = " + sendCount);
    }

    /**
     * Synchronized so that size checks and appends from different threads do not interleave in the
     * buffer.
     */
    public synchronized void appendLog(String tag, String msg, String logLevel) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            String time = sdf.format(new Date());

            // Counts the characters the appended line adds: separator, time, tag and level each
            // followed by a space, then msg, plus one spare. With a one-character separator,
            // 23-character time, tag "Net", level "info" and a 10-character msg, total =
            // 1+1+24+4+5+10 = 45.
            int total = 1;
            if (null != lineSeparator) {
                total += lineSeparator.length();
            }

            total += time.length() + 1;
            total += tag.length() + 1;
            total += logLevel.length() + 1;
            total += msg.length();

            // The flush runs later on the executor, so this line is still appended below, and the
            // snapshot flushBuffer takes may already include it.
            if (buffer.length() + total >= BUFFER_MAX_SIZE) {
                submitFlush("appendLog");
            }

            buffer.append(lineSeparator).append(time).append(" ").append(tag).append(" ").append(logLevel).append(" ").append(msg);
        } catch (Exception e) {
            Logger.error(LOG_TAG, "unexpected exception occured when append log");
        }
    }

    /**
     * The message is appended to the buffer but not flushed. Dropping the static reference makes
     * the next getInstance build a fresh object.
     */
    public void clear() {
        Logger.info(LOG_TAG, "clear LogPackageUtils");
        info(LOG_TAG, "clear LogPackageUtils");
        instance = null;
    }

    public synchronized void debug(String tag, String msg) {
        appendLog(tag, msg, "debug");
    }

    /**
     * Both folders use the same test, the file's modification time against isOlderThanHalfYear.
     * Only direct entries are considered.
     */
    public void deleteExpiredLogs() {
        // delete expired sender cloned logs
        File logDirectory = new File(AppContextHolder.getContext().getApplicationContext().getDataDir() + "/files/log/sender/");
        if (logDirectory.exists() && logDirectory.isDirectory()) {
            File[] files = logDirectory.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file != null && file.exists() && isOlderThanHalfYear(file)) {
                        file.delete();
                    }
                }
            }
        }

        // delete expired all receiver cloned logs
        File receiverLogs = new File(AppContextHolder.getContext().getApplicationContext().getDataDir() + "/files/log/receiver/");
        if (receiverLogs.exists() && receiverLogs.isDirectory()) {
            File[] files = receiverLogs.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file != null && file.exists() && isOlderThanHalfYear(file)) {
                        file.delete();
                    }
                }
            }
        }
    }

    /**
     * Needs the sender's final flush to have set finished and both counts to be equal, e.g. 3
     * saved and 3 sent. Each call that meets this fires the listener again.
     */
    public void notifyIfAllSent() {
        if (destroyListener != null && finished && sendCount == saveCount) {
            destroyListener.onComplete();
        }
    }

    /**
     * A null or missing file is returned unchanged, and the caller checks it before writing.
     */
    public final synchronized File getAvailableFile(String text) {
        File file = getLogFile();
        if (file == null || !file.exists() || !file.isFile()) {
            Logger.error(LOG_TAG, "get available file but file not exist.");
            return file;
        }
        long size = file.length();
        int addTextSize = text.length();
        // Example: file at 2,500,000 bytes and lastSendSize 1,000,000 gives 1,500,000 ≥ 1,048,576,
        // so the file is appended into cloneLog_(index % 5).gz without deleting it, and
        // lastSendSize becomes 2,500,000.
        if (size - lastSendSize >= RETAIN_LOG_MAX_SIZE) {
            // gzip file if retained log is large enough
            gzipFile(file, "cloneLog" + "_" + (getLastFileIndex(context) % 5), false);
            Logger.info(LOG_TAG, "mLastSendSize = " + lastSendSize);
            lastSendSize = size;
        }
        // text.length() counts characters while file.length() counts bytes. At or over 5,242,880
        // the file is archived into the current slot and deleted.
        if (file.length() + addTextSize >= CLONE_LOG_MAX_SIZE) {
            int lastFileIndex = isSender ? getLastFileIndex(context) % CLONE_SENDER_LOG_TOTAL_COUNG
                    : getLastFileIndex(context) % CLONE_RECEIVER_LOG_TOTAL_COUNG;
            gzipFile(file, "cloneLog" + "_" + lastFileIndex);
            // Example for a receiver: stored index 6 gives slot 6 % 7 = 6, and the next index is
            // (6 + 1) % 7 = 0, wrapping back to the first slot.
            int newIndex = isSender ? (lastFileIndex + 1) % CLONE_SENDER_LOG_TOTAL_COUNG
                    : (lastFileIndex + 1) % CLONE_RECEIVER_LOG_TOTAL_COUNG;
            setLastFileIndex(context, newIndex);
            lastSendSize = 0;
            // getLogFile recreates an empty cloneLog.txt, since the archived one was deleted.
            return getLogFile();
        }

        return file;
    }

    /**
     * Creates an empty .gz file when it is absent. Returns null only when canonicalising the path
     * throws.
     */
    public final File getGzipFile(String fileName) {
        if (TextUtils.isEmpty(filePath)) {
            filePath = isSender ? context.getApplicationInfo().dataDir + "/files/log/sender/"
                    : context.getApplicationInfo().dataDir + "/files/log/receiver/";
        }

        File file = null;
        try {
            file = new File(filePath, fileName + ".gz").getCanonicalFile();
            if (!file.exists() || !file.isFile()) {
                Logger.warn(LOG_TAG, "gzip file not exist.");
                Logger.info(LOG_TAG, "gzip create file: " + file.createNewFile());
            }
        } catch (IOException e) {
            Logger.error(LOG_TAG, "gzip get log file fail.");
        }
        return file;
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * Returns null if the folder cannot be created. The log name inside the folder is always
     * cloneLog.txt.
     */
    public final File getLogFile() {
        if (TextUtils.isEmpty(filePath)) {
            filePath = isSender ? context.getApplicationInfo().dataDir + "/files/log/sender/"
                    : context.getApplicationInfo().dataDir + "/files/log/receiver/";
        }

        File directoryFile = new File(filePath);
        if (!directoryFile.exists()) {
            if (!directoryFile.mkdirs()) {
                Logger.error(LOG_TAG, "create directory fail.");
                return null;
            }
        }

        File file = null;
        try {
            file = new File(filePath, "cloneLog.txt").getCanonicalFile();
            if (!file.exists() || !file.isFile()) {
                Logger.warn(LOG_TAG, "file not exist.");
                Logger.info(LOG_TAG, " create file: " + file.createNewFile());
            }
        } catch (IOException e) {
            Logger.error(LOG_TAG, "get log file fail.");
        }
        return file;
    }

    public int getSaveCount() {
        return saveCount;
    }

    public int getSendCount() {
        return sendCount;
    }

    public interface DestroyListener {
        void onComplete();
    }

    public interface GzipListener {
        void onGzipFileComplete(String filePath);
    }

    /**
     * Public form that deletes the source once it has been archived.
     */
    public final synchronized void gzipFile(File file, String fileName) {
        gzipFile(file, fileName, true);
    }

    /**
     * The target is opened in append mode, so an existing archive gets another gzip member added
     * rather than being replaced.
     */
    private synchronized void gzipFile(File file, String fileName, boolean deleteSource) {
        File targetFile = getGzipFile(fileName);
        if (targetFile == null) {
            Logger.error(LOG_TAG, "target gz file is null");
            return;
        }

        boolean isWrote = false;
        GZIPOutputStream gzipOutputStream = null;
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            // The second argument turns on sync flushing for this stream.
            gzipOutputStream = new GZIPOutputStream(new FileOutputStream(targetFile, true), true);
            byte[] buffer = new byte[1024];
            int offset;
            while ((offset = fileInputStream.read(buffer)) != -1) {
                gzipOutputStream.write(buffer, 0, offset);
            }
            gzipOutputStream.close();
            // The source is deleted only after every byte has been copied and the archive closed;
            // on a read or write failure it stays in place.
            boolean isDelete = deleteSource && file.delete();
            isWrote = true;
            Logger.info(LOG_TAG, "gzip end, delete file:" + isDelete + " , fileName :" + fileName + ", isWrote: " + isWrote);
        } catch (FileNotFoundException e) {
            Logger.error(LOG_TAG, "close stream FileNotFoundException.");
        } catch (IOException e) {
            Logger.error(LOG_TAG, "close stream fail, IOException.");
        } finally {
            closeQuietly(fileInputStream);
            // Closing the already closed gzip stream again here has no effect. On failure it
            // releases the open handle.
            closeQuietly(gzipOutputStream);
            // The listener gets the archive path only after a full copy. A failed copy still
            // leaves the .gz file that getGzipFile created.
            if (gzipListener != null && isWrote) {
                gzipListener.onGzipFileComplete(targetFile.getPath());
            }
        }
    }

    public synchronized void info(String tag, String msg) {
        appendLog(tag, msg, "info");
    }

    /**
     * toDays truncates to whole days, so comparing the long result with 182.5 means 183 days or
     * more. 182 days and 23 hours gives false.
     */
    public final boolean isOlderThanHalfYear(File file) {
        long currentTime = System.currentTimeMillis();
        long lastModifyTime = file.lastModified(); // 返回的是ms

        // 计算时间差（单位：天）
        long diffDays = TimeUnit.MILLISECONDS.toDays(currentTime - lastModifyTime);
        Logger.info(LOG_TAG, "isSandboxOlderThanHalfYear currentTime = " + currentTime + ", lastModifyTime = "
                + lastModifyTime + ", diffDays = " + diffDays);
        // 判断是否超过半年（按182-183天计算）
        return diffDays > 182.5;
    }

    /**
     * Runs on the executor thread.
     */
    public final void flushBuffer(String type) {
        String content = null;
        try {
            if (buffer != null) {
                content = buffer.toString();
            }
        } catch (Exception e) {
            Logger.error(LOG_TAG, "get mStringBuffer error: " + e.getMessage());
            return;
        }
        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(filePath)) {
            // A snapshot of 5,242,880 characters or more is discarded whole instead of written.
            if (content.length() >= CLONE_LOG_MAX_SIZE) {
                buffer.setLength(0);
                Logger.warn(LOG_TAG, "buffer is out.");
                return;
            }

            File file = getAvailableFile(content);
            if (file != null && file.exists() && file.isFile()) {
                writeToFile(file, content);
                // Only a sender compresses cloneLog.txt into cloneLog.gz and deletes it on
                // "onDestroy". A receiver just writes.
                if (isSender && "onDestroy".equals(type)) {
                    gzipFile(file, "cloneLog");
                    finished = true;
                }
            } else {
                Logger.error(LOG_TAG, "save to file but file not exist.");
            }
        }

    }

    /**
     * Locks the class monitor rather than the instance. shutdown still runs the final flush
     * already queued, and clearing the field makes a later submitFlush create a new executor.
     */
    public void setDestroyListener(DestroyListener listener) {
        synchronized (LogPackageUtils.class) {
            destroyListener = listener;
            submitFlush("onDestroy");
            if (executor != null) {
                executor.shutdown();
                executor = null;
            }
        }
    }

    /**
     * A single worker runs flushes one at a time in the order they were submitted. A missing or
     * shut-down executor is replaced on demand.
     */
    public synchronized void submitFlush(String type) {
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.execute(() -> {
            flushBuffer(type);
        });
    }

    public void setGzipListener(GzipListener listener) {
        gzipListener = listener;
    }

    public void setSaveCount(int mSaveCount) {
        this.saveCount = mSaveCount;
    }
}
