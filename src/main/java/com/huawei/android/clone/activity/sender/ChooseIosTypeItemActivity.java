/*
 * Lets the user pick which kind of iOS source device to migrate from, then prepares a connection
 * and opens ShowQRCodeActivity. onCreate sets session mode 2 before the base onCreate; initData
 * reads entry_type and entrance_level from the launch extras and sets up the action bar, while
 * initListeners inflates the layout, fills in the network wording and routes the two choice rows
 * to onClick. A click stores choosePhoneType and runs checkPermissionsAndProceed, which resets
 * connection state and either launches the QR screen when Wi-Fi is on or shows a dialog. For
 * entry_type 1, when the metadata flag allows it and no welcome has been shown, the choice layouts
 * are hidden behind a WelcomeFragment; CloneManager's repeat flag, set before showing and cleared
 * in onDestroy, limits that welcome to once.
 */
package com.huawei.android.clone.activity.sender;

import android.app.FragmentTransaction;
import android.content.Intent;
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
import android.widget.TextView;

import c.d.a.a.b.q.ViewFinder;
import c.d.a.a.b.s.ActionBarHelper;
import app.log.Logger;
import c.d.a.a.e.j.BundleUtil;
import c.d.a.a.f.WlanChecker;
import c.d.a.c.d.ConnectionHelper;
import c.d.a.c.d.SessionHelper;
import c.d.a.c.o.CloneManager;
import c.d.a.c.o.ViewThemeHelper;
import c.d.a.c.r.WifiConfigManager;
import c.d.a.d.g.DialogUtils;
import c.d.a.h.ActivityNavigator;
import c.d.a.h.SessionManager;
import c.d.a.h.TabletUtil;

import com.hihonor.android.clone.R;
import com.huawei.android.backup.base.activity.InitializeBaseActivity;
import com.huawei.android.clone.activity.receiver.ShowQRCodeActivity;
import com.huawei.android.clone.fragment.WelcomeFragment;
import com.huawei.cp3.widget.WidgetBuilder;

import java.util.Locale;

public class ChooseIosTypeItemActivity extends InitializeBaseActivity implements View.OnClickListener, WelcomeFragment.CompletionListener {
    public ActionBarHelper actionBarHelper;
    /**
     * Set in onClick to 3 for the ll_select_ios5_after row and 2 for the ll_select_ios_other row,
     * then passed on as choose_phone_type.
     */
    public int choosePhoneType;
    /**
     * Hidden in onCreate while the welcome fragment shows and made visible again by showLayouts.
     */
    public RelativeLayout ios5AfterLayout;
    public RelativeLayout iosDeviceLayout;
    public WelcomeFragment welcomeFragment;
    public FrameLayout welcomeContainer;

    @Override
    public String getTitleSuffix() {
        return getString(R.string.clone_ios_devices_migration);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        Bundle bundle = null;
        if (intent != null) {
            bundle = intent.getExtras();
        }
        if (bundle != null) {
            this.entryType = BundleUtil.getInt(bundle, "entry_type");
            this.cachedName = BundleUtil.getString(bundle, "entrance_level");
        }
        this.actionBar = getActionBar();
        if (this.actionBar != null) {
            String titleStr = getTitleSuffix();
            this.actionBarHelper = new ActionBarHelper(this.actionBar, this);
            if (WidgetBuilder.isEmui50()) {
                this.actionBar.setDisplayOptions(4, 4);
            } else {
                Drawable drawable = getResources().getDrawable(R.drawable.clone_ic_switcher_back_blue);
                this.actionBarHelper.setStartIcon(true, drawable, this);
            }
            this.actionBarHelper.setTitle(titleStr);
        }
    }

