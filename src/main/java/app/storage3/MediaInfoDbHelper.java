/*
 * Opens a per-name SQLite database under the app's files/mediainfo directory by handing the parent
 * helper a MediaInfoDbContext built for that directory. onCreate builds the three tables the first
 * time the file is opened. The static helpers build the file name and directory paths, returning
 * an empty string for a null context.
 */
package app.storage3;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.log.Logger;

import java.io.File;

/**
 * 用于创建和管理媒体信息数据库的SQLiteOpenHelper的子类。
 */
public class MediaInfoDbHelper extends SQLiteOpenHelper
{

    // 数据库版本
    private static final int DB_VERSION = 1;

    /**
     * A null displayName becomes the text "null" through string concatenation.
     */
    public static String databaseFileName(String displayName)
    {
        // 数据库文件名为: displayName + "_MediaInfo.db"
        return displayName + "_MediaInfo.db";
    }

    public static String mediaInfoDirPath(Context context)
    {
        if (null != context)
        {
            // The capacity only presizes the builder; the path is the files directory plus
            // "mediainfo".
            StringBuilder sb = new StringBuilder(2048);
            sb.append(context.getFilesDir()).append(File.separator).append("mediainfo");
            return sb.toString();
        }
        return "";
    }

    /**
     * Sibling directory "mediainfo_old"; a null context is logged as a warning and gives an empty
     * string.
     */
    public static String oldDirPath(Context context)
    {
        if (null == context)
        {
            Logger.w("MediaInfoDBOpenHelper", "getMediaInfoDbTempPath context is null");
            return "";
        }

        StringBuilder sb = new StringBuilder(2048);
        sb.append(context.getFilesDir()).append(File.separator).append("mediainfo_old");
        return sb.toString();
    }

    /**
     * 在 mediainfo 目录下打开文件名为 displayName + "_MediaInfo.db" 的数据库。
     *
     * @param context 上下文
     * @param displayName 数据库文件名前缀
     */
    public MediaInfoDbHelper(Context context, String displayName)
    {
        // The parent helper receives the wrapping MediaInfoDbContext, not the caller's context.
        // With a null context, the directory path passed to it is empty.
        super(new MediaInfoDbContext(context, mediaInfoDirPath(context)), databaseFileName(displayName), null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // A null handle is skipped without creating tables.
        if (null == db)
        {
            return;
        }

        // All three statements share one try. A failure leaves the later tables uncreated and is
        // only logged, so onCreate returns normally.
        try
        {
            // Unlike the two tables below, _id here has no AUTOINCREMENT. In SQLite it still
            // aliases the rowid, but freed ids may be reused.
            db.execSQL("CREATE TABLE mediainfo ("
                    + "_id INTEGER PRIMARY KEY,"
                    + "_data TEXT NOT NULL,"
                    + " date_modified INTEGER,"
                    + " latitude DOUBLE,"
                    + " longitude DOUBLE,"
                    + " datetaken INTEGER,"
                    + " livephoto INTEGER"
                    + ")");

            // mediafile and nomediafile share the same two-column schema.
            db.execSQL("CREATE TABLE mediafile ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " filepath TEXT NOT NULL)");

            db.execSQL("CREATE TABLE nomediafile ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " filepath TEXT NOT NULL)");
        }
        catch (SQLException e)
        {
            Logger.e("MediaInfoDBOpenHelper", "execSQL Exception");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // 只有版本 1，无需升级
    }
}
