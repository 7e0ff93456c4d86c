/*
 * Gives each string resource a fixed int id as a public static final field, so other code can name
 * a resource by field rather than by a raw number. The ids rise by exactly one per declaration,
 * from 2131820544 to 2131821889. The names are listed in ascending character-code order, so a
 * name's place in the list fixes its number. Most fields are constant variables, whose values the
 * Java compiler copies into the classes that read them. btn_ok, clone_sweep_qr and
 * clone_two_dim_code_error are blank finals that only the static initializer at the end fills in,
 * so they are read from this class at run time; there are no methods and no mutable state.
 */
package app.res2;

/**
 * Generated ids of the app's string resources.
 */
public final class StringResourceIds {

    /**
     * Lowest id and the base of the run: a field's value is 2131820544 plus its zero-based place
     * in the list, so the third field, abc_action_bar_home_description, is 2131820544 + 2 =
     * 2131820546. It comes first because 'F' (70) sorts below every lowercase letter. A class
     * compiled against an older numbering keeps the older copied value until it is rebuilt.
     */
    public static final int FileManager_delete = 2131820544;

    /**
     * One of just two names here that start with an uppercase letter; at base + 1 = 2131820545 it
     * is the last id before the lowercase names begin.
     */
    public static final int FileManager_wait = 2131820545;

    /**
     * Starts the block of 27 consecutive abc_ ids, 2131820546 through 2131820572, which closes
     * with abc_toolbar_collapse_description. Because each id follows from its place in the
     * sequence, inserting or removing a name mid-list under this numbering shifts the number of
     * every name after it.
     */
    public static final int abc_action_bar_home_description = 2131820546;

    public static final int abc_action_bar_up_description = 2131820547;

    public static final int abc_action_menu_overflow_description = 2131820548;

    public static final int abc_action_mode_done = 2131820549;

    public static final int abc_activity_chooser_view_see_all = 2131820550;

    /**
     * Sorts after abc_activity_chooser_view_see_all because at the first differing character '_'
     * (95) is below 'c' (99), so it takes the next id, 2131820551.
     */
    public static final int abc_activitychooserview_choose_application = 2131820551;

    public static final int abc_capital_off = 2131820552;

    public static final int abc_capital_on = 2131820553;

    /**
     * First of nine abc_menu_..._shortcut_label ids, 2131820554 to 2131820562. They are ordered
     * alt, ctrl, delete, enter, function, meta, shift, space, sym by the letters after abc_menu_.
     */
    public static final int abc_menu_alt_shortcut_label = 2131820554;

    public static final int abc_menu_ctrl_shortcut_label = 2131820555;

    public static final int abc_menu_delete_shortcut_label = 2131820556;

    public static final int abc_menu_enter_shortcut_label = 2131820557;

    public static final int abc_menu_function_shortcut_label = 2131820558;

    public static final int abc_menu_meta_shortcut_label = 2131820559;

    public static final int abc_menu_shift_shortcut_label = 2131820560;

    public static final int abc_menu_space_shortcut_label = 2131820561;

    public static final int abc_menu_sym_shortcut_label = 2131820562;

    public static final int abc_prepend_shortcut_label = 2131820563;

    public static final int abc_search_hint = 2131820564;

    public static final int abc_searchview_description_clear = 2131820565;

    public static final int abc_searchview_description_query = 2131820566;

    public static final int abc_searchview_description_search = 2131820567;

    public static final int abc_searchview_description_submit = 2131820568;

    public static final int abc_searchview_description_voice = 2131820569;

    public static final int abc_shareactionprovider_share_with = 2131820570;

    public static final int abc_shareactionprovider_share_with_application = 2131820571;

    public static final int abc_toolbar_collapse_description = 2131820572;

    /**
     * about precedes about_version because a name that is a prefix of another sorts first; they
     * hold 2131820573 and 2131820574.
     */
    public static final int about = 2131820573;

    public static final int about_version = 2131820574;

    public static final int add_to_wish_list_tip = 2131820575;

    public static final int add_wish_success_tip = 2131820576;

    public static final int agdsdk_cancel = 2131820577;

    public static final int agdsdk_guide_hiapp_install = 2131820578;

    public static final int agdsdk_install = 2131820579;

    public static final int agree_btn = 2131820580;

    public static final int ai_plugin_engine = 2131820581;

    public static final int ai_plugin_engine_new = 2131820582;

    public static final int ai_translate = 2131820583;

    public static final int ajust_data = 2131820584;

    public static final int alert_net_disconnect = 2131820585;

    public static final int all_type_app_found_tip = 2131820586;

    public static final int allow_wifi = 2131820587;

    public static final int allow_wlan = 2131820588;

    public static final int androidx_startup = 2131820589;

    /**
     * The answer names run from answer01_application to answer06 at 2131820590 to 2131820595.
     * answer04_application and answer06 hold the adjacent ids 2131820594 and 2131820595, because
     * numbering follows declaration order, not the digits inside names.
     */
    public static final int answer01_application = 2131820590;

    public static final int answer01_wlan_application = 2131820591;

    public static final int answer02_application = 2131820592;

    public static final int answer03 = 2131820593;

    public static final int answer04_application = 2131820594;

    public static final int answer06 = 2131820595;

    public static final int ap_config_connect_new_allow_device_new = 2131820596;

    public static final int apk_list_install = 2131820597;

    public static final int app_download_cancel = 2131820598;

    public static final int app_download_continue = 2131820599;

    public static final int app_found_tip = 2131820600;

    public static final int app_list_data_group = 2131820601;

    public static final int app_list_item_update_version_name = 2131820602;

    public static final int app_list_net_not_connect_des = 2131820603;

    /**
     * Holds only the int id 2131820604; although the name ends in uri_string, the field itself
     * carries no text.
     */
    public static final int app_market_provider_uri_string = 2131820604;

    public static final int app_name = 2131820605;

    public static final int app_not_installed_alert = 2131820606;

    public static final int app_not_installed_tx = 2131820607;

    public static final int app_not_released = 2131820608;

    public static final int app_not_transfer_tip = 2131820609;

    public static final int app_package_dialog_tip = 2131820610;

    public static final int app_version_update = 2131820611;

    public static final int application = 2131820612;

    public static final int auto_install_tip = 2131820613;

    public static final int back_to_migration_report_btn = 2131820614;

    public static final int back_up_restore_fail_version_error = 2131820615;

    public static final int background_notification = 2131820616;

    public static final int backup_setting = 2131820617;

    public static final int baidu_browser_trans_tips = 2131820618;

    public static final int baidu_input = 2131820619;

    public static final int begin_migrate = 2131820620;

    public static final int blue_circle_number = 2131820621;

    public static final int bookmark = 2131820622;

    /**
     * Declared without an initializer and assigned 2131820623 in the static block, the value
     * between bookmark (2131820622) and calendar (2131820624). Because it is not a constant
     * variable, the first read of it from another class triggers initialization of this class. It
     * cannot be used as a case label in a switch, unlike the constant fields around it.
     */
    public static final int btn_ok;

    public static final int calendar = 2131820624;

    public static final int calendar_seting = 2131820625;

    public static final int call_log_rtt_not_support_tips = 2131820626;

    public static final int call_recorder = 2131820627;

    public static final int calllog = 2131820628;

    public static final int camera = 2131820629;

    public static final int cancel = 2131820630;

    public static final int cancel_alart_tips = 2131820631;

    public static final int cancel_alart_tips_content = 2131820632;

    public static final int cancel_alart_tips_title = 2131820633;

    public static final int cancel_up = 2131820634;

    public static final int cancel_update = 2131820635;

    public static final int canceled_msg = 2131820636;

    public static final int cert_begin_tag = 2131820637;

    public static final int cert_end_tag = 2131820638;

    public static final int check_apkfile_fail = 2131820639;

    public static final int check_net_setting = 2131820640;

    public static final int checked_hint = 2131820641;

    public static final int checked_total = 2131820642;

    public static final int checked_total_new = 2131820643;

    public static final int child_user_tip = 2131820644;

    public static final int click_refresh = 2131820645;

    public static final int click_to_detail = 2131820646;

    public static final int click_to_login = 2131820647;

    public static final int clock = 2131820648;

    public static final int clock_timer = 2131820649;

    /**
     * Opens the largest shared-prefix block: the 787 clone_ names take ids 2131820650 through
     * 2131821436, ending at clone_wlan. Two of the three blank finals, clone_sweep_qr and
     * clone_two_dim_code_error, fall inside this block.
     */
    public static final int clone_add = 2131820650;

    public static final int clone_add_go_wallet_card = 2131820651;

    public static final int clone_add_wallet_card = 2131820652;

    public static final int clone_add_wallet_card_new = 2131820653;

    public static final int clone_add_wish_list = 2131820654;

    public static final int clone_add_wish_list_search = 2131820655;

    public static final int clone_added_wish_list_search = 2131820656;

    public static final int clone_added_wish_list_success = 2131820657;

    public static final int clone_address_book_permission_des = 2131820658;

    public static final int clone_agreement = 2131820659;

    public static final int clone_agreement_about_phone = 2131820660;

    public static final int clone_agreement_about_tablet = 2131820661;

    public static final int clone_agreement_service_phone = 2131820662;

    public static final int clone_agreement_service_tablet = 2131820663;

    public static final int clone_agreement_tablet = 2131820664;

    public static final int clone_ai_voice = 2131820665;

    public static final int clone_ai_voice_agent = 2131820666;

    public static final int clone_ai_voice_new = 2131820667;

    /**
     * Opens the clone_app_ names. After the shared clone_app, '_' (95) is below 'l' (108), so all
     * of them come before clone_application_clone_content.
     */
    public static final int clone_app_and_data = 2131820668;

    public static final int clone_app_and_data_content = 2131820669;

    public static final int clone_app_and_data_nomigrate = 2131820670;

    public static final int clone_app_data_permissions_message = 2131820671;

    public static final int clone_app_data_permissions_message_tablet = 2131820672;

    public static final int clone_app_data_permissions_title = 2131820673;

    public static final int clone_app_data_wechat_content = 2131820674;

    public static final int clone_app_download = 2131820675;

    public static final int clone_app_fail_check = 2131820676;

    public static final int clone_app_fail_default_reason = 2131820677;

    /**
     * The numbered reasons sort as text, not as numbers: 101, 104, 112, 113, 12, 4_device and 8
     * take ids 2131820678 to 2131820684 in that order. So _12 follows _113, whose second
     * characters compare '1' < '2', and _4_device follows _12, since '1' < '4'.
     */
    public static final int clone_app_fail_reason_101 = 2131820678;

    public static final int clone_app_fail_reason_104 = 2131820679;

    public static final int clone_app_fail_reason_112 = 2131820680;

    public static final int clone_app_fail_reason_113 = 2131820681;

    public static final int clone_app_fail_reason_12 = 2131820682;

    public static final int clone_app_fail_reason_4_device = 2131820683;

    public static final int clone_app_fail_reason_8 = 2131820684;

    public static final int clone_app_fail_sign_reason = 2131820685;

    public static final int clone_app_fail_storage_reason = 2131820686;

