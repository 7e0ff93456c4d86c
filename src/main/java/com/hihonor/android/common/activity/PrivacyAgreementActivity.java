/*
 * Displays the privacy statement screen. initView inflates the layout, fills in the name,
 * post-date and image views, and links the scroll view to the blur pattern so the toolbar turns
 * transparent while the top blur is on. onCreate loads the statement HTML and runs it through
 * buildAgreementText before showing it. That method replaces the %1$s, %2$s and %3$s markers with
 * the questions page, the protection policy and the privacy-center entry, either as plain
 * name-plus-URL text or as clickable spans, depending on AppUtils.isOobeState. The privacy-center
 * link appears only when isPrivacyCenterInstalled resolves its activity, and a tap opens it only
 * if the launch permission is granted.
 */
package com.hihonor.android.common.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AlignmentSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.Toolbar;

import app.capacity.SafeAreaUtil;
import app.log.Logger;
import app.resources.DrawableRes;
import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.resources.StyleRes;
import app.span.ClickableTextSpan;
import app.util4.SysVersionUtil;
import app.util5.AppUtils;
import app.util5.ProtocolUtils;
import app.util5.SafeActivityUtils;
import app.util5.TabletStringMapper;
import app.util5.UrlConfigUtils;

import com.hihonor.cp3.widget.WidgetBuilder;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurCallBack;
import com.hihonor.uikit.hnblurbasepattern.widget.HnPatternHelper;
import com.hihonor.uikit.hwscrollview.widget.HwScrollView;
import com.hihonor.uikit.phone.hnblurbasepattern.widget.HnBlurBasePattern;
import com.hihonor.uikit.phone.hnblurbasepattern.widget.HnBlurBottomContainer;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

import actionbar.ActionBarHelper;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;


/**
 * Shows the privacy statement with links to the related privacy pages.
 */
