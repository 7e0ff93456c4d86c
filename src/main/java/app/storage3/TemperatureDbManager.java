/*
 * Keeps one process-wide writable temperature database behind a single lock. init stores the
 * context and creates the helper. getDatabase opens the database on first use, calling init if
 * needed. close releases the handle and clears all state, so the next getDatabase starts over with
 * the context it is given.
 */
package app.storage3;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import app.log.Logger;

public final class TemperatureDbManager
{
    /**
     * Declared volatile, yet every read and write shown here happens inside the lock.
     */
    public static volatile SQLiteDatabase database = null;
    public static volatile TemperatureDbHelper dbHelper = null;
    public static Context context = null;
    public static final Object lock = new Object();

    /**
     * 首次初始化函数
     * @param context 上下文
     */
    public static void init(Context context)
    {
        synchronized (lock)
        {
            TemperatureDbManager.context = context;
            // Replaces any existing helper; an already open database is left as it is.
            TemperatureDbManager.dbHelper = new TemperatureDbHelper(TemperatureDbManager.context);
        }
    }

    /**
     * 关闭函数
     */
    public static void close()
    {
        synchronized (lock)
        {
            if (null != database)
            {
                database.close();
                // Cleared after closing, so a later getDatabase reopens instead of returning a
                // closed handle.
                database = null;
            }

            dbHelper = null;
            context = null;
        }
    }

    /**
     * 获取可写数据库，必要时先初始化；在锁内执行，打开失败时返回 null。
     *
     * @param context 上下文
     * @return 数据库句柄
     */
    public static SQLiteDatabase getDatabase(Context context)
    {
        synchronized (lock)
        {
            if (null == database)
            {
                try
                {
                    if (null == dbHelper)
                    {
                        // Called while the lock is already held; Java monitors are reentrant, so
                        // the same thread enters again without blocking.
                        TemperatureDbManager.init(context);
                    }

                    if (null != dbHelper)
                    {
                        database = dbHelper.getWritableDatabase();
                    }
                }
                catch (SQLiteException sqliteEx)
                {
                    // The database stays null after a failure, so the next call tries to open it
                    // again.
                    Logger.e("TemperatureDBManager", "getDB() error");
                }
            }

            return database;
        }
    }
}
