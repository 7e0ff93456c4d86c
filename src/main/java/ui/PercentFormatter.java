package ui;

import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Formats a percentage (0 to 100) in the user's locale, e.g. 45.5 with two digits as "45.50%".
 */
public final class PercentFormatter {
    private PercentFormatter() {
    }

    public static String format(double percent, int fractionDigits) {
        NumberFormat format = NumberFormat.getPercentInstance(Locale.getDefault());
        format.setMinimumFractionDigits(fractionDigits);
        format.setMaximumFractionDigits(fractionDigits);
        return format.format(percent / 100.0);
    }

    public static String getPercentSign() {
        return String.valueOf(DecimalFormatSymbols.getInstance(Locale.getDefault()).getPercent());
    }

    /**
     * Whether the locale writes the sign before the number (as Turkish does); isRtl is kept for
     * callers that already know the layout direction.
     */
    public static boolean isPercentPrefix(boolean isRtl) {
        return format(0, 0).startsWith(getPercentSign());
    }
}
