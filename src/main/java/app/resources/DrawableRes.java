/*
 * Maps drawable names to int identifiers, one public static final int per name, in a final class
 * that has no methods. Most fields get their number from an inline constant. The rest are declared
 * without a value and receive it in the static initializer at the bottom, so a field of that kind
 * has to be edited in two places when it is added, removed or renumbered. In declaration order the
 * numbers run from 2131230720 at the first field to 2131232680 at the last, and the names are
 * ordered character by character, which puts connect_anim_10 ahead of connect_anim_2. Nothing
 * changes after class initialization, so callers only read these fields.
 */
package app.resources;

/**
 * Drawable resource identifiers.
 */
public final class DrawableRes {
    /**
     * First and lowest number in the class; each following inline value is one higher than the
     * field before it unless a comment below says otherwise. A final field initialized with a
     * constant expression like this is a constant variable, so javac copies 2131230720 into every
     * class that reads it, and changing it here has no effect on those classes until they are
     * recompiled.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230720;

    /**
     * 2131230720 + 1 = 2131230721, the one-per-declaration step that the abc_ names keep through
     * abc_vector_test.
     */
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

    /**
     * The two switch entries sit next to each other at 2131230733 and 2131230734 because their
     * names differ only in the suffix 00001 versus 00012, which sorts 00001 first.
     */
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

    public static final int abc_spinner_textfield_background_material = 2131230782;

    public static final int abc_star_black_48dp = 2131230783;

    public static final int abc_star_half_black_48dp = 2131230784;

    public static final int abc_switch_thumb_material = 2131230785;

    public static final int abc_switch_track_mtrl_alpha = 2131230786;

    public static final int abc_tab_indicator_material = 2131230787;

    public static final int abc_tab_indicator_mtrl_alpha = 2131230788;

    public static final int abc_text_cursor_material = 2131230789;

    public static final int abc_text_select_handle_left_mtrl = 2131230790;

    public static final int abc_text_select_handle_middle_mtrl = 2131230791;

    public static final int abc_text_select_handle_right_mtrl = 2131230792;

    public static final int abc_textfield_activated_mtrl_alpha = 2131230793;

    public static final int abc_textfield_default_mtrl_alpha = 2131230794;

    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230795;

    public static final int abc_textfield_search_default_mtrl_alpha = 2131230796;

    public static final int abc_textfield_search_material = 2131230797;

    /**
     * Last of the abc_ run at 2131230798; the next number, 2131230799, does not appear on the next
     * line because that field takes its value from the static block.
     */
    public static final int abc_vector_test = 2131230798;

    /**
     * Set to 2131230799 in the static initializer, which fills the step between abc_vector_test
     * (2131230798) and activity_bg (2131230800). With no initializer here it is not a constant
     * variable: other classes read it at run time, which starts initialization of this class, and
     * it cannot be used as a switch case label or annotation value.
     */
    public static final int actionbar_title_shape;

    /**
     * Inline 2131230800, one above actionbar_title_shape's static value, so the sequence continues
     * across the mix of inline and static assignments.
     */
    public static final int activity_bg = 2131230800;

    /**
     * Gets 2131230801 in the static block, between activity_bg (2131230800) and anim_background
     * (2131230802); like every field without an initializer, the compiler requires the static
     * block to assign it exactly once.
     */
    public static final int android_phone_new;

    public static final int anim_background = 2131230802;

    public static final int app_icon_tips = 2131230803;

    public static final int autolink_selector = 2131230804;

    /**
     * Assigned 2131230805 in the static block, filling the step from autolink_selector
     * (2131230804) to bt_date_normal (2131230806).
     */
    public static final int bookmark;

    public static final int bt_date_normal = 2131230806;

    public static final int bt_date_pressed = 2131230807;

    public static final int bt_date_selected = 2131230808;

    /**
     * The odd spelling datel stays as it is, since the name is the lookup key callers use;
     * renaming it would break each reference to this field.
     */
    public static final int bt_datel_disabled = 2131230809;

    public static final int btn_checkbox_checked_mtrl = 2131230810;

    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230811;

    public static final int btn_checkbox_unchecked_mtrl = 2131230812;

    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230813;

    public static final int btn_fail_device = 2131230814;

    public static final int btn_mode_bg_press = 2131230815;

    public static final int btn_new_device_bg = 2131230816;

    public static final int btn_new_device_bg_tablet = 2131230817;

    public static final int btn_old_device_bg = 2131230818;

    public static final int btn_old_device_bg_tablet = 2131230819;

    public static final int btn_old_device_bg_tablet_third = 2131230820;

    public static final int btn_old_device_bg_third = 2131230821;

    public static final int btn_radio_off_mtrl = 2131230822;

    public static final int btn_radio_off_to_on_mtrl_animation = 2131230823;

    public static final int btn_radio_on_mtrl = 2131230824;

    public static final int btn_radio_on_to_off_mtrl_animation = 2131230825;

    public static final int card_background_clone_home = 2131230826;

    public static final int card_background_clone_phone = 2131230827;

    public static final int card_background_selector_bottom = 2131230828;

    public static final int card_background_selector_middle = 2131230829;

    public static final int card_background_selector_single = 2131230830;

    public static final int card_background_selector_top = 2131230831;

    public static final int card_background_shape_bottom = 2131230832;

    public static final int card_background_shape_middle = 2131230833;

    public static final int card_background_shape_press_bottom = 2131230834;

    public static final int card_background_shape_press_middle = 2131230835;

    public static final int card_background_shape_press_single = 2131230836;

    public static final int card_background_shape_press_top = 2131230837;

    public static final int card_background_shape_single = 2131230838;

    public static final int card_background_shape_top = 2131230839;

    /**
     * Each card_bg_ base name and its _1 companion sit on adjacent numbers, for example 2131230840
     * and 2131230841 here, because _1 sorts directly after the base name.
     */
    public static final int card_bg_apple_device = 2131230840;

    public static final int card_bg_apple_device_1 = 2131230841;

    public static final int card_bg_honor_device = 2131230842;

    public static final int card_bg_honor_device_1 = 2131230843;

    public static final int card_bg_hos_device = 2131230844;

    public static final int card_bg_hos_device_1 = 2131230845;

    public static final int card_bg_other_device = 2131230846;

    public static final int card_bg_other_device_1 = 2131230847;

    /**
     * Receives 2131230848 in the static block, one above card_bg_other_device_1 (2131230847) and
     * one below the inline card_layout_bottom_background_dark (2131230849).
     */
    public static final int card_layout_bottom_background;

    public static final int card_layout_bottom_background_dark = 2131230849;

    public static final int card_layout_bottom_background_translucent = 2131230850;

    /**
     * Static value 2131230851, after card_layout_bottom_background_translucent (2131230850) and
     * before card_layout_middle_background_dark (2131230852); each card_layout_ position follows
     * the same pattern of a static base name followed by inline _dark and _translucent entries.
     */
    public static final int card_layout_middle_background;

    public static final int card_layout_middle_background_dark = 2131230852;

    public static final int card_layout_middle_background_translucent = 2131230853;

    /**
     * Assigned 2131230854 in the static block, between card_layout_middle_background_translucent
     * (2131230853) and card_layout_single_background_dark (2131230855).
     */
    public static final int card_layout_single_background;

    public static final int card_layout_single_background_dark = 2131230855;

    public static final int card_layout_single_background_translucent = 2131230856;

    /**
     * Assigned 2131230857 in the static block, between card_layout_single_background_translucent
     * (2131230856) and card_layout_top_background_dark (2131230858).
     */
    public static final int card_layout_top_background;

    public static final int card_layout_top_background_dark = 2131230858;

    public static final int card_layout_top_background_translucent = 2131230859;

    public static final int card_single_background = 2131230860;

    public static final int circular_progress = 2131230861;

    public static final int clone_auto_link_selector = 2131230862;

    /**
     * Holds 2131230863 while the next declared field holds 2131230865, so no field in this class
     * carries 2131230864; code that steps through these numbers by one must not assume a field
     * exists for every value in the range.
     */
    public static final int clone_blue_circle = 2131230863;

    public static final int clone_conn_img = 2131230865;

    /**
     * Static value 2131230866, one above clone_conn_img (2131230865); from here to
     * clone_hwalphaindexerlistview_pop_bg_dark, most clone_ fields take their numbers from the
     * static block rather than inline.
     */
    public static final int clone_conn_img_tablet;

    /**
     * Gets 2131230867 in the static block, after clone_conn_img_tablet (2131230866).
     */
    public static final int clone_exe_new_phone;

    /**
     * Gets 2131230868 in the static block, one below the inline clone_exe_trans_new_phone
     * (2131230869).
     */
    public static final int clone_exe_new_phone_tablet;

    /**
     * Inline 2131230869 sits between two static-assigned runs: clone_exe_new_phone_tablet
     * (2131230868) before it and clone_exe_trans_new_phone_fold (2131230870) after it.
     */
    public static final int clone_exe_trans_new_phone = 2131230869;

    /**
     * Static block sets 2131230870, one above clone_exe_trans_new_phone (2131230869).
     */
    public static final int clone_exe_trans_new_phone_fold;

    /**
     * Static block sets 2131230871, following clone_exe_trans_new_phone_fold (2131230870).
     */
    public static final int clone_exe_trans_new_phone_tablet;

    /**
     * Static block sets 2131230872, one below the inline clone_exe_trans_old_phone (2131230873).
     */
    public static final int clone_exe_trans_new_phone_tablet_vertical;

    /**
     * Inline 2131230873; the old_phone group repeats the new_phone layout, with an inline base
     * name followed by three static-assigned variants.
     */
    public static final int clone_exe_trans_old_phone = 2131230873;

    /**
     * Static block sets 2131230874, one above clone_exe_trans_old_phone (2131230873).
     */
    public static final int clone_exe_trans_old_phone_fold;

    /**
     * Static block sets 2131230875, following clone_exe_trans_old_phone_fold (2131230874).
     */
    public static final int clone_exe_trans_old_phone_tablet;

    /**
     * Static block sets 2131230876, one below the inline clone_execute_wechat_selector
     * (2131230877).
     */
    public static final int clone_exe_trans_old_phone_tablet_vertical;

    public static final int clone_execute_wechat_selector = 2131230877;

    /**
     * Assigned 2131230878 in the static block, between clone_execute_wechat_selector (2131230877)
     * and clone_ic_oobe_arrow_left (2131230879).
     */
    public static final int clone_hwalphaindexerlistview_pop_bg_dark;

    public static final int clone_ic_oobe_arrow_left = 2131230879;

    public static final int clone_ic_oobe_arrow_right = 2131230880;

    /**
     * Assigned 2131230881 in the static block, one above clone_ic_oobe_arrow_right (2131230880).
     */
    public static final int clone_image_1;

    /**
     * Assigned 2131230882 in the static block, one below clone_list_child_divider (2131230883);
     * the _mirror suffix sorts right after its base name.
     */
    public static final int clone_image_1_mirror;

    public static final int clone_list_child_divider = 2131230883;

    public static final int clone_list_divider = 2131230884;

    public static final int clone_oobe_arrow_left = 2131230885;

    public static final int clone_oobe_arrow_right = 2131230886;

    public static final int clone_progress_bar_color = 2131230887;

    public static final int clone_restore_loading = 2131230888;

    public static final int clone_statusbar = 2131230889;

    public static final int clone_temperature_dialog_shape = 2131230890;

    /**
     * The connect_anim_ numbers follow character order of the names, not the numeric suffix:
     * connect_anim_1 is 2131230891, connect_anim_10 is 2131230892 and connect_anim_19 is
     * 2131230901, so a loop that derives frame n as a base plus n would pick the wrong drawables.
     */
    public static final int connect_anim_1 = 2131230891;

    public static final int connect_anim_10 = 2131230892;

    public static final int connect_anim_11 = 2131230893;

    public static final int connect_anim_12 = 2131230894;

    public static final int connect_anim_13 = 2131230895;

    public static final int connect_anim_14 = 2131230896;

    public static final int connect_anim_15 = 2131230897;

    public static final int connect_anim_16 = 2131230898;

    public static final int connect_anim_17 = 2131230899;

    public static final int connect_anim_18 = 2131230900;

    public static final int connect_anim_19 = 2131230901;

    /**
     * connect_anim_2 comes after connect_anim_19, so its value 2131230902 is eleven above
     * connect_anim_1 (2131230891) rather than one.
     */
    public static final int connect_anim_2 = 2131230902;

    public static final int connect_anim_20 = 2131230903;

    public static final int connect_anim_21 = 2131230904;

    public static final int connect_anim_22 = 2131230905;

    public static final int connect_anim_23 = 2131230906;

    public static final int connect_anim_24 = 2131230907;

    public static final int connect_anim_25 = 2131230908;

    public static final int connect_anim_26 = 2131230909;

    public static final int connect_anim_27 = 2131230910;

    public static final int connect_anim_28 = 2131230911;

    public static final int connect_anim_29 = 2131230912;

    /**
     * connect_anim_3 is 2131230913, directly after connect_anim_29 (2131230912), the same
     * character-order effect as connect_anim_2.
     */
    public static final int connect_anim_3 = 2131230913;

    public static final int connect_anim_30 = 2131230914;

    public static final int connect_anim_31 = 2131230915;

