/*
 * Static helpers for the app's screens. They read manifest meta-data and version codes, measure
 * the screen, the system bars and the column grid, and style the status and navigation bars for
 * dark and light mode. They also size and stack buttons and dialog views, and probe network
 * reachability. Most helpers take the Application from AppActivityManager rather than a context
 * argument, so that singleton must be ready before they run. Reflective calls are wrapped in
 * catches that log and return a fallback value. Shared state lives in public static fields: the
 * enabled, theme and sms-chat flags, splitConfig (rebuilt by createSizeConfig), and one
 * single-thread executor that runs network checks whose result goes back through a Handler.
 */
package app.uiutil;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.widget.LinearLayout;
import android.widget.RemoteViews;

import com.hihonor.android.backup.service.utils.BackupConstant;
import com.hihonor.android.common.activity.BaseActivity;
import com.hihonor.android.content.res.ResourcesEx;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.android.provider.SettingsEx;
import com.hihonor.android.view.WindowManagerEx;
import com.hihonor.cp3.widget.WidgetBuilder;
import com.hihonor.cp3.widget.widgetinterfce.dialog.HwDialogInterface;
import com.hihonor.uikit.hwbutton.widget.HwButton;
import com.hihonor.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

import app.log.Logger;

import app.resources.AppActivityManager;
import app.resources.ColorRes;
import app.resources.DimenRes;
import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.resources.StyleRes;

import app.capacity.DataCache;

import app.ui.FormatUtil;
import app.ui.LanguageHelper;

import app.util4.SysVersionUtil;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.security.InvalidParameterException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.util5.AppUtils;
import app.util5.TabletStringMapper;
import app.util5.UrlConfigUtils;

import app.util6.BuildVersionUtils;
import app.util6.NumberParser;

import reflect.wifi.ReflectException;
import reflect.wifi.ReflectHelper;
import reflect.wifi.SystemProperties2;

/**
 * UI工具类
 */
public abstract class UiUtil {
    private static final String TAG = "UiUtil";

    /**
     * Serves two roles: it is the dp gutter in createSizeConfig after dpToPx converts it, and it
     * is the value stored through setGap.
     */
    private static final int ARC = 4;

    /**
     * Doubled to give the column count of 4 in createSizeConfig; the null-activity branch stores
     * it directly as the gutter.
     */
    private static final int CENTER_FOLD = 2;

    /**
     * Margin in dp for createSizeConfig; at 0, dpToPx gives (int)(0 * density + 0.5) = 0, so no
     * margin enters the tile math.
     */
    private static final int DP_TO_PX = 0;

    /**
     * One-based bit positions read by isDarkMode through getBitAt: position 5 is the 16 bit and
     * position 6 the 32 bit of Configuration.uiMode, which together form the platform's night-mode
     * field.
     */
    private static final int NOT_NEED_REPLACE_INDEX = 5;

    private static final int NOT_NEED_REPLACE_INDEX_TWO = 6;

    /**
     * The value position 6 must hold for dark mode; with position 5 at 0 the night field equals
     * 0x20, the platform's UI_MODE_NIGHT_YES.
     */
    private static final int NEED_REPLACE_BIT = 1;

    /** 默认图片大小 */
    private static final float IMG_SIZE = 228.0F;

    /**
     * Top and bottom margin in dp that applyColumnPadding multiplies by the display density.
     */
    private static final int BOTTOM_MAGIN = 16;

    /**
     * Process-wide flag with no logic attached here; only setEnabled writes it and isEnabled reads
     * it.
     */
    public static boolean enabled = false;

    /**
     * Written by updateThemeState: true when the stored theme type equals the current one. Read
     * through isThemeChanged, so it keeps its default false until updateThemeState has run.
     */
    public static boolean themeUnchanged;

    /** 分栏配置 */
    public static ColumnConfig splitConfig;

    /**
     * Status light color 沉浸式标识
     */
    public static final String IMMERSION_STYLE_FLAG = MagicSDKApiAdapter.NEW_MAGIC_IMMERSION_STYLE_FLAG;

    /** 是否有缺口屏方法类 */
    public static final String NOTCH_UTIL_CLASS =
        MagicSDKApiAdapter.replaceHiHonor("com.hihonor.android.util.HwNotchSizeUtil");

    /** 单线程线程池 */
    public static ExecutorService singleExecutor = Executors.newSingleThreadExecutor();

    /** 魔法版本号 */
    public static final String MAGIC_VERSION_NAME = MagicSDKApiAdapter.MAGIC_VERSION_NAME;

    /**
     * getProtVersion
     *
     * @return Port版本号
     */
    public static String getProtVersion() {
        String portVersion = null;
        try {
            // The Application comes from AppActivityManager, which must already hold it or the
            // calls below fail.
            Context context = AppActivityManager.getInstance().getApplication();
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Reads the string under the protVer key of this app's manifest meta-data; the result
            // is null when the key is absent or the package lookup fails.
            portVersion = appInfo.metaData.getString("protVer");
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(TAG, "getPortVersion error NameNotFoundException");
        }
        return portVersion;
    }

    /**
     * 获取分屏占比
     *
     * @param activity activity对象
     * @return float
     */
    public static float getSpitModeRatio(Activity activity) {
        // A null activity yields 1, the whole width. Otherwise the result is the right pane's
        // share of the two dimensions: with 400 and 600 px the ratio is 600 / 1000 = 0.6.
        if (activity == null) {
            return 1;
        }
        float spitLeftWidth = activity.getResources().getDimension(DimenRes.spitmode_left);
        float spitRightWidth = activity.getResources().getDimension(DimenRes.spitmode_right);
        return spitRightWidth / (spitLeftWidth + spitRightWidth);
    }

    /**
     * 布局内容最大可用宽度,不支持分屏
     *
     * @param isTotal 是否平板全屏
     * @return 屏幕可用宽度
     */
    public static int getContentWidth(boolean isTotal) {
        Application application = AppActivityManager.getInstance().getApplication();
        DisplayMetrics mDisplayMetricsUtil = getDisplayMetrics(application);
        // Three cases. A tablet not in full mode, or a folded device not folded vertically inward,
        // subtracts the column system's width for 2 and twice its margin. A tablet in full mode
        // subtracts the width for 6 instead. Any other device returns the raw display width.
        if ((TabletStringMapper.IS_TABLET && !isTotal) || (AppUtils.isFoldedState() && !AppUtils.checkVerticalInwardFold())) {
            HwColumnSystem hwColumnSystem = new HwColumnSystem(application, "c4m24g12-c8m24g12-c8m24g12");
            // Example: display 2560 px, column value 300 and margin 24 give (int)(2560 - 300 - 48)
            // = 2212.
            float tempWidth = mDisplayMetricsUtil.widthPixels - hwColumnSystem.getColumnWidth(2);
            int tempMargin = hwColumnSystem.getMargin();
            return (int) (tempWidth - (2 * tempMargin));
        } else if (TabletStringMapper.IS_TABLET) {
            HwColumnSystem hwColumnSystem = new HwColumnSystem(application, "c4m24g12-c8m24g12-c8m24g12");
            float tempWidth = mDisplayMetricsUtil.widthPixels - hwColumnSystem.getColumnWidth(6);
            int tempMargin = hwColumnSystem.getMargin();
            return (int) (tempWidth - (2 * tempMargin));
        } else {
            return mDisplayMetricsUtil.widthPixels;
        }
    }

