package app.util6;

import android.app.KeyguardManager;
import android.content.Context;
import android.provider.Settings;

/**
 * What the screen lock of this phone is, which decides whether the person must confirm it before
 * protected data is sent.
 */
public class ContactSupport {
    public static boolean isLockPasswordSet(Context context) {
        if (context == null) {
            return false;
        }
        KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguard != null && keyguard.isDeviceSecure();
    }

    public static boolean isThirdLockPasswordSet(Context context) {
        return isLockPasswordSet(context);
    }

    public static boolean hasPassword(Context context) {
        return isLockPasswordSet(context);
    }

    /** The guard (app lock) of the phone's settings is on. */
    public static boolean isGuardSet(Context context) {
        return context != null
                && Settings.Secure.getInt(context.getContentResolver(), "app_lock_func_status", 0) == 1;
    }

    /** "unlock_set_pin", "unlock_set_password", "unlock_set_pattern" or "unlock_set_none". */
    public static String getLockPasswordType(Context context) {
        if (!isLockPasswordSet(context)) {
            return "unlock_set_none";
        }
        String type = Settings.Secure.getString(context.getContentResolver(), "lockscreen_password_type");
        return type == null ? "unlock_set_password" : type;
    }
}
