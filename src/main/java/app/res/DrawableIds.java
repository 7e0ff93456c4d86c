/*
 * Declares named int constants that the rest of the program can use to refer to drawables, so
 * callers write a field name instead of a raw number. The class has no methods or instance state:
 * every field is a public static final int and is meant to be read directly as
 * DrawableIds.someName. Most fields are compile-time constants, so the compiler copies their
 * values into the code that reads them. Four fields are blank finals filled in by the static block
 * at the end of the class, so they are read at run time after the class initializes.
 */
package app.res;

/**
 * Contains drawable resource ids.
 */
public final class DrawableIds {
  /**
   * A constant initialized with a literal is a compile-time constant. The compiler copies
   * 2131230720 into every class that reads this field, so if the value changes, each of those
   * classes must be recompiled, or it keeps using the old number. Values rise down the file from
   * here, and no two fields share a value, so each name maps back to exactly one id.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 2131230720;

  public static final int abc_action_bar_item_background_material = 2131230721;

  public static final int abc_btn_borderless_material = 2131230722;

  public static final int abc_btn_check_material = 2131230723;

  public static final int abc_btn_check_material_anim = 2131230724;

  public static final int abc_btn_check_to_on_mtrl_000 = 2131230725;

  public static final int abc_btn_check_to_on_mtrl_015 = 2131230726;

  public static final int abc_btn_colored_material = 2131230727;

  public static final int abc_btn_default_mtrl_shape = 2131230728;

  public static final int abc_btn_radio_material = 2131230729;

  public static final int abc_btn_radio_material_anim = 2131230730;

  public static final int abc_btn_radio_to_on_mtrl_000 = 2131230731;

  public static final int abc_btn_radio_to_on_mtrl_015 = 2131230732;

  public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230733;

  public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230734;

  public static final int abc_cab_background_internal_bg = 2131230735;

  public static final int abc_cab_background_top_material = 2131230736;

  public static final int abc_cab_background_top_mtrl_alpha = 2131230737;

  public static final int abc_control_background_material = 2131230738;

  public static final int abc_dialog_material_background = 2131230739;

  public static final int abc_edit_text_material = 2131230740;

  public static final int abc_ic_ab_back_material = 2131230741;

  public static final int abc_ic_arrow_drop_right_black_24dp = 2131230742;

  public static final int abc_ic_clear_material = 2131230743;

  public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230744;

  public static final int abc_ic_go_search_api_material = 2131230745;

  public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230746;

  public static final int abc_ic_menu_cut_mtrl_alpha = 2131230747;

  public static final int abc_ic_menu_overflow_material = 2131230748;

  public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230749;

  public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230750;

  public static final int abc_ic_menu_share_mtrl_alpha = 2131230751;

  public static final int abc_ic_search_api_material = 2131230752;

  public static final int abc_ic_voice_search_api_material = 2131230753;

  public static final int abc_item_background_holo_dark = 2131230754;

  public static final int abc_item_background_holo_light = 2131230755;

  public static final int abc_list_divider_material = 2131230756;

  public static final int abc_list_divider_mtrl_alpha = 2131230757;

  public static final int abc_list_focused_holo = 2131230758;

  public static final int abc_list_longpressed_holo = 2131230759;

  public static final int abc_list_pressed_holo_dark = 2131230760;

  public static final int abc_list_pressed_holo_light = 2131230761;

  public static final int abc_list_selector_background_transition_holo_dark = 2131230762;

  public static final int abc_list_selector_background_transition_holo_light = 2131230763;

  public static final int abc_list_selector_disabled_holo_dark = 2131230764;

  public static final int abc_list_selector_disabled_holo_light = 2131230765;

  public static final int abc_list_selector_holo_dark = 2131230766;

  public static final int abc_list_selector_holo_light = 2131230767;

  public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230768;

  public static final int abc_popup_background_mtrl_mult = 2131230769;

  public static final int abc_ratingbar_indicator_material = 2131230770;

  public static final int abc_ratingbar_material = 2131230771;

  public static final int abc_ratingbar_small_material = 2131230772;

  public static final int abc_scrubber_control_off_mtrl_alpha = 2131230773;

  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230774;

  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230775;

  public static final int abc_scrubber_primary_mtrl_alpha = 2131230776;

  public static final int abc_scrubber_track_mtrl_alpha = 2131230777;

  public static final int abc_seekbar_thumb_material = 2131230778;

  public static final int abc_seekbar_tick_mark_material = 2131230779;

  public static final int abc_seekbar_track_material = 2131230780;

  public static final int abc_spinner_mtrl_am_alpha = 2131230781;

  /**
   * After 2131230782 the next value in this class is 2131230785, on the following field. No field
   * here holds 2131230783 or 2131230784, so matching one of those ids against these fields finds
   * no name.
   */
  public static final int abc_spinner_textfield_background_material = 2131230782;

  public static final int abc_switch_thumb_material = 2131230785;

  public static final int abc_switch_track_mtrl_alpha = 2131230786;

  public static final int abc_tab_indicator_material = 2131230787;

  public static final int abc_tab_indicator_mtrl_alpha = 2131230788;

  /**
   * This value, 2131230789, is followed by 2131230793 on the next field. The three ids 2131230790
   * to 2131230792 have no name in this class.
   */
  public static final int abc_text_cursor_material = 2131230789;

  public static final int abc_textfield_activated_mtrl_alpha = 2131230793;

  public static final int abc_textfield_default_mtrl_alpha = 2131230794;

  public static final int abc_textfield_search_activated_mtrl_alpha = 2131230795;

  public static final int abc_textfield_search_default_mtrl_alpha = 2131230796;

  public static final int abc_textfield_search_material = 2131230797;

  /**
   * This value, 2131230798, is one below activity_bg's 2131230800. The single id 2131230799
   * between them has no field here.
   */
  public static final int abc_vector_test = 2131230798;

  /**
   * The next field jumps from 2131230800 to 2131230810, leaving the nine ids 2131230801 to
   * 2131230809 unnamed in this class.
   */
  public static final int activity_bg = 2131230800;

  /**
   * Each checkbox state and transition below has its own id, such as checked, unchecked and the
   * animations between them. Nothing in this class links one id to another, so a caller must name
   * every state it uses.
   */
  public static final int btn_checkbox_checked_mtrl = 2131230810;

  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230811;

  public static final int btn_checkbox_unchecked_mtrl = 2131230812;

  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230813;

  /**
   * The radio fields follow the same pattern as the checkbox fields above: two plain states at
   * 2131230822 and 2131230824, each followed by an animation id one higher.
   */
  public static final int btn_radio_off_mtrl = 2131230822;

  public static final int btn_radio_off_to_on_mtrl_animation = 2131230823;

  public static final int btn_radio_on_mtrl = 2131230824;

  /**
   * The highest value among the plain btn_ names is 2131230825. The first cp3_ field below starts
   * at 2131230961, so the 135 ids from 2131230826 to 2131230960 have no field in this class.
   */
  public static final int btn_radio_on_to_off_mtrl_animation = 2131230825;

  /**
   * The cp3_ group runs from 2131230961 up to 2131231313, still in rising order. Most of its names
   * end in _magic, but the values do not group by that suffix. They follow the order of the names.
   */
  public static final int cp3_ab_bottom_magic = 2131230961;

