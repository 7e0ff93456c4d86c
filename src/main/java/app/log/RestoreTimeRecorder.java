package app.log;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Records the times of one clone session (QR scanned, modules loaded, each module sent, all done)
 * and the battery temperature seen while a module runs, in the performance log.
 */
public class RestoreTimeRecorder {
    private static final String TAG = "RestoreTimeRecorder";
    private static long sessionStartTime;
    private static boolean isOldPhone;
    private static long scanSuccessTime;
    private static final Map<String, Integer> maxTemperatures = new HashMap<>();

    public static synchronized void init(long startTime, boolean oldPhone) {
        sessionStartTime = startTime;
        isOldPhone = oldPhone;
        maxTemperatures.clear();
        Logger.info(TAG, "init, start ", startTime, ", isOldPhone ", oldPhone);
    }

    public static synchronized void setScanSuccessTime(long time) {
        scanSuccessTime = time;
        PerformanceLog.writeLog("QR scan success : ", time);
    }

    /** Modules loaded on the selection screen. */
    public static synchronized void markEnd(long time) {
        long cost = scanSuccessTime > 0 ? time - scanSuccessTime : 0;
        Logger.info(TAG, "modules loaded, ", cost, "ms after scan");
        PerformanceLog.writeLog("Modules loaded : ", time, "   Since scan : ", cost, "ms");
    }

    public static synchronized void recordStart(String module, int type, long startTime, Context context) {
        if (context != null) {
            PerformanceLog.init(context);
        }
        PerformanceLog.writeLog("# ", module, " type ", type, " start : ", startTime);
    }

    public static synchronized void recordEnd(String module, int type, long startTime, long endTime, long size) {
        long cost = endTime - startTime;
        Integer temperature = maxTemperatures.get(module);
        Logger.info(TAG, module, " type ", type, " cost ", cost, "ms, size ", size);
        PerformanceLog.writeLog("# ", module, " type ", type, " end : ", endTime, "   Time Cost : ", cost,
                "ms   Size : ", size, "   Speed : ", speed(size, cost), "KB/s   Max temperature : ", temperature);
    }

    /** Battery temperature while a module runs; the highest one is kept per module. */
    public static synchronized void record(String module, boolean isPrimary, int temperature) {
        Integer max = maxTemperatures.get(module);
        if (max == null || temperature > max) {
            maxTemperatures.put(module, temperature);
        }
        Logger.debug(TAG, module, isPrimary ? " primary" : " secondary", " temperature ", temperature);
    }

    /** The whole session done. */
    public static synchronized void record(long endTime, boolean oldPhone, long totalSize) {
        long cost = sessionStartTime > 0 ? endTime - sessionStartTime : 0;
        Logger.info(TAG, "session end, isOldPhone ", oldPhone || isOldPhone, ", cost ", cost, "ms, size ", totalSize);
        PerformanceLog.writeLog("Session end : ", endTime, "   Time Cost : ", cost, "ms   Size : ", totalSize,
                "   Speed : ", speed(totalSize, cost), "KB/s");
    }

    private static long speed(long size, long millis) {
        return millis > 0 ? size * 1000L / 1024L / millis : 0;
    }
}
