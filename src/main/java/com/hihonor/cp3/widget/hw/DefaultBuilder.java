/*
 * Fallback widget factory that registers itself with WidgetBuilder when the class is initialized.
 * It offers the same dialog wrappers as BuilderHw, but no time-axis widget and an action-bar
 * helper whose calls do nothing. Its theme lookup also checks the app's own cp3_Theme_Magic style
 * before the named theme.
 */
package com.hihonor.cp3.widget.hw;

import android.content.Context;
import android.view.View;

import com.hihonor.cp3.widget.WidgetBuilder;
import com.hihonor.cp3.widget.hw.actionbar.DefaultActionBarExUtilHw;
import com.hihonor.cp3.widget.hw.dialog.RawAndroidDialog;
import com.hihonor.cp3.widget.hw.dialog.RawProgressDialog;
import com.hihonor.cp3.widget.widgetinterfce.actionbar.ActionBarExUtil;
import com.hihonor.cp3.widget.widgetinterfce.dialog.HwDialogInterface;
import com.hihonor.cp3.widget.widgetinterfce.dialog.HwProgressDialogInterface;
import com.hihonor.cp3.widget.widgetinterfce.timeaxiswidget.TimeAxisWidgetInterface;
import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

public class DefaultBuilder implements WidgetBuilder.BuilderInterface {
    static {
        WidgetBuilder.registerBuilder(new DefaultBuilder());
    }

    public DefaultBuilder() {
    }

    public HwDialogInterface createDialog(Context context) {
        return new RawAndroidDialog(context);
    }

    public HwProgressDialogInterface createProgressDialog(Context context) {
        return new RawProgressDialog(context);
    }

    /**
     * No time-axis widget is offered, so callers must check for null before using the result.
     */
    public TimeAxisWidgetInterface createTimeAxisWidget(View rootView) {
        return null;
    }

    public int getMagicTheme(Context context) {
        if (context == null) {
            return android.R.style.Theme_Holo_Light;
        } else {
            int theme = context.getResources().getIdentifier(MagicSDKApiAdapter.getThemeName(), null, null);
            // Outside Magic 3.0 the order is: the app's cp3_Theme_Magic style from the context's
            // package, then the named theme, then Holo Light; on Magic 3.0 the first step is
            // skipped. Example: not Magic 3.0, cp3_Theme_Magic missing (id 0), named theme found
            // gives the named theme's id.
            return !WidgetBuilder.isMagic30() ? (context.getResources().getIdentifier("cp3_Theme_Magic", "style", context.getPackageName()) > 0 ? context.getResources().getIdentifier("cp3_Theme_Magic", "style", context.getPackageName()) : (theme > 0 ? theme : android.R.style.Theme_Holo_Light)) : (theme > 0 ? theme : android.R.style.Theme_Holo_Light);
        }
    }

    public ActionBarExUtil getActionBarUtil() {
        return DefaultActionBarExUtilHw.INSTANCE;
    }


}
