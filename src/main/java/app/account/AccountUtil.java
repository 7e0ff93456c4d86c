package app.account;

import android.content.Context;
import android.content.pm.UserInfo;
import android.os.UserManager;

import java.util.ArrayList;
import java.util.List;

import app.capacity.DataCache;
import app.log.Logger;

/**
 * The app-twin user (user 128), in which a second copy of an app keeps its own account and data.
 */
public class AccountUtil {
    private static final String TAG = "AccountUtil";
    private static final int TWIN_USER_ID = 128;
    private static final int FLAG_TWIN_PROFILE = 0x00000020;

    public static int[] getUserIds(Context context) {
        List<Integer> ids = new ArrayList<>();
        UserManager userManager = context == null ? null : (UserManager) context.getSystemService(Context.USER_SERVICE);
        if (userManager != null) {
            try {
                for (UserInfo user : userManager.getUsers()) {
                    if (user.id == TWIN_USER_ID) {
                        ids.add(user.id);
                    }
                }
            } catch (SecurityException e) {
                Logger.error(TAG, "getUsers failed: " + e.getMessage());
            }
        }
        int[] result = new int[ids.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = ids.get(i);
        }
        return result;
    }

    public static boolean isTwinUserExist(Context context) {
        return getUserIds(context).length > 0;
    }

    public static void createTwinUser(Context context, String name) {
        UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
        if (userManager == null) {
            return;
        }
        try {
            UserInfo user = userManager.createUser(name, FLAG_TWIN_PROFILE);
            Logger.info(TAG, "createTwinUser result: " + (user != null));
        } catch (SecurityException e) {
            Logger.error(TAG, "createTwinUser failed: " + e.getMessage());
        }
    }

    /** The twin user's id as text, or "" when the phone has none. */
    public static String getAccount(Context context) {
        int[] ids = getUserIds(context);
        return ids.length > 0 ? String.valueOf(ids[0]) : "";
    }

    public static String getAccountId(Context context) {
        int[] ids = getUserIds(context);
        return String.valueOf(ids.length > 0 ? ids[0] : TWIN_USER_ID);
    }

    /** The twin user's shared storage, or null when the phone has no twin user. */
    public static String getOtherStoragePath(Context context) {
        int[] ids = getUserIds(context);
        return ids.length > 0 ? "/storage/emulated/" + ids[0] : null;
    }

    /** Whether this (new) phone can hold a twin copy of the package. */
    public static boolean isTwinAppSupported(String packageName) {
        return packageName != null && DataCache.getInstance().getNewPhoneTwinApps().contains(packageName);
    }

    /** This maker's own apps have no twin copy, so the twin rules skip them. */
    public static boolean isExcludedPackage(String packageName) {
        return packageName == null || packageName.startsWith("com.hihonor.");
    }
}
