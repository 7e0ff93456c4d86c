/*
 * Collects generated string resource ids used by the update feature. They cover dialog and message
 * text, button labels, download and network prompts, font family entries, and the URI strings that
 * point to the updater's provider, reminder, agreement and transfer pages. Only the ids live here;
 * the text is read from resources at run time.
 */
package app.update;

public final class UpdateStringIds {
    public static final int app_download_cancel = 2131820598;
    public static final int app_download_continue = 2131820599;
    public static final int app_list_item_update_version_name = 2131820602;
    public static final int app_list_net_not_connect_des = 2131820603;
    /**
     * Like the other uri_string entries, this is resolved through Context.getString and parsed
     * into a Uri before use.
     */
    public static final int app_market_provider_uri_string = 2131820604;
    public static final int app_package_dialog_tip = 2131820610;
    public static final int cert_begin_tag = 2131820637;
    public static final int cert_end_tag = 2131820638;
    public static final int mobile_network_remind_title = 2131821637;
    public static final int sys_updater_agreement_sign_uri_string = 2131821799;
    public static final int sys_updater_deeplink = 2131821800;
    public static final int sys_updater_provider_uri_string = 2131821801;
    public static final int sys_updater_remind_uri_string = 2131821802;
    /**
     * Read by BinderTransactionManager.startTransferPage to build the URI of the view intent it
     * launches.
     */
    public static final int sys_updater_transfer_page_uri_string = 2131821803;
    public static final int update_app_size = 2131821817;
    public static final int update_app_version = 2131821818;
    public static final int update_btn_cancel = 2131821819;
    public static final int update_btn_go_to_update = 2131821820;
    public static final int update_btn_notify_update = 2131821821;
    public static final int update_describe = 2131821824;
    public static final int update_dialog_download_tip = 2131821826;
    public static final int update_dialog_tip = 2131821827;
    public static final int update_get_info_fail = 2131821831;
    public static final int update_message_update_fail = 2131821832;
    public static final int update_message_updating = 2131821833;
    public static final int update_new_version_found = 2131821834;
    public static final int update_no_new_version = 2131821835;
    public static final int update_sdk_text_font_family_light = 2131821837;
    public static final int update_sdk_text_font_family_medium = 2131821838;
    public static final int update_sdk_text_font_family_regular = 2131821839;

}
