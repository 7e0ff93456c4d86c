/*
 * Supplies the custom widget implementations and registers itself with WidgetBuilder as soon as
 * the class is initialized. WidgetBuilder triggers that initialization by loading this class by
 * name.
 */
package com.hihonor.cp3.widget.custom;

import android.content.Context;
import android.view.View;

import com.hihonor.cp3.widget.WidgetBuilder;
import com.hihonor.cp3.widget.custom.actionbar.ActionBarExUtilCustom;
import com.hihonor.cp3.widget.custom.dialog.HwDialogCustom;
import com.hihonor.cp3.widget.custom.dialog.HwProgressDialogCustom;
import com.hihonor.cp3.widget.custom.timeaxiswidget.TimeAxisWidgetCustom;
import com.hihonor.cp3.widget.widgetinterfce.actionbar.ActionBarExUtil;
import com.hihonor.cp3.widget.widgetinterfce.dialog.HwDialogInterface;
import com.hihonor.cp3.widget.widgetinterfce.dialog.HwProgressDialogInterface;
import com.hihonor.cp3.widget.widgetinterfce.timeaxiswidget.TimeAxisWidgetInterface;

import app.resources.StyleRes;

public class BuilderCustom implements WidgetBuilder.BuilderInterface
{

    static {
        WidgetBuilder.registerBuilder(new BuilderCustom());
    }

    @Override
    public int getMagicTheme(Context context) {
        if (context == null) {
            return StyleRes.cp3_Theme_Magic;
        } else {
            // Prefers a cp3_Theme_Magic style found by name in the context's package.
            // getIdentifier returns 0 when there is none, and then, as with a null context, the
            // compiled StyleRes id is used.
            int theme = context.getResources().getIdentifier("cp3_Theme_Magic", "style", context.getPackageName());
            return theme > 0 ? theme : StyleRes.cp3_Theme_Magic;
        }
    }

    @Override
    public HwDialogInterface createDialog(Context context) {
        // Both dialog kinds use the same CustomDialogTheme style.
        return new HwDialogCustom(context, StyleRes.CustomDialogTheme);
    }

    @Override
    public HwProgressDialogInterface createProgressDialog(Context context) {
        return new HwProgressDialogCustom(context, StyleRes.CustomDialogTheme);
    }

    @Override
    public TimeAxisWidgetInterface createTimeAxisWidget(View view) {
        return new TimeAxisWidgetCustom(view);
    }

    @Override
    public ActionBarExUtil getActionBarUtil() {
        // Returns one shared instance rather than a new one on each call.
        return ActionBarExUtilCustom.INSTANCE;
    }
}
