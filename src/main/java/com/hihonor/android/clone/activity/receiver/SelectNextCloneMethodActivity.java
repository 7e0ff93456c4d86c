/*
 * Shows a screen with two clone options and an install-tips link, all filled in only when
 * SysVersionUtil.isChinaVersion() holds and hidden otherwise. Tapping the first option sets
 * choosePhoneType to 5 and goes through checkWifiAndStart. If WifiUnit allows all devices, that
 * opens ShowQRCodeActivity; if not, it shows dialog 504. Tapping the second option sets 6 and
 * opens InstallCloneActivity. Both launches carry choose_phone_type and entry_type in a Bundle. A
 * scroll-bound blur pattern makes the toolbar and title bar transparent while top blur is on, and
 * restores their saved backgrounds when it turns off.
 */
package com.hihonor.android.clone.activity.receiver;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toolbar;

import app.capacity.DataCache;
import app.capacity.SafeAreaUtil;

import com.hihonor.android.common.activity.BaseActivity;
import com.hihonor.cp3.widget.WidgetBuilder;
import com.hihonor.cp3.widget.widgetinterfce.dialog.HwDialogInterface;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurCallBack;
import com.hihonor.uikit.hnblurbasepattern.widget.HnPatternHelper;
import com.hihonor.uikit.hwscrollview.widget.HwScrollView;
import com.hihonor.uikit.phone.hnblurbasepattern.widget.HnBlurBasePattern;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import com.dorbebex.flavor.CloneSupportApi;
import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

import actionbar.ActionBarHelper;
import app.breakpoint.OldDeviceMsgDispatcher;
import app.log.LogUtil;
import app.nearby.WifiUnit;
import app.resources.DrawableRes;
import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.ui.DialogUtil;
import app.uiutil.UiUtil;
import app.uiutil.ViewFinder;
import app.util4.SysVersionUtil;
import app.util5.SafeActivityUtils;
import app.util5.TabletStringMapper;
import app.util6.IntentHelper;
import app.clone.report.BiUtil;
import app.clone.report.ReportHandlerHub;

import java.util.Locale;

/**
 * 选择迁移方式页面
 */
