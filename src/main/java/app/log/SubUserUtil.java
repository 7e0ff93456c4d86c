/*
 * Decides whether an Android user id belongs to a hidden space, and whether any user on the device
 * is a hidden-space, parallel or sub user. isHiddenSpaceUser loads the extended user manager and
 * user info classes by reflection, using the extended info class when it loads and the platform
 * UserInfo otherwise. hasHiddenSpaceUser runs that test, ParallelSpaceUtil and isSubUserId on each
 * user from UserManager.
 */
package app.log;

import android.content.Context;
import android.content.pm.UserInfo;
import android.os.UserManager;

import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import app.storage2.ParallelSpaceUtil;
import app.util6.BuildVersionUtils;
import app.util4.SysVersionUtil;

public class SubUserUtil {
    /**
     * Both names are read once, when the class initializes, so they stay fixed for the life of the
     * process.
     */
    public static final String userManagerClassName = MagicSDKApiAdapter.getUserManagerExClassName();
    public static final String userInfoClassName = MagicSDKApiAdapter.getUserInfoExClassName();

    /**
     * Loads the class by name on every call, and isHiddenSpaceUser calls this again each time it
     * runs.
     */
    public static boolean isUserInfoExAvailable() {
        try {
            Class.forName(userInfoClassName);
            return true;
        } catch (ClassNotFoundException e) {
            Logger.e("SubUserUtil", "Class not found，class name: UserInfoEx");
            return false;
        }
    }

    /**
     * Returns false before any reflection unless the context is non-null, the device check passes
     * and userId is not -1.
     */
    public static boolean isHiddenSpaceUser(Context context, int userId) {
        if (context == null || !SysVersionUtil.isHonorPhone()) {
            return false;
        }
        if (userId == -1) {
            return false;
        }
        try {
            // The extended user classes are resolved at runtime through the flavor adapter.
            Class<?> c = Class.forName(userManagerClassName);
            UserManager userManager = (UserManager) context.getSystemService("user");
            if (userManager == null) {
                return false;
            }
            Object result;
            // The branch picks the parameter type used to look up isHwHiddenSpace, because
            // getMethod matches exact parameter types.
            if (isUserInfoExAvailable()) {
                Class<?> userInfoExClass = Class.forName(userInfoClassName);
                // Both methods are static, so invoke receives null as its receiver.
                Object userInfoEx = c.getMethod("getUserInfoEx", new Class[]{UserManager.class, Integer.TYPE})
                        .invoke(null, new Object[]{userManager, Integer.valueOf(userId)});
                result = c.getMethod("isHwHiddenSpace", new Class[]{userInfoExClass})
                        .invoke(null, new Object[]{userInfoEx});
            } else {
                Object userInfo = userManager.getUserInfo(userId);
                result = c.getMethod("isHwHiddenSpace", new Class[]{UserInfo.class})
                        .invoke(null, new Object[]{userInfo});
            }
            // A null or non-Boolean result counts as false.
            if (result instanceof Boolean) {
                return ((Boolean) result).booleanValue();
            }
            return false;
        } catch (SecurityException | NoSuchMethodException | ClassNotFoundException | InvocationTargetException |
                 IllegalAccessException e) {
            Logger.e("SubUserUtil", "judge privacy user error");
            return false;
        } catch (Exception e) {
            Logger.e("SubUserUtil", "happen exception when judge privacy user");
            return false;
        }
    }

    public static boolean hasHiddenSpaceUser(Context context) {
        if (context == null) {
            return false;
        }
        if (!BuildVersionUtils.isHonorSdkAbove24()) {
            return false;
        }
        UserManager userManager = (UserManager) context.getSystemService("user");
        if (userManager == null) {
            return false;
        }
        List<UserInfo> users = userManager.getUsers();
        // Stops at the first user that passes any of the three tests, and an empty user list gives
        // false.
        for (UserInfo user : users) {
            if (isHiddenSpaceUser(context, user.id) || ParallelSpaceUtil.isParallelUserId(user.id) || isSubUserId(user.id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * For example, 10 and 200 give true, while 130, 0 and negative ids give false.
     */
    public static boolean isSubUserId(int userId) {
        if (userId == -1) {
            return false;
        }
        // Positive ids outside the range 125..147 count as sub users.
        return userId > 0 && (userId < 125 || userId > 147);
    }
}
