package app.resources;

import com.hihonor.android.clone.R;

/**
 * The app's styles and themes. Each field is the R.style value of the same name.
 */
public final class StyleRes {
    public static final int ActionBarForThirdPhone = R.style.ActionBarForThirdPhone;

    public static final int cp3_Theme_Magic = R.style.cp3_Theme_Magic;

    public static final int CustomDialogTheme = R.style.CustomDialogTheme;

    public static final int medium_style_tv = R.style.medium_style_tv;

    public static final int medium_style_tv_new = R.style.medium_style_tv_new;

    public static final int text_all_caps_style = R.style.text_all_caps_style;

    public static final int text_all_caps_style_new = R.style.text_all_caps_style_new;

    public static final int MultiChoiceAdapter_DefaultCheckableImageViewStyle = R.style.MultiChoiceAdapter_DefaultCheckableImageViewStyle;

    private StyleRes() {
    }
}
