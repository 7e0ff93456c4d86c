// Stands in for the analytics SDK's event store: records wait here per instance tag until a report sends them.
package com.hihonor.hianalytics.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EventDao {
    private final List<StatRecord> records = new ArrayList<>();

    public synchronized void insert(StatRecord record) {
        records.add(record);
    }

    /** Removes and returns the records of the tag and type. */
    public synchronized List<StatRecord> take(String tag, int type) {
        List<StatRecord> taken = new ArrayList<>();
        Iterator<StatRecord> iterator = records.iterator();
        while (iterator.hasNext()) {
            StatRecord record = iterator.next();
            if (record.type == type && java.util.Objects.equals(record.tag, tag)) {
                taken.add(record);
                iterator.remove();
            }
        }
        return taken;
    }

    public synchronized int count() {
        return records.size();
    }
}
