package app.resources;

import com.hihonor.android.clone.R;

/**
 * The app's view ids. Each field is the R.id value of the same name.
 */
public final class IdRes {
    public static final int action_bar_number = R.id.action_bar_number;

    public static final int action_bar_title = R.id.action_bar_title;

    public static final int action_bar_title_select = R.id.action_bar_title_select;

    public static final int btn_cancel = R.id.btn_cancel;

    public static final int check_box_select = R.id.check_box_select;

    public static final int content = R.id.content;

    public static final int dialog_checkbox_id = R.id.dialog_checkbox_id;

    public static final int dialog_message = R.id.dialog_message;

    public static final int layout_execute = R.id.layout_execute;

    public static final int layout_next = R.id.layout_next;

    public static final int left_icon = R.id.left_icon;

    public static final int ll_main_layout = R.id.ll_main_layout;

    public static final int mainlayout = R.id.mainlayout;

    public static final int percent_number = R.id.percent_number;

    public static final int reconnect_tx = R.id.reconnect_tx;

    public static final int remain_time = R.id.remain_time;

    public static final int speed_tip = R.id.speed_tip;

    public static final int title = R.id.title;

    public static final int welcome_fragment = R.id.welcome_fragment;

    public static final int line = R.id.line;

    public static final int failed_layout = R.id.failed_layout;

    public static final int list_lv = R.id.list_lv;

    public static final int list_migration_intro = R.id.list_migration_intro;

    public static final int lv_select = R.id.lv_select;

    public static final int migration_not_complete_layout = R.id.migration_not_complete_layout;

    public static final int success_layout = R.id.success_layout;

    public static final int tip_trans_finish_icon = R.id.tip_trans_finish_icon;

    public static final int tv_migration_failed = R.id.tv_migration_failed;

    public static final int tv_migration_success = R.id.tv_migration_success;

    public static final int tv_receive_finish = R.id.tv_receive_finish;

    public static final int tv_transfer_completed = R.id.tv_transfer_completed;

    public static final int btn_execute_cancel = R.id.btn_execute_cancel;

    public static final int agreement_layout = R.id.agreement_layout;

    public static final int app_subtab = R.id.app_subtab;

    public static final int appinfo_listview_sidebar = R.id.appinfo_listview_sidebar;

    public static final int arrow = R.id.arrow;

    public static final int bt_ok = R.id.bt_ok;

    public static final int btn_complete = R.id.btn_complete;

    public static final int cb_layout = R.id.cb_layout;

    public static final int check_box_all = R.id.check_box_all;

    public static final int do_not_leave_ll = R.id.do_not_leave_ll;

    public static final int download_btn = R.id.download_btn;

    public static final int download_install_botton = R.id.download_install_botton;

    public static final int download_layout = R.id.download_layout;

    public static final int exe_menu = R.id.exe_menu;

    public static final int expandable_app_list_view = R.id.expandable_app_list_view;

    public static final int grey_display_app_describe = R.id.grey_display_app_describe;

    public static final int image_android_icon = R.id.image_android_icon;

    public static final int ios_all_selected_layout = R.id.ios_all_selected_layout;

    public static final int ios_appinfo_listview = R.id.ios_appinfo_listview;

    public static final int iv_tips_icon = R.id.iv_tips_icon;

    public static final int list_new_not_enough_external_card = R.id.list_new_not_enough_external_card;

    public static final int list_new_not_enough_internal_storage = R.id.list_new_not_enough_internal_storage;

    public static final int list_old_not_enough_external_card = R.id.list_old_not_enough_external_card;

    public static final int list_old_not_enough_internal_storage = R.id.list_old_not_enough_internal_storage;

    public static final int ll_network = R.id.ll_network;

    public static final int ll_select_all_app = R.id.ll_select_all_app;

    public static final int ll_tips = R.id.ll_tips;

    public static final int ll_top_content = R.id.ll_top_content;

    public static final int ll_unmigrated_app_top = R.id.ll_unmigrated_app_top;

    public static final int ll_waiting = R.id.ll_waiting;

    public static final int lv_fail_list = R.id.lv_fail_list;

    public static final int media_sys_app_icon = R.id.media_sys_app_icon;

    public static final int menu_select_all = R.id.menu_select_all;

    public static final int more_instructions_text = R.id.more_instructions_text;

