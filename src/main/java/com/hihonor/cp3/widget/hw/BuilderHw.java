/*
 * Supplies the full widget set for this build: framework dialog and progress-dialog wrappers, a
 * TimeAxisWidgetHw around a given view, the shared ActionBarExUtilHw, and a theme looked up by
 * name. Loading the class registers one instance with WidgetBuilder through the static block. The
 * factory methods keep no state and return a new object on each call.
 */
package com.hihonor.cp3.widget.hw;

import android.content.Context;
import android.view.View;

import com.hihonor.cp3.widget.WidgetBuilder;
import com.hihonor.cp3.widget.hw.actionbar.ActionBarExUtilHw;
import com.hihonor.cp3.widget.hw.dialog.RawAndroidDialog;
import com.hihonor.cp3.widget.hw.dialog.RawProgressDialog;
import com.hihonor.cp3.widget.hw.timeaxiswidget.TimeAxisWidgetHw;
import com.hihonor.cp3.widget.widgetinterfce.actionbar.ActionBarExUtil;
import com.hihonor.cp3.widget.widgetinterfce.dialog.HwDialogInterface;
import com.hihonor.cp3.widget.widgetinterfce.dialog.HwProgressDialogInterface;
import com.hihonor.cp3.widget.widgetinterfce.timeaxiswidget.TimeAxisWidgetInterface;
import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

public class BuilderHw implements WidgetBuilder.BuilderInterface {
    static {
        // Runs once, when the class is initialized; instances created later with new are not
        // registered.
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
    public int getMagicTheme(Context context) {
        if (context == null) {
            return android.R.style.Theme_Holo_Light;
        }
        // With null type and package, getIdentifier needs a fully qualified name and returns 0
        // when nothing matches, which sends the code to the Holo Light fallback.
        int theme = context.getResources().getIdentifier(MagicSDKApiAdapter.getThemeName(),null, null);
        if (theme > 0) {
            return theme;
        } else {
            return android.R.style.Theme_Holo_Light;
        }
    }

    @Override
    public ActionBarExUtil getActionBarUtil() {
        return ActionBarExUtilHw.INSTANCE;
    }
}
