package app.resources;

import com.hihonor.android.clone.R;

/**
 * The app's strings. Each field is the R.string value of the same name.
 */
public final class StringRes {
    public static final int FileManager_wait = R.string.FileManager_wait;

    public static final int about = R.string.about;

    public static final int allow_wifi = R.string.allow_wifi;

    public static final int allow_wlan = R.string.allow_wlan;

    public static final int ap_config_connect_new_allow_device_new = R.string.ap_config_connect_new_allow_device_new;

    public static final int btn_ok = R.string.btn_ok;

    public static final int cancel = R.string.cancel;

    public static final int canceled_msg = R.string.canceled_msg;

    public static final int clone_app_data_permissions_message = R.string.clone_app_data_permissions_message;

    public static final int clone_app_data_permissions_title = R.string.clone_app_data_permissions_title;

    public static final int clone_authority_statement = R.string.clone_authority_statement;

    public static final int clone_continue_migrate = R.string.clone_continue_migrate;

    public static final int clone_migration_complete = R.string.clone_migration_complete;

    public static final int clone_need_allow_wifi = R.string.clone_need_allow_wifi;

    public static final int clone_need_allow_wlan = R.string.clone_need_allow_wlan;

    public static final int clone_need_close_vpn_device = R.string.clone_need_close_vpn_device;

    public static final int clone_return_reconnection_new = R.string.clone_return_reconnection_new;

    public static final int clone_system_data_group_optimization = R.string.clone_system_data_group_optimization;

    public static final int clone_tips = R.string.clone_tips;

    public static final int clone_to_set_up = R.string.clone_to_set_up;

    public static final int clone_transfer_failed = R.string.clone_transfer_failed;

    public static final int clone_try_to_reconnect = R.string.clone_try_to_reconnect;

    public static final int close_vpn = R.string.close_vpn;

    public static final int enable_location_notice_message_new_wifi = R.string.enable_location_notice_message_new_wifi;

    public static final int enable_location_notice_message_new_wlan = R.string.enable_location_notice_message_new_wlan;

    public static final int enable_location_notice_title = R.string.enable_location_notice_title;

    public static final int install_now = R.string.install_now;

    public static final int ios_permissions_allow = R.string.ios_permissions_allow;

    public static final int is_prepare_data = R.string.is_prepare_data;

    public static final int item_gallery = R.string.item_gallery;

    public static final int know_btn = R.string.know_btn;

    public static final int open = R.string.open;

    public static final int phone_clone_app_name = R.string.phone_clone_app_name;

    public static final int read_storage_error = R.string.read_storage_error;

    public static final int record = R.string.record;

    public static final int restoreing_net_settings = R.string.restoreing_net_settings;

    public static final int restrict = R.string.restrict;

    public static final int select_all = R.string.select_all;

    public static final int send_complte = R.string.send_complte;

    public static final int sending_state_single = R.string.sending_state_single;

    public static final int setting = R.string.setting;

    public static final int sms = R.string.sms;

    public static final int tips_app_name = R.string.tips_app_name;

    public static final int cancel_alart_tips = R.string.cancel_alart_tips;

    public static final int clone_not_selected = R.string.clone_not_selected;

    public static final int clone_transfer_failed_optimization = R.string.clone_transfer_failed_optimization;

    public static final int clone_transfer_success_optimization = R.string.clone_transfer_success_optimization;

    public static final int clone_data_not_compatible_transfer = R.string.clone_data_not_compatible_transfer;

    public static final int clone_import_failed_feedback_oversea = R.string.clone_import_failed_feedback_oversea;

    public static final int clone_learn_more_new = R.string.clone_learn_more_new;

    public static final int clone_micromsg_import_fail_detail = R.string.clone_micromsg_import_fail_detail;

    public static final int clone_not_supported_account_device = R.string.clone_not_supported_account_device;

    public static final int clone_not_supported_module_device = R.string.clone_not_supported_module_device;

    public static final int clone_partial_transfer_failed_new = R.string.clone_partial_transfer_failed_new;

    public static final int clone_receiving_now_new = R.string.clone_receiving_now_new;

    public static final int clone_sd_card_alias = R.string.clone_sd_card_alias;

    public static final int clone_storage_space_uninstall_device = R.string.clone_storage_space_uninstall_device;

    public static final int clone_transfer_failed_new = R.string.clone_transfer_failed_new;

    public static final int clone_version_not_compatible = R.string.clone_version_not_compatible;

    public static final int clone_wating_receive = R.string.clone_wating_receive;

    public static final int grey_display_app_info_list_device = R.string.grey_display_app_info_list_device;

    public static final int import_error = R.string.import_error;

    public static final int internal_storage = R.string.internal_storage;

    public static final int item_photo_and_video = R.string.item_photo_and_video;

    public static final int read_error = R.string.read_error;

    public static final int receive = R.string.receive;

    public static final int receive_data_from_old_phone_device = R.string.receive_data_from_old_phone_device;

    public static final int refuse_with_time = R.string.refuse_with_time;

    public static final int sns = R.string.sns;

    public static final int update_version_code = R.string.update_version_code;

    public static final int answer01_application = R.string.answer01_application;

