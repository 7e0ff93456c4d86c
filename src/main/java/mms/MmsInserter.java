/*
 * Restores one backed-up RCS file message into the rcsim content provider. The attachment is first
 * copied into a backup directory, then a chat row is inserted, then a file-transfer row that
 * points back to it, and finally the file bytes are streamed into that file-transfer row's content
 * URI. insertRcsFileMessage drives the whole flow, while the other methods handle table selection,
 * thread lookup and byte copying. The chat row must exist before the file-transfer row, because
 * the latter stores the chat id and the thread id read back from it. Handled failures are logged
 * and reported as 0 or false rather than thrown.
 */
package mms;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import app.log.Logger;
import app.util6.IoUtils;

import com.hihonor.android.telephony.HwTelephonyManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

public class MmsInserter {
    public static long insertRcsFileMessage(Context context,
        String address,
        String cloudPath,
        String mmsContentPath,
        String mmsName,
        String date,
        int readStatus,
        int type,
        int groupFlag) {
        // This URI serves two purposes: it is the source copied into the backup directory, and it
        // is the fallback source when that copy cannot be read later.
        Uri uri = FileProvider.getUriForFile(context, "com.hihonor.android.clone.fileProvider",
            new File(mmsContentPath));
        // Create mms file
        File file = new File(BackupPaths.getDirectory(cloudPath), mmsName);
        // check file exist
        if (file.exists() && file.isFile()) {
            // A leftover file with the same name is removed so the copy below starts from an empty
            // target; the delete result is not checked.
            file.delete();
        }
        HashMap<String, String> fileInfo = new HashMap<>();
        // If the copy fails, fileInfo stays empty, so path, displayName, totalSize and mimeType
        // are all null and are stored as null in both rows.
        if (BackupPaths.copyUriToFile(context, uri, file)) {
            BackupPaths.fillFileInfo(file, fileInfo);
        }
        ContentValues chatValue = new ContentValues();
        chatValue.put("address", address);
        chatValue.put("date", date);
        chatValue.put("read", readStatus);
        // Only type 2 maps to 4; every other value, for example 0 or 1, is stored as 1.
        chatValue.put("type", type == 2 ? 4 : 1);
        chatValue.put("body", fileInfo.get("path"));
        chatValue.put("service_center", "rcs.file");
        // set message seen
        chatValue.put("seen", 1);
        chatValue.put("sdk_sms_id", 0);
        chatValue.put("file_type", BackupPaths.getFileType(fileInfo.get("path"), groupFlag, true));

        chatValue.put("sub_id", HwTelephonyManager.getDefault().getDefault4GSlotId());
        // The returned id is 0 when the insert fails, and the file-transfer row below is still
        // inserted with msg_id 0.
        long chatId = insertDelayedMessage(chatValue, "chat", context);

        ContentValues ftValue = new ContentValues();
        ftValue.clear();
        ftValue.put("msg_id", chatId);
        ftValue.put("thread_id", getThreadId(context, chatId));
        ftValue.put("file_name", fileInfo.get("displayName"));
        ftValue.put("file_size", fileInfo.get("totalSize"));
        ftValue.put("file_type", fileInfo.get("mimeType"));
        ftValue.put("date", date);
        ftValue.put("file_content", fileInfo.get("path"));
        ftValue.put("chat_type", groupFlag);
        ftValue.put("transfer_status", 1019);
        ftValue.put("need_compress", 1002);
        long ftRowId = insertDelayedMessage(ftValue, "ft", context);
        if (ftRowId > 0L) {
            String sourcePath = fileInfo.get("path");
            File sourceFile = sourcePath == null ? null : new File(sourcePath);
            // The file copied into the backup directory is preferred as the byte source; if it is
            // missing or unreadable, the provider URI from the start of the method is copied
            // instead.
            if ((sourceFile != null) && (sourceFile.exists()) && (sourceFile.canRead())) {
                addFileToMessage(context, fileInfo.get("path"), ftRowId);
            } else {
                Uri dstPath = ContentUris.withAppendedId(RcsTransferUris.fileTransContentUri, ftRowId);
                if (!copyFile(context, uri, dstPath)) {
                    Logger.error("RcsUtils", "insertToTpFile failed");
                }
            }
        } else {
            Logger.error("RcsUtils", "insertRcsDelayMsg: rowId is invalid");
        }
        return chatId;
    }

