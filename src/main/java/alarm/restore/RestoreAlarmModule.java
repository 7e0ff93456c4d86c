/*
 * Restores alarms in two phases through the shared AlarmOperator instance. doParse resets the
 * operator, parses the alarm data, records the alarm count and total size on the module info and
 * sends it to the handler. doRestore keeps the handler, registers this module as the operator's
 * callback, runs the restore and then resets the operator.
 */
package alarm.restore;

import android.content.Context;
import android.os.Handler;

import com.hihonor.android.clone.veldetro.model.OtgModuleInfo;

import app.log.Logger;

import app.veldetro.OtgMessenger;

import otg.restore.OtgBaseRestore;

public class RestoreAlarmModule extends OtgBaseRestore {
    private static final String TAG = "RestoreAlarm";

    public AlarmOperator alarm = AlarmOperator.getInstance(mContext);

    public RestoreAlarmModule(Context context, OtgModuleInfo moduleInfo) {
        super(context, moduleInfo);
    }

    @Override
    public void doParse(Handler handler) {
        Logger.log(TAG, "doParse.");

        long startTime = System.currentTimeMillis();

        alarm.reset();
        alarm.parseAlarmPlist();
        Logger.log(TAG, "doParse done");

        int alarmCount = alarm.getAlarmCount();
        long totalSize = alarm.getTotalSize();

        mOtgModuleInfo.setParseTotalNumber(alarmCount);
        mOtgModuleInfo.setTotalDataSize(totalSize);
        // The parsed count is reused as the restore total, so restore progress is measured against
        // the number of alarms parsed.
        mOtgModuleInfo.setRestoreTotalNumber(alarmCount);
        mOtgModuleInfo.setState(17);
        mOtgModuleInfo.setParseTotalTime(System.currentTimeMillis() - startTime);
        OtgMessenger.sendMessage(handler, 2, mOtgModuleInfo);
    }

    @Override
    public void doRestore(Handler handler) {
        Logger.log(TAG, "doRestore.");
        mHandler = handler;

        alarm.setCallback(this);
        alarm.restoreAlarms();
        // Resets the shared operator once restoring returns, matching the reset that doParse does
        // before it parses.
        alarm.reset();
    }
}
