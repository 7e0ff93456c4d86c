package app.resources;

import com.hihonor.android.clone.R;

/**
 * The app's plurals. Each field is the R.plurals value of the same name.
 */
public final class PluralsRes {
    public static final int clone_items = R.plurals.clone_items;

    public static final int clone_selected_items = R.plurals.clone_selected_items;

    public static final int clone_selected_num_size = R.plurals.clone_selected_num_size;

    public static final int ios_app_full_selected_text = R.plurals.ios_app_full_selected_text;

    public static final int fast_application_description = R.plurals.fast_application_description;

    public static final int ios_app_total_num = R.plurals.ios_app_total_num;

    public static final int not_released_app_tip = R.plurals.not_released_app_tip;

    private PluralsRes() {
    }
}
