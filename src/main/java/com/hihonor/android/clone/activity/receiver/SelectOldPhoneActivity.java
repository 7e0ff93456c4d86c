/*
 * Shows a screen where the user picks what kind of old phone data will come from, then starts the
 * next clone activity with the choice in the choose_phone_type extra and the entry type in the
 * entry_type extra. When launched with entry_type 1, it may first show a WelcomeFragment
 * agreement; onAgreed then runs the same permission chain as the direct path.
 * checkPermissionsAndProceed moves through runtime, storage, write-settings and Wi-Fi checks one
 * step per call. Dialogs shown here report back through processDialog, keyed by the dialog type
 * each show call passes, and DataCache holds the flags shared with onResume, getTitleStr and
 * onDestroy.
 */
package com.hihonor.android.clone.activity.receiver;

import android.app.Activity;
import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toolbar;

import actionbar.ActionBarHelper;
import app.capacity.DataCache;
import app.capacity.SafeAreaUtil;
import app.breakpoint.OldDeviceMsgDispatcher;
import app.clone.PermissionUtils;
import app.clone.report.BiUtil;
import app.clone.report.PhoneType;
import app.clone.report.ReportHandlerHub;
import app.log.Logger;
import app.nearby.MobileDataUtil;
import app.nearby.WifiUnit;
import app.resources.AppActivityManager;
import app.resources.ColorRes;
import app.resources.DrawableRes;
import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.ui.AppConstants;
import app.ui.DialogUtil;
import app.uiutil.UiUtil;
import app.uiutil.ViewFinder;
import app.uiutil2.UiBaseUtils;
import app.util4.BundleUtils;
import app.util4.OpenTransferUtil;
import app.util4.SysVersionUtil;
import app.util5.AppUtils;
import app.util5.SafeActivityUtils;
import app.util5.TabletStringMapper;
import app.util5.ValueTracker;
import app.util6.IntentHelper;
import app.util6.RootUtils;
import app.util6.RuntimePermissionUtils;

import com.hihonor.android.clone.fragment.WelcomeFragment;
import com.hihonor.android.clone.icloudclone.activity.SelectIOSCloneMethodActivity;
import com.hihonor.android.common.activity.BaseActivity;
import com.hihonor.cp3.widget.WidgetBuilder;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurCallBack;
import com.hihonor.uikit.hnblurbasepattern.widget.HnPatternHelper;
import com.hihonor.uikit.hwscrollview.widget.HwScrollView;
import com.hihonor.uikit.phone.hnblurbasepattern.widget.HnBlurBasePattern;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import com.dorbebex.flavor.CloneSupportApi;
import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

import java.util.Locale;

/**
 * selete old phone type activity
 *
 */
