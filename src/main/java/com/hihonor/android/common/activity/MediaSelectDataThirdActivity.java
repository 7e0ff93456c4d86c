/*
 * Activity that hosts a MediaLeafSelectFragment for choosing single items inside one directory of
 * a media module, and hands the checked count back when it closes. initData reads action, module
 * type and directory path from the intent, plus a document type for module type 506 only.
 * createFragment picks the fragment factory by module type and binds the fragment to either the
 * top title views or the custom action bar views, depending on the phone type. Before finishing,
 * returnResult refreshes the fragment's check states and sets result code 31. The select-all icon
 * follows the fragment's all-selected state.
 */
package com.hihonor.android.common.activity;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toolbar;

import actionbar.ActionBarHelper;
import app.capacity.SafeAreaUtil;
import app.log.Logger;
import app.resources.ColorRes;
import app.resources.DrawableRes;
import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.resources.StyleRes;
import selection.SelectionHost;
import app.uiutil.UiUtil;
import app.uiutil.ViewFinder;
import app.util4.SysVersionUtil;
import app.util6.IntentHelper;

import com.hihonor.android.common.fragment.MediaLeafSelectFragment;
import com.hihonor.cp3.widget.WidgetBuilder;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

import java.util.List;

/**
 * activity for media module selection
 *
 */
public class MediaSelectDataThirdActivity extends BaseActivity implements SelectionHost {
    private static final String TAG = "MediaSelectDataThirdActivity";

    public MediaLeafSelectFragment leafFragment;

    public int action;

    public int moduleType;

    public int docType;

    public String dirPath;

    public Toolbar toolbar;

    public ActionBarHelper actionBarHelper;
    public HwTextView titleText;
    public HwTextView selectTitleText;
    public HwTextView numberText;
    public MenuItem selectAllItem;

    /**
     * Overridden with an empty body, so BaseActivity's version does not run for this activity.
     */
    @Override
    public void setAttribute() {
    }

