// Stand-in for the phone maker's UI kit (hwresources): gives a widget its kit theme when the context's
// own theme does not set the widget's style attribute.
package com.hihonor.uikit.hwresources.utils;

import android.content.Context;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

public final class HwWidgetCompat {
    private HwWidgetCompat() {
    }

    public static Context wrapContext(Context context, int styleAttr, int themeResId) {
        TypedValue value = new TypedValue();
        if (styleAttr != 0 && context.getTheme().resolveAttribute(styleAttr, value, true)) {
            return context;
        }
        return new ContextThemeWrapper(context, themeResId);
    }
}
