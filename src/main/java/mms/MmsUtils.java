package mms;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Telephony;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.hihonor.android.backup.service.utils.BackupUtils;

import app.log.Logger;
import app.util6.IoUtils;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class MmsUtils {
    /**
     * Looks up a column by name. When the column is missing, it logs the name and falls back to
     * index 0, so callers read the first column instead of getting a negative index.
     */
    public static int getSafeColumnIndex(Cursor cursor, String columnName) {
        int columnIndex = cursor.getColumnIndex(columnName);
        if (columnIndex >= 0) {
            return columnIndex;
        }
        Logger.error("MmsUtils", "getSafeColumnIndex: columnIndex not found: " + columnName);
        return 0;
    }

    /**
     * ISO-8859-1 maps each byte to the char with the same value 0 to 255, so every byte array
     * converts one char per byte.
     */
    public static String bytesToIsoString(byte[] bytes) {
        try {
            return new String(bytes, StandardCharsets.ISO_8859_1);
        }
        catch (UnsupportedOperationException e) {
            Logger.errorWithCause("MmsUtils", "ISO_8859_1 must be supported!", e);
            return "";
        }
    }

    public static Uri insertAddress(Context context, ContentValues contentValues, String address, long messageId) {
        if (context == null || contentValues == null) {
            return null;
        }
        contentValues.clear();
        contentValues.put("address", address);
        contentValues.put("charset", 106);
        contentValues.put("type", 1);
        return context.getContentResolver().insert(Uri.parse("content://mms/" + messageId + "/addr"), contentValues);
    }

    /**
     * Returns null when context or values are null, or when filePath is empty. Otherwise it
     * creates the part row first, because the output stream can only be opened on that row's URI.
     */
    public static Uri insertFilePart(Context context, ContentValues contentValues, String filePath, String contentType, String contentLocation, long messageId) {
        if (context != null) {
            if (contentValues == null) {
                return null;
            }
            if (!TextUtils.isEmpty(filePath)) {
                // The file is read back through this provider URI rather than directly from the
                // path.
                Uri fileUri = FileProvider.getUriForFile(context, "com.hihonor.android.clone.fileProvider", new File(filePath));
                if (fileUri == null) {
                    return null;
                }
                contentValues.clear();
                contentValues.put("mid", Long.valueOf(messageId));
                contentValues.put("ct", contentType);
                contentValues.put("chset", 106);
                contentValues.put("cl", contentLocation);
                Uri partUri = context.getContentResolver().insert(Uri.parse("content://mms/" + messageId + "/part"), contentValues);
                Logger.info("MmsUtils", "insertMms:partUri " + partUri + ",imageUri: " + fileUri);
                if (partUri == null) {
                    return null;
                }
                OutputStream outputStream = null;
                InputStream inputStream = null;
                try {
                    outputStream = context.getContentResolver().openOutputStream(partUri);
                    inputStream = context.getContentResolver().openInputStream(fileUri);
                    if (outputStream == null || inputStream == null) {
                        return null;
                    }
                    // Copies in 4096-byte chunks until read returns -1. A 10000-byte file takes
                    // writes of 4096, 4096 and 1808 bytes.
                    byte[] buffer = new byte[4096];
                    while (true) {
                        int read = inputStream.read(buffer);
                        if (read == -1) {
                            break;
                        }
                        outputStream.write(buffer, 0, read);
                    }
                } catch (Exception e) {
                    // A failed copy is logged and the part is reported as not inserted
                    Logger.error("MmsUtils", "insertFilePart error: " + e.getMessage());
                    return null;
                } finally {
                    // Both streams are closed on every path out of the try, including the early
                    // null return and the caught exception.
                    IoUtils.closeQuietly(outputStream);
                    IoUtils.closeQuietly(inputStream);
                }
                // Name the part after the file the provider stored it in
                Cursor cursor = context.getContentResolver().query(Uri.parse("content://mms/part"), null, "_id = ?", new String[]{"" + ContentUris.parseId(partUri)}, null);
                // The values are not cleared here, so the update still carries mid, ct and chset
                // from the insert, while cl is overwritten. For example, a _data of .../PART_7
                // gives fn and cl "PART_7" and cid "<PART_7>".
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        String dataPath = cursor.getString(getSafeColumnIndex(cursor, "_data"));
                        String fileName = dataPath.substring(dataPath.lastIndexOf("/") + 1);
                        contentValues.put("cid", "<" + fileName + ">");
                        contentValues.put("fn", fileName);
                        contentValues.put("cl", fileName);
                        context.getContentResolver().update(partUri, contentValues, null);
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
                return partUri;
            }
        }
        return null;
    }

    /**
     * Unlike the other helpers, this one does not clear the values, so any entries the caller put
     * there are stored with the message. It looks up or creates the conversation thread for the
     * address and links the row to it.
     */
    public static Uri insertMms(Context context, ContentValues contentValues, String address, Long dateMillis, int read, int msgBox) {
        if (context == null || contentValues == null) {
            return null;
        }
        long threadId = Telephony.Threads.getOrCreateThreadId(context, address);
        // The provider stores the date in seconds. For example, 1700000000123 ms becomes
        // 1700000000, and the remainder is dropped.
        contentValues.put("date", Long.valueOf(dateMillis.longValue() / 1000));
        contentValues.put("msg_box", Integer.valueOf(msgBox));
        contentValues.put("read", Integer.valueOf(read));
        contentValues.put("sub_cs", 106);
        contentValues.put("m_type", 128);
        contentValues.put("thread_id", Long.valueOf(threadId));
        contentValues.put("ct_t", "application/vnd.wap.multipart.related");
        contentValues.put("v", 18);
        contentValues.put("seen", 0);
        contentValues.put("sub_id", -1);
        return context.getContentResolver().insert(Telephony.Mms.CONTENT_URI, contentValues);
    }

    public static Uri insertTextPart(Context context, ContentValues contentValues, String text, long messageId) {
        if (context == null || contentValues == null) {
            return null;
        }
        // A null or empty text inserts nothing and returns null.
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        contentValues.clear();
        // The name comes from milliseconds since boot. For example, 123456 gives "text_123456.txt"
        // and cid "<text_123456.txt>". Two calls in the same millisecond produce the same name.
        String fileName = "text_" + SystemClock.elapsedRealtime() + ".txt";
        String contentId = "<" + fileName + ">";
        contentValues.put("mid", Long.valueOf(messageId));
        contentValues.put("ct", "text/plain");
        contentValues.put("text", text);
        contentValues.put("cl", fileName);
        contentValues.put("fn", fileName);
        contentValues.put("cid", contentId);
        contentValues.put("chset", 106);
        return context.getContentResolver().insert(Uri.parse("content://mms/" + messageId + "/part"), contentValues);
    }

    public static void sendBroadcastAfterRestoring(Context context) {
        Logger.info("MmsUtils", "send broadcast to sms after restore complete");
        if (context != null) {
            // Only receivers holding the named permission get this broadcast.
            context.sendBroadcast(new Intent("com.android.mms.intent.action.SMS_RESTORE_COMPLETE"), "com.android.mms.permission.SMS_RESTORE_FINISH");
        } else {
            Logger.error("MmsUtils", "sendBroadcastAfterRestoring context is null");
        }
    }

    public static void sendBroadcastToMessageAfterRestore(Context context) {
        if (context == null) {
            Logger.error("MmsUtils", "sendBroadcastToMessageAfterRestore: context is null.");
        } else if (BackupUtils.isPackageInstalled(context.getPackageManager(), "com.google.android.apps.messaging")) {
            Logger.info("MmsUtils", "send broadcast to google message after restore complete");
            Intent intent = new Intent("com.hihonor.android.clone.action.SMS_RESTORE_COMPLETE");
            intent.setPackage("com.google.android.apps.messaging");
            context.sendBroadcast(intent);
        } else {
            Logger.info("MmsUtils", "This phone has no google message application!");
        }
    }

    /**
     * Sends both broadcasts in order. Each one logs and skips on a null context, so a null here
     * sends nothing.
     */
    public static void sendRestoreCompleteBroadcasts(Context context) {
        sendBroadcastAfterRestoring(context);
        sendBroadcastToMessageAfterRestore(context);
    }
}
