package app.otg.ringtone;

import android.content.Context;
import android.os.Handler;

import com.hihonor.android.clone.veldetro.model.OtgModuleInfo;

import app.log.Logger;

import otg.restore.OtgBaseRestore;

import app.veldetro.OtgMessenger;

/**
 * Restore module
 */
public class RingtoneRestoreModule extends OtgBaseRestore {
    private static final String TAG = "OtgRestoreRingtones";

    public RingtoneRestorer helper;

    /**
     * RingtoneRestoreModule constructer
     *
     * @param context The context
     * @param info to describe otgModuleInfo
     */
    public RingtoneRestoreModule(Context context, OtgModuleInfo info) {
        super(context, info);
    }

    @Override
    public void doParse(Handler handler) {
        Logger.info(TAG, "doParse ringtones start.");

        long parseStartTime = System.currentTimeMillis();

        // create helper if needed
        if (null == helper) {
            // The callback is set only when the helper is created here. A helper assigned to the
            // public field from outside keeps whatever callback it already had.
            helper = RingtoneRestorer.getInstance();
            helper.setRestoreCallback(this);
        }
        // clear memory
        helper.reset();

        // parse ringtone files.
        helper.parseRingtonesFile(mContext);

        // get ringtones count
        int totalCount = helper.getModelCount();
        // Parse and restore totals both take the same model count, so a count of 0 gives a module
        // with nothing to restore.
        mOtgModuleInfo.setParseTotalNumber(totalCount);

        Logger.info(TAG, "doParse ringtones totalNum:" + totalCount);

        // set restore total number.
        mOtgModuleInfo.setRestoreTotalNumber(totalCount);

        // mark module state as parsed
        mOtgModuleInfo.setState(17);

        // Elapsed wall-clock milliseconds. For example, a start of 1000 and an end of 1450 gives
        // 450. A clock change during the parse can skew this or make it negative.
        mOtgModuleInfo.setParseTotalTime((System.currentTimeMillis() - parseStartTime));

        // notify handler with the parse result
        OtgMessenger.sendMessage(handler, 2, mOtgModuleInfo);

        Logger.info(TAG, "doParse ringtones end.");
    }

    @Override
    public void doRestore(Handler handler) {
        Logger.info(TAG, "doRestore ringtones start.");

        // set handler
        this.mHandler = handler;

        // create helper if needed
        if (null == helper) {
            // No reset runs before restoring, so whatever doParse left in the helper is used. The
            // reset afterwards empties it again.
            helper = RingtoneRestorer.getInstance();
            helper.setRestoreCallback(this);
        }

        // restore ringtones
        helper.restoreRingtones(mContext);
        // after restore. clear memory of helper.
        helper.reset();

        Logger.info(TAG, "doRestore ringtones end.");
    }
}
