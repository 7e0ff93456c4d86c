package com.hihonor.android.backup.service.utils;

import android.os.Build;

import app.resources.AppActivityManager;
import app.ui.CloneModuleCache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The backup service's constants: the brand names that package names and authorities are built
 * from, and the tables of modules (their packages, names, icons and groups).
 */
public class BackupConstant {
    /** Put in place of "hihonor" in package names and authorities. */
    public static final String BRAND = "hihonor";
    public static final String VENDOR_NAME = "hihonor";
    public static final String BRAND_NAME = "hihonor";
    public static final String ALT_HONOR_BRAND = "HONOR";
    public static final String MAGIC_KEY_REPLACEMENT = "MAGIC";

    /** Facts of this phone. */
    public static class LocalPhoneInfo {
        public static final String PRODUCT_BRAND = Build.BRAND == null ? "" : Build.BRAND;
        public static final String PRODUCT_MODEL = Build.MODEL == null ? "" : Build.MODEL;
        public static final String HONOR_MARKET_MODEL = marketModel("ro.product.marketing_name");
        public static final String XIAOMI_MARKET_MODEL = marketModel("ro.product.marketname");
        public static final String VIVO_MARKET_MODEL = marketModel("ro.vivo.market.name");
        public static final String OPPO_MARKET_MODEL = marketModel("ro.oppo.market.name");

        public static String marketModel(String key) {
            String value = android.os.SystemProperties.get(key, "");
            return value == null || value.isEmpty() ? PRODUCT_MODEL : value;
        }
    }

    public static final String[][] MODULES = {
        // module, package, provider-less (no icon of its own)
        {"contact", "com.android.contacts"},
        {"sms", "com.android.mms"},
        {"chatSms", "com.android.mms"},
        {"calllog", "com.android.contacts"},
        {"calendar", "com.android.calendar"},
        {"calendarSetting", "com.android.calendar"},
        {"clock", "com.android.deskclock"},
        {"alarm", "com.android.deskclock"},
        {"Memo", "com.hihonor.notepad"},
        {"soundrecorder", "com.hihonor.soundrecorder"},
        {"callRecorder", "com.hihonor.soundrecorder"},
        {"photo", "com.hihonor.photos"},
        {"photo_sd", "com.hihonor.photos"},
        {"galleryData", "com.hihonor.photos"},
        {"video", "com.hihonor.photos"},
        {"video_sd", "com.hihonor.photos"},
        {"audio", "com.android.mediacenter"},
        {"audio_sd", "com.android.mediacenter"},
        {"doc", "com.hihonor.filemanager"},
        {"doc_sd", "com.hihonor.filemanager"},
        {"wechat_record", "com.tencent.mm"},
        {"wallpaper", "com.android.settings"},
        {"setting", "com.android.settings"},
        {"rings", "com.android.settings"},
        {"bookmark", "com.dorbebex.browser"},
        {"baiduBrowser", "com.baidu.browser.apps"},
        {"harassment", "com.hihonor.systemmanager"},
        {"phoneManager", "com.hihonor.systemmanager"},
        {"HWlanucher", "com.hihonor.android.launcher"},
        {"weather", "com.hihonor.android.totemweather"},
        {"aod", "com.hihonor.aod"},
        {"baiduInput", "com.baidu.input_hihonor"},
    };

    public static Map<String, String> moduleNameMap;

    public static Map<String, String> getModulePackageMap() {
        Map<String, String> map = new HashMap<>();
        for (String[] module : MODULES) {
            map.put(module[0], module[1]);
        }
        return map;
    }

    public static Map<String, String> getModulePackages() {
        return getModulePackageMap();
    }

    public static Map<String, String> getPackageNameMap() {
        return getModulePackageMap();
    }

    public static Map<String, String> getCalendarPackageMap() {
        Map<String, String> map = new HashMap<>();
        map.put("calendar", "com.android.calendar");
        map.put("calendarSetting", "com.android.calendar");
        map.put("reminders", "com.android.calendar");
        return map;
    }

    public static Map<String, String> getModuleIconMap() {
        return getModulePackageMap();
    }

    public static Map<String, String> getModuleIconPaths() {
        return getModulePackageMap();
    }

    /**
     * Module name to the name it is shown under, for the modules of an app's own data (the settings modules): their
     * own string until CloneModuleCache.refreshModuleLabels puts the installed app's label; one shared map. Other
     * modules are not in it: they are shown by their own string.
     */
    public static synchronized Map<String, String> getModuleNameMap() {
        if (moduleNameMap == null) {
            moduleNameMap = new HashMap<>();
            Map<String, Integer[]> settings = CloneModuleCache.getInstance().getSettingsModuleMap();
            for (String[] module : MODULES) {
                if (settings.containsKey(module[0])) {
                    moduleNameMap.put(module[0],
                        AppActivityManager.getInstance().getApplication().getString(settings.get(module[0])[0]));
                }
            }
        }
        return moduleNameMap;
    }

    /** Module name to the authority whose app is told when the module has moved. */
    public static Map<String, String> getModuleMap() {
        Map<String, String> map = new HashMap<>();
        map.put("aod", "content://com.hihonor.aod.clone");
        map.put("clock", "content://com.android.deskclock.clone");
        return map;
    }

    public static Map<String, String> getProviderUriMap() {
        Map<String, String> map = new HashMap<>();
        map.put("baiduInput", "content://com.baidu.input_hihonor.clone");
        map.put("bookmark", "content://com.dorbebex.browser.provider.MigrateBackupProvider");
        return map;
    }

    /** Setting modules, shown without an app icon. */
    public static Map<String, String> getNoIconModuleList() {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("wallpaper", "wallpaper");
        map.put("setting", "setting");
        map.put("rings", "rings");
        return map;
    }

    public static Set<String> getModuleNames() {
        Set<String> set = new HashSet<>();
        for (String[] module : MODULES) {
            set.add(module[0]);
        }
        return set;
    }

    public static List<String> getMoreModuleNames() {
        return new ArrayList<>(Arrays.asList("clock", "wallpaper", "setting", "rings", "bookmark", "harassment",
                "phoneManager", "HWlanucher", "weather", "soundrecorder", "callRecorder"));
    }

    public static Set<String> getExtraModules() {
        return new HashSet<>(Arrays.asList("bookmark", "baiduBrowser"));
    }

    /** Modules sent as a tar of their files rather than a database. */
    public static Set<String> getTarModuleList() {
        return new HashSet<>(Arrays.asList("galleryData", "soundrecorder", "callRecorder", "baiduBrowser"));
    }

    public static Map<String, String> getSpecialModuleMap() {
        Map<String, String> map = new HashMap<>();
        map.put("wechat_record", "com.tencent.mm");
        map.put("galleryData", "com.hihonor.photos");
        return map;
    }

    /** Modules an older new phone cannot take. */
    public static Set<String> getSdkRestrictedModules() {
        return new HashSet<>(Arrays.asList("setting", "HWlanucher", "phoneManager"));
    }

    /** Lock name to the packages it locks. */
    public static Map<String, String[]> getLockedAppPackages() {
        Map<String, String[]> map = new HashMap<>();
        map.put("contact", new String[]{"com.android.contacts"});
        map.put("sms", new String[]{"com.android.mms"});
        map.put("gallery", new String[]{"com.hihonor.photos"});
        map.put("Memo", new String[]{"com.hihonor.notepad"});
        return map;
    }
}