    public static final int clone_app_fail_test_reason = 2131820687;

    public static final int clone_app_fail_version_reason = 2131820688;

    public static final int clone_app_install_other_app = 2131820689;

    public static final int clone_app_installed = 2131820690;

    public static final int clone_app_installing = 2131820691;

    public static final int clone_app_list_permission_des = 2131820692;

    public static final int clone_app_lock_cannot_clone = 2131820693;

    public static final int clone_app_lock_skip = 2131820694;

    public static final int clone_app_lock_tips = 2131820695;

    public static final int clone_app_market_not_exist = 2131820696;

    public static final int clone_app_no_migration = 2131820697;

    public static final int clone_app_no_migration_new = 2131820698;

    public static final int clone_app_oversea_incompatible = 2131820699;

    public static final int clone_app_store_dialog = 2131820700;

    public static final int clone_app_store_dialog_application = 2131820701;

    public static final int clone_application_clone_content = 2131820702;

    public static final int clone_application_clone_title = 2131820703;

    /**
     * Comes after the clone_application_ names because, right after the shared clone_app, 's'
     * (115) is above 'l' (108); its id is 2131820704.
     */
    public static final int clone_apps_list = 2131820704;

    public static final int clone_authority_statement = 2131820705;

    public static final int clone_back_fail_reason = 2131820706;

    public static final int clone_begin_time = 2131820707;

    public static final int clone_bluetooth = 2131820708;

    public static final int clone_bluetooth_device_content = 2131820709;

    public static final int clone_bluetooth_device_title = 2131820710;

    public static final int clone_btn_not_cancel = 2131820711;

    public static final int clone_calc_data_size = 2131820712;

    public static final int clone_calc_data_size_new = 2131820713;

    public static final int clone_calc_pridict_time = 2131820714;

    public static final int clone_calc_selected_data_size = 2131820715;

    public static final int clone_calc_time = 2131820716;

    public static final int clone_calc_time_selected = 2131820717;

    public static final int clone_calendar_new = 2131820718;

    public static final int clone_calendar_permission_des = 2131820719;

    public static final int clone_calendar_permission_des_new = 2131820720;

    public static final int clone_call_record_permission_des = 2131820721;

    public static final int clone_camera_dialog = 2131820722;

    public static final int clone_camera_new = 2131820723;

    public static final int clone_camera_permission_des = 2131820724;

    public static final int clone_canceling = 2131820725;

    public static final int clone_change_phone = 2131820726;

    public static final int clone_change_phone_device = 2131820727;

    public static final int clone_click_install_link = 2131820728;

    public static final int clone_click_next_dialog_device = 2131820729;

    public static final int clone_click_quick_back = 2131820730;

    public static final int clone_click_view = 2131820731;

    public static final int clone_close_dualwifi_wifi_message_dialog = 2131820732;

    public static final int clone_close_dualwifi_wifi_title = 2131820733;

    public static final int clone_cloud_backup_data_content = 2131820734;

    public static final int clone_cloud_backup_data_content_hos = 2131820735;

    public static final int clone_cloud_backup_data_content_hos_click = 2131820736;

    public static final int clone_cloud_backup_data_content_other = 2131820737;

    public static final int clone_cloud_backup_data_title = 2131820738;

    public static final int clone_cloud_data = 2131820739;

    public static final int clone_cloud_data_intro = 2131820740;

    public static final int clone_cloud_data_synchronize = 2131820741;

    public static final int clone_code_above_tip_tablet = 2131820742;

    public static final int clone_compatibility_note = 2131820743;

    public static final int clone_compatibility_popup = 2131820744;

    public static final int clone_compatible_tip_device = 2131820745;

    /**
     * clone_completed precedes clone_completed_percentage by the prefix-first rule, taking
     * 2131820746 and 2131820747.
     */
    public static final int clone_completed = 2131820746;

    public static final int clone_completed_percentage = 2131820747;

    public static final int clone_confirm_download = 2131820748;

    public static final int clone_conn_failed_retry = 2131820749;

    public static final int clone_connect_failed = 2131820750;

    public static final int clone_connect_network = 2131820751;

    public static final int clone_connect_success = 2131820752;

    public static final int clone_connecting_old_tip_device = 2131820753;

    public static final int clone_connecting_old_tip_device2 = 2131820754;

    public static final int clone_connecting_phone_device = 2131820755;

    public static final int clone_contact_fail_tip = 2131820756;

    public static final int clone_contact_success_tip = 2131820757;

    public static final int clone_contacts_new = 2131820758;

    public static final int clone_contacts_sim = 2131820759;

    public static final int clone_continue_migrate = 2131820760;

    public static final int clone_continue_migrate_btn = 2131820761;

    public static final int clone_continuous_shooting_photos = 2131820762;

    public static final int clone_copyright_data_content = 2131820763;

    public static final int clone_copyright_data_title = 2131820764;

    public static final int clone_copyright_phone = 2131820765;

    public static final int clone_copyright_tablet = 2131820766;

    public static final int clone_current_app_deficiency = 2131820767;

    public static final int clone_data_fail_tip = 2131820768;

    public static final int clone_data_migration_intro = 2131820769;

    public static final int clone_data_no_migration = 2131820770;

    public static final int clone_data_no_migration_new = 2131820771;

    public static final int clone_data_no_migration_oversea = 2131820772;

    public static final int clone_data_not_compatible_transfer = 2131820773;

    public static final int clone_data_not_supported_now = 2131820774;

    public static final int clone_data_not_supported_such_as_wechat = 2131820775;

    public static final int clone_data_not_trans_content_oversea = 2131820776;

    public static final int clone_data_not_trans_title_oversea = 2131820777;

    public static final int clone_data_override_content = 2131820778;

    public static final int clone_data_override_title = 2131820779;

    public static final int clone_device_no_enough_space = 2131820780;

    public static final int clone_dialog_cancel = 2131820781;

    public static final int clone_dialog_cancel_content = 2131820782;

    public static final int clone_dialog_cancel_import_device = 2131820783;

    public static final int clone_dialog_cancel_recover_device = 2131820784;

    public static final int clone_dialog_cancel_recover_device_new = 2131820785;

    public static final int clone_dialog_cancel_title = 2131820786;

    public static final int clone_download_again_app = 2131820787;

    public static final int clone_download_again_app_new = 2131820788;

    public static final int clone_download_app = 2131820789;

    public static final int clone_download_ios_dialog = 2131820790;

    public static final int clone_download_ios_dialog_new = 2131820791;

    public static final int clone_download_ios_dialog_tablet = 2131820792;

    public static final int clone_download_tip = 2131820793;

    public static final int clone_download_tip_new = 2131820794;

    public static final int clone_edu_launcher = 2131820795;

    public static final int clone_end_time = 2131820796;

    public static final int clone_enhancement_information = 2131820797;

    public static final int clone_execute_pending = 2131820798;

    public static final int clone_few_app_data = 2131820799;

    public static final int clone_file_manager = 2131820800;

    public static final int clone_flight_mode_tip = 2131820801;

    public static final int clone_foreground_running_notify_device = 2131820802;

    public static final int clone_get_installed_app_list = 2131820803;

    public static final int clone_get_nearby_devices = 2131820804;

    public static final int clone_get_qrcode_application = 2131820805;

    public static final int clone_get_qrcode_application_1 = 2131820806;

    public static final int clone_get_qrcode_application_2 = 2131820807;

    /**
     * clone_get_qrcode_application_2 precedes this name because '2' (50) sorts below 'n' (110). So
     * the _new_ variants follow the plain numbered ones, at 2131820808 and 2131820809.
     */
    public static final int clone_get_qrcode_application_new_1 = 2131820808;

    public static final int clone_get_qrcode_application_new_2 = 2131820809;

    public static final int clone_google_play_open = 2131820810;

    public static final int clone_google_play_tip = 2131820811;

    public static final int clone_h_app_reminder_info = 2131820812;

    public static final int clone_has_been_cancel = 2131820813;

    public static final int clone_has_been_sent = 2131820814;

    public static final int clone_has_transed_data = 2131820815;

    public static final int clone_has_transed_data_content = 2131820816;

    public static final int clone_has_transed_data_title = 2131820817;

    public static final int clone_has_transed_time_content = 2131820818;

    public static final int clone_has_transed_time_title = 2131820819;

    public static final int clone_high_speed_content = 2131820820;

    public static final int clone_high_speed_content_new = 2131820821;

    /**
     * title, title1 and title2 hold 2131820822 to 2131820824: the bare name is a prefix of the
     * other two and sorts first, then the trailing digits order the rest.
     */
    public static final int clone_high_speed_title = 2131820822;

    public static final int clone_high_speed_title1 = 2131820823;

    public static final int clone_high_speed_title2 = 2131820824;

    public static final int clone_high_speed_wait_dialog = 2131820825;

    public static final int clone_higher_wechat_removed_device = 2131820826;

    public static final int clone_home_third_tip_device = 2131820827;

    public static final int clone_home_tip_device = 2131820828;

    public static final int clone_home_tip_device_new = 2131820829;

    public static final int clone_honor = 2131820830;

    public static final int clone_honor_phone = 2131820831;

    public static final int clone_honor_phone_content = 2131820832;

    public static final int clone_honor_quantum_cryptography_for_enduring_protection = 2131820833;

    public static final int clone_honor_quantum_cryptography_for_enduring_protection_content = 2131820834;

    public static final int clone_honor_quantum_cryptography_protection = 2131820835;

    public static final int clone_honor_quantum_cryptography_protection_card_content_placeholder = 2131820836;

    public static final int clone_hos_download_clone = 2131820837;

    public static final int clone_hos_install_clone = 2131820838;

    public static final int clone_hos_install_clone_btn = 2131820839;

    public static final int clone_hos_phone = 2131820840;

    public static final int clone_hos_phone_content = 2131820841;

    public static final int clone_hos_phone_next = 2131820842;

    public static final int clone_hos_phone_next_sub_content1 = 2131820843;

    public static final int clone_hos_phone_next_sub_content2 = 2131820844;

    public static final int clone_hos_phone_os = 2131820845;

    public static final int clone_hos_phone_title = 2131820846;

    public static final int clone_hos_phone_version_tips = 2131820847;

    public static final int clone_hos_phone_version_tips_new = 2131820848;

    public static final int clone_hos_system_version_dialog = 2131820849;

    public static final int clone_hos_system_version_dialog_detail = 2131820850;

    public static final int clone_hw_privacy_china = 2131820851;

    public static final int clone_icloud_data_content = 2131820852;

    public static final int clone_icloud_data_content_click = 2131820853;

    public static final int clone_icloud_data_title = 2131820854;

    public static final int clone_import_failed = 2131820855;

    public static final int clone_import_failed_feedback_oversea = 2131820856;

    public static final int clone_import_sim_contact = 2131820857;

    public static final int clone_importing = 2131820858;

    public static final int clone_importing_app_data = 2131820859;

    public static final int clone_importing_app_data_new_1 = 2131820860;

    public static final int clone_importing_data = 2131820861;

    public static final int clone_incompatible_version = 2131820862;