    @Override
    public void initListeners() {
        setContentView(R.layout.clone_choose_ios_item_type);
        ViewThemeHelper.applyTheme(this, R.id.ll_main_layout);
        this.ios5AfterLayout = (RelativeLayout) ViewFinder.findView(this, R.id.ios5_after_layout);
        this.iosDeviceLayout = (RelativeLayout) ViewFinder.findView(this, R.id.ios_device_layout);
        this.welcomeContainer = (FrameLayout) ViewFinder.findView(this, R.id.welcome_fragment);
        TextView iphone5AfterMigration = (TextView) ViewFinder.findView(this, R.id.tv_iphone5_after_migration);
        // The number 5 is formatted into the row label; the band strings below are filled the same
        // way, "5" for the faster row and "2.4" for the other.
        iphone5AfterMigration.setText(getString(R.string.clone_iphone5_after_migration_device, 5));
        TextView miusNetWorkFasterText = (TextView) ViewFinder.findView(this, R.id.tv_user_network_faster);
        TextView usnetWorkText = (TextView) ViewFinder.findView(this, R.id.tv_user_network);
        // Chooses between the clone_wlan and clone_wifi strings for the network name, leaving the
        // rest of both labels unchanged.
        if (WlanChecker.useWlanWording()) {
            miusNetWorkFasterText.setText(getString(R.string.clone_user_network_faster, getString(R.string.clone_wlan), "5"));
            usnetWorkText.setText(getString(R.string.clone_user_network, getString(R.string.clone_wlan), "2.4"));
        } else {
            miusNetWorkFasterText.setText(getString(R.string.clone_user_network_faster, getString(R.string.clone_wifi), "5"));
            usnetWorkText.setText(getString(R.string.clone_user_network, getString(R.string.clone_wifi), "2.4"));
        }
        // This local shadows the ios5AfterLayout field but is a different view, the clickable row,
        // whereas the field is the enclosing section that gets shown or hidden.
        LinearLayout ios5AfterLayout = (LinearLayout) ViewFinder.findView(this, R.id.ll_select_ios5_after);
        LinearLayout iosOtherLayout = (LinearLayout) ViewFinder.findView(this, R.id.ll_select_ios_other);
        ios5AfterLayout.setOnClickListener(this);
        iosOtherLayout.setOnClickListener(this);
    }

    @Override
    public void showLayouts() {
        // Reverses what onCreate hides for the welcome: removes the fragment container and shows
        // the action bar and both choice sections, each guarded for null.
        if (this.welcomeContainer != null) {
            this.welcomeContainer.setVisibility(8);
        }
        if (this.actionBar != null) {
            this.actionBar.show();
        }
        if (this.ios5AfterLayout != null) {
            this.ios5AfterLayout.setVisibility(0);
        }
        if (this.iosDeviceLayout != null) {
            this.iosDeviceLayout.setVisibility(0);
        }
    }

    /**
     * Reads a boolean from another package's application metadata (flag 128 asks the package
     * manager to include metadata); returns false when the key is absent or the package is not
     * installed, logging only the latter.
     */
    public final boolean supportsTermsMetadata() {
        boolean isSupportHide = false;
        try {
            Bundle metaData = getPackageManager().getApplicationInfo("com.huawei.hidisk", 128).metaData;
            isSupportHide = BundleUtil.getBoolean(metaData, "com.hicloud.android.clone.support.terms", false);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error("ChooseIosTypeItemActivity", "getApplicationInfo fail");
        }
        return isSupportHide;
    }

    public final void checkPermissionsAndProceed() {
        // Tears down any earlier connection, cache and session before either branch, so every
        // choice starts from a reset state.
        ConnectionHelper.releaseConnection(this);
        ConnectionHelper.clearConnectionCache(this);
        SessionHelper.reset();
        if (WifiConfigManager.isWifiEnabled(this)) {
            ConnectionHelper.prepareConnection(this);
            startQrCodeActivity();
            return;
        }
        String leftStr = null;
        String rightStr;
        // Below API 23 the dialog gets open and cancel buttons; from API 23 only an OK button,
        // with the left label left null.
        if (Build.VERSION.SDK_INT < 23) {
            leftStr = getString(R.string.open);
            rightStr = getString(R.string.cancel);
        } else {
            rightStr = getString(R.string.btn_ok);
        }
        TabletUtil.getResourceString(R.string.phone_clone_app_name);
        // Lower-casing with Locale.ENGLISH gives the same app name whatever the device locale, and
        // it is placed in the message together with getWifiName.
        String appName = getString(R.string.phone_clone_app_name).toLowerCase(Locale.ENGLISH);
        // This activity is passed as the dialog's listener, with 504 as the dialog id and both
        // trailing flags false.
        DialogUtils.showDialog(this, "", String.format(Locale.ENGLISH, getString(R.string.ap_config_connect_new_allow_device_new), appName, getWifiName()), leftStr, rightStr, this, 504, false, false);
    }

