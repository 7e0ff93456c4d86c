/*
 * Shows the important-tips screen after an OTG clone and then opens the migration report. initData
 * reads the module list from the "report_modules_info" extra, and goToReport forwards that same
 * list to the report screen before closing this one. initView builds the layout and makes the
 * embedded iMessage text a link to a web page chosen by region. initBlurBar saves the toolbar and
 * title bar backgrounds, since it reads the toolbar that initTitleView assigns. The blur callbacks
 * then switch between those saved backgrounds and transparent ones as the top blur turns on and
 * off.
 */
package com.hihonor.android.clone.veldetro.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.Toolbar;

import app.capacity.SafeAreaUtil;
import app.log.Logger;
import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.resources.StyleRes;
import app.span.ClickableTextSpan;
import app.span.SpanClickMovementMethod;
import app.uiutil.ViewFinder;
import app.util5.SafeActivityUtils;
import app.util5.UrlConfigUtils;
import app.util4.SysVersionUtil;

import com.hihonor.android.clone.veldetro.model.OtgModuleInfo;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurCallBack;
import com.hihonor.uikit.hnblurbasepattern.widget.HnPatternHelper;
import com.hihonor.uikit.hwscrollview.widget.HwScrollView;
import com.hihonor.uikit.phone.hnblurbasepattern.widget.HnBlurBasePattern;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

import java.io.Serializable;
import java.util.List;

/**
 * otg clone important tips, leads to the migration report
 *
 */
public class VeldeTroTipsActivity extends VeldeTroBaseActivity implements View.OnClickListener {
    private static final String TAG = "VeldeTroTipsActivity";

    // blur view drawable
    private Drawable toolbarBackground;

    /**
     * Original title bar background, kept so topBlurDisabled can put it back after the blur made
     * it transparent.
     */
    private Drawable titleBarBackground;

    // blur bar
    private HnBlurBasePattern blurBasePattern;

    /**
     * Bound to the blur pattern, so scrolling this view is what turns the top blur on and off.
     */
    private HwScrollView scrollView;

    // toolbar
    private Toolbar toolbar;

    // next button
    private HwButton nextStepButton;

    // content auto link
    private HwTextView contentText;

