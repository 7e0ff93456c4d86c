/*
 * Runs the data-selection screen: a grid fragment sits in R.id.content, and module,
 * migration-intro and not-supported fragments are pushed over it on the back stack. Nullable
 * fields track which screen is in front. handleBackAction pops them in stack order, and
 * refreshByType updates the matching grid entry when one is left. Once the remote service
 * registers, the AppManager is bound and told to load modules. A static counter tracks live
 * instances, and a waiting notification is shown while the screen is stopped and cancelled when it
 * resumes or is destroyed.
 */
package com.huawei.android.clone.activity.sender;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.hihonor.android.clone.R;

import lib.clone.core.backup.app.manager.AppManager;
import lib.clone.core.backup.session.CloneManager;
import lib.clone.core.backup.stats.StatisticsHelper;
import lib.clone.core.common.filter.ReceiverFilter;
import lib.clone.core.common.ui.actionbar.ActionBarHelper;
import lib.clone.core.common.ui.callback.BaseDataCallback;
import lib.clone.core.common.ui.notification.NotificationHelper;
import lib.clone.core.common.ui.view.ActivityHelper;
import lib.clone.core.common.ui.view.ViewFinder;
import app.log.Logger;
import lib.clone.core.common.util.log.StatReporter;
import lib.clone.core.feature.dialog.DialogUtils;
import lib.clone.core.feature.handler.DefaultServiceHandler;
import lib.clone.core.feature.handler.TransferState;
import lib.clone.core.feature.listener.ActivityListener;
import lib.clone.core.feature.listener.DataProvider;
import lib.clone.core.feature.listener.ModuleHost;
import lib.clone.core.feature.listener.ModuleUiCallback;
import lib.clone.core.service.DataCallback;
import lib.clone.core.service.ServiceCallbackHandler;
import lib.clone.core.service.ServiceRegisterListener;
import lib.clone.core.util.ClickFilter;

import com.huawei.android.backup.backupremoteservice.IRemoteService;
import com.huawei.android.clone.fragment.OldPhoneAppModuleSelectFragment;
import com.huawei.android.clone.fragment.OldPhoneGridSelectFragment;
import com.huawei.android.clone.receiver.WifiReceiver;
import com.huawei.android.common.activity.BaseActivity;
import com.huawei.android.common.activity.BindServiceBaseActivity;
import com.huawei.android.common.fragment.BackHandledFragment;
import com.huawei.android.common.fragment.MigrationIntroFragment;
import com.huawei.android.common.fragment.NotSupportMigrationAppFragment;
import com.huawei.android.immersion.ImmersionStyle;
import com.huawei.cp3.widget.WidgetBuilder;

