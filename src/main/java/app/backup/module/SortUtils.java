/*
 * Sorts app modules and module names with one shared Collator for the default locale. App modules
 * are compared by their names after CharacterUtils.toPinyin. Module names are ordered by the map's
 * keys, but the values are returned, with three system names moved to the end.
 */
package app.backup.module;

import app.log.Logger;
import app.util5.CharacterUtils;
import app.backup.module2.AppLeafModule;

import java.io.Serializable;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class SortUtils {
    private static final String TAG = "SortUtils";

    public static class CollatorComparator implements java.util.Comparator<String>, Serializable {
        private static final long serialVersionUID = -4186918497886201638L;

        public CollatorComparator() {
        }

        @Override
        public int compare(String first, String second) {
            return getCollator().compare(first, second);
        }
    }

    public static class AppModuleComparator implements java.util.Comparator<AppLeafModule>, Serializable {
        private static final long serialVersionUID = -5976449739591273627L;

        public AppModuleComparator() {
        }

        @Override
        public int compare(AppLeafModule appInfoModule0, AppLeafModule appInfoModule1) {
            if (appInfoModule0 == null || appInfoModule1 == null) {
                return  -1;
            }

            String name0 = CharacterUtils.toPinyin(appInfoModule0.getAppName());
            String name1 = CharacterUtils.toPinyin(appInfoModule1.getAppName());

            return getCollator().compare(name0, name1);
        }
    }

    public static void sortAppModules(List<AppLeafModule> appLeafModules) {
        if (appLeafModules == null) {
            return;
        }

        Logger.info(TAG, "sortAppModulesByName start");
        Collections.sort(appLeafModules, new AppModuleComparator());
        Logger.info(TAG, "sortAppModulesByName end");
    }

    /**
     * Built once, at class initialization, for the locale current at that time. Both comparators
     * use it.
     */
    public static Collator collator = Collator.getInstance(Locale.getDefault());

    public static Collator getCollator() {
        return collator;
    }

    public static String[] sortModuleNames(Map<String, String> nameMap) {
        Logger.info(TAG, "Sort more modules.");
        if (nameMap == null || nameMap.isEmpty()) {
            return new String[0];
        }

        // 1. sort name
        @SuppressWarnings("unchecked")
        TreeMap<String,String> treeMap = new TreeMap<>(new CollatorComparator());
        treeMap.putAll(nameMap);

        List<String> nameList = new ArrayList<>();
        int index = 0;
        for (Map.Entry<String, String> entry : treeMap.entrySet()) {
            nameList.add(entry.getValue());
        }
        // result has one slot per collected value. The three system names are skipped in the first
        // pass and written afterwards at the next free index.
        String[] result = new String[nameList.size()];

        // 2. adjust system module
        // phoneManager, HWlanucher and setting go last, in that order
        for (String name : nameList) {
            if ("HWlanucher".equals(name) || "setting".equals(name)
                    || "phoneManager".equals(name)) {
                continue;
            }
            if (index >= 0 && index < result.length) {
                result[index] = name;
            }
            index++;
        }

        // For example, sorted values a, setting, b, phoneManager give a, b, phoneManager, setting.
        // HWlanucher is absent, so index does not move for it.
        if (nameList.contains("phoneManager") && index >= 0 && index < result.length) {
            result[index] = "phoneManager";
        }
        index += nameList.contains("phoneManager") ? 1 : 0;

        if (nameList.contains("HWlanucher") && index >= 0 && index < result.length) {
            result[index] = "HWlanucher";
        }
        index += nameList.contains("HWlanucher") ? 1 : 0;

        if (nameList.contains("setting") && index >= 0 && index < result.length) {
            result[index] = "setting";
        }
        return result;
    }
}
