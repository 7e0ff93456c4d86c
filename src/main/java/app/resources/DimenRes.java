package app.resources;

import com.hihonor.android.clone.R;

/**
 * The app's dimensions. Each field is the R.dimen value of the same name.
 */
public final class DimenRes {
    public static final int magic_dimens_default_start = R.dimen.magic_dimens_default_start;

    public static final int magic_dimens_default_bottom_flexible = R.dimen.magic_dimens_default_bottom_flexible;

    public static final int magic_dimens_element_56 = R.dimen.magic_dimens_element_56;

    public static final int magic_dimens_element_vertical_middle_2 = R.dimen.magic_dimens_element_vertical_middle_2;

    public static final int magic_dimens_listcard_middle_2 = R.dimen.magic_dimens_listcard_middle_2;

    public static final int spitmode_left = R.dimen.spitmode_left;

    public static final int spitmode_right = R.dimen.spitmode_right;

    public static final int magic_dimens_element_horizontal_middle = R.dimen.magic_dimens_element_horizontal_middle;

    public static final int custom_magic_dimens_text_size_48 = R.dimen.custom_magic_dimens_text_size_48;

    public static final int custom_magic_dimens_text_size_72 = R.dimen.custom_magic_dimens_text_size_72;

    public static final int magic_dimens_element_24 = R.dimen.magic_dimens_element_24;

    public static final int magic_dimens_element_72 = R.dimen.magic_dimens_element_72;

    public static final int magic_dimens_element_96 = R.dimen.magic_dimens_element_96;

    public static final int padding_l = R.dimen.padding_l;

    public static final int padding_m = R.dimen.padding_m;

    private DimenRes() {
    }
}
