// Stands in for the analytics SDK's event item: one event in a report batch.
package com.hihonor.hianalytics.core;

public interface EventItem {
    String getEventId();
}
