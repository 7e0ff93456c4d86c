/*
 * Maps over a thousand names to fixed int ids, with no methods and no logic beyond setting fields.
 * Most fields carry an inline literal, so javac copies each value into every class that reads it,
 * and a changed value here reaches those callers only once they are recompiled. Eleven fields are
 * declared blank and filled by the static initializer at the end, so callers read those at run
 * time, and the first such read runs that initializer. Values rise in the character-code order of
 * the names, though declaration order departs from it at the top and some integers in the run
 * belong to no field.
 */
package app.res2;

/**
 * Declared final so no subclass can add or hide ids, and every member is static, so code reaches
 * each one as ResourceIds.name without an instance. Values run from 2131296262 to 2131297565: that
 * is 1304 integers for 1276 fields, so some integers in the range belong to no field. The top
 * value leaves 2147483647 - 2131297565 = 16186082 before int overflow if code adds an offset to
 * one of these ids.
 */
public final class ResourceIds {
    /**
     * Declaration order does not follow value order here. The about_ entries declared further down
     * hold 2131296262 to 2131296264, below this field's 2131296265. That matches the value order,
     * because "ab" sorts before "ac" by character code even though those entries are listed later.
     */
    public static final int accessibility_action_clickable_span = 2131296265;
    /**
     * The numbered family takes 32 consecutive values, 2131296266 through 2131296297, assigned in
     * the string order of the suffix rather than its numeric order. So _0 is 2131296266, _1 is
     * 2131296267, and _10 comes next at 2131296268 instead of _2.
     */
    public static final int accessibility_custom_action_0 = 2131296266;
    public static final int accessibility_custom_action_1 = 2131296267;
    public static final int accessibility_custom_action_10 = 2131296268;
    public static final int accessibility_custom_action_11 = 2131296269;
    public static final int accessibility_custom_action_12 = 2131296270;
    public static final int accessibility_custom_action_13 = 2131296271;
    public static final int accessibility_custom_action_14 = 2131296272;
    public static final int accessibility_custom_action_15 = 2131296273;
    public static final int accessibility_custom_action_16 = 2131296274;
    public static final int accessibility_custom_action_17 = 2131296275;
    public static final int accessibility_custom_action_18 = 2131296276;
    public static final int accessibility_custom_action_19 = 2131296277;
    /**
     * The string order shows here: _19 ends the run of _1x names at 2131296277 and _2 comes next
     * at 2131296278. Adding n to the _0 value therefore gives the wrong field for every n from 2
     * to 31. For n = 2 the sum is 2131296266 + 2 = 2131296268, which is _10.
     */
    public static final int accessibility_custom_action_2 = 2131296278;
    public static final int accessibility_custom_action_20 = 2131296279;
    public static final int accessibility_custom_action_21 = 2131296280;
    public static final int accessibility_custom_action_22 = 2131296281;
    public static final int accessibility_custom_action_23 = 2131296282;
    public static final int accessibility_custom_action_24 = 2131296283;
    public static final int accessibility_custom_action_25 = 2131296284;
    public static final int accessibility_custom_action_26 = 2131296285;
    public static final int accessibility_custom_action_27 = 2131296286;
    public static final int accessibility_custom_action_28 = 2131296287;
    public static final int accessibility_custom_action_29 = 2131296288;
    /**
     * _29 holds 2131296288 and _3 holds 2131296289. The two-digit _30 and _31 follow at 2131296290
     * and 2131296291, before _4 at 2131296292, because "30" and "31" sort after "3" but before
     * "4".
     */
    public static final int accessibility_custom_action_3 = 2131296289;
    public static final int accessibility_custom_action_30 = 2131296290;
    public static final int accessibility_custom_action_31 = 2131296291;
    public static final int accessibility_custom_action_4 = 2131296292;
    public static final int accessibility_custom_action_5 = 2131296293;
    public static final int accessibility_custom_action_6 = 2131296294;
    public static final int accessibility_custom_action_7 = 2131296295;
    public static final int accessibility_custom_action_8 = 2131296296;
    /**
     * Last of the numbered family. The single-digit suffixes _4 through _9 close the run at
     * 2131296292 to 2131296297, and no two-digit name follows them. A lookup table built from
     * these ids must index by name, not by numeric suffix.
     */
    public static final int accessibility_custom_action_9 = 2131296297;
    /**
     * The three about_ values are the lowest in the class. A range check on ids from this class
     * must start at 2131296262, not at the first declared value, 2131296265.
     */
    public static final int about_layout = 2131296262;
    public static final int about_rl = 2131296263;
    public static final int about_version = 2131296264;
    /**
     * Value order resumes here after the about_ entries: the last numbered action holds 2131296297
     * and this field holds 2131296298, with no gap between them.
     */
    public static final int account_icon = 2131296298;
    public static final int acquire_layout = 2131296299;
    /**
     * action and action0 differ only by a trailing digit and hold the neighbouring values
     * 2131296300 and 2131296301. Using one in place of the other still compiles and quietly refers
     * to a different id.
     */
    public static final int action = 2131296300;
    public static final int action0 = 2131296301;
    /**
     * action_bar at 2131296302 and actionbar at 2131296321 are separate fields. Their names sort
     * apart because the underscore, code 95, is below the letter b, code 98, so every action_ name
     * comes before every actionbar name.
     */
    public static final int action_bar = 2131296302;
    public static final int action_bar_activity_content = 2131296303;
    public static final int action_bar_container = 2131296304;
    public static final int action_bar_number = 2131296305;
    public static final int action_bar_root = 2131296306;
    public static final int action_bar_spinner = 2131296307;
    public static final int action_bar_subtitle = 2131296308;
    public static final int action_bar_title = 2131296309;
    public static final int action_bar_title_select = 2131296310;
    public static final int action_container = 2131296311;
    public static final int action_context_bar = 2131296312;
    public static final int action_divider = 2131296313;
    public static final int action_image = 2131296314;
    public static final int action_menu_divider = 2131296315;
    public static final int action_menu_presenter = 2131296316;
    public static final int action_mode_bar = 2131296317;
    public static final int action_mode_bar_stub = 2131296318;
    public static final int action_mode_close_button = 2131296319;
    public static final int action_text = 2131296320;
    /**
     * First of the actionbar_ group. It follows action_text at 2131296320 with the next value,
     * 2131296321, because "action_" sorts below "actionb". The whole action_ group therefore lies
     * between 2131296300 and 2131296320.
     */
    public static final int actionbar = 2131296321;
    public static final int actionbar_custom_title = 2131296322;
    public static final int actionbar_home = 2131296323;
    public static final int actionbar_home_as_up_indicator = 2131296324;
    public static final int actionbar_icon = 2131296325;
    public static final int actionbar_progress_indeterminate = 2131296326;
    public static final int actionbar_subtitle = 2131296327;
    public static final int actionbar_tabs_container = 2131296328;
    public static final int actionbar_tabs_framelayout = 2131296329;
    public static final int actionbar_tabs_indicator = 2131296330;
    public static final int actionbar_title = 2131296331;
    public static final int actionbar_title_layout = 2131296332;
    public static final int actionbar_title_view = 2131296333;
    public static final int actions = 2131296334;
    public static final int activity_chooser_view_content = 2131296335;
    public static final int add = 2131296336;
    public static final int add_wish_app_fragment = 2131296337;
    public static final int add_wish_btn = 2131296338;
    public static final int add_wish_layout = 2131296339;
    public static final int agree_button = 2131296340;
    public static final int agreement_cb = 2131296341;
    public static final int agreement_content = 2131296342;
    public static final int agreement_date = 2131296343;
    public static final int agreement_layout = 2131296344;
    public static final int agreement_name = 2131296345;
    public static final int air_model_id = 2131296346;
    public static final int air_model_png = 2131296347;
    public static final int alertTitle = 2131296348;
    /**
     * allEffect takes 2131296350 while alertTitle above holds 2131296348, and no field holds
     * 2131296349. An integer lying between two declared ids cannot be assumed to name anything.
     */
    public static final int allEffect = 2131296350;
    public static final int all_selected = 2131296351;
    public static final int all_selected_layout = 2131296352;
    public static final int all_selected_text = 2131296353;
    public static final int allsize_textview = 2131296354;
    public static final int always = 2131296355;
    /**
     * amPm_left at 2131296356 follows always at 2131296355 because the second letters, l and m,
     * decide. The capital P only matters against other names that start with "am".
     */
    public static final int amPm_left = 2131296356;
    public static final int animation_view = 2131296357;
    public static final int ap_device_name = 2131296358;
    public static final int ap_icon = 2131296359;
    public static final int ap_name = 2131296360;
    public static final int app = 2131296361;
    public static final int app_data_item_layout = 2131296362;
    public static final int app_data_iv_divider = 2131296363;
    public static final int app_data_logo = 2131296364;
    public static final int app_data_migration_detail_btn = 2131296365;
    public static final int app_data_migration_intro_content = 2131296366;
    public static final int app_data_migration_intro_title = 2131296367;
    public static final int app_data_module_info = 2131296368;
    public static final int app_data_more_not_support = 2131296369;
    public static final int app_info_list_view = 2131296370;
    public static final int app_info_list_view_alpha = 2131296371;
    public static final int app_logo = 2131296372;
    public static final int app_module_name = 2131296373;
    public static final int app_more_not_support = 2131296374;
    public static final int app_name = 2131296375;
    public static final int app_name_detail_size = 2131296376;
    public static final int app_name_text_view = 2131296377;
    public static final int app_name_third_phone = 2131296378;
    public static final int app_not_support_tv = 2131296379;
    public static final int app_second_fragment = 2131296380;
    public static final int app_subtab = 2131296381;
    public static final int appinfo_listview_sidebar = 2131296382;
    public static final int appsize_textview = 2131296383;
    /**
     * arrow takes 2131296385 after appsize_textview at 2131296383, and no field holds 2131296384,
     * so values are not a dense sequence here either.
     */
    public static final int arrow = 2131296385;
    public static final int arrow_indicator = 2131296386;
    public static final int async = 2131296387;
    public static final int auto = 2131296388;
    public static final int automatic = 2131296389;
    public static final int backup_menu = 2131296390;
    /**
     * base_layer takes 2131296392 after backup_menu at 2131296390, and 2131296391 belongs to no
     * field.
     */
    public static final int base_layer = 2131296392;
    public static final int basic_type = 2131296393;
    /**
     * blocking holds 2131296395 while basic_type above holds 2131296393, so 2131296394 belongs to
     * no field.
     */
    public static final int blocking = 2131296395;
    public static final int blur = 2131296396;
    public static final int blur_base_pattern = 2131296397;
    public static final int blur_base_pattern_encrpt = 2131296398;
    public static final int blur_bottom_view = 2131296399;
    public static final int blur_top_view = 2131296400;
    public static final int bottom = 2131296401;
    public static final int bottom_ly = 2131296402;
    public static final int bottom_view = 2131296403;
    public static final int bt_ok = 2131296404;
    public static final int bt_result_success = 2131296405;
    public static final int bt_setting_network = 2131296406;
    public static final int btn_cancel = 2131296407;
    public static final int btn_complete = 2131296408;
    public static final int btn_complete_layout = 2131296409;
    public static final int btn_complete_success = 2131296410;
    public static final int btn_confirm = 2131296411;
    public static final int btn_conn_failed_cancel = 2131296412;
    public static final int btn_conn_wait_cancel = 2131296413;
    public static final int btn_connect_cancel = 2131296414;
    public static final int btn_execute = 2131296415;
    public static final int btn_execute_cancel = 2131296416;
    /**
     * btn_high_speed_stop holds 2131296418 after btn_execute_cancel at 2131296416, and 2131296417
     * belongs to no field.
     */
    public static final int btn_high_speed_stop = 2131296418;
    public static final int btn_manual_connect = 2131296419;
    public static final int btn_next = 2131296420;
    public static final int btn_next_honor = 2131296421;
    public static final int btn_next_layout = 2131296422;
    public static final int btn_next_step = 2131296423;
    public static final int btn_not_complete_layout = 2131296424;
    public static final int btn_reconnect = 2131296425;
    public static final int btn_retry = 2131296426;
    public static final int btn_retry_complete = 2131296427;
    public static final int btn_start_migration = 2131296428;
    public static final int btn_trans = 2131296429;
    public static final int btn_trans_layout = 2131296430;
    public static final int bubble = 2131296431;
    public static final int bubble_type = 2131296432;
    public static final int buttonPanel = 2131296433;
    public static final int button_known = 2131296434;
    public static final int button_known_layout = 2131296435;
    public static final int button_layout = 2131296436;
    public static final int button_next = 2131296437;
    public static final int button_type = 2131296438;
    public static final int can_leave_ll = 2131296439;
    public static final int cancel = 2131296440;
    public static final int cancel_action = 2131296441;
    public static final int cancel_bg = 2131296442;
    public static final int cancel_button = 2131296443;
    public static final int cancel_button_layout = 2131296444;
    public static final int cancel_imageview = 2131296445;
    public static final int cancel_layout = 2131296446;
    public static final int card_background = 2131296447;
    public static final int card_divider = 2131296448;
    public static final int card_effect_item_previous_elevation = 2131296449;
    public static final int card_type = 2131296450;
    public static final int cata_name = 2131296451;
    public static final int cb_layout = 2131296452;
    public static final int cbox_layout = 2131296453;
    /**
     * changeSizeFirst takes 2131296458 after cbox_layout at 2131296453, so the four integers
     * 2131296454 to 2131296457 belong to no field. Within this group, "chan" sorts before "chec"
     * because a, code 97, is below e, code 101.
     */
    public static final int changeSizeFirst = 2131296458;
    public static final int check_box = 2131296459;
    public static final int check_box_all = 2131296460;
    public static final int check_box_select = 2131296461;
    public static final int check_item_other = 2131296462;
    public static final int check_net_btn = 2131296463;
    /**
     * checkbox at 2131296464 and check_box at 2131296459 are distinct fields whose names differ by
     * one underscore. Both compile wherever an int is expected, so a mix-up shows only at run
     * time.
     */
    public static final int checkbox = 2131296464;
    public static final int checkbox_auto_install = 2131296465;
    public static final int checked = 2131296466;
    public static final int child_view = 2131296467;
    public static final int chronometer = 2131296468;
    public static final int circle_bg = 2131296469;
    public static final int circle_progress_aod = 2131296470;
    public static final int classic = 2131296471;
    public static final int click_install = 2131296472;
    /**
     * clone_aod_surfaceview takes 2131296475 after click_install at 2131296472, and the two
     * integers 2131296473 and 2131296474 belong to no field.
     */
    public static final int clone_aod_surfaceview = 2131296475;
    public static final int clone_device_aod_view = 2131296476;
    public static final int clone_device_aod_view_cover = 2131296477;
    public static final int clone_ios_icloud_ok_button_layout = 2131296478;
    public static final int clone_ios_icloud_security_code_ok_button = 2131296479;
    public static final int clone_old_phone_install_new = 2131296480;
    public static final int clone_receive_conn_android = 2131296481;
    public static final int clone_receive_conn_high_speed = 2131296482;
    public static final int clone_receive_conn_ios = 2131296483;
    public static final int clone_receive_conn_layout_id = 2131296484;
    public static final int clone_receive_conn_wait_failed = 2131296485;
    public static final int clone_receive_conn_wait_select = 2131296486;
    public static final int clone_receive_failed_layout_id = 2131296487;
    public static final int clone_receive_high_speed_layout_id = 2131296488;
    public static final int clone_receive_layout = 2131296489;
    /**
     * conn_failed_layout holds 2131296491 while clone_receive_layout holds 2131296489, and
     * 2131296490 belongs to no field.
     */
    public static final int conn_failed_layout = 2131296491;
    public static final int conn_wait_layout_top = 2131296492;
    public static final int content = 2131296493;
    public static final int contentPanel = 2131296494;
    public static final int content_header_id = 2131296495;
    public static final int content_layout = 2131296496;
    public static final int content_textview = 2131296497;
    public static final int content_type = 2131296498;
    public static final int content_view = 2131296499;
    public static final int current_layout_auth = 2131296500;
    public static final int current_layout_connect = 2131296501;
    public static final int current_layout_encrpt = 2131296502;
    public static final int custom = 2131296503;
    public static final int customPanel = 2131296504;
    public static final int custom_menu_invite = 2131296505;
    public static final int dark = 2131296506;
    public static final int date_left = 2131296507;
    public static final int date_time_layout_left = 2131296508;
    /**
     * datedivider1 and datedivider2 hold 2131296509 and 2131296510. The next three integers,
     * 2131296511 to 2131296513, are given to the blank decode fields in the static initializer
     * rather than here.
     */
    public static final int datedivider1 = 2131296509;
    public static final int datedivider2 = 2131296510;
    /**
     * A blank final with no value on this line: javac rejects the class unless the static
     * initializer assigns it exactly once. It ends up as 2131296511 and, with the next two fields,
     * fills the slot between datedivider2 at 2131296510 and decor_content_parent at 2131296514.
     */
    public static final int decode;
    /**
     * Receives 2131296512 during class initialization. It is not a constant expression, so code
     * that branches on it must compare with if/else, because a switch case label or an annotation
     * element that names this field will not compile.
     */
    public static final int decode_failed;
    /**
     * Receives 2131296513. Reading it from another class first triggers initialization of this
     * class. Reading an inline-valued neighbour such as decor_content_parent does not, because
     * javac replaces that read with the literal.
     */
    public static final int decode_succeeded;
    /**
     * An ordinary constant again, 2131296514. A caller that reads it has the number copied in at
     * compile time, so a changed value here reaches that caller only after the caller is
     * recompiled.
     */
    public static final int decor_content_parent = 2131296514;
    public static final int default_activity_button = 2131296515;
    public static final int default_type = 2131296516;
    public static final int delete_menu = 2131296517;
    public static final int device_line_aod = 2131296518;
    public static final int dialogText = 2131296519;
    public static final int dialog_button = 2131296520;
    public static final int dialog_checkbox_id = 2131296521;
    public static final int dialog_download_tip = 2131296522;
    public static final int dialog_install_tip = 2131296523;
    public static final int dialog_layout = 2131296524;
    public static final int dialog_line = 2131296525;
    public static final int dialog_list = 2131296526;
    public static final int dialog_message = 2131296527;
    public static final int dialog_message_layout2 = 2131296528;
    public static final int dialog_message_text2 = 2131296529;
    public static final int dialog_msg_tv = 2131296530;
    public static final int dialpad_clone_receive_conn_wait_select = 2131296531;
    /**
     * disabled takes 2131296535 after dialpad_clone_receive_conn_wait_select at 2131296531, so the
     * three integers 2131296532 to 2131296534 belong to no field.
     */
    public static final int disabled = 2131296535;
    public static final int divider = 2131296536;
    public static final int do_not_leave_ll = 2131296537;
    public static final int dot = 2131296538;
    public static final int doubleType = 2131296539;
    public static final int download_btn = 2131296540;
    public static final int download_install_botton = 2131296541;
    public static final int download_install_layout = 2131296542;
    public static final int download_layout = 2131296543;
    public static final int edit_query = 2131296544;
    /**
     * enabled holds 2131296545 and disabled holds 2131296535. The two names sort ten places apart,
     * so closeness in meaning says nothing about closeness in value.
     */
    public static final int enabled = 2131296545;
    public static final int end = 2131296546;
    public static final int end_padder = 2131296547;
    public static final int exe_menu = 2131296548;
    public static final int exit_account = 2131296549;
    public static final int expand_activities_button = 2131296550;
    public static final int expandableListview = 2131296551;
    public static final int expandable_app_list_view = 2131296552;
    public static final int expanded_menu = 2131296553;
    public static final int expend_cb = 2131296554;
    public static final int expend_rl = 2131296555;
    public static final int extra_thick = 2131296556;
    public static final int fail_tip = 2131296557;
    public static final int failed_layout = 2131296558;
    public static final int familyname_list_item = 2131296559;
    public static final int familyname_overlay = 2131296560;
    public static final int familyname_overlay_bottom_gradient = 2131296561;
    public static final int familyname_overlay_list = 2131296562;
    public static final int familyname_overlay_top_gradient = 2131296563;
    public static final int familyname_overlay_true = 2131296564;
    public static final int fast = 2131296565;
    /**
     * filledRing takes 2131296569 after fast at 2131296565, so 2131296566 to 2131296568 belong to
     * no field. The capital R does not affect the sort here because the names already differ at
     * their second letter.
     */
    public static final int filledRing = 2131296569;
    public static final int finish_layout = 2131296570;
    public static final int fl_high_speed_layout = 2131296571;
    public static final int fl_select_data_layout = 2131296572;
    public static final int fl_unmigrated_app_item_logo = 2131296573;
    public static final int footer_line = 2131296574;
    public static final int forever = 2131296575;
    public static final int fragment_container_view_tag = 2131296576;
    public static final int glide_custom_view_target_tag = 2131296577;
    public static final int gone = 2131296578;
    public static final int grey_display_app_describe = 2131296579;
    public static final int grid_gv = 2131296580;
    public static final int grid_item_id = 2131296581;
    public static final int group_divider = 2131296582;
    /**
     * hardware takes 2131296584 after group_divider at 2131296582, and 2131296583 belongs to no
     * field.
     */
    public static final int hardware = 2131296584;
    public static final int headline = 2131296585;
    public static final int high_speed_lottie = 2131296586;
    public static final int high_speed_percent = 2131296587;
    public static final int hn3DStyle = 2131296588;
    public static final int hnSimpleStyle = 2131296589;
    public static final int hnStandardStyle = 2131296590;
    public static final int hn_blur_bottom_container = 2131296591;
    public static final int hn_blur_bottom_view = 2131296592;
    public static final int hn_blur_content_view = 2131296593;
    public static final int hn_blur_mask_view = 2131296594;
    public static final int hn_blur_pattern = 2131296595;
    public static final int hn_blur_toolbar = 2131296596;
    public static final int hn_blur_top_container = 2131296597;
    public static final int hn_blur_top_view = 2131296598;
    public static final int hnbubble_button_compensate_view = 2131296599;
    public static final int hnbubble_button_container = 2131296600;
    public static final int hnbubble_cancel_button = 2131296601;
    public static final int hnbubble_center_compensate_view = 2131296602;
    public static final int hnbubble_first_button = 2131296603;
    public static final int hnbubble_image = 2131296604;
    public static final int hnbubble_margin_view = 2131296605;
    public static final int hnbubble_message = 2131296606;
    public static final int hnbubble_second_button = 2131296607;
    public static final int hnbubble_text_button_container = 2131296608;
    public static final int hnbubble_text_container = 2131296609;
    public static final int hnbubble_title = 2131296610;
    public static final int hnsubtab_widget = 2131296611;
    public static final int home = 2131296612;
    /**
     * horizontal holds 2131296614 while home holds 2131296612, so 2131296613 belongs to no field.
     */
    public static final int horizontal = 2131296614;
    public static final int hwadvancednumberpicker_decrement = 2131296615;
    public static final int hwadvancednumberpicker_increment = 2131296616;
    public static final int hwadvancednumberpicker_input = 2131296617;
    public static final int hwadvancednumberpicker_textview = 2131296618;
    public static final int hwedittext_edit = 2131296619;
    public static final int hwedittext_error_layout_linear = 2131296620;
    public static final int hwedittext_icon = 2131296621;
    public static final int hwedittext_text_assist = 2131296622;
    /**
     * hwscrollview at 2131296623 and hwscrollview_encrpt at 2131296624 show that a name which is a
     * prefix of another always sorts first and so gets the lower value. The misspelled-looking
     * suffix must be kept exactly as written, or the reference will not compile.
     */
    public static final int hwscrollview = 2131296623;
    public static final int hwscrollview_encrpt = 2131296624;
    public static final int hwsubtab_function_icon = 2131296625;
    public static final int hwsubtab_view_container = 2131296626;
    public static final int hwswiperefreshlayout_headview = 2131296627;
    public static final int hwswiperefreshlayout_layout = 2131296628;
    public static final int hwswiperefreshlayout_progressbar = 2131296629;
    public static final int hwswiperefreshlayout_textview = 2131296630;
    public static final int icloud_cancel_btn_complete = 2131296631;
    public static final int icloud_cancel_btn_retry = 2131296632;
    public static final int icloud_clone_btn_complete = 2131296633;
    public static final int icloud_clone_download_and_restore_data_layout = 2131296634;
    public static final int icloud_clone_select_data_layout = 2131296635;
    public static final int icloud_clone_select_second_layout = 2131296636;
    public static final int icloud_dialog_list = 2131296637;
    public static final int icloud_item_layout = 2131296638;
    public static final int icloud_iv_divider = 2131296639;
    public static final int icloud_logo = 2131296640;
    public static final int icloud_migration_detail_text = 2131296641;
    public static final int icloud_migration_intro_content = 2131296642;
    public static final int icloud_migration_intro_title = 2131296643;
    public static final int icloud_module_info = 2131296644;
    public static final int icon = 2131296645;
    public static final int icon_frame = 2131296646;
    public static final int icon_group = 2131296647;
    /**
     * image holds 2131296649 after icon_group at 2131296647, and 2131296648 belongs to no field.
     */
    public static final int image = 2131296649;
    public static final int image_android_icon = 2131296650;
    public static final int image_aod = 2131296651;
    public static final int image_conn_failed_phone = 2131296652;
    public static final int image_conn_wait_bg = 2131296653;
    public static final int image_conn_wait_phone = 2131296654;
    public static final int image_conn_wait_phone_bg = 2131296655;
    public static final int image_data_pic = 2131296656;
    public static final int image_honor_icon = 2131296657;
    public static final int image_honorcloud_confirm = 2131296658;
    public static final int image_hos_icon = 2131296659;
    public static final int image_icloud_icon = 2131296660;
    public static final int image_icloud_icon_tip1 = 2131296661;
    public static final int image_icloud_icon_tip2 = 2131296662;
    public static final int image_ios_icon = 2131296663;
    public static final int image_new_phone = 2131296664;
    public static final int image_next_icon_4 = 2131296665;
    public static final int image_next_icon_5 = 2131296666;
    public static final int image_old_phone = 2131296667;
    public static final int image_otg_icon = 2131296668;
    public static final int image_otg_icon_tip1 = 2131296669;
    public static final int image_otg_icon_tip2 = 2131296670;
    public static final int image_step_first = 2131296671;
    public static final int image_step_second = 2131296672;
    public static final int image_third_old_phone = 2131296673;
    public static final int image_wlan_icon = 2131296674;
    public static final int image_wlan_icon_tip1 = 2131296675;
    public static final int image_wlan_icon_tip2 = 2131296676;
    public static final int imageview_icon = 2131296677;
    public static final int imageview_icon_item = 2131296678;
    public static final int include_network_connection = 2131296679;
    public static final int info = 2131296680;
    public static final int inner_view_container = 2131296681;
    public static final int install_phoneclone_content = 2131296682;
    public static final int install_phoneclone_icon = 2131296683;
    public static final int install_phoneclone_icon_title = 2131296684;
    public static final int install_tips_phone_clone_home_page = 2131296685;
    public static final int installed_next = 2131296686;
    public static final int installed_next_layout = 2131296687;
    public static final int invalid_type_reason = 2131296688;
    public static final int invisible = 2131296689;
    public static final int ios5_after_layout = 2131296690;
    public static final int ios_all_selected = 2131296691;
    public static final int ios_all_selected_layout = 2131296692;
    public static final int ios_all_selected_text = 2131296693;
    public static final int ios_app_btn_cancel = 2131296694;
    public static final int ios_app_btn_finish = 2131296695;
    public static final int ios_app_btn_transfer_finish = 2131296696;
    public static final int ios_app_cancel_layout = 2131296697;
    public static final int ios_app_check_box = 2131296698;
    public static final int ios_app_download_info_listview = 2131296699;
    public static final int ios_app_download_install_finish = 2131296700;
    public static final int ios_app_download_ll_main_layout = 2131296701;
    public static final int ios_app_download_tips = 2131296702;
    public static final int ios_app_finish_layout = 2131296703;
    public static final int ios_app_iv_status = 2131296704;
    public static final int ios_app_iv_status_three = 2131296705;
    public static final int ios_app_logo_pic = 2131296706;
    public static final int ios_app_logo_png = 2131296707;
    public static final int ios_app_logo_png_three = 2131296708;
    public static final int ios_app_name = 2131296709;
    public static final int ios_app_name_three = 2131296710;
    public static final int ios_app_name_two = 2131296711;
    public static final int ios_app_progress_layout = 2131296712;
    public static final int ios_app_progress_percent_number = 2131296713;
    public static final int ios_app_scan_nofile_img = 2131296714;
    public static final int ios_app_size = 2131296715;
    public static final int ios_app_size_progress_content = 2131296716;
    public static final int ios_app_size_three = 2131296717;
    public static final int ios_app_size_two = 2131296718;
    public static final int ios_app_totoal_download_progressbar = 2131296719;
    public static final int ios_app_transfer_report_listview = 2131296720;
    public static final int ios_app_transfer_report_main_layout = 2131296721;
    public static final int ios_appinfo_listview = 2131296722;
    public static final int ios_appinfo_listview_alpha_container = 2131296723;
    public static final int ios_apps_size = 2131296724;
    public static final int ios_apps_size_unit = 2131296725;
    public static final int ios_buffer_text = 2131296726;
    public static final int ios_cancel_btn = 2131296727;
    /**
     * ios_circleProgressBar at 2131296728 sits between ios_cancel_btn at 2131296727 and
     * ios_connect at 2131296729. The sort goes letter by letter, "ca", then "ci", then "co", and
     * the capital letters later in the name play no part.
     */
    public static final int ios_circleProgressBar = 2131296728;
    public static final int ios_connect = 2131296729;
    public static final int ios_device_layout = 2131296730;
    public static final int ios_download_btn = 2131296731;
    public static final int ios_download_layout = 2131296732;
    public static final int ios_icloud_cancel_button = 2131296733;
    public static final int ios_icloud_clone_account = 2131296734;
    public static final int ios_icloud_clone_password = 2131296735;
    public static final int ios_icloud_clone_password_show = 2131296736;
    public static final int ios_icloud_clone_security_code = 2131296737;
    public static final int ios_icloud_forget_password = 2131296738;
    public static final int ios_icloud_ok_button = 2131296739;
    public static final int ios_icloud_security_code_double_check = 2131296740;
    public static final int ios_icloud_security_code_layout = 2131296741;
    public static final int ios_icloud_security_code_not_received = 2131296742;
    public static final int ios_icloud_security_device_link = 2131296743;
    public static final int ios_icloud_security_sms_link = 2131296744;
    public static final int ios_icloud_signin_button = 2131296745;
    public static final int ios_icloud_transfer_button = 2131296746;
    public static final int ios_iv_left_two = 2131296747;
    public static final int ios_iv_result_image = 2131296748;
    public static final int ios_ll_content = 2131296749;
    public static final int ios_ll_item_left_divider_two = 2131296750;
    public static final int ios_ll_item_top_divider = 2131296751;
    public static final int ios_ll_top_content = 2131296752;
    public static final int ios_otg_transfer_button = 2131296753;
    public static final int ios_progressBar_app = 2131296754;
    public static final int ios_progress_appinfo_display = 2131296755;
    public static final int ios_prompt_message_view = 2131296756;
    public static final int ios_remaining_space_size_view = 2131296757;
    public static final int ios_space_notenough_view = 2131296758;
    public static final int ios_transfer_result_image = 2131296759;
    public static final int ios_tv_app_selected = 2131296760;
    public static final int ios_tv_divider = 2131296761;
    public static final int ios_tv_divider_three = 2131296762;
    public static final int ios_tv_divider_two = 2131296763;
    public static final int ios_tv_download_finsh = 2131296764;
    public static final int ios_tv_info = 2131296765;
    public static final int ios_tv_transfer_finsh = 2131296766;
    public static final int ios_tv_transfer_size_two = 2131296767;
    public static final int ios_tv_transfer_title_two = 2131296768;
    /**
     * isHoverEnabled at 2131296769 follows the long ios_ run, which ends at 2131296768, because
     * "io" sorts below "is". It precedes isHovered at 2131296770 because E, code 69, is below d,
     * code 100, once "isHover" matches.
     */
    public static final int isHoverEnabled = 2131296769;
    public static final int isHovered = 2131296770;
    public static final int italic = 2131296771;
    public static final int item_app_data_size = 2131296772;
    public static final int item_app_fail_reason = 2131296773;
    public static final int item_app_name = 2131296774;
    public static final int item_app_size = 2131296775;
    public static final int item_content = 2131296776;
    public static final int item_divider = 2131296777;
    public static final int item_layout = 2131296778;
    public static final int item_touch_helper_previous_elevation = 2131296779;
    public static final int iv_arrow = 2131296780;
    public static final int iv_divider = 2131296781;
    public static final int iv_divider_media = 2131296782;
    public static final int iv_divider_third = 2131296783;
    public static final int iv_high_speed_top = 2131296784;
    public static final int iv_icon = 2131296785;
    public static final int iv_icon_image = 2131296786;
    public static final int iv_icon_wechat = 2131296787;
    public static final int iv_left = 2131296788;
    public static final int iv_logo = 2131296789;
    public static final int iv_lottie_anim = 2131296790;
    public static final int iv_migration_failed = 2131296791;
    public static final int iv_migration_not_complete = 2131296792;
    public static final int iv_migration_success = 2131296793;
    public static final int iv_more = 2131296794;
    public static final int iv_not_support_tips_icon = 2131296795;
    public static final int iv_password_icon_ios = 2131296796;
    public static final int iv_progress_bar = 2131296797;
    public static final int iv_progress_bar_item = 2131296798;
    public static final int iv_protocol = 2131296799;
    public static final int iv_qrcode = 2131296800;
    public static final int iv_qrcode_download = 2131296801;
    public static final int iv_refresh = 2131296802;
    public static final int iv_space_not_enough = 2131296803;
    public static final int iv_status = 2131296804;
    public static final int iv_status_left = 2131296805;
    public static final int iv_tips_icon = 2131296806;
    public static final int iv_transfer_index = 2131296807;
    public static final int iv_update_app_icon = 2131296808;
    public static final int iv_wechat_record_arrow = 2131296809;
    public static final int iv_wifi_icon = 2131296810;
    public static final int known_button = 2131296811;
    public static final int large = 2131296812;
    public static final int large_data_tip = 2131296813;
    /**
     * Blank final, assigned 2131296814 in the static initializer, between large_data_tip at
     * 2131296813 and layout_aod_back at 2131296815. Like the decode fields, it cannot appear in a
     * switch label, and reading it forces initialization of this class.
     */
    public static final int launch_product_query;
    public static final int layout_aod_back = 2131296815;
    public static final int layout_app_and_data = 2131296816;
    public static final int layout_app_data_tips = 2131296817;
    public static final int layout_cancel = 2131296818;
    public static final int layout_clone_aod_view = 2131296819;
    public static final int layout_cloud_data_tips = 2131296820;
    public static final int layout_cloud_tip = 2131296821;
    public static final int layout_data_tip = 2131296822;
    public static final int layout_dot = 2131296823;
    public static final int layout_execute = 2131296824;
    public static final int layout_execute_cancel = 2131296825;
    /**
     * layout_honor_home holds 2131296827 after layout_execute_cancel at 2131296825, and 2131296826
     * belongs to no field.
     */
    public static final int layout_honor_home = 2131296827;
    public static final int layout_manual_connect = 2131296828;
    public static final int layout_next = 2131296829;
    public static final int layout_next_honor = 2131296830;
    public static final int layout_not_compatible_app_data = 2131296831;
    public static final int layout_not_support_app_data = 2131296832;
    public static final int layout_ok = 2131296833;
    public static final int layout_one_btn = 2131296834;
    public static final int layout_phone_clone_main = 2131296835;
    public static final int layout_reconnect = 2131296836;
    public static final int layout_restore_card = 2131296837;
    public static final int layout_third_home = 2131296838;
    public static final int layout_time_axis = 2131296839;
    public static final int layout_two_btn = 2131296840;
    public static final int learn_ios_clone_feature = 2131296841;
    public static final int left = 2131296842;
    public static final int left_cbox = 2131296843;
    public static final int left_cbox_layout = 2131296844;
    public static final int left_icon = 2131296845;
    public static final int light = 2131296846;
    public static final int line = 2131296847;
    /**
     * line holds 2131296847, line1 holds 2131296848 and line3 holds 2131296849. With no line2
     * between them, a suffixed name cannot be turned into its id by adding the suffix to the base
     * value.
     */
    public static final int line1 = 2131296848;
    public static final int line3 = 2131296849;
    public static final int linear = 2131296850;
    public static final int lisiview_margin_end = 2131296851;
    /**
     * listMode at 2131296852 precedes list_content_layout at 2131296853 because capital M, code
     * 77, is below underscore, code 95. Every list_ name therefore comes after listMode.
     */
    public static final int listMode = 2131296852;
    public static final int list_content_layout = 2131296853;
    public static final int list_content_layout_encrpt = 2131296854;
    public static final int list_expandable = 2131296855;
    public static final int list_intro_layout = 2131296856;
    public static final int list_item = 2131296857;
    public static final int list_layout = 2131296858;
    public static final int list_lv = 2131296859;
    public static final int list_ly_rl = 2131296860;
    public static final int list_manual_connect_select = 2131296861;
    public static final int list_migration_intro = 2131296862;
    public static final int list_new_card_layout = 2131296863;
    public static final int list_new_not_enough_external_card = 2131296864;
    public static final int list_new_not_enough_internal_storage = 2131296865;
    public static final int list_new_storage_layout = 2131296866;
    public static final int list_not_support_app = 2131296867;
    public static final int list_not_support_app_data = 2131296868;
    public static final int list_old_card_layout = 2131296869;
    public static final int list_old_not_enough_external_card = 2131296870;
    public static final int list_old_not_enough_internal_storage = 2131296871;
    public static final int list_old_storage_layout = 2131296872;
    public static final int list_permissions = 2131296873;
    public static final int list_restore_success_module = 2131296874;
    public static final int list_select_layout = 2131296875;
    public static final int list_type = 2131296876;
    public static final int listview_high_speed = 2131296877;
    public static final int ll_about = 2131296878;
    public static final int ll_all_info = 2131296879;
    public static final int ll_android_content = 2131296880;
    public static final int ll_android_install = 2131296881;
    public static final int ll_android_layout = 2131296882;
    public static final int ll_app_divider = 2131296883;
    public static final int ll_auto_install = 2131296884;
    public static final int ll_btn_all = 2131296885;
    public static final int ll_clone_agreement = 2131296886;
    public static final int ll_clone_main = 2131296887;
    public static final int ll_conn_fail = 2131296888;
    public static final int ll_conn_failed = 2131296889;
    public static final int ll_conn_wait = 2131296890;
    public static final int ll_content = 2131296891;
    public static final int ll_content_progress = 2131296892;
    public static final int ll_content_result = 2131296893;
    public static final int ll_data_normal = 2131296894;
    public static final int ll_details_info = 2131296895;
    public static final int ll_divider = 2131296896;
    public static final int ll_finish_tv_info = 2131296897;
    public static final int ll_high_speed = 2131296898;
    public static final int ll_high_speed_content = 2131296899;
    public static final int ll_high_speed_tips = 2131296900;
    public static final int ll_hn_one_btn = 2131296901;
    public static final int ll_hn_two_btn = 2131296902;
    public static final int ll_honor_layout = 2131296903;
    public static final int ll_hos_layout = 2131296904;
    public static final int ll_info_content = 2131296905;
    public static final int ll_info_detailed = 2131296906;
    public static final int ll_infos_all = 2131296907;
    public static final int ll_infos_detailed = 2131296908;
    public static final int ll_intro_content = 2131296909;
    public static final int ll_intro_layout = 2131296910;
    public static final int ll_ios_clone_method_content = 2131296911;
    public static final int ll_ios_icloud_layout = 2131296912;
    public static final int ll_ios_layout = 2131296913;
    public static final int ll_ios_otg_layout = 2131296914;
    public static final int ll_ios_wlan_layout = 2131296915;
    public static final int ll_item_left = 2131296916;
    public static final int ll_item_left_divider = 2131296917;
    public static final int ll_item_top_divider = 2131296918;
    public static final int ll_main_layout = 2131296919;
    public static final int ll_manual_connect_tip = 2131296920;
    public static final int ll_network = 2131296921;
    public static final int ll_new_phone = 2131296922;
    public static final int ll_next_layout_4 = 2131296923;
    public static final int ll_next_layout_5 = 2131296924;
    public static final int ll_not_network = 2131296925;
    public static final int ll_not_support_tips = 2131296926;
    public static final int ll_old_new_phone = 2131296927;
    public static final int ll_old_phone = 2131296928;
    public static final int ll_old_phone_clone = 2131296929;
    public static final int ll_open_source = 2131296930;
    public static final int ll_personal_collection = 2131296931;
    public static final int ll_personal_sharing = 2131296932;
    public static final int ll_progress_layout = 2131296933;
    public static final int ll_progress_layout_withoutcolumn = 2131296934;
    public static final int ll_qrcode_title = 2131296935;
    public static final int ll_receive = 2131296936;
    public static final int ll_report_list = 2131296937;
    public static final int ll_restore_connect = 2131296938;
    public static final int ll_restore_progress = 2131296939;
    public static final int ll_scan_qr_tips_content = 2131296940;
    public static final int ll_select_all = 2131296941;
    public static final int ll_select_all_app = 2131296942;
    public static final int ll_select_data = 2131296943;
    public static final int ll_select_iPhone5 = 2131296944;
    public static final int ll_select_ios5_after = 2131296945;
    public static final int ll_select_ios_other = 2131296946;
    public static final int ll_select_layout = 2131296947;
    public static final int ll_text_info = 2131296948;
    public static final int ll_third_old_phone = 2131296949;
    public static final int ll_tips = 2131296950;
    public static final int ll_tips_version = 2131296951;
    public static final int ll_top_content = 2131296952;
    public static final int ll_trans_layout = 2131296953;
    public static final int ll_tv_info = 2131296954;
    public static final int ll_tv_loading = 2131296955;
    public static final int ll_tv_loading_con = 2131296956;
    public static final int ll_unmigrated_app_top = 2131296957;
    public static final int ll_video_module = 2131296958;
    public static final int ll_wait_content = 2131296959;
    public static final int ll_waiting = 2131296960;
    public static final int local_listview = 2131296961;
    public static final int logo_image_view = 2131296962;
    public static final int lottie_layer_name = 2131296963;
    public static final int lv_fail_list = 2131296964;
    public static final int lv_intro = 2131296965;
    public static final int lv_select = 2131296966;
    public static final int magic_card_effect_view_id = 2131296967;
    public static final int magic_card_view_delete_item = 2131296968;
    public static final int magic_card_view_old_minimum_height = 2131296969;
    public static final int magic_card_view_old_padding_bottom = 2131296970;
    public static final int magic_card_view_old_padding_top = 2131296971;
    public static final int magic_origin_end_padding = 2131296972;
    public static final int magic_origin_start_padding = 2131296973;
    public static final int magic_safe_inset_end_offset = 2131296974;
    public static final int magic_safe_inset_start_offset = 2131296975;
    public static final int main_des = 2131296976;
    public static final int main_menu = 2131296977;
    public static final int mainlayout = 2131296978;
    public static final int mark_2 = 2131296979;
    public static final int media_actions = 2131296980;
    public static final int media_second_fragment = 2131296981;
    public static final int media_sys_app_icon = 2131296982;
    public static final int media_third_fragment = 2131296983;
    public static final int medium = 2131296984;
    public static final int medium_row = 2131296985;
    public static final int medium_row_icon = 2131296986;
    public static final int medium_row_text = 2131296987;
    public static final int menu_about = 2131296988;
    public static final int menu_all = 2131296989;
    public static final int menu_backup = 2131296990;
    public static final int menu_cancel = 2131296991;
    public static final int menu_check_update = 2131296992;
    public static final int menu_common_issues = 2131296993;
    public static final int menu_delete = 2131296994;
    public static final int menu_detail = 2131296995;
    public static final int menu_feedback = 2131296996;
    public static final int menu_group_root_overflow = 2131296997;
    public static final int menu_install_now = 2131296998;
    public static final int menu_layout = 2131296999;
    /**
     * menu_ok holds 2131297000. It is the first value at or above 2131297000, and every field from
     * here to the end of the list lies above it.
     */
    public static final int menu_ok = 2131297000;
    public static final int menu_return = 2131297001;
    public static final int menu_select_all = 2131297002;
    public static final int menu_setting = 2131297003;
    public static final int message = 2131297004;
    public static final int middle = 2131297005;
    public static final int migration_detail_btn = 2131297006;
    public static final int migration_intro_content = 2131297007;
    public static final int migration_intro_main = 2131297008;
    public static final int migration_intro_title = 2131297009;
    public static final int migration_not_complete_icon = 2131297010;
    public static final int migration_not_complete_layout = 2131297011;
    public static final int migration_report = 2131297012;
    public static final int migration_report_layout = 2131297013;
    public static final int migration_report_scrollview = 2131297014;
    public static final int min_type = 2131297015;
    public static final int model_update_tip = 2131297016;
    public static final int module = 2131297017;
    public static final int module_details = 2131297018;
    public static final int module_extra_info = 2131297019;
    public static final int module_fail_content_view = 2131297020;
    public static final int module_icon = 2131297021;
    public static final int module_info = 2131297022;
    public static final int module_item = 2131297023;
    public static final int module_name = 2131297024;
    public static final int module_name_item = 2131297025;
    public static final int module_name_textview = 2131297026;
    public static final int module_num = 2131297027;
    public static final int module_print = 2131297028;
    public static final int module_print_other = 2131297029;
    public static final int module_restore_state = 2131297030;
    public static final int module_result_item = 2131297031;
    public static final int module_success_content_view = 2131297032;
    public static final int module_tx = 2131297033;
    public static final int more_instructions_text = 2131297034;
    public static final int more_instructions_waiting = 2131297035;
    public static final int msg = 2131297036;
    public static final int multiply = 2131297037;
    public static final int name_layout = 2131297038;
    public static final int name_textview = 2131297039;
    public static final int neutral = 2131297040;
    public static final int never = 2131297041;
    public static final int new_external_card = 2131297042;
    public static final int new_internal_storage = 2131297043;
    public static final int new_need_space_tip = 2131297044;
    public static final int new_not_enough_layout = 2131297045;
    public static final int new_report_layout = 2131297046;
    public static final int next_layout = 2131297047;
    public static final int noLight = 2131297048;
    public static final int noRing = 2131297049;
    public static final int no_app_layout = 2131297050;
    public static final int no_migration_layout = 2131297051;
    public static final int no_support_migration_layout = 2131297052;
    public static final int no_support_migration_third_layout = 2131297053;
    public static final int non_network_content = 2131297054;
    public static final int none = 2131297055;
    public static final int normal = 2131297056;
    public static final int not_migrate_list_layout = 2131297057;
    public static final int not_support_app_layout = 2131297058;
    public static final int notication_content_info = 2131297059;
    public static final int notication_content_moudleName = 2131297060;
    public static final int notication_content_title = 2131297061;
    public static final int notication_speed = 2131297062;
    public static final int notifcation_message_appname = 2131297063;
    public static final int notifcation_message_percent = 2131297064;
    public static final int notification_background = 2131297065;
    public static final int notification_button_custom_download = 2131297066;
    public static final int notification_button_download = 2131297067;
    public static final int notification_buttons = 2131297068;
    public static final int notification_icon = 2131297069;
    public static final int notification_leftime = 2131297070;
    public static final int notification_main_column = 2131297071;
    public static final int notification_main_column_container = 2131297072;
    public static final int notification_progressBar = 2131297073;
    public static final int off = 2131297074;
    public static final int ok = 2131297075;
    public static final int ok_btn = 2131297076;
    public static final int ok_button_layout = 2131297077;
    public static final int ok_menu = 2131297078;
    public static final int old_external_card = 2131297079;
    public static final int old_internal_storage = 2131297080;
    public static final int old_migration_complete = 2131297081;
    public static final int old_need_space_tip = 2131297082;
    public static final int old_not_enough_layout = 2131297083;
    public static final int old_phone_button_column = 2131297084;
    public static final int old_phone_select_fragment = 2131297085;
    public static final int old_trans_no_permission_layout = 2131297086;
    public static final int old_trans_no_permission_tip = 2131297087;
    public static final int on = 2131297088;
    public static final int openItem = 2131297089;
    public static final int otg_clone_confirm_button = 2131297090;
    public static final int otg_clone_confirm_button_layout = 2131297091;
    public static final int otg_clone_forget_password = 2131297092;
    public static final int otg_clone_input_password = 2131297093;
    public static final int otg_clone_select_app_layout = 2131297094;
    public static final int otg_clone_select_data_layout = 2131297095;
    public static final int otg_not_support_app_item = 2131297096;
    public static final int other = 2131297097;
    public static final int other_file_layout = 2131297098;
    public static final int other_phone_back_icon = 2131297099;
    public static final int other_phone_select_all = 2131297100;
    public static final int other_phone_subtitle = 2131297101;
    public static final int other_phone_title = 2131297102;
    public static final int other_phone_title_layout = 2131297103;
    public static final int overlay1 = 2131297104;
    public static final int overlay1_outer = 2131297105;
    public static final int overlay_phonebook_textview = 2131297106;
    public static final int packed = 2131297107;
    public static final int page_image_container = 2131297108;
    public static final int parent = 2131297109;
    public static final int parentPanel = 2131297110;
    public static final int path = 2131297111;
    public static final int pb_loading_time = 2131297112;
    public static final int percent = 2131297113;
    public static final int percent_number = 2131297114;
    public static final int percent_number_aod = 2131297115;
    public static final int permission_intro = 2131297116;
    public static final int permission_intro_layout = 2131297117;
    public static final int permission_reason = 2131297118;
    public static final int permission_reason_title = 2131297119;
    public static final int phone_clone_tip_layout = 2131297120;
    public static final int phoneclone_tip_fragment = 2131297121;
    public static final int pref_icon = 2131297122;
    public static final int pref_right_summary = 2131297123;
    public static final int pref_summary = 2131297124;
    public static final int pref_title = 2131297125;
    public static final int prefs_layout = 2131297126;
    /**
     * Blank final, assigned 2131297127 in the static initializer, between prefs_layout at
     * 2131297126 and privacy_iv at 2131297128. Its value is read from this class at run time
     * rather than copied into callers.
     */
    public static final int preview_view;
    public static final int privacy_iv = 2131297128;
    public static final int privacy_layout = 2131297129;
    public static final int progress = 2131297130;
    /**
     * progressBar at 2131297131 sorts before progress_appinfo_layout at 2131297135 because capital
     * B, code 66, is below underscore, code 95. progress at 2131297130 comes before both because
     * it is a prefix of them.
     */
    public static final int progressBar = 2131297131;
    public static final int progressBar1 = 2131297132;
    public static final int progressBar_app = 2131297133;
    public static final int progressBar_honor_item = 2131297134;
    public static final int progress_appinfo_layout = 2131297135;
    public static final int progress_circular = 2131297136;
    public static final int progress_hisuite_restore = 2131297137;
    public static final int progress_horizontal = 2131297138;
    public static final int progress_items = 2131297139;
    public static final int progress_number = 2131297140;
    public static final int progress_percent = 2131297141;
    public static final int qr_layout = 2131297142;
    public static final int quantum_crypto_intro_scrollview = 2131297143;
    public static final int quantum_intro_svg_layout = 2131297144;
    /**
     * Blank final, assigned 2131297145 in the static initializer, between quantum_intro_svg_layout
     * at 2131297144 and radio at 2131297146.
     */
    public static final int quit;
    public static final int radio = 2131297146;
    public static final int reason = 2131297147;
    public static final int receive_leave_tip_trans = 2131297148;
    public static final int recommend_arrow = 2131297149;
    public static final int recommend_function_layout = 2131297150;
    public static final int reconnect_tx = 2131297151;
    public static final int recycler_view = 2131297152;
    public static final int regular = 2131297153;
    public static final int relation = 2131297154;
    public static final int remain_time = 2131297155;
    public static final int remain_time_aod = 2131297156;
    public static final int restart = 2131297157;
    /**
     * Blank final, assigned 2131297158, directly after restart at 2131297157. restore_menu at
     * 2131297159 keeps its inline constant even though the static-block fields restart_preview and
     * return_scan_result sit on either side of it.
     */
    public static final int restart_preview;
    public static final int restore_menu = 2131297159;
    /**
     * Blank final, assigned 2131297160, between restore_menu at 2131297159 and reverse at
     * 2131297161. "ret" sorts below "rev", which puts this field before reverse.
     */
    public static final int return_scan_result;
    public static final int reverse = 2131297161;
    public static final int right = 2131297162;
    public static final int right_arrow = 2131297163;
    public static final int right_icon = 2131297164;
    public static final int right_side = 2131297165;
    public static final int right_view = 2131297166;
    public static final int rl_all_info = 2131297167;
    public static final int rl_btn = 2131297168;
    public static final int rl_code_text = 2131297169;
    public static final int rl_code_text_ios = 2131297170;
    public static final int rl_connect_oobe = 2131297171;
    public static final int rl_content = 2131297172;
    public static final int rl_group_item = 2131297173;
    public static final int rl_image = 2131297174;
    public static final int rl_info = 2131297175;
    public static final int rl_info_item = 2131297176;
    public static final int rl_progress_oobe = 2131297177;
    public static final int rl_restore_success = 2131297178;
    public static final int rl_result_oobe = 2131297179;
    public static final int rl_transmit_oobe = 2131297180;
    public static final int save_card_item_position = 2131297181;
    public static final int save_time_tip = 2131297182;
    public static final int scanframe_layout = 2131297183;
    public static final int scanframe_view = 2131297184;
    /**
     * Blank final, assigned 2131297185, directly after scanframe_view at 2131297184. The two names
     * differ only by a suffix, yet only this one is left out of compile-time inlining.
     */
    public static final int scanframe_view_layout;
    public static final int screen = 2131297186;
    public static final int scrollIndicatorDown = 2131297187;
    public static final int scrollIndicatorUp = 2131297188;
    /**
     * scrollView at 2131297189 and scrollview at 2131297193 are distinct because Java names are
     * case-sensitive. A caller that gets the case wrong still compiles and uses the other value.
     */
    public static final int scrollView = 2131297189;
    public static final int scrollView_home = 2131297190;
    public static final int scrollView_third = 2131297191;
    public static final int scroll_layout = 2131297192;
    public static final int scrollview = 2131297193;
    /**
     * search_ProgressBar at 2131297194 comes before search_badge at 2131297195 because capital P,
     * code 80, is below lowercase b, code 98. Mixed case can therefore move a name ahead of all
     * its lowercase siblings.
     */
    public static final int search_ProgressBar = 2131297194;
    public static final int search_badge = 2131297195;
    public static final int search_bar = 2131297196;
    public static final int search_button = 2131297197;
    public static final int search_close_btn = 2131297198;
    public static final int search_edit_frame = 2131297199;
    public static final int search_go_btn = 2131297200;
    public static final int search_mag_icon = 2131297201;
    public static final int search_plate = 2131297202;
    public static final int search_src_text = 2131297203;
    public static final int search_voice_btn = 2131297204;
    public static final int section_text = 2131297205;
    public static final int security_layout = 2131297206;
    public static final int seekbar = 2131297207;
    public static final int seekbar_value = 2131297208;
    public static final int selectItem = 2131297209;
    public static final int select_dialog_listview = 2131297210;
    public static final int select_menu_option = 2131297211;
    public static final int select_old_phone_layout = 2131297212;
    public static final int select_phone_type = 2131297213;
    public static final int set_menu = 2131297214;
    public static final int shortcut = 2131297215;
    /**
     * show_info_layout_aod takes 2131297219 after shortcut at 2131297215, so the three integers
     * 2131297216 to 2131297218 belong to no field.
     */
    public static final int show_info_layout_aod = 2131297219;
    public static final int sign_button_layout = 2131297220;
    public static final int sign_layout = 2131297221;
    public static final int single = 2131297222;
    public static final int singleType = 2131297223;
    public static final int size_layout = 2131297224;
    public static final int slow = 2131297225;
    public static final int small = 2131297226;
    public static final int software = 2131297227;
    public static final int solid = 2131297228;
    public static final int space_not_enough_layout = 2131297229;
    public static final int space_not_enough_migration = 2131297230;
    public static final int spacer = 2131297231;
    public static final int special_effects_controller_view_tag = 2131297232;
    public static final int speed_layout_aod = 2131297233;
    public static final int speed_tip = 2131297234;
    public static final int speed_tip_aod = 2131297235;
    public static final int spinner = 2131297236;
    public static final int split_action_bar = 2131297237;
    public static final int spread = 2131297238;
    public static final int spread_inside = 2131297239;
    public static final int src_atop = 2131297240;
    public static final int src_in = 2131297241;
    public static final int src_over = 2131297242;
    /**
     * start holds 2131297244 after src_over at 2131297242, and 2131297243 belongs to no field.
     */
    public static final int start = 2131297244;
    public static final int start_migration_layout = 2131297245;
    public static final int start_send_top = 2131297246;
    public static final int state_tv = 2131297247;
    public static final int state_tv_three = 2131297248;
    public static final int state_tv_two = 2131297249;
    public static final int status_bar_latest_event_content = 2131297250;
    public static final int storage_detail_progress = 2131297251;
    public static final int strong = 2131297252;
    public static final int subTab_view = 2131297253;
    public static final int sub_des = 2131297254;
    public static final int sub_title = 2131297255;
    public static final int submenuarrow = 2131297256;
    public static final int submit_area = 2131297257;
    public static final int success_layout = 2131297258;
    public static final int summary = 2131297259;
    /**
     * Blank final, assigned 2131297260 in the static initializer, between summary at 2131297259
     * and sv_conn_android at 2131297261.
     */
    public static final int surface_parent;
    public static final int sv_conn_android = 2131297261;
    public static final int sv_conn_high_speed = 2131297262;
    public static final int sv_conn_wait_failed = 2131297263;
    public static final int sv_conn_wait_select = 2131297264;
    public static final int sv_open_source = 2131297265;
    public static final int sv_scan_install = 2131297266;
    public static final int sv_user_agreement = 2131297267;
    public static final int switchWidget = 2131297268;
    public static final int sys_app_icon = 2131297269;
    public static final int tabMode = 2131297270;
    public static final int tag_accessibility_actions = 2131297271;
    public static final int tag_accessibility_clickable_spans = 2131297272;
    public static final int tag_accessibility_heading = 2131297273;
    public static final int tag_accessibility_pane_title = 2131297274;
    public static final int tag_on_apply_window_listener = 2131297275;
    public static final int tag_on_receive_content_listener = 2131297276;
    public static final int tag_on_receive_content_mime_types = 2131297277;
    public static final int tag_screen_reader_focusable = 2131297278;
    public static final int tag_state_description = 2131297279;
    public static final int tag_transition_group = 2131297280;
    public static final int tag_unhandled_key_event_manager = 2131297281;
    public static final int tag_unhandled_key_listeners = 2131297282;
    public static final int tag_window_insets_animation_callback = 2131297283;
    /**
     * text, text1 and text2 take the consecutive values 2131297284 to 2131297286. Here the digit
     * suffix and the value happen to move together only because no other text name sorts between
     * them.
     */
    public static final int text = 2131297284;
    public static final int text1 = 2131297285;
    public static final int text2 = 2131297286;
    /**
     * textSpacerNoButtons at 2131297287 sorts after text2 and before text_honorcloud_confirm_tip1
     * at 2131297289. The order of character codes puts digits, then capital S, then underscore,
     * then lowercase.
     */
    public static final int textSpacerNoButtons = 2131297287;
    public static final int textSpacerNoTitle = 2131297288;
    public static final int text_honorcloud_confirm_tip1 = 2131297289;
    public static final int text_honorcloud_confirm_tip2 = 2131297290;
    public static final int text_invite_install = 2131297291;
    /**
     * The doubled underscore is part of the name as declared, so a reference spelled with a single
     * underscore will not compile. It sorts below text_restore_success_module at 2131297293
     * because underscore is below r.
     */
    public static final int text_notice__brief = 2131297292;
    public static final int text_restore_success_module = 2131297293;
    public static final int text_restoring = 2131297294;
    public static final int text_restoring_module = 2131297295;
    public static final int text_restoring_precent = 2131297296;
    public static final int text_restroing_warnning = 2131297297;
    public static final int text_scroll_view = 2131297298;
    public static final int text_step_first = 2131297299;
    public static final int text_step_second = 2131297300;
    public static final int text_tip_second = 2131297301;
    /**
     * textview_android at 2131297302 follows the text_ group, which ends at 2131297301, because
     * underscore, code 95, is below lowercase v, code 118.
     */
    public static final int textview_android = 2131297302;
    public static final int textview_aod_back = 2131297303;
    public static final int textview_aod_title = 2131297304;
    public static final int textview_check = 2131297305;
    public static final int textview_content = 2131297306;
    public static final int textview_fail_reasen = 2131297307;
    public static final int textview_honor = 2131297308;
    public static final int textview_hos = 2131297309;
    public static final int textview_icloud_content1 = 2131297310;
    public static final int textview_icloud_content2 = 2131297311;
    public static final int textview_icloud_title = 2131297312;
    public static final int textview_install_tips = 2131297313;
    public static final int textview_ios = 2131297314;
    public static final int textview_know = 2131297315;
    public static final int textview_module_name = 2131297316;
    public static final int textview_module_number = 2131297317;
    public static final int textview_next_content_4 = 2131297318;
    public static final int textview_next_content_5 = 2131297319;
    public static final int textview_otg_content1 = 2131297320;
    public static final int textview_otg_content2 = 2131297321;
    public static final int textview_otg_title = 2131297322;
    public static final int textview_reminders_code_info = 2131297323;
    public static final int textview_tips = 2131297324;
    public static final int textview_title = 2131297325;
    public static final int textview_wlan_content1 = 2131297326;
    public static final int textview_wlan_content2 = 2131297327;
    public static final int textview_wlan_title = 2131297328;
    public static final int thick = 2131297329;
    public static final int thin = 2131297330;
    public static final int third_app_dl_progress_text = 2131297331;
    public static final int third_app_dl_progressbar = 2131297332;
    public static final int third_app_warn_text = 2131297333;
    public static final int tickRing = 2131297334;
    public static final int tick_inner = 2131297335;
    public static final int time = 2131297336;
    public static final int time_left = 2131297337;
    public static final int timedivider = 2131297338;
    public static final int timedivider2 = 2131297339;
    public static final int tip_failed_icon = 2131297340;
    public static final int tip_space_not_enough_icon = 2131297341;
    public static final int tip_success_icon = 2131297342;
    public static final int tip_trans_finish_icon = 2131297343;
    public static final int tip_wechat_record_icon = 2131297344;
    public static final int tips_appdata_coverage = 2131297345;
    public static final int tips_phone_clone_back = 2131297346;
    public static final int tips_phone_clone_content = 2131297347;
    public static final int tips_phone_clone_image = 2131297348;
    public static final int tips_phone_clone_next_button = 2131297349;
    public static final int tips_phone_clone_next_button_column = 2131297350;
    public static final int tips_phone_clone_title = 2131297351;
    /**
     * title at 2131297352 precedes titleDivider at 2131297353, titleTextView at 2131297355 and
     * title_container at 2131297356. Capital D and T sort below underscore, so the camel-case
     * names sit between the bare prefix and the underscored ones.
     */
    public static final int title = 2131297352;
    public static final int titleDivider = 2131297353;
    public static final int titleDividerNoCustom = 2131297354;
    public static final int titleTextView = 2131297355;
    public static final int title_container = 2131297356;
    public static final int title_template = 2131297357;
    public static final int titlebar_layout = 2131297358;
    public static final int toolbar_layout = 2131297359;
    public static final int toolbar_layout_encrpt = 2131297360;
    public static final int toolbar_parent = 2131297361;
    public static final int top = 2131297362;
    public static final int topPanel = 2131297363;
    public static final int top_tips = 2131297364;
    public static final int top_tips_phone_clone_home_page = 2131297365;
    public static final int top_tips_third_phone = 2131297366;
    public static final int transfer_bottom = 2131297367;
    public static final int transfer_bt_content = 2131297368;
    public static final int transfer_button_layout = 2131297369;
    public static final int transfer_cancel = 2131297370;
    public static final int transfer_info = 2131297371;
    public static final int transfer_infos = 2131297372;
    public static final int transfer_infos_all = 2131297373;
    public static final int transfer_start = 2131297374;
    public static final int transfer_top = 2131297375;
    public static final int translucent = 2131297376;
    public static final int transparent = 2131297377;
    public static final int tv_app_info = 2131297378;
    public static final int tv_app_market_not_exit_title = 2131297379;
    public static final int tv_app_version = 2131297380;
    public static final int tv_application_data_intro = 2131297381;
    public static final int tv_arrow = 2131297382;
    public static final int tv_auto_install = 2131297383;
    public static final int tv_base_trans = 2131297384;
    public static final int tv_cancel = 2131297385;
    public static final int tv_cancel_item = 2131297386;
    public static final int tv_child = 2131297387;
    public static final int tv_conn_failed_tip = 2131297388;
    public static final int tv_conn_failed_title = 2131297389;
    public static final int tv_conn_wait_title = 2131297390;
    public static final int tv_connect_content = 2131297391;
    public static final int tv_connect_return = 2131297392;
    public static final int tv_content = 2131297393;
    /**
     * tv_content1 and tv_content2 at 2131297394 and 2131297395 sit between tv_content at
     * 2131297393 and tv_content_title at 2131297396, because digits sort below underscore.
     */
    public static final int tv_content1 = 2131297394;
    public static final int tv_content2 = 2131297395;
    public static final int tv_content_title = 2131297396;
    public static final int tv_copy_right = 2131297397;
    public static final int tv_data_name = 2131297398;
    public static final int tv_data_normal = 2131297399;
    public static final int tv_data_protect_describe = 2131297400;
    public static final int tv_data_protect_tip1 = 2131297401;
    public static final int tv_data_protect_tip2 = 2131297402;
    public static final int tv_data_protect_tip3 = 2131297403;
    public static final int tv_data_protect_tip4 = 2131297404;
    public static final int tv_data_protect_tip5 = 2131297405;
    public static final int tv_data_select = 2131297406;
    public static final int tv_data_sub_title = 2131297407;
    public static final int tv_dialog_title = 2131297408;
    public static final int tv_download = 2131297409;
    public static final int tv_download_tip = 2131297410;
    public static final int tv_establish_connection = 2131297411;
    public static final int tv_fail_tips = 2131297412;
    public static final int tv_file_name = 2131297413;
    public static final int tv_generate_code = 2131297414;
    public static final int tv_generate_code_ios = 2131297415;
    public static final int tv_generate_password_info_ios = 2131297416;
    public static final int tv_generate_wifi_info_ios = 2131297417;
    public static final int tv_go_to_icloud = 2131297418;
    public static final int tv_go_to_iphone = 2131297419;
    public static final int tv_go_to_recommend = 2131297420;
    public static final int tv_go_to_update = 2131297421;
    public static final int tv_group = 2131297422;
    public static final int tv_has_time = 2131297423;
    public static final int tv_high_speed_tip = 2131297424;
    public static final int tv_high_speed_title = 2131297425;
    public static final int tv_icp_label = 2131297426;
    public static final int tv_important_tips_content = 2131297427;
    public static final int tv_info_tips = 2131297428;
    public static final int tv_infos = 2131297429;
    public static final int tv_install = 2131297430;
    public static final int tv_iphone5_after = 2131297431;
    public static final int tv_iphone5_after_migration = 2131297432;
    public static final int tv_league_data_title = 2131297433;
    public static final int tv_league_tip = 2131297434;
    public static final int tv_leave_tip = 2131297435;
    public static final int tv_leave_tip_trans = 2131297436;
    public static final int tv_long_time = 2131297437;
    public static final int tv_mannual_connect_tip = 2131297438;
    public static final int tv_message = 2131297439;
    public static final int tv_migration_failed = 2131297440;
    public static final int tv_migration_not_complete = 2131297441;
    public static final int tv_migration_not_complete_num = 2131297442;
    public static final int tv_migration_size = 2131297443;
    public static final int tv_migration_success = 2131297444;
    public static final int tv_migration_title = 2131297445;
    public static final int tv_migration_update = 2131297446;
    public static final int tv_net_disconnect = 2131297447;
    public static final int tv_new_phone = 2131297448;
    public static final int tv_new_phone_receiver = 2131297449;
    public static final int tv_no_support_tips = 2131297450;
    public static final int tv_non_net_tip = 2131297451;
    public static final int tv_not_find_app = 2131297452;
    public static final int tv_not_migrate_tips = 2131297453;
    public static final int tv_not_migrated_app_tips = 2131297454;
    public static final int tv_not_support_tips_num = 2131297455;
    public static final int tv_old_phone = 2131297456;
    public static final int tv_old_phone_sent = 2131297457;
    public static final int tv_other_establish_connection = 2131297458;
    public static final int tv_permission_name = 2131297459;
    public static final int tv_permission_reason = 2131297460;
    public static final int tv_progress_return = 2131297461;
    public static final int tv_qrcode_title = 2131297462;
    public static final int tv_quantum_cryptography_tip = 2131297463;
    public static final int tv_receive_finish = 2131297464;
    public static final int tv_receive_tip = 2131297465;
    public static final int tv_result_return = 2131297466;
    public static final int tv_send_tip = 2131297467;
    public static final int tv_space_not_enough = 2131297468;
    public static final int tv_start_tip = 2131297469;
    public static final int tv_storage = 2131297470;
    public static final int tv_text_line1 = 2131297471;
    public static final int tv_text_line2 = 2131297472;
    public static final int tv_text_line3 = 2131297473;
    public static final int tv_third_old_phone = 2131297474;
    public static final int tv_third_old_phone_sent = 2131297475;
    public static final int tv_times = 2131297476;
    public static final int tv_tips = 2131297477;
    public static final int tv_title = 2131297478;
    /**
     * tv_title_1 and tv_title_2 take 2131297479 and 2131297480, straight after tv_title at
     * 2131297478.
     */
    public static final int tv_title_1 = 2131297479;
    public static final int tv_title_2 = 2131297480;
    public static final int tv_trans_tips_otg = 2131297481;
    public static final int tv_transed_data = 2131297482;
    public static final int tv_transed_time = 2131297483;
    public static final int tv_transfer_completed = 2131297484;
    public static final int tv_transfer_wechat_manual_tip = 2131297485;
    public static final int tv_transfer_wechat_records_covered_tip = 2131297486;
    public static final int tv_transfer_wechat_records_covered_tip1 = 2131297487;
    public static final int tv_transfer_wechat_records_covered_tip2 = 2131297488;
    public static final int tv_unmigrated_app = 2131297489;
    public static final int tv_unmigrated_app_top = 2131297490;
    public static final int tv_user_network = 2131297491;
    public static final int tv_user_network_faster = 2131297492;
    public static final int tv_version_tip = 2131297493;
    public static final int tv_waiting_tip = 2131297494;
    public static final int tv_wechat = 2131297495;
    public static final int tv_wechat_record_tips = 2131297496;
    public static final int tv_wechat_tips = 2131297497;
    public static final int ultra_thick = 2131297498;
    public static final int uncheck_ring = 2131297499;
    public static final int unchecked = 2131297500;
    public static final int uncomplete_list = 2131297501;
    public static final int uniform = 2131297502;
    public static final int unmigrated_app_bottom_layout = 2131297503;
    public static final int unmigrated_app_content = 2131297504;
    public static final int unmigrated_app_content_list = 2131297505;
    public static final int unmigrated_app_icon = 2131297506;
    public static final int unmigrated_app_item_check_box = 2131297507;
    public static final int unmigrated_app_item_info = 2131297508;
    public static final int unmigrated_app_item_layout = 2131297509;
    public static final int unmigrated_app_item_logo = 2131297510;
    public static final int unmigrated_app_item_twin_logo = 2131297511;
    public static final int unmigrated_app_selected_size = 2131297512;
    public static final int up = 2131297513;
    public static final int update_arrow = 2131297514;
    public static final int update_icon = 2131297515;
    public static final int update_item_card_type = 2131297516;
    public static final int update_layout = 2131297517;
    public static final int update_sdk_image_tag = 2131297518;
    public static final int usb_disconnected_icon = 2131297519;
    public static final int usb_disconnected_ll = 2131297520;
    public static final int usb_disconnected_tip = 2131297521;
    /**
     * use_declaration_text_view takes 2131297523 after usb_disconnected_tip at 2131297521, and
     * 2131297522 belongs to no field.
     */
    public static final int use_declaration_text_view = 2131297523;
    public static final int version_code = 2131297524;
    public static final int version_label = 2131297525;
    public static final int version_layout = 2131297526;
    public static final int version_textview = 2131297527;
    /**
     * vertical at 2131297528 directly precedes verticalOffset at 2131297529: the shorter name is a
     * prefix of the longer, so it sorts first.
     */
    public static final int vertical = 2131297528;
    public static final int verticalOffset = 2131297529;
    public static final int video_icon = 2131297530;
    public static final int view_color_block = 2131297531;
    public static final int view_divide = 2131297532;
    public static final int view_icon = 2131297533;
    public static final int view_origin_paddingbottom = 2131297534;
    public static final int view_origin_paddingleft = 2131297535;
    public static final int view_origin_paddingright = 2131297536;
    public static final int view_origin_paddingtop = 2131297537;
    public static final int view_tree_lifecycle_owner = 2131297538;
    public static final int view_tree_on_back_pressed_dispatcher_owner = 2131297539;
    public static final int view_tree_saved_state_registry_owner = 2131297540;
    public static final int view_tree_view_model_store_owner = 2131297541;
    /**
     * Blank final, assigned 2131297542 in the static initializer, between
     * view_tree_view_model_store_owner at 2131297541 and viewpager at 2131297543. It holds the
     * highest value of the eleven static-block fields.
     */
    public static final int viewfinder_view;
    public static final int viewpager = 2131297543;
    public static final int visible_removing_fragment_view_tag = 2131297544;
    public static final int wait_send = 2131297545;
    public static final int web_text = 2131297546;
    public static final int web_view = 2131297547;
    public static final int wechat_app_logo = 2131297548;
    public static final int wechat_item_layout = 2131297549;
    public static final int wechat_migration_detail_text = 2131297550;
    public static final int wechat_migration_intro_title = 2131297551;
    public static final int wechat_module_info = 2131297552;
    public static final int wechat_record_layout = 2131297553;
    public static final int welcome_fragment = 2131297554;
    public static final int welcome_layout = 2131297555;
    public static final int welcome_text_view = 2131297556;
    public static final int widget_frame = 2131297557;
    public static final int wish_app_list_tips = 2131297558;
    /**
     * wlan_pwd_check takes 2131297560 after wish_app_list_tips at 2131297558, and 2131297559
     * belongs to no field.
     */
    public static final int wlan_pwd_check = 2131297560;
    public static final int wlan_pwd_edit = 2131297561;
    public static final int wlan_pwd_layout = 2131297562;
    /**
     * wrap at 2131297563, wrapFirst at 2131297564 and wrap_content at 2131297565 follow the same
     * rule as above: the bare prefix first, then the capital letter, then the underscore.
     */
    public static final int wrap = 2131297563;
    public static final int wrapFirst = 2131297564;
    /**
     * Holds 2131297565, the largest value in the class. A check that an int falls within this
     * class's range must end here.
     */
    public static final int wrap_content = 2131297565;

    // Assigned here rather than inline, so these ids are not compile-time constants
    static {
        // The assignments run once, top to bottom, when the class is first initialized. Each must
        // target one of the eleven blank finals declared above. Leaving one out, or assigning any
        // of them a second time, is a compile error.
        decode = 2131296511;
        decode_failed = 2131296512;
        decode_succeeded = 2131296513;
        // launch_product_query and the three decode fields are the only values in this block below
        // 2131297000. The other seven lie between 2131297127 and 2131297542.
        launch_product_query = 2131296814;
        preview_view = 2131297127;
        // Each value here fills an integer left free by the inline constants: for example,
        // 2131297145 lies between 2131297144 and 2131297146. Changing a value in this block can
        // therefore make it equal to a value held by a neighbouring inline field.
        quit = 2131297145;
        restart_preview = 2131297158;
        return_scan_result = 2131297160;
        scanframe_view_layout = 2131297185;
        surface_parent = 2131297260;
        // The last assignment in the block. Until this line has run, code that reads
        // viewfinder_view from inside this class's own initialization would see the default 0
        // rather than 2131297542.
        viewfinder_view = 2131297542;
    }
}
