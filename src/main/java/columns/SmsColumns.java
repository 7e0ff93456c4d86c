package columns;

import android.net.Uri;

import java.util.HashMap;

/**
 * The sms table's uri and the type of each column the backup reads (1 text, 2 int, 3 long).
 */
public class SmsColumns {
    public static final Uri contentUri = Uri.parse("content://sms");
    public static final HashMap<String, Integer> columnTypes = new HashMap<>();

    public static HashMap<String, Integer> getColumnTypes() {
        return columnTypes;
    }

    static {
        columnTypes.put("_id", 3);
        columnTypes.put("thread_id", 3);
        columnTypes.put("address", 1);
        columnTypes.put("person", 2);
        columnTypes.put("date", 3);
        columnTypes.put("date_sent", 3);
        columnTypes.put("protocol", 2);
        columnTypes.put("read", 2);
        columnTypes.put("status", 2);
        columnTypes.put("type", 2);
        columnTypes.put("reply_path_present", 2);
        columnTypes.put("subject", 1);
        columnTypes.put("body", 1);
        columnTypes.put("service_center", 1);
        columnTypes.put("locked", 2);
        columnTypes.put("error_code", 2);
        columnTypes.put("seen", 2);
    }
}