public class SelectOldPhoneActivity extends BaseActivity implements View.OnClickListener,
    WelcomeFragment.AgreementCallback {
    private static final String TAG = "SelectOldPhoneActivity";

    /**
     * Built in initTitleView only when getActionBar returns non-null, so it stays null otherwise.
     */
    public ActionBarHelper titleBarHelper;
    /**
     * Tile that is visible only on China builds; onClick maps it to phone type 5.
     */
    public LinearLayout hosLayout;

    /**
     * Main content behind the blur pattern; setWelcomeMode hides it while the welcome fragment is
     * showing and shows it again afterwards.
     */
    public View blurPatternView;
    public FrameLayout welcomeFragmentContainer;
    public WelcomeFragment welcomeFragment;
    public Toolbar toolbar;
    /**
     * The toolbar and title bar backgrounds are captured once in initBlurPattern so
     * topBlurDisabled can put them back after topBlurEnabled made them transparent.
     */
    public Drawable toolbarBackground;
    public Drawable titleBarBackground;
    public HnBlurBasePattern blurPattern;
    public HwScrollView scrollView;

    public HwImageView honorIcon;
    public HwImageView androidIcon;
    public LinearLayout honorLayout;
    public LinearLayout androidLayout;
    public LinearLayout iosLayout;
    /**
     * Code of the chosen tile (1, 5, 4 or 3, set in onClick) that every next-screen intent
     * forwards as choose_phone_type; it stays 0 until a tile is clicked and keeps the last choice
     * after that.
     */
    public int oldPhoneType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ValueTracker.getInstance().setCurrentValue(2);
        // A missing extra gives -1, which takes the same direct permission path as any value other
        // than 1.
        int entryType = IntentHelper.getIntExtra(getIntent(), "entry_type", -1);
        // The raw entry type is stored in DataCache so onResume can test it later through
        // getModuleCount.
        DataCache.getInstance().setModuleCount(entryType);
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutRes.activity_select_old_phone);
        int resId = ResourceIds.select_old_phone_layout;
        // Margins of the root layout are adjusted for the device safe area before any child views
        // are looked up.
        SafeAreaUtil.adjustMarginById(this, resId);
        setBlurViewFlags();
        blurPatternView = ViewFinder.findView(this, ResourceIds.blur_base_pattern);
        welcomeFragmentContainer = ViewFinder.findView(this, ResourceIds.welcome_fragment);
        // The title bar layout must be found here, before showWelcomeFragment can run, because
        // setWelcomeMode dereferences it without a null check.
        mTitleBarLayout = ViewFinder.findView(this, ResourceIds.toolbar_layout);
        addToolbar(toolbar, getTitleStr());
        initBlurPattern();
        // onResume finishes the whole flow only when this stored value is 0; onResume itself
        // records Activity.RESULT_OK, which is -1, as the last value.
        DataCache.getInstance().setBundleVersion(ValueTracker.getInstance().getLastValue());
        // Only entry type 1 can show the welcome agreement; the welcome step is skipped when
        // DataCache already marks a check-only repeat, when the terms meta-data is not supported,
        // or on a demo device.
        if (entryType == 1) {
            this.entryType = entryType;
            boolean isSupportHide = isTermsSupported();
            boolean isRepeatFromWelcome = DataCache.getInstance().isCheckOnly();
            Logger.infoConcat(TAG, "isSupportHide : ", isSupportHide, ", isRepeatFromWelcome : ",
                isRepeatFromWelcome);
            if (isRepeatFromWelcome || !isSupportHide || AppUtils.isDemoDevice()) {
                checkPermissionsAndProceed();
            } else {
                showWelcomeFragment();
            }
            // While in entry type 1, the bottom system UI is hidden again each time the system UI
            // visibility changes.
            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
                visibility -> UiUtil.hideBottomUiMenu(getWindow()));
        } else {
            checkPermissionsAndProceed();
        }
        if (this.entryType == 1) {
            OpenTransferUtil.getInstance().initLeagueConfig(this, true);
        } else {
            OpenTransferUtil.getInstance().initIosCloneConfig(this, false);
        }
        honorIcon = ViewFinder.findView(this, ResourceIds.image_honor_icon);
        androidIcon = ViewFinder.findView(this, ResourceIds.image_android_icon);
        honorLayout = ViewFinder.findView(this, ResourceIds.ll_honor_layout);
        hosLayout = ViewFinder.findView(this, ResourceIds.ll_hos_layout);
        androidLayout = ViewFinder.findView(this, ResourceIds.ll_android_layout);
        iosLayout = ViewFinder.findView(this, ResourceIds.ll_ios_layout);
        honorLayout.setOnClickListener(this);
        hosLayout.setOnClickListener(this);
        androidLayout.setOnClickListener(this);
        iosLayout.setOnClickListener(this);
        // The tile title from CloneSupportApi is used for both the visible text and the
        // accessibility descriptions, so screen readers read the same label.
        if (SysVersionUtil.isChinaVersion()) {
            hosLayout.setVisibility(View.VISIBLE);
            hosLayout.setContentDescription(getReString(CloneSupportApi.getHosTitle()));
            HwTextView hwTextView = ViewFinder.findView(this, ResourceIds.textview_hos);
            hwTextView.setText(CloneSupportApi.getHosTitle());
            hwTextView.setContentDescription(getReString(CloneSupportApi.getHosTitle()));
        } else {
            hosLayout.setVisibility(View.GONE);
        }
        if (UiUtil.isDarkMode(this)) {
            honorIcon.setImageResource(DrawableRes.honor_phone_new);
            androidIcon.setImageResource(DrawableRes.android_phone_new);
        } else {
            honorIcon.setImageResource(DrawableRes.honor_phone_new);
            androidIcon.setImageResource(DrawableRes.android_phone_new);
        }
        // The root warning dialog appears only when both the root check and the debug root mode
        // are true.
        if (RootUtils.isDeviceRooted() && isDebugRootMode()) {
            showIsRootDialog();
        }
    }

    /**
     * Turns on blur for the pattern and binds it to the scroll view; the callback makes the
     * toolbar and title bar transparent while the top blur is active and restores the saved
     * backgrounds when it turns off.
     */
    private void initBlurPattern() {
        blurPattern = findViewById(ResourceIds.blur_base_pattern);
        blurPattern.setBlurEnabled(true);
        scrollView = findViewById(ResourceIds.hwscrollview);
        // Backgrounds are only captured when both views exist; the callbacks make the same check
        // before using them.
        if (toolbar != null && mTitleBarLayout != null) {
            toolbarBackground = toolbar.getBackground();
            titleBarBackground = mTitleBarLayout.getBackground();
        }
        HnPatternHelper.bindScrollView(scrollView, blurPattern);
        blurPattern.setBlurCallBack(new HnBlurCallBack() {
            @Override
            public void topBlurDisabled() {
                if (toolbar != null && mTitleBarLayout != null) {
                    toolbar.setBackground(toolbarBackground);
                    mTitleBarLayout.setBackground(titleBarBackground);
                }
            }

            @Override
            public void topBlurEnabled() {
                if (toolbar != null && mTitleBarLayout != null) {
                    toolbar.setBackground(new ColorDrawable(Color.TRANSPARENT));
                    mTitleBarLayout.setBackground(new ColorDrawable(Color.TRANSPARENT));
                }
            }

            @Override
            public void bottomBlurEnabled() {
            }

            // Bottom blur changes need no response here, so both bottom callbacks are empty.
            @Override
            public void bottomBlurDisabled() {
            }
        });
    }

    /**
     * Returns true when the package named by AppConstants.hiDiskPackage is not installed, because
     * the NameNotFoundException is caught and the initial true is kept. When the package is
     * present, the result is its meta-data boolean, and a missing key gives false.
     */
    private boolean isTermsSupported() {
        ApplicationInfo appinfo = null;
        boolean isSupported = true;
        try {
            PackageManager pm = getPackageManager();
            appinfo = pm.getApplicationInfo(AppConstants.hiDiskPackage, PackageManager.GET_META_DATA);
            isSupported = BundleUtils.getBoolean(appinfo.metaData,
                MagicSDKApiAdapter.getMetaDataSupportTerms(), false);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(TAG, "getApplicationInfo fail");
        }
        return isSupported;
    }

    /**
     * Sets up reporting, then opens the QR code screen if all devices may connect; otherwise it
     * shows connect dialog type 504, whose result handleConnectDialogResult handles.
     */
    private void proceedWithConnection() {
        BiUtil.initReportConfig(this);
        BiUtil.reportBaseDeviceInfo(this);
        ReportHandlerHub.registerHandlers();
        if (WifiUnit.isAllDevicesAllowed(this)) {
            // Brand codes for types 4 and 3 are reported here because oldPhoneType keeps the last
            // tile choice when dialog 535 reaches this method; onClick already reports type 1
            // itself.
            if (oldPhoneType == 4) {
                BiUtil.reportOldBrand(this, String.valueOf(PhoneType.OTHER.getCode()));
            } else if (oldPhoneType == 3) {
                BiUtil.reportOldBrand(this, String.valueOf(PhoneType.IPHONE.getCode()));
            }
            startShowQRCodeActivity();
        } else {
            String positiveButtonText = null;
            String negativeButtonText = null;
            // Below Android M the dialog has Open and Cancel buttons; from M on it has only an OK
            // button as its negative button, so the positive branch of handleConnectDialogResult
            // cannot fire there.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                positiveButtonText = getString(StringIds.open);
                negativeButtonText = getString(StringIds.cancel);
            } else {
                negativeButtonText = getString(StringIds.btn_ok);
            }
            // The format string gets the app name and the WLAN or Wi-Fi wording as its two
            // arguments; Locale.ROOT keeps the formatting independent of the device locale.
            String content = String.format(Locale.ROOT,
                getString(StringIds.ap_config_connect_new_allow_device_new),
                getString(TabletStringMapper.passThrough(StringIds.phone_clone_app_name)),
                getWlanStr());
            DialogUtil.showMessageDialog(this, "", content, positiveButtonText, negativeButtonText, this,
                504, false, false);
        }
    }

    /**
     * The Wi-Fi on state is saved and the old-device message dispatcher is unregistered before
     * handing off to the QR code screen.
     */
    private void startShowQRCodeActivity() {
        WifiUnit.getInstance().saveWifiOnState();
        OldDeviceMsgDispatcher.getInstance().unregister();
        Intent intent = new Intent(this, ShowQRCodeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("choose_phone_type", oldPhoneType);
        bundle.putInt("entry_type", entryType);
        intent.putExtras(bundle);
        Logger.info(TAG, "Start Activity:SelectOldPhoneActivity->ShowQRCodeActivity");
        SafeActivityUtils.startActivitySafely(this, intent, "SelectOldPhoneActivity");
    }

    /**
     * Sets the transferring flag first so getTitleStr returns an empty title during the welcome
     * step; onDestroy clears it. commitAllowingStateLoss lets the replace go through even if the
     * activity state was already saved.
     */
    private void showWelcomeFragment() {
        DataCache.getInstance().setTransferring(true);
        setWelcomeMode(true);
        welcomeFragment = new WelcomeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_welcome", "oobe");
        welcomeFragment.setArguments(bundle);
        welcomeFragment.setAgreementCallback(this);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(ResourceIds.welcome_fragment, welcomeFragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
        int[] grantResults) {
        // A null array returns before any logging or follow-up checks run.
        if (grantResults == null || permissions == null) {
            return;
        }
        int size = grantResults.length;
        for (int i = 0; i < size; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                Logger.infoConcat(TAG, permissions[i], " was denied!");
            }
        }
        checkStoragePermission();
        // Request code 103 is the one checkPermissionsAndProceed uses. After that request, record
        // audio is marked disabled and the statement dialog opens if the default permissions are
        // still not granted.
        if (requestCode == 103) {
            RuntimePermissionUtils.setRecordAudioDisabled(true);
            if (!RuntimePermissionUtils.checkDefaultPermissions(this)) {
                showPermissionStatementDialog();
            }
        }
    }

    /**
     * Performs at most one step per call, in order: requests missing runtime permissions with code
     * 103, then opens the storage permission screen, then the write-settings page, and last shows
     * the Wi-Fi dialog if Wi-Fi is restricted. Later steps run only when the method is called
     * again.
     */
    public final void checkPermissionsAndProceed() {
        if (!RuntimePermissionUtils.checkPermissions(this, 2)) {
            RuntimePermissionUtils.requestPermissions(this, 103);
        } else {
            if (checkRStoragePermissions()) {
                jumpStoragePermissions();
            } else if (!RuntimePermissionUtils.WriteSettingsHelper
                .hasWriteSettingsPermission(this)) {
                RuntimePermissionUtils.WriteSettingsHelper.openWriteSettingsPage(this);
            } else {
                if (MobileDataUtil.isWifiRestricted()) {
                    showWifiPermissionDialog();
                }
            }
        }
    }

    @Override
    public void onAgreed() {
        // Leaves welcome mode before the permission checks so the normal content and title bar are
        // visible behind any permission prompt.
        setWelcomeMode(false);
        checkPermissionsAndProceed();
    }

    @Override
    public String getTitleStr() {
        // An empty title is returned while DataCache says a transfer or welcome step is in
        // progress.
        if (DataCache.getInstance().isTransferring()) {
            return "";
        }
        return getResources().getString(StringIds.clone_select_type_device);
    }

    /**
     * Forwards the tile choice and entry type to the next screen in the same extras as every other
     * next-screen intent here.
     */
    public final void startIosCloneMethodActivity() {
        Intent intent = new Intent(this, SelectIOSCloneMethodActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("choose_phone_type", oldPhoneType);
        bundle.putInt("entry_type", entryType);
        intent.putExtras(bundle);
        Logger.info(TAG, "Start Activity:SelectOldPhoneActivity->SelectIOSCloneMethodActivity");
        SafeActivityUtils.startActivitySafely(this, intent, "SelectOldPhoneActivity");
    }

    @Override
    public void initTitleView() {
        toolbar = initToolBar();
        actionBar = getActionBar();
        if (actionBar != null) {
            titleBarHelper = new ActionBarHelper(actionBar, this);
            String title = getTitleStr();
            actionBar.show();
            // Newer widget versions use the system home-as-up arrow, which onOptionsItemSelected
            // handles. Otherwise a custom back icon is added with this activity as its listener,
            // and onClick finishes on left_icon or icon1.
            if (WidgetBuilder.isNewMagicVersion()) {
                actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP,
                    ActionBar.DISPLAY_HOME_AS_UP);
            } else {
                Drawable drawable = getResources().getDrawable(DrawableRes.ic_svg_public_back);
                titleBarHelper.setStartIcon(true, drawable,
                    this);
            }
            titleBarHelper.setTitle(title);
        }
    }

    public final void startNextCloneMethodActivity() {
        Intent intent = new Intent(this, SelectNextCloneMethodActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("choose_phone_type", oldPhoneType);
        bundle.putInt("entry_type", entryType);
        intent.putExtras(bundle);
        Logger.info(TAG, "Start Activity:SelectOldPhoneActivity->SelectNextCloneMethodActivity");
        SafeActivityUtils.startActivitySafely(this, intent, "SelectOldPhoneActivity");
    }

    /**
     * The QR code screen opens for any button; only the positive button also enables connections
     * from all devices first.
     */
    public final void handleConnectDialogResult(int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            WifiUnit.enableAllDevicesConnection(this);
        }
        startShowQRCodeActivity();
    }

    /**
     * Result of statement dialog 502; a positive answer opens app settings with request code 105
     * and logs an error if they could not be opened.
     */
    public final void handleReceiverRequestResult(int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            if (!RuntimePermissionUtils.openAppSettings(this, 105)) {
                Logger.error("MainClone", "procReceiverReqPosBtn");
            }
        }
    }

    /**
     * Result of dialog 501, same as handleReceiverRequestResult except that it uses request code
     * 104.
     */
    public final void handleSendRequestResult(int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            if (!RuntimePermissionUtils.openAppSettings(this, 104)) {
                Logger.error("MainClone", "procSendReqPosBtn");
            }
        }
    }

    public final void showWifiPermissionDialog() {
        // German regions get the WLAN wording for both title and message; others get the Wi-Fi
        // wording. The dialog is shown as type 507.
        int titleStringId = UiBaseUtils.isGermanRegion() ? StringIds.allow_wlan : StringIds.allow_wifi;
        int messageStringId = UiBaseUtils.isGermanRegion()
            ? TabletStringMapper.passThrough(StringIds.clone_need_allow_wlan)
            : TabletStringMapper.passThrough(StringIds.clone_need_allow_wifi);
        String enterStringId = getString(StringIds.ios_permissions_allow);
        String cancelStringId = getString(StringIds.restrict);
        DialogUtil.showMessageDialog(this, getString(titleStringId),
            getString(messageStringId), enterStringId, cancelStringId, this,
            507, false, false);
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        int viewId = view.getId();
        // Tile to type mapping: ll_honor_layout 1 goes to the connection check, ll_hos_layout 5 to
        // the next method screen, ll_android_layout 4 to the install screen, and ll_ios_layout 3
        // to the install screen or the method screen.
        if (viewId == ResourceIds.ll_honor_layout) {
            Logger.info(TAG, "behavior:choose the old phone type honor");
            oldPhoneType = 1;
            BiUtil.reportOldBrand(this, String.valueOf(PhoneType.HN.getCode()));
            proceedWithConnection();
        } else if (viewId == ResourceIds.ll_hos_layout) {
            Logger.info(TAG, "behavior:choose the old phone type hos");
            oldPhoneType = 5;
            BiUtil.reportOldBrand(this, String.valueOf(PhoneType.OLD_HN.getCode()));
            startNextCloneMethodActivity();
        } else if (viewId == ResourceIds.ll_android_layout) {
            Logger.info(TAG, "behavior:choose the old phone type android");
            oldPhoneType = 4;
            startInstallCloneActivity();
        } else if (viewId == ResourceIds.ll_ios_layout) {
            Logger.info(TAG, "behavior:choose the old phone_type_other ios");
            oldPhoneType = 3;
            // The install screen is used only when both restriction checks are true, and the brand
            // is not reported on that path.
            if (AppUtils.isRestrictedDevice(this) && AppUtils.isRestrictedEnvironment(this)) {
                startInstallCloneActivity();
            } else {
                BiUtil.reportOldBrand(this, String.valueOf(PhoneType.IPHONE.getCode()));
                startIosCloneMethodActivity();
            }
        } else {
            // Any other view is the custom back icon set in initTitleView, so it closes this
            // screen.
            if (view.getId() == android.R.id.icon1
                || view.getId() == ResourceIds.left_icon) {
                finish();
            } else {
                Logger.warn(TAG, "onClick could not find id");
            }
        }
    }

    private void startInstallCloneActivity() {
        Intent intent = new Intent(this, InstallCloneActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("choose_phone_type", oldPhoneType);
        bundle.putInt("entry_type", entryType);
        intent.putExtras(bundle);
        Logger.info(TAG, "Start Activity:SelectOldPhoneActivity->InstallCloneActivity");
        SafeActivityUtils.startActivitySafely(this, intent, "SelectOldPhoneActivity");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            return false;
        }
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.infoConcat(TAG, "entry type:", DataCache.getInstance().getModuleCount(), ", clone result:",
            DataCache.getInstance().getBundleVersion());
        // Entry type 1 keeps the bottom system UI hidden each time the screen resumes.
        if (DataCache.getInstance().getModuleCount() == 1) {
            UiUtil.hideBottomUiMenu(getWindow());
        }
        // When the stored value is 0 and the entry type is 1, the activity returns RESULT_OK,
        // records it in ValueTracker and finishes every tracked activity along with itself.
        if (DataCache.getInstance().getBundleVersion() == 0
            && DataCache.getInstance().getModuleCount() == 1) {
            Logger.info(TAG, "ENTRANCE_OOBE and RESULT_OK");
            setResult(Activity.RESULT_OK);
            ValueTracker.getInstance().setLastValue(Activity.RESULT_OK);
            AppActivityManager.getInstance().finishAll();
            finish();
        }
    }

    /**
     * Switches between welcome mode and the normal screen. In welcome mode the title bar and blur
     * content are hidden, the fragment container is shown, and the status bar color changes.
     */
    public final void setWelcomeMode(boolean isEnter) {
        UiUtil.setStatusBarNavigationColor(this,
            isEnter ? ColorRes.magic_color_bg : ColorRes.magic_color_bg_cardview_local);
        if (isEnter) {
            mTitleBarLayout.setVisibility(View.GONE);
        } else {
            mTitleBarLayout.setVisibility(View.VISIBLE);
        }
        if (blurPatternView != null) {
            blurPatternView.setVisibility(isEnter ? View.GONE : View.VISIBLE);
        }
        if (welcomeFragmentContainer != null) {
            welcomeFragmentContainer.setVisibility(isEnter ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        Logger.info(TAG, "onDestroy()");
        // Clearing the flag here lets a later instance of this screen show its normal title again.
        DataCache.getInstance().setTransferring(false);
        DialogUtil.dismissDialog(this);
        super.onDestroy();
    }

    @Override
    public void processDialog(int dialogType, View contentView, int which) {
        // The base handler runs first, then the type-specific handler, and the dialog is dismissed
        // after every result, including unmatched types.
        super.processDialog(dialogType, contentView, which);
        switch (dialogType) {
            case 501:
                handleSendRequestResult(which);
                break;
            case 502:
                handleReceiverRequestResult(which);
                break;
            case 504:
                handleConnectDialogResult(which);
                break;
            case 535:
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    proceedWithConnection();
                }
                break;
            default:
                break;
        }
        DialogUtil.dismissDialog(this);
    }

    /**
     * Builds the statement text from the descriptions of ungranted permissions. For 2 or more, the
     * count is added to the resource name, so 3 descriptions look up
     * clone_migration_permissions_application3. If the name does not resolve, getIdentifier
     * returns 0 and the text is left unset. The dialog is type 502.
     */
    public final void showPermissionStatementDialog() {
        View contentView = ViewFinder.findContentView(this);
        CheckBox remindCheckBox = (HwCheckBox) ViewFinder.findChildView(contentView,
            ResourceIds.dialog_checkbox_id);
        HwTextView dialogMessage = (HwTextView) ViewFinder.findChildView(contentView,
            ResourceIds.dialog_message);
        String[] permissionDesArray = PermissionUtils.getPermissionDescriptionArray(this,
            RuntimePermissionUtils.getUngrantedPermissions());
        String dialogMessageText = "clone_migration_permissions_application";
        if (permissionDesArray.length >= 2) {
            dialogMessageText = dialogMessageText + permissionDesArray.length;
        }
        int dialogMessageStringId = getResources().getIdentifier(dialogMessageText, "string",
            getPackageName());
        if (dialogMessage != null && dialogMessageStringId != 0) {
            // The descriptions are passed as separate format arguments, one per placeholder in the
            // chosen string.
            dialogMessage.setText(getString(dialogMessageStringId, (Object[]) permissionDesArray));
        }
        if (remindCheckBox != null) {
            remindCheckBox.setVisibility(View.GONE);
        }
        DialogUtil.showViewDialogWithLabels(this, getString(StringIds.clone_authority_statement),
            contentView, this,
            502,
            getString(StringIds.clone_to_set_up),
            getString(StringIds.cancel), true, true);
    }

    @Override
    public void setTheme(int resid) {
        // SysVersionUtil is initialized before the theme is chosen. The no-action-bar theme is
        // used unless the adapter returns the default sentinel, in which case a fallback style is
        // applied.
        SysVersionUtil.initialize(getApplicationContext());
        int themeId = MagicSDKApiAdapter.getThemeMagicNoActionBar();
        if (themeId != MagicSDKApiAdapter.THEME_MAGIC_DEFAULT) {
            super.setTheme(themeId);
        } else {
            super.setTheme(app.resources.StyleRes.ActionBarForThirdPhone);
        }
    }

    @Override
    public void initView() {
        // Sets the entryType field that the next-screen intents forward as entry_type to 3;
        // onCreate assigns 1 to it when the launch extra is 1.
        entryType = 3;
    }
}
