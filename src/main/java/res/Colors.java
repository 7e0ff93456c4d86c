package res;

import com.hihonor.android.clone.R;

/**
 * The app's colours. Each field is the R.color value of the same name.
 */
public final class Colors {
    public static final int magic_badge_red = R.color.magic_badge_red;

    public static final int magic_color_bg = R.color.magic_color_bg;

    public static final int magic_color_bg_cardview_local = R.color.magic_color_bg_cardview_local;

    public static final int magic_color_text_primary = R.color.magic_color_text_primary;

    public static final int hwbutton_selector_text_emphasize_magic = R.color.hwbutton_selector_text_emphasize_magic;

    public static final int emui_color_gray_7 = R.color.emui_color_gray_7;

    private Colors() {
    }
}
