/*
 * Runs the sending phone's data-selection screen, with a grid of data types as the root page in
 * R.id.content. Picking an entry swaps in a module detail, migration intro, not-supported-apps or
 * quantum-crypto page, each pushed onto the back stack. handleBack and popBackStackOrExit unwind
 * these pages in a fixed priority. When returning to the grid, fragmentType decides which grid
 * data is reloaded. Once the backup service is bound, dataManager gets the service and starts
 * counting item numbers and sizes. The select-all icon follows whichever fragment is visible, and
 * a static counter tracks how many instances are alive.
 */
package com.hihonor.android.clone.activity.sender;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toolbar;
import android.window.OnBackInvokedCallback;

import actionbar.ActionBarHelper;
import app.util5.AppUtils;
import app.backup.module.DataGridSelectOperation;
import app.backup.module.MediaMessageHandler;
import app.breakpoint.OldPhoneGridOperation;
import app.capacity.DataCache;
import app.capacity.SafeAreaUtil;
import app.clone.CloneUtil;
import app.util4.SysVersionUtil;
import host.FragmentHost;
import host.MigrationStarter;
import host.FragmentCallback;
import listener.NextListener;
import app.log.Logger;
import app.log.PerformanceLog;
import message.BaseMessageManager;
import app.notify.BackupNotifyManager;
import app.clone.report.PerformanceAnalyzer;
import service.BackupServiceCallback;
import bind.BindCallback;
import callback.MessageListener;
import app.ui.DialogUtil;
import app.ui.LanguageHelper;
import app.uiutil2.UiBaseUtils;
import app.uiutil.UiUtil;
import app.uiutil.ViewFinder;
import app.util6.BuildVersionUtils;

import com.hihonor.android.clone.R;
import com.hihonor.android.clone.fragment.OldPhoneAppModuleSelectFragment;
import com.hihonor.android.clone.fragment.OldPhoneGridSelectFragment;
import com.hihonor.android.clone.receiver.WifiReceiver;
import com.hihonor.android.common.activity.BaseActivity;
import com.hihonor.android.common.activity.BindServiceBaseActivity;
import com.hihonor.android.common.fragment.BackHandledFragment;
import com.hihonor.android.common.fragment.MigrationIntroFragment;
import com.hihonor.android.common.fragment.NotSupportMigrationAppFragment;
import com.hihonor.android.common.fragment.QuantumCryptoFragment;
import com.hihonor.cp3.widget.WidgetBuilder;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

import java.util.List;

