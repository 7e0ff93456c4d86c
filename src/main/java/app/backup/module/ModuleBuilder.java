/*
 * Builds SortableAppModule leaf entries for gallery, call log, calendar, SMS, recorder and
 * settings-style data, and fills in their counts and sizes from a per-module Bundle inside the
 * backup data. Each create method gets the module's sub-bundle by logic name, looks up an Integer
 * array for that name in one of CloneModuleCache's maps, builds the module from that array and
 * passes it to the matching parse method. The parse methods read the "ModuleCount",
 * "isSupportClone", "ModuleSize" and sometimes "SystemMediaSize" keys, mark the module dirty, and
 * mostly store a size of 0 when the count is 0. A create method returns null when the sub-bundle
 * is missing, the name is not in the map, or the array has the wrong length.
 */
package app.backup.module;

import android.app.Application;
import android.os.Bundle;

import app.ui.CloneModuleCache;
import com.hihonor.android.backup.service.utils.BackupUtils;
import app.log.CloneTypeUtil;
import app.log.Logger;
import app.resources.AppActivityManager;
import app.capacity.DataCache;
import app.uiutil2.UiBaseUtils;
import app.util4.BundleUtils;
import app.util4.SysVersionUtil;
import app.backup.module2.BaseModule;
import app.backup.module2.SortableAppModule;

import java.util.Map;

public class ModuleBuilder {
    private static final String TAG = "ModuleBuilder";

    public static SortableAppModule createGalleryLeafModule(String logicName, Bundle backupData) {
        Logger.infoParams(TAG, "createGalleryLeafModule logicName ", logicName);
        // backupData is dereferenced here with no null check, so callers must pass a non-null
        // bundle. A logic name that is not a key gives null without calling getBundle.
        Bundle bundle = backupData.containsKey(logicName)
                ? BundleUtils.getBundle(backupData, logicName) : null;
        if (bundle == null) {
            Logger.error(TAG, "createGalleryLeafModule bundle is null ");
            return null;
        }
        Map<String, Integer[]> galleryModuleMap =
                CloneModuleCache.getInstance().getGalleryModuleMap();
        if (galleryModuleMap.containsKey(logicName)) {
            Integer[] moduleInfo = galleryModuleMap.get(logicName);
            // The cached array must have exactly two entries. The first becomes the constructor's
            // second argument and the second becomes its fourth, with 0 passed between them. Any
            // other length returns null.
            if (moduleInfo != null && moduleInfo.length == 2) {
                SortableAppModule module = new SortableAppModule(logicName,
                        moduleInfo[0], 0, moduleInfo[1]);

                // parseGalleryInfo may raise a count of 0 to 1, and it also writes DataCache's
                // in-progress flag, so building this module changes shared state as well as
                // returning it.
                parseGalleryInfo(bundle, module);
                return module;
            }
        }
        return null;
    }

    public static SortableAppModule createCallLogLeafModule(String logicName, Bundle backupData) {
        Logger.infoParams(TAG, "createCallLogDbLeafModule logicName ", logicName);
        // A null backupData returns null before any lookup is made.
        if (backupData == null) {
            return null;
        }

        Bundle bundle = BundleUtils.getBundle(backupData, logicName);
        if (bundle == null) {
            Logger.error(TAG, "createCallLogDbLeafModule bundle is null ");
            return null;
        }
        Map<String, Integer[]> callLogModuleMap =
                CloneModuleCache.getInstance().getCallLogModuleMap();
        if (callLogModuleMap.containsKey(logicName)) {
            Integer[] moduleInfo = callLogModuleMap.get(logicName);
            if (moduleInfo != null && moduleInfo.length == 2) {
                SortableAppModule module = new SortableAppModule(logicName,
                        moduleInfo[0], 0, moduleInfo[1]);

                parseCallLogInfo(bundle, module);
                return module;
            }
        }
        return null;
    }

