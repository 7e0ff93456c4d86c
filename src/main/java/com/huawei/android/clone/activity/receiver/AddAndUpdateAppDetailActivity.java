/*
 * Shows the apps from a migration in two sub-tabs: apps to download anew and apps to reinstall. It
 * also offers a link to more instructions about incompatible apps. onCreate runs initViews,
 * loadAppList, initActionBar and initTabs in that order. initViews binds the adapters to the two
 * module lists and reads the incompatible apps from SpUtils; loadAppList then fills those same
 * lists and builds the incompatible-app string, and initTabs picks which tabs to show from the
 * list sizes. A click on the instructions text passes that string, its MD5 and the app map on to
 * ValriVelActivity.
 */
package com.huawei.android.clone.activity.receiver;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import lib.clone.core.base.ui.AppContextHolder;
import lib.clone.core.base.ui.BoolRes;
import lib.clone.core.base.ui.DrawableRes;
import lib.clone.core.base.ui.IdRes;
import lib.clone.core.base.ui.LayoutRes;
import lib.clone.core.base.ui.StringRes;
import lib.clone.core.base.ui.view.ViewFinder;
import lib.clone.core.base.ui.actionbar.ActionBarHelper;
import lib.clone.core.base.util.common.ListUtils;
import app.log.Logger;
import lib.clone.core.base.security.digest.Md5Utils;
import lib.clone.core.logic.appdetail.AddAppAdapter;
import lib.clone.core.logic.appdetail.UpdateAppAdapter;
import lib.clone.core.logic.manager.ViewThemeHelper;
import lib.clone.core.logic.storage.AppListData;
import lib.clone.core.logic.storage.SpUtils;
import lib.clone.core.data.cache.DataCache;
import lib.clone.core.helper.ActivityNavigator;
import lib.clone.core.helper.AppListUtils;
import lib.clone.widget.subtab.pager.SubTab;
import lib.clone.widget.subtab.pager.SubTabManager;

import com.huawei.android.common.model.ProgressModule;
import com.huawei.cp3.widget.WidgetBuilder;
import com.huawei.uikit.hwsubtab.widget.HwSubTabWidget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 新下载APP界面 重新安装APP界面
 *
 */
public class AddAndUpdateAppDetailActivity extends FragmentActivity implements View.OnClickListener {
    private static final String TAG = "AddAndUpdateAppDetailActivity";

    /**
     * Keys under which onClick puts the serialized app map, the app list string and its MD5 into
     * the intent for ValriVelActivity.
     */
    private static final String APPLICATION_LIST_NAME = "application_list_name";

    private static final String APPLICATION_LIST_MD5 = "APPLICATION_LIST_MD5";

    private static final String APPLICATION_LIST = "APPLICATION_LIST";

    public HwSubTabWidget mSubTabWidget;

    public SubTabManager mTabManager;

    public ViewPager mViewPager;

    public AddAppAdapter mAddApp;

    public UpdateAppAdapter mUpdateApp;

    /**
     * Filled by loadAppList: mNewApp gets modules whose isNewApp() is nonzero, and mUpdateApps
     * those where it is 0. In this class both list objects are only appended to after initViews
     * hands them to the adapters, never reassigned.
     */
    public List<ProgressModule> mNewApp = new ArrayList<>();

    public List<ProgressModule> mUpdateApps = new ArrayList<>();

    /**
     * Replaced in initViews by the list stored under "incompatibleApps"; loadAppList reads it, so
     * initViews must run before loadAppList.
     */
    public List<ProgressModule> mIncompatibleAppss = new ArrayList<>(0);

    public TextView mMoreInstructionsText;

    /**
     * Stays null unless loadAppList finds at least one incompatible app.
     */
    public String mApplicationList = null;

    /**
     * Holds the logic-name-to-JSON map of incompatible apps, serialized into the intent bundle in
     * onClick.
     */
    public AppListData mAppListData = new AppListData();