public class PrivacyAgreementActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "PrivacyAgreementActivity";
    /**
     * Checked with checkSelfPermission at tap time; without it the privacy-center link only logs
     * an error.
     */
    private static final String DATA_PRIVACY_CENTER_LAUNCH_PERMISSION =
            "com.hihonor.dataprivacycenter.permission.LAUNCH_DATA_PRIVACY_CENTER";
    private static final String PRIVACY_CENTER_PKG = "com.hihonor.systemmanager";
    private static final String PRIVACY_CENTER_ACTIVITY = "com.hihonor.dataprivacycenter.MainActivity";
    /**
     * Parsed with FOMATTER_TYPE in formatPostDate, so this text must keep the month/day/year
     * layout of that pattern.
     */
    private static final String AGREEMENT_POST_DATE = "1/18/2022";
    private static final String FOMATTER_TYPE = "MM/dd/yyyy";
    public HwScrollView scrollView;
    public HwTextView agreementContentView;
    public HwTextView agreementDateView;
    public HwTextView agreementNameView;
    public HwImageView protocolImageView;
    public HnBlurBasePattern blurPattern;
    public Drawable toolbarBackground;
    public Drawable titleBarBackground;
    public Toolbar toolbar;

    @Override
    public void setTheme(int resId) {
        // Initialized before MagicSDKApiAdapter is asked for a theme.
        SysVersionUtil.initialize(getApplicationContext());
        int theme = MagicSDKApiAdapter.getThemeMagicNoActionBar();
        // When the adapter reports its default theme, the fixed third-party style is applied
        // instead.
        if (theme != MagicSDKApiAdapter.THEME_MAGIC_DEFAULT) {
            super.setTheme(theme);
        } else {
            super.setTheme(StyleRes.ActionBarForThirdPhone);
        }
    }

    public final String formatPostDate() {
        // Locale.ROOT makes parsing independent of the device locale; only the output of DateUtils
        // below is localized.
        DateFormat formatter = new SimpleDateFormat(FOMATTER_TYPE, Locale.ROOT);
        Date date = null;
        try {
            date = formatter.parse(AGREEMENT_POST_DATE);
        } catch (ParseException e) {
            Logger.e(TAG, "data parse error");
            // An empty result still reaches the post_date string in initView, which then shows no
            // date.
            return "";
        }
        // Produces a localized short date with the year and an abbreviated month name, in the
        // device's format.
        return DateUtils.formatDateTime(this, date.getTime(), DateUtils.FORMAT_SHOW_DATE
                | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_MONTH);
    }

    /**
     * Edits and returns the builder. Every marker is four characters long, so each replace shifts
     * later text by the replacement length minus four; re-searching with indexOf after each
     * replace keeps the next offset correct.
     */
    public final SpannableStringBuilder buildAgreementText(SpannableStringBuilder ssb) {
        try {
            final String questionsName = ProtocolUtils.getStringProtocol(this,
                    StringIds.clone_phone_privacy_questions_page);
            final String policyName = ProtocolUtils.getStringProtocol(this,
                    StringIds.clone_phone_privacy_protection_policy);
            final String privacyCenterName = ProtocolUtils.getStringProtocol(this,
                    StringIds.clone_phone_read_more);
            final String questionsUrl = UrlConfigUtils.getPrivacyQuestionsUrl();
            final String policyUrl = UrlConfigUtils.getPrivacyPolicyUrl();
            if (AppUtils.isOobeState(TAG, PrivacyAgreementActivity.this)) {
                // The URLs are written out as plain text instead of clickable links
                int startIndex = ssb.toString().indexOf("%1$s");
                final int fragmentTypeLength = 4;
                if (startIndex != -1) {
                    ssb = ssb.replace(startIndex, startIndex + fragmentTypeLength,
                            questionsName + "（" + questionsUrl + "）");
                }

                startIndex = ssb.toString().indexOf("%2$s");
                if (startIndex != -1) {
                    ssb = ssb.replace(startIndex, startIndex + fragmentTypeLength, policyName + "（" + policyUrl + "）");
                }

                startIndex = ssb.toString().indexOf("%3$s");
                if (startIndex != -1) {
                    // The %3$s marker is dropped because no link text is shown for the privacy
                    // center in this branch.
                    ssb.replace(startIndex, startIndex + fragmentTypeLength, "");
                }
            } else {
                // Example: for "See %1$s." startIndex is 4, so characters 4 to 8 become
                // questionsName, and the span below covers 4 to 4 plus questionsName.length().
                int startIndex = ssb.toString().indexOf("%1$s");
                if (startIndex != -1) {
                    ssb = ssb.replace(startIndex, startIndex + 4, questionsName);
                }
                // ClickableTextSpan only responds to taps because onCreate sets LinkMovementMethod
                // on the text view.
                ssb.setSpan(new ClickableTextSpan(this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProtocolUtils.jumpTo(PrivacyAgreementActivity.this, questionsUrl);
                    }
                }), startIndex, startIndex + questionsName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                startIndex = ssb.toString().indexOf("%2$s");
                if (startIndex != -1) {
                    ssb = ssb.replace(startIndex, startIndex + 4, policyName);
                }
                ssb.setSpan(new ClickableTextSpan(this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProtocolUtils.jumpTo(PrivacyAgreementActivity.this, policyUrl);
                    }
                }), startIndex, startIndex + policyName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                if (isPrivacyCenterInstalled(this)) {
                    startIndex = ssb.toString().indexOf("%3$s");
                    // endIndex is computed before the -1 check, so it is only used when the marker
                    // was found.
                    int endIndex = startIndex + 4;
                    if (startIndex != -1) {
                        ssb = ssb.replace(startIndex, endIndex, privacyCenterName);
                    }
                    // Centers the "read more" text, which is then made clickable over the same
                    // range.
                    ssb.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), startIndex,
                            startIndex + privacyCenterName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.setSpan(new ClickableTextSpan(this, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The permission is checked on every tap, so granting it later takes
                            // effect without rebuilding the text.
                            if (PrivacyAgreementActivity.this.checkSelfPermission(
                                    DATA_PRIVACY_CENTER_LAUNCH_PERMISSION)
                                    == PackageManager.PERMISSION_GRANTED) {
                                Intent intent = new Intent();
                                intent.setClassName(PRIVACY_CENTER_PKG, PRIVACY_CENTER_ACTIVITY);
                                SafeActivityUtils.startActivitySafely(PrivacyAgreementActivity.this,
                                        intent, TAG);
                            } else {
                                Logger.e(TAG, "open privacy center fail, no permission.");
                            }
                        }
                    }), startIndex, startIndex + privacyCenterName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    startIndex = ssb.toString().indexOf("%3$s");
                    if (startIndex != -1) {
                        ssb = ssb.replace(startIndex, startIndex + 4, "");
                    }
                }
            }
        } catch (IndexOutOfBoundsException e) {
            Logger.e(TAG, "showPrivacyAgreement IndexOutOfBoundsException");
        } catch (Exception e) {
            Logger.e(TAG, "showPrivacyAgreement error");
        }
        return ssb;
    }

    /**
     * Resolves the explicit package/class component; a null ResolveInfo means nothing on the
     * device handles it, so the link is not offered.
     */
    public final boolean isPrivacyCenterInstalled(Context context) {
        Intent intent = new Intent();
        intent.setClassName(PRIVACY_CENTER_PKG, PRIVACY_CENTER_ACTIVITY);
        ResolveInfo resolveIntent = context.getPackageManager().resolveActivity(intent, 0);
        return resolveIntent != null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String agreementInfo = ProtocolUtils.getStringFromOpenSourceHtml(this, false);
        // Wrapping the parsed HTML in a SpannableStringBuilder lets buildAgreementText replace
        // text and add spans while keeping the HTML styling.
        SpannableStringBuilder ssb = new SpannableStringBuilder(Html.fromHtml(agreementInfo));
        ssb = buildAgreementText(ssb);

        // The view is assigned in initView; if it is still null here, the built text is discarded.
        if (agreementContentView != null) {
            agreementContentView.setTextIsSelectable(true);
            agreementContentView.setText(ssb);
            // Required for the clickable spans to receive taps; text selection stays enabled
            // alongside it.
            agreementContentView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    @Override
    public void initTitleView() {
        toolbar = initToolBar();
        actionBar = getActionBar();
        String titleStr = getTitleStr();
        // getTitleStr here returns "", never null, so in practice only a missing action bar stops
        // the setup.
        if ((null == titleStr) || (null == actionBar)) {
            return;
        }

        ActionBarHelper actionbarHelper = new ActionBarHelper(actionBar, this);
        // On the new widget version the system home-as-up arrow is used and handled in
        // onOptionsItemSelected; otherwise a custom start icon is shown with this activity as its
        // click listener.
        if (WidgetBuilder.isNewMagicVersion()) {
            actionbarHelper.setStartIcon(false,
                    null, this);
            actionBar.setDisplayOptions(
                    ActionBar.DISPLAY_HOME_AS_UP,
                    ActionBar.DISPLAY_HOME_AS_UP);
        } else {
            actionbarHelper.setStartIcon(true,
                    getResources().getDrawable(DrawableRes.ic_svg_public_toolbar_previous), this);
        }
        actionbarHelper.setTitle(titleStr);
    }

    @Override
    public void onClick(View view) {
        if (null == view) {
            return;
        }
        // getIdentifier returns 0 when the framework has no such id, so then only left_icon
        // matches.
        final int backIconId = Resources.getSystem().getIdentifier("icon1", "id", "android");
        if ((view.getId() == backIconId) || (view.getId() == ResourceIds.left_icon)) {
            finish();
        }
    }

    @Override
    public void initView() {
        // The window feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutRes.activity_user_agreement);
        SafeAreaUtil.adjustMarginById(this, ResourceIds.blur_base_pattern);
        setBlurViewFlags();
        agreementContentView = (HwTextView) findViewById(ResourceIds.agreement_content);
        agreementDateView = (HwTextView) findViewById(ResourceIds.agreement_date);
        // The formatted date is inserted as the format argument of the post_date string.
        agreementDateView.setText(getString(StringIds.post_date,
                formatPostDate()));
        agreementNameView = (HwTextView) findViewById(ResourceIds.agreement_name);
        String noticeName = getString(TabletStringMapper.passThrough(StringIds.clone_privacy_agreement));
        agreementNameView.setText(noticeName);
        protocolImageView = (HwImageView) findViewById(ResourceIds.iv_protocol);
        // Devices above API level 21 get the vector icon; older ones get the bitmap, which is
        // mirrored through BaseActivity.setImageMirroring.
        if (Build.VERSION.SDK_INT > 21) {
            protocolImageView.setImageResource(
                    DrawableRes.ic_svg_public_privacy);
        } else {
            protocolImageView.setImageResource(
                    DrawableRes.protocol);
            BaseActivity.setImageMirroring(protocolImageView);
        }
        mTitleBarLayout = (RelativeLayout) findViewById(ResourceIds.toolbar_layout);
        mBlurBottomView = (HnBlurBottomContainer) findViewById(ResourceIds.blur_bottom_view);
        addToolbar(toolbar, getTitleStr());
        blurPattern = (HnBlurBasePattern) findViewById(ResourceIds.blur_base_pattern);
        scrollView = (HwScrollView) findViewById(ResourceIds.sv_user_agreement);
        blurPattern.setBlurEnabled(true);
        // The original backgrounds are saved before the callback is registered so topBlurDisabled
        // can restore them.
        if (toolbar != null && mTitleBarLayout != null) {
            toolbarBackground = toolbar.getBackground();
            titleBarBackground = mTitleBarLayout.getBackground();
        }
        // The blur pattern reacts to scrolling in scrollView and reports top-blur changes through
        // the callback below.
        HnPatternHelper.bindScrollView(scrollView, blurPattern);
        blurPattern.setBlurCallBack(new HnBlurCallBack() {
            @Override
            public void topBlurEnabled() {
                if (toolbar != null && mTitleBarLayout != null) {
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

            // Bottom blur changes need no toolbar update, so both bottom callbacks are empty.
            @Override
            public void bottomBlurEnabled() {
            }

            @Override
            public void bottomBlurDisabled() {
            }
        });
    }

    @Override
    public String getTitleStr() {
        // An empty, non-null title keeps initTitleView going but shows no text.
        return "";
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The home item is the up arrow shown on the new widget version; other items go to the
        // superclass.
        if (menuItem != null && menuItem.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
