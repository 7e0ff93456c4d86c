/*
 * Shows a tips page after migration: a notice whose text holds a tappable link that opens a web
 * page in the browser, and a next button that leads to MigrationReportActivity. initData reads
 * three boolean extras from the launching intent, and openMigrationReport forwards them unchanged
 * under the same keys, then finishes this page. The toolbar and title bar turn transparent while
 * the blur pattern's top blur is active and get their saved backgrounds back when it ends.
 * onDestroy resets the NewPhoneExecuteOperation singleton.
 */
package com.hihonor.android.clone.activity.receiver;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.Toolbar;

import com.hihonor.android.clone.veldetro.activity.VeldeTroBaseActivity;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurCallBack;
import com.hihonor.uikit.hnblurbasepattern.widget.HnPatternHelper;
import com.hihonor.uikit.hwscrollview.widget.HwScrollView;
import com.hihonor.uikit.phone.hnblurbasepattern.widget.HnBlurBasePattern;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

import app.capacity.SafeAreaUtil;
import app.clone.progress.NewPhoneExecuteOperation;
import app.log.Logger;
import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.resources.StyleRes;
import app.span.ClickableTextSpan;
import app.span.SpanClickMovementMethod;
import app.uiutil.ViewFinder;
import app.util4.SysVersionUtil;
import app.util5.SafeActivityUtils;
import app.util5.UrlConfigUtils;
import app.util6.IntentHelper;

/**
 * Migration completion page: Access device support notes
 *
 */
public class MigCloneTipsActivity extends VeldeTroBaseActivity implements View.OnClickListener {
    private static final String TAG = "MigCloneTipsActivity";

    public HwTextView contentTextView;

    public HwButton nextButton;

    /**
     * Defaults to true when the intent lacks the extra, while the other two flags default to
     * false.
     */
    public boolean cloneTemperature;

    public boolean dialogTemperature;

    public boolean hasRestoreData;

    public Drawable toolbarBackground;

    public Drawable titleBarBackground;

    public HwScrollView scrollView;

    public HnBlurBasePattern blurPattern;

    public Toolbar toolbar;

    @Override
    public String getTitleStr() {
        return "";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NewPhoneExecuteOperation.resetInstance();
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // With no intent, all three flags keep the Java default false, so cloneTemperature is then
        // false even though its extra default is true.
        if (intent == null) {
            return;
        }
        cloneTemperature = IntentHelper.getBooleanExtra(intent, "new_phone_clone_temperature",
            true);
        dialogTemperature = IntentHelper.getBooleanExtra(intent, "new_phone_dialog_temperature",
            false);
        hasRestoreData = IntentHelper.getBooleanExtra(intent, "new_phone_has_restore_data",
            false);
    }

    @Override
    public void initTitleView() {
        Logger.info(TAG, "Init title view.");
        toolbar = initToolBar();
        actionBar = getActionBar();
        if (actionBar != null) {
            // The action bar is hidden because the page uses its own toolbar, added in initView.
            actionBar.hide();
        }
    }

    @Override
    public void initView() {
        // The window feature must be requested before setContentView, since Android rejects
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutRes.activity_otg_clone_tips);
        SafeAreaUtil.adjustMarginById(this, ResourceIds.blur_base_pattern);
        setBlurViewFlags();

        // Looked up before addToolbar and setupBlurPattern, both of which read mTitleBarLayout.
        mTitleBarLayout = (RelativeLayout) ViewFinder.find(this, ResourceIds.toolbar_layout);
        addToolbar(toolbar, getTitleStr());
        setupBlurPattern();
        nextButton = (HwButton) ViewFinder.find(this, ResourceIds.btn_next_step);
        if (nextButton != null) {
            nextButton.setOnClickListener(this);
        }
        contentTextView = (HwTextView) ViewFinder
            .find(this, ResourceIds.tv_important_tips_content);
        String imessageAppleWeb = getResources()
            .getString(StringIds.clone_ios_otg_imessage_tips_content_apple_web);
        SpannableString important = new SpannableString(getResources()
            .getString(StringIds.clone_otg_important_tips_content, imessageAppleWeb));
        // The link text is inserted into the tips string by formatting, then found again by
        // searching, so the span covers exactly that substring; for example, link text of length
        // 10 found at index 40 gives a span from 40 to 50.
        int start = important.toString().indexOf(imessageAppleWeb);
        important.setSpan(new ClickableTextSpan(this, this::openAppleWeb), start,
            start + imessageAppleWeb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentTextView.setText(important);
        // A transparent highlight keeps the tapped link from showing a selection colour.
        contentTextView.setHighlightColor(getResources().getColor(android.R.color.transparent));
        // Without a span-aware movement method, taps on the clickable span would not reach its
        // handler.
        contentTextView.setMovementMethod(new SpanClickMovementMethod());
    }

    private void openAppleWeb(View view) {
        Logger.info(TAG, "go to apple web");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // China builds open the domestic page; all others open the overseas page.
        if (SysVersionUtil.isChinaVersion()) {
            intent.setData(Uri.parse(UrlConfigUtils.getWapOtgCnImessageUrl()));
        } else {
            intent.setData(Uri.parse(UrlConfigUtils.getWapOtgOverseaImessageUrl()));
        }
        SafeActivityUtils.startActivitySafely(MigCloneTipsActivity.this, intent, TAG);
    }

    private void setupBlurPattern() {
        blurPattern = findViewById(ResourceIds.blur_base_pattern);
        // When the blur pattern is absent, the scroll view is never looked up and no blur callback
        // is set.
        if (blurPattern != null) {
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
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        // A null view is ignored; any view other than the next button is only logged.
        if (view == null) {
            return;
        }
        int id = view.getId();
        if (id == ResourceIds.btn_next_step) {
            // View the migration report
            openMigrationReport();
        } else {
            Logger.debug(TAG, "not care");
        }
    }

    /**
     * The extras use the same keys initData read, so the report page receives the original values.
     */
    public final void openMigrationReport() {
        Intent migrationCompletedIntent = new Intent(this, MigrationReportActivity.class);
        migrationCompletedIntent.putExtra("new_phone_clone_temperature",
            cloneTemperature);
        migrationCompletedIntent.putExtra("new_phone_dialog_temperature",
            dialogTemperature);
        migrationCompletedIntent.putExtra("new_phone_has_restore_data",
            hasRestoreData);
        SafeActivityUtils.startActivitySafely(this, migrationCompletedIntent, TAG);
        // Finishing right after the launch removes this tips page from the back stack.
        finish();
    }

    @Override
    public void setTheme(int resId) {
        // resId is ignored: the no-action-bar theme is used unless the adapter returns the default
        // sentinel, which selects the fallback style.
        int magicNoTopBarID = MagicSDKApiAdapter.getThemeMagicNoActionBar();
        if (magicNoTopBarID != MagicSDKApiAdapter.THEME_MAGIC_DEFAULT) {
            super.setTheme(magicNoTopBarID);
        } else {
            super.setTheme(StyleRes.ActionBarForThirdPhone);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A null item is passed straight to the superclass.
        if (item == null) {
            return super.onOptionsItemSelected(item);
        }

        // The home (up) item closes the page instead of going to the report.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
