// Stand-in for AndroidX core's ViewCompat (androidx.core.view), served only as an AAR: the view's
// elevation through Android's View.
package androidx.core.view;

import android.view.View;

public final class ViewCompat {
    private ViewCompat() {
    }

    public static float getElevation(View view) {
        return view.getElevation();
    }

    public static void setElevation(View view, float elevation) {
        view.setElevation(elevation);
    }
}
