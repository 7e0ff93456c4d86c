package app.resources;

/**
 * Holds one int constant per name, each set to the value its own comment gives for the matching
 * R.id entry. Every field is public static final and set from a literal, so the Java compiler
 * copies the value into any class that reads it. Changing a number here therefore has no effect on
 * other classes until they are recompiled too. Being compile-time constants, the fields can also
 * serve as case labels in a switch. The numbers are not contiguous, so no id may be worked out
 * from another by adding an offset. For example, 2131296349 and 2131296384 belong to no field. The
 * numbered fields also follow text order, not numeric order. accessibility_custom_action_0 is
 * 2131296266, but 2131296266 + 2 = 2131296268 is accessibility_custom_action_10.
 * accessibility_custom_action_2 is 2131296278. No constructor is declared, so Java supplies a
 * public no-argument one, and an instance of the class carries no state of its own.
 */
public final class ResourceIds {

    /**
     * The integer value of R.id.about_layout.
     */
    public static final int about_layout = 2131296262;

    /**
     * The integer value of R.id.about_rl.
     */
    public static final int about_rl = 2131296263;

    /**
     * The integer value of R.id.about_version.
     */
    public static final int about_version = 2131296264;

    /**
     * The integer value of R.id.accessibility_action_clickable_span.
     */
    public static final int accessibility_action_clickable_span = 2131296265;

    /**
     * The integer value of R.id.accessibility_custom_action_0.
     */
    public static final int accessibility_custom_action_0 = 2131296266;

    /**
     * The integer value of R.id.accessibility_custom_action_1.
     */
    public static final int accessibility_custom_action_1 = 2131296267;

    /**
     * The integer value of R.id.accessibility_custom_action_10.
     */
    public static final int accessibility_custom_action_10 = 2131296268;

    /**
     * The integer value of R.id.accessibility_custom_action_11.
     */
    public static final int accessibility_custom_action_11 = 2131296269;

    /**
     * The integer value of R.id.accessibility_custom_action_12.
     */
    public static final int accessibility_custom_action_12 = 2131296270;

    /**
     * The integer value of R.id.accessibility_custom_action_13.
     */
    public static final int accessibility_custom_action_13 = 2131296271;

    /**
     * The integer value of R.id.accessibility_custom_action_14.
     */
    public static final int accessibility_custom_action_14 = 2131296272;

    /**
     * The integer value of R.id.accessibility_custom_action_15.
     */
    public static final int accessibility_custom_action_15 = 2131296273;

    /**
     * The integer value of R.id.accessibility_custom_action_16.
     */
    public static final int accessibility_custom_action_16 = 2131296274;

    /**
     * The integer value of R.id.accessibility_custom_action_17.
     */
    public static final int accessibility_custom_action_17 = 2131296275;

    /**
     * The integer value of R.id.accessibility_custom_action_18.
     */
    public static final int accessibility_custom_action_18 = 2131296276;

    /**
     * The integer value of R.id.accessibility_custom_action_19.
     */
    public static final int accessibility_custom_action_19 = 2131296277;

    /**
     * The integer value of R.id.accessibility_custom_action_2.
     */
    public static final int accessibility_custom_action_2 = 2131296278;

    /**
     * The integer value of R.id.accessibility_custom_action_20.
     */
    public static final int accessibility_custom_action_20 = 2131296279;

    /**
     * The integer value of R.id.accessibility_custom_action_21.
     */
    public static final int accessibility_custom_action_21 = 2131296280;

    /**
     * The integer value of R.id.accessibility_custom_action_22.
     */
    public static final int accessibility_custom_action_22 = 2131296281;

    /**
     * The integer value of R.id.accessibility_custom_action_23.
     */
    public static final int accessibility_custom_action_23 = 2131296282;

    /**
     * The integer value of R.id.accessibility_custom_action_24.
     */
    public static final int accessibility_custom_action_24 = 2131296283;

    /**
     * The integer value of R.id.accessibility_custom_action_25.
     */
    public static final int accessibility_custom_action_25 = 2131296284;

    /**
     * The integer value of R.id.accessibility_custom_action_26.
     */
    public static final int accessibility_custom_action_26 = 2131296285;

    /**
     * The integer value of R.id.accessibility_custom_action_27.
     */
    public static final int accessibility_custom_action_27 = 2131296286;

    /**
     * The integer value of R.id.accessibility_custom_action_28.
     */
    public static final int accessibility_custom_action_28 = 2131296287;

    /**
     * The integer value of R.id.accessibility_custom_action_29.
     */
    public static final int accessibility_custom_action_29 = 2131296288;

    /**
     * The integer value of R.id.accessibility_custom_action_3.
     */
    public static final int accessibility_custom_action_3 = 2131296289;

    /**
     * The integer value of R.id.accessibility_custom_action_30.
     */
    public static final int accessibility_custom_action_30 = 2131296290;

    /**
     * The integer value of R.id.accessibility_custom_action_31.
     */
    public static final int accessibility_custom_action_31 = 2131296291;

    /**
     * The integer value of R.id.accessibility_custom_action_4.
     */
    public static final int accessibility_custom_action_4 = 2131296292;

    /**
     * The integer value of R.id.accessibility_custom_action_5.
     */
    public static final int accessibility_custom_action_5 = 2131296293;

    /**
     * The integer value of R.id.accessibility_custom_action_6.
     */
    public static final int accessibility_custom_action_6 = 2131296294;

    /**
     * The integer value of R.id.accessibility_custom_action_7.
     */
    public static final int accessibility_custom_action_7 = 2131296295;

    /**
     * The integer value of R.id.accessibility_custom_action_8.
     */
    public static final int accessibility_custom_action_8 = 2131296296;

    /**
     * The integer value of R.id.accessibility_custom_action_9.
     */
    public static final int accessibility_custom_action_9 = 2131296297;

    /**
     * The integer value of R.id.account_icon.
     */
    public static final int account_icon = 2131296298;

    /**
     * The integer value of R.id.acquire_layout.
     */
    public static final int acquire_layout = 2131296299;

    /**
     * The integer value of R.id.action.
     */
    public static final int action = 2131296300;

    /**
     * The integer value of R.id.action0.
     */
    public static final int action0 = 2131296301;

    /**
     * The integer value of R.id.action_bar.
     */
    public static final int action_bar = 2131296302;

    /**
     * The integer value of R.id.action_bar_activity_content.
     */
    public static final int action_bar_activity_content = 2131296303;

    /**
     * The integer value of R.id.action_bar_container.
     */
    public static final int action_bar_container = 2131296304;

    /**
     * The integer value of R.id.action_bar_number.
     */
    public static final int action_bar_number = 2131296305;

    /**
     * The integer value of R.id.action_bar_root.
     */
    public static final int action_bar_root = 2131296306;

    /**
     * The integer value of R.id.action_bar_spinner.
     */
    public static final int action_bar_spinner = 2131296307;

    /**
     * The integer value of R.id.action_bar_subtitle.
     */
    public static final int action_bar_subtitle = 2131296308;

    /**
     * The integer value of R.id.action_bar_title.
     */
    public static final int action_bar_title = 2131296309;

    /**
     * The integer value of R.id.action_bar_title_select.
     */
    public static final int action_bar_title_select = 2131296310;

    /**
     * The integer value of R.id.action_container.
     */
    public static final int action_container = 2131296311;

    /**
     * The integer value of R.id.action_context_bar.
     */
    public static final int action_context_bar = 2131296312;

    /**
     * The integer value of R.id.action_divider.
     */
    public static final int action_divider = 2131296313;

    /**
     * The integer value of R.id.action_image.
     */
    public static final int action_image = 2131296314;

    /**
     * The integer value of R.id.action_menu_divider.
     */
    public static final int action_menu_divider = 2131296315;

    /**
     * The integer value of R.id.action_menu_presenter.
     */
    public static final int action_menu_presenter = 2131296316;

    /**
     * The integer value of R.id.action_mode_bar.
     */
    public static final int action_mode_bar = 2131296317;

    /**
     * The integer value of R.id.action_mode_bar_stub.
     */
    public static final int action_mode_bar_stub = 2131296318;

    /**
     * The integer value of R.id.action_mode_close_button.
     */
    public static final int action_mode_close_button = 2131296319;

    /**
     * The integer value of R.id.action_text.
     */
    public static final int action_text = 2131296320;

    /**
     * The integer value of R.id.actionbar.
     */
    public static final int actionbar = 2131296321;

    /**
     * The integer value of R.id.actionbar_custom_title.
     */
    public static final int actionbar_custom_title = 2131296322;

    /**
     * The integer value of R.id.actionbar_home.
     */
    public static final int actionbar_home = 2131296323;

    /**
     * The integer value of R.id.actionbar_home_as_up_indicator.
     */
    public static final int actionbar_home_as_up_indicator = 2131296324;

    /**
     * The integer value of R.id.actionbar_icon.
     */
    public static final int actionbar_icon = 2131296325;

    /**
     * The integer value of R.id.actionbar_progress_indeterminate.
     */
    public static final int actionbar_progress_indeterminate = 2131296326;

    /**
     * The integer value of R.id.actionbar_subtitle.
     */
    public static final int actionbar_subtitle = 2131296327;

    /**
     * The integer value of R.id.actionbar_tabs_container.
     */
    public static final int actionbar_tabs_container = 2131296328;

    /**
     * The integer value of R.id.actionbar_tabs_framelayout.
     */
    public static final int actionbar_tabs_framelayout = 2131296329;

    /**
     * The integer value of R.id.actionbar_tabs_indicator.
     */
    public static final int actionbar_tabs_indicator = 2131296330;

    /**
     * The integer value of R.id.actionbar_title.
     */
    public static final int actionbar_title = 2131296331;

    /**
     * The integer value of R.id.actionbar_title_layout.
     */
    public static final int actionbar_title_layout = 2131296332;

    /**
     * The integer value of R.id.actionbar_title_view.
     */
    public static final int actionbar_title_view = 2131296333;

    /**
     * The integer value of R.id.actions.
     */
    public static final int actions = 2131296334;

    /**
     * The integer value of R.id.activity_chooser_view_content.
     */
    public static final int activity_chooser_view_content = 2131296335;

    /**
     * The integer value of R.id.add.
     */
    public static final int add = 2131296336;

    /**
     * The integer value of R.id.add_wish_app_fragment.
     */
    public static final int add_wish_app_fragment = 2131296337;

    /**
     * The integer value of R.id.add_wish_btn.
     */
    public static final int add_wish_btn = 2131296338;

    /**
     * The integer value of R.id.add_wish_layout.
     */
    public static final int add_wish_layout = 2131296339;

    /**
     * The integer value of R.id.agree_button.
     */
    public static final int agree_button = 2131296340;

    /**
     * The integer value of R.id.agreement_cb.
     */
    public static final int agreement_cb = 2131296341;

    /**
     * The integer value of R.id.agreement_content.
     */
    public static final int agreement_content = 2131296342;

    /**
     * The integer value of R.id.agreement_date.
     */
    public static final int agreement_date = 2131296343;

    /**
     * The integer value of R.id.agreement_layout.
     */
    public static final int agreement_layout = 2131296344;

    /**
     * The integer value of R.id.agreement_name.
     */
    public static final int agreement_name = 2131296345;

    /**
     * The integer value of R.id.air_model_id.
     */
    public static final int air_model_id = 2131296346;

    /**
     * The integer value of R.id.air_model_png.
     */
    public static final int air_model_png = 2131296347;

    /**
     * The integer value of R.id.alertTitle.
     */
    public static final int alertTitle = 2131296348;

    /**
     * The integer value of R.id.allEffect.
     */
    public static final int allEffect = 2131296350;

    /**
     * The integer value of R.id.all_selected.
     */
    public static final int all_selected = 2131296351;

    /**
     * The integer value of R.id.all_selected_layout.
     */
    public static final int all_selected_layout = 2131296352;

    /**
     * The integer value of R.id.all_selected_text.
     */
    public static final int all_selected_text = 2131296353;

    /**
     * The integer value of R.id.allsize_textview.
     */
    public static final int allsize_textview = 2131296354;

    /**
     * The integer value of R.id.always.
     */
    public static final int always = 2131296355;

    /**
     * The integer value of R.id.amPm_left.
     */
    public static final int amPm_left = 2131296356;

    /**
     * The integer value of R.id.animation_view.
     */
    public static final int animation_view = 2131296357;

    /**
     * The integer value of R.id.ap_device_name.
     */
    public static final int ap_device_name = 2131296358;

    /**
     * The integer value of R.id.ap_icon.
     */
    public static final int ap_icon = 2131296359;

    /**
     * The integer value of R.id.ap_name.
     */
    public static final int ap_name = 2131296360;

    /**
     * The integer value of R.id.app.
     */
    public static final int app = 2131296361;

    /**
     * The integer value of R.id.app_data_item_layout.
     */
    public static final int app_data_item_layout = 2131296362;

    /**
     * The integer value of R.id.app_data_iv_divider.
     */
    public static final int app_data_iv_divider = 2131296363;

    /**
     * The integer value of R.id.app_data_logo.
     */
    public static final int app_data_logo = 2131296364;

    /**
     * The integer value of R.id.app_data_migration_detail_btn.
     */
    public static final int app_data_migration_detail_btn = 2131296365;

    /**
     * The integer value of R.id.app_data_migration_intro_content.
     */
    public static final int app_data_migration_intro_content = 2131296366;

    /**
     * The integer value of R.id.app_data_migration_intro_title.
     */
    public static final int app_data_migration_intro_title = 2131296367;

    /**
     * The integer value of R.id.app_data_module_info.
     */
    public static final int app_data_module_info = 2131296368;

    /**
     * The integer value of R.id.app_data_more_not_support.
     */
    public static final int app_data_more_not_support = 2131296369;

    /**
     * The integer value of R.id.app_info_list_view.
     */
    public static final int app_info_list_view = 2131296370;

    /**
     * The integer value of R.id.app_info_list_view_alpha.
     */
    public static final int app_info_list_view_alpha = 2131296371;

    /**
     * The integer value of R.id.app_logo.
     */
    public static final int app_logo = 2131296372;

    /**
     * The integer value of R.id.app_module_name.
     */
    public static final int app_module_name = 2131296373;

    /**
     * The integer value of R.id.app_more_not_support.
     */
    public static final int app_more_not_support = 2131296374;

    /**
     * The integer value of R.id.app_name.
     */
    public static final int app_name = 2131296375;

    /**
     * The integer value of R.id.app_name_detail_size.
     */
    public static final int app_name_detail_size = 2131296376;

    /**
     * The integer value of R.id.app_name_text_view.
     */
    public static final int app_name_text_view = 2131296377;

    /**
     * The integer value of R.id.app_name_third_phone.
     */
    public static final int app_name_third_phone = 2131296378;

    /**
     * The integer value of R.id.app_not_support_tv.
     */
    public static final int app_not_support_tv = 2131296379;

    /**
     * The integer value of R.id.app_second_fragment.
     */
    public static final int app_second_fragment = 2131296380;

    /**
     * The integer value of R.id.app_subtab.
     */
    public static final int app_subtab = 2131296381;

    /**
     * The integer value of R.id.appinfo_listview_sidebar.
     */
    public static final int appinfo_listview_sidebar = 2131296382;

    /**
     * The integer value of R.id.appsize_textview.
     */
    public static final int appsize_textview = 2131296383;

    /**
     * The integer value of R.id.arrow.
     */
    public static final int arrow = 2131296385;

    /**
     * The integer value of R.id.arrow_indicator.
     */
    public static final int arrow_indicator = 2131296386;

    /**
     * The integer value of R.id.async.
     */
    public static final int async = 2131296387;

    /**
     * The integer value of R.id.auto.
     */
    public static final int auto = 2131296388;

    /**
     * The integer value of R.id.automatic.
     */
    public static final int automatic = 2131296389;

    /**
     * The integer value of R.id.backup_menu.
     */
    public static final int backup_menu = 2131296390;

    /**
     * The integer value of R.id.base_layer.
     */
    public static final int base_layer = 2131296392;

    /**
     * The integer value of R.id.basic_type.
     */
    public static final int basic_type = 2131296393;

    /**
     * The integer value of R.id.blocking.
     */
    public static final int blocking = 2131296395;

    /**
     * The integer value of R.id.blur.
     */
    public static final int blur = 2131296396;

    /**
     * The integer value of R.id.blur_base_pattern.
     */
    public static final int blur_base_pattern = 2131296397;

    /**
     * The integer value of R.id.blur_base_pattern_encrpt.
     */
    public static final int blur_base_pattern_encrpt = 2131296398;

    /**
     * The integer value of R.id.blur_bottom_view.
     */
    public static final int blur_bottom_view = 2131296399;

    /**
     * The integer value of R.id.blur_top_view.
     */
    public static final int blur_top_view = 2131296400;

    /**
     * The integer value of R.id.bottom.
     */
    public static final int bottom = 2131296401;

    /**
     * The integer value of R.id.bottom_ly.
     */
    public static final int bottom_ly = 2131296402;

    /**
     * The integer value of R.id.bottom_view.
     */
    public static final int bottom_view = 2131296403;

    /**
     * The integer value of R.id.bt_ok.
     */
    public static final int bt_ok = 2131296404;

    /**
     * The integer value of R.id.bt_result_success.
     */
    public static final int bt_result_success = 2131296405;

    /**
     * The integer value of R.id.bt_setting_network.
     */
    public static final int bt_setting_network = 2131296406;

    /**
     * The integer value of R.id.btn_cancel.
     */
    public static final int btn_cancel = 2131296407;

    /**
     * The integer value of R.id.btn_complete.
     */
    public static final int btn_complete = 2131296408;

    /**
     * The integer value of R.id.btn_complete_layout.
     */
    public static final int btn_complete_layout = 2131296409;

    /**
     * The integer value of R.id.btn_complete_success.
     */
    public static final int btn_complete_success = 2131296410;

    /**
     * The integer value of R.id.btn_confirm.
     */
    public static final int btn_confirm = 2131296411;

    /**
     * The integer value of R.id.btn_conn_failed_cancel.
     */
    public static final int btn_conn_failed_cancel = 2131296412;

    /**
     * The integer value of R.id.btn_conn_wait_cancel.
     */
    public static final int btn_conn_wait_cancel = 2131296413;

    /**
     * The integer value of R.id.btn_connect_cancel.
     */
    public static final int btn_connect_cancel = 2131296414;

    /**
     * The integer value of R.id.btn_execute.
     */
    public static final int btn_execute = 2131296415;

