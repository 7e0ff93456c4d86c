/*
 * Decides whether apps named by migration modules are present on the device, treating packages in
 * the same group as interchangeable, and checks whether the installed store and app market are new
 * enough for the wish feature. isAllModulesInstalled fetches the installed package list once and
 * runs isModuleInstalled for each module against it. The group table is built when the class
 * loads.
 */
package app.clone;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.android.common.model.ProgressModule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import download.HnStoreApi;
import app.icon.AppIconLoader;
import app.log.Logger;
import app.ui.AppConstants;
import app.util4.SysVersionUtil;
import app.util5.AppUtils;
import app.util6.EmptyCheckUtils;

public class JudgeAppInstallUtil {
    private static final String TAG = "JudgeAppInstallUtil";

    public static final String[] musicPackages = {
        "com.android.mediacenter", "com.hihonor.music", "com.hihonor.himovie"
    };

    public static final String[] moviePackages = {
        "com.hihonor.himovie", "com.hihonor.himovie.overseas", "com.hihonor.music"
    };

    /**
     * appPackageGroupMap
     */
    public static final HashMap<String, String[]> packageGroups = new HashMap<>(2);

    static {
        // Two packages appear in both arrays, so a logic name from that overlap belongs to two
        // groups.
        packageGroups.put("hwmusic", musicPackages);
        packageGroups.put("himovie", moviePackages);
    }

    /**
     * isAllModulesInstalled
     *
     * @param context context
     * @param modules modules
     * @return boolean
     */
    public static boolean isAllModulesInstalled(Context context, List<ProgressModule> modules) {
        // A null context or an empty module list counts as all installed and returns true.
        if (context != null && !EmptyCheckUtils.isCollectionEmpty(modules)) {
            List<String> matchedPackages = new ArrayList<>(modules.size());
            List<String> installedPackages = AppIconLoader.getInstalledPackages(context);

            for (ProgressModule module : modules) {
                if (isModuleInstalled(installedPackages, module.getLogicName())) {
                    matchedPackages.add(module.getLogicName());
                }
            }
            // Every module must match, by its own name or a group sibling; for example, three
            // modules with two found gives 2 != 3 and returns false.
            return matchedPackages.size() == modules.size();
        }
        return true;
    }

    /**
     * isModuleInstalled
     *
     * @param installedAppList installedAppList
     * @param logicName logicName
     * @return boolean
     */
    public static boolean isModuleInstalled(List<String> installedAppList, String logicName) {
        if (EmptyCheckUtils.isCollectionEmpty(installedAppList) || TextUtils.isEmpty(logicName)) {
            return false;
        }

        // The table is public and mutable; if it has been emptied, only an exact name match
        // counts.
        if (packageGroups.isEmpty()) {
            return installedAppList.contains(logicName);
        }
        Set<Map.Entry<String, String[]>> entrySet = packageGroups.entrySet();

        for (Map.Entry<String, String[]> entry : entrySet) {
            List<String> modules = Arrays.asList(entry.getValue());
            if (!modules.contains(logicName)) {
                continue;
            }

            for (String name : modules) {
                if (installedAppList.contains(name)) {
                    Logger.d(TAG, "original package name: ", logicName, " , installed package name: ", name);
                    return true;
                }
            }
            // Only the first group containing logicName is checked. If none of its packages is
            // installed, the answer is false even when the name also sits in another group with an
            // installed member. Which group comes first follows HashMap iteration order.
            return false;
        }
        return installedAppList.contains(logicName);
    }

    /**
     * 商城是否支持灰愿单类型解析
     */
    public static boolean isStoreWishSupported(Context context) {
        if (context == null || !SysVersionUtil.isHnStoreInstalled()) {
            Logger.e(TAG, "isHnStoreSupportWish context null or not system install app.");
            return false;
        }
        // Requires a store API version of at least 4, so versions 0 to 3 give false.
        boolean isHnStoreSupportWish = HnStoreApi.getApiVersion(context) >= 0x4;
        Logger.info(TAG, " isHnStoreSupportWish: "
                + isHnStoreSupportWish);
        return isHnStoreSupportWish;
    }

    /**
     * 判断应用市场版本是否支持灰愿单
     */
    public static boolean isAppMarketWishSupported(Context mContext) {
        if (mContext == null) {
            Logger.e(TAG, "isHAppMarketSupportWish context null");
            return false;
        }
        // Stays 0 when the market is not installed, so the version check below cannot pass without
        // an install.
        int hmVersion = 0;
        if (SysVersionUtil.isHMarketInstalled()) {
            hmVersion = AppUtils.getPackageVersionCode(mContext, AppConstants.appMarketPackage);
        }
        Logger.info(TAG, "isHAppMarketSupportWish: version =" + hmVersion);
        // Needs both an installed market and a version code of at least 100500117.
        return SysVersionUtil.isHMarketInstalled() && (hmVersion >= 100500117);
    }
}
