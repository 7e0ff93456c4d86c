/*
 * Presents an android.app.ActionBar that either forwards calls to a wrapped platform action bar
 * or, when ActionBarPolicyEx.IS_EMUI_VERSION_30 is false, handles the title, display options,
 * navigation mode and tabs itself inside a layout it installs as the wrapped bar's custom view.
 * Most methods branch on that flag, but some always forward, such as show, hide, getHeight and the
 * custom-view calls. In the local path, several pieces of state are shared: the display-option
 * bitmask, the title strings, the navigation mode, the ordered mTabs list and one
 * ScrollingTabContainerView. Tab positions must match list indices, and each selection change runs
 * tab callbacks inside one fragment transaction. The constructor runs init before any other call,
 * ensureTabsExist creates the tab container lazily, and page-scroll callbacks move the indicator
 * image.
 */
package com.huawei.cp3.widget.custom.actionbar;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import resources.generated.widget.LayoutIds;
import resources.generated.widget.ViewIds;

import com.huawei.android.app.ActionBarEx;
import com.huawei.cp3.widget.utils.ViewUtil;
import com.huawei.cp3.widget.widgetinterfce.actionbar.ActionBarScrollIndicator;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Adapter action bar: on EMUI 3.0 the calls are passed to the real action bar, otherwise a custom title and tab
 * layout is placed in the real action bar's custom view and handled here.
 */
public class ActionBarExImpl extends ActionBar implements ActionBarScrollIndicator, ActionBarHwEx{
    /**
     * Lower bound used by isScrollValid for positionOffset and by onPageScrolled to reject an
     * indicator x that is not positive.
     */
    public static final float BELOW_LIMIT = 0.0f;

    /**
     * Upper bound for positionOffset in isScrollValid; offsets from 0 to 1 inclusive count as
     * valid.
     */
    public static final float UPPER_LIMIT = 1.0f;

    /**
     * Multiplied by the display density in updateIndicatorPosition to give a fallback indicator
     * width when the view reports width 0. For example, density 3.0 gives 15 pixels.
     */
    public static final int REBASE_NUMBER = 5;

    /**
     * Marks "no tab": no selection, nothing saved, or a tab that is not attached.
     * TabImpl.mPosition starts at the same value.
     */
    public static final int INVALID_POSITION = -1;

    // display option: allow the title to span multiple lines
    public static final int DISPLAY_TITLE_MULTIPLE_LINES = 0x0020;

    // init the display options.
    public int mDisplayOptions = -1;

    // display options whose change needs a relayout
    public static final int DISPLAY_RELAYOUT_MASK = ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_USE_LOGO
            | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_CUSTOM
            | DISPLAY_TITLE_MULTIPLE_LINES;

    /**
     * Line cap applied to the title view when DISPLAY_TITLE_MULTIPLE_LINES is on.
     */
    public static final int MAX_LINE_NUMBER = 2;

    public static final float DEFAULT_REDUCE_RATE = 3.0f;

    /**
     * Locally selected tab. Only TabImpl instances are stored here, null means none, and only
     * selectTab assigns it.
     */
    public TabImpl mSelectedTab;

    /**
     * Tab index remembered while not in tab mode. setNavigationMode restores it on entering tab
     * mode and then clears it, and cleanupTabs resets it.
     */
    public int mSavedTabPosition = INVALID_POSITION;

    /**
     * Local tab list whose order is the tab order. Each element's mPosition must equal its index;
     * configureTab and removeTabAt renumber the tabs after every insert or removal.
     */
    public ArrayList<TabImpl> mTabs = new ArrayList<ActionBarExImpl.TabImpl>();

    /**
     * Context of the activity's decor view, used to resolve string resources and to build the tab
     * container.
     */
    public Context mContext;

    // the real action bar that calls are passed to
    public ActionBar mActionBar;

    // the tab container view
    public ScrollingTabContainerView mTabScrollView;

    // the action bar view
    public View mActionBarView;

    // action bar about title layout from action_bar.xml
    public View mTitleLayout;
    /**
     * The plain title block and the custom title holder are shown in opposite states by
     * setCustomTitle; only one of them is visible after that call.
     */
    public RelativeLayout mNormalTitleView;
    public LinearLayout mCustomTitleView;
    /**
     * Start and end icons, found under the platform ids icon1 and icon inside the title layout.
     */
    public ImageView mStartImageView;
    public ImageView mEndImageView;
    public TextView mTitleView;

    /**
     * Local title and subtitle. Leaving standard navigation mode clears both, so a title must be
     * set again after returning to it.
     */
    public CharSequence mTitle;
    public CharSequence mSubtitle;

    //action bar about tabs layout
    public View mActionBarTabsContainer;
    /**
     * Parent that setEmbeddedTabView adds the tab scroll view to and removes it from.
     */
    public FrameLayout mTabsFrameLayout;
    /**
     * Indicator image whose x is set by onPageScrolled and updateIndicatorPosition.
     */
    public ImageView mTabsIndicatorView;

    // progress bar
    public ProgressBar mProgressBarIndeterminate;

    /**
     * Supplies the fragment manager for tab transactions, the window metrics for the indicator,
     * and the initial title.
     */
    public Activity mActivity;

    /**
     * Local navigation mode. init sets it to standard, and only setActionViewNavigationMode
     * changes it afterwards.
     */
    public int mNavigationMode;

    // indicate that if tabs are included in action bar.
    public boolean mIsIncludeTabs = false;
    /**
     * init sets this to true. When it is true, ensureTabsExist puts the tab container into the
     * frame layout through setEmbeddedTabView.
     */
    public boolean mIsEmbeddedTabs;

    /**
     * Throws IllegalStateException if either argument is null. It takes the context from the decor
     * view, then builds the local UI in init, so every field init fills is ready once construction
     * returns.
     */
    public ActionBarExImpl(ActionBar actionbar, Activity activity) {

        if (actionbar == null || activity == null) {
            throw new IllegalStateException(ActionBarExImpl.class.getSimpleName()
                    + "activity && actionbar can not be null! ");
        } else {
            this.mActionBar = actionbar;
            this.mActivity = activity;
            View view = activity.getWindow().getDecorView();
            this.mContext = view.getContext();

            init(view);
        }
    }

