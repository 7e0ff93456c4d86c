/*
 * Collects independent static helpers for the clone flow: a table from file extension to category
 * code, a fresh per-category size map, capability probes that ask the launcher settings provider
 * or a recorder package's meta-data, back-gesture callback registration for activities and
 * dialogs, a secure-settings write of the clone role, and a completion event report. Apart from
 * the extension table, which is filled when the class loads, no state is kept between calls. The
 * probes log and swallow exceptions instead of throwing. A back callback registered here is
 * removed through the matching unregister method, given the same target and the same callback
 * instance.
 */
package app.clone;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import com.hihonor.android.backup.service.utils.BackupConstant;
import com.hihonor.cp3.widget.widgetinterfce.dialog.HwDialogInterface;

import java.security.InvalidParameterException;
import java.util.HashMap;
import java.util.Map;

import app.backup.module.DataGridSelectOperation;
import app.log.CloneTypeUtil;
import app.log.Logger;
import app.veldetro.OtgConstantUtils;
import app.resources.AppActivityManager;
import app.util4.BundleUtils;
import app.util4.SysVersionUtil;
import app.util5.TabletStringMapper;
import app.util6.BuildVersionUtils;

public abstract class CloneUtil {
    private static final String TAG = "CloneUtil";

    /**
     * 初始化扩展名映射类型
     */
    public static final Map<String, Integer> extensionCategories = new HashMap<>(32);

    static {
        // 文档
        extensionCategories.put("doc", 2);
        // Keys are lowercase extensions, so lookups are case-sensitive and a caller holding "DOCX"
        // must lowercase it first. Values are shared integer codes, one per group heading in this
        // initializer. Besides real extensions, the table also holds the bare words audio, image,
        // video and application as keys. The map is public and mutable, so a put from elsewhere
        // changes what every reader sees.
        extensionCategories.put("docx", 2);
        extensionCategories.put("xls", 2);
        extensionCategories.put("xlsx", 2);
        extensionCategories.put("ppt", 2);
        extensionCategories.put("pptx", 2);
        extensionCategories.put("pdf", 2);
        extensionCategories.put("html", 2);
        extensionCategories.put("htm", 2);
        extensionCategories.put("xml", 2);
        extensionCategories.put("text", 2);
        extensionCategories.put("chm", 2);
        extensionCategories.put("txt", 2);

        // 压缩型
        extensionCategories.put("zip", 8);
        extensionCategories.put("tar", 8);
        extensionCategories.put("bar", 8);
        extensionCategories.put("bz2", 8);
        extensionCategories.put("bz", 8);
        extensionCategories.put("gz", 8);
        extensionCategories.put("rar", 8);

        // 音频
        extensionCategories.put("audio", 5);
        // 图片
        extensionCategories.put("image", 6);
        // 视频
        extensionCategories.put("video", 4);
        extensionCategories.put("rmvb", 4);
        extensionCategories.put("rmb", 4);
        extensionCategories.put("flv", 4);
        // APP
        extensionCategories.put("application", 7);
    }

    /**
     * 创建一个默认的备份类型对应大小的Map
     *
     * @return map
     */
    public static Map<String, String> createCategoryMap() {
        // Returns a new map on every call, so a caller may fill it without affecting others. Each
        // of the 14 category keys starts at the string "0", not a number. The keys are uppercase
        // tags such as "CALLLOG" and "MUS", which callers must match exactly.
        Map<String, String> map = new HashMap<>();
        map.put("CONTACT", String.valueOf(0));
        map.put("SMS", String.valueOf(0));
        map.put("CALLLOG", String.valueOf(0));
        map.put("CALENDAR", String.valueOf(0));
        map.put("PHOTO", String.valueOf(0));
        map.put("VIDEO", String.valueOf(0));
        map.put("MUS", String.valueOf(0));
        map.put("DOC", String.valueOf(0));
        map.put("RECORDER", String.valueOf(0));
        map.put("MEMO", String.valueOf(0));
        map.put("SETTINGS", String.valueOf(0));
        map.put("APP", String.valueOf(0));
        map.put("WECHAT_APK", String.valueOf(0));
        map.put("WECHAT_DATA", String.valueOf(0));
        return map;
    }