    public static final int more_instructions_waiting = R.id.more_instructions_waiting;

    public static final int new_external_card = R.id.new_external_card;

    public static final int new_internal_storage = R.id.new_internal_storage;

    public static final int new_need_space_tip = R.id.new_need_space_tip;

    public static final int new_not_enough_layout = R.id.new_not_enough_layout;

    public static final int no_support_migration_layout = R.id.no_support_migration_layout;

    public static final int no_support_migration_third_layout = R.id.no_support_migration_third_layout;

    public static final int non_network_content = R.id.non_network_content;

    public static final int ok_menu = R.id.ok_menu;

    public static final int old_external_card = R.id.old_external_card;

    public static final int old_internal_storage = R.id.old_internal_storage;

    public static final int old_migration_complete = R.id.old_migration_complete;

    public static final int old_need_space_tip = R.id.old_need_space_tip;

    public static final int old_not_enough_layout = R.id.old_not_enough_layout;

    public static final int path = R.id.path;

    public static final int reason = R.id.reason;

    public static final int receive_leave_tip = R.id.receive_leave_tip;

    public static final int search_ProgressBar = R.id.search_ProgressBar;

    public static final int select_old_phone_layout = R.id.select_old_phone_layout;

    public static final int space_not_enough_layout = R.id.space_not_enough_layout;

    public static final int space_not_enough_migration = R.id.space_not_enough_migration;

    public static final int speed_layout = R.id.speed_layout;

    public static final int start_migration_layout = R.id.start_migration_layout;

    public static final int sys_app_icon = R.id.sys_app_icon;

    public static final int tip_success_icon = R.id.tip_success_icon;

    public static final int tv_application_data_intro = R.id.tv_application_data_intro;

    public static final int tv_data_normal = R.id.tv_data_normal;

    public static final int tv_group = R.id.tv_group;

    public static final int tv_net_disconnect = R.id.tv_net_disconnect;

    public static final int tv_not_find_app = R.id.tv_not_find_app;

    public static final int tv_progressTv = R.id.tv_progressTv;

    public static final int tv_space_not_enough = R.id.tv_space_not_enough;

    public static final int tv_unmigrated_app_top = R.id.tv_unmigrated_app_top;

    public static final int tv_waiting_receive = R.id.tv_waiting_receive;

    public static final int tv_waiting_tip = R.id.tv_waiting_tip;

    public static final int unmigrated_app_content = R.id.unmigrated_app_content;

    public static final int unmigrated_app_selected_size = R.id.unmigrated_app_selected_size;

    public static final int viewpager = R.id.viewpager;

    public static final int about_layout = R.id.about_layout;

    public static final int agreement_content = R.id.agreement_content;

    public static final int agreement_date = R.id.agreement_date;

    public static final int agreement_name = R.id.agreement_name;

    public static final int app = R.id.app;

    public static final int expandableListview = R.id.expandableListview;

    public static final int iv_icon_image = R.id.iv_icon_image;

    public static final int iv_protocol = R.id.iv_protocol;

    public static final int text_scroll_view = R.id.text_scroll_view;

    public static final int tv_child = R.id.tv_child;

    public static final int version_code = R.id.version_code;

    public static final int web_text = R.id.web_text;

    public static final int agreement_cb = R.id.agreement_cb;

    public static final int app_more_not_support = R.id.app_more_not_support;

    public static final int btn_execute = R.id.btn_execute;

    public static final int btn_next = R.id.btn_next;

    public static final int btn_start_migration = R.id.btn_start_migration;

    public static final int grid_gv = R.id.grid_gv;

    public static final int list_not_support_app = R.id.list_not_support_app;

    public static final int list_not_support_app_data = R.id.list_not_support_app_data;

    public static final int ll_high_speed = R.id.ll_high_speed;

    public static final int no_app_layout = R.id.no_app_layout;

    public static final int old_phone_select_fragment = R.id.old_phone_select_fragment;

    public static final int tv_info_tips = R.id.tv_info_tips;

    public static final int app_second_fragment = R.id.app_second_fragment;

    public static final int bt_result_success = R.id.bt_result_success;

    public static final int dialog_message_layout2 = R.id.dialog_message_layout2;

    public static final int dialog_message_text2 = R.id.dialog_message_text2;

    public static final int hisuite_image = R.id.hisuite_image;

    public static final int hisuite_restore_connect = R.id.hisuite_restore_connect;

