package clonedata;

import android.app.Activity;
import android.view.View;

/**
 * The blurred title pattern of a screen: shown only where the window can blur what is behind it.
 */
public class BlurHelper {
    public static void init(Activity activity, int patternId) {
        View pattern = activity.findViewById(patternId);
        if (pattern != null) {
            pattern.setVisibility(activity.getWindowManager().isCrossWindowBlurEnabled() ? View.VISIBLE : View.GONE);
        }
    }
}
