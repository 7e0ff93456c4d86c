// Stand-in for the phone maker's UI kit (hwcheckbox): a plain Android CheckBox.
package com.hihonor.uikit.phone.hwcheckbox.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwCheckBox extends android.widget.CheckBox {
    public HwCheckBox(Context context) {
        super(context);
    }

    public HwCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Turns the check mark's animation off or on; Android's CheckBox draws its state without one. */
    public void setNoAnimation(boolean noAnimation) {
        jumpDrawablesToCurrentState();
    }
}