    public static SortableAppModule createCalendarLeafModule(String logicName, Bundle backupData) {
        Logger.infoParams(TAG, "createCalendarDbLeafModule logicName ", logicName);
        if (backupData == null) {
            return null;
        }

        Bundle bundle = BundleUtils.getBundle(backupData, logicName);
        if (bundle == null) {
            Logger.error(TAG, "createCalendarDbLeafModule bundle is null ");
            return null;
        }
        Map<String, Integer[]> calendarModuleMap =
                CloneModuleCache.getInstance().getCalendarModuleMap();
        if (calendarModuleMap.containsKey(logicName)) {
            Integer[] moduleInfo = calendarModuleMap.get(logicName);
            if (moduleInfo != null && moduleInfo.length == 2) {
                SortableAppModule module = new SortableAppModule(
                        logicName, moduleInfo[0], 0, moduleInfo[1]);

                // For the module named exactly "calendar", parseCalendarInfo may subtract a
                // separate gmail calendar count from the total.
                parseCalendarInfo(bundle, module);
                return module;
            }
        }
        return null;
    }

    public static SortableAppModule createSmsLeafModule(String logicName, Bundle backupData) {
        Logger.infoParams(TAG, "createSmsDbLeafModule logicName ", logicName);
        if (backupData == null) {
            return null;
        }

        Bundle bundle = BundleUtils.getBundle(backupData, logicName);
        if (bundle == null) {
            Logger.error(TAG, "createSmsDbLeafModule bundle is null ");
            return null;
        }
        // SMS modules are looked up in the chat module map.
        Map<String, Integer[]> chatModuleMap = CloneModuleCache.getInstance().getChatModuleMap();
        if (chatModuleMap.containsKey(logicName)) {
            Integer[] moduleInfo = chatModuleMap.get(logicName);
            if (moduleInfo != null && moduleInfo.length == 2) {
                SortableAppModule module = new SortableAppModule(logicName,
                        moduleInfo[0], 0, moduleInfo[1]);

                parseSmsInfo(bundle, module);
                return module;
            }
        }
        return null;
    }

    public static SortableAppModule createRecorderLeafModule(String logicName, Bundle backupData) {
        if (backupData == null) {
            return null;
        }
        Logger.infoParams(TAG, "createRecorderDbLeafModule logicName ", logicName);
        Bundle bundle = BundleUtils.getBundle(backupData, logicName);
        if (bundle == null) {
            Logger.error(TAG, "createRecorderDbLeafModule bundle is null ");
            return null;
        }
        Map<String, Integer[]> recorderModuleMap =
                CloneModuleCache.getInstance().getRecorderModuleMap();
        if (recorderModuleMap.containsKey(logicName)) {
            Integer[] moduleInfo = recorderModuleMap.get(logicName);
            if (moduleInfo != null && moduleInfo.length == 2) {
                SortableAppModule module = new SortableAppModule(logicName,
                        moduleInfo[0], 0, moduleInfo[1]);

                parseRecorderInfo(bundle, module);
                return module;
            }
        }
        return null;
    }

    /**
     * Settings-style modules use a three-entry array instead of the two-entry form used above.
     */
    public static SortableAppModule createThreeCountLeafModule(String logicName,
            Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        Bundle moduleBundle = BundleUtils.getBundle(bundle, logicName);
        if (moduleBundle == null) {
            return null;
        }
        Map<String, Integer[]> settingsModuleMap =
                CloneModuleCache.getInstance().getSettingsModuleMap();
        if (settingsModuleMap.containsKey(logicName)) {
            Integer[] moduleInfo = settingsModuleMap.get(logicName);
            // The three entries are passed, in order, as the constructor's second, third and
            // fourth arguments. parseMediaInfo then also marks the module checked.
            if (moduleInfo != null && moduleInfo.length == 3) {
                SortableAppModule module = new SortableAppModule(logicName,
                        moduleInfo[0], moduleInfo[1], moduleInfo[2]);
                parseMediaInfo(moduleBundle, module);
                return module;
            }
        }
        return null;
    }

    public static void parseSmsInfo(Bundle bundle, SortableAppModule module) {
        // selectedCount stays 0 when "ModuleCount" is missing, so any "ModuleSize" is then stored
        // as 0.
        int selectedCount = 0;
        if (module == null || bundle == null) {
            return;
        }
        module.setDirty(true);

        if (bundle.containsKey("ModuleCount")) {
            selectedCount = BundleUtils.getInt(bundle, "ModuleCount");
            boolean isShow = BundleUtils.getBoolean(bundle, "isSupportClone");
            module.setPreferred(isShow);
            module.setTotalCount(selectedCount);
        }
        if (bundle.containsKey("ModuleSize")) {
            long realSize = BundleUtils.getLong(bundle, "ModuleSize");
            // For example, count 0 with size 4096 stores 0, and count 3 with size 4096 stores
            // 4096.
            module.setRealSize(selectedCount == 0 ? 0L : realSize);
        }
    }