  public static final int cp3_ab_indicator_selector = 2131230962;

  public static final int cp3_ab_repeat_magic = 2131230963;

  public static final int cp3_ab_solid_magic = 2131230964;

  public static final int cp3_actionbar_bg_magic = 2131230965;

  public static final int cp3_actionbar_button_cancel = 2131230966;

  public static final int cp3_actionbar_button_ok = 2131230967;

  public static final int cp3_activated_background_magic = 2131230968;

  public static final int cp3_activity_picker_bg_activated_magic = 2131230969;

  public static final int cp3_activity_picker_bg_focused_magic = 2131230970;

  public static final int cp3_activity_picker_bg_magic = 2131230971;

  public static final int cp3_background_cache_hint_selector_magic = 2131230972;

  public static final int cp3_background_magic = 2131230973;

  public static final int cp3_bg_down_left_normal = 2131230974;

  public static final int cp3_bg_down_middle_normal = 2131230975;

  public static final int cp3_bg_down_right_normal = 2131230976;

  public static final int cp3_bg_search_magic = 2131230977;

  public static final int cp3_btn_cab_done_default_magic = 2131230978;

  public static final int cp3_btn_cab_done_magic = 2131230979;

  public static final int cp3_btn_cab_done_pressed_magic = 2131230980;

  public static final int cp3_btn_check_label_background_magic = 2131230981;

  public static final int cp3_btn_check_magic = 2131230982;

  public static final int cp3_btn_check_off_disable_focused_magic = 2131230983;

  public static final int cp3_btn_check_off_disable_magic = 2131230984;

  public static final int cp3_btn_check_off_disable_magic_dark = 2131230985;

  public static final int cp3_btn_check_off_magic = 2131230986;

  public static final int cp3_btn_check_off_pressed_magic = 2131230987;

  public static final int cp3_btn_check_on_disable_focused_magic = 2131230988;

  public static final int cp3_btn_check_on_disable_magic = 2131230989;

  public static final int cp3_btn_check_on_magic = 2131230990;

  public static final int cp3_btn_check_on_pressed_magic = 2131230991;

  public static final int cp3_btn_code_lock_default_magic = 2131230992;

  public static final int cp3_btn_code_lock_touched_magic = 2131230993;

  public static final int cp3_btn_default_disabled_focused_magic = 2131230994;

  public static final int cp3_btn_default_disabled_magic = 2131230995;

  public static final int cp3_btn_default_focused_magic = 2131230996;

  public static final int cp3_btn_default_magic = 2131230997;

  public static final int cp3_btn_default_normal_magic = 2131230998;

  public static final int cp3_btn_default_pressed_magic = 2131230999;

  public static final int cp3_btn_group_magic = 2131231000;

  public static final int cp3_btn_radio_magic = 2131231001;

  public static final int cp3_btn_radio_off_disabled_magic = 2131231002;

  public static final int cp3_btn_radio_off_magic = 2131231003;

  public static final int cp3_btn_radio_off_pressed_magic = 2131231004;

  public static final int cp3_btn_radio_on_disabled_magic = 2131231005;

  public static final int cp3_btn_radio_on_magic = 2131231006;

  public static final int cp3_btn_radio_on_pressed_magic = 2131231007;

  public static final int cp3_btn_toggle_magic = 2131231008;

  public static final int cp3_btn_toggle_off_disabled_focused_magic = 2131231009;

  public static final int cp3_btn_toggle_off_disabled_magic = 2131231010;

  public static final int cp3_btn_toggle_off_focused_magic = 2131231011;

  public static final int cp3_btn_toggle_off_normal_magic = 2131231012;

  public static final int cp3_btn_toggle_off_pressed_magic = 2131231013;

  public static final int cp3_btn_toggle_on_disabled_focused_magic = 2131231014;

  public static final int cp3_btn_toggle_on_disabled_magic = 2131231015;

  public static final int cp3_btn_toggle_on_focused_magic = 2131231016;

  public static final int cp3_btn_toggle_on_normal_magic = 2131231017;

  public static final int cp3_btn_toggle_on_pressed_magic = 2131231018;

  public static final int cp3_btn_volume_panel_background_magic = 2131231019;

  public static final int cp3_btn_volume_panel_expand_magic = 2131231020;

  public static final int cp3_cab_background_magic = 2131231021;

  public static final int cp3_dialog_btn_default_disabled_magic = 2131231022;

  public static final int cp3_dialog_btn_default_magic = 2131231023;

  public static final int cp3_dialog_btn_default_normal_magic = 2131231024;

  /**
   * The next two fields have no initializer here. Their values, 2131231026 and 2131231027, come
   * from the static block at the end of the class, and they fill the space between this field's
   * 2131231025 and 2131231028 two fields down.
   */
  public static final int cp3_dialog_btn_default_pressed_magic = 2131231025;

  /**
   * A blank final assigned in a static initializer is not a constant expression. Readers load it
   * at run time instead of having the value copied in, and it cannot be used as a case label in a
   * switch statement. Turning it into a literal initializer would change both of these behaviours
   * for the code that reads it.
   */
  public static final int cp3_dialog_full_bright_magic;

  /**
   * Same kind of field as the one above. It gets 2131231027 in the static block, one more than
   * cp3_dialog_full_bright_magic, so the numbering stays unbroken from 2131231025 to 2131231028.
   */
  public static final int cp3_dialog_full_bright_magic_v;

  public static final int cp3_divider_actionbar_land = 2131231028;

  public static final int cp3_divider_horizontal_blue_magic = 2131231029;

  public static final int cp3_divider_horizontal_gray_magic = 2131231030;

  public static final int cp3_divider_text_selected_magic = 2131231031;

  public static final int cp3_divider_vertical_gray_magic = 2131231032;

  public static final int cp3_edit_text_magic = 2131231033;

  public static final int cp3_expander_close_magic = 2131231034;

  public static final int cp3_expander_group_magic = 2131231035;

  public static final int cp3_expander_open_magic = 2131231036;

  public static final int cp3_fastscroll_label_left_magic = 2131231037;

  public static final int cp3_fastscroll_label_right_magic = 2131231038;

  public static final int cp3_fastscroll_thumb_default_magic = 2131231039;

  public static final int cp3_fastscroll_thumb_magic = 2131231040;

  public static final int cp3_fastscroll_thumb_pressed_magic = 2131231041;

  public static final int cp3_fastscroll_track_default_magic = 2131231042;

  public static final int cp3_fastscroll_track_magic = 2131231043;

  public static final int cp3_fastscroll_track_pressed_magic = 2131231044;

  public static final int cp3_hn_ic_restart = 2131231045;

  public static final int cp3_hw_fullpopup_bottom_bright_five_notitle = 2131231046;

  public static final int cp3_hw_fullpopup_bottom_bright_four_notitle = 2131231047;

  public static final int cp3_hw_fullpopup_bottom_bright_one_notitle = 2131231048;

  public static final int cp3_hw_fullpopup_bottom_bright_six_notitle = 2131231049;

  public static final int cp3_hw_fullpopup_bottom_bright_three_notitle = 2131231050;

  public static final int cp3_hw_fullpopup_bottom_bright_two_notitle = 2131231051;

  public static final int cp3_hw_ic_restart = 2131231052;

  public static final int cp3_hw_popup_bottom_bright_five = 2131231053;

