/*
 * Holds a fixed table from canonical-address column names to integer type codes, filled once when
 * the class loads, plus the content URI for those columns.
 */
package app.mms.columns;

import android.net.Uri;

import java.util.HashMap;

import app.util6.UriUtils;

public class CanonicalAddressColumns {
    public static final Uri contentUri = UriUtils.parse("content://mms-sms/canonical-addresses");
    public static final HashMap<String, Integer> columnTypes = new HashMap<>(2);

    public static HashMap<String, Integer> getColumnTypes() {
        return columnTypes;
    }

    static {
        columnTypes.put("_id", Integer.valueOf(3));
        columnTypes.put("address", Integer.valueOf(1));
    }
}
