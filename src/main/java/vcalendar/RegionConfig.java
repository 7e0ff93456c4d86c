package vcalendar;

import java.util.Locale;

/**
 * Region settings of calendar text: files from Japanese phones without a CHARSET are Shift_JIS.
 */
public class RegionConfig {
    public static boolean useShiftJis = "ja".equals(Locale.getDefault().getLanguage());
}