    public static final int clone_install_app_permission_des = 2131820863;

    public static final int clone_install_former_app = 2131820864;

    public static final int clone_install_former_app_tip = 2131820865;

    public static final int clone_installed_version_high_device = 2131820866;

    public static final int clone_invalid_path_reason = 2131820867;

    public static final int clone_ios = 2131820868;

    public static final int clone_ios_app_store = 2131820869;

    public static final int clone_ios_devices_migration = 2131820870;

    /**
     * Begins the 70 clone_ios_icloud_ ids, 2131820871 to 2131820940, ending with
     * clone_ios_icloud_wlan_title. The clone_ios_otg_ block then continues the count without a gap
     * at 2131820941.
     */
    public static final int clone_ios_icloud_apple_id_locked_content = 2131820871;

    public static final int clone_ios_icloud_apple_id_locked_ok_btn = 2131820872;

    public static final int clone_ios_icloud_calendar_reminders = 2131820873;

    public static final int clone_ios_icloud_code_reminder_info = 2131820874;

    public static final int clone_ios_icloud_connect_mobile_open = 2131820875;

    public static final int clone_ios_icloud_connect_wlan_content1 = 2131820876;

    public static final int clone_ios_icloud_connect_wlan_content2 = 2131820877;

    public static final int clone_ios_icloud_connect_wlan_content3 = 2131820878;

    public static final int clone_ios_icloud_connect_wlan_open = 2131820879;

    public static final int clone_ios_icloud_connect_wlan_title = 2131820880;

    public static final int clone_ios_icloud_content = 2131820881;

    public static final int clone_ios_icloud_data_protect_describe = 2131820882;

    public static final int clone_ios_icloud_data_protect_tips1 = 2131820883;

    public static final int clone_ios_icloud_data_protect_tips2 = 2131820884;

    public static final int clone_ios_icloud_data_protect_tips3 = 2131820885;

    public static final int clone_ios_icloud_data_protect_tips4 = 2131820886;

    public static final int clone_ios_icloud_data_protect_tips5 = 2131820887;

    public static final int clone_ios_icloud_data_protect_title = 2131820888;

    public static final int clone_ios_icloud_disconnect_content = 2131820889;

    public static final int clone_ios_icloud_disconnect_title = 2131820890;

    public static final int clone_ios_icloud_download_data = 2131820891;

    public static final int clone_ios_icloud_error_network = 2131820892;

    public static final int clone_ios_icloud_error_security_code = 2131820893;

    public static final int clone_ios_icloud_error_security_code_frequently = 2131820894;

    public static final int clone_ios_icloud_error_signin = 2131820895;

    public static final int clone_ios_icloud_know_btn = 2131820896;

    public static final int clone_ios_icloud_loading = 2131820897;

    public static final int clone_ios_icloud_loading_data_tips = 2131820898;

    public static final int clone_ios_icloud_not_find_data_link = 2131820899;

    public static final int clone_ios_icloud_not_find_data_tips = 2131820900;

    public static final int clone_ios_icloud_not_login_content = 2131820901;

    public static final int clone_ios_icloud_not_login_title = 2131820902;

    public static final int clone_ios_icloud_note_locked_tip = 2131820903;

    public static final int clone_ios_icloud_note_tip = 2131820904;

    public static final int clone_ios_icloud_prepare_time = 2131820905;

    public static final int clone_ios_icloud_remain_time_download = 2131820906;

    public static final int clone_ios_icloud_report_tips = 2131820907;

    public static final int clone_ios_icloud_request_code_frequently = 2131820908;

    public static final int clone_ios_icloud_security_code = 2131820909;

    public static final int clone_ios_icloud_security_code_double_check = 2131820910;

    public static final int clone_ios_icloud_security_code_frequently = 2131820911;

    public static final int clone_ios_icloud_security_code_ios_device = 2131820912;

    public static final int clone_ios_icloud_security_code_not_received = 2131820913;

    public static final int clone_ios_icloud_security_code_not_received_new = 2131820914;

    public static final int clone_ios_icloud_security_code_phone_num = 2131820915;

    public static final int clone_ios_icloud_security_code_send = 2131820916;

    public static final int clone_ios_icloud_security_code_text = 2131820917;

    public static final int clone_ios_icloud_security_device = 2131820918;

    public static final int clone_ios_icloud_security_device_link = 2131820919;

    public static final int clone_ios_icloud_security_double_check = 2131820920;

    public static final int clone_ios_icloud_security_reminder = 2131820921;

    public static final int clone_ios_icloud_security_reminder_info = 2131820922;

    public static final int clone_ios_icloud_security_resend = 2131820923;

    public static final int clone_ios_icloud_security_sms = 2131820924;

    public static final int clone_ios_icloud_security_sms_link = 2131820925;

    public static final int clone_ios_icloud_security_statement = 2131820926;

    public static final int clone_ios_icloud_security_statement_new = 2131820927;

    public static final int clone_ios_icloud_security_trust_device = 2131820928;

    public static final int clone_ios_icloud_select_clone_method = 2131820929;

    public static final int clone_ios_icloud_signin = 2131820930;

    public static final int clone_ios_icloud_signin_account = 2131820931;

    public static final int clone_ios_icloud_signin_forget_password = 2131820932;

    public static final int clone_ios_icloud_signin_password = 2131820933;

    public static final int clone_ios_icloud_terms_need_content1 = 2131820934;

    public static final int clone_ios_icloud_terms_need_content2 = 2131820935;

    public static final int clone_ios_icloud_terms_need_title = 2131820936;

    public static final int clone_ios_icloud_terms_sub_title = 2131820937;

    public static final int clone_ios_icloud_title = 2131820938;

    public static final int clone_ios_icloud_wlan_content = 2131820939;

    public static final int clone_ios_icloud_wlan_title = 2131820940;

    /**
     * First of 50 clone_ios_otg_ ids, 2131820941 to 2131820990. clone_ios_other_migration follows
     * at 2131820991, because comparing otg with oth gives 'g' (103) below 'h' (104).
     */
    public static final int clone_ios_otg_calculating_estimated_time = 2131820941;

    public static final int clone_ios_otg_clone_app_tip1 = 2131820942;

    public static final int clone_ios_otg_clone_app_tip2 = 2131820943;

    public static final int clone_ios_otg_clone_app_tip3 = 2131820944;

    public static final int clone_ios_otg_connect_auth_faild_tip_content = 2131820945;

    public static final int clone_ios_otg_connect_auth_faild_tip_title = 2131820946;

    public static final int clone_ios_otg_connect_auth_old_device_auth_fail_tips_content = 2131820947;

    public static final int clone_ios_otg_connect_auth_old_device_auth_fail_tips_title = 2131820948;

    public static final int clone_ios_otg_connect_auth_old_device_content_2 = 2131820949;

    public static final int clone_ios_otg_connect_auth_old_device_content_3 = 2131820950;

    public static final int clone_ios_otg_connect_auth_old_device_no_tips_1 = 2131820951;

    public static final int clone_ios_otg_connect_auth_old_device_no_tips_2 = 2131820952;

    public static final int clone_ios_otg_connect_auth_old_device_title = 2131820953;

    public static final int clone_ios_otg_connect_data_cable_con_tip_content_1 = 2131820954;

    public static final int clone_ios_otg_connect_data_cable_con_tip_content_2 = 2131820955;

    public static final int clone_ios_otg_connect_data_cable_con_tip_content_3 = 2131820956;

    public static final int clone_ios_otg_connect_data_cable_con_tip_title = 2131820957;

    public static final int clone_ios_otg_connect_data_cable_select_tip_content_1 = 2131820958;

    public static final int clone_ios_otg_connect_data_cable_select_tip_content_2 = 2131820959;

    public static final int clone_ios_otg_connect_data_cable_select_tip_content_3 = 2131820960;

    public static final int clone_ios_otg_connect_data_cable_select_tip_title = 2131820961;

    public static final int clone_ios_otg_connect_enctry_action_title = 2131820962;

    public static final int clone_ios_otg_connect_enctry_login_tips_content_1 = 2131820963;

    public static final int clone_ios_otg_connect_enctry_login_tips_content_2 = 2131820964;

    public static final int clone_ios_otg_connect_fail_content = 2131820965;

    public static final int clone_ios_otg_connect_fail_title = 2131820966;

    public static final int clone_ios_otg_connect_not_data_cable_tip_content_1 = 2131820967;

    public static final int clone_ios_otg_connect_not_data_cable_tip_content_2 = 2131820968;

    public static final int clone_ios_otg_connect_not_data_cable_tip_title = 2131820969;

    public static final int clone_ios_otg_connect_secondary_auth_content = 2131820970;

    public static final int clone_ios_otg_connect_secondary_auth_title = 2131820971;

    public static final int clone_ios_otg_connect_wain_title = 2131820972;

    public static final int clone_ios_otg_content = 2131820973;

    public static final int clone_ios_otg_fail_app_reason_not_agree_for_market = 2131820974;

    public static final int clone_ios_otg_fail_app_reason_not_match = 2131820975;

    public static final int clone_ios_otg_imessage_tips_content = 2131820976;

    public static final int clone_ios_otg_imessage_tips_content_apple_web = 2131820977;

    public static final int clone_ios_otg_migration_report_tip_content = 2131820978;

    public static final int clone_ios_otg_new_phone_space_not_enough_device = 2131820979;

    public static final int clone_ios_otg_not_clone_app = 2131820980;

    public static final int clone_ios_otg_note_bigfile_tip = 2131820981;

    public static final int clone_ios_otg_note_tip = 2131820982;

    public static final int clone_ios_otg_receive_data_network_tips = 2131820983;

    public static final int clone_ios_otg_receive_data_tips = 2131820984;

    public static final int clone_ios_otg_remain_time_transfer = 2131820985;

    public static final int clone_ios_otg_ringtones_title = 2131820986;

    public static final int clone_ios_otg_select_ios_battery_tip_content = 2131820987;

    public static final int clone_ios_otg_select_ios_battery_tip_title = 2131820988;

    public static final int clone_ios_otg_title = 2131820989;

    public static final int clone_ios_otg_un_support_app_list_title = 2131820990;

    public static final int clone_ios_other_migration = 2131820991;

    public static final int clone_ios_phone = 2131820992;

    public static final int clone_iphone5_after_migration_device = 2131820993;

    public static final int clone_iphone5_after_phone = 2131820994;

    public static final int clone_item_basic_data_tips1 = 2131820995;

    public static final int clone_item_basic_data_tips2 = 2131820996;

    public static final int clone_item_data_tips1 = 2131820997;

    public static final int clone_know_trans_instructions = 2131820998;

    public static final int clone_league_acquire_client_cancel = 2131820999;

    public static final int clone_league_acquire_client_confirm = 2131821000;

    public static final int clone_league_acquire_client_install = 2131821001;

    public static final int clone_league_acquire_client_new_unsupport = 2131821002;

    public static final int clone_league_acquire_client_tips_do_acquire = 2131821003;

    public static final int clone_league_acquire_client_tips_in_acquire = 2131821004;

