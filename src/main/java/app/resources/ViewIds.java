package app.resources;

import com.hihonor.android.clone.R;

/**
 * The app's view ids. Each field is the R.id value of the same name.
 */
public final class ViewIds {
    public static final int content = R.id.content;

    public static final int left_icon = R.id.left_icon;

    public static final int ll_main_layout = R.id.ll_main_layout;

    public static final int title = R.id.title;

    public static final int toolbar_layout = R.id.toolbar_layout;

    public static final int actionbar_custom_title = R.id.actionbar_custom_title;

    public static final int actionbar_progress_indeterminate = R.id.actionbar_progress_indeterminate;

    public static final int actionbar_tabs_container = R.id.actionbar_tabs_container;

    public static final int actionbar_tabs_framelayout = R.id.actionbar_tabs_framelayout;

    public static final int actionbar_tabs_indicator = R.id.actionbar_tabs_indicator;

    public static final int actionbar_title = R.id.actionbar_title;

    public static final int actionbar_title_layout = R.id.actionbar_title_layout;

    public static final int actionbar_title_view = R.id.actionbar_title_view;

    public static final int button_layout = R.id.button_layout;

    public static final int cancel = R.id.cancel;

    public static final int dialog_layout = R.id.dialog_layout;

    public static final int dialog_list = R.id.dialog_list;

    public static final int footer_line = R.id.footer_line;

    public static final int message = R.id.message;

    public static final int msg = R.id.msg;

    public static final int neutral = R.id.neutral;

    public static final int ok = R.id.ok;

    public static final int progress = R.id.progress;

    public static final int progress_number = R.id.progress_number;

    public static final int progress_percent = R.id.progress_percent;

    public static final int text1 = R.id.text1;

    public static final int download_btn = R.id.download_btn;

    public static final int download_layout = R.id.download_layout;

    public static final int grey_display_app_describe = R.id.grey_display_app_describe;

    public static final int ios_all_selected_layout = R.id.ios_all_selected_layout;

    public static final int ios_appinfo_listview = R.id.ios_appinfo_listview;

    public static final int ios_appinfo_listview_alpha_container = R.id.ios_appinfo_listview_alpha_container;

    public static final int ll_network = R.id.ll_network;

    public static final int ll_top_content = R.id.ll_top_content;

    public static final int ll_waiting = R.id.ll_waiting;

    public static final int more_instructions_waiting = R.id.more_instructions_waiting;

    public static final int add_wish_app_fragment = R.id.add_wish_app_fragment;

    public static final int add_wish_btn = R.id.add_wish_btn;

    public static final int add_wish_layout = R.id.add_wish_layout;

    public static final int all_selected = R.id.all_selected;

    public static final int all_selected_text = R.id.all_selected_text;

    public static final int app_info_list_view = R.id.app_info_list_view;

    public static final int app_info_list_view_alpha = R.id.app_info_list_view_alpha;

    public static final int check_net_btn = R.id.check_net_btn;

    public static final int checkbox_auto_install = R.id.checkbox_auto_install;

    public static final int ios_app_check_box = R.id.ios_app_check_box;

    public static final int ll_auto_install = R.id.ll_auto_install;

    public static final int non_network_content = R.id.non_network_content;

    public static final int wish_app_list_tips = R.id.wish_app_list_tips;

    public static final int ios_progress_appinfo_display = R.id.ios_progress_appinfo_display;

    public static final int progress_appinfo_layout = R.id.progress_appinfo_layout;

    private ViewIds() {
    }
}