    /**
     * The integer value of R.id.btn_execute_cancel.
     */
    public static final int btn_execute_cancel = 2131296416;

    /**
     * The integer value of R.id.btn_high_speed_stop.
     */
    public static final int btn_high_speed_stop = 2131296418;

    /**
     * The integer value of R.id.btn_next.
     */
    public static final int btn_next = 2131296420;

    /**
     * The integer value of R.id.btn_next_honor.
     */
    public static final int btn_next_honor = 2131296421;

    /**
     * The integer value of R.id.btn_next_layout.
     */
    public static final int btn_next_layout = 2131296422;

    /**
     * The integer value of R.id.btn_next_step.
     */
    public static final int btn_next_step = 2131296423;

    /**
     * The integer value of R.id.btn_not_complete_layout.
     */
    public static final int btn_not_complete_layout = 2131296424;

    /**
     * The integer value of R.id.btn_retry.
     */
    public static final int btn_retry = 2131296426;

    /**
     * The integer value of R.id.btn_retry_complete.
     */
    public static final int btn_retry_complete = 2131296427;

    /**
     * The integer value of R.id.btn_start_migration.
     */
    public static final int btn_start_migration = 2131296428;

    /**
     * The integer value of R.id.btn_trans.
     */
    public static final int btn_trans = 2131296429;

    /**
     * The integer value of R.id.btn_trans_layout.
     */
    public static final int btn_trans_layout = 2131296430;

    /**
     * The integer value of R.id.bubble.
     */
    public static final int bubble = 2131296431;

    /**
     * The integer value of R.id.bubble_type.
     */
    public static final int bubble_type = 2131296432;

    /**
     * The integer value of R.id.buttonPanel.
     */
    public static final int buttonPanel = 2131296433;

    /**
     * The integer value of R.id.button_known.
     */
    public static final int button_known = 2131296434;

    /**
     * The integer value of R.id.button_known_layout.
     */
    public static final int button_known_layout = 2131296435;

    /**
     * The integer value of R.id.button_layout.
     */
    public static final int button_layout = 2131296436;

    /**
     * The integer value of R.id.button_next.
     */
    public static final int button_next = 2131296437;

    /**
     * The integer value of R.id.button_type.
     */
    public static final int button_type = 2131296438;

    /**
     * The integer value of R.id.can_leave_ll.
     */
    public static final int can_leave_ll = 2131296439;

    /**
     * The integer value of R.id.cancel.
     */
    public static final int cancel = 2131296440;

    /**
     * The integer value of R.id.cancel_action.
     */
    public static final int cancel_action = 2131296441;

    /**
     * The integer value of R.id.cancel_bg.
     */
    public static final int cancel_bg = 2131296442;

    /**
     * The integer value of R.id.cancel_button.
     */
    public static final int cancel_button = 2131296443;

    /**
     * The integer value of R.id.cancel_button_layout.
     */
    public static final int cancel_button_layout = 2131296444;

    /**
     * The integer value of R.id.cancel_imageview.
     */
    public static final int cancel_imageview = 2131296445;

    /**
     * The integer value of R.id.cancel_layout.
     */
    public static final int cancel_layout = 2131296446;

    /**
     * The integer value of R.id.card_background.
     */
    public static final int card_background = 2131296447;

    /**
     * The integer value of R.id.card_divider.
     */
    public static final int card_divider = 2131296448;

    /**
     * The integer value of R.id.card_effect_item_previous_elevation.
     */
    public static final int card_effect_item_previous_elevation = 2131296449;

    /**
     * The integer value of R.id.card_type.
     */
    public static final int card_type = 2131296450;

    /**
     * The integer value of R.id.cata_name.
     */
    public static final int cata_name = 2131296451;

    /**
     * The integer value of R.id.cb_layout.
     */
    public static final int cb_layout = 2131296452;

    /**
     * The integer value of R.id.cbox_layout.
     */
    public static final int cbox_layout = 2131296453;

    /**
     * The integer value of R.id.changeSizeFirst.
     */
    public static final int changeSizeFirst = 2131296458;

    /**
     * The integer value of R.id.check_box.
     */
    public static final int check_box = 2131296459;

    /**
     * The integer value of R.id.check_box_all.
     */
    public static final int check_box_all = 2131296460;

    /**
     * The integer value of R.id.check_box_select.
     */
    public static final int check_box_select = 2131296461;

    /**
     * The integer value of R.id.check_item_other.
     */
    public static final int check_item_other = 2131296462;

    /**
     * The integer value of R.id.check_net_btn.
     */
    public static final int check_net_btn = 2131296463;

    /**
     * The integer value of R.id.checkbox.
     */
    public static final int checkbox = 2131296464;

    /**
     * The integer value of R.id.checkbox_auto_install.
     */
    public static final int checkbox_auto_install = 2131296465;

    /**
     * The integer value of R.id.checked.
     */
    public static final int checked = 2131296466;

    /**
     * The integer value of R.id.child_view.
     */
    public static final int child_view = 2131296467;

    /**
     * The integer value of R.id.chronometer.
     */
    public static final int chronometer = 2131296468;

    /**
     * The integer value of R.id.circle_bg.
     */
    public static final int circle_bg = 2131296469;

    /**
     * The integer value of R.id.circle_progress_aod.
     */
    public static final int circle_progress_aod = 2131296470;

    /**
     * The integer value of R.id.classic.
     */
    public static final int classic = 2131296471;

    /**
     * The integer value of R.id.click_install.
     */
    public static final int click_install = 2131296472;

    /**
     * The integer value of R.id.clone_aod_surfaceview.
     */
    public static final int clone_aod_surfaceview = 2131296475;

    /**
     * The integer value of R.id.clone_device_aod_view.
     */
    public static final int clone_device_aod_view = 2131296476;

    /**
     * The integer value of R.id.clone_device_aod_view_cover.
     */
    public static final int clone_device_aod_view_cover = 2131296477;

    /**
     * The integer value of R.id.clone_ios_icloud_ok_button_layout.
     */
    public static final int clone_ios_icloud_ok_button_layout = 2131296478;

    /**
     * The integer value of R.id.clone_ios_icloud_security_code_ok_button.
     */
    public static final int clone_ios_icloud_security_code_ok_button = 2131296479;

    /**
     * The integer value of R.id.clone_old_phone_install_new.
     */
    public static final int clone_old_phone_install_new = 2131296480;

    /**
     * The integer value of R.id.clone_receive_conn_android.
     */
    public static final int clone_receive_conn_android = 2131296481;

    /**
     * The integer value of R.id.clone_receive_conn_high_speed.
     */
    public static final int clone_receive_conn_high_speed = 2131296482;

    /**
     * The integer value of R.id.clone_receive_conn_ios.
     */
    public static final int clone_receive_conn_ios = 2131296483;

    /**
     * The integer value of R.id.clone_receive_conn_layout_id.
     */
    public static final int clone_receive_conn_layout_id = 2131296484;

    /**
     * The integer value of R.id.clone_receive_conn_wait_failed.
     */
    public static final int clone_receive_conn_wait_failed = 2131296485;

    /**
     * The integer value of R.id.clone_receive_conn_wait_select.
     */
    public static final int clone_receive_conn_wait_select = 2131296486;

    /**
     * The integer value of R.id.clone_receive_failed_layout_id.
     */
    public static final int clone_receive_failed_layout_id = 2131296487;

    /**
     * The integer value of R.id.clone_receive_high_speed_layout_id.
     */
    public static final int clone_receive_high_speed_layout_id = 2131296488;

    /**
     * The integer value of R.id.clone_receive_layout.
     */
    public static final int clone_receive_layout = 2131296489;

    /**
     * The integer value of R.id.conn_failed_layout.
     */
    public static final int conn_failed_layout = 2131296491;

    /**
     * The integer value of R.id.conn_wait_layout_top.
     */
    public static final int conn_wait_layout_top = 2131296492;

    /**
     * The integer value of R.id.content.
     */
    public static final int content = 2131296493;

    /**
     * The integer value of R.id.contentPanel.
     */
    public static final int contentPanel = 2131296494;

    /**
     * The integer value of R.id.content_header_id.
     */
    public static final int content_header_id = 2131296495;

    /**
     * The integer value of R.id.content_layout.
     */
    public static final int content_layout = 2131296496;

    /**
     * The integer value of R.id.content_textview.
     */
    public static final int content_textview = 2131296497;

    /**
     * The integer value of R.id.content_type.
     */
    public static final int content_type = 2131296498;

    /**
     * The integer value of R.id.content_view.
     */
    public static final int content_view = 2131296499;

    /**
     * The integer value of R.id.current_layout_auth.
     */
    public static final int current_layout_auth = 2131296500;

    /**
     * The integer value of R.id.current_layout_connect.
     */
    public static final int current_layout_connect = 2131296501;

    /**
     * The integer value of R.id.current_layout_encrpt.
     */
    public static final int current_layout_encrpt = 2131296502;

    /**
     * The integer value of R.id.custom.
     */
    public static final int custom = 2131296503;

    /**
     * The integer value of R.id.customPanel.
     */
    public static final int customPanel = 2131296504;

    /**
     * The integer value of R.id.custom_menu_invite.
     */
    public static final int custom_menu_invite = 2131296505;

    /**
     * The integer value of R.id.dark.
     */
    public static final int dark = 2131296506;

    /**
     * The integer value of R.id.date_left.
     */
    public static final int date_left = 2131296507;

    /**
     * The integer value of R.id.date_time_layout_left.
     */
    public static final int date_time_layout_left = 2131296508;

    /**
     * The integer value of R.id.datedivider1.
     */
    public static final int datedivider1 = 2131296509;

    /**
     * The integer value of R.id.datedivider2.
     */
    public static final int datedivider2 = 2131296510;

    /**
     * The integer value of R.id.decode.
     */
    public static final int decode = 2131296511;

    /**
     * The integer value of R.id.decode_failed.
     */
    public static final int decode_failed = 2131296512;

    /**
     * The integer value of R.id.decode_succeeded.
     */
    public static final int decode_succeeded = 2131296513;

    /**
     * The integer value of R.id.decor_content_parent.
     */
    public static final int decor_content_parent = 2131296514;

    /**
     * The integer value of R.id.default_activity_button.
     */
    public static final int default_activity_button = 2131296515;

    /**
     * The integer value of R.id.default_type.
     */
    public static final int default_type = 2131296516;

    /**
     * The integer value of R.id.delete_menu.
     */
    public static final int delete_menu = 2131296517;

    /**
     * The integer value of R.id.device_line_aod.
     */
    public static final int device_line_aod = 2131296518;

    /**
     * The integer value of R.id.dialogText.
     */
    public static final int dialogText = 2131296519;

    /**
     * The integer value of R.id.dialog_button.
     */
    public static final int dialog_button = 2131296520;

    /**
     * The integer value of R.id.dialog_checkbox_id.
     */
    public static final int dialog_checkbox_id = 2131296521;

    /**
     * The integer value of R.id.dialog_download_tip.
     */
    public static final int dialog_download_tip = 2131296522;

    /**
     * The integer value of R.id.dialog_install_tip.
     */
    public static final int dialog_install_tip = 2131296523;

    /**
     * The integer value of R.id.dialog_layout.
     */
    public static final int dialog_layout = 2131296524;

    /**
     * The integer value of R.id.dialog_line.
     */
    public static final int dialog_line = 2131296525;

    /**
     * The integer value of R.id.dialog_list.
     */
    public static final int dialog_list = 2131296526;

    /**
     * The integer value of R.id.dialog_message.
     */
    public static final int dialog_message = 2131296527;

    /**
     * The integer value of R.id.dialog_message_layout2.
     */
    public static final int dialog_message_layout2 = 2131296528;

    /**
     * The integer value of R.id.dialog_message_text2.
     */
    public static final int dialog_message_text2 = 2131296529;

    /**
     * The integer value of R.id.dialog_msg_tv.
     */
    public static final int dialog_msg_tv = 2131296530;

    /**
     * The integer value of R.id.dialpad_clone_receive_conn_wait_select.
     */
    public static final int dialpad_clone_receive_conn_wait_select = 2131296531;

    /**
     * The integer value of R.id.disabled.
     */
    public static final int disabled = 2131296535;

    /**
     * The integer value of R.id.divider.
     */
    public static final int divider = 2131296536;

    /**
     * The integer value of R.id.do_not_leave_ll.
     */
    public static final int do_not_leave_ll = 2131296537;

    /**
     * The integer value of R.id.dot.
     */
    public static final int dot = 2131296538;

    /**
     * The integer value of R.id.doubleType.
     */
    public static final int doubleType = 2131296539;

    /**
     * The integer value of R.id.download_btn.
     */
    public static final int download_btn = 2131296540;

    /**
     * The integer value of R.id.download_install_botton.
     */
    public static final int download_install_botton = 2131296541;

    /**
     * The integer value of R.id.download_install_layout.
     */
    public static final int download_install_layout = 2131296542;

    /**
     * The integer value of R.id.download_layout.
     */
    public static final int download_layout = 2131296543;

    /**
     * The integer value of R.id.edit_query.
     */
    public static final int edit_query = 2131296544;

    /**
     * The integer value of R.id.enabled.
     */
    public static final int enabled = 2131296545;

    /**
     * The integer value of R.id.end.
     */
    public static final int end = 2131296546;

    /**
     * The integer value of R.id.end_padder.
     */
    public static final int end_padder = 2131296547;

    /**
     * The integer value of R.id.exe_menu.
     */
    public static final int exe_menu = 2131296548;

    /**
     * The integer value of R.id.exit_account.
     */
    public static final int exit_account = 2131296549;

    /**
     * The integer value of R.id.expand_activities_button.
     */
    public static final int expand_activities_button = 2131296550;

    /**
     * The integer value of R.id.expandableListview.
     */
    public static final int expandableListview = 2131296551;

    /**
     * The integer value of R.id.expandable_app_list_view.
     */
    public static final int expandable_app_list_view = 2131296552;

    /**
     * The integer value of R.id.expanded_menu.
     */
    public static final int expanded_menu = 2131296553;

    /**
     * The integer value of R.id.expend_cb.
     */
    public static final int expend_cb = 2131296554;

    /**
     * The integer value of R.id.expend_rl.
     */
    public static final int expend_rl = 2131296555;

    /**
     * The integer value of R.id.extra_thick.
     */
    public static final int extra_thick = 2131296556;

    /**
     * The integer value of R.id.fail_tip.
     */
    public static final int fail_tip = 2131296557;

    /**
     * The integer value of R.id.failed_layout.
     */
    public static final int failed_layout = 2131296558;

    /**
     * The integer value of R.id.familyname_list_item.
     */
    public static final int familyname_list_item = 2131296559;

    /**
     * The integer value of R.id.familyname_overlay.
     */
    public static final int familyname_overlay = 2131296560;

    /**
     * The integer value of R.id.familyname_overlay_bottom_gradient.
     */
    public static final int familyname_overlay_bottom_gradient = 2131296561;

    /**
     * The integer value of R.id.familyname_overlay_list.
     */
    public static final int familyname_overlay_list = 2131296562;

    /**
     * The integer value of R.id.familyname_overlay_top_gradient.
     */
    public static final int familyname_overlay_top_gradient = 2131296563;

    /**
     * The integer value of R.id.familyname_overlay_true.
     */
    public static final int familyname_overlay_true = 2131296564;

    /**
     * The integer value of R.id.fast.
     */
    public static final int fast = 2131296565;

    /**
     * The integer value of R.id.filledRing.
     */
    public static final int filledRing = 2131296569;

    /**
     * The integer value of R.id.finish_layout.
     */
    public static final int finish_layout = 2131296570;

    /**
     * The integer value of R.id.fl_high_speed_layout.
     */
    public static final int fl_high_speed_layout = 2131296571;

    /**
     * The integer value of R.id.fl_select_data_layout.
     */
    public static final int fl_select_data_layout = 2131296572;

    /**
     * The integer value of R.id.fl_unmigrated_app_item_logo.
     */
    public static final int fl_unmigrated_app_item_logo = 2131296573;

    /**
     * The integer value of R.id.footer_line.
     */
    public static final int footer_line = 2131296574;

    /**
     * The integer value of R.id.forever.
     */
    public static final int forever = 2131296575;

    /**
     * The integer value of R.id.fragment_container_view_tag.
     */
    public static final int fragment_container_view_tag = 2131296576;

    /**
     * The integer value of R.id.glide_custom_view_target_tag.
     */
    public static final int glide_custom_view_target_tag = 2131296577;

    /**
     * The integer value of R.id.gone.
     */
    public static final int gone = 2131296578;

    /**
     * The integer value of R.id.grey_display_app_describe.
     */
    public static final int grey_display_app_describe = 2131296579;

    /**
     * The integer value of R.id.grid_gv.
     */
    public static final int grid_gv = 2131296580;

    /**
     * The integer value of R.id.grid_item_id.
     */
    public static final int grid_item_id = 2131296581;

    /**
     * The integer value of R.id.group_divider.
     */
    public static final int group_divider = 2131296582;

    /**
     * The integer value of R.id.hardware.
     */
    public static final int hardware = 2131296584;

    /**
     * The integer value of R.id.headline.
     */
    public static final int headline = 2131296585;

    /**
     * The integer value of R.id.high_speed_lottie.
     */
    public static final int high_speed_lottie = 2131296586;

    /**
     * The integer value of R.id.high_speed_percent.
     */
    public static final int high_speed_percent = 2131296587;

    /**
     * The integer value of R.id.hn3DStyle.
     */
    public static final int hn3DStyle = 2131296588;

    /**
     * The integer value of R.id.hnSimpleStyle.
     */
    public static final int hnSimpleStyle = 2131296589;

    /**
     * The integer value of R.id.hnStandardStyle.
     */
    public static final int hnStandardStyle = 2131296590;

    /**
     * The integer value of R.id.hn_blur_bottom_container.
     */
    public static final int hn_blur_bottom_container = 2131296591;

    /**
     * The integer value of R.id.hn_blur_bottom_view.
     */
    public static final int hn_blur_bottom_view = 2131296592;

    /**
     * The integer value of R.id.hn_blur_content_view.
     */
    public static final int hn_blur_content_view = 2131296593;

    /**
     * The integer value of R.id.hn_blur_mask_view.
     */
    public static final int hn_blur_mask_view = 2131296594;

    /**
     * The integer value of R.id.hn_blur_pattern.
     */
    public static final int hn_blur_pattern = 2131296595;

    /**
     * The integer value of R.id.hn_blur_toolbar.
     */
    public static final int hn_blur_toolbar = 2131296596;