    public static final int clone_league_acquire_client_tips_up_acquire = 2131821005;

    public static final int clone_league_acquire_client_title = 2131821006;

    public static final int clone_league_acquire_client_update = 2131821007;

    public static final int clone_league_acquire_server_device = 2131821008;

    public static final int clone_league_acquire_server_tips = 2131821009;

    public static final int clone_league_acquire_server_title = 2131821010;

    public static final int clone_league_app_data = 2131821011;

    public static final int clone_league_base_data_trans = 2131821012;

    public static final int clone_league_data_title = 2131821013;

    public static final int clone_league_tips = 2131821014;

    public static final int clone_league_title = 2131821015;

    public static final int clone_league_trans = 2131821016;

    public static final int clone_league_version_tips = 2131821017;

    public static final int clone_learn_more_new = 2131821018;

    public static final int clone_loading_data_tips_new_1 = 2131821019;

    public static final int clone_loading_data_tips_new_2 = 2131821020;

    public static final int clone_location_info = 2131821021;

    public static final int clone_location_new = 2131821022;

    public static final int clone_location_permission_des = 2131821023;

    public static final int clone_lock_screen_alert = 2131821024;

    public static final int clone_login_same_account = 2131821025;

    public static final int clone_manual_conn_dialog_detail = 2131821026;

    public static final int clone_manual_connect_message_device = 2131821027;

    public static final int clone_manual_connect_tip = 2131821028;

    public static final int clone_manual_connect_tip_new = 2131821029;

    public static final int clone_manual_connect_tips = 2131821030;

    public static final int clone_manual_connection_tip_device = 2131821031;

    public static final int clone_manual_migration = 2131821032;

    public static final int clone_manual_migration_new = 2131821033;

    public static final int clone_manual_password_dialog_title_device = 2131821034;

    public static final int clone_manual_password_dialog_title_device_new = 2131821035;

    public static final int clone_manual_pwd_dialog = 2131821036;

    public static final int clone_manual_select_dialog_title_device = 2131821037;

    public static final int clone_manual_wlan_dialog = 2131821038;

    public static final int clone_many_otg_report_icloud_data_content1 = 2131821039;

    /**
     * Values strictly increase, so no two fields share an id and each id maps back to exactly one
     * place in the list. This field is 496 places after the first, so its id is 2131820544 + 496 =
     * 2131821040.
     */
    public static final int clone_market_no_app = 2131821040;

    public static final int clone_menu_return = 2131821041;

    public static final int clone_message_permission_des = 2131821042;

    public static final int clone_micromsg_import_fail_detail = 2131821043;

    public static final int clone_microphone_permission_des = 2131821044;

    public static final int clone_migrate_wechat = 2131821045;

    public static final int clone_migration_app_add = 2131821046;

    public static final int clone_migration_app_update = 2131821047;

    public static final int clone_migration_complete = 2131821048;

    public static final int clone_migration_fail = 2131821049;

    public static final int clone_migration_failed_app = 2131821050;

    public static final int clone_migration_failed_app_tips = 2131821051;

    public static final int clone_migration_no_support = 2131821052;

    /**
     * Suffixes sort as text here too: after this unsuffixed name come 10, 11 and 12, then 2
     * through 9, covering 2131821053 to 2131821064.
     */
    public static final int clone_migration_permissions_application = 2131821053;

    public static final int clone_migration_permissions_application10 = 2131821054;

    public static final int clone_migration_permissions_application11 = 2131821055;

    public static final int clone_migration_permissions_application12 = 2131821056;

    public static final int clone_migration_permissions_application2 = 2131821057;

    public static final int clone_migration_permissions_application3 = 2131821058;

    public static final int clone_migration_permissions_application4 = 2131821059;

    public static final int clone_migration_permissions_application5 = 2131821060;

    public static final int clone_migration_permissions_application6 = 2131821061;

    public static final int clone_migration_permissions_application7 = 2131821062;

    public static final int clone_migration_permissions_application8 = 2131821063;

    public static final int clone_migration_permissions_application9 = 2131821064;

    public static final int clone_migration_wechat = 2131821065;

    public static final int clone_mobile_permission_calendar = 2131821066;

    public static final int clone_mobile_permission_calllog = 2131821067;

    public static final int clone_mobile_permission_contact = 2131821068;

    public static final int clone_mobile_permission_location = 2131821069;

    public static final int clone_mobile_permission_record = 2131821070;

    public static final int clone_mobile_permission_sms = 2131821071;

    public static final int clone_more_app = 2131821072;

    public static final int clone_nearby_device_permission_des = 2131821073;

    public static final int clone_need_allow_wifi = 2131821074;

    public static final int clone_need_allow_wifi_tablet = 2131821075;

    public static final int clone_need_allow_wlan = 2131821076;

    public static final int clone_need_allow_wlan_tablet = 2131821077;

    public static final int clone_need_close_vpn_device = 2131821078;

    public static final int clone_network_dialog_tips1 = 2131821079;

    public static final int clone_network_dialog_tips2 = 2131821080;

    public static final int clone_network_dialog_title = 2131821081;

    public static final int clone_network_dialog_use_mobile = 2131821082;

    public static final int clone_network_dialog_use_wifi = 2131821083;

    public static final int clone_new_device = 2131821084;

    public static final int clone_new_device_receive_data = 2131821085;

    public static final int clone_new_importing = 2131821086;

    public static final int clone_new_phone_lock_dialog = 2131821087;

    public static final int clone_next_app_store = 2131821088;

    public static final int clone_next_tip = 2131821089;

    public static final int clone_next_tip_application = 2131821090;

    public static final int clone_next_tip_content = 2131821091;

    public static final int clone_nfc_smart_swipe = 2131821092;

    public static final int clone_no_compatible_app = 2131821093;

    public static final int clone_no_compatible_app_oversea = 2131821094;

    public static final int clone_no_compatible_fail_app_oversea = 2131821095;

    public static final int clone_no_enough_memory = 2131821096;

    public static final int clone_no_not_support_app = 2131821097;

    public static final int clone_no_support_application_data_third = 2131821098;

    public static final int clone_no_support_application_download = 2131821099;

    public static final int clone_no_support_basic_data = 2131821100;

    public static final int clone_no_support_cache_data_third = 2131821101;

    public static final int clone_no_support_cloud_data_third = 2131821102;

    public static final int clone_no_support_cloud_photo_data_third = 2131821103;

    public static final int clone_no_support_data = 2131821104;

    public static final int clone_no_support_media_data = 2131821105;

    public static final int clone_no_support_new_data = 2131821106;

    public static final int clone_no_support_other_data_third = 2131821107;

    public static final int clone_no_support_photo_data = 2131821108;

    public static final int clone_no_support_system_data_third = 2131821109;

    public static final int clone_no_support_third_data = 2131821110;

    public static final int clone_not_clean_old_phone_data = 2131821111;

    public static final int clone_not_compatible_app = 2131821112;

    public static final int clone_not_compatible_app_content = 2131821113;

    public static final int clone_not_compatible_app_tips = 2131821114;

    public static final int clone_not_compatible_app_tips_1 = 2131821115;

    public static final int clone_not_complete_data = 2131821116;

    public static final int clone_not_enough_space_tip1_device = 2131821117;

    public static final int clone_not_enough_space_tip2_device = 2131821118;

    public static final int clone_not_enough_space_tip3_device = 2131821119;

    public static final int clone_not_find_ap_message_device = 2131821120;

    public static final int clone_not_find_ap_message_device_new = 2131821121;

    public static final int clone_not_find_ap_title_device = 2131821122;

    public static final int clone_not_selected = 2131821123;

    public static final int clone_not_support_app = 2131821124;

    public static final int clone_not_support_app_and_data = 2131821125;

    public static final int clone_not_support_application = 2131821126;

    public static final int clone_not_supported_account_device = 2131821127;

    public static final int clone_not_supported_module_device = 2131821128;

    public static final int clone_not_transfer_temporarily = 2131821129;

    public static final int clone_not_transfer_wechat = 2131821130;

    public static final int clone_notification_permission_des = 2131821131;

    public static final int clone_notifications = 2131821132;

    public static final int clone_now_speed = 2131821133;

    public static final int clone_now_speed_new = 2131821134;

    public static final int clone_old_conn_succeed_new_device = 2131821135;

    public static final int clone_old_device = 2131821136;

    public static final int clone_old_device_scan_connect = 2131821137;

    public static final int clone_old_device_send_data = 2131821138;

    public static final int clone_old_device_third = 2131821139;

    public static final int clone_old_device_type = 2131821140;

    public static final int clone_old_phone_has_been_select = 2131821141;

    public static final int clone_old_phone_has_been_select_new = 2131821142;

    public static final int clone_old_phone_install_tablet = 2131821143;

    public static final int clone_old_phone_not_support = 2131821144;

    public static final int clone_old_phone_trans_super = 2131821145;

    public static final int clone_old_phone_transfer_atuo_device = 2131821146;

    public static final int clone_old_phone_transfer_known = 2131821147;

    public static final int clone_old_phone_transfer_ok = 2131821148;

    public static final int clone_old_phone_transfer_pre = 2131821149;

    public static final int clone_old_phone_transfer_start_super = 2131821150;

    public static final int clone_old_phone_transfer_tip1 = 2131821151;

    public static final int clone_old_phone_transfer_tip2 = 2131821152;

    public static final int clone_old_phone_transfer_tip_super = 2131821153;

    public static final int clone_old_phone_version_low = 2131821154;

    public static final int clone_old_tablet_version_low = 2131821155;

    public static final int clone_open_wifi_content_dialog = 2131821156;

    public static final int clone_open_wifi_title_dialog = 2131821157;

    public static final int clone_open_wlan_content_dialog = 2131821158;

    public static final int clone_open_wlan_title_dialog = 2131821159;

    public static final int clone_operation_permission = 2131821160;

    public static final int clone_or = 2131821161;

    public static final int clone_or_new = 2131821162;

    public static final int clone_otg_app_data_content = 2131821163;

    public static final int clone_otg_app_status_download_wait = 2131821164;

    public static final int clone_otg_app_status_downloaded = 2131821165;

    public static final int clone_otg_app_status_downloading = 2131821166;

    public static final int clone_otg_auth_tips = 2131821167;

    public static final int clone_otg_cost_long_time = 2131821168;

    public static final int clone_otg_cost_long_time_reason = 2131821169;

    public static final int clone_otg_cost_long_time_tips = 2131821170;

    public static final int clone_otg_data_importing = 2131821171;

    public static final int clone_otg_icloud_data_content = 2131821172;

    public static final int clone_otg_important_tips_content = 2131821173;

    public static final int clone_otg_important_tips_title = 2131821174;

    public static final int clone_otg_iphone_no_enough_space_message = 2131821175;

    public static final int clone_otg_iphone_no_enough_space_title = 2131821176;

    public static final int clone_otg_old_device_auth_title = 2131821177;

    public static final int clone_otg_report_icloud_data_content2 = 2131821178;

    public static final int clone_otg_report_icloud_data_content3 = 2131821179;

    public static final int clone_otg_usb_disconnect_desc = 2131821180;

