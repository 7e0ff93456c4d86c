/*
 * Provides the shared base for the app's screens. In onCreate it first checks AppStatusManager; on
 * a status of -1 it opens the chooser screen, exits and finishes. Otherwise it sets the theme,
 * orientation and title, calls the subclass hooks initData, initViews and initListeners in that
 * order, and registers the screen with AppContextHolder and HwBackupApplication. For two kinds of
 * screen, a worker thread queries a content provider for a flag and posts the answer to
 * StudentModeHandler, which shows a blocking dialog when that flag or airplane mode is on. Wake
 * locks are released on every resume and re-acquired in onResume and onPause for the screens
 * picked by shouldCheckStudentMode, and the class also holds layout helpers for margins, button
 * widths and right-to-left mirroring.
 */
package com.huawei.android.common.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cloneapp.core.lib.base.framework.AppContextHolder;
import cloneapp.core.lib.base.framework.BoolRes;
import cloneapp.core.lib.base.framework.DrawableRes;
import cloneapp.core.lib.base.framework.IdRes;
import cloneapp.core.lib.base.framework.LayoutRes;
import cloneapp.core.lib.base.framework.StringRes;
import cloneapp.core.lib.base.framework.StyleRes;
import cloneapp.core.lib.base.framework.helper.ActivityHelper;
import cloneapp.core.lib.base.framework.helper.ViewFinder;
import cloneapp.core.lib.base.common.utils.DebugUtils;
import cloneapp.core.lib.base.common.utils.PadUtils;
import cloneapp.core.lib.base.common.utils.system.SysPropUtils;
import cloneapp.core.lib.base.support.tools.DeviceUtils;
import app.log.Logger;
import cloneapp.core.lib.base.data.hash.FileHashUtils;
import cloneapp.core.lib.base.data.feature.FeatureUtils;
import cloneapp.core.lib.base.network.NetworkStateHelper;
import cloneapp.core.lib.clone.cloud.CloudDialogHelper;
import cloneapp.core.lib.clone.cloud.TempDataCleaner;
import cloneapp.core.lib.clone.manager.CloneManager;
import cloneapp.core.lib.clone.manager.CloudCheckThread;
import cloneapp.core.lib.ui.widget.DialogUtils;
import cloneapp.core.lib.ui.widget.ScreenUtils;
import cloneapp.core.lib.util.ActivityNavigator;
import cloneapp.core.lib.util.AppStatusManager;
import cloneapp.core.lib.util.ModeUtils;
import cloneapp.core.lib.util.TabletUtil;

import com.huawei.android.HwBackupApplication;
import com.huawei.android.clone.activity.receiver.NewPhoneExecuteActivity;
import com.huawei.android.clone.activity.receiver.ShowQRCodeActivity;
import com.huawei.android.clone.cloneprotocol.model.CloneProtDataDefine;
import com.huawei.android.immersion.ImmersionStyle;
import com.huawei.cp3.widget.WidgetBuilder;
import com.huawei.cp3.widget.widgetinterfce.dialog.HwDialogInterface;
import com.huawei.uikit.hwbutton.widget.HwButton;

import java.io.File;
import java.security.InvalidParameterException;
import java.util.HashMap;
import java.util.List;

public abstract class BaseActivity extends Activity implements DialogUtils.DialogCallback {
    /**
     * These static flags are shared by every screen in the process. setRequestOrientation rewrites
     * isLandscapeCapable each time it runs, and isSpecialDevice changes only through
     * setSpecialDevice.
     */
    public static boolean isSpecialDevice = false;
    public static boolean isLandscapeCapable = false;
    /**
     * onCreate sets isFirstLaunch once per process, guarded by isInitialized, so the value stays
     * fixed even if DeviceUtils would later report something else.
     */
    public static boolean isFirstLaunch = false;
    public static boolean isInitialized = false;
    /**
     * onCreate reads entryType after initData, so a value set there is honored. A value of 1 turns
     * on full screen, 2 enables the flag check for ShowQRCodeActivity, and 1, 2 and 3 choose how
     * the margin helpers compute their result.
     */
    public int entryType;
    public String cachedName;
    public boolean isEmui30;
    public boolean isEmui40;
    public boolean isLandscape;
    public ActionBar actionBar;
    /**
     * Only StudentModeHandler writes notInStudentMode: it becomes false when the flag or airplane
     * mode is on, and true otherwise.
     */
    public boolean notInStudentMode;
    public WifiManager.WifiLock wifiLock;
    public PowerManager.WakeLock wakeLock;
    public HwDialogInterface unsupportedModeDialog;
    public HwDialogInterface rootPhoneDialog;
    public StudentModeHandler studentModeHandler;
    public boolean isStudentModeActive = false;
    /**
     * handleSdCardStateChange sets this to whether the screen is still in the AppContextHolder
     * stack, and onResume sets it to true. The field is volatile, so a write on one thread is
     * visible to reads on other threads.
     */
    public volatile boolean sdCardReady = false;
    /**
     * dialogResult is -1 after a back key or the ignore button in the cloud dialog, and 0 after
     * the open-now button.
     */
    public int dialogResult = -1;
    /**
     * This handler is passed to CloudCheckThread by checkShowHiCloudDialog. It stays null unless a
     * subclass assigns it.
     */
    public Handler handler = null;
    /**
     * Either skipWakeLock or isPortraitLocked stops onPause and onResume from acquiring a wake
     * lock, but the release step still runs.
     */
    public boolean skipWakeLock = false;
    /**
     * For the two execute screens, true makes shouldCheckStudentMode return true even in low-power
     * mode.
     */
    public boolean allowStudentMode = true;
    public boolean finishRequested = false;
    /**
     * When true, getWakeLockMode always returns 6, whatever the connection or power mode.
     */
    public boolean timeoutDisabled = false;
    public boolean useEmuiUi = true;
    /**
     * Guards showHiCloudDialog against stacking dialogs. This class only ever sets the flag to
     * true, so one instance shows that dialog at most once.
     */
    public boolean isShowingHiCloudDialog = false;
    /**
     * These Settings.Global keys are read by getDpiConfig. isLargerDpi needs all three to hold
     * numeric values before it compares anything.
     */
    public String[] dpiKeys = new String[]{"dpi_small", "dpi_mid", "dpi_large"};
    public boolean isPortraitLocked = false;
    public boolean isStudentMode = false;
    /**
     * onCreate sets this once from isAirplaneModeOn. StudentModeHandler combines it with
     * isStudentMode to decide whether to block the app.
     */
    public boolean isAirplaneMode = false;