    public final void startQrCodeActivity() {
        Bundle bundle = new Bundle();
        // Forwards the chosen type plus the entry values read in initData, so the QR screen sees
        // the same entry context.
        bundle.putInt("choose_phone_type", this.choosePhoneType);
        bundle.putInt("entry_type", this.entryType);
        bundle.putString("entrance_level", this.cachedName);
        Intent intent = new Intent(this, ShowQRCodeActivity.class);
        intent.putExtras(bundle);
        ActivityNavigator.startActivity(this, intent, "ChooseIosTypeItemActivity");
    }

    /**
     * Tells the fragment which welcome to show through key_welcome and registers this activity as
     * its completion listener; commitAllowingStateLoss lets the replace go through even after the
     * activity state has been saved.
     */
    public final void showWelcomeFragment() {
        this.welcomeFragment = new WelcomeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_welcome", "oobe");
        this.welcomeFragment.setArguments(bundle);
        this.welcomeFragment.setListener(this);
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.welcome_fragment, this.welcomeFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            Logger.error("ChooseIosTypeItemActivity", "view is null");
            return;
        }
        int id = view.getId();
        if (id == R.id.ll_select_ios5_after) {
            this.choosePhoneType = 3;
            checkPermissionsAndProceed();
        } else if (id == R.id.ll_select_ios_other) {
            this.choosePhoneType = 2;
            checkPermissionsAndProceed();
        } else if (id == android.R.id.icon1 || id == R.id.left_icon) {
            finish();
        } else {
            Logger.info("ChooseIosTypeItemActivity", "click id is: ", Integer.valueOf(id));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The session mode is set before super.onCreate, ahead of all the base class's setup.
        SessionManager.getInstance().setMode(2);
        super.onCreate(savedInstanceState);
        // entryType is the value initData takes from the entry_type extra; only entry type 1 can
        // lead to the welcome.
        if (this.entryType == 1) {
            boolean isSupportHide = supportsTermsMetadata();
            boolean isRepeatFromWelcome = CloneManager.getInstance().isRepeatFromWelcome();
            Logger.info("ChooseIosTypeItemActivity", "isSupportHide : ", Boolean.valueOf(isSupportHide), ", isRepeatFromWelcome : ", Boolean.valueOf(isRepeatFromWelcome));
            if (!isRepeatFromWelcome && isSupportHide) {
                if (this.actionBar != null) {
                    this.actionBar.hide();
                }
                if (this.ios5AfterLayout != null) {
                    this.ios5AfterLayout.setVisibility(8);
                }
                if (this.iosDeviceLayout != null) {
                    this.iosDeviceLayout.setVisibility(8);
                }
                // The flag is raised before the fragment is shown, so a later pass through
                // onCreate while it stays set skips the welcome.
                CloneManager.getInstance().setRepeatFromWelcome(true);
                showWelcomeFragment();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Clearing the flag lets a new instance of this screen show the welcome again.
        CloneManager.getInstance().setRepeatFromWelcome(false);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem nemu) {
        if (nemu == null) {
            return false;
        }
        if (nemu.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(nemu);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is the back key, which finishes at once; a null event for any other key is
        // consumed instead of reaching super.onKeyDown.
        if (keyCode == 4) {
            finish();
            return true;
        } else if (event == null) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