    /**
     * Ignores the requested theme. It uses the no-action-bar theme from MagicSDKApiAdapter when
     * that differs from its default, and ActionBarForThirdPhone otherwise.
     */
    @Override
    public void setTheme(int theme) {
        final int themeMagicNoActionBar = MagicSDKApiAdapter.getThemeMagicNoActionBar();
        if (themeMagicNoActionBar != MagicSDKApiAdapter.THEME_MAGIC_DEFAULT) {
            super.setTheme(themeMagicNoActionBar);
        } else {
            super.setTheme(StyleRes.ActionBarForThirdPhone);
        }
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // Defaults are action 113 and module type 503. docType stays 0 unless the module type
            // is 506, where a missing extra gives 5062.
            action = IntentHelper.getIntExtra(intent, "key_action", 113);
            moduleType = IntentHelper.getIntExtra(intent, "key_module_type", 503);
            if (moduleType == 506) {
                docType = IntentHelper.getIntExtra(intent, "key_doc_type", 5062);
            }
            // dirPath is passed to the fragment, whose id of the row (for documents, their type)
            // goes back in the result.
            dirPath = IntentHelper.getStringExtra(intent, "key_dir_path");
        }
    }

    /**
     * initTitleView.
     */
    @Override
    public void initTitleView() {
        toolbar = super.initToolBar();
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBarHelper = new ActionBarHelper(actionBar, this);
            View view = LayoutInflater.from(this).inflate(LayoutRes.clone_actionbar_number_title, null);
            titleText = (HwTextView) ViewFinder.findInView(view, ResourceIds.action_bar_title);
            selectTitleText = (HwTextView) ViewFinder.findInView(view, ResourceIds.action_bar_title_select);
            // The selection subtitle and count badge start hidden.
            selectTitleText.setVisibility(View.GONE);
            numberText = (HwTextView) ViewFinder.findInView(view, ResourceIds.action_bar_number);
            numberText.setVisibility(View.GONE);
            actionBarHelper.setCustomView(view);
        }
    }

    /**
     * initView.
     */
    @Override
    public void initView() {
        setContentView(LayoutRes.act_grid_all_select);
        mTitleBarLayout = (RelativeLayout) ViewFinder.findInActivity(this, ResourceIds.toolbar_layout);
        addToolbar(toolbar, getTitleStr());
        int containerId = ResourceIds.content;
        // Adjusts the content container's margins for the safe area before the fragment goes into
        // it.
        SafeAreaUtil.adjustMarginById(this, containerId);
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // createFragment builds a new fragment on every call, so it is added without a null check.
        transaction.add(containerId, createFragment()).commit();
    }

    public final MediaLeafSelectFragment createFragment() {
        // Only module type 506 passes docType to the fragment; other modules use the factory
        // without it.
        if (moduleType == 506) {
            leafFragment = MediaLeafSelectFragment.newInstance(moduleType, docType, action, dirPath);
        } else {
            leafFragment = MediaLeafSelectFragment.newInstanceNoDocType(moduleType, action, dirPath);
        }
        // Phones that are neither Honor nor Huawei use the top title views from BaseActivity. The
        // others use the action bar views from initTitleView, which stay null if there was no
        // action bar.
        if (!SysVersionUtil.isHonorPhone() && !SysVersionUtil.isHwPhone()) {
            leafFragment.bindTopViews(mTitleBarForOther,
                mTitleForOther, mSubtitleForOther, mSelectAllOther);
        }else {
            leafFragment.bindBottomViews(actionBarHelper, titleText, selectTitleText, numberText);
        }
        return leafFragment;
    }

    public final void returnResult() {
        // Without a fragment no result is set.
        if (leafFragment == null) {
            return;
        }
        // Syncs the fragment's check states first so that the counts written below reflect the
        // current selection.
        leafFragment.updateItemCheckStates();
        Intent data = new Intent();
        data.putExtra("key_module_type", moduleType);
        // Taken from the fragment's dirPath rather than this activity's copy from the intent.
        data.putExtra("key_dir_path", leafFragment.dirPath);
        data.putExtra("key_module_checked_num", leafFragment.getSelectedCount());
        // The total item count is added only for action 115. Module type, path and checked count
        // are sent in every case, under result code 31.
        if (action == 115) {
            data.putExtra("key_module_total_num", leafFragment.getItemCount());
        }
        setResult(31, data);
    }

    @Override
    public void doWithSdCardStateChange(String status) {
        Logger.info(TAG, "doWithSdCardStateChange");
        processSdCardStateChange();
    }

    @Override
    public void finish() {
        // The result must be set before super.finish for the caller to receive it.
        returnResult();
        super.finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Styles the title and count badge by UI generation: a shape background with dark text on
        // Magic 5.0, suggested colours on Magic 4, white text on Magic 3.0, and the light badge
        // otherwise.
        if (SysVersionUtil.isHonorPhone() || SysVersionUtil.isHwPhone()) {
            if (WidgetBuilder.isMagic50()) {
                numberText.setBackground(getResources().getDrawable(DrawableRes.actionbar_title_shape));
                numberText.setTextColor(getResources().getColor(ColorRes.magic_text_primary_dark));
            } else if (isMagic4) {
                int colorStyle = MagicSDKApiAdapter.getSuggestionForegroundColorStyle(this);
                // Style 0 uses the light badge and 1 the regular one. Other values keep the
                // background but still apply the suggested text colours.
                switch (colorStyle) {
                    case 0:
                        numberText.setBackground(getResources().getDrawable(DrawableRes.pic_ab_number_light));
                        break;
                    case 1:
                        numberText.setBackground(getResources().getDrawable(DrawableRes.pic_ab_number));
                        break;
                    default:
                        break;
                }
                titleText.setTextColor(UiUtil.getSuggestedTextColor(this, colorStyle));
                numberText.setTextColor(UiUtil.getSuggestedTextColor(this, colorStyle));
            } else if (WidgetBuilder.isMagic30()) {
                titleText.setTextColor(Color.WHITE);
                selectTitleText.setTextColor(Color.WHITE);
                numberText.setBackground(getResources().getDrawable(DrawableRes.pic_ab_number));
                numberText.setTextColor(Color.WHITE);
            } else {
                numberText.setBackground(getResources().getDrawable(DrawableRes.pic_ab_number_light));
            }
        }
        // Keeps the screen on during selection unless the clone connection is down.
        if (!isCloneDisconnect()) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        FragmentManager fragmentManager = getFragmentManager();
        List<Fragment> fragmentList = fragmentManager.getFragments();
        Fragment visibleFragment = null;
        // The first visible fragment decides the menu. With none visible, false is returned and no
        // menu appears.
        for (Fragment next : fragmentList) {
            if (next != null && next.isVisible()) {
                visibleFragment = next;
                break;
            }
        }
        if (visibleFragment == null) {
            return false;
        }
        selectAllItem = menu.add(Menu.NONE, 0x3E9, Menu.NONE, getString(
            StringIds.select_all));
        // The icon reflects the fragment's state only when the visible fragment is a
        // MediaLeafSelectFragment; otherwise the item has no icon yet.
        if (visibleFragment instanceof MediaLeafSelectFragment) {
            updateSelectAllIcon(leafFragment.isAllSelected());
        }
        selectAllItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public void updateSelectAllIcon(boolean isSelectedAll) {
        Drawable drawable;
        if (isSelectedAll) {
            drawable = getResources().getDrawable(DrawableRes.ic_svg_public_toolbar_select_all_filled);
        } else {
            drawable = getResources().getDrawable(DrawableRes.ic_svg_public_toolbar_select_all);
        }
        if (selectAllItem != null) {
            selectAllItem.setIcon(drawable);
        }

        if (mSelectAllOther != null) {
            mSelectAllOther.setImageDrawable(drawable);
        }
    }
}
