/*
 * Maps each MMS message column name to an integer type code in one static table filled once when
 * the class loads, and tests whether a message type is send or retrieve. Callers can read the
 * table through the getter or the public field; both give the same map object, so a change made by
 * one caller is seen by every other.
 */
package app.mms.columns;

import android.net.Uri;

import java.util.HashMap;

import app.util6.UriUtils;

public class MessageColumns  {
    public static final Uri contentUri = UriUtils.parse("content://mms");
    public static final HashMap<String, Integer> columnTypes = new HashMap<>(37);

    public static HashMap<String, Integer> getColumnTypes() {
        return columnTypes;
    }

    static {
        // Static initializers run in textual order, so the field initializer above has already
        // created the map before these puts run; HashMap iteration does not follow this put order.
        columnTypes.put("_id", Integer.valueOf(3));
        columnTypes.put("thread_id", Integer.valueOf(3));
        columnTypes.put("date", Integer.valueOf(3));
        columnTypes.put("date_sent", Integer.valueOf(3));
        columnTypes.put("msg_box", Integer.valueOf(2));
        columnTypes.put("read", Integer.valueOf(2));
        columnTypes.put("creator", Integer.valueOf(1));
        columnTypes.put("m_id", Integer.valueOf(1));
        columnTypes.put("sub", Integer.valueOf(1));
        columnTypes.put("sub_cs", Integer.valueOf(2));
        columnTypes.put("ct_t", Integer.valueOf(1));
        columnTypes.put("ct_l", Integer.valueOf(1));
        columnTypes.put("exp", Integer.valueOf(2));
        columnTypes.put("m_cls", Integer.valueOf(1));
        columnTypes.put("m_type", Integer.valueOf(2));
        columnTypes.put("v", Integer.valueOf(2));
        columnTypes.put("m_size", Integer.valueOf(7));
        columnTypes.put("pri", Integer.valueOf(8));
        columnTypes.put("rr", Integer.valueOf(8));
        columnTypes.put("rpt_a", Integer.valueOf(8));
        columnTypes.put("resp_st", Integer.valueOf(8));
        columnTypes.put("st", Integer.valueOf(7));
        columnTypes.put("tr_id", Integer.valueOf(1));
        columnTypes.put("retr_st", Integer.valueOf(8));
        columnTypes.put("retr_txt", Integer.valueOf(1));
        columnTypes.put("retr_txt_cs", Integer.valueOf(8));
        columnTypes.put("read_status", Integer.valueOf(8));
        columnTypes.put("ct_cls", Integer.valueOf(8));
        columnTypes.put("resp_txt", Integer.valueOf(1));
        columnTypes.put("d_tm", Integer.valueOf(8));
        columnTypes.put("d_rpt", Integer.valueOf(8));
        columnTypes.put("locked", Integer.valueOf(2));
        columnTypes.put("seen", Integer.valueOf(2));
        columnTypes.put("sub_id", Integer.valueOf(2));
        columnTypes.put("phone_id", Integer.valueOf(2));
        // Looking up a name not listed here, such as "body", makes get return null rather than a
        // default code, so callers must handle unknown columns.
        columnTypes.put("network_type", Integer.valueOf(8));
    }

    // 128 and 132 are the MMS PDU message types for send request and retrieve confirmation
    public static boolean isSendOrRetrieveType(int msgType) {
        // For example, 128 or 132 returns true, while 129 or 0 returns false.
        return msgType == 128 || msgType == 132;
    }
}