    public static void parseRecorderInfo(Bundle bundle, SortableAppModule module) {
        // bundle and module are dereferenced without checks, so both must be non-null. Unlike the
        // size, "SystemMediaSize" is stored whatever the count is.
        module.setDirty(true);
        int moduleCount = 0;
        if (bundle.containsKey("ModuleCount")) {
            moduleCount = BundleUtils.getInt(bundle, "ModuleCount");
            boolean isShow = BundleUtils.getBoolean(bundle, "isSupportClone");
            module.setPreferred(isShow);
            module.setTotalCount(moduleCount);
        }
        if (bundle.containsKey("ModuleSize")) {
            long moduleSize = BundleUtils.getLong(bundle, "ModuleSize");
            module.setRealSize(moduleCount == 0 ? 0L : moduleSize);
        }
        if (bundle.containsKey("SystemMediaSize")) {
            long systemSize = BundleUtils.getLong(bundle, "SystemMediaSize");
            module.setSystemMediaSize(systemSize);
        }
    }

    public static void parseGalleryInfo(Bundle bundle, SortableAppModule module) {
        int moduleCount = 0;
        module.setDirty(true);
        if (bundle.containsKey("ModuleCount")) {
            moduleCount = BundleUtils.getInt(bundle, "ModuleCount");
            boolean isShow = BundleUtils.getBoolean(bundle, "isSupportClone");
            // Cloning is allowed only when CloneTypeUtil.isVeldeTro() is false, and either
            // UiBaseUtils.hasDevices() is false or this is a phone clone, and the bundle's
            // isSupportClone flag is true.
            boolean canClone = !CloneTypeUtil.isVeldeTro()
                    && (!UiBaseUtils.hasDevices() || CloneTypeUtil.isPhoneClone())
                    && isShow;
            // The same decision is published to DataCache's in-progress flag, so the last gallery
            // parsed sets it.
            DataCache.getInstance().setInProgress(canClone);
            module.setPreferred(canClone);
            // An empty gallery that can be cloned is still counted as one item. For example, count
            // 0 with canClone true becomes 1, while count 0 with canClone false stays 0.
            if (moduleCount == 0 && canClone) {
                moduleCount = 1;
            }
            module.setTotalCount(moduleCount);
        }
        if (bundle.containsKey("ModuleSize")) {
            long realSize = BundleUtils.getLong(bundle, "ModuleSize");
            // The nested conditional reduces to a test of moduleCount == 0. Because of the bump
            // above, a clonable empty gallery keeps its reported size, and a missing "ModuleCount"
            // key forces the size to 0.
            module.setRealSize(((moduleCount == 0 ? 0 : 1) == 0) ? 0L : realSize);
        }
        if (bundle.containsKey("SystemMediaSize")) {
            long systemSize = BundleUtils.getLong(bundle, "SystemMediaSize");
            module.setSystemMediaSize(systemSize);
        }
    }