    /**
     * Requires mActionBar and mActivity to be set. It sets standard mode and, on the local path,
     * replaces the real bar's home and title with the inflated layout and looks up its child
     * views. It then enables embedded tabs and clears the permanent-menu-key flag.
     */
    private void init(View view) {
        // actionbar == null will throw exception.
        if (mActionBar == null || mActivity == null) {
            throw new IllegalStateException(ActionBarExImpl.class.getSimpleName()
                    + " can only be used with a compatible window decor layout");
        }
        mContext = view.getContext();

        mNavigationMode = ActionBar.NAVIGATION_MODE_STANDARD;

        // Initilize the title and tabs container in custom style
        if (false == ActionBarPolicyEx.IS_EMUI_VERSION_30) {
            // Hide the default title and icon in actionbar
            mActionBar.setDisplayOptions(0, (ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE));
            // Set custom in actionbar, so that we can add our custom view
            mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            // init title from the activty title.
            mTitle = mActivity.getTitle();

            // The layout must be inflated into the real bar first, because every lookup below
            // searches inside the view that getCustomView returns.
            mActionBar.setCustomView(LayoutIds.cp3_actionbar_home);
            mActionBarView = mActionBar.getCustomView();

            mTitleLayout = mActionBarView.findViewById(ViewIds.actionbar_title_layout);
            mNormalTitleView = (RelativeLayout) ViewUtil.findViewById(mTitleLayout, ViewIds.actionbar_title_view);
            mTitleView = (TextView) ViewUtil.findViewById(mNormalTitleView, ViewIds.actionbar_title);
            mCustomTitleView = (LinearLayout) ViewUtil.findViewById(mTitleLayout, ViewIds.actionbar_custom_title);
            mStartImageView = (ImageView) ViewUtil.findViewById(mTitleLayout, android.R.id.icon1);
            mEndImageView = (ImageView) ViewUtil.findViewById(mTitleLayout, android.R.id.icon);

            mActionBarTabsContainer = mActionBarView.findViewById(ViewIds.actionbar_tabs_container);
            mTabsFrameLayout = (FrameLayout) ViewUtil.findViewById(mActionBarTabsContainer, ViewIds.actionbar_tabs_framelayout);
            mTabsIndicatorView = (ImageView) ViewUtil.findViewById(mActionBarTabsContainer, ViewIds.actionbar_tabs_indicator);

            mProgressBarIndeterminate = (ProgressBar) ViewUtil.findViewById(mActionBarView, ViewIds.actionbar_progress_indeterminate);
        }

        // mTabScrollView is still null here, so setEmbeddedTabView(null) only sets mIsIncludeTabs
        // to false. The method then returns before touching visibility, and the only lasting
        // effect is mIsEmbeddedTabs = true.
        setHasEmbeddedTabs(true);

        // remove the hard menu key flag by reflection, just don't throw Exception if it fails.
        try {
            // sHasPermanentMenuKey is a static field, so the instance passed to setBoolean is
            // ignored and the change applies to every ViewConfiguration in the process. Any
            // reflection failure is only logged, and construction goes on.
            ViewConfiguration cfg = ViewConfiguration.get(mActivity);
            Field field = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            field.setAccessible(true);
            field.setBoolean(cfg, false);
        } catch (IllegalAccessException e) {
            Log.e("ActionBarEx", "get SecurityException filed fail");
        } catch (NoSuchFieldException e) {
            Log.e("ActionBarEx", "get SecurityException filed fail");
        } catch (SecurityException e) {
            Log.e("ActionBarEx", "get SecurityException filed fail");
        }
    }

    /**
     * Hides the title layout when both title and subtitle are empty. Otherwise it shows the layout
     * and runs both values back through the setters, so the text view and its visibility match the
     * stored strings. It is reached only when DISPLAY_SHOW_TITLE switches on.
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
    /**
     * Forwarded whatever the flag, with null ignored. The three-argument overload also ignores a
     * null layoutParams.
     */
    @Override
    public void setCustomView(View view) {
        if (view == null) {
            return;
        }
        mActionBar.setCustomView(view);
    }

    @Override
    public void setCustomView(int resId) {
        mActionBar.setCustomView(resId);
    }

    @Override
    public void setCustomView(View view, LayoutParams layoutParams) {
        if (view == null || layoutParams == null) {
            return;
        }
        mActionBar.setCustomView(view, layoutParams);
    }

