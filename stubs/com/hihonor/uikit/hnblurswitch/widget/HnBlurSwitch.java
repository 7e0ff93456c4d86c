// Stand-in for the phone maker's UI kit (hnblurswitch): switches a view's background blur of a grade
// on or off. Android draws no background blur for a view, so the stand-in keeps the grade and whether
// blur is on; a card drawable then draws its plain colour.
package com.hihonor.uikit.hnblurswitch.widget;

import android.content.Context;
import android.view.View;

public class HnBlurSwitch {
    private final View view;
    private final int blurGrade;
    private boolean blurEnabled;

    public HnBlurSwitch(Context context, View view, int blurGrade) {
        this.view = view;
        this.blurGrade = blurGrade;
        this.blurEnabled = blurGrade >= 0;
    }

    public View getView() {
        return view;
    }

    public int getBlurGrade() {
        return blurGrade;
    }

    public boolean isBlurEnabled() {
        return blurEnabled;
    }

    public void setBlurEnabled(boolean enabled) {
        blurEnabled = enabled;
    }
}
