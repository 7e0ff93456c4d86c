package clonedata;

import android.app.Activity;
import android.view.View;

import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurBasePattern;

/**
 * The blurred title pattern of a screen: it blurs what scrolls under its bars only where the
 * window can blur; the page it holds is shown either way.
 */
public class BlurHelper {
    public static void init(Activity activity, int patternId) {
        View pattern = activity.findViewById(patternId);
        if (pattern instanceof HnBlurBasePattern) {
            ((HnBlurBasePattern) pattern).setBlurEnabled(activity.getWindowManager().isCrossWindowBlurEnabled());
        }
    }
}