    /**
     * The integer value of R.id.hn_blur_top_container.
     */
    public static final int hn_blur_top_container = 2131296597;

    /**
     * The integer value of R.id.hn_blur_top_view.
     */
    public static final int hn_blur_top_view = 2131296598;

    /**
     * The integer value of R.id.hnbubble_button_compensate_view.
     */
    public static final int hnbubble_button_compensate_view = 2131296599;

    /**
     * The integer value of R.id.hnbubble_button_container.
     */
    public static final int hnbubble_button_container = 2131296600;

    /**
     * The integer value of R.id.hnbubble_cancel_button.
     */
    public static final int hnbubble_cancel_button = 2131296601;

    /**
     * The integer value of R.id.hnbubble_center_compensate_view.
     */
    public static final int hnbubble_center_compensate_view = 2131296602;

    /**
     * The integer value of R.id.hnbubble_first_button.
     */
    public static final int hnbubble_first_button = 2131296603;

    /**
     * The integer value of R.id.hnbubble_image.
     */
    public static final int hnbubble_image = 2131296604;

    /**
     * The integer value of R.id.hnbubble_margin_view.
     */
    public static final int hnbubble_margin_view = 2131296605;

    /**
     * The integer value of R.id.hnbubble_message.
     */
    public static final int hnbubble_message = 2131296606;

    /**
     * The integer value of R.id.hnbubble_second_button.
     */
    public static final int hnbubble_second_button = 2131296607;

    /**
     * The integer value of R.id.hnbubble_text_button_container.
     */
    public static final int hnbubble_text_button_container = 2131296608;

    /**
     * The integer value of R.id.hnbubble_text_container.
     */
    public static final int hnbubble_text_container = 2131296609;

    /**
     * The integer value of R.id.hnbubble_title.
     */
    public static final int hnbubble_title = 2131296610;

    /**
     * The integer value of R.id.hnsubtab_widget.
     */
    public static final int hnsubtab_widget = 2131296611;

    /**
     * The integer value of R.id.home.
     */
    public static final int home = 2131296612;

    /**
     * The integer value of R.id.horizontal.
     */
    public static final int horizontal = 2131296614;

    /**
     * The integer value of R.id.hwadvancednumberpicker_decrement.
     */
    public static final int hwadvancednumberpicker_decrement = 2131296615;

    /**
     * The integer value of R.id.hwadvancednumberpicker_increment.
     */
    public static final int hwadvancednumberpicker_increment = 2131296616;

    /**
     * The integer value of R.id.hwadvancednumberpicker_input.
     */
    public static final int hwadvancednumberpicker_input = 2131296617;

    /**
     * The integer value of R.id.hwadvancednumberpicker_textview.
     */
    public static final int hwadvancednumberpicker_textview = 2131296618;

    /**
     * The integer value of R.id.hwedittext_edit.
     */
    public static final int hwedittext_edit = 2131296619;

    /**
     * The integer value of R.id.hwedittext_error_layout_linear.
     */
    public static final int hwedittext_error_layout_linear = 2131296620;

    /**
     * The integer value of R.id.hwedittext_icon.
     */
    public static final int hwedittext_icon = 2131296621;

    /**
     * The integer value of R.id.hwedittext_text_assist.
     */
    public static final int hwedittext_text_assist = 2131296622;

    /**
     * The integer value of R.id.hwscrollview.
     */
    public static final int hwscrollview = 2131296623;

    /**
     * The integer value of R.id.hwscrollview_encrpt.
     */
    public static final int hwscrollview_encrpt = 2131296624;

    /**
     * The integer value of R.id.hwsubtab_function_icon.
     */
    public static final int hwsubtab_function_icon = 2131296625;

    /**
     * The integer value of R.id.hwsubtab_view_container.
     */
    public static final int hwsubtab_view_container = 2131296626;

    /**
     * The integer value of R.id.hwswiperefreshlayout_headview.
     */
    public static final int hwswiperefreshlayout_headview = 2131296627;

    /**
     * The integer value of R.id.hwswiperefreshlayout_layout.
     */
    public static final int hwswiperefreshlayout_layout = 2131296628;

    /**
     * The integer value of R.id.hwswiperefreshlayout_progressbar.
     */
    public static final int hwswiperefreshlayout_progressbar = 2131296629;

    /**
     * The integer value of R.id.hwswiperefreshlayout_textview.
     */
    public static final int hwswiperefreshlayout_textview = 2131296630;

    /**
     * The integer value of R.id.icloud_cancel_btn_complete.
     */
    public static final int icloud_cancel_btn_complete = 2131296631;

    /**
     * The integer value of R.id.icloud_cancel_btn_retry.
     */
    public static final int icloud_cancel_btn_retry = 2131296632;

    /**
     * The integer value of R.id.icloud_clone_btn_complete.
     */
    public static final int icloud_clone_btn_complete = 2131296633;

    /**
     * The integer value of R.id.icloud_clone_download_and_restore_data_layout.
     */
    public static final int icloud_clone_download_and_restore_data_layout = 2131296634;

    /**
     * The integer value of R.id.icloud_clone_select_data_layout.
     */
    public static final int icloud_clone_select_data_layout = 2131296635;

    /**
     * The integer value of R.id.icloud_clone_select_second_layout.
     */
    public static final int icloud_clone_select_second_layout = 2131296636;

    /**
     * The integer value of R.id.icloud_dialog_list.
     */
    public static final int icloud_dialog_list = 2131296637;

    /**
     * The integer value of R.id.icloud_item_layout.
     */
    public static final int icloud_item_layout = 2131296638;

    /**
     * The integer value of R.id.icloud_iv_divider.
     */
    public static final int icloud_iv_divider = 2131296639;

    /**
     * The integer value of R.id.icloud_logo.
     */
    public static final int icloud_logo = 2131296640;

    /**
     * The integer value of R.id.icloud_migration_detail_text.
     */
    public static final int icloud_migration_detail_text = 2131296641;

    /**
     * The integer value of R.id.icloud_migration_intro_content.
     */
    public static final int icloud_migration_intro_content = 2131296642;

    /**
     * The integer value of R.id.icloud_migration_intro_title.
     */
    public static final int icloud_migration_intro_title = 2131296643;

    /**
     * The integer value of R.id.icloud_module_info.
     */
    public static final int icloud_module_info = 2131296644;

    /**
     * The integer value of R.id.icon.
     */
    public static final int icon = 2131296645;

    /**
     * The integer value of R.id.icon_frame.
     */
    public static final int icon_frame = 2131296646;

    /**
     * The integer value of R.id.icon_group.
     */
    public static final int icon_group = 2131296647;

    /**
     * The integer value of R.id.image.
     */
    public static final int image = 2131296649;

    /**
     * The integer value of R.id.image_android_icon.
     */
    public static final int image_android_icon = 2131296650;

    /**
     * The integer value of R.id.image_aod.
     */
    public static final int image_aod = 2131296651;

    /**
     * The integer value of R.id.image_conn_failed_phone.
     */
    public static final int image_conn_failed_phone = 2131296652;

    /**
     * The integer value of R.id.image_conn_wait_bg.
     */
    public static final int image_conn_wait_bg = 2131296653;

    /**
     * The integer value of R.id.image_conn_wait_phone.
     */
    public static final int image_conn_wait_phone = 2131296654;

    /**
     * The integer value of R.id.image_data_pic.
     */
    public static final int image_data_pic = 2131296656;

    /**
     * The integer value of R.id.image_honor_icon.
     */
    public static final int image_honor_icon = 2131296657;

    /**
     * The integer value of R.id.image_honorcloud_confirm.
     */
    public static final int image_honorcloud_confirm = 2131296658;

    /**
     * The integer value of R.id.image_hos_icon.
     */
    public static final int image_hos_icon = 2131296659;

    /**
     * The integer value of R.id.image_icloud_icon.
     */
    public static final int image_icloud_icon = 2131296660;

    /**
     * The integer value of R.id.image_icloud_icon_tip1.
     */
    public static final int image_icloud_icon_tip1 = 2131296661;

    /**
     * The integer value of R.id.image_icloud_icon_tip2.
     */
    public static final int image_icloud_icon_tip2 = 2131296662;

    /**
     * The integer value of R.id.image_ios_icon.
     */
    public static final int image_ios_icon = 2131296663;

    /**
     * The integer value of R.id.image_new_phone.
     */
    public static final int image_new_phone = 2131296664;

    /**
     * The integer value of R.id.image_next_icon_4.
     */
    public static final int image_next_icon_4 = 2131296665;

    /**
     * The integer value of R.id.image_next_icon_5.
     */
    public static final int image_next_icon_5 = 2131296666;

    /**
     * The integer value of R.id.image_old_phone.
     */
    public static final int image_old_phone = 2131296667;

    /**
     * The integer value of R.id.image_otg_icon.
     */
    public static final int image_otg_icon = 2131296668;

    /**
     * The integer value of R.id.image_otg_icon_tip1.
     */
    public static final int image_otg_icon_tip1 = 2131296669;

    /**
     * The integer value of R.id.image_otg_icon_tip2.
     */
    public static final int image_otg_icon_tip2 = 2131296670;

    /**
     * The integer value of R.id.image_step_first.
     */
    public static final int image_step_first = 2131296671;

    /**
     * The integer value of R.id.image_step_second.
     */
    public static final int image_step_second = 2131296672;

    /**
     * The integer value of R.id.image_third_old_phone.
     */
    public static final int image_third_old_phone = 2131296673;

    /**
     * The integer value of R.id.image_wlan_icon.
     */
    public static final int image_wlan_icon = 2131296674;

    /**
     * The integer value of R.id.image_wlan_icon_tip1.
     */
    public static final int image_wlan_icon_tip1 = 2131296675;

    /**
     * The integer value of R.id.image_wlan_icon_tip2.
     */
    public static final int image_wlan_icon_tip2 = 2131296676;

    /**
     * The integer value of R.id.imageview_icon.
     */
    public static final int imageview_icon = 2131296677;

    /**
     * The integer value of R.id.imageview_icon_item.
     */
    public static final int imageview_icon_item = 2131296678;

    /**
     * The integer value of R.id.include_network_connection.
     */
    public static final int include_network_connection = 2131296679;

    /**
     * The integer value of R.id.info.
     */
    public static final int info = 2131296680;

    /**
     * The integer value of R.id.inner_view_container.
     */
    public static final int inner_view_container = 2131296681;

    /**
     * The integer value of R.id.install_phoneclone_content.
     */
    public static final int install_phoneclone_content = 2131296682;

    /**
     * The integer value of R.id.install_phoneclone_icon.
     */
    public static final int install_phoneclone_icon = 2131296683;

    /**
     * The integer value of R.id.install_phoneclone_icon_title.
     */
    public static final int install_phoneclone_icon_title = 2131296684;

    /**
     * The integer value of R.id.install_tips_phone_clone_home_page.
     */
    public static final int install_tips_phone_clone_home_page = 2131296685;

    /**
     * The integer value of R.id.installed_next.
     */
    public static final int installed_next = 2131296686;

    /**
     * The integer value of R.id.installed_next_layout.
     */
    public static final int installed_next_layout = 2131296687;

    /**
     * The integer value of R.id.invalid_type_reason.
     */
    public static final int invalid_type_reason = 2131296688;

    /**
     * The integer value of R.id.invisible.
     */
    public static final int invisible = 2131296689;

    /**
     * The integer value of R.id.ios5_after_layout.
     */
    public static final int ios5_after_layout = 2131296690;

    /**
     * The integer value of R.id.ios_all_selected.
     */
    public static final int ios_all_selected = 2131296691;

    /**
     * The integer value of R.id.ios_all_selected_layout.
     */
    public static final int ios_all_selected_layout = 2131296692;

    /**
     * The integer value of R.id.ios_all_selected_text.
     */
    public static final int ios_all_selected_text = 2131296693;

    /**
     * The integer value of R.id.ios_app_btn_cancel.
     */
    public static final int ios_app_btn_cancel = 2131296694;

    /**
     * The integer value of R.id.ios_app_btn_finish.
     */
    public static final int ios_app_btn_finish = 2131296695;

    /**
     * The integer value of R.id.ios_app_btn_transfer_finish.
     */
    public static final int ios_app_btn_transfer_finish = 2131296696;

    /**
     * The integer value of R.id.ios_app_cancel_layout.
     */
    public static final int ios_app_cancel_layout = 2131296697;

    /**
     * The integer value of R.id.ios_app_check_box.
     */
    public static final int ios_app_check_box = 2131296698;

    /**
     * The integer value of R.id.ios_app_download_info_listview.
     */
    public static final int ios_app_download_info_listview = 2131296699;

    /**
     * The integer value of R.id.ios_app_download_install_finish.
     */
    public static final int ios_app_download_install_finish = 2131296700;

    /**
     * The integer value of R.id.ios_app_download_ll_main_layout.
     */
    public static final int ios_app_download_ll_main_layout = 2131296701;

    /**
     * The integer value of R.id.ios_app_download_tips.
     */
    public static final int ios_app_download_tips = 2131296702;

    /**
     * The integer value of R.id.ios_app_finish_layout.
     */
    public static final int ios_app_finish_layout = 2131296703;

    /**
     * The integer value of R.id.ios_app_iv_status.
     */
    public static final int ios_app_iv_status = 2131296704;

    /**
     * The integer value of R.id.ios_app_iv_status_three.
     */
    public static final int ios_app_iv_status_three = 2131296705;

    /**
     * The integer value of R.id.ios_app_logo_pic.
     */
    public static final int ios_app_logo_pic = 2131296706;

    /**
     * The integer value of R.id.ios_app_logo_png.
     */
    public static final int ios_app_logo_png = 2131296707;

    /**
     * The integer value of R.id.ios_app_logo_png_three.
     */
    public static final int ios_app_logo_png_three = 2131296708;

    /**
     * The integer value of R.id.ios_app_name.
     */
    public static final int ios_app_name = 2131296709;

    /**
     * The integer value of R.id.ios_app_name_three.
     */
    public static final int ios_app_name_three = 2131296710;

    /**
     * The integer value of R.id.ios_app_name_two.
     */
    public static final int ios_app_name_two = 2131296711;

    /**
     * The integer value of R.id.ios_app_progress_layout.
     */
    public static final int ios_app_progress_layout = 2131296712;

    /**
     * The integer value of R.id.ios_app_progress_percent_number.
     */
    public static final int ios_app_progress_percent_number = 2131296713;

    /**
     * The integer value of R.id.ios_app_scan_nofile_img.
     */
    public static final int ios_app_scan_nofile_img = 2131296714;

    /**
     * The integer value of R.id.ios_app_size.
     */
    public static final int ios_app_size = 2131296715;

    /**
     * The integer value of R.id.ios_app_size_progress_content.
     */
    public static final int ios_app_size_progress_content = 2131296716;

    /**
     * The integer value of R.id.ios_app_size_three.
     */
    public static final int ios_app_size_three = 2131296717;

    /**
     * The integer value of R.id.ios_app_size_two.
     */
    public static final int ios_app_size_two = 2131296718;

    /**
     * The integer value of R.id.ios_app_totoal_download_progressbar.
     */
    public static final int ios_app_totoal_download_progressbar = 2131296719;

    /**
     * The integer value of R.id.ios_app_transfer_report_listview.
     */
    public static final int ios_app_transfer_report_listview = 2131296720;

    /**
     * The integer value of R.id.ios_app_transfer_report_main_layout.
     */
    public static final int ios_app_transfer_report_main_layout = 2131296721;

    /**
     * The integer value of R.id.ios_appinfo_listview.
     */
    public static final int ios_appinfo_listview = 2131296722;

    /**
     * The integer value of R.id.ios_appinfo_listview_alpha_container.
     */
    public static final int ios_appinfo_listview_alpha_container = 2131296723;

    /**
     * The integer value of R.id.ios_apps_size.
     */
    public static final int ios_apps_size = 2131296724;

    /**
     * The integer value of R.id.ios_apps_size_unit.
     */
    public static final int ios_apps_size_unit = 2131296725;

    /**
     * The integer value of R.id.ios_buffer_text.
     */
    public static final int ios_buffer_text = 2131296726;

    /**
     * The integer value of R.id.ios_cancel_btn.
     */
    public static final int ios_cancel_btn = 2131296727;

    /**
     * The integer value of R.id.ios_circleProgressBar.
     */
    public static final int ios_circleProgressBar = 2131296728;

    /**
     * The integer value of R.id.ios_connect.
     */
    public static final int ios_connect = 2131296729;

    /**
     * The integer value of R.id.ios_device_layout.
     */
    public static final int ios_device_layout = 2131296730;

    /**
     * The integer value of R.id.ios_download_btn.
     */
    public static final int ios_download_btn = 2131296731;

    /**
     * The integer value of R.id.ios_download_layout.
     */
    public static final int ios_download_layout = 2131296732;

    /**
     * The integer value of R.id.ios_icloud_cancel_button.
     */
    public static final int ios_icloud_cancel_button = 2131296733;

    /**
     * The integer value of R.id.ios_icloud_clone_account.
     */
    public static final int ios_icloud_clone_account = 2131296734;

    /**
     * The integer value of R.id.ios_icloud_clone_password.
     */
    public static final int ios_icloud_clone_password = 2131296735;

    /**
     * The integer value of R.id.ios_icloud_clone_password_show.
     */
    public static final int ios_icloud_clone_password_show = 2131296736;

    /**
     * The integer value of R.id.ios_icloud_clone_security_code.
     */
    public static final int ios_icloud_clone_security_code = 2131296737;

    /**
     * The integer value of R.id.ios_icloud_forget_password.
     */
    public static final int ios_icloud_forget_password = 2131296738;

    /**
     * The integer value of R.id.ios_icloud_ok_button.
     */
    public static final int ios_icloud_ok_button = 2131296739;

    /**
     * The integer value of R.id.ios_icloud_security_code_double_check.
     */
    public static final int ios_icloud_security_code_double_check = 2131296740;

    /**
     * The integer value of R.id.ios_icloud_security_code_layout.
     */
    public static final int ios_icloud_security_code_layout = 2131296741;

    /**
     * The integer value of R.id.ios_icloud_security_code_not_received.
     */
    public static final int ios_icloud_security_code_not_received = 2131296742;

    /**
     * The integer value of R.id.ios_icloud_security_device_link.
     */
    public static final int ios_icloud_security_device_link = 2131296743;

    /**
     * The integer value of R.id.ios_icloud_security_sms_link.
     */
    public static final int ios_icloud_security_sms_link = 2131296744;