  public static final int cp3_hw_popup_bottom_bright_four = 2131231054;

  public static final int cp3_hw_popup_bottom_bright_one = 2131231055;

  public static final int cp3_hw_popup_bottom_bright_six = 2131231056;

  public static final int cp3_hw_popup_bottom_bright_three = 2131231057;

  public static final int cp3_hw_popup_bottom_bright_two = 2131231058;

  public static final int cp3_ic_ab_back_magic = 2131231059;

  public static final int cp3_ic_ab_back_right_small_magic = 2131231060;

  public static final int cp3_ic_ab_back_small_magic = 2131231061;

  public static final int cp3_ic_audio_alarm_magic = 2131231062;

  public static final int cp3_ic_audio_alarm_mute_magic = 2131231063;

  public static final int cp3_ic_audio_bt_magic = 2131231064;

  public static final int cp3_ic_audio_bt_mute_magic = 2131231065;

  public static final int cp3_ic_audio_notification_magic = 2131231066;

  public static final int cp3_ic_audio_notification_mute_magic = 2131231067;

  public static final int cp3_ic_audio_phone_magic = 2131231068;

  public static final int cp3_ic_audio_ring_notif_magic = 2131231069;

  public static final int cp3_ic_audio_ring_notif_mute_am_magic = 2131231070;

  public static final int cp3_ic_audio_ring_notif_mute_magic = 2131231071;

  public static final int cp3_ic_audio_ring_notif_vibrate_am_magic = 2131231072;

  public static final int cp3_ic_audio_ring_notif_vibrate_magic = 2131231073;

  public static final int cp3_ic_audio_vol_am_magic = 2131231074;

  public static final int cp3_ic_audio_vol_magic = 2131231075;

  public static final int cp3_ic_audio_vol_mute_am_magic = 2131231076;

  public static final int cp3_ic_audio_vol_mute_magic = 2131231077;

  public static final int cp3_ic_cancel = 2131231078;

  /**
   * The next field skips from 2131231079 to 2131231081. The id 2131231080 has no field in this
   * class.
   */
  public static final int cp3_ic_cancel_pressed = 2131231079;

  public static final int cp3_ic_clear_disabled_magic = 2131231081;

  public static final int cp3_ic_clear_magic = 2131231082;

  public static final int cp3_ic_clear_normal_magic = 2131231083;

  public static final int cp3_ic_clear_press_magic = 2131231084;

  public static final int cp3_ic_commit_search_api_magic = 2131231085;

  public static final int cp3_ic_find_next_magic = 2131231086;

  public static final int cp3_ic_find_previous_magic = 2131231087;

  public static final int cp3_ic_go_search_api_magic = 2131231088;

  public static final int cp3_ic_lock_airplane_mode_off_am_magic = 2131231089;

  public static final int cp3_ic_lock_power_reboot_magic = 2131231090;

  public static final int cp3_ic_menu_moreoverflow_magic = 2131231091;

  public static final int cp3_ic_menu_moreoverflow_normal_magic = 2131231092;

  public static final int cp3_ic_notification_ime_magic = 2131231093;

  public static final int cp3_ic_ok = 2131231094;

  public static final int cp3_ic_ok_pressed = 2131231095;

  public static final int cp3_ic_qrcode = 2131231096;

  public static final int cp3_ic_qrcode_magic = 2131231097;

  public static final int cp3_ic_qrcode_press = 2131231098;

  public static final int cp3_ic_search_inner_magic = 2131231099;

  public static final int cp3_ic_search_magic = 2131231100;

  public static final int cp3_ic_searchgo = 2131231101;

  public static final int cp3_ic_searchgo_disable = 2131231102;

  public static final int cp3_ic_searchgo_magic = 2131231103;

  public static final int cp3_ic_searchgo_press = 2131231104;

  public static final int cp3_ic_tab_search_lastword = 2131231105;

  public static final int cp3_ic_tab_search_lastword_dis = 2131231106;

  public static final int cp3_ic_tab_search_lastword_pressed = 2131231107;

  public static final int cp3_ic_tab_search_nextword = 2131231108;

  public static final int cp3_ic_tab_search_nextword_dis = 2131231109;

  public static final int cp3_ic_tab_search_nextword_pressed = 2131231110;

  public static final int cp3_ic_tab_search_stop = 2131231111;

  public static final int cp3_ic_tab_search_stop_pressed = 2131231112;

  public static final int cp3_ic_voice_search_api_magic = 2131231113;

  public static final int cp3_ic_voice_search_api_press_magic = 2131231114;

  public static final int cp3_ic_voice_search_magic = 2131231115;

  public static final int cp3_ic_volume_panel_expand_divider = 2131231116;

  public static final int cp3_ic_volume_panel_expand_normal = 2131231117;

  /**
   * After this value, 2131231118, the next field is at 2131231122. No field here holds 2131231119
   * to 2131231121.
   */
  public static final int cp3_ic_volume_panel_expand_pressed = 2131231118;

  /**
   * cp3_icon_menu at 2131231122 and cp3_icon_mune at 2131231124 are separate fields with different
   * values. The menu and mune pairs are not interchangeable, and each name must be used as it
   * stands.
   */
  public static final int cp3_icon_menu = 2131231122;

  public static final int cp3_icon_menu_press = 2131231123;

  /**
   * This field and the three mune fields after it hold four distinct ids, 2131231124 to
   * 2131231127. The press and white variants are separate numbers, not values derived from this
   * one.
   */
  public static final int cp3_icon_mune = 2131231124;

  public static final int cp3_icon_mune_press = 2131231125;

  public static final int cp3_icon_mune_press_white = 2131231126;

  public static final int cp3_icon_mune_white = 2131231127;

  public static final int cp3_indicator_code_lock_point_area_default_magic = 2131231128;

  public static final int cp3_indicator_code_lock_point_area_green_holo_magic = 2131231129;

  public static final int cp3_indicator_code_lock_point_area_red_holo_magic = 2131231130;

  public static final int cp3_indicator_input_error_magic = 2131231131;

  public static final int cp3_item_background_magic = 2131231132;

  public static final int cp3_item_background_time_axis = 2131231133;

  public static final int cp3_list_activated_magic = 2131231134;

  public static final int cp3_list_background_horizontal_time_axis = 2131231135;

  public static final int cp3_list_disabled_focused_magic = 2131231136;

  public static final int cp3_list_divider_horizontal_time_axis = 2131231137;

  public static final int cp3_list_focused_magic = 2131231138;

  public static final int cp3_list_longpressed_magic = 2131231139;

  public static final int cp3_list_pressed_magic = 2131231140;

  public static final int cp3_list_section_divider_magic = 2131231141;

  public static final int cp3_list_selected_magic = 2131231142;

  public static final int cp3_list_selector_background_disabled_magic = 2131231143;

  public static final int cp3_list_selector_background_longpress_magic = 2131231144;

  public static final int cp3_list_selector_background_magic = 2131231145;

  public static final int cp3_list_selector_background_pressed_magic = 2131231146;

  public static final int cp3_list_selector_background_transition_magic = 2131231147;

  public static final int cp3_list_selector_magic = 2131231148;

  /**
   * Like the two dialog fields above, this blank final gets its value, 2131231149, in the static
   * block. That value lies just above cp3_list_selector_magic's 2131231148.
   */
  public static final int cp3_list_time;

