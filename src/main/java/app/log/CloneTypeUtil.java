package app.log;

import android.app.ActivityThread;
import android.content.ContentProviderClient;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemProperties;
import android.os.UserHandle;
import android.provider.CalendarContract;

import com.hihonor.android.backup.service.utils.BackupConstant;
import com.hihonor.android.backup.service.utils.BackupUtils;

import java.security.InvalidParameterException;

import app.prefs.DeviceInfoStore;
import app.storage2.ParallelSpaceUtil;

/**
 * The product's clone type (read once from ro.config.clone_type: 0 is an ordinary phone, 1 to 6
 * are the restricted product lines), the current user's kind, and guarded calls to other apps'
 * content providers, which answer null instead of throwing when the provider is missing.
 */
public class CloneTypeUtil {
    private static final String TAG = "CloneTypeUtil";
    private static final int TYPE_PHONE = 0;
    private static final int TYPE_A = 1;
    private static final int TYPE_B = 2;
    private static final int TYPE_C = 3;
    private static final int TYPE_ENTERPRISE = 4;
    private static final int TYPE_FACTORY = 5;
    private static final int TYPE_PARALLEL = 6;
    private static final int CLONE_TYPE = SystemProperties.getInt("ro.config.clone_type", TYPE_PHONE);
    private static final boolean IS_TABLET = SystemProperties.get("ro.build.characteristics", "")
            .contains("tablet");
    private static final int PARALLEL_MODE_USER = 128;

    private static boolean privacyUser = false;
    private static boolean parallelUser = false;

    public static int getCloneType() {
        return CLONE_TYPE;
    }

    public static boolean isCloneTypeA() {
        return CLONE_TYPE == TYPE_A;
    }

    public static boolean isCloneTypeB() {
        return CLONE_TYPE == TYPE_B;
    }

    public static boolean isCloneTypeC() {
        return CLONE_TYPE == TYPE_C;
    }

    public static boolean isTypeOne() {
        return isCloneTypeA();
    }

    public static boolean isTypeTwo() {
        return isCloneTypeB();
    }

    public static boolean isTypeThree() {
        return isCloneTypeC();
    }

    public static boolean isRestrictedCloneType() {
        return isCloneTypeA();
    }

    public static boolean isLimitedCloneType() {
        return isCloneTypeB();
    }

    public static boolean isSpecialCloneType() {
        return isCloneTypeC();
    }

    public static boolean isEnterpriseType() {
        return CLONE_TYPE == TYPE_ENTERPRISE;
    }

    public static boolean isExcludedCloneType() {
        return isEnterpriseType();
    }

    public static boolean isFactoryType() {
        return CLONE_TYPE == TYPE_FACTORY;
    }

    public static boolean isParallelType() {
        return CLONE_TYPE == TYPE_PARALLEL;
    }

    public static boolean isPhoneType() {
        return CLONE_TYPE == TYPE_PHONE && !IS_TABLET;
    }

    public static boolean isPhoneClone() {
        return isPhoneType();
    }

    public static boolean isFullListType() {
        return CLONE_TYPE == TYPE_PHONE;
    }

    public static boolean isTrimmedListType() {
        return IS_TABLET;
    }

    /** Restricted product lines allow every module, as special phones do. */
    public static boolean isCloneAllowed(Context context) {
        return context != null && CLONE_TYPE != TYPE_PHONE;
    }

    public static boolean isPersonalDataRestricted() {
        return isRestrictedCloneType() || isEnterpriseType();
    }

    public static boolean isCalendarDisabled() {
        return isFactoryType();
    }

    /** True when no calendar provider is installed. */
    public static boolean isCalendarUnsupported(Context context) {
        return context == null
                || context.getPackageManager().resolveContentProvider(CalendarContract.AUTHORITY, 0) == null;
    }

    public static boolean isSpaceClone() {
        return isParallelSpaceUser();
    }

    public static boolean isParaClone() {
        return isParallelType();
    }

    public static boolean isSubClone() {
        return isSubUser();
    }