    /**
     * The integer value of R.id.ios_icloud_signin_button.
     */
    public static final int ios_icloud_signin_button = 2131296745;

    /**
     * The integer value of R.id.ios_icloud_transfer_button.
     */
    public static final int ios_icloud_transfer_button = 2131296746;

    /**
     * The integer value of R.id.ios_iv_left_two.
     */
    public static final int ios_iv_left_two = 2131296747;

    /**
     * The integer value of R.id.ios_iv_result_image.
     */
    public static final int ios_iv_result_image = 2131296748;

    /**
     * The integer value of R.id.ios_ll_content.
     */
    public static final int ios_ll_content = 2131296749;

    /**
     * The integer value of R.id.ios_ll_item_left_divider_two.
     */
    public static final int ios_ll_item_left_divider_two = 2131296750;

    /**
     * The integer value of R.id.ios_ll_item_top_divider.
     */
    public static final int ios_ll_item_top_divider = 2131296751;

    /**
     * The integer value of R.id.ios_ll_top_content.
     */
    public static final int ios_ll_top_content = 2131296752;

    /**
     * The integer value of R.id.ios_otg_transfer_button.
     */
    public static final int ios_otg_transfer_button = 2131296753;

    /**
     * The integer value of R.id.ios_progressBar_app.
     */
    public static final int ios_progressBar_app = 2131296754;

    /**
     * The integer value of R.id.ios_progress_appinfo_display.
     */
    public static final int ios_progress_appinfo_display = 2131296755;

    /**
     * The integer value of R.id.ios_prompt_message_view.
     */
    public static final int ios_prompt_message_view = 2131296756;

    /**
     * The integer value of R.id.ios_remaining_space_size_view.
     */
    public static final int ios_remaining_space_size_view = 2131296757;

    /**
     * The integer value of R.id.ios_space_notenough_view.
     */
    public static final int ios_space_notenough_view = 2131296758;

    /**
     * The integer value of R.id.ios_transfer_result_image.
     */
    public static final int ios_transfer_result_image = 2131296759;

    /**
     * The integer value of R.id.ios_tv_app_selected.
     */
    public static final int ios_tv_app_selected = 2131296760;

    /**
     * The integer value of R.id.ios_tv_divider.
     */
    public static final int ios_tv_divider = 2131296761;

    /**
     * The integer value of R.id.ios_tv_divider_three.
     */
    public static final int ios_tv_divider_three = 2131296762;

    /**
     * The integer value of R.id.ios_tv_divider_two.
     */
    public static final int ios_tv_divider_two = 2131296763;

    /**
     * The integer value of R.id.ios_tv_download_finsh.
     */
    public static final int ios_tv_download_finsh = 2131296764;

    /**
     * The integer value of R.id.ios_tv_info.
     */
    public static final int ios_tv_info = 2131296765;

    /**
     * The integer value of R.id.ios_tv_transfer_finsh.
     */
    public static final int ios_tv_transfer_finsh = 2131296766;

    /**
     * The integer value of R.id.ios_tv_transfer_size_two.
     */
    public static final int ios_tv_transfer_size_two = 2131296767;

    /**
     * The integer value of R.id.ios_tv_transfer_title_two.
     */
    public static final int ios_tv_transfer_title_two = 2131296768;

    /**
     * The integer value of R.id.isHoverEnabled.
     */
    public static final int isHoverEnabled = 2131296769;

    /**
     * The integer value of R.id.isHovered.
     */
    public static final int isHovered = 2131296770;

    /**
     * The integer value of R.id.italic.
     */
    public static final int italic = 2131296771;

    /**
     * The integer value of R.id.item_app_data_size.
     */
    public static final int item_app_data_size = 2131296772;

    /**
     * The integer value of R.id.item_app_fail_reason.
     */
    public static final int item_app_fail_reason = 2131296773;

    /**
     * The integer value of R.id.item_app_name.
     */
    public static final int item_app_name = 2131296774;

    /**
     * The integer value of R.id.item_app_size.
     */
    public static final int item_app_size = 2131296775;

    /**
     * The integer value of R.id.item_content.
     */
    public static final int item_content = 2131296776;

    /**
     * The integer value of R.id.item_divider.
     */
    public static final int item_divider = 2131296777;

    /**
     * The integer value of R.id.item_layout.
     */
    public static final int item_layout = 2131296778;

    /**
     * The integer value of R.id.item_touch_helper_previous_elevation.
     */
    public static final int item_touch_helper_previous_elevation = 2131296779;

    /**
     * The integer value of R.id.iv_arrow.
     */
    public static final int iv_arrow = 2131296780;

    /**
     * The integer value of R.id.iv_divider.
     */
    public static final int iv_divider = 2131296781;

    /**
     * The integer value of R.id.iv_divider_media.
     */
    public static final int iv_divider_media = 2131296782;

    /**
     * The integer value of R.id.iv_divider_third.
     */
    public static final int iv_divider_third = 2131296783;

    /**
     * The integer value of R.id.iv_high_speed_top.
     */
    public static final int iv_high_speed_top = 2131296784;

    /**
     * The integer value of R.id.iv_icon.
     */
    public static final int iv_icon = 2131296785;

    /**
     * The integer value of R.id.iv_icon_image.
     */
    public static final int iv_icon_image = 2131296786;

    /**
     * The integer value of R.id.iv_icon_wechat.
     */
    public static final int iv_icon_wechat = 2131296787;

    /**
     * The integer value of R.id.iv_left.
     */
    public static final int iv_left = 2131296788;

    /**
     * The integer value of R.id.iv_logo.
     */
    public static final int iv_logo = 2131296789;

    /**
     * The integer value of R.id.iv_lottie_anim.
     */
    public static final int iv_lottie_anim = 2131296790;

    /**
     * The integer value of R.id.iv_migration_failed.
     */
    public static final int iv_migration_failed = 2131296791;

    /**
     * The integer value of R.id.iv_migration_not_complete.
     */
    public static final int iv_migration_not_complete = 2131296792;

    /**
     * The integer value of R.id.iv_migration_success.
     */
    public static final int iv_migration_success = 2131296793;

    /**
     * The integer value of R.id.iv_more.
     */
    public static final int iv_more = 2131296794;

    /**
     * The integer value of R.id.iv_not_support_tips_icon.
     */
    public static final int iv_not_support_tips_icon = 2131296795;

    /**
     * The integer value of R.id.iv_password_icon_ios.
     */
    public static final int iv_password_icon_ios = 2131296796;

    /**
     * The integer value of R.id.iv_progress_bar.
     */
    public static final int iv_progress_bar = 2131296797;

    /**
     * The integer value of R.id.iv_progress_bar_item.
     */
    public static final int iv_progress_bar_item = 2131296798;

    /**
     * The integer value of R.id.iv_protocol.
     */
    public static final int iv_protocol = 2131296799;

    /**
     * The integer value of R.id.iv_qrcode.
     */
    public static final int iv_qrcode = 2131296800;

    /**
     * The integer value of R.id.iv_qrcode_download.
     */
    public static final int iv_qrcode_download = 2131296801;

    /**
     * The integer value of R.id.iv_refresh.
     */
    public static final int iv_refresh = 2131296802;

    /**
     * The integer value of R.id.iv_space_not_enough.
     */
    public static final int iv_space_not_enough = 2131296803;

    /**
     * The integer value of R.id.iv_status.
     */
    public static final int iv_status = 2131296804;

    /**
     * The integer value of R.id.iv_status_left.
     */
    public static final int iv_status_left = 2131296805;

    /**
     * The integer value of R.id.iv_tips_icon.
     */
    public static final int iv_tips_icon = 2131296806;

    /**
     * The integer value of R.id.iv_transfer_index.
     */
    public static final int iv_transfer_index = 2131296807;

    /**
     * The integer value of R.id.iv_update_app_icon.
     */
    public static final int iv_update_app_icon = 2131296808;

    /**
     * The integer value of R.id.iv_wechat_record_arrow.
     */
    public static final int iv_wechat_record_arrow = 2131296809;

    /**
     * The integer value of R.id.iv_wifi_icon.
     */
    public static final int iv_wifi_icon = 2131296810;

    /**
     * The integer value of R.id.known_button.
     */
    public static final int known_button = 2131296811;

    /**
     * The integer value of R.id.large.
     */
    public static final int large = 2131296812;

    /**
     * The integer value of R.id.large_data_tip.
     */
    public static final int large_data_tip = 2131296813;

    /**
     * The integer value of R.id.launch_product_query.
     */
    public static final int launch_product_query = 2131296814;

    /**
     * The integer value of R.id.layout_aod_back.
     */
    public static final int layout_aod_back = 2131296815;

    /**
     * The integer value of R.id.layout_app_and_data.
     */
    public static final int layout_app_and_data = 2131296816;

    /**
     * The integer value of R.id.layout_app_data_tips.
     */
    public static final int layout_app_data_tips = 2131296817;

    /**
     * The integer value of R.id.layout_cancel.
     */
    public static final int layout_cancel = 2131296818;

    /**
     * The integer value of R.id.layout_clone_aod_view.
     */
    public static final int layout_clone_aod_view = 2131296819;

    /**
     * The integer value of R.id.layout_cloud_data_tips.
     */
    public static final int layout_cloud_data_tips = 2131296820;

    /**
     * The integer value of R.id.layout_cloud_tip.
     */
    public static final int layout_cloud_tip = 2131296821;

    /**
     * The integer value of R.id.layout_data_tip.
     */
    public static final int layout_data_tip = 2131296822;

    /**
     * The integer value of R.id.layout_dot.
     */
    public static final int layout_dot = 2131296823;

    /**
     * The integer value of R.id.layout_execute.
     */
    public static final int layout_execute = 2131296824;

    /**
     * The integer value of R.id.layout_execute_cancel.
     */
    public static final int layout_execute_cancel = 2131296825;

    /**
     * The integer value of R.id.layout_honor_home.
     */
    public static final int layout_honor_home = 2131296827;

    /**
     * The integer value of R.id.layout_next.
     */
    public static final int layout_next = 2131296829;

    /**
     * The integer value of R.id.layout_next_honor.
     */
    public static final int layout_next_honor = 2131296830;

    /**
     * The integer value of R.id.layout_not_compatible_app_data.
     */
    public static final int layout_not_compatible_app_data = 2131296831;

    /**
     * The integer value of R.id.layout_not_support_app_data.
     */
    public static final int layout_not_support_app_data = 2131296832;

    /**
     * The integer value of R.id.layout_ok.
     */
    public static final int layout_ok = 2131296833;

    /**
     * The integer value of R.id.layout_one_btn.
     */
    public static final int layout_one_btn = 2131296834;

    /**
     * The integer value of R.id.layout_phone_clone_main.
     */
    public static final int layout_phone_clone_main = 2131296835;

    /**
     * The integer value of R.id.layout_restore_card.
     */
    public static final int layout_restore_card = 2131296837;

    /**
     * The integer value of R.id.layout_third_home.
     */
    public static final int layout_third_home = 2131296838;

    /**
     * The integer value of R.id.layout_time_axis.
     */
    public static final int layout_time_axis = 2131296839;

    /**
     * The integer value of R.id.layout_two_btn.
     */
    public static final int layout_two_btn = 2131296840;

    /**
     * The integer value of R.id.learn_ios_clone_feature.
     */
    public static final int learn_ios_clone_feature = 2131296841;

    /**
     * The integer value of R.id.left.
     */
    public static final int left = 2131296842;

    /**
     * The integer value of R.id.left_cbox.
     */
    public static final int left_cbox = 2131296843;

    /**
     * The integer value of R.id.left_cbox_layout.
     */
    public static final int left_cbox_layout = 2131296844;

    /**
     * The integer value of R.id.left_icon.
     */
    public static final int left_icon = 2131296845;

    /**
     * The integer value of R.id.light.
     */
    public static final int light = 2131296846;

    /**
     * The integer value of R.id.line.
     */
    public static final int line = 2131296847;

    /**
     * The integer value of R.id.line1.
     */
    public static final int line1 = 2131296848;

    /**
     * The integer value of R.id.line3.
     */
    public static final int line3 = 2131296849;

    /**
     * The integer value of R.id.linear.
     */
    public static final int linear = 2131296850;

    /**
     * The integer value of R.id.lisiview_margin_end.
     */
    public static final int lisiview_margin_end = 2131296851;

    /**
     * The integer value of R.id.listMode.
     */
    public static final int listMode = 2131296852;

    /**
     * The integer value of R.id.list_content_layout.
     */
    public static final int list_content_layout = 2131296853;

    /**
     * The integer value of R.id.list_content_layout_encrpt.
     */
    public static final int list_content_layout_encrpt = 2131296854;

    /**
     * The integer value of R.id.list_expandable.
     */
    public static final int list_expandable = 2131296855;

    /**
     * The integer value of R.id.list_intro_layout.
     */
    public static final int list_intro_layout = 2131296856;

    /**
     * The integer value of R.id.list_item.
     */
    public static final int list_item = 2131296857;

    /**
     * The integer value of R.id.list_layout.
     */
    public static final int list_layout = 2131296858;

    /**
     * The integer value of R.id.list_lv.
     */
    public static final int list_lv = 2131296859;

    /**
     * The integer value of R.id.list_ly_rl.
     */
    public static final int list_ly_rl = 2131296860;

    /**
     * The integer value of R.id.list_manual_connect_select.
     */
    public static final int list_manual_connect_select = 2131296861;

    /**
     * The integer value of R.id.list_migration_intro.
     */
    public static final int list_migration_intro = 2131296862;

    /**
     * The integer value of R.id.list_new_card_layout.
     */
    public static final int list_new_card_layout = 2131296863;

    /**
     * The integer value of R.id.list_new_not_enough_external_card.
     */
    public static final int list_new_not_enough_external_card = 2131296864;

    /**
     * The integer value of R.id.list_new_not_enough_internal_storage.
     */
    public static final int list_new_not_enough_internal_storage = 2131296865;

    /**
     * The integer value of R.id.list_new_storage_layout.
     */
    public static final int list_new_storage_layout = 2131296866;

    /**
     * The integer value of R.id.list_not_support_app.
     */
    public static final int list_not_support_app = 2131296867;

    /**
     * The integer value of R.id.list_not_support_app_data.
     */
    public static final int list_not_support_app_data = 2131296868;

    /**
     * The integer value of R.id.list_old_card_layout.
     */
    public static final int list_old_card_layout = 2131296869;

    /**
     * The integer value of R.id.list_old_not_enough_external_card.
     */
    public static final int list_old_not_enough_external_card = 2131296870;

    /**
     * The integer value of R.id.list_old_not_enough_internal_storage.
     */
    public static final int list_old_not_enough_internal_storage = 2131296871;

    /**
     * The integer value of R.id.list_old_storage_layout.
     */
    public static final int list_old_storage_layout = 2131296872;

    /**
     * The integer value of R.id.list_permissions.
     */
    public static final int list_permissions = 2131296873;

    /**
     * The integer value of R.id.list_restore_success_module.
     */
    public static final int list_restore_success_module = 2131296874;

    /**
     * The integer value of R.id.list_select_layout.
     */
    public static final int list_select_layout = 2131296875;

    /**
     * The integer value of R.id.list_type.
     */
    public static final int list_type = 2131296876;

    /**
     * The integer value of R.id.listview_high_speed.
     */
    public static final int listview_high_speed = 2131296877;

    /**
     * The integer value of R.id.ll_about.
     */
    public static final int ll_about = 2131296878;

    /**
     * The integer value of R.id.ll_all_info.
     */
    public static final int ll_all_info = 2131296879;

    /**
     * The integer value of R.id.ll_android_content.
     */
    public static final int ll_android_content = 2131296880;

    /**
     * The integer value of R.id.ll_android_install.
     */
    public static final int ll_android_install = 2131296881;

    /**
     * The integer value of R.id.ll_android_layout.
     */
    public static final int ll_android_layout = 2131296882;

    /**
     * The integer value of R.id.ll_app_divider.
     */
    public static final int ll_app_divider = 2131296883;

    /**
     * The integer value of R.id.ll_auto_install.
     */
    public static final int ll_auto_install = 2131296884;

    /**
     * The integer value of R.id.ll_btn_all.
     */
    public static final int ll_btn_all = 2131296885;

    /**
     * The integer value of R.id.ll_clone_agreement.
     */
    public static final int ll_clone_agreement = 2131296886;

    /**
     * The integer value of R.id.ll_clone_main.
     */
    public static final int ll_clone_main = 2131296887;

    /**
     * The integer value of R.id.ll_conn_failed.
     */
    public static final int ll_conn_failed = 2131296889;

    /**
     * The integer value of R.id.ll_conn_wait.
     */
    public static final int ll_conn_wait = 2131296890;

    /**
     * The integer value of R.id.ll_content.
     */
    public static final int ll_content = 2131296891;

    /**
     * The integer value of R.id.ll_content_progress.
     */
    public static final int ll_content_progress = 2131296892;

    /**
     * The integer value of R.id.ll_content_result.
     */
    public static final int ll_content_result = 2131296893;

    /**
     * The integer value of R.id.ll_data_normal.
     */
    public static final int ll_data_normal = 2131296894;

    /**
     * The integer value of R.id.ll_details_info.
     */
    public static final int ll_details_info = 2131296895;

    /**
     * The integer value of R.id.ll_divider.
     */
    public static final int ll_divider = 2131296896;

    /**
     * The integer value of R.id.ll_finish_tv_info.
     */
    public static final int ll_finish_tv_info = 2131296897;

    /**
     * The integer value of R.id.ll_high_speed.
     */
    public static final int ll_high_speed = 2131296898;

    /**
     * The integer value of R.id.ll_high_speed_content.
     */
    public static final int ll_high_speed_content = 2131296899;

    /**
     * The integer value of R.id.ll_high_speed_tips.
     */
    public static final int ll_high_speed_tips = 2131296900;

    /**
     * The integer value of R.id.ll_hn_one_btn.
     */
    public static final int ll_hn_one_btn = 2131296901;

    /**
     * The integer value of R.id.ll_hn_two_btn.
     */
    public static final int ll_hn_two_btn = 2131296902;

    /**
     * The integer value of R.id.ll_honor_layout.
     */
    public static final int ll_honor_layout = 2131296903;

    /**
     * The integer value of R.id.ll_hos_layout.
     */
    public static final int ll_hos_layout = 2131296904;

    /**
     * The integer value of R.id.ll_info_content.
     */
    public static final int ll_info_content = 2131296905;