    /**
     * Read from the stored "phoneType" long and narrowed to int; the instructions text can only be
     * visible when it equals 1.
     */
    public int mPhoneType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.clone_appdata_main);
        // Paired with the unregister call in onDestroy.
        AppContextHolder.getInstance().register(this);
        // Order matters: loadAppList needs mIncompatibleAppss from initViews, and initTabs chooses
        // its tabs from the list sizes that loadAppList produces.
        initViews();
        loadAppList();
        initActionBar();
        initTabs();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppContextHolder.getInstance().unregister(this);
    }

    /**
     * Set Request Orientation.
     *
     * @param activity Activity.
     */
    public final void applyOrientation(Activity activity) {
        Logger.i(TAG, "Set Request Orientation.");
        if (activity == null) {
            return;
        }
        // On land-capable configurations a fixed orientation is reset to UNSPECIFIED, while
        // UNSPECIFIED, SENSOR and FULL_SENSOR are left as they are; otherwise the screen is locked
        // to portrait.
        boolean useLandCapable = activity.getResources().getBoolean(BoolRes.phoneclone_config_land_capable);
        if (useLandCapable) {
            int requestedOrientation = activity.getRequestedOrientation();
            if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                    && requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR
                    && requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger.i(TAG, "onConfigurationChanged, class is: ", AddAndUpdateAppDetailActivity.class.getSimpleName());
        super.onConfigurationChanged(newConfig);
        applyOrientation(this);
    }

    /**
     * OnOptionsItemSelected
     *
     * @param menuItem Selected item.
     * @return Boolean.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // A null item reports unhandled; the up button (android.R.id.home) closes this screen.
        if (menuItem == null) {
            return false;
        }
        int itemId = menuItem.getItemId();
        if (itemId == android.R.id.home) {
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    public final void initTabs() {
        // Returns before building anything when the sub-tab view is null, leaving mTabManager
        // unset.
        if (mSubTabWidget == null) {
            return;
        }

        SubTab addTab = mSubTabWidget.a(getResources().getString(StringRes.clone_migration_app_add));
        SubTab updateTab = mSubTabWidget.a(getResources().getString(StringRes.clone_migration_app_update));

        boolean isCommonTabList = true;
        // 当新下载APP列表或重新安装APP列表为空时，仅显示一个Item(新下载APP or 重新安装APP)
        mTabManager = new SubTabManager(getSupportFragmentManager(), mViewPager, mSubTabWidget);
        // No list is passed to the tabs; the adapters already hold their modules from initViews.
        List<ProgressModule> listTemp = null;
        // With one empty list only the other list's tab is added; with both nonempty the add tab
        // comes first. If both are empty, the first branch wins and only the update tab is shown.
        // Example: 0 new apps and 3 reinstalls gives the single update tab.
        if (mNewApp != null && mNewApp.size() == 0) {
            mTabManager.addTab(updateTab, mUpdateApp, listTemp, isCommonTabList);
        } else if (mUpdateApps != null && mUpdateApps.size() == 0) {
            mTabManager.addTab(addTab, mAddApp, listTemp, isCommonTabList);
        } else {
            mTabManager.addTab(addTab, mAddApp, listTemp, isCommonTabList);
            // Only the update tab in the two-tab layout gets false for isCommonTabList.
            mTabManager.addTab(updateTab, mUpdateApp, listTemp, !isCommonTabList);
        }
    }

    /**
     * Splits cached modules into reinstall and new-download lists, then builds the application
     * list string for incompatible apps. If the cache is empty both lists stay empty, and the
     * application list string is still built from the incompatible apps.
     */
    public final void loadAppList() {
        // Only modules of type 507 are split; others are ignored. An isNewApp() of 0 means
        // reinstall, and any other value means new download: isNewApp values 0, 1, 0 give two
        // reinstalls and one new app.
        List<ProgressModule> list = DataCache.getInstance().getModules(510, true);
        if (ListUtils.isEmpty(list)) {
            list = new ArrayList<>();
        }
        for (ProgressModule progressModule : list) {
            if (progressModule.getType() == 507) {
                if (progressModule.isNewApp() == 0) {
                    mUpdateApps.add(progressModule);
                } else {
                    mNewApp.add(progressModule);
                }
            }
        }
        // For each incompatible app, the name, logic name and version code go into parallel lists
        // in the same order. The map keeps one JSON string per logic name, so a repeated logic
        // name keeps only its last entry.
        if (ListUtils.isNotEmpty(mIncompatibleAppss)) {
            ArrayList<String> appNames = new ArrayList<String>();
            ArrayList<String> logicNames = new ArrayList<String>();
            List<Integer> versionCodes = new ArrayList<Integer>();
            HashMap<String, String> map = new HashMap<String, String>();
            for (ProgressModule element : mIncompatibleAppss) {
                appNames.add(element.getAppName());
                logicNames.add(element.getLogicName());
                versionCodes.add(element.getVersionCode());
                map.put(element.getLogicName(), element.getJsonString());
                mAppListData.setAppMap(map);
            }
            mApplicationList = AppListUtils.buildAppListString(this, appNames, logicNames, versionCodes);
        }
    }

    public final void initActionBar() {
        ActionBar actionBar = getActionBar();
        Drawable drawableBack = getResources().getDrawable(DrawableRes.clone_ic_switcher_back_blue);
        if (actionBar != null) {
            ActionBarHelper actionBarHelper = new ActionBarHelper(actionBar, this);
            if (WidgetBuilder.isEmui50()) {
                actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP);
            } else {
                // Off EMUI 5.0 the helper draws the blue back drawable with this activity as click
                // listener; on EMUI 5.0 the system up affordance is used instead.
                actionBarHelper.setStartIcon(true, drawableBack, this);
            }
            actionBarHelper.setTitle(getResources().getString(StringRes.item_app_and_data_group));
        }
    }

    public final void initViews() {
        ViewThemeHelper.apply(this, IdRes.migration_success_app_layout);
        mViewPager = (ViewPager) ViewFinder.findView(this, IdRes.viewpager);
        mSubTabWidget = (HwSubTabWidget) ViewFinder.findView(this, IdRes.app_subtab);
        mMoreInstructionsText = (TextView) ViewFinder.findView(this, IdRes.more_instructions_text);

        if (mAddApp == null) {
            mAddApp = new AddAppAdapter();
        }
        mAddApp.setModules(mNewApp);
        if (mUpdateApp == null) {
            mUpdateApp = new UpdateAppAdapter();
        }
        mUpdateApp.setModules(mUpdateApps);
        // Loaded here rather than in loadAppList because the text's visibility below depends on
        // it.
        mIncompatibleAppss = SpUtils.getModules(this, "incompatibleApps");
        mPhoneType = (int) SpUtils.getLong(this, "phoneType");
        // The link shows only for phone type 1 with at least one incompatible app. Since
        // loadAppList builds mApplicationList whenever this list is nonempty, a visible link
        // always has a built string.
        if (ListUtils.isEmpty(mIncompatibleAppss) || mPhoneType != 1) {
            mMoreInstructionsText.setVisibility(View.GONE);
        } else {
            mMoreInstructionsText.setVisibility(View.VISIBLE);
        }
        // The listener is attached even when the text is GONE; a GONE view receives no clicks.
        mMoreInstructionsText.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        // Both the platform "icon1" id and IdRes.left_icon are treated as back and finish the
        // screen.
        if (view.getId() == Resources.getSystem().getIdentifier("icon1", "id", "android")
                || view.getId() == IdRes.left_icon) {
            this.finish();
        } else if (view.getId() == IdRes.app_subtab) {
            // Keeps the pager in step with the sub-tab the user picked.
            int position = mSubTabWidget.getSelectedSubTabPostion();
            mViewPager.setCurrentItem(position);
        } else if (view.getId() == IdRes.more_instructions_text) {
            // Opens ValriVelActivity with the incompatible-app string, its MD5, a flag marking
            // this as the more-instructions entry, and the serialized AppListData.
            Intent intent = new Intent(this, ValriVelActivity.class);
            intent.putExtra(APPLICATION_LIST, mApplicationList);
            intent.putExtra(APPLICATION_LIST_MD5, Md5Utils.getMd5(mApplicationList));
            intent.putExtra("application_more_instructions", true);
            Bundle bundle = new Bundle();
            bundle.putSerializable(APPLICATION_LIST_NAME, mAppListData);
            intent.putExtras(bundle);
            ActivityNavigator.startActivity(this, intent, "AddAndUpdateAppDetailActivity");
        } else {
            Logger.w(TAG, "onClick could not find id");
        }
    }
}