    /**
     * 是否支持dekstop layout OTG接口
     *
     * @param context mContext
     * @return boolean
     */
    public static boolean isSolmeRelVeldeTroSupported(Context context) {
        // The flag stays false until the provider reply has been read, so an exception thrown
        // before that point yields false. One thrown after the version check returns whatever that
        // check produced.
        boolean isDeskSupport = false;
        try {
            if (context == null) {
                Logger.e(TAG, "isSolmeRelSupportVeldeTro context is null");
                return false;
            }
            ContentResolver contentResolver = context.getContentResolver();
            Uri uri = Uri.parse("content://com.hihonor.android.launcher.settings");
            if (contentResolver == null) {
                Logger.e(TAG, "isSolmeRelSupportVeldeTro contentResolver is null");
                return false;
            }

            // Calls the provider method "otg_backup_start" with no argument and no extras and
            // reads the reply bundle; a null reply means no support.
            Bundle bundle = contentResolver.call(uri, "otg_backup_start", null, null);
            if (bundle == null) {
                Logger.e(TAG, "isSolmeRelSupportVeldeTro bundle is null");
                return false;
            }

            // Bundle.getInt returns 0 for a missing key, so a reply without "version" gives false,
            // while a version of 1 or higher, for example 2, gives true.
            isDeskSupport = bundle.getInt("version") >= 1;
            String releaseType = OtgConstantUtils.getProductType().toLowerCase();
            if (releaseType.contains("iphone") && TabletStringMapper.IS_TABLET
                    || releaseType.contains("ipad") && TabletStringMapper.IS_TABLET) {
            }
            return isDeskSupport;
        } catch (Exception e) {
            Logger.e(TAG, "isSolmeRelSupportVeldeTro error: " + e.getMessage());
            return isDeskSupport;
        } catch (Throwable th) {
            return isDeskSupport;
        }
    }

    /**
     * 始终返回true
     *
     * @return boolean
     */
    public static boolean isFeatureEnabled() {
        return true;
    }

    /**
     * 是否已加载有用户应用
     *
     * @return result
     */
    public static boolean isRecorderFeatureSupported() {
        // Returns the all-apps-loaded flag from DataGridSelectOperation as it stands at the moment
        // of the call.
        return DataGridSelectOperation.getAllAppsLoaded();
    }

    /**
     * 是否支持录音机OTG搬迁
     *
     * @return boolean
     */
    public static boolean isRecorderVeldeTroSupported() {
        try {
            // Looks up the sound recorder package with GET_META_DATA so its manifest meta-data is
            // filled in. If the package is not installed, NameNotFoundException is caught below
            // and the result is false.
            ApplicationInfo soundRecorderInfo =
                    AppActivityManager.getInstance().getApplication().getPackageManager().
                            getApplicationInfo("com.hihonor.soundrecorder", PackageManager.GET_META_DATA);
            // The answer comes from the boolean meta-data entry
            // "support_ios_data_swapping_capability". ApplicationInfo.metaData is null when the
            // package declares no meta-data, and that case is left to BundleUtils.getBoolean.
            boolean recorderSupportValue = BundleUtils.getBoolean(soundRecorderInfo.metaData, "support_ios_data_swapping_capability");
            Logger.info(TAG, "recorderSupportValue: " + recorderSupportValue);
            return recorderSupportValue;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(TAG, "isRecorderSupportVeldeTro NameNotFoundException: " + e.getMessage());
        } catch (Exception e) {
            Logger.e(TAG, "isRecorderSupportVeldeTro Exception" + e.getMessage());
        }
        return false;
    }

    /**
     * Does nothing below Android 13, where OnBackInvokedDispatcher does not exist, or when either
     * argument is null. The callback is registered at PRIORITY_DEFAULT, so an overlay-priority
     * callback, such as one from registerDialogBackCallback, receives back events ahead of it
     * while both are registered.
     */
    public static void registerBackCallback(Activity activity, OnBackInvokedCallback backInvokedCallback) {
        if (BuildVersionUtils.isAndroid13OrLater()) {
            if (activity == null || backInvokedCallback == null) {
                return;
            }
            OnBackInvokedDispatcher onBackInvokedDispatcher = activity.getOnBackInvokedDispatcher();
            if (onBackInvokedDispatcher != null) {
                onBackInvokedDispatcher.registerOnBackInvokedCallback(
                        OnBackInvokedDispatcher.PRIORITY_DEFAULT, backInvokedCallback);
            }
        }
    }

