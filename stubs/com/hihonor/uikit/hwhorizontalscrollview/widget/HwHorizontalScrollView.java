// Stand-in for the phone maker's UI kit (hwhorizontalscrollview): a plain Android HorizontalScrollView.
package com.hihonor.uikit.hwhorizontalscrollview.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwHorizontalScrollView extends android.widget.HorizontalScrollView {
    public HwHorizontalScrollView(Context context) {
        super(context);
    }

    public HwHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public String getHonorWidgetName() {
        return getClass().getName();
    }

    public com.hihonor.uikit.hwunifiedinteract.widget.HwGenericEventDetector createGenericEventDetector() {
        return new com.hihonor.uikit.hwunifiedinteract.widget.HwGenericEventDetector(getContext());
    }
}