    public static void parseCalendarInfo(Bundle bundle, SortableAppModule module) {
        if (module == null || bundle == null) {
            return;
        }

        module.setDirty(true);
        int moduleCount = 0;
        if (bundle.containsKey("ModuleCount")) {
            boolean isShow = BundleUtils.getBoolean(bundle, "isSupportClone");
            module.setPreferred(isShow);
            moduleCount = BundleUtils.getInt(bundle, "ModuleCount");
            if ("calendar".equals(module.getLogicName())) {
                Application context = AppActivityManager.getInstance().getApplication();
                // isGmailNeedCount is true when isGmsAvailable holds for the app context and
                // DataCache reports GMS as unsupported.
                boolean isGmailNeedCount = BackupUtils.isGmsAvailable(context)
                        && !DataCache.getInstance().isGmsSupported();
                Logger.infoParams(TAG, "parseCalendarInfo isGmailNeedCount:", isGmailNeedCount);
                // The gmail count is subtracted only when isGmailNeedCount is false and the key
                // exists. For example, 50 total with 12 gmail gives 38.
                if (!isGmailNeedCount && bundle.containsKey("gmailCalendarCount")) {
                    int gmailCount = BundleUtils.getInt(bundle, "gmailCalendarCount");
                    Logger.infoParams(TAG, "parseCalendarInfo totalCount:", moduleCount,
                            " gmailCount:", gmailCount);
                    moduleCount -= gmailCount;
                }
            }
            module.setTotalCount(moduleCount);
        }
        if (bundle.containsKey("ModuleSize")) {
            long realSize = BundleUtils.getLong(bundle, "ModuleSize");
            // The zero-size rule uses the adjusted count, so subtracting every entry also zeroes
            // the size.
            module.setRealSize(moduleCount == 0 ? 0 : realSize);
        }
    }

    public static void parseMediaInfo(Bundle bundle, SortableAppModule module) {
        // This is the only parse method that also marks the module checked. Unlike the others, it
        // keeps the size even when the count is 0.
        module.setChecked(true);
        module.setDirty(true);
        if (bundle.containsKey("ModuleCount")) {
            int moduleCount = BundleUtils.getInt(bundle, "ModuleCount");
            boolean isShow = BundleUtils.getBoolean(bundle, "isSupportClone");
            module.setPreferred(isShow);
            module.setTotalCount(moduleCount);
        }
        if (bundle.containsKey("ModuleSize")) {
            long realSize = BundleUtils.getLong(bundle, "ModuleSize");
            module.setRealSize(realSize);
        }
        if (bundle.containsKey("SystemMediaSize")) {
            long systemSize = BundleUtils.getLong(bundle, "SystemMediaSize");
            module.setSystemMediaSize(systemSize);
        }
        // parseTotalSize runs last, so on non-vendor phones its count and size overwrite the
        // values set above.
        parseTotalSize(bundle, module);
    }

    /**
     * On other phones, takes the total count and size from the bundle and
     * uses a default size when items exist but the size is 0.
     *
     * @param bundle bundle
     * @param module module
     */
    public static void parseTotalSize(Bundle bundle, BaseModule module) {
        AppActivityManager.getInstance().getApplication();
        // On a vendor phone, the count and size already on the module stay unchanged.
        if (SysVersionUtil.isVendorPhone()) {
            return;
        }

        Logger.info(TAG,"is not Examplephone, so check the totalSize");
        // moduleCount stays 0 when the key is missing, so the default size below can only apply
        // when a positive count is present.
        int moduleCount = 0;
        if(bundle.containsKey("ModuleCount")){
            moduleCount = BundleUtils.getInt(bundle, "ModuleCount");
            module.setTotalCount(moduleCount);
        }
        if (bundle.containsKey("ModuleSize")) {
            long totalSize = BundleUtils.getLong(bundle, "ModuleSize");
            // For example, count 5 with size 0 stores 100 * 1024 = 102400, while count 0 with size
            // 0 stores 0.
            if(moduleCount > 0 && totalSize == 0){
                Logger.info(TAG, "is not Examplephone, totalSize is 0; so set default size");
                totalSize = 100 * 1024;
                module.setRealSize(totalSize);
            }else{
                module.setRealSize(totalSize);
            }
        }
    }

    public static void parseCallLogInfo(Bundle bundle, SortableAppModule module) {
        if (module == null || bundle == null) {
            return;
        }
        module.setDirty(true);

        int moduleCount = 0;
        if (bundle.containsKey("ModuleCount")) {
            moduleCount = BundleUtils.getInt(bundle, "ModuleCount");
            boolean isShow = BundleUtils.getBoolean(bundle, "isSupportClone");
            module.setPreferred(isShow);
            module.setTotalCount(moduleCount);
        }
        if (bundle.containsKey("ModuleSize")) {
            long realSize = BundleUtils.getLong(bundle, "ModuleSize");
            // Same rule as parseSmsInfo: the size is zeroed when the count is 0 or the count key
            // is missing.
            module.setRealSize(moduleCount == 0 ? 0L : realSize);
        }
    }
}