    public static final int connect_anim_32 = 2131230916;

    public static final int connect_anim_33 = 2131230917;

    public static final int connect_anim_34 = 2131230918;

    public static final int connect_anim_35 = 2131230919;

    public static final int connect_anim_36 = 2131230920;

    public static final int connect_anim_37 = 2131230921;

    public static final int connect_anim_38 = 2131230922;

    public static final int connect_anim_39 = 2131230923;

    public static final int connect_anim_4 = 2131230924;

    public static final int connect_anim_40 = 2131230925;

    public static final int connect_anim_41 = 2131230926;

    public static final int connect_anim_42 = 2131230927;

    public static final int connect_anim_43 = 2131230928;

    public static final int connect_anim_44 = 2131230929;

    public static final int connect_anim_45 = 2131230930;

    public static final int connect_anim_46 = 2131230931;

    public static final int connect_anim_47 = 2131230932;

    public static final int connect_anim_48 = 2131230933;

    public static final int connect_anim_49 = 2131230934;

    /**
     * connect_anim_5 is 2131230935, following connect_anim_49 (2131230934).
     */
    public static final int connect_anim_5 = 2131230935;

    public static final int connect_anim_50 = 2131230936;

    public static final int connect_anim_51 = 2131230937;

    public static final int connect_anim_52 = 2131230938;

    public static final int connect_anim_53 = 2131230939;

    public static final int connect_anim_54 = 2131230940;

    public static final int connect_anim_55 = 2131230941;

    public static final int connect_anim_56 = 2131230942;

    public static final int connect_anim_57 = 2131230943;

    public static final int connect_anim_58 = 2131230944;

    public static final int connect_anim_59 = 2131230945;

    /**
     * connect_anim_6 is 2131230946, following connect_anim_59 (2131230945); the run ends at
     * connect_anim_9 with 2131230958, and the 68 frames fill 2131230891 through 2131230958.
     */
    public static final int connect_anim_6 = 2131230946;

    public static final int connect_anim_60 = 2131230947;

    public static final int connect_anim_61 = 2131230948;

    public static final int connect_anim_62 = 2131230949;

    public static final int connect_anim_63 = 2131230950;

    public static final int connect_anim_64 = 2131230951;

    public static final int connect_anim_65 = 2131230952;

    public static final int connect_anim_66 = 2131230953;

    public static final int connect_anim_67 = 2131230954;

    public static final int connect_anim_68 = 2131230955;

    /**
     * connect_anim_7 is 2131230956 and comes directly after connect_anim_68, the highest suffix in
     * the run, so 7, 8 and 9 take the last three numbers.
     */
    public static final int connect_anim_7 = 2131230956;

    public static final int connect_anim_8 = 2131230957;

    public static final int connect_anim_9 = 2131230958;

    /**
     * Assigned 2131230959 in the static block, one above connect_anim_9 (2131230958).
     */
    public static final int contact_phone;

    /**
     * Assigned 2131230960 in the static block, one below the inline cp3_ab_bottom_magic
     * (2131230961).
     */
    public static final int contact_sim;

    /**
     * Start of the cp3_ run at 2131230961; the inline values rise by one up to
     * cp3_dialog_btn_default_pressed_magic (2131231025) before two static-assigned entries
     * interrupt it.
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

    public static final int cp3_dialog_btn_default_pressed_magic = 2131231025;

    /**
     * Static block sets 2131231026, one above cp3_dialog_btn_default_pressed_magic (2131231025).
     */
    public static final int cp3_dialog_full_bright_magic;

    /**
     * Static block sets 2131231027, one below cp3_divider_actionbar_land (2131231028).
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

    public static final int cp3_ic_cancel_pressed = 2131231079;

    public static final int cp3_ic_cancel_selector = 2131231080;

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

    public static final int cp3_ic_volume_panel_expand_pressed = 2131231118;

    public static final int cp3_icloud_clone_bright_magic = 2131231119;

    public static final int cp3_icloud_clone_radius_bg_8 = 2131231120;

    public static final int cp3_icloud_shape_radius_bg_8 = 2131231121;

    public static final int cp3_icon_menu = 2131231122;

    public static final int cp3_icon_menu_press = 2131231123;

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

    public static final int cp3_list_time = 2131231149;

    public static final int cp3_list_time_gallery = 2131231150;

    public static final int cp3_menu_dropdown_panel_magic = 2131231151;

    public static final int cp3_menu_hardkey_panel_magic = 2131231152;

    public static final int cp3_menu_overflow_selector = 2131231153;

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
     * The double underscore in this name puts it at 2131231180, ahead of
     * cp3_progressbar_indeterminate_magic1 (2131231181), because underscore sorts before the
     * letter m.
     */
    public static final int cp3_progressbar_indeterminate__magic1 = 2131231180;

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

    public static final int cp3_svg_app_filled_selector = 2131231231;

    public static final int cp3_svg_clone_data_selector = 2131231232;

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

    public static final int cp3_volume_button_background_magic = 2131231313;

    /**
     * Last inline value of the cp3_-adjacent stretch is 2131231314 here; doc and doc_other below
     * are the next two numbers and come from the static block.
     */
    public static final int dashed_line = 2131231314;

    public static final int divider_horizontal_gray_magic = 2131231315;

    /**
     * Assigned 2131231316 in the static block, one above divider_horizontal_gray_magic
     * (2131231315).
     */
    public static final int doc;

    /**
     * Assigned 2131231317 in the static block, one below dot_select (2131231318).
     */
    public static final int doc_other;

    public static final int dot_select = 2131231318;

    public static final int dot_unselect = 2131231319;

    public static final int exe_text_bg = 2131231320;

    public static final int family_body_gradient_bottom_dark = 2131231321;

    public static final int family_body_gradient_bottom_default = 2131231322;

    public static final int family_body_gradient_top_dark = 2131231323;

    public static final int family_body_gradient_top_default = 2131231324;

    public static final int fastscroll_familyname_normal = 2131231325;

    public static final int fastscroll_label_phonebook_magic_icon = 2131231326;

    public static final int fastscroll_label_phonebook_magic_null_icon = 2131231327;

    public static final int fly = 2131231328;

    public static final int grid_all_item_selector = 2131231329;

    public static final int group_list_view_item_selector = 2131231330;

    /**
     * Assigned 2131231331 in the static block, between group_list_view_item_selector (2131231330)
     * and hn_screen_background_gray (2131231332).
     */
    public static final int harassment;

    public static final int hn_screen_background_gray = 2131231332;

    /**
     * Sorts after hn_screen_background_gray because underscore ranks below the letter b, giving
     * 2131231333.
     */
    public static final int hnblurbasepattern_container_divider = 2131231333;

    public static final int hnblurbasepattern_container_divider_dark = 2131231334;

    public static final int hnbubble_imageview_default_corner = 2131231335;

    public static final int hnbubble_svg_cancel_dark = 2131231336;

    public static final int hnbubble_svg_cancel_light = 2131231337;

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

    public static final int hnscrollbarview_thumb_normal = 2131231356;

    /**
     * Assigned 2131231357 in the static block, after hnscrollbarview_thumb_normal (2131231356).
     */
    public static final int homesetting;

    /**
     * Assigned 2131231358 in the static block, one below hos_next_phone_icon (2131231359).
     */
    public static final int honor_phone_new;

    public static final int hos_next_phone_icon = 2131231359;

    /**
     * Assigned 2131231360 in the static block, between hos_next_phone_icon (2131231359) and
     * hos_phone_icon (2131231361).
     */
    public static final int hos_next_phone_icon_dark;

    public static final int hos_phone_icon = 2131231361;

    /**
     * Assigned 2131231362 in the static block, between hos_phone_icon (2131231361) and
     * hwalphaindexerlistview_bg_label (2131231363).
     */
    public static final int hos_phone_icon_dark;

    public static final int hwalphaindexerlistview_bg_label = 2131231363;

    public static final int hwalphaindexerlistview_bg_label_local = 2131231364;

    public static final int hwbutton_default_large_magic = 2131231365;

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
     * The only hwbutton_ entry without an initializer; the static block gives it 2131231407,
     * between hwbutton_default_small_magic_translucent (2131231406) and
     * hwbutton_emphasize_large_magic_dark (2131231408), so it cannot be used in a switch case
     * label while its siblings can.
     */
    public static final int hwbutton_emphasize_large_magic;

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
     * off2on sorts ahead of off_dark because the digit 2 ranks below underscore, so the
     * hwcheckbox_ run starts with the transition names at 2131231451.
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

    public static final int hwedittext_bg_error = 2131231523;

    public static final int hwedittext_bg_error_dark = 2131231524;

    public static final int hwedittext_bg_error_press = 2131231525;

    public static final int hwedittext_bg_error_press_dark = 2131231526;

    public static final int hwedittext_bubble = 2131231527;

    public static final int hwedittext_bubble_dark = 2131231528;

    public static final int hwedittext_bubble_error = 2131231529;

    public static final int hwedittext_bubble_error_dark = 2131231530;

    public static final int hwedittext_cursor = 2131231531;

    public static final int hwedittext_default_bubble_magic = 2131231532;

    public static final int hwedittext_default_bubble_magic_dark = 2131231533;

    public static final int hwedittext_default_bubble_press_magic = 2131231534;

    public static final int hwedittext_default_bubble_press_magic_dark = 2131231535;

    public static final int hwedittext_default_linear_actived_magic = 2131231536;

    public static final int hwedittext_default_linear_actived_magic_dark = 2131231537;

    public static final int hwedittext_default_linear_actived_magic_dark_drawable = 2131231538;

    public static final int hwedittext_default_linear_actived_magic_drawable = 2131231539;

    public static final int hwedittext_default_linear_error_magic = 2131231540;

    public static final int hwedittext_default_linear_error_magic_dark = 2131231541;

    public static final int hwedittext_default_linear_error_magic_dark_drawable = 2131231542;

    public static final int hwedittext_default_linear_error_magic_drawable = 2131231543;

    public static final int hwedittext_default_linear_magic = 2131231544;

    public static final int hwedittext_default_linear_magic_dark = 2131231545;

    public static final int hwedittext_default_linear_magic_dark_drawable = 2131231546;

    public static final int hwedittext_default_linear_magic_drawable = 2131231547;

    public static final int hwedittext_default_linear_press_magic = 2131231548;

    public static final int hwedittext_default_linear_press_magic_dark = 2131231549;

    public static final int hwedittext_default_linear_press_magic_dark_drawable = 2131231550;

    public static final int hwedittext_default_linear_press_magic_drawable = 2131231551;

    public static final int hwedittext_error_linear_press_magic = 2131231552;

    public static final int hwedittext_error_linear_press_magic_dark = 2131231553;

    public static final int hwedittext_ic_visibility_off_password = 2131231554;

    public static final int hwedittext_ic_visibility_password = 2131231555;

    public static final int hwedittext_icon_res_hot_bubble = 2131231556;

    public static final int hwedittext_icon_res_hot_linear = 2131231557;

    public static final int hwedittext_linear = 2131231558;

    public static final int hwedittext_linear_dark = 2131231559;

    public static final int hwedittext_linear_error = 2131231560;

    public static final int hwedittext_linear_error_dark = 2131231561;

    public static final int hwprogressbar_horizontal_magic = 2131231562;

    public static final int hwprogressbar_horizontal_magic_dark = 2131231563;

    public static final int hwspinner_default_magic = 2131231564;

    public static final int hwspinner_default_magic_dark = 2131231565;

    public static final int hwspinner_disabled_magic = 2131231566;

    public static final int hwspinner_disabled_magic_dark = 2131231567;

    public static final int hwspinner_divider_horizontal_gray_magic = 2131231568;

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

    public static final int hwsubtab_item_shape = 2131231614;

    public static final int hwsubtab_item_shape_dark = 2131231615;

    public static final int hwsubtab_item_shape_translucent = 2131231616;

    public static final int hwsubtab_selector_item_bg = 2131231617;

    public static final int hwsubtab_selector_item_bg_dark = 2131231618;

    public static final int hwsubtab_selector_item_bg_translucent = 2131231619;

    public static final int hwsubtab_underline = 2131231620;

    /**
     * The digit 5 ranks below every letter, so ic_5g (2131231621) is the first ic_ entry and comes
     * before ic_all_menu_normal (2131231623).
     */
    public static final int ic_5g = 2131231621;

    public static final int ic_5g_dark = 2131231622;

    public static final int ic_all_menu_normal = 2131231623;

    public static final int ic_all_menu_pressed = 2131231624;

    public static final int ic_app_transfer = 2131231625;

    public static final int ic_arrow = 2131231626;

    public static final int ic_arrow_down_24dp = 2131231627;

    public static final int ic_avatar = 2131231628;

    public static final int ic_background_image = 2131231629;

    /**
     * Last inline value before a run of static-assigned ic_ names, at 2131231630.
     */
    public static final int ic_cancel_selector = 2131231630;

    /**
     * Static block sets 2131231631, one above ic_cancel_selector (2131231630).
     */
    public static final int ic_classify_music;

    /**
     * Static block sets 2131231632, one below ic_clone_hos_new (2131231633).
     */
    public static final int ic_clone_about_logo;

    public static final int ic_clone_hos_new = 2131231633;

    public static final int ic_clone_ios_new = 2131231634;