    /**
     * Used as the key listener of the cloud dialog, so the back key there closes every activity
     * instead of only the dialog.
     */
    public class BackKeyListener implements DialogInterface.OnKeyListener {
        public BackKeyListener() {
        }

        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Key code 4 is KeyEvent.KEYCODE_BACK. The event action is not checked, so both the
            // key-down and key-up events reach this branch. The method returns false, so the key
            // event is never reported as consumed.
            if (keyCode == 4) {
                BaseActivity.this.dialogResult = -1;
                if (dialog != null) {
                    dialog.dismiss();
                }
                AppContextHolder.getInstance().finishAllActivities();
            }
            return false;
        }
    }

    /**
     * Created with the default constructor inside onCreate, so it is bound to the main thread's
     * looper. That lets checkStudentMode's worker thread hand its result over for UI work.
     */
    public class StudentModeHandler extends Handler {
        public StudentModeHandler() {
        }

        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                Object obj = msg.obj;
                // If the message carries anything other than a Boolean, isStudentMode keeps its
                // earlier value, which may have been set directly by queryStudentMode.
                if (obj instanceof Boolean) {
                    BaseActivity.this.isStudentMode = ((Boolean) obj).booleanValue();
                }
                // Example: isStudentMode is false and isAirplaneMode is true, so the block is
                // active. showUnsupportedModeDialog(false) then falls through to its airplane-mode
                // text.
                BaseActivity.this.isStudentModeActive = BaseActivity.this.isStudentMode || BaseActivity.this.isAirplaneMode;
                if (BaseActivity.this.isStudentModeActive) {
                    BaseActivity.this.notInStudentMode = false;
                    BaseActivity.this.showUnsupportedModeDialog(BaseActivity.this.isStudentMode);
                } else {
                    BaseActivity.this.notInStudentMode = true;
                }
                // The subclass hook runs in both branches, after any dialog has been shown, so
                // overrides can read notInStudentMode.
                BaseActivity.this.onStudentModeChecked();
            }
        }
    }

    /**
     * Subclass hook that onCreate calls before the views are built and before entryType is read.
     */
    public abstract void initData();

    /**
     * Subclass hook that onCreate calls after initViews, so the views it attaches listeners to
     * already exist.
     */
    public abstract void initListeners();

    public static boolean isSpecialDevice() {
        return isSpecialDevice;
    }

    public static boolean isLandscapeCapable() {
        return isLandscapeCapable;
    }

    /**
     * Activity.isDestroyed exists only from API 17, so on older systems only isFinishing decides.
     * showDialog relies on this check before showing anything.
     */
    public boolean isActivityAlive() {
        if (isFinishing()) {
            return false;
        }
        if (Build.VERSION.SDK_INT < 17 || !isDestroyed()) {
            return true;
        }
        return false;
    }

    public boolean isFullScreen() {
        return false;
    }

    /**
     * Reads the global airplane_mode_on setting, where any non-zero value counts as on. If reading
     * it raises a SecurityException, the method returns false.
     */
    public final boolean isAirplaneModeOn() {
        boolean isOn = false;
        try {
            if (Settings.Global.getInt(getContentResolver(), "airplane_mode_on", 0) != 0) {
                isOn = true;
            }
            return isOn;
        } catch (SecurityException e) {
            Logger.error("BaseActivity", "secure SecurityException when get  AirplaneModel.");
            return false;
        }
    }

    /**
     * Scans up to 99 running tasks. It returns true as soon as a task's top activity belongs to
     * this package by class-name prefix, or is one of the two named screens. It returns false when
     * the service is unavailable or no task matches.
     */
    public boolean isAppTaskRunning() {
        Object service = getSystemService("activity");
        if (service instanceof ActivityManager) {
            ActivityManager activityManager = (ActivityManager) getSystemService("activity");
            if (activityManager == null) {
                return false;
            }
            List<ActivityManager.RunningTaskInfo> runningTaskList = activityManager.getRunningTasks(99);
            if (runningTaskList != null) {
                for (ActivityManager.RunningTaskInfo info : runningTaskList) {
                    String className = info.topActivity.getClassName();
                    if (className.startsWith(getPackageName())) {
                        return true;
                    }
                    if ("com.huawei.android.clone.activity.sender.ScanQrCodeActivity".equals(className) || className.equals(MediaSelectDataSecondActivity.class.getName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean isPortraitLocked() {
        return this.isPortraitLocked;
    }

    /**
     * Mode 4 is Context.MODE_MULTI_PROCESS. When the key has never been written, the default is
     * true.
     */
    public boolean isPhoneDebugInfoEnabled() {
        return getSharedPreferences("phone_debug_info", 4).getBoolean("is_phone_debug_info", true);
    }

    /**
     * Asks FeatureUtils again on every call and keeps the answer in useEmuiUi, so the field
     * reflects the most recent call.
     */
    public boolean isEmuiUi() {
        this.useEmuiUi = FeatureUtils.isEmuiUiSupported(AppContextHolder.getInstance().getContext());
        return this.useEmuiUi;
    }

    public boolean isFirstLaunch() {
        return isFirstLaunch;
    }

    public void onStatusChanged(String status) {
    }

    /**
     * A status of -1 is logged as force killed. In that case the method starts the chooser screen
     * with the space_clone action, exits the application and returns true, and onCreate then
     * finishes this screen without any setup. A status of 2 is only logged, and every other status
     * passes through silently.
     */
    public final boolean handleForceKilled() {
        boolean isForceKilled = false;
        int status = AppStatusManager.getInstance().getStatus();
        if (status != -1) {
            if (status == 2) {
                Logger.info("BaseActivity", "STATUS_NORMAL");
            }
        } else {
            Logger.info("BaseActivity", "STATUS_FORCE_KILLED");
            isForceKilled = true;
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(getPackageName(), "com.huawei.android.clone.activity.sender.ChooseReceiveSendActivity"));
            intent.setAction("com.huawei.android.clone.action.space_clone");
            ActivityNavigator.startActivity(this, intent, "BaseActivity");
            AppContextHolder.getInstance().exitApplication();
        }
        return isForceKilled;
    }

    public String getStringById(int resId) {
        return getResources().getString(resId);
    }

    /**
     * Flag 1 is PackageManager.GET_ACTIVITIES. The uid extra carries the package's sharedUserId,
     * which is an empty string if the lookup fails. Example: on SDK 24 the generic settings screen
     * opens whatever isEmuiUi says; only above 24 with isEmuiUi true does the wireless page open
     * with the use_emui_ui extra. The result comes back with request code 100.
     */
    public void jumpToNetSettings() {
        Intent intent = new Intent();
        String sharedUserId = "";
        try {
            sharedUserId = getPackageManager().getPackageInfo(getPackageName(), 1).sharedUserId;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error("BaseActivity", "getPackageInfo NameNotFoundException");
        }
        intent.putExtra("uid", sharedUserId);
        if (Build.VERSION.SDK_INT <= 24 || !isEmuiUi()) {
            intent.setAction("android.settings.SETTINGS");
        } else {
            intent.putExtra("use_emui_ui", true);
            intent.setAction("android.settings.WIRELESS_SETTINGS");
        }
        Logger.info("BaseActivity", "Jump to net setting page.");
        ActivityNavigator.startActivityForResult(this, intent, 100, "BaseActivity");
    }

    public void onExtraInit() {
    }

    /**
     * Lock type 3 is WifiManager.WIFI_MODE_FULL_HIGH_PERF. Each call creates a new lock and
     * overwrites the field, and releaseWifiLock releases only the lock the field holds at that
     * time.
     */
    public void acquireWifiLock() {
        Logger.info("BaseActivity", "Open wifi lock.");
        WifiManager wifiManager = (WifiManager) getSystemService("wifi");
        if (wifiManager != null) {
            this.wifiLock = wifiManager.createWifiLock(3, "Clone");
            if (this.wifiLock != null) {
                this.wifiLock.acquire();
                Logger.info("BaseActivity", "wifiLock acquire");
            }
        }
    }

    /**
     * If the screen is still registered in AppContextHolder, it shows the storage-changed message
     * with this activity as the callback. The 512 passed here is the same action code that
     * onDialogAction tests for. Otherwise the screen simply finishes.
     */
    public void handleSdCardStateChange() {
        this.sdCardReady = AppContextHolder.getInstance().isInStack(this);
        if (this.sdCardReady) {
            DialogUtils.showMessageDialog(this, "", getString(StringRes.storage_changed), this, 512, 1, false, false);
        } else {
            Logger.info("BaseActivity", "processSdCardStateChange activity is finish.");
            finish();
        }
    }

    /**
     * Called from both onStop and onResume, so temporary data is cleared whenever the screen
     * leaves or returns to the foreground.
     */
    public void cleanUpTempData() {
        TempDataCleaner.clean(getApplicationContext());
    }

    /**
     * Builds the cloud-space prompt from a custom layout. Every way out of the prompt ends the
     * application: back key, open-now or ignore. The open-now button first hands off to
     * CloudDialogHelper.openCloudSpace.
     */
    public void showHiCloudDialog() {
        Logger.info("BaseActivity", "isShowingHiCloudDialog = ", Boolean.valueOf(this.isShowingHiCloudDialog));
        if (!this.isShowingHiCloudDialog) {
            this.isShowingHiCloudDialog = true;
            final HwDialogInterface dialog = WidgetBuilder.createDialog(this);
            View root = LayoutInflater.from(this).inflate(LayoutRes.dialog_hicloud_confirm, null);
            ImageView imageView = (ImageView) ViewFinder.findView(root, IdRes.image_hicloud_confirm);
            // In right-to-left layouts the mirrored drawable is used, so the picture points the
            // same way as the text.
            if (ScreenUtils.isRtl()) {
                imageView.setImageResource(DrawableRes.clone_image_1_mirror);
            } else {
                imageView.setImageResource(DrawableRes.clone_image_1);
            }
            ((TextView) ViewFinder.findView(root, IdRes.text_hicloud_confirm_tip2)).setText(getResources().getString(StringRes.cloud_space_dialog_content_value, new Object[]{""}));
            // On screens whose system dpi is above the configured large value, the image and text
            // area are shrunk by adjustmentHeight so the dialog fits.
            if (isLargerDpi(this)) {
                adjustmentHeight(root);
            }
            dialog.setCustomContentView(root);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnKeyListener(new BackKeyListener());
            String open_now = getResources().getString(StringRes.cloud_space_dialog_open_now);
            String ignore = getResources().getString(StringRes.cloud_space_dialog_ignore);
            // Both buttons end the cloud check through NetworkStateHelper before exiting. Only
            // open-now opens the cloud space and records dialogResult 0.
            dialog.setPositiveButton(open_now, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int which) {
                    CloudDialogHelper.openCloudSpace(BaseActivity.this);
                    BaseActivity.this.dialogResult = 0;
                    dialog.dismiss();
                    NetworkStateHelper.finishCloudCheck();
                    AppContextHolder.getInstance().exitApplication();
                }
            });
            dialog.setNegativeButton(ignore, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int which) {
                    BaseActivity.this.dialogResult = -1;
                    dialog.dismiss();
                    NetworkStateHelper.finishCloudCheck();
                    AppContextHolder.getInstance().exitApplication();
                }
            });
            // toDialog returns null when the widget is not a Dialog, and showDialog ignores null
            // or a screen that is no longer alive.
            showDialog(toDialog(dialog));
            CloudDialogHelper.onDialogShown(this);
        }
    }

    /**
     * On devices where isEmui50 is true, a CloudCheckThread is started with the shared handler. On
     * any other device the cloud check ends at once and every activity is closed.
     */
    public void checkShowHiCloudDialog() {
        Logger.info("BaseActivity", "checkShowHiCloudDialog");
        if (WidgetBuilder.isEmui50()) {
            Logger.info("BaseActivity", "this phone is emui5.0+");
            new CloudCheckThread(this, this.handler).start();
            return;
        }
        Logger.info("BaseActivity", "this phone is emui4.1-");
        NetworkStateHelper.finishCloudCheck();
        AppContextHolder.getInstance().finishAllActivities();
    }

    public void initViews() {
    }

    /**
     * The dialog cannot be cancelled, so its single button is the only way out: it dismisses the
     * dialog and finishes this screen. Keeping it in a field lets onDestroy dismiss it if the
     * screen dies first.
     */
    public void showRootPhoneDialog() {
        this.rootPhoneDialog = WidgetBuilder.createDialog(this);
        ActivityHelper.setDialogMessage(this.rootPhoneDialog, (Activity) this, getString(StringRes.clone_root_phone_dialog));
        this.rootPhoneDialog.setCancelable(false);
        this.rootPhoneDialog.setCanceledOnTouchOutside(false);
        this.rootPhoneDialog.setPositiveButton(getString(StringRes.know_btn), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                BaseActivity.this.dismissDialog(BaseActivity.this.toDialog(BaseActivity.this.rootPhoneDialog));
                BaseActivity.this.finish();
            }
        });
        showDialog(toDialog(this.rootPhoneDialog));
    }

    /**
     * Returns true only when persist.sys.dpi is numeric and greater than the dpi_large global
     * setting. Example: persist.sys.dpi is 640 and dpi_large is 560, so the result is true. If any
     * of the three dpi keys is missing, the map holds fewer than three entries and the result is
     * false.
     */
    public boolean isLargerDpi(Context context) {
        if (context == null) {
            return false;
        }
        String dpiConfig = SysPropUtils.get("persist.sys.dpi", "");
        if (TextUtils.isEmpty(dpiConfig)) {
            return false;
        }
        HashMap<String, Integer> dpiMap = getDpiConfig(context);
        if (dpiMap.size() != this.dpiKeys.length || !TextUtils.isDigitsOnly(dpiConfig)) {
            return false;
        }
        try {
            // The size check above guarantees dpi_large is present here, because getDpiConfig only
            // stores keys taken from dpiKeys.
            if (((Integer) dpiMap.get("dpi_large")).intValue() < Integer.parseInt(dpiConfig)) {
                return true;
            }
            return false;
        } catch (NumberFormatException e) {
            Logger.error("BaseActivity", "isLarger NumberFormatException ");
            return false;
        }
    }

    /**
     * Keeps only the keys whose values are non-empty and made up only of digits. A
     * SecurityException on one key counts as an empty value, and the loop moves on to the next
     * key. A NumberFormatException from an overflowing value ends the loop, and the partly filled
     * map is returned.
     */
    public final HashMap<String, Integer> getDpiConfig(Context context) {
        String currentDpi;
        HashMap<String, Integer> dpiMap = new HashMap();
        try {
            String[] strArr = this.dpiKeys;
            int length = strArr.length;
            for (int i = 0; i < length; i++) {
                String key = strArr[i];
                try {
                    currentDpi = Settings.Global.getString(context.getContentResolver(), key);
                } catch (SecurityException e) {
                    Logger.error("BaseActivity", "secure SecurityException when getString.");
                    currentDpi = "";
                }
                if (!TextUtils.isEmpty(currentDpi) && TextUtils.isDigitsOnly(currentDpi)) {
                    dpiMap.put(key, Integer.valueOf(Integer.parseInt(currentDpi)));
                }
            }
        } catch (NumberFormatException e2) {
            Logger.error("BaseActivity", "getCacheDpiConfig NumberFormatException");
        } catch (Exception e3) {
            Logger.error("BaseActivity", "getCacheDpiConfig:there is other exception");
        }
        return dpiMap;
    }

    /**
     * Sets the image to 60dp square with a 20dp top margin and the text scroll area to 40dp tall.
     * The cast assumes the image sits inside a LinearLayout.
     */
    public void adjustmentHeight(View view) {
        if (view != null) {
            ImageView imageView = (ImageView) ViewFinder.findView(view, IdRes.image_hicloud_confirm);
            ScrollView scrollView = (ScrollView) ViewFinder.findView(view, IdRes.text_scroll_view);
            if (imageView != null) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ViewFinder.getLayoutParams(imageView);
                layoutParams.height = dpToPx(this, 60.0f);
                layoutParams.width = dpToPx(this, 60.0f);
                layoutParams.setMargins(0, dpToPx(this, 20.0f), 0, 0);
                imageView.setLayoutParams(layoutParams);
            }
            if (scrollView != null) {
                ViewGroup.LayoutParams param = scrollView.getLayoutParams();
                param.height = dpToPx(this, 40.0f);
                scrollView.setLayoutParams(param);
            }
        }
    }

    /**
     * The result is truncated, not rounded. Example: 20dp at density 2.625 gives 52.5, which
     * becomes 52 px.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * finishRequested is set only after the platform finish call returns.
     */
    public void finish() {
        super.finish();
        this.finishRequested = true;
    }

    public void onConfigChanged(Configuration configuration) {
    }

    /**
     * Orientation rules are applied again on every configuration change, before the subclass hook
     * onConfigChanged runs.
     */
    public void onConfigurationChanged(Configuration configuration) {
        Logger.info("BaseActivity", "onConfigurationChanged, class is: ", getClass().getSimpleName());
        super.onConfigurationChanged(configuration);
        setRequestOrientation(this);
        onConfigChanged(configuration);
    }

    public void onCreate(Bundle savedInstanceState) {
        Logger.setLogPrefix(ActivityHelper.getLogPrefix(this));
        Logger.info("BaseActivity", "onCreate, class is: ", getClass().getSimpleName());
        super.onCreate(savedInstanceState);
        // A force-killed screen returns before it is registered with AppContextHolder or
        // HwBackupApplication.
        if (handleForceKilled()) {
            finish();
            return;
        }
        if (!isInitialized) {
            setFirstLaunch(DeviceUtils.isFirstLaunch(this));
            DeviceUtils.setFirstLaunch(isFirstLaunch);
            setInitialized(true);
        }
        this.isEmui30 = WidgetBuilder.isEmui30();
        this.isEmui40 = WidgetBuilder.isEmui40();
        // The theme is set before initViews inflates any layout, and only when the widget library
        // reports neither version 3.0 nor 4.0.
        if (!this.isEmui30 && !this.isEmui40) {
            setTheme(StyleRes.cp3_Theme_Emui);
        }
        setRequestOrientation(this);
        // This registration is undone by removeActivity in onDestroy.
        AppContextHolder.getInstance().addActivity(this);
        int appNameId = StringRes.phone_clone_app_name;
        TabletUtil.checkResId(appNameId);
        setTitle(appNameId);
        initData();
        this.isAirplaneMode = isAirplaneModeOn();
        // With entryType 1, full screen is applied again whenever system UI visibility changes, so
        // the bars are hidden again after they reappear.
        if (this.entryType == 1) {
            ActivityHelper.setFullScreen(getWindow());
            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                public void onSystemUiVisibilityChange(int visibility) {
                    ActivityHelper.setFullScreen(BaseActivity.this.getWindow());
                }
            });
        }
        initViews();
        // Orientation value 2 is Configuration.ORIENTATION_LANDSCAPE.
        this.isLandscape = getResources().getConfiguration().orientation == 2;
        initListeners();
        updateDebugLogState();
        if ("com.huawei.android.clone.activity.sender.ChooseReceiveSendActivity".equals(getClass().getName()) || ((this instanceof ShowQRCodeActivity) && this.entryType == 2)) {
            this.studentModeHandler = new StudentModeHandler();
            checkStudentMode();
            this.isStudentModeActive = this.isStudentMode;
            if (this.isStudentModeActive) {
                return;
            }
        }
        onAfterCreate();
        HwBackupApplication.addActivity(this);
    }

    public void onAfterCreate() {
    }

    /**
     * Both dialogs are dismissed and cleared before the platform teardown. After that, the screen
     * leaves both registries and any wake lock is released.
     */
    public void onDestroy() {
        Logger.info("BaseActivity", "life_cycle:onDestroy, class is: ", getClass().getSimpleName());
        if (this.unsupportedModeDialog != null) {
            this.unsupportedModeDialog.dismiss();
            this.unsupportedModeDialog = null;
        }
        if (this.rootPhoneDialog != null) {
            this.rootPhoneDialog.dismiss();
            this.rootPhoneDialog = null;
        }
        super.onDestroy();
        AppContextHolder.getInstance().removeActivity(this);
        HwBackupApplication.removeActivity(this);
        releaseWakeLock();
    }

    /**
     * For the screens picked by shouldCheckStudentMode, the screen-bound lock is dropped and
     * replaced with lock type 1, PowerManager.PARTIAL_WAKE_LOCK, which expires after 600000 ms,
     * that is ten minutes. The replacement is skipped when skipWakeLock or isPortraitLocked is
     * set.
     */
    public void onPause() {
        Logger.info("BaseActivity", "life_cycle:onPause, class is: ", getClass().getSimpleName());
        super.onPause();
        if (shouldCheckStudentMode(this)) {
            releaseWakeLock();
        }
        if (shouldCheckStudentMode(this)) {
            if (!this.skipWakeLock && !this.isPortraitLocked) {
                acquireWakeLock(1, 600000);
            }
        }
    }

    public void onStop() {
        Logger.info("BaseActivity", "life_cycle:onStop, class is: ", getClass().getSimpleName());
        super.onStop();
        cleanUpTempData();
    }

    /**
     * Any lock left from onPause is released first. For the selected screens, a lock of the type
     * chosen by getWakeLockMode is then acquired without a timeout.
     */
    public void onResume() {
        Logger.info("BaseActivity", "life_cycle:onResume, class is: ", getClass().getSimpleName());
        super.onResume();
        releaseWakeLock();
        if (shouldCheckStudentMode(this)) {
            if (!this.skipWakeLock && !this.isPortraitLocked) {
                acquireWakeLock(getWakeLockMode(), 0);
            }
        }
        this.sdCardReady = true;
        if (this.isEmui40) {
            Window window = getWindow();
            // Integer.MIN_VALUE is WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS,
            // which the window needs for setStatusBarColor to take effect.
            window.addFlags(Integer.MIN_VALUE);
            window.setStatusBarColor(ImmersionStyle.getPrimaryColor(this));
        }
        // The same screens that created the handler in onCreate check the flag again on every
        // resume, so the handler already exists here.
        if ("com.huawei.android.clone.activity.sender.ChooseReceiveSendActivity".equals(getClass().getName()) || ((this instanceof ShowQRCodeActivity) && this.entryType == 2)) {
            checkStudentMode();
        }
        cleanUpTempData();
    }

    /**
     * The content provider query runs on a named worker thread, not the main thread. If
     * studentModeHandler is null the answer is dropped, although queryStudentMode may already have
     * set isStudentMode.
     */
    public final void checkStudentMode() {
        new Thread(new Runnable() {
            public void run() {
                Logger.info("BaseActivity", "Check IsStudentModel.");
                Uri uri = Uri.parse("content://com.huawei.parentcontrol/childmode_status");
                boolean isStudentModel = BaseActivity.this.queryStudentMode(uri);
                if (BaseActivity.this.studentModeHandler != null) {
                    BaseActivity.this.studentModeHandler.sendMessage(BaseActivity.this.studentModeHandler.obtainMessage(0, Boolean.valueOf(isStudentModel)));
                }
            }
        }, "CheckIsStudentModeThread").start();
    }

    /**
     * Walks every row and returns true if any row's value column is non-zero. It also sets
     * isStudentMode to true in that case, but never sets it back to false. If the column is
     * missing, getColumnIndex gives -1, getInt throws, and the general catch returns false. The
     * cursor is closed on every path.
     */
    public final boolean queryStudentMode(Uri uri) {
        Cursor cursor = null;
        boolean isStudentModel = false;
        try {
            cursor = getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    if (cursor.getInt(cursor.getColumnIndex("value")) != 0) {
                        this.isStudentMode = true;
                        isStudentModel = true;
                    }
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (InvalidParameterException e) {
            Logger.warn("BaseActivity", "queryStudentMode InvalidParameterException");
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e2) {
            Logger.warn("BaseActivity", "queryStudentMode Exception");
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        return isStudentModel;
    }

    /**
     * Syncs Logger's debug switch with DebugUtils on each create, so changing the debug mode takes
     * effect on the next screen opened.
     */
    public void updateDebugLogState() {
        if (DebugUtils.isDebugMode(getApplicationContext())) {
            Logger.setDebugMode(true);
        } else {
            Logger.setDebugMode(false);
        }
    }

    public void onStudentModeChecked() {
    }

    /**
     * The message is chosen in order. The flag wins only on a non-pad device; otherwise airplane
     * mode is used; otherwise nothing is shown. Example: on a pad with the flag on and airplane
     * mode off, no dialog appears. While one dialog is showing, no second one is built.
     */
    public final void showUnsupportedModeDialog(boolean studentModeFlag) {
        String dialogInfo;
        Logger.info("BaseActivity", "create unsupported mode dialog");
        if (studentModeFlag && !PadUtils.isPad(this)) {
            int dialogInfoId = StringRes.clone_student_dialog_tip_new;
            TabletUtil.checkResId(dialogInfoId);
            dialogInfo = getString(dialogInfoId);
        } else if (this.isAirplaneMode) {
            dialogInfo = getString(StringRes.turn_off_airplane_dialog_application);
        } else {
            Logger.warn("BaseActivity", "create unsupported mode dialog don't need");
            return;
        }
        if (this.unsupportedModeDialog == null || !this.unsupportedModeDialog.isShowing()) {
            this.unsupportedModeDialog = WidgetBuilder.createDialog(this);
            this.unsupportedModeDialog.setMessage(dialogInfo);
            this.unsupportedModeDialog.setCanceledOnTouchOutside(false);
            this.unsupportedModeDialog.setCancelable(false);
            // The dialog cannot be cancelled, so this button, which exits the whole application,
            // is its only way out.
            this.unsupportedModeDialog.setNegativeButton(StringRes.know_btn, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (BaseActivity.this.unsupportedModeDialog != null) {
                        BaseActivity.this.unsupportedModeDialog.dismiss();
                    }
                    AppContextHolder.getInstance().exitApplication();
                }
            });
            // The dialog is not shown while the screen is finishing. Exceptions thrown by show are
            // logged and swallowed.
            if (!isFinishing()) {
                try {
                    this.unsupportedModeDialog.show();
                    return;
                } catch (Exception e) {
                    Logger.error("BaseActivity", "Show dialog ");
                    return;
                }
            }
            return;
        }
        Logger.warn("BaseActivity", "unsupportedModeDialog is showing.");
    }

    /**
     * Whether the given screen keeps a wake lock while it is in the foreground.
     */
    public final boolean shouldCheckStudentMode(Context context) {
        // Returns true for ShowQRCodeActivity and four other named screens. For the two execute
        // screens it returns false only when low-power mode is on and allowStudentMode is false;
        // for example, low-power mode on with allowStudentMode true still returns true. Any other
        // screen returns false.
        String className = context.getClass().getName();
        if (context instanceof ShowQRCodeActivity || "com.huawei.android.clone.activity.sender.OldPhoneGridSelectDataActivity".equals(className)) {
            return true;
        }
        if (context instanceof NewPhoneExecuteActivity) {
            return !ModeUtils.isLowPowerMode() || this.allowStudentMode;
        }
        if ("com.huawei.android.clone.activity.sender.OldPhoneExecuteActivity".equals(className)) {
            return !ModeUtils.isLowPowerMode() || this.allowStudentMode;
        }
        return "com.huawei.android.clone.activity.sender.ScanQrCodeActivity".equals(className)
                || "com.huawei.android.common.activity.MediaSelectDataSecondActivity".equals(className)
                || "com.huawei.android.common.activity.MediaSelectDataThirdActivity".equals(className);
    }

    /**
     * Releases only a lock that is still held. A timed lock that has already expired is not held,
     * so the field keeps pointing at it until the next acquire replaces it.
     */
    public void releaseWakeLock() {
        if (this.wakeLock != null && this.wakeLock.isHeld()) {
            this.wakeLock.release();
            this.wakeLock = null;
            Logger.info("BaseActivity", "Wakelock release.");
        }
    }

    public void releaseWifiLock() {
        if (this.wifiLock != null && this.wifiLock.isHeld()) {
            this.wifiLock.release();
            this.wifiLock = null;
            Logger.info("BaseActivity", "wifiLock release");
        }
    }

    /**
     * 536870912 is PowerManager.ACQUIRE_CAUSES_WAKEUP, combined with the requested lock type. A
     * timeout of 0 means the lock is held until releaseWakeLock runs. The field is overwritten, so
     * the callers in this class release first.
     */
    public final void acquireWakeLock(int lockType, long timeout) {
        Logger.info("BaseActivity", "Open wake lock. mode = ", Integer.valueOf(lockType), ", timeout ", Long.valueOf(timeout));
        PowerManager powerManager = (PowerManager) getSystemService("power");
        if (powerManager != null) {
            this.wakeLock = powerManager.newWakeLock(536870912 | lockType, "DPA");
            if (this.wakeLock != null) {
                if (timeout != 0) {
                    this.wakeLock.acquire(timeout);
                } else {
                    this.wakeLock.acquire();
                }
                Logger.info("BaseActivity", "wakelock acquire.");
            }
        }
    }

    /**
     * 6 is PowerManager.SCREEN_DIM_WAKE_LOCK and 1 is PARTIAL_WAKE_LOCK. The partial type is
     * returned only when timeoutDisabled is false, CloneManager reports a connection, and
     * low-power mode is on; every other combination returns 6.
     */
    public int getWakeLockMode() {
        if (this.timeoutDisabled) {
            return 6;
        }
        if (!CloneManager.getInstance().isConnected()) {
            return 6;
        }
        return ModeUtils.isLowPowerMode() ? 1 : 6;
    }

    /**
     * Returns the WLAN label when NetworkStateHelper asks for it, and the Wi-Fi label otherwise.
     */
    public String getWifiName() {
        if (NetworkStateHelper.useWlanName()) {
            return getString(StringRes.wlan);
        }
        return getString(StringRes.wifi);
    }

    /**
     * If the package lookup fails, the defaults stay in place: an empty version name, version code
     * 0 and size 0. The hash is still computed, from an empty path. The size comes from
     * publicSourceDir, while the hash comes from sourceDir.
     */
    public CloneProtDataDefine.PhoneCloneAppInfo getPhoneCloneAppInfo() {
        String versionName = "";
        int versionCode = 0;
        long fileSize = 0;
        String sourceDir = "";
        Logger.info("BaseActivity", "Init phone clone app info begin");
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
            versionCode = packageInfo.versionCode;
            sourceDir = packageInfo.applicationInfo.sourceDir;
            String publicDir = packageInfo.applicationInfo.publicSourceDir;
            fileSize = new File(publicDir).length();
        } catch (PackageManager.NameNotFoundException e2) {
            Logger.error("BaseActivity", "initPhoneCloneAppInfo NameNotFoundException");
        } catch (Exception e3) {
            Logger.error("BaseActivity", "initPhoneCloneAppInfo Exception");
        }
        Logger.info("BaseActivity", "getPackageInfo end");
        String hash = FileHashUtils.getFileHash(sourceDir);
        Logger.info("BaseActivity", "getHash end");
        CloneProtDataDefine.PhoneCloneAppInfo phoneCloneAppInfo = new CloneProtDataDefine.PhoneCloneAppInfo(versionName, versionCode, fileSize, "phoneclone", hash);
        Logger.info("BaseActivity", "Init phone clone app info end");
        return phoneCloneAppInfo;
    }

    /**
     * Also rewrites the shared isLandscapeCapable flag. A capable screen keeps orientation -1
     * (unspecified), 4 (sensor) or 10 (full sensor) and is reset to unspecified from any other
     * value. Example: a screen requesting 0, landscape, becomes -1. A screen that is not capable
     * is forced to 1, portrait.
     */
    public static void setRequestOrientation(Activity activity) {
        Logger.info("BaseActivity", "Set Request Orientation.");
        if (activity != null) {
            isLandscapeCapable = isLandCapable(activity);
            if (isLandscapeCapable) {
                int requestedOrientation = activity.getRequestedOrientation();
                if (!(requestedOrientation == -1 || requestedOrientation == 4 || requestedOrientation == 10)) {
                    activity.setRequestedOrientation(-1);
                }
            } else {
                activity.setRequestedOrientation(1);
            }
        }
    }

    /**
     * The answer comes from a boolean resource, so it follows whatever configuration-specific
     * resource value is in effect.
     */
    public static boolean isLandCapable(Context context) {
        return context.getResources().getBoolean(BoolRes.phoneclone_config_land_capable);
    }

    /**
     * Height is ratio times divisor, truncated: 3 times 100.5 gives 301. The value is written into
     * the view's existing LinearLayout params object.
     */
    public void setHeightByRatio(int ratio, View view, double divisor) {
        int height = (int) (((double) ratio) * divisor);
        if (view != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ViewFinder.getLayoutParams(view);
            if (params != null) {
                params.height = height;
            }
        }
    }

    /**
     * When landscape-capable, scanner views get 24dp plus a twelfth of the screen width, and other
     * views get a flat 24dp. Otherwise the given margin in dp is used. Only left and right change;
     * top and bottom keep their current values.
     */
    public void setMarginsOfView(boolean isForScanner, View view, DisplayMetrics dm, int margin) {
        if (view != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ViewFinder.getLayoutParams(view);
            if (params != null) {
                int newMargin;
                if (isLandscapeCapable()) {
                    if (isForScanner) {
                        newMargin = getMarginsLeftAndRight(dm, 24, 12);
                    } else {
                        newMargin = dpToPx(this, 24.0f);
                    }
                } else {
                    newMargin = dpToPx(this, (float) margin);
                }
                params.setMargins(newMargin, params.topMargin, newMargin, params.bottomMargin);
            }
        }
    }

    /**
     * Pads are left untouched. On other devices, left and right margins become 0 unless the screen
     * is landscape-capable and the view is for the scanner.
     */
    public void setMarginsByMode(boolean isForScanner, View view, DisplayMetrics dm) {
        if (view != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ViewFinder.getLayoutParams(view);
            if (params != null && !PadUtils.isPad(this)) {
                int margin = 0;
                if (isLandscapeCapable() && isForScanner) {
                    margin = getMarginHorizontal(dm, 24, 12);
                }
                params.setMargins(margin, params.topMargin, margin, params.bottomMargin);
            }
        }
    }

    /**
     * pxValue is treated as dp. entryType 2 gives 24dp at density 3, so 72 px. entryType 1 or 3
     * gives widthPixels divided by divisor, so 1080 / 12 = 90. Any other entryType, or missing
     * metrics, gives 0.
     */
    public final int getMarginHorizontal(DisplayMetrics dm, int pxValue, int divisor) {
        int marginHorizontal = 0;
        if (this.entryType == 2) {
            marginHorizontal = dpToPx(this, (float) pxValue);
        } else if (this.entryType == 1 || this.entryType == 3) {
            if (dm != null) {
                marginHorizontal = dm.widthPixels / divisor;
            }
        } else {
            Logger.debug("BaseActivity", "marginHorizontal not found entryType");
        }
        return marginHorizontal;
    }

    /**
     * entryType 1 or 3 adds both parts: 24dp at density 3 is 72 px, plus 1080 / 12 = 90, for 162.
     * entryType 2 uses the dp part alone.
     */
    public final int getMarginsLeftAndRight(DisplayMetrics dm, int pxValue, int divisor) {
        int margin = 0;
        if (this.entryType == 2) {
            margin = dpToPx(this, (float) pxValue);
        } else if (this.entryType == 1 || this.entryType == 3) {
            if (dm != null) {
                margin = dpToPx(this, (float) pxValue) + (dm.widthPixels / divisor);
            }
        } else {
            Logger.debug("BaseActivity", "getMarginsLeftAndRight not found entryType");
        }
        return margin;
    }

    /**
     * On a landscape-capable phone of 1080x2340, a scanner button is 2340 / 3 = 780 px wide, based
     * on the longer side, and other buttons are 1080 / 2 = 540 px, based on the shorter side.
     * Otherwise only a minimum width of half the screen width is set. dm must not be null.
     */
    public void setButtonWidth(boolean isForScanner, HwButton btn, DisplayMetrics dm) {
        if (btn != null && !PadUtils.isPad(this)) {
            int width;
            if (isLandscapeCapable()) {
                ViewGroup.LayoutParams params = btn.getLayoutParams();
                if (isForScanner) {
                    width = dm.widthPixels < dm.heightPixels ? dm.heightPixels : dm.widthPixels;
                    width /= 3;
                } else {
                    width = dm.widthPixels > dm.heightPixels ? dm.heightPixels : dm.widthPixels;
                    width /= 2;
                }
                params.width = width;
                btn.setLayoutParams(params);
                return;
            }
            btn.setMinWidth(dm.widthPixels / 2);
        }
    }

    /**
     * true mirrors the view only in right-to-left layouts, while false always restores normal
     * scale, whatever the layout direction.
     */
    public static void setMirrored(View view, boolean value) {
        if (view != null) {
            if (value) {
                if (ScreenUtils.isRtl()) {
                    view.setScaleX(-1.0f);
                }
            } else {
                view.setScaleX(1.0f);
            }
        }
    }

    public static void setImageMirroring(View v) {
        if (ScreenUtils.isRtl() && v != null) {
            v.setScaleX(-1.0f);
        }
    }

    /**
     * In left-to-right layouts the decoded bitmap is returned unchanged. Otherwise a new bitmap of
     * the same size and config receives the mirrored drawing.
     */
    public static Bitmap getMirroredBitmap(Context context, int id) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), id);
        if (!ScreenUtils.isRtl()) {
            return bitmap;
        }
        Bitmap lastBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas canvas = new Canvas(lastBitmap);
        Paint paint = new Paint();
        Matrix matrix = new Matrix();
        // Flip horizontally, then shift back into view.
        matrix.setScale(-1.0f, 1.0f);
        // Example with width 100: scaling by -1 maps x from 0 to 100 onto -100 to 0, and the shift
        // of 100 brings it back to 0 to 100.
        matrix.postTranslate((float) bitmap.getWidth(), 0.0f);
        canvas.drawBitmap(bitmap, matrix, paint);
        return lastBitmap;
    }

    public void dismissDialog(Dialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void showDialog(Dialog dialog) {
        if (dialog != null && isActivityAlive()) {
            dialog.show();
        }
    }

    /**
     * Returns null when the widget does not extend Dialog, which showDialog and dismissDialog both
     * treat as nothing to do.
     */
    public Dialog toDialog(HwDialogInterface dialogInterface) {
        Dialog dialog = null;
        if (dialogInterface instanceof Dialog) {
            return (Dialog) dialogInterface;
        }
        return dialog;
    }

    /**
     * These static helpers read or call members of the given instance. setStudentMode returns the
     * value it stores.
     */
    public static boolean isStudentMode(BaseActivity baseActivity) {
        return baseActivity.isStudentMode;
    }

    public static boolean setStudentMode(BaseActivity baseActivity, boolean x1) {
        baseActivity.isStudentMode = x1;
        return x1;
    }

    public static boolean isAirplaneMode(BaseActivity baseActivity) {
        return baseActivity.isAirplaneMode;
    }

    public static HwDialogInterface getUnsupportedModeDialog(BaseActivity baseActivity) {
        return baseActivity.unsupportedModeDialog;
    }

    public static StudentModeHandler getStudentModeHandler(BaseActivity baseActivity) {
        return baseActivity.studentModeHandler;
    }

    public static boolean queryStudentMode(BaseActivity baseActivity, Uri uri) {
        return baseActivity.queryStudentMode(uri);
    }

    public static void showUnsupportedModeDialog(BaseActivity baseActivity, boolean x1) {
        baseActivity.showUnsupportedModeDialog(x1);
    }

    /**
     * Setting isInitialized to true stops onCreate in any screen from computing the first-launch
     * flag again.
     */
    public static void setInitialized(boolean x1) {
        isInitialized = x1;
    }

    public static void setFirstLaunch(boolean x1) {
        isFirstLaunch = x1;
    }

    public void setEntryType(int entryType) {
        this.entryType = entryType;
    }

    public static void setSpecialDevice(boolean x1) {
        isSpecialDevice = x1;
    }

    public void setPortraitLocked(boolean portraitLocked) {
        this.isPortraitLocked = portraitLocked;
    }

    /**
     * The base class offers no suffix, so this returns null unless a subclass overrides it.
     */
    public String getTitleSuffix() {
        return null;
    }

    /**
     * Reacts only to action 512 with result -1, the code handleSdCardStateChange passes. It marks
     * the finish request and closes every activity. All other actions and results are ignored.
     */
    @Override
    public void onDialogAction(int action, View view, int result) {
        if (action == 512 && result == -1) {
            this.finishRequested = true;
            AppContextHolder.getInstance().finishAllActivities();
        }
    }

    /**
     * Required by DialogUtils.DialogCallback; the base class ignores the result.
     */
    @Override
    public void onResult(int result) {
    }
}
