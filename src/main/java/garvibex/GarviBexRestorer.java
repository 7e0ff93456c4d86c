/*
 * Runs the recordings restore for an OTG module through the shared operator. doParse resets it,
 * parses the backup, stores count, size and state on the module info, and sends message 2 to the
 * handler. doRestore passes itself as the RestoreCallback, so progress and completion arrive
 * asynchronously.
 */
package garvibex;

import android.content.Context;
import android.os.Handler;

import com.hihonor.android.clone.veldetro.model.OtgModuleInfo;

import app.log.Logger;

import otg.restore.OtgBaseRestore;

import app.veldetro.OtgMessenger;

public class GarviBexRestorer extends OtgBaseRestore {
    private static final String TAG = "RestoreGarviBex";

    /**
     * Field initializers run after the superclass constructor, so mContext is whatever that
     * constructor set.
     */
    public GarviBexOperator operator = GarviBexOperator.getInstance(mContext);

    public GarviBexRestorer(Context context, OtgModuleInfo otgModuleInfo) {
        super(context, otgModuleInfo);
    }

    @Override
    public void doParse(Handler handler) {
        Logger.info(TAG, "doParse.");
        long parseStart = System.currentTimeMillis();

        operator.reset();
        operator.parseVoiceMemos();

        Logger.info(TAG, "doParse done");
        int count = operator.getGarviBexCount();
        long totalSize = operator.getTotalDataSize();
        mOtgModuleInfo.setParseTotalNumber(count);
        mOtgModuleInfo.setTotalDataSize(totalSize);
        mOtgModuleInfo.setRestoreTotalNumber(count);
        mOtgModuleInfo.setState(17);
        mOtgModuleInfo.setParseTotalTime(System.currentTimeMillis() - parseStart);
        OtgMessenger.sendMessage(handler, 2, mOtgModuleInfo);
    }

    @Override
    public void doRestore(Handler handler) {
        Logger.info(TAG, "doRestore.");
        mHandler = handler;
        operator.setRestoreCallback(this);
        operator.startRestore();
    }
}