    /**
     * Carries 2131231636 while the field above carries 2131231634, so no field in this class holds
     * 2131231635.
     */
    public static final int ic_cloudic_manager = 2131231636;

    public static final int ic_date_more = 2131231637;

    public static final int ic_date_more_disabled = 2131231638;

    public static final int ic_date_music = 2131231639;

    public static final int ic_date_picture = 2131231640;

    public static final int ic_date_video = 2131231641;

    public static final int ic_document_normal = 2131231642;

    /**
     * Static block sets 2131231643, one above ic_document_normal (2131231642); a run of
     * static-assigned file icons follows up to ic_file_xml_zip.
     */
    public static final int ic_fail_migration;

    /**
     * Static block sets 2131231644, after ic_fail_migration (2131231643).
     */
    public static final int ic_fail_migration_tablet;

    /**
     * Static block sets 2131231645.
     */
    public static final int ic_file_chm_normal;

    /**
     * Static block sets 2131231646.
     */
    public static final int ic_file_compress_normal;

    /**
     * Static block sets 2131231647.
     */
    public static final int ic_file_html_normal;

    /**
     * Static block sets 2131231648.
     */
    public static final int ic_file_log_normal;

    /**
     * Static block sets 2131231649, the first of the ic_file_music_ names.
     */
    public static final int ic_file_music_amr;

    /**
     * Static block sets 2131231650.
     */
    public static final int ic_file_music_ape;

    /**
     * Static block sets 2131231651.
     */
    public static final int ic_file_music_flac;

    /**
     * Static block sets 2131231652.
     */
    public static final int ic_file_music_m4a;

    /**
     * Static block sets 2131231653, one below the inline ic_file_music_normal (2131231654).
     */
    public static final int ic_file_music_mp3;

    /**
     * Inline constant 2131231654 in the middle of static-assigned neighbours; callers can use this
     * one in switch case labels, but not ic_file_music_mp3 or ic_file_music_wav beside it.
     */
    public static final int ic_file_music_normal = 2131231654;

    /**
     * Static block sets 2131231655, one above ic_file_music_normal (2131231654).
     */
    public static final int ic_file_music_wav;

    /**
     * Static block sets 2131231656.
     */
    public static final int ic_file_music_wma;

    /**
     * Static block sets 2131231657.
     */
    public static final int ic_file_pdf_normal;

    /**
     * Static block sets 2131231658.
     */
    public static final int ic_file_ppt_normal;

    /**
     * Static block sets 2131231659.
     */
    public static final int ic_file_program_normal;

    /**
     * Static block sets 2131231660.
     */
    public static final int ic_file_txt_normal;

    /**
     * Static block sets 2131231661.
     */
    public static final int ic_file_vcard_zip;

    /**
     * Static block sets 2131231662.
     */
    public static final int ic_file_word_normal;

    /**
     * Static block sets 2131231663.
     */
    public static final int ic_file_xlsl_normal;

    /**
     * Static block sets 2131231664, the last of the run, one below ic_finish_blue_normal
     * (2131231665).
     */
    public static final int ic_file_xml_zip;

    public static final int ic_finish_blue_normal = 2131231665;

    public static final int ic_finish_blue_press = 2131231666;

    /**
     * Inline 2131231667; the ic_head_ names after it take their numbers from the static block,
     * except ic_head_sim.
     */
    public static final int ic_head_album = 2131231667;

    /**
     * Static block sets 2131231668, one above ic_head_album (2131231667).
     */
    public static final int ic_head_app;

    /**
     * Static block sets 2131231669.
     */
    public static final int ic_head_apptwin;

    /**
     * Static block sets 2131231670.
     */
    public static final int ic_head_bindhard;

    /**
     * Static block sets 2131231671.
     */
    public static final int ic_head_bizhi;

    /**
     * Static block sets 2131231672.
     */
    public static final int ic_head_bluetooth;

    /**
     * Static block sets 2131231673.
     */
    public static final int ic_head_cloud;

    /**
     * Static block sets 2131231674.
     */
    public static final int ic_head_copyright;

    /**
     * Static block sets 2131231675.
     */
    public static final int ic_head_other;

    /**
     * Static block sets 2131231676.
     */
    public static final int ic_head_prispace;

    /**
     * Static block sets 2131231677, one below the inline ic_head_sim (2131231678).
     */
    public static final int ic_head_secpri;

    /**
     * Inline 2131231678 between static-assigned ic_head_secpri (2131231677) and ic_head_systwin
     * (2131231679).
     */
    public static final int ic_head_sim = 2131231678;

    /**
     * Static block sets 2131231679, one above ic_head_sim (2131231678).
     */
    public static final int ic_head_systwin;

    /**
     * Static block sets 2131231680.
     */
    public static final int ic_head_wechat;

    /**
     * Static block sets 2131231681, one below ic_install_success (2131231682).
     */
    public static final int ic_hide;

    public static final int ic_install_success = 2131231682;

    public static final int ic_ios_no_file = 2131231683;

    public static final int ic_item_app = 2131231684;

    public static final int ic_item_fail = 2131231685;

    public static final int ic_item_notsupport = 2131231686;

    public static final int ic_item_success = 2131231687;

    public static final int ic_item_tips = 2131231688;

    /**
     * Static block sets 2131231689, one above ic_item_tips (2131231688).
     */
    public static final int ic_keychain_honorkeychain;

    /**
     * Static block sets 2131231690.
     */
    public static final int ic_list_app_data;

    /**
     * Static block sets 2131231691.
     */
    public static final int ic_list_doc;

    /**
     * Static block sets 2131231692.
     */
    public static final int ic_list_music;

    /**
     * Static block sets 2131231693, one below ic_mark (2131231694).
     */
    public static final int ic_list_wechat_record;

    public static final int ic_mark = 2131231694;

    /**
     * Static block sets 2131231695, between ic_mark (2131231694) and ic_migra_success
     * (2131231696).
     */
    public static final int ic_migra_fail;

    public static final int ic_migra_success = 2131231696;

    public static final int ic_migration_intro_cloud_data = 2131231697;

    public static final int ic_migration_intro_other = 2131231698;

    public static final int ic_migration_intro_privacy_space = 2131231699;

    public static final int ic_migration_intro_quantum = 2131231700;

    public static final int ic_migration_intro_sim_contacts = 2131231701;

    public static final int ic_migration_intro_wallet = 2131231702;

    /**
     * Static block sets 2131231703, between ic_migration_intro_wallet (2131231702) and ic_ok
     * (2131231704).
     */
    public static final int ic_more_selector;

    public static final int ic_ok = 2131231704;

    public static final int ic_oobe_left_arrow_blue = 2131231705;

    public static final int ic_oobe_left_arrow_press = 2131231706;

    public static final int ic_oobe_right_arrow_blue = 2131231707;

    public static final int ic_oobe_right_arrow_press = 2131231708;

    public static final int ic_otg_auth_image = 2131231709;

    public static final int ic_otg_auth_image_tablet = 2131231710;

    public static final int ic_otg_authorisation = 2131231711;

    public static final int ic_otg_lightning_to_usba = 2131231712;

    /**
     * Static block sets 2131231713; each ic_otg_ connector name is followed by a _tablet variant
     * one number higher, here after ic_otg_lightning_to_usba (2131231712).
     */
    public static final int ic_otg_lightning_to_usba_tablet;

    public static final int ic_otg_lightning_to_usbc = 2131231714;

    /**
     * Static block sets 2131231715, one above ic_otg_lightning_to_usbc (2131231714).
     */
    public static final int ic_otg_lightning_to_usbc_tablet;

    public static final int ic_otg_usbc_to_usbc = 2131231716;

    /**
     * Static block sets 2131231717, one above ic_otg_usbc_to_usbc (2131231716).
     */
    public static final int ic_otg_usbc_to_usbc_tablet;

    /**
     * Static block sets 2131231718, one below ic_privacy (2131231719).
     */
    public static final int ic_play_default;

    public static final int ic_privacy = 2131231719;

    /**
     * Static block sets 2131231720, between ic_privacy (2131231719) and ic_report_failed
     * (2131231721).
     */
    public static final int ic_protocol_svg;

    public static final int ic_report_failed = 2131231721;

    public static final int ic_sb_cancel_blue = 2131231722;

    public static final int ic_sb_cancel_blue_press = 2131231723;

    /**
     * Static block sets 2131231724, one above ic_sb_cancel_blue_press (2131231723).
     */
    public static final int ic_sb_cancel_blue_selector;

    /**
     * Static block sets 2131231725, one below ic_select_usb_clone (2131231726).
     */
    public static final int ic_see;

    public static final int ic_select_usb_clone = 2131231726;

    public static final int ic_star_highlight = 2131231727;

    public static final int ic_star_normal = 2131231728;

    public static final int ic_star_overlay = 2131231729;

    /**
     * Static block sets 2131231730, one above ic_star_overlay (2131231729).
     */
    public static final int ic_success_migration;

    /**
     * Static block sets 2131231731.
     */
    public static final int ic_success_migration_tablet;

    /**
     * Static block sets 2131231732, one below ic_svg_hndevice_clone_accelerate (2131231733).
     */
    public static final int ic_successed;

    public static final int ic_svg_hndevice_clone_accelerate = 2131231733;

    public static final int ic_svg_hndevice_clone_data_filled = 2131231734;

    public static final int ic_svg_public_about = 2131231735;

    public static final int ic_svg_public_app_filled = 2131231736;

    /**
     * Static block sets 2131231737, one above ic_svg_public_app_filled (2131231736).
     */
    public static final int ic_svg_public_arrow_down;

    /**
     * Static block sets 2131231738.
     */
    public static final int ic_svg_public_arrow_up;

    /**
     * Static block sets 2131231739; the next field, ic_svg_public_close_filled, is 2131231741, so
     * no field here holds 2131231740.
     */
    public static final int ic_svg_public_back;

    /**
     * Inline 2131231741, two above ic_svg_public_back (2131231739).
     */
    public static final int ic_svg_public_close_filled = 2131231741;

    public static final int ic_svg_public_cloud_download_filled = 2131231742;

    /**
     * Static block sets 2131231743, between ic_svg_public_cloud_download_filled (2131231742) and
     * ic_svg_public_eye (2131231744).
     */
    public static final int ic_svg_public_comfirm;

    public static final int ic_svg_public_eye = 2131231744;

    public static final int ic_svg_public_eyeconfortclosed = 2131231745;

    public static final int ic_svg_public_functional_tips_filled = 2131231746;

    public static final int ic_svg_public_more24 = 2131231747;

    /**
     * Static block sets 2131231748, between ic_svg_public_more24 (2131231747) and
     * ic_svg_public_password (2131231749).
     */
    public static final int ic_svg_public_next;

    public static final int ic_svg_public_password = 2131231749;

    /**
     * Static block sets 2131231750, between ic_svg_public_password (2131231749) and
     * ic_svg_public_quantum (2131231751).
     */
    public static final int ic_svg_public_privacy;

    public static final int ic_svg_public_quantum = 2131231751;

    public static final int ic_svg_public_quick_start = 2131231752;

    /**
     * Static block sets 2131231753, one above ic_svg_public_quick_start (2131231752).
     */
    public static final int ic_svg_public_tips;

    /**
     * Static block sets 2131231754.
     */
    public static final int ic_svg_public_tips_1;

    /**
     * Static block sets 2131231755, one below ic_svg_public_tips_filed_3 (2131231756).
     */
    public static final int ic_svg_public_tips_2;

    /**
     * The spelling filed puts this name at 2131231756, ahead of ic_svg_public_tips_filled, because
     * e ranks below l.
     */
    public static final int ic_svg_public_tips_filed_3 = 2131231756;

    /**
     * Static block sets 2131231757, one above ic_svg_public_tips_filed_3 (2131231756).
     */
    public static final int ic_svg_public_tips_filled;

    /**
     * Static block sets 2131231758, one below the inline ic_svg_public_tips_filled_2 (2131231759).
     */
    public static final int ic_svg_public_tips_filled_1;

    public static final int ic_svg_public_tips_filled_2 = 2131231759;

    public static final int ic_svg_public_todo_filled = 2131231760;

    public static final int ic_svg_public_todo_filled_1 = 2131231761;

    public static final int ic_svg_public_todo_filled_2 = 2131231762;

    public static final int ic_svg_public_todo_filled_3 = 2131231763;

    public static final int ic_svg_public_todo_filled_4 = 2131231764;

    /**
     * Static block sets 2131231765, one above ic_svg_public_todo_filled_4 (2131231764); the next
     * field is 2131231767, so no field here holds 2131231766.
     */
    public static final int ic_svg_public_toolbar_previous;

    /**
     * Static block sets 2131231767, two above ic_svg_public_toolbar_previous (2131231765).
     */
    public static final int ic_svg_public_toolbar_select_all;

    /**
     * Static block sets 2131231768, one below ic_svg_public_wlan_filled (2131231769).
     */
    public static final int ic_svg_public_toolbar_select_all_filled;

    public static final int ic_svg_public_wlan_filled = 2131231769;

    public static final int ic_svg_public_wlan_filled_1 = 2131231770;

    public static final int ic_svg_public_wlan_password = 2131231771;

