/*
 * Lets the user pick one of two iOS device categories before a phone-clone transfer, then hands
 * off to the QR-code screen. initView builds the screen and wires both choice rows to onClick.
 * onClick stores a type value in mSelectedPhoneType and calls checkWlanAndProceed, which reports
 * analytics and then either starts ShowQRCodeActivity with the type, entryType and entryLevel, or
 * shows a WLAN permission dialog. When entryType is 1 and the metadata flag allows it, onCreate
 * hides the choices and the action bar behind WelcomeFragment until onAgreed restores them. The
 * transferring flag that path sets in DataCache is cleared in onDestroy.
 */
package com.hihonor.android.clone.activity.sender;

import android.app.ActionBar;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.window.OnBackInvokedCallback;

import com.hihonor.android.backup.base.activity.InitializeBaseActivity;
import com.hihonor.android.clone.R;
import com.hihonor.android.clone.activity.receiver.ShowQRCodeActivity;
import com.hihonor.android.clone.fragment.WelcomeFragment;
import com.hihonor.cp3.widget.WidgetBuilder;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

import app.ui.AppConstants;
import app.ui.DialogUtil;
import app.capacity.DataCache;
import app.capacity.SafeAreaUtil;
import app.clone.CloneUtil;
import app.clone.report.BiUtil;
import app.clone.report.ReportHandlerHub;
import app.clone.report.TransferSource;
import app.log.Logger;
import app.nearby.WifiUnit;
import app.uiutil.ViewFinder;
import app.uiutil2.UiBaseUtils;
import app.util4.BundleUtils;
import app.util5.AppUtils;
import app.util5.SafeActivityUtils;
import app.util5.TabletStringMapper;
import app.util5.ValueTracker;
import app.util6.BuildVersionUtils;

import actionbar.ActionBarHelper;

import java.util.Locale;

