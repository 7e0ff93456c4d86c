/*
 * Shows a tip text for the modules cached under "incompatibleApps". initData reads the
 * migration_app and entry_type extras and, when the cache has entries, builds a combined app list
 * string plus a map of each module's JSON keyed by logic name. initView then picks the tip: entry
 * type 1, no app store installed, or failed link conditions all give the plain
 * clone_trans_fail_compatible text. Otherwise part of the tip becomes a link that opens
 * ValriVelActivity with the app list, its hash and the JSON map. The back controls close the
 * screen.
 */
package com.hihonor.android.clone.activity.receiver;

import android.app.ActionBar;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toolbar;

import com.hihonor.android.common.activity.BaseActivity;
import com.hihonor.android.common.model.ProgressModule;
import com.hihonor.cp3.widget.WidgetBuilder;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

import actionbar.ActionBarHelper;
import app.capacity.SafeAreaUtil;
import app.clone.SerializedMaps;
import crypto.HashUtil;
import app.util6.EmptyCheckUtils;
import app.util6.IntentHelper;
import app.log.Logger;
import app.resources.DrawableRes;
import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.span.ClickableTextSpan;
import app.span.SpanClickMovementMethod;
import app.ui.CloneModuleCache;
import app.capacity.DataCache;
import app.uiutil.ViewFinder;
import util.AppSortUtils;
import app.util5.SafeActivityUtils;
import app.util4.SysVersionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NoSupportMigrationActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "NoSupportMigrationActivity";
    /**
     * Filled in initData; when it is null or empty, mAppListString stays null, which keeps the
     * download link off in initView.
     */
    private List<ProgressModule> mIncompatibleApps;
    private HwTextView mTipsHwTextView;
    private boolean mIsMigrationApp;
    private String mAppListString = null;
    /**
     * Created with the object and never reassigned; initData fills it with JSON strings, and the
     * link click passes it on as a Serializable extra.
     */
    private SerializedMaps mAppInfoHolder = new SerializedMaps();
    private Toolbar mToolbar;

    @Override
    public void setTheme(int resId) {
        int theme = MagicSDKApiAdapter.getThemeMagicNoActionBar();
        if (theme != MagicSDKApiAdapter.THEME_MAGIC_DEFAULT) {
            super.setTheme(theme);
        } else {
            super.setTheme(app.resources.StyleRes.ActionBarForThirdPhone);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras fall back to false and 1, so a bare intent takes the early plain-text
            // path in initView.
            mIsMigrationApp = IntentHelper.getBooleanExtra(intent, "migration_app", false);
            entryType = IntentHelper.getIntExtra(intent, "entry_type", 1);
        }
        mIncompatibleApps = DataCache.getInstance().getModules("incompatibleApps");

        ArrayList<String> appNameList = new ArrayList<>();
        ArrayList<String> pkgList = new ArrayList<>();
        List<Integer> versionCodeList = new ArrayList<>();
        // Keyed by logic name, so two modules with the same logic name leave only the later one's
        // JSON.
        HashMap<String, String> jsonStrings = new HashMap<>();

        if (EmptyCheckUtils.isCollectionNotEmpty(mIncompatibleApps)) {
            for (ProgressModule module : mIncompatibleApps) {
                appNameList.add(module.getAppName());
                pkgList.add(module.getLogicName());
                versionCodeList.add(module.getVersionCode());
                jsonStrings.put(module.getLogicName(), module.getJsonString());
                // Called with the same map on every pass, so after the loop the holder has been
                // given the map holding all entries.
                mAppInfoHolder.setStrings(jsonStrings);
            }
            // The three lists stay index-aligned, with one entry per module in cache order, and
            // buildAppList receives them together.
            mAppListString = AppSortUtils.buildAppList(this, appNameList, pkgList, versionCodeList);
        }
    }

    @Override
    public void initTitleView() {
        mToolbar = initToolBar();
        actionBar = getActionBar();
        Drawable upArrow = getResources().getDrawable(DrawableRes.ic_svg_public_back);
        if (actionBar != null) {
            ActionBarHelper actionBarHelper = new ActionBarHelper(actionBar, this);
            if (WidgetBuilder.isNewMagicVersion()) {
                actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP,
                        ActionBar.DISPLAY_HOME_AS_UP);
            } else {
                actionBarHelper.setStartIcon(true, upArrow, this);
            }
            actionBarHelper.setTitle(getResources().getString(StringIds.clone_migration_no_support));
        }
    }

    @Override
    public void initView() {
        setContentView(LayoutRes.clone_no_support_migrate);
        SafeAreaUtil.adjustMarginById(this, ResourceIds.no_support_migration_layout);
        mTipsHwTextView =
                ViewFinder.findView(this, ResourceIds.tv_application_data_intro);
        mTitleBarLayout = ViewFinder.findView(this, ResourceIds.toolbar_layout);

        addToolbar(mToolbar, getString(StringIds.clone_migration_no_support));
        // Entry type 1 always gets the plain text and no link, regardless of installed stores or
        // the app list.
        if (entryType == 1) {
            mTipsHwTextView.setText(getString(StringIds.clone_trans_fail_compatible));
            return;
        }
        if (SysVersionUtil.isHMarketInstalled() || SysVersionUtil.isHnStoreInstalled()) {
            if (mIsMigrationApp) {
                // The link also needs a non-empty app list and the module cache's skip-check flag;
                // failing either falls back to the plain text.
                if (!TextUtils.isEmpty(mAppListString) && mAppInfoHolder != null
                        && CloneModuleCache.getInstance().isShouldSkipCheck()) {
                    final String clickArea =
                            getString(StringIds.clone_no_support_application_download);
                    // The click text is formatted into the tip, so its position has to be found by
                    // searching the final string.
                    final String tipsTextTemp =
                            getResources().getString(StringIds.clone_trans_fail_compatible_app, clickArea);
                    SpannableString tipsSpannable = new SpannableString(tipsTextTemp);
                    int start = tipsSpannable.toString().indexOf(clickArea);
                    // indexOf gives -1 when the formatted text does not contain the click text,
                    // and the tip is then shown without a link; for example, an 8-character click
                    // text found at index 20 gets a span covering 20 to 28.
                    if (start >= 0) {
                        tipsSpannable.setSpan(
                                new ClickableTextSpan(this, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(NoSupportMigrationActivity.this,
                                                ValriVelActivity.class);
                                        intent.putExtra("APPLICATION_LIST", mAppListString);
                                        // The list travels with an MD5 hash computed from the same
                                        // string.
                                        intent.putExtra("APPLICATION_LIST_MD5", HashUtil.md5(mAppListString));
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("application_list_name", mAppInfoHolder);
                                        intent.putExtras(bundle);
                                        SafeActivityUtils.startActivitySafely(NoSupportMigrationActivity.this, intent, TAG);
                                    }

                                }), start, start + clickArea.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    mTipsHwTextView.setText(tipsSpannable);
                    // A transparent highlight avoids a coloured box over the link when it is
                    // tapped; the movement method is what lets the text view pass touches to the
                    // clickable span.
                    mTipsHwTextView.setHighlightColor(
                            getResources().getColor(android.R.color.transparent));
                    mTipsHwTextView.setMovementMethod(new SpanClickMovementMethod());
                } else {
                    mTipsHwTextView.setText(getString(StringIds.clone_trans_fail_compatible));
                }
            } else {
                mTipsHwTextView.setText(getString(StringIds.clone_trans_fail_compatible));
            }
        } else {
            mTipsHwTextView.setText(getString(StringIds.clone_trans_fail_compatible));
        }
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }

        // A view matching the platform's icon1 id or left_icon finishes the screen; anything else
        // only logs.
        if (v.getId() == Resources.getSystem().getIdentifier("icon1", "id", "android")
                || v.getId() == ResourceIds.left_icon) {
            finish();
        } else {
            Logger.error(TAG, "onClick could not find id");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home-as-up item enabled in initTitleView arrives here; every other item goes to the
        // base class.
        if (item != null && item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
