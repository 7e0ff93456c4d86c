package vcalendar;

/**
 * Values the calendar provider needs that a calendar file gives otherwise.
 */
public class ParameterDecoder {
    /** The RFC 2445 duration from start to end, in seconds ("P3600S"). */
    public static String computeDuration(long start, long end) {
        return "P" + Math.max(0L, (end - start) / 1000L) + "S";
    }

    /** The text cut to at most maxLength characters; null stays null. */
    public static String limitText(String text, int maxLength) {
        if (text == null || text.length() <= maxLength) {
            return text;
        }
        return text.substring(0, maxLength);
    }
}
