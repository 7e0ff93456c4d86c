package app.res;

import com.hihonor.android.clone.R;

/**
 * The layouts of the cp3 widget kit's own dialogs and action bar. Each field is the R.layout value
 * of the same name.
 */
public final class LayoutResources {
    public static final int cp3_actionbar_home = R.layout.cp3_actionbar_home;

    public static final int cp3_custom_alert_progress_dlg = R.layout.cp3_custom_alert_progress_dlg;

    public static final int cp3_custom_dialog_layout = R.layout.cp3_custom_dialog_layout;

    public static final int cp3_custom_dialog_list = R.layout.cp3_custom_dialog_list;

    public static final int cp3_custom_dialog_list_item = R.layout.cp3_custom_dialog_list_item;

    public static final int cp3_custom_dialog_list_singlechoice = R.layout.cp3_custom_dialog_list_singlechoice;

    public static final int cp3_custom_progress_dlg = R.layout.cp3_custom_progress_dlg;

    private LayoutResources() {
    }
}
