package uiutil;

import android.app.Activity;

/**
 * Gives an activity its window animation: type 1 fades it in when it opens, type 2 fades it out
 * when it closes; other types turn the animation off.
 */
public class ActivityHelper {
    public final Activity activity;

    public ActivityHelper(Activity activity) {
        this.activity = activity;
    }

    public void applyTransition(int type) {
        if (type == 1) {
            activity.overridePendingTransition(android.R.anim.fade_in, 0);
        } else if (type == 2) {
            activity.overridePendingTransition(0, android.R.anim.fade_out);
        } else {
            activity.overridePendingTransition(0, 0);
        }
    }
}
