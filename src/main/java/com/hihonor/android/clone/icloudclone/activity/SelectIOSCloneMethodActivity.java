/*
 * Lets the user pick how to clone from an iPhone: over WLAN, through iCloud sign-in, or over
 * OTG/USB, and can show a dialog describing the three methods. onCreate wires the three option
 * rows and the "learn more" link to onClick, which either starts InstallCloneActivity or
 * ICloudCloneSignInActivity directly, or prepares MessageBus and starts VeldeTroConnectActivity
 * for result under request code 10101. That result can redirect to WLAN or iCloud through
 * onActivityResult. A blur pattern bound to the scroll view makes the toolbar and title bar
 * transparent while the top is blurred and restores their cached backgrounds afterwards. When the
 * base class reports a successful service bind, the current MessageBus port is passed to the
 * service on the main thread.
 */
package com.hihonor.android.clone.icloudclone.activity;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toolbar;

import com.hihonor.android.clone.activity.receiver.InstallCloneActivity;
import com.hihonor.android.clone.veldetro.activity.VeldeTroConnectActivity;
import com.hihonor.android.common.activity.BindUsbmuxdBaseActivity;
import com.hihonor.cp3.widget.WidgetBuilder;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurCallBack;
import com.hihonor.uikit.hnblurbasepattern.widget.HnPatternHelper;
import com.hihonor.uikit.hwscrollview.widget.HwScrollView;
import com.hihonor.uikit.phone.hnblurbasepattern.widget.HnBlurBasePattern;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

import app.log.Logger;

import app.resources.DrawableRes;
import app.resources.ResourceIds;
import app.resources.LayoutRes;
import app.resources.StringIds;

import app.capacity.DataCache;
import app.capacity.SafeAreaUtil;

import app.ui.DialogUtil;

import app.uiutil.ViewFinder;

import app.util6.IntentHelper;

import app.util4.OpenTransferUtil;

import app.util5.SafeActivityUtils;
import app.util5.AppUtils;

import app.clone.report.BiUtil;
import app.clone.report.TransferSource;

import app.veldetro.VeldeTroState;

import actionbar.ActionBarHelper;

import bus.MessageBus;

import bind.BindCallback;

/**克隆方式选择页面
 */
public class SelectIOSCloneMethodActivity extends BindUsbmuxdBaseActivity implements View.OnClickListener {
    private static final String TAG = "SelectIOSCloneMethodActivity";

    /**
     * Main-thread handler used by the bind callback to run setCurrentPort; it is created at the
     * end of onCreate.
     */
    private Handler mainHandler;

    private Toolbar toolbar;

    private ActionBarHelper actionBarHelper;

    private LinearLayout otgLayout;

    private LinearLayout wlanLayout;

    private LinearLayout icloudLayout;

    private HwTextView otgContentText;

    private HwTextView wlanContentText;

    private HwTextView icloudContentText;

    private HwTextView learnMoreView;

    private HnBlurBasePattern blurPattern;

    private HwScrollView scrollView;
    
    /**
     * Original toolbar background saved by initBlurPattern so topBlurDisabled can put it back
     * after the blur made it transparent.
     */
    private Drawable toolbarBackground;    
    
    private Drawable titleBarBackground;

    @Override
    public String getTitleStr() {
        // 传输中标题消失
        if (DataCache.getInstance().isTransferring()) {
            return "";
        } else {
            return getResources().getString(StringIds.clone_ios_icloud_select_clone_method);
        }
    }