    public static final int clone_otg_usb_disconnect_title = 2131821181;

    public static final int clone_other_android = 2131821182;

    public static final int clone_other_android_phone = 2131821183;

    public static final int clone_other_android_phone_content = 2131821184;

    public static final int clone_other_android_phone_content_hw = 2131821185;

    public static final int clone_other_scan_connect = 2131821186;

    public static final int clone_outdoor_mode = 2131821187;

    public static final int clone_parallel_privacy_space_data = 2131821188;

    public static final int clone_parallel_privacy_space_migration_phone = 2131821189;

    public static final int clone_parallel_privacy_space_migration_tablet = 2131821190;

    public static final int clone_partial_import_failed = 2131821191;

    public static final int clone_partial_transfer_failed_new = 2131821192;

    public static final int clone_partial_transmission_failed = 2131821193;

    public static final int clone_permission_audio = 2131821194;

    public static final int clone_permission_image = 2131821195;

    public static final int clone_permission_intro = 2131821196;

    public static final int clone_permission_intro_calendar = 2131821197;

    public static final int clone_permission_intro_calllog = 2131821198;

    public static final int clone_permission_intro_camera = 2131821199;

    public static final int clone_permission_intro_contact = 2131821200;

    public static final int clone_permission_intro_get_installed_apps = 2131821201;

    public static final int clone_permission_intro_location_device = 2131821202;

    public static final int clone_permission_intro_nearby = 2131821203;

    public static final int clone_permission_intro_record = 2131821204;

    public static final int clone_permission_intro_sms = 2131821205;

    public static final int clone_permission_intro_storage_device = 2131821206;

    public static final int clone_permission_notifications = 2131821207;

    public static final int clone_permission_reason_title = 2131821208;

    public static final int clone_permission_statement = 2131821209;

    public static final int clone_permission_video = 2131821210;

    public static final int clone_phone_32_bit_tips = 2131821211;

    public static final int clone_phone_app = 2131821212;

    public static final int clone_phone_apps_go_update = 2131821213;

    public static final int clone_phone_apps_update = 2131821214;

    public static final int clone_phone_data = 2131821215;

    public static final int clone_phone_feature_list = 2131821216;

    public static final int clone_phone_hard_data_content = 2131821217;

    public static final int clone_phone_hard_data_title = 2131821218;

    public static final int clone_phone_new = 2131821219;

    public static final int clone_phone_not_support_twin = 2131821220;

    public static final int clone_phone_privacy_protection_policy = 2131821221;

    public static final int clone_phone_privacy_questions_page = 2131821222;

    public static final int clone_phone_read_more = 2131821223;

    public static final int clone_phone_recommend_new_function = 2131821224;

    public static final int clone_phoneservice = 2131821225;

    public static final int clone_pic_success_tip = 2131821226;

    public static final int clone_preparing = 2131821227;

    public static final int clone_privacy_agreement = 2131821228;

    public static final int clone_privacy_space_data = 2131821229;

    public static final int clone_privacy_space_data_content = 2131821230;

    public static final int clone_privacy_space_migration_phone = 2131821231;

    public static final int clone_privacy_space_migration_tablet = 2131821232;

    public static final int clone_qr_accessibility_text = 2131821233;

    public static final int clone_qr_code_app_market_application = 2131821234;

    public static final int clone_qr_code_browser = 2131821235;

    public static final int clone_qr_code_scan_application = 2131821236;

    public static final int clone_qr_code_scan_application_new = 2131821237;

    public static final int clone_qr_code_visit_market_device = 2131821238;

    public static final int clone_question_support_transfer = 2131821239;

    public static final int clone_read_media_audio = 2131821240;

    public static final int clone_read_media_image = 2131821241;

    public static final int clone_read_media_video = 2131821242;

    public static final int clone_received_data = 2131821243;

    public static final int clone_received_data_new_phone = 2131821244;

    public static final int clone_receiving = 2131821245;

    public static final int clone_receiving_data = 2131821246;

    public static final int clone_receiving_noti = 2131821247;

    public static final int clone_receiving_noti_new_1 = 2131821248;

    public static final int clone_receiving_now_new = 2131821249;

    public static final int clone_reconnect = 2131821250;

    public static final int clone_reconnect_message_device = 2131821251;

    public static final int clone_record_assistant = 2131821252;

    public static final int clone_recover_app_data = 2131821253;

    public static final int clone_recovering = 2131821254;

    public static final int clone_recovering_app_data = 2131821255;

    public static final int clone_recovering_data = 2131821256;

    public static final int clone_recv_app_decrypt = 2131821257;

    public static final int clone_refresh_connect_tips = 2131821258;

    public static final int clone_refresh_manual_connection_tips = 2131821259;

    public static final int clone_reminder_time = 2131821260;

    public static final int clone_report_no_support_item = 2131821261;

    public static final int clone_report_save_toast = 2131821262;

    public static final int clone_report_tip = 2131821263;

    public static final int clone_report_tip_app = 2131821264;

    public static final int clone_report_tip_content_app = 2131821265;

    public static final int clone_report_tip_content_device = 2131821266;

    public static final int clone_report_tip_update_app = 2131821267;

    public static final int clone_restore_fail_reason = 2131821268;

    public static final int clone_return_reconnection_new = 2131821269;

    public static final int clone_reuse_idle_old_machines = 2131821270;

    public static final int clone_root_phone_dialog = 2131821271;

    public static final int clone_scan_now = 2131821272;

    public static final int clone_scan_qr_code_fail_tip_new = 2131821273;

    public static final int clone_scan_qr_title_device = 2131821274;

    public static final int clone_screen_password = 2131821275;

    public static final int clone_sd_card_alias = 2131821276;

    public static final int clone_sdcard_not_migrated_device = 2131821277;

    public static final int clone_sdcard_status_changed = 2131821278;

    public static final int clone_security_privacy_data_content = 2131821279;

    public static final int clone_security_privacy_data_title = 2131821280;

    public static final int clone_select_data = 2131821281;

    public static final int clone_select_start_trans_btn = 2131821282;

    public static final int clone_select_trans_data_tips = 2131821283;

    public static final int clone_select_trans_icloud_tips = 2131821284;

    public static final int clone_select_trans_icloud_title = 2131821285;

    public static final int clone_select_trans_usb_tips1 = 2131821286;

    public static final int clone_select_trans_usb_tips2 = 2131821287;

    public static final int clone_select_trans_usb_title = 2131821288;

    public static final int clone_select_trans_wlan_tips1 = 2131821289;

    public static final int clone_select_trans_wlan_tips2 = 2131821290;

    public static final int clone_select_type_device = 2131821291;

    public static final int clone_send_data = 2131821292;

    public static final int clone_sending_data = 2131821293;

    public static final int clone_sending_noti = 2131821294;

    public static final int clone_sending_noti_new_1 = 2131821295;

    public static final int clone_server_tip = 2131821296;

    public static final int clone_share_package_bluetooth = 2131821297;

    public static final int clone_share_package_bluetooth_device = 2131821298;

    public static final int clone_sim_and_other_content = 2131821299;

    public static final int clone_sim_contact = 2131821300;

    public static final int clone_single_otg_report_icloud_data_content1 = 2131821301;

    public static final int clone_smart_data_protected_by_honor_quantum_cryptography = 2131821302;

    public static final int clone_sms_message = 2131821303;

    public static final int clone_sms_new = 2131821304;

    public static final int clone_some_app_data_title = 2131821305;

    public static final int clone_space_connection_application = 2131821306;

    public static final int clone_speed_and_remaining_time = 2131821307;

    public static final int clone_stop = 2131821308;

    public static final int clone_storage_permission_des = 2131821309;

    public static final int clone_storage_space_uninstall_device = 2131821310;

    public static final int clone_store_new = 2131821311;

    public static final int clone_student_dialog_tip_new = 2131821312;

    public static final int clone_student_dialog_tip_new_tablet = 2131821313;

    public static final int clone_sub_user_dialog_tip_application = 2131821314;

    public static final int clone_succeeded = 2131821315;

    public static final int clone_succeeded_new = 2131821316;

    public static final int clone_support_transfer_tips = 2131821317;

    /**
     * Blank final set to 2131821318 in the static block, which is clone_support_transfer_tips plus
     * one, keeping its slot in the ascending run. Like btn_ok, it cannot serve as a switch case
     * label, and reading it initializes this class.
     */
    public static final int clone_sweep_qr;

    public static final int clone_system_clone_content = 2131821319;

    public static final int clone_system_clone_title = 2131821320;

    public static final int clone_system_data_group_optimization = 2131821321;

    public static final int clone_talkback_action_bar_up = 2131821322;

    public static final int clone_talkback_item = 2131821323;

    public static final int clone_thememanager = 2131821324;

    public static final int clone_thememanager_content = 2131821325;

    public static final int clone_tips = 2131821326;

    public static final int clone_tips_data = 2131821327;

    public static final int clone_tips_data_privacy_security = 2131821328;

    public static final int clone_tips_distance = 2131821329;

    public static final int clone_tips_questions_answers = 2131821330;

    public static final int clone_tips_recharge = 2131821331;

    public static final int clone_to_set_up = 2131821332;

    public static final int clone_to_set_up_not = 2131821333;

    public static final int clone_total_data = 2131821334;

    public static final int clone_trade_in = 2131821335;

    public static final int clone_trans_fail_compatible = 2131821336;

    public static final int clone_trans_fail_compatible_app = 2131821337;

    public static final int clone_trans_fail_reason = 2131821338;

    public static final int clone_trans_fail_report_tips = 2131821339;

    public static final int clone_trans_fail_report_tips1 = 2131821340;

    public static final int clone_trans_fail_report_title = 2131821341;

    public static final int clone_trans_no_permission_content = 2131821342;

    public static final int clone_trans_no_permission_title = 2131821343;

    public static final int clone_trans_not_enough_tip2 = 2131821344;

    public static final int clone_trans_not_enough_title = 2131821345;

    public static final int clone_trans_success_compatible_app = 2131821346;

    public static final int clone_trans_success_wallpaper_tip_device = 2131821347;

    public static final int clone_trans_success_wallpaper_tips = 2131821348;

    public static final int clone_transfer_cancel = 2131821349;

    public static final int clone_transfer_failed = 2131821350;

    public static final int clone_transfer_failed_new = 2131821351;

    public static final int clone_transfer_failed_optimization = 2131821352;

    public static final int clone_transfer_migrate = 2131821353;

    public static final int clone_transfer_not_enough_title = 2131821354;

    public static final int clone_transfer_success = 2131821355;

    public static final int clone_transfer_success_optimization = 2131821356;

    public static final int clone_transfer_wechat = 2131821357;

    public static final int clone_transfer_wechat_tip1_device = 2131821358;

    public static final int clone_transfer_wechat_tip2_device = 2131821359;

    public static final int clone_try_to_reconnect = 2131821360;

    public static final int clone_turn_off_hotspots_device = 2131821361;

    public static final int clone_twin_app_cannot_clone = 2131821362;

