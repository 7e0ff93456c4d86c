/*
 * Process-wide holder for a notes restore: it keeps the total count and size and the progress
 * callback, and hands the notes to a notes provider. restoreNotes serializes folders and notes
 * with Gson, writes each JSON string to a provider file URI named by a fileName query parameter,
 * then calls the provider's finish method. The task sets count, size and callback before
 * restoreNotes runs, and the observer reads the same values while the provider reports progress. A
 * separate method streams a local file to such a URI.
 */
package notes.data;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.hihonor.android.clone.veldetro.notes.FolderInfo;
import com.hihonor.android.clone.veldetro.notes.NoteInfo;

import app.icloud.ICloudCloneUtils;
import app.log.Logger;
import app.transfer.callback.RestoreCallback;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

public class RestoreNotesData {
    private static final String TAG = "RestoreNotesData";

    public static RestoreNotesData instance;
    public static Context appContext;
    public RestoreCallback progressCallback;

    public int totalNum;
    public long totalSize;

    /**
     * Creates the instance on first use; every call replaces the static context, so the last
     * caller's context is the one restoreNotes writes with.
     */
    public static RestoreNotesData getInstance(Context context) {
        appContext = context;
        if (instance == null) {
            instance = new RestoreNotesData();
        }
        return instance;
    }

    /**
     * Opens through the caller's ContentResolver; a missing file or any other exception is logged
     * and gives null, so callers must check the result.
     */
    public final OutputStream openOutputStream(Context context, Uri url) {
        if (context == null || url == null) {
            Logger.error(TAG, "context or url is null");
            return null;
        }
        try {
            return context.getContentResolver().openOutputStream(url);
        } catch (FileNotFoundException e) {
            Logger.error(TAG, "openICloudOutputStream error FileNotFoundException.");
        } catch (Exception e) {
            Logger.error(TAG, "openICloudOutputStream error.");
        }
        return null;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int __NotesNum) {
        totalNum = __NotesNum;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long __NotesSize) {
        totalSize = __NotesSize;
    }

    public RestoreCallback getProgressCallback() {
        return progressCallback;
    }

    public void setProgressCallback(RestoreCallback newProcessCallback) {
        progressCallback = newProcessCallback;
    }

    /**
     * Writes the whole string as bytes in the platform charset, UTF-8 on Android, and
     * try-with-resources closes the stream; empty text, a null argument, a null stream or a write
     * error all give false.
     */
    public final boolean writeToUri(Context context, String fileContent, Uri uri) {
        Logger.info(TAG, "restoreNotesInfo begin");
        if (TextUtils.isEmpty(fileContent) || context == null || uri == null) {
            Logger.error(TAG, "notesInfo or context or url is null");
            return false;
        }

        try (OutputStream outputStream = openOutputStream(context, uri)) {
            if (outputStream == null) {
                Logger.error(TAG, "outputStream is null");
                return false;
            }
            outputStream.write(fileContent.getBytes());
            return true;
        } catch (IOException e) {
            Logger.error(TAG, "restoreNotesInfo IOException");
            return false;
        } catch (Exception e) {
            Logger.error(TAG, "restoreNotesInfo Exception");
            return false;
        }
    }