    /**
     * Static block sets 2131231772, one above ic_svg_public_wlan_password (2131231771); the
     * ic_sys_app_ run that starts here is assigned in the static block from start to end.
     */
    public static final int ic_sys_app_alarm;

    /**
     * Static block sets 2131231773.
     */
    public static final int ic_sys_app_audio;

    /**
     * Static block sets 2131231774.
     */
    public static final int ic_sys_app_calendar;

    /**
     * Static block sets 2131231775.
     */
    public static final int ic_sys_app_calllog;

    /**
     * Static block sets 2131231776.
     */
    public static final int ic_sys_app_contacts;

    /**
     * Static block sets 2131231777.
     */
    public static final int ic_sys_app_memo;

    /**
     * Static block sets 2131231778.
     */
    public static final int ic_sys_app_music;

    /**
     * Static block sets 2131231779.
     */
    public static final int ic_sys_app_phone_manager;

    /**
     * Static block sets 2131231780.
     */
    public static final int ic_sys_app_pic;

    /**
     * Static block sets 2131231781.
     */
    public static final int ic_sys_app_sms;

    /**
     * Static block sets 2131231782.
     */
    public static final int ic_sys_app_system_data;

    /**
     * Static block sets 2131231783.
     */
    public static final int ic_sys_app_video;

    /**
     * Static block sets 2131231784.
     */
    public static final int ic_sys_app_wall_paper;

    /**
     * Static block sets 2131231785, the last ic_sys_app_ value, one below ic_tips (2131231786).
     */
    public static final int ic_sys_app_wheather_clock;

    public static final int ic_tips = 2131231786;

    public static final int ic_video_second = 2131231787;

    public static final int ic_wlan_refresh = 2131231788;

    public static final int icloud_connect_icon = 2131231789;

    /**
     * Static block sets 2131231790, one above icloud_connect_icon (2131231789).
     */
    public static final int icon_package;

    /**
     * Static block sets 2131231791, one below icon_right_arrow (2131231792).
     */
    public static final int icon_picture;

    public static final int icon_right_arrow = 2131231792;

    public static final int icon_unknown = 2131231793;

    /**
     * Start of the icsvg_ names at 2131231794; from here to icsvg_public_wlan_weak_regular
     * (2131232553) every field is initialized inline.
     */
    public static final int icsvg_add_filled = 2131231794;

    public static final int icsvg_delete_filled_background = 2131231795;

    public static final int icsvg_delete_filled_body = 2131231796;

    public static final int icsvg_delete_filled_head = 2131231797;

    public static final int icsvg_hndevice_clone_accelerate = 2131231798;

    public static final int icsvg_hndevice_clone_accelerate_bold = 2131231799;

    public static final int icsvg_hndevice_clone_accelerate_regular = 2131231800;

    public static final int icsvg_hndevice_clone_data_filled = 2131231801;

    public static final int icsvg_hndevice_clone_status_bar_filled = 2131231802;

    /**
     * Most icsvg_public_ names come in a group of four that shares one base name: the plain name,
     * then _bold, _filled and _regular, in that character order, as 2131231803 to 2131231806 here.
     */
    public static final int icsvg_public_4g = 2131231803;

    public static final int icsvg_public_4g_bold = 2131231804;

    public static final int icsvg_public_4g_filled = 2131231805;

    public static final int icsvg_public_4g_regular = 2131231806;

    public static final int icsvg_public_about = 2131231807;

    public static final int icsvg_public_about_bold = 2131231808;

    public static final int icsvg_public_about_doublelayer_filled = 2131231809;

    public static final int icsvg_public_about_filled = 2131231810;

    public static final int icsvg_public_about_regular = 2131231811;

    public static final int icsvg_public_add = 2131231812;

    public static final int icsvg_public_add_bold = 2131231813;

    public static final int icsvg_public_add_filled = 2131231814;

    public static final int icsvg_public_add_norm = 2131231815;

    public static final int icsvg_public_add_norm_bold = 2131231816;

    public static final int icsvg_public_add_norm_doublelayer_filled = 2131231817;

    public static final int icsvg_public_add_norm_filled = 2131231818;

    public static final int icsvg_public_add_norm_regular = 2131231819;

    public static final int icsvg_public_add_regular = 2131231820;

    public static final int icsvg_public_albums = 2131231821;

    public static final int icsvg_public_albums_bold = 2131231822;

    public static final int icsvg_public_albums_filled = 2131231823;

    public static final int icsvg_public_albums_regular = 2131231824;

    public static final int icsvg_public_allergies = 2131231825;

    public static final int icsvg_public_allergies_bold = 2131231826;

    public static final int icsvg_public_allergies_filled = 2131231827;

    public static final int icsvg_public_allergies_regular = 2131231828;

    public static final int icsvg_public_app = 2131231829;

    public static final int icsvg_public_app_bold = 2131231830;

    public static final int icsvg_public_app_filled = 2131231831;

    public static final int icsvg_public_app_regular = 2131231832;

    public static final int icsvg_public_appstore = 2131231833;

    public static final int icsvg_public_appstore_bold = 2131231834;

    public static final int icsvg_public_appstore_filled = 2131231835;

    public static final int icsvg_public_appstore_regular = 2131231836;

    public static final int icsvg_public_arrowdown = 2131231837;

    /**
     * A digit suffix sorts before underscore, so arrowdown12 and its variants take 2131231838 to
     * 2131231840, ahead of icsvg_public_arrowdown_bold (2131231841).
     */
    public static final int icsvg_public_arrowdown12 = 2131231838;

    public static final int icsvg_public_arrowdown12_bold = 2131231839;

    public static final int icsvg_public_arrowdown12_regular = 2131231840;

    public static final int icsvg_public_arrowdown_bold = 2131231841;

    public static final int icsvg_public_arrowdown_filled = 2131231842;

    public static final int icsvg_public_arrowdown_filled12 = 2131231843;

    public static final int icsvg_public_arrowdown_regular = 2131231844;

    public static final int icsvg_public_arrowup = 2131231845;

    public static final int icsvg_public_arrowup12 = 2131231846;

    public static final int icsvg_public_arrowup12_bold = 2131231847;

    public static final int icsvg_public_arrowup12_regular = 2131231848;

    public static final int icsvg_public_arrowup_bold = 2131231849;

    public static final int icsvg_public_arrowup_filled = 2131231850;

    public static final int icsvg_public_arrowup_filled12 = 2131231851;

    public static final int icsvg_public_arrowup_regular = 2131231852;

    public static final int icsvg_public_autorotate = 2131231853;

    public static final int icsvg_public_autorotate_bold = 2131231854;

    public static final int icsvg_public_autorotate_filled = 2131231855;

    public static final int icsvg_public_autorotate_on = 2131231856;

    public static final int icsvg_public_autorotate_on_bold = 2131231857;

    public static final int icsvg_public_autorotate_on_filled = 2131231858;

    public static final int icsvg_public_autorotate_on_regular = 2131231859;

    public static final int icsvg_public_autorotate_regular = 2131231860;

    public static final int icsvg_public_avaliable = 2131231861;

    public static final int icsvg_public_avaliable_bold = 2131231862;

    public static final int icsvg_public_avaliable_filled = 2131231863;

    public static final int icsvg_public_avaliable_regular = 2131231864;

    public static final int icsvg_public_avaliable_time = 2131231865;

    public static final int icsvg_public_avaliable_time_bold = 2131231866;

    public static final int icsvg_public_avaliable_time_filled = 2131231867;

    public static final int icsvg_public_avaliable_time_regular = 2131231868;

    public static final int icsvg_public_back = 2131231869;

    public static final int icsvg_public_back_bold = 2131231870;

    public static final int icsvg_public_back_filled = 2131231871;

    public static final int icsvg_public_back_regular = 2131231872;

    public static final int icsvg_public_battery = 2131231873;

    public static final int icsvg_public_battery_bold = 2131231874;

    public static final int icsvg_public_battery_filled = 2131231875;

    public static final int icsvg_public_battery_regular = 2131231876;

    public static final int icsvg_public_bind_mobilephonenumber = 2131231877;

    public static final int icsvg_public_bind_mobilephonenumber_bold = 2131231878;

    public static final int icsvg_public_bind_mobilephonenumber_filled = 2131231879;

    public static final int icsvg_public_bind_mobilephonenumber_regular = 2131231880;

    public static final int icsvg_public_biometrics_filled = 2131231881;

    public static final int icsvg_public_bluetooth = 2131231882;

    public static final int icsvg_public_bluetooth_bold = 2131231883;

    public static final int icsvg_public_bluetooth_filled = 2131231884;

    public static final int icsvg_public_bluetooth_off = 2131231885;

    public static final int icsvg_public_bluetooth_off_bold = 2131231886;

    public static final int icsvg_public_bluetooth_off_filled = 2131231887;

    public static final int icsvg_public_bluetooth_off_regular = 2131231888;

    public static final int icsvg_public_bluetooth_regular = 2131231889;

    public static final int icsvg_public_bottom_albums_filled = 2131231890;

    public static final int icsvg_public_bottom_appstore_filled = 2131231891;

    public static final int icsvg_public_bottom_calendar_filled = 2131231892;

    public static final int icsvg_public_bottom_file_filled = 2131231893;

    public static final int icsvg_public_bottom_home_filled = 2131231894;

    public static final int icsvg_public_bottom_note_filled = 2131231895;

    public static final int icsvg_public_bottom_object_temp_filled = 2131231896;

    public static final int icsvg_public_bottom_todo_filled = 2131231897;

    public static final int icsvg_public_brightness = 2131231898;

    public static final int icsvg_public_brightness_bold = 2131231899;

    public static final int icsvg_public_brightness_filled = 2131231900;

    public static final int icsvg_public_brightness_medium_filled = 2131231901;

    public static final int icsvg_public_brightness_min_filled = 2131231902;

    public static final int icsvg_public_brightness_regular = 2131231903;

    public static final int icsvg_public_calendar = 2131231904;

    public static final int icsvg_public_calendar1 = 2131231905;

    public static final int icsvg_public_calendar1_bold = 2131231906;

    public static final int icsvg_public_calendar1_filled = 2131231907;

    public static final int icsvg_public_calendar1_regular = 2131231908;

    public static final int icsvg_public_calendar2 = 2131231909;

    public static final int icsvg_public_calendar2_bold = 2131231910;

    public static final int icsvg_public_calendar2_filled = 2131231911;

    public static final int icsvg_public_calendar2_regular = 2131231912;

    public static final int icsvg_public_calendar_bold = 2131231913;

    public static final int icsvg_public_calendar_filled = 2131231914;

    public static final int icsvg_public_calendar_regular = 2131231915;

    public static final int icsvg_public_calories = 2131231916;

    public static final int icsvg_public_calories_bold = 2131231917;

    public static final int icsvg_public_calories_filled = 2131231918;

    public static final int icsvg_public_calories_regular = 2131231919;

    public static final int icsvg_public_cancel = 2131231920;

    public static final int icsvg_public_cancel_bold = 2131231921;

    public static final int icsvg_public_cancel_filled = 2131231922;

    public static final int icsvg_public_cancel_regular = 2131231923;

    public static final int icsvg_public_cards = 2131231924;

    public static final int icsvg_public_cards_bold = 2131231925;

    public static final int icsvg_public_cards_filled = 2131231926;

    public static final int icsvg_public_cards_regular = 2131231927;

    public static final int icsvg_public_charge = 2131231928;

    public static final int icsvg_public_charge_bold = 2131231929;

    public static final int icsvg_public_charge_filled = 2131231930;

    public static final int icsvg_public_charge_regular = 2131231931;

    public static final int icsvg_public_checkbox = 2131231932;

    public static final int icsvg_public_checkbox_doublelayer_filled = 2131231933;

    public static final int icsvg_public_checkbox_filled = 2131231934;

    public static final int icsvg_public_clean = 2131231935;

    public static final int icsvg_public_clean_bold = 2131231936;

    public static final int icsvg_public_clean_filled = 2131231937;

    public static final int icsvg_public_clean_regular = 2131231938;

    public static final int icsvg_public_close = 2131231939;

    public static final int icsvg_public_close_bold = 2131231940;

    public static final int icsvg_public_close_doublelayer_filled = 2131231941;

    public static final int icsvg_public_close_filled = 2131231942;

    public static final int icsvg_public_close_regular = 2131231943;

    public static final int icsvg_public_cloud_download = 2131231944;

    public static final int icsvg_public_cloud_download_bold = 2131231945;

    public static final int icsvg_public_cloud_download_filled = 2131231946;

    public static final int icsvg_public_cloud_download_regular = 2131231947;

    public static final int icsvg_public_cloud_syncerror = 2131231948;

    public static final int icsvg_public_cloud_syncerror_bold = 2131231949;

    public static final int icsvg_public_cloud_syncerror_filled = 2131231950;

    public static final int icsvg_public_cloud_syncerror_regular = 2131231951;

    public static final int icsvg_public_cloud_updatecompleted = 2131231952;

    public static final int icsvg_public_cloud_updatecompleted_bold = 2131231953;

    public static final int icsvg_public_cloud_updatecompleted_filled = 2131231954;

    public static final int icsvg_public_cloud_updatecompleted_regular = 2131231955;

    public static final int icsvg_public_cloud_updateerror = 2131231956;