public class SelectNextCloneMethodActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "SelectNextCloneMethodActivity";

    /**
     * Clicking this text opens the system-version dialog with request code 550 rather than
     * launching another screen.
     */
    private HwTextView installTipsView;

    /**
     * onClick maps a tap on this row to choosePhoneType 5 and a tap on nextLayout5 to 6.
     */
    private LinearLayout nextLayout4;
    private LinearLayout nextLayout5;

    private HnBlurBasePattern blurPattern;

    private HwScrollView scrollView;

    private Toolbar toolbar;

    /**
     * Captured in initBlurPattern before any blur callback fires, so topBlurDisabled can put back
     * the bar's own background after topBlurEnabled replaced it with a transparent one.
     */
    private Drawable toolbarBackground;

    private Drawable titleBarBackground;

    private HwDialogInterface dialog;

    /**
     * Starts as the incoming choose_phone_type extra (-1 when absent) and is overwritten with 5 or
     * 6 by onClick before it is forwarded to the next activity.
     */
    private int choosePhoneType;

    private ActionBarHelper actionBarHelper;

    /**
     * If toolbar or mTitleBarLayout is still null when this runs, no backgrounds are saved, and
     * both top-blur callbacks do nothing because they test the same pair.
     */
    private void initBlurPattern() {
        blurPattern = findViewById(ResourceIds.blur_base_pattern);
        blurPattern.setBlurEnabled(true);
        scrollView = findViewById(ResourceIds.hwscrollview);
        if (toolbar != null && mTitleBarLayout != null) {
            toolbarBackground = toolbar.getBackground();
            titleBarBackground = mTitleBarLayout.getBackground();
        }
        HnPatternHelper.bindScrollView(scrollView, blurPattern);
        blurPattern.setBlurCallBack(new HnBlurCallBack() {
            @Override
            public void topBlurEnabled() {
                if (toolbar != null && mTitleBarLayout != null) {
                    // The bars go transparent while the top blur is active so the blurred scroll
                    // content shows through them.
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
            }

            @Override
            public void bottomBlurDisabled() {
            }
        });
    }

    /**
     * The BI reports and handler registration run on every call, before the Wi-Fi check, whether
     * the next screen opens or the dialog is shown.
     */
    private void checkWifiAndStart() {
        BiUtil.reportCurrentTime(this);
        BiUtil.reportVersionRelease(this);
        ReportHandlerHub.registerHandlers();
        if (WifiUnit.isAllDevicesAllowed(this)) {
            // Type 5 is reported as "0" and type 6 as "1"; any other value reports no version.
            if (choosePhoneType == 5) {
                BiUtil.reportHmosVersion(this, String.valueOf(0));
            } else if (choosePhoneType == 6) {
                BiUtil.reportHmosVersion(this, String.valueOf(1));
            }
            startQrCodeActivity();
        } else {
            String cancelButtonText = null;
            String okButtonText = getString(StringIds.btn_ok);
            int sdkVersion = Build.VERSION.SDK_INT;
            // Below API 23 the two button slots swap labels: the cancel slot reads "open" and the
            // ok slot reads "cancel".
            if (sdkVersion < Build.VERSION_CODES.M) {
                cancelButtonText = getString(StringIds.open);
                okButtonText = getString(StringIds.cancel);
            }
            String phoneName = getString(TabletStringMapper.passThrough(StringIds.phone_clone_app_name));
            // Locale.ROOT keeps the formatting independent of the user's locale; the two arguments
            // are the app name and the WLAN string.
            String content = String.format(Locale.ROOT,
                    getString(StringIds.ap_config_connect_new_allow_device_new), phoneName, getWlanStr());
            String title = "";
            // 504: dialog asking to allow all devices to connect
            DialogUtil.showMessageDialog(this, title, content,
                    cancelButtonText, okButtonText, this, 504, false, false);
        }
    }

    /**
     * Wi-Fi state is saved and the old-device dispatcher unregistered before the launch; this
     * activity is not finished, so back returns here.
     */
    private void startQrCodeActivity() {
        LogUtil.info(TAG, "Start Activity:SelectNextCloneMethodActivity->ShowQRCodeActivity");
        WifiUnit.getInstance().saveWifiOnState();
        OldDeviceMsgDispatcher.getInstance().unregister();
        Intent intent = new Intent(SelectNextCloneMethodActivity.this, ShowQRCodeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("choose_phone_type", choosePhoneType);
        // entryType is inherited; its value comes from initView (3) or from an incoming entry_type
        // of 1 in onCreate.
        bundle.putInt("entry_type", entryType);
        intent.putExtras(bundle);
        SafeActivityUtils.startActivitySafely(SelectNextCloneMethodActivity.this,
            intent, TAG);
    }

    /**
     * Unlike startQrCodeActivity, this launch neither saves Wi-Fi state nor unregisters the
     * dispatcher.
     */
    private void startInstallActivity() {
        Intent intent = new Intent(SelectNextCloneMethodActivity.this, InstallCloneActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("choose_phone_type", choosePhoneType);
        bundle.putInt("entry_type", entryType);
        intent.putExtras(bundle);
        LogUtil.info(TAG, "Start Activity:SelectNextCloneMethodActivity->InstallCloneActivity");
        SafeActivityUtils.startActivitySafely(SelectNextCloneMethodActivity.this,
            intent, TAG);
    }

    @Override
    public String getTitleStr() {
        // The title is blank while DataCache reports a transfer in progress.
        return DataCache.getInstance().isTransferring() ? "" : getResources().getString(StringIds.clone_hos_phone_title);
    }

    @Override
    public void initTitleView() {
        // The toolbar stored here is the one that addToolbar, initBlurPattern and the blur
        // callbacks later use.
        toolbar = initToolBar();
        actionBar = getActionBar();
        if (actionBar != null) {
            actionBarHelper = new ActionBarHelper(actionBar, this);
            // 设置标题
            String title = getTitleStr();
            actionBar.show();
            // Newer magic versions use the system up arrow; older ones get a custom back icon
            // through ActionBarHelper. Home taps are finished in onOptionsItemSelected.
            if (WidgetBuilder.isNewMagicVersion()) {
                actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP);
            } else {
                Drawable upDrawable = getResources().getDrawable(
                        DrawableRes.ic_svg_public_back);
                actionBarHelper.setStartIcon(true, upDrawable, this);
            }
            actionBarHelper.setTitle(title);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        // View ids are compared with if/else rather than switch, each branch against a ResourceIds
        // value.
        final int viewId = view.getId();
        if (viewId == ResourceIds.ll_next_layout_4) {
            choosePhoneType = 5;
            checkWifiAndStart();
        } else if (viewId == ResourceIds.ll_next_layout_5) {
            choosePhoneType = 6;
            startInstallActivity();
        } else if (viewId == ResourceIds.textview_install_tips) {
            // 550: system version tips dialog
            DialogUtil.showMessageDialogWithCount(this,
                    getString(StringIds.clone_hos_system_version_dialog),
                    getString(StringIds.clone_hos_system_version_dialog_detail),
                    this, 550, 1, true,
                    true);
        } else {
            // Any other view only logs and does nothing else.
            LogUtil.error(TAG, "onClick not find id");

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.info(TAG, "life_cycle:onCreate.");
        setContentView(LayoutRes.activity_select_next_clone_method);
        mTitleBarLayout = ViewFinder.findView(this, ResourceIds.toolbar_layout);
        nextLayout4 = ViewFinder.findView(this, ResourceIds.ll_next_layout_4);
        nextLayout4.setOnClickListener(this);
        nextLayout5 = ViewFinder.findView(this, ResourceIds.ll_next_layout_5);
        nextLayout5.setOnClickListener(this);
        installTipsView = ViewFinder.findView(this, ResourceIds.textview_install_tips);
        installTipsView.setOnClickListener(this);

        // On a China version the dark-mode icons are swapped in first, then both rows and the tips
        // are made visible and filled from CloneSupportApi.
        if (SysVersionUtil.isChinaVersion()) {
            if (UiUtil.isDarkMode(this)) {
                HwImageView imageNextIcon4 = ViewFinder.findView(this, ResourceIds.image_next_icon_4);
                imageNextIcon4.setImageResource(DrawableRes.hos_phone_icon_dark);
                HwImageView imageNextIcon5 = ViewFinder.findView(this, ResourceIds.image_next_icon_5);
                imageNextIcon5.setImageResource(DrawableRes.hos_next_phone_icon_dark);
            }
            nextLayout4.setVisibility(View.VISIBLE);
            // Content descriptions use the same CloneSupportApi values as the visible text, so
            // accessibility services read the option titles and bodies.
            nextLayout4.setContentDescription(getReString(CloneSupportApi.getHosOsTitle()));
            HwTextView nextItemTextView = ViewFinder.findView(this, ResourceIds.textview_next_content_4);
            nextItemTextView.setText(CloneSupportApi.getHosOsContent());
            nextItemTextView.setContentDescription(getReString(CloneSupportApi.getHosOsContent()));
            nextLayout5.setVisibility(View.VISIBLE);
            nextLayout5.setContentDescription(getReString(CloneSupportApi.getHosNextTitle()));
            HwTextView nextItemTextView5 = ViewFinder.findView(this, ResourceIds.textview_next_content_5);
            nextItemTextView5.setText(CloneSupportApi.getHosNextContent());
            nextItemTextView5.setContentDescription(getReString(CloneSupportApi.getHosNextContent()));
            installTipsView.setVisibility(View.VISIBLE);
            installTipsView.setText(CloneSupportApi.getHosInstallTips());
        } else {
            // On other versions all three clickable views are hidden, so onClick cannot be reached
            // through them.
            nextLayout4.setVisibility(View.GONE);
            nextLayout5.setVisibility(View.GONE);
            installTipsView.setVisibility(View.GONE);
        }
        // Only an entry_type of 1 is accepted; any other value, including a missing extra (-1),
        // leaves entryType unchanged.
        int temp = IntentHelper.getIntExtra(getIntent(), "entry_type", -1);
        if (temp == 1) {
            entryType = temp;
        }
        // Stays -1 when the extra is missing, until a row tap sets it.
        choosePhoneType = IntentHelper.getIntExtra(getIntent(), "choose_phone_type", -1);
        SafeAreaUtil.adjustMarginById(this, ResourceIds.blur_base_pattern);
        setBlurViewFlags();
        // Relies on the toolbar field set in initTitleView; the title may be empty during a
        // transfer.
        addToolbar(toolbar, getTitleStr());
        // Runs last, once the layout and toolbar are in place, so the blur views and bar
        // backgrounds can be found.
        initBlurPattern();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            return false;
        }
        int itemId = item.getItemId();
        // The action-bar up button closes this screen and returns to the previous one.
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void processDialog(int requestCode, View view, int viewId) {
        super.processDialog(requestCode, view, viewId);
        if (requestCode == 550
                && viewId == -1) {
            DialogUtil.dismissDialog(this);
        }
        // Runs for every request code after the base handling, so any button in either dialog
        // closes the current dialog.
        DialogUtil.dismissDialog(this);
    }

    @Override
    public void setTheme(int resid) {
        // The requested resid is ignored: the magic no-action-bar theme, or on a phone of another maker
        // ActionBarForThirdPhone, whose page shows its own title bar only.
        int themeMagicNoActionBar = MagicSDKApiAdapter.getThemeMagicNoActionBar();
        if (themeMagicNoActionBar == MagicSDKApiAdapter.THEME_MAGIC_DEFAULT) {
            super.setTheme(app.resources.StyleRes.ActionBarForThirdPhone);
        } else {
            super.setTheme(themeMagicNoActionBar);
        }
    }

    @Override
    public void initView() {
        // Default entry type 3; onCreate replaces it only when the intent carries entry_type 1.
        entryType = 3;
    }
}
