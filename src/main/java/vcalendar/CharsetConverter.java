package vcalendar;

import java.io.UnsupportedEncodingException;

/**
 * Re-reads text that was decoded in one charset as another; unknown charsets leave it as it is.
 */
public class CharsetConverter {
    public static String convert(String text, String fromCharset, String toCharset) {
        if (text == null || fromCharset == null || toCharset == null) {
            return text;
        }
        try {
            return new String(text.getBytes(fromCharset), toCharset);
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }
}