    private void initBlurPattern() {
        // Turns on blurring for the pattern view that wraps the scroll view; the blur callbacks
        // below react to scroll position.
        blurPattern = findViewById(ResourceIds.blur_base_pattern);
        blurPattern.setBlurEnabled(true);
        scrollView = findViewById(ResourceIds.hwscrollview);
        // 缓存当前Toolbar和标题栏的背景
        if (toolbar != null && mTitleBarLayout != null) {
            toolbarBackground = toolbar.getBackground();
            titleBarBackground = mTitleBarLayout.getBackground();
        }
        // Binding the scroll view lets the pattern decide when top and bottom blur start and stop.
        HnPatternHelper.bindScrollView(scrollView, blurPattern);
        blurPattern.setBlurCallBack(new HnBlurCallBack() {
            @Override
            public void topBlurEnabled() {
                // 背景透明化逻辑
                if (toolbar != null && mTitleBarLayout != null) {
                    // A transparent toolbar and title bar let the blurred content behind them show
                    // through.
                    toolbar.setBackground(new ColorDrawable(Color.TRANSPARENT));
                    mTitleBarLayout.setBackground(new ColorDrawable(Color.TRANSPARENT));
                }
            }
            
            @Override
            public void topBlurDisabled() {
                // 恢复缓存的Toolbar和标题栏背景
                if (toolbar != null && mTitleBarLayout != null) {
                    toolbar.setBackground(toolbarBackground);
                    mTitleBarLayout.setBackground(titleBarBackground);
                }
            }
            
            // Bottom blur changes need no handling on this page.
            @Override
            public void bottomBlurEnabled() {
            }
            
            @Override
            public void bottomBlurDisabled() {
            }
        });
    }

    private void openIcloudSignIn() {
        Logger.info(TAG, "Start Activity:SelectIOSCloneMethodActivity->ICloudCloneSignInActivity");
        // The chosen method is reported before the page is opened, so going back and choosing
        // again reports again.
        BiUtil.reportTransferType(this, TransferSource.ICLOUD.getCode()); // 上报用户选择的迁移方式
        Intent intent = new Intent(SelectIOSCloneMethodActivity.this, ICloudCloneSignInActivity.class);
        SafeActivityUtils.startActivitySafely(SelectIOSCloneMethodActivity.this, intent, TAG);
    }

    private void openWlanClone() {
        Intent intent = new Intent(SelectIOSCloneMethodActivity.this, InstallCloneActivity.class);
        Bundle targetInfoBundle = new Bundle();
        // The target page reads choose_phone_type and entry_type from the extras; entry_type is
        // the value 3 set by initView unless the launching intent carried entry_type 1.
        targetInfoBundle.putInt("choose_phone_type", 3);
        targetInfoBundle.putInt("entry_type", entryType); // 跳转前添加来源标识
        intent.putExtras(targetInfoBundle);
        Logger.info(TAG, "Start Activity:SelectIOSCloneMethodActivity->InstallCloneActivity");
        SafeActivityUtils.startActivitySafely(SelectIOSCloneMethodActivity.this, intent, TAG);
    }

    /**
     * Static helper used by the feature dialog's positive button.
     */
    public static void dismissDialog(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }

    public final void showCloneFeatureDialog() {
        String otgStr = getString(StringIds.clone_ios_otg_connect_not_data_cable_tip_content_1);
        String usbStr = getString(StringIds.otg_usb_transfer);
        String iCloudStr = getString(StringIds.clone_select_trans_icloud_title);
        // Three headings, each followed by its description, with a blank line between sections;
        // the heading strings are kept separately so their positions can be found below.
        String completeStr = otgStr + "\n"
            + getString(StringIds.ios_wireless_clone_feature) + "\n\n"
            + usbStr + "\n"
            + getString(StringIds.ios_usb_clone_feature) + "\n\n"
            + iCloudStr + "\n"
            + getString(StringIds.ios_icloud_clone_feature);

        SpannableString spannableStr = new SpannableString(completeStr);
        // indexOf returns the first occurrence, so if a heading's text also appeared earlier in
        // the message the larger size would be applied there instead; the OTG heading starts the
        // string, so its span is 0 to otgStr.length().
        int otgStart = completeStr.indexOf(otgStr);
        // The true flag makes 18 a density-independent size, and the exclusive-exclusive flag
        // keeps the span from growing over text inserted at its ends.
        spannableStr.setSpan(new AbsoluteSizeSpan(18, true), otgStart, otgStart + otgStr.length(),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 标题字号设为18dp
        int usbStart = completeStr.indexOf(usbStr);
        spannableStr.setSpan(new AbsoluteSizeSpan(18, true), usbStart, usbStart + usbStr.length(),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 标题字号设为18dp
        int iCloudStart = completeStr.indexOf(iCloudStr);
        spannableStr.setSpan(new AbsoluteSizeSpan(18, true), iCloudStart, iCloudStart + iCloudStr.length(),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 标题字号设为18dp

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(StringIds.ios_clone_feature));
        builder.setMessage(spannableStr);
        // The only button just dismisses; the dialog starts nothing else.
        builder.setPositiveButton(getString(StringIds.know_btn),
            (DialogInterface dialogInterface, int i) -> {
                dismissDialog(dialogInterface, i);
            });
        // Back or an outside touch can also close this dialog.
        builder.setCancelable(true);
        builder.create().show();
    }

    @Override
    public void initTitleView() {
        toolbar = initToolBar();

        actionBar = getActionBar();
        // Without an action bar the helper is never created and the title is left to the toolbar
        // added in onCreate.
        if (null == actionBar) {
            return;
        }
        actionBarHelper = new ActionBarHelper(actionBar, this);
        String title = getTitleStr();
        actionBar.show();

        // Newer UI versions use the platform home-as-up arrow; older ones get a back drawable
        // through the helper, and both reach onOptionsItemSelected as android.R.id.home.
        if (WidgetBuilder.isNewMagicVersion()) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP);
        } else {
            Drawable upDrawable = getResources().getDrawable(DrawableRes.ic_svg_public_back);
            actionBarHelper.setStartIcon(true, upDrawable, this);
        }
        actionBarHelper.setTitle(title);
    }

