/*
 * Maps the four MMS address column names to integer type codes in a static table built at class
 * load; unlike its sibling tables it exposes no content URI.
 */
package app.mms.columns;

import java.util.HashMap;

public class MmsAddrColumns  {
    public static final HashMap<String, Integer> columnTypes = new HashMap<>(4);

    public static HashMap<String, Integer> getColumnTypes() {
        return columnTypes;
    }

    static {
        columnTypes.put("msg_id", Integer.valueOf(8));
        columnTypes.put("address", Integer.valueOf(1));
        columnTypes.put("type", Integer.valueOf(8));
        columnTypes.put("charset", Integer.valueOf(8));
    }
}
