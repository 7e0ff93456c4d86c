/*
 * Inserts a single fixed header row into the HeaderInfo table of a BackupSession and returns the
 * insert's status, or returns 2 without inserting when no session is given.
 */
package app.backup.provider;

import android.content.ContentValues;

import d5.BackupSession;

/**
 * HeaderInfoWriter
 */
public class HeaderInfoWriter {
    /**
     * writeHeaderInfo
     *
     * @param session database operate session
     * @return int
     */
    public static int writeHeaderInfo(BackupSession session) {
        if (session == null) {
            return 2;
        }

        ContentValues row = new ContentValues();
        row.put("dateTime", 0L);
        row.put("version", 0x0001);
        row.put("miniVersion", 0x0001);
        int status = session.insert("HeaderInfo", row);

        return status;
    }
}
