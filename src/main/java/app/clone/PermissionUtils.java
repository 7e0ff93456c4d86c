/*
 * Turns Android permission strings into user-facing text. Two lookups return string resource ids,
 * one for a short label and one for a longer intro. The description methods resolve strings
 * through a Context, pick them by OS level and remove duplicates. getPermissionDescriptions
 * handles most permissions itself and passes any it does not match to addPermissionDescriptions,
 * which adds text only on Android 13 or later. getPermissionDescriptionArray wraps that list as an
 * array. Every comparison calls equals on the literal, so a null permission matches nothing
 * instead of throwing.
 */
package app.clone;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import app.resources.StringIds;
import app.util6.BuildVersionUtils;

public class PermissionUtils {

    /**
     * Maps a permission to the string resource id of its short label. Read and write variants
     * share one id, and so do the three media read permissions. Unknown or null permissions return
     * 0, so callers must treat zero as "no label".
     */
    public static int getPermissionName(String permission) {
        // Checks run top to bottom and the first match wins; no permission appears in two groups,
        // so reordering the groups does not change any result.
        if ("android.permission.READ_CONTACTS".equals(permission) ||
                "android.permission.WRITE_CONTACTS".equals(permission)) {
            return StringIds.clone_contacts_new;
        }
        if ("android.permission.READ_CALL_LOG".equals(permission) ||
                "android.permission.WRITE_CALL_LOG".equals(permission)) {
            return StringIds.calllog;
        }
        if ("android.permission.READ_EXTERNAL_STORAGE".equals(permission) ||
                "android.permission.WRITE_EXTERNAL_STORAGE".equals(permission)) {
            return StringIds.clone_store_new;
        }
        if ("android.permission.READ_MEDIA_AUDIO".equals(permission)
                || "android.permission.READ_MEDIA_IMAGES".equals(permission)
                || "android.permission.READ_MEDIA_VIDEO".equals(permission)) {
            // Audio, image and video read permissions all return the image label, so all three
            // produce the same text.
            return StringIds.clone_read_media_image;
        }
        if ("android.permission.READ_CALENDAR".equals(permission) ||
                "android.permission.WRITE_CALENDAR".equals(permission)) {
            return StringIds.clone_calendar_new;
        }
        if ("android.permission.CAMERA".equals(permission)) {
            return StringIds.camera;
        }
        if ("android.permission.RECORD_AUDIO".equals(permission)) {
            return StringIds.clone_mobile_permission_record;
        }
        if ("com.android.permission.GET_INSTALLED_APPS".equals(permission)) {
            return StringIds.clone_get_installed_app_list;
        }
        if ("android.permission.READ_SMS".equals(permission)) {
            return StringIds.sms;
        }
        if ("android.permission.ACCESS_COARSE_LOCATION".equals(permission) ||
                "android.permission.ACCESS_FINE_LOCATION".equals(permission)) {
            return StringIds.clone_mobile_permission_location;
        }
        if ("android.permission.NEARBY_WIFI_DEVICES".equals(permission)) {
            return StringIds.clone_get_nearby_devices;
        }
        if ("android.permission.POST_NOTIFICATIONS".equals(permission)) {
            return StringIds.clone_notifications;
        }
        if ("android.permission.BLUETOOTH_SCAN".equals(permission) ||
                "android.permission.BLUETOOTH_CONNECT".equals(permission) ||
                "android.permission.BLUETOOTH_ADVERTISE".equals(permission)) {
            return StringIds.clone_bluetooth;
        }
        return 0;
    }

