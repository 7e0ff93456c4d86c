/*
 * Formats durations as zero-padded clock text and integers with the default locale's number
 * format.
 */
package app.ui;

import java.text.NumberFormat;

/**
 * 格式化的相关方法类.
 */

public class FormatUtil {
    /**
    * 把毫秒数格式化为 时:分:秒，不足一小时时为 分:秒.
    */
    public static String formatTime(long ts) {
        // Truncates to whole seconds. For example, 3725999 ms gives 3725 s, which is 1 h, 2 min
        // and 5 s, shown as 01:02:05.
        long seconds = ts / 1000L;

        long minute = (seconds % 3600L) / 60L;

        long second = seconds % 60L;

        long hour = seconds / 3600L;

        String formatted;
        if (hour > 0L) {
            formatted = new StringBuilder(padTwoDigits(hour)).append(":").append(padTwoDigits(minute)).append(":").append(padTwoDigits(second)).toString();
        } else {
            formatted = new StringBuilder(padTwoDigits(minute)).append(":").append(padTwoDigits(second)).toString();
        }

        return formatted;
    }

    public static String formatNumber(int number) {
        return NumberFormat.getInstance().format(number);
    }

    /**
     * Only values below 10 are padded, so 7 gives 07 and 123 stays 123.
     */
    public static String padTwoDigits(long num) {
        return num < 10L ? "0" + num : String.valueOf(num);
    }
}
