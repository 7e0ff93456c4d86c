// Stand-in for the phone maker's UI kit (hwedittext): a plain Android EditText.
package com.hihonor.uikit.hwedittext.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwEditText extends android.widget.EditText {
    public HwEditText(Context context) {
        super(context);
    }

    public HwEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public String getHonorWidgetName() {
        return getClass().getName();
    }

    public com.hihonor.uikit.hwunifiedinteract.widget.HwKeyEventDetector createKeyEventDetector() {
        return new com.hihonor.uikit.hwunifiedinteract.widget.HwKeyEventDetector(getContext());
    }
}
