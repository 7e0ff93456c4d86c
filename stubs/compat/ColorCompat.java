// Stand-in for the phone maker's UI kit colour helper (imported as compat.ColorCompat): a colour
// resource read through the context.
package compat;

import android.content.Context;

public final class ColorCompat {
    private ColorCompat() {
    }

    public static int getColor(Context context, int colorResId) {
        return context.getColor(colorResId);
    }
}
