// Stands in for the analytics SDK's global state: the store that keeps the device's random id.
package com.hihonor.hianalytics.core;

public final class CalendarEvent {
    private static final CalendarEvent INSTANCE = new CalendarEvent();
    private final Store store = new Store();

    public static CalendarEvent getInstance() {
        return INSTANCE;
    }

    public Store getStore() {
        return store;
    }

    public static final class Store {
        private volatile String uuid;

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public String getUuid() {
            return uuid;
        }
    }
}