    /**
     * The integer value of R.id.ll_info_detailed.
     */
    public static final int ll_info_detailed = 2131296906;

    /**
     * The integer value of R.id.ll_infos_all.
     */
    public static final int ll_infos_all = 2131296907;

    /**
     * The integer value of R.id.ll_infos_detailed.
     */
    public static final int ll_infos_detailed = 2131296908;

    /**
     * The integer value of R.id.ll_intro_content.
     */
    public static final int ll_intro_content = 2131296909;

    /**
     * The integer value of R.id.ll_intro_layout.
     */
    public static final int ll_intro_layout = 2131296910;

    /**
     * The integer value of R.id.ll_ios_clone_method_content.
     */
    public static final int ll_ios_clone_method_content = 2131296911;

    /**
     * The integer value of R.id.ll_ios_icloud_layout.
     */
    public static final int ll_ios_icloud_layout = 2131296912;

    /**
     * The integer value of R.id.ll_ios_layout.
     */
    public static final int ll_ios_layout = 2131296913;

    /**
     * The integer value of R.id.ll_ios_otg_layout.
     */
    public static final int ll_ios_otg_layout = 2131296914;

    /**
     * The integer value of R.id.ll_ios_wlan_layout.
     */
    public static final int ll_ios_wlan_layout = 2131296915;

    /**
     * The integer value of R.id.ll_item_left.
     */
    public static final int ll_item_left = 2131296916;

    /**
     * The integer value of R.id.ll_item_left_divider.
     */
    public static final int ll_item_left_divider = 2131296917;

    /**
     * The integer value of R.id.ll_item_top_divider.
     */
    public static final int ll_item_top_divider = 2131296918;

    /**
     * The integer value of R.id.ll_main_layout.
     */
    public static final int ll_main_layout = 2131296919;

    /**
     * The integer value of R.id.ll_network.
     */
    public static final int ll_network = 2131296921;

    /**
     * The integer value of R.id.ll_new_phone.
     */
    public static final int ll_new_phone = 2131296922;

    /**
     * The integer value of R.id.ll_next_layout_4.
     */
    public static final int ll_next_layout_4 = 2131296923;

    /**
     * The integer value of R.id.ll_next_layout_5.
     */
    public static final int ll_next_layout_5 = 2131296924;

    /**
     * The integer value of R.id.ll_not_network.
     */
    public static final int ll_not_network = 2131296925;

    /**
     * The integer value of R.id.ll_not_support_tips.
     */
    public static final int ll_not_support_tips = 2131296926;

    /**
     * The integer value of R.id.ll_old_new_phone.
     */
    public static final int ll_old_new_phone = 2131296927;

    /**
     * The integer value of R.id.ll_old_phone.
     */
    public static final int ll_old_phone = 2131296928;

    /**
     * The integer value of R.id.ll_old_phone_clone.
     */
    public static final int ll_old_phone_clone = 2131296929;

    /**
     * The integer value of R.id.ll_open_source.
     */
    public static final int ll_open_source = 2131296930;

    /**
     * The integer value of R.id.ll_personal_collection.
     */
    public static final int ll_personal_collection = 2131296931;

    /**
     * The integer value of R.id.ll_personal_sharing.
     */
    public static final int ll_personal_sharing = 2131296932;

    /**
     * The integer value of R.id.ll_progress_layout.
     */
    public static final int ll_progress_layout = 2131296933;

    /**
     * The integer value of R.id.ll_progress_layout_withoutcolumn.
     */
    public static final int ll_progress_layout_withoutcolumn = 2131296934;

    /**
     * The integer value of R.id.ll_receive.
     */
    public static final int ll_receive = 2131296936;

    /**
     * The integer value of R.id.ll_report_list.
     */
    public static final int ll_report_list = 2131296937;

    /**
     * The integer value of R.id.ll_restore_connect.
     */
    public static final int ll_restore_connect = 2131296938;

    /**
     * The integer value of R.id.ll_restore_progress.
     */
    public static final int ll_restore_progress = 2131296939;

    /**
     * The integer value of R.id.ll_select_all.
     */
    public static final int ll_select_all = 2131296941;

    /**
     * The integer value of R.id.ll_select_all_app.
     */
    public static final int ll_select_all_app = 2131296942;

    /**
     * The integer value of R.id.ll_select_data.
     */
    public static final int ll_select_data = 2131296943;

    /**
     * The integer value of R.id.ll_select_iPhone5.
     */
    public static final int ll_select_iPhone5 = 2131296944;

    /**
     * The integer value of R.id.ll_select_ios5_after.
     */
    public static final int ll_select_ios5_after = 2131296945;

    /**
     * The integer value of R.id.ll_select_ios_other.
     */
    public static final int ll_select_ios_other = 2131296946;

    /**
     * The integer value of R.id.ll_select_layout.
     */
    public static final int ll_select_layout = 2131296947;

    /**
     * The integer value of R.id.ll_text_info.
     */
    public static final int ll_text_info = 2131296948;

    /**
     * The integer value of R.id.ll_third_old_phone.
     */
    public static final int ll_third_old_phone = 2131296949;

    /**
     * The integer value of R.id.ll_tips.
     */
    public static final int ll_tips = 2131296950;

    /**
     * The integer value of R.id.ll_tips_version.
     */
    public static final int ll_tips_version = 2131296951;

    /**
     * The integer value of R.id.ll_top_content.
     */
    public static final int ll_top_content = 2131296952;

    /**
     * The integer value of R.id.ll_trans_layout.
     */
    public static final int ll_trans_layout = 2131296953;

    /**
     * The integer value of R.id.ll_tv_info.
     */
    public static final int ll_tv_info = 2131296954;

    /**
     * The integer value of R.id.ll_tv_loading.
     */
    public static final int ll_tv_loading = 2131296955;

    /**
     * The integer value of R.id.ll_tv_loading_con.
     */
    public static final int ll_tv_loading_con = 2131296956;

    /**
     * The integer value of R.id.ll_unmigrated_app_top.
     */
    public static final int ll_unmigrated_app_top = 2131296957;

    /**
     * The integer value of R.id.ll_video_module.
     */
    public static final int ll_video_module = 2131296958;

    /**
     * The integer value of R.id.ll_wait_content.
     */
    public static final int ll_wait_content = 2131296959;

    /**
     * The integer value of R.id.ll_waiting.
     */
    public static final int ll_waiting = 2131296960;

    /**
     * The integer value of R.id.local_listview.
     */
    public static final int local_listview = 2131296961;

    /**
     * The integer value of R.id.logo_image_view.
     */
    public static final int logo_image_view = 2131296962;

    /**
     * The integer value of R.id.lottie_layer_name.
     */
    public static final int lottie_layer_name = 2131296963;

    /**
     * The integer value of R.id.lv_fail_list.
     */
    public static final int lv_fail_list = 2131296964;

    /**
     * The integer value of R.id.lv_intro.
     */
    public static final int lv_intro = 2131296965;

    /**
     * The integer value of R.id.lv_select.
     */
    public static final int lv_select = 2131296966;

    /**
     * The integer value of R.id.magic_card_effect_view_id.
     */
    public static final int magic_card_effect_view_id = 2131296967;

    /**
     * The integer value of R.id.magic_card_view_delete_item.
     */
    public static final int magic_card_view_delete_item = 2131296968;

    /**
     * The integer value of R.id.magic_card_view_old_minimum_height.
     */
    public static final int magic_card_view_old_minimum_height = 2131296969;

    /**
     * The integer value of R.id.magic_card_view_old_padding_bottom.
     */
    public static final int magic_card_view_old_padding_bottom = 2131296970;

    /**
     * The integer value of R.id.magic_card_view_old_padding_top.
     */
    public static final int magic_card_view_old_padding_top = 2131296971;

    /**
     * The integer value of R.id.magic_origin_end_padding.
     */
    public static final int magic_origin_end_padding = 2131296972;

    /**
     * The integer value of R.id.magic_origin_start_padding.
     */
    public static final int magic_origin_start_padding = 2131296973;

    /**
     * The integer value of R.id.magic_safe_inset_end_offset.
     */
    public static final int magic_safe_inset_end_offset = 2131296974;

    /**
     * The integer value of R.id.magic_safe_inset_start_offset.
     */
    public static final int magic_safe_inset_start_offset = 2131296975;

    /**
     * The integer value of R.id.main_des.
     */
    public static final int main_des = 2131296976;

    /**
     * The integer value of R.id.main_menu.
     */
    public static final int main_menu = 2131296977;

    /**
     * The integer value of R.id.mark_2.
     */
    public static final int mark_2 = 2131296979;

    /**
     * The integer value of R.id.media_actions.
     */
    public static final int media_actions = 2131296980;

    /**
     * The integer value of R.id.media_second_fragment.
     */
    public static final int media_second_fragment = 2131296981;

    /**
     * The integer value of R.id.media_sys_app_icon.
     */
    public static final int media_sys_app_icon = 2131296982;

    /**
     * The integer value of R.id.media_third_fragment.
     */
    public static final int media_third_fragment = 2131296983;

    /**
     * The integer value of R.id.medium.
     */
    public static final int medium = 2131296984;

    /**
     * The integer value of R.id.medium_row.
     */
    public static final int medium_row = 2131296985;

    /**
     * The integer value of R.id.medium_row_icon.
     */
    public static final int medium_row_icon = 2131296986;

    /**
     * The integer value of R.id.medium_row_text.
     */
    public static final int medium_row_text = 2131296987;

    /**
     * The integer value of R.id.menu_about.
     */
    public static final int menu_about = 2131296988;

    /**
     * The integer value of R.id.menu_all.
     */
    public static final int menu_all = 2131296989;

    /**
     * The integer value of R.id.menu_backup.
     */
    public static final int menu_backup = 2131296990;

    /**
     * The integer value of R.id.menu_cancel.
     */
    public static final int menu_cancel = 2131296991;

    /**
     * The integer value of R.id.menu_check_update.
     */
    public static final int menu_check_update = 2131296992;

    /**
     * The integer value of R.id.menu_common_issues.
     */
    public static final int menu_common_issues = 2131296993;

    /**
     * The integer value of R.id.menu_delete.
     */
    public static final int menu_delete = 2131296994;

    /**
     * The integer value of R.id.menu_detail.
     */
    public static final int menu_detail = 2131296995;

    /**
     * The integer value of R.id.menu_feedback.
     */
    public static final int menu_feedback = 2131296996;

    /**
     * The integer value of R.id.menu_group_root_overflow.
     */
    public static final int menu_group_root_overflow = 2131296997;

    /**
     * The integer value of R.id.menu_install_now.
     */
    public static final int menu_install_now = 2131296998;

    /**
     * The integer value of R.id.menu_layout.
     */
    public static final int menu_layout = 2131296999;

    /**
     * The integer value of R.id.menu_ok.
     */
    public static final int menu_ok = 2131297000;

    /**
     * The integer value of R.id.menu_return.
     */
    public static final int menu_return = 2131297001;

    /**
     * The integer value of R.id.menu_select_all.
     */
    public static final int menu_select_all = 2131297002;

    /**
     * The integer value of R.id.menu_setting.
     */
    public static final int menu_setting = 2131297003;

    /**
     * The integer value of R.id.message.
     */
    public static final int message = 2131297004;

    /**
     * The integer value of R.id.middle.
     */
    public static final int middle = 2131297005;

    /**
     * The integer value of R.id.migration_detail_btn.
     */
    public static final int migration_detail_btn = 2131297006;

    /**
     * The integer value of R.id.migration_intro_content.
     */
    public static final int migration_intro_content = 2131297007;

    /**
     * The integer value of R.id.migration_intro_main.
     */
    public static final int migration_intro_main = 2131297008;

    /**
     * The integer value of R.id.migration_intro_title.
     */
    public static final int migration_intro_title = 2131297009;

    /**
     * The integer value of R.id.migration_not_complete_icon.
     */
    public static final int migration_not_complete_icon = 2131297010;

    /**
     * The integer value of R.id.migration_not_complete_layout.
     */
    public static final int migration_not_complete_layout = 2131297011;

    /**
     * The integer value of R.id.migration_report.
     */
    public static final int migration_report = 2131297012;

    /**
     * The integer value of R.id.migration_report_layout.
     */
    public static final int migration_report_layout = 2131297013;

    /**
     * The integer value of R.id.migration_report_scrollview.
     */
    public static final int migration_report_scrollview = 2131297014;

    /**
     * The integer value of R.id.min_type.
     */
    public static final int min_type = 2131297015;

    /**
     * The integer value of R.id.model_update_tip.
     */
    public static final int model_update_tip = 2131297016;

    /**
     * The integer value of R.id.module.
     */
    public static final int module = 2131297017;

    /**
     * The integer value of R.id.module_details.
     */
    public static final int module_details = 2131297018;

    /**
     * The integer value of R.id.module_extra_info.
     */
    public static final int module_extra_info = 2131297019;

    /**
     * The integer value of R.id.module_fail_content_view.
     */
    public static final int module_fail_content_view = 2131297020;

    /**
     * The integer value of R.id.module_icon.
     */
    public static final int module_icon = 2131297021;

    /**
     * The integer value of R.id.module_info.
     */
    public static final int module_info = 2131297022;

    /**
     * The integer value of R.id.module_item.
     */
    public static final int module_item = 2131297023;

    /**
     * The integer value of R.id.module_name.
     */
    public static final int module_name = 2131297024;

    /**
     * The integer value of R.id.module_name_item.
     */
    public static final int module_name_item = 2131297025;

    /**
     * The integer value of R.id.module_name_textview.
     */
    public static final int module_name_textview = 2131297026;

    /**
     * The integer value of R.id.module_num.
     */
    public static final int module_num = 2131297027;

    /**
     * The integer value of R.id.module_print.
     */
    public static final int module_print = 2131297028;

    /**
     * The integer value of R.id.module_print_other.
     */
    public static final int module_print_other = 2131297029;

    /**
     * The integer value of R.id.module_restore_state.
     */
    public static final int module_restore_state = 2131297030;

    /**
     * The integer value of R.id.module_result_item.
     */
    public static final int module_result_item = 2131297031;

    /**
     * The integer value of R.id.module_success_content_view.
     */
    public static final int module_success_content_view = 2131297032;

    /**
     * The integer value of R.id.module_tx.
     */
    public static final int module_tx = 2131297033;

    /**
     * The integer value of R.id.more_instructions_text.
     */
    public static final int more_instructions_text = 2131297034;

    /**
     * The integer value of R.id.more_instructions_waiting.
     */
    public static final int more_instructions_waiting = 2131297035;

    /**
     * The integer value of R.id.msg.
     */
    public static final int msg = 2131297036;

    /**
     * The integer value of R.id.multiply.
     */
    public static final int multiply = 2131297037;

    /**
     * The integer value of R.id.name_layout.
     */
    public static final int name_layout = 2131297038;

    /**
     * The integer value of R.id.name_textview.
     */
    public static final int name_textview = 2131297039;

    /**
     * The integer value of R.id.neutral.
     */
    public static final int neutral = 2131297040;

    /**
     * The integer value of R.id.never.
     */
    public static final int never = 2131297041;

    /**
     * The integer value of R.id.new_external_card.
     */
    public static final int new_external_card = 2131297042;

    /**
     * The integer value of R.id.new_internal_storage.
     */
    public static final int new_internal_storage = 2131297043;

    /**
     * The integer value of R.id.new_need_space_tip.
     */
    public static final int new_need_space_tip = 2131297044;

    /**
     * The integer value of R.id.new_not_enough_layout.
     */
    public static final int new_not_enough_layout = 2131297045;

    /**
     * The integer value of R.id.new_report_layout.
     */
    public static final int new_report_layout = 2131297046;

    /**
     * The integer value of R.id.next_layout.
     */
    public static final int next_layout = 2131297047;

    /**
     * The integer value of R.id.noLight.
     */
    public static final int noLight = 2131297048;

    /**
     * The integer value of R.id.noRing.
     */
    public static final int noRing = 2131297049;

    /**
     * The integer value of R.id.no_app_layout.
     */
    public static final int no_app_layout = 2131297050;

    /**
     * The integer value of R.id.no_migration_layout.
     */
    public static final int no_migration_layout = 2131297051;

    /**
     * The integer value of R.id.no_support_migration_layout.
     */
    public static final int no_support_migration_layout = 2131297052;

    /**
     * The integer value of R.id.no_support_migration_third_layout.
     */
    public static final int no_support_migration_third_layout = 2131297053;

    /**
     * The integer value of R.id.non_network_content.
     */
    public static final int non_network_content = 2131297054;

    /**
     * The integer value of R.id.none.
     */
    public static final int none = 2131297055;

    /**
     * The integer value of R.id.normal.
     */
    public static final int normal = 2131297056;

    /**
     * The integer value of R.id.not_migrate_list_layout.
     */
    public static final int not_migrate_list_layout = 2131297057;

    /**
     * The integer value of R.id.not_support_app_layout.
     */
    public static final int not_support_app_layout = 2131297058;

    /**
     * The integer value of R.id.notication_content_info.
     */
    public static final int notication_content_info = 2131297059;

    /**
     * The integer value of R.id.notication_content_moudleName.
     */
    public static final int notication_content_moudleName = 2131297060;

    /**
     * The integer value of R.id.notication_content_title.
     */
    public static final int notication_content_title = 2131297061;

    /**
     * The integer value of R.id.notication_speed.
     */
    public static final int notication_speed = 2131297062;

    /**
     * The integer value of R.id.notifcation_message_appname.
     */
    public static final int notifcation_message_appname = 2131297063;

    /**
     * The integer value of R.id.notifcation_message_percent.
     */
    public static final int notifcation_message_percent = 2131297064;

    /**
     * The integer value of R.id.notification_background.
     */
    public static final int notification_background = 2131297065;

    /**
     * The integer value of R.id.notification_button_custom_download.
     */
    public static final int notification_button_custom_download = 2131297066;

    /**
     * The integer value of R.id.notification_button_download.
     */
    public static final int notification_button_download = 2131297067;

    /**
     * The integer value of R.id.notification_buttons.
     */
    public static final int notification_buttons = 2131297068;

    /**
     * The integer value of R.id.notification_icon.
     */
    public static final int notification_icon = 2131297069;

    /**
     * The integer value of R.id.notification_leftime.
     */
    public static final int notification_leftime = 2131297070;

    /**
     * The integer value of R.id.notification_main_column.
     */
    public static final int notification_main_column = 2131297071;

    /**
     * The integer value of R.id.notification_main_column_container.
     */
    public static final int notification_main_column_container = 2131297072;

