/*
 * Notes module of the OTG restore. doParse counts the notes and their size through
 * NotesDataReader, registers this task as the progress callback on the shared RestoreNotesData and
 * reports parse totals to the handler. doRestore reads notes and folders again, stores count and
 * size in the singleton and starts restoreNotes, whose progress comes back through this object's
 * RestoreCallback methods.
 */
package notes.data;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.hihonor.android.clone.veldetro.model.OtgModuleInfo;
import com.hihonor.android.clone.veldetro.notes.FolderInfo;
import com.hihonor.android.clone.veldetro.notes.NoteInfo;

import app.log.Logger;
import otg.restore.OtgBaseRestore;
import app.veldetro.OtgMessenger;

import java.util.List;

public class RestoreNotesTask extends OtgBaseRestore {
    public RestoreNotesData notesData;

    public long totalSize;

    public RestoreNotesTask(Context context, OtgModuleInfo moduleInfo) {
        super(context, moduleInfo);
    }

    @Override
    public void doParse(Handler handler) {
        long startTime = System.currentTimeMillis();
        NotesDataReader noteInfo = new NotesDataReader(mContext);

        int noteCount = noteInfo.getNoteCount();
        Log.i("RestoreNotes", "note doParse: " + noteCount);
        totalSize = noteInfo.getTotalNotesSize();
        notesData = RestoreNotesData.getInstance(mContext);
        notesData.setProgressCallback(this);
        // Reports zero progress against the parsed size before any restore work starts.
        notesData.getProgressCallback().restoreSize(0, totalSize);
        mOtgModuleInfo.setParseTotalNumber(noteCount);
        mOtgModuleInfo.setRestoreTotalNumber(noteCount);
        mOtgModuleInfo.setState(17);
        long endTime = System.currentTimeMillis();
        long parseTime = endTime - startTime;
        mOtgModuleInfo.setParseTotalTime(parseTime);
        OtgMessenger.sendMessage(handler, 2, mOtgModuleInfo);
    }

    @Override
    public void doRestore(Handler mHandler) {
        Logger.info("RestoreNotes", "doRestore Notes.");
        this.mHandler = mHandler;
        onRestoreStart();

        NotesDataReader notesDataReader = new NotesDataReader(mContext);
        List<NoteInfo> notesInfo = notesDataReader.getNotes();
        List<FolderInfo> folderInfos = notesDataReader.getNoteFolders();
        if (notesInfo == null || folderInfos == null) {
            Logger.error("RestoreNotes", "notesInfo == null or folderInfo == null");
            return;
        }
        // Covers doRestore running without an earlier doParse, so the singleton and callback are
        // still set up.
        if (notesData == null) {
            notesData = RestoreNotesData.getInstance(mContext);
            notesData.setProgressCallback(this);
        }
        // A size of 0 means the parse did not record one, so it is read again; an empty note set
        // stays 0.
        if (totalSize == 0) {
            totalSize = notesDataReader.getTotalNotesSize();
        }
        notesData.setTotalSize(totalSize);
        // The count passed on is the list size read now, not the parsed count, and it drives both
        // the empty check and the progress divisor.
        int totalNum = notesInfo.size();
        notesData.setTotalNum(totalNum);
        notesData.restoreNotes(folderInfos, notesInfo);
    }
}