  /**
   * This field receives 2131231150 in the static block, which closes the span up to
   * cp3_menu_dropdown_panel_magic at 2131231151. Like the other blank finals, it cannot serve as a
   * switch case label.
   */
  public static final int cp3_list_time_gallery;

  public static final int cp3_menu_dropdown_panel_magic = 2131231151;

  /**
   * The next field jumps from 2131231152 to 2131231154. The id 2131231153 is not named in this
   * class.
   */
  public static final int cp3_menu_hardkey_panel_magic = 2131231152;

  public static final int cp3_numberpick_bg_magic_edit = 2131231154;

  public static final int cp3_numberpicker_selection_divider_magic = 2131231155;

  public static final int cp3_overscroll_edge_magic = 2131231156;

  public static final int cp3_overscroll_glow_magic = 2131231157;

  public static final int cp3_panel_bg_magic = 2131231158;

  public static final int cp3_popup_bottom_animation = 2131231159;

  public static final int cp3_popup_bottom_animation_notitle = 2131231160;

  public static final int cp3_popup_bottom_bright_magic = 2131231161;

  public static final int cp3_popup_center_bright_magic = 2131231162;

  public static final int cp3_popup_full_bright_magic = 2131231163;

  public static final int cp3_popup_full_dark_magic = 2131231164;

  public static final int cp3_popup_inline_error_above_magic = 2131231165;

  public static final int cp3_popup_inline_error_magic = 2131231166;

  public static final int cp3_popup_top_bright_magic = 2131231167;

  public static final int cp3_progress_bg_magic = 2131231168;

  public static final int cp3_progress_bg_secondary_magic = 2131231169;

  public static final int cp3_progress_horizontal_magic = 2131231170;

  public static final int cp3_progress_horizontal_potter = 2131231171;

  public static final int cp3_progress_indeterminate_horizontal_magic = 2131231172;

  public static final int cp3_progress_large_magic = 2131231173;

  public static final int cp3_progress_large_magic_white = 2131231174;

  public static final int cp3_progress_medium_magic = 2131231175;

  public static final int cp3_progress_primary_magic = 2131231176;

  public static final int cp3_progress_secondary_magic = 2131231177;

  public static final int cp3_progress_small_magic = 2131231178;

  public static final int cp3_progress_small_titlebar_magic = 2131231179;

  /**
   * This name has a double underscore and holds 2131231180. The field directly below, with a
   * single underscore, holds 2131231181. They are two distinct ids, so swapping one name for the
   * other changes which drawable is referred to.
   */
  public static final int cp3_progressbar_indeterminate__magic1 = 2131231180;

  /**
   * The indeterminate fields from this one down to magic8 take consecutive values, 2131231181 to
   * 2131231188, one per numbered name.
   */
  public static final int cp3_progressbar_indeterminate_magic1 = 2131231181;

  public static final int cp3_progressbar_indeterminate_magic2 = 2131231182;

  public static final int cp3_progressbar_indeterminate_magic3 = 2131231183;

  public static final int cp3_progressbar_indeterminate_magic4 = 2131231184;

  public static final int cp3_progressbar_indeterminate_magic5 = 2131231185;

  public static final int cp3_progressbar_indeterminate_magic6 = 2131231186;

  public static final int cp3_progressbar_indeterminate_magic7 = 2131231187;

  public static final int cp3_progressbar_indeterminate_magic8 = 2131231188;

  public static final int cp3_quickcontact_badge_overlay_magic = 2131231189;

  public static final int cp3_quickcontact_badge_overlay_normal_magic = 2131231190;

  public static final int cp3_quickcontact_badge_overlay_pressed_magic = 2131231191;

  public static final int cp3_screen_background_selector_magic = 2131231192;

  public static final int cp3_scrollbar_handle_dark_magic = 2131231193;

  public static final int cp3_scrollbar_handle_magic = 2131231194;

  public static final int cp3_scrubber_primary_magic = 2131231195;

  public static final int cp3_silent_mode_indicator_magic = 2131231196;

  /**
   * Each numbered spinner size has separate inner and outer ids, for example 16 at 2131231197 and
   * 2131231198. The 76 size adds two white variants, taking four ids from 2131231203 to
   * 2131231206.
   */
  public static final int cp3_spinner_16_inner_magic = 2131231197;

  public static final int cp3_spinner_16_outer_magic = 2131231198;

  public static final int cp3_spinner_20_inner_magic = 2131231199;

  public static final int cp3_spinner_20_outer_magic = 2131231200;

  public static final int cp3_spinner_48_inner_magic = 2131231201;

  public static final int cp3_spinner_48_outer_magic = 2131231202;

  public static final int cp3_spinner_76_inner_magic = 2131231203;

  public static final int cp3_spinner_76_inner_magic_white = 2131231204;

  public static final int cp3_spinner_76_inner_magic_white_bg = 2131231205;

  public static final int cp3_spinner_76_outer_magic = 2131231206;

  public static final int cp3_spinner_ab_default_magic = 2131231207;

  public static final int cp3_spinner_ab_disabled_magic = 2131231208;

  public static final int cp3_spinner_ab_focused_magic = 2131231209;

  public static final int cp3_spinner_ab_magic = 2131231210;

  public static final int cp3_spinner_ab_pressed_magic = 2131231211;

  public static final int cp3_spinner_background_magic = 2131231212;

  public static final int cp3_spinner_default_magic = 2131231213;

  public static final int cp3_spinner_disabled_magic = 2131231214;

  public static final int cp3_spinner_dropdown_background_down_magic = 2131231215;

  public static final int cp3_spinner_dropdown_background_magic = 2131231216;

  public static final int cp3_spinner_dropdown_background_up_magic = 2131231217;

  public static final int cp3_spinner_pressed_magic = 2131231218;

  public static final int cp3_spinner_pressed_magic_dark = 2131231219;

  public static final int cp3_spinner_white_16_magic = 2131231220;

  public static final int cp3_sub_tab_divider = 2131231221;

  public static final int cp3_sub_tab_indicator = 2131231222;

  public static final int cp3_sub_tab_indicator_left = 2131231223;

  public static final int cp3_sub_tab_indicator_right = 2131231224;

  public static final int cp3_sub_tab_normal_left = 2131231225;

  public static final int cp3_sub_tab_normal_middle = 2131231226;

  public static final int cp3_sub_tab_normal_right = 2131231227;

  public static final int cp3_sub_tab_selected_left = 2131231228;

  public static final int cp3_sub_tab_selected_middle = 2131231229;

  public static final int cp3_sub_tab_selected_right = 2131231230;

  /**
   * This value, 2131231233, follows cp3_sub_tab_selected_right's 2131231230. The ids 2131231231
   * and 2131231232 have no field here.
   */
  public static final int cp3_switch_bg_disabled_magic = 2131231233;

  public static final int cp3_switch_bg_magic = 2131231234;

  public static final int cp3_switch_bg_off_magic = 2131231235;

  public static final int cp3_switch_bg_off_press_magic = 2131231236;

  public static final int cp3_switch_bg_off_press_magic_dark = 2131231237;

  public static final int cp3_switch_bg_on_magic = 2131231238;

  public static final int cp3_switch_bg_on_press_magic = 2131231239;

