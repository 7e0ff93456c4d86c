package com.hihonor.android.backup.base.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toolbar;

import actionbar.ActionBarHelper;

import app.capacity.SafeAreaUtil;

import app.log.Logger;

import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.resources.StyleRes;

import app.span.ClickableTextSpan;
import app.span.SpanClickMovementMethod;

import app.uiutil.UiUtil;
import app.uiutil.ViewFinder;

import app.util5.SafeActivityUtils;
import app.util5.TabletStringMapper;
import app.util5.UrlConfigUtils;

import app.util4.SysVersionUtil;

import com.hihonor.android.common.activity.BaseActivity;
import com.hihonor.android.common.activity.UserAgreementActivity;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "AboutActivity";

    /**
     * Kept as a field because updateVersionText fills it later, on each resume and configuration
     * change, after initView has found it.
     */
    public HwTextView versionText;

    public Toolbar toolbar;

    public ActionBarHelper titleHelper;

    /**
     * The title is applied only when both a title and an action bar exist; getTitleStr returns a
     * string resource, so in practice the action bar check decides it.
     */
    @Override
    public void initTitleView() {
        Logger.info(TAG, "Init title view.");
        toolbar = initToolBar();
        actionBar = this.getActionBar();
        String titleName = getTitleStr();
        if (titleName != null && actionBar != null) {
            titleHelper = new ActionBarHelper(actionBar, this);
            actionBar.show();
            // Passing the same flag as value and mask turns on DISPLAY_HOME_AS_UP and leaves every
            // other display option as it was.
            actionBar.setDisplayOptions(
                ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP);
            titleHelper.setTitle(titleName);
        }
    }

    @Override
    public void initView() {
        Logger.info(TAG, "Init view.");
        this.setContentView(LayoutRes.about);
        int aboutLayoutId = ResourceIds.about_layout;
        // The same layout id is reused at the navigation padding step below, so both adjustments
        // apply to the same root layout.
        SafeAreaUtil.adjustMarginById(this, aboutLayoutId);
        TextView textAppName = (HwTextView) ViewFinder.findView(this, ResourceIds.app);
        // The name is set only if the view is present, and the string id goes through
        // TabletStringMapper.passThrough first.
        if (textAppName != null) {
            textAppName.setText(TabletStringMapper.passThrough(StringIds.phone_clone_app_name));
        }
        versionText = (HwTextView) ViewFinder.findView(this, ResourceIds.version_code);
        HwImageView logoIcon = (HwImageView) ViewFinder.findView(this, ResourceIds.iv_icon_image);
        setImageMirroring(logoIcon);
        // Gives the window's root view the page title as its content description, so accessibility
        // services announce the title.
        getWindow().getDecorView().setContentDescription(this.getTitleStr());
        mTitleBarLayout = (RelativeLayout) ViewFinder.findView(this, ResourceIds.toolbar_layout);
        addToolbar(toolbar, this.getTitleStr());
        UiUtil.setThirdPartyNavPadding(this, aboutLayoutId);
        LinearLayout openSoft = (LinearLayout) ViewFinder.findView(this, ResourceIds.ll_open_source);
        openSoft.setOnClickListener(view -> {
            openOpenSourceLicense(view);
        });
        LinearLayout cloneAgreement = (LinearLayout) ViewFinder.findView(this, ResourceIds.ll_clone_agreement);
        cloneAgreement.setOnClickListener(view -> {
            openUserAgreement(view);
        });
        HwTextView tvCopyRight = (HwTextView) ViewFinder.findView(this, ResourceIds.tv_copy_right);
        tvCopyRight.setText(getResources().getString(StringIds.copy_right_content_new, "2026"));
        if (SysVersionUtil.isChinaVersion()) {
            HwTextView tvIcpLabel = (HwTextView) ViewFinder.findView(this, ResourceIds.tv_icp_label);
            SpannableString ss = new SpannableString("ICP\u5907\u6848\u53f7\uff1a\u7ca4ICP\u590720047157\u53f7-48A");
            // start is where the second literal begins inside the first, and the clickable span
            // covers a fixed 18 characters from that index.
            int start = ss.toString().indexOf("\u7ca4ICP\u590720047157\u53f7-48A");
            ClickableTextSpan clickableSpan = new ClickableTextSpan(this, view -> {
                openIcpLink(view);
            });
            ss.setSpan(clickableSpan, start, start + 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvIcpLabel.setText(ss);
            // A transparent highlight keeps a tap on the link from leaving a colored selection
            // behind.
            tvIcpLabel.setHighlightColor(getResources().getColor(android.R.color.transparent));
            // Taps on the span are handled through this movement method, which routes them to
            // openIcpLink.
            tvIcpLabel.setMovementMethod(new SpanClickMovementMethod());
        }
    }

    /**
     * Each open* handler builds an intent and starts it through SafeActivityUtils, passing TAG
     * along; the view argument is unused.
     */
    public final void openOpenSourceLicense(View view) {
        Intent intent = new Intent(this, OpenSourceLicenseActivity.class);
        SafeActivityUtils.startActivitySafely(this, intent, TAG);
    }

    public final void openUserAgreement(View view) {
        Intent intent = new Intent(this, UserAgreementActivity.class);
        SafeActivityUtils.startActivitySafely(this, intent, TAG);
    }

    public final void openIcpLink(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The target URL comes from UrlConfigUtils rather than the label text.
        intent.setData(Uri.parse(UrlConfigUtils.getIcpUrl()));
        SafeActivityUtils.startActivitySafely(this, intent, TAG);
    }

    /**
     * Looks up this app's own PackageInfo; if the lookup throws NameNotFoundException the name
     * falls back to "", so the label still shows the format string with an empty version.
     */
    public final void updateVersionText() {
        PackageInfo info = null;
        try {
            String pkgName = getPackageName();
            PackageManager manager = getPackageManager();
            info = manager.getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException ex) {
            Logger.error(TAG, "getPackageName NameNotFoundException");
        }

        String versionName = (info != null) ? info.versionName : "";
        if (versionText != null) {
            versionText.setText(getString(StringIds.update_version_code, versionName));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger.info(TAG, "Configuration is changed.");
        super.onConfigurationChanged(newConfig);
        // Rebuilding the label here makes the format string resolve against the resources of the
        // new configuration, such as a changed locale.
        updateVersionText();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateVersionText();
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        int id = view.getId();
        // Matches either the platform id named "icon1", looked up by name at run time, or the
        // app's own left_icon id.
        if (id == Resources.getSystem().getIdentifier("icon1", "id", "android")
            || id == ResourceIds.left_icon) {
            Logger.info(TAG, "AboutActivity is finished.");
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item != null && item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The requested resId is ignored: the no-action-bar theme from MagicSDKApiAdapter is used
     * unless it equals the adapter's default sentinel, in which case ActionBarForThirdPhone is
     * used.
     */
    @Override
    public void setTheme(int resId) {
        int themeDefault = MagicSDKApiAdapter.getThemeMagicNoActionBar();
        if (themeDefault != MagicSDKApiAdapter.THEME_MAGIC_DEFAULT) {
            super.setTheme(themeDefault);
        } else {
            super.setTheme(StyleRes.ActionBarForThirdPhone);
        }
    }

    @Override
    public String getTitleStr() {
        return getString(StringIds.about);
    }
}