    // total module info
    private List<OtgModuleInfo> modules;

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // Unchecked cast of the serialized extra. It is null when the extra is absent, and modules
        // also stays null when there is no intent; goToReport passes it on unchanged either way.
        modules = (List<OtgModuleInfo>) intent.getSerializableExtra("report_modules_info");
    }

    @Override
    public void initView() {
        // Android requires window features to be requested before setContentView, or the call
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // hide title
        setContentView(LayoutRes.activity_otg_clone_tips);
        SafeAreaUtil.adjustMarginById(this, ResourceIds.blur_base_pattern);
        setBlurViewFlags();
        super.mTitleBarLayout = (RelativeLayout) ViewFinder.findView(this, ResourceIds.toolbar_layout);
        String titleStr = getTitleStr();
        // The title is always empty here, and toolbar is whatever initTitleView stored, which may
        // be null.
        addToolbar(toolbar, titleStr);
        initBlurBar();

        // next button
        nextStepButton = (HwButton) ViewFinder.findView(this, ResourceIds.btn_next_step);
        if (nextStepButton != null) {
            nextStepButton.setOnClickListener(this);
        }

        // content
        contentText = (HwTextView) ViewFinder.findView(this, ResourceIds.tv_important_tips_content);
        // The link text is passed as a format argument into the full tips string, so its position
        // is found afterwards to place the clickable span over that part only.
        String imessageTips = getResources().getString(
                        StringIds.clone_ios_otg_imessage_tips_content_apple_web);
        String finalTips = getResources().getString(StringIds.clone_otg_important_tips_content, imessageTips);
        SpannableString stylizedText = new SpannableString(finalTips);
        // indexOf gives the first occurrence, so the span covers the first place the link text
        // appears in the formatted tips.
        int spanIndex = stylizedText.toString().indexOf(imessageTips);
        ClickableTextSpan span = new ClickableTextSpan(this, view -> openAppleWeb(view));
        // With exclusive bounds, text inserted at either edge of the span does not join the link.
        stylizedText.setSpan(span, spanIndex, spanIndex + imessageTips.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentText.setText(stylizedText);
        // A transparent highlight stops the tapped link from being painted with the default
        // selection color.
        contentText.setHighlightColor(getResources().getColor(android.R.color.transparent));
        // Without this movement method, the clickable span would not receive taps.
        contentText.setMovementMethod(new SpanClickMovementMethod());
    }

    private void openAppleWeb(View view) {
        Logger.info(TAG, "go to apple web");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // China builds get the CN iMessage page, and all other builds get the overseas page.
        if (SysVersionUtil.isChinaVersion()) {
            intent.setData(Uri.parse(UrlConfigUtils.getWapOtgCnImessageUrl()));
        } else {
            intent.setData(Uri.parse(UrlConfigUtils.getWapOtgOverseaImessageUrl()));
        }
        SafeActivityUtils.startActivitySafely(this, intent, TAG);
    }

    private void initBlurBar() {
        blurBasePattern = (HnBlurBasePattern) findViewById(ResourceIds.blur_base_pattern);
        if (blurBasePattern != null) {
            blurBasePattern.setBlurEnabled(true);
            scrollView = findViewById(ResourceIds.hwscrollview);
            // Backgrounds are saved only when both bars exist, and the callbacks check the same
            // pair before touching them.
            if (toolbar != null && super.mTitleBarLayout != null) {
                toolbarBackground = toolbar.getBackground();
                titleBarBackground = super.mTitleBarLayout.getBackground();
            }
            HnPatternHelper.bindScrollView(scrollView, blurBasePattern);
            blurBasePattern.setBlurCallBack(new HnBlurCallBack() {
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
                        // ColorDrawable(0) is fully transparent, so the blurred content behind the
                        // bars shows through.
                        toolbar.setBackground(new ColorDrawable(0));
                        mTitleBarLayout.setBackground(new ColorDrawable(0));
                    }
                }

                // Only the top bar reacts to blur; the bottom callbacks do nothing.
                @Override
                public void bottomBlurEnabled() {
                }

                @Override
                public void bottomBlurDisabled() {
                }
            });
        }
    }

    @Override
    public void initTitleView() {
        Logger.info(TAG, "Init title view.");
        // The toolbar created here is the one initView and initBlurBar use later, and the platform
        // action bar is hidden so only this toolbar shows.
        toolbar = initToolBar();
        actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    @Override
    public String getTitleStr() {
        return "";
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        // Only the next button is handled; any other clicked view is just logged.
        if (view.getId() == ResourceIds.btn_next_step) {
            goToReport();
        } else {
            Logger.debug(TAG, "not care");
        }
    }

    private void goToReport() {
        Intent intent = new Intent(this, VeldeTroMigrationReportActivity.class);
        // The list is cast to Serializable and put into the extra as it is, so a null list gives a
        // null extra.
        intent.putExtra("report_modules_info", (Serializable) modules);
        SafeActivityUtils.startActivitySafely(this, intent, TAG);
        // Finishing here means pressing back on the report screen does not return to these tips.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up) item closes this screen; every other item goes to the base class.
        if (item != null && item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setTheme(int resId) {
        // The requested resId is ignored. The Magic SDK no-action-bar theme is used unless the
        // adapter returns its default sentinel, and then the ActionBarForThirdPhone style is used.
        int res = MagicSDKApiAdapter.getThemeMagicNoActionBar();
        if (res != MagicSDKApiAdapter.THEME_MAGIC_DEFAULT) {
            super.setTheme(res); // for magic sdk
        } else {
            super.setTheme(StyleRes.ActionBarForThirdPhone);
        }
    }
}
