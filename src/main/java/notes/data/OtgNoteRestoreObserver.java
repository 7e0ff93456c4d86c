/*
 * Watches a notes provider and turns each change notification into restore progress. On a change
 * it calls the provider's result method through a ContentProviderClient, reads the current index,
 * per-note success and done flags from the returned Bundle, and forwards size and count progress
 * to the RestoreCallback held by the shared RestoreNotesData singleton. Total count, size and
 * callback come from that singleton, so they must be set before the first change arrives.
 * Completion is signalled when the reported index reaches the total.
 */
package notes.data;

import android.content.ContentProviderClient;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;

import com.hihonor.dftpsdk.dftp.v2.usb.util.CloneApplicationContext;

import app.log.Logger;
import app.log.CloneTypeUtil;
import app.resources.AppActivityManager;
import app.transfer.callback.RestoreCallback;
import app.util6.UriUtils;

public class OtgNoteRestoreObserver extends ContentObserver {
    /**
     * Refreshed from the singleton on every result and used as the divisor for the restored size.
     */
    public int totalNum = 0;
    /**
     * 当前已恢复到的便签索引
     */
    public int curIndex = 0;
    public boolean restoreDone = false;

    public RestoreNotesData notesData = null;

    public OtgNoteRestoreObserver(Handler handler) {
        super(handler);
        // Taken once at construction; the same singleton instance is later filled in by the
        // restore task.
        notesData = RestoreNotesData.getInstance(CloneApplicationContext.getContext());
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        Logger.info("OTGNoteRestoreObserver", "onChange");
        // The same fixed URI is queried on every notification, whatever the selfChange flag says.
        Uri restoreUri = UriUtils.parseUri(
                "content://notepad.backup.example/restore_otg_note_result");
        Bundle resultBundle = callContentResolver(restoreUri,
                "note_context_restore_result");
        // A null Bundle from a failed call is rejected inside handleRestoreResult, so that change
        // is dropped with only a log entry.
        handleRestoreResult("note_context_restore_result", resultBundle);
    }

    public final void handleRestoreResult(String method, Bundle resultBundle) {
        if (TextUtils.isEmpty(method) || resultBundle == null) {
            Logger.error("OTGNoteRestoreObserver", "method or bundle is empty");
            return;
        }
        switch (method) {
            case "note_context_restore_result":
                curIndex = resultBundle.getInt("current_index");
                boolean noteRestoreResult = resultBundle
                        .getBoolean("current_index_restore_result");
                restoreDone = resultBundle.getBoolean("notes_restore_done");

                RestoreCallback progressCallback = notesData.getProgressCallback();
                totalNum = notesData.getTotalNum();
                // Size is prorated by index: totalSize 5000, curIndex 3 and totalNum 10 give 15000
                // / 10 = 1500; multiplying first keeps integer division from truncating early, and
                // a totalNum of 0 throws ArithmeticException.
                long restoreSize = (notesData.getTotalSize() * curIndex) / totalNum;

                Logger.info("OTGNoteRestoreObserver", "OTG_NOTE_CONTEXT_RESTORE_RESULT mNotesTotalNum " + totalNum + " mNotesCurRestoreIndex " + curIndex + " noteRestoreResult " + noteRestoreResult + " mNoteRestoreDone " + restoreDone + " mNoteInfo.getTotalSize() " + notesData.getTotalSize());
                progressCallback.restoreSize(restoreSize, notesData.getTotalSize());
                // Each result is one count step, routed to the success or failure hook by the
                // per-note flag.
                if (noteRestoreResult) {
                    progressCallback.restoreProgress(curIndex, totalNum);
                } else {
                    progressCallback.restoreFailProgress(curIndex, totalNum);
                }
                // Once the index reaches the total, size is pinned to the full total and
                // completion is reported, whatever the done flag says.
                if (curIndex >= totalNum) {
                    progressCallback.restoreSize(notesData.getTotalSize(), notesData.getTotalSize());
                    progressCallback.onRestoreComplete();
                }
                break;
            default:
                Logger.error("OTGNoteRestoreObserver", "unknown method");
                break;
        }
    }

    /**
     * Acquires a client for the URI's provider via the application context, invokes the named
     * method with no argument or extras, and returns its Bundle; a missing client or any exception
     * yields null.
     */
    public final Bundle callContentResolver(Uri url, String method) {
        if (url == null) {
            Logger.error("OTGNoteRestoreObserver", "callContentResolver uri is null");
            return null;
        }
        if (method == null) {
            Logger.error("OTGNoteRestoreObserver", "callContentResolver method is null");
            return null;
        }
        ContentProviderClient contentProvider = null;
        Bundle resultBundle = null;
        try {
            Context context = AppActivityManager.getInstance().getApplication();
            contentProvider = CloneTypeUtil.acquireProviderClient(context, url);
            if (contentProvider == null) {
                Logger.error("OTGNoteRestoreObserver", "callContentResolver contentProvider is null");
                return null;
            }
            resultBundle = contentProvider.call(method, null, null);
            return resultBundle;
        } catch (IllegalArgumentException exception) {
            Logger.error("OTGNoteRestoreObserver", "catch IllegalArgumentException when callContentResolver");
            return null;
        } catch (RemoteException e) {
            Logger.error("OTGNoteRestoreObserver", "catch RemoteException when callContentResolver");
            return null;
        } catch (Exception e) {
            Logger.error("OTGNoteRestoreObserver", "catch Exception when callContentResolver");
            return null;
        } finally {
            // Runs on every path after acquisition, including the successful return, so the client
            // is always released.
            if (contentProvider != null) {
                contentProvider.release();
            }
        }
    }
}
