/*
 * Holds generated resource ids for views in the update UI as int constants, so they can be passed
 * to view lookups.
 */
package app.update;

public final class UpdateViewIds {
    public static final int iv_update_app_icon = 2131296808;
    public static final int tv_app_info = 2131297378;
    public static final int tv_app_version = 2131297380;
    public static final int tv_content_title = 2131297396;
    public static final int tv_dialog_title = 2131297408;
    public static final int tv_download_tip = 2131297410;
    public static final int tv_message = 2131297439;
    public static final int update_sdk_image_tag = 2131297518;
}
