// Stand-in for the phone maker's framework extension ResourcesEx (com.hihonor.android.content.res): the
// maker's theme engine. Android has none: no theme icons, theme type 0 (default).
package com.hihonor.android.content.res;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public class ResourcesEx {
    protected ResourcesEx() {
    }

    public static Drawable getThemeBitmapDrawable(Resources resources, String name, Object extra) {
        return null;
    }

    public static int getThemeType() {
        return 0;
    }
}
