package app.resources;

import com.hihonor.android.clone.R;

/**
 * The app's layouts. Each field is the R.layout value of the same name.
 */
public final class LayoutRes {
    public static final int act_grid_all_select = R.layout.act_grid_all_select;

    public static final int clone_actionbar_number_title = R.layout.clone_actionbar_number_title;

    public static final int dialog_checkbox_msg_layout = R.layout.dialog_checkbox_msg_layout;

    public static final int dialog_text_layout = R.layout.dialog_text_layout;

    public static final int dialog_text_layout_center = R.layout.dialog_text_layout_center;

    public static final int dialog_title_msg_layout = R.layout.dialog_title_msg_layout;

    public static final int activity_select_ios_clone_method = R.layout.activity_select_ios_clone_method;

    public static final int activity_icloud_clone_signin = R.layout.activity_icloud_clone_signin;

    public static final int activity_icloud_clone_security_code = R.layout.activity_icloud_clone_security_code;

    public static final int activity_icloud_clone_select_data = R.layout.activity_icloud_clone_select_data;

    public static final int activity_icloud_clone_select_second_data = R.layout.activity_icloud_clone_select_second_data;

    public static final int activity_icloud_clone_migration_report = R.layout.activity_icloud_clone_migration_report;

    public static final int activity_icloud_clone_report_success = R.layout.activity_icloud_clone_report_success;

    public static final int activity_icloud_clone_report_fail = R.layout.activity_icloud_clone_report_fail;

    public static final int activity_icloud_clone_report_not_support = R.layout.activity_icloud_clone_report_not_support;

    public static final int icloud_custom_data_protect_dialog = R.layout.icloud_custom_data_protect_dialog;

    public static final int icloud_custom_terms_need_dialog = R.layout.icloud_custom_terms_need_dialog;

    public static final int activity_icloud_clone_download_and_restore_data = R.layout.activity_icloud_clone_download_and_restore_data;

    public static final int act_exe_list_item_report = R.layout.act_exe_list_item_report;

    public static final int activity_otg_clone_tips = R.layout.activity_otg_clone_tips;

    public static final int activity_select_next_clone_method = R.layout.activity_select_next_clone_method;

    public static final int activity_select_old_phone = R.layout.activity_select_old_phone;

    public static final int clone_appdata_main = R.layout.clone_appdata_main;

    public static final int clone_frag_grid_all_item = R.layout.clone_frag_grid_all_item;

    public static final int clone_frag_grid_all_item_bottom = R.layout.clone_frag_grid_all_item_bottom;

    public static final int clone_migration_intro = R.layout.clone_migration_intro;

    public static final int clone_migration_success = R.layout.clone_migration_success;

    public static final int clone_no_support_migrate = R.layout.clone_no_support_migrate;

    public static final int clone_no_support_migrate_third = R.layout.clone_no_support_migrate_third;

    public static final int clone_quantum_crypto_intro_page = R.layout.clone_quantum_crypto_intro_page;

    public static final int clone_scan_install_app = R.layout.clone_scan_install_app;

    public static final int clone_show_download_app_tip = R.layout.clone_show_download_app_tip;

    public static final int custom_progress_dlg = R.layout.custom_progress_dlg;

    public static final int dialog_permissions_declare = R.layout.dialog_permissions_declare;

    public static final int frag_app_list_item = R.layout.frag_app_list_item;

    public static final int frag_app_list_item_bottom = R.layout.frag_app_list_item_bottom;

    public static final int frag_app_list_title = R.layout.frag_app_list_title;

    public static final int frag_leaf_media_grid_item = R.layout.frag_leaf_media_grid_item;

    public static final int frag_leaf_media_list_item = R.layout.frag_leaf_media_list_item;

    public static final int frag_leaf_media_list_item_bottom = R.layout.frag_leaf_media_list_item_bottom;

    public static final int frag_media_parent_item = R.layout.frag_media_parent_item;

    public static final int frag_media_parent_item_bottom = R.layout.frag_media_parent_item_bottom;

    public static final int fragment_welcome = R.layout.fragment_welcome;

    public static final int fragment_wish_app_list = R.layout.fragment_wish_app_list;