    /**
     * Blank final given 2131821363 in the static block, between clone_twin_app_cannot_clone
     * (2131821362) and clone_unable_to_migrate (2131821364). The compiler checks only that it is
     * assigned exactly once; nothing checks that the number fits this slot or is unique.
     */
    public static final int clone_two_dim_code_error;

    public static final int clone_unable_to_migrate = 2131821364;

    public static final int clone_understood = 2131821365;

    public static final int clone_update_ap_tips = 2131821366;

    public static final int clone_update_apk_newphone_compatible_application = 2131821367;

    public static final int clone_update_apk_newphone_newversion_application = 2131821368;

    public static final int clone_update_apk_newphone_oldversion_application = 2131821369;

    public static final int clone_update_apk_oldphone_newversion_application = 2131821370;

    public static final int clone_update_apk_oldphone_oldversion_device = 2131821371;

    public static final int clone_use_current_app = 2131821372;

    public static final int clone_use_former_app = 2131821373;

    public static final int clone_use_former_app_advice = 2131821374;

    public static final int clone_use_former_app_reason = 2131821375;

    public static final int clone_use_permission_wifi = 2131821376;

    public static final int clone_use_permission_wlan = 2131821377;

    public static final int clone_use_permissions_declear = 2131821378;

    public static final int clone_use_permissions_declear_subtitle = 2131821379;

    public static final int clone_use_sensitive_permission_wifi = 2131821380;

    public static final int clone_use_sensitive_permission_wifi_new = 2131821381;

    public static final int clone_use_sensitive_permission_wifi_new_overseas = 2131821382;

    public static final int clone_use_sensitive_permission_wlan = 2131821383;

    public static final int clone_use_sensitive_permission_wlan_new = 2131821384;

    public static final int clone_use_sensitive_permission_wlan_new_overseas = 2131821385;

    public static final int clone_user_network = 2131821386;

    public static final int clone_user_network_faster = 2131821387;

    public static final int clone_user_sensitive_permission = 2131821388;

    public static final int clone_user_sensitive_permission_overseas = 2131821389;

    public static final int clone_user_sensitive_permission_wlan = 2131821390;

    public static final int clone_user_sensitive_permission_wlan_overseas = 2131821391;

    public static final int clone_verification_code_transfer = 2131821392;

    public static final int clone_version_low_not_support = 2131821393;

    public static final int clone_version_match = 2131821394;

    public static final int clone_version_not_compatible = 2131821395;

    public static final int clone_wait_import = 2131821396;

    public static final int clone_wait_import_top = 2131821397;

    public static final int clone_wait_recover = 2131821398;

    public static final int clone_waiting_old_device = 2131821399;

    public static final int clone_wallet_card_data = 2131821400;

    public static final int clone_wallet_card_data_new = 2131821401;

    public static final int clone_waste_date_tip_content = 2131821402;

    public static final int clone_wating_receive = 2131821403;

    public static final int clone_wating_send = 2131821404;

    public static final int clone_wecart_record = 2131821405;

    public static final int clone_wechat_data_content_dialog = 2131821406;

    public static final int clone_wechat_data_title_dialog = 2131821407;

    public static final int clone_wechat_migrate_tips = 2131821408;

    public static final int clone_wechat_not_trans_tip = 2131821409;

    public static final int clone_wechat_record_content = 2131821410;

    public static final int clone_wechat_split_data = 2131821411;

    public static final int clone_wechat_split_data_detail = 2131821412;

    /**
     * Opens 22 clone_welcome_ ids, 2131821413 to 2131821434. clone_welcome itself is a prefix of
     * all of them, so it sorts first, and the variants after it are placed purely by character
     * order.
     */
    public static final int clone_welcome = 2131821413;

    public static final int clone_welcome_declaration = 2131821414;

    public static final int clone_welcome_permission = 2131821415;

    public static final int clone_welcome_permission_declaration = 2131821416;

    public static final int clone_welcome_permission_declaration_new = 2131821417;

    public static final int clone_welcome_permission_declaration_oversea = 2131821418;

    public static final int clone_welcome_permission_declaration_oversea_new = 2131821419;

    public static final int clone_welcome_permission_declaration_overseas = 2131821420;

    public static final int clone_welcome_permission_overseas = 2131821421;

    public static final int clone_welcome_privicy_sensitive_permission_declaration = 2131821422;

    public static final int clone_welcome_privicy_sensitive_permission_declaration_overseas = 2131821423;

    public static final int clone_welcome_sensitive_permission_declaration = 2131821424;

    public static final int clone_welcome_sensitive_permission_declaration_new = 2131821425;

    public static final int clone_welcome_sensitive_permission_declaration_new_overseas = 2131821426;

    public static final int clone_welcome_user_permission = 2131821427;

    public static final int clone_welcome_user_permission_declaration_new7 = 2131821428;

    public static final int clone_welcome_user_permission_declaration_oversea_new7 = 2131821429;

    public static final int clone_welcome_user_permission_new = 2131821430;

    public static final int clone_welcome_user_permission_overseas = 2131821431;

    public static final int clone_welcome_user_permission_overseas_new = 2131821432;

    public static final int clone_welcome_user_permissions = 2131821433;

    public static final int clone_welcome_user_permissions_overseas = 2131821434;

    public static final int clone_wifi = 2131821435;

    /**
     * Last clone_ id, at 2131821436. close_vpn follows because at the fourth character 'n' (110)
     * is below 's' (115).
     */
    public static final int clone_wlan = 2131821436;

    public static final int close_vpn = 2131821437;

    public static final int cloud_space_dialog_content_value = 2131821438;

    public static final int cloud_space_dialog_ignore = 2131821439;

    public static final int cloud_space_dialog_open_now = 2131821440;

    public static final int cloud_space_dialog_title_value = 2131821441;

    public static final int collating_the_transferred_data = 2131821442;

    public static final int collect_center = 2131821443;

    public static final int common_app_install = 2131821444;

    public static final int completed_check_report = 2131821445;

    public static final int completed_msg = 2131821446;

    public static final int computing_engine = 2131821447;

    public static final int conn_newphone_fail_title = 2131821448;

    public static final int connect_to_hisuite = 2131821449;

    public static final int connect_wifi = 2131821450;

    public static final int connectwifi_fail_tip = 2131821451;

    public static final int connectwifi_xiaomi_disconnected = 2131821452;

    public static final int connectwifi_xiaomi_fail_tip_application_new = 2131821453;

    public static final int contact = 2131821454;

    public static final int contacts_card = 2131821455;

    public static final int continue_task_tip = 2131821456;

    public static final int copy = 2131821457;

    public static final int copy_right_content_new = 2131821458;

    public static final int cover_data_device = 2131821459;

    public static final int data = 2131821460;

    public static final int data_missmath = 2131821461;

    public static final int data_transferring = 2131821462;

    public static final int dialog_button = 2131821463;

    public static final int dialog_title = 2131821464;

    public static final int disable_restore_mode_select = 2131821465;

    public static final int do_not_clean_tip_device = 2131821466;

    public static final int do_not_leave_tip = 2131821467;

    public static final int doc = 2131821468;

    public static final int doc_service = 2131821469;

    public static final int download = 2131821470;

    public static final int download_install = 2131821471;

    public static final int download_task_added = 2131821472;

    public static final int driver_model = 2131821473;

    public static final int emergency_information = 2131821474;

    public static final int enable_location_notice_message_new_wifi = 2131821475;

    public static final int enable_location_notice_message_new_wlan = 2131821476;

    public static final int enable_location_notice_title = 2131821477;

    public static final int error_reboot_alert = 2131821478;

    public static final int excel_file = 2131821479;

    public static final int exit_account = 2131821480;

    public static final int expand_button_title = 2131821481;

    public static final int fast_application_items = 2131821482;

    public static final int feedback = 2131821483;

    public static final int file_delete = 2131821484;

    public static final int file_info = 2131821485;

    public static final int files_folders = 2131821486;

    public static final int fm_radio = 2131821487;

    public static final int folders_files = 2131821488;

    public static final int fusion_search_service = 2131821489;

    public static final int gallery_setting = 2131821490;

    public static final int getting_file = 2131821491;

    public static final int go_to_download = 2131821492;

    public static final int grey_display_app_bundle_cpu_inconformity = 2131821493;

    public static final int grey_display_app_bundle_language_inconformity = 2131821494;

    public static final int grey_display_app_bundle_screen_pixels_inconformity = 2131821495;

    public static final int grey_display_app_cpu_inconformity = 2131821496;

    public static final int grey_display_app_info_list_device = 2131821497;

    public static final int grey_display_app_maple_device = 2131821498;

    public static final int grey_display_app_risk_device = 2131821499;

    public static final int grey_display_app_wechat = 2131821500;

    public static final int harassment = 2131821501;

    public static final int has_add_to_wish_list = 2131821502;

    public static final int has_been_selected = 2131821503;

    public static final int has_less_space_tip_device = 2131821504;

    public static final int help = 2131821505;

    public static final int hisuite_connect_fail_dialog = 2131821506;

    public static final int hisuite_connect_success = 2131821507;

    public static final int hisuite_connect_success_dialog = 2131821508;

    public static final int hisuite_restore_abort_alert = 2131821509;

    public static final int hisuite_restore_success_module = 2131821510;

    public static final int hisuite_restoring = 2131821511;

    public static final int hisuite_restoring_module_name = 2131821512;

    public static final int hisuite_restoring_warnning = 2131821513;

    public static final int hisuite_step_fisrt = 2131821514;

    public static final int hisuite_step_second = 2131821515;

    public static final int hisuite_tip_fisrt = 2131821516;

    public static final int hisuite_tip_second_new = 2131821517;

    public static final int hnbubble_cancel_button = 2131821518;

    public static final int home_layout = 2131821519;

    /**
     * Comes before honor_browser because, after honor_, 'H' (72) is below 'b' (98), so an
     * uppercase letter inside a name also pulls it ahead. It starts 13 honor_ ids, 2131821520 to
     * 2131821532.
     */
    public static final int honor_HiAIDecision = 2131821520;

    public static final int honor_browser = 2131821521;

    public static final int honor_dataManagementServices = 2131821522;

    public static final int honor_desktop_home_screen = 2131821523;

    public static final int honor_desktop_taskbar = 2131821524;

    public static final int honor_email = 2131821525;

    public static final int honor_hiVoice = 2131821526;

    public static final int honor_id = 2131821527;

    public static final int honor_ireader = 2131821528;

    public static final int honor_lens = 2131821529;

    public static final int honor_screen_recording = 2131821530;

    public static final int honor_smart_suggestion = 2131821531;

    public static final int honor_system_server = 2131821532;

    /**
     * hw_keychain_v2 and hw_privacy precede the hwadvancednumberpicker_ names because at the third
     * character '_' (95) is below 'a' (97).
     */
    public static final int hw_keychain_v2 = 2131821533;

    public static final int hw_privacy = 2131821534;

    public static final int hwadvancednumberpicker_increment_scroll_action = 2131821535;

    public static final int hwadvancednumberpicker_increment_scroll_mode = 2131821536;

    public static final int hwalphaindexerlistview_label = 2131821537;

