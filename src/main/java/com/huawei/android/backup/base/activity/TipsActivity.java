/*
 * Shows a help screen of questions in an expandable list, where each question opens to show its
 * answer. initViews fills groupTitles and childTexts through addQuestion, choosing the first
 * question's wording by WLAN state. initListeners then sets the layout, binds the anonymous
 * adapter that reads those two lists, and can open the supported-transfer question when the
 * launching intent asks. The adapter's view builders also record the display metrics and
 * orientation in shared fields. initData sets up the action bar, and onClick and
 * onOptionsItemSelected close the screen.
 */
package com.huawei.android.backup.base.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import lib.shared.app.base.ui.DrawableRes;
import lib.shared.app.base.ui.IdRes;
import lib.shared.app.base.ui.LayoutRes;
import lib.shared.app.base.ui.StringRes;
import lib.shared.app.base.ui.view.ActivityHelper;
import lib.shared.app.base.ui.view.ViewFinder;
import lib.shared.app.base.ui.actionbar.ActionBarHelper;
import app.log.Logger;
import lib.shared.app.feature.theme.ViewThemeHelper;
import lib.shared.app.helper.TabletUtil;
import lib.shared.app.helper.CloneHelper;
import lib.shared.app.base.device.DeviceChecker;

import com.huawei.android.common.activity.BaseActivity;
import com.huawei.cp3.widget.WidgetBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TipsActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "TipsActivity";

    /**
     * Question texts, one per group, kept parallel by index with childTexts.
     */
    public List<String> groupTitles;

    /**
     * Answer lists, one per group; addQuestion appends to both lists together, so index i in each
     * refers to the same question.
     */
    public List<List<String>> childTexts;

    public ExpandableListView expandableListView;

    public ActionBarHelper actionBarHelper;

    /**
     * This field and isLandscape are rewritten as a side effect each time the adapter builds a
     * group or child view.
     */
    public DisplayMetrics displayMetrics;

    public boolean isLandscape;

    /**
     * Reads groupTitles and childTexts directly, so initViews must have filled them before the
     * list asks for counts. The observer methods do nothing, so later changes to the lists are not
     * announced to the list.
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
            return groupTitles.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Each addQuestion call passes a single answer, so this returns 1 for every group.
            return childTexts.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupTitles.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return childTexts.get(groupPosition).get(0);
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
            LayoutInflater inflater = getLayoutInflater();
            // A fresh view is inflated on each call, and convertView is never reused.
            View convertView2 = inflater.inflate(LayoutRes.tips_item_expandablelistview_group, null);
            TextView groupTextView = (TextView) ViewFinder.findInView(convertView2, IdRes.tv_group);
            ImageView arrowImageView = (ImageView) ViewFinder.findInView(convertView2, IdRes.arrow);
            if (isExpanded) {
                arrowImageView.setImageDrawable(getResources().getDrawable(DrawableRes.ic_arrow_up));
            } else {
                arrowImageView.setImageDrawable(getResources().getDrawable(DrawableRes.ic_arrow_down));
            }
            ImageView groupIv = (ImageView) ViewFinder.findInView(convertView2, IdRes.line);
            // Positions run from 0 to count minus 1, so only the first group hides its separator
            // line; with six groups, group 0 hides it and groups 1 to 5 show it.
            if (groupPosition == getGroupCount() || groupPosition == 0) {
                groupIv.setVisibility(View.GONE);
            } else {
                groupIv.setVisibility(View.VISIBLE);
            }
            if (groupTitles != null) {
                groupTextView.setText(groupTitles.get(groupPosition));
            }
            // Refreshes the shared metrics and orientation fields through the static setters on
            // every group view build.
            setDisplayMetrics(TipsActivity.this, ActivityHelper.getDisplayMetrics((Context) TipsActivity.this));
            setLandscape(TipsActivity.this, getResources().getConfiguration().orientation == 2);
            return convertView2;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {
            LayoutInflater inflater = getLayoutInflater();
            View convertView2 = inflater.inflate(LayoutRes.tips_item_expandablelistview_child, null);
            TextView textView = (TextView) ViewFinder.findInView(convertView2, IdRes.tv_child);
            // A missing or out-of-range group still returns a child view, just with no text set;
            // only the first answer of the group is shown.
            if (0 <= groupPosition && childTexts != null && groupPosition < childTexts.size()
                && childTexts.get(groupPosition) != null) {
                textView.setText(childTexts.get(groupPosition).get(0));
            }
            setDisplayMetrics(TipsActivity.this, ActivityHelper.getDisplayMetrics((Context) TipsActivity.this));
            setLandscape(TipsActivity.this,
                getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
            return convertView2;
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
            return 0L;
        }

        @Override
        public long getCombinedGroupId(long groupId) {
            return 0;
        }
    };

    /**
     * Both static setters store the value into the given activity and return it unchanged; the
     * adapter's view builders are the callers.
     */
    public static DisplayMetrics setDisplayMetrics(TipsActivity activity, DisplayMetrics metrics) {
        activity.displayMetrics = metrics;
        return metrics;
    }

    public static boolean setLandscape(TipsActivity activity, boolean landscape) {
        activity.isLandscape = landscape;
        return landscape;
    }

    @Override
    public String getTitleSuffix() {
        return getString(StringRes.tips_app_name);
    }

    /**
     * The action bar is set up only when both a title and an action bar exist; otherwise
     * actionBarHelper stays null.
     */
    @Override
    public void initData() {
        Logger.info(TAG, "Init title view.");
        this.actionBar = getActionBar();
        String title = getTitleSuffix();
        if (!(title == null || this.actionBar == null)) {
            this.actionBarHelper = new ActionBarHelper(this.actionBar, this);
            // When WidgetBuilder.isEmui50() holds, the start icon is turned off and a display
            // option flag is set. Otherwise a blue back drawable is used, with this activity as
            // the click listener.
            if (WidgetBuilder.isEmui50()) {
                this.actionBarHelper.setStartIcon(false, null, this);
                this.actionBar.setDisplayOptions(4, 4);
            } else {
                Drawable homeIconDrawable = getResources().getDrawable(DrawableRes.clone_ic_switcher_back_blue);
                this.actionBarHelper.setStartIcon(true, homeIconDrawable, this);
            }
            this.actionBarHelper.setTitle(title);
        }
    }

    @Override
    public void initViews() {
        Logger.info(TAG, "Init data.");
        // Both lists are created anew, so a second call replaces the questions rather than
        // appending to them.
        this.groupTitles = new ArrayList(16);
        this.childTexts = new ArrayList(64);
        // Only the first question changes wording, when the device is WLAN-only or CloneHelper
        // reports WLAN mode; the other questions are the same in both cases.
        if (DeviceChecker.isWlanOnly() || CloneHelper.isWlanMode()) {
            addQuestion(getString(StringRes.question01_wlan),
                new String[]{getString(StringRes.answer01_wlan_application)});
        } else {
            addQuestion(getString(StringRes.question01), new String[]{getString(StringRes.answer01_application)});
        }
        addQuestion(getString(StringRes.question02), new String[]{getString(StringRes.answer02_application)});
        addQuestion(getString(StringRes.question03), new String[]{getString(StringRes.answer03)});
        // TabletUtil may swap the app-name resource, and the string it yields fills the
        // placeholder in the fourth answer.
        int appNameResId = TabletUtil.adjustResId(StringRes.phone_clone_app_name);
        addQuestion(getString(StringRes.question04), new String[]{getString(StringRes.answer04_application,
            new Object[]{getString(appNameResId)})});
        // Passes nine format arguments: the numbers 1 to 5, then two resolved strings, then 6 and
        // 7.
        addQuestion(getString(StringRes.clone_question_support_transfer), new String[]{getString(
            StringRes.clone_support_transfer_tips, new Object[]{Integer.valueOf(1), Integer.valueOf(2),
                Integer.valueOf(3), Integer.valueOf(4), Integer.valueOf(5), getString(StringRes.hw_keychain_v2),
                getString(StringRes.huawei_smart_suggestion), Integer.valueOf(6), Integer.valueOf(7)})});
        addQuestion(getString(StringRes.question06), new String[]{getString(StringRes.answer06)});
    }

    public final void addQuestion(String group, String[] childs) {
        this.groupTitles.add(group);
        // Copies into an ArrayList so each group's answer list is growable, unlike the fixed-size
        // list from Arrays.asList.
        List<String> childList = new ArrayList<>(Arrays.asList(childs));
        this.childTexts.add(childList);
    }

    @Override
    public void initListeners() {
        Logger.info(TAG, "Init View.");
        // The layout is set here rather than in initViews, so the list view exists only from this
        // point on.
        setContentView(LayoutRes.tip_activity);
        ViewThemeHelper.applyTheme(this);
        this.expandableListView = (ExpandableListView) ViewFinder.findInActivity(this, IdRes.expandableListview);
        // The built-in indicator is removed because getGroupView draws its own arrow.
        this.expandableListView.setGroupIndicator(null);
        this.expandableListView.setOverScrollMode(2);
        this.expandableListView.setAdapter(this.adapter);
        this.expandableListView.setCacheColorHint(0);
        this.expandableListView.setDivider(null);
        this.expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            // Keeps only the newly expanded group open.
            @Override // android.widget.ExpandableListView.OnGroupExpandListener
            public void onGroupExpand(int groupPosition) {
                // For example, with groups 1 and 3 open and group 3 just expanded, the loop
                // collapses group 1 and leaves group 3 open.
                int count = TipsActivity.this.adapter.getGroupCount();
                for (int i = 0; i < count; i++) {
                    if (!(i == groupPosition || !TipsActivity.this.expandableListView.isGroupExpanded(groupPosition))) {
                        TipsActivity.this.expandableListView.collapseGroup(i);
                    }
                }
            }
        });
        Intent intent = getIntent();
        Bundle extras = intent != null ? intent.getExtras() : null;
        // Only an explicit true extra opens the supported-transfer group. Its index is found by
        // matching the same localized string that initViews added, and when no title matches, the
        // miss is only logged.
        if (extras != null && extras.getBoolean("is_expand_support_group", false)) {
            if (this.groupTitles != null) {
                int index = this.groupTitles.indexOf(getString(StringRes.clone_question_support_transfer));
                if (index != -1) {
                    // The list is moved to the group first, then the group is opened.
                    this.expandableListView.setSelectedGroup(index);
                    this.expandableListView.expandGroup(index);
                    return;
                }
                Logger.info(TAG, "expendIndex not find");
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view != null) {
            int viewId = view.getId();
            Logger.info(TAG, "behavior:Clicked id is ", Integer.valueOf(viewId));
            // Closes on either the system icon1 view id, which is looked up by name at run time,
            // or the layout's left_icon.
            if (viewId == Resources.getSystem().getIdentifier("icon1", "id", "android") || viewId == IdRes.left_icon) {
                Logger.info(TAG, "life_cycle:TipsActivity is finished.");
                finish();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Finishes on the matching item id but still passes every item on to the superclass.
        if (item != null && item.getItemId() == 16908332) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