public class ChooseIosTypeItemActivity extends InitializeBaseActivity
        implements View.OnClickListener, WelcomeFragment.AgreementCallback {
    /**
     * Passed to WelcomeFragment as the key_welcome argument in showWelcomeFragment.
     */
    private static final String CONTAINS_DATA = "oobe";

    private static final String TAG = "ChooseIosTypeItemActivity";

    public RelativeLayout mIos5AfterLayout;

    public RelativeLayout mIosDeviceLayout;

    public FrameLayout mWelcomeFragmentContainer;

    public WelcomeFragment mWelcomeFragment;

    /**
     * onClick sets this to 3 or 2, depending on which row was chosen, and it is forwarded as
     * choose_phone_type. It stays 0 until a row is clicked.
     */
    public int mSelectedPhoneType;

    public ActionBarHelper mTitleBarHelper;

    /**
     * Created in onCreate only on Android 13 or later and null otherwise, yet it is always passed
     * to unregisterBackCallback in onDestroy.
     */
    public OnBackInvokedCallback backInvokedCallback;

    /**
     * Reads a boolean from the metadata of the package named by AppConstants.hiDiskPackage, using
     * the key from MagicSDKApiAdapter and defaulting to false when the key is absent. If that
     * package is not installed, the lookup throws, the initial true is kept and hiding is allowed.
     */
    public final boolean isMetaDataSupported() {
        boolean isFrameworkOpen = true;
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(
                    AppConstants.hiDiskPackage, 128);
            isFrameworkOpen
                    = BundleUtils.getBoolean(info.metaData, MagicSDKApiAdapter.getMetaDataSupportTerms(),
                    false);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(TAG, "getApplicationInfo fail");
        }

        return isFrameworkOpen;
    }

    /**
     * Reports the current time and version and registers the report handlers, then branches on
     * whether WLAN access is allowed for all devices. If it is, the WLAN transfer type is reported
     * and the QR-code screen opens at once; otherwise only a message dialog is shown and nothing
     * is started here.
     */
    public final void checkWlanAndProceed() {
        BiUtil.reportCurrentTime(this);
        BiUtil.reportVersionRelease(this);
        ReportHandlerHub.registerHandlers();
        if (WifiUnit.isAllDevicesAllowed(this)) {
            BiUtil.reportTransferType(this, TransferSource.WLAN.getCode());
            startQRCodeActivity();
        } else {
            String cancel = null;
            String ok = null;

            // Below Android M the dialog receives two button labels; from M on only the ok label
            // is set and cancel stays null.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                cancel = getString(R.string.open);
                ok = getString(R.string.cancel);
            } else {
                ok = getString(R.string.btn_ok);
            }

            String app = getString(TabletStringMapper.passThrough(R.string.phone_clone_app_name));
            // Lower-casing with Locale.ENGLISH keeps the app name in the message independent of
            // the device's locale-specific case rules.
            app = app.toLowerCase(Locale.ENGLISH);
            String content = String.format(Locale.ENGLISH,
                    getString(R.string.ap_config_connect_new_allow_device_new), app, getWlanStr());

            DialogUtil.showMessageDialog(this, "", content, cancel, ok, this,
                    504, false, false);
        }
    }

    /**
     * Everything ShowQRCodeActivity needs travels in the extras: the type picked in onClick and
     * the entry values read in initTitleView. The launch goes through SafeActivityUtils with this
     * class name as tag.
     */
    public final void startQRCodeActivity() {
        Bundle bundle = new Bundle();
        bundle.putInt("choose_phone_type", mSelectedPhoneType);
        bundle.putInt("entry_type", entryType);
        bundle.putString("entrance_level", entryLevel);

        Intent intent = new Intent(this, ShowQRCodeActivity.class);
        intent.putExtras(bundle);
        SafeActivityUtils.startActivitySafely(this, intent,
                ChooseIosTypeItemActivity.class.getSimpleName());
    }

    /**
     * Undoes the hiding done in onCreate: it removes the welcome container and shows the action
     * bar and both choice layouts again, checking each view for null.
     */
    @Override
    public void onAgreed() {
        if (mWelcomeFragmentContainer != null) {
            mWelcomeFragmentContainer.setVisibility(View.GONE);
        }
        if (actionBar != null) {
            actionBar.show();
        }
        if (mIos5AfterLayout != null) {
            mIos5AfterLayout.setVisibility(View.VISIBLE);
        }
        if (mIosDeviceLayout != null) {
            mIosDeviceLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Puts a new WelcomeFragment into the welcome_fragment container with this activity as its
     * agreement callback, so acceptance lands in onAgreed. commitAllowingStateLoss lets the
     * transaction go through even after the activity state has been saved.
     */
    public final void showWelcomeFragment() {
        mWelcomeFragment = new WelcomeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_welcome", CONTAINS_DATA);
        mWelcomeFragment.setArguments(bundle);
        mWelcomeFragment.setAgreementCallback(this);
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.welcome_fragment, mWelcomeFragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public String getTitleStr() {
        return getString(R.string.clone_ios_devices_migration);
    }

    /**
     * Reads entry_type and entrance_level from the launch extras before touching the action bar,
     * so they are set even when there is none. Without an action bar the method returns early and
     * no title is applied.
     */
    @Override
    public void initTitleView() {
        Intent intent = getIntent();
        Bundle bundle = null;
        if (intent != null) {
            bundle = intent.getExtras();
        }
        if (bundle != null) {
            entryType = BundleUtils.getInt(bundle, "entry_type");
            entryLevel = BundleUtils.getString(bundle, "entrance_level");
        }
        actionBar = getActionBar();
        if (actionBar == null) {
            return;
        }
        String title = getTitleStr();
        mTitleBarHelper = new ActionBarHelper(actionBar, this);
        // Newer Magic versions use the standard home-as-up button, which onOptionsItemSelected
        // handles through android.R.id.home. Otherwise a custom back icon is installed with this
        // activity passed as its listener.
        if (WidgetBuilder.isNewMagicVersion()) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP,
                    ActionBar.DISPLAY_HOME_AS_UP);
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.ic_svg_public_back);
            mTitleBarHelper.setStartIcon(true, drawable, this);
        }

        mTitleBarHelper.setTitle(title);
    }

    @Override
    public void initView() {
        setContentView(R.layout.clone_choose_ios_item_type);
        setTitle(getTitleStr());
        SafeAreaUtil.adjustMarginById(this, R.id.ll_main_layout);

        mIos5AfterLayout = ViewFinder.findView(this, R.id.ios5_after_layout);
        mIosDeviceLayout = ViewFinder.findView(this, R.id.ios_device_layout);
        mWelcomeFragmentContainer = ViewFinder.findView(this, R.id.welcome_fragment);
        int num = 5;
        HwTextView iphone5AfterMigration
                = ViewFinder.findView(this, R.id.tv_iphone5_after_migration);
        iphone5AfterMigration.setText(
                getString(R.string.clone_iphone5_after_migration_device, num));
        HwTextView faster = ViewFinder.findView(this, R.id.tv_user_network_faster);
        HwTextView userNetwork = ViewFinder.findView(this, R.id.tv_user_network);
        // The network name defaults to the Wi-Fi string and switches to the WLAN string in the
        // German region. It is then formatted into both hint texts together with the literal
        // values 5 and 2.4.
        String wlanStr = getString(R.string.clone_wifi);
        if (UiBaseUtils.isGermanRegion()) {
            wlanStr = getString(R.string.clone_wlan);
        }
        faster.setText(
                getString(R.string.clone_user_network_faster, wlanStr, String.valueOf(5)));
        userNetwork.setText(
                getString(R.string.clone_user_network, wlanStr, String.valueOf(2.4)));

        LinearLayout ios5After = ViewFinder.findView(this, R.id.ll_select_ios5_after);
        LinearLayout iosOther = ViewFinder.findView(this, R.id.ll_select_ios_other);
        ios5After.setOnClickListener(this);
        iosOther.setOnClickListener(this);
    }

    /**
     * Both choice rows store their type value and then run the same WLAN check. The two back-icon
     * ids close the screen, and any other id is only logged.
     */
    @Override
    public void onClick(View view) {
        if (view == null) {
            Logger.error(TAG, "view is null");
            return;
        }
        int id = view.getId();

        if (id == R.id.ll_select_ios5_after) {
            mSelectedPhoneType = 3;
            checkWlanAndProceed();
        } else if (id == R.id.ll_select_ios_other) {
            mSelectedPhoneType = 2;
            checkWlanAndProceed();
        } else if (id == android.R.id.icon1 || id == R.id.left_icon) {
            finish();
        } else {
            Logger.infoJoined(TAG, "click id is: ", id);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ValueTracker.getInstance().setCurrentValue(2);
        super.onCreate(savedInstanceState);
        // entryType is checked after super.onCreate; the assignment shown for it is in
        // initTitleView, which reads it from the launch extras.
        if (entryType == 1) {
            boolean isSupportHide = isMetaDataSupported();
            // When DataCache reports isCheckOnly, the welcome gate is skipped and the choices stay
            // visible.
            boolean isRepeatFromWelcome = DataCache.getInstance().isCheckOnly();
            Logger.infoJoined(TAG, "isSupportHide : ", isSupportHide, ", isRepeatFromWelcome : ",
                    isRepeatFromWelcome);
            // Hide the selection views until the welcome agreement is accepted
            if (!isRepeatFromWelcome && isSupportHide) {
                if (actionBar != null) {
                    actionBar.hide();
                }
                if (mIos5AfterLayout != null) {
                    mIos5AfterLayout.setVisibility(View.GONE);
                }
                if (mIosDeviceLayout != null) {
                    mIosDeviceLayout.setVisibility(View.GONE);
                }
                // Marks a transfer as in progress only on the gated path; onDestroy clears it on
                // every exit.
                DataCache.getInstance().setTransferring(true);
                // On demo devices the views are hidden but no fragment is shown, so nothing here
                // leads to onAgreed and the choices stay hidden.
                if (!AppUtils.isDemoDevice()) {
                    showWelcomeFragment();
                }
            }
        }
        // From Android 13 the system back gesture goes through this callback and finishes the
        // activity; older versions rely on onKeyDown.
        if (BuildVersionUtils.isAndroid13OrLater()) {
            backInvokedCallback = new OnBackInvokedCallback() {
                @Override
                public void onBackInvoked() {
                    finish();
                }
            };
            CloneUtil.registerBackCallback(this, backInvokedCallback);
        }
    }

    @Override
    public void onDestroy() {
        DataCache.getInstance().setTransferring(false);
        CloneUtil.unregisterBackCallback(this, backInvokedCallback);
        super.onDestroy();
    }

    /**
     * Back finishes the activity and consumes the event. Any other key that arrives with a null
     * event is also consumed and never reaches the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        } else if (event == null) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            return false;
        }
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A non-default theme from MagicSDKApiAdapter replaces whatever resource id the caller asked
     * for.
     */
    @Override
    public void setTheme(int resid) {
        int themeMagic = MagicSDKApiAdapter.getThemeMagic();
        if (themeMagic != MagicSDKApiAdapter.THEME_MAGIC_DEFAULT) {
            super.setTheme(themeMagic);
        } else {
            super.setTheme(resid);
        }
    }
}
