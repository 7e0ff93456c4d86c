/*
 * Plugs settings restore into the module restore flow. Parsing delegates to the shared setting
 * operator and reports fixed totals, and restoring hands this module to the operator as its
 * callback.
 */
package otg.restore2;

import android.content.Context;
import android.os.Handler;

import com.hihonor.android.clone.veldetro.model.OtgModuleInfo;

import app.log.Logger;

import app.veldetro.OtgMessenger;

import otg.restore.OtgBaseRestore;

/**
 * 设置文件恢复到新环境
 */
public class SettingRestoreModule extends OtgBaseRestore {

    /**
     * Field initializers run after the superclass constructor, so the inherited mContext is read
     * at that point; the singleton keeps whichever context reached it first.
     */
    public SettingOperator settingOperator = SettingOperator.getInstance(mContext);

    public SettingRestoreModule(Context context, OtgModuleInfo moduleInfo) {
        super(context, moduleInfo);
    }

    @Override
    public void doParse(Handler handler) {
        Logger.info("RestoreSetting", "doParse.");
        long startTime = System.currentTimeMillis();
        settingOperator.reset();
        settingOperator.startParseProcess();
        Logger.info("RestoreSetting", "doParse done");
        // The totals of one item and 10240 bytes match the fixed values the operator reports
        // during restore.
        mOtgModuleInfo.setParseTotalNumber(1);
        mOtgModuleInfo.setTotalDataSize(10 * 1024);
        mOtgModuleInfo.setRestoreTotalNumber(1);
        mOtgModuleInfo.setState(17);
        mOtgModuleInfo.setParseTotalTime(System.currentTimeMillis() - startTime);
        OtgMessenger.sendMessage(handler, 2, mOtgModuleInfo);
    }

    @Override
    public void doRestore(Handler handler) {
        Logger.info("RestoreSetting", "doRestore.");
        mHandler = handler;
        settingOperator.setCallback(this);
        settingOperator.restoreSettings();
        // Resetting right after the restore clears the callback, so later operator use sends no
        // events to this module.
        settingOperator.reset();
    }
}