    public static final int icsvg_public_cloud_updateerror_bold = 2131231957;

    public static final int icsvg_public_cloud_updateerror_filled = 2131231958;

    public static final int icsvg_public_cloud_updateerror_regular = 2131231959;

    public static final int icsvg_public_cloud_updating = 2131231960;

    public static final int icsvg_public_cloud_updating_bold = 2131231961;

    public static final int icsvg_public_cloud_updating_filled = 2131231962;

    public static final int icsvg_public_cloud_updating_regular = 2131231963;

    public static final int icsvg_public_comfirm = 2131231964;

    public static final int icsvg_public_comfirm_bold = 2131231965;

    public static final int icsvg_public_comfirm_filled = 2131231966;

    public static final int icsvg_public_comfirm_regular = 2131231967;

    public static final int icsvg_public_confidentiality_filled = 2131231968;

    public static final int icsvg_public_confirm = 2131231969;

    public static final int icsvg_public_confirm_filled = 2131231970;

    public static final int icsvg_public_connection = 2131231971;

    public static final int icsvg_public_connection_bold = 2131231972;

    public static final int icsvg_public_connection_filled = 2131231973;

    public static final int icsvg_public_connection_regular = 2131231974;

    public static final int icsvg_public_copy = 2131231975;

    public static final int icsvg_public_copy_bold = 2131231976;

    public static final int icsvg_public_copy_filled = 2131231977;

    public static final int icsvg_public_copy_regular = 2131231978;

    public static final int icsvg_public_defraudcall = 2131231979;

    public static final int icsvg_public_defraudcall_bold = 2131231980;

    public static final int icsvg_public_defraudcall_doublelayer_filled = 2131231981;

    public static final int icsvg_public_defraudcall_filled = 2131231982;

    public static final int icsvg_public_defraudcall_regular = 2131231983;

    public static final int icsvg_public_delete = 2131231984;

    public static final int icsvg_public_delete_bold = 2131231985;

    public static final int icsvg_public_delete_filled = 2131231986;

    public static final int icsvg_public_delete_regular = 2131231987;

    public static final int icsvg_public_device_phone = 2131231988;

    public static final int icsvg_public_device_phone_filled = 2131231989;

    public static final int icsvg_public_documents = 2131231990;

    public static final int icsvg_public_documents_bold = 2131231991;

    public static final int icsvg_public_documents_filled = 2131231992;

    public static final int icsvg_public_documents_regular = 2131231993;

    public static final int icsvg_public_donot_disturb = 2131231994;

    public static final int icsvg_public_donot_disturb_bold = 2131231995;

    public static final int icsvg_public_donot_disturb_filled = 2131231996;

    public static final int icsvg_public_donot_disturb_regular = 2131231997;

    public static final int icsvg_public_double_arrows = 2131231998;

    public static final int icsvg_public_double_arrows_bold = 2131231999;

    public static final int icsvg_public_double_arrows_filled = 2131232000;

    public static final int icsvg_public_double_arrows_regular = 2131232001;

    public static final int icsvg_public_download = 2131232002;

    public static final int icsvg_public_download_bold = 2131232003;

    public static final int icsvg_public_download_filled = 2131232004;

    public static final int icsvg_public_download_highlight_filled = 2131232005;

    public static final int icsvg_public_download_regular = 2131232006;

    public static final int icsvg_public_drafts = 2131232007;

    public static final int icsvg_public_drafts_bold = 2131232008;

    public static final int icsvg_public_drafts_filled = 2131232009;

    public static final int icsvg_public_drafts_regular = 2131232010;

    public static final int icsvg_public_dryeye_protect = 2131232011;

    public static final int icsvg_public_dryeye_protect_bold = 2131232012;

    public static final int icsvg_public_dryeye_protect_filled = 2131232013;

    public static final int icsvg_public_dryeye_protect_regular = 2131232014;

    public static final int icsvg_public_duplicate = 2131232015;

    public static final int icsvg_public_duplicate_bold = 2131232016;

    public static final int icsvg_public_duplicate_file_filled = 2131232017;

    public static final int icsvg_public_duplicate_regular = 2131232018;

    public static final int icsvg_public_ebook_filled = 2131232019;

    public static final int icsvg_public_edit_fullscreen = 2131232020;

    public static final int icsvg_public_edit_fullscreen_bold = 2131232021;

    public static final int icsvg_public_edit_fullscreen_filled = 2131232022;

    public static final int icsvg_public_edit_fullscreen_regular = 2131232023;

    public static final int icsvg_public_email = 2131232024;

    public static final int icsvg_public_email_bold = 2131232025;

    public static final int icsvg_public_email_filled = 2131232026;

    public static final int icsvg_public_email_regular = 2131232027;

    public static final int icsvg_public_emoji = 2131232028;

    public static final int icsvg_public_emoji_bold = 2131232029;

    public static final int icsvg_public_emoji_filled = 2131232030;

    public static final int icsvg_public_emoji_regular = 2131232031;

    public static final int icsvg_public_eye = 2131232032;

    public static final int icsvg_public_eye_bold = 2131232033;

    public static final int icsvg_public_eye_filled = 2131232034;

    public static final int icsvg_public_eye_regular = 2131232035;

    public static final int icsvg_public_eyeconfortclosed = 2131232036;

    public static final int icsvg_public_eyeconfortclosed_bold = 2131232037;

    public static final int icsvg_public_eyeconfortclosed_filled = 2131232038;

    public static final int icsvg_public_eyeconfortclosed_regular = 2131232039;

    public static final int icsvg_public_face = 2131232040;

    public static final int icsvg_public_face_bold = 2131232041;

    public static final int icsvg_public_face_filled = 2131232042;

    public static final int icsvg_public_face_regular = 2131232043;

    public static final int icsvg_public_fast = 2131232044;

    public static final int icsvg_public_fast_bold = 2131232045;

    public static final int icsvg_public_fast_filled = 2131232046;

    public static final int icsvg_public_fast_regular = 2131232047;

    public static final int icsvg_public_favorite = 2131232048;

    public static final int icsvg_public_favorite_bold = 2131232049;

    public static final int icsvg_public_favorite_filled = 2131232050;

    public static final int icsvg_public_favorite_regular = 2131232051;

    public static final int icsvg_public_file = 2131232052;

    public static final int icsvg_public_file_bold = 2131232053;

    public static final int icsvg_public_file_filled = 2131232054;

    public static final int icsvg_public_file_regular = 2131232055;

    public static final int icsvg_public_flag = 2131232056;

    public static final int icsvg_public_flag_bold = 2131232057;

    public static final int icsvg_public_flag_filled = 2131232058;

    public static final int icsvg_public_flag_regular = 2131232059;

    public static final int icsvg_public_flashlight = 2131232060;

    public static final int icsvg_public_flashlight_bold = 2131232061;

    public static final int icsvg_public_flashlight_filled = 2131232062;

    public static final int icsvg_public_flashlight_on = 2131232063;

    public static final int icsvg_public_flashlight_on_bold = 2131232064;

    public static final int icsvg_public_flashlight_on_filled = 2131232065;

    public static final int icsvg_public_flashlight_on_regular = 2131232066;

    public static final int icsvg_public_flashlight_regular = 2131232067;

    public static final int icsvg_public_flightmode_filled = 2131232068;

    public static final int icsvg_public_floating_window = 2131232069;

    public static final int icsvg_public_floating_window_bold = 2131232070;

    public static final int icsvg_public_floating_window_filled = 2131232071;

    public static final int icsvg_public_floating_window_regular = 2131232072;

    public static final int icsvg_public_folder = 2131232073;

    public static final int icsvg_public_folder_bold = 2131232074;

    public static final int icsvg_public_folder_filled = 2131232075;

    public static final int icsvg_public_folder_regular = 2131232076;

    public static final int icsvg_public_fullscreen = 2131232077;

    public static final int icsvg_public_fullscreen_bold = 2131232078;

    public static final int icsvg_public_fullscreen_filled = 2131232079;

    public static final int icsvg_public_fullscreen_regular = 2131232080;

    public static final int icsvg_public_fullscreen_right = 2131232081;

    public static final int icsvg_public_fullscreen_right_bold = 2131232082;

    public static final int icsvg_public_fullscreen_right_filled = 2131232083;

    public static final int icsvg_public_fullscreen_right_regular = 2131232084;

    public static final int icsvg_public_gift = 2131232085;

    public static final int icsvg_public_gift_bold = 2131232086;

    public static final int icsvg_public_gift_filled = 2131232087;

    public static final int icsvg_public_gift_regular = 2131232088;

    public static final int icsvg_public_healthy_use_filled = 2131232089;

    public static final int icsvg_public_healthy_users_filled = 2131232090;

    public static final int icsvg_public_help = 2131232091;

    public static final int icsvg_public_help_bold = 2131232092;

    public static final int icsvg_public_help_doublelayer_filled = 2131232093;

    public static final int icsvg_public_help_filled = 2131232094;

    public static final int icsvg_public_help_regular = 2131232095;

    public static final int icsvg_public_highlight = 2131232096;

    public static final int icsvg_public_highlight_bold = 2131232097;

    public static final int icsvg_public_highlight_filled = 2131232098;

    public static final int icsvg_public_highlight_regular = 2131232099;

    public static final int icsvg_public_history = 2131232100;

    public static final int icsvg_public_history_bold = 2131232101;

    public static final int icsvg_public_history_filled = 2131232102;

    public static final int icsvg_public_history_regular = 2131232103;

    public static final int icsvg_public_hivision = 2131232104;

    public static final int icsvg_public_hivision_bold = 2131232105;

    public static final int icsvg_public_hivision_filled = 2131232106;

    public static final int icsvg_public_hivision_regular = 2131232107;

    public static final int icsvg_public_hneditor_remove_demibold = 2131232108;

    public static final int icsvg_public_home = 2131232109;

    public static final int icsvg_public_home_bold = 2131232110;

    public static final int icsvg_public_home_filled = 2131232111;

    public static final int icsvg_public_home_regular = 2131232112;

    public static final int icsvg_public_honorcloud = 2131232113;

    public static final int icsvg_public_honorcloud_bold = 2131232114;

    public static final int icsvg_public_honorcloud_filled = 2131232115;

    public static final int icsvg_public_honorcloud_regular = 2131232116;

    public static final int icsvg_public_honorshare = 2131232117;

    public static final int icsvg_public_honorshare_bold = 2131232118;

    public static final int icsvg_public_honorshare_filled = 2131232119;

    public static final int icsvg_public_honorshare_regular = 2131232120;

    public static final int icsvg_public_hotspot = 2131232121;

    public static final int icsvg_public_hotspot_bold = 2131232122;

    public static final int icsvg_public_hotspot_filled = 2131232123;

    public static final int icsvg_public_hotspot_regular = 2131232124;

    public static final int icsvg_public_interface_av_filled = 2131232125;

    public static final int icsvg_public_io = 2131232126;

    public static final int icsvg_public_io_bold = 2131232127;

    public static final int icsvg_public_io_filled = 2131232128;

    public static final int icsvg_public_io_regular = 2131232129;

    public static final int icsvg_public_list_cycle = 2131232130;

    public static final int icsvg_public_list_cycle_bold = 2131232131;

    public static final int icsvg_public_list_cycle_filled = 2131232132;

    public static final int icsvg_public_list_cycle_regular = 2131232133;

    public static final int icsvg_public_lock = 2131232134;

    public static final int icsvg_public_lock_bold = 2131232135;

    public static final int icsvg_public_lock_filled = 2131232136;

    public static final int icsvg_public_lock_regular = 2131232137;

    public static final int icsvg_public_logo = 2131232138;

    public static final int icsvg_public_logo_bold = 2131232139;

    public static final int icsvg_public_logo_filled = 2131232140;

    public static final int icsvg_public_logo_regular = 2131232141;

    public static final int icsvg_public_lte = 2131232142;

    public static final int icsvg_public_lte_bold = 2131232143;

    public static final int icsvg_public_lte_filled = 2131232144;

    public static final int icsvg_public_lte_regular = 2131232145;

    public static final int icsvg_public_mobile_data = 2131232146;

    public static final int icsvg_public_mobile_data_bold = 2131232147;

    public static final int icsvg_public_mobile_data_filled = 2131232148;

    public static final int icsvg_public_mobile_data_regular = 2131232149;

    public static final int icsvg_public_mobiledataz = 2131232150;

    public static final int icsvg_public_mobiledataz_bold = 2131232151;

    public static final int icsvg_public_mobiledataz_filled = 2131232152;

    public static final int icsvg_public_mobiledataz_regular = 2131232153;

    public static final int icsvg_public_more12 = 2131232154;

    public static final int icsvg_public_more12_bold = 2131232155;

    public static final int icsvg_public_more12_filled = 2131232156;

    public static final int icsvg_public_more12_regular = 2131232157;

    public static final int icsvg_public_more24 = 2131232158;

    public static final int icsvg_public_more24_bold = 2131232159;

    public static final int icsvg_public_more24_filled = 2131232160;

    public static final int icsvg_public_more24_regular = 2131232161;

    public static final int icsvg_public_more_width = 2131232162;

    public static final int icsvg_public_more_width_bold = 2131232163;

    public static final int icsvg_public_more_width_filled = 2131232164;