    public static final int hisuite_restore_progress = R.id.hisuite_restore_progress;

    public static final int hisuite_restore_result = R.id.hisuite_restore_result;

    public static final int image_ios_icon = R.id.image_ios_icon;

    public static final int image_step_first = R.id.image_step_first;

    public static final int image_step_second = R.id.image_step_second;

    public static final int ios_app_btn_cancel = R.id.ios_app_btn_cancel;

    public static final int ios_app_btn_finish = R.id.ios_app_btn_finish;

    public static final int ios_app_cancel_layout = R.id.ios_app_cancel_layout;

    public static final int ios_app_download_info_listview = R.id.ios_app_download_info_listview;

    public static final int ios_app_download_install_finish = R.id.ios_app_download_install_finish;

    public static final int ios_app_download_tips = R.id.ios_app_download_tips;

    public static final int ios_app_finish_layout = R.id.ios_app_finish_layout;

    public static final int ios_app_iv_status = R.id.ios_app_iv_status;

    public static final int ios_app_progress_percent_number = R.id.ios_app_progress_percent_number;

    public static final int ios_app_size_progress_content = R.id.ios_app_size_progress_content;

    public static final int ios_app_totoal_download_progressbar = R.id.ios_app_totoal_download_progressbar;

    public static final int ios_iv_result_image = R.id.ios_iv_result_image;

    public static final int ios_ll_top_content = R.id.ios_ll_top_content;

    public static final int ios_progressBar_app = R.id.ios_progressBar_app;

    public static final int ios_tv_info = R.id.ios_tv_info;

    public static final int iv_text_dot = R.id.iv_text_dot;

    public static final int list_restore_success_module = R.id.list_restore_success_module;

    public static final int ll_content = R.id.ll_content;

    public static final int ll_content_progress = R.id.ll_content_progress;

    public static final int ll_content_result = R.id.ll_content_result;

    public static final int ll_hisuite_main_layout = R.id.ll_hisuite_main_layout;

    public static final int ll_hisuite_signature = R.id.ll_hisuite_signature;

    public static final int ll_select_all = R.id.ll_select_all;

    public static final int ll_tv_info = R.id.ll_tv_info;

    public static final int ll_tv_loading = R.id.ll_tv_loading;

    public static final int ll_tv_loading_con = R.id.ll_tv_loading_con;

    public static final int mark_2 = R.id.mark_2;

    public static final int media_second_fragment = R.id.media_second_fragment;

    public static final int media_third_fragment = R.id.media_third_fragment;

    public static final int migration_intro_main = R.id.migration_intro_main;

    public static final int migration_report_layout = R.id.migration_report_layout;

    public static final int not_support_app_layout = R.id.not_support_app_layout;

    public static final int progress_hisuite_restore = R.id.progress_hisuite_restore;

    public static final int rl_connect_oobe = R.id.rl_connect_oobe;

    public static final int rl_progress_oobe = R.id.rl_progress_oobe;

    public static final int rl_result_oobe = R.id.rl_result_oobe;

    public static final int select_phone_type = R.id.select_phone_type;

    public static final int text_hisuite_connect_result = R.id.text_hisuite_connect_result;

    public static final int text_restore_form_hisuite = R.id.text_restore_form_hisuite;

    public static final int text_restore_result_item = R.id.text_restore_result_item;

    public static final int text_restoring_module = R.id.text_restoring_module;

    public static final int text_restoring_precent = R.id.text_restoring_precent;

    public static final int textview_android = R.id.textview_android;

    public static final int textview_ios = R.id.textview_ios;

    public static final int transfer_bottom = R.id.transfer_bottom;

    public static final int transfer_cancel = R.id.transfer_cancel;

    public static final int transfer_infos_all = R.id.transfer_infos_all;

    public static final int transfer_start = R.id.transfer_start;

    public static final int tv_connect_return = R.id.tv_connect_return;

    public static final int tv_migration_not_complete_num = R.id.tv_migration_not_complete_num;

    public static final int tv_progress_return = R.id.tv_progress_return;

    public static final int tv_result_return = R.id.tv_result_return;

    public static final int tv_storage = R.id.tv_storage;

    public static final int tv_unmigrated_app = R.id.tv_unmigrated_app;

    public static final int view_icon = R.id.view_icon;

    private IdRes() {
    }
}
