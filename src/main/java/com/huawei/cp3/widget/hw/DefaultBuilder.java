/*
 * Registers a factory with WidgetBuilder when the class is initialized. It builds the same raw
 * dialogs as BuilderHw, returns null for the time axis widget and hands out the no-op
 * DefaultActionBarExUtilHw. getEmuiTheme searches style ids in an order set by
 * WidgetBuilder.isEmui30(), and Holo light is the last resort in every path.
 */
package com.huawei.cp3.widget.hw;

import android.content.Context;
import android.view.View;

import com.huawei.cp3.widget.WidgetBuilder;
import com.huawei.cp3.widget.hw.actionbar.DefaultActionBarExUtilHw;
import com.huawei.cp3.widget.hw.dialog.RawAndroidDialog;
import com.huawei.cp3.widget.hw.dialog.RawProgressDialog;
import com.huawei.cp3.widget.widgetinterfce.actionbar.ActionBarExUtil;
import com.huawei.cp3.widget.widgetinterfce.dialog.HwDialogInterface;
import com.huawei.cp3.widget.widgetinterfce.dialog.HwProgressDialogInterface;
import com.huawei.cp3.widget.widgetinterfce.timeaxiswidget.TimeAxisWidgetInterface;

public class DefaultBuilder implements WidgetBuilder.BuilderInterface {

    static {
        WidgetBuilder.registerBuilder(new DefaultBuilder());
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
        // Callers of this builder get no time axis widget and need to check for null.
        return null;
    }

    @Override
    public ActionBarExUtil getActionBarUtil() {
        return DefaultActionBarExUtilHw.INSTANCE;
    }

    @Override
    public int getEmuiTheme(Context context) {
        if (context == null) {
            return android.R.style.Theme_Holo_Light;
        }

        int hwEmui10 = context.getResources().getIdentifier("androidhwext:style/Theme.Emui", null,
                null);

        // In this branch the app's own cp3_Theme_Emui is never consulted, even when the app
        // defines it.
        if (WidgetBuilder.isEmui30()) {
            if (hwEmui10 > 0) {
                return hwEmui10;
            }
            return android.R.style.Theme_Holo_Light;
        } else {
            // first, try R.style.cp3_Theme_Emui of the app package
            int cp3Emui10 = context.getResources().getIdentifier("cp3_Theme_Emui", "style",
                    context.getPackageName());
            // Example: an app that defines cp3_Theme_Emui gets that id even if the androidhwext
            // theme also resolves. A 0 from getIdentifier falls through to the next check.
            if (cp3Emui10 > 0) {
                return cp3Emui10;
            }

            // then the androidhwext theme
            if (hwEmui10 > 0) {
                return hwEmui10;
            }

            // fallback to holo theme
            return android.R.style.Theme_Holo_Light;
        }
    }

}
