/*
 * Lets the sender choose between a cross-vendor transfer path and the basic QR-code scan transfer.
 * initData reads the support state, peer app name and caller legality from the OpenTransferUtil
 * singleton, and initView builds the page text and the button label from those fields, so it
 * depends on initData having filled them. Tapping the transfer button either calls
 * OpenTransferUtil.acquire with an intent naming this activity, or opens an install link.
 * handleAcquireResult, run on every onResume, looks for an acquire_result extra on the current
 * intent, records the outcome and moves on to ScanQrCodeActivity. Each route to scanning goes
 * through navigateToScanQrCode, which resets the shared deviceInfo preferences first.
 */
package com.hihonor.android.clone.activity.sender;

import android.app.ActionBar;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.Toolbar;

import com.hihonor.android.clone.R;
import com.hihonor.android.common.activity.BaseActivity;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurCallBack;
import com.hihonor.uikit.hnblurbasepattern.widget.HnPatternHelper;
import com.hihonor.uikit.hwscrollview.widget.HwScrollView;
import com.hihonor.uikit.phone.hnblurbasepattern.widget.HnBlurBasePattern;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

import actionbar.ActionBarHelper;
import app.util5.SafeActivityUtils;
import app.capacity.SafeAreaUtil;
import app.log.Logger;
import app.nearby.WifiUnit;
import app.prefs.DeviceInfoStore;
import app.util6.AppSignatureUtils;
import app.storage.PreferenceStore;
import app.util4.OpenTransferUtil;
import app.uiutil.ViewFinder;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 联盟用户选择数据传输方式界面
 *
 */
public class LeagueSelectDataActivity extends BaseActivity implements View.OnClickListener {

    /**
     * ActionBar管理对象
     */
    public ActionBarHelper titleHelper;

    /**
     * phone项目的PatternHelper背景模糊库
     **/
    public HnBlurBasePattern blurPattern;

    /**
     * phone项目的HwScrollView滑动库
     **/
    public HwScrollView scrollView;

    /**
     * 标题栏按钮
     **/
    public Toolbar toolbar;

    /**
     * 数据标题文字
     **/
    public HwTextView titleText;

    /**
     * 提示信息
     **/
    public HwTextView tipText;

    /**
     * 基础转换按钮
     **/
    public HwTextView baseTransText;

    /**
     * 联盟转换更新应用按钮下载按钮
     **/
    public HwButton transButton;

    /**
     * 联盟备份acquire的结果
     **/
    public int acquireResult = 0;

    /**
     * 保存toolbar返回标题的背景
     **/
    public Drawable toolbarBackground;

    /**
     * 保存标题栏布局的背景
     **/
    public Drawable titleBarBackground;

    /**
     * 联盟备份的支持状态
     **/
    public int supportState;

    /**
     * 获取对方设备名
     **/
    public String deviceName;

    /**
     * 调用方是否合法
     **/
    public boolean legal;

    /**
     * 获取客户端的版本号
     **/
    public String appVersion;

    /**
     * 获取应用的标题名字
     *
     * @return 应用名字
     */
    @Override
    public String getTitleStr() {
        // The same title feeds the action bar in initTitleView and the toolbar added in initView.
        return getString(R.string.clone_league_title);
    }

    @Override
    public void setTheme(int id) {
        // The id passed in is ignored. A non-default theme from MagicSDKApiAdapter is used when
        // there is one; otherwise the fixed ActionBarForThirdPhone style applies.
        int curThemeId = MagicSDKApiAdapter.getThemeMagicNoActionBar();
        if (curThemeId != MagicSDKApiAdapter.THEME_MAGIC_DEFAULT) {
            super.setTheme(curThemeId);
        } else {
            super.setTheme(R.style.ActionBarForThirdPhone);
        }
    }

    /**
     * 初始化Title
     *
     */
    @Override
    public void initTitleView() {
        Logger.info("LeagueSelectDataActivity", "Init title view.");
        // The toolbar stored here is passed to addToolbar in initView and is used by the blur
        // callbacks. Those steps check for null, so a null toolbar just skips the background
        // changes.
        toolbar = initToolBar();
        actionBar = getActionBar();
        String title = getTitleStr();
        // title不为空时才显示标题
        if (title != null && actionBar != null) {
            titleHelper = new ActionBarHelper(actionBar, this);
            actionBar.show();
            // Because the mask is only DISPLAY_HOME_AS_UP, this turns on the up arrow without
            // changing other display flags. Pressing it reaches onOptionsItemSelected as
            // android.R.id.home.
            actionBar.setDisplayOptions(
                ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP);
            titleHelper.setTitle(title);
        }
    }

