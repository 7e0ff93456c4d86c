package res;

import com.hihonor.android.clone.R;

/**
 * The app's strings. Each field is the R.string value of the same name.
 */
public final class Strings {
    public static final int btn_ok = R.string.btn_ok;

    public static final int cancel = R.string.cancel;

    public static final int clone_authority_statement = R.string.clone_authority_statement;

    public static final int clone_manual_connect_tip_new = R.string.clone_manual_connect_tip_new;

    public static final int clone_receiving_noti = R.string.clone_receiving_noti;

    public static final int clone_sending_noti = R.string.clone_sending_noti;

    public static final int clone_stop = R.string.clone_stop;

    public static final int clone_tips = R.string.clone_tips;

    public static final int clone_to_set_up = R.string.clone_to_set_up;

    public static final int clone_try_to_reconnect = R.string.clone_try_to_reconnect;

    public static final int install_now = R.string.install_now;

    public static final int ios_permissions_allow = R.string.ios_permissions_allow;

    public static final int is_prepare_data = R.string.is_prepare_data;

    public static final int know_btn = R.string.know_btn;

    public static final int oldphone_new_not_match_notice_device = R.string.oldphone_new_not_match_notice_device;

    public static final int phone_clone_app = R.string.phone_clone_app;

    public static final int phone_clone_app_name = R.string.phone_clone_app_name;

    public static final int restoreing_net_settings = R.string.restoreing_net_settings;

    public static final int select_all = R.string.select_all;

    public static final int send_complte = R.string.send_complte;

    public static final int upgrade_fail = R.string.upgrade_fail;

    public static final int upgrade_user_cancel = R.string.upgrade_user_cancel;

    public static final int cancel_alart_tips = R.string.cancel_alart_tips;

    public static final int clone_ios_icloud_disconnect_content = R.string.clone_ios_icloud_disconnect_content;

    public static final int clone_ios_icloud_disconnect_title = R.string.clone_ios_icloud_disconnect_title;

    public static final int clone_high_speed_content_new = R.string.clone_high_speed_content_new;

    public static final int clone_manual_connect_tips = R.string.clone_manual_connect_tips;

    public static final int clone_manual_connection_tip_device = R.string.clone_manual_connection_tip_device;

    public static final int clone_manual_pwd_dialog = R.string.clone_manual_pwd_dialog;

    public static final int clone_manual_wlan_dialog = R.string.clone_manual_wlan_dialog;

    public static final int clone_new_phone_lock_dialog = R.string.clone_new_phone_lock_dialog;

    public static final int clone_old_device_scan_connect = R.string.clone_old_device_scan_connect;

    public static final int clone_old_phone_version_low = R.string.clone_old_phone_version_low;

    public static final int clone_old_tablet_version_low = R.string.clone_old_tablet_version_low;

    public static final int clone_sdcard_status_changed = R.string.clone_sdcard_status_changed;

    public static final int clone_space_connection_application = R.string.clone_space_connection_application;

    public static final int clone_to_set_up_not = R.string.clone_to_set_up_not;

    public static final int clone_update_apk_newphone_oldversion_application = R.string.clone_update_apk_newphone_oldversion_application;

    public static final int clone_wating_receive = R.string.clone_wating_receive;

    public static final int notice_send_old_device_update_new_apk = R.string.notice_send_old_device_update_new_apk;

    public static final int para_clone_space_connection_application = R.string.para_clone_space_connection_application;

    public static final int qr_code_above_tip_tablet = R.string.qr_code_above_tip_tablet;

    public static final int qr_code_above_tip_tablet_new = R.string.qr_code_above_tip_tablet_new;

    public static final int qr_code_no_clone_tablet_new = R.string.qr_code_no_clone_tablet_new;

    public static final int cancel_up = R.string.cancel_up;

    public static final int clone_confirm_download = R.string.clone_confirm_download;

    public static final int clone_learn_more_new = R.string.clone_learn_more_new;

    public static final int clone_receiving_now_new = R.string.clone_receiving_now_new;

    public static final int clone_recover_app_data = R.string.clone_recover_app_data;

    public static final int grey_display_app_info_list_device = R.string.grey_display_app_info_list_device;

    public static final int ios_app_remaining_space_size_device = R.string.ios_app_remaining_space_size_device;

    public static final int ios_app_start_install_btn = R.string.ios_app_start_install_btn;

    public static final int ios_one_permissions_title = R.string.ios_one_permissions_title;

    public static final int ios_app_download_tips_title_two = R.string.ios_app_download_tips_title_two;

    public static final int clone_dialog_cancel_recover_device_new = R.string.clone_dialog_cancel_recover_device_new;

    public static final int clone_importing_app_data_new_1 = R.string.clone_importing_app_data_new_1;

    public static final int clone_ios_otg_calculating_estimated_time = R.string.clone_ios_otg_calculating_estimated_time;

    public static final int clone_ios_otg_connect_secondary_auth_content = R.string.clone_ios_otg_connect_secondary_auth_content;

    public static final int clone_ios_otg_connect_secondary_auth_title = R.string.clone_ios_otg_connect_secondary_auth_title;

    public static final int clone_now_speed_new = R.string.clone_now_speed_new;

    public static final int clone_otg_app_status_download_wait = R.string.clone_otg_app_status_download_wait;

    public static final int clone_otg_app_status_downloaded = R.string.clone_otg_app_status_downloaded;

    public static final int clone_otg_app_status_downloading = R.string.clone_otg_app_status_downloading;

    public static final int clone_otg_cost_long_time = R.string.clone_otg_cost_long_time;

    public static final int clone_otg_cost_long_time_reason = R.string.clone_otg_cost_long_time_reason;

    public static final int clone_otg_cost_long_time_tips = R.string.clone_otg_cost_long_time_tips;

    public static final int clone_otg_data_importing = R.string.clone_otg_data_importing;

    public static final int clone_otg_usb_disconnect_desc = R.string.clone_otg_usb_disconnect_desc;

    public static final int clone_otg_usb_disconnect_title = R.string.clone_otg_usb_disconnect_title;

    public static final int clone_reminder_time = R.string.clone_reminder_time;

    public static final int clone_tips_data = R.string.clone_tips_data;

    public static final int clone_tips_recharge = R.string.clone_tips_recharge;

    public static final int collating_the_transferred_data = R.string.collating_the_transferred_data;

    public static final int ios_app_install_success_tips_title = R.string.ios_app_install_success_tips_title;

    public static final int item_app_group = R.string.item_app_group;

    public static final int otg_clone_fail = R.string.otg_clone_fail;

    public static final int otg_clone_fail_code_256 = R.string.otg_clone_fail_code_256;

    public static final int otg_clone_fail_code_device_limited = R.string.otg_clone_fail_code_device_limited;

    public static final int otg_clone_fail_code_init_uncomplete = R.string.otg_clone_fail_code_init_uncomplete;

    public static final int otg_clone_fail_code_new_device_no_enough_space = R.string.otg_clone_fail_code_new_device_no_enough_space;

    public static final int otg_clone_fail_code_old_device_no_enough_space = R.string.otg_clone_fail_code_old_device_no_enough_space;

    public static final int otg_clone_fail_code_verify_timeout = R.string.otg_clone_fail_code_verify_timeout;

    public static final int otg_clone_fail_common_des = R.string.otg_clone_fail_common_des;

    public static final int update_down_error = R.string.update_down_error;

    private Strings() {
    }
}
