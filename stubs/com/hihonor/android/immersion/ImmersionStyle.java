// Stand-in for the phone maker's framework extension ImmersionStyle (com.hihonor.android.immersion):
// the theme's primary colour (Android's colorPrimary attribute) and whether text over it should be
// dark (0) or light (1).
package com.hihonor.android.immersion;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;

public class ImmersionStyle {
    protected ImmersionStyle() {
    }

    public static int getPrimaryColor(Context context) {
        TypedArray array = context.obtainStyledAttributes(new int[] {android.R.attr.colorPrimary});
        try {
            return array.getColor(0, Color.WHITE);
        } finally {
            array.recycle();
        }
    }

    public static int getSuggestionForgroundColorStyle(int colorBackground) {
        double luminance = (0.299 * Color.red(colorBackground) + 0.587 * Color.green(colorBackground)
                + 0.114 * Color.blue(colorBackground)) / 255;
        return luminance > 0.5 ? 0 : 1;
    }
}