  public static final int cp3_switch_bg_on_press_magic_dark = 2131231240;

  public static final int cp3_switch_inner_magic = 2131231241;

  public static final int cp3_switch_thumb_activated_magic = 2131231242;

  public static final int cp3_switch_thumb_activated_pressed_magic = 2131231243;

  public static final int cp3_switch_thumb_disabled_magic = 2131231244;

  public static final int cp3_switch_thumb_magic = 2131231245;

  public static final int cp3_switch_thumb_off_pressed_magic = 2131231246;

  public static final int cp3_switch_thumb_pressed_magic = 2131231247;

  public static final int cp3_switch_track_magic = 2131231248;

  public static final int cp3_tab_ab_solid_magic = 2131231249;

  public static final int cp3_tab_bg_magic = 2131231250;

  public static final int cp3_tab_divider_ex_gray_magic = 2131231251;

  public static final int cp3_tab_divider_vertical_gray_land_magic = 2131231252;

  public static final int cp3_tab_divider_vertical_gray_magic = 2131231253;

  public static final int cp3_tab_divider_vertical_gray_port_magic = 2131231254;

  public static final int cp3_tab_selected_hw_magic = 2131231255;

  public static final int cp3_tab_selected_point = 2131231256;

  public static final int cp3_tab_selected_point_normal = 2131231257;

  public static final int cp3_tab_selected_point_pressed = 2131231258;

  public static final int cp3_tab_tabbarview_background_magic = 2131231259;

  public static final int cp3_text_cursor_magic = 2131231260;

  public static final int cp3_text_edit_paste_window_left_magic = 2131231261;

  public static final int cp3_text_edit_paste_window_magic = 2131231262;

  public static final int cp3_text_edit_paste_window_medium_magic = 2131231263;

  public static final int cp3_text_edit_paste_window_right_magic = 2131231264;

  public static final int cp3_text_edit_paste_window_single_magic = 2131231265;

  public static final int cp3_text_select_background_arrow_down_magic = 2131231266;

  public static final int cp3_text_select_background_arrow_up_magic = 2131231267;

  public static final int cp3_text_select_background_down_magic = 2131231268;

  public static final int cp3_text_select_background_magic = 2131231269;

  public static final int cp3_text_select_background_up_magic = 2131231270;

  public static final int cp3_text_select_handle_left_magic = 2131231271;

  public static final int cp3_text_select_handle_middle_magic = 2131231272;

  public static final int cp3_text_select_handle_right_magic = 2131231273;

  public static final int cp3_text_select_popup_copytext_selector_magic = 2131231274;

  public static final int cp3_text_select_popup_less_selector_magic = 2131231275;

  public static final int cp3_text_select_popup_midtext_selector_magic = 2131231276;

  public static final int cp3_text_select_popup_more_selector_magic = 2131231277;

  public static final int cp3_text_select_popup_righttext_selector_magic = 2131231278;

  public static final int cp3_text_select_split_magic = 2131231279;

  public static final int cp3_text_selected_background_left_magic = 2131231280;

  public static final int cp3_text_selected_background_left_press_magic = 2131231281;

  public static final int cp3_text_selected_background_middle_magic = 2131231282;

  public static final int cp3_text_selected_background_middle_press_magic = 2131231283;

  public static final int cp3_text_selected_background_right_magic = 2131231284;

  public static final int cp3_text_selected_background_right_press_magic = 2131231285;

  public static final int cp3_text_selected_background_single_magic = 2131231286;

  public static final int cp3_text_selected_background_single_press_magic = 2131231287;

  public static final int cp3_textfield_activated_magic = 2131231288;

  public static final int cp3_textfield_default_magic = 2131231289;

  public static final int cp3_textfield_disabled_focused_magic = 2131231290;

  public static final int cp3_textfield_disabled_magic = 2131231291;

  public static final int cp3_textfield_focused_magic = 2131231292;

  public static final int cp3_textfield_multiline_activated_magic = 2131231293;

  public static final int cp3_textfield_multiline_default_magic = 2131231294;

  public static final int cp3_textfield_multiline_disabled_focused_magic = 2131231295;

  public static final int cp3_textfield_multiline_disabled_magic = 2131231296;

  public static final int cp3_textfield_multiline_focused_magic = 2131231297;

  public static final int cp3_textfield_multiline_pressed_magic = 2131231298;

  public static final int cp3_textfield_pressed_magic = 2131231299;

  public static final int cp3_textfield_search_default_magic = 2131231300;

  public static final int cp3_textfield_search_default_magic_black = 2131231301;

  public static final int cp3_textfield_search_press_magic = 2131231302;

  public static final int cp3_textfield_search_right_default_ldtrl_magic = 2131231303;

  public static final int cp3_textfield_search_right_selected_ldtrl_magic = 2131231304;

  public static final int cp3_textfield_search_right_selected_magic = 2131231305;

  public static final int cp3_textfield_search_selected_magic = 2131231306;

  public static final int cp3_textfield_searchview_magic = 2131231307;

  public static final int cp3_textfield_searchview_right_magic = 2131231308;

  public static final int cp3_timeselect_bg_magic = 2131231309;

  public static final int cp3_toast_frame_magic = 2131231310;

  public static final int cp3_video_bottom_potter = 2131231311;

  public static final int cp3_video_top_potter = 2131231312;

  /**
   * This field holds 2131231313, the last cp3_ value. The next field is at 2131231332, so the 18
   * ids from 2131231314 to 2131231331 are not named in this class.
   */
  public static final int cp3_volume_button_background_magic = 2131231313;

  /**
   * The next field's value is 2131231338, which leaves 2131231333 to 2131231337 without a name
   * here.
   */
  public static final int hn_screen_background_gray = 2131231332;

  /**
   * The hncheckbox fields take the consecutive ids 2131231338 to 2131231355. They are separate
   * from the hwcheckbox fields further down, which have their own ids.
   */
  public static final int hncheckbox_circle_bg_dark = 2131231338;

  public static final int hncheckbox_circle_bg_light = 2131231339;

  public static final int hncheckbox_circle_bg_translucent = 2131231340;

  public static final int hncheckbox_circle_dark = 2131231341;

  public static final int hncheckbox_circle_dark_small = 2131231342;

  public static final int hncheckbox_circle_light = 2131231343;

  public static final int hncheckbox_circle_light_small = 2131231344;

  public static final int hncheckbox_circle_off_dark = 2131231345;

  public static final int hncheckbox_circle_off_light = 2131231346;

  public static final int hncheckbox_circle_off_translucent = 2131231347;

  public static final int hncheckbox_circle_translucent = 2131231348;

  public static final int hncheckbox_circle_translucent_small = 2131231349;

  public static final int hncheckbox_circle_with_bg_translucent = 2131231350;

  public static final int hncheckbox_circle_with_bg_translucent_small = 2131231351;

  public static final int hncheckbox_inner_circle_off_translucent = 2131231352;

  public static final int hncheckbox_tick_inner_dark = 2131231353;

  public static final int hncheckbox_tick_inner_light = 2131231354;

  public static final int hncheckbox_tick_inner_translucent = 2131231355;

  /**
   * The first hwbutton id is 2131231365, ten above the last hncheckbox value, 2131231355. The ids
   * 2131231356 to 2131231364 have no field in this class.
   */
  public static final int hwbutton_default_large_magic = 2131231365;

