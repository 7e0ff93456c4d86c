/*
 * Swaps phone wording for tablet wording in string resources. At class load IS_TABLET is read once
 * from the ro.build.characteristics property, and a fixed table maps ten phone string ids to their
 * tablet variants. getStringId uses both; passThrough returns its id unchanged on any device.
 */
package app.util5;

import android.util.SparseIntArray;

import app.resources.StringIds;
import reflect.wifi.SystemProperties2;

public class TabletStringMapper {
    /**
     * The property defaults to "default" when absent, so only the exact value "tablet" marks a
     * tablet. It is fixed for the life of the process.
     */
    public static final boolean IS_TABLET = "tablet".equals(
        SystemProperties2.get("ro.build.characteristics", "default"));
    public static final SparseIntArray PHONE_TO_TABLET_STRINGS = new SparseIntArray();

    static {
        PHONE_TO_TABLET_STRINGS.put(StringIds.phone_clone_app_name,
                StringIds.phone_clone_app_name_tablet);
        PHONE_TO_TABLET_STRINGS.put(StringIds.clone_app_data_permissions_message,
                StringIds.clone_app_data_permissions_message_tablet);
        PHONE_TO_TABLET_STRINGS.put(StringIds.clone_student_dialog_tip_new,
                StringIds.clone_student_dialog_tip_new_tablet);
        PHONE_TO_TABLET_STRINGS.put(StringIds.clone_download_ios_dialog,
                StringIds.clone_download_ios_dialog_tablet);
        PHONE_TO_TABLET_STRINGS.put(StringIds.clone_need_allow_wlan,
                StringIds.clone_need_allow_wlan_tablet);
        PHONE_TO_TABLET_STRINGS.put(StringIds.clone_need_allow_wifi,
                StringIds.clone_need_allow_wifi_tablet);
        PHONE_TO_TABLET_STRINGS.put(StringIds.clone_agreement,
                StringIds.clone_agreement_tablet);
        PHONE_TO_TABLET_STRINGS.put(StringIds.sub_user_clone_new_phone_scan_failed,
                StringIds.sub_user_tablet_clone_new_phone_scan_failed);
        PHONE_TO_TABLET_STRINGS.put(StringIds.sub_user_clone_old_phone_scan_failed,
                StringIds.sub_user_tablet_clone_old_phone_scan_failed);
        PHONE_TO_TABLET_STRINGS.put(StringIds.clone_privacy_space_migration_phone,
                StringIds.clone_privacy_space_migration_tablet);
    }

    /**
     * On a tablet gives the tablet wording of a phone string, if the map holds one; otherwise the
     * id itself.
     */
    public static int getStringId(int stringResId) {
        // The key doubles as the default for SparseIntArray.get, so an id not in the table comes
        // back unchanged. Example: on a tablet, clone_agreement gives clone_agreement_tablet.
        return IS_TABLET ? PHONE_TO_TABLET_STRINGS.get(stringResId, stringResId) : stringResId;
    }

    public static int passThrough(int stringResId) {
        return stringResId;
    }
}