    @Override
    public void initView() {
        // Default entry type passed to the WLAN page; onCreate replaces it with 1 when the
        // launching intent asks for that.
        entryType = 3;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The superclass sees every result first; this class acts only on the VeldeTro request.
        super.onActivityResult(requestCode, resultCode, data);
        Logger.infoConcat(TAG, "enter onActivityResult resultCode:", resultCode, " requestCode:", requestCode);
        // 10101 is the request code used by startVeldeTro. Result code 1 switches to WLAN clone, 2
        // switches to iCloud sign-in, and any other code leaves this page as it is.
        if (requestCode != 10101) { // 10101为从OtgCloneConnectActivity返回
            return;
        }
        if (resultCode == 1) {
            openWlanClone(); // 打开wlan克隆界面
        } else if (resultCode == 2) {
            openIcloudSignIn(); // 打开icloud登录界面
        }
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        int viewId = view.getId();
        if (viewId == ResourceIds.ll_ios_wlan_layout) { // 选择wlan方式克隆
            openWlanClone();
        } else if (viewId == ResourceIds.ll_ios_icloud_layout) { // 选择icloud方式克隆
            openIcloudSignIn();
        } else if (viewId == ResourceIds.ll_ios_otg_layout) { // 选择otg方式克隆
            // OTG is reported before the connection page starts, matching what the WLAN and iCloud
            // paths do in their own open methods.
            BiUtil.reportTransferType(SelectIOSCloneMethodActivity.this, TransferSource.OTG.getCode()); // 上报用户选择的迁移方式
            startVeldeTro();
        } else if (viewId == ResourceIds.learn_ios_clone_feature) { // 点击”了解苹果iPhone设备克隆功能“
            showCloneFeatureDialog();
        } else {
            Logger.error(TAG, "onClick could not find id");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info(TAG, "life_cycle:onCreate.");
        setContentView(LayoutRes.activity_select_ios_clone_method);
        mTitleBarLayout = (RelativeLayout) ViewFinder.find(this, ResourceIds.toolbar_layout);

        otgLayout = (LinearLayout) ViewFinder.find(this, ResourceIds.ll_ios_otg_layout);
        otgLayout.setOnClickListener(this);

        wlanLayout = (LinearLayout) ViewFinder.find(this, ResourceIds.ll_ios_wlan_layout);
        wlanLayout.setOnClickListener(this);

        icloudLayout = (LinearLayout) ViewFinder.find(this, ResourceIds.ll_ios_icloud_layout);
        icloudLayout.setOnClickListener(this);

        wlanContentText = (HwTextView) ViewFinder.find(this, ResourceIds.textview_wlan_content2);
        icloudContentText = (HwTextView) ViewFinder.find(this, ResourceIds.textview_icloud_content2);
        otgContentText = (HwTextView) ViewFinder.find(this, ResourceIds.textview_otg_content2);
        // Each tip string is formatted with a fixed integer argument.
        wlanContentText.setText(getString(StringIds.clone_select_trans_wlan_tips2, 4));
        icloudContentText.setText(getString(StringIds.clone_select_trans_icloud_tips, 7));
        otgContentText.setText(getString(StringIds.clone_select_trans_usb_tips2, 17));

        learnMoreView = (HwTextView) ViewFinder.find(this, ResourceIds.learn_ios_clone_feature);
        learnMoreView.setOnClickListener(this);

        // The OTG app mapping is loaded when the page is created, before any option can be tapped.
        OpenTransferUtil.getInstance().initOtgAppMappingJson(this);
        
        // 读取入口类型
        int otgEntryType = IntentHelper.getIntExtra(getIntent(), "entry_type", -1);
        // Only entry type 1 changes state: the VeldeTro thread count becomes 1 and entryType is
        // overwritten.
        if (otgEntryType == 1) {
            VeldeTroState.getInstance().setThreadCount(1);
            entryType = otgEntryType;
        }
        
        // 全面屏模填充处理
        SafeAreaUtil.adjustMarginById(this, ResourceIds.blur_base_pattern);
        setBlurViewFlags();
        // initBlurPattern runs after addToolbar, so the backgrounds it caches come from the
        // configured toolbar and title bar.
        addToolbar(toolbar, getTitleStr());
        // 初始化模糊化布局
        initBlurPattern();
        OpenTransferUtil.getInstance().initIosCloneConfig(this, false);
        // On a restricted device the iCloud row is hidden; OTG and WLAN remain.
        if (AppUtils.isRestrictedDevice(this)) {
            icloudLayout.setVisibility(View.GONE); // 隐藏icloud相关选项
        }
        // A restricted environment hides the OTG row; this check is independent of the one above,
        // so both rows can be hidden.
        if (AppUtils.isRestrictedEnvironment(this)) {
            otgLayout.setVisibility(View.GONE); // 隐藏otg相关选项
        }
        // The bind callback posts to this handler, so it must exist before onBindSucceed runs.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem == null) {
            return false;
        }
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void processDialog(int dialogId, View popView, int type) {
        super.processDialog(dialogId, popView, type);
        // Every dialog handled by the superclass is dismissed afterwards through DialogUtil.
        DialogUtil.dismissDialog(this);
    }

    @Override
    public void setServiceBindListener() {
        bindListener = new BindCallback() {
            @Override
            public void onBindSucceed() {
                Logger.info(TAG, "onBindSucceed mService:" + service);
                // With no service the callback returns and bindListener is not cleared.
                if (service == null) {
                    return;
                }
                // The port is set on the main thread. A RemoteException is logged and the posted
                // Runnable returns without a result.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        int result;
                        try {
                            result = service.setCurrentPort(MessageBus.currentPort);
                        } catch (RemoteException e) {
                            Logger.error(TAG, "setCurrentPort failed: " + e.getMessage());
                            return;
                        }
                        Logger.info(TAG, "connect result: " + result);
                    }
                });
                // The listener is cleared right after the port update is posted, without waiting
                // for it to run.
                bindListener = null;
            }
        };
    }

    @Override
    public void setTheme(int resid) {
        // As in the other activities, resid is ignored and ActionBarForThirdPhone is used only
        // when the SDK reports its default theme.
        int theme = MagicSDKApiAdapter.getThemeMagicNoActionBar();
        if (theme != MagicSDKApiAdapter.THEME_MAGIC_DEFAULT) {
            super.setTheme(theme);
        } else {
            super.setTheme(app.resources.StyleRes.ActionBarForThirdPhone);
        }
    }

    public final void startVeldeTro() {
        // MessageBus is prepared before the connection page starts; onBindSucceed later passes
        // MessageBus.currentPort to the service.
        MessageBus.prepare();

        Intent intent = new Intent(SelectIOSCloneMethodActivity.this, VeldeTroConnectActivity.class);
        Logger.info(TAG, "Start Activity:SelectIOSCloneMethodActivity->VeldeTroConnectActivity");
        // Request code 10101 must match the check in onActivityResult, or the WLAN and iCloud
        // redirects from the connection page are ignored.
        SafeActivityUtils.startActivityForResultSafely(SelectIOSCloneMethodActivity.this,
            intent, 10101, TAG);
    }
}
