/*
 * Decides whether the platform backup manager extension can be used, by looking for its class
 * through reflection and checking the Android release, and caches that answer in two static flags.
 * isSupported runs init only on its first call; later calls return the stored sSupport.
 * isRestoreSupported combines the league-device check, that cached answer and a reflective lookup
 * of one exact restore method signature.
 */
package app.log;

import android.app.backup.IBackupConfirmObserver;
import android.content.Context;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;

import app.util6.BuildVersionUtils;
import com.hihonor.android.backup.service.utils.BackupUtils;

public class BmsCheckUtil {
    /**
     * Set once init has run, so the class lookup and version check happen at most once per process
     * unless this flag is cleared.
     */
    public static boolean sCheck;
    public static boolean sSupport;

    public static boolean isSupported() {
        if (sCheck) {
            return sSupport;
        }
        init();
        return sSupport;
    }

    public static boolean isClassPresent(String className) {
        Class<?> cls = null;
        if (TextUtils.isEmpty(className)) {
            return false;
        }
        try {
            // Class.forName loads and initializes the class; a missing class leaves cls null, so
            // the result is false.
            cls = Class.forName(className);
        } catch (ClassNotFoundException e) {
            Log.e("BMSCheckUtil", "Bms not Support");
        }
        return cls != null;
    }

    public static void init() {
        Logger.info("BMSCheckUtil", "Judge issupport tar.");
        // Marked before the lookup, so later isSupported calls reuse sSupport even if this call
        // ends early with an unchecked error.
        sCheck = true;
        sSupport = isClassPresent("com.hihonor.android.app.backup.BackupManagerEx") && BuildVersionUtils.isAndroid11OrLater();
        Logger.error("BMSCheckUtil", "isSupportBMS " + sSupport);
    }

    public static boolean isLeagueSupported(Context context) {
        if (!BackupUtils.isLeagueDevice(context)) {
            return false;
        }
        // Requires a league device and a BMS version code of 3 or higher.
        return BuildVersionUtils.getBackupVersionCode(context) >= 3;
    }

    public static boolean isRestoreSupported(Context context) {
        if (!BackupUtils.isLeagueDevice(context) || !isSupported()) {
            return false;
        }
        Method method = null;
        try {
            // The lookup succeeds only if doRestore exists with exactly these five parameter types
            // in this order; any failure leaves method null and the result false.
            method = Class.forName("com.hihonor.android.app.backup.BackupManagerEx").getMethod("doRestore", Context.class, Integer.TYPE, ParcelFileDescriptor.class, Integer.TYPE, IBackupConfirmObserver.class);
        } catch (ClassNotFoundException e) {
            Logger.info("BMSCheckUtil", "isSupportLeagueBmsRestore ClassNotFoundException !");
        } catch (NoSuchMethodException e) {
            Logger.info("BMSCheckUtil", "isSupportLeagueBmsRestore NoSuchMethodException !");
        } catch (Exception e) {
            Logger.info("BMSCheckUtil", "isSupportLeagueBmsRestore ex: " + e.getMessage());
        }
        return method != null;
    }
}