    public static final int hwalphaindexerlistview_text_medium = 2131821538;

    public static final int hwalphaindexerlistview_text_regular = 2131821539;

    public static final int hwedittext_font_family = 2131821540;

    public static final int hwedittext_password_default = 2131821541;

    public static final int hwedittext_password_hint_text = 2131821542;

    /**
     * change1 to change6 take 2131821543 to 2131821548 and sort ahead of hwnumberpicker_selected,
     * because 'c' is below 's'.
     */
    public static final int hwnumberpicker_change1 = 2131821543;

    public static final int hwnumberpicker_change2 = 2131821544;

    public static final int hwnumberpicker_change3 = 2131821545;

    public static final int hwnumberpicker_change4 = 2131821546;

    public static final int hwnumberpicker_change5 = 2131821547;

    public static final int hwnumberpicker_change6 = 2131821548;

    public static final int hwnumberpicker_selected = 2131821549;

    public static final int hwouc = 2131821550;

    public static final int icloud_data_detail = 2131821551;

    public static final int icloud_data_title = 2131821552;

    public static final int import_error = 2131821553;

    public static final int install_clone_app = 2131821554;

    public static final int install_now = 2131821555;

    public static final int installed_next_btn = 2131821556;

    public static final int internal_storage = 2131821557;

    public static final int invite_install = 2131821558;

    /**
     * Opens 29 ios_app_ ids, 2131821559 to 2131821587, ending with ios_app_start_install_btn.
     */
    public static final int ios_app_custom_install_btn = 2131821559;

    public static final int ios_app_download_appdetails_message = 2131821560;

    public static final int ios_app_download_appdetails_message_new_device = 2131821561;

    public static final int ios_app_download_tips_text = 2131821562;

    public static final int ios_app_download_tips_title = 2131821563;

    public static final int ios_app_download_tips_title_two = 2131821564;

    public static final int ios_app_install_continue_download = 2131821565;

    public static final int ios_app_install_failed_items = 2131821566;

    public static final int ios_app_install_failed_tips = 2131821567;

    public static final int ios_app_install_failed_tips_three = 2131821568;

    public static final int ios_app_install_failed_tips_title = 2131821569;

    public static final int ios_app_install_failed_tips_two = 2131821570;

    public static final int ios_app_install_info_tips_two = 2131821571;

    public static final int ios_app_install_network_tips = 2131821572;

    public static final int ios_app_install_reminder_title = 2131821573;

    public static final int ios_app_install_success_items = 2131821574;

    public static final int ios_app_install_success_tips_title = 2131821575;

    public static final int ios_app_network_not_connected = 2131821576;

    public static final int ios_app_remaining_space_notenough_notify_tips = 2131821577;

    public static final int ios_app_remaining_space_notenough_notify_title = 2131821578;

    public static final int ios_app_remaining_space_notenough_tips = 2131821579;

    public static final int ios_app_remaining_space_size_device = 2131821580;

    public static final int ios_app_scan_btn_transfer = 2131821581;

    public static final int ios_app_scan_complete_title = 2131821582;

    public static final int ios_app_scan_dialog_message_new_device = 2131821583;

    public static final int ios_app_scan_no_file_tips = 2131821584;

    public static final int ios_app_scan_title = 2131821585;

    public static final int ios_app_scan_title_two = 2131821586;

    public static final int ios_app_start_install_btn = 2131821587;

    public static final int ios_clone_feature = 2131821588;

    public static final int ios_cne_click_installation = 2131821589;

    public static final int ios_icloud_clone_feature = 2131821590;

    public static final int ios_one_permissions_title = 2131821591;

    public static final int ios_permissions_allow = 2131821592;

    public static final int ios_permissions_settings = 2131821593;

    public static final int ios_usb_clone_feature = 2131821594;

    public static final int ios_wireless_clone_feature = 2131821595;

    public static final int is_prepare_data = 2131821596;

    public static final int item_app_and_data_group = 2131821597;

    public static final int item_app_group = 2131821598;

    public static final int item_gallery = 2131821599;

    public static final int item_photo = 2131821600;

    public static final int item_photo_and_video = 2131821601;

    public static final int item_video = 2131821602;

    public static final int keep_phone_manager_dialog = 2131821603;

    public static final int keep_phone_manager_tips = 2131821604;

    public static final int keywords_backup_data_transmission = 2131821605;

    public static final int know_btn = 2131821606;

    public static final int learn_ios_clone_feature = 2131821607;

    public static final int location_service = 2131821608;

    public static final int magazine_unlock = 2131821609;

    public static final int magic_text_font_family_demibold = 2131821610;

    public static final int magic_text_font_family_light = 2131821611;

    public static final int magic_text_font_family_medium = 2131821612;

    public static final int magic_text_font_family_regular = 2131821613;

    public static final int manager_settings = 2131821614;

    /**
     * Opens 12 market_install_ ids, 2131821615 to 2131821626.
     */
    public static final int market_install_alert_dialog_ok = 2131821615;

    public static final int market_install_app_dl_installing = 2131821616;

    public static final int market_install_can_not_get_market_info = 2131821617;

    public static final int market_install_cancel = 2131821618;

    public static final int market_install_download_market_failed = 2131821619;

    public static final int market_install_install_failed = 2131821620;

    public static final int market_install_installing_market = 2131821621;

    public static final int market_install_market_failed = 2131821622;

    public static final int market_install_net_setting = 2131821623;

    public static final int market_install_no_available_network_prompt = 2131821624;

    public static final int market_install_retry_download = 2131821625;

    public static final int market_install_wait_getting_info = 2131821626;

    public static final int media_library = 2131821627;

    public static final int media_material = 2131821628;

    public static final int media_music = 2131821629;

    public static final int menu_button_hint = 2131821630;

    public static final int menu_check_update = 2131821631;

    public static final int migration_report = 2131821632;

    public static final int mobile_data_close_dialog_cancel = 2131821633;

    public static final int mobile_data_close_dialog_confirm_new = 2131821634;

    public static final int mobile_data_close_dialog_msg_new2_device = 2131821635;

    public static final int mobile_data_close_dialog_title = 2131821636;

    public static final int mobile_network_remind_title = 2131821637;

    public static final int more_instructions = 2131821638;

    public static final int motion_settings = 2131821639;

    public static final int multi_window = 2131821640;

    public static final int new_device_has_login_honorId = 2131821641;

    public static final int new_phone = 2131821642;

    public static final int new_phone_noenough_device = 2131821643;

    public static final int new_phone_space_not_enough_device = 2131821644;

    public static final int new_phone_transfer_need_device = 2131821645;

    public static final int newphone_not_supported_device = 2131821646;

    public static final int next_btn = 2131821647;

    public static final int no = 2131821648;

    public static final int no_datas = 2131821649;

    public static final int no_enough_intra_memory_device = 2131821650;

    public static final int no_enough_memory_otg = 2131821651;

    public static final int non_networked_tip = 2131821652;

    public static final int non_networked_tip_for_common_app = 2131821653;

    public static final int not_found_app_tip = 2131821654;

    public static final int not_set = 2131821655;

    public static final int notepad = 2131821656;

    public static final int notes = 2131821657;

    public static final int notice_send_new_device_update_new_apk = 2131821658;

    public static final int notice_send_old_device_update_new_apk = 2131821659;

    public static final int old_device_has_no_login_honorId = 2131821660;

    public static final int old_phone = 2131821661;

    public static final int old_phone_apps_tip = 2131821662;

    public static final int old_phone_apps_title_device = 2131821663;

    public static final int old_phone_auth_fail_new = 2131821664;

    public static final int old_phone_noenough_device = 2131821665;

    public static final int old_phone_space_not_enough_device = 2131821666;

    public static final int old_phone_transfer_need_device = 2131821667;

    public static final int oldphone_new_not_match_notice_device = 2131821668;

    public static final int one_min = 2131821669;

    public static final int open = 2131821670;

    public static final int open_source_license = 2131821671;

    /**
     * Opens 25 otg_ ids, 2131821672 to 2131821696. Within them, otg_clone_fail_code_256 precedes
     * otg_clone_fail_code_device_limited because '2' (50) is below 'd' (100).
     */
    public static final int otg_clone_connect_content_tips = 2131821672;

    public static final int otg_clone_connect_title_tips = 2131821673;

    public static final int otg_clone_fail = 2131821674;

    public static final int otg_clone_fail_code_256 = 2131821675;

    public static final int otg_clone_fail_code_device_limited = 2131821676;

    public static final int otg_clone_fail_code_init_uncomplete = 2131821677;

    public static final int otg_clone_fail_code_new_device_no_enough_space = 2131821678;

    public static final int otg_clone_fail_code_old_device_no_enough_space = 2131821679;

    public static final int otg_clone_fail_code_verify_timeout = 2131821680;

    public static final int otg_clone_fail_common_des = 2131821681;

    public static final int otg_clone_icloud_data_not_support_tips = 2131821682;

    public static final int otg_clone_icloud_picture_or_video_not_support_tips = 2131821683;

    public static final int otg_clone_icloud_single_picture_or_video_not_support_tips = 2131821684;

    public static final int otg_clone_not_support_device_tips = 2131821685;

    public static final int otg_clone_receive_data_import_tips = 2131821686;

    public static final int otg_clone_receive_keep_screen_on = 2131821687;

    public static final int otg_go_transfer = 2131821688;

    public static final int otg_low_battery_detail = 2131821689;

    public static final int otg_low_battery_detail_1 = 2131821690;

    public static final int otg_see_how_to_transfer = 2131821691;

    public static final int otg_select_app_download = 2131821692;

    public static final int otg_select_settings_harassment = 2131821693;

    public static final int otg_select_settings_launcher_Detail = 2131821694;

    public static final int otg_usb_disconnect = 2131821695;

    public static final int otg_usb_transfer = 2131821696;

    public static final int other_file = 2131821697;

    public static final int other_setting_items = 2131821698;

    public static final int other_setting_items_detail = 2131821699;

    public static final int package_usage_status_message = 2131821700;

    public static final int package_usage_status_title = 2131821701;

    public static final int para_clone_space_connection_application = 2131821702;

    public static final int para_space_clone_migrate_new_phones_device = 2131821703;

    public static final int para_space_clone_new_phone_scan_failed_device = 2131821704;

    public static final int para_space_clone_not_find_ap_message_device = 2131821705;

    public static final int para_space_clone_old_phone_scan_failed = 2131821706;

    public static final int parent_control = 2131821707;

    public static final int pdf_file = 2131821708;

    public static final int personal_collection_checklist = 2131821709;

    public static final int personal_sharing_checklist = 2131821710;

    public static final int phone_clone_app = 2131821711;

    public static final int phone_clone_app_name = 2131821712;

    public static final int phone_clone_app_name_tablet = 2131821713;

    public static final int phone_services_lable = 2131821714;

    public static final int phone_text = 2131821715;

    public static final int post_date = 2131821716;

    public static final int ppt_file = 2131821717;

    public static final int preference_copied = 2131821718;

    public static final int prevent_app_when_migrating = 2131821719;

    public static final int qr_code_above_tip_tablet = 2131821720;