    /**
     * 获取应用版本号
     *
     * @return int
     */
    public static int getVersionCode() {
        // Stays 0 if the package lookup throws or returns null; the value is logged either way.
        int version = 0;
        Context context = AppActivityManager.getInstance().getApplication();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0x00000040);
            if (info != null) {
                version = info.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(TAG, "getVersionCode error NameNotFoundException");
        }
        Logger.infoValues(TAG, "versionCode = ", version);
        return version;
    }

    /**
     * 获取应用版本号
     *
     * @param context 上下文
     * @return appName+appVersion
     */
    public static String getVersionName(Context context) {
        // The fixed prefix is returned alone when the context is null, the lookup fails or no
        // PackageInfo comes back; otherwise the installed versionName is appended to it.
        if (context == null) {
            return "PhoneClone";
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0x00000040);
            if (info != null) {
                return "PhoneClone" + info.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(TAG, "getVersionName error NameNotFoundException");
        }
        return "PhoneClone";
    }

    /**
     * 获取状态栏高度
     *
     * @param context 当前的activity
     * @return 状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            Logger.e(TAG, "getStatusBarHeight context is null");
            return 0;
        }
        int result = 0;
        // Looks up the framework's status_bar_height dimension by name; getIdentifier returns 0
        // when it is missing, which leaves the result at 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 获取标题文字颜色
     *
     * @param context 上下文
     * @param type 0为浅色标题，1为标题
     * @return 颜色值
     */
    public static int getSuggestedTextColor(Context context, int type) {
        if (context == null) {
            return 0;
        }
        Resources resources = context.getResources();
        // Starts from magic_color_bg and returns it unchanged unless WidgetBuilder.isMagic40()
        // holds. Type 0 then uses the light title color from androidhwext. If that id is not found
        // it uses the theme's textColorPrimary. Type 1 uses the regular title color when it
        // exists. Any other type keeps the base color.
        int color = resources.getColor(ColorRes.magic_color_bg);
        if (!WidgetBuilder.isMagic40()) {
            return color;
        }
        if (type == 0) {
            int idColorLight = resources.getIdentifier("magic_action_bar_title_text_color_light", "color",
                    "androidhwext");
            if (idColorLight > 0) {
                color = resources.getColor(idColorLight);
            } else if (idColorLight == 0) {
                TypedValue typedValue = new TypedValue();
                // resolveRefs is true, so typedValue.data holds the final color value rather than
                // a reference to another resource.
                context.getTheme().resolveAttribute(
                        Resources.getSystem().getIdentifier("textColorPrimary", "attr", "android"), typedValue, true);
                color = typedValue.data;
            } else {
                Logger.e(TAG, "getSuggestedTextColor idColorLight is not enable");
            }
        } else if (type == 1) {
            int idColor = resources.getIdentifier("magic_action_bar_title_text_color", "color", "androidhwext");
            if (idColor > 0) {
                color = resources.getColor(idColor);
            }
        }
        return color;
    }

    /**
     * 设置全面屏手势状态栏颜色
     *
     * @param activity activity对象
     * @param id 颜色id
     */
    public static void setStatusBarNavigationColor(Activity activity, int id) {
        // A null activity or a release before Android 9 does nothing. Devices where isHonorPhone
        // and isHwPhone are both false get solid bar colors. Devices passing
        // isImmersionStyleSupported get a colored decor view behind transparent bars. All others
        // get a translucent status bar.
        if (activity == null || !BuildVersionUtils.isAndroid9OrLater()) {
            return;
        }
        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        if (!SysVersionUtil.isHonorPhone() && !SysVersionUtil.isHwPhone()) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources().getColor(id));
            window.setNavigationBarColor(activity.getResources().getColor(id));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // LAYOUT_FULLSCREEN lets content draw under the status bar. Light mode adds dark
                // status icons; dark mode keeps light icons and adds LAYOUT_STABLE.
                if (isDarkMode(activity)) {
                    decorView.setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                } else {
                    decorView.setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }

                // Content now extends under the status bar, so the content root is pushed down by
                // the status bar height to keep it out from behind the bar.
                ViewGroup viewGroup = activity.findViewById(android.R.id.content);
                if (viewGroup != null) {
                    viewGroup.setPadding(0, getStatusBarHeight(activity), 0, 0);
                }
            }
        } else if (isImmersionStyleSupported()) {
            Logger.info(TAG, "setStatusBarNavigationBarColor New Magic Immersion Style.");
            decorView.setBackgroundColor(activity.getResources().getColor(id));
            // Dark mode clears every visibility flag so the system icons stay light. Light mode
            // ORs the light status and navigation flags into the current ones, keeping flags that
            // were already set.
            int option = decorView.getSystemUiVisibility();
            if (isDarkMode(activity)) {
                option = 0;
            } else {
                option |= (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            }
            decorView.setSystemUiVisibility(option);
            // Both bars become transparent so the decor view color set above shows through them.
            window.setNavigationBarColor(activity.getResources().getColor(ColorRes.transparent));
            window.setStatusBarColor(activity.getResources().getColor(ColorRes.transparent));
        } else {
            // A translucent status bar also places content under the bar, which is why the same
            // top padding follows.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup viewGroup = activity.findViewById(android.R.id.content);
            if (viewGroup != null) {
                viewGroup.setPadding(0, getStatusBarHeight(activity), 0, 0);
            }
        }
    }

    /**
     * 判断状态栏是否需要适配缺口屏
     *
     * @return true为需要适配缺口屏以及刘海屏，false不需要适配
     */
    public static boolean hasNotchInScreen() {
        boolean hasNotch = false;
        try {
            // Calls the static hasNotchInScreen on the class named by NOTCH_UTIL_CLASS through
            // ReflectHelper; a ReflectException is logged and leaves the answer false.
            hasNotch =
                (Boolean) ReflectHelper.of(NOTCH_UTIL_CLASS).method("hasNotchInScreen").invoke();
        } catch (ReflectException ex) {
            Logger.warnValues(TAG, "err Reflect hasNotchInScreen: ", ex.getMessage());
        }
        return hasNotch;
    }

    /**
     * 设置缺口屏的显示模式
     *
     * @param activity activity对象
     */
    public static void setNotchDisplayMode(Activity activity) {
        if (activity == null) {
            return;
        }
        // Applies only when isHonorPhone, hasNotchInScreen and Android 12 or later all hold.
        if (SysVersionUtil.isHonorPhone() && hasNotchInScreen() && BuildVersionUtils.isAndroid12OrLater()) {
            WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
            // The extension wrapper edits the same LayoutParams object. That is why setAttributes
            // below applies both its display side mode and the short-edges cutout mode, which lets
            // the window extend into the cutout on the short edges.
            WindowManagerEx.LayoutParamsEx lpExDefault = new WindowManagerEx.LayoutParamsEx(layoutParams);
            lpExDefault.setDisplaySideMode(1);
            layoutParams.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(layoutParams);
        }
    }

    /**
     * 沉浸式状况栏与底部系统栏颜色
     *
     * @param activity 当前activity
     * @param id 状况栏与底部系统栏颜色
     */
    public static void setImmersiveBarColor(Activity activity, int id) {
        // Same three branches as setStatusBarNavigationColor, but none of them pads the content
        // root, so the calling layout must leave room for the status bar itself.
        if (activity == null || !BuildVersionUtils.isAndroid9OrLater()) {
            return;
        }
        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        if (!SysVersionUtil.isHonorPhone() && !SysVersionUtil.isHwPhone()) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources().getColor(id));
            window.setNavigationBarColor(activity.getResources().getColor(id));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (isDarkMode(activity)) {
                    decorView.setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                } else {
                    decorView.setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
            }
        } else if (isImmersionStyleSupported()) {
            Logger.info(TAG, "setStatusBarNavigationBarColor New Magic Immersion Style.");
            decorView.setBackgroundColor(activity.getResources().getColor(id));
            int option = decorView.getSystemUiVisibility();
            if (isDarkMode(activity)) {
                option = 0;
            } else {
                option |= (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            }
            decorView.setSystemUiVisibility(option);
            window.setNavigationBarColor(activity.getResources().getColor(ColorRes.transparent));
            window.setStatusBarColor(activity.getResources().getColor(ColorRes.transparent));
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 获取功能按钮的高度
     *
     * @param context 当前的activity
     * @return 功能按钮的高度
     */
    public static int getActionBarHeight(Context context) {
        if (context == null) {
            Logger.e(TAG, "getActionBarHeight context is null");
            return 0;
        }
        // Resolves the theme's actionBarSize and converts the complex dimension with the current
        // display metrics; the result is 0 when the context is null or the attribute does not
        // resolve.
        TypedValue tv = new TypedValue();
        int actionBarHeight = 0;
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, displayMetrics);
        }
        return actionBarHeight;
    }

    /**
     * 设置首页状态栏与导航栏背景
     *
     * @param activity 当前的activity
     * @param id 底纹的id
     */
    public static void setHomeBarColor(Activity activity, int id) {
        // Follows setStatusBarNavigationColor, except that the first branch uses fixed home top
        // and bottom colors instead of id, and the immersion branch sets id as a drawable
        // background on the decor view rather than as a color.
        if (activity == null || !BuildVersionUtils.isAndroid9OrLater()) {
            return;
        }
        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        if (!SysVersionUtil.isHonorPhone() && !SysVersionUtil.isHwPhone()) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources().getColor(ColorRes.magic_color_bg_home_top));
            window.setNavigationBarColor(activity.getResources().getColor(ColorRes.magic_color_bg_home_bottom));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (isDarkMode(activity)) {
                    decorView.setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                } else {
                    decorView.setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }

                ViewGroup viewGroup = activity.findViewById(android.R.id.content);
                if (viewGroup != null) {
                    viewGroup.setPadding(0, getStatusBarHeight(activity), 0, 0);
                }
            }
        } else if (isImmersionStyleSupported()) {
            Logger.info(TAG, "setStatusBarNavigationBarColorHome New Magic Immersion Style.");
            decorView.setBackground(activity.getResources().getDrawable(id));
            int option = decorView.getSystemUiVisibility();
            if (isDarkMode(activity)) {
                option = 0;
            } else {
                option |= (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            }
            decorView.setSystemUiVisibility(option);
            window.setStatusBarColor(activity.getResources().getColor(ColorRes.transparent));
            window.setNavigationBarColor(activity.getResources().getColor(ColorRes.transparent));
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup viewGroup = activity.findViewById(android.R.id.content);
            if (viewGroup != null) {
                viewGroup.setPadding(0, getStatusBarHeight(activity), 0, 0);
            }
        }
    }

    /**
     * 隐藏底部虚拟键
     *
     * @param window 需要去除底部虚拟键的界面
     */
    public static void hideBottomUiMenu(Window window) {
        if (window == null) {
            Logger.e(TAG, "hideBottomUiMenu window is null");
            return;
        }
        // 隐藏虚拟按键，并且全屏
        View decorView = window.getDecorView();
        // The new flags are ORed into the current visibility, so flags set earlier, for example by
        // the bar-color methods, survive. IMMERSIVE_STICKY lets a swipe reveal the navigation bar
        // briefly without clearing the hide flag.
        int uiOptions = decorView.getSystemUiVisibility();
        // 隐藏navigationBar
        int newUiOptions = uiOptions | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(newUiOptions);
    }

    /**
     * 隐藏底部虚拟键
     *
     * @param window 需要去除底部虚拟键的界面
     */
    public static void hideNavigationBar(Window window) {
        // Alias that only forwards to hideBottomUiMenu.
        hideBottomUiMenu(window);
    }

    /**
     * 折叠状态栏
     *
     * @param context 上下文
     */
    public static void collapseStatusBar(Context context) {
        if (context == null) {
            Logger.e(TAG, "collapseStatusBar context is null");
            return;
        }
        // Reaches collapsePanels on the statusbar system service by reflection. A null service
        // leads to a NullPointerException that the final Exception catch logs. Lookup, access and
        // invocation failures are logged the same way, so nothing is thrown to the caller.
        try {
            @SuppressLint("WrongConstant") Object statusBarService = context.getSystemService("statusbar");
            Class<?> statusbarManager = statusBarService.getClass();
            Method collapseStatusBar = statusbarManager.getMethod("collapsePanels");
            collapseStatusBar.invoke(statusBarService);
        } catch (NoSuchMethodException e) {
            Logger.e(TAG, "collapseStatusBar NoSuchMethodException error");
        } catch (SecurityException e) {
            Logger.e(TAG, "collapseStatusBar SecurityException error");
        } catch (IllegalAccessException e) {
            Logger.e(TAG, "collapseStatusBar IllegalAccessException error");
        } catch (IllegalArgumentException e) {
            Logger.e(TAG, "collapseStatusBar IllegalArgumentException error");
        } catch (InvocationTargetException e) {
            Logger.e(TAG, "collapseStatusBar InvocationTargetException error");
        } catch (Exception e) {
            Logger.e(TAG, "collapseStatusBar Exception error");
        }
    }

    /**
     * The notes module is called "Notes" outside China and "Notepad" in the China version.
     */
    public static boolean useNotesName() {
        // True on any build where SysVersionUtil.isChinaVersion() is false.
        return !SysVersionUtil.isChinaVersion();
    }

    /**
     * 判断当前手机是否为深色模式
     *
     * @param context 上下文
     * @return boolean
     */
    public static boolean isDarkMode(Context context) {
        if (context == null) {
            return false;
        }
        // On isHonorPhone devices from Android Q, reads the night field of uiMode: position 5 must
        // be 0 and position 6 must be 1. For uiMode 0x21 (33), getBitAt gives (33 & 16) >> 4 = 0
        // and (33 & 32) >> 5 = 1, so the result is dark. The property persist.deep.theme_0 equal
        // to dark also counts. Other devices compare two background colors through
        // isBgColorDifferent.
        if (SysVersionUtil.isHonorPhone() && BuildVersionUtils.isAndroidQOrLater()) {
            int uiMode = context.getResources().getConfiguration().uiMode;
            Logger.d(TAG, "uiMode toBinaryString=", Integer.toBinaryString(uiMode));
            int uiModeIndex5 = getBitAt(uiMode, NOT_NEED_REPLACE_INDEX);
            int uiModeIndex6 = getBitAt(uiMode, NOT_NEED_REPLACE_INDEX_TWO);
            Logger.d(TAG, "uiModeIndex5=", uiModeIndex5, ";uiModeIndex6=", uiModeIndex6);
            return (uiModeIndex5 == 0 && uiModeIndex6 == NEED_REPLACE_BIT) ||
                "dark".equals(SystemProperties2.get("persist.deep.theme_0"));
        } else {
            return isBgColorDifferent(context);
        }
    }

    /**
     * 获取应用服务的版本号
     *
     * @param packageName 包名
     * @return 服务的版本号
     */
    public static int getVersionCodeOf(String packageName) {
        // Uses the Application from AppActivityManager and returns 0 under the same failures as
        // getAppVersionCode.
        Context context = AppActivityManager.getInstance().getApplication();
        return getAppVersionCode(context, packageName);
    }

    /**
     * 是否为新的魔法Api适配策略
     *
     * @return true为是
     */
    public static boolean isNewMagicApi() {
        boolean isHonorPhone = SysVersionUtil.isHonorPhone();
        boolean isNewApi = MagicSDKApiAdapter.isUseNewApi();
        // All three must hold: isHonorPhone, MagicSDKApiAdapter.isUseNewApi(), and a vendor SDK
        // level of at least 35.
        return isHonorPhone && isNewApi && com.hihonor.android.os.Build.VERSION.MAGIC_SDK_INT >= 35;
    }

    /**
     * 是否为荣耀手机且安卓9及以上
     *
     * @return true为是
     */
    public static boolean isAndroid9OrMagic() {
        // Accepts SDK level P or later, or a release string equal to P.
        return SysVersionUtil.isHonorPhone() &&
            ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) || ("P".equals(Build.VERSION.RELEASE)));
    }

    /**
     * 获取应用图标
     *
     * @param packageName 应用的包名
     * @return 应用图标
     */
    public static Drawable getAppIcon(String packageName) {
        // Tries three sources in order, moving on only while the result is still null. The first
        // is the package manager's application icon. The second is the icon loaded from the
        // package's ApplicationInfo. The third, for names containing callLog, is a themed icon for
        // the contacts dialer activity. Each failure is logged; null comes back when all fail or
        // the name is empty.
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        Context context = AppActivityManager.getInstance().getApplication();
        Drawable result = null;
        PackageManager packageManager = context.getPackageManager();
        try {
            result = packageManager.getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(TAG, "getApplicationIcon NameNotFoundException Error");
        }
        if (result == null) {
            try {
                result = packageManager.getPackageInfo(packageName, 0).applicationInfo.loadIcon(packageManager);
            } catch (InvalidParameterException e) {
                Logger.e(TAG, "getAppIcon InvalidParameterException Error");
            } catch (Exception e) {
                Logger.e(TAG, "getAppIcon Exception Error");
            }
        }
        if (result == null && packageName.contains("callLog")) {
            try {
                result = ResourcesEx.getThemeBitmapDrawable(context.getResources(),
                        "com.android.contacts.activities.DialtactsActivity", null);
            } catch (Exception e) {
                Logger.e(TAG, "ResourcesEx getThemeBitmapDrawable is not found");
            }
        }
        return result;
    }

    /**
     * 获取application version code
     *
     * @param context Context对象
     * @param packageName 包名
     * @return version code，转换异常时返回0
     */
    public static int getAppVersionCode(Context context, String packageName) {
        int versionCode = 0;
        if (context == null) {
            return 0;
        }
        try {
            // Any exception, a missing package included, leaves the result at 0, so a real code of
            // 0 cannot be told apart from a failed lookup.
            versionCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (InvalidParameterException e) {
            Logger.e(TAG, "getAppVersionCode occur InvalidParameterException Error");
        } catch (Exception e) {
            Logger.e(TAG, "getAppVersionCode occur Error");
        }
        return versionCode;
    }

    /**
     * 是否支持全面屏手势
     *
     * @return true:支持 false:不支持
     */
    public static boolean isImmersionStyleSupported() {
        // True when the immersion style property is set or the SDK level is above P (Android Q and
        // later), whatever the device.
        return SystemProperties2.getBoolean(IMMERSION_STYLE_FLAG, false) ||
            Build.VERSION.SDK_INT > Build.VERSION_CODES.P;
    }

    /**
     * 获取底部导航栏高度
     *
     * @param context 当前的activity
     * @return 导航栏高度
     */
    public static int getNavigationBarHeight(Context context) {
        if (context == null) {
            Logger.e(TAG, "getNavigationBarHeight context is null");
            return 0;
        }
        Resources resources = context.getResources();
        // Looks up the framework navigation_bar_height dimension by name; the result is 0 when it
        // is missing, and the lookup does not check whether a navigation bar is actually shown.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        int height = 0;
        if (resourceId > 0) {
            height = resources.getDimensionPixelSize(resourceId);
        }
        return height;
    }

    /**
     * 判断全面屏手势当前是否开启
     *
     * @return 为true全面屏手势开启
     */
    public static boolean isImmersionStyleEnabled() {
        // Same test as isImmersionStyleSupported, with isHonorPhone required as well.
        return SysVersionUtil.isHonorPhone() &&
            (SystemProperties2.getBoolean(IMMERSION_STYLE_FLAG, false) ||
                Build.VERSION.SDK_INT > Build.VERSION_CODES.P);
    }

    /**
     * Determine whether the network is available
     *
     * @param context current context
     * @return true or false
     */
    public static boolean isNetworkConnected(Context context) {
        // A null context and a missing connectivity service both give false.
        final ConnectivityManager cm = (ConnectivityManager) (context != null
                ? context.getSystemService(Context.CONNECTIVITY_SERVICE) : null);
        if (cm == null) {
            Logger.warn(TAG, "couldn't get connectivity manager");
            return false;
        }

        // Before Android M, any network in the CONNECTED state counts.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            NetworkInfo[] networkInfos = cm.getAllNetworkInfo();
            if (networkInfos == null) {
                return false;
            }
            for (NetworkInfo networkInfo : networkInfos) {
                if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
            return false;
        }

        // From M on, only the active network counts, and it must carry NET_CAPABILITY_VALIDATED,
        // meaning the system confirmed working internet access; a network that is connected but
        // not validated gives false.
        Network network = cm.getActiveNetwork();
        NetworkCapabilities nwc = cm.getNetworkCapabilities(network);
        return (nwc != null && nwc.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED));
    }

    /**
     * 获取当前的版本状态
     */
    public static void updateThemeState() {
        Context context = AppActivityManager.getInstance().getApplication();
        final String themeSharedPrefsName = "save_theme";
        final String themeKey = "theme_type";
        SharedPreferences settings = context.getSharedPreferences(themeSharedPrefsName, Context.MODE_PRIVATE);
        // Compares the theme type saved in the save_theme preferences (default 0) with the current
        // one (1 when MagicSDKApiAdapter.isUltiMate(), else 0). On a mismatch the new type is
        // saved with apply(), so the next call matches unless the theme changes again.
        int mThemeSaved = settings.getInt(themeKey, 0);
        int mThemeIsNowUm = MagicSDKApiAdapter.isUltiMate() ? 1 : 0;
        Logger.infoValues(TAG, "lastThemeType:", mThemeSaved, "curThemeType:", mThemeIsNowUm);
        themeUnchanged = (mThemeSaved == mThemeIsNowUm);
        if (!themeUnchanged) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt(themeKey, mThemeIsNowUm);
            editor.apply();
        }
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }

    /**
     * 主题切换状态
     *
     * @return 切换状态
     */
    public static boolean isThemeChanged() {
        // Returns themeUnchanged as set by the last updateThemeState call: true when the saved and
        // current theme types matched.
        return themeUnchanged;
    }

    /**
     * create sizeConfig，根据屏幕尺寸计算分栏配置
     *
     * @param activity activity
     * @return ColumnConfig
     */
    public static ColumnConfig createSizeConfig(Activity activity) {
        // With no activity, fixed values are stored: gap 4, 6 columns, gutter 2, and 228 for both
        // width and height. Each call replaces the shared splitConfig and returns it.
        if (activity == null) {
            splitConfig = new ColumnConfig();
            splitConfig.setGap(ARC);
            splitConfig.setColumnCount(6);
            splitConfig.setWidthPx(CENTER_FOLD);
            splitConfig.setSpanCount(Math.round(IMG_SIZE));
            splitConfig.setHeightPx(Math.round(IMG_SIZE));
            return splitConfig;
        }
        int deviceWmax = 0;
        int deviceHmax = 0;
        // Android R and later measure the current window bounds; older releases read the default
        // display's metrics.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowMetrics windowMetrics = activity.getWindowManager().getCurrentWindowMetrics();
            deviceWmax = windowMetrics.getBounds().width();
            deviceHmax = windowMetrics.getBounds().height();
        } else {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            deviceWmax = displayMetrics.widthPixels;
            deviceHmax = displayMetrics.heightPixels;
        }
        float deviceWidth = deviceWmax;
        float deviceHeight = deviceHmax;
        // The short side becomes the width and the long side the height, so the tiles do not
        // depend on orientation.
        float spitWidth = deviceWidth < deviceHeight ? deviceWidth : deviceHeight;
        float spitHeigth = deviceWidth > deviceHeight ? deviceWidth : deviceHeight;
        // When orientation is supported and the split size is reached, both sides are scaled by
        // the right-pane ratio from getSpitModeRatio.
        if (BaseActivity.isSupportOrientation() && isSplitSupported(activity)) {
            float spitRatio = getSpitModeRatio(activity);
            deviceWidth = spitRatio * spitWidth;
            deviceHeight = spitRatio * spitHeigth;
        } else {
            deviceWidth = spitWidth;
            deviceHeight = spitHeigth;
        }
        splitConfig = new ColumnConfig();
        // setGap stores its argument as rowCount, setWidthPx as gutter and setSpanCount as width,
        // and each reads back through the matching ColumnConfig getter.
        splitConfig.setGap(ARC);
        splitConfig.setColumnCount(CENTER_FOLD * 2);
        int margin = dpToPx(activity, DP_TO_PX);
        int gutter = dpToPx(activity, ARC);
        splitConfig.setWidthPx(gutter);
        // Four tiles and three gutters fill each side. Example at density 3 on 1080 x 2340: margin
        // dpToPx(0) = 0, gutter dpToPx(4) = (int)12.5 = 12, width round((1080 - 36) / 4) = 261,
        // height round((2340 - 36) / 4) = 576.
        int imgWidth = Math.round((deviceWidth - margin * 2 - gutter * 3) / 4);
        splitConfig.setSpanCount(imgWidth);
        int imgHeight = Math.round((deviceHeight - margin * 2 - gutter * 3) / 4);
        splitConfig.setHeightPx(imgHeight);
        return splitConfig;
    }

    /**
     * dp to px
     *
     * @param context 上下文
     * @param dp dp
     * @return px
     */
    public static int dpToPx(Context context, float dp) {
        if (context == null) {
            return 0;
        }
        // Adding 0.5 before the int cast rounds positive values to the nearest integer: 4 dp at
        // density 2.75 gives 11.0 + 0.5 = 11.5, cast to 11. A null context gives 0.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5F);
    }

    /**
     * 是否达到分屏尺寸
     *
     * @param activity activity
     * @return true: 达到分屏尺寸; false: 未达到
     */
    public static boolean isSplitSupported(Activity activity) {
        if (activity == null) {
            return false;
        }
        boolean result = false;
        try {
            // Loads the splitter class from the activity's class loader, gets its instance through
            // the static getDefault(activity, false) and asks it reachSplitSize. A missing class
            // or method, or any other failure, is logged and gives false.
            ClassLoader classLoader = activity.getClassLoader();
            if (classLoader == null) {
                return false;
            }
            String splitterImplClz = "android.app.HwActivitySplitterImpl";
            Class<?> splitterImpl = classLoader.loadClass(splitterImplClz);
            Method method = splitterImpl.getMethod("getDefault", Activity.class, boolean.class);
            Object splitter = method.invoke(splitterImpl, activity, false);
            method = splitter.getClass().getMethod("reachSplitSize");
            result = (Boolean) method.invoke(splitter);
        } catch (ClassNotFoundException e) {
            Logger.e(TAG, "ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Logger.e(TAG, "NoSuchMethodException");
        } catch (IllegalAccessException e) {
            Logger.e(TAG, "IllegalAccessException");
        } catch (IllegalArgumentException e) {
            Logger.e(TAG, "IllegalArgumentException");
        } catch (InvocationTargetException e) {
            Logger.e(TAG, "InvocationTargetException");
        } catch (Exception e) {
            Logger.e(TAG, "Unknown Exception");
        }
        return result;
    }

    /**
     * 获取屏幕高度
     *
     * @param activity 当前的activity
     * @return int 屏幕高度
     */
    public static int getScreenHeight(Activity activity) {
        if (activity == null) {
            Logger.e(TAG, "getScreenHeight context is null");
            return 0;
        }
        WindowManager windowMgr = activity.getWindowManager();
        Display display = windowMgr.getDefaultDisplay();
        int screenHeight = 0;
        // Android R and later return the height of the current window bounds. Older releases try
        // Display.getRawHeight by reflection and fall back to Display.getRealSize on any failure
        // there. The result stays 0 only if both fail.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            screenHeight = windowMgr.getCurrentWindowMetrics().getBounds().height();
        } else {
            display.getMetrics(new DisplayMetrics());
            try {
                Class<?> clazz = Display.class;
                Method mGetRawH = clazz.getMethod("getRawHeight");
                screenHeight = (Integer) mGetRawH.invoke(display);
            } catch (NoSuchMethodException e) {
                Logger.e(TAG, "no such method : NoSuchMethodException getRawHeight!");
                try {
                    Class<?> clazz = Display.class;
                    Method mGetRealSize = clazz.getMethod("getRealSize", Point.class);
                    Point mSize = new Point();
                    mGetRealSize.invoke(display, mSize);
                    screenHeight = mSize.y;
                } catch (NoSuchMethodException ex) {
                    Logger.e(TAG, "no such method : NoSuchMethodException getRealSize!");
                } catch (Exception ex) {
                    Logger.e(TAG, "no such method : Exception getRealSize!");
                }
            }
            catch (Exception e) {
                Logger.e(TAG, "no such method : getRawHeight!");
                try {
                    Class<?> clazz = Display.class;
                    Method mGetRealSize = clazz.getMethod("getRealSize", Point.class);
                    Point mSize = new Point();
                    mGetRealSize.invoke(display, mSize);
                    screenHeight = mSize.y;
                } catch (NoSuchMethodException ex) {
                    Logger.e(TAG, "occur NoSuchMethodException error");
                } catch (Exception ex) {
                    Logger.e(TAG, "occur exception error");
                }
            }
        }
        return screenHeight;
    }

    /**
     * Get screen size when slide pictures
     *
     * @return min screen size
     */
    public static int getMinScreenSize() {
        int minScreenSize = 0;
        Application application = AppActivityManager.getInstance().getApplication();
        DisplayMetrics mDisplayMetricsUtil = getDisplayMetrics(application);
        int deviceWidth = mDisplayMetricsUtil.widthPixels;
        int deviceHeight = mDisplayMetricsUtil.heightPixels;
        // Takes the shorter display side. A tablet, or a folded device not folded vertically
        // inward, also subtracts the column system's value for 2 and twice its margin. Example:
        // 1600 x 2560 with 300 and margin 24 gives 1600 - 300 - 48 = 1252.
        minScreenSize = Math.min(deviceWidth, deviceHeight);
        if ((TabletStringMapper.IS_TABLET || (AppUtils.isFoldedState() && !AppUtils.checkVerticalInwardFold()))) {
            HwColumnSystem hwColumnSystem = new HwColumnSystem(application, "c4m24g12-c8m24g12-c8m24g12");
            int tempWidth = (int) (minScreenSize - hwColumnSystem.getColumnWidth(2) -
                hwColumnSystem.getMargin() * 2);
            return tempWidth;
        } else {
            return minScreenSize;
        }
    }

    /**
     * get netwrok
     *
     * @param handler 返回网络状态
     */
    public static void checkNetworkAsync(Handler handler) {
        Logger.info(TAG, "isNetworkAvailable start");
        // The probe runs on the shared single-thread executor, so checks queue one after another
        // and never block the caller; a null handler or executor skips the check.
        ExecutorService executor = singleExecutor;
        if (executor != null && handler != null) {
            executor.submit(new NetworkCheckTask(handler));
        }
    }

    /**
     * handler
     */
    public static class NetworkCheckTask implements Runnable {
        /**
         * Receives the result as an empty message: 101 when the configured check URL is reachable,
         * 102 otherwise.
         */
        public Handler handler;

        public NetworkCheckTask(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            if (handler == null) {
                return;
            }
            // isUrlAvailable does blocking I/O, which is why this task runs on the executor rather
            // than on the handler's thread.
            if (isUrlAvailable(UrlConfigUtils.getCheckNetworkUrl())) {
                handler.sendEmptyMessage(101);
            } else {
                handler.sendEmptyMessage(102);
            }
        }
    }

    /**
     * checkNetwork
     *
     * @param url 连接地址
     * @return true可用，false不可用
     */
    public static boolean isUrlAvailable(String url) {
        // Delegates to isUrlReachable unchanged.
        return isUrlReachable(url);
    }

    /**
     * checkNetwork
     *
     * @param url 连接地址
     * @return true 可用，false不可用
     */
    public static boolean isUrlReachable(String url) {
        // An empty or null URL counts as reachable without any request. Otherwise success means
        // the stream opened; try-with-resources closes it at once and nothing is read. It performs
        // blocking network access, so it must run off the main thread.
        if (TextUtils.isEmpty(url)) {
            return true;
        }
        try {
            URL serviceUrl = new URL(url);
            try (InputStream stream = serviceUrl.openStream()) {
                return true;
            }
        } catch (IOException e) {
            Logger.e(TAG, "openStream error");
            return false;
        }
    }

    /**
     * get min port version
     *
     * @param isIos 是否为iOS
     * @return min port版本号
     */
    public static String getMinPortVersion(boolean isIos) {
        String androidPortVersion = null;
        String iosPortVersion = null;
        try {
            Context context = AppActivityManager.getInstance().getApplication();
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Both meta-data keys are read, and the one for the requested platform is returned;
            // either may be null if absent or if the package lookup fails.
            androidPortVersion = appInfo.metaData.getString("MinAndroidSupportNewProtVer");
            iosPortVersion = appInfo.metaData.getString("MinIphoneSupportNewProtVer");
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(TAG, "getMinPortVersion error NameNotFoundException");
        }
        return isIos ? iosPortVersion : androidPortVersion;
    }

    /**
     * 判断getMinPortVersion的版本是否过低
     *
     * @param Version getMinPortVersion的版本号
     * @param MinVersion 最低的版本号
     * @return boolean true为过低，false没达到过低水平
     */
    public static boolean isVersionLower(String Version, int MinVersion) {
        boolean tooLow = false;
        // An empty version or a non-positive minimum gives false. Only the part before the first
        // dot is compared: 3.1.2 against 4 parses 3, which is below 4, so the result is true.
        if (TextUtils.isEmpty(Version) || MinVersion <= 0) {
            return tooLow;
        }
        String[] strVersion = Version.split("\\.");
        if (strVersion.length > 0 && NumberParser.parseInt(strVersion[0]) < MinVersion) {
            tooLow = true;
        }
        return tooLow;
    }

    /**
     * 调整内容区的分栏边距以适应布局要求
     *
     * @param view 调整边距的视图
     */
    public static void applyColumnMargin(View view) {
        // A null view, or parameters that are not LinearLayout parameters, leave the view
        // untouched. Otherwise left and right margins both become the column margin plus the
        // column system's width for 0, and top and bottom become 0.
        if (view == null) {
            return;
        }

        // 获取视图布局参数对象
        ViewGroup.LayoutParams rootLayoutParams = view.getLayoutParams();

        if (rootLayoutParams instanceof LinearLayout.LayoutParams) {
            // 将布局参数转换为LinearLayout.LayoutParams以进行边距设置
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rootLayoutParams;

            // 获取应用上下文
            Application app = AppActivityManager.getInstance().getApplication();

            // 创建分栏系统
            HwColumnSystem hwColumnSystem = new HwColumnSystem(app, "c4m24g12-c8m24g12-c8m24g12");

            // 左右边距为分栏边距加上首列宽度
            int left = (int) (hwColumnSystem.getMargin() + hwColumnSystem.getColumnWidth(0));

            // 底部无间距
            int bottom = 0;

            // 应用自定义边距到布局参数
            lp.setMargins(left, 0, left, bottom);

            // 将新的布局参数设置回视图
            view.setLayoutParams(lp);
        }
    }

    /**
     * 获取屏幕分辨率
     *
     * @param context 上下文对象
     * @return DisplayMetrics 屏幕分辨率
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        // A null context or a missing window service returns a fresh DisplayMetrics with zero
        // sizes, so callers such as getContentWidth then compute from 0 instead of failing.
        if (context == null) {
            Logger.e(TAG, "getDisplayMetrics context is null");
            return new DisplayMetrics();
        }
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(dm);
        }
        return dm;
    }

    /**
     * 获取屏幕宽度
     *
     * @param activity activity对象
     * @return int
     */
    public static int getScreenWidth(Context activity) {
        int screenWidth = 0;
        // Android R and later use the width of the window bounds; earlier releases use
        // getDisplayMetrics.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowManager windowMgr = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            screenWidth = windowMgr.getCurrentWindowMetrics().getBounds().width();
        } else {
            DisplayMetrics mDisplayMetricsUtil = getDisplayMetrics(activity);
            screenWidth = mDisplayMetricsUtil.widthPixels;
        }
        return screenWidth;
    }

    /**
     * 调整内容区的高度以适应布局要求
     *
     * @param view 调整高度的视图
     * @param height 新的高度值
     */
    public static void setViewHeight(View view, int height) {
        // Passing the same LayoutParams back through setLayoutParams is what requests a new
        // layout; changing the height field alone would not.
        if (view != null) {
            // 获取视图布局参数对象
            ViewGroup.LayoutParams rootLayoutParams = view.getLayoutParams();

            // 应用自定义高度到布局参数
            rootLayoutParams.height = height;

            // 将新的布局参数设置回视图
            view.setLayoutParams(rootLayoutParams);
        }
    }

    /**
     * 调整内容区的分栏边距以适应布局要求
     *
     * @param view 调整边距的视图
     */
    public static void applyColumnPadding(View view) {
        // Sets margins, not padding: the column margin on both sides and 16 dp top and bottom, for
        // example 48 px each at density 3. Parameters that are not LinearLayout parameters are
        // left alone.
        if (view == null) {
            return; // 视图为空时不做处理
        }

        // 获取视图布局参数对象
        ViewGroup.LayoutParams rootLayoutParams = view.getLayoutParams();

        if (rootLayoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rootLayoutParams; // 将布局参数转换为LinearLayout.LayoutParams以进行边距设置

            Context context = AppActivityManager.getInstance().getApplication(); // 获取应用上下文

            float density = context.getResources().getDisplayMetrics().density; // 获取屏幕密度

            HwColumnSystem hwColumnSystem = new HwColumnSystem(context, "c4m24g12-c8m24g12-c8m24g12"); // 创建分栏系统

            int margin = hwColumnSystem.getMargin(); // 左右边距为分栏边距

            int top = (int) (BOTTOM_MAGIN * density); // 顶部16dp间距

            int bottom = (int) (BOTTOM_MAGIN * density); // 底部16dp间距，确保内容不会紧贴底部

            lp.setMargins(margin, top, margin, bottom); // 应用自定义边距到布局参数

            view.setLayoutParams(lp); // 将新的布局参数设置回视图
        }
    }

    /**
     * 获取一个bit
     *
     * @param value int
     * @param index int
     * @return int
     */
    public static int getBitAt(int value, int index) {
        // The index is one-based: the mask 1 << (index - 1) isolates the bit and the shift moves
        // it down to position 0, giving 0 or 1. For example getBitAt(48, 6) = (48 & 32) >> 5 = 1.
        return (value & (1 << (index - 1))) >> (index - 1);
    }

    /**
     * 调整按钮的布局，取决于按钮的长度
     *
     * @param context 上下文
     * @param root 根布局
     * @param linearLayoutId 布局id
     * @param firstButton 第一个按钮
     * @param secondButton 第二个按钮
     */
    public static void adjustButtonLayout(final Context context,
        final View root, final int linearLayoutId, HwButton firstButton, HwButton secondButton) {
        // A null context or root does nothing. The work is posted to the root so it runs after the
        // buttons are measured; before that getMeasuredWidth would return 0.
        if (context == null || root == null) {
            return;
        }

        // 在根视图上执行布局调整逻辑
        root.post(new Runnable() {
            @Override
            public void run() {
                // 获取布局参数对象
                LinearLayout linearLayout = (LinearLayout) ViewFinder.findViewInView(root, linearLayoutId);
                int magin = context.getResources().getDimensionPixelOffset(DimenRes
                        .magic_dimens_element_horizontal_middle);
                ViewGroup.LayoutParams layoutParams1 = firstButton.getLayoutParams();
                ViewGroup.LayoutParams layoutParams2 = secondButton.getLayoutParams();

                // 将布局参数转换为LinearLayout.LayoutParams以进行边距设置
                LinearLayout.LayoutParams firstButtonLp = null;
                LinearLayout.LayoutParams secondButtonLp = null;
                if (layoutParams1 instanceof LinearLayout.LayoutParams) {
                    firstButtonLp = (LinearLayout.LayoutParams) layoutParams1;
                }
                if (layoutParams2 instanceof LinearLayout.LayoutParams) {
                    secondButtonLp = (LinearLayout.LayoutParams) layoutParams2;
                }

                if (firstButtonLp != null && secondButtonLp != null) {
                    CharSequence text1 = firstButton.getText();
                    CharSequence text2 = secondButton.getText();
                    Paint paint1 = firstButton.getPaint();
                    float text2Width = secondButton.getPaint().measureText(String.valueOf(text2));
                    float text1Width = paint1.measureText(String.valueOf(text1));
                    // An empty first label leaves the layout as it is, which also keeps the
                    // per-character division below from dividing by zero.
                    if (text1.length() > 0) {
                        int charWidth = (int) Math.ceil(text1Width / text1.length());
                        // Space for text is the first button's measured width minus its start and
                        // end padding, the margin and one average character width. Example: width
                        // 500, padding 24 + 24, margin 16, and 120 px for 6 characters (20 each)
                        // give 416. Labels of 120 and 200 px both fit, so the buttons stay side by
                        // side.
                        float mayWidth = firstButton.getMeasuredWidth() -
                            (firstButton.getPaddingStart() + firstButton.getPaddingEnd() + magin + charWidth);
                        // If either label would not fit, the buttons are stacked; the bottom
                        // margin of the first plus the top margin of the second leave a gap of
                        // twice the margin.
                        if (text1Width >= mayWidth || text2Width >= mayWidth) {
                            // 设置字体垂直排列
                            linearLayout.setOrientation(LinearLayout.VERTICAL);
                            firstButtonLp.setMargins(0, 0, 0, magin);
                            secondButtonLp.setMargins(0, magin, 0, 0);
                            firstButton.setLayoutParams(firstButtonLp);
                            secondButton.setLayoutParams(secondButtonLp);
                        } else {
                            // 设置字体水平排列
                            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                            // Side by side, the same margin on the facing edges likewise gives a
                            // gap of twice the margin.
                            firstButtonLp.setMarginEnd(magin);
                            firstButton.setLayoutParams(firstButtonLp);
                            secondButtonLp.setMarginStart(magin);
                            secondButton.setLayoutParams(secondButtonLp);
                        }
                    }
                }
            }
        });
    }

    /**
     * 判断小艺导航条是否开启
     *
     * @param context 上下文
     * @return true为开启
     */
    public static boolean isYoyoBarOpen(Context context) {
        if (context == null) {
            return false;
        }
        // Reads two secure settings for the current user through the vendor extension; the result
        // is true only when both equal 1. Devices where isHonorPhone is false give false, and so
        // do a null context and runtime or linkage errors from missing extension classes.
        if (!SysVersionUtil.isHonorPhone()) {
            return false;
        }
        try {
            int gestureNavigation = SettingsEx.Secure.getIntForUser(context.getContentResolver(),
                    "secure_gesture_navigation", 0, UserHandleEx.myUserId());
            int yoyoBarStatus = SettingsEx.Secure.getIntForUser(context.getContentResolver(), "display_indicator", 0,
                    UserHandleEx.myUserId());
            Logger.infoValues(TAG, "isYoyoBarOpen:", gestureNavigation, " yoyoBarStatus:", yoyoBarStatus);
            return gestureNavigation == 1 && yoyoBarStatus == 1;
        } catch (RuntimeException e) {
            Logger.warnValues(TAG, "isYoyoBarOpen RuntimeException:", e.getMessage());
        } catch (Exception e) {
            Logger.warnValues(TAG, "isYoyoBarOpen Exception:", e.getMessage());
        } catch (NoClassDefFoundError | NoSuchMethodError | NoSuchFieldError e) {
            Logger.warnValues(TAG, "isYoyoBarOpen error:", e.getMessage());
        }
        return false;
    }

    /**
     * 将两个视图调整为垂直排列
     *
     * @param context 上下文
     * @param layout 父布局
     * @param firstView 第一个视图
     * @param secondView 第二个视图
     */
    public static void adjustVerticalLayout(final Context context, final LinearLayout layout, final View firstView,
        final HwTextView secondView) {
        if (context == null || layout == null) {
            return;
        }
        // Unlike adjustButtonLayout this measures nothing. Once posted it always stacks the two
        // views when both have LinearLayout parameters, with the bottom-flexible margin on each
        // side of the gap.
        layout.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams layoutParams1 = firstView.getLayoutParams();
                ViewGroup.LayoutParams layoutParams2 = secondView.getLayoutParams();
                LinearLayout.LayoutParams firstLp = null;
                LinearLayout.LayoutParams secondLp = null;
                if (layoutParams1 instanceof LinearLayout.LayoutParams) {
                    firstLp = (LinearLayout.LayoutParams) layoutParams1;
                }
                if (layoutParams2 instanceof LinearLayout.LayoutParams) {
                    secondLp = (LinearLayout.LayoutParams) layoutParams2;
                }
                if (firstLp != null && secondLp != null) {
                    layout.setOrientation(LinearLayout.VERTICAL);
                    int magin = context.getResources()
                            .getDimensionPixelOffset(DimenRes.magic_dimens_default_bottom_flexible);
                    firstLp.setMargins(0, 0, 0, magin);
                    secondLp.setMargins(0, magin, 0, 0);
                    firstView.setLayoutParams(firstLp);
                    secondView.setLayoutParams(secondLp);
                }
            }
        });
    }

    /**
     * 设置参数的透明度
     *
     * @param view 透明度设置视图
     * @param alpha 透明度参数
     */
    public static void setViewAlpha(View view, float alpha) {
        if (view != null) {
            view.setAlpha(alpha);
        }
    }

    /**
     * 设置MediumFont文本样式
     *
     * @param remoteViews RemoteViews对象
     * @param viewId 需要设置的控件ID
     */
    public static void setMediumTextStyle(RemoteViews remoteViews, int viewId) {
        // RemoteViews applies setTextAppearance by method name in the hosting process; the style
        // resource is chosen by MagicSDKApiAdapter.isUseNewApi().
        if (MagicSDKApiAdapter.isUseNewApi()) {
            remoteViews.setInt(viewId, "setTextAppearance", StyleRes.medium_style_tv_new);
        } else {
            remoteViews.setInt(viewId, "setTextAppearance", StyleRes.medium_style_tv);
        }
    }

    /**
     * 判断应用是否已安装
     *
     * @param context 上下文
     * @param packageName 包名
     * @return true为已安装
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        boolean installed = false;
        // An empty name or a null context gives false, and a NameNotFoundException means the
        // package is not installed.
        if (!TextUtils.isEmpty(packageName) && context != null) {
            try {
                if (context.getPackageManager().getApplicationInfo(packageName, 0) != null) {
                    installed = true;
                }
            } catch (PackageManager.NameNotFoundException e) {
                // 未安装
            }
        }
        return installed;
    }

    /**
     * 设置TextAllCaps文本样式
     *
     * @param textView HwTextView对象
     */
    public static void setAllCapsStyle(HwTextView textView) {
        // Chooses between the two all-caps styles by isUseNewApi, as setMediumTextStyle does.
        if (MagicSDKApiAdapter.isUseNewApi()) {
            textView.setTextAppearance(StyleRes.text_all_caps_style_new);
        } else {
            textView.setTextAppearance(StyleRes.text_all_caps_style);
        }
    }

    /**
     * 获取日历图标
     *
     * @param calendarName 日历名称
     * @return 日历图标
     */
    public static Drawable getCalendarIcon(String calendarName) {
        String calendarPackage = calendarName;
        // A name equal to the calendarSetting package is replaced by the calendar package before
        // the lookup. If getAppIcon finds nothing, the platform's default app icon is used.
        if (BackupConstant.getPackageNameMap().get("calendarSetting").equals(calendarName)) {
            calendarPackage = BackupConstant.getPackageNameMap().get("calendar");
        }
        Drawable result = getAppIcon(calendarPackage);
        if (result == null) {
            result = Resources.getSystem().getDrawable(android.R.drawable.sym_def_app_icon);
        }
        return result;
    }

    /**
     * 设置第三方手机底部导航栏下拉边距
     *
     * @param activity Activity
     * @param rootBottomLayout 底部布局xml的id
     */
    public static void setThirdPartyNavPadding(Activity activity, int rootBottomLayout) {
        // A null activity or a negative id skips everything. A layout listener is added only on
        // devices where isHonorPhone is false and a navigation bar exists; it removes itself after
        // its first run, so the check happens once.
        if (activity == null || rootBottomLayout < 0) {
            Logger.info(TAG, "setThirdPhoneNavBarPaddingBottom activity or viewId is null");
            return;
        }

        if (!SysVersionUtil.isHonorPhone() && AppUtils.isNavigationBarExist(activity)) {
            View view = ViewFinder.findViewInActivity(activity, rootBottomLayout);
            if (view == null) {
                return;
            }
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    final int[] location = new int[2];
                    int viewBottom = 0;
                    int screenHeight = 0;
                    int navBarHeight = 0;
                    view.getLocationOnScreen(location);
                    // Example: a top of 2000 px and a height of 300 give a bottom of 2300. With a
                    // 126 px bar and a screen height of 2400, 2426 exceeds 2400, so the view gets
                    // 126 px of bottom padding.
                    viewBottom = location[1] + view.getHeight();
                    screenHeight = getScreenHeight(activity);
                    navBarHeight = getNavigationBarHeight(activity);
                    Logger.infoValues(TAG, "setThirdPhoneNavBarPaddingBottom viewBottom = ", viewBottom,
                            " screenHeight = ", screenHeight, " navBarHeight = ", navBarHeight);
                    if (viewBottom + navBarHeight > screenHeight) {
                        view.setPadding(0, 0, 0, navBarHeight);
                    }
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
    }

    /**
     * 设置窗口是否可录屏
     *
     * @param window 窗口
     * @param context 上下文
     * @param isRecordable 是否可录屏
     */
    public static void setWindowRecordable(Window window, Context context, boolean isRecordable) {
        // Runs only with a window, a context and isHonorVersionAtLeast19; linkage errors from a
        // missing adapter method are logged instead of thrown.
        if (window != null && context != null && BuildVersionUtils.isHonorVersionAtLeast19(context)) {
            try {
                MagicSDKApiAdapter.setWindowRecordableFlag(window, isRecordable);
                window.clearFlags(0);
            } catch (NoClassDefFoundError | NoSuchMethodError e) {
                Logger.e(TAG, "setWindowRecordable Error.");
            }
        }
    }

    /**
     * 倍数形式的字符串显示
     *
     * @param rs Resources对象
     * @param resId 资源id
     * @param formatNumber 格式化数值
     * @param formatTemplateNumber 格式化模板数值
     * @return 倍数形式字符串
     */
    public static String getPluralString(Resources rs, int resId, int formatNumber, int formatTemplateNumber) {
        // Null resources give an empty string. The quantity form is chosen by
        // formatTemplateNumber. When the cached locale is ar the two formatted numbers are passed
        // in reverse order, so that locale's string must expect the template number first: for 3
        // of 10, ar gets (10, 3) and others get (3, 10).
        if (rs == null) {
            return "";
        }
        final String language = LanguageHelper.getCachedLocale(false);
        if ("ar".equals(language)) {
            return rs.getQuantityString(resId, formatTemplateNumber,
                    FormatUtil.formatNumber(formatTemplateNumber), FormatUtil.formatNumber(formatNumber));
        }
        return rs.getQuantityString(resId, formatTemplateNumber, FormatUtil.formatNumber(formatNumber),
                FormatUtil.formatNumber(formatTemplateNumber));
    }

    /**
     * 根据名称获取对应的layout
     *
     * @param context 上下文
     * @param layout layout名称
     * @return 获取整型id
     */
    public static int getLayoutIdByName(Context context, String layout) {
        if (context == null) {
            return 0;
        }
        // getIdentifier returns 0 for an unknown name, the same value a null context gives.
        return context.getResources().getIdentifier(layout, "layout", context.getPackageName());
    }

    /**
     * 根据名称获取对应的layout
     *
     * @param context 上下文
     * @param layout layout名称
     * @return 获取整型id
     */
    public static int getLayoutId(Context context, String layout, int id) {
        // When WidgetBuilder.isMagic30() or isMagic40() holds, the given id is returned unchanged
        // even with a null context. Otherwise the layout named cp3_ plus the name is looked up, so
        // main becomes cp3_main, and 0 comes back if none exists.
        if (WidgetBuilder.isMagic30() || WidgetBuilder.isMagic40()) {
            return id;
        }
        if (context == null) {
            Logger.e(TAG, "getLayoutId context is null");
            return 0;
        }
        String layoutName = "cp3_" + layout;
        return context.getResources().getIdentifier(layoutName, "layout", context.getPackageName());
    }

    /**
     * 获取缺口尺寸
     *
     * @return 缺口尺寸
     */
    public static int[] getNotchSize() {
        int[] size = new int[] {0, 0}; // 默认尺寸
        try {
            // The default {0, 0} stays when the reflective call throws ReflectException.
            size = (int[]) ReflectHelper.of(NOTCH_UTIL_CLASS).method("getNotchSize").invoke();
        } catch (ReflectException ex) {
            Logger.warnValues(TAG, "err Reflect getNotchSize: ", ex.getMessage());
        }
        return size;
    }

    /**
     * 当前时间戳
     *
     * @return 当前时间
     */
    public static String getCurrentTimeString() {
        // A new formatter per call avoids sharing a SimpleDateFormat across threads. Locale.US
        // keeps the digits ASCII, and the pattern uses only dashes and one underscore, with no
        // spaces or colons.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US);
        Date currentTime = new Date(System.currentTimeMillis());
        return formatter.format(currentTime);
    }

    /**
     * 标题内容的view
     *
     * @param context 上下文
     * @param title 标题
     * @param msg 内容
     * @return view
     */
    public static View createTitleMsgView(Context context, String title, String msg) {
        // Inflates without a parent, so the root's layout parameters are settled by whatever
        // container later receives the view, such as a dialog's custom content.
        View view = LayoutInflater.from(context).inflate(LayoutRes.dialog_title_msg_layout, null);
        HwTextView titleText = (HwTextView) ViewFinder.findViewInView(view, ResourceIds.title);
        HwTextView messageText = (HwTextView) ViewFinder.findViewInView(view, ResourceIds.msg);
        titleText.setText(title);
        messageText.setText(msg);
        return view;
    }

    /**
     * 内容的view
     *
     * @param context 上下文
     * @param msg 内容
     * @return view
     */
    @SuppressLint("InflateParams")
    public static View createTextView(Context context, String msg) {
        // Builds the standalone message view that setDialogMessage uses when isAndroid9OrMagic is
        // false.
        View view = LayoutInflater.from(context).inflate(LayoutRes.dialog_text_layout, null);
        HwTextView messageText = (HwTextView) ViewFinder.findViewInView(view, ResourceIds.dialogText);
        messageText.setText(msg);
        return view;
    }

    /**
     * 根据错误码获取恢复错误报错信息
     *
     * @param errCode 错误码
     * @return 错误信息
     */
    public static String getMemoryErrorMessage(int errCode) {
        // Codes 1, 3 and 4 each map to their own string; any other code, including 2 and
        // negatives, falls through to the internal memory message.
        switch (errCode) {
            case 1:
                return AppActivityManager.getInstance().getApplication()
                        .getString(StringIds.error_reboot_alert);
            case 3:
                return AppActivityManager.getInstance().getApplication()
                        .getString(StringIds.clone_no_enough_memory);
            case 4:
                return AppActivityManager.getInstance().getApplication()
                        .getString(StringIds.no_enough_memory_otg);
            default:
                break;
        }
        return AppActivityManager.getInstance().getApplication().getString(StringIds.no_enough_intra_memory_device);
    }

    /**
     * 根据当前版本号，获取同意协议的版本号
     *
     * @param context 上下文
     * @return 同意协议版本号
     */
    public static int getAgreementVersion(Context context) {
        // The result stays 1 for a null context, a missing package manager, absent meta-data or a
        // failed lookup. When meta-data exists but lacks agreementVersion, Bundle.getInt returns
        // 0, not 1.
        if (context == null) {
            return 1;
        }
        PackageManager pm = null;
        int version = 1;
        try {
            pm = context.getPackageManager();
            if (pm == null) {
                return version;
            }
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                version = appInfo.metaData.getInt("agreementVersion");
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(TAG, "getAgreementVersion error NameNotFoundException");
        }
        Logger.d(TAG, "getAgreementVersion version =", version);
        return version;
    }

    /**
     * 根据当前版本号，获取同意协议的版本号
     *
     * @param context 上下文
     * @return 同意协议版本号
     */
    public static int getIosAgreementVersion(Context context) {
        // Follows getAgreementVersion step by step and reads the same agreementVersion key; only
        // the error log text differs.
        if (context == null) {
            return 1;
        }
        PackageManager pm = null;
        int version = 1;
        try {
            pm = context.getPackageManager();
            if (pm == null) {
                return version;
            }
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                version = appInfo.metaData.getInt("agreementVersion");
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(TAG, "getIosAgreementVersion error NameNotFoundException");
        }
        Logger.d(TAG, "getAgreementVersion version =", version);
        return version;
    }

    /**
     * 内容的view
     *
     * @param context 上下文
     * @param msg 内容
     * @return view
     */
    @SuppressLint("InflateParams")
    public static View createCenterTextView(Context context, String msg) {
        // Same as createTextView but inflates the centered text layout.
        View view = LayoutInflater.from(context).inflate(LayoutRes.dialog_text_layout_center, null);
        HwTextView messageText = (HwTextView) ViewFinder.findViewInView(view, ResourceIds.dialogText);
        messageText.setText(msg);
        return view;
    }

    /**
     * 设置弹框的内容
     *
     * @param dialog 弹框对象
     * @param context 上下文
     * @param msg 内容
     */
    public static void setDialogMessage(HwDialogInterface dialog, Context context, String msg) {
        // A null dialog is ignored. When isAndroid9OrMagic holds the dialog's own message field is
        // used; otherwise the text goes in through a custom view built by createTextView.
        if (dialog == null) {
            return;
        }
        if (isAndroid9OrMagic()) {
            dialog.setMessage(msg);
        } else {
            dialog.setCustomContentView(createTextView(context, msg));
        }
    }

    /**
     * 微信提示弹框
     *
     * @param context 上下文
     * @return 弹框
     */
    public static HwDialogInterface createWechatDialog(Context context) {
        HwDialogInterface dialog = WidgetBuilder.createDialog(context);
        // Neither the back key nor an outside touch can close the dialog, so the positive button
        // is the only way out, and it dismisses the dialog. The message string receives the
        // numbers 1, 2 and 3 as format arguments.
        dialog.setTitle(context.getString(StringIds.clone_wechat_data_title_dialog));
        dialog.setMessage(context.getString(StringIds.clone_wechat_data_content_dialog, 1, 2, 3));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setPositiveButton(context.getString(StringIds.know_btn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * 分栏配置类
     */
    public static final class ColumnConfig {
        /** 分屏的个数 */
        private int rowCount;

        /** 分屏的列数 */
        private int columns;

        /** 分屏的高度 */
        private int height;

        /** 分屏的宽度 */
        private int width;

        /** 分屏间隔 */
        private int gutter;

        /**
         * 设置分屏个数
         *
         * @param rowCount 分屏个数
         * @return 分屏个数
         */
        int setGap(int rowCount) {
            // Stored as rowCount and read back through getRowCount. The setters are
            // package-private, so only code in app.uiutil fills a config.
            this.rowCount = rowCount;
            return this.rowCount;
        }

        /**
         * 设置屏幕分屏的列数
         *
         * @param columns 列数
         * @return 分屏列数
         */
        int setColumnCount(int columns) {
            this.columns = columns;
            return this.columns;
        }

        /**
         * 设置屏幕分屏间隔
         *
         * @param gutter 间隔
         * @return 分屏间隔
         */
        int setWidthPx(int gutter) {
            // Stored as gutter and read back through getGutter.
            this.gutter = gutter;
            return this.gutter;
        }

        /**
         * spanCount
         *
         * @param count spanCount
         * @return spanCount
         */
        int setSpanCount(int count) {
            // Stored as width and read back through getWidthValue.
            this.width = count;
            return this.width;
        }

        /**
         * 设置屏幕分屏的高度
         *
         * @param height 分屏高度
         * @return 分屏的高度
         */
        int setHeightPx(int height) {
            this.height = height;
            return this.height;
        }

        /**
         * 获取屏幕分屏列数
         *
         * @return 分屏的列数
         */
        public int getColumns() {
            return columns;
        }

        /**
         * 获取屏幕分屏个数
         *
         * @return 分屏的个数
         */
        public int getRowCount() {
            return rowCount;
        }

        /**
         * 获取屏幕分屏间隔
         *
         * @return 分屏的间隔
         */
        public int getGutter() {
            return gutter;
        }

        /**
         * 获取屏幕分屏的高度
         *
         * @return 分屏的高度
         */
        public int getHeightValue() {
            return height;
        }

        /**
         * 获取屏幕分屏的宽度
         *
         * @return 分屏的宽度
         */
        public int getWidthValue() {
            return width;
        }
    }

    /**
     * mergeGreyApps
     * 合并灰度名单
     *
     * @param httpGreyApps 灰度配置
     * @param xmlGreyApps 本地配置的灰度名单
     * @param isGoogleVersion 为true时总是合并本地名单
     * @return 最终灰度名单
     */
    public static Set<String> mergeGreyApps(Set<String> httpGreyApps, Set<String> xmlGreyApps, boolean isGoogleVersion) {
        // Local entries join only when isGoogleVersion is true or DataCache reports
        // isNewPhoneSupportGms false. Both sets null gives an empty set. Only the remote set null
        // gives the local set, or empty when joining is not allowed. Only the local set null
        // returns the remote set as passed, without copying. Both present gives a new set of the
        // remote entries, plus the local ones when allowed, wrapped read-only.
        boolean shouldAdd = isGoogleVersion || !DataCache.getInstance().isNewPhoneSupportGms();
        if (httpGreyApps == null && xmlGreyApps == null) {
            return Collections.emptySet();
        }
        if (httpGreyApps == null) {
            return shouldAdd ? xmlGreyApps : Collections.<String>emptySet();
        }
        if (xmlGreyApps == null) {
            return httpGreyApps;
        }
        Set<String> newGreyDisplayApps = new HashSet<>(httpGreyApps);
        if (shouldAdd) {
            Logger.info(TAG, "Add gmsGreyDisplayApp to newGreyDisplayApps");
            newGreyDisplayApps.addAll(xmlGreyApps);
        }
        return Collections.unmodifiableSet(newGreyDisplayApps);
    }

    /**
     * isBgColorDifferent
     *
     * @param context 上下文
     * @return true为是不一样的颜色，false为是相同的颜色
     */
    public static boolean isBgColorDifferent(Context context) {
        // True when magic_color_bg and magic_background_light resolve to different colors for the
        // current configuration; a null context or null resources give false.
        return context != null && context.getResources() != null &&
            context.getResources().getColor(ColorRes.magic_color_bg) !=
                context.getResources().getColor(ColorRes.magic_background_light);
    }

    /**
     * 是否为荣耀手机、安卓10及以上且为魔法11版本
     *
     * @return true为是
     */
    public static boolean isMagic11Device() {
        // An SDK level above P means Android Q or later.
        return SysVersionUtil.isHonorPhone()
                && Build.VERSION.SDK_INT > Build.VERSION_CODES.P
                && MagicSDKApiAdapter.isMagic11();
    }

    /**
     * 任务栏是否生效
     *
     * @param context 上下文
     * @return true为生效
     */
    public static boolean isTaskbarEnabled(Context context) {
        ContentResolver resolver = context.getContentResolver();
        // Only the stored value 2 counts as enabled; a missing setting reads as 0.
        int taskbarEffectiveStatus = Settings.Secure.getInt(resolver, "taskbar_effective_status", 0);
        return taskbarEffectiveStatus == 2;
    }

    /**
     * Whether the messages go in two parts, sms and chatSms: set while the old phone's modules are
     * parsed and when a transfer resumes with a chatSms item.
     */
    public static boolean smsChatSupported;

    public static void setSmsChatSupported(boolean supported) {
        smsChatSupported = supported;
    }

    public static boolean isSmsChatSupported() {
        return smsChatSupported;
    }
}