    public static final int icsvg_public_more_width_regular = 2131232165;

    public static final int icsvg_public_move = 2131232166;

    public static final int icsvg_public_move_bold = 2131232167;

    public static final int icsvg_public_move_filled = 2131232168;

    public static final int icsvg_public_move_regular = 2131232169;

    public static final int icsvg_public_multiscreen = 2131232170;

    public static final int icsvg_public_multiscreen_bold = 2131232171;

    public static final int icsvg_public_multiscreen_filled = 2131232172;

    public static final int icsvg_public_multiscreen_regular = 2131232173;

    public static final int icsvg_public_myopia_protect = 2131232174;

    public static final int icsvg_public_myopia_protect_bold = 2131232175;

    public static final int icsvg_public_myopia_protect_filled = 2131232176;

    public static final int icsvg_public_myopia_protect_regular = 2131232177;

    public static final int icsvg_public_natural_color = 2131232178;

    public static final int icsvg_public_natural_color_bold = 2131232179;

    public static final int icsvg_public_natural_color_filled = 2131232180;

    public static final int icsvg_public_natural_color_regular = 2131232181;

    public static final int icsvg_public_newfolder = 2131232182;

    public static final int icsvg_public_newfolder_bold = 2131232183;

    public static final int icsvg_public_newfolder_filled = 2131232184;

    public static final int icsvg_public_newfolder_regular = 2131232185;

    public static final int icsvg_public_next = 2131232186;

    public static final int icsvg_public_next12 = 2131232187;

    public static final int icsvg_public_next12_bold = 2131232188;

    public static final int icsvg_public_next12_regular = 2131232189;

    public static final int icsvg_public_next_bold = 2131232190;

    public static final int icsvg_public_next_filled = 2131232191;

    public static final int icsvg_public_next_filled12 = 2131232192;

    public static final int icsvg_public_next_regular = 2131232193;

    public static final int icsvg_public_note = 2131232194;

    public static final int icsvg_public_note_bold = 2131232195;

    public static final int icsvg_public_note_filled = 2131232196;

    public static final int icsvg_public_note_regular = 2131232197;

    public static final int icsvg_public_notepad = 2131232198;

    public static final int icsvg_public_notepad_filled = 2131232199;

    public static final int icsvg_public_notification_flightmode_filled = 2131232200;

    public static final int icsvg_public_object_temp = 2131232201;

    public static final int icsvg_public_object_temp_bold = 2131232202;

    public static final int icsvg_public_object_temp_filled = 2131232203;

    public static final int icsvg_public_object_temp_regular = 2131232204;

    public static final int icsvg_public_office = 2131232205;

    public static final int icsvg_public_office_bold = 2131232206;

    public static final int icsvg_public_office_filled = 2131232207;

    public static final int icsvg_public_office_regular = 2131232208;

    public static final int icsvg_public_official_service = 2131232209;

    public static final int icsvg_public_official_service_bold = 2131232210;

    public static final int icsvg_public_official_service_filled = 2131232211;

    public static final int icsvg_public_official_service_regular = 2131232212;

    public static final int icsvg_public_order = 2131232213;

    public static final int icsvg_public_order_bold = 2131232214;

    public static final int icsvg_public_order_filled = 2131232215;

    public static final int icsvg_public_order_play = 2131232216;

    public static final int icsvg_public_order_play_bold = 2131232217;

    public static final int icsvg_public_order_play_filled = 2131232218;

    public static final int icsvg_public_order_play_regular = 2131232219;

    public static final int icsvg_public_order_regular = 2131232220;

    public static final int icsvg_public_password = 2131232221;

    public static final int icsvg_public_password_bold = 2131232222;

    public static final int icsvg_public_password_filled = 2131232223;

    public static final int icsvg_public_password_regular = 2131232224;

    public static final int icsvg_public_phone_system = 2131232225;

    public static final int icsvg_public_phone_system_bold = 2131232226;

    public static final int icsvg_public_phone_system_filled = 2131232227;

    public static final int icsvg_public_phone_system_regular = 2131232228;

    public static final int icsvg_public_pin = 2131232229;

    public static final int icsvg_public_pin_bold = 2131232230;

    public static final int icsvg_public_pin_filled = 2131232231;

    public static final int icsvg_public_pin_regular = 2131232232;

    public static final int icsvg_public_previous = 2131232233;

    public static final int icsvg_public_previous12 = 2131232234;

    public static final int icsvg_public_previous12_bold = 2131232235;

    public static final int icsvg_public_previous12_regular = 2131232236;

    public static final int icsvg_public_previous_bold = 2131232237;

    public static final int icsvg_public_previous_filled = 2131232238;

    public static final int icsvg_public_previous_filled12 = 2131232239;

    public static final int icsvg_public_previous_regular = 2131232240;

    public static final int icsvg_public_privacy = 2131232241;

    public static final int icsvg_public_privacy_agreement = 2131232242;

    public static final int icsvg_public_privacy_filled = 2131232243;

    public static final int icsvg_public_quickstart = 2131232244;

    public static final int icsvg_public_quickstart_bold = 2131232245;

    public static final int icsvg_public_quickstart_filled = 2131232246;

    public static final int icsvg_public_quickstart_regular = 2131232247;

    public static final int icsvg_public_radio = 2131232248;

    public static final int icsvg_public_radio_bold = 2131232249;

    public static final int icsvg_public_radio_filled = 2131232250;

    public static final int icsvg_public_radio_regular = 2131232251;

    public static final int icsvg_public_recorder = 2131232252;

    public static final int icsvg_public_recorder_bold = 2131232253;

    public static final int icsvg_public_recorder_filled = 2131232254;

    public static final int icsvg_public_recorder_regular = 2131232255;

    public static final int icsvg_public_refresh = 2131232256;

    public static final int icsvg_public_refresh_bold = 2131232257;

    public static final int icsvg_public_refresh_filled = 2131232258;

    public static final int icsvg_public_refresh_regular = 2131232259;

    public static final int icsvg_public_remove = 2131232260;

    public static final int icsvg_public_remove_bold = 2131232261;

    public static final int icsvg_public_remove_doublelayer_filled = 2131232262;

    public static final int icsvg_public_remove_filled = 2131232263;

    public static final int icsvg_public_remove_regular = 2131232264;

    public static final int icsvg_public_reset = 2131232265;

    public static final int icsvg_public_reset_bold = 2131232266;

    public static final int icsvg_public_reset_filled = 2131232267;

    public static final int icsvg_public_reset_regular = 2131232268;

    public static final int icsvg_public_restriction = 2131232269;

    public static final int icsvg_public_restriction_bold = 2131232270;

    public static final int icsvg_public_restriction_filled = 2131232271;

    public static final int icsvg_public_restriction_regular = 2131232272;

    public static final int icsvg_public_rotate = 2131232273;

    public static final int icsvg_public_rotate_bold = 2131232274;

    public static final int icsvg_public_rotate_filled = 2131232275;

    public static final int icsvg_public_rotate_regular = 2131232276;

    public static final int icsvg_public_safe_ai_face_swap = 2131232277;

    public static final int icsvg_public_safe_ai_face_swap_bold = 2131232278;

    public static final int icsvg_public_safe_ai_face_swap_regular = 2131232279;

    public static final int icsvg_public_safe_message_interception = 2131232280;

    public static final int icsvg_public_safe_message_interception_bold = 2131232281;

    public static final int icsvg_public_safe_message_interception_regular = 2131232282;

    public static final int icsvg_public_safe_telephone_interception = 2131232283;

    public static final int icsvg_public_safe_telephone_interception_bold = 2131232284;

    public static final int icsvg_public_safe_telephone_interception_regular = 2131232285;

    public static final int icsvg_public_save = 2131232286;

    public static final int icsvg_public_save_bold = 2131232287;

    public static final int icsvg_public_save_filled = 2131232288;

    public static final int icsvg_public_save_regular = 2131232289;

    public static final int icsvg_public_scan = 2131232290;

    public static final int icsvg_public_scan_bold = 2131232291;

    public static final int icsvg_public_scan_filled = 2131232292;

    public static final int icsvg_public_scan_regular = 2131232293;

    public static final int icsvg_public_screenshot = 2131232294;

    public static final int icsvg_public_screenshot_bold = 2131232295;

    public static final int icsvg_public_screenshot_filled = 2131232296;

    public static final int icsvg_public_screenshot_regular = 2131232297;

    public static final int icsvg_public_search = 2131232298;

    public static final int icsvg_public_search_bold = 2131232299;

    public static final int icsvg_public_search_filled = 2131232300;

    public static final int icsvg_public_search_regular = 2131232301;

    public static final int icsvg_public_security = 2131232302;

    public static final int icsvg_public_security_bold = 2131232303;

    public static final int icsvg_public_security_doublelayer_filled = 2131232304;

    public static final int icsvg_public_security_filled = 2131232305;

    public static final int icsvg_public_security_regular = 2131232306;

    public static final int icsvg_public_select_all = 2131232307;

    public static final int icsvg_public_select_all_bold = 2131232308;

    public static final int icsvg_public_select_all_filled = 2131232309;

    public static final int icsvg_public_select_all_regular = 2131232310;

    public static final int icsvg_public_sent = 2131232311;

    public static final int icsvg_public_sent_bold = 2131232312;

    public static final int icsvg_public_sent_filled = 2131232313;

    public static final int icsvg_public_sent_regular = 2131232314;

    public static final int icsvg_public_sent_reply = 2131232315;

    public static final int icsvg_public_sent_reply_bold = 2131232316;

    public static final int icsvg_public_sent_reply_filled = 2131232317;

    public static final int icsvg_public_sent_reply_regular = 2131232318;

    public static final int icsvg_public_settings = 2131232319;

    public static final int icsvg_public_settings_bold = 2131232320;

    public static final int icsvg_public_settings_filled = 2131232321;

    public static final int icsvg_public_settings_regular = 2131232322;

    public static final int icsvg_public_share = 2131232323;

    public static final int icsvg_public_share_bold = 2131232324;

    public static final int icsvg_public_share_filled = 2131232325;

    public static final int icsvg_public_share_regular = 2131232326;

    public static final int icsvg_public_shortcut_morecard = 2131232327;

    public static final int icsvg_public_shortcut_morecard_bold = 2131232328;

    public static final int icsvg_public_shortcut_morecard_filled = 2131232329;

    public static final int icsvg_public_shortcut_morecard_regular = 2131232330;

    public static final int icsvg_public_showallfolder = 2131232331;

    public static final int icsvg_public_shuffle = 2131232332;

    public static final int icsvg_public_shuffle_bold = 2131232333;

    public static final int icsvg_public_shuffle_filled = 2131232334;

    public static final int icsvg_public_shuffle_regular = 2131232335;

    public static final int icsvg_public_shut = 2131232336;

    public static final int icsvg_public_shut_bold = 2131232337;

    public static final int icsvg_public_shut_filled = 2131232338;

    public static final int icsvg_public_shut_regular = 2131232339;

    public static final int icsvg_public_sidebar_off = 2131232340;

    public static final int icsvg_public_sidebar_off_bold = 2131232341;

    public static final int icsvg_public_sidebar_off_filled = 2131232342;

    public static final int icsvg_public_sidebar_off_regular = 2131232343;

    public static final int icsvg_public_sidebar_open = 2131232344;

    public static final int icsvg_public_sidebar_open_bold = 2131232345;

    public static final int icsvg_public_sidebar_open_filled = 2131232346;

    public static final int icsvg_public_sidebar_open_regular = 2131232347;

    public static final int icsvg_public_single_cycle = 2131232348;

    public static final int icsvg_public_single_cycle_bold = 2131232349;

    public static final int icsvg_public_single_cycle_filled = 2131232350;

    public static final int icsvg_public_single_cycle_regular = 2131232351;

    public static final int icsvg_public_sqcode = 2131232352;

    public static final int icsvg_public_sqcode_bold = 2131232353;

    public static final int icsvg_public_sqcode_filled = 2131232354;

    public static final int icsvg_public_sqcode_regular = 2131232355;

    public static final int icsvg_public_star = 2131232356;

    public static final int icsvg_public_star_bold = 2131232357;

    public static final int icsvg_public_star_filled = 2131232358;

    public static final int icsvg_public_star_half_filled = 2131232359;

    public static final int icsvg_public_star_regular = 2131232360;

    public static final int icsvg_public_storage = 2131232361;

    public static final int icsvg_public_storage_bold = 2131232362;

    public static final int icsvg_public_storage_filled = 2131232363;

    public static final int icsvg_public_storage_regular = 2131232364;

    public static final int icsvg_public_super_power_saving_filled = 2131232365;

    public static final int icsvg_public_superterminal_filled = 2131232366;

    public static final int icsvg_public_switch_audio = 2131232367;

    public static final int icsvg_public_switch_audio_bold = 2131232368;

    public static final int icsvg_public_switch_audio_filled = 2131232369;

    public static final int icsvg_public_switch_audio_regular = 2131232370;

    public static final int icsvg_public_system_forward = 2131232371;

    public static final int icsvg_public_system_forward_bold = 2131232372;

    public static final int icsvg_public_system_forward_filled = 2131232373;

    public static final int icsvg_public_system_forward_regular = 2131232374;

    public static final int icsvg_public_tag = 2131232375;

