package app.util6;

/**
 * Parses numbers out of strings; a missing or malformed number reads as 0.
 */
public class NumberParser {
    public static int parseInt(String value) {
        return parseInt(value, 10);
    }

    public static int parseInt(String value, int radix) {
        if (value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim(), radix);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static long parseLong(String value) {
        if (value == null) {
            return 0L;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public static int toInt(String value) {
        return parseInt(value);
    }

    public static long toLong(String value) {
        return parseLong(value);
    }

    public static long parseNumber(String value) {
        return parseLong(value);
    }
}
