/*
 * Turns progress reports from a notes restore provider into UI messages. On each change
 * notification, onChange makes two calls to one provider URI through callContentResolver: the
 * first asks for folder progress and the second for note-content progress. Each resulting Bundle
 * goes to handleRestoreResult. The two branches share the counters and done flags held in the
 * fields, so each branch reads the other's flag to decide whether the whole module is finished.
 * Totals come from ModuleDataCache but are never allowed to fall below the current index.
 */
package app.notes.restore;

import android.content.ContentProviderClient;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;

import app.clone.sync.DownloadAndRestoreManager;
import app.icloud.ModuleDataCache;
import app.log.CloneTypeUtil;
import app.log.Logger;
import app.resources.AppActivityManager;
import app.restore.RestoreModuleInfo;
import app.util6.UriUtils;

/*
 * icloud备忘录数据恢复进度监听器
 */
public class ICloudNoteRestoreObserver extends ContentObserver {
    /**
     * Shared dispatcher that relays the codes this class sends (4, 5 and 6) to the UI, each with a
     * RestoreModuleInfo.
     */
    public final DownloadAndRestoreManager dispatcher = DownloadAndRestoreManager.getInstance();

    /**
     * Last note total reported to the UI. It is raised to the current index whenever the cache
     * reports fewer, so cache 10 with index 12 gives 12.
     */
    public int notesTotal = 0;

    public int foldersTotal = 0;

    public int notesCurIndex = 0;

    public int foldersCurIndex = 0;

    /**
     * The done flags persist across onChange calls. The folder branch reads notesRestoreDone, and
     * the note branch reads foldersRestoreDone.
     */
    public boolean notesRestoreDone = false;

    public boolean foldersRestoreDone = false;

    /**
     * Per ContentObserver, the handler decides which thread onChange runs on.
     */
    public ICloudNoteRestoreObserver(Handler handler) {
        super(handler);
    }

    /**
     * Calls a provider method with no argument and no extras and returns its Bundle. It returns
     * null on a null URI or method, when no client can be acquired, or when the call throws;
     * callers treat null as "no result".
     */
    public final Bundle callContentResolver(Uri uri, String method) {
        Bundle bundle;
        if (uri == null) {
            Logger.error("ICloudNoteRestoreObserver", "callContentResolver uri is null");
            return null;
        }
        if (method == null) {
            Logger.error("ICloudNoteRestoreObserver", "callContentResolver method is null");
            return null;
        }
        ContentProviderClient contentProvider = null;
        try {
            contentProvider =
                CloneTypeUtil.acquireProviderClient(AppActivityManager.getInstance().getApplication(), uri);
            if (contentProvider == null) {
                Logger.error("ICloudNoteRestoreObserver", "callContentResolver contentProvider is null");
                return null;
            }
            bundle = contentProvider.call(method, null, null);
        } catch (IllegalArgumentException e) {
            Logger.error("ICloudNoteRestoreObserver", "catch IllegalArgumentException when callContentResolver");
            return null;
        } catch (RemoteException e) {
            Logger.error("ICloudNoteRestoreObserver", "catch RemoteException when callContentResolver");
            return null;
        } catch (Exception e) {
            Logger.error("ICloudNoteRestoreObserver", "catch Exception when callContentResolver");
            return null;
        } finally {
            // Release runs on every exit after a client was acquired, so a throwing call still
            // frees the client.
            if (contentProvider != null) {
                contentProvider.release();
            }
        }
        return bundle;
    }

    @Override
    public void onChange(boolean isSelfChange) {
        super.onChange(isSelfChange);
        Logger.info("ICloudNoteRestoreObserver", "onChange");
        // Both queries use this URI, and only the method name selects between folder and note
        // progress.
        Uri uri = UriUtils.parseUri("content://com.hihonor.provider.NotePad.backup/restore_icloud_note_result");
        // Folders are handled first, so in the same onChange the note branch already sees the
        // foldersRestoreDone value just read.
        Bundle folderResult = callContentResolver(uri, "note_folder_restore_result");
        handleRestoreResult("note_folder_restore_result", folderResult);
        Bundle contentResult = callContentResolver(uri, "note_context_restore_result");
        handleRestoreResult("note_context_restore_result",
                contentResult);
    }

