/*
 * Shows a help screen where each question row expands to reveal its answer. initData fills two
 * parallel lists, questions and answers, so that index i of answers belongs to question i. The
 * anonymous adapter reads both lists to build group and child rows, so the lists must be filled
 * before the list view asks the adapter for counts. initView wires the list, may open the
 * support-transfer question when the launching intent asks for it, and finally calls
 * setupBlurPattern. setupBlurPattern saves the toolbar and title bar backgrounds, and the blur
 * callbacks later switch them between transparent and the saved ones.
 */
package com.hihonor.android.backup.base.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toolbar;

import com.hihonor.android.common.activity.BaseActivity;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurBasePattern;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurCallBack;
import com.hihonor.uikit.hnblurbasepattern.widget.HnPatternHelper;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hnblurbasepattern.widget.HnBlurBottomContainer;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

import app.log.Logger;

import app.resources.DimenRes;
import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.resources.StyleRes;

import app.capacity.SafeAreaUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.uiutil.UiUtil;
import app.uiutil.ViewFinder;

import actionbar.ActionBarHelper;

import app.uiutil2.UiBaseUtils;

import app.util5.BuildFlags;
import app.util5.TabletStringMapper;

public class TipsActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "TipsActivity";

    public ExpandableListView expandableListView;

    /**
     * Group titles in display order; position i here pairs with position i in answers.
     */
    public List<String> questions;

    /**
     * Each inner list comes from one addQuestion call; child rows display only its first entry.
     */
    public List<List<String>> answers;

    public DisplayMetrics displayMetrics;

    public boolean landscape;

    public Toolbar toolbar;

    public ActionBarHelper actionBarHelper;

    /**
     * Saved by setupBlurPattern and put back by topBlurDisabled; stays null if the toolbar or
     * title bar was missing at setup.
     */
    public Drawable titleBarBackground;

    public Drawable toolbarBackground;

    public HnBlurBasePattern blurPattern;

    /**
     * Builds rows directly from questions and answers; registering observers does nothing, so
     * later changes to the lists are not pushed to the list view.
     */
    public ExpandableListAdapter adapter = new ExpandableListAdapter() {
        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
        }

        @Override
        public int getGroupCount() {
            return questions.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Equals the number of strings passed to addQuestion for that question; every call in
            // initData passes exactly one.
            return answers.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return questions.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return answers.get(groupPosition).get(0);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            View groupView;
            // convertView is never reused, so each call inflates a fresh row, with a separate top
            // layout for an expanded group; inflating with a null parent ignores the layout params
            // on the XML root.
            if (isExpanded) {
                groupView = getLayoutInflater()
                        .inflate(LayoutRes.tips_item_expandablelistview_group_top, null);
            } else {
                groupView = getLayoutInflater().inflate(LayoutRes.tips_item_expandablelistview_group, null);
            }
            TextView tvGroup = (HwTextView) ViewFinder.findInView(groupView, ResourceIds.tv_group);
            if (questions != null) {
                tvGroup.setText(questions.get(groupPosition));
            }
            ImageView line = (HwImageView) ViewFinder.findInView(groupView, ResourceIds.line);
            ViewGroup.LayoutParams layoutParams = line.getLayoutParams();
            // Only group 0 takes the element spacing height for its line; every later group uses
            // the list card height.
            if (groupPosition == 0) {
                layoutParams.height = getResources()
                        .getDimensionPixelSize(DimenRes.magic_dimens_element_vertical_middle_2);
            } else {
                layoutParams.height = getResources().getDimensionPixelSize(DimenRes.magic_dimens_listcard_middle_2);
            }
            line.setLayoutParams(layoutParams);

            // Refreshes the cached display metrics and orientation flag each time a group row is
            // built.
            TipsActivity.this.setDisplayMetrics(UiUtil.getDisplayMetrics(TipsActivity.this));
            TipsActivity.this
                    .setLandscape(TipsActivity.this.getResources().getConfiguration().orientation
                            == Configuration.ORIENTATION_LANDSCAPE);
            return groupView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {
            View childView = getLayoutInflater()
                    .inflate(LayoutRes.tips_item_expandablelistview_child, null);
            TextView tvChild = (HwTextView) ViewFinder.findInView(childView, ResourceIds.tv_child);
            // Range and null checks leave the inflated text unchanged when groupPosition falls
            // outside answers.
            if ((groupPosition >= 0) && answers != null && groupPosition < answers.size()
                    && answers.get(groupPosition) != null) {
                tvChild.setText(answers.get(groupPosition).get(0));
            }

            TipsActivity.this.setDisplayMetrics(UiUtil.getDisplayMetrics(TipsActivity.this));
            TipsActivity.this
                    .setLandscape(TipsActivity.this.getResources().getConfiguration().orientation
                            == Configuration.ORIENTATION_LANDSCAPE);
            childView.setEnabled(false);
            return childView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEmpty() {
            return false;
        }

        @Override
        public void onGroupExpanded(int groupPosition) {
        }

        @Override
        public void onGroupCollapsed(int groupPosition) {
        }

        @Override
        public long getCombinedChildId(long groupId, long childId) {
            return 0;
        }

        @Override
        public long getCombinedGroupId(long groupId) {
            return 0;
        }
    };

    @Override
    public void setTheme(int resid) {
        // Ignores the requested resid: it uses the no-action-bar theme from MagicSDKApiAdapter,
        // and falls back to ActionBarForThirdPhone when the adapter reports its default constant.
        int theme = MagicSDKApiAdapter.getThemeMagicNoActionBar();
        if (theme != MagicSDKApiAdapter.THEME_MAGIC_DEFAULT) {
            super.setTheme(theme);
        } else {
            super.setTheme(StyleRes.ActionBarForThirdPhone);
        }
    }

    @Override
    public void initData() {
        Logger.info(TAG, "Init data.");
        // The capacities are only initial sizes; six questions are added below.
        questions = new ArrayList<>(16);
        answers = new ArrayList<>(64);
        // German or WLAN regions get the wlan wording of the first question and answer.
        if (UiBaseUtils.isGermanRegion() || UiBaseUtils.isWlanRegion()) {
            addQuestion(getString(StringIds.question01_wlan),
                    new String[] { getString(StringIds.answer01_wlan_application) });
        } else {
            addQuestion(getString(StringIds.question01),
                    new String[] { getString(StringIds.answer01_application) });
        }
        addQuestion(getString(StringIds.question02),
                new String[] { getString(StringIds.answer02_application) });
        addQuestion(getString(StringIds.question03),
                new String[] { getString(StringIds.answer03) });
        // The fourth answer is a format string that embeds the clone app name, which first passes
        // through TabletStringMapper.
        addQuestion(getString(StringIds.question04),
                new String[] {
                        getString(StringIds.answer04_application,
                                getString(TabletStringMapper.passThrough(StringIds.phone_clone_app_name))) });
        // initView finds this question again by comparing its localized title, so both places must
        // use the same string id. The answer's placeholders are filled in order with 1 to 5, two
        // feature names, then 6 and 7.
        addQuestion(getString(StringIds.clone_question_support_transfer),
                new String[] { getString(StringIds.clone_support_transfer_tips,
                        1, 2,
                        3, 4,
                        5, getString(StringIds.hw_keychain_v2),
                        getString(StringIds.honor_smart_suggestion), 6,
                        7) });
        addQuestion(getString(StringIds.question06),
                new String[] { getString(StringIds.answer06) });
    }

    @Override
    public String getTitleStr() {
        return getString(StringIds.tips_app_name);
    }

    @Override
    public void initView() {
        Logger.info(TAG, "Init View.");
        // Must come first, because every lookup below searches the view tree this layout creates.
        setContentView(LayoutRes.tip_activity);
        SafeAreaUtil.adjustMarginById(this, ResourceIds.hn_blur_pattern);
        setBlurViewFlags();
        SafeAreaUtil.setDisplaySideMode(this);
        mTitleBarLayout = (RelativeLayout) ViewFinder.findInActivity(this, ResourceIds.toolbar_layout);
        mBlurBottomView = (HnBlurBottomContainer) ViewFinder.findInActivity(this, ResourceIds.blur_bottom_view);
        // Uses the toolbar that initTitleView stored; the title comes from getTitleStr.
        addToolbar(toolbar, getTitleStr());
        expandableListView = (ExpandableListView) ViewFinder.findInActivity(this, ResourceIds.expandableListview);
        // A null indicator removes the default expand arrow, and a cache color hint of 0 keeps
        // scrolling rows transparent.
        expandableListView.setGroupIndicator(null);
        expandableListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        expandableListView.setAdapter(adapter);
        expandableListView.setCacheColorHint(0);
        expandableListView.setDivider(null);
        // 设置关闭其他Group.
        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                int groupLength = adapter.getGroupCount();
                // Walks every group except the one just opened so that only one answer is shown at
                // a time.
                for (int i = 0; i < groupLength; i++) {
                    if (i == groupPosition) {
                        continue;
                    }
                    if (expandableListView.isGroupExpanded(groupPosition)) {
                        expandableListView.collapseGroup(i);
                    }
                }
            }
        });
        Intent intent = getIntent();
        Bundle bundle = (intent != null) ? intent.getExtras() : null;
        if (bundle != null) {
            // The extra defaults to false when absent. With the six questions built in initData,
            // indexOf finds the support-transfer title at index 4, and that group is scrolled to
            // and expanded.
            boolean isExpandSupportGroup = bundle.getBoolean("is_expand_support_group", false);
            if (isExpandSupportGroup && questions != null) {
                int expendIndex = questions.indexOf(getString(StringIds.clone_question_support_transfer));
                if (expendIndex != -1) {
                    expandableListView.setSelectedGroup(expendIndex);
                    expandableListView.expandGroup(expendIndex);
                } else {
                    Logger.info(TAG, "expendIndex not find");
                }
            }
        }
        // Runs last because it binds expandableListView, which is assigned above.
        setupBlurPattern();
    }

    @Override
    public void initTitleView() {
        Logger.info(TAG, "Init title view.");
        // The toolbar is kept in a field for addToolbar and for the blur callbacks.
        toolbar = initToolBar();
        actionBar = getActionBar();
        String actionbarTitle = getTitleStr();
        if (actionbarTitle != null && actionBar != null) {
            actionBarHelper = new ActionBarHelper(actionBar, this);
            // The mask limits the change to the home-as-up bit and turns it on, leaving the other
            // display options untouched.
            actionBar.setDisplayOptions(
                    ActionBar.DISPLAY_HOME_AS_UP,
                    ActionBar.DISPLAY_HOME_AS_UP);
            actionBarHelper.setTitle(actionbarTitle);
        }
    }

    private void setDisplayMetrics(DisplayMetrics displayMetrics) {
        this.displayMetrics = displayMetrics;
    }

    private boolean setLandscape(boolean landscape) {
        // Returns the value just assigned.
        return this.landscape = landscape;
    }

    /**
     * Appends to both lists together so their indices stay aligned; the array is copied into a
     * growable list.
     */
    public final void addQuestion(String title, String[] answer) {
        questions.add(title);
        List<String> answers2 = new ArrayList<>(Arrays.asList(answer));
        answers.add(answers2);
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        int id = view.getId();
        Logger.infoWithValue(TAG, "behavior:Clicked id is ", id);
        // Finishes on either the platform id named "icon1", looked up by name at runtime, or the
        // local left_icon id.
        if (id == Resources.getSystem().getIdentifier("icon1", "id", "android")
                || id == ResourceIds.left_icon) {
            Logger.info(TAG, "life_cycle:TipsActivity is finished.");
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button closes the screen, but the call is still passed to super, whose result
        // is returned.
        if (item != null && item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public final void setupBlurPattern() {
        // Backgrounds are captured only when both views exist, which is the same pair of checks
        // that topBlurDisabled needs before it restores them.
        if (toolbar != null && mTitleBarLayout != null) {
            toolbarBackground = toolbar.getBackground();
            titleBarBackground = mTitleBarLayout.getBackground();
        }
        blurPattern = findViewById(ResourceIds.hn_blur_pattern);
        blurPattern.setBlurCallBack(blurCallBack);
        expandableListView.setTag(ResourceIds.content_header_id, 0);
        HnPatternHelper.bindListView(expandableListView, blurPattern);
    }

    public HnBlurCallBack blurCallBack = new HnBlurCallBack() {

        @Override
        public void topBlurEnabled() {
            Logger.debug(TAG, "enter topBlurEnabled");
            if (mTitleBarLayout != null && toolbar != null) {
                // While the top blur shows, both bars become transparent so the blurred content
                // shows through.
                mTitleBarLayout.setBackground(new ColorDrawable(Color.TRANSPARENT));
                toolbar.setBackground(new ColorDrawable(Color.TRANSPARENT));
            }
        }

        @Override
        public void topBlurDisabled() {
            Logger.debug(TAG, "enter topBlurDisabled");
            // Restores only when both views and both saved backgrounds are present, otherwise the
            // bars keep their current background.
            if (mTitleBarLayout != null && titleBarBackground != null
                    && toolbar != null && toolbarBackground != null) {
                mTitleBarLayout.setBackground(titleBarBackground);
                toolbar.setBackground(toolbarBackground);
            }
        }

        @Override
        public void bottomBlurEnabled() {
            Logger.debug(TAG, "enter bottomBlurEnabled");
        }

        @Override
        public void bottomBlurDisabled() {
            Logger.debug(TAG, "enter bottomBlurDisabled");
        }
    };

}