  /**
   * The hwbutton names come in dark and translucent variants, each with its own id. This field and
   * its plain counterpart differ by one: 2131231366 against 2131231365. The right variant is
   * picked only by naming it.
   */
  public static final int hwbutton_default_large_magic_dark = 2131231366;

  public static final int hwbutton_default_large_magic_disable_drawable = 2131231367;

  public static final int hwbutton_default_large_magic_disable_drawable_dark = 2131231368;

  public static final int hwbutton_default_large_magic_disable_drawable_translucent = 2131231369;

  public static final int hwbutton_default_large_magic_drawable = 2131231370;

  public static final int hwbutton_default_large_magic_drawable_dark = 2131231371;

  public static final int hwbutton_default_large_magic_drawable_translucent = 2131231372;

  public static final int hwbutton_default_large_magic_pressed_layer = 2131231373;

  public static final int hwbutton_default_large_magic_pressed_layer_dark = 2131231374;

  public static final int hwbutton_default_large_magic_pressed_layer_translucent = 2131231375;

  public static final int hwbutton_default_large_magic_translucent = 2131231376;

  /**
   * The hwbutton_default_magic block also has blur fields, at 2131231378, 2131231379, 2131231385,
   * 2131231386, 2131231388 and 2131231389, which the large and small blocks do not have. Code that
   * maps one size block onto another by shifting the number will therefore land on the wrong
   * fields.
   */
  public static final int hwbutton_default_magic = 2131231377;

  public static final int hwbutton_default_magic_blur_dark = 2131231378;

  public static final int hwbutton_default_magic_blur_light = 2131231379;

  public static final int hwbutton_default_magic_dark = 2131231380;

  public static final int hwbutton_default_magic_disable_drawable = 2131231381;

  public static final int hwbutton_default_magic_disable_drawable_dark = 2131231382;

  public static final int hwbutton_default_magic_disable_drawable_translucent = 2131231383;

  public static final int hwbutton_default_magic_drawable = 2131231384;

  public static final int hwbutton_default_magic_drawable_blur = 2131231385;

  public static final int hwbutton_default_magic_drawable_blur_dark = 2131231386;

  public static final int hwbutton_default_magic_drawable_dark = 2131231387;

  public static final int hwbutton_default_magic_drawable_pressed_blur = 2131231388;

  public static final int hwbutton_default_magic_drawable_pressed_blur_dark = 2131231389;

  public static final int hwbutton_default_magic_drawable_translucent = 2131231390;

  public static final int hwbutton_default_magic_pressed_layer = 2131231391;

  public static final int hwbutton_default_magic_pressed_layer_dark = 2131231392;

  public static final int hwbutton_default_magic_pressed_layer_translucent = 2131231393;

  public static final int hwbutton_default_magic_translucent = 2131231394;

  public static final int hwbutton_default_small_magic = 2131231395;

  public static final int hwbutton_default_small_magic_dark = 2131231396;

  public static final int hwbutton_default_small_magic_disable_drawable = 2131231397;

  public static final int hwbutton_default_small_magic_disable_drawable_dark = 2131231398;

  public static final int hwbutton_default_small_magic_disable_drawable_translucent = 2131231399;

  public static final int hwbutton_default_small_magic_drawable = 2131231400;

  public static final int hwbutton_default_small_magic_drawable_dark = 2131231401;

  public static final int hwbutton_default_small_magic_drawable_translucent = 2131231402;

  public static final int hwbutton_default_small_magic_pressed_layer = 2131231403;

  public static final int hwbutton_default_small_magic_pressed_layer_dark = 2131231404;

  public static final int hwbutton_default_small_magic_pressed_layer_translucent = 2131231405;

  public static final int hwbutton_default_small_magic_translucent = 2131231406;

  /**
   * The emphasize blocks mirror the default large and small blocks name for name, without the blur
   * fields. Emphasize large runs from 2131231407 to 2131231418, twelve ids, the same count as
   * default large.
   */
  public static final int hwbutton_emphasize_large_magic = 2131231407;

  public static final int hwbutton_emphasize_large_magic_dark = 2131231408;

  public static final int hwbutton_emphasize_large_magic_disable_drawable = 2131231409;

  public static final int hwbutton_emphasize_large_magic_disable_drawable_dark = 2131231410;

  public static final int hwbutton_emphasize_large_magic_disable_drawable_translucent = 2131231411;

  public static final int hwbutton_emphasize_large_magic_drawable = 2131231412;

  public static final int hwbutton_emphasize_large_magic_drawable_dark = 2131231413;

  public static final int hwbutton_emphasize_large_magic_drawable_translucent = 2131231414;

  public static final int hwbutton_emphasize_large_magic_pressed_layer = 2131231415;

  public static final int hwbutton_emphasize_large_magic_pressed_layer_dark = 2131231416;

  public static final int hwbutton_emphasize_large_magic_pressed_layer_translucent = 2131231417;

  public static final int hwbutton_emphasize_large_magic_translucent = 2131231418;

  public static final int hwbutton_emphasize_magic = 2131231419;

  public static final int hwbutton_emphasize_magic_dark = 2131231420;

  public static final int hwbutton_emphasize_magic_disable_drawable = 2131231421;

  public static final int hwbutton_emphasize_magic_disable_drawable_dark = 2131231422;

  public static final int hwbutton_emphasize_magic_disable_drawable_translucent = 2131231423;

  public static final int hwbutton_emphasize_magic_drawable = 2131231424;

  public static final int hwbutton_emphasize_magic_drawable_dark = 2131231425;

  public static final int hwbutton_emphasize_magic_drawable_translucent = 2131231426;

  public static final int hwbutton_emphasize_magic_pressed_layer = 2131231427;

  public static final int hwbutton_emphasize_magic_pressed_layer_dark = 2131231428;

  public static final int hwbutton_emphasize_magic_pressed_layer_translucent = 2131231429;

  public static final int hwbutton_emphasize_magic_translucent = 2131231430;

  public static final int hwbutton_emphasize_small_magic = 2131231431;

  public static final int hwbutton_emphasize_small_magic_dark = 2131231432;

  public static final int hwbutton_emphasize_small_magic_disable_drawable = 2131231433;

  public static final int hwbutton_emphasize_small_magic_disable_drawable_dark = 2131231434;

  public static final int hwbutton_emphasize_small_magic_disable_drawable_translucent = 2131231435;

  public static final int hwbutton_emphasize_small_magic_drawable = 2131231436;

  public static final int hwbutton_emphasize_small_magic_drawable_dark = 2131231437;

  public static final int hwbutton_emphasize_small_magic_drawable_translucent = 2131231438;

  public static final int hwbutton_emphasize_small_magic_pressed_layer = 2131231439;

  public static final int hwbutton_emphasize_small_magic_pressed_layer_dark = 2131231440;

  public static final int hwbutton_emphasize_small_magic_pressed_layer_translucent = 2131231441;

  public static final int hwbutton_emphasize_small_magic_translucent = 2131231442;

  public static final int hwbutton_selector_borderless_magic = 2131231443;

  public static final int hwbutton_selector_borderless_magic_dark = 2131231444;

  public static final int hwbutton_text_btn_default = 2131231445;

  public static final int hwbutton_text_btn_pressed = 2131231446;