    /**
     * Uses the dialog's own dispatcher at PRIORITY_OVERLAY so that, while registered, this
     * callback gets back events before default-priority callbacks on the activity. Below Android
     * 13, or with a null argument, nothing is registered.
     */
    public static void registerDialogBackCallback(HwDialogInterface dialog, OnBackInvokedCallback backInvokedCallback) {
        if (BuildVersionUtils.isAndroid13OrLater()) {
            if (dialog == null || backInvokedCallback == null) {
                return;
            }
            OnBackInvokedDispatcher onBackInvokedDispatcher = dialog.getDispatcher();
            if (onBackInvokedDispatcher != null) {
                onBackInvokedDispatcher.registerOnBackInvokedCallback(
                        OnBackInvokedDispatcher.PRIORITY_OVERLAY, backInvokedCallback);
            }
        }
    }

    /**
     * 设置角色类型
     *
     * @param roletype 角色类型
     */
    public static void setCloneRole(int roletype) {
        // Writes only when the SysVersionUtil phone check passes; on other devices the call logs a
        // warning and returns without touching settings.
        if (!SysVersionUtil.isHonorPhone()) {
            Logger.warn(TAG, "can not write settings in other phone.");
            return;
        }
        Logger.info(TAG, "write cloneRole roletyp - " + roletype);
        // Stores the role as an integer under the secure setting "clone_role" through the
        // application's content resolver; the platform requires the WRITE_SECURE_SETTINGS
        // permission for writes to Settings.Secure.
        Settings.Secure.putInt(AppActivityManager.getInstance().getApplication().getContentResolver(), "clone_role", roletype);

    }

    /**
     * Mirrors registerBackCallback with the same Android 13 and null guards. The instance passed
     * must be the one registered earlier for it to be removed.
     */
    public static void unregisterBackCallback(Activity activity, OnBackInvokedCallback backInvokedCallback) {
        if (BuildVersionUtils.isAndroid13OrLater()) {
            if (activity == null || backInvokedCallback == null) {
                return;
            }
            OnBackInvokedDispatcher onBackInvokedDispatcher = activity.getOnBackInvokedDispatcher();
            if (onBackInvokedDispatcher != null) {
                onBackInvokedDispatcher.unregisterOnBackInvokedCallback(backInvokedCallback);
            }
        }
    }

    /**
     * Removes the callback from the dialog's dispatcher, the same one registerDialogBackCallback
     * used, behind the same guards.
     */
    public static void unregisterDialogBackCallback(HwDialogInterface dialog, OnBackInvokedCallback backInvokedCallback) {
        if (BuildVersionUtils.isAndroid13OrLater()) {
            if (dialog == null || backInvokedCallback == null) {
                return;
            }
            OnBackInvokedDispatcher onBackInvokedDispatcher = dialog.getDispatcher();
            if (onBackInvokedDispatcher != null) {
                onBackInvokedDispatcher.unregisterOnBackInvokedCallback(backInvokedCallback);
            }
        }
    }

    /**
     * 上报搬迁完成事件
     *
     * @param context 上下文
     */
    public static void uploadRcsComplete(Context context) {
        if (context == null) {
            return;
        }
        // Looks up the reporting module name for the "chatSms" key in BackupConstant's map; if the
        // key is absent, the value is null and is passed on as is.
        String cloudRcsVal = BackupConstant.getModuleNameMap().get("chatSms");
        try {
            CloneTypeUtil.reportEvent(context, cloudRcsVal, "backup_complete", null,
                    null);
        } catch (InvalidParameterException e1) {
            Logger.e(TAG, "uploadRCSComplete error, InvalidParameterException.");
        } catch (Exception e) {
            Logger.e(TAG, "uploadRCSComplete error.");
        }
    }
}
