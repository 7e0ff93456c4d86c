/*
 * Decides whether a finished clone should be reported and, if so, sends the comma-separated
 * package names of the checked apps through MagicSDKApiAdapter. reportCloneData runs needsReport
 * first, then builds the list with buildPackageList and logs the adapter's result.
 */
package app.clone;

import com.hihonor.android.clone.cloneprotocol.model.CloneProtDataDefine;
import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

import app.log.Logger;
import app.util6.EmptyCheckUtils;

public class AppFillingPreventionUtil {
    private static final String TAG = "AppFillingPreventionUtil";

    public static void reportCloneData(CloneProtDataDefine.CloneDataInfo dataInfo) {
        if (!needsReport(dataInfo)) {
            Logger.info(TAG, "need not to report data to prevention system.");
            return;
        }
        String appPackageList = buildPackageList(dataInfo);
        Logger.infoWithArgs(TAG, "doReport, appPackageList is:", appPackageList);
        try {
            boolean result = MagicSDKApiAdapter.isReportSuccess(appPackageList);
            Logger.infoWithArgs(TAG, "doReport, result is:", result);
        } catch (NoClassDefFoundError e) {
            Logger.e(TAG, "current rom is not support security diagnose.");
        } catch (Exception e) {
            Logger.e(TAG, "doReport fail.");
        }
    }

    /**
     * reportCloneData calls this only after needsReport returned true. Example: checked "a",
     * unchecked "b", checked "c" gives "a,c"; with nothing checked the result is empty.
     */
    public static String buildPackageList(CloneProtDataDefine.CloneDataInfo dataInfo) {
        StringBuffer appPackageList = new StringBuffer();
        for (CloneProtDataDefine.CloneDataAppItem appInfo : dataInfo.appsInfo) {
            if (appInfo.isCheckedApp()) {
                appPackageList.append(appInfo.getPkgName());
                appPackageList.append(",");
            }
        }
        if (appPackageList.length() > 0) {
            // Drops the trailing comma left by the last append.
            appPackageList.deleteCharAt(appPackageList.length() - 1);
        }
        return appPackageList.toString();
    }

    public static boolean needsReport(CloneProtDataDefine.CloneDataInfo dataInfo) {
        if (dataInfo == null) {
            return false;
        }
        boolean needToReport = false;
        if (EmptyCheckUtils.isCollectionEmpty(dataInfo.appsInfo)) {
            Logger.info(TAG, "no app is clone, needToReport is false.");
            return needToReport;
        }
        for (CloneProtDataDefine.CloneDataAppItem appInfo : dataInfo.appsInfo) {
            if (appInfo.isCheckedApp()) {
                needToReport = true;
                break;
            }
        }

        if (!needToReport) {
            Logger.info(TAG, "no app is checked, needToReport is false.");
            return needToReport;
        }
        // With at least one app checked and no module list at all, the report goes ahead.
        if (EmptyCheckUtils.isCollectionEmpty(dataInfo.modulesInfo)) {
            Logger.info(TAG, "only app is clone, needToReport is true.");
            return true;
        }
        for (CloneProtDataDefine.CloneDataItem itemInfo : dataInfo.modulesInfo) {
            // A single checked module of any other type vetoes the report; checked modules of type
            // 508 and unchecked modules are passed over.
            if (itemInfo.isChecked() && itemInfo.getDataModuleType() != 508) {
                Logger.infoWithArgs(TAG, "other module is clone, needToReport is false, moduleType = ",
                    itemInfo.getDataModuleType());
                return false;
            }
        }
        return true;
    }
}