    /**
     * restoreNotes
     *
     * @param folderInfos folderInfos
     * @param notesInfo   notesInfo
     */
    public void restoreNotes(List<FolderInfo> folderInfos, List<NoteInfo> notesInfo) {
        // setProgressCallback must come first, because the interrupted, empty and normal paths all
        // call the callback.
        if (folderInfos == null || notesInfo == null) {
            Logger.warn(TAG, "folderInfos or notesInfo is null");
            return;
        }
        boolean folderRestoreResult = false;
        boolean contentRestoreResult = false;
        // An interrupted thread stops before any write, reporting zero of the total size.
        if (Thread.currentThread().isInterrupted()) {
            Logger.error(TAG, "restoreNotes thread is interrupted");
            progressCallback.restoreSize(0, totalSize);
            return;
        }
        // totalNum is the count set by the task, not the list size; at 0 the restore is reported
        // complete without contacting the provider.
        if (totalNum == 0) {
            progressCallback.onRestoreComplete();
            return;
        }

        progressCallback.restoreSize(0, totalSize);
        String folderInfoFile = "otg_clone_folder.json";
        String noteContentFile = "otg_clone_note_content.json";

        Uri uri = buildFileUri(folderInfoFile);
        Uri contentUri = buildFileUri(noteContentFile);

        Gson gson = new Gson();
        String jsonStr = gson.toJson(folderInfos);
        // Folders are written before note contents, and the second write runs even if the first
        // failed.
        folderRestoreResult = writeToUri(appContext, jsonStr, uri);
        String noteContentStr = gson.toJson(notesInfo);
        contentRestoreResult = writeToUri(appContext, noteContentStr, contentUri);

        Bundle bundle = new Bundle();
        bundle.putBoolean("folder_restore_result", folderRestoreResult);
        bundle.putBoolean("content_restore_result", contentRestoreResult);
        bundle.putBoolean("notes_transfer_done", true);
        // The provider is told the transfer finished only when both files were written; otherwise
        // the result bundle is never sent.
        if (folderRestoreResult && contentRestoreResult) {
            ICloudCloneUtils.callContentResolver(appContext,
                    "content://notepad.backup.example/restore_otg_note_file",
                    "otg_write_finish", null, bundle);
        }
    }

    /**
     * Appends the name as a query parameter, so "otg_clone_folder.json" gives the fixed
     * restore-file URI with ?fileName=otg_clone_folder.json; the first buildUpon().build() yields
     * an equal URI.
     */
    public final Uri buildFileUri(String fileName) {
        Uri uri = Uri.parse(
                        "content://notepad.backup.example/restore_otg_note_file")
                .buildUpon().build();
        Uri.Builder builder = uri.buildUpon();
        builder.appendQueryParameter("fileName", fileName);
        return builder.build();
    }

    /**
     * Copies the file at the source path to the provider URI for fileName in 1 KB chunks,
     * returning true once the input reaches end of stream and false if the context is null, the
     * stream cannot be opened or an I/O error occurs.
     */
    public boolean copyFileToUri(Context context, String source, String fileName) {
        if (context == null) {
            Logger.warn(TAG, "context is null");
            return false;
        }
        // Create ContentValues to specify the file name
        ContentValues values = new ContentValues();
        values.put("fileName", fileName);
        Uri uri = buildFileUri(fileName);

        FileInputStream inputStream = null;
        OutputStream outputStream = null;
        if (uri != null) {
            try {
                inputStream = new FileInputStream(source);
                outputStream = openOutputStream(context, uri);
                if (outputStream == null) {
                    Logger.error(TAG, "outputStream is null");
                    return false;
                }
                byte[] buffer = new byte[1024];
                int bytesRead;
                // read returns -1 at end of file, and each write sends only the bytesRead bytes
                // filled in this pass.
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    // Write data to the outputStream
                    if (outputStream != null) {
                        outputStream.write(buffer, 0, bytesRead);
                    }
                }
                return true;

            } catch (FileNotFoundException e) {
                Logger.error(TAG, "Error FileNotFoundException: " + e.getMessage());
                return false;

            } catch (IOException e) {
                Logger.error(TAG, "Error transferring file: " + e.getMessage());
                return false;

            } finally {
                // 关闭输入流
                if (inputStream != null) {
                    // Close failures are only logged and do not change the value already chosen
                    // for return.
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        Logger.error(TAG, "Error closing InputStream: " + e.getMessage());
                    }
                }

                // 关闭输出流
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        Logger.error(TAG, "Error closing OutputStream: " + e.getMessage());
                    }
                }
            }
        }
        return false;
    }

}