    public static final int qr_code_above_tip_tablet_new = 2131821721;

    public static final int qr_code_iphone_device = 2131821722;

    public static final int qr_code_iphone_link = 2131821723;

    public static final int qr_code_no_clone_link = 2131821724;

    public static final int qr_code_no_clone_tablet = 2131821725;

    public static final int qr_code_no_clone_tablet_new = 2131821726;

    public static final int qr_code_set_device = 2131821727;

    public static final int question01 = 2131821728;

    public static final int question01_wlan = 2131821729;

    public static final int question02 = 2131821730;

    public static final int question03 = 2131821731;

    public static final int question04 = 2131821732;

    public static final int question06 = 2131821733;

    /**
     * Sorts after question06 because at the ninth character '0' (48) is below '1' (49); the seven
     * question ids run 2131821728 to 2131821734.
     */
    public static final int question1 = 2131821734;

    public static final int quick_code = 2131821735;

    public static final int read_error = 2131821736;

    public static final int read_storage_error = 2131821737;

    public static final int receive = 2131821738;

    public static final int receive_data_from_old_phone_device = 2131821739;

    public static final int receiving_data = 2131821740;

    public static final int recodering = 2131821741;

    public static final int record = 2131821742;

    public static final int refuse = 2131821743;

    public static final int refuse_with_time = 2131821744;

    /**
     * remain_time and its eight suffixed variants take 2131821745 to 2131821753. The _hour forms
     * come first because 'h' is the lowest of the first letters h, n, r and s after remain_time_.
     */
    public static final int remain_time = 2131821745;

    public static final int remain_time_hour = 2131821746;

    public static final int remain_time_hour_receive = 2131821747;

    public static final int remain_time_hour_recover = 2131821748;

    public static final int remain_time_hour_send = 2131821749;

    public static final int remain_time_new = 2131821750;

    public static final int remain_time_receive = 2131821751;

    public static final int remain_time_recover = 2131821752;

    public static final int remain_time_send = 2131821753;

    public static final int remote_controller_name = 2131821754;

    public static final int restore_from_hisuite = 2131821755;

    public static final int restoreing_net_settings = 2131821756;

    public static final int restrict = 2131821757;

    public static final int retry = 2131821758;

    public static final int retry_now = 2131821759;

    public static final int rpk_added = 2131821760;

    public static final int sc_request_timeout = 2131821761;

    public static final int scan_newphone_fail_content_device = 2131821762;

    public static final int screen_shot = 2131821763;

    public static final int search_menu_title = 2131821764;

    public static final int select_all = 2131821765;

    public static final int select_data = 2131821766;

    public static final int select_null = 2131821767;

    public static final int send = 2131821768;

    public static final int send_complte = 2131821769;

    public static final int send_fail = 2131821770;

    public static final int sending_msg = 2131821771;

    public static final int sending_state = 2131821772;

    public static final int sending_state_single = 2131821773;

    public static final int service_state_error = 2131821774;

    public static final int setting = 2131821775;

    public static final int settings_others = 2131821776;

    public static final int sim_card = 2131821777;

    public static final int smartcare = 2131821778;

    public static final int sms = 2131821779;

    public static final int sms_setting = 2131821780;

    public static final int sns = 2131821781;

    public static final int sougou_input = 2131821782;

    public static final int space_clone_establish_connection_application = 2131821783;

    public static final int space_clone_migrate_new_phones_device = 2131821784;

    public static final int space_clone_new_phone_scan_failed_device = 2131821785;

    public static final int space_clone_not_find_ap_message_device = 2131821786;

    public static final int space_clone_old_other_phone_scan_failed = 2131821787;

    public static final int space_clone_old_phone_scan_failed = 2131821788;

    public static final int statement_five_content_three_oobe = 2131821789;

    public static final int status_bar_notification_info_overflow = 2131821790;

    public static final int storage_changed = 2131821791;

    public static final int sub_user_clone_migrate_new_phones = 2131821792;

    public static final int sub_user_clone_new_phone_scan_failed = 2131821793;

    public static final int sub_user_clone_old_phone_scan_failed = 2131821794;

    public static final int sub_user_sms_restrict = 2131821795;

    public static final int sub_user_tablet_clone_new_phone_scan_failed = 2131821796;

    public static final int sub_user_tablet_clone_old_phone_scan_failed = 2131821797;

    public static final int summary_collapsed_preference_list = 2131821798;

    /**
     * Opens five sys_updater_ ids, 2131821799 to 2131821803. system_err_need_restart_app follows
     * at 2131821804 because after sys, '_' (95) is below 't' (116).
     */
    public static final int sys_updater_agreement_sign_uri_string = 2131821799;

    public static final int sys_updater_deeplink = 2131821800;

    public static final int sys_updater_provider_uri_string = 2131821801;

    public static final int sys_updater_remind_uri_string = 2131821802;

    public static final int sys_updater_transfer_page_uri_string = 2131821803;

    public static final int system_err_need_restart_app = 2131821804;

    public static final int system_ui = 2131821805;

    public static final int take_more_than_three_hours_new = 2131821806;

    public static final int text_app_and_data = 2131821807;

    public static final int text_only_app = 2131821808;

    public static final int tips_app_name = 2131821809;

    public static final int trans_gate = 2131821810;

    public static final int turn_off_airplane_dialog_application = 2131821811;

    public static final int twinapp_apk_name = 2131821812;

    public static final int unable_connection = 2131821813;

    public static final int unfinish_text = 2131821814;

    public static final int unmigrated_app_full_select = 2131821815;

    public static final int unmigrated_app_title = 2131821816;

    /**
     * Opens 26 update_ ids, 2131821817 to 2131821842. The upgrade_ names follow because upd
     * against upg gives 'd' below 'g'.
     */
    public static final int update_app_size = 2131821817;

    public static final int update_app_version = 2131821818;

    public static final int update_btn_cancel = 2131821819;

    public static final int update_btn_go_to_update = 2131821820;

    public static final int update_btn_notify_update = 2131821821;

    public static final int update_cannot_check = 2131821822;

    public static final int update_checking_now = 2131821823;

    public static final int update_describe = 2131821824;

    public static final int update_dialog_details = 2131821825;

    public static final int update_dialog_download_tip = 2131821826;

    public static final int update_dialog_tip = 2131821827;

    public static final int update_dialog_update_now = 2131821828;

    public static final int update_down_error = 2131821829;

    public static final int update_down_waiting = 2131821830;

    public static final int update_get_info_fail = 2131821831;

    public static final int update_message_update_fail = 2131821832;

    public static final int update_message_updating = 2131821833;

    public static final int update_new_version_found = 2131821834;

    public static final int update_no_new_version = 2131821835;

    public static final int update_no_new_versions = 2131821836;

    public static final int update_sdk_text_font_family_light = 2131821837;

    public static final int update_sdk_text_font_family_medium = 2131821838;

    public static final int update_sdk_text_font_family_regular = 2131821839;

    public static final int update_version = 2131821840;

    public static final int update_version_code = 2131821841;

    public static final int update_version_name = 2131821842;

    public static final int upgrade_fail = 2131821843;

    public static final int upgrade_user_cancel = 2131821844;

    /**
     * Opens 24 upsdk_ ids, 2131821845 to 2131821868. upsdk_app_size and upsdk_app_version precede
     * upsdk_appstore_install because '_' (95) is below 's' (115).
     */
    public static final int upsdk_app_download_info_new = 2131821845;

    public static final int upsdk_app_download_installing = 2131821846;

    public static final int upsdk_app_size = 2131821847;

    public static final int upsdk_app_version = 2131821848;

    public static final int upsdk_appstore_install = 2131821849;

    public static final int upsdk_apptouch_store_url = 2131821850;

    public static final int upsdk_cancel = 2131821851;

    public static final int upsdk_checking_update_prompt = 2131821852;

    public static final int upsdk_choice_update = 2131821853;

    public static final int upsdk_connect_server_fail_prompt_toast = 2131821854;

    public static final int upsdk_detail = 2131821855;

    public static final int upsdk_getting_message_fail_prompt_toast = 2131821856;

    public static final int upsdk_no_available_network_prompt_toast = 2131821857;

    public static final int upsdk_ota_app_name = 2131821858;

    public static final int upsdk_ota_cancel = 2131821859;

    public static final int upsdk_ota_force_cancel_new = 2131821860;

    public static final int upsdk_ota_notify_updatebtn = 2131821861;

    public static final int upsdk_ota_title = 2131821862;

    public static final int upsdk_storage_utils = 2131821863;

    public static final int upsdk_store_url = 2131821864;

    public static final int upsdk_third_app_dl_cancel_download_prompt_ex = 2131821865;

    public static final int upsdk_third_app_dl_install_failed = 2131821866;

    public static final int upsdk_third_app_dl_sure_cancel_download = 2131821867;

    public static final int upsdk_update_check_no_new_version = 2131821868;

    /**
     * v7_preference_off and v7_preference_on precede values_locale because '7' (55) is below 'a'
     * (97); off precedes on because 'f' is below 'n'.
     */
    public static final int v7_preference_off = 2131821869;

    public static final int v7_preference_on = 2131821870;

    public static final int values_locale = 2131821871;

    public static final int verify_third_lock_pwd = 2131821872;

    public static final int video_editor = 2131821873;

    public static final int weather = 2131821874;

    public static final int wechat_chat_transfer_tip = 2131821875;

    public static final int wifi = 2131821876;

    public static final int wifi_and_password = 2131821877;

    public static final int wifi_host_err_need_reconnect = 2131821878;

    public static final int wish_list_added_tip = 2131821879;

    public static final int wish_list_tip = 2131821880;

    public static final int wlan = 2131821881;

    public static final int wlan_and_password = 2131821882;

    public static final int word_file = 2131821883;

    public static final int yes = 2131821884;

    /**
     * The four yoyo_ ids run 2131821885 to 2131821888; yoyo_suggestion_oversea follows
     * yoyo_suggestion by the prefix-first rule.
     */
    public static final int yoyo_awareness = 2131821885;

    public static final int yoyo_memories = 2131821886;

    public static final int yoyo_suggestion = 2131821887;

    public static final int yoyo_suggestion_oversea = 2131821888;

    /**
     * Highest id, 2131820544 + 1345 = 2131821889, so the run holds 1346 ids, one per field. That
     * is 15661758 below Integer.MAX_VALUE (2147483647), so every value stays a positive int.
     */
    public static final int zip_file = 2131821889;

    static {
        // Runs once, when the class is initialized, and is the only place the three blank finals
        // get values. Java requires each of them to be assigned exactly once here, so dropping or
        // repeating an assignment is a compile error. The number typed here must match the field's
        // slot by hand: btn_ok's 2131820623 is base + 79.
        btn_ok = 2131820623;
        // clone_sweep_qr sits at base + 774 = 2131821318.
        clone_sweep_qr = 2131821318;
        // clone_two_dim_code_error sits at base + 819 = 2131821363. The three assignments are
        // independent, so their order inside the block does not change any value.
        clone_two_dim_code_error = 2131821363;
    }
}
