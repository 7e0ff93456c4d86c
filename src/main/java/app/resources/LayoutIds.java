package app.resources;

import com.hihonor.android.clone.R;

/**
 * The app's layouts. Each field is the R.layout value of the same name.
 */
public final class LayoutIds {
    public static final int cp3_actionbar_home = R.layout.cp3_actionbar_home;

    public static final int cp3_custom_alert_progress_dlg = R.layout.cp3_custom_alert_progress_dlg;

    public static final int cp3_custom_dialog_layout = R.layout.cp3_custom_dialog_layout;

    public static final int cp3_custom_dialog_list = R.layout.cp3_custom_dialog_list;

    public static final int cp3_custom_dialog_list_item = R.layout.cp3_custom_dialog_list_item;

    public static final int cp3_custom_dialog_list_singlechoice = R.layout.cp3_custom_dialog_list_singlechoice;

    public static final int cp3_custom_progress_dlg = R.layout.cp3_custom_progress_dlg;

    public static final int clone_show_download_app_tip = R.layout.clone_show_download_app_tip;

    public static final int fragment_app_info = R.layout.fragment_app_info;

    public static final int grid_list_item = R.layout.grid_list_item;

    private LayoutIds() {
    }

    public static final int activity_valrivel = R.layout.activity_valrivel;
}
