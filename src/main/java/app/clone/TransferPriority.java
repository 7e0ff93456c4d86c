/*
 * Maps a clone speed level and a data type name to a transfer priority number, falling back to 50
 * for anything not listed.
 */
package app.clone;

import java.util.HashMap;
import java.util.Map;

public class TransferPriority {
    public static Map<String, Integer> priorityLevel1 = new HashMap<>(2);
    public static Map<String, Integer> priorityLevel2 = new HashMap<>(2);
    public static Map<String, Integer> priorityLevel3 = new HashMap<>(2);

    static {
        priorityLevel1.put("sms", 100);
        priorityLevel1.put("chatSms", 99);

        priorityLevel2.put("sms", 100);
        priorityLevel2.put("chatSms", 99);

        priorityLevel3.put("sms", 100);
        priorityLevel3.put("chatSms", 99);
    }

    /**
     * Speeds 1 to 3 each select a table, and the three tables hold identical entries. For example,
     * getPriority(2, "chatSms") gives 99, while getPriority(0, "sms") or an unlisted type gives
     * 50.
     */
    public static int getPriority(int cloneSpeed, String type) {
        Integer priority = null;
        switch (cloneSpeed) {
            case 1:
                priority = priorityLevel1.get(type);
                break;
            case 2:
                priority = priorityLevel2.get(type);
                break;
            case 3:
                priority = priorityLevel3.get(type);
                break;
            default:
                break;
        }

        if (priority != null) {
            return priority;
        }
        return 50;
    }
}
