/*
 * Smooths a reported transfer speed by holding the last accepted value when the speed drops. A
 * drop opens a hold window, and while it is open lastSpeed is returned. Once the window has run
 * longer than its timeout, the next drop is accepted and the window closes. The timeout is 5
 * seconds, or 15 seconds for modules registered as type 508, and the window state is shared across
 * all modules.
 */
package app.clone.progress;

import app.log.Logger;

import com.hihonor.android.common.model.ProgressModule;

import java.util.HashMap;
import java.util.List;

/**
 * 速度过滤器
 */
public class SpeedFilter {
    private static final String TAG = "SpeedFilter";

    private static final long CLEAR_TIME = 5000L;

    private static final long CLEAR_TIME_EXT = 15000L;

    private static final long LARGE_FILE_SIZE = 30000000L;

    public boolean filtering = false;

    public long lastSpeed = 0;

    public long filterStartTime;

    public HashMap<String, Boolean> extendedModules = new HashMap<String, Boolean>();

    /**
     * 过滤速度
     *
     * @param speed 传输速度
     * @param module 模块信息
     * @return 传输速度
     */
    public long filterSpeed(long speed, ProgressModule module) {
        if (module == null) {
            return speed;
        }
        // A rise, or any speed above 30000000, is taken at once and ends any open hold window.
        if (speed > LARGE_FILE_SIZE || speed > lastSpeed) {
            lastSpeed = speed;
            filtering = false;
            return speed;
        }
        // Example: with lastSpeed 800, a drop to 500 at time 0 opens the window and returns 800; a
        // drop to 500 at 6000 ms for an unregistered module is past the 5000 ms limit, so 500 is
        // returned and stored.
        if (!shouldFilter(module.getLogicName())) {
            lastSpeed = speed;
            return speed;
        } else {
            Logger.infoValues(TAG, "filter speed, before ", speed, ", after ", lastSpeed);
            return lastSpeed;
        }
    }

    /**
     * 注册延长超时模块，此类模块需要进行延长时间过滤
     *
     * @param modules 模块
     */
    public void registerModules(List<ProgressModule> modules) {
        if (modules == null) {
            return;
        }
        for (ProgressModule module : modules) {
            if (module.getType() == 508) {
                extendedModules.put(module.getLogicName(), false);
            }
        }
    }

    /**
     * 判断是否需要过滤
     *
     * @param logicName 逻辑名
     * @return true/false
     */
    public final boolean shouldFilter(String logicName) {
        long timeout =
                extendedModules.containsKey(logicName) ? CLEAR_TIME_EXT : CLEAR_TIME;
        if (!filtering) {
            Logger.info(TAG, "speed filter start......");
            filterStartTime = System.currentTimeMillis();
            filtering = true;
        } else if (System.currentTimeMillis() - filterStartTime > timeout) {
            Logger.info(TAG, "speed filter end......");
            filtering = false;
            return false;
        }
        return true;
    }

    /**
     * 对需要延时的模块进行标记
     *
     * @param logicName 逻辑名
     */
    public void markExtended(String logicName) {
        if (extendedModules.containsKey(logicName)) {
            extendedModules.put(logicName, true);
        }
    }
}