    public static final int grid_list_item = R.layout.grid_list_item;

    public static final int icloud_clone_frag_grid_all_item = R.layout.icloud_clone_frag_grid_all_item;

    public static final int icloud_clone_frag_grid_all_item_bottom = R.layout.icloud_clone_frag_grid_all_item_bottom;

    public static final int icloud_clone_frag_second_item = R.layout.icloud_clone_frag_second_item;

    public static final int icloud_clone_frag_second_item_bottom = R.layout.icloud_clone_frag_second_item_bottom;

    public static final int icloud_report_fail_item = R.layout.icloud_report_fail_item;

    public static final int icloud_report_success_item = R.layout.icloud_report_success_item;

    public static final int ios_app_transfer_complete_list_item = R.layout.ios_app_transfer_complete_list_item;

    public static final int ios_app_transfer_complete_list_title = R.layout.ios_app_transfer_complete_list_title;

    public static final int ios_permission_group_view = R.layout.ios_permission_group_view;

    public static final int ios_permission_list_item = R.layout.ios_permission_list_item;

    public static final int item_migration_intro = R.layout.item_migration_intro;

    public static final int item_not_support_app = R.layout.item_not_support_app;

    public static final int item_not_support_app_bottom = R.layout.item_not_support_app_bottom;

    public static final int item_not_support_app_single = R.layout.item_not_support_app_single;

    public static final int item_not_support_app_top = R.layout.item_not_support_app_top;

    public static final int item_permission_intro = R.layout.item_permission_intro;

    public static final int item_update_add_app = R.layout.item_update_add_app;

    public static final int migration_complete_list_title = R.layout.migration_complete_list_title;

    public static final int old_phone_migration_complete = R.layout.old_phone_migration_complete;

    public static final int space_not_enough_list_item = R.layout.space_not_enough_list_item;

    public static final int space_not_enough_migration = R.layout.space_not_enough_migration;

    public static final int unmigrated_app = R.layout.unmigrated_app;

    public static final int unmigrated_app_list_item = R.layout.unmigrated_app_list_item;

    public static final int upgradenotile = R.layout.upgradenotile;

    public static final int clone_act_fail_list = R.layout.clone_act_fail_list;

    public static final int clone_act_fail_list_item = R.layout.clone_act_fail_list_item;

    public static final int clone_executeactivity_main_list = R.layout.clone_executeactivity_main_list;

    public static final int clone_executeactivity_main_list_blur = R.layout.clone_executeactivity_main_list_blur;

    public static final int clone_migration_fail = R.layout.clone_migration_fail;

    public static final int fragment_app_info = R.layout.fragment_app_info;

    public static final int about = R.layout.about;

    public static final int activity_open_source_license = R.layout.activity_open_source_license;

    public static final int activity_setting = R.layout.activity_setting;

    public static final int activity_setting_information_checklist = R.layout.activity_setting_information_checklist;

    public static final int activity_user_agreement = R.layout.activity_user_agreement;

    public static final int cp3_other_phone_actionbar = R.layout.cp3_other_phone_actionbar;

    public static final int dialog_honorcloud_confirm = R.layout.dialog_honorcloud_confirm;

    public static final int tip_activity = R.layout.tip_activity;

    public static final int tips_item_expandablelistview_child = R.layout.tips_item_expandablelistview_child;

    public static final int tips_item_expandablelistview_group = R.layout.tips_item_expandablelistview_group;

    public static final int tips_item_expandablelistview_group_top = R.layout.tips_item_expandablelistview_group_top;

    public static final int welcome = R.layout.welcome;

    public static final int clone_frag_grid_all_select = R.layout.clone_frag_grid_all_select;

    public static final int clone_frag_grid_all_select_footer = R.layout.clone_frag_grid_all_select_footer;

    public static final int clone_migration_intro_fragment = R.layout.clone_migration_intro_fragment;

    public static final int frag_app_list_select = R.layout.frag_app_list_select;

    public static final int frag_leaf_module_select = R.layout.frag_leaf_module_select;

    public static final int frag_list_select = R.layout.frag_list_select;