    /**
     * On the local path this goes through the masked setDisplayOptions, so only the home-as-up bit
     * changes. The same pattern serves the show-custom, show-home, show-title and use-logo setters
     * below.
     */
    @Override
    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        if (ActionBarPolicyEx.IS_EMUI_VERSION_30) {
            mActionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
        } else {
            setDisplayOptions(showHomeAsUp ? ActionBar.DISPLAY_HOME_AS_UP : 0, ActionBar.DISPLAY_HOME_AS_UP);
        }
    }

    /**
     * On the local path the whole bitmask is replaced rather than merged.
     */
    @Override
    public void setDisplayOptions(int options) {
        if (ActionBarPolicyEx.IS_EMUI_VERSION_30) {
            mActionBar.setDisplayOptions(options);
        } else {
            setActionViewDisplayOptions(options);
        }
    }

    /**
     * Bits inside mask come from options, and the rest keep their current value. Example: current
     * 0b1010, options 0b0100, mask 0b0110 gives 0b0100 | 0b1000 = 0b1100. While mDisplayOptions is
     * still -1, every bit outside mask stays set.
     */
    @Override
    public void setDisplayOptions(int options, int mask) {
        if (ActionBarPolicyEx.IS_EMUI_VERSION_30) {
            mActionBar.setDisplayOptions(options, mask);
        } else {
            int currentOptions = getDisplayOptions();
            setActionViewDisplayOptions((options & mask) | (currentOptions & ~mask));
        }
    }

    @Override
    public void setDisplayShowCustomEnabled(boolean showCustom) {
        if (ActionBarPolicyEx.IS_EMUI_VERSION_30) {
            mActionBar.setDisplayShowCustomEnabled(showCustom);
        } else {
            setDisplayOptions(showCustom ? ActionBar.DISPLAY_SHOW_CUSTOM : 0, ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    @Override
    public void setDisplayShowHomeEnabled(boolean showHome) {
        if (ActionBarPolicyEx.IS_EMUI_VERSION_30) {
            mActionBar.setDisplayShowHomeEnabled(showHome);
        } else {
            setDisplayOptions(showHome ? ActionBar.DISPLAY_SHOW_HOME : 0, ActionBar.DISPLAY_SHOW_HOME);
        }
    }

    @Override
    public void setDisplayShowTitleEnabled(boolean showTitle) {
        if (ActionBarPolicyEx.IS_EMUI_VERSION_30) {
            mActionBar.setDisplayShowTitleEnabled(showTitle);
        } else {
            setDisplayOptions(showTitle ? ActionBar.DISPLAY_SHOW_TITLE : 0, ActionBar.DISPLAY_SHOW_TITLE);
        }
    }

    @Override
    public void setDisplayUseLogoEnabled(boolean useLogo) {
        if (ActionBarPolicyEx.IS_EMUI_VERSION_30) {
            mActionBar.setDisplayUseLogoEnabled(useLogo);
        } else {
            setDisplayOptions(useLogo ? ActionBar.DISPLAY_USE_LOGO : 0, ActionBar.DISPLAY_USE_LOGO);
        }
    }

    /**
     * The resource-id icon is always forwarded, but the Drawable overload below only reaches the
     * real bar under the flag and with a non-null icon.
     */
    @Override
    public void setIcon(int resId) {
        mActionBar.setIcon(resId);
    }

    @Override
    public void setIcon(Drawable icon) {
        if (ActionBarPolicyEx.IS_EMUI_VERSION_30 && icon != null) {
            mActionBar.setIcon(icon);
        }
    }

    /**
     * List navigation is set up only under the flag. Yet in list mode the local
     * getNavigationItemCount, getSelectedNavigationIndex and setSelectedNavigationItem read from
     * or write to the real bar.
     */
    @Override
    public void setListNavigationCallbacks(SpinnerAdapter adapter, OnNavigationListener callback) {
        if (ActionBarPolicyEx.IS_EMUI_VERSION_30 && adapter != null && callback != null) {
            mActionBar.setListNavigationCallbacks(adapter, callback);
        }
    }

    @Override
    public void setLogo(int resId) {
        if (ActionBarPolicyEx.IS_EMUI_VERSION_30) {
            mActionBar.setLogo(resId);
        }
    }

    @Override
    public void setLogo(Drawable logo) {
        if (ActionBarPolicyEx.IS_EMUI_VERSION_30 && logo != null) {
            mActionBar.setLogo(logo);
        }
    }

    /**
     * Add a navigation tab in a action bar. // Ex of ActionBar api
     */
    @Override
    public void addTab(Tab tab) {
        // A tab added this way is selected only if no tab existed before it, because
        // mTabs.isEmpty() is true only for the first tab.
        if (tab == null) {
            return;
        }

        if (ActionBarPolicyEx.IS_EMUI_VERSION_30) {
            mActionBar.addTab(tab);
        } else {
            addTab(tab, mTabs.isEmpty());
        }
    }

    /**
     * Appends on the local path. configureTab must run before selectTab, because selectTab passes
     * the tab's position to the scroll view, and that position is -1 until configureTab sets it.
     */
    @Override
    public void addTab(Tab tab, boolean setSelected) {
        if (tab == null) {
            return;
        }
        if (ActionBarPolicyEx.IS_EMUI_VERSION_30) {
            mActionBar.addTab(tab, setSelected);
        } else {
            ensureTabsExist();
            // A Tab that is not a TabImpl still reaches the scroll view, but configureTab returns
            // early for it, so it never enters mTabs.
            mTabScrollView.addTab(tab, setSelected);
            configureTab(tab, mTabs.size());
            if (setSelected) {
                selectTab(tab);
            }
        }
    }

    @Override
    public void addTab(Tab tab, int position) {
        if (tab == null) {
            return;
        }
        // Positions beyond mTabs.size() go straight to the real bar whatever the flag is. Under
        // the flag, negative positions do too. Every other case reaches the four-argument
        // overload, which selects the tab only if it is the first.
        if ((ActionBarPolicyEx.IS_EMUI_VERSION_30 && position < 0) || position > mTabs.size()) {
            mActionBar.addTab(tab, position);
        } else {
            addTab(tab, position, mTabs.isEmpty());
        }
    }

    @Override
    public void addTab(Tab tab, int position, boolean setSelected) {
        // On the local path, positions outside 0..size are dropped silently, and insertion at size
        // appends. configureTab shifts and renumbers the tabs after the inserted one.
        if ((!ActionBarPolicyEx.IS_EMUI_VERSION_30 && (position < 0 || position > mTabs.size()))
                || tab == null) {
            return;
        }
        if (ActionBarPolicyEx.IS_EMUI_VERSION_30) {
            mActionBar.addTab(tab, position, setSelected);
        } else {
            ensureTabsExist();
            mTabScrollView.addTab(tab, position, setSelected);
            configureTab(tab, position);
            if (setSelected) {
                selectTab(tab);
            }
        }
    }

    @Override
    public void addOnMenuVisibilityListener(OnMenuVisibilityListener onMenuVisibilityListener) {
        // A listener is registered only under the flag, while removal below is always forwarded.
        if (onMenuVisibilityListener == null) {
            return;
        }
        if (ActionBarPolicyEx.IS_EMUI_VERSION_30) {
            mActionBar.addOnMenuVisibilityListener(onMenuVisibilityListener);
        }
    }

    @Override
    public View getCustomView() {
        return mActionBar.getCustomView();
    }

    /*
     * On EMUI 3.0 the real action bar's options are returned, otherwise the stored options (-1 until first set).
     */
    @Override
    public int getDisplayOptions() {
        if (ActionBarPolicyEx.IS_EMUI_VERSION_30) {
            return mActionBar.getDisplayOptions();
        } else {
            return mDisplayOptions;
        }
    }

    @Override
    public int getHeight() {
        return mActionBar.getHeight();
    }

    /**
     * Retrieve the number of navigation items present in the current navigation mode. The Tab number in standard mode is 0.
     */
    @Override
    public int getNavigationItemCount() {
        // In list mode the count comes from the real bar, because list navigation is not handled
        // locally. Standard mode always reports 0.
        if (ActionBarPolicyEx.IS_EMUI_VERSION_30) {
            return mActionBar.getNavigationItemCount();
        } else {
            int currentNavigationIndex = getNavigationMode();
            int numNavigation = 0;
            switch (currentNavigationIndex) {
            case ActionBar.NAVIGATION_MODE_STANDARD:
                break;
            case ActionBar.NAVIGATION_MODE_TABS:
                numNavigation = mTabs.size();
                break;
            case ActionBar.NAVIGATION_MODE_LIST:
                numNavigation = mActionBar.getNavigationItemCount();
                break;
            default:
                break;
            }
            return numNavigation;
        }
    }
    @Override
    public int getNavigationMode() {
        if (ActionBarPolicyEx.IS_EMUI_VERSION_30) {
            return mActionBar.getNavigationMode();
        } else {
            return mNavigationMode;
        }
    }

    @Override
    public int getSelectedNavigationIndex() {
        // Tab mode reports the selected tab's position or -1. List mode asks the real bar, and
        // standard and unknown modes give -1.
        if (ActionBarPolicyEx.IS_EMUI_VERSION_30) {
            return mActionBar.getSelectedNavigationIndex();
        } else {
            int currentNavigationMode = getNavigationMode();
            int selectedIndex = INVALID_POSITION;
            switch (currentNavigationMode) {
            case ActionBar.NAVIGATION_MODE_STANDARD:
                break;
            case ActionBar.NAVIGATION_MODE_TABS:
                selectedIndex = mSelectedTab != null ? mSelectedTab.getPosition() : INVALID_POSITION;
                break;
            case ActionBar.NAVIGATION_MODE_LIST:
                selectedIndex = mActionBar.getSelectedNavigationIndex();
                break;
            default:
                selectedIndex = INVALID_POSITION;
                break;
            }
            return selectedIndex;
        }
    }

    @Override
    public Tab getSelectedTab() {
        if (ActionBarPolicyEx.IS_EMUI_VERSION_30) {
            return mActionBar.getSelectedTab();
        } else {
            return mSelectedTab;
        }
    }

    @Override
    public CharSequence getSubtitle() {
        if (ActionBarPolicyEx.IS_EMUI_VERSION_30) {
            return mActionBar.getSubtitle();
        } else {
            return mSubtitle;
        }
    }

    @Override
    public Tab getTabAt(int index) {
        // On the local path an out-of-range index returns null instead of throwing.
        if (!ActionBarPolicyEx.IS_EMUI_VERSION_30 && (index < 0 || index >= mTabs.size())) {
            return null;
        } else {
            if (ActionBarPolicyEx.IS_EMUI_VERSION_30) {
                return mActionBar.getTabAt(index);
            }
            return mTabs.get(index);
        }
    }

    @Override
    public int getTabCount() {
        if (ActionBarPolicyEx.IS_EMUI_VERSION_30) {
            return mActionBar.getTabCount();
        } else {
            return mTabs.size();
        }

    }

    @Override
    public CharSequence getTitle() {
        if (ActionBarPolicyEx.IS_EMUI_VERSION_30) {
            return mActionBar.getTitle();
        } else {
            return mTitle;
        }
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
        // The local path returns an inner TabImpl bound to this instance. Only such tabs enter
        // mTabs and can become mSelectedTab.
        if (ActionBarPolicyEx.IS_EMUI_VERSION_30) {
            return mActionBar.newTab();
        } else {
            return new TabImpl();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The indicator moves only after tabs have been created. The scroll is then checked
        // against lastTab = tabCount - 1.
        if (mTabsIndicatorView == null || mTabScrollView == null) {
            // not support
            return;
        }
        int tabCount = getTabCount();
        if (isScrollValid(position, positionOffset, positionOffsetPixels, tabCount - 1)) {
            // The x is the scroll view's indicator x for the page, plus the page pixel offset
            // divided by the tab count, minus half the indicator width. Example: 300 + 120/3 -
            // 20/2 = 330. With no tabs the divisor is 3 instead.
            float pageWidth = mTabScrollView.getIndicatorPoX(position);
            float delta = tabCount != 0 ? (pageWidth
                    + ((float) positionOffsetPixels / tabCount) - mTabsIndicatorView.getWidth() / 2f) : (pageWidth
                    + (positionOffsetPixels / 3f) - mTabsIndicatorView.getWidth() / 2f);
            // if either one will not let x of indicator less than zero
            if (pageWidth > BELOW_LIMIT && delta > BELOW_LIMIT) {
                // setX runs only when both the base x and the result are above 0. An x of 0 or
                // less leaves the indicator where it was.
                mTabsIndicatorView.setX(delta);
            }
        }
    }

    @Override
    public void removeAllTabs() {
        if (ActionBarPolicyEx.IS_EMUI_VERSION_30) {
            // The local path deselects, clears the list and the scroll view, and forgets the saved
            // position through cleanupTabs.
            mActionBar.removeAllTabs();
        } else {
            cleanupTabs();
        }
    }

    @Override
    public void removeOnMenuVisibilityListener(OnMenuVisibilityListener onMenuVisibilityListener) {
        if (onMenuVisibilityListener == null) {
            return;
        }
        mActionBar.removeOnMenuVisibilityListener(onMenuVisibilityListener);
    }

    @Override
    public void removeTab(Tab tab) {
        // On the local path the tab's stored position picks the slot. A detached tab holds -1,
        // which removeTabAt rejects.
        if (tab == null) {
            return;
        }
        // if tab is null ,mTab will not be valid. will get the NullPointException
        if (ActionBarPolicyEx.IS_EMUI_VERSION_30) {
            mActionBar.removeTab(tab);
        } else {
            removeTabAt(tab.getPosition());
        }
    }

    @Override
    public void removeTabAt(int position) {
        if (!ActionBarPolicyEx.IS_EMUI_VERSION_30 && (position < 0 || position >= mTabs.size())) {
            return;
        }
        if (ActionBarPolicyEx.IS_EMUI_VERSION_30) {
            mActionBar.removeTabAt(position);
        } else {
            if (mTabScrollView == null) {
                // Not supported.
                return;
            }
            // The selected position is captured before removal, because the loop below renumbers
            // the tabs. Outside tab mode, the saved position stands in for the selection.
            final int selectedTabPosition = mSelectedTab != null ? mSelectedTab.getPosition() : mSavedTabPosition;
            mTabScrollView.removeTabAt(position);
            TabImpl removedTab = mTabs.remove(position);
            if (removedTab != null) {
                // A detached tab gets -1, so its setters stop asking the scroll view to update a
                // slot it no longer has.
                removedTab.setPosition(INVALID_POSITION);
            }
            final int newTabCount = mTabs.size();

            for (int i = position; i < newTabCount; i++) {
                final TabImpl tab = mTabs.get(i);
                tab.setPosition(i);
            }

            // Example: tabs A, B, C with B selected at 1; removing 1 leaves A, C and selects index
            // 0, which is A. Removing the only tab selects null, which fires onTabUnselected for
            // it.
            if (selectedTabPosition == position) {
                selectTab(mTabs.isEmpty() ? null : mTabs.get(Math.max(0, position - 1)));
            }
        }
    }

    @Override
    public void selectTab(Tab tab) {
        // Runs the full selection only in tab mode with an activity. Otherwise it just records the
        // tab's position for later restoring. Tab callbacks receive one transaction that cannot
        // join the back stack.
        if (ActionBarPolicyEx.IS_EMUI_VERSION_30) {
            mActionBar.selectTab(tab);
        } else {
            int currentNavigationMode = getNavigationMode();
            if (currentNavigationMode == ActionBar.NAVIGATION_MODE_TABS && mActivity != null) {
                FragmentTransaction transaction = mActivity.getFragmentManager().beginTransaction().disallowAddToBackStack();
                if (transaction == null) {
                    return;
                }
                // Passing the tab that is already selected, when it is not null, counts as a
                // reselect. The callback fires, and the strip scrolls to it without changing the
                // selection.
                if (mSelectedTab == tab) {
                    if (mSelectedTab != null) {
                        mSelectedTab.getCallback().onTabReselected(mSelectedTab, transaction);
                        if (mTabScrollView != null) {
                            mTabScrollView.animateToTab(tab.getPosition());
                        }
                    }
                } else {
                    // A null tab gives index -1 for the scroll view. After that the old tab is
                    // unselected, and the new TabImpl is stored and then notified, in that order.
                    final int tabIndex = tab != null ? tab.getPosition() : INVALID_POSITION;
                    if (mTabScrollView != null) {
                        mTabScrollView.setTabSelected(tabIndex);
                    }
                    if (mSelectedTab != null) {
                        mSelectedTab.getCallback().onTabUnselected(mSelectedTab, transaction);
                    }
                    if (tab instanceof TabImpl) {
                        mSelectedTab = (TabImpl) tab;
                        mSelectedTab.getCallback().onTabSelected(mSelectedTab, transaction);
                    } else if (tab == null) {
                        mSelectedTab = null;
                    }
                }
                // The transaction is committed only if a callback added operations to it.
                if (!transaction.isEmpty()) {
                    transaction.commit();
                }
                return;
            }
            // outside tab mode only remember the position
            mSavedTabPosition = tab != null ? tab.getPosition() : INVALID_POSITION;
        }
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        if (background == null) {
            return;
        }
        // On the local path the background goes on the inflated custom layout, not on the real
        // bar.
        if (ActionBarPolicyEx.IS_EMUI_VERSION_30) {
            mActionBar.setBackgroundDrawable(background);
        } else if (mActionBarView != null) {
            mActionBarView.setBackground(background);
        }
    }

    @Override
    public void setNavigationMode(int mode) {
        if (ActionBarPolicyEx.IS_EMUI_VERSION_30) {
            mActionBar.setNavigationMode(mode);
        } else {
            // On leaving tab mode, the selected index is saved, the tab is deselected so its
            // unselected callback runs, and the strip is hidden. mTabScrollView exists here
            // because entering tab mode always runs ensureTabsExist.
            final int oldMode = getNavigationMode();
            if (oldMode == ActionBar.NAVIGATION_MODE_TABS) {
                mSavedTabPosition = getSelectedNavigationIndex();
                selectTab(null);
                mTabScrollView.setVisibility(View.GONE);
                if (mActionBarTabsContainer != null) {
                    mActionBarTabsContainer.setVisibility(View.GONE);
                }
            }
            // The mode is switched before ensureTabsExist, so setEmbeddedTabView already sees tab
            // mode and adds the scroll view to the frame. Setting tab mode again while in tab mode
            // re-hides, re-shows and reselects the same index.
            setActionViewNavigationMode(mode);
            switch (mode) {
            case ActionBar.NAVIGATION_MODE_TABS:
                ensureTabsExist();
                if (mTabScrollView != null) {
                    mTabScrollView.setVisibility(View.VISIBLE);
                }
                if (mActionBarTabsContainer != null) {
                    mActionBarTabsContainer.setVisibility(View.VISIBLE);
                }
                // Restoring goes through setSelectedNavigationItem, which now sees tab mode and
                // calls selectTab on the saved index.
                if (mSavedTabPosition != INVALID_POSITION) {
                    setSelectedNavigationItem(mSavedTabPosition);
                    mSavedTabPosition = INVALID_POSITION;
                }
                break;
            default:
                break;
            }
        }
    }

    @Override
    public void setSelectedNavigationItem(int position) {
        // Without the flag, positions outside mTabs are ignored in tabs and standard mode.
        if (!ActionBarPolicyEx.IS_EMUI_VERSION_30
                && getNavigationMode() != ActionBar.NAVIGATION_MODE_LIST
                && (position < 0 || position >= mTabs.size())) {
            // Example in standard mode with 2 tabs: position 5 returns here silently, while
            // position 1 passes and then throws from the default branch below.
            return;
        }
        if (ActionBarPolicyEx.IS_EMUI_VERSION_30) {
            mActionBar.setSelectedNavigationItem(position);
        } else {// only the tabs and list navigation modes have selectable items.
            int currentNavigationIndex = getNavigationMode();
            switch (currentNavigationIndex) {
            case ActionBar.NAVIGATION_MODE_TABS:
                selectTab(mTabs.get(position));
                break;
            case ActionBar.NAVIGATION_MODE_LIST:
                mActionBar.setSelectedNavigationItem(position);
                break;
            default:
                throw new IllegalStateException("setSelectedNavigationIndex not valid for current navigation mode");
            }
        }
    }

    @Override
    public void setSplitBackgroundDrawable(Drawable background) {
        if (background == null) {
            return;
        }
        if (ActionBarPolicyEx.IS_EMUI_VERSION_30) {
            mActionBar.setSplitBackgroundDrawable(background);
        } else {
            super.setSplitBackgroundDrawable(background);
        }
    }

    @Override
    public void setSubtitle(int resId) {
        if (ActionBarPolicyEx.IS_EMUI_VERSION_30) {
            mActionBar.setSubtitle(resId);
        } else {
            // The resource id is resolved through mContext and stored through the CharSequence
            // overload.
            setSubtitle(mContext.getString(resId));
        }
    }

    @Override
    public void setSubtitle(CharSequence subtitle) {
        if (ActionBarPolicyEx.IS_EMUI_VERSION_30) {
            mActionBar.setSubtitle(subtitle);
        } else {
            // The subtitle is only stored. It has no view of its own; setTitle and initTitle
            // consider it when deciding whether the title layout is shown.
            mSubtitle = subtitle;
        }
    }

    @Override
    public void setTitle(int resId) {
        if (ActionBarPolicyEx.IS_EMUI_VERSION_30) {
            mActionBar.setTitle(resId);
        } else {
            setTitle(mContext.getString(resId));
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        if (ActionBarPolicyEx.IS_EMUI_VERSION_30) {
            mActionBar.setTitle(title);
        } else {
            // The layout is shown only if DISPLAY_SHOW_TITLE is set and the title or subtitle has
            // text. While mDisplayOptions is still -1, the bit test passes because all bits are
            // set.
            mTitle = title;
            if (mTitleView != null) {
                mTitleView.setText(title);
                final boolean visible = (mDisplayOptions & ActionBar.DISPLAY_SHOW_TITLE) != 0 && (!TextUtils.isEmpty(mTitle) || !TextUtils.isEmpty(mSubtitle));
                mTitleLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public void show() {
        mActionBar.show();
    }

    /**
     * Set the action bar into custom navigation mode,
     *
     * @param actionBar
     *            The ActinBar to operate
     * @param customTitleView
     *            The custom view to display
     */
    @Override
    public void setCustomTitle(ActionBar actionBar, View customTitleView){
        // Under the flag the static ActionBarEx helper receives the actionBar argument. On the
        // local path that argument is ignored, and the title views held by this object change
        // instead.
        if (ActionBarPolicyEx.IS_EMUI_VERSION_30) {
            ActionBarEx.setCustomTitle(actionBar, customTitleView);
        } else {
            // A non-null view replaces all previous content of the custom holder, so the holder
            // keeps at most one child, and the plain title is hidden. Null empties the holder and
            // brings back the plain title.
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

    /**
     * Set the progress bar into indeterminate navigation mode,
     *
     * @param actionBar
     *            The ActinBar to operate
     * @param visibility
     *            Progress bar show or hide
     */
    @Override
    public void  setProgressBarIndeterminateVisibility(ActionBar actionBar, boolean visibility){
        // Under the flag this does nothing. INVISIBLE keeps the progress bar's space in the
        // layout, unlike GONE.
        if (!ActionBarPolicyEx.IS_EMUI_VERSION_30) {
            if (mProgressBarIndeterminate != null) {
                int mode = visibility ? View.VISIBLE
                        : View.INVISIBLE;
                mProgressBarIndeterminate.setVisibility(mode);
            }
        }
    }

    /**
     * Set the end icon visibility, icon and onClickListener
     *
     * @param actionBar
     *            The ActinBar to operate
     * @param visibility
     *            Home Icon show or hide
     * @param icon
     *            Home Icon
     * @param onClickListener
     *            Home Icon click listener
     */
    @Override
    public void setEndIcon(ActionBar actionBar, boolean visibility, Drawable icon, View.OnClickListener onClickListener){
        // The icon is set as the view's background, not its image, and a null icon keeps the
        // previous one. The listener is wrapped so that a null listener is allowed, and hiding the
        // view removes the listener. setStartIcon below follows the same rules.
        if (ActionBarPolicyEx.IS_EMUI_VERSION_30) {
            ActionBarEx.setEndIcon(actionBar, visibility, icon, onClickListener);
        } else {
            if (mEndImageView == null) {
                // do nothing, return
                return;
            }
            mEndImageView.setVisibility(visibility ? View.VISIBLE : View.INVISIBLE);
            if (visibility) {
                if (icon != null) {
                    mEndImageView.setBackground(icon);
                }
                mEndImageView.setOnClickListener(new StartEndViewClickImp(onClickListener));
            } else {
                mEndImageView.setOnClickListener(null);
            }
        }
    }

    /**
     * Set the start icon visibility, icon and onClickListener
     *
     * @param actionBar
     *            The ActinBar to operate
     * @param visibility
     *            Back Icon show or hide
     * @param icon
     *            Back Icon
     * @param onClickListener
     *            Back Icon click listener
     */
    @Override
    public void setStartIcon(ActionBar actionBar, boolean visibility, Drawable icon, View.OnClickListener onClickListener){
        if (ActionBarPolicyEx.IS_EMUI_VERSION_30) {
            ActionBarEx.setStartIcon(actionBar, visibility, icon, onClickListener);
        } else {
            if (mStartImageView == null) {
                // do nothing, return
                return;
            }
            mStartImageView.setVisibility(visibility ? View.VISIBLE : View.INVISIBLE);
            if (visibility) {
                if (icon != null) {
                    mStartImageView.setBackground(icon);
                }
                mStartImageView.setOnClickListener(new StartEndViewClickImp(onClickListener));
            } else {
                mStartImageView.setOnClickListener(null);
            }
        }
    }

    /**
     * Set the search view of the action bar; not supported, always throws.
     */
    @Override
    public void setSearchView(ActionBar actionBar, View view) {
        throw new IllegalStateException("Method not implemented");
    }

    /**
     * Clean up the tabs, for init or After RemoveAllTabs // remove all the tabs in actionbar.
     */
    private void cleanupTabs() {
        // The tab is deselected before the list is cleared, so onTabUnselected runs while the tab
        // is still listed. The saved position is reset so that a later switch to tab mode restores
        // nothing stale.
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
     * notify the detail tab when actionbar will use.
     *
     * @param tab
     *            the current selected tab
     * @param position
     *            the position of tab in actionbar
     */
    private void configureTab(Tab tab, int position) {
        // Tabs must carry a callback, because selectTab calls the callback without a null check.
        // Example: with 3 tabs, inserting at 1 sets the new tab to 1 and renumbers the old tabs 1
        // and 2 to 2 and 3.
        if (!(tab instanceof TabImpl)) {
            return;
        }
        final TabImpl tabi = (TabImpl) tab;
        if (tabi.getCallback() == null) {
            throw new IllegalStateException("Action Bar Tab must have a Callback");
        }
        tabi.setPosition(position);
        mTabs.add(position, tabi);
        final int count = mTabs.size();
        for (int i = position + 1; i < count; i++) {
            mTabs.get(i).setPosition(i);
        }
    }

    /**
     * make sure that the tab bar exists in actionbar
     */
    private void ensureTabsExist() {
        // Create the tab container if we don't have one yet.
        if (mTabScrollView != null) {
            // An existing container is only reattached, and only when it is embedded but currently
            // has no parent. A new container receives this object as its ActionBarScrollIndicator.
            if (mIsEmbeddedTabs && mTabScrollView.getParent() == null) {
                setEmbeddedTabView(mTabScrollView);
            }
            return;
        }
        final ScrollingTabContainerView tabScroller = new ScrollingTabContainerView(mContext);
        tabScroller.setScrollIndicator(this);
        if (mIsEmbeddedTabs) {
            tabScroller.setVisibility(View.VISIBLE);
            setEmbeddedTabView(tabScroller);
            // setEmbeddedTabView has already stored tabScroller in mTabScrollView, so this
            // assignment repeats it.
            mTabScrollView = tabScroller;
        } else {
            // In the non-embedded branch the new view is not added to any parent. Only its
            // visibility, and that of the tabs container, follows the current mode.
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
            mTabScrollView = tabScroller;
        }
    }

    /**
     * Set whether the tabs are embedded in the action bar and update the tab view's visibility for the current
     * navigation mode.
     */
    private void setHasEmbeddedTabs(boolean hasEmbeddedTabs) {
        // The tab view is detached or reattached first. Its visibility and the container's are
        // then set from the current mode, but only once a tab view exists.
        mIsEmbeddedTabs = hasEmbeddedTabs;
        if (!mIsEmbeddedTabs) {
            setEmbeddedTabView(null);
        } else {
            setEmbeddedTabView(mTabScrollView);
        }
        boolean isInTabmode = getNavigationMode() == ActionBar.NAVIGATION_MODE_TABS;
        if (mTabScrollView == null) {
            return;
        }
        // the tab view is visible only in tab mode
        if (isInTabmode) {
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

    /**
     * Indicate tab view already embedded, you should set your embedded tab view as actionbar embedded view
     *
     * @param view
     *            the embedded tab view.
     */
    private void setEmbeddedTabView(ScrollingTabContainerView view) {
        // the original tab view is removed from the tabs frame layout.
        if (mTabScrollView != null && mTabsFrameLayout != null) {
            // The current view is removed before the reference is replaced, so the frame never
            // holds two tab views. mIsIncludeTabs then records whether any tab view is set.
            mTabsFrameLayout.removeView(mTabScrollView);
        }
        mTabScrollView = view;
        mIsIncludeTabs = view != null;
        // The view is attached only in tab mode. Outside tab mode, setNavigationMode later
        // attaches it through ensureTabsExist. addView gives a child without layout params default
        // ones, which are then widened to fill the frame.
        if (mIsIncludeTabs && mNavigationMode == ActionBar.NAVIGATION_MODE_TABS) {
            if (mTabsFrameLayout != null) {
                mTabsFrameLayout.addView(mTabScrollView);
            }
            // set tab layout parameters.
            ViewGroup.LayoutParams lp = mTabScrollView.getLayoutParams();
            lp.width = LayoutParams.MATCH_PARENT;
            lp.height = LayoutParams.MATCH_PARENT;
            mTabScrollView.setAllowCollapse(true);
        }
    }

    /**
     * Set display option in action bar.
     *
     * @param targetDisplayOption
     *            display option of action bar.
     */
    private void setActionViewDisplayOptions(int targetDisplayOption) {
        // mDisplayOptions init value is -1
        int changeOption = (mDisplayOptions == -1) ? -1 : mDisplayOptions ^ targetDisplayOption;
        // changeOption holds the bits that differ from the previous options, or -1 on the first
        // call so every relayout bit counts as changed. Example: previous SHOW_TITLE|SHOW_CUSTOM
        // (0x18), target 0x10 gives change 0x08, which hides the title layout.
        mDisplayOptions = targetDisplayOption;
        // changeOption is 0 ,display option do not change
        if ((changeOption & DISPLAY_RELAYOUT_MASK) == 0) {
            return;
        }
        // enable the home button when home-as-up is turned on
        if ((changeOption & ActionBar.DISPLAY_HOME_AS_UP) != 0) {
            // Only switching home-as-up on has an effect here. It calls this object's
            // setHomeButtonEnabled, not the wrapped bar's, and switching the bit off leaves the
            // home button alone.
            boolean isShow = (targetDisplayOption & ActionBar.DISPLAY_HOME_AS_UP) != 0;
            if (isShow) {
                setHomeButtonEnabled(isShow);
            }
        }
        // change display option of showTittle
        if ((changeOption & ActionBar.DISPLAY_SHOW_TITLE) != 0) {
            if ((targetDisplayOption & ActionBar.DISPLAY_SHOW_TITLE) != 0) {
                initTitle();
            } else {
                if (mTitleLayout != null) {
                    mTitleLayout.setVisibility(View.GONE);
                }
            }
        }
        // process the title text, default is one line
        if (mTitleLayout != null && (changeOption & DISPLAY_TITLE_MULTIPLE_LINES) != 0) {
            // setSingleLine(false) comes first because it resets TextView's line limit, so the cap
            // of two must be applied after it.
            if ((targetDisplayOption & DISPLAY_TITLE_MULTIPLE_LINES) != 0) {
                mTitleView.setSingleLine(false);
                mTitleView.setMaxLines(MAX_LINE_NUMBER);
            } else {
                mTitleView.setMaxLines(1);
                mTitleView.setSingleLine(true);
            }
        }
    }

    /**
     * Set navigation mode for action view
     *
     * @param targetNavigationMode
     *            the navigation mode to switch to
     */
    private void setActionViewNavigationMode(int targetNavigationMode) {
        // Setting the current mode again does nothing. Leaving tab mode hides the tabs container
        // only when a tab view is included. Leaving standard mode hides the title and discards
        // both title strings. The scroll view's own visibility is left to setNavigationMode.
        int currentNavigationMode = mNavigationMode;
        if (targetNavigationMode == currentNavigationMode) {
            return;
        }
        if (currentNavigationMode == ActionBar.NAVIGATION_MODE_TABS) {
            if (mTabScrollView != null && mIsIncludeTabs) {
                mTabScrollView.setVisibility(View.GONE);
            }
            if (mActionBarTabsContainer != null && mIsIncludeTabs) {
                mActionBarTabsContainer.setVisibility(View.GONE);
            }
        }
        if (currentNavigationMode == ActionBar.NAVIGATION_MODE_STANDARD) {
            if (mTitleLayout != null) {
                mTitleLayout.setVisibility(View.GONE);
            }
            mTitle = null;
            mSubtitle = null;
        }
        if (targetNavigationMode == ActionBar.NAVIGATION_MODE_TABS) {
            if (mActionBarTabsContainer != null && mIsIncludeTabs) {
                mActionBarTabsContainer.setVisibility(View.VISIBLE);
            }
        }
        mNavigationMode = targetNavigationMode;
    }

    /**
     * An inner class, so its select and setter methods reach the enclosing selectTab,
     * mTabScrollView, mContext and mActionBar. The setters refresh the tab's slot in the scroll
     * view only while it is attached, that is while mPosition is 0 or more.
     */
    public class TabImpl extends ActionBar.Tab {
        public Drawable mIcon;
        public CharSequence mText;
        public CharSequence mContentDesc;
        public View mCustomView;
        public int mPosition = -1;
        public Object mTag;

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

        /**
         * selectTab reads the callback, and configureTab requires it to be non-null before the tab
         * is listed.
         */
        public ActionBar.TabListener getCallback() {
            return mCallback;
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

        @Override
        public void select() {
            // Selecting goes through the enclosing action bar, so the full transaction and
            // callback sequence runs just as for a direct selectTab call.
            selectTab(this);
        }

        @Override
        public Tab setTabListener(TabListener callback) {
            mCallback = callback;
            return this;
        }

        @Override
        public Tab setTag(Object tag) {
            mTag = tag;
            return this;
        }

        public void setPosition(int position) {
            mPosition = position;
        }

        /**
         * Set through setTabListener, which returns the tab for chaining.
         */
        public ActionBar.TabListener mCallback;

        @Override
        public Tab setContentDescription(int resId) {
            return setContentDescription(mContext.getResources().getText(resId));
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
            // The view is inflated with the real bar's themed context and no parent. If that
            // context is null, the call returns null instead of this tab.
            Context context = mActionBar.getThemedContext();
            if (context == null) {
                return null;
            }
            LayoutInflater inflater = LayoutInflater.from(context);
            return setCustomView(inflater.inflate(layoutResId, null));
        }

        @Override
        public Tab setCustomView(View view) {
            mCustomView = view;
            if (mPosition >= 0) {
                mTabScrollView.updateTab(mPosition);
            }
            return this;
        }

        @Override
        public Tab setIcon(int resId) {
            return setIcon(mContext.getResources().getDrawable(resId));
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
        public Tab setText(int resId) {
            return setText(mContext.getResources().getText(resId));
        }

        @Override
        public Tab setText(CharSequence text) {
            mText = text;
            if (mPosition >= 0) {
                mTabScrollView.updateTab(mPosition);
            }
            return this;
        }
    }// end class TabImpl

    /**
     * Judge whether the parameter of onpagescrolled is valid.
     *
     * @return True if the parameter is valid otherwise false.
     */
    private boolean isScrollValid(int position, float positionOffset, int positionOffsetPixels, int lastTab) {
        // Valid while scrolling before the last tab with an offset from 0 to 1, or when resting on
        // the last tab with no offset. Example with 3 tabs, where lastTab is 2: (1, 0.5) is valid
        // and (2, 0.0, 0 px) is valid. (2, 0.3, 150 px) is invalid, because the pixels are not 0
        // even though (int) 0.3 is 0.
        return ((positionOffset <= UPPER_LIMIT) && (positionOffset >= BELOW_LIMIT) && (position < lastTab))
                || ((position == lastTab) && ((int) positionOffset == 0) && (positionOffsetPixels == 0));
    }

    @Override
    public void updateIndicatorPosition() {
        if (mTabsIndicatorView == null || mTabScrollView == null) {
            return;
        }
        // If the scroll view's indicator x minus half the indicator width is positive, the
        // indicator is only made visible. Otherwise its x is computed from the screen width below.
        float indicatorOverallX = mTabScrollView.getIndicatorPosX() - (mTabsIndicatorView.getWidth() / 2f);
        if (indicatorOverallX <= 0) {
            int tabCount = getTabCount();
            // With no tabs the indicator is hidden, which also avoids dividing the width by zero.
            if (tabCount <= 0) {
                mTabsIndicatorView.setVisibility(View.INVISIBLE);
                return;
            }
            DisplayMetrics dMetrics = new DisplayMetrics();
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(dMetrics);
            float width = (float) dMetrics.widthPixels;
            float itemWidth = width / tabCount;
            // The indicator is centred on the selected tab's equal share of the screen width.
            // Example: 1080 px and 3 tabs give 360 px per tab; selected index 1 gives x = 540, and
            // a 15 px fallback width gives finalX = 532.5.
            float x = itemWidth * getSelectedNavigationIndex() + itemWidth / 2;
            float indicatorWidth = mTabsIndicatorView.getWidth();
            if (indicatorWidth == 0) {
                indicatorWidth = REBASE_NUMBER * dMetrics.density;
            }
            float finalX = x - indicatorWidth / 2;
            mTabsIndicatorView.setVisibility(View.VISIBLE);
            mTabsIndicatorView.setX(finalX);
        } else {
            mTabsIndicatorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Forwards a click only when both the wrapped listener and the clicked view are non-null, so
     * the start and end icons can be given a null listener.
     */
    public static class StartEndViewClickImp implements View.OnClickListener {
        public View.OnClickListener mListener;

        public StartEndViewClickImp(View.OnClickListener listener) {
            mListener = listener;
        }

        @Override
        public void onClick(View view) {
            if (mListener != null && view != null) {
                mListener.onClick(view);
            }
        }
    }

}
