package app.resources;

import com.hihonor.android.clone.R;

/**
 * The app's animations. Each field is the R.anim value of the same name.
 */
public final class AnimRes {
    public static final int animation_progress_bar = R.anim.animation_progress_bar;

    private AnimRes() {
    }
}
