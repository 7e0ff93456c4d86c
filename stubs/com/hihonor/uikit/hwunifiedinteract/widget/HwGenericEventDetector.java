// Stand-in for the phone maker's UI kit (hwunifiedinteract): an input-event detector that a widget
// creates; it detects nothing more than the widget's own Android handling does.
package com.hihonor.uikit.hwunifiedinteract.widget;

import android.content.Context;

public class HwGenericEventDetector {
    private final Context context;

    public HwGenericEventDetector(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
