// Stand-in for the phone maker's UI kit (hwrecyclerview card): the animations of an item picked up for
// dragging (it grows a little and rises) and of its drop (it goes back to its size and height).
package com.hihonor.uikit.hwrecyclerview.card.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public final class HnCardAnimUtils {
    private static final float NORMAL_SELECT_SCALE = 1.03f;
    private static final float ORDINARY_SELECT_SCALE = 1.05f;
    private static final float SELECT_ELEVATION_DP = 8f;
    private static final long SELECT_DURATION = 150L;
    private static final long RECOVER_DURATION = 250L;

    private HnCardAnimUtils() {
    }

    private static AnimatorSet scaleTo(View view, float scale, float elevation, long duration) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, View.SCALE_X, scale),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, scale),
                ObjectAnimator.ofFloat(view, View.TRANSLATION_Z, elevation));
        set.setDuration(duration);
        return set;
    }

    private static float lift(View view) {
        return SELECT_ELEVATION_DP * view.getResources().getDisplayMetrics().density;
    }

    public static AnimatorSet getNormalSelectAnim(View view) {
        return scaleTo(view, NORMAL_SELECT_SCALE, lift(view), SELECT_DURATION);
    }

    public static AnimatorSet getOrdinarySelectAnim(View view) {
        return scaleTo(view, ORDINARY_SELECT_SCALE, lift(view), SELECT_DURATION);
    }

    public static Animator getNormalRecoverAnim(View view, int cardType) {
        return scaleTo(view, 1f, 0f, RECOVER_DURATION);
    }

    public static Animator getOrdinaryRecoverAnim(View view) {
        return scaleTo(view, 1f, 0f, RECOVER_DURATION);
    }

    public static Animator getSingleCardGroupRecoverAnim(View view) {
        return scaleTo(view, 1f, 0f, RECOVER_DURATION);
    }
}
