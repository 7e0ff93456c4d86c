/*
 * Base class for restore jobs of one module: subclasses implement doParse and doRestore, and the
 * RestoreCallback methods here turn restore events into updates on the shared OtgModuleInfo and
 * messages to mHandler. onRestoreStart records a start time per module name, the progress
 * callbacks copy current and total counts into the info, and onRestoreComplete writes the final
 * counts and elapsed time and reports them before sending its message. mHandler is never assigned
 * in this class, so the owner must set it before callbacks fire. The usbmuxd service is only
 * stored and returned here.
 */
package otg.restore;

import android.content.Context;
import android.os.Handler;

import com.hihonor.android.clone.veldetro.model.OtgModuleInfo;
import com.hihonor.android.usbmuxd.remoteservice.IRemoteUsbmuxdService;

import app.log.Logger;

import java.util.HashMap;
import java.util.Map;

import app.transfer.callback.RestoreCallback;

import app.veldetro.OtgMessenger;

import app.clone.report.BiUtil;

/**
 * Otg恢复基类
 *
 */
public abstract class OtgBaseRestore implements RestoreCallback {
    /**
     * 记录开始恢复时间
     */
    private Map<String, Long> mStartRestoreTimeMap = new HashMap<>();

    public Handler mHandler;

    public Context mContext;

    public OtgModuleInfo mOtgModuleInfo;

    /**
     * The last counts reported by restoreProgress or restoreFailProgress; onRestoreComplete copies
     * them into the module info.
     */
    public int mTotalCount;
    public int mCompleteCount;
    public IRemoteUsbmuxdService mService;

    /**
     * 构造
     *
     * @param context        上下文
     * @param otgModuleInfo  otgModuleInfo
     */
    public OtgBaseRestore(Context context, OtgModuleInfo otgModuleInfo) {
        mContext = context;
        mOtgModuleInfo = otgModuleInfo;
    }

    /**
     * 执行恢复方法,强制子类实现
     */
    public abstract void doRestore(Handler handler);

    /**
     * 解析方法
     */
    public abstract void doParse(Handler handler);

    /**
     * 通知可以拔出USB数据线
     */
    @Override
    public void canPullOutUSBDataCable() {
        OtgMessenger.postMessage(mHandler, 12, mOtgModuleInfo);
    }

    public IRemoteUsbmuxdService getService() {
        return mService;
    }

    @Override
    public void onRestoreComplete() {
        // Each callback logs an error and returns early when there is no module info, so nothing
        // is updated or sent.
        if (mOtgModuleInfo == null) {
            Logger.error(TAG, "onRestoreComplete mOtgModuleInfo is null.");
            return;
        }
        Logger.infoArgs(TAG, "onRestoreComplete, ModuleName = " + mOtgModuleInfo.getModuleName()
            + ",mCompleteCount = " + mCompleteCount,
            ",mTotalCount = " + mTotalCount);
        mOtgModuleInfo.setRestoreTotalNumber(mTotalCount);
        mOtgModuleInfo.setCurRestoreIndex(mCompleteCount);
        mOtgModuleInfo.setState(15);
        // Needs a start time stored by onRestoreStart under the same module name. Example: a start
        // at 1000 ms and completion at 4500 ms record 3500 ms as the total time.
        mOtgModuleInfo.setRestoreTotalTime(System.currentTimeMillis() - mStartRestoreTimeMap.get(
                mOtgModuleInfo.getModuleName()));
        BiUtil.reportModuleRestoreTime(mContext, mOtgModuleInfo);
        OtgMessenger.sendMessage(mHandler, 6, mOtgModuleInfo);
    }

    @Override
    public void onRestoreStart() {
        if (mOtgModuleInfo == null) {
            Logger.error(TAG, "onRestoreStart mOtgModuleInfo is null.");
            return;
        }
        // Keyed by module name, so a second start for the same name overwrites the earlier time.
        mStartRestoreTimeMap.put(mOtgModuleInfo.getModuleName(), System.currentTimeMillis());
        Logger.info(TAG, "onRestoreStart, ModuleName = " + mOtgModuleInfo.getModuleName());
        mOtgModuleInfo.setState(13);
        OtgMessenger.sendMessage(mHandler, 3, mOtgModuleInfo);
    }

    @Override
    public void restoreFailProgress(int current, int total) {
        if (mOtgModuleInfo == null) {
            Logger.error(TAG, "restoreFailProgress mOtgModuleInfo is null.");
            return;
        }
        Logger.infoArgs(TAG, "restoreFailProgress, ModuleName = " + mOtgModuleInfo.getModuleName()
            + ",current = " + current, ",total = " + total);
        // Updates the counts like restoreProgress does but leaves the success number unchanged.
        mCompleteCount = current;
        mTotalCount = total;
        mOtgModuleInfo.setRestoreTotalNumber(total);
        mOtgModuleInfo.setCurRestoreIndex(current);
        OtgMessenger.sendMessage(mHandler, 5, mOtgModuleInfo);
    }

    @Override
    public void restoreProgress(int current, int total) {
        if (mOtgModuleInfo == null) {
            Logger.error(TAG, "restoreProgress mOtgModuleInfo is null.");
            return;
        }
        Logger.infoArgs(TAG, "restoreProgress, ModuleName = " + mOtgModuleInfo.getModuleName()
            + ",current = " + current, ",total = " + total);
        mCompleteCount = current;
        mTotalCount = total;
        mOtgModuleInfo.setRestoreTotalNumber(total);
        mOtgModuleInfo.setCurRestoreIndex(current);
        // The success number follows current, so every item counted by this callback is treated as
        // restored.
        mOtgModuleInfo.setSuccessNumber(current);
        OtgMessenger.sendMessage(mHandler, 4, mOtgModuleInfo);
    }

    @Override
    public void restoreSize(long current, long total) {
        if (mOtgModuleInfo == null) {
            Logger.error(TAG, "restoreSize mOtgModuleInfo is null.");
            return;
        }
        Logger.infoArgs(TAG, "restoreSize, ModuleName = " + mOtgModuleInfo.getModuleName()
            + ",current = " + current, ",total = " + total);
        // Size updates change only the info object and send no message; receivers see them with
        // the next message that carries this info.
        mOtgModuleInfo.setCurDataSize(current);
        mOtgModuleInfo.setTotalDataSize(total);
    }

    /**
     * 设置服务
     */
    public void setService(IRemoteUsbmuxdService IRemoteUsbmuxdService) {
        mService = IRemoteUsbmuxdService;
    }

    /**
     * Declared after its uses; Java lets methods refer to an instance field wherever it is
     * declared.
     */
    private final String TAG = "OtgBaseRestore";
}