    /**
     * The source is either a Uri opened through the content resolver or a String file path; any
     * other type returns false at once. Both resolver streams are cast to file streams, so a
     * provider that returns another stream class ends in the caught ClassCastException and false.
     * The method returns true only after the whole source is read and the buffer is flushed.
     */
    public static boolean copyFile(Context context, Object sathObject, Uri uri) {
        InputStream in = null;
        OutputStream out = null;
        FileInputStream fis = null;
        FileOutputStream fos = null;
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        try {
            if (sathObject instanceof Uri) {
                in = context.getContentResolver().openInputStream((Uri) sathObject);
                fis = (FileInputStream) in;
            } else if (sathObject instanceof String) {
                File file = new File((String) sathObject);
                fis = new FileInputStream(file);
            } else {
                return false;
            }

            out = context.getContentResolver().openOutputStream(uri);
            fos = (FileOutputStream) out;
            bis = new BufferedInputStream(fis);
            bos = new BufferedOutputStream(fos);
            // Data is copied in 262144-byte (256 KiB) chunks until read returns -1.
            byte[] buffer = new byte[262144];
            int read;
            while ((read = bis.read(buffer)) != -1) {
                bos.write(buffer, 0, read);
            }
            bos.flush();

            return true;
        } catch (ClassCastException e) {
            Logger.error("RcsUtils", "copyFile ClassCastException");
        } catch (FileNotFoundException e) {
            Logger.error("RcsUtils", "copyFile occurs a error");
        } catch (IOException e) {
            Logger.error("RcsUtils", "copyFile IOException");
        } finally {
            IoUtils.closeQuietly(bis);
            IoUtils.closeQuietly(bos);
            IoUtils.closeQuietly(out);
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(fos);
            IoUtils.closeQuietly(fis);
        }
        return false;
    }

    /**
     * Looks up the thread_id of the chat row whose _id equals chatId. It returns 0 when context is
     * null, when no row matches, or when the column is missing, since getColumnIndexOrThrow raises
     * the caught IllegalArgumentException.
     */
    public static long getThreadId(Context context, long chatId) {
        if (context == null) {
            return 0L;
        }
        long threadId = 0L;
        try {
            Uri subUri = Uri.parse("content://rcsim/chat");
            String whereClause = "_id = ?";
            String[] whereArgs = new String[1];
            whereArgs[0] = String.valueOf(chatId);
            try (Cursor cursor = SqliteWrapper.query(context, subUri, new String[]
                { "thread_id" }, whereClause, whereArgs, null)) {
                if ((cursor != null) && (cursor.moveToFirst())) {
                    int tidIndex = cursor.getColumnIndexOrThrow("thread_id");
                    threadId = cursor.getLong(tidIndex);
                }
            }
        } catch (IllegalArgumentException e) {
            Logger.error("RcsUtils", "get tid from mid error");
        }
        return threadId;
    }

    /**
     * Maps the type key "chat", "rcs_group_text" or "ft" to its provider table, inserts the values
     * there and returns the new row id. An unknown key only logs a warning and yields 0.
     */
    public static long insertDelayedMessage(ContentValues values, String type,
        Context context) {
        if (context == null) {
            return 0L;
        }
        Uri uri = null;

        if ("chat".equals(type)) {
            uri = Uri.parse("content://rcsim/chat");
        } else if ("rcs_group_text".equals(type)) {
            uri = Uri.parse("content://rcsim/rcs_group_message");
        } else if ("ft".equals(type)) {
            uri = Uri.parse("content://rcsim/file_trans");
        } else {
            Logger.warn("RcsUtils", "insertRcsDelayMsg:no matched type");
        }
        long id = 0L;
        if (uri != null) {
            Uri rcsDelayMsg = SqliteWrapper.insert(context.getContentResolver(),
                uri, values);
            if (rcsDelayMsg == null) {
                Logger.error("RcsUtils", "insertRcsDelayMsg:uri is null");
                return 0L;
            }
            try {
                id = ContentUris.parseId(rcsDelayMsg);
            } catch (NumberFormatException e) {
                Logger.error("RcsUtils", "insertRcsDelayMsg:NumberFormatException.");
            } catch (UnsupportedOperationException e) {
                Logger.error("RcsUtils", "insertRcsDelayMsg:UnsupportedOperationException.");
            }
        }
        return id;
    }

    /**
     * Does nothing for a null context or an empty or null path; otherwise it copies the file into
     * the file-transfer row identified by rowId.
     */
    public static void addFileToMessage(Context context, String absoluteFileName,
        long rowId) {
        boolean success = false;
        if ((context == null) || (TextUtils.isEmpty(absoluteFileName))) {
            return;
        }
        // For rowId 12, "/12" is appended to the file-transfer content URI, and that URI becomes
        // the copy destination.
        Uri dstPath = ContentUris.withAppendedId(RcsTransferUris.fileTransContentUri, rowId);
        success = copyFile(context, absoluteFileName, dstPath);
        if (!success) {
            Logger.error("RcsUtils", "insertToTpFile failed");
        }
    }
}
