/*
 * Shows the agreement screen. initListeners inflates the layout and fills the name, date and icon
 * views. onCreate then loads the agreement HTML through getAgreementText, which either drops a
 * leading bold block or substitutes the agreement name. It parses the result into spans, and
 * applyPhoneLinks fills the remaining placeholders, including a hotline number that is either bold
 * or tappable. The content text is only applied when mContentView is already set, so it depends on
 * initListeners having run before that point in onCreate.
 */
package com.huawei.android.common.activity;

import android.app.ActionBar;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.log.Logger;
import clone.shared.module.base.ui.DrawableRes;
import clone.shared.module.base.ui.IdRes;
import clone.shared.module.base.ui.LayoutRes;
import clone.shared.module.base.ui.StringRes;
import clone.shared.module.base.ui.actionbar.ActionBarHelper;
import clone.shared.module.transfer.config.CloneManager;
import clone.shared.module.transfer.config.ViewThemeHelper;
import clone.shared.module.util.AgreementUtil;
import clone.shared.module.util.HotlineUtil;
import clone.shared.module.util.RegionUtil;
import clone.shared.module.util.TabletUtil;
import clone.shared.module.widget.span.ClickableSpan;

import com.huawei.cp3.widget.WidgetBuilder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 显示用户协议
 */
