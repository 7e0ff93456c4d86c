package app.storage2;

import android.content.Context;
import android.content.pm.UserInfo;
import android.os.UserManager;

import java.util.List;

import app.log.Logger;

/**
 * The parallel (privacy) space: a second user on the phone whose id lies in 125..147, the range
 * that SubUserUtil leaves out of the sub users.
 */
public class ParallelSpaceUtil {
    private static final String TAG = "ParallelSpaceUtil";
    private static final int SPACE_USER_MIN = 125;
    private static final int SPACE_USER_MAX = 147;

    public static boolean isParallelUserId(int userId) {
        return userId >= SPACE_USER_MIN && userId <= SPACE_USER_MAX;
    }

    /** The parallel space's user id, or -1 when the phone has none. */
    public static int getParallelSpaceUserId(Context context) {
        if (context == null) {
            return -1;
        }
        UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
        if (userManager == null) {
            return -1;
        }
        try {
            List<UserInfo> users = userManager.getUsers();
            for (UserInfo user : users) {
                if (isParallelUserId(user.id)) {
                    return user.id;
                }
            }
        } catch (SecurityException e) {
            Logger.error(TAG, "getUsers failed: " + e.getMessage());
        }
        return -1;
    }

    /** This app's clone files folder in the given user's data. */
    public static String getCloneFilesPath(int userId) {
        return "/data/user/" + userId + "/com.hihonor.android.clone/files/clone/";
    }

    /** Whether the phone has a parallel space whose data the package manager can back up. */
    public static boolean isPmsSupported(Context context) {
        return getParallelSpaceUserId(context) != -1;
    }
}
