// Stand-in for the phone maker's UI kit (hwimageview): a plain ImageView (an AppCompatImageView, as the app casts it).
package com.hihonor.uikit.hwimageview.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwImageView extends androidx.appcompat.widget.AppCompatImageView {
    public HwImageView(Context context) {
        super(context);
    }

    public HwImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public String getHonorWidgetName() {
        return getClass().getName();
    }

    public com.hihonor.uikit.hwunifiedinteract.widget.HwCompoundEventDetector createCompoundEventDetector() {
        return new com.hihonor.uikit.hwunifiedinteract.widget.HwCompoundEventDetector(getContext());
    }
}
