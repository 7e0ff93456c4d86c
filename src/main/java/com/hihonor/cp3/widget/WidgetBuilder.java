/*
 * Chooses one widget implementation when the class loads, and hands out dialogs and the action bar
 * utility through it. The static block probes for platform classes by name and stores the results
 * as version flags. It then loads one builder class, whose own static initializer calls
 * registerBuilder. Every factory method goes through getBuilder, so they work only after some
 * builder has registered.
 */
package com.hihonor.cp3.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.hihonor.cp3.widget.widgetinterfce.actionbar.ActionBarExUtil;
import com.hihonor.cp3.widget.widgetinterfce.dialog.HwDialogInterface;
import com.hihonor.cp3.widget.widgetinterfce.dialog.HwProgressDialogInterface;
import com.hihonor.cp3.widget.widgetinterfce.timeaxiswidget.TimeAxisWidgetInterface;
import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

/**
 * widget builder
 *
 */
public class WidgetBuilder {
    private static BuilderInterface builderInterface;
    private static final boolean IS_MAGIC30;
    private static final boolean IS_MAGIC305;
    private static final boolean IS_MAGIC40;
    private static final boolean IS_MAGIC50;
    private static final String BUILD = MagicSDKApiAdapter.getBuildExClassName();

    /**
     * Throws instead of returning null when no builder class has loaded and registered itself.
     */
    private static BuilderInterface getBuilder() {
        if (builderInterface == null) {
            throw new IllegalArgumentException("widget builder is null");
        }
        return builderInterface;
    }

    static {
        // True only if all four probed classes load; this one flag decides which builder class is
        // loaded below.
        boolean isMagic30 = isClassSupport(MagicSDKApiAdapter.getTimeAxisWidgetClassName())
            && isClassSupport(MagicSDKApiAdapter.replaceHiHonor("com.hihonor.android.app.WallpaperManagerEx"))
            && isClassSupport(MagicSDKApiAdapter.getActionBarExClassName())
            && isClassSupport(MagicSDKApiAdapter.getSubTabWidgetClassName());
        IS_MAGIC30 = isMagic30;
        IS_MAGIC305 = isClassSupport(MagicSDKApiAdapter.getSearchViewClassName());
        IS_MAGIC40 = isSupportBuild() && isClassSupport(MagicSDKApiAdapter.replaceHiHonor("com.hihonor.android.immersion.ImmersionStyle"));
        // Needs the build class to load and the adapter's new-API switch to be off. It does not
        // look at ImmersionStyle, so it can be true where IS_MAGIC40 is false.
        IS_MAGIC50 = isSupportBuild() && !MagicSDKApiAdapter.isUseNewApi();

        // loading a builder class runs its static block, which registers the builder
        if (isMagic30) {
            isClassSupport("com.hihonor.cp3.widget.hw.BuilderHw");
        } else if (!isClassSupport("com.hihonor.cp3.widget.custom.BuilderCustom")) {
            isClassSupport("com.hihonor.cp3.widget.hw.DefaultBuilder");
        }
    }

    /**
     * A null or empty name gives false without any lookup; a class that cannot be found is logged
     * and also gives false.
     */
    private static boolean isClassSupport(String className) {
        if (TextUtils.isEmpty(className)) {
            return false;
        }
        Class<?> cls = null;
        try {
            cls = Class.forName(className);
        } catch (ClassNotFoundException e) {
            Log.e("WidgetBuilder", "isClassSupport");
        }
        return cls != null;
    }

    /**
     * Each call replaces the previous builder, and passing null makes later factory calls throw.
     */
    public static void registerBuilder(BuilderInterface inputBuilderInterface) {
        builderInterface = inputBuilderInterface;
    }

    public static HwDialogInterface createDialog(Context context) {
        return getBuilder().createDialog(context);
    }

    public static HwProgressDialogInterface createProgressDialog(Context context) {
        return getBuilder().createProgressDialog(context);
    }

    public static ActionBarExUtil getActionBarUtil() {
        return getBuilder().getActionBarUtil();
    }

    public static boolean isMagic30() {
        return IS_MAGIC30;
    }

    public static boolean isMagic305() {
        return IS_MAGIC305;
    }

    public static boolean isMagic40() {
        return IS_MAGIC40;
    }

    public static boolean isMagic50() {
        return IS_MAGIC50;
    }

    public static boolean isNewMagicVersion() {
        // Repeats the class lookup on every call instead of reading a stored flag.
        return isSupportBuild();
    }
    private static boolean isSupportBuild() {
        return isClassSupport(BUILD);
    }
    
    /**
     * Interface BuilderInterface.
     *
     */
    
    public interface BuilderInterface {
        int getMagicTheme(Context context);

        HwDialogInterface createDialog(Context context);

        HwProgressDialogInterface createProgressDialog(Context context);

        TimeAxisWidgetInterface createTimeAxisWidget(View view);

        ActionBarExUtil getActionBarUtil();
    }
}
