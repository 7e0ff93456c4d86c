/*
 * Wraps a platform ActionBar for an Activity. When ActionBarPolicyEx.IS_MAGIC_VERSION_30 is set,
 * most calls are forwarded to the wrapped bar or to the flavor adapter; otherwise they are
 * emulated on a custom layout that init inflates into that bar. In the emulated path this class
 * keeps its own title, subtitle, display options, navigation mode and list of TabImpl tabs, and
 * drives the views found in the layout: the title area, start and end icons, a progress bar, and a
 * tab container holding a ScrollingTabContainerView with a separate indicator image. Tab positions
 * always equal their index in mTabs, and every add or remove updates the list and the tab view
 * together. Selecting a tab runs its listeners inside one fragment transaction. The tab view is
 * created lazily by ensureTabsExist and attached to its frame only in tab mode; a selection made
 * outside tab mode is saved and replayed when tab mode is entered.
 */
package com.hihonor.cp3.widget.custom.actionbar;

import app.res.LayoutResources;
import app.res.ResourceIds;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SpinnerAdapter;

import com.hihonor.cp3.widget.utils.ViewUtil;
import com.hihonor.cp3.widget.widgetinterfce.actionbar.ActionBarScrollIndicator;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwprogressbar.widget.HwProgressBar;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class ActionBarExImpl extends ActionBar implements ActionBarScrollIndicator, ActionBarHwEx {
    /**
     * A display-option bit outside the platform flags; when it is set in the emulated options, the
     * title view allows MAX_LINE_NUMBER lines instead of one.
     */
    private static final int DISPLAY_TITLE_MULTIPLE_LINES = 32;

    /**
     * Bits whose change triggers view updates in setActionViewDisplayOptions; 63 covers the
     * platform bits 1 through 16 plus the multi-line bit 32.
     */
    private static final int DISPLAY_RELAYOUT_MASK = 63;

    private static final int MAX_LINE_NUMBER = 2;

    /**
     * Marks a tab that is not in the list and a saved position meaning "nothing saved"; TabImpl
     * setters skip tab view refreshes while their position holds this value.
     */
    private static final int INVALID_POSITION = -1;

    /**
     * Bounds checked by isScrollValid for the page offset fraction.
     */
    private static final float UPPER_LIMIT = 1.0f;

    private static final float BELOW_LIMIT = 0.0f;

    /**
     * Divisor that onPageScrolled applies to the pixel offset when the tab count is zero.
     */
    private static final float DEFAULT_REDUCE_RATE = 3.0f;

    private static final int REBASE_NUMBER = 5;

    private Context mContext;

    /**
     * The platform bar being wrapped; calls go to it when the flag is set, and some (show, hide,
     * height, custom view) always go to it.
     */
    private ActionBar mActionBar;

    private Activity mActivity;

    /**
     * Root of the custom layout inflated into the wrapped bar in init; it stays null when the flag
     * is set, as do all the view fields below.
     */
    private View mActionBarView;

    private View mActionBarTabsContainer;

    private FrameLayout mTabsFrameLayout;

    private ScrollingTabContainerView mTabScrollView;

    /**
     * Image moved under the tabs by onPageScrolled and updateIndicatorPosition, separate from the
     * tab view itself.
     */
    private HwImageView mTabsIndicatorView;

    private RelativeLayout mNormalTitleView;

    private LinearLayout mCustomTitleView;

    private HwProgressBar mProgressBarIndeterminate;

    private View mTitleLayout;

    private HwTextView mTitleView;

    private HwImageView mStartImageView;

    private HwImageView mEndImageView;

    private CharSequence mSubtitle;

    private int mNavigationMode;

    /**
     * -1 means the options were never set: the first call to setActionViewDisplayOptions treats
     * every bit as changed, and setTitle sees DISPLAY_SHOW_TITLE as set, since -1 & 8 is non-zero.
     */
    private int mDisplayOptions = -1;

    private CharSequence mTitle;

    /**
     * Tabs added in the emulated path; configureTab and removeTabAt renumber the tabs after every
     * insert or remove, so each position equals its index.
     */
    private ArrayList<TabImpl> mTabs = new ArrayList<>();

    /**
     * True while a tab view is assigned through setEmbeddedTabView; gates the visibility changes
     * in setActionViewNavigationMode.
     */
    private boolean mIsIncludeTabs;

    private boolean mIsEmbeddedTabs;

    private TabImpl mSelectedTab;

    /**
     * A tab position chosen outside tab mode, or the selection saved when tab mode is left;
     * setNavigationMode replays it on entering tab mode.
     */
    private int mSavedTabPosition = INVALID_POSITION;

    /**
     * Deselects first, so the current tab's listener gets onTabUnselected before anything is
     * cleared; then it empties the list and the tab view and forgets any saved position.
     */
    private void cleanupTabs() {
        if (mSelectedTab != null) {
            selectTab(null);
        }
        mTabs.clear();
        if (mTabScrollView != null) {
            mTabScrollView.removeAllTabs();
        }
        mSavedTabPosition = INVALID_POSITION;
    }

    /**
     * Both arguments are required; the context comes from the activity window's decor view, and
     * init builds the emulated views from it.
     */
    public ActionBarExImpl(ActionBar actionBar, Activity activity) {
        if (actionBar == null || activity == null) {
            throw new IllegalStateException(
                    getClass().getSimpleName() + "activity && actionbar can not be null! ");
        }
        mActionBar = actionBar;
        mActivity = activity;
        final Window window = mActivity.getWindow();
        View mDecorView = window.getDecorView();
        mContext = mDecorView.getContext();
        init(mDecorView);
    }

    /**
     * Creates the tab view once and reuses it after that. A later call attaches an embedded view
     * that was created outside tab mode and never added: addTab in standard mode creates the view
     * without adding it to the frame, and setNavigationMode(TABS) then reaches this branch and
     * adds it.
     */
    private void ensureTabsExist() {
        if (mTabScrollView != null) {
            if (mIsEmbeddedTabs && mTabScrollView.getParent() == null) {
                setEmbeddedTabView(mTabScrollView);
            }
            return;
        }
        final ScrollingTabContainerView tabScroller = new ScrollingTabContainerView(mContext);
        tabScroller.setScrollIndicator(this);
        if (mIsEmbeddedTabs) {
            tabScroller.setVisibility(View.VISIBLE);
            // setEmbeddedTabView assigns mTabScrollView itself and adds the view to the frame only
            // in tab mode; the assignment at the end is what covers the non-embedded branch.
            setEmbeddedTabView(tabScroller);
        } else {
            if (getNavigationMode() == ActionBar.NAVIGATION_MODE_TABS) {
                tabScroller.setVisibility(View.VISIBLE);
                if (mActionBarTabsContainer != null) {
                    mActionBarTabsContainer.setVisibility(View.VISIBLE);
                }
            } else {
                tabScroller.setVisibility(View.GONE);
                if (mActionBarTabsContainer != null) {
                    mActionBarTabsContainer.setVisibility(View.GONE);
                }
            }
        }
        mTabScrollView = tabScroller;
    }

    /**
     * In the emulated path, hides the platform home and title, shows the custom action bar layout,
     * takes the activity title and looks up every view the other methods drive. The lookups run
     * only when the flag is clear.
     */
    private void init(View contentView) {
        if (mActionBar == null || mActivity == null) {
            throw new IllegalStateException(getClass().getSimpleName()
                    + " can only be used with a compatible window decor layout");
        }
        mContext = contentView.getContext();
        mNavigationMode = ActionBar.NAVIGATION_MODE_STANDARD;
        if (!ActionBarPolicyEx.IS_MAGIC_VERSION_30) {
            // SHOW_HOME and SHOW_TITLE are cleared on the wrapped bar before the custom view is
            // enabled, so the platform home and title don't appear next to the custom layout.
            mActionBar.setDisplayOptions(0,
                    ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
            mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            mTitle = mActivity.getTitle();
            mActionBar.setCustomView(LayoutResources.cp3_actionbar_home);
            mActionBarView = mActionBar.getCustomView();
            mTitleLayout = mActionBarView.findViewById(
                    ResourceIds.actionbar_title_layout);
            mNormalTitleView = (RelativeLayout) ViewUtil.findViewById(mTitleLayout, ResourceIds.actionbar_title_view);
            mTitleView = (HwTextView) ViewUtil.findViewById(mNormalTitleView, ResourceIds.actionbar_title);
            mCustomTitleView = (LinearLayout) ViewUtil.findViewById(mTitleLayout, ResourceIds.actionbar_custom_title);
            mStartImageView = (HwImageView) ViewUtil.findViewById(mTitleLayout, android.R.id.icon1);
            mEndImageView = (HwImageView) ViewUtil.findViewById(mTitleLayout, android.R.id.icon);
            mActionBarTabsContainer = mActionBarView.findViewById(
                    ResourceIds.actionbar_tabs_container);
            mTabsFrameLayout = (FrameLayout) ViewUtil.findViewById(mActionBarTabsContainer,
                    ResourceIds.actionbar_tabs_framelayout);
            mTabsIndicatorView = (HwImageView) ViewUtil.findViewById(mActionBarTabsContainer,
                    ResourceIds.actionbar_tabs_indicator);
            mProgressBarIndeterminate = (HwProgressBar) ViewUtil.findViewById(mActionBarView,
                    ResourceIds.actionbar_progress_indeterminate);
        }
        // mTabScrollView is still null here, so this only records the embedded flag and leaves
        // mIsIncludeTabs false; ensureTabsExist attaches the tab view later.
        setHasEmbeddedTabs(true);
        // Pretend there is no hardware menu key so the overflow menu is shown
        try {
            ViewConfiguration config = ViewConfiguration.get(mActivity);
            Field menuKey = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            menuKey.setAccessible(true);
            menuKey.setBoolean(config, false);
        } catch (IllegalAccessException | NoSuchFieldException | SecurityException e) {
            Log.e("ActionBarEx", "get SecurityException filed fail");
        }
    }

    /**
     * Hides the title area when there is nothing to show. Otherwise setTitle re-applies the text
     * and visibility, and setSubtitle stores the subtitle again.
     */
    private void initTitle() {
        if (TextUtils.isEmpty(mTitle) && TextUtils.isEmpty(mSubtitle)) {
            mTitleLayout.setVisibility(View.GONE);
        } else {
            mTitleLayout.setVisibility(View.VISIBLE);
            setTitle(mTitle);
            setSubtitle(mSubtitle);
        }
    }

    private void setActionViewDisplayOptions(int options) {
        // oldOptions holds the bits that changed, not the previous value. For example, going from
        // 8 (SHOW_TITLE) to 12 (SHOW_TITLE | HOME_AS_UP) gives 8 ^ 12 = 4, so only the home-as-up
        // branch runs; on the first call the value is -1 and every branch runs.
        final int oldOptions = mDisplayOptions == -1 ? -1 : options ^ mDisplayOptions;
        mDisplayOptions = options;

        if ((oldOptions & DISPLAY_RELAYOUT_MASK) != 0) {
            // The home button is enabled only when HOME_AS_UP changed and is now set; turning the
            // bit off leaves the home button as it was.
            if ((oldOptions & ActionBar.DISPLAY_HOME_AS_UP) != 0
                    && (options & ActionBar.DISPLAY_HOME_AS_UP) != 0) {
                setHomeButtonEnabled(true);
            }
            if ((oldOptions & ActionBar.DISPLAY_SHOW_TITLE) != 0) {
                if ((options & ActionBar.DISPLAY_SHOW_TITLE) != 0) {
                    initTitle();
                } else {
                    if (mTitleLayout != null) {
                        mTitleLayout.setVisibility(View.GONE);
                    }
                }
            }

            // The line count is switched only when the multi-line bit changed. mTitleView is used
            // whenever mTitleLayout is present, since init looks both up from the same layout.
            if (mTitleLayout != null && (oldOptions & DISPLAY_TITLE_MULTIPLE_LINES) != 0) {
                if ((options & DISPLAY_TITLE_MULTIPLE_LINES) != 0) {
                    mTitleView.setSingleLine(false);
                    mTitleView.setMaxLines(MAX_LINE_NUMBER);
                } else {
                    // set default
                    mTitleView.setMaxLines(1);
                    mTitleView.setSingleLine(true);
                }
            }
        }
    }

    /**
     * Updates only the views and the stored title for a mode change; setNavigationMode handles tab
     * selection before and after calling this.
     */
    private void setActionViewNavigationMode(int mode) {
        if (mode == mNavigationMode) {
            return;
        }
        if (mNavigationMode == ActionBar.NAVIGATION_MODE_TABS) {
            if (mTabScrollView != null && mIsIncludeTabs) {
                mTabScrollView.setVisibility(View.GONE);
            }
            if (mActionBarTabsContainer != null && mIsIncludeTabs) {
                mActionBarTabsContainer.setVisibility(View.GONE);
            }
        }
        // Leaving standard mode hides the title area and drops the stored title and subtitle, so
        // getTitle returns null until a new title is set.
        if (mNavigationMode == ActionBar.NAVIGATION_MODE_STANDARD) {
            if (mTitleLayout != null) {
                mTitleLayout.setVisibility(View.GONE);
            }
            mTitle = null;
            mSubtitle = null;
        }
        if (mode == ActionBar.NAVIGATION_MODE_TABS) {
            if (mActionBarTabsContainer != null && mIsIncludeTabs) {
                mActionBarTabsContainer.setVisibility(View.VISIBLE);
            }
        }
        // The mode is stored last so that the checks above still see the old mode.
        mNavigationMode = mode;
    }

    /**
     * Replaces the tab view in the frame: the old view is removed first, the new one becomes
     * mTabScrollView, and it is added to the frame only in tab mode. Passing null leaves
     * mTabScrollView null and mIsIncludeTabs false.
     */
    private void setEmbeddedTabView(ScrollingTabContainerView scrollingTabs) {
        if (mTabScrollView != null && mTabsFrameLayout != null) {
            mTabsFrameLayout.removeView(mTabScrollView);
        }
        mTabScrollView = scrollingTabs;
        mIsIncludeTabs = mTabScrollView != null;
        if (mIsIncludeTabs && mNavigationMode == ActionBar.NAVIGATION_MODE_TABS) {
            if (mTabsFrameLayout != null) {
                mTabsFrameLayout.addView(mTabScrollView);
            }
            // addView runs first so the view carries the frame layout's params, which are then
            // stretched to fill the frame.
            final ViewGroup.LayoutParams lp = mTabScrollView.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            scrollingTabs.setAllowCollapse(true);
        }
    }

    /**
     * Sets the embedded flag, reattaches or drops the current tab view, and matches the visibility
     * of the tab view and its container to the navigation mode; with no tab view it stops after
     * the flag.
     */
    private void setHasEmbeddedTabs(boolean hasEmbeddedTabs) {
        mIsEmbeddedTabs = hasEmbeddedTabs;

        if (!mIsEmbeddedTabs) {
            setEmbeddedTabView(null);
        } else {
            setEmbeddedTabView(mTabScrollView);
        }
        final boolean isInTabMode = getNavigationMode() == NAVIGATION_MODE_TABS;
        if (mTabScrollView == null) {
            return;
        }
        if (isInTabMode) {
            mTabScrollView.setVisibility(View.VISIBLE);
            if (mActionBarTabsContainer != null) {
                mActionBarTabsContainer.setVisibility(View.VISIBLE);
            }
        } else {
            mTabScrollView.setVisibility(View.GONE);
            if (mActionBarTabsContainer != null) {
                mActionBarTabsContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void addOnMenuVisibilityListener(OnMenuVisibilityListener listener) {
        // Null listeners are ignored, and in the emulated path listeners are not registered
        // anywhere.
        if (listener == null) {
            return;
        }
        if (ActionBarPolicyEx.IS_MAGIC_VERSION_30) {
            mActionBar.addOnMenuVisibilityListener(listener);
        }
    }

    @Override
    public void addTab(ActionBar.Tab tab) {
        // In the emulated path the tab is appended and selected only when it is the first one,
        // because mTabs.isEmpty() is true only then.
        if (tab == null) {
            return;
        }
        if (ActionBarPolicyEx.IS_MAGIC_VERSION_30) {
            mActionBar.addTab(tab);
        } else {
            addTab(tab, mTabs.isEmpty());
        }
    }

    @Override
    public View getCustomView() {
        return mActionBar.getCustomView();
    }

    @Override
    public int getDisplayOptions() {
        if (ActionBarPolicyEx.IS_MAGIC_VERSION_30) {
            return mActionBar.getDisplayOptions();
        }
        // Stays -1 until display options are first set in the emulated path.
        return mDisplayOptions;
    }

    @Override
    public int getHeight() {
        return mActionBar.getHeight();
    }

    @Override
    public int getNavigationItemCount() {
        if (ActionBarPolicyEx.IS_MAGIC_VERSION_30) {
            return mActionBar.getNavigationItemCount();
        }
        // List mode reads the count from the wrapped bar, because the emulated path keeps no list
        // items; standard mode has none.
        final int mode = getNavigationMode();
        switch (mode) {
            case ActionBar.NAVIGATION_MODE_LIST:
                return mActionBar.getNavigationItemCount();
            case ActionBar.NAVIGATION_MODE_TABS:
                return mTabs.size();
            default:
                return 0;
        }
    }

    @Override
    public int getNavigationMode() {
        if (ActionBarPolicyEx.IS_MAGIC_VERSION_30) {
            return mActionBar.getNavigationMode();
        }
        return mNavigationMode;
    }

    @Override
    public int getSelectedNavigationIndex() {
        if (ActionBarPolicyEx.IS_MAGIC_VERSION_30) {
            return mActionBar.getSelectedNavigationIndex();
        }
        // Stays -1 when nothing applies: in standard mode, or in tab mode with no selection.
        int navigationIndex = -1;
        switch (getNavigationMode()) {
            case NAVIGATION_MODE_LIST:
                navigationIndex = mActionBar.getSelectedNavigationIndex();
                break;
            case NAVIGATION_MODE_TABS:
                final TabImpl currentTab = mSelectedTab;
                if (currentTab != null) {
                    navigationIndex = currentTab.getPosition();
                }
                break;
            default:
                break;
        }
        return navigationIndex;
    }

    @Override
    public Tab getSelectedTab() {
        if (ActionBarPolicyEx.IS_MAGIC_VERSION_30) {
            return mActionBar.getSelectedTab();
        }
        return mSelectedTab;
    }

    @Override
    public CharSequence getSubtitle() {
        if (ActionBarPolicyEx.IS_MAGIC_VERSION_30) {
            return mActionBar.getSubtitle();
        }
        return mSubtitle;
    }

    @Override
    public Tab getTabAt(int position) {
        // In the emulated path an out-of-range position returns null instead of throwing.
        if (!ActionBarPolicyEx.IS_MAGIC_VERSION_30 && (position < 0 || position >= mTabs.size())) {
            return null;
        }
        if (ActionBarPolicyEx.IS_MAGIC_VERSION_30) {
            return mActionBar.getTabAt(position);
        }
        return mTabs.get(position);
    }

    @Override
    public int getTabCount() {
        if (ActionBarPolicyEx.IS_MAGIC_VERSION_30) {
            return mActionBar.getTabCount();
        }
        return mTabs.size();
    }

    @Override
    public CharSequence getTitle() {
        if (ActionBarPolicyEx.IS_MAGIC_VERSION_30) {
            return mActionBar.getTitle();
        }
        return mTitle;
    }

    @Override
    public void hide() {
        mActionBar.hide();
    }

    @Override
    public boolean isShowing() {
        return mActionBar.isShowing();
    }

    @Override
    public Tab newTab() {
        if (ActionBarPolicyEx.IS_MAGIC_VERSION_30) {
            return mActionBar.newTab();
        }
        return new TabImpl();
    }

    /**
     * Moves the indicator to the tab's start x plus a share of the pixel offset, centred on the
     * indicator's width. Example: 3 tabs, start x 100, offset 300 px and indicator width 40 give
     * 100 + 300 / 3 - 20 = 180. The indicator moves only when both the centred x and the start x
     * are positive.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mTabsIndicatorView == null) {
            return;
        }
        if (mTabScrollView == null) {
            return;
        }
        // With no tabs lastPosition is -1, so isScrollValid passes only position -1 with zero
        // offsets.
        int totalCount = getTabCount();
        int lastPosition = totalCount - 1;
        if (!isScrollValid(position, positionOffset, positionOffsetPixels, lastPosition)) {
            return;
        }
        float startPosX = mTabScrollView.getIndicatorPoX(position);
        float indicatorX = startPosX
                + (totalCount != 0 ? (positionOffsetPixels / (float) totalCount)
                : (positionOffsetPixels / DEFAULT_REDUCE_RATE));
        float centerIndicatorX = indicatorX - mTabsIndicatorView.getWidth() / 2.0f;
        if (centerIndicatorX > 0 && startPosX > 0) {
            mTabsIndicatorView.setX(centerIndicatorX);
        }
    }

    /**
     * Accepts a position before the last one with an offset fraction in [0, 1], or the last
     * position at rest. The int cast truncates, so a last-position fraction of 0.4 still counts as
     * zero, but the pixel offset must be exactly 0.
     */
    private boolean isScrollValid(int position, float positionOffset,
            int positionOffsetPixels, int lastPosition) {
        boolean isValid =
                (positionOffset <= UPPER_LIMIT && positionOffset >= BELOW_LIMIT
                        && position < lastPosition) || (position
                        == lastPosition && (int) positionOffset == 0 && positionOffsetPixels == 0);
        return isValid;
    }

    @Override
    public void removeAllTabs() {
        if (ActionBarPolicyEx.IS_MAGIC_VERSION_30) {
            mActionBar.removeAllTabs();
        } else {
            cleanupTabs();
        }
    }

    @Override
    public void removeOnMenuVisibilityListener(OnMenuVisibilityListener listener) {
        if (listener == null) {
            return;
        }
        mActionBar.removeOnMenuVisibilityListener(listener);
    }

    @Override
    public void removeTab(ActionBar.Tab tab) {
        if (tab == null) {
            return;
        }
        if (ActionBarPolicyEx.IS_MAGIC_VERSION_30) {
            mActionBar.removeTab(tab);
        } else {
            // Uses the tab's own position field; a tab that was already removed carries -1, and
            // the bounds check in removeTabAt then ignores it.
            removeTabAt(tab.getPosition());
        }
    }

    @Override
    public void removeTabAt(int position) {
        if (!ActionBarPolicyEx.IS_MAGIC_VERSION_30 && (position < 0 || position >= mTabs.size())) {
            return;
        }
        if (ActionBarPolicyEx.IS_MAGIC_VERSION_30) {
            mActionBar.removeTabAt(position);
            return;
        }
        if (mTabScrollView == null) {
            return;
        }
        // When nothing is selected, the position saved outside tab mode is checked instead. Either
        // way it is compared with the index that is removed.
        int selectedTabPosition = mSelectedTab != null
                ? mSelectedTab.getPosition() : mSavedTabPosition;
        // The tab view and mTabs are changed at the same index, so the view order and the list
        // order stay in step.
        mTabScrollView.removeTabAt(position);
        final TabImpl removedTab = mTabs.remove(position);
        if (removedTab != null) {
            // Setting -1 stops the removed tab's setters from refreshing a tab view slot it no
            // longer owns.
            removedTab.setPosition(INVALID_POSITION);
        }
        final int newTabCount = mTabs.size();
        // The tabs after the removed one move down by one; removing index 1 from [A, B, C]
        // renumbers C to 1.
        for (int i = position; i < newTabCount; i++) {
            mTabs.get(i).setPosition(i);
        }
        // A removed selected tab is replaced by the tab before it, or by the new first tab when
        // index 0 was removed. Removing a selected B from [A, B, C] selects A, and selectTab first
        // fires onTabUnselected on B because it is still mSelectedTab. With no tabs left the
        // selection is cleared; outside tab mode the choice only goes into mSavedTabPosition.
        if (selectedTabPosition == position) {
            TabImpl newSelectedTab = null;
            if (!mTabs.isEmpty()) {
                // try to select adjacent tabs
                newSelectedTab = mTabs.get(Math.max(0, position - 1));
            }
            selectTab(newSelectedTab);
        }
    }

    /**
     * Outside tab mode this only records the position for setNavigationMode to replay. In tab mode
     * all listener calls share one fragment transaction, which is committed only if a callback
     * added an operation to it.
     */
    @Override
    public void selectTab(ActionBar.Tab tab) {
        if (ActionBarPolicyEx.IS_MAGIC_VERSION_30) {
            mActionBar.selectTab(tab);
            return;
        }
        if (getNavigationMode() != NAVIGATION_MODE_TABS) {
            mSavedTabPosition = tab != null ? tab.getPosition() : INVALID_POSITION;
            return;
        }
        if (mActivity == null) {
            mSavedTabPosition = tab != null ? tab.getPosition() : INVALID_POSITION;
            return;
        }
        // disallowAddToBackStack keeps tab switches out of back navigation.
        FragmentTransaction trans = mActivity.getFragmentManager()
                .beginTransaction()
                .disallowAddToBackStack();
        if (trans == null) {
            return;
        }
        // Selecting the current tab again reports a reselect and scrolls the tab view to it;
        // selecting null when nothing is selected leaves an empty transaction that is not
        // committed.
        if (mSelectedTab == tab) {
            if (mSelectedTab != null) {
                mSelectedTab.getCallback().onTabReselected(mSelectedTab, trans);
                if (mTabScrollView != null) {
                    mTabScrollView.animateToTab(tab.getPosition());
                }
            }
        } else {
            // For a different tab, the tab view highlight moves first, then the old tab's listener
            // gets onTabUnselected and the new one gets onTabSelected. Listeners are present for
            // tabs in mTabs because configureTab rejects a tab without one.
            if (mTabScrollView != null) {
                mTabScrollView.setTabSelected(tab != null ? tab.getPosition() : INVALID_POSITION);
            }
            if (mSelectedTab != null) {
                mSelectedTab.getCallback().onTabUnselected(mSelectedTab, trans);
            }
            if (tab instanceof TabImpl) {
                mSelectedTab = (TabImpl) tab;
                mSelectedTab.getCallback().onTabSelected(mSelectedTab, trans);
            } else if (tab == null) {
                mSelectedTab = null;
            }
        }
        if (!trans.isEmpty()) {
            trans.commit();
        }
    }

    /**
     * Inserts a TabImpl into mTabs at the given index and renumbers the tabs after it; other Tab
     * types are not recorded. A missing listener throws, so setTabListener must be called before
     * the tab is added.
     */
    private void configureTab(Tab tab, int position) {
        if (!(tab instanceof TabImpl)) {
            return;
        }
        final TabImpl hwTab = (TabImpl) tab;
        final TabListener callback = hwTab.getCallback();
        if (callback == null) {
            throw new IllegalStateException("Action Bar Tab must have a Callback");
        }
        hwTab.setPosition(position);
        mTabs.add(position, hwTab);
        final int count = mTabs.size();
        // Inserting X at 1 into [A, B] gives [A, X, B], with B renumbered to 2.
        for (int i = position + 1; i < count; i++) {
            mTabs.get(i).setPosition(i);
        }
    }

    @Override
    public void setBackgroundDrawable(Drawable d) {
        // Null is ignored; in the emulated path the drawable goes on the custom layout's root, not
        // on the wrapped bar.
        if (d == null) {
            return;
        }
        if (ActionBarPolicyEx.IS_MAGIC_VERSION_30) {
            mActionBar.setBackgroundDrawable(d);
        } else {
            if (mActionBarView != null) {
                mActionBarView.setBackground(d);
            }
        }
    }

    @Override
    public void setCustomTitle(ActionBar actionBar, View customTitleView) {
        if (ActionBarPolicyEx.IS_MAGIC_VERSION_30) {
            MagicSDKApiAdapter.setCustomTitle(actionBar, customTitleView);
        } else {
            if (customTitleView != null) {
                if (mNormalTitleView != null) {
                    mNormalTitleView.setVisibility(View.GONE);
                }
                if (mCustomTitleView != null) {
                    mCustomTitleView.removeAllViews();
                    mCustomTitleView.addView(customTitleView);
                    mCustomTitleView.setVisibility(View.VISIBLE);
                }
            } else {
                if (mNormalTitleView != null) {
                    mNormalTitleView.setVisibility(View.VISIBLE);
                }
                if (mCustomTitleView != null) {
                    mCustomTitleView.removeAllViews();
                    mCustomTitleView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void setCustomView(View view) {
        if (view == null) {
            return;
        }
        mActionBar.setCustomView(view);
    }

    @Override
    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        // The setDisplay*Enabled methods all go through setDisplayOptions(options, mask), so each
        // one changes only its own bit.
        if (ActionBarPolicyEx.IS_MAGIC_VERSION_30) {
            mActionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
        } else {
            setDisplayOptions(showHomeAsUp ? ActionBar.DISPLAY_HOME_AS_UP : 0,
                    ActionBar.DISPLAY_HOME_AS_UP);
        }
    }

    @Override
    public void setDisplayOptions(int options) {
        if (ActionBarPolicyEx.IS_MAGIC_VERSION_30) {
            mActionBar.setDisplayOptions(options);
        } else {
            setActionViewDisplayOptions(options);
        }
    }

    @Override
    public void setDisplayShowCustomEnabled(boolean showCustom) {
        if (ActionBarPolicyEx.IS_MAGIC_VERSION_30) {
            mActionBar.setDisplayShowCustomEnabled(showCustom);
        } else {
            setDisplayOptions(showCustom ? ActionBar.DISPLAY_SHOW_CUSTOM : 0,
                    ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    @Override
    public void setDisplayShowHomeEnabled(boolean showHome) {
        if (ActionBarPolicyEx.IS_MAGIC_VERSION_30) {
            mActionBar.setDisplayShowHomeEnabled(showHome);
        } else {
            setDisplayOptions(showHome ? ActionBar.DISPLAY_SHOW_HOME : 0,
                    ActionBar.DISPLAY_SHOW_HOME);
        }
    }

    @Override
    public void setDisplayShowTitleEnabled(boolean showTitle) {
        if (ActionBarPolicyEx.IS_MAGIC_VERSION_30) {
            mActionBar.setDisplayShowTitleEnabled(showTitle);
        } else {
            setDisplayOptions(showTitle ? ActionBar.DISPLAY_SHOW_TITLE : 0,
                    ActionBar.DISPLAY_SHOW_TITLE);
        }
    }

    @Override
    public void setDisplayUseLogoEnabled(boolean useLogo) {
        if (ActionBarPolicyEx.IS_MAGIC_VERSION_30) {
            mActionBar.setDisplayUseLogoEnabled(useLogo);
        } else {
            setDisplayOptions(useLogo ? ActionBar.DISPLAY_USE_LOGO : 0,
                    ActionBar.DISPLAY_USE_LOGO);
        }
    }

    /**
     * When disabled, the view becomes INVISIBLE, which keeps its space in the layout, and loses
     * its click handler. When enabled, it is shown, a non-null icon becomes its background (a null
     * icon keeps the previous one), and the listener is wrapped, so a null listener still installs
     * a handler that ignores clicks.
     */
    @Override
    public void setEndIcon(ActionBar actionBar, boolean isEnabled, Drawable startIcon,
            View.OnClickListener listener) {
        if (ActionBarPolicyEx.IS_MAGIC_VERSION_30) {
            MagicSDKApiAdapter.setEndIcon(actionBar, isEnabled, startIcon, listener);
        } else {
            if (mEndImageView == null) {
                return;
            }
            mEndImageView.setVisibility(isEnabled ? View.VISIBLE : View.INVISIBLE);
            if (isEnabled) {
                if (startIcon != null) {
                    mEndImageView.setBackground(startIcon);
                }
                mEndImageView.setOnClickListener(new StartEndViewClickImp(listener));
            } else {
                mEndImageView.setOnClickListener(null);
            }
        }
    }

    @Override
    public void setIcon(int resId) {
        mActionBar.setIcon(resId);
    }

    @Override
    public void setIcon(Drawable icon) {
        // setIcon(Drawable), setLogo and setListNavigationCallbacks act only when the flag is set;
        // in the emulated path they do nothing.
        if (ActionBarPolicyEx.IS_MAGIC_VERSION_30 && icon != null) {
            mActionBar.setIcon(icon);
        }
    }

    @Override
    public void setCustomView(View view, LayoutParams layoutParams) {
        if (view == null || layoutParams == null) {
            return;
        }
        mActionBar.setCustomView(view, layoutParams);
    }

    @Override
    public void setCustomView(int resId) {
        mActionBar.setCustomView(resId);
    }

    @Override
    public void setListNavigationCallbacks(SpinnerAdapter adapter,
            OnNavigationListener callback) {
        if (ActionBarPolicyEx.IS_MAGIC_VERSION_30) {
            if (adapter == null || callback == null) {
                return;
            }
            mActionBar.setListNavigationCallbacks(adapter, callback);
        }
    }

    @Override
    public void setLogo(int resId) {
        if (ActionBarPolicyEx.IS_MAGIC_VERSION_30) {
            mActionBar.setLogo(resId);
        }
    }

    @Override
    public void setLogo(Drawable d) {
        if (ActionBarPolicyEx.IS_MAGIC_VERSION_30 && d != null) {
            mActionBar.setLogo(d);
        }
    }

    /**
     * When tab mode is left, the selection is saved and cleared while the mode is still TABS, so
     * selectTab runs the listeners instead of only recording a position. The tab view exists at
     * that point, because entering tab mode always goes through ensureTabsExist.
     */
    @Override
    public void setNavigationMode(int mode) {
        if (ActionBarPolicyEx.IS_MAGIC_VERSION_30) {
            mActionBar.setNavigationMode(mode);
            return;
        }
        final int oldMode = getNavigationMode();
        if (oldMode == ActionBar.NAVIGATION_MODE_TABS) {
            mSavedTabPosition = getSelectedNavigationIndex();
            selectTab(null);
            mTabScrollView.setVisibility(View.GONE);
            if (mActionBarTabsContainer != null) {
                mActionBarTabsContainer.setVisibility(View.GONE);
            }
        }
        setActionViewNavigationMode(mode);
        // The mode is already TABS here, so ensureTabsExist attaches an embedded tab view to the
        // frame; any saved selection is then replayed and cleared.
        if (mode == ActionBar.NAVIGATION_MODE_TABS) {
            ensureTabsExist();
            if (mTabScrollView != null) {
                mTabScrollView.setVisibility(View.VISIBLE);
            }
            if (mActionBarTabsContainer != null) {
                mActionBarTabsContainer.setVisibility(View.VISIBLE);
            }
            if (mSavedTabPosition != INVALID_POSITION) {
                setSelectedNavigationItem(mSavedTabPosition);
                mSavedTabPosition = INVALID_POSITION;
            }
        }
    }

    @Override
    public void setProgressBarIndeterminateVisibility(ActionBar actionBar, boolean isShow) {
        // With the flag set this does nothing; otherwise a hidden progress bar becomes INVISIBLE
        // and keeps its space.
        if (ActionBarPolicyEx.IS_MAGIC_VERSION_30) {
            return;
        } else {
            if (mProgressBarIndeterminate != null) {
                mProgressBarIndeterminate.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    @Override
    public void setSearchView(ActionBar actionBar, View searchView) {
        throw new IllegalStateException("Method not implemented");
    }

    @Override
    public void setSelectedNavigationItem(int position) {
        // In the emulated path, positions outside mTabs are ignored in every mode but list mode,
        // where they go to the wrapped bar unchecked. In standard mode a valid position reaches
        // the default branch and throws.
        if (!ActionBarPolicyEx.IS_MAGIC_VERSION_30
                && getNavigationMode() != ActionBar.NAVIGATION_MODE_LIST
                && (position < 0 || position >= mTabs.size())) {
            return;
        }
        if (ActionBarPolicyEx.IS_MAGIC_VERSION_30) {
            mActionBar.setSelectedNavigationItem(position);
            return;
        }
        switch (getNavigationMode()) {
            case ActionBar.NAVIGATION_MODE_TABS:
                selectTab(mTabs.get(position));
                break;
            case ActionBar.NAVIGATION_MODE_LIST:
                mActionBar.setSelectedNavigationItem(position);
                break;
            default:
                throw new IllegalStateException(
                        "setSelectedNavigationIndex not valid for current navigation mode");
        }
    }

    @Override
    public void setSplitBackgroundDrawable(Drawable d) {
        if (d == null) {
            return;
        }
        if (ActionBarPolicyEx.IS_MAGIC_VERSION_30) {
            mActionBar.setSplitBackgroundDrawable(d);
        } else {
            // In the emulated path the call goes to the base ActionBar implementation, not to the
            // wrapped bar.
            super.setSplitBackgroundDrawable(d);
        }
    }

    @Override
    public void setStartIcon(ActionBar actionBar, boolean isEnabled, Drawable icon,
            View.OnClickListener listener) {
        if (ActionBarPolicyEx.IS_MAGIC_VERSION_30) {
            MagicSDKApiAdapter.setStartIcon(actionBar, isEnabled, icon, listener);
        } else {
            if (mStartImageView == null) {
                return;
            }
            mStartImageView.setVisibility(isEnabled ? View.VISIBLE : View.INVISIBLE);
            if (isEnabled) {
                if (icon != null) {
                    mStartImageView.setBackground(icon);
                }
                mStartImageView.setOnClickListener(new StartEndViewClickImp(listener));
            } else {
                mStartImageView.setOnClickListener(null);
            }
        }
    }

    @Override
    public void setSubtitle(CharSequence subtitle) {
        if (ActionBarPolicyEx.IS_MAGIC_VERSION_30) {
            mActionBar.setSubtitle(subtitle);
        } else {
            // In the emulated path the subtitle is only stored; setTitle and initTitle use it to
            // decide whether the title area stays visible.
            mSubtitle = subtitle;
        }
    }

    @Override
    public void setSubtitle(int resId) {
        if (ActionBarPolicyEx.IS_MAGIC_VERSION_30) {
            mActionBar.setSubtitle(resId);
        } else {
            setSubtitle(mContext.getString(resId));
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        if (ActionBarPolicyEx.IS_MAGIC_VERSION_30) {
            mActionBar.setTitle(title);
        } else {
            mTitle = title;
            if (mTitleView != null) {
                mTitleView.setText(mTitle);
                // The area is shown only when DISPLAY_SHOW_TITLE is set and either the title or
                // the subtitle has text; clearing the title while a subtitle is stored keeps the
                // area visible.
                boolean visible = (mDisplayOptions & ActionBar.DISPLAY_SHOW_TITLE) != 0
                        && (!TextUtils.isEmpty(mTitle) || !TextUtils.isEmpty(mSubtitle));
                mTitleLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public void setTitle(int resId) {
        if (ActionBarPolicyEx.IS_MAGIC_VERSION_30) {
            mActionBar.setTitle(resId);
        } else {
            setTitle(mContext.getString(resId));
        }
    }

    @Override
    public void show() {
        mActionBar.show();
    }

    /**
     * When the indicator's centre would sit at or left of 0 (for example, before the tabs have
     * been laid out), the position is recomputed from the window width: each tab gets an equal
     * slot and the indicator is centred in the selected one. Otherwise the indicator is only made
     * visible where it is.
     */
    @Override
    public void updateIndicatorPosition() {
        if (mTabsIndicatorView == null || mTabScrollView == null) {
            return;
        }
        float scrollX = mTabScrollView.getIndicatorPosX();
        float indicatorWidth = mTabsIndicatorView.getWidth();
        int tabsNumber = getTabCount();
        float indicatorX;
        // clear and reset the position
        if (scrollX - indicatorWidth / 2.0f <= 0) {
            if (tabsNumber <= 0) {
                mTabsIndicatorView.setVisibility(View.INVISIBLE);
                return;
            }
            float tabXStart;
            float mTabSelectWidth;
            int index;
            // API 30 and later read the current window bounds; older releases read the default
            // display's metrics. An indicator that has not been measured yet (width 0) is treated
            // as 5 dp wide.
            if (Build.VERSION.SDK_INT >= 30) {
                tabXStart = mActivity.getWindowManager().getCurrentWindowMetrics().getBounds().width()
                        / (float) tabsNumber;
                mTabSelectWidth =
                        indicatorWidth != 0 ? indicatorWidth :
                                5 * mActivity.getResources().getDisplayMetrics().density;
                index = getSelectedNavigationIndex();
            } else {
                DisplayMetrics dm = new DisplayMetrics();
                mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
                tabXStart = dm.widthPixels / (float) tabsNumber;
                mTabSelectWidth = indicatorWidth != 0 ? indicatorWidth : 5 * dm.density;
                index = getSelectedNavigationIndex();
            }
            // Example: a width of 1080 with 3 tabs gives slots of 360, so a 30 px indicator on tab
            // 1 is placed at 360 * 1 + 180 - 15 = 525.
            indicatorX = tabXStart * index + tabXStart / 2.0f - mTabSelectWidth / 2.0f;
            mTabsIndicatorView.setVisibility(View.VISIBLE);
            mTabsIndicatorView.setX(indicatorX);
        } else {
            mTabsIndicatorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Tab data for the emulated path. Its setters refresh the tab view slot at mPosition only
     * while the tab is in mTabs, that is while the position is 0 or more; the getters return the
     * stored values.
     */
    public class TabImpl extends Tab {
        private Drawable mIcon;

        private CharSequence mText;

        private CharSequence mContentDesc;

        private View mCustomView;

        private TabListener mCallback;

        private Object mTag;

        /**
         * Stays -1 until configureTab places the tab, and is set back to -1 by removeTabAt.
         */
        private int mPosition = INVALID_POSITION;

        @Override
        public void select() {
            ActionBarExImpl.this.selectTab(this);
        }

        @Override
        public Tab setContentDescription(int resId) {
            return setContentDescription(mContext.getResources().getText(resId));
        }

        @Override
        public Tab setCustomView(View view) {
            mCustomView = view;
            // The refresh runs only while the tab is attached; a tab not yet added, or already
            // removed, holds -1.
            if (mPosition >= 0) {
                mTabScrollView.updateTab(mPosition);
            }
            return this;
        }

        @Override
        public Tab setIcon(Drawable icon) {
            mIcon = icon;
            if (mPosition >= 0) {
                mTabScrollView.updateTab(mPosition);
            }
            return this;
        }

        @Override
        public Tab setText(CharSequence text) {
            mText = text;
            if (mPosition >= 0) {
                mTabScrollView.updateTab(mPosition);
            }
            return this;
        }

        @Override
        public Tab setContentDescription(CharSequence contentDesc) {
            mContentDesc = contentDesc;
            if (mPosition >= 0) {
                mTabScrollView.updateTab(mPosition);
            }
            return this;
        }

        @Override
        public Tab setCustomView(int layoutResId) {
            // Inflates with the wrapped bar's themed context and no parent, then passes the view
            // to setCustomView(View); returns null with no change when no themed context is
            // available.
            final Context context = mActionBar.getThemedContext();
            if (context == null) {
                return null;
            }
            final LayoutInflater inflater = LayoutInflater.from(context);
            final View customView = inflater.inflate(layoutResId, null);
            return setCustomView(customView);
        }

        @Override
        public Tab setIcon(int resId) {
            return setIcon(mContext.getResources().getDrawable(resId));
        }

        @Override
        public Tab setText(int resId) {
            return setText(mContext.getResources().getText(resId));
        }

        public TabListener getCallback() {
            return mCallback;
        }

        @Override
        public CharSequence getContentDescription() {
            return mContentDesc;
        }

        @Override
        public View getCustomView() {
            return mCustomView;
        }

        @Override
        public Drawable getIcon() {
            return mIcon;
        }

        @Override
        public int getPosition() {
            return mPosition;
        }

        @Override
        public Object getTag() {
            return mTag;
        }

        @Override
        public CharSequence getText() {
            return mText;
        }

        /**
         * The owning action bar calls this to keep the position equal to the list index after
         * inserts and removals.
         */
        public void setPosition(int position) {
            mPosition = position;
        }

        @Override
        public Tab setTabListener(TabListener callback) {
            mCallback = callback;
            return this;
        }

        @Override
        public Tab setTag(Object obj) {
            mTag = obj;
            return this;
        }

    }

    @Override
    public void addTab(Tab tab, boolean setSelected) {
        if (tab == null) {
            return;
        }
        if (ActionBarPolicyEx.IS_MAGIC_VERSION_30) {
            mActionBar.addTab(tab, setSelected);
        } else {
            // The tab is added to the tab view first, then appended to mTabs at the current size,
            // then selected if asked, so the selection sees the tab already in the list with its
            // position set.
            ensureTabsExist();
            mTabScrollView.addTab(tab, setSelected);
            configureTab(tab, mTabs.size());
            if (setSelected) {
                selectTab(tab);
            }
        }
    }

    @Override
    public void setDisplayOptions(int options, int mask) {
        if (ActionBarPolicyEx.IS_MAGIC_VERSION_30) {
            mActionBar.setDisplayOptions(options, mask);
        } else {
            // Keeps the bits outside mask and takes the bits inside it from options. Example: with
            // current 8, setDisplayHomeAsUpEnabled(true) passes options 4 and mask 4, giving (4 &
            // 4) | (~4 & 8) = 12. On the first call current is -1, so every bit outside the mask
            // counts as set.
            final int current = getDisplayOptions();
            setActionViewDisplayOptions(((options & mask) | ((~mask) & current)));
        }
    }

    /**
     * Wraps a click listener so that a null listener or a null view turns a click into a no-op
     * instead of a failure.
     */
    public static class StartEndViewClickImp implements View.OnClickListener {
        private View.OnClickListener mListener;

        public StartEndViewClickImp(View.OnClickListener listener) {
            mListener = listener;
        }

        @Override
        public void onClick(View v) {
            if (mListener != null && v != null) {
                mListener.onClick(v);
            }
        }
    }

    @Override
    public void addTab(Tab tab, int position) {
        if (tab == null) {
            return;
        }
        // Positions past the end, or negative positions when the flag is set, go straight to the
        // wrapped bar; all others go to the three-argument overload, which selects the tab only
        // when the list is empty.
        if ((ActionBarPolicyEx.IS_MAGIC_VERSION_30 && position < 0) || position > mTabs.size()) {
            mActionBar.addTab(tab, position);
            return;
        }
        addTab(tab, position, mTabs.isEmpty());
    }

    @Override
    public void addTab(Tab tab, int position, boolean setSelected) {
        // Positions past the end of the tab list are ignored; the end itself appends.
        if ((!ActionBarPolicyEx.IS_MAGIC_VERSION_30 && (position < 0 || position > mTabs.size()))
                || tab == null) {
            return;
        }
        if (ActionBarPolicyEx.IS_MAGIC_VERSION_30) {
            mActionBar.addTab(tab, position, setSelected);
        } else {
            // Same order as the two-argument overload: the tab view first, then mTabs at the
            // position with the later tabs renumbered, then the selection.
            ensureTabsExist();
            mTabScrollView.addTab(tab, position, setSelected);
            configureTab(tab, position);
            if (setSelected) {
                selectTab(tab);
            }
        }
    }

}