    public static boolean isSpaceCloneEnabled() {
        return ParallelSpaceUtil.isPmsSupported(ActivityThread.currentApplication());
    }

    public static boolean isParaCloneEnabled() {
        return isParallelType();
    }

    public static boolean isCloudCloneEnabled() {
        return isEnterpriseType();
    }

    public static boolean isMirrorClone() {
        return isFactoryType();
    }

    public static boolean isHonorClone() {
        return isEnterpriseType();
    }

    public static boolean isSpecialClone() {
        return CLONE_TYPE != TYPE_PHONE;
    }

    /** The cable migration from an iPhone runs only on ordinary phones and tablets. */
    public static boolean isVeldeTro() {
        return false;
    }

    public static int getDeviceCount() {
        return IS_TABLET ? 1 : 0;
    }

    /** Both phones are of this maker's brand, as the handshake stored them. */
    public static boolean isHonorToHonor() {
        if (!BackupUtils.isHonorBrand(Build.BRAND)) {
            return false;
        }
        DeviceInfoStore store = new DeviceInfoStore(ActivityThread.currentApplication(), "deviceInfo");
        String oldBrand = store.getString("o_brand", "0");
        return oldBrand.equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isPrivacyUser(Context context) {
        if (context == null) {
            return privacyUser;
        }
        int userId = UserHandle.myUserId();
        return ParallelSpaceUtil.isParallelUserId(userId);
    }

    public static void setPrivacyUser(boolean isPrivacyUser) {
        privacyUser = isPrivacyUser;
    }

    public static boolean isParallelUser() {
        return parallelUser || UserHandle.myUserId() == PARALLEL_MODE_USER;
    }

    public static void setParallelUser(boolean isParallelUser) {
        parallelUser = isParallelUser;
    }

    public static boolean isParallelSpaceUser() {
        return ParallelSpaceUtil.isParallelUserId(UserHandle.myUserId());
    }

    public static boolean isSubUser() {
        int userId = UserHandle.myUserId();
        // Positive ids outside the parallel space range 125..147 are sub users.
        return userId > 0 && (userId < 125 || userId > 147);
    }

    public static ContentProviderClient acquireProviderClient(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        try {
            return context.getContentResolver().acquireUnstableContentProviderClient(uri);
        } catch (SecurityException e) {
            Logger.error(TAG, "acquireProviderClient SecurityException");
            return null;
        }
    }

    public static Bundle call(Context context, Uri uri, String method, String arg, Bundle extras) {
        if (context == null || uri == null) {
            return null;
        }
        try {
            return context.getContentResolver().call(uri, method, arg, extras);
        } catch (IllegalArgumentException | SecurityException e) {
            Logger.error(TAG, "call provider failed: " + e.getMessage());
            return null;
        }
    }

    public static Bundle query(Context context, Uri uri, String method, String arg, Bundle extras) {
        return call(context, uri, method, arg, extras);
    }

    public static Bundle callProvider(Context context, Uri uri, String method, String arg, Bundle extras) {
        return call(context, uri, method, arg, extras);
    }

    public static Bundle callProvider(Context context, String uri, String method, String arg, Bundle extras) {
        return uri == null ? null : call(context, Uri.parse(uri), method, arg, extras);
    }

    public static Bundle callContentProvider(Context context, String uri, String method, String arg,
            Bundle extras) {
        return callProvider(context, uri, method, arg, extras);
    }

    public static Cursor query(Context context, Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        if (context == null || uri == null) {
            return null;
        }
        try {
            return context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
        } catch (IllegalArgumentException | SecurityException e) {
            Logger.error(TAG, "query provider failed: " + e.getMessage());
            return null;
        }
    }

    /** Tells the app that owns a module's provider about an event, such as its backup ending. */
    public static Bundle reportEvent(Context context, String module, String method, String arg, Bundle extras) {
        String uri = BackupConstant.getModuleMap().get(module);
        if (uri == null) {
            throw new InvalidParameterException("no provider for module " + module);
        }
        return callProvider(context, uri, method, arg, extras);
    }
}