    /**
     * 初始化页面内容
     *
     */
    @Override
    public void initView() {
        // This must run before setContentView; the platform rejects window feature requests made
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_league_select_data);
        SafeAreaUtil.adjustMarginById(this,
            R.id.blur_base_pattern);
        setBlurViewFlags();
        // mTitleBarLayout has to be set before setupBlurPattern, which saves its background and
        // changes it in the blur callbacks.
        mTitleBarLayout = (RelativeLayout) ViewFinder.findView(this, R.id.toolbar_layout);
        addToolbar(toolbar, getTitleStr());
        setupBlurPattern();
        titleText = (HwTextView) ViewFinder.findView(this, R.id.tv_league_data_title);
        tipText = (HwTextView) ViewFinder.findView(this, R.id.tv_league_tip);
        transButton = (HwButton) ViewFinder.findView(this, R.id.btn_trans);
        baseTransText = (HwTextView) ViewFinder.findView(this, R.id.tv_base_trans);
        if (transButton != null) {
            transButton.setOnClickListener(this);
        }
        if (baseTransText != null) {
            baseTransText.setOnClickListener(this);
        }

        if (titleText != null) {
            // deviceName comes from initData; if it is null, the formatted string shows the text
            // "null".
            titleText.setText(getString(R.string.clone_league_data_title, deviceName));
        }

        if (tipText != null) {
            tipText.setText(getString(R.string.clone_league_version_tips, deviceName, appVersion));
        }