    /**
     * Maps a permission to the string resource id of its longer intro text, using the same
     * grouping as getPermissionName. Unknown or null permissions return 0.
     */
    public static int getPermissionIntro(String permission) {
        if ("android.permission.READ_CONTACTS".equals(permission) ||
                "android.permission.WRITE_CONTACTS".equals(permission)) {
            return StringIds.clone_permission_intro_contact;
        }
        if ("android.permission.READ_CALL_LOG".equals(permission) ||
                "android.permission.WRITE_CALL_LOG".equals(permission)) {
            return StringIds.clone_permission_intro_calllog;
        }
        if ("android.permission.READ_EXTERNAL_STORAGE".equals(permission) ||
                "android.permission.WRITE_EXTERNAL_STORAGE".equals(permission)) {
            // Storage and the three media permissions share one intro id, while getPermissionName
            // gives them different labels.
            return StringIds.clone_permission_intro_storage_device;
        }
        if ("android.permission.READ_MEDIA_AUDIO".equals(permission)
                || "android.permission.READ_MEDIA_IMAGES".equals(permission)
                || "android.permission.READ_MEDIA_VIDEO".equals(permission)) {
            return StringIds.clone_permission_intro_storage_device;
        }
        if ("android.permission.READ_CALENDAR".equals(permission) ||
                "android.permission.WRITE_CALENDAR".equals(permission)) {
            return StringIds.clone_permission_intro_calendar;
        }
        if ("android.permission.CAMERA".equals(permission)) {
            return StringIds.clone_permission_intro_camera;
        }
        if ("android.permission.RECORD_AUDIO".equals(permission)) {
            return StringIds.clone_permission_intro_record;
        }
        if ("com.android.permission.GET_INSTALLED_APPS".equals(permission)) {
            return StringIds.clone_permission_intro_get_installed_apps;
        }
        if ("android.permission.READ_SMS".equals(permission)) {
            return StringIds.clone_permission_intro_sms;
        }
        // Nearby Wi-Fi devices is grouped with location here and gets the location intro, whereas
        // getPermissionName returns a separate nearby-devices label for it.
        if ("android.permission.ACCESS_COARSE_LOCATION".equals(permission) ||
                "android.permission.ACCESS_FINE_LOCATION".equals(permission) ||
                "android.permission.NEARBY_WIFI_DEVICES".equals(permission)) {
            return StringIds.clone_permission_intro_location_device;
        }
        if ("android.permission.POST_NOTIFICATIONS".equals(permission)) {
            return StringIds.clone_permission_notifications;
        }
        if ("android.permission.BLUETOOTH_SCAN".equals(permission) ||
                "android.permission.BLUETOOTH_CONNECT".equals(permission) ||
                "android.permission.BLUETOOTH_ADVERTISE".equals(permission)) {
            // Bluetooth permissions use the nearby intro; on Android 12 or later
            // getPermissionDescriptions describes them with the nearby-devices string.
            return StringIds.clone_permission_intro_nearby;
        }
        return 0;
    }