    public static final int fragment_not_support_app = R.layout.fragment_not_support_app;

    public static final int fragment_not_support_app_header = R.layout.fragment_not_support_app_header;

    public static final int fragment_quantum_crypto = R.layout.fragment_quantum_crypto;

    public static final int item_not_support_app_data_more = R.layout.item_not_support_app_data_more;

    public static final int item_not_support_app_more = R.layout.item_not_support_app_more;

    public static final int layout_migration_intro_head = R.layout.layout_migration_intro_head;

    public static final int lock_screen_notifaction_view = R.layout.lock_screen_notifaction_view;

    public static final int lock_screen_notifaction_view_othermsg = R.layout.lock_screen_notifaction_view_othermsg;

    public static final int lock_screen_notifaction_view_restore = R.layout.lock_screen_notifaction_view_restore;

    public static final int migration_report = R.layout.migration_report;

    public static final int activity_otg_clone_app_select = R.layout.activity_otg_clone_app_select;

    public static final int activity_otg_clone_migration_report = R.layout.activity_otg_clone_migration_report;

    public static final int activity_otg_clone_not_support_app = R.layout.activity_otg_clone_not_support_app;

    public static final int activity_otg_clone_report_fail = R.layout.activity_otg_clone_report_fail;

    public static final int activity_otg_clone_report_not_support_reminder = R.layout.activity_otg_clone_report_not_support_reminder;

    public static final int activity_otg_clone_select_data = R.layout.activity_otg_clone_select_data;

    public static final int activity_otg_clone_setting_select = R.layout.activity_otg_clone_setting_select;

    public static final int activity_otg_connection = R.layout.activity_otg_connection;

    public static final int activity_otg_connection_authorisation = R.layout.activity_otg_connection_authorisation;

    public static final int icloud_clone_frag_grid_all_item_top = R.layout.icloud_clone_frag_grid_all_item_top;

    public static final int otg_app_list_item = R.layout.otg_app_list_item;

    public static final int otg_app_list_item_bottom = R.layout.otg_app_list_item_bottom;

    public static final int otg_app_list_item_single = R.layout.otg_app_list_item_single;

    public static final int otg_app_list_item_top = R.layout.otg_app_list_item_top;

    public static final int otg_calender_group_item = R.layout.otg_calender_group_item;

    public static final int otg_calender_group_item_top = R.layout.otg_calender_group_item_top;

    public static final int otg_clone_encrpt = R.layout.otg_clone_encrpt;

    public static final int otg_item_not_support_migration_intro = R.layout.otg_item_not_support_migration_intro;

    public static final int otg_item_not_support_migration_intro_bottom = R.layout.otg_item_not_support_migration_intro_bottom;

    public static final int otg_item_not_support_migration_intro_single = R.layout.otg_item_not_support_migration_intro_single;

    public static final int otg_item_not_support_migration_intro_top = R.layout.otg_item_not_support_migration_intro_top;

    public static final int otg_not_support_reminder_header = R.layout.otg_not_support_reminder_header;

    public static final int otg_report_complete_item = R.layout.otg_report_complete_item;

    public static final int otg_report_fail_item = R.layout.otg_report_fail_item;

    public static final int otg_report_list_header_view = R.layout.otg_report_list_header_view;

    public static final int otg_report_success_item = R.layout.otg_report_success_item;

    public static final int otg_setting_group_item = R.layout.otg_setting_group_item;

    public static final int otg_setting_group_item_bottom = R.layout.otg_setting_group_item_bottom;

    public static final int otg_setting_group_item_top = R.layout.otg_setting_group_item_top;

    public static final int otg_unmigrated_app = R.layout.otg_unmigrated_app;

    public static final int viewpager_item = R.layout.viewpager_item;

    public static final int viewpager_item_1 = R.layout.viewpager_item_1;

    public static final int viewpager_item_2 = R.layout.viewpager_item_2;

    private LayoutRes() {
    }

    public static final int activity_transfer_launcher = R.layout.activity_transfer_launcher;

    public static final int fragment_iosapp_download = R.layout.fragment_iosapp_download;

    public static final int app_download_info_list_item = R.layout.app_download_info_list_item;
}
