/*
 * Runs reminder restore in two steps through an OtgReminderOperator. doParse resets the reader and
 * parses the reminder data, records count, size and timing in the module info and reports through
 * the handler; doRestore then restores from the same reader and resets it. Both steps obtain the
 * reader lazily and register this task as its callback, and doRestore does not parse on its own,
 * so doParse is expected to run first.
 */
package app.calendar;

import android.content.Context;
import android.os.Handler;

import app.log.Logger;
import app.veldetro.OtgMessenger;
import com.hihonor.android.clone.veldetro.model.OtgModuleInfo;
import otg.restore.OtgBaseRestore;

/**
 * OtgRestoreReminders
 */
public class OtgReminderRestoreTask extends OtgBaseRestore {
    public long totalSize;
    public OtgReminderOperator reminderReader;

    /**
     * OtgRestoreReminders
     *
     * @param context context
     * @param moduleInfo moduleInfo
     */
    public OtgReminderRestoreTask(Context context, OtgModuleInfo moduleInfo) {
        super(context, moduleInfo);
    }

    @Override
    public void doParse(Handler handler) {
        Logger.print("OtgRestoreReminders", "doParse reminder start.");
        long timeStart = System.currentTimeMillis();
        if (reminderReader == null) {
            reminderReader = OtgReminderOperator.getInstance();
            reminderReader.setCallback(this);
        }
        reminderReader.reset();
        reminderReader.parseOtgReminder(mContext);

        int totalNum = reminderReader.getReminderCount();
        // The same count is used for both the parse total and the restore total.
        mOtgModuleInfo.setParseTotalNumber(totalNum);
        Logger.print("OtgRestoreReminders", "doParse gerReminder totalNum:" + totalNum);

        totalSize = reminderReader.getTotalSize();
        Logger.print("OtgRestoreReminders", "doParse gerReminder mTotalSize:" + totalSize);

        mOtgModuleInfo.setRestoreTotalNumber(totalNum);
        mOtgModuleInfo.setState(17);
        long timeEnd = System.currentTimeMillis();
        // Elapsed wall-clock milliseconds, e.g. a start of 5000 and an end of 5320 give 320.
        mOtgModuleInfo.setParseTotalTime(timeEnd - timeStart);

        OtgMessenger.sendMessage(handler, 2, mOtgModuleInfo);
        Logger.print("OtgRestoreReminders", "doParse reminder end.");
    }

    @Override
    public void doRestore(Handler handler) {
        Logger.print("OtgRestoreReminders", "doRestore reminder start.");
        // mHandler is set before restoreReminders runs, so it holds this call's handler for the
        // duration of the restore.
        this.mHandler = handler;
        if (reminderReader == null) {
            reminderReader = OtgReminderOperator.getInstance();
            reminderReader.setCallback(this);
        }
        reminderReader.restoreReminders(mContext);
        reminderReader.reset();
        Logger.print("OtgRestoreReminders", "doRestore reminder end.");
    }
}