    /**
     * The integer value of R.id.notification_progressBar.
     */
    public static final int notification_progressBar = 2131297073;

    /**
     * The integer value of R.id.off.
     */
    public static final int off = 2131297074;

    /**
     * The integer value of R.id.ok.
     */
    public static final int ok = 2131297075;

    /**
     * The integer value of R.id.ok_btn.
     */
    public static final int ok_btn = 2131297076;

    /**
     * The integer value of R.id.ok_button_layout.
     */
    public static final int ok_button_layout = 2131297077;

    /**
     * The integer value of R.id.ok_menu.
     */
    public static final int ok_menu = 2131297078;

    /**
     * The integer value of R.id.old_external_card.
     */
    public static final int old_external_card = 2131297079;

    /**
     * The integer value of R.id.old_internal_storage.
     */
    public static final int old_internal_storage = 2131297080;

    /**
     * The integer value of R.id.old_migration_complete.
     */
    public static final int old_migration_complete = 2131297081;

    /**
     * The integer value of R.id.old_need_space_tip.
     */
    public static final int old_need_space_tip = 2131297082;

    /**
     * The integer value of R.id.old_not_enough_layout.
     */
    public static final int old_not_enough_layout = 2131297083;

    /**
     * The integer value of R.id.old_phone_button_column.
     */
    public static final int old_phone_button_column = 2131297084;

    /**
     * The integer value of R.id.old_phone_select_fragment.
     */
    public static final int old_phone_select_fragment = 2131297085;

    /**
     * The integer value of R.id.old_trans_no_permission_layout.
     */
    public static final int old_trans_no_permission_layout = 2131297086;

    /**
     * The integer value of R.id.old_trans_no_permission_tip.
     */
    public static final int old_trans_no_permission_tip = 2131297087;

    /**
     * The integer value of R.id.on.
     */
    public static final int on = 2131297088;

    /**
     * The integer value of R.id.openItem.
     */
    public static final int openItem = 2131297089;

    /**
     * The integer value of R.id.otg_clone_confirm_button.
     */
    public static final int otg_clone_confirm_button = 2131297090;

    /**
     * The integer value of R.id.otg_clone_confirm_button_layout.
     */
    public static final int otg_clone_confirm_button_layout = 2131297091;

    /**
     * The integer value of R.id.otg_clone_forget_password.
     */
    public static final int otg_clone_forget_password = 2131297092;

    /**
     * The integer value of R.id.otg_clone_input_password.
     */
    public static final int otg_clone_input_password = 2131297093;

    /**
     * The integer value of R.id.otg_clone_select_app_layout.
     */
    public static final int otg_clone_select_app_layout = 2131297094;

    /**
     * The integer value of R.id.otg_clone_select_data_layout.
     */
    public static final int otg_clone_select_data_layout = 2131297095;

    /**
     * The integer value of R.id.otg_not_support_app_item.
     */
    public static final int otg_not_support_app_item = 2131297096;

    /**
     * The integer value of R.id.other.
     */
    public static final int other = 2131297097;

    /**
     * The integer value of R.id.other_file_layout.
     */
    public static final int other_file_layout = 2131297098;

    /**
     * The integer value of R.id.other_phone_back_icon.
     */
    public static final int other_phone_back_icon = 2131297099;

    /**
     * The integer value of R.id.other_phone_select_all.
     */
    public static final int other_phone_select_all = 2131297100;

    /**
     * The integer value of R.id.other_phone_subtitle.
     */
    public static final int other_phone_subtitle = 2131297101;

    /**
     * The integer value of R.id.other_phone_title.
     */
    public static final int other_phone_title = 2131297102;

    /**
     * The integer value of R.id.other_phone_title_layout.
     */
    public static final int other_phone_title_layout = 2131297103;

    /**
     * The integer value of R.id.overlay1.
     */
    public static final int overlay1 = 2131297104;

    /**
     * The integer value of R.id.overlay1_outer.
     */
    public static final int overlay1_outer = 2131297105;

    /**
     * The integer value of R.id.overlay_phonebook_textview.
     */
    public static final int overlay_phonebook_textview = 2131297106;

    /**
     * The integer value of R.id.packed.
     */
    public static final int packed = 2131297107;

    /**
     * The integer value of R.id.page_image_container.
     */
    public static final int page_image_container = 2131297108;

    /**
     * The integer value of R.id.parent.
     */
    public static final int parent = 2131297109;

    /**
     * The integer value of R.id.parentPanel.
     */
    public static final int parentPanel = 2131297110;

    /**
     * The integer value of R.id.path.
     */
    public static final int path = 2131297111;

    /**
     * The integer value of R.id.pb_loading_time.
     */
    public static final int pb_loading_time = 2131297112;

    /**
     * The integer value of R.id.percent.
     */
    public static final int percent = 2131297113;

    /**
     * The integer value of R.id.percent_number.
     */
    public static final int percent_number = 2131297114;

    /**
     * The integer value of R.id.percent_number_aod.
     */
    public static final int percent_number_aod = 2131297115;

    /**
     * The integer value of R.id.permission_intro.
     */
    public static final int permission_intro = 2131297116;

    /**
     * The integer value of R.id.permission_intro_layout.
     */
    public static final int permission_intro_layout = 2131297117;

    /**
     * The integer value of R.id.permission_reason.
     */
    public static final int permission_reason = 2131297118;

    /**
     * The integer value of R.id.permission_reason_title.
     */
    public static final int permission_reason_title = 2131297119;

    /**
     * The integer value of R.id.phone_clone_tip_layout.
     */
    public static final int phone_clone_tip_layout = 2131297120;

    /**
     * The integer value of R.id.phoneclone_tip_fragment.
     */
    public static final int phoneclone_tip_fragment = 2131297121;

    /**
     * The integer value of R.id.pref_icon.
     */
    public static final int pref_icon = 2131297122;

    /**
     * The integer value of R.id.pref_right_summary.
     */
    public static final int pref_right_summary = 2131297123;

    /**
     * The integer value of R.id.pref_summary.
     */
    public static final int pref_summary = 2131297124;

    /**
     * The integer value of R.id.pref_title.
     */
    public static final int pref_title = 2131297125;

    /**
     * The integer value of R.id.prefs_layout.
     */
    public static final int prefs_layout = 2131297126;

    /**
     * The integer value of R.id.privacy_iv.
     */
    public static final int privacy_iv = 2131297128;

    /**
     * The integer value of R.id.privacy_layout.
     */
    public static final int privacy_layout = 2131297129;

    /**
     * The integer value of R.id.progress.
     */
    public static final int progress = 2131297130;

    /**
     * The integer value of R.id.progressBar.
     */
    public static final int progressBar = 2131297131;

    /**
     * The integer value of R.id.progressBar1.
     */
    public static final int progressBar1 = 2131297132;

    /**
     * The integer value of R.id.progressBar_app.
     */
    public static final int progressBar_app = 2131297133;

    /**
     * The integer value of R.id.progressBar_honor_item.
     */
    public static final int progressBar_honor_item = 2131297134;

    /**
     * The integer value of R.id.progress_appinfo_layout.
     */
    public static final int progress_appinfo_layout = 2131297135;

    /**
     * The integer value of R.id.progress_circular.
     */
    public static final int progress_circular = 2131297136;

    /**
     * The integer value of R.id.progress_hisuite_restore.
     */
    public static final int progress_hisuite_restore = 2131297137;

    /**
     * The integer value of R.id.progress_horizontal.
     */
    public static final int progress_horizontal = 2131297138;

    /**
     * The integer value of R.id.progress_items.
     */
    public static final int progress_items = 2131297139;

    /**
     * The integer value of R.id.progress_number.
     */
    public static final int progress_number = 2131297140;

    /**
     * The integer value of R.id.progress_percent.
     */
    public static final int progress_percent = 2131297141;

    /**
     * The integer value of R.id.qr_layout.
     */
    public static final int qr_layout = 2131297142;

    /**
     * The integer value of R.id.quantum_crypto_intro_scrollview.
     */
    public static final int quantum_crypto_intro_scrollview = 2131297143;

    /**
     * The integer value of R.id.quantum_intro_svg_layout.
     */
    public static final int quantum_intro_svg_layout = 2131297144;

    /**
     * The integer value of R.id.quit.
     */
    public static final int quit = 2131297145;

    /**
     * The integer value of R.id.radio.
     */
    public static final int radio = 2131297146;

    /**
     * The integer value of R.id.reason.
     */
    public static final int reason = 2131297147;

    /**
     * The integer value of R.id.receive_leave_tip_trans.
     */
    public static final int receive_leave_tip_trans = 2131297148;

    /**
     * The integer value of R.id.recommend_arrow.
     */
    public static final int recommend_arrow = 2131297149;

    /**
     * The integer value of R.id.recommend_function_layout.
     */
    public static final int recommend_function_layout = 2131297150;

    /**
     * The integer value of R.id.reconnect_tx.
     */
    public static final int reconnect_tx = 2131297151;

    /**
     * The integer value of R.id.recycler_view.
     */
    public static final int recycler_view = 2131297152;

    /**
     * The integer value of R.id.regular.
     */
    public static final int regular = 2131297153;

    /**
     * The integer value of R.id.relation.
     */
    public static final int relation = 2131297154;

    /**
     * The integer value of R.id.remain_time.
     */
    public static final int remain_time = 2131297155;

    /**
     * The integer value of R.id.remain_time_aod.
     */
    public static final int remain_time_aod = 2131297156;

    /**
     * The integer value of R.id.restart.
     */
    public static final int restart = 2131297157;

    /**
     * The integer value of R.id.restart_preview.
     */
    public static final int restart_preview = 2131297158;

    /**
     * The integer value of R.id.restore_menu.
     */
    public static final int restore_menu = 2131297159;

    /**
     * The integer value of R.id.return_scan_result.
     */
    public static final int return_scan_result = 2131297160;

    /**
     * The integer value of R.id.reverse.
     */
    public static final int reverse = 2131297161;

    /**
     * The integer value of R.id.right.
     */
    public static final int right = 2131297162;

    /**
     * The integer value of R.id.right_arrow.
     */
    public static final int right_arrow = 2131297163;

    /**
     * The integer value of R.id.right_icon.
     */
    public static final int right_icon = 2131297164;

    /**
     * The integer value of R.id.right_side.
     */
    public static final int right_side = 2131297165;

    /**
     * The integer value of R.id.right_view.
     */
    public static final int right_view = 2131297166;

    /**
     * The integer value of R.id.rl_all_info.
     */
    public static final int rl_all_info = 2131297167;

    /**
     * The integer value of R.id.rl_btn.
     */
    public static final int rl_btn = 2131297168;

    /**
     * The integer value of R.id.rl_code_text.
     */
    public static final int rl_code_text = 2131297169;

    /**
     * The integer value of R.id.rl_code_text_ios.
     */
    public static final int rl_code_text_ios = 2131297170;

    /**
     * The integer value of R.id.rl_connect_oobe.
     */
    public static final int rl_connect_oobe = 2131297171;

    /**
     * The integer value of R.id.rl_content.
     */
    public static final int rl_content = 2131297172;

    /**
     * The integer value of R.id.rl_group_item.
     */
    public static final int rl_group_item = 2131297173;

    /**
     * The integer value of R.id.rl_image.
     */
    public static final int rl_image = 2131297174;

    /**
     * The integer value of R.id.rl_info.
     */
    public static final int rl_info = 2131297175;

    /**
     * The integer value of R.id.rl_info_item.
     */
    public static final int rl_info_item = 2131297176;

    /**
     * The integer value of R.id.rl_progress_oobe.
     */
    public static final int rl_progress_oobe = 2131297177;

    /**
     * The integer value of R.id.rl_restore_success.
     */
    public static final int rl_restore_success = 2131297178;

    /**
     * The integer value of R.id.rl_result_oobe.
     */
    public static final int rl_result_oobe = 2131297179;

    /**
     * The integer value of R.id.rl_transmit_oobe.
     */
    public static final int rl_transmit_oobe = 2131297180;

    /**
     * The integer value of R.id.save_card_item_position.
     */
    public static final int save_card_item_position = 2131297181;

    /**
     * The integer value of R.id.save_time_tip.
     */
    public static final int save_time_tip = 2131297182;

    /**
     * The integer value of R.id.screen.
     */
    public static final int screen = 2131297186;

    /**
     * The integer value of R.id.scrollIndicatorDown.
     */
    public static final int scrollIndicatorDown = 2131297187;

    /**
     * The integer value of R.id.scrollIndicatorUp.
     */
    public static final int scrollIndicatorUp = 2131297188;

    /**
     * The integer value of R.id.scrollView.
     */
    public static final int scrollView = 2131297189;

    /**
     * The integer value of R.id.scrollView_home.
     */
    public static final int scrollView_home = 2131297190;

    /**
     * The integer value of R.id.scrollView_third.
     */
    public static final int scrollView_third = 2131297191;

    /**
     * The integer value of R.id.scroll_layout.
     */
    public static final int scroll_layout = 2131297192;

    /**
     * The integer value of R.id.scrollview.
     */
    public static final int scrollview = 2131297193;

    /**
     * The integer value of R.id.search_ProgressBar.
     */
    public static final int search_ProgressBar = 2131297194;

    /**
     * The integer value of R.id.search_badge.
     */
    public static final int search_badge = 2131297195;

    /**
     * The integer value of R.id.search_bar.
     */
    public static final int search_bar = 2131297196;

    /**
     * The integer value of R.id.search_button.
     */
    public static final int search_button = 2131297197;

    /**
     * The integer value of R.id.search_close_btn.
     */
    public static final int search_close_btn = 2131297198;

    /**
     * The integer value of R.id.search_edit_frame.
     */
    public static final int search_edit_frame = 2131297199;

    /**
     * The integer value of R.id.search_go_btn.
     */
    public static final int search_go_btn = 2131297200;

    /**
     * The integer value of R.id.search_mag_icon.
     */
    public static final int search_mag_icon = 2131297201;

    /**
     * The integer value of R.id.search_plate.
     */
    public static final int search_plate = 2131297202;

    /**
     * The integer value of R.id.search_src_text.
     */
    public static final int search_src_text = 2131297203;

    /**
     * The integer value of R.id.search_voice_btn.
     */
    public static final int search_voice_btn = 2131297204;

    /**
     * The integer value of R.id.section_text.
     */
    public static final int section_text = 2131297205;

    /**
     * The integer value of R.id.security_layout.
     */
    public static final int security_layout = 2131297206;

    /**
     * The integer value of R.id.seekbar.
     */
    public static final int seekbar = 2131297207;

    /**
     * The integer value of R.id.seekbar_value.
     */
    public static final int seekbar_value = 2131297208;

    /**
     * The integer value of R.id.selectItem.
     */
    public static final int selectItem = 2131297209;

    /**
     * The integer value of R.id.select_dialog_listview.
     */
    public static final int select_dialog_listview = 2131297210;

    /**
     * The integer value of R.id.select_menu_option.
     */
    public static final int select_menu_option = 2131297211;

    /**
     * The integer value of R.id.select_old_phone_layout.
     */
    public static final int select_old_phone_layout = 2131297212;

    /**
     * The integer value of R.id.select_phone_type.
     */
    public static final int select_phone_type = 2131297213;

    /**
     * The integer value of R.id.set_menu.
     */
    public static final int set_menu = 2131297214;

    /**
     * The integer value of R.id.shortcut.
     */
    public static final int shortcut = 2131297215;

    /**
     * The integer value of R.id.show_info_layout_aod.
     */
    public static final int show_info_layout_aod = 2131297219;

    /**
     * The integer value of R.id.sign_button_layout.
     */
    public static final int sign_button_layout = 2131297220;

    /**
     * The integer value of R.id.sign_layout.
     */
    public static final int sign_layout = 2131297221;

    /**
     * The integer value of R.id.single.
     */
    public static final int single = 2131297222;

    /**
     * The integer value of R.id.singleType.
     */
    public static final int singleType = 2131297223;

    /**
     * The integer value of R.id.size_layout.
     */
    public static final int size_layout = 2131297224;

    /**
     * The integer value of R.id.slow.
     */
    public static final int slow = 2131297225;

    /**
     * The integer value of R.id.small.
     */
    public static final int small = 2131297226;

    /**
     * The integer value of R.id.software.
     */
    public static final int software = 2131297227;

    /**
     * The integer value of R.id.solid.
     */
    public static final int solid = 2131297228;

    /**
     * The integer value of R.id.space_not_enough_layout.
     */
    public static final int space_not_enough_layout = 2131297229;

    /**
     * The integer value of R.id.space_not_enough_migration.
     */
    public static final int space_not_enough_migration = 2131297230;

    /**
     * The integer value of R.id.spacer.
     */
    public static final int spacer = 2131297231;

    /**
     * The integer value of R.id.special_effects_controller_view_tag.
     */
    public static final int special_effects_controller_view_tag = 2131297232;

    /**
     * The integer value of R.id.speed_layout_aod.
     */
    public static final int speed_layout_aod = 2131297233;

    /**
     * The integer value of R.id.speed_tip.
     */
    public static final int speed_tip = 2131297234;

    /**
     * The integer value of R.id.speed_tip_aod.
     */
    public static final int speed_tip_aod = 2131297235;

    /**
     * The integer value of R.id.spinner.
     */
    public static final int spinner = 2131297236;

    /**
     * The integer value of R.id.split_action_bar.
     */
    public static final int split_action_bar = 2131297237;

    /**
     * The integer value of R.id.spread.
     */
    public static final int spread = 2131297238;

    /**
     * The integer value of R.id.spread_inside.
     */
    public static final int spread_inside = 2131297239;

    /**
     * The integer value of R.id.src_atop.
     */
    public static final int src_atop = 2131297240;

    /**
     * The integer value of R.id.src_in.
     */
    public static final int src_in = 2131297241;

    /**
     * The integer value of R.id.src_over.
     */
    public static final int src_over = 2131297242;

    /**
     * The integer value of R.id.start.
     */
    public static final int start = 2131297244;

    /**
     * The integer value of R.id.start_migration_layout.
     */
    public static final int start_migration_layout = 2131297245;

    /**
     * The integer value of R.id.start_send_top.
     */
    public static final int start_send_top = 2131297246;

    /**
     * The integer value of R.id.state_tv.
     */
    public static final int state_tv = 2131297247;

    /**
     * The integer value of R.id.state_tv_three.
     */
    public static final int state_tv_three = 2131297248;

    /**
     * The integer value of R.id.state_tv_two.
     */
    public static final int state_tv_two = 2131297249;