@SuppressLint({"NewApi"})
public class OldPhoneGridSelectDataActivity extends BindServiceBaseActivity
        implements FragmentHost, NextListener, OldPhoneGridSelectFragment.FragmentCallback, MigrationStarter {
    // Dialog id handled by processDialog: a positive answer cancels the clone through the grid
    // fragment.
    public static final int DIALOG_ID_CANCEL = 512;
    // Dialog id handled by processDialog: a positive answer dismisses the dialog and detaches
    // removableView from its parent.
    public static final int DIALOG_ID_DELETE_SMS = 532;
    // Bundle keys written in onSaveInstanceState and read back in onCreate.
    private static final String KEY_IS_SELECT_NORMAL = "key_select_data_normal";
    private static final String KEY_TYPE = "last_type";
    private static final String TAG = "OldPhoneGridSelectDataActivity";
    // Count of live instances: onCreate adds one, and finish or onDestroy removes one, with each
    // instance subtracting at most once.
    public static int activeCount;
    public ActionBarHelper actionBarHelper;
    public int selectType;
    public int selectMode;
    public BackHandledFragment currentFragment;
    // 1 while the grid is in front. createModuleFragment sets it to the module type so
    // restoreFragmentState knows what to reload on return, and popBackStackOrExit resets it to 1.
    public int fragmentType = 1;
    public String sendingTip = null;
    public OldPhoneGridSelectFragment gridSelectFragment;
    public MigrationIntroFragment migrationIntroFragment;
    public NotSupportMigrationAppFragment notSupportFragment;
    public QuantumCryptoFragment quantumCryptoFragment;
    public BackupNotifyManager loadingDialog = null;
    public MessageListener listener;
    public View removableView;
    public OldPhoneGridOperation dataManager;
    // Passed into the grid fragment when it is built. onSaveInstanceState always stores false, so
    // a recreated activity builds its grid with false.
    public boolean selectDataNormal = true;
    public WifiReceiver wifiReceiver = new WifiReceiver();
    public MenuItem selectAllMenuItem;
    public OnBackInvokedCallback backInvokedCallback;
    public Toolbar toolbar;
    public HwTextView titleTextView;
    public HwTextView titleSelectTextView;
    public HwTextView numberTextView;

    // Floored at zero.
    private static void decrementActiveCount() {
        if (activeCount > 0) {
            activeCount--;
        }
    }

    // Guards releaseActiveCount, because both finish and onDestroy call it; finish followed by
    // onDestroy still lowers activeCount by exactly one.
    private boolean isCountReleased = false;

    private void releaseActiveCount() {
        if (!isCountReleased) {
            isCountReleased = true;
            decrementActiveCount();
        }
    }

    // Called once per onCreate, before super.onCreate.
    private static void incrementActiveCount() {
        activeCount++;
    }

    public static int getActiveCount() {
        return activeCount;
    }

    @Override
    public void onWlanTransferStart() {
        if (gridSelectFragment == null) {
            return;
        }
        Logger.notice(TAG, "WLAN网络连接传送数据");
        gridSelectFragment.onExecuteClick();

        gridSelectFragment.setTitle(gridSelectFragment.getTitleText());
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction trans = fragmentManager.beginTransaction();
        trans.replace(R.id.content, gridSelectFragment);
        trans.addToBackStack(null);

        trans.commit();
        gridSelectFragment.refreshOnRecreate();
        migrationIntroFragment = null;
        notSupportFragment = null;
    }

    // Leaving the page is handed to the grid fragment's isBackEnabled; gridSelectFragment must
    // already exist.
    public final void exitSelectPage() {
        gridSelectFragment.isBackEnabled();
    }

    @Override
    public void setCurrentFragment(BackHandledFragment fragment) {
        if (fragment == null) {
            return;
        }
        currentFragment = fragment;
    }

    // With an empty back stack only the root grid is showing, so the page is left. Otherwise the
    // top page is popped and the grid is reloaded. restoreFragmentState must run before
    // fragmentType is reset to 1, because it reads that value: returning from module 502, for
    // example, calls loadSmsData.
    public final void popBackStackOrExit() {
        if (getFragmentManager().getBackStackEntryCount() == 0) {
            exitSelectPage();
        } else {
            getFragmentManager().popBackStack();
            restoreFragmentState();
            currentFragment = null;
            fragmentType = 1;
        }
    }

    // Builds the root grid from selectType, selectMode and selectDataNormal, so initData must have
    // set them first. The grid is stored in gridSelectFragment, which most other methods
    // dereference.
    public Fragment createGridFragment() {
        gridSelectFragment = OldPhoneGridSelectFragment.newInstance(selectType, selectMode, selectDataNormal, this);
        // Honor and Huawei phones drive the action-bar title views; other phones use the top title
        // bar fields.
        if (SysVersionUtil.isHonorPhone() || SysVersionUtil.isHwPhone()) {
            gridSelectFragment.bindBottomViews(actionBarHelper, titleTextView, titleSelectTextView, numberTextView);
        } else {
            gridSelectFragment.bindTopViews(mTitleBarForOther, mTitleForOther, mSubtitleForOther, mSelectAllOther);
        }
        // Forwards the grid's load-finished event to the not-supported page only while that page
        // is referenced.
        gridSelectFragment.setCallback(new host.FragmentCallback() {
            @Override
            public void onLoadFinished() {
                if (notSupportFragment != null) {
                    notSupportFragment.onLoadFinished();
                }
            }
        });
        return gridSelectFragment;
    }

    // Records type in fragmentType so that popping back reloads the matching grid data. The new
    // fragment is also stored in currentFragment, which selectAll and handleBack use.
    public BackHandledFragment createModuleFragment(int type, boolean selectDataNormal) {
        fragmentType = type;
        currentFragment = OldPhoneAppModuleSelectFragment.newInstance(type, selectDataNormal);
        if (SysVersionUtil.isHonorPhone() || SysVersionUtil.isHwPhone()) {
            currentFragment.bindBottomViews(actionBarHelper, titleTextView, titleSelectTextView, numberTextView);
        } else {
            currentFragment.bindTopViews(mTitleBarForOther, mTitleForOther, mSubtitleForOther, mSelectAllOther);
        }
        return currentFragment;
    }



    // pendingRefresh is cleared before the grid is replaced, and restoreFragmentState sets it
    // again on return. attachMigrationIntro registers this activity as the intro's
    // MigrationStarter, which is how onWlanTransferStart can be reached.
    public final void showMigrationIntro() {
        gridSelectFragment.pendingRefresh = false;
        migrationIntroFragment = new MigrationIntroFragment();
        attachMigrationIntro();
        if (SysVersionUtil.isHonorPhone() || SysVersionUtil.isHwPhone()) {
            migrationIntroFragment.bindBottomViews(actionBarHelper, titleTextView, titleSelectTextView, numberTextView);
        } else {
            migrationIntroFragment
                    .bindTopViews(mTitleBarForOther, mTitleForOther, mSubtitleForOther, mSelectAllOther);
        }
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction trans = fragmentManager.beginTransaction();
        trans.replace(R.id.content, migrationIntroFragment);
        trans.addToBackStack(null);
        trans.commit();
    }

    // Same flow as showMigrationIntro, but no starter is attached; handleBack pops this page
    // before any intro beneath it.
    public final void showNotSupportMigrationApp() {
        gridSelectFragment.pendingRefresh = false;
        notSupportFragment = new NotSupportMigrationAppFragment();
        if (SysVersionUtil.isHonorPhone() || SysVersionUtil.isHwPhone()) {
            notSupportFragment.bindBottomViews(actionBarHelper, titleTextView, titleSelectTextView, numberTextView);
        } else {
            notSupportFragment.bindTopViews(mTitleBarForOther, mTitleForOther, mSubtitleForOther, mSelectAllOther);
        }
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction trans = fragmentManager.beginTransaction();
        trans.replace(R.id.content, notSupportFragment);
        trans.addToBackStack(null);
        trans.commit();
    }

    // Unlike the other pages, this one always binds the action-bar views, whatever the phone type.
    public final void showQuantumCrypto() {
        gridSelectFragment.pendingRefresh = false;
        quantumCryptoFragment = new QuantumCryptoFragment();
        quantumCryptoFragment.bindBottomViews(actionBarHelper, titleTextView, titleSelectTextView, numberTextView);
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction trans = fragmentManager.beginTransaction();
        trans.replace(R.id.content, quantumCryptoFragment);
        trans.addToBackStack(null);
        trans.commit();
    }

    // Creates the notifier on first use, then cancels notification id 2, the id posted by
    // showWaitingDialog.
    public void hideLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new BackupNotifyManager(this);
        }
        loadingDialog.cancelNotification(2);
    }

    // Acts on the first visible fragment found. On the grid it flips nextEnabled and applies the
    // new value to every module: if isNextEnabled was true, it becomes false, the icon turns to
    // outline and all modules are deselected. On a module page it casts currentFragment, so
    // currentFragment must be that visible page.
    public final void selectAll() {
        Logger.info(TAG, "onClick SelectAll");
        List<Fragment> frags = getFragmentManager().getFragments();
        Fragment visibleFragment = null;
        for (Fragment fragment : frags) {
            if (fragment != null && fragment.isVisible()) {
                visibleFragment = fragment;
                break;
            }
        }
        if (visibleFragment == null) {
            return;
        }
        if (visibleFragment instanceof OldPhoneGridSelectFragment) {
            gridSelectFragment.setNextEnabled(!gridSelectFragment.isNextEnabled());
            updateSelectAllIcon(gridSelectFragment.isNextEnabled());
            gridSelectFragment.selectAllModules(gridSelectFragment.getBaseModuleList(),  gridSelectFragment.isNextEnabled());
        } else if (visibleFragment instanceof  OldPhoneAppModuleSelectFragment) {
            ((OldPhoneAppModuleSelectFragment) currentFragment).onSelectAll();
            updateSelectAllIcon(((OldPhoneAppModuleSelectFragment) currentFragment).getAllModulesChecked());
        }
    }

    @Override
    public void onModuleSelected(int moduleType, boolean visible) {
        if (moduleType == -1) {
            showMigrationIntro();
        } else if (moduleType == -2) {
            showNotSupportMigrationApp();
        } else if (moduleType == -3) {
            showQuantumCrypto();
        } else {
            createModuleFragment(moduleType, visible);
            if (currentFragment != null) {
                gridSelectFragment.pendingRefresh = false;
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction trans = fragmentManager.beginTransaction();
                trans.replace(R.id.content, currentFragment);
                trans.addToBackStack(null);
                trans.commit();
            }
        }
    }

    // Called from onPrepareBind, which needs listener to exist before adding it to
    // serviceNotifier.
    public void createListener() {
        listener = new MessageListenerImpl();
    }

    // Adds nothing to BaseMessageManager.
    public class MessageListenerImpl extends BaseMessageManager {
    }

    // Checks pages in priority order: not-supported, then quantum crypto, then intro, then module
    // page, then the grid. The first two pop directly and reapply the intro's title if an intro is
    // still referenced. The intro goes through popBackStackOrExit so the grid is reloaded. A
    // module page is popped only when its isBackEnabled returns false.
    public final void handleBack() {
        if (notSupportFragment != null) {
            if (notSupportFragment.isBackEnabled()) {
                getFragmentManager().popBackStack();
                if (migrationIntroFragment != null) {
                    migrationIntroFragment.setTitle(
                            migrationIntroFragment.getTitleText());
                }
                notSupportFragment = null;
            }
        } else if (quantumCryptoFragment != null) {
            if (quantumCryptoFragment.isBackEnabled()) {
                getFragmentManager().popBackStack();
                if (migrationIntroFragment != null) {
                    migrationIntroFragment.setTitle(
                            migrationIntroFragment.getTitleText());
                }
                quantumCryptoFragment = null;
            }
        } else if (migrationIntroFragment != null) {
            if (migrationIntroFragment.isBackEnabled()) {
                popBackStackOrExit();
                migrationIntroFragment = null;
            }
        } else if (currentFragment != null) {
            if (!currentFragment.isBackEnabled()) {
                popBackStackOrExit();
            }
        } else {
            exitSelectPage();
        }
    }

    // Posts notification id 2 with the waiting-to-send text; hideLoadingDialog cancels the same
    // id.
    public void showWaitingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new BackupNotifyManager(this);
        }
        sendingTip = getReString(R.string.clone_wating_send);
        loadingDialog.sendBackupNotification(2, sendingTip);
    }

    // No-op until migrationIntroFragment has been created.
    public void attachMigrationIntro() {
        if (migrationIntroFragment != null) {
            migrationIntroFragment.setStarter(this);
        }
    }

    // The same drawable goes to both the toolbar menu item and the third-party select-all button,
    // whichever exists.
    public final void updateSelectAllIcon(boolean selected) {
        Drawable drawable;
        if (selected) {
            drawable = getDrawable(R.drawable.ic_svg_public_toolbar_select_all_filled);
        } else {
            drawable = getDrawable(R.drawable.ic_svg_public_toolbar_select_all);
        }
        if (selectAllMenuItem != null) {
            selectAllMenuItem.setIcon(drawable);
        }
        if (mSelectAllOther != null) {
            mSelectAllOther.setImageDrawable(drawable);
        }
    }

    // Re-shows the select-all item and marks the grid for refresh. It then reloads only the data
    // that matches fragmentType, so type 1 or an unmatched code reloads nothing. Case 507 also
    // updates dataManager's WeChat record check, which requires initData to have created
    // dataManager.
    public final void restoreFragmentState() {
        if (gridSelectFragment == null) {
            return;
        }
        if (selectAllMenuItem != null) {
            selectAllMenuItem.setVisible(true);
        }
        gridSelectFragment.pendingRefresh = true;
        switch (fragmentType) {
            case 500:
                gridSelectFragment.loadContactData();
                break;
            case 502:
                gridSelectFragment.loadSmsData();
                break;
            case 507:
                gridSelectFragment.loadAppDataWithPreset();
                dataManager.updateWeChatRecordCheck();
                break;
            case 508:
                gridSelectFragment.loadOtherDataWithPreset();
                break;
            case 523:
                gridSelectFragment.loadGalleryData();
                break;
            case 524:
                gridSelectFragment.loadGallerySdData();
                break;
            case 525:
                gridSelectFragment.loadRecorderData();
                break;
            default:
                break;
        }
    }

    @Override
    public MenuItem getSelectAllMenuItem() {
        return selectAllMenuItem;
    }

    @Override
    public void doWithSdCardStateChange(String action) {
        processSdCardStateChange();
    }

    @Override
    public void onFragmentVisibilityChanged() {
        List<Fragment> frags = getFragmentManager().getFragments();
        Fragment visibleFragment = null;
        for (Fragment fragment : frags) {
            if (fragment != null && fragment.isVisible()) {
                visibleFragment = fragment;
                break;
            }
        }
        if (visibleFragment == null) {
            return;
        }
        if (visibleFragment instanceof OldPhoneGridSelectFragment &&  gridSelectFragment != null) {
            updateSelectAllIcon(gridSelectFragment.isNextEnabled());
        } else if (visibleFragment instanceof OldPhoneAppModuleSelectFragment) {
            updateSelectAllIcon(((OldPhoneAppModuleSelectFragment) currentFragment).getAllModulesChecked());
        }
    }

    @Override
    public void finish() {
        releaseActiveCount();
        super.finish();
    }

    @Override
    public BackupServiceCallback getServiceNotifier() {
        return serviceNotifier = new MediaMessageHandler();
    }

    @Override
    public void initData() {
        Logger.info(TAG, "Start init data.");
        dataManager = new OldPhoneGridOperation(DataCache.getInstance().getBackupResult().getDeviceType());
        selectType = 106;
        selectMode = 2;
        dataManager.setPendingCount(2);
        Logger.info(TAG, "Init data done.");
    }

    @Override
    public void initTitleView() {
        Logger.info(TAG, "Start init title view");
        // Setup toolbar
        toolbar = initToolBar();

        //setup number title
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBarHelper = new ActionBarHelper(actionBar, this);
            LayoutInflater inflater = LayoutInflater.from(this);
            View viewTitle = inflater.inflate(R.layout.clone_actionbar_number_title, null);
            if (viewTitle != null) {
                titleTextView = (HwTextView) ViewFinder.findInView(viewTitle, R.id.action_bar_title);
                titleSelectTextView = (HwTextView) ViewFinder.findInView(viewTitle, R.id.action_bar_title_select);
                numberTextView = (HwTextView) ViewFinder.findInView(viewTitle, R.id.action_bar_number);
                numberTextView.setVisibility(View.GONE);
                titleSelectTextView.setVisibility(View.GONE);
                actionBarHelper.setCustomView(viewTitle);
            }
        }
        Logger.info(TAG, "Init title view done.");
    }

    @Override
    public void initView() {
        Logger.info(TAG, "Start init view.");
        setContentView(R.layout.act_grid_all_select);
        SafeAreaUtil.adjustMarginById(this, R.id.content);
        // 判断三方手机上是否存在标题栏，存在的话设置层级关系
        mTitleBarLayout = (RelativeLayout)ViewFinder.findInActivity(this, R.id.toolbar_layout);
        if (toolbar != null) {
            toolbar.setTitle(R.string.clone_calc_data_size_new);
            toolbar.setSubtitle(R.string.clone_calc_time);
        } else if (mTitleBarForOther != null) {
            mSubtitleForOther.setVisibility(View.VISIBLE);
            mTitleForOther.setText(R.string.clone_calc_data_size_new);
            mSubtitleForOther.setText(R.string.clone_calc_time);
            mSelectAllOther.setVisibility(View.VISIBLE);
            mSelectAllOther.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectAll();
                }
            });
        }
        addToolbar(toolbar, getTitleStr());
        // 第三方手机底部navigation，对布局整体padding
        UiUtil.setThirdPartyNavPadding(this, R.id.content);
        getFragmentManager().beginTransaction().add(R.id.content, createGridFragment()).commit();
        Logger.info(TAG, "Init view done.");
    }

    @Override
    public void onBackPressed() {
        Logger.infoWithArg(TAG, "onBackPressed mListFragment= ", currentFragment);
        handleBack();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.info(TAG, "----onConfigurationChanged");
        LanguageHelper.getCachedLocale(true);
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.info(TAG, "life_cycle:onCreate.");
        if (savedInstanceState != null) {
            fragmentType = savedInstanceState.getInt(KEY_TYPE);
            selectDataNormal = savedInstanceState.getBoolean(KEY_IS_SELECT_NORMAL);
            Logger.infoWithArg(TAG, " onRestoreInstanceState() mFragmentType=", fragmentType);
        }

        incrementActiveCount();
        AppUtils.setSystemManagerAllowClean(false, getApplicationContext());
        super.setSelectActivityBound(false);
        super.onCreate(savedInstanceState);
        LanguageHelper.getCachedLocale(true);
        if (BuildVersionUtils.isAndroid13OrLater()) {
            registerReceiver(wifiReceiver, UiBaseUtils.createNetworkChangeFilter(), Context.RECEIVER_EXPORTED);
            CloneUtil.registerBackCallback(this, backInvokedCallback = new OnBackInvokedCallback() {
                @Override
                @SuppressLint("Override")
                public void onBackInvoked() {
                    handleBack();
                }
            });
        } else {
            registerReceiver(wifiReceiver, UiBaseUtils.createNetworkChangeFilter());
        }
        PerformanceLog.markTiming("load", "Start");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        List<Fragment> frags = getFragmentManager().getFragments();
        Fragment visibleFragment = null;
        for (Fragment fragment : frags) {
            if (fragment != null && fragment.isVisible()) {
                visibleFragment = fragment;
                break;
            }
        }
        if (visibleFragment == null || visibleFragment instanceof MigrationIntroFragment
                || visibleFragment instanceof NotSupportMigrationAppFragment) {
            return false;
        }
        selectAllMenuItem = menu.add(Menu.NONE, Menu.FIRST + 1000, Menu.NONE,
                getString(R.string.select_all));
        if (visibleFragment instanceof OldPhoneGridSelectFragment && gridSelectFragment != null) {
            updateSelectAllIcon(gridSelectFragment.isNextEnabled());
        } else if (visibleFragment instanceof OldPhoneAppModuleSelectFragment) {
            updateSelectAllIcon(((OldPhoneAppModuleSelectFragment) currentFragment).getAllModulesChecked());
        }
        selectAllMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public void onDestroy() {
        DataCache.getInstance().setDownloading(false);
        Logger.info(TAG, "life_cycle:onDestroy.");
        releaseActiveCount();
        hideLoadingDialog();
        // 重置
        DataGridSelectOperation.setAppModuleReady(false);
        stopPreload();
        unregisterReceiver(wifiReceiver);
        CloneUtil.unregisterBackCallback(this, backInvokedCallback);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Logger.infoWithArg(TAG, "onOptionsItemSelected mListFragment= ", currentFragment);
        if (item == null) {
            return false;
        }
        if (item.getItemId() == android.R.id.home) {
            handleBack();
            return true;
        } else if (item.getItemId() == Menu.FIRST + 1000) {
            selectAll();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (SysVersionUtil.isHonorPhone() || SysVersionUtil.isHwPhone()) {
            int colorStyle = 0;
            if (WidgetBuilder.isMagic50()) {
                numberTextView.setBackground(getResources().getDrawable(R.drawable.actionbar_title_shape));
                numberTextView.setTextColor(getResources().getColor(R.color.magic_white));
            } else if (isMagic4) {
                colorStyle = MagicSDKApiAdapter.getSuggestionForegroundColorStyle(this);
                switch (colorStyle) {
                    case 1:
                        numberTextView.setBackground(getResources().getDrawable(R.drawable.pic_ab_number));
                        break;
                    case 0:
                        numberTextView.setBackground(getResources().getDrawable(R.drawable.pic_ab_number_light));
                        break;
                    default:
                        break;
                }
                titleTextView.setTextColor(UiUtil.getSuggestedTextColor(this, colorStyle));
                numberTextView.setTextColor(UiUtil.getSuggestedTextColor(this, colorStyle));
            } else if (WidgetBuilder.isMagic30()) {
                titleTextView.setTextColor(Color.WHITE);
                titleSelectTextView.setTextColor(Color.WHITE);
                numberTextView.setBackground(getResources().getDrawable(R.drawable.pic_ab_number));
                numberTextView.setTextColor(Color.WHITE);
            } else {
                numberTextView.setBackground(getResources().getDrawable(R.drawable.pic_ab_number_light));
            }
        }
        if (!isCloneDisconnect()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        hideLoadingDialog();
        Logger.info(TAG, "life_cycle:onResume");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState == null) {
            return;
        }
        outState.putInt(KEY_TYPE, fragmentType);
        outState.putBoolean(KEY_IS_SELECT_NORMAL, false);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (BaseActivity.isExit() || isFinished || isAppOnForeground()) {
            return;
        }
        // 阻塞弹出窗口
        if (gridSelectFragment == null || gridSelectFragment.isAwaitingPasswordResult()) {
            return;
        }
        showWaitingDialog();
    }

    @Override
    public void processDialog(int id, View view, int which) {
        if (id == DIALOG_ID_CANCEL) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                gridSelectFragment.doCancelClone();
            }
        } else if (id == DIALOG_ID_DELETE_SMS) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                DialogUtil.dismissDialog(this);
                if (removableView.getParent() != null && removableView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) removableView.getParent()).removeView(removableView);
                }
            }
        } else {
            Logger.errorWithArg(TAG, "processDialog is not find dialogId: ", id);
        }
    }

    // 绑定remote成功后设置监听
    @Override
    public void setServiceBindListener() {
        // If remoteService is null the listener is kept, so a later bind can run it again. After a
        // successful pass it is cleared, so the service hand-off, the timing start and the size
        // query happen once.
        bindListener = new BindCallback() {
            @Override
            public void onServiceBound() {
                if (remoteService == null) {
                    return;
                }
                if (dataManager != null) {
                    // 绑定数据管理器和服务
                    dataManager.setService(clientId, remoteService);
                    PerformanceAnalyzer.startAllBackupTiming(System.currentTimeMillis());
                    PerformanceAnalyzer.startSystemLoadTiming();
                    dataManager.queryItemNumAndSize(1);
                }
                bindListener = null;
            }
        };
    }

    @Override
    public void setTheme(int resid) {
        int themeStyle = MagicSDKApiAdapter.getThemeMagicNoActionBar();
        if (themeStyle != MagicSDKApiAdapter.THEME_MAGIC_DEFAULT) {
            super.setTheme(themeStyle);
        } else {
            super.setTheme(R.style.ActionBarForThirdPhone);
        }
    }

    @Override
    public void onPrepareBind() {
        createListener();
        // 绑定数据管理器到新消息通知类，方便注册监听器和监听数据
        if (serviceNotifier != null) {
            serviceNotifier.setOperation(dataManager);
            serviceNotifier.addListener(listener);
            serviceNotifier.setActivity(this);
        }
    }

    @Override
    public OldPhoneGridOperation getDataModel() {
        return dataManager;
    }
}
