/*
 * Keeps one reference-counted database holder per path, shared across threads through a lazily
 * created singleton. getDatabase creates a holder through the caller's factory on first use and
 * opens it, which increments its count. Each such call is meant to be paired with closeDatabase,
 * which decrements the count and drops the holder once its handle is closed. closeAll closes every
 * holder regardless of its count and empties the map.
 */
package app.veldetro;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.log.Logger;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 通用多数据库管理器
 */
public class MultiDatabaseManager {

    private static final String TAG = "MultiDatabaseManager";

    public static volatile MultiDatabaseManager instance;
    public final static Object lock = new Object();

    public final Context appContext;
    public final ConcurrentHashMap<String, DatabaseHolder> holders = new ConcurrentHashMap<>();

    /**
     * A null context leaves appContext null, and factories then receive that null.
     */
    public MultiDatabaseManager(Context context) {
        if (context == null) {
            appContext = null;
            return;
        }
        this.appContext = context.getApplicationContext();
    }

    public static MultiDatabaseManager getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new MultiDatabaseManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 获取指定路径的数据库
     */
    public SQLiteDatabase getDatabase(String dbPath, boolean isWrite, DatabaseFactory factory) {
        DatabaseHolder holder = holders.get(dbPath);
        if (holder == null) {

            synchronized (holders) {
                holder = holders.get(dbPath);
                if (holder == null) {
                    BaseDatabaseHelper helper = factory.create(appContext, dbPath);
                    holder = new DatabaseHolder(helper);
                    holders.put(dbPath, holder);
                }
            }
        }
        // Between the first lookup and this lock, another thread may have closed and removed the
        // holder. The identity check catches that case, and the recursive call then builds a fresh
        // holder instead of reopening a discarded one.
        synchronized (holders) {
            if (holders.get(dbPath) == holder) {
                return holder.open(isWrite);
            }
        }
        return getDatabase(dbPath, isWrite, factory);
    }

    /**
     * 关闭指定数据库
     */
    public void closeDatabase(String dbPath) {
        synchronized (holders) {
            DatabaseHolder holder = holders.get(dbPath);
            if (holder != null) {
                holder.release();
                if (holder.isClosed()) {
                    holders.remove(dbPath);
                }
            }
        }
    }

    /**
     * 关闭所有数据库
     */
    public void closeAll() {
        Logger.info(TAG, "closeAll");
        for (DatabaseHolder holder : holders.values()) {
            holder.forceClose();
        }
        holders.clear();
    }

    /**
     * 数据库工厂接口
     */
    public interface DatabaseFactory {
        BaseDatabaseHelper create(Context context, String dbPath);
    }

    /**
     * 数据库持有者
     */
    public static class DatabaseHolder {
        public final BaseDatabaseHelper helper;
        /**
         * Number of open calls not yet matched by a release.
         */
        public final AtomicInteger refCount = new AtomicInteger(0);
        public SQLiteDatabase database;

        public DatabaseHolder(BaseDatabaseHelper helper) {
            this.helper = helper;
        }

        /**
         * Each call counts as one user, even when the helper returns the handle it already has, so
         * two opens need two releases before the handle closes.
         */
        public synchronized SQLiteDatabase open(boolean isWrite) {
            refCount.incrementAndGet();
            if (isWrite) {
                this.database = helper.getWritableDatabase();
            } else {
                this.database = helper.getReadableDatabase();
            }
            Logger.info(TAG, "Holder openDatabase");
            return database;
        }

        public synchronized void release() {
            if (refCount.decrementAndGet() == 0 && database != null && database.isOpen()) {
                database.close();
            }
        }

        /**
         * Ignores any outstanding users: the count is reset to zero and the handle is closed at
         * once.
         */
        public synchronized void forceClose() {
            refCount.set(0);
            if (database != null && database.isOpen()) {
                database.close();
            }
        }

        /**
         * Also true for a holder that was never opened.
         */
        public synchronized boolean isClosed() {
            return database == null || !database.isOpen();
        }
    }
}