    public static final int icsvg_public_tag_bold = 2131232376;

    public static final int icsvg_public_tag_filled = 2131232377;

    public static final int icsvg_public_tag_regular = 2131232378;

    public static final int icsvg_public_themes = 2131232379;

    public static final int icsvg_public_themes_bold = 2131232380;

    public static final int icsvg_public_themes_filled = 2131232381;

    public static final int icsvg_public_themes_regular = 2131232382;

    public static final int icsvg_public_thumbsdown = 2131232383;

    public static final int icsvg_public_thumbsdown_bold = 2131232384;

    public static final int icsvg_public_thumbsdown_filled = 2131232385;

    public static final int icsvg_public_thumbsdown_regular = 2131232386;

    public static final int icsvg_public_thumbsup = 2131232387;

    public static final int icsvg_public_thumbsup_bold = 2131232388;

    public static final int icsvg_public_thumbsup_filled = 2131232389;

    public static final int icsvg_public_thumbsup_regular = 2131232390;

    public static final int icsvg_public_timercircle_filled = 2131232391;

    public static final int icsvg_public_tips = 2131232392;

    public static final int icsvg_public_tips_bold = 2131232393;

    public static final int icsvg_public_tips_doublelayer_filled = 2131232394;

    public static final int icsvg_public_tips_filled = 2131232395;

    public static final int icsvg_public_tips_regular = 2131232396;

    public static final int icsvg_public_todo = 2131232397;

    public static final int icsvg_public_todo_bold = 2131232398;

    public static final int icsvg_public_todo_doublelayer_filled = 2131232399;

    public static final int icsvg_public_todo_filled = 2131232400;

    public static final int icsvg_public_todo_regular = 2131232401;

    /**
     * The icsvg_public_toolbar_ names carry one number each with no _bold or _regular siblings,
     * running from 2131232402 to icsvg_public_toolbar_volume_filled at 2131232470.
     */
    public static final int icsvg_public_toolbar_add = 2131232402;

    public static final int icsvg_public_toolbar_add_norm = 2131232403;

    public static final int icsvg_public_toolbar_blocked = 2131232404;

    public static final int icsvg_public_toolbar_calendar = 2131232405;

    public static final int icsvg_public_toolbar_camera = 2131232406;

    public static final int icsvg_public_toolbar_cancel = 2131232407;

    public static final int icsvg_public_toolbar_clean = 2131232408;

    public static final int icsvg_public_toolbar_cloud_exercise = 2131232409;

    public static final int icsvg_public_toolbar_comfirm = 2131232410;

    public static final int icsvg_public_toolbar_comments = 2131232411;

    public static final int icsvg_public_toolbar_contacts = 2131232412;

    public static final int icsvg_public_toolbar_copy = 2131232413;

    public static final int icsvg_public_toolbar_delete = 2131232414;

    public static final int icsvg_public_toolbar_download = 2131232415;

    public static final int icsvg_public_toolbar_edit = 2131232416;

    public static final int icsvg_public_toolbar_favorite = 2131232417;

    public static final int icsvg_public_toolbar_favorite_filled = 2131232418;

    public static final int icsvg_public_toolbar_file = 2131232419;

    public static final int icsvg_public_toolbar_floating_window = 2131232420;

    public static final int icsvg_public_toolbar_folder_move = 2131232421;

    public static final int icsvg_public_toolbar_forward = 2131232422;

    public static final int icsvg_public_toolbar_gift = 2131232423;

    public static final int icsvg_public_toolbar_health = 2131232424;

    public static final int icsvg_public_toolbar_health_connect = 2131232425;

    public static final int icsvg_public_toolbar_help = 2131232426;

    public static final int icsvg_public_toolbar_intercept = 2131232427;

    public static final int icsvg_public_toolbar_list = 2131232428;

    public static final int icsvg_public_toolbar_location = 2131232429;

    public static final int icsvg_public_toolbar_lock = 2131232430;

    public static final int icsvg_public_toolbar_message = 2131232431;

    public static final int icsvg_public_toolbar_more12 = 2131232432;

    public static final int icsvg_public_toolbar_move = 2131232433;

    public static final int icsvg_public_toolbar_music = 2131232434;

    public static final int icsvg_public_toolbar_navigation_drawer_expansion = 2131232435;

    public static final int icsvg_public_toolbar_navigation_drawer_fold = 2131232436;

    public static final int icsvg_public_toolbar_newfolder = 2131232437;

    public static final int icsvg_public_toolbar_next = 2131232438;

    public static final int icsvg_public_toolbar_notification = 2131232439;

    public static final int icsvg_public_toolbar_official_service = 2131232440;

    public static final int icsvg_public_toolbar_password = 2131232441;

    public static final int icsvg_public_toolbar_phonecall = 2131232442;

    public static final int icsvg_public_toolbar_photos = 2131232443;

    public static final int icsvg_public_toolbar_previous = 2131232444;

    public static final int icsvg_public_toolbar_privacy = 2131232445;

    public static final int icsvg_public_toolbar_recorder = 2131232446;

    public static final int icsvg_public_toolbar_refresh = 2131232447;

    public static final int icsvg_public_toolbar_reset = 2131232448;

    public static final int icsvg_public_toolbar_restriction = 2131232449;

    public static final int icsvg_public_toolbar_return = 2131232450;

    public static final int icsvg_public_toolbar_save = 2131232451;

    public static final int icsvg_public_toolbar_scan = 2131232452;

    public static final int icsvg_public_toolbar_search = 2131232453;

    public static final int icsvg_public_toolbar_select_all = 2131232454;

    public static final int icsvg_public_toolbar_select_all_filled = 2131232455;

    public static final int icsvg_public_toolbar_sent = 2131232456;

    public static final int icsvg_public_toolbar_setting = 2131232457;

    public static final int icsvg_public_toolbar_share = 2131232458;

    public static final int icsvg_public_toolbar_sort = 2131232459;

    public static final int icsvg_public_toolbar_sqcode = 2131232460;

    public static final int icsvg_public_toolbar_star = 2131232461;

    public static final int icsvg_public_toolbar_star_filled = 2131232462;

    public static final int icsvg_public_toolbar_system_forward = 2131232463;

    public static final int icsvg_public_toolbar_time = 2131232464;

    public static final int icsvg_public_toolbar_tips = 2131232465;

    public static final int icsvg_public_toolbar_todo = 2131232466;

    public static final int icsvg_public_toolbar_video = 2131232467;

    public static final int icsvg_public_toolbar_voice = 2131232468;

    public static final int icsvg_public_toolbar_volume = 2131232469;

    public static final int icsvg_public_toolbar_volume_filled = 2131232470;

    public static final int icsvg_public_top = 2131232471;

    public static final int icsvg_public_top_bold = 2131232472;

    public static final int icsvg_public_top_filled = 2131232473;

    public static final int icsvg_public_top_regular = 2131232474;

    public static final int icsvg_public_ultra_power_saver_filled = 2131232475;

    public static final int icsvg_public_unlock = 2131232476;

    public static final int icsvg_public_unlock_bold = 2131232477;

    public static final int icsvg_public_unlock_filled = 2131232478;

    public static final int icsvg_public_unlock_regular = 2131232479;

    public static final int icsvg_public_untop = 2131232480;

    public static final int icsvg_public_untop_bold = 2131232481;

    public static final int icsvg_public_untop_filled = 2131232482;

    public static final int icsvg_public_untop_regular = 2131232483;

    public static final int icsvg_public_vibrate_filled = 2131232484;

    public static final int icsvg_public_vibration = 2131232485;

    public static final int icsvg_public_vibration_bold = 2131232486;

    public static final int icsvg_public_vibration_filled = 2131232487;

    public static final int icsvg_public_vibration_regular = 2131232488;

    public static final int icsvg_public_vpn_filled = 2131232489;

    public static final int icsvg_public_wifi6 = 2131232490;

    public static final int icsvg_public_wifi6_bold = 2131232491;

    public static final int icsvg_public_wifi6_filled = 2131232492;

    public static final int icsvg_public_wifi6_lock = 2131232493;

    public static final int icsvg_public_wifi6_lock_bold = 2131232494;

    public static final int icsvg_public_wifi6_lock_filled = 2131232495;

    public static final int icsvg_public_wifi6_lock_regular = 2131232496;

    public static final int icsvg_public_wifi6_regular = 2131232497;

    public static final int icsvg_public_wifi6plus = 2131232498;

    public static final int icsvg_public_wifi6plus_bold = 2131232499;

    public static final int icsvg_public_wifi6plus_filled = 2131232500;

    public static final int icsvg_public_wifi6plus_lock = 2131232501;

    public static final int icsvg_public_wifi6plus_lock_bold = 2131232502;

    public static final int icsvg_public_wifi6plus_lock_filled = 2131232503;

    public static final int icsvg_public_wifi6plus_lock_regular = 2131232504;

    public static final int icsvg_public_wifi6plus_regular = 2131232505;

    public static final int icsvg_public_wifi7 = 2131232506;

    public static final int icsvg_public_wifi7_bold = 2131232507;

    public static final int icsvg_public_wifi7_filled = 2131232508;

    public static final int icsvg_public_wifi7_lock = 2131232509;

    public static final int icsvg_public_wifi7_lock_bold = 2131232510;

    public static final int icsvg_public_wifi7_lock_filled = 2131232511;

    public static final int icsvg_public_wifi7_lock_regular = 2131232512;

    public static final int icsvg_public_wifi7_regular = 2131232513;

    public static final int icsvg_public_wifi7plus = 2131232514;

    public static final int icsvg_public_wifi7plus_bold = 2131232515;

    public static final int icsvg_public_wifi7plus_filled = 2131232516;

    public static final int icsvg_public_wifi7plus_lock = 2131232517;

    public static final int icsvg_public_wifi7plus_lock_bold = 2131232518;

    public static final int icsvg_public_wifi7plus_lock_filled = 2131232519;

    public static final int icsvg_public_wifi7plus_lock_regular = 2131232520;

    public static final int icsvg_public_wifi7plus_regular = 2131232521;

    public static final int icsvg_public_wireless_projection = 2131232522;

    public static final int icsvg_public_wireless_projection_bold = 2131232523;

    public static final int icsvg_public_wireless_projection_filled = 2131232524;

    public static final int icsvg_public_wireless_projection_regular = 2131232525;

    public static final int icsvg_public_wlan = 2131232526;

    public static final int icsvg_public_wlan_bold = 2131232527;

    public static final int icsvg_public_wlan_error = 2131232528;

    public static final int icsvg_public_wlan_error_bold = 2131232529;

    public static final int icsvg_public_wlan_error_filled = 2131232530;

    public static final int icsvg_public_wlan_error_regular = 2131232531;

    public static final int icsvg_public_wlan_filled = 2131232532;

    public static final int icsvg_public_wlan_medium = 2131232533;

    public static final int icsvg_public_wlan_medium_bold = 2131232534;

    public static final int icsvg_public_wlan_medium_filled = 2131232535;

    public static final int icsvg_public_wlan_medium_regular = 2131232536;

    public static final int icsvg_public_wlan_no = 2131232537;

    public static final int icsvg_public_wlan_no_bold = 2131232538;

    public static final int icsvg_public_wlan_no_filled = 2131232539;

    public static final int icsvg_public_wlan_no_regular = 2131232540;

    public static final int icsvg_public_wlan_none = 2131232541;

    public static final int icsvg_public_wlan_none_bold = 2131232542;

    public static final int icsvg_public_wlan_none_filled = 2131232543;

    public static final int icsvg_public_wlan_none_regular = 2131232544;

    public static final int icsvg_public_wlan_password = 2131232545;

    public static final int icsvg_public_wlan_password_bold = 2131232546;

    public static final int icsvg_public_wlan_password_filled = 2131232547;

    public static final int icsvg_public_wlan_password_regular = 2131232548;

    public static final int icsvg_public_wlan_regular = 2131232549;

    public static final int icsvg_public_wlan_weak = 2131232550;

    public static final int icsvg_public_wlan_weak_bold = 2131232551;

    public static final int icsvg_public_wlan_weak_filled = 2131232552;

    public static final int icsvg_public_wlan_weak_regular = 2131232553;

    /**
     * Back to mixed assignment after the icsvg_ run; img_hisuite is 2131232554, directly after
     * icsvg_public_wlan_weak_regular (2131232553).
     */
    public static final int img_hisuite = 2131232554;

    public static final int img_oobe_bg = 2131232555;

    /**
     * Static block sets 2131232556, between img_oobe_bg (2131232555) and img_text_dot_white
     * (2131232557).
     */
    public static final int img_text_dot_gray;

    public static final int img_text_dot_white = 2131232557;

    public static final int info_background = 2131232558;

    public static final int install_phoneclone_icon_cn = 2131232559;

    public static final int install_phoneclone_icon_ove = 2131232560;

    public static final int ios_phone = 2131232561;

    public static final int item_selected_selector = 2131232562;

    /**
     * Static block sets 2131232563, between item_selected_selector (2131232562) and
     * layout_shape_white_round (2131232564).
     */
    public static final int iv_twin_app;

    public static final int layout_shape_white_round = 2131232564;

    public static final int league_acquire_background = 2131232565;

    public static final int list_divider_holo_light = 2131232566;

    public static final int list_header_bg = 2131232567;