    /**
     * The integer value of R.id.status_bar_latest_event_content.
     */
    public static final int status_bar_latest_event_content = 2131297250;

    /**
     * The integer value of R.id.storage_detail_progress.
     */
    public static final int storage_detail_progress = 2131297251;

    /**
     * The integer value of R.id.strong.
     */
    public static final int strong = 2131297252;

    /**
     * The integer value of R.id.subTab_view.
     */
    public static final int subTab_view = 2131297253;

    /**
     * The integer value of R.id.sub_des.
     */
    public static final int sub_des = 2131297254;

    /**
     * The integer value of R.id.sub_title.
     */
    public static final int sub_title = 2131297255;

    /**
     * The integer value of R.id.submenuarrow.
     */
    public static final int submenuarrow = 2131297256;

    /**
     * The integer value of R.id.submit_area.
     */
    public static final int submit_area = 2131297257;

    /**
     * The integer value of R.id.success_layout.
     */
    public static final int success_layout = 2131297258;

    /**
     * The integer value of R.id.summary.
     */
    public static final int summary = 2131297259;

    /**
     * The integer value of R.id.sv_conn_android.
     */
    public static final int sv_conn_android = 2131297261;

    /**
     * The integer value of R.id.sv_conn_high_speed.
     */
    public static final int sv_conn_high_speed = 2131297262;

    /**
     * The integer value of R.id.sv_conn_wait_failed.
     */
    public static final int sv_conn_wait_failed = 2131297263;

    /**
     * The integer value of R.id.sv_conn_wait_select.
     */
    public static final int sv_conn_wait_select = 2131297264;

    /**
     * The integer value of R.id.sv_open_source.
     */
    public static final int sv_open_source = 2131297265;

    /**
     * The integer value of R.id.sv_scan_install.
     */
    public static final int sv_scan_install = 2131297266;

    /**
     * The integer value of R.id.sv_user_agreement.
     */
    public static final int sv_user_agreement = 2131297267;

    /**
     * The integer value of R.id.switchWidget.
     */
    public static final int switchWidget = 2131297268;

    /**
     * The integer value of R.id.sys_app_icon.
     */
    public static final int sys_app_icon = 2131297269;

    /**
     * The integer value of R.id.tabMode.
     */
    public static final int tabMode = 2131297270;

    /**
     * The integer value of R.id.tag_accessibility_actions.
     */
    public static final int tag_accessibility_actions = 2131297271;

    /**
     * The integer value of R.id.tag_accessibility_clickable_spans.
     */
    public static final int tag_accessibility_clickable_spans = 2131297272;

    /**
     * The integer value of R.id.tag_accessibility_heading.
     */
    public static final int tag_accessibility_heading = 2131297273;

    /**
     * The integer value of R.id.tag_accessibility_pane_title.
     */
    public static final int tag_accessibility_pane_title = 2131297274;

    /**
     * The integer value of R.id.tag_on_apply_window_listener.
     */
    public static final int tag_on_apply_window_listener = 2131297275;

    /**
     * The integer value of R.id.tag_on_receive_content_listener.
     */
    public static final int tag_on_receive_content_listener = 2131297276;

    /**
     * The integer value of R.id.tag_on_receive_content_mime_types.
     */
    public static final int tag_on_receive_content_mime_types = 2131297277;

    /**
     * The integer value of R.id.tag_screen_reader_focusable.
     */
    public static final int tag_screen_reader_focusable = 2131297278;

    /**
     * The integer value of R.id.tag_state_description.
     */
    public static final int tag_state_description = 2131297279;

    /**
     * The integer value of R.id.tag_transition_group.
     */
    public static final int tag_transition_group = 2131297280;

    /**
     * The integer value of R.id.tag_unhandled_key_event_manager.
     */
    public static final int tag_unhandled_key_event_manager = 2131297281;

    /**
     * The integer value of R.id.tag_unhandled_key_listeners.
     */
    public static final int tag_unhandled_key_listeners = 2131297282;

    /**
     * The integer value of R.id.tag_window_insets_animation_callback.
     */
    public static final int tag_window_insets_animation_callback = 2131297283;

    /**
     * The integer value of R.id.text.
     */
    public static final int text = 2131297284;

    /**
     * The integer value of R.id.text1.
     */
    public static final int text1 = 2131297285;

    /**
     * The integer value of R.id.text2.
     */
    public static final int text2 = 2131297286;

    /**
     * The integer value of R.id.textSpacerNoButtons.
     */
    public static final int textSpacerNoButtons = 2131297287;

    /**
     * The integer value of R.id.textSpacerNoTitle.
     */
    public static final int textSpacerNoTitle = 2131297288;

    /**
     * The integer value of R.id.text_honorcloud_confirm_tip1.
     */
    public static final int text_honorcloud_confirm_tip1 = 2131297289;

    /**
     * The integer value of R.id.text_honorcloud_confirm_tip2.
     */
    public static final int text_honorcloud_confirm_tip2 = 2131297290;

    /**
     * The integer value of R.id.text_invite_install.
     */
    public static final int text_invite_install = 2131297291;

    /**
     * The integer value of R.id.text_notice__brief.
     */
    public static final int text_notice__brief = 2131297292;

    /**
     * The integer value of R.id.text_restore_success_module.
     */
    public static final int text_restore_success_module = 2131297293;

    /**
     * The integer value of R.id.text_restoring.
     */
    public static final int text_restoring = 2131297294;

    /**
     * The integer value of R.id.text_restoring_module.
     */
    public static final int text_restoring_module = 2131297295;

    /**
     * The integer value of R.id.text_restoring_precent.
     */
    public static final int text_restoring_precent = 2131297296;

    /**
     * The integer value of R.id.text_restroing_warnning.
     */
    public static final int text_restroing_warnning = 2131297297;

    /**
     * The integer value of R.id.text_scroll_view.
     */
    public static final int text_scroll_view = 2131297298;

    /**
     * The integer value of R.id.text_step_first.
     */
    public static final int text_step_first = 2131297299;

    /**
     * The integer value of R.id.text_step_second.
     */
    public static final int text_step_second = 2131297300;

    /**
     * The integer value of R.id.text_tip_second.
     */
    public static final int text_tip_second = 2131297301;

    /**
     * The integer value of R.id.textview_android.
     */
    public static final int textview_android = 2131297302;

    /**
     * The integer value of R.id.textview_aod_back.
     */
    public static final int textview_aod_back = 2131297303;

    /**
     * The integer value of R.id.textview_aod_title.
     */
    public static final int textview_aod_title = 2131297304;

    /**
     * The integer value of R.id.textview_check.
     */
    public static final int textview_check = 2131297305;

    /**
     * The integer value of R.id.textview_content.
     */
    public static final int textview_content = 2131297306;

    /**
     * The integer value of R.id.textview_fail_reasen.
     */
    public static final int textview_fail_reasen = 2131297307;

    /**
     * The integer value of R.id.textview_honor.
     */
    public static final int textview_honor = 2131297308;

    /**
     * The integer value of R.id.textview_hos.
     */
    public static final int textview_hos = 2131297309;

    /**
     * The integer value of R.id.textview_icloud_content1.
     */
    public static final int textview_icloud_content1 = 2131297310;

    /**
     * The integer value of R.id.textview_icloud_content2.
     */
    public static final int textview_icloud_content2 = 2131297311;

    /**
     * The integer value of R.id.textview_icloud_title.
     */
    public static final int textview_icloud_title = 2131297312;

    /**
     * The integer value of R.id.textview_install_tips.
     */
    public static final int textview_install_tips = 2131297313;

    /**
     * The integer value of R.id.textview_ios.
     */
    public static final int textview_ios = 2131297314;

    /**
     * The integer value of R.id.textview_know.
     */
    public static final int textview_know = 2131297315;

    /**
     * The integer value of R.id.textview_module_name.
     */
    public static final int textview_module_name = 2131297316;

    /**
     * The integer value of R.id.textview_module_number.
     */
    public static final int textview_module_number = 2131297317;

    /**
     * The integer value of R.id.textview_next_content_4.
     */
    public static final int textview_next_content_4 = 2131297318;

    /**
     * The integer value of R.id.textview_next_content_5.
     */
    public static final int textview_next_content_5 = 2131297319;

    /**
     * The integer value of R.id.textview_otg_content1.
     */
    public static final int textview_otg_content1 = 2131297320;

    /**
     * The integer value of R.id.textview_otg_content2.
     */
    public static final int textview_otg_content2 = 2131297321;

    /**
     * The integer value of R.id.textview_otg_title.
     */
    public static final int textview_otg_title = 2131297322;

    /**
     * The integer value of R.id.textview_reminders_code_info.
     */
    public static final int textview_reminders_code_info = 2131297323;

    /**
     * The integer value of R.id.textview_tips.
     */
    public static final int textview_tips = 2131297324;

    /**
     * The integer value of R.id.textview_title.
     */
    public static final int textview_title = 2131297325;

    /**
     * The integer value of R.id.textview_wlan_content1.
     */
    public static final int textview_wlan_content1 = 2131297326;

    /**
     * The integer value of R.id.textview_wlan_content2.
     */
    public static final int textview_wlan_content2 = 2131297327;

    /**
     * The integer value of R.id.textview_wlan_title.
     */
    public static final int textview_wlan_title = 2131297328;

    /**
     * The integer value of R.id.thick.
     */
    public static final int thick = 2131297329;

    /**
     * The integer value of R.id.thin.
     */
    public static final int thin = 2131297330;

    /**
     * The integer value of R.id.third_app_dl_progress_text.
     */
    public static final int third_app_dl_progress_text = 2131297331;

    /**
     * The integer value of R.id.third_app_dl_progressbar.
     */
    public static final int third_app_dl_progressbar = 2131297332;

    /**
     * The integer value of R.id.third_app_warn_text.
     */
    public static final int third_app_warn_text = 2131297333;

    /**
     * The integer value of R.id.tickRing.
     */
    public static final int tickRing = 2131297334;

    /**
     * The integer value of R.id.tick_inner.
     */
    public static final int tick_inner = 2131297335;

    /**
     * The integer value of R.id.time.
     */
    public static final int time = 2131297336;

    /**
     * The integer value of R.id.time_left.
     */
    public static final int time_left = 2131297337;

    /**
     * The integer value of R.id.timedivider.
     */
    public static final int timedivider = 2131297338;

    /**
     * The integer value of R.id.timedivider2.
     */
    public static final int timedivider2 = 2131297339;

    /**
     * The integer value of R.id.tip_failed_icon.
     */
    public static final int tip_failed_icon = 2131297340;

    /**
     * The integer value of R.id.tip_space_not_enough_icon.
     */
    public static final int tip_space_not_enough_icon = 2131297341;

    /**
     * The integer value of R.id.tip_success_icon.
     */
    public static final int tip_success_icon = 2131297342;

    /**
     * The integer value of R.id.tip_trans_finish_icon.
     */
    public static final int tip_trans_finish_icon = 2131297343;

    /**
     * The integer value of R.id.tip_wechat_record_icon.
     */
    public static final int tip_wechat_record_icon = 2131297344;

    /**
     * The integer value of R.id.tips_appdata_coverage.
     */
    public static final int tips_appdata_coverage = 2131297345;

    /**
     * The integer value of R.id.tips_phone_clone_back.
     */
    public static final int tips_phone_clone_back = 2131297346;

    /**
     * The integer value of R.id.tips_phone_clone_content.
     */
    public static final int tips_phone_clone_content = 2131297347;

    /**
     * The integer value of R.id.tips_phone_clone_image.
     */
    public static final int tips_phone_clone_image = 2131297348;

    /**
     * The integer value of R.id.tips_phone_clone_next_button.
     */
    public static final int tips_phone_clone_next_button = 2131297349;

    /**
     * The integer value of R.id.tips_phone_clone_next_button_column.
     */
    public static final int tips_phone_clone_next_button_column = 2131297350;

    /**
     * The integer value of R.id.tips_phone_clone_title.
     */
    public static final int tips_phone_clone_title = 2131297351;

    /**
     * The integer value of R.id.title.
     */
    public static final int title = 2131297352;

    /**
     * The integer value of R.id.titleDivider.
     */
    public static final int titleDivider = 2131297353;

    /**
     * The integer value of R.id.titleDividerNoCustom.
     */
    public static final int titleDividerNoCustom = 2131297354;

    /**
     * The integer value of R.id.titleTextView.
     */
    public static final int titleTextView = 2131297355;

    /**
     * The integer value of R.id.title_container.
     */
    public static final int title_container = 2131297356;

    /**
     * The integer value of R.id.title_template.
     */
    public static final int title_template = 2131297357;

    /**
     * The integer value of R.id.titlebar_layout.
     */
    public static final int titlebar_layout = 2131297358;

    /**
     * The integer value of R.id.toolbar_layout.
     */
    public static final int toolbar_layout = 2131297359;

    /**
     * The integer value of R.id.toolbar_layout_encrpt.
     */
    public static final int toolbar_layout_encrpt = 2131297360;

    /**
     * The integer value of R.id.toolbar_parent.
     */
    public static final int toolbar_parent = 2131297361;

    /**
     * The integer value of R.id.top.
     */
    public static final int top = 2131297362;

    /**
     * The integer value of R.id.topPanel.
     */
    public static final int topPanel = 2131297363;

    /**
     * The integer value of R.id.top_tips.
     */
    public static final int top_tips = 2131297364;

    /**
     * The integer value of R.id.top_tips_phone_clone_home_page.
     */
    public static final int top_tips_phone_clone_home_page = 2131297365;

    /**
     * The integer value of R.id.top_tips_third_phone.
     */
    public static final int top_tips_third_phone = 2131297366;

    /**
     * The integer value of R.id.transfer_bottom.
     */
    public static final int transfer_bottom = 2131297367;

    /**
     * The integer value of R.id.transfer_bt_content.
     */
    public static final int transfer_bt_content = 2131297368;

    /**
     * The integer value of R.id.transfer_button_layout.
     */
    public static final int transfer_button_layout = 2131297369;

    /**
     * The integer value of R.id.transfer_cancel.
     */
    public static final int transfer_cancel = 2131297370;

    /**
     * The integer value of R.id.transfer_info.
     */
    public static final int transfer_info = 2131297371;

    /**
     * The integer value of R.id.transfer_infos.
     */
    public static final int transfer_infos = 2131297372;

    /**
     * The integer value of R.id.transfer_infos_all.
     */
    public static final int transfer_infos_all = 2131297373;

    /**
     * The integer value of R.id.transfer_start.
     */
    public static final int transfer_start = 2131297374;

    /**
     * The integer value of R.id.transfer_top.
     */
    public static final int transfer_top = 2131297375;

    /**
     * The integer value of R.id.translucent.
     */
    public static final int translucent = 2131297376;

    /**
     * The integer value of R.id.transparent.
     */
    public static final int transparent = 2131297377;

    /**
     * The integer value of R.id.tv_app_info.
     */
    public static final int tv_app_info = 2131297378;

    /**
     * The integer value of R.id.tv_app_market_not_exit_title.
     */
    public static final int tv_app_market_not_exit_title = 2131297379;

    /**
     * The integer value of R.id.tv_app_version.
     */
    public static final int tv_app_version = 2131297380;

    /**
     * The integer value of R.id.tv_application_data_intro.
     */
    public static final int tv_application_data_intro = 2131297381;

    /**
     * The integer value of R.id.tv_arrow.
     */
    public static final int tv_arrow = 2131297382;

    /**
     * The integer value of R.id.tv_auto_install.
     */
    public static final int tv_auto_install = 2131297383;

    /**
     * The integer value of R.id.tv_base_trans.
     */
    public static final int tv_base_trans = 2131297384;

    /**
     * The integer value of R.id.tv_cancel.
     */
    public static final int tv_cancel = 2131297385;

    /**
     * The integer value of R.id.tv_cancel_item.
     */
    public static final int tv_cancel_item = 2131297386;

    /**
     * The integer value of R.id.tv_child.
     */
    public static final int tv_child = 2131297387;

    /**
     * The integer value of R.id.tv_conn_failed_tip.
     */
    public static final int tv_conn_failed_tip = 2131297388;

    /**
     * The integer value of R.id.tv_conn_failed_title.
     */
    public static final int tv_conn_failed_title = 2131297389;

    /**
     * The integer value of R.id.tv_conn_wait_title.
     */
    public static final int tv_conn_wait_title = 2131297390;

    /**
     * The integer value of R.id.tv_connect_content.
     */
    public static final int tv_connect_content = 2131297391;

    /**
     * The integer value of R.id.tv_connect_return.
     */
    public static final int tv_connect_return = 2131297392;

    /**
     * The integer value of R.id.tv_content.
     */
    public static final int tv_content = 2131297393;

    /**
     * The integer value of R.id.tv_content1.
     */
    public static final int tv_content1 = 2131297394;

    /**
     * The integer value of R.id.tv_content2.
     */
    public static final int tv_content2 = 2131297395;

    /**
     * The integer value of R.id.tv_content_title.
     */
    public static final int tv_content_title = 2131297396;

    /**
     * The integer value of R.id.tv_copy_right.
     */
    public static final int tv_copy_right = 2131297397;

    /**
     * The integer value of R.id.tv_data_name.
     */
    public static final int tv_data_name = 2131297398;

    /**
     * The integer value of R.id.tv_data_normal.
     */
    public static final int tv_data_normal = 2131297399;

    /**
     * The integer value of R.id.tv_data_protect_describe.
     */
    public static final int tv_data_protect_describe = 2131297400;

    /**
     * The integer value of R.id.tv_data_protect_tip1.
     */
    public static final int tv_data_protect_tip1 = 2131297401;

    /**
     * The integer value of R.id.tv_data_protect_tip2.
     */
    public static final int tv_data_protect_tip2 = 2131297402;

    /**
     * The integer value of R.id.tv_data_protect_tip3.
     */
    public static final int tv_data_protect_tip3 = 2131297403;

    /**
     * The integer value of R.id.tv_data_protect_tip4.
     */
    public static final int tv_data_protect_tip4 = 2131297404;

    /**
     * The integer value of R.id.tv_data_protect_tip5.
     */
    public static final int tv_data_protect_tip5 = 2131297405;

    /**
     * The integer value of R.id.tv_data_select.
     */
    public static final int tv_data_select = 2131297406;

    /**
     * The integer value of R.id.tv_data_sub_title.
     */
    public static final int tv_data_sub_title = 2131297407;

    /**
     * The integer value of R.id.tv_dialog_title.
     */
    public static final int tv_dialog_title = 2131297408;

