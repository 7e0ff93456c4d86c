package com.huawei.android.backup.base.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.SpannableString;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.log.Logger;
import lib.clone.app.base.ui.DrawableRes;
import lib.clone.app.base.ui.IdRes;
import lib.clone.app.base.ui.LayoutRes;
import lib.clone.app.base.ui.StringRes;
import lib.clone.app.base.ui.actionbar.ActionBarHelper;
import lib.clone.app.base.ui.util.ViewFinder;
import lib.clone.app.core.theme.ViewThemeHelper;
import lib.clone.app.utils.ActivityNavigator;
import lib.clone.app.utils.TabletUtil;
import lib.clone.app.widget.text.ClickableSpan;
import lib.clone.app.widget.text.LinkMovementMethod2;

import com.huawei.android.common.activity.BaseActivity;
import com.huawei.android.common.activity.UserAgreementActivity;
import com.huawei.cp3.widget.WidgetBuilder;

import java.util.Locale;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
    public ActionBarHelper agreementHelper;
    public TextView openSourceLicenseView;
    public TextView policyTextView;
    /**
     * Null until initListeners has run, which is why updateVersionCode checks it before use.
     */
    public TextView versionCodeView;

    @Override
    public void initData() {
        Logger.info("AboutActivity", "Init title view.");
        this.actionBar = getActionBar();
        String titleSuffix = getTitleSuffix();
        // When either the title string or the action bar is missing, no helper is created and the
        // title stays unset.
        if (!(titleSuffix == null || this.actionBar == null)) {
            this.agreementHelper = new ActionBarHelper(this.actionBar, this);
            // With the EMUI 5.0 widgets, the custom back icon is dropped and option 4
            // (DISPLAY_HOME_AS_UP) is set under mask 4, so the system up arrow routes back through
            // onOptionsItemSelected. Otherwise a blue back drawable is used, and its clicks arrive
            // at onClick.
            if (WidgetBuilder.isEmui50()) {
                this.agreementHelper.setBackIcon(false, null, this);
                this.actionBar.setDisplayOptions(4, 4);
            } else {
                this.agreementHelper.setBackIcon(true, getResources().getDrawable(DrawableRes.clone_ic_switcher_back_blue), this);
            }
            this.agreementHelper.setTitle(titleSuffix);
        }
    }

    @Override
    public void initListeners() {
        Logger.info("AboutActivity", "Init view.");
        // setContentView replaces the whole hierarchy, so every view reference below is looked up
        // again. onConfigurationChanged depends on this to rebind views after rotation.
        setContentView(LayoutRes.about);
        ViewThemeHelper.applyViewTheme(this, IdRes.about_layout);
        TextView textView = (TextView) ViewFinder.findView(this, IdRes.app);
        if (textView != null) {
            int appNameRes = StringRes.phone_clone_app_name;
            TabletUtil.checkStringRes(appNameRes);
            textView.setText(appNameRes);
        }
        this.versionCodeView = (TextView) ViewFinder.findView(this, IdRes.version_code);
        BaseActivity.setImageMirroring((ImageView) ViewFinder.findView(this, IdRes.iv_icon_image));
        getWindow().getDecorView().setContentDescription(getTitleSuffix());
        this.policyTextView = (TextView) ViewFinder.findView(this, IdRes.policy_tv);
        TextView textView2 = (TextView) ViewFinder.findView(this, IdRes.copyright_label);
        this.policyTextView.setVisibility(0);
        textView2.setVisibility(8);
        String format = String.format(Locale.getDefault(), "%d", 2010);
        String format2 = String.format(Locale.getDefault(), "%d", 2021);
        if (TabletUtil.isTablet) {
            textView2.setText(getString(StringRes.clone_copyright_tablet, new Object[]{format, format2}));
        } else {
            textView2.setText(getString(StringRes.clone_copyright_phone, new Object[]{format, format2}));
        }
        int agreementRes = StringRes.clone_agreement;
        TabletUtil.checkStringRes(agreementRes);
        // The spanned text and the search string are the same resource, so indexOf is 0 and the
        // span covers the whole text. For example, a 12-character string gets a span from 0 to 12.
        SpannableString spannableString = new SpannableString(getString(agreementRes));
        TabletUtil.checkStringRes(agreementRes);
        String string = getString(agreementRes);
        int indexOf = spannableString.toString().indexOf(string);
        // Tapping the span opens UserAgreementActivity. Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE, so
        // text inserted at either edge would not join the link.
        spannableString.setSpan(new ClickableSpan(this, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityNavigator.navigate(AboutActivity.this, new Intent(AboutActivity.this, UserAgreementActivity.class), "AboutActivity");
            }
        }), indexOf, string.length() + indexOf, 33);
        this.policyTextView.setText(spannableString);
        // 17170445 is android.R.color.transparent
        this.policyTextView.setHighlightColor(getResources().getColor(17170445));
        // A movement method is required for a ClickableSpan to receive taps; without it the text
        // is inert.
        this.policyTextView.setMovementMethod(new LinkMovementMethod2());
        initOpenSourceLicenseView();
    }

    /**
     * Looks up this package's own PackageInfo. If the lookup fails, the error is logged and an
     * empty version name is passed to the format string, so the label still shows with a blank
     * version.
     */
    public final void updateVersionCode() {
        String str;
        PackageInfo packageInfo;
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException unused) {
            Logger.error("AboutActivity", "getPackageName NameNotFoundException");
            packageInfo = null;
        }
        if (packageInfo != null) {
            str = packageInfo.versionName;
        } else {
            str = "";
        }
        TextView textView = this.versionCodeView;
        if (textView != null) {
            // Skipped when initListeners has not yet found the view.
            textView.setText(getString(StringRes.update_version_code, new Object[]{str}));
        }
    }

    /**
     * Follows the same whole-text span pattern as the agreement link, but opens
     * OpenSourceLicenseActivity. Because the text and the search string match, indexOf is 0 and
     * the guard passes.
     */
    public final void initOpenSourceLicenseView() {
        this.openSourceLicenseView = (TextView) ViewFinder.findView(this, IdRes.open_source_license);
        this.openSourceLicenseView.setHighlightColor(getResources().getColor(17170445));
        this.openSourceLicenseView.setVisibility(0);
        String string = getString(StringRes.open_source_license);
        SpannableString spannableString = new SpannableString(string);
        int indexOf = spannableString.toString().indexOf(string);
        if (indexOf >= 0) {
            // The span runs from indexOf to indexOf plus the string length with
            // SPAN_EXCLUSIVE_EXCLUSIVE (33), so the entire label is the link.
            spannableString.setSpan(new ClickableSpan(this, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityNavigator.navigate(AboutActivity.this, new Intent(AboutActivity.this, OpenSourceLicenseActivity.class), "AboutActivity");
                }
            }), indexOf, string.length() + indexOf, 33);
        }
        this.openSourceLicenseView.setText(spannableString);
        this.openSourceLicenseView.setHighlightColor(getResources().getColor(17170445));
        this.openSourceLicenseView.setMovementMethod(new LinkMovementMethod2());
    }

    @Override
    public void onClick(View view) {
        if (view != null) {
            int id = view.getId();
            // Accepts the platform's "icon1" id or the app's left_icon id, covering the two back
            // icon setups chosen in initData.
            if (id == Resources.getSystem().getIdentifier("icon1", "id", "android") || id == IdRes.left_icon) {
                Logger.info("AboutActivity", "AboutActivity is finished.");
                finish();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        Logger.info("AboutActivity", "Configuration is changed.");
        super.onConfigurationChanged(configuration);
        // Re-running initListeners inflates the layout for the new configuration. The version is
        // then set again because the fresh view starts with the layout's default text.
        initListeners();
        updateVersionCode();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // 16908332 is android.R.id.home
        if (menuItem != null && menuItem.getItemId() == 16908332) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on every resume, so the first display after creation also shows the version.
        updateVersionCode();
    }

    @Override
    public String getTitleSuffix() {
        // Also used as the window's content description in initListeners.
        return getString(StringRes.about);
    }
}