    public static final int answer01_wlan_application = R.string.answer01_wlan_application;

    public static final int answer02_application = R.string.answer02_application;

    public static final int answer03 = R.string.answer03;

    public static final int answer04_application = R.string.answer04_application;

    public static final int answer06 = R.string.answer06;

    public static final int clone_agreement = R.string.clone_agreement;

    public static final int clone_agreement_about_phone = R.string.clone_agreement_about_phone;

    public static final int clone_agreement_service_phone = R.string.clone_agreement_service_phone;

    public static final int clone_question_support_transfer = R.string.clone_question_support_transfer;

    public static final int clone_root_phone_dialog = R.string.clone_root_phone_dialog;

    public static final int clone_student_dialog_tip_new = R.string.clone_student_dialog_tip_new;

    public static final int clone_support_transfer_tips = R.string.clone_support_transfer_tips;

    public static final int cloud_space_dialog_content_value = R.string.cloud_space_dialog_content_value;

    public static final int cloud_space_dialog_ignore = R.string.cloud_space_dialog_ignore;

    public static final int cloud_space_dialog_open_now = R.string.cloud_space_dialog_open_now;

    public static final int hw_keychain_v2 = R.string.hw_keychain_v2;

    public static final int open_source_license = R.string.open_source_license;

    public static final int post_date = R.string.post_date;

    public static final int question01 = R.string.question01;

    public static final int question01_wlan = R.string.question01_wlan;

    public static final int question02 = R.string.question02;

    public static final int question03 = R.string.question03;

    public static final int question04 = R.string.question04;

    public static final int question06 = R.string.question06;

    public static final int storage_changed = R.string.storage_changed;

    public static final int turn_off_airplane_dialog_application = R.string.turn_off_airplane_dialog_application;

    public static final int wifi = R.string.wifi;

    public static final int wlan = R.string.wlan;

    public static final int begin_migrate = R.string.begin_migrate;

    public static final int clone_tips_data_privacy_security = R.string.clone_tips_data_privacy_security;

    public static final int has_been_selected = R.string.has_been_selected;

    public static final int item_app_and_data_group = R.string.item_app_and_data_group;

    public static final int background_notification = R.string.background_notification;

    public static final int baidu_input = R.string.baidu_input;

    public static final int blue_circle_number = R.string.blue_circle_number;

    public static final int bookmark = R.string.bookmark;

    public static final int calendar = R.string.calendar;

    public static final int call_recorder = R.string.call_recorder;

    public static final int calllog = R.string.calllog;

    public static final int camera = R.string.camera;

    public static final int clock = R.string.clock;

    public static final int clock_timer = R.string.clock_timer;

    public static final int clone_phoneservice = R.string.clone_phoneservice;

    public static final int clone_thememanager = R.string.clone_thememanager;

    public static final int connect_to_hisuite = R.string.connect_to_hisuite;

    public static final int contact = R.string.contact;

    public static final int driver_model = R.string.driver_model;

    public static final int fm_radio = R.string.fm_radio;

    public static final int harassment = R.string.harassment;

    public static final int hisuite_connect_fail_dialog = R.string.hisuite_connect_fail_dialog;

    public static final int hisuite_connect_success = R.string.hisuite_connect_success;

    public static final int hisuite_connect_success_dialog = R.string.hisuite_connect_success_dialog;

    public static final int hisuite_restore_abort_alert = R.string.hisuite_restore_abort_alert;

    public static final int hisuite_restoring_module_name = R.string.hisuite_restoring_module_name;

    public static final int home_layout = R.string.home_layout;

    public static final int ios_app_download_tips_title = R.string.ios_app_download_tips_title;

    public static final int ios_app_download_tips_title_two = R.string.ios_app_download_tips_title_two;

    public static final int manager_settings = R.string.manager_settings;

    public static final int notepad = R.string.notepad;

    public static final int parent_control = R.string.parent_control;

    public static final int recodering = R.string.recodering;

    public static final int restore_from_hisuite = R.string.restore_from_hisuite;

    public static final int smartcare = R.string.smartcare;

    public static final int sms_setting = R.string.sms_setting;

    public static final int system_ui = R.string.system_ui;

    public static final int weather = R.string.weather;

    public static final int alert_net_disconnect = R.string.alert_net_disconnect;

    public static final int clone_migration_no_support = R.string.clone_migration_no_support;

    public static final int clone_succeeded = R.string.clone_succeeded;

    public static final int clone_tips_data = R.string.clone_tips_data;

    public static final int clone_tips_recharge = R.string.clone_tips_recharge;

    public static final int add_to_wish_list_tip = R.string.add_to_wish_list_tip;

    public static final int app_found_tip = R.string.app_found_tip;

    public static final int check_net_setting = R.string.check_net_setting;

    public static final int clone_app_fail_check = R.string.clone_app_fail_check;

    public static final int clone_migration_fail = R.string.clone_migration_fail;

    public static final int download_install = R.string.download_install;

    public static final int fast_application_items = R.string.fast_application_items;

    public static final int old_phone_apps_tip = R.string.old_phone_apps_tip;

    public static final int unmigrated_app_full_select = R.string.unmigrated_app_full_select;

    private StringRes() {
    }
}