    /**
     * The integer value of R.id.tv_download.
     */
    public static final int tv_download = 2131297409;

    /**
     * The integer value of R.id.tv_download_tip.
     */
    public static final int tv_download_tip = 2131297410;

    /**
     * The integer value of R.id.tv_establish_connection.
     */
    public static final int tv_establish_connection = 2131297411;

    /**
     * The integer value of R.id.tv_fail_tips.
     */
    public static final int tv_fail_tips = 2131297412;

    /**
     * The integer value of R.id.tv_file_name.
     */
    public static final int tv_file_name = 2131297413;

    /**
     * The integer value of R.id.tv_generate_code.
     */
    public static final int tv_generate_code = 2131297414;

    /**
     * The integer value of R.id.tv_generate_code_ios.
     */
    public static final int tv_generate_code_ios = 2131297415;

    /**
     * The integer value of R.id.tv_generate_password_info_ios.
     */
    public static final int tv_generate_password_info_ios = 2131297416;

    /**
     * The integer value of R.id.tv_generate_wifi_info_ios.
     */
    public static final int tv_generate_wifi_info_ios = 2131297417;

    /**
     * The integer value of R.id.tv_go_to_icloud.
     */
    public static final int tv_go_to_icloud = 2131297418;

    /**
     * The integer value of R.id.tv_go_to_iphone.
     */
    public static final int tv_go_to_iphone = 2131297419;

    /**
     * The integer value of R.id.tv_go_to_recommend.
     */
    public static final int tv_go_to_recommend = 2131297420;

    /**
     * The integer value of R.id.tv_go_to_update.
     */
    public static final int tv_go_to_update = 2131297421;

    /**
     * The integer value of R.id.tv_group.
     */
    public static final int tv_group = 2131297422;

    /**
     * The integer value of R.id.tv_has_time.
     */
    public static final int tv_has_time = 2131297423;

    /**
     * The integer value of R.id.tv_high_speed_tip.
     */
    public static final int tv_high_speed_tip = 2131297424;

    /**
     * The integer value of R.id.tv_high_speed_title.
     */
    public static final int tv_high_speed_title = 2131297425;

    /**
     * The integer value of R.id.tv_icp_label.
     */
    public static final int tv_icp_label = 2131297426;

    /**
     * The integer value of R.id.tv_important_tips_content.
     */
    public static final int tv_important_tips_content = 2131297427;

    /**
     * The integer value of R.id.tv_info_tips.
     */
    public static final int tv_info_tips = 2131297428;

    /**
     * The integer value of R.id.tv_infos.
     */
    public static final int tv_infos = 2131297429;

    /**
     * The integer value of R.id.tv_install.
     */
    public static final int tv_install = 2131297430;

    /**
     * The integer value of R.id.tv_iphone5_after.
     */
    public static final int tv_iphone5_after = 2131297431;

    /**
     * The integer value of R.id.tv_iphone5_after_migration.
     */
    public static final int tv_iphone5_after_migration = 2131297432;

    /**
     * The integer value of R.id.tv_league_data_title.
     */
    public static final int tv_league_data_title = 2131297433;

    /**
     * The integer value of R.id.tv_league_tip.
     */
    public static final int tv_league_tip = 2131297434;

    /**
     * The integer value of R.id.tv_leave_tip.
     */
    public static final int tv_leave_tip = 2131297435;

    /**
     * The integer value of R.id.tv_leave_tip_trans.
     */
    public static final int tv_leave_tip_trans = 2131297436;

    /**
     * The integer value of R.id.tv_long_time.
     */
    public static final int tv_long_time = 2131297437;

    /**
     * The integer value of R.id.tv_message.
     */
    public static final int tv_message = 2131297439;

    /**
     * The integer value of R.id.tv_migration_failed.
     */
    public static final int tv_migration_failed = 2131297440;

    /**
     * The integer value of R.id.tv_migration_not_complete.
     */
    public static final int tv_migration_not_complete = 2131297441;

    /**
     * The integer value of R.id.tv_migration_not_complete_num.
     */
    public static final int tv_migration_not_complete_num = 2131297442;

    /**
     * The integer value of R.id.tv_migration_size.
     */
    public static final int tv_migration_size = 2131297443;

    /**
     * The integer value of R.id.tv_migration_success.
     */
    public static final int tv_migration_success = 2131297444;

    /**
     * The integer value of R.id.tv_migration_title.
     */
    public static final int tv_migration_title = 2131297445;

    /**
     * The integer value of R.id.tv_migration_update.
     */
    public static final int tv_migration_update = 2131297446;

    /**
     * The integer value of R.id.tv_net_disconnect.
     */
    public static final int tv_net_disconnect = 2131297447;

    /**
     * The integer value of R.id.tv_new_phone.
     */
    public static final int tv_new_phone = 2131297448;

    /**
     * The integer value of R.id.tv_new_phone_receiver.
     */
    public static final int tv_new_phone_receiver = 2131297449;

    /**
     * The integer value of R.id.tv_no_support_tips.
     */
    public static final int tv_no_support_tips = 2131297450;

    /**
     * The integer value of R.id.tv_non_net_tip.
     */
    public static final int tv_non_net_tip = 2131297451;

    /**
     * The integer value of R.id.tv_not_find_app.
     */
    public static final int tv_not_find_app = 2131297452;

    /**
     * The integer value of R.id.tv_not_migrate_tips.
     */
    public static final int tv_not_migrate_tips = 2131297453;

    /**
     * The integer value of R.id.tv_not_migrated_app_tips.
     */
    public static final int tv_not_migrated_app_tips = 2131297454;

    /**
     * The integer value of R.id.tv_not_support_tips_num.
     */
    public static final int tv_not_support_tips_num = 2131297455;

    /**
     * The integer value of R.id.tv_old_phone.
     */
    public static final int tv_old_phone = 2131297456;

    /**
     * The integer value of R.id.tv_old_phone_sent.
     */
    public static final int tv_old_phone_sent = 2131297457;

    /**
     * The integer value of R.id.tv_other_establish_connection.
     */
    public static final int tv_other_establish_connection = 2131297458;

    /**
     * The integer value of R.id.tv_permission_name.
     */
    public static final int tv_permission_name = 2131297459;

    /**
     * The integer value of R.id.tv_permission_reason.
     */
    public static final int tv_permission_reason = 2131297460;

    /**
     * The integer value of R.id.tv_progress_return.
     */
    public static final int tv_progress_return = 2131297461;

    /**
     * The integer value of R.id.tv_quantum_cryptography_tip.
     */
    public static final int tv_quantum_cryptography_tip = 2131297463;

    /**
     * The integer value of R.id.tv_receive_finish.
     */
    public static final int tv_receive_finish = 2131297464;

    /**
     * The integer value of R.id.tv_receive_tip.
     */
    public static final int tv_receive_tip = 2131297465;

    /**
     * The integer value of R.id.tv_result_return.
     */
    public static final int tv_result_return = 2131297466;

    /**
     * The integer value of R.id.tv_send_tip.
     */
    public static final int tv_send_tip = 2131297467;

    /**
     * The integer value of R.id.tv_space_not_enough.
     */
    public static final int tv_space_not_enough = 2131297468;

    /**
     * The integer value of R.id.tv_start_tip.
     */
    public static final int tv_start_tip = 2131297469;

    /**
     * The integer value of R.id.tv_storage.
     */
    public static final int tv_storage = 2131297470;

    /**
     * The integer value of R.id.tv_text_line1.
     */
    public static final int tv_text_line1 = 2131297471;

    /**
     * The integer value of R.id.tv_text_line2.
     */
    public static final int tv_text_line2 = 2131297472;

    /**
     * The integer value of R.id.tv_text_line3.
     */
    public static final int tv_text_line3 = 2131297473;

    /**
     * The integer value of R.id.tv_third_old_phone.
     */
    public static final int tv_third_old_phone = 2131297474;

    /**
     * The integer value of R.id.tv_third_old_phone_sent.
     */
    public static final int tv_third_old_phone_sent = 2131297475;

    /**
     * The integer value of R.id.tv_times.
     */
    public static final int tv_times = 2131297476;

    /**
     * The integer value of R.id.tv_tips.
     */
    public static final int tv_tips = 2131297477;

    /**
     * The integer value of R.id.tv_title.
     */
    public static final int tv_title = 2131297478;

    /**
     * The integer value of R.id.tv_title_1.
     */
    public static final int tv_title_1 = 2131297479;

    /**
     * The integer value of R.id.tv_title_2.
     */
    public static final int tv_title_2 = 2131297480;

    /**
     * The integer value of R.id.tv_trans_tips_otg.
     */
    public static final int tv_trans_tips_otg = 2131297481;

    /**
     * The integer value of R.id.tv_transed_data.
     */
    public static final int tv_transed_data = 2131297482;

    /**
     * The integer value of R.id.tv_transed_time.
     */
    public static final int tv_transed_time = 2131297483;

    /**
     * The integer value of R.id.tv_transfer_completed.
     */
    public static final int tv_transfer_completed = 2131297484;

    /**
     * The integer value of R.id.tv_transfer_wechat_manual_tip.
     */
    public static final int tv_transfer_wechat_manual_tip = 2131297485;

    /**
     * The integer value of R.id.tv_transfer_wechat_records_covered_tip.
     */
    public static final int tv_transfer_wechat_records_covered_tip = 2131297486;

    /**
     * The integer value of R.id.tv_transfer_wechat_records_covered_tip1.
     */
    public static final int tv_transfer_wechat_records_covered_tip1 = 2131297487;

    /**
     * The integer value of R.id.tv_transfer_wechat_records_covered_tip2.
     */
    public static final int tv_transfer_wechat_records_covered_tip2 = 2131297488;

    /**
     * The integer value of R.id.tv_unmigrated_app.
     */
    public static final int tv_unmigrated_app = 2131297489;

    /**
     * The integer value of R.id.tv_unmigrated_app_top.
     */
    public static final int tv_unmigrated_app_top = 2131297490;

    /**
     * The integer value of R.id.tv_user_network.
     */
    public static final int tv_user_network = 2131297491;

    /**
     * The integer value of R.id.tv_user_network_faster.
     */
    public static final int tv_user_network_faster = 2131297492;

    /**
     * The integer value of R.id.tv_version_tip.
     */
    public static final int tv_version_tip = 2131297493;

    /**
     * The integer value of R.id.tv_waiting_tip.
     */
    public static final int tv_waiting_tip = 2131297494;

    /**
     * The integer value of R.id.tv_wechat.
     */
    public static final int tv_wechat = 2131297495;

    /**
     * The integer value of R.id.tv_wechat_record_tips.
     */
    public static final int tv_wechat_record_tips = 2131297496;

    /**
     * The integer value of R.id.tv_wechat_tips.
     */
    public static final int tv_wechat_tips = 2131297497;

    /**
     * The integer value of R.id.ultra_thick.
     */
    public static final int ultra_thick = 2131297498;

    /**
     * The integer value of R.id.uncheck_ring.
     */
    public static final int uncheck_ring = 2131297499;

    /**
     * The integer value of R.id.unchecked.
     */
    public static final int unchecked = 2131297500;

    /**
     * The integer value of R.id.uncomplete_list.
     */
    public static final int uncomplete_list = 2131297501;

    /**
     * The integer value of R.id.uniform.
     */
    public static final int uniform = 2131297502;

    /**
     * The integer value of R.id.unmigrated_app_bottom_layout.
     */
    public static final int unmigrated_app_bottom_layout = 2131297503;

    /**
     * The integer value of R.id.unmigrated_app_content.
     */
    public static final int unmigrated_app_content = 2131297504;

    /**
     * The integer value of R.id.unmigrated_app_content_list.
     */
    public static final int unmigrated_app_content_list = 2131297505;

    /**
     * The integer value of R.id.unmigrated_app_icon.
     */
    public static final int unmigrated_app_icon = 2131297506;

    /**
     * The integer value of R.id.unmigrated_app_item_check_box.
     */
    public static final int unmigrated_app_item_check_box = 2131297507;

    /**
     * The integer value of R.id.unmigrated_app_item_info.
     */
    public static final int unmigrated_app_item_info = 2131297508;

    /**
     * The integer value of R.id.unmigrated_app_item_layout.
     */
    public static final int unmigrated_app_item_layout = 2131297509;

    /**
     * The integer value of R.id.unmigrated_app_item_logo.
     */
    public static final int unmigrated_app_item_logo = 2131297510;

    /**
     * The integer value of R.id.unmigrated_app_item_twin_logo.
     */
    public static final int unmigrated_app_item_twin_logo = 2131297511;

    /**
     * The integer value of R.id.unmigrated_app_selected_size.
     */
    public static final int unmigrated_app_selected_size = 2131297512;

    /**
     * The integer value of R.id.up.
     */
    public static final int up = 2131297513;

    /**
     * The integer value of R.id.update_arrow.
     */
    public static final int update_arrow = 2131297514;

    /**
     * The integer value of R.id.update_icon.
     */
    public static final int update_icon = 2131297515;

    /**
     * The integer value of R.id.update_item_card_type.
     */
    public static final int update_item_card_type = 2131297516;

    /**
     * The integer value of R.id.update_layout.
     */
    public static final int update_layout = 2131297517;

    /**
     * The integer value of R.id.update_sdk_image_tag.
     */
    public static final int update_sdk_image_tag = 2131297518;

    /**
     * The integer value of R.id.usb_disconnected_icon.
     */
    public static final int usb_disconnected_icon = 2131297519;

    /**
     * The integer value of R.id.usb_disconnected_ll.
     */
    public static final int usb_disconnected_ll = 2131297520;

    /**
     * The integer value of R.id.usb_disconnected_tip.
     */
    public static final int usb_disconnected_tip = 2131297521;

    /**
     * The integer value of R.id.use_declaration_text_view.
     */
    public static final int use_declaration_text_view = 2131297523;

    /**
     * The integer value of R.id.version_code.
     */
    public static final int version_code = 2131297524;

    /**
     * The integer value of R.id.version_label.
     */
    public static final int version_label = 2131297525;

    /**
     * The integer value of R.id.version_layout.
     */
    public static final int version_layout = 2131297526;

    /**
     * The integer value of R.id.version_textview.
     */
    public static final int version_textview = 2131297527;

    /**
     * The integer value of R.id.vertical.
     */
    public static final int vertical = 2131297528;

    /**
     * The integer value of R.id.verticalOffset.
     */
    public static final int verticalOffset = 2131297529;

    /**
     * The integer value of R.id.video_icon.
     */
    public static final int video_icon = 2131297530;

    /**
     * The integer value of R.id.view_color_block.
     */
    public static final int view_color_block = 2131297531;

    /**
     * The integer value of R.id.view_divide.
     */
    public static final int view_divide = 2131297532;

    /**
     * The integer value of R.id.view_icon.
     */
    public static final int view_icon = 2131297533;

    /**
     * The integer value of R.id.view_origin_paddingbottom.
     */
    public static final int view_origin_paddingbottom = 2131297534;

    /**
     * The integer value of R.id.view_origin_paddingleft.
     */
    public static final int view_origin_paddingleft = 2131297535;

    /**
     * The integer value of R.id.view_origin_paddingright.
     */
    public static final int view_origin_paddingright = 2131297536;

    /**
     * The integer value of R.id.view_origin_paddingtop.
     */
    public static final int view_origin_paddingtop = 2131297537;

    /**
     * The integer value of R.id.view_tree_lifecycle_owner.
     */
    public static final int view_tree_lifecycle_owner = 2131297538;

    /**
     * The integer value of R.id.view_tree_on_back_pressed_dispatcher_owner.
     */
    public static final int view_tree_on_back_pressed_dispatcher_owner = 2131297539;

    /**
     * The integer value of R.id.view_tree_saved_state_registry_owner.
     */
    public static final int view_tree_saved_state_registry_owner = 2131297540;

    /**
     * The integer value of R.id.view_tree_view_model_store_owner.
     */
    public static final int view_tree_view_model_store_owner = 2131297541;

    /**
     * The integer value of R.id.visible_removing_fragment_view_tag.
     */
    public static final int visible_removing_fragment_view_tag = 2131297544;

    /**
     * The integer value of R.id.viewpager.
     */
    public static final int viewpager = 2131297543;

    /**
     * The integer value of R.id.wait_send.
     */
    public static final int wait_send = 2131297545;

    /**
     * The integer value of R.id.web_text.
     */
    public static final int web_text = 2131297546;

    /**
     * The integer value of R.id.web_view.
     */
    public static final int web_view = 2131297547;

    /**
     * The integer value of R.id.wechat_app_logo.
     */
    public static final int wechat_app_logo = 2131297548;

    /**
     * The integer value of R.id.wechat_item_layout.
     */
    public static final int wechat_item_layout = 2131297549;

    /**
     * The integer value of R.id.wechat_migration_detail_text.
     */
    public static final int wechat_migration_detail_text = 2131297550;

    /**
     * The integer value of R.id.wechat_migration_intro_title.
     */
    public static final int wechat_migration_intro_title = 2131297551;

    /**
     * The integer value of R.id.wechat_module_info.
     */
    public static final int wechat_module_info = 2131297552;

    /**
     * The integer value of R.id.wechat_record_layout.
     */
    public static final int wechat_record_layout = 2131297553;

    /**
     * The integer value of R.id.welcome_fragment.
     */
    public static final int welcome_fragment = 2131297554;

    /**
     * The integer value of R.id.welcome_layout.
     */
    public static final int welcome_layout = 2131297555;

    /**
     * The integer value of R.id.welcome_text_view.
     */
    public static final int welcome_text_view = 2131297556;

    /**
     * The integer value of R.id.widget_frame.
     */
    public static final int widget_frame = 2131297557;

    /**
     * The integer value of R.id.wish_app_list_tips.
     */
    public static final int wish_app_list_tips = 2131297558;

    /**
     * The integer value of R.id.wlan_pwd_check.
     */
    public static final int wlan_pwd_check = 2131297560;

    /**
     * The integer value of R.id.wlan_pwd_edit.
     */
    public static final int wlan_pwd_edit = 2131297561;

    /**
     * The integer value of R.id.wlan_pwd_layout.
     */
    public static final int wlan_pwd_layout = 2131297562;

    /**
     * The integer value of R.id.wrap.
     */
    public static final int wrap = 2131297563;

    /**
     * The integer value of R.id.wrapFirst.
     */
    public static final int wrapFirst = 2131297564;

    /**
     * The integer value of R.id.wrap_content.
     */
    public static final int wrap_content = 2131297565;

}
