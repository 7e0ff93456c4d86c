/*
 * Supplies widgets for WidgetBuilder, and its static block registers one instance when the class
 * is initialized. Each create call returns a fresh RawAndroidDialog, RawProgressDialog or
 * TimeAxisWidgetHw. getActionBarUtil returns the shared ActionBarExUtilHw, and getEmuiTheme
 * resolves a theme id that falls back to Holo light.
 */
package com.huawei.cp3.widget.hw;

import android.content.Context;
import android.view.View;

import com.huawei.cp3.widget.WidgetBuilder;
import com.huawei.cp3.widget.hw.actionbar.ActionBarExUtilHw;
import com.huawei.cp3.widget.hw.dialog.RawAndroidDialog;
import com.huawei.cp3.widget.hw.dialog.RawProgressDialog;
import com.huawei.cp3.widget.hw.timeaxiswidget.TimeAxisWidgetHw;
import com.huawei.cp3.widget.widgetinterfce.actionbar.ActionBarExUtil;
import com.huawei.cp3.widget.widgetinterfce.dialog.HwDialogInterface;
import com.huawei.cp3.widget.widgetinterfce.dialog.HwProgressDialogInterface;
import com.huawei.cp3.widget.widgetinterfce.timeaxiswidget.TimeAxisWidgetInterface;

public class BuilderHw implements WidgetBuilder.BuilderInterface {

    static {
        // Runs during class initialization, so nothing is registered until BuilderHw is loaded and
        // initialized.
        WidgetBuilder.registerBuilder(new BuilderHw());
    }

    @Override
    public HwDialogInterface createDialog(Context context) {
        return new RawAndroidDialog(context);
    }

    @Override
    public HwProgressDialogInterface createProgressDialog(Context context) {
        return new RawProgressDialog(context);
    }

    @Override
    public TimeAxisWidgetInterface createTimeAxisWidget(View view) {
        return new TimeAxisWidgetHw(view);
    }

    @Override
    public ActionBarExUtil getActionBarUtil() {
        return ActionBarExUtilHw.INSTANCE;
    }

    @Override
    public int getEmuiTheme(Context context) {
        if (context == null) {
            return android.R.style.Theme_Holo_Light;
        }

        // getIdentifier returns 0 for an unknown name, so only a positive id means the theme
        // resolved. Unlike DefaultBuilder, no app-local style is tried.
        int hwEmui10 = context.getResources().getIdentifier("androidhwext:style/Theme.Emui", null,
                null);

        if (hwEmui10 > 0) {
            return hwEmui10;
        }
        return android.R.style.Theme_Holo_Light;
    }

}
