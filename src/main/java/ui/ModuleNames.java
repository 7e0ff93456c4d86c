package ui;

import android.text.TextUtils;

/**
 * Display name of a module: the name from the module's string resource, else its logic name.
 */
public final class ModuleNames {
    private ModuleNames() {
    }

    public static String getDisplayName(String moduleName, String resourceName) {
        return TextUtils.isEmpty(resourceName) ? moduleName : resourceName;
    }
}
