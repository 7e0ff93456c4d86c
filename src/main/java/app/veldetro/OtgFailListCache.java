/*
 * Accumulates per-module restore failure counts and failed data sizes in a process-wide singleton
 * map, so later code can look up how many items of a module failed. Repeated reports for one
 * module add up rather than replace each other, and clearCache empties the map.
 */
package app.veldetro;

import android.text.TextUtils;

import com.hihonor.android.clone.veldetro.model.RestoreFailModuleInfo;

import app.log.Logger;

import java.util.HashMap;
import java.util.Map;

public class OtgFailListCache {
    private static final String TAG = "OtgFailListCache";

    public static final OtgFailListCache INSTANCE = new OtgFailListCache();

    public Map<String, RestoreFailModuleInfo> map;

    public OtgFailListCache() {
        map = new HashMap<>();
    }

    public static OtgFailListCache getInstance() {
        return INSTANCE;
    }

    /**
     * The first report for a module creates its entry and later reports add to it. For example,
     * reporting (contact, 2, 100) and then (contact, 3, 50) leaves a count of 5 and a size of 150.
     * An empty or null name is logged and ignored.
     */
    public void addFailCount(String moduleName, int failCount, long failDataSize) {
        if (TextUtils.isEmpty(moduleName) || map == null) {
            Logger.e(TAG, "moduleName or caches is null");
            return;
        }

        RestoreFailModuleInfo restoreFailModuleInfo = map.get(moduleName);
        if (restoreFailModuleInfo == null) {
            restoreFailModuleInfo = new RestoreFailModuleInfo(moduleName, failCount, failDataSize);
            map.put(moduleName, restoreFailModuleInfo);
        } else {
            restoreFailModuleInfo.setFailCount(restoreFailModuleInfo.getFailCount() + failCount);
            restoreFailModuleInfo.setFailDataSize(restoreFailModuleInfo.getFailDataSize() + failDataSize);
        }
    }

    /**
     * Returns 0 both for an empty name and for a module with no recorded failures.
     */
    public int getFailCount(String moduleName) {
        if (TextUtils.isEmpty(moduleName)) {
            Logger.e(TAG, "moduleName is null");
            return 0;
        }

        RestoreFailModuleInfo restoreFailModuleInfo = map.get(moduleName);
        if (restoreFailModuleInfo == null) {
            Logger.e(TAG, "restoreFailModuleInfo is null");
            return 0;
        }
        return restoreFailModuleInfo.getFailCount();
    }

    /**
     * 清空失败明细缓存
     *
     */
    public void clearCache() {
        map.clear();
    }
}
