/*
 * Shows the screen that asks the user to install the clone app on the other phone, with a QR code,
 * an install tip, a download tip and a next button. initData copies the phone type and entry type
 * from the launch extras into fields and DataCache, and initView reads phoneType to pick the tip
 * texts and the QR payload. When this app's own APK holds a classes.dex entry, the download tip
 * becomes a tappable span that shares that APK over Bluetooth through BluetoothShareClickListener
 * and setFileProviderUri. The next button either shows a dialog asking to allow data transfer to
 * all devices or forwards both types to ShowQRCodeActivity.
 */
package com.hihonor.android.clone.activity.receiver;

import android.app.ActionBar;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TypefaceSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toolbar;

import androidx.core.content.FileProvider;

import app.ble2.BleUtils;
import app.breakpoint.OldDeviceMsgDispatcher;
import app.capacity.DataCache;
import app.capacity.SafeAreaUtil;
import app.clone.report.BiUtil;
import app.clone.report.ReportHandlerHub;
import app.log.Logger;
import app.nearby.WifiUnit;
import app.resources.AppActivityManager;
import app.resources.DrawableRes;
import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.span.ClickableTextSpan;
import app.span.SpanClickMovementMethod;
import actionbar.ActionBarHelper;
import app.ui.AppConstants;
import app.ui.DialogUtil;
import app.uiutil.ViewFinder;
import app.util4.BundleUtils;
import app.util4.SysVersionUtil;
import app.util5.AppUtils;
import app.util5.SafeActivityUtils;
import app.util5.TabletStringMapper;
import app.util6.BuildVersionUtils;
import app.util6.IoUtils;

import com.hihonor.android.common.activity.BaseActivity;
import com.hihonor.cp3.widget.WidgetBuilder;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurCallBack;
import com.hihonor.uikit.hnblurbasepattern.widget.HnPatternHelper;
import com.hihonor.uikit.hwbutton.widget.HwButton;
import com.hihonor.uikit.hwscrollview.widget.HwScrollView;
import com.hihonor.uikit.phone.hnblurbasepattern.widget.HnBlurBasePattern;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import qr.code.QrCodeGenerator;