    public static final int list_item_bg = 2131232568;

    public static final int list_item_press_bg = 2131232569;

    public static final int magic_card_effect_background = 2131232570;

    public static final int magic_card_effect_background_dark = 2131232571;

    public static final int magic_card_effect_background_simple = 2131232572;

    public static final int magic_card_effect_background_src = 2131232573;

    public static final int magic_card_effect_background_src_dark = 2131232574;

    public static final int magic_card_effect_background_src_simple = 2131232575;

    public static final int magic_card_effect_background_src_translucent = 2131232576;

    public static final int magic_card_effect_background_translucent = 2131232577;

    public static final int magic_horizontal_bolded_divider = 2131232578;

    public static final int magic_horizontal_bolded_divider_dark = 2131232579;

    public static final int magic_horizontal_bolded_divider_no_padding = 2131232580;

    public static final int magic_horizontal_bolded_divider_no_padding_dark = 2131232581;

    public static final int magic_horizontal_divider = 2131232582;

    public static final int magic_horizontal_divider_dark = 2131232583;

    public static final int magic_horizontal_divider_nopadding = 2131232584;

    public static final int magic_horizontal_divider_nopadding_dark = 2131232585;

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

    public static final int magicui_hovered_linear = 2131232600;

    public static final int magicui_hovered_linear_dark = 2131232601;

    public static final int magicui_hovered_linear_translucent = 2131232602;

    public static final int magicui_hovered_small = 2131232603;

    public static final int magicui_hovered_small_dark = 2131232604;

    public static final int magicui_hovered_small_translucent = 2131232605;

    public static final int magicui_hovered_translucent = 2131232606;

    public static final int market_install_cancel_normal = 2131232607;

    /**
     * The double underscore sorts before any letter, so mca__gallery_selector (2131232608) comes
     * ahead of mca__grid_item_fg_pressed (2131232609) because g-a ranks below g-r, and both come
     * after market_install_cancel_normal.
     */
    public static final int mca__gallery_selector = 2131232608;

    public static final int mca__grid_item_fg_pressed = 2131232609;

    public static final int media_backup_list = 2131232610;

    /**
     * Static block sets 2131232611, between media_backup_list (2131232610) and menu_all_selector
     * (2131232612).
     */
    public static final int menu_all_finish_selector;

    public static final int menu_all_selector = 2131232612;

    public static final int menu_cancel_selector = 2131232613;

    public static final int menu_delete = 2131232614;

    public static final int menu_delete_press = 2131232615;

    public static final int menu_delete_selector = 2131232616;

    public static final int menu_icon_cancel = 2131232617;

    public static final int menu_icon_cancel_press = 2131232618;

    public static final int menu_tip_selector = 2131232619;

    public static final int new_phone = 2131232620;

    public static final int new_phone_1 = 2131232621;

    public static final int normal_view_selector = 2131232622;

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

    public static final int old_machine_recycling_icon = 2131232635;

    public static final int old_phone = 2131232636;

    public static final int old_phone_1 = 2131232637;

    public static final int otg_connect_icon = 2131232638;

    /**
     * Static block sets 2131232639, between otg_connect_icon (2131232638) and
     * permission_shape_white_round (2131232640).
     */
    public static final int pdf;

    public static final int permission_shape_white_round = 2131232640;

    /**
     * Static block sets 2131232641, one above permission_shape_white_round (2131232640).
     */
    public static final int pic_ab_number;

    /**
     * Static block sets 2131232642.
     */
    public static final int pic_ab_number_light;

    /**
     * Static block sets 2131232643, one below preference_list_divider_material (2131232644).
     */
    public static final int ppt;

    public static final int preference_list_divider_material = 2131232644;

    public static final int press_background_more = 2131232645;

    public static final int press_background_more_shape = 2131232646;

    public static final int pressed_background = 2131232647;

    /**
     * Static block sets 2131232648, between pressed_background (2131232647) and report_tip_bg
     * (2131232649).
     */
    public static final int protocol;

    /**
     * Holds 2131232649 while small_lock, the next field, holds 2131232654, so 2131232650 through
     * 2131232653 belong to no field in this class.
     */
    public static final int report_tip_bg = 2131232649;

    /**
     * Inline 2131232654, five above report_tip_bg (2131232649).
     */
    public static final int small_lock = 2131232654;

    /**
     * Static block sets 2131232655, between small_lock (2131232654) and test_level_drawable
     * (2131232656).
     */
    public static final int smartcare;

    public static final int test_level_drawable = 2131232656;

    public static final int text_button_normal_bg = 2131232657;

    public static final int text_button_presses_bg = 2131232658;

    public static final int text_button_selector = 2131232659;

    public static final int tick_icon = 2131232660;

    public static final int tick_icon_disable = 2131232661;

    public static final int tip_phone_clone_image = 2131232662;

    public static final int tooltip_frame_dark = 2131232663;

    public static final int tooltip_frame_light = 2131232664;

    /**
     * The upsdk_ names continue the same sequence with no break, from 2131232665 to 2131232670.
     */
    public static final int upsdk_btn_emphasis_normal_layer = 2131232665;

    public static final int upsdk_cancel_bg = 2131232666;

    public static final int upsdk_cancel_normal = 2131232667;

    public static final int upsdk_cancel_pressed_bg = 2131232668;

    public static final int upsdk_third_download_bg = 2131232669;

    public static final int upsdk_update_all_button = 2131232670;

    public static final int usb_svg_otg = 2131232671;

    public static final int wait_select_data = 2131232672;

    /**
     * Static block sets 2131232673, one above wait_select_data (2131232672).
     */
    public static final int wait_select_data_foldscreen;

    /**
     * Static block sets 2131232674.
     */
    public static final int wait_select_data_tablet;

    /**
     * Static block sets 2131232675, one below warning_background_blue (2131232676).
     */
    public static final int warning_background;

    public static final int warning_background_blue = 2131232676;

    public static final int warning_background_quantum = 2131232677;

    public static final int wifi_icon = 2131232678;

    public static final int wlan_connect_icon = 2131232679;

    /**
     * Highest number in the class, 2131232680, assigned last in the static block, one above
     * wlan_connect_icon (2131232679).
     */
    public static final int xls;

    static {
        // Runs once, when the class is initialized, in the order written here, which follows the
        // declaration order of the fields without initializers. Each of those fields must be
        // assigned exactly once in this block or the class does not compile. A new such field
        // needs both a declaration above and a line here, and its number should be chosen to fit
        // the sequence shown by its declared neighbours.
        actionbar_title_shape = 2131230799;
        android_phone_new = 2131230801;
        bookmark = 2131230805;
        card_layout_bottom_background = 2131230848;
        card_layout_middle_background = 2131230851;
        card_layout_single_background = 2131230854;
        card_layout_top_background = 2131230857;
        // Values jump from 2131230857 on the line above to 2131230866 here because the inline
        // clone_ entries between them, such as clone_conn_img, already hold those numbers.
        clone_conn_img_tablet = 2131230866;
        clone_exe_new_phone = 2131230867;
        clone_exe_new_phone_tablet = 2131230868;
        clone_exe_trans_new_phone_fold = 2131230870;
        clone_exe_trans_new_phone_tablet = 2131230871;
        clone_exe_trans_new_phone_tablet_vertical = 2131230872;
        clone_exe_trans_old_phone_fold = 2131230874;
        clone_exe_trans_old_phone_tablet = 2131230875;
        clone_exe_trans_old_phone_tablet_vertical = 2131230876;
        clone_hwalphaindexerlistview_pop_bg_dark = 2131230878;
        clone_image_1 = 2131230881;
        clone_image_1_mirror = 2131230882;
        contact_phone = 2131230959;
        contact_sim = 2131230960;
        cp3_dialog_full_bright_magic = 2131231026;
        cp3_dialog_full_bright_magic_v = 2131231027;
        doc = 2131231316;
        doc_other = 2131231317;
        harassment = 2131231331;
        homesetting = 2131231357;
        honor_phone_new = 2131231358;
        hos_next_phone_icon_dark = 2131231360;
        hos_phone_icon_dark = 2131231362;
        hwbutton_emphasize_large_magic = 2131231407;
        // ic_classify_music and the file icons after it fill the gaps left by the inline ic_
        // fields declared above, for example 2131231654 is skipped between ic_file_music_mp3 and
        // ic_file_music_wav because ic_file_music_normal holds it inline.
        ic_classify_music = 2131231631;
        ic_clone_about_logo = 2131231632;
        ic_fail_migration = 2131231643;
        ic_fail_migration_tablet = 2131231644;
        ic_file_chm_normal = 2131231645;
        ic_file_compress_normal = 2131231646;
        ic_file_html_normal = 2131231647;
        ic_file_log_normal = 2131231648;
        ic_file_music_amr = 2131231649;
        ic_file_music_ape = 2131231650;
        ic_file_music_flac = 2131231651;
        ic_file_music_m4a = 2131231652;
        ic_file_music_mp3 = 2131231653;
        ic_file_music_wav = 2131231655;
        ic_file_music_wma = 2131231656;
        ic_file_pdf_normal = 2131231657;
        ic_file_ppt_normal = 2131231658;
        ic_file_program_normal = 2131231659;
        ic_file_txt_normal = 2131231660;
        ic_file_vcard_zip = 2131231661;
        ic_file_word_normal = 2131231662;
        ic_file_xlsl_normal = 2131231663;
        ic_file_xml_zip = 2131231664;
        ic_head_app = 2131231668;
        ic_head_apptwin = 2131231669;
        ic_head_bindhard = 2131231670;
        ic_head_bizhi = 2131231671;
        ic_head_bluetooth = 2131231672;
        ic_head_cloud = 2131231673;
        ic_head_copyright = 2131231674;
        ic_head_other = 2131231675;
        ic_head_prispace = 2131231676;
        ic_head_secpri = 2131231677;
        // 2131231678 is skipped between ic_head_secpri and ic_head_systwin because the inline
        // ic_head_sim holds it.
        ic_head_systwin = 2131231679;
        ic_head_wechat = 2131231680;
        ic_hide = 2131231681;
        ic_keychain_honorkeychain = 2131231689;
        ic_list_app_data = 2131231690;
        ic_list_doc = 2131231691;
        ic_list_music = 2131231692;
        ic_list_wechat_record = 2131231693;
        ic_migra_fail = 2131231695;
        ic_more_selector = 2131231703;
        ic_otg_lightning_to_usba_tablet = 2131231713;
        ic_otg_lightning_to_usbc_tablet = 2131231715;
        ic_otg_usbc_to_usbc_tablet = 2131231717;
        ic_play_default = 2131231718;
        ic_protocol_svg = 2131231720;
        ic_sb_cancel_blue_selector = 2131231724;
        ic_see = 2131231725;
        ic_success_migration = 2131231730;
        ic_success_migration_tablet = 2131231731;
        ic_successed = 2131231732;
        ic_svg_public_arrow_down = 2131231737;
        ic_svg_public_arrow_up = 2131231738;
        ic_svg_public_back = 2131231739;
        ic_svg_public_comfirm = 2131231743;
        ic_svg_public_next = 2131231748;
        ic_svg_public_privacy = 2131231750;
        ic_svg_public_tips = 2131231753;
        ic_svg_public_tips_1 = 2131231754;
        ic_svg_public_tips_2 = 2131231755;
        ic_svg_public_tips_filled = 2131231757;
        ic_svg_public_tips_filled_1 = 2131231758;
        // 2131231766 is assigned neither here nor inline, so the static sequence steps from
        // 2131231765 to 2131231767.
        ic_svg_public_toolbar_previous = 2131231765;
        ic_svg_public_toolbar_select_all = 2131231767;
        ic_svg_public_toolbar_select_all_filled = 2131231768;
        ic_sys_app_alarm = 2131231772;
        ic_sys_app_audio = 2131231773;
        ic_sys_app_calendar = 2131231774;
        ic_sys_app_calllog = 2131231775;
        ic_sys_app_contacts = 2131231776;
        ic_sys_app_memo = 2131231777;
        ic_sys_app_music = 2131231778;
        ic_sys_app_phone_manager = 2131231779;
        ic_sys_app_pic = 2131231780;
        ic_sys_app_sms = 2131231781;
        ic_sys_app_system_data = 2131231782;
        ic_sys_app_video = 2131231783;
        ic_sys_app_wall_paper = 2131231784;
        ic_sys_app_wheather_clock = 2131231785;
        icon_package = 2131231790;
        icon_picture = 2131231791;
        img_text_dot_gray = 2131232556;
        iv_twin_app = 2131232563;
        menu_all_finish_selector = 2131232611;
        pdf = 2131232639;
        pic_ab_number = 2131232641;
        pic_ab_number_light = 2131232642;
        ppt = 2131232643;
        // protocol at 2131232648 and smartcare at 2131232655 are seven apart because the inline
        // fields between them take 2131232649 and 2131232654, and the numbers in between are
        // assigned to no field in this class.
        protocol = 2131232648;
        smartcare = 2131232655;
        wait_select_data_foldscreen = 2131232673;
        wait_select_data_tablet = 2131232674;
        warning_background = 2131232675;
        // Final assignment; any field without an initializer that is declared after xls must be
        // given its value after this line for the order to match.
        xls = 2131232680;
    }
}
