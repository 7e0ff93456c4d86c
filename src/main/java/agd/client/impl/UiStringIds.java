/*
 * Holds integer constants named after UI strings. The first block rises by one per line, and the
 * rest are offsets from 2131820573, the value just after abc_toolbar_collapse_description. The
 * market_install group is chained off market_install_alert_dialog_ok. All are compile-time
 * constants, so Java copies their values into each class that uses them, and changing one means
 * recompiling those classes.
 */
package agd.client.impl;

public final class UiStringIds{

    /**
     * This line begins 27 consecutive values, 2131820546 through 2131820572, each one higher than
     * the line before.
     */
    public static final int abc_action_bar_home_description = 2131820546;
    public static final int abc_action_bar_up_description = 2131820547;
    public static final int abc_action_menu_overflow_description = 2131820548;
    public static final int abc_action_mode_done = 2131820549;
    public static final int abc_activity_chooser_view_see_all = 2131820550;
    public static final int abc_activitychooserview_choose_application = 2131820551;
    public static final int abc_capital_off = 2131820552;
    public static final int abc_capital_on = 2131820553;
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
     * Offsets 4, 5 and 6 from the base give 2131820577, 2131820578 and 2131820579; no constant
     * here takes the values between the base and these.
     */
    public static final int agdsdk_cancel = 2131820573 + 4;
    public static final int agdsdk_guide_hiapp_install = 2131820573 + 5;
    public static final int agdsdk_install = 2131820573 + 6;
    /**
     * The base plus 1042 gives 2131821615. The eleven constants below add 1 through 11 to it, so
     * moving this value shifts the whole group.
     */
    public static final int market_install_alert_dialog_ok = 2131820573 + 1042;
    public static final int market_install_app_dl_installing = 1 + market_install_alert_dialog_ok;
    public static final int market_install_can_not_get_market_info = 2 + market_install_alert_dialog_ok;
    /**
     * For example, 3 + 2131821615 = 2131821618.
     */
    public static final int market_install_cancel = 3 + market_install_alert_dialog_ok;
    public static final int market_install_download_market_failed = 4 + market_install_alert_dialog_ok;
    public static final int market_install_install_failed = 5 + market_install_alert_dialog_ok;
    public static final int market_install_installing_market = 6 + market_install_alert_dialog_ok;
    public static final int market_install_market_failed = 7 + market_install_alert_dialog_ok;
    public static final int market_install_net_setting = 8 + market_install_alert_dialog_ok;
    public static final int market_install_no_available_network_prompt = 9 + market_install_alert_dialog_ok;
    public static final int market_install_retry_download = 10 + market_install_alert_dialog_ok;
    public static final int market_install_wait_getting_info = 11 + market_install_alert_dialog_ok;
    /**
     * The base plus 1191 gives 2131821764.
     */
    public static final int search_menu_title = 2131820573 + 1191;
    /**
     * The base plus 1217 gives 2131821790.
     */
    public static final int status_bar_notification_info_overflow = 2131820573 + 1217;
}