        if (transButton != null) {
            // The label follows the same supportState branches as onClick. For example, state 3
            // gives the install text, state 2 gives the update text, and any other value besides 0
            // leaves the layout's own label and only logs.
            if (supportState == 0) {
                transButton.setText(getString(R.string.clone_league_trans, deviceName));
            } else if (supportState == 3
                || supportState == 2) {
                String text = supportState == 3
                    ? getString(R.string.clone_league_acquire_client_install, deviceName)
                    : getString(R.string.clone_league_acquire_client_update, deviceName);
                transButton.setText(text);
            } else {
                Logger.info("LeagueSelectDataActivity", "Not support league plan.");
            }
        }
    }

    private void setupBlurPattern() {
        // If the pattern view is missing, blur, scroll binding and the callbacks are all skipped.
        blurPattern = findViewById(R.id.blur_base_pattern);
        if (blurPattern != null) {
            blurPattern.setBlurEnabled(true);
            scrollView = findViewById(R.id.hwscrollview);
            if (toolbar != null && mTitleBarLayout != null) {
                // The original backgrounds are saved before any callback replaces them, so
                // topBlurDisabled can put them back.
                toolbarBackground = toolbar.getBackground();
                titleBarBackground = mTitleBarLayout.getBackground();
            }
            // Binding the scroll view lets scrolling drive the top blur callbacks below.
            HnPatternHelper.bindScrollView(scrollView, blurPattern);

            blurPattern.setBlurCallBack(new HnBlurCallBack() {
                @Override
                public void topBlurEnabled() {
                    if (null != toolbar && null != mTitleBarLayout) {
                        // Both bars become transparent so the blurred content behind them shows
                        // through.
                        toolbar.setBackground(new ColorDrawable(Color.TRANSPARENT));
                        mTitleBarLayout.setBackground(new ColorDrawable(Color.TRANSPARENT));
                    }
                }

                @Override
                public void topBlurDisabled() {
                    if (null != toolbar && null != mTitleBarLayout) {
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
    }

    /**
     * 获取联盟的版本信息
     *
     */
    @Override
    public void initData() {
        // Each entry starts from a clean state: league clone is off and the fail reason is 0.
        // handleAcquireResult may change both later.
        OpenTransferUtil.getInstance().setIsUseLeagueClone(getApplicationContext(), false);
        OpenTransferUtil.getInstance().setLeagueFailReason(this, 0);
        supportState = OpenTransferUtil.getInstance().getBackupSupported();
        deviceName = OpenTransferUtil.getInstance().getInstallAppName();
        Logger.infoValue("LeagueSelectDataActivity", "ovm supportState = ", supportState);
        // The legality check runs only for state 0; in every other state legal keeps its default
        // false. onClick reads legal only in state 0.
        if (supportState == 0) {
            String serverPackageName = OpenTransferUtil.getInstance().getServerPackageName();
            List<String> whitelist = new ArrayList<>();
            // The whitelist holds one entry: the SHA-256 signature of the server package, read on
            // this device.
            String hash = AppSignatureUtils.getAppSha256Signature(this, serverPackageName);
            whitelist.add(hash);
            legal = OpenTransferUtil.getInstance().isCallerLegal(this, serverPackageName, whitelist);
        }
        // Only these three phone checks set appVersion; on any other device it stays null and the
        // tip text shows "null" in its place.
        if (MagicSDKApiAdapter.isOppoPhone()) {
            appVersion = "15.13.3";
        } else if (MagicSDKApiAdapter.isVivoPhone()) {
            appVersion = "6.5.4.15";
        } else if (MagicSDKApiAdapter.isXiaomiPhone()) {
            appVersion = "4.5.1.6";
        } else {
            Logger.info("LeagueSelectDataActivity", "appVersion not care");
        }
    }

    /**
     * 点击事件处理
     *
     * @param view view
     */
    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        int viewId = view.getId();
        // The back icon can arrive either as the system "icon1" id, looked up by name at runtime,
        // or as this layout's left_icon.
        if (viewId == Resources.getSystem().getIdentifier("icon1", "id", "android")
            || viewId == R.id.left_icon) {
            Logger.info("LeagueSelectDataActivity", "LeagueSelectDataActivity is finished.");
            finish();
        } else if (viewId == R.id.btn_trans) {
            if (supportState == 0) {
                if (legal) {
                    Intent intent = new Intent();

                    //本应用收数据的包名
                    String packageName = getPackageName();
                    //本应用收数据的类名
                    String className = Objects.requireNonNull(getClass().getCanonicalName());
                    // The intent names this activity itself, so when it returns with an
                    // acquire_result extra, onNewIntent and onResume route it to
                    // handleAcquireResult.
                    intent.setClassName(packageName, className);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                        | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The two strings passed here are the server-device label and this app's name.
                    OpenTransferUtil.getInstance().acquire(this, intent,
                        getString(R.string.clone_league_acquire_server_device),
                        getString(R.string.phone_clone_app_name));
                    Logger.info("LeagueSelectDataActivity", "isLegal is true");
                } else {
                    Logger.info("LeagueSelectDataActivity", "isLegal is false");
                    navigateToScanQrCode();
                }
            } else if (supportState == 3
                || supportState == 2) {
                // States 3 and 2 open the install link in whatever app handles ACTION_VIEW for
                // that URI.
                Uri uri = Uri.parse(OpenTransferUtil.getInstance().getInstallLink());
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } else {
                Logger.info("LeagueSelectDataActivity", "Not support league plan.");
            }
        } else if (viewId == R.id.tv_base_trans) {
            // The basic transfer text always leads to QR scanning, whatever supportState is.
            navigateToScanQrCode();
        } else {
            Logger.debug("LeagueSelectDataActivity", "not care");
        }
    }

    /**
     * 菜单项点击处理
     *
     * @param item item
     * @return 返回键时为true，否则为父类处理结果
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A null item falls through to the superclass.
        if (item != null && item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.info("LeagueSelectDataActivity", "life_cycle:onNewIntent");
        // Replacing the stored intent lets handleAcquireResult, called from the onResume that
        // follows, see the new extras instead of the launch intent.
        setIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        handleAcquireResult();
    }

    /**
     * 跳转到扫码连接界面
     */
    private void navigateToScanQrCode() {
        // Fail reason 2 is written each time, including when handleAcquireResult calls this after
        // setting reason 0 or 1.
        OpenTransferUtil.getInstance().setLeagueFailReason(this, 2);
        Logger.info("LeagueSelectDataActivity", "Start Activity:ChooseReceiveSendActivity" + "->ScanQrCodeActivity");
        // The deviceInfo store is cleared before final_status 1 and isNewDevice "false" (stored as
        // a string) are written, so no earlier keys remain.
        DeviceInfoStore deviceInfoStore = new PreferenceStore("deviceInfo");
        deviceInfoStore.clear();
        deviceInfoStore.putInt("final_status", 1);
        deviceInfoStore.putString("isNewDevice", String.valueOf(false));
        // saveWifiOnState runs before the scan screen starts.
        WifiUnit.getInstance().saveWifiOnState();

        SafeActivityUtils.startActivitySafely(this, new Intent(this, ScanQrCodeActivity.class),
            "LeagueSelectDataActivity");
        // Finishing here keeps this screen off the back stack once scanning starts.
        finish();
    }

    public final void handleAcquireResult() {
        Intent intent = getIntent();
        if (intent == null) {
            Logger.error("LeagueSelectDataActivity", "acquireOvmCallBack intent null.");
            return;
        }
        if (intent.hasExtra("acquire_result")) {
            acquireResult = intent.getIntExtra("acquire_result", 1);
            Logger.info("LeagueSelectDataActivity", "league backup acquire result = " + acquireResult);
            // The extra is removed after it is read, so a later onResume on the same intent does
            // not handle the result again.
            intent.removeExtra("acquire_result");
            // Only the value 2 counts as success: it sets league clone on with reason 0. Any other
            // value, including the default 1 for a missing int, sets it off with reason 1. Both
            // cases then go on to scanning.
            if (acquireResult != 2) {
                OpenTransferUtil.getInstance().setIsUseLeagueClone(this, false);
                OpenTransferUtil.getInstance().setLeagueFailReason(this, 1);
            } else {
                OpenTransferUtil.getInstance().setIsUseLeagueClone(this, true);
                OpenTransferUtil.getInstance().setLeagueFailReason(this, 0);
            }
            navigateToScanQrCode();
        }
    }

    @Override
    public void onDestroy() {
        // Clears the last acquire result before the activity is torn down.
        acquireResult = 0;
        super.onDestroy();
    }
}