    /**
     * Updates shared progress from one Bundle. An empty method or a null Bundle, as from a failed
     * query, leaves every field unchanged.
     */
    public final void handleRestoreResult(String method, Bundle bundle) {
        if (TextUtils.isEmpty(method) || bundle == null) {
            Logger.error("ICloudNoteRestoreObserver", "method or bundle is empty");
            return;
        }
        boolean noteRestoreResult;
        boolean folderRestoreDone;
        boolean folderRestoreResult;
        boolean noteRestoreDone;
        switch (method) {
            case "note_folder_restore_result":
                // Bundle returns 0 or false for absent keys, so a Bundle without current_index
                // sets the folder index to 0.
                foldersCurIndex = bundle.getInt("current_index");
                folderRestoreResult = bundle.getBoolean(
                        "current_index_restore_result");
                // Example: the cache reports 3 folders and the index is 5, so foldersTotal becomes
                // 5.
                foldersTotal = Math.max(ModuleDataCache.getInstance().getNotesFoldersTotal(),
                    foldersCurIndex);
                folderRestoreDone = bundle.getBoolean(
                    "notes_restore_done");
                foldersRestoreDone = folderRestoreDone;
                // Completion is signalled from here only when notes were already marked done. The
                // message carries the note counters, not the folder counters, and 0L.
                if (notesRestoreDone && folderRestoreDone) {
                    Logger.info("ICloudNoteRestoreObserver", "ICLOUD_NOTE_FOLDER_RESTORE_RESULT MSG_RESTORE_DONE");
                    dispatcher.sendMsgToUi(5,
                            new RestoreModuleInfo(notesCurIndex, notesTotal,
                                    "notes",
                                    0L));
                }
                Logger.info("ICloudNoteRestoreObserver", "ICLOUD_NOTE_FOLDER_RESTORE_RESULT mFoldersTotalNum " + foldersTotal
                        + " mFoldersCurRestoreIndex " + foldersCurIndex + " folderRestoreResult "
                        + folderRestoreResult + " folderRestoreDone " + folderRestoreDone);
                return;
            case "note_context_restore_result":
                // The note branch sets notesRestoreDone before computing the total, so the
                // completion test below sees this call's flag.
                notesCurIndex = bundle.getInt("current_index");
                noteRestoreResult = bundle.getBoolean(
                        "current_index_restore_result");
                noteRestoreDone = bundle.getBoolean(
                    "notes_restore_done");
                notesRestoreDone = noteRestoreDone;
                notesTotal = Math.max(ModuleDataCache.getInstance().getNotesTotal(),
                    notesCurIndex);
                // This info object serves both per-item codes and carries 1000L, while the
                // completion message carries 0L.
                RestoreModuleInfo itemProcessedInfo =
                        new RestoreModuleInfo(notesCurIndex, notesTotal,
                                "notes",
                                1000L);
                Logger.info("ICloudNoteRestoreObserver", "ICLOUD_NOTE_CONTEXT_RESTORE_RESULT mNotesTotalNum " + notesTotal
                        + " mNotesCurRestoreIndex " + notesCurIndex + " noteRestoreResult "
                        + noteRestoreResult + " mNoteRestoreDone " + notesRestoreDone);
                // Code 4 is sent when the item's result flag is true and code 6 otherwise, so
                // every report produces exactly one per-item message.
                if (noteRestoreResult) {
                    dispatcher.sendMsgToUi(4,
                            itemProcessedInfo);
                } else {
                    dispatcher.sendMsgToUi(6, itemProcessedInfo);
                }
                // Completion is signalled when the index has reached the total and the cache says
                // notes were parsed, or when both done flags are set. Because notesTotal is never
                // below notesCurIndex, the first test holds only when they are equal. For example,
                // total 5, index 5 and parsed finishes even if folders are not done.
                if ((notesCurIndex >= notesTotal
                        && ModuleDataCache.getInstance().isNotesParsed())
                        || (notesRestoreDone && foldersRestoreDone)) {
                    Logger.info("ICloudNoteRestoreObserver", "ICLOUD_NOTE_CONTEXT_RESTORE_RESULT MSG_RESTORE_DONE");
                    dispatcher.sendMsgToUi(5,
                        new RestoreModuleInfo(notesCurIndex, notesTotal,
                                "notes",
                                0L));
                }
                return;
            // Any other method name is logged and changes no state.
            default:
                Logger.error("ICloudNoteRestoreObserver", "unknown method");
                return;
        }
    }
}
