/*
 * Restore task for the home-screen layout module, delegating to the shared SolmeRelOperator
 * instance. doParse locates the layout file and records a count of one, the file size, state 17
 * and the parse time on the module info. It then sends message 2 to the handler. doRestore
 * registers this task as the operator's callback and starts the restore, except when the SDK is
 * ready but the scan has not finished.
 */
package app.solmerel;

import android.content.Context;
import android.os.Handler;

import app.log.Logger;
import app.veldetro.OtgMessenger;
import app.veldetro.OtgUtils;

import com.hihonor.android.clone.veldetro.model.OtgModuleInfo;

import otg.restore.OtgBaseRestore;

/**
 * 桌面布局
 */
public class RestoreSolmeRelTask extends OtgBaseRestore {
    public SolmeRelOperator operator;

    public RestoreSolmeRelTask(Context context, OtgModuleInfo moduleInfo) {
        super(context, moduleInfo);
        operator = SolmeRelOperator.getInstance(mContext);
    }

    @Override
    public void doParse(Handler handler) {
        Logger.info("RestoreSolmeRel", "doParse.");
        long startTime = System.currentTimeMillis();
        // Clears lists and the listener left from an earlier run before parse looks up the plist
        // path again.
        operator.reset();
        operator.parse();
        mOtgModuleInfo.setParseTotalNumber(operator.getTotalNumber());
        mOtgModuleInfo.setTotalDataSize(operator.getTotalSize());
        mOtgModuleInfo.setRestoreTotalNumber(operator.getTotalNumber());
        mOtgModuleInfo.setState(17);
        mOtgModuleInfo.setParseTotalTime(System.currentTimeMillis() - startTime);
        OtgMessenger.sendMessage(handler, 2,
            mOtgModuleInfo);
    }

    @Override
    public void doRestore(Handler handler) {
        Logger.info("RestoreSolmeRel", "doRestore.");
        mHandler = handler;
        // Must be set before startRestore, since every outcome is reported through this listener.
        operator.setListener(this);
        OtgUtils.setTransferring(true);
        if (!OtgUtils.isSdkReady()) {
            Logger.info("RestoreSolmeRel", "not select app list");
            operator.startRestore();
        } else {
            if (OtgUtils.isScanFinished()) {
                Logger.info("RestoreSolmeRel", "select app added downloadlist");
                operator.startRestore();
            } else {
                Logger.info("RestoreSolmeRel", "select app not added downloadlist");
            }
        }
        // reset also drops the listener, so callbacks reach this task only during the startRestore
        // call above.
        operator.reset();
    }
}