  public static final int hwbutton_text_btn_pressed_dark = 2131231447;

  public static final int hwbutton_transparentmagic = 2131231448;

  public static final int hwcardlinearlayout_card = 2131231449;

  public static final int hwcardlinearlayout_card_dialog = 2131231450;

  /**
   * The hwcheckbox off2on and on2off fields are transition ids, separate from the plain on and off
   * state ids below. Each size, large, normal and small, has a plain and a dark variant.
   */
  public static final int hwcheckbox_off2on_large = 2131231451;

  public static final int hwcheckbox_off2on_large_dark = 2131231452;

  public static final int hwcheckbox_off2on_normal = 2131231453;

  public static final int hwcheckbox_off2on_normal_dark = 2131231454;

  public static final int hwcheckbox_off2on_small = 2131231455;

  public static final int hwcheckbox_off2on_small_dark = 2131231456;

  public static final int hwcheckbox_off_dark_large = 2131231457;

  public static final int hwcheckbox_off_dark_normal = 2131231458;

  public static final int hwcheckbox_off_dark_small = 2131231459;

  public static final int hwcheckbox_off_disable_dark_large = 2131231460;

  public static final int hwcheckbox_off_disable_dark_normal = 2131231461;

  public static final int hwcheckbox_off_disable_dark_small = 2131231462;

  public static final int hwcheckbox_off_disable_large = 2131231463;

  public static final int hwcheckbox_off_disable_normal = 2131231464;

  public static final int hwcheckbox_off_disable_small = 2131231465;

  public static final int hwcheckbox_off_large = 2131231466;

  public static final int hwcheckbox_off_normal = 2131231467;

  public static final int hwcheckbox_off_small = 2131231468;

  public static final int hwcheckbox_on2off_large = 2131231469;

  public static final int hwcheckbox_on2off_large_dark = 2131231470;

  public static final int hwcheckbox_on2off_normal = 2131231471;

  public static final int hwcheckbox_on2off_normal_dark = 2131231472;

  public static final int hwcheckbox_on2off_small = 2131231473;

  public static final int hwcheckbox_on2off_small_dark = 2131231474;

  public static final int hwcheckbox_on_dark_large = 2131231475;

  public static final int hwcheckbox_on_dark_normal = 2131231476;

  public static final int hwcheckbox_on_dark_small = 2131231477;

  public static final int hwcheckbox_on_disable_dark_large = 2131231478;

  public static final int hwcheckbox_on_disable_dark_normal = 2131231479;

  public static final int hwcheckbox_on_disable_dark_small = 2131231480;

  public static final int hwcheckbox_on_disable_large = 2131231481;

  public static final int hwcheckbox_on_disable_normal = 2131231482;

  public static final int hwcheckbox_on_disable_small = 2131231483;

  public static final int hwcheckbox_on_large = 2131231484;

  public static final int hwcheckbox_on_normal = 2131231485;

  public static final int hwcheckbox_on_small = 2131231486;

  public static final int hwcheckbox_selector_magic_large = 2131231487;

  public static final int hwcheckbox_selector_magic_large_dark = 2131231488;

  /**
   * The _v21 names are ordinary fields with their own values, here 2131231489. This class does not
   * choose between a _v21 field and its counterpart without the suffix, such as 2131231488 on the
   * line above, so any choice between them is made by whoever reads these fields.
   */
  public static final int hwcheckbox_selector_magic_large_dark_v21 = 2131231489;

  public static final int hwcheckbox_selector_magic_large_v21 = 2131231490;

  public static final int hwcheckbox_selector_magic_normal = 2131231491;

  public static final int hwcheckbox_selector_magic_normal_dark = 2131231492;

  public static final int hwcheckbox_selector_magic_normal_dark_v21 = 2131231493;

  public static final int hwcheckbox_selector_magic_normal_v21 = 2131231494;

  public static final int hwcheckbox_selector_magic_small = 2131231495;

  public static final int hwcheckbox_selector_magic_small_dark = 2131231496;

  public static final int hwcheckbox_selector_magic_small_dark_v21 = 2131231497;

  public static final int hwcheckbox_selector_magic_small_v21 = 2131231498;

  /**
   * The vector checkbox fields run from 2131231499 to 2131231522. Each of their disable, on and
   * off states, in each size, has a dark twin one id higher.
   */
  public static final int hwcheckbox_vector_off_disable_large = 2131231499;

  public static final int hwcheckbox_vector_off_disable_large_dark = 2131231500;

  public static final int hwcheckbox_vector_off_disable_normal = 2131231501;

  public static final int hwcheckbox_vector_off_disable_normal_dark = 2131231502;

  public static final int hwcheckbox_vector_off_disable_small = 2131231503;

  public static final int hwcheckbox_vector_off_disable_small_dark = 2131231504;

  public static final int hwcheckbox_vector_off_large = 2131231505;

  public static final int hwcheckbox_vector_off_large_dark = 2131231506;

  public static final int hwcheckbox_vector_off_normal = 2131231507;

  public static final int hwcheckbox_vector_off_normal_dark = 2131231508;

  public static final int hwcheckbox_vector_off_small = 2131231509;

  public static final int hwcheckbox_vector_off_small_dark = 2131231510;

  public static final int hwcheckbox_vector_on_disable_large = 2131231511;

  public static final int hwcheckbox_vector_on_disable_large_dark = 2131231512;

  public static final int hwcheckbox_vector_on_disable_normal = 2131231513;

  public static final int hwcheckbox_vector_on_disable_normal_dark = 2131231514;

  public static final int hwcheckbox_vector_on_disable_small = 2131231515;

  public static final int hwcheckbox_vector_on_disable_small_dark = 2131231516;

  public static final int hwcheckbox_vector_on_large = 2131231517;

  public static final int hwcheckbox_vector_on_large_dark = 2131231518;

  public static final int hwcheckbox_vector_on_normal = 2131231519;

  public static final int hwcheckbox_vector_on_normal_dark = 2131231520;

  public static final int hwcheckbox_vector_on_small = 2131231521;

  public static final int hwcheckbox_vector_on_small_dark = 2131231522;

  /**
   * The value jumps from 2131231522 on the previous field to 2131231562 here. The 39 ids from
   * 2131231523 to 2131231561 have no field in this class.
   */
  public static final int hwprogressbar_horizontal_magic = 2131231562;

  public static final int hwprogressbar_horizontal_magic_dark = 2131231563;

  public static final int hwspinner_default_magic = 2131231564;

  public static final int hwspinner_default_magic_dark = 2131231565;

  public static final int hwspinner_disabled_magic = 2131231566;

  public static final int hwspinner_disabled_magic_dark = 2131231567;

  public static final int hwspinner_divider_horizontal_gray_magic = 2131231568;

  /**
   * Some hwspinner list-selector states come as bottom, middle, single and top entries, each with
   * its own id. Only some of them have a _dark variant, so a dark id cannot be assumed to exist
   * for every position.
   */
  public static final int hwspinner_list_selector_background_disabled_magic = 2131231569;

  public static final int hwspinner_list_selector_background_focused_bottom_magic = 2131231570;

  public static final int hwspinner_list_selector_background_focused_bottom_magic_dark = 2131231571;

  public static final int hwspinner_list_selector_background_focused_middle_magic = 2131231572;

