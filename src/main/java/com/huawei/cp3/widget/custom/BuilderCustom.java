/*
 * Supplies WidgetBuilder with the custom dialog, progress dialog, time-axis widget, action-bar
 * helper and theme id, registering one instance of itself when the class is initialised. Each
 * create method returns a new object, and both dialogs use d_2.CustomDialogTheme, while the
 * action-bar helper is one shared singleton. The theme lookup prefers a style named cp3_Theme_Emui
 * in the calling app's own package and falls back to the bundled one.
 */
package com.huawei.cp3.widget.custom;

import android.content.Context;
import android.view.View;

import c.d.d.d_2;

import com.huawei.cp3.widget.WidgetBuilder;
import com.huawei.cp3.widget.custom.actionbar.ActionBarExUtilCustom;
import com.huawei.cp3.widget.custom.dialog.HwDialogCustom;
import com.huawei.cp3.widget.custom.dialog.HwProgressDialogCustom;
import com.huawei.cp3.widget.custom.timeaxiswidget.TimeAxisWidgetCustom;
import com.huawei.cp3.widget.widgetinterfce.actionbar.ActionBarExUtil;
import com.huawei.cp3.widget.widgetinterfce.dialog.HwDialogInterface;
import com.huawei.cp3.widget.widgetinterfce.dialog.HwProgressDialogInterface;
import com.huawei.cp3.widget.widgetinterfce.timeaxiswidget.TimeAxisWidgetInterface;

/**
 * BuilderCustom
 *
 */
public class BuilderCustom implements WidgetBuilder.BuilderInterface {
    static {
        // Registration happens only once, when this class is first loaded; until then
        // WidgetBuilder has no builder from this class.
        WidgetBuilder.registerBuilder(new BuilderCustom());
    }

    @Override
    public HwDialogInterface createDialog(Context context) {
        return new HwDialogCustom(context, d_2.CustomDialogTheme);
    }

    @Override
    public HwProgressDialogInterface createProgressDialog(Context context) {
        return new HwProgressDialogCustom(context, d_2.CustomDialogTheme);
    }

    @Override
    public TimeAxisWidgetInterface createTimeAxisWidget(View view) {
        // A new wrapper is built around the given view on each call.
        return new TimeAxisWidgetCustom(view);
    }

    @Override
    public ActionBarExUtil getActionBarUtil() {
        // The same stateless instance is handed to every caller.
        return ActionBarExUtilCustom.INSTANCE;
    }

    /**
     * getEmuiTheme
     *
     * @param context context
     * @return emui theme value
     */
    @Override
    public int getEmuiTheme(Context context) {
        // Without a context there is no package to search, so the bundled style is returned.
        if (context == null) {
            return d_2.cp3_Theme_Emui;
        }
        // getIdentifier returns 0 when the app's package has no style of this name.
        int resId = context.getResources().getIdentifier("cp3_Theme_Emui", "style",
                context.getPackageName());
        // A positive id means the app defines its own cp3_Theme_Emui, which then takes priority
        // over the bundled one.
        if (resId > 0) {
            return resId;
        } else {
            return d_2.cp3_Theme_Emui;
        }
    }

}
