/*
 * Shows the user agreement screen: a date line, the agreement name, an icon, and the agreement
 * body loaded as HTML. The body is built in two passes. getAgreementText works on the raw HTML
 * string and either removes the leading bold statement or puts the agreement name into it.
 * applyPlaceholderSpans then works on the rendered Spanned text, filling the phone-number and
 * contact placeholders. A blur pattern bound to the scroll view switches the toolbar and title-bar
 * backgrounds between their saved drawables and transparent as the top blur turns on or off.
 */
package com.hihonor.android.common.activity;

import android.app.ActionBar;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Toolbar;

import actionbar.ActionBarHelper;
import app.capacity.DataCache;
import app.capacity.SafeAreaUtil;
import app.log.Logger;
import app.resources.DrawableRes;
import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.resources.StyleRes;
import app.span.ClickableTextSpan;
import app.util4.SysVersionUtil;
import app.util5.ProtocolUtils;
import app.util5.TabletStringMapper;
import app.util5.UrlConfigUtils;

import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurCallBack;
import com.hihonor.uikit.hnblurbasepattern.widget.HnPatternHelper;
import com.hihonor.uikit.hwscrollview.widget.HwScrollView;
import com.hihonor.uikit.phone.hnblurbasepattern.widget.HnBlurBasePattern;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UserAgreementActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "UserAgreementActivity";

    public HwTextView contentText;

    public Toolbar toolbar;

    public HnBlurBasePattern blurPattern;

    /**
     * Toolbar background saved in initView before any blur callback runs, so topBlurDisabled can
     * put it back after topBlurEnabled has replaced it.
     */
    public Drawable toolbarBackground;

    public Drawable titleBarBackground;

    public HwScrollView scrollView;

    public HwTextView nameText;

    public HwTextView dateText;

    public HwImageView protocolImage;



    @Override
    public String getTitleStr() {
        return "";
    }

    /**
     * Parses a fixed literal with the pattern MM/dd/yyyy in Locale.ROOT, so parsing does not
     * depend on the device locale. It then formats the result for the current locale with an
     * abbreviated month and the year. If parsing fails, it logs and returns an empty string, and
     * the date line shows the post_date text with an empty argument.
     */
    private String getFormattedDate() {

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.ROOT);
        Date date = null;
        try {
            date = simpleDateFormat.parse("1/2/2025");
        } catch (ParseException e) {
            Logger.error(TAG, "data parse error");
            return "";
        }
        return DateUtils.formatDateTime(this, date.getTime(),
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_MONTH);
    }

    @Override
    public void setTheme(int theme) {
        // SysVersionUtil is initialized before the theme query, presumably because the adapter
        // reads version state from it. The default value falls back to this screen's own
        // action-bar style.
        SysVersionUtil.initialize(getApplicationContext());
        int magicSdkMagicTheme = MagicSDKApiAdapter.getThemeMagicNoActionBar();
        if (magicSdkMagicTheme == MagicSDKApiAdapter.THEME_MAGIC_DEFAULT) {
            super.setTheme(StyleRes.ActionBarForThirdPhone);
        } else {
            super.setTheme(magicSdkMagicTheme);
        }
    }

    @Override
    public void initTitleView() {
        toolbar = initToolBar();
        actionBar = getActionBar();
        String title = getTitleStr();
        // getTitleStr returns "" and never null, so this branch runs whenever an action bar
        // exists. It enables the up arrow and sets an empty title.
        if (title != null && actionBar != null) {
            ActionBarHelper helper = new ActionBarHelper(actionBar, this);
            actionBar.setDisplayOptions(
                    ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP);
            helper.setTitle(title);
        }
    }

    @Override
    public void initView() {
        // A window feature must be requested before setContentView; Android rejects the request
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(LayoutRes.activity_user_agreement);
        final int user_agreement_blur_base_pattern_id = ResourceIds.blur_base_pattern;
        // The same id is used twice: here to apply safe-area margins, and later to look up the
        // blur pattern.
        SafeAreaUtil.adjustMarginById(this, user_agreement_blur_base_pattern_id);

        setBlurViewFlags();

        contentText = findViewById(ResourceIds.agreement_content);

        dateText = findViewById(ResourceIds.agreement_date);
        String formatted = getFormattedDate();

        dateText.setText(getString(StringIds.post_date, formatted));

        nameText = findViewById(ResourceIds.agreement_name);

        String applicationName = getString(TabletStringMapper.passThrough(StringIds.clone_agreement));

        nameText.setText(applicationName);

        protocolImage = findViewById(ResourceIds.iv_protocol);


        mTitleBarLayout = findViewById(ResourceIds.toolbar_layout);
        mBlurBottomView = findViewById(ResourceIds.blur_bottom_view);


        addToolbar(toolbar,getTitleStr());
        blurPattern = findViewById(user_agreement_blur_base_pattern_id);
        scrollView = findViewById(ResourceIds.sv_user_agreement);
        // Both originals are captured together, and the blur callbacks check the same pair of
        // references, so a missing toolbar or title bar simply turns the background swapping off.
        if (toolbar != null && mTitleBarLayout != null) {
            toolbarBackground = toolbar.getBackground();
            titleBarBackground= mTitleBarLayout.getBackground();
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
                    // While the top blur is active, both bars are made transparent so the blurred
                    // content shows through. Each call creates fresh ColorDrawables.
                    toolbar.setBackground(new ColorDrawable(Color.TRANSPARENT));
                    mTitleBarLayout.setBackground(new ColorDrawable(Color.TRANSPARENT));
                }
            }

            @Override
            public void bottomBlurDisabled() {
            }

            @Override
            public void bottomBlurEnabled() {
            }
        });

        // API levels above 21 get the SVG-based drawable. Level 21 and below use the other bitmap
        // resource.
        if (Build.VERSION.SDK_INT > 21) {
            protocolImage.setImageResource(DrawableRes.ic_protocol_svg);
        } else {
            protocolImage.setImageResource(DrawableRes.protocol);
        }
        setImageMirroring(protocolImage);
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        // Closes the screen for either the platform's "icon1" view id, looked up at runtime, or
        // the layout's left_icon.
        if (view.getId() == Resources.getSystem().getIdentifier("icon1", "id", "android")
                || view.getId() == ResourceIds.left_icon) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // contentText is only assigned in initView, so the null check skips setting the text if
        // that view was not found. LinkMovementMethod is needed for the clickable span added by
        // applyPlaceholderSpans to react to taps. The transparent highlight hides the press tint
        // on links.
        String content = getAgreementText();
        SpannableStringBuilder ssb = new SpannableStringBuilder(Html.fromHtml(content));
        ssb = applyPlaceholderSpans(ssb);
        if (contentText != null) {
            contentText.setText(ssb);
            contentText.setHighlightColor(getResources().getColor(android.R.color.transparent));
            contentText.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Replaces the first occurrence of each placeholder in the rendered text. %3$s becomes the
     * about-phone string and %4$s the service phone; each span is 4 characters long. Outside China
     * builds, %1$s becomes the contact URL. Because SpannableStringBuilder.replace edits in place,
     * an exception partway through still returns the replacements already made.
     */
    private SpannableStringBuilder applyPlaceholderSpans(SpannableStringBuilder ssb) {
        try {
            String aboutPhoneStr = ProtocolUtils.getStringProtocol(this, StringIds.clone_agreement_about_phone);
            int index = ssb.toString().indexOf("%3$s");
            if (index != -1) {
                ssb = ssb.replace(index, index + 4, aboutPhoneStr);
            }
            String servicePhoneStr = ProtocolUtils.getStringProtocol(this, StringIds.clone_agreement_service_phone);
            int phoneIndex = ssb.toString().indexOf("%4$s");
            if (phoneIndex != -1) {
                ssb = ssb.replace(phoneIndex, phoneIndex + 4, servicePhoneStr);
            }
            if (!SysVersionUtil.isChinaVersion()) {
                String joinText = UrlConfigUtils.getContactUrl();
                SpannableString spannableString = new SpannableString(joinText);
                // The span covers exactly the inserted URL. Example: with "See %1$s." the start is
                // 4, and a 20-character URL is spanned over 4..24.
                int start = ssb.toString().indexOf("%1$s");
                if (start != -1) {
                    ssb = ssb.replace(start, start + 4, spannableString);
                    // While a transfer is running, the URL is only shown in bold and not made
                    // clickable, so it cannot open another page during the transfer.
                    if (DataCache.getInstance().isTransferring()) {
                        ssb.setSpan(new StyleSpan(Typeface.BOLD),
                                start, start + joinText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        ClickableTextSpan clickSpan = new ClickableTextSpan(this, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ProtocolUtils.jumpTo(UserAgreementActivity.this, joinText);
                            }
                        });
                        ssb.setSpan(clickSpan,
                                start, start + joinText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        } catch (IndexOutOfBoundsException e) {
            Logger.error(TAG, "showUserAgreement IndexOutOfBoundsException");
        } catch (Exception error) {
            Logger.error(TAG, "showUserAgreement error");
        }
        return ssb;
    }

    /**
     * The HTML comes from ProtocolUtils; empty or null content is returned unchanged. If both the
     * first "<b>" and the first "<br /><br />" are found, the statement runs from that "<b>"
     * through the end of the break pair. If the statement contains %2$s, it is deleted; otherwise
     * the name is filled in. Example: "<b>Hi %2$s</b><br /><br />Body" gives start 0 and end 14, a
     * substring to 26, and the result "Body".
     */
    public final String getAgreementText() {
        String content = ProtocolUtils.getStringFromOpenSourceHtml(this, true);
        try {
            if (!TextUtils.isEmpty(content)) {
                int startIndex = content.indexOf("<b>");
                int endIndex = content.indexOf("<br /><br />");
                if (startIndex == -1 || endIndex == -1) {
                    content = replaceAgreementName(content);
                } else {
                    // If the break pair comes before the first "<b>", substring throws
                    // StringIndexOutOfBoundsException. The catch below then falls back to
                    // replaceAgreementName.
                    String statementText = content.substring(startIndex, endIndex + "<br /><br />".length());
                    if (statementText.contains("%2$s")) {
                        // String.replace removes every copy of the statement text, not just the
                        // first.
                        content = content.replace(statementText, "");
                    } else {
                        content = replaceAgreementName(content);
                    }
                }
            }
        } catch (StringIndexOutOfBoundsException e) {
            Logger.error(TAG, "getAgreementText error");
            content = replaceAgreementName(content);
        } catch (Exception error) {
            Logger.error(TAG, "getAgreementText exception");
            content = replaceAgreementName(content);
        }
        return content;
    }

    /**
     * If "%2$s" is present, only its first occurrence is replaced. The result is plain
     * text, so HTML markup passes through to the later Html.fromHtml.
     */
    public final String replaceAgreementName(String htmlString) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(htmlString);
        int index = ssb.toString().indexOf("%2$s");
        if (index != -1) {
            // The replaced span length of 4 matches "%2$s". The agreement name is the same string
            // that initView shows in nameText.
            ssb = ssb.replace(index, index + 4, UserAgreementActivity.this.getString(
                    TabletStringMapper.passThrough(StringIds.clone_agreement)));
        }
        return ssb.toString();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar up arrow enabled in initTitleView arrives as android.R.id.home and closes
        // the screen like the left icon does.
        if (item != null && item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