  public static final int hwspinner_list_selector_background_focused_middle_magic_dark = 2131231573;

  public static final int hwspinner_list_selector_background_focused_single_magic = 2131231574;

  public static final int hwspinner_list_selector_background_focused_single_magic_dark = 2131231575;

  public static final int hwspinner_list_selector_background_focused_top_magic = 2131231576;

  public static final int hwspinner_list_selector_background_focused_top_magic_dark = 2131231577;

  public static final int hwspinner_list_selector_background_longpress_bottom_magic = 2131231578;

  public static final int hwspinner_list_selector_background_longpress_magic = 2131231579;

  public static final int hwspinner_list_selector_background_longpress_magic_dark = 2131231580;

  public static final int hwspinner_list_selector_background_longpress_single_magic = 2131231581;

  public static final int hwspinner_list_selector_background_longpress_top_magic = 2131231582;

  public static final int hwspinner_list_selector_background_pressed_bottom_magic = 2131231583;

  public static final int hwspinner_list_selector_background_pressed_magic = 2131231584;

  public static final int hwspinner_list_selector_background_pressed_magic_dark = 2131231585;

  public static final int hwspinner_list_selector_background_pressed_single_magic = 2131231586;

  public static final int hwspinner_list_selector_background_pressed_top_magic = 2131231587;

  public static final int hwspinner_list_selector_background_transition_bottom_magic = 2131231588;

  public static final int hwspinner_list_selector_background_transition_magic = 2131231589;

  public static final int hwspinner_list_selector_background_transition_magic_dark = 2131231590;

  public static final int hwspinner_list_selector_background_transition_single_magic = 2131231591;

  public static final int hwspinner_list_selector_background_transition_top_magic = 2131231592;

  public static final int hwspinner_list_selector_bottom_magic = 2131231593;

  public static final int hwspinner_list_selector_magic = 2131231594;

  public static final int hwspinner_list_selector_magic_dark = 2131231595;

  public static final int hwspinner_list_selector_single_magic = 2131231596;

  public static final int hwspinner_list_selector_top_magic = 2131231597;

  public static final int hwspinner_menu = 2131231598;

  public static final int hwspinner_menu_bg = 2131231599;

  public static final int hwspinner_menu_bg_dark = 2131231600;

  public static final int hwspinner_menu_dark = 2131231601;

  public static final int hwspinner_selector_background_magic = 2131231602;

  public static final int hwspinner_selector_background_magic_dark = 2131231603;

  public static final int hwspinner_selector_background_magic_translucent = 2131231604;

  public static final int hwspinner_shadow = 2131231605;

  public static final int hwspinner_triangle_bg = 2131231606;

  public static final int hwspinner_triangle_bg_dark = 2131231607;

  public static final int hwspinner_triangle_bg_disabled = 2131231608;

  public static final int hwspinner_triangle_bg_disabled_dark = 2131231609;

  public static final int hwspinner_triangle_round = 2131231610;

  public static final int hwspinner_triangle_round_dark = 2131231611;

  public static final int hwspinner_triangle_round_disabled = 2131231612;

  public static final int hwspinner_triangle_round_disabled_dark = 2131231613;

  /**
   * This value, 2131232567, sits 954 above the previous field's 2131231613. None of the 953 ids in
   * between is named in this class.
   */
  public static final int list_header_bg = 2131232567;

  public static final int list_item_bg = 2131232568;

  public static final int list_item_press_bg = 2131232569;

  public static final int magic_horizontal_bolded_divider = 2131232578;

  public static final int magic_horizontal_bolded_divider_dark = 2131232579;

  public static final int magic_horizontal_bolded_divider_no_padding = 2131232580;

  public static final int magic_horizontal_bolded_divider_no_padding_dark = 2131232581;

  public static final int magic_horizontal_divider = 2131232582;

  public static final int magic_horizontal_divider_dark = 2131232583;

  public static final int magic_horizontal_divider_nopadding = 2131232584;

  public static final int magic_horizontal_divider_nopadding_dark = 2131232585;

  /**
   * The launcher card button fields pair each plain id with a dark one one higher, from 2131232586
   * up to 2131232591.
   */
  public static final int magic_launchercard_public_btn = 2131232586;

  public static final int magic_launchercard_public_btn_dark = 2131232587;

  public static final int magic_launchercard_public_btn_disable_drawable = 2131232588;

  public static final int magic_launchercard_public_btn_disable_drawable_dark = 2131232589;

  public static final int magic_launchercard_public_btn_drawable = 2131232590;

  public static final int magic_launchercard_public_btn_drawable_dark = 2131232591;

  public static final int magicui_hovered = 2131232592;

  public static final int magicui_hovered_borderless = 2131232593;

  public static final int magicui_hovered_borderless_dark = 2131232594;

  public static final int magicui_hovered_borderless_translucent = 2131232595;

  public static final int magicui_hovered_dark = 2131232596;

  public static final int magicui_hovered_large = 2131232597;

  public static final int magicui_hovered_large_dark = 2131232598;

  public static final int magicui_hovered_large_translucent = 2131232599;

  /**
   * After magicui_hovered_large_translucent at 2131232599, this field is at 2131232603. The ids
   * 2131232600 to 2131232602 have no field here.
   */
  public static final int magicui_hovered_small = 2131232603;

  public static final int magicui_hovered_small_dark = 2131232604;

  public static final int magicui_hovered_small_translucent = 2131232605;

  public static final int magicui_hovered_translucent = 2131232606;

  /**
   * The notification fields use the consecutive ids 2131232623 to 2131232634. The values follow
   * name order, which puts notify_panel after the notification_ names.
   */
  public static final int notification_action_background = 2131232623;

  public static final int notification_bg = 2131232624;

  public static final int notification_bg_low = 2131232625;

  public static final int notification_bg_low_normal = 2131232626;

  public static final int notification_bg_low_pressed = 2131232627;

  public static final int notification_bg_normal = 2131232628;

  public static final int notification_bg_normal_pressed = 2131232629;

  public static final int notification_icon_background = 2131232630;

  public static final int notification_template_icon_bg = 2131232631;

  public static final int notification_template_icon_low_bg = 2131232632;

  public static final int notification_tile_bg = 2131232633;

  public static final int notify_panel_notification_icon_bg = 2131232634;

  /**
   * The value jumps from 2131232634 to 2131232663, so the 28 ids from 2131232635 to 2131232662 are
   * not named in this class.
   */
  public static final int tooltip_frame_dark = 2131232663;

  /**
   * 2131232664 is the largest value in the class. It is also the last field before the static
   * block.
   */
  public static final int tooltip_frame_light = 2131232664;

  static {
    // The static block runs once, while the class is being initialized and before any other class
    // can read these fields, and it gives each of the four blank finals its only value. If one of
    // the assignments were removed, the class would not compile, because every blank static final
    // must be assigned exactly once.
    cp3_dialog_full_bright_magic = 2131231026;
    cp3_dialog_full_bright_magic_v = 2131231027;
    // 2131231149 and 2131231150 fill the space between cp3_list_selector_magic at 2131231148 and
    // cp3_menu_dropdown_panel_magic at 2131231151. With them, the numbering stays unbroken across
    // that part of the file.
    cp3_list_time = 2131231149;
    cp3_list_time_gallery = 2131231150;
  }
}
