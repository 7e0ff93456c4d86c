package app.resources;

import com.hihonor.android.clone.R;

/**
 * The app's colours. Each field is the R.color value of the same name.
 */
public final class ColorRes {
    public static final int color_text_primary = R.color.color_text_primary;

    public static final int magic_color_bg = R.color.magic_color_bg;

    public static final int magic_color_bg_cardview_local = R.color.magic_color_bg_cardview_local;

    public static final int magic_color_gray_10 = R.color.magic_color_gray_10;

    public static final int magic_color_secondary = R.color.magic_color_secondary;

    public static final int magic_white = R.color.magic_white;

    public static final int transparent = R.color.transparent;

    public static final int magic_background_light = R.color.magic_background_light;

    public static final int magic_black = R.color.magic_black;

    public static final int magic_color_bg_home_bottom = R.color.magic_color_bg_home_bottom;

    public static final int magic_color_bg_home_top = R.color.magic_color_bg_home_top;

    public static final int magic_control_normal = R.color.magic_control_normal;

    public static final int magic_functional_blue = R.color.magic_functional_blue;

    public static final int magic_text_primary_dark = R.color.magic_text_primary_dark;

    public static final int scan_blue = R.color.scan_blue;

    public static final int magic_accent = R.color.magic_accent;

    public static final int magic_color_10 = R.color.magic_color_10;

    public static final int magic_color_bg_dark = R.color.magic_color_bg_dark;

    public static final int magic_color_gray_1 = R.color.magic_color_gray_1;

    public static final int magic_color_gray_4 = R.color.magic_color_gray_4;

    public static final int magic_color_gray_7 = R.color.magic_color_gray_7;

    public static final int magic_functional_red = R.color.magic_functional_red;

    private ColorRes() {
    }
}