public class InstallCloneActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "InstallCloneActivity";

    /**
     * Request code that tags the allow-transfer dialog built in showInstallDialog.
     */
    private static final int ANDROID_SAVE_DIALOG_CODE = 504;

    public Toolbar toolbar;

    /**
     * Saved in initView before any blur callback runs, so topBlurDisabled can restore it after
     * topBlurEnabled made the toolbar transparent.
     */
    public Drawable toolbarBackground;

    public Drawable titleBarBackground;

    public HwTextView installTipView;

    public HwImageView qrCodeImage;

    public HwImageView logoImage;

    public Bitmap logoBitmap;

    public HwTextView downloadTipView;

    public HwButton nextButton;

    /**
     * Read from the choose_phone_type extra; values 1, 4, 5 and 6 choose their own texts and QR
     * payload, and any other value, including an unset one, takes the final else branches in
     * initView and loadQrCodeImage.
     */
    public int phoneType;

    /**
     * Read from the entry_type extra, stored in DataCache as the module count and passed unchanged
     * to ShowQRCodeActivity.
     */
    public int entryType;

    public FrameLayout qrLayout;

    public HnBlurBasePattern blurPattern;

    public HwScrollView scrollView;

    /**
     * Created only when getActionBar returns non-null, so it can stay null.
     */
    public ActionBarHelper titleBarHelper;

    /**
     * 设置标题栏封装
     */
    @Override
    public void initTitleView() {
        Logger.info(TAG, "Start init title view.");
        initTitleBar();
    }

    @Override
    public void initData() {
        // read on both phones: the maker's phone alone calls initTitleView
        final Intent intent = getIntent();
        // Without extras both types keep their default of 0 and DataCache is not updated.
        Bundle bundle = null;
        if (intent != null) {
            bundle = intent.getExtras();
        }
        if (bundle != null) {
            // host connection type
            phoneType = BundleUtils.getInt(bundle, "choose_phone_type");
            // the entrance of the clone
            entryType = BundleUtils.getInt(bundle, "entry_type");
            DataCache.getInstance().setConnectionMode(phoneType);
            DataCache.getInstance().setModuleCount(entryType);
            Logger.infoValues(TAG, "entry type is ", entryType);
        }
    }

    /**
     * The toolbar is obtained before the action bar is looked up; when no action bar exists, the
     * title and back arrow are skipped and only the toolbar field is set.
     */
    private void initTitleBar() {
        toolbar = initToolBar();
        actionBar = getActionBar();
        if (actionBar != null) {
            titleBarHelper = new ActionBarHelper(actionBar, this);
            String title = getTitleStr();
            actionBar.show();
            // Newer widget versions use the system up arrow, whose tap reaches
            // onOptionsItemSelected as android.R.id.home; older ones get a drawable start icon
            // instead.
            if (WidgetBuilder.isNewMagicVersion()) {
                actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP);
            } else {
                Drawable arrow = getResources().getDrawable(DrawableRes.ic_svg_public_back);
                titleBarHelper.setStartIcon(true, arrow, this);
            }
            titleBarHelper.setTitle(title);
        }
        Logger.info(TAG, "Init title view finished.");
    }

    /**
     * 初始化界面
     */
    @Override
    public void initView() {
        Logger.info(TAG, "Start initView.");
        // The layout must be set before any findViewById below, or every lookup would return null.
        setContentView(LayoutRes.clone_scan_install_app);

        int blurBasePatternId = ResourceIds.blur_base_pattern;
        SafeAreaUtil.adjustMarginById(this, blurBasePatternId);
        setBlurViewFlags();
        mTitleBarLayout = (RelativeLayout) ViewFinder.findView(this, ResourceIds.toolbar_layout);
        addToolbar(toolbar, getTitleStr());
        blurPattern = findViewById(blurBasePatternId);
        blurPattern.setBlurEnabled(true);
        scrollView = findViewById(ResourceIds.sv_scan_install);
        // If either view is missing, no backgrounds are saved, and the callbacks below also skip
        // both views, so blur changes leave the bars untouched.
        if (toolbar != null && mTitleBarLayout != null) {
            toolbarBackground = toolbar.getBackground();
            titleBarBackground = mTitleBarLayout.getBackground();
        }
        // Binding the scroll view lets scrolling drive the blur pattern, which then calls the
        // callback below.
        HnPatternHelper.bindScrollView(scrollView, blurPattern);
        blurPattern.setBlurCallBack(new HnBlurCallBack() {
            @Override
            public void topBlurEnabled() {
                if (toolbar != null && mTitleBarLayout != null) {
                    // Transparent backgrounds let the top blur show through the title area.
                    toolbar.setBackground(new ColorDrawable(Color.TRANSPARENT));
                    mTitleBarLayout.setBackground(new ColorDrawable(Color.TRANSPARENT));
                }
            }

            @Override
            public void topBlurDisabled() {
                if (toolbar != null && mTitleBarLayout != null) {
                    toolbar.setBackground(toolbarBackground);
                    mTitleBarLayout.setBackground(titleBarBackground);
                }
            }

            @Override
            public void bottomBlurEnabled() {
                // do nothing
            }

            @Override
            public void bottomBlurDisabled() {
                // do nothing
            }
        });

        // install tips
        installTipView = findViewById(ResourceIds.dialog_install_tip);

        // qr code layout
        qrLayout = findViewById(ResourceIds.qr_layout);

        // qr code image
        qrCodeImage = findViewById(ResourceIds.iv_qrcode_download);

        // magic logo
        logoImage = findViewById(ResourceIds.iv_logo);

        // download tip
        downloadTipView = findViewById(ResourceIds.dialog_download_tip);

        // button
        nextButton = findViewById(ResourceIds.installed_next);
        nextButton.setOnClickListener(this);

        // Types 1, 4, 5 and 6 get the scan-the-code tip; every other type gets the alternative
        // text.
        if (phoneType == 1 || phoneType == 4 || phoneType == 5 || phoneType == 6) {
            installTipView.setText(getString(StringIds.clone_qr_code_scan_application_new));
        } else {
            installTipView.setText(getString(StringIds.clone_download_ios_dialog_new));
        }

        // set download tip
        if (phoneType == 1 || phoneType == 4 || phoneType == 5) {
            // Check if has clone dex in our apk
            if (hasCloneDexInApk()) {
                applyHighlightedShareLink(downloadTipView);
            } else {
                if (SysVersionUtil.isChinaVersion()) {
                    downloadTipView.setText(String.format(getString(StringIds.clone_qr_code_app_market_application),
                            getString(StringIds.phone_clone_app_name)));
                }
            }
        } else if (phoneType == 6) {
            // Types 6 and others both format clone_or_new, differing only in the store name passed
            // in.
            downloadTipView.setText(getString(StringIds.clone_or_new, getString(StringIds.clone_next_app_store)));
        } else {
            downloadTipView.setText(getString(StringIds.clone_or_new, getString(StringIds.clone_ios_app_store)));
        }

        if (qrCodeImage != null) {
            // qr code bitmap
            loadQrCodeImage(qrCodeImage, phoneType);
        }
    }

    /**
     * Uses the view's layout width for both sides, so the code is square; the logo bitmap is
     * handed to the generator with the payload, and generation is async, so the image appears
     * later. Types 1, 4 and 5 pick one of two config values by region, type 6 uses the fourth
     * value, and every other type uses hwidAboutValue.
     */
    public final void loadQrCodeImage(HwImageView imageView, int type) {
        int qrCodeSize = imageView.getLayoutParams().width;
        logoBitmap = BaseActivity.getBitmapMirroring(this, DrawableRes.ic_clone_about_logo);
        if (type == 1 || type == 4 || type == 5) {
            String dataStr = SysVersionUtil.isChinaVersion()
                    ? AppConstants.firstConfigValue
                    : AppConstants.secondConfigValue;
            new QrCodeGenerator().generateQrCodeAsync(dataStr, logoBitmap, qrCodeSize, qrCodeSize, imageView);
        } else if (type == 6) {
            new QrCodeGenerator()
                    .generateQrCodeAsync(AppConstants.fourthConfigValue, logoBitmap, qrCodeSize, qrCodeSize,
                            imageView);
        } else {
            new QrCodeGenerator()
                    .generateQrCodeAsync(AppConstants.hwidAboutValue, logoBitmap, qrCodeSize, qrCodeSize, imageView);
        }
    }

    // 取出自身apk，check whether it contains a classes.dex entry
    public static boolean hasCloneDexInApk() {
        // Returns false at once when the device check fails or launch mode is 1 (logged as OOBE),
        // so the share link is then never offered; otherwise it opens the installed APK at the
        // package resource path as a zip.
        if (!SysVersionUtil.isHonorPhone() || DataCache.getInstance().getLaunchMode() == 1) {
            Logger.info(TAG, "not honor phone or at oobe");
            return false;
        }
        String packageResPath = AppActivityManager.getInstance().getApplication().getPackageResourcePath();
        File currentApkFile = new File(packageResPath);
        if (!currentApkFile.isFile()) {
            Logger.error(TAG, "cannot find clone apk");
            return false;
        }

        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(currentApkFile);
            // Stops at the first entry whose name contains classes.dex; the early return still
            // runs the finally block, so the zip is closed on every path.
            for (Enumeration<? extends ZipEntry> entries = zipFile.entries(); entries.hasMoreElements();) {
                ZipEntry entry = entries.nextElement();
                if (entry.getName().contains("classes.dex")) {
                    Logger.info(TAG, "find dex file in clone apk");
                    return true;
                }
            }
        } catch (IOException ioEx) {
            // Any read failure is only logged and falls through to false, so a damaged APK behaves
            // like one without dex.
            Logger.error(TAG, "IOException: cannot find clone apk");
        } catch (Exception ex) {
            Logger.error(TAG, "Exception: cannot find clone apk");
        } finally {
            IoUtils.closeQuietly(zipFile);
        }
        return false;
    }

    /**
     * click next
     *
     * @param view view
     */
    @Override
    public void onClick(View view) {
        // Only the next button is handled; clicks from any other view, including a null one, do
        // nothing.
        if (view == null) {
            return;
        }
        if (view.getId() == ResourceIds.installed_next) {
            showInstallDialog();
        }
    }

    private void showInstallDialog() {
        // The reports are sent on every tap, before the permission check, whichever branch
        // follows.
        BiUtil.reportCurrentTime(this);
        BiUtil.reportVersionRelease(this);
        ReportHandlerHub.registerHandlers();
        // 数据传输权限开关是否关闭
        if (!WifiUnit.isAllDevicesAllowed(this)) {
            String btnOk = null;
            String btnCancel = null;
            // Below Android M the dialog gets open and cancel buttons; from M on only one button,
            // labelled ok, in the cancel slot, with no positive button.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                btnOk = getString(StringIds.open);
                btnCancel = getString(StringIds.cancel);
            } else {
                btnCancel = getString(StringIds.btn_ok);
            }
            // Locale.ROOT keeps the format independent of the user's locale; the arguments are the
            // app name and the WLAN string.
            String message = String.format(Locale.ROOT,
                    getString(StringIds.ap_config_connect_new_allow_device_new), getString(
                            TabletStringMapper.passThrough(StringIds.phone_clone_app_name)), getWlanStr());

            // 添加请求授权数据传输开关信息和clone 名称
            DialogUtil
                    .showMessageDialog(this, "", message, btnOk, btnCancel, this, ANDROID_SAVE_DIALOG_CODE, false,
                            false);
        } else { // 数据传输权限开关已开启，直接跳转到二维码界面
            BiUtil.reportModelLaunch(this);
            startQrCodeActivity();
        }
    }

    private void startQrCodeActivity() {
        // Wi-Fi state is saved and the old-device dispatcher unregistered before leaving; this
        // activity is not finished, so back returns here.
        WifiUnit.getInstance().saveWifiOnState();
        OldDeviceMsgDispatcher.getInstance().unregister();

        Intent intent = new Intent(this, ShowQRCodeActivity.class);
        Bundle bundle = new Bundle();
        // Uses the same keys initData reads, so the next screen can read them the same way.
        bundle.putInt("choose_phone_type", phoneType);
        bundle.putInt("entry_type", entryType);
        intent.putExtras(bundle);
        Logger.info(TAG, "Start Activity:InstallCloneActivity->ShowQRCodeActivity");
        SafeActivityUtils.startActivitySafely(this, intent, TAG);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setTheme(int resid) {
        // The requested resid is ignored: the adapter's no-action-bar theme wins unless it reports
        // the default, then a fixed style is used.
        int themeMagicNoActionBar = MagicSDKApiAdapter.getThemeMagicNoActionBar();
        if (themeMagicNoActionBar != MagicSDKApiAdapter.THEME_MAGIC_DEFAULT) {
            super.setTheme(themeMagicNoActionBar);
        } else {
            super.setTheme(app.resources.StyleRes.ActionBarForThirdPhone);
        }
    }

    /**
     * 处理select点击事件
     *
     * @param item 菜单item
     * @return 是否消耗该事件
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            return false;
        }
        // The home or up arrow closes this screen; other items go to the base class.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public String getTitleStr() {
        return getResources().getString(StringIds.install_clone_app);
    }

    /**
     * Static and using the application context, so it keeps no reference to the activity; starting
     * from that context is why FLAG_ACTIVITY_NEW_TASK is added.
     */
    public static class BluetoothShareClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Repeated fast taps are dropped so only one share starts.
            if (AppUtils.isDoubleClick()) {
                Logger.error(TAG, "ShareBlue fast click return");
                return;
            }
            Context context = AppActivityManager.getInstance().getApplication();
            BiUtil.reportClickType(context, "2");
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // On Android 13 and later with Bluetooth off, the tap only turns Bluetooth on and the
            // user must tap again to share; without an adapter, or on older versions, it goes
            // straight to sharing.
            if (BuildVersionUtils.isAndroid13OrLater() && bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {
                Logger.info(TAG, "Blue service not turn on, to open it.");
                BleUtils.openBluetooth();
            } else {
                Logger.info(TAG, "enter bluetooth share");
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("application/vnd.android.package-archive");
                // Targets the Bluetooth package directly with the APK MIME type, so only that app
                // receives the file.
                shareIntent.setPackage("com.android.bluetooth");
                setFileProviderUri(shareIntent);
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (MagicSDKApiAdapter.isUseNewApi()) {
                    SafeActivityUtils.startActivitySafely(context, shareIntent, TAG);
                } else {
                    // The chooser is a new intent, so it needs its own NEW_TASK flag; the app name
                    // becomes its title.
                    Intent chooserIntent = Intent
                            .createChooser(shareIntent, context.getString(
                                TabletStringMapper.passThrough(StringIds.phone_clone_app_name)));
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    SafeActivityUtils.startActivitySafely(context, chooserIntent, TAG);
                }
            }
        }
    }

    public final void applyHighlightedShareLink(HwTextView hwTextView) {
        hwTextView.setText(
                getString(StringIds.clone_or_new, StringIds.clone_share_package_bluetooth_device));
        String linkText = getString(StringIds.clone_share_package_bluetooth_device);
        // The link text is found inside the formatted string and a clickable span laid over it.
        // Example: a 13-character text ending in a 10-character link gives a click span of 3..13.
        SpannableString spannableString = new SpannableString(getString(StringIds.clone_or_new, linkText));
        int startIndex = spannableString.toString().indexOf(linkText);
        int endIndex = startIndex + linkText.length();
        spannableString.setSpan(new ClickableTextSpan(this, new BluetoothShareClickListener()), startIndex, endIndex,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The typeface span covers the first length-minus-link characters, which is the prefix
        // only when the link text ends the string; in the example above, 0..3.
        if (BuildVersionUtils.isAndroid9OrLater()) {
            spannableString.setSpan(new TypefaceSpan(Typeface.DEFAULT), 0,
                spannableString.length() - linkText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        hwTextView.setText(spannableString);
        // A transparent highlight hides the press colour, and SpanClickMovementMethod sends taps
        // to the ClickableTextSpan.
        hwTextView.setHighlightColor(getResources().getColor(android.R.color.transparent));
        hwTextView.setMovementMethod(new SpanClickMovementMethod());
    }

    public static void setFileProviderUri(Intent shareIntent) {
        // A null intent is ignored; on failure the intent is still sent, just without
        // EXTRA_STREAM.
        if (shareIntent == null) {
            return;
        }
        try {
            String packageResPath = AppActivityManager.getInstance().getApplication().getPackageResourcePath();
            if (packageResPath == null) {
                Logger.error(TAG, "setFileProviderUri getPackageResourcePath is null");
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.putExtra(Intent.EXTRA_STREAM,
                        FileProvider.getUriForFile(AppActivityManager.getInstance().getApplication(),
                                "com.hihonor.android.clone.fileProvider", new File(packageResPath)));
            } else {
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(packageResPath)));
            }
        } catch (IllegalArgumentException e) {
            // getUriForFile throws IllegalArgumentException when the path lies outside the
            // provider's configured roots.
            Logger.error(TAG, "IllegalArgumentException:getUriForFile error");
        } catch (Exception e) {
            Logger.info(TAG, "Exception: getUriForFile error");
        }
    }
}