@SuppressLint("NewApi")
public class OldPhoneGridSelectDataActivity extends BindServiceBaseActivity
    implements ModuleHost, DataProvider, OldPhoneGridSelectFragment.RetryCallback, ActivityListener {
    private static final String OLDPHONE_GRID_SELECT_DATA_TAG = "OldPhoneGridSelectDataActivity";
    /**
     * Bundle key under which fragmentType is saved and restored across recreation.
     */
    private static final String LAST_TPE = "last_type";
    private static final String KEY_SELECT_DATA_NORMAL = "key_select_data_normal";
    /**
     * Tag of the dialog whose positive button (which == -1) is forwarded to the grid fragment in
     * processDialog.
     */
    private static final int DIALOG_PERMISSION_TAG = 512;

    public OldPhoneGridSelectFragment gridFragment;
    public MigrationIntroFragment migrationIntroFragment;
    public NotSupportMigrationAppFragment notSupportFragment;
    public TextView titleView;
    public TextView selectTitleView;
    public TextView numberView;
    public View noSupportView;
    /**
     * 1 while the grid is in front; otherwise the type passed to showModuleFragment. refreshByType
     * reads it to pick which grid entry to refresh, and popOrRefresh resets it to 1.
     */
    public int fragmentType = 1;
    /**
     * Non-null while a module screen is on the stack; handleBackAction checks it after the
     * not-supported and intro fragments.
     */
    public BackHandledFragment moduleFragment;
    public ActionBarHelper actionBarHelper;
    public AppManager appManager;
    public String waitingText = null;
    public NotificationHelper notificationHelper = null;
    public DataCallback dataCallback;
    /**
     * Passed to the grid fragment when it is created; onCreate restores it from saved state.
     */
    public boolean normalMode = true;

    /**
     * Set by loadData and passed to the grid fragment in createGridFragment.
     */
    public int modeType;
    public int subMode;
    // Number of live instances of this activity.
    public static int activeInstances;
    public WifiReceiver wifiReceiver = new WifiReceiver();
    /**
     * Set once this instance has decremented activeInstances, so finish() and onDestroy() together
     * count it only once.
     */
    private boolean instanceCountReleased;

    /**
     * Both finish() and onDestroy() call this; the flag turns the second call into a no-op. For
     * example, finish() takes the count from 1 to 0, and the later onDestroy() leaves it at 0.
     */
    private void releaseInstanceCount() {
        if (!instanceCountReleased) {
            instanceCountReleased = true;
            decrementActiveInstances();
        }
    }

    public static void decrementActiveInstances() {
        // finish() and onDestroy() release each instance at most once; the floor keeps the count
        // from going below zero.
        if (activeInstances > 0) {
            activeInstances--;
        }
    }

    public static void incrementActiveInstances() {
        activeInstances++;
    }

    public static int getActiveInstances() {
        return activeInstances;
    }

    @Override
    public void loadData() {
        Logger.info(OLDPHONE_GRID_SELECT_DATA_TAG, "Start init data.");

        appManager = new AppManager(CloneManager.getInstance().getSession().getDeviceInfo());
        modeType = 106;
        subMode = 2;
        appManager.setModuleType(subMode);

        Logger.info(OLDPHONE_GRID_SELECT_DATA_TAG, "Init data done.");
    }

    @Override
    public void initData() {
        Logger.info(OLDPHONE_GRID_SELECT_DATA_TAG, "Start init title view");
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBarHelper = new ActionBarHelper(actionBar, this);
            View titleNumberView = LayoutInflater.from(this).inflate(
                R.layout.clone_actionbar_number_title, null);
            if (titleNumberView != null) {
                titleView =
                    (TextView) ViewFinder.findView(titleNumberView,
                        R.id.action_bar_title);
                selectTitleView =
                    (TextView) ViewFinder.findView(titleNumberView,
                        R.id.action_bar_title_select);
                numberView =
                    (TextView) ViewFinder.findView(titleNumberView,
                        R.id.action_bar_number);
                numberView.setVisibility(View.GONE);
                selectTitleView.setVisibility(View.GONE);
                actionBarHelper.setCustomView(titleNumberView);
            }
        }
        Logger.info(OLDPHONE_GRID_SELECT_DATA_TAG, "Init title view done.");
    }

    /**
     * Wires the intro fragment's listener to this activity; it does nothing when no intro fragment
     * exists.
     */
    public void setMigrationListener() {
        if (migrationIntroFragment != null) {
            migrationIntroFragment.setListener(this);
        }
    }

    @Override
    public void initListeners() {
        Logger.info(OLDPHONE_GRID_SELECT_DATA_TAG, "Start init view.");
        // The layout must be set before the transaction so that R.id.content exists. The grid is
        // added without a back-stack entry, so a back-stack count of 0 means the grid is the only
        // screen.
        setContentView(R.layout.act_grid_all_select);
        getFragmentManager().beginTransaction()
            .add(R.id.content, createGridFragment())
            .commit();

        Logger.info(OLDPHONE_GRID_SELECT_DATA_TAG, "Init view done.");
    }

    public final void handleGridBack() {
        // Delegates to the grid when nothing is stacked above it.
        gridFragment.handleBackPressed();
    }

    /**
     * With an empty back stack only the grid is showing, so the grid handles back itself.
     * Otherwise the top screen is popped and the grid refreshed, before fragmentType is reset.
     * Example: after onModuleSelected(508) the count is 1; popping calls refreshInstalledApps, and
     * fragmentType becomes 1.
     */
    public final void popOrRefresh() {
        int entry = getFragmentManager().getBackStackEntryCount();
        if (entry == 0) {
            handleGridBack();
        } else {
            getFragmentManager().popBackStack();
            refreshByType();
            moduleFragment = null;
            fragmentType = 1;
        }
    }

    /**
     * Restores the grid's title, marks it active again and refreshes the entry for fragmentType.
     * It must run before fragmentType is reset to 1, since type 1 falls to the default case and
     * refreshes nothing.
     */
    public final void refreshByType() {
        if (gridFragment == null) {
            return;
        }
        gridFragment.restoreActionBar(gridFragment.getActionBarTitle());
        gridFragment.setActive(true);
        // Refresh the grid entry of the module screen being left.
        switch (fragmentType) {
            case 500: {
                gridFragment.refreshUninstalledApps();
                break;
            }
            case 523: {
                gridFragment.refreshOtherFiles();
                break;
            }
            case 507: {
                gridFragment.refreshPrivateZone();
                // Type 507 refreshes both the grid entry and the AppManager's private-zone app
                // list.
                appManager.refreshPrivateZoneApps();
                break;
            }
            case 508: {
                gridFragment.refreshInstalledApps();
                break;
            }
            case 524:
                gridFragment.refreshNotepad();
                break;
            case 525:
                gridFragment.refreshRingtones();
                break;
            case 502:
                gridFragment.refreshCalendar();
                break;
            default:
                break;
        }
    }

    /**
     * Creates the grid with the current mode values and shared action bar views and stores it in
     * gridFragment.
     */
    public Fragment createGridFragment() {
        gridFragment =
            OldPhoneGridSelectFragment.newInstance(modeType, subMode,
                isEmuiUi(), normalMode, this);
        gridFragment.setActionBarViews(actionBarHelper, titleView, selectTitleView,
            numberView);
        gridFragment.setModuleUiCallback(new ModuleUiCallback() {
            @Override
            public void onRefresh() {
                // The not-supported fragment is looked up when the callback runs, so the refresh
                // reaches it only while that screen is open.
                if (getNotSupportFragment(OldPhoneGridSelectDataActivity.this) != null) {
                    getNotSupportFragment(OldPhoneGridSelectDataActivity.this).refreshData();
                }
            }
        });
        return gridFragment;
    }

    /**
     * Deactivates the grid and replaces it with a new intro fragment on the back stack;
     * handleBackAction pops it later.
     */
    public final void showMigrationIntro() {
        gridFragment.setActive(false);
        migrationIntroFragment = new MigrationIntroFragment();
        migrationIntroFragment.setActionBarViews(actionBarHelper, titleView, selectTitleView,
            numberView);
        FragmentTransaction transaction =
            getFragmentManager().beginTransaction();
        transaction.replace(R.id.content, migrationIntroFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    public final void showNotSupportFragment() {
        gridFragment.setActive(false);
        notSupportFragment = new NotSupportMigrationAppFragment();
        notSupportFragment.setActionBarViews(actionBarHelper, titleView, selectTitleView,
            numberView);
        FragmentTransaction transaction =
            getFragmentManager().beginTransaction();
        transaction.replace(R.id.content, notSupportFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Only builds and records the module fragment and its type; onModuleSelected commits the
     * transaction that shows it.
     */
    public BackHandledFragment showModuleFragment(int type, boolean enabled) {
        fragmentType = type;
        moduleFragment =
            OldPhoneAppModuleSelectFragment.newInstance(type, enabled);
        moduleFragment.setActionBarViews(actionBarHelper, titleView, selectTitleView,
            numberView);
        return moduleFragment;
    }

    @Override
    public AppManager provideAppManager() {
        return appManager;
    }

    @Override
    public void showGridFragment() {
        if (gridFragment == null) {
            return;
        }

        gridFragment.resetView();
        FragmentTransaction transaction =
            getFragmentManager().beginTransaction();
        transaction.replace(R.id.content, gridFragment);
        transaction.addToBackStack(null);
        transaction.commit();
        gridFragment.refreshSelection();
        migrationIntroFragment = null;
        notSupportFragment = null;
    }

    @Override
    public void finish() {
        releaseInstanceCount();
        super.finish();
    }

    @Override
    public void onStateChanged(String content) {
        handleSdCardStateChange();
    }

    @Override
    public void initRegisterListener() {
        registerListener = new ServiceRegisterListener() {
            @Override
            public void onRegistered() {
                if (getRemoteService(OldPhoneGridSelectDataActivity.this) == null) {
                    return;
                }
                if (getAppManager(OldPhoneGridSelectDataActivity.this) != null) {
                    getAppManager(OldPhoneGridSelectDataActivity.this).bindService(
                        getClientId(OldPhoneGridSelectDataActivity.this),
                        getRemoteServiceForCallback(OldPhoneGridSelectDataActivity.this));
                    // The start time is recorded before module loading begins.
                    StatisticsHelper.setStartTime(System.currentTimeMillis());
                    StatisticsHelper.markStart();
                    getAppManager(OldPhoneGridSelectDataActivity.this).loadModules(1);
                }
                setRegisterListener(OldPhoneGridSelectDataActivity.this, null);
            }
        };
    }

    @Override
    public ServiceCallbackHandler createServiceHandler() {
        callbackHandler = new DefaultServiceHandler();
        return callbackHandler;
    }

    public void createCallbackHandler() {
        dataCallback = new DataCallbackImpl();
    }

    /**
     * Adds nothing to BaseDataCallback; onPrepare attaches an instance of it to the callback
     * handler.
     */
    public class DataCallbackImpl extends BaseDataCallback {}

    @Override
    public void onRetry() {
        if (noSupportView == null) {
            noSupportView =
                LayoutInflater.from(this).inflate(
                    R.layout.clone_no_support_migrate_dialog_third, null);
        }
        DialogUtils.showDialog(this,
            getString(R.string.clone_migration_no_support), noSupportView,
            getString(R.string.know_btn), null, this, 532,
            false, false);
    }

    /**
     * Static accessors let the anonymous listener and callback classes read and write this
     * instance's fields.
     */
    public static AppManager getAppManager(
        OldPhoneGridSelectDataActivity oldPhoneGridSelectDataActivity) {
        return oldPhoneGridSelectDataActivity.appManager;
    }

    public static NotSupportMigrationAppFragment getNotSupportFragment(
        OldPhoneGridSelectDataActivity oldPhoneGridSelectDataActivity) {
        return oldPhoneGridSelectDataActivity.notSupportFragment;
    }

    public static IRemoteService getRemoteServiceForCallback(
        OldPhoneGridSelectDataActivity oldPhoneGridSelectDataActivity) {
        return oldPhoneGridSelectDataActivity.remoteService;
    }

    public static ServiceRegisterListener setRegisterListener(
        OldPhoneGridSelectDataActivity oldPhoneGridSelectDataActivity,
        ServiceRegisterListener listener) {
        oldPhoneGridSelectDataActivity.registerListener = listener;
        return listener;
    }

    public static IRemoteService getRemoteService(
        OldPhoneGridSelectDataActivity oldPhoneGridSelectDataActivity) {
        return oldPhoneGridSelectDataActivity.remoteService;
    }

    public static int getClientId(
        OldPhoneGridSelectDataActivity oldPhoneGridSelectDataActivity) {
        return oldPhoneGridSelectDataActivity.clientId;
    }

    @Override
    public void onPrepare() {
        createCallbackHandler();
        if (callbackHandler != null) {
            callbackHandler.attach(appManager);
            callbackHandler.attach(dataCallback);
            callbackHandler.attach(this);
        }
    }

    @Override
    public void onBackPressed() {
        Logger.info(OLDPHONE_GRID_SELECT_DATA_TAG,
            "onBackPressed mListFragment= ", moduleFragment);
        handleBackAction();
    }

    /**
     * Checks screens in the order they stack: not-supported, then intro, then module, then grid.
     * For the first two, handleBackPressed returning true lets the screen be left; for a module
     * fragment, returning false does.
     */
    public final void handleBackAction() {
        if (notSupportFragment != null) {
            if (notSupportFragment.handleBackPressed()) {
                // Popping the not-supported screen can reveal the migration intro beneath it, so
                // the intro's action bar title is put back. With no intro and no module screen
                // beneath, the grid is revealed and refreshed.
                getFragmentManager().popBackStack();
                if (migrationIntroFragment != null) {
                    migrationIntroFragment.restoreActionBar(migrationIntroFragment.getActionBarTitle());
                } else if (moduleFragment == null) {
                    refreshByType();
                }
                notSupportFragment = null;
            }
        } else if (migrationIntroFragment != null) {
            if (migrationIntroFragment.handleBackPressed()) {
                // popOrRefresh pops the intro and refreshes the grid, or hands back to the grid
                // when nothing is stacked; the reference is cleared afterwards.
                popOrRefresh();
                migrationIntroFragment = null;
            }
        } else if (moduleFragment != null) {
            if (!moduleFragment.handleBackPressed()) {
                popOrRefresh();
            }
        } else {
            handleGridBack();
        }
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        Logger.info(OLDPHONE_GRID_SELECT_DATA_TAG, "life_cycle:onCreate.");
        if (null != savedInstance) {
            fragmentType = savedInstance.getInt(LAST_TPE);
            normalMode = savedInstance.getBoolean(KEY_SELECT_DATA_NORMAL);
            Logger.info(OLDPHONE_GRID_SELECT_DATA_TAG,
                " onRestoreInstanceState() mFragmentType=", fragmentType);
        }
        incrementActiveInstances();
        ClickFilter.setEnabled(false, getApplicationContext());
        super.onCreate(savedInstance);

        // Registered here and unregistered in onDestroy, so each registration is paired with one
        // removal.
        registerReceiver(wifiReceiver, ReceiverFilter.getWifiIntentFilter());
        StatReporter.record("load", "Start");
    }

    @Override
    public void onDestroy() {
        CloneManager.getInstance().setSelectingData(false);
        Logger.info(OLDPHONE_GRID_SELECT_DATA_TAG, "life_cycle:onDestroy.");
        releaseInstanceCount();
        updateNotification();
        TransferState.setTransferring(false);
        stopPreloading();
        unregisterReceiver(wifiReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Logger.info(OLDPHONE_GRID_SELECT_DATA_TAG,
            "onOptionsItemSelected mListFragment= ", moduleFragment);
        // The action bar home button takes the same path as the system back key.
        if (item != null && item.getItemId() == android.R.id.home) {
            handleBackAction();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setSelectedFragment(BackHandledFragment frag) {
        if (frag == null) {
            return;
        }
        moduleFragment = frag;
    }

    @Override
    public void processDialog(int dialogTag, View view, int which) {
        if (dialogTag == DIALOG_PERMISSION_TAG) {
            if (which == -1) {
                gridFragment.onPositiveClicked();
            }
        } else if (dialogTag == 532) {
            if (which == -1) {
                DialogUtils.dismissDialog(this);
                // A view that still has a parent cannot be added to another one (Android throws
                // IllegalStateException), so the reused body is detached before the next onRetry
                // shows it.
                if (noSupportView.getParent() != null
                    && noSupportView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) noSupportView.getParent())
                        .removeView(noSupportView);
                }
            }
        } else {
            Logger.error(OLDPHONE_GRID_SELECT_DATA_TAG, new Object[] { "processDialog is not find dialogId: ",
                dialogTag});
        }
    }

    @Override
    public void onModuleSelected(int fragmentId, boolean enabled) {
        if (fragmentId == -1) {
            showMigrationIntro();
        } else if (fragmentId == -2) {
            showNotSupportFragment();
        } else {
            showModuleFragment(fragmentId, enabled);
            if (moduleFragment != null) {
                gridFragment.setActive(false);
                FragmentTransaction transaction =
                    getFragmentManager().beginTransaction();
                transaction.replace(R.id.content, moduleFragment);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (!BaseActivity.isSpecialDevice() && !finishRequested && !isAppTaskRunning()) {
            if (gridFragment != null && !gridFragment.isPasswordVerifying()) {
                showWaitingNotification();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (WidgetBuilder.isEmui50()) {
            numberView.setBackground(getResources().getDrawable(
                R.drawable.actionbar_title_shape));
            numberView.setTextColor(getResources().getColor(
                R.color.emui_white));
        } else if (immersionEnabled) {
            // Foreground mode 0 selects the light badge and 1 the dark one; any other value keeps
            // the badge, while the title colours still come from ActivityHelper for that mode.
            int forgroundMode =
                ImmersionStyle.getSuggestionForgroundColorStyle(ImmersionStyle.getPrimaryColor(this));
            switch (forgroundMode) {
                case 0: {
                    numberView.setBackground(getResources().getDrawable(
                        R.drawable.pic_ab_number_light));
                    break;
                }
                case 1: {
                    numberView.setBackground(getResources().getDrawable(
                        R.drawable.pic_ab_number));
                    break;
                }
                default: {
                    break;
                }
            }
            titleView.setTextColor(ActivityHelper.getTitleColor((Context) this,
                forgroundMode));
            numberView.setTextColor(ActivityHelper.getTitleColor((Context) this,
                forgroundMode));
        } else {
            if (WidgetBuilder.isEmui30()) {
                // -1 is 0xFFFFFFFF, opaque white.
                titleView.setTextColor(-1);
                selectTitleView.setTextColor(-1);
                numberView.setBackground(getResources().getDrawable(
                    R.drawable.pic_ab_number));
                numberView.setTextColor(-1);
            } else {
                numberView.setBackground(getResources().getDrawable(
                    R.drawable.pic_ab_number_light));
            }
        }
        // The screen is kept on unless the portrait lock is active.
        if (!isPortraitLocked()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // Cancels any waiting notification posted by onStop now that the screen is in front again.
        updateNotification();
        Logger.info(OLDPHONE_GRID_SELECT_DATA_TAG, "life_cycle:onResume");
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstance) {
        if (savedInstance == null) {
            return;
        }
        savedInstance.putInt(LAST_TPE, fragmentType);
        savedInstance.putBoolean(KEY_SELECT_DATA_NORMAL, false);
    }

    /**
     * Posts the waiting text under notification id 2, the same id updateNotification cancels.
     */
    public void showWaitingNotification() {
        if (notificationHelper == null) {
            notificationHelper = new NotificationHelper(this);
        }

        waitingText = getResString(R.string.clone_wating_send);
        notificationHelper.show(2, waitingText);
    }

    /**
     * Creates the helper if needed just to cancel notification id 2, so it also works when nothing
     * was ever shown.
     */
    public void updateNotification() {
        if (notificationHelper == null) {
            notificationHelper = new NotificationHelper(this);
        }

        notificationHelper.cancel(2);
    }

}