    /**
     * get permissionGroup description
     *
     * @param context application context
     * @param permissions permissions
     * @return list of permissionGroup description
     */
    public static List<String> getPermissionDescriptions(Context context, String[] permissions) {
        // Starts with room for 16 strings and grows as needed; duplicates are allowed here because
        // they are removed before returning.
        List<String> desRes = new ArrayList<String>(16);
        // A null array throws NullPointerException here; null elements match no branch and go to
        // addPermissionDescriptions, which adds nothing for them.
        for (String permission : permissions) {
            // Bluetooth is checked first and only on Android 12 or later; on older versions these
            // permissions reach addPermissionDescriptions, which adds nothing below Android 13, so
            // they produce no description.
            if (BuildVersionUtils.isAndroid12OrLater()
                    && ("android.permission.BLUETOOTH_SCAN".equals(permission)
                        || "android.permission.BLUETOOTH_CONNECT".equals(permission)
                        || "android.permission.BLUETOOTH_ADVERTISE".equals(permission))) {
                desRes.add(context.getResources().getString(StringIds.clone_get_nearby_devices));
            } else if ("android.permission.READ_CONTACTS".equals(permission)
                || "android.permission.WRITE_CONTACTS".equals(permission)) {
                desRes.add(context.getResources().getString(StringIds.clone_contacts_new));
            } else if ("android.permission.READ_CALENDAR".equals(permission)
                || "android.permission.WRITE_CALENDAR".equals(permission)) {
                desRes.add(context.getResources().getString(StringIds.clone_calendar_new));
            } else if ("android.permission.READ_CALL_LOG".equals(permission)
                || "android.permission.WRITE_CALL_LOG".equals(permission)) {
                // Call log permissions are described with the phone string, not the call-log label
                // that getPermissionName uses.
                desRes.add(context.getResources().getString(StringIds.clone_phone_new));
            } else if ("android.permission.READ_SMS".equals(permission)) {
                desRes.add(context.getResources().getString(StringIds.sms));
            } else if (!BuildVersionUtils.isAndroid13OrLater() && isStoragePermission(permission)) {
                desRes.add(context.getResources().getString(StringIds.clone_store_new));
            } else if ("android.permission.ACCESS_COARSE_LOCATION".equals(permission)) {
                // Coarse and fine location map to different strings, so a request holding both
                // yields two location entries.
                desRes.add(context.getResources().getString(StringIds.clone_location_new));
            } else if ("android.permission.ACCESS_FINE_LOCATION".equals(permission)) {
                desRes.add(context.getResources().getString(
                    StringIds.clone_mobile_permission_location));
            } else if ("android.permission.CAMERA".equals(permission)
                    || "android.permission.VIBRATE".equals(permission)) {
                desRes.add(context.getResources().getString(StringIds.clone_camera_new));
            } else if ("com.android.permission.GET_INSTALLED_APPS".equals(permission)
                    && BuildVersionUtils.isAndroid12OrLater()) {
                desRes.add(context.getResources().getString(StringIds.clone_get_installed_app_list));
            } else {
                addPermissionDescriptions(context, desRes, permission);
            }
        }
        // Copying through a HashSet drops repeated strings, e.g. READ_CONTACTS plus WRITE_CONTACTS
        // give one contacts entry, but the result no longer follows the input order.
        return new ArrayList<String>(new HashSet<String>(desRes));
    }

    /**
     * Add permission description
     *
     * @param context application context
     * @param desRes resource of permission description
     * @param permission permission
     */
    public static void addPermissionDescriptions(Context context,
            List<String> desRes, String permission) {
        // Does nothing below Android 13; on 13 or later it appends at most one string per call and
        // does not de-duplicate, so direct callers get repeats unless they filter them.
        if (BuildVersionUtils.isAndroid13OrLater()) {
            if ("android.permission.POST_NOTIFICATIONS".equals(permission)) {
                desRes.add(context.getResources().getString(StringIds.clone_notifications));
            } else if ("android.permission.READ_MEDIA_AUDIO".equals(permission)) {
                desRes.add(context.getResources().getString(StringIds.clone_read_media_audio));
            } else if ("android.permission.READ_MEDIA_IMAGES".equals(permission)) {
                desRes.add(context.getResources().getString(StringIds.clone_read_media_image));
            } else if ("android.permission.READ_MEDIA_VIDEO".equals(permission)) {
                desRes.add(context.getResources().getString(StringIds.clone_read_media_video));
            } else if ("android.permission.NEARBY_WIFI_DEVICES".equals(permission)) {
                desRes.add(context.getResources().getString(StringIds.clone_get_nearby_devices));
            }
        }
    }

    /**
     * get permissionGroup description
     *
     * @param context application context
     * @param permissions permissions
     * @return permissionGroup description
     */
    public static String[] getPermissionDescriptionArray(Context context,
            String[] permissions) {
        List<String> desRes = getPermissionDescriptions(context, permissions);
        // The array holds the de-duplicated strings in the HashSet's iteration order.
        return desRes.toArray(new String[desRes.size()]);
    }

    /**
     * judge whether storage permission.
     *
     * @param permission permission name
     */
    public static boolean isStoragePermission(String permission) {
        // Covers only the two external storage permissions; the media read permissions are not
        // counted.
        return "android.permission.READ_EXTERNAL_STORAGE".equals(permission)
                || "android.permission.WRITE_EXTERNAL_STORAGE".equals(permission);
    }
}
