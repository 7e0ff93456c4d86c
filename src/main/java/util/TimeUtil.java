package util;

import android.content.Context;
import android.content.res.Resources;

import app.resources.StringIds;
import app.resources.StringResourceIds;

/**
 * Time helpers: the clock, durations for logs, and remaining times for progress screens.
 */
public class TimeUtil {
    private static final long MINUTE_MILLIS = 60L * 1000L;

    public static long now() {
        return System.currentTimeMillis();
    }

    public static String formatDuration(long millis) {
        return millis + "ms";
    }

    /** Whole minutes, rounded up: 61000 ms gives 2. */
    public static int toRoundUpMinutes(long millis) {
        return (int) Math.ceil(millis * 1.0d / MINUTE_MILLIS);
    }

    /**
     * Remaining time as text, in rounded-up minutes and never under one minute; from 60 minutes
     * on, hours and the minutes left over.
     */
    public static String formatRemainingTime(long millis, Context context) {
        Resources res = context.getResources();
        int minutes = Math.max(1, toRoundUpMinutes(millis));
        if (minutes < 60) {
            return res.getQuantityString(StringResourceIds.remaining_unit_minute, minutes, minutes);
        }
        int hours = minutes / 60;
        int rest = minutes % 60;
        String hourText = res.getQuantityString(StringResourceIds.remaining_unit_hour, hours, hours);
        if (rest == 0) {
            return hourText;
        }
        return res.getString(StringIds.clone_has_transed_time_content, hourText,
                res.getQuantityString(StringResourceIds.remaining_unit_minute, rest, rest));
    }
}
