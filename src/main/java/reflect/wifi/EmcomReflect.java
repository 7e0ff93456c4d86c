/*
 * Validates a TCP parameter change and passes it to the adapter's setTcpPara, logging instead of
 * throwing when the reflective call fails.
 */
package reflect.wifi;

import android.text.TextUtils;

import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

import app.log.Logger;

import java.lang.reflect.InvocationTargetException;

import app.util4.SysVersionUtil;

// 反射EMCOM相关接口
public class EmcomReflect {
    private static final String TAG = "InnerReflectEmcom";
    // setTcpPara输入最小值
    private static final int SET_TCP_PARA_INPUT_MIN = 0;
    // setTcpPara输入最大值
    private static final int SET_TCP_PARA_INPUT_MAX = 5;

    /**
     * 修改tcp参数
     */
    public static void setTcpPara(int type, String para) {
        Logger.i(TAG, "setTcpPara start type is ", type, " para is ", para);
        // Accepts only types 0 to 5 inclusive and a non-empty para. For example, type 6 or para ""
        // logs an error and returns.
        if (type < SET_TCP_PARA_INPUT_MIN || type > SET_TCP_PARA_INPUT_MAX || TextUtils.isEmpty(para)) {
            Logger.e(TAG, "setTcpPara input error");
            return;
        }
        // Valid input is dropped silently unless isChinaVersion() holds.
        if (!SysVersionUtil.isChinaVersion()) {
            return;
        }
        // Each reflective failure is logged and swallowed, so callers get no failure signal.
        try {
            MagicSDKApiAdapter.setTcpPara(type, para);
        } catch (ClassNotFoundException e) {
            Logger.e(TAG, "setTcpPara ClassNotFoundException error");
        } catch (IllegalAccessException e) {
            Logger.e(TAG, "setTcpPara IllegalAccessException error");
        } catch (InvocationTargetException e) {
            Logger.e(TAG, "setTcpPara InvocationTargetException error");
        } catch (NoSuchMethodException e) {
            Logger.e(TAG, "setTcpPara NoSuchMethodException error");
        }
        Logger.i(TAG, "setTcpPara end.");
    }
}
