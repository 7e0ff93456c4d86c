/*
 * Holds one lazily created, process-wide instance each of EventDao, CacheStore, ReportManager and
 * TaskThreadManager. Each getter uses double-checked locking: an unlocked read of the volatile
 * field, then a second read under a lock on INSTANCE before constructing. Creating
 * TaskThreadManager starts its pool-initialising thread, so the first getTaskThreadManager call
 * triggers that work.
 */
package com.hihonor.hianalytics.core;

public final class ServiceHolder {
    public static final ServiceHolder INSTANCE = new ServiceHolder();

    /**
     * volatile makes an instance written inside the lock visible, fully constructed, to the
     * unlocked first read in the getters.
     */
    public volatile EventDao eventDao;
    public volatile CacheStore cacheStore;
    public volatile ReportManager reportManager;
    public volatile TaskThreadManager taskThreadManager;

    public static EventDao getEventDao() {
        EventDao dao = INSTANCE.eventDao;
        if (dao != null) {
            return dao;

        }
        // All four getters share this one lock, so building one service briefly blocks first-time
        // calls for the others. The re-read stops two threads that both saw null from constructing
        // twice.
        synchronized (INSTANCE) {
            dao = INSTANCE.eventDao;
            if (dao != null) {
                return dao;
            }
            dao = new EventDao();
            INSTANCE.eventDao = dao;
        }
        return dao;
    }

    public static CacheStore getCacheStore() {
        CacheStore store = INSTANCE.cacheStore;
        if (store != null) {
            return store;
        }
        synchronized (INSTANCE) {
            store = INSTANCE.cacheStore;
            if (store != null) {
                return store;
            }
            store = new CacheStore();
            INSTANCE.cacheStore = store;
        }
        return store;
    }

    public static ReportManager getReportManager() {
        ReportManager mgr = INSTANCE.reportManager;
        if (mgr != null) {
            return mgr;
        }
        synchronized (INSTANCE) {
            mgr = INSTANCE.reportManager;
            if (mgr != null) {
                return mgr;
            }
            mgr = new ReportManager();
            INSTANCE.reportManager = mgr;
        }
        return mgr;
    }

    public static TaskThreadManager getTaskThreadManager() {
        TaskThreadManager mgr = INSTANCE.taskThreadManager;
        if (mgr != null) {
            return mgr;
        }
        synchronized (INSTANCE) {
            mgr = INSTANCE.taskThreadManager;
            if (mgr != null) {
                return mgr;
            }
            mgr = new TaskThreadManager();
            INSTANCE.taskThreadManager = mgr;
        }
        return mgr;
    }
}
