/*
 * Maps MMS part column names to integer type codes in one static table filled at class load,
 * alongside the content URI for parts.
 */
package app.mms.columns;

import android.net.Uri;

import java.util.HashMap;

import app.util6.UriUtils;

public class PartColumns  {
    public static final Uri contentUri = UriUtils.parse("content://mms/part");
    public static final HashMap<String, Integer> columnTypes = new HashMap<>(11);

    public static HashMap<String, Integer> getColumnTypes() {
        return columnTypes;
    }

    static {
        // The map is declared above this block, so it already exists when these puts run; the
        // getter hands out this same map, not a copy.
        columnTypes.put("_id", Integer.valueOf(3));
        columnTypes.put("mid", Integer.valueOf(3));
        columnTypes.put("seq", Integer.valueOf(2));
        columnTypes.put("ct", Integer.valueOf(1));
        columnTypes.put("chset", Integer.valueOf(7));
        columnTypes.put("fn", Integer.valueOf(1));
        columnTypes.put("cid", Integer.valueOf(1));
        columnTypes.put("cl", Integer.valueOf(1));
        columnTypes.put("_data", Integer.valueOf(1));
        columnTypes.put("text", Integer.valueOf(1));
        columnTypes.put("name", Integer.valueOf(1));
    }
}