public class UserAgreementActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Parsed by getPostDate with the matching "MM/dd/yyyy" pattern; if it stops matching that
     * shape, parsing fails and the date label gets an empty string.
     */
    private static final String POST_DATE = "12/10/2020";

    public ImageView ivUserAgreement;

    public TextView mContentView;

    public TextView mNameView;

    public TextView mDateView;

    @Override
    public void initData() {
        this.actionBar = getActionBar();
        String title = getTitleSuffix();
        // getTitleSuffix returns an empty string, not null, so the bar is configured whenever
        // getActionBar returns one.
        if ((title == null) || (this.actionBar == null)) {
            return;
        }
        ActionBarHelper actionHelper = new ActionBarHelper(this.actionBar, this);
        // When isEmui50() is true, the custom start icon is turned off and the platform up arrow
        // is used, which onOptionsItemSelected handles through android.R.id.home. Otherwise a back
        // drawable is set with this activity as its listener, which onClick handles.
        if (WidgetBuilder.isEmui50()) {
            actionHelper.setStartIcon(false, null, this);
            this.actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP,
                    ActionBar.DISPLAY_HOME_AS_UP);
        } else {
            actionHelper.setStartIcon(true, this.getResources()
                    .getDrawable(DrawableRes.clone_ic_switcher_back_blue), this);
        }
        actionHelper.setTitle(title);
    }

    @Override
    public String getTitleSuffix() {
        return "";
    }

    @Override
    public void initListeners() {
        // The layout must be inflated here before any findViewById below, and before onCreate
        // writes into mContentView.
        setContentView(LayoutRes.activity_user_agreement);

        ViewThemeHelper.adaptLayout(this, IdRes.user_agreement_layout);

        mContentView = (TextView) findViewById(IdRes.agreement_content);
        mDateView = (TextView) findViewById(IdRes.agreement_date);
        // The localized date from getPostDate is passed as the format argument of the post_date
        // string.
        mDateView.setText(this.getString(StringRes.post_date, getPostDate()));
        mNameView = (TextView) findViewById(IdRes.agreement_name);

        String name;
        int resId = StringRes.clone_agreement;
        // adaptStringId may return a different resource id, so its result replaces the original
        // id.
        resId = TabletUtil.adaptStringId(resId);
        name = getString(resId);
        mNameView.setText(name);
        ivUserAgreement = (ImageView) findViewById(IdRes.iv_protocol);
        int currentVersion = Build.VERSION.SDK_INT;
        // SDK levels above LOLLIPOP use the vector drawable; LOLLIPOP and lower use the bitmap
        // version.
        if (currentVersion > Build.VERSION_CODES.LOLLIPOP) {
            ivUserAgreement.setImageResource(DrawableRes.ic_protocol_svg);
        } else {
            ivUserAgreement.setImageResource(DrawableRes.protocol);
        }
    }

    /**
     * Null or empty HTML is returned unchanged. Example: "A<b>Use %2$s</b><br /><br />B" has a
     * block from the first "<b>" through the first double break that contains "%2$s", so that
     * block is removed, giving "AB". If the block has no placeholder, or either marker is missing,
     * "%2$s" is replaced with the agreement name instead.
     */
    public final String getAgreementText() {
        String text = AgreementUtil.getAgreementHtml(this);
        try {
            if (!TextUtils.isEmpty(text)) {
                int agreementStartIndex = text.indexOf("<b>");
                // This index is searched independently of the start index. If the double break
                // comes before "<b>", substring throws, and the catch below falls back to name
                // replacement.
                int agreementEndIndex = text.indexOf("<br /><br />");
                if (agreementStartIndex != -1 && agreementEndIndex != -1) {
                    int endLengthFlag = "<br /><br />".length();
                    agreementEndIndex = agreementEndIndex + endLengthFlag;
                    String useAgreementTex = text.substring(agreementStartIndex,
                            agreementEndIndex);
                    if (useAgreementTex.contains("%2$s")) {
                        // String.replace removes every occurrence of that exact block, not just
                        // the first one.
                        text = text.replace(useAgreementTex, "");
                    } else {
                        text = replaceAgreementName(text);
                    }
                } else {
                    text = replaceAgreementName(text);
                }
            }
        } catch (StringIndexOutOfBoundsException e) {
            Logger.error("UserAgreementActivity",
                    "getAgreementText error");
            text = replaceAgreementName(text);
        } catch (Exception e) {
            Logger.error("UserAgreementActivity",
                    "getAgreementText exception");
            text = replaceAgreementName(text);
        }
        return text;
    }

    /**
     * Formats the fixed date in the device locale as an abbreviated month, day and year. If
     * parsing fails, it returns an empty string.
     */
    public final String getPostDate() {
        SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy", Locale.ROOT);

        Date date = null;
        try {
            date = df.parse(POST_DATE);
        } catch (ParseException e) {
            Logger.error("UserAgreementActivity",
                    "data parse error");
            return "";
        }

        int flags = DateUtils.FORMAT_SHOW_YEAR
                | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH;
        return DateUtils.formatDateTime(this, date.getTime(), flags);
    }

    /**
     * Each placeholder is four characters, so each replace swaps exactly index..index+4. Only the
     * first occurrence of each placeholder is filled. The replace calls change the builder passed
     * in, so text filled before any caught exception is kept in the returned builder.
     */
    public final SpannableStringBuilder applyPhoneLinks(final SpannableStringBuilder builder) {
        try {
            String aboutfx = AgreementUtil.getLocalizedString(this,
                    StringRes.clone_agreement_about_phone);
            SpannableStringBuilder phoneBuilder = builder;
            int aboutIndex = phoneBuilder.toString().indexOf("%3$s");
            if (aboutIndex != -1) {
                phoneBuilder = phoneBuilder
                        .replace(aboutIndex, aboutIndex + 4, aboutfx);
            }
            String serviceTel = AgreementUtil.getLocalizedString(this,
                    StringRes.clone_agreement_service_phone);
            int serviceTelIndex = phoneBuilder.toString().indexOf("%4$s");
            if (serviceTelIndex != -1) {
                phoneBuilder = phoneBuilder.replace(serviceTelIndex, serviceTelIndex + 4,
                        serviceTel);
            }

            // In overseas regions the "%1$s" placeholder is left untouched.
            if (!RegionUtil.isOverseas()) {
                final String phone = HotlineUtil.getHotlineNumber();
                SpannableString has400 = new SpannableString(phone);
                int index400 = phoneBuilder.toString().indexOf("%1$s");
                if (index400 != -1) {
                    phoneBuilder = phoneBuilder.replace(index400, index400 + 4, has400);
                    // The span runs from index400 over phone.length() characters, which is exactly
                    // the inserted number. When calls are disabled the number is only bolded;
                    // otherwise tapping it calls callPhone.
                    if (CloneManager.getInstance().isCallDisabled()) {
                        phoneBuilder.setSpan(new StyleSpan(Typeface.BOLD), index400,
                                index400 + phone.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        ClickableSpan fxSpaned = new ClickableSpan(this, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AgreementUtil.callPhone(UserAgreementActivity.this, phone);
                            }
                        });
                        phoneBuilder.setSpan(fxSpaned, index400, index400 + phone.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }

            }

        } catch (IndexOutOfBoundsException e) {
            Logger.error("UserAgreementActivity",
                    "showUserAgreement IndexOutOfBoundsException");
        } catch (Exception e) {
            Logger.error("UserAgreementActivity",
                    "showUserAgreement error");
        }
        // Returns the caller's builder; SpannableStringBuilder.replace edits in place, so it holds
        // every replacement made above.
        return builder;
    }

    /**
     * Replaces only the first "%2$s" with the adapted agreement name. For example, "See %2$s,
     * %2$s" becomes "See <name>, %2$s".
     */
    public final String replaceAgreementName(String emptyText) {
        String text = emptyText;
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        int nameIndex = builder.toString().indexOf("%2$s");
        String name;
        int resId = StringRes.clone_agreement;
        resId = TabletUtil.adaptStringId(resId);
        name = this.getString(resId);
        if (nameIndex != -1) {
            builder = builder.replace(nameIndex, nameIndex + 4,
                    name);
        }
        return builder.toString();
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }

        int id = v.getId();
        // Matches either the platform's "icon1" view id, looked up at runtime, or the custom
        // left_icon set in initData.
        if ((id == Resources.getSystem().getIdentifier("icon1", "id", "android"))
                || (id == IdRes.left_icon)) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: placeholders inside the HTML are handled first, the text is then
        // parsed to spans, and only after that can phone spans be attached.
        String userAgreement = getAgreementText();
        Spanned agreementSpanned = Html.fromHtml(userAgreement);
        SpannableStringBuilder builder = new SpannableStringBuilder(agreementSpanned);
        builder = applyPhoneLinks(builder);

        if (mContentView != null) {
            mContentView.setText(builder);
            // LinkMovementMethod is what lets the ClickableSpan receive taps. The transparent
            // highlight avoids a colored box over the tapped number.
            mContentView.setHighlightColor(getResources().getColor(android.R.color.transparent));
            mContentView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item != null) {
            int item_id = item.getItemId();
            // This handles the up arrow enabled in the isEmui50 branch of initData.
            if (item_id == android.R.id.home) {
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
