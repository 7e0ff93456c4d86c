package app.resources;

/**
 * Plurals资源
 *
*/
public final class StringResourceIds {
    /**
     * clone_has_speed_time
     */
    public static final int clone_has_speed_time = 2131689478;
    
    /**
     * clone_has_been_completed
     */
    public static final int clone_has_been_completed = 2131689476;
    
    /**
     * clone_items
     */
    public static final int clone_items = 2131689480;
    
    /**
     * clone_one_undone_items_new
     */
    public static final int clone_one_undone_items_new = 2131689489;
    
    /**
     * clone_items_transfer_success
     */
    public static final int clone_items_transfer_success = 2131689482;
    
    /**
     * clone_items_transfer_failed
     */
    public static final int clone_items_transfer_failed = 2131689481;
    
    /**
     * clone_has_been_completed_config_file
     */
    public static final int clone_has_been_completed_config_file = 2131689477;
    
    /**
     * recovering_config_file
     */
    public static final int recovering_config_file = 2131689523;
    
    /**
     * receive_config_file
     */
    public static final int receive_config_file = 2131689520;
    
    /**
     * importing_config_file
     */
    public static final int importing_config_file = 2131689504;
    
    /**
     * sending_config_file
     */
    public static final int sending_config_file = 2131689527;
    
    /**
     * clone_recovering_media_database
     */
    public static final int clone_recovering_media_database = 2131689491;
    
    
    /**
     * sending_media_database
     */
    public static final int sending_media_database = 2131689528;
    
    /**
     * receiving_media_database
     */
    public static final int receiving_media_database = 2131689522;
    
    /**
     * unit_hour
     */
    public static final int unit_hour = 2131689530;
    
    /**
     * unit_minute
     */
    public static final int unit_minute = 2131689531;
    
    /**
     * clone_selected_items
     */
    public static final int clone_selected_items = 2131689493;
    
    /**
     * sending_state_new
     */
    public static final int sending_state_new = 2131689529;
    
    /**
     * wait_state_new
     */
    public static final int wait_state_new = 2131689533;
    
    /**
     * receive_state_new
     */
    public static final int receive_state_new = 2131689521;
    
    /**
     * preparing_state
     */
    public static final int preparing_state = 2131689519;
    
    /**
     * wait_send_state
     */
    public static final int wait_send_state = 2131689532;
    
    /**
     * selected_items
     */
    public static final int selected_items = 2131689526;

    /**
     * clone_complete_num_size
     */
    public static final int clone_complete_num_size = 2131689472;

    /**
     * clone_selected_num_size
     */
    public static final int clone_selected_num_size = 2131689494;

    /**
     * clone_selected_num_size_new
     */
    public static final int clone_selected_num_size_new = 2131689495;

    /**
     * remaining_unit_hour
     */
    public static final int remaining_unit_hour = 2131689524;

    /**
     * remaining_unit_minute
     */
    public static final int remaining_unit_minute = 2131689525;

    /**
     * clone_recovering_mult
     */
    public static final int clone_recovering_mult = 2131689492;

    /**
     * clone_importing_mult
     */
    public static final int clone_importing_mult = 2131689479;

    /**
     * hwedittext_password_inputed_number
     */
    public static final int hwedittext_password_inputed_number = 2131689502;

    /**
     * hwedittext_password_total
     */
    public static final int hwedittext_password_total = 2131689503;

    /**
     * clone_wating_receive_new
     */
    public static final int clone_wating_receive_new = 2131689500;

    /**
     * ios_app_install_download_num_two
     */
    public static final int ios_app_install_download_num_two = 2131689508;

    /**
     * ios_app_total_num
     */
    public static final int ios_app_total_num = 2131689511;

    /**
     * ios_app_full_selected_text
     */
    public static final int ios_app_full_selected_text = 2131689507;

    /**
     * ios_permissions_title
     */
    public static final int ios_permissions_title = 2131689512;

    /**
     * ios_app_scan_complete_result
     */
    public static final int ios_app_scan_complete_result = 2131689510;

    /**
     * ios_app_install_info_tips_num
     */
    public static final int ios_app_install_info_tips_num = 2131689509;

    /**
     * ios_app_download_tips_finish_num
     */
    public static final int ios_app_download_tips_finish_num = 2131689505;

    /**
     * ios_app_download_tips_selected_num
     */
    public static final int ios_app_download_tips_selected_num = 2131689506;

    /**
     * clone_completed_photo_file
     */
    public static final int clone_completed_photo_file = 2131689473;

    /**
     * clone_completed_photo_other_file
     */
    public static final int clone_completed_photo_other_file = 2131689474;

    /**
     * otg_clone_icloud_picture
     */
    public static final int otg_clone_icloud_picture = 2131689515;

    /**
     * otg_clone_icloud_video
     */
    public static final int otg_clone_icloud_video = 2131689516;

    /**
     * fast_application_description
     */
    public static final int fast_application_description = 2131689501;

    /**
     * not_released_app_tip
     */
    public static final int not_released_app_tip = 2131689513;

    /**
     * clone_trans_time
     */
    public static final int clone_trans_time = 2131689498;

    /**
     * clone_trans_not_enough_tip1
     */
    public static final int clone_trans_not_enough_tip1 = 2131689496;

    /**
     * clone_trans_not_enough_tip3
     */
    public static final int clone_trans_not_enough_tip3 = 2131689497;

    /**
     * otg_clone_selected_items_estimated_time_tips
     */
    public static final int otg_clone_selected_items_estimated_time_tips
            = 2131689517;

    /**
     * clone_otg_app_module_download
     */
    public static final int clone_otg_app_module_download = 2131689490;

    /**
     * clone_transfer_not_enough
     */
    public static final int clone_transfer_not_enough = 2131689499;

    /**
     * otg_icloud_data_and_others
     */
    public static final int otg_icloud_data_and_others = 2131689518;

    /**
     * clone_not_migrate_success
     */
    public static final int clone_not_migrate_success = 2131689485;

    /**
     * clone_not_migrate_success_cancel
     */
    public static final int clone_not_migrate_success_cancel = 2131689486;


    /**
     * clone_not_transfer_app
     */
    public static final int clone_not_transfer_app = 2131689487;

    /**
     * clone_not_transfer_system_app
     */
    public static final int clone_not_transfer_system_app = 2131689488;

    /**
     * clone_create_dir_wechat
     */
    public static final int clone_create_dir_wechat = 2131689475;
}
