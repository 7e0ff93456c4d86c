/*
 * Follows a restore run by an external sender by reacting to its connect, start, progress and done
 * broadcasts, and shows a connect, progress or result screen for each. On creation it registers a
 * receiver that requires a permission and broadcasts a connect-state query. Each received action
 * sets hisuiteState to one of STATE_NULL, STATE_CONNECTING, STATE_CONNECTED, STATE_RESTORING or
 * STATE_DONE. refreshUi then switches among the three inflated stubs and shows or dismisses the
 * single confirm dialog. Back, home, the action bar icon and the return links either ask before
 * aborting, which broadcasts an abort on confirm, or send a migrate-result broadcast and close;
 * margins are recomputed from display metrics, orientation and entryType at setup and on each
 * configuration change.
 */
package com.huawei.android.clone.activity.receiver;

import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.shared.base.core.content.intent.IntentUtil;
import app.shared.base.core.data.bundle.BundleUtil;
import app.log.Logger;
import app.resources.ColorRes;
import app.shared.base.core.ui.DrawableRes;
import app.resources.IdRes;
import app.resources.LayoutRes;
import app.resources.StringRes;
import actionbar.ActionBarHelper;
import app.shared.base.core.ui.util.ActivityHelper;
import app.shared.base.core.ui.util.ExitHelper;
import app.uiutil.ViewFinder;
import app.shared.base.navigation.ActivityNavigator;
import app.shared.base.widget.dialog.ConfirmDialog;
import app.shared.base.widget.theme.ViewThemeHelper;
import app.shared.base.widget.toast.ToastUtil;

import com.huawei.android.common.activity.BaseActivity;
import com.huawei.android.immersion.ImmersionStyle;
import com.huawei.cp3.widget.WidgetBuilder;

import java.util.HashMap;
import java.util.Map;

public class RestoreFromHisuiteActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "RestoreFromHisuiteActivity";
    /**
     * Incoming actions come in pairs, one pair per step, and processHisuiteBroadcast treats both
     * actions of a pair identically.
     */
    private static final String HISUITE_CONNECT_STATE = "com.huawei.hisuite.action.CONNECT_STATE";
    private static final String APP_MARKET_CONNECT_STATE = "com.huawei.appmarket.action.CONNECT_STATE";
    private static final String HISUITE_RESTORE_START = "com.huawei.hisuite.action.RESTORE_START";
    private static final String APP_MARKET_RESTORE_START = "com.huawei.appmarket.action.RESTORE_START";
    private static final String HISUITE_RESTORE_PROGRESS = "com.huawei.hisuite.action.RESTORE_PROGRESS";
    private static final String APP_MARKET_RESTORE_PROGRESS = "com.huawei.appmarket.action.RESTORE_PROGRESS";
    private static final String HISUITE_RESTORE_DONE = "com.huawei.hisuite.action.RESOTRE_DONE";
    private static final String APP_MARKET_RESTORE_DONE = "com.huawei.appmarket.action.RESOTRE_DONE";
    /**
     * Senders must hold this permission to reach the registered receiver, and receivers must hold
     * it to get the query and abort broadcasts sent from here.
     */
    private static final String PERMISSION_HISUITE_ACCESS = "com.hihonor.android.clone.permission.ACCESS";
    /**
     * Values of hisuiteState. STATE_CONNECTED is set when a restore starts, while a fresh link
     * only reaches STATE_CONNECTING.
     */
    private static final int STATE_NULL = 0;
    private static final int STATE_CONNECTING = 1;
    private static final int STATE_CONNECTED = 2;
    private static final int STATE_RESTORING = 3;
    private static final int STATE_DONE = 4;

    /**
     * Suggestion foreground styles that pick the gray or white dot in result rows; any other value
     * leaves the row layout's own dot and is only logged.
     */
    private static final int DOT_COLOR_LIGHT = 0;
    private static final int DOT_COLOR_DARK = 1;

    /**
     * Outgoing actions: the first is broadcast right after the receiver is registered, the second
     * when the user confirms an abort.
     */
    private static final String BROADCAST_ACTION = "com.hicloud.android.clone.action.hisuite.QUERY_CONNECT_STATE";
    private static final String BROADCAST_ACTION_ABORT = "com.hicloud.android.clone.action.hisuite.RESTORE_ABORT";

    /**
     * Boolean extras read from connect-state and done broadcasts respectively.
     */
    private static final String CONNECTED_INTENT = "connected";
    private static final String CANCEL_INTENT = "Cancel";
    /**
     * Fractions of contentHeight returned by getProgressRatio for the signature top margin.
     * PHONE_ORI values apply to entry type 1, OTHER values to other entries, and SINGLE_GRID
     * values to devices that are not landscape capable.
     */
    private static final double RATIO_LANDSCAPE_PHONE_ORI_PORT = 0.62;
    private static final double RATIO_LANDSCAPE_PHONE_ORI_LAND = 0.268;
    private static final double RATIO_LANDSCAPE_OTHER_PORT = 0.5;
    private static final double RATIO_LANDSCAPE_OTHER_LAND = 0.5;
    private static final double RATIO_SINGLE_GRID_PHONE = 0.8;
    private static final double RATIO_SINGLE_GRID_OTHER = 2.0 / 3.0;
    /**
     * Fractions returned by getMarginRatio for the top margin of the image block.
     */
    private static final double MARGIN_RATIO_LANDSCAPE_PHONE_ORI_PORT = 0.13;
    private static final double MARGIN_RATIO_LANDSCAPE_PHONE_ORI_LAND = 0.38;
    private static final double MARGIN_RATIO_LANDSCAPE_OTHER_PORT = 0.15;
    private static final double MARGIN_RATIO_LANDSCAPE_OTHER_LAND = 0.25;
    private static final double MARGIN_RATIO_SINGLE_GRID_PHONE = 0.16;
    private static final double MARGIN_RATIO_SINGLE_GRID_OTHER = 0.1;
    /**
     * Top margin in dp of the connect result text on landscape-capable devices; other devices get
     * 24dp in initStubViews.
     */
    private static final float TEXT_HISUITE_CONNECT_PADDING = 4F;

    public ActionBarHelper actionBarHelper;
    /**
     * Current STATE_* value, reset in initViews, written by processHisuiteBroadcast, and read by
     * refreshUi and every navigation handler.
     */
    public int hisuiteState;
    /**
     * Set whenever the abort confirmation is shown, so that progress broadcasts leave that dialog
     * open; cleared again when the connect screen is redrawn.
     */
    public boolean abortPending;
    public TextView firstStepText;
    public TextView secondStepText;
    public TextView connectResultText;
    public TextView restoreTitleText;
    public TextView restoringModuleText;
    public TextView restoringPercentText;
    public ProgressBar restoreProgressBar;
    public ListView resultListView;
    public Button resultButton;
    /**
     * Registered in onCreate and released in onDestroy; nulled after release so a second release
     * does nothing.
     */
    public BroadcastReceiver hisuiteReceiver; // register immediately

    /**
     * The single dialog on screen; showConfirmDialog dismisses the previous one before it creates
     * a new one.
     */
    public ConfirmDialog alertDialog = null;
    /**
     * Becomes true at the end of initListeners. Before that, broadcasts still update hisuiteState
     * but skip refreshUi.
     */
    public boolean viewsInitialized = false;
    /**
     * Armed by a connected report, so a later not-connected report shows the connection-failed
     * notice once. A not-connected report with no earlier connection shows no notice.
     */
    public boolean connectDialogPending = false;
    /**
     * True only after a done broadcast without the cancel flag. It selects resultId 0 or -1 in
     * sendMigrateResult, and finishRestore or finish on exit.
     */
    public boolean restoreSucceeded = false;

    // oobe entrance
    public RelativeLayout connectOobeLayout;
    /**
     * Shown only for entry type 1, where these return links take the place of the result button.
     */
    public RelativeLayout progressOobeLayout;
    public RelativeLayout resultOobeLayout;
    public TextView connectReturnText;
    public TextView progressReturnText;
    public TextView resultReturnText;

    /**
     * Containers of the connect, progress and result screens whose side margins refreshLayout
     * sets.
     */
    public LinearLayout contentLayout;
    public LinearLayout progressContentLayout;
    public LinearLayout resultContentLayout;
    public LinearLayout signatureLayout;
    public FrameLayout imageLayout;
    /**
     * Inflated once in initStubViews; later setVisibility calls on an inflated ViewStub are
     * forwarded to the inflated view.
     */
    public ViewStub connectStub;
    public ViewStub progressStub;
    public ViewStub resultStub;
    public DisplayMetrics screenMetrics;
    /**
     * Module keys from the done broadcast that back resultAdapter; null until the first successful
     * done report.
     */
    public String[] successModules;
    /**
     * Static, so shared by every instance. Maps module keys arriving in broadcasts to display-name
     * string ids.
     */
    public static final Map<String, Integer> moduleTitleResIds = new HashMap<String, Integer>();
    /**
     * Maps each incoming action to a code from 1 to 8.
     */
    public static final Map<String, Integer> hisuiteActionStates = new HashMap<String, Integer>();

    /**
     * Negative button of the abort confirmation. It does nothing, so abortPending stays set after
     * the user declines.
     */
    public static class IgnoreClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Cancel only closes the dialog.
        }
    }

    /**
     * Positive button of the connection success and failure notices; it has no action of its own.
     */
    public static class EmptyClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {

        }
    }

    /**
     * Positive button of the abort confirmation. It broadcasts the abort action under the access
     * permission; this screen changes state only when later broadcasts arrive.
     */
    public class AbortClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            Intent intent = new Intent();
            intent.setAction(BROADCAST_ACTION_ABORT);
            sendBroadcastWithPermission(intent, PERMISSION_HISUITE_ACCESS);
        }
    }

    /**
     * Lists successModules by display name. getView inflates a fresh row on every call and does
     * not reuse convertView; getItem and getItemId return fixed placeholders, so only getCount and
     * getView carry data.
     */
    public BaseAdapter resultAdapter = new BaseAdapter() {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = getLayoutInflater().inflate(LayoutRes.hisuite_restore_result_item, null);
            if (view != null) {
                // Stays 0, the light style, unless the widget version check passes, so on other
                // builds every row gets the gray dot.
                int suggestionForgroundColorStyle = 0;
                if (WidgetBuilder.isEmui40()) {
                    suggestionForgroundColorStyle =
                            ImmersionStyle.getSuggestionForgroundColorStyle(
                                    ImmersionStyle.getPrimaryColor(RestoreFromHisuiteActivity.this));
                }
                if (suggestionForgroundColorStyle == DOT_COLOR_LIGHT) {
                    ImageView dotView = ViewFinder.findChildView(view, IdRes.iv_text_dot);
                    if (dotView != null) {
                        dotView.setImageDrawable(getResources().getDrawable(DrawableRes.img_text_dot_gray));
                    }
                } else if (suggestionForgroundColorStyle == DOT_COLOR_DARK) {
                    ImageView dotView = ViewFinder.findChildView(view, IdRes.iv_text_dot);
                    if (dotView != null) {
                        dotView.setImageDrawable(getResources().getDrawable(DrawableRes.img_text_dot_white));
                    }
                } else {
                    Logger.info(TAG, "listResultAdapter colorStyle: ", suggestionForgroundColorStyle);
                }
                // getCount is 0 while successModules is null, so no row is requested before a
                // successful done report.
                if (successModules != null) {
                    TextView textView = ViewFinder.findChildView(view, IdRes.text_restore_result_item);
                    if (textView != null) {
                        textView.setText(getModuleDisplayName(successModules[position]));
                    }
                }
            }
            return view;
        }

        @Override
        public int getCount() {
            if (successModules != null) {
                return successModules.length;
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

    };

    public EmptyClickListener emptyListener = new EmptyClickListener();
    public IgnoreClickListener ignoreListener = new IgnoreClickListener();
    public AbortClickListener abortListener = new AbortClickListener();

    @Override
    public String getTitleSuffix() {
        return getString(StringRes.restore_from_hisuite);
    }

    @Override
    public void initData() {
        // Entry type 2 is kept when the launching intent carries no extras; otherwise the
        // entry_type extra replaces it. Entry type 1 selects the return-link layout, and other
        // values select the result-button layout.
        entryType = 2;
        Bundle extras = null;
        if (getIntent() != null) {
            extras = getIntent().getExtras();
        }
        if (extras != null) {
            entryType = BundleUtil.getInt(extras, "entry_type");
        }

        actionBar = getActionBar();
        actionBarHelper = new ActionBarHelper(actionBar, this);
        String titleSuffix = getTitleSuffix();
        actionBarHelper.setTitle(titleSuffix);

        // Newer widget builds use the platform up affordance; older builds get a back icon as
        // start icon with this activity passed as the click listener.
        if (WidgetBuilder.isEmui50()) {
            // show the up affordance in the action bar
            if (actionBar != null) {
                actionBar.setDisplayOptions(
                        ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP);
            }
        } else {
            actionBarHelper.setStartIcon(true,
                    getResources().getDrawable(DrawableRes.clone_ic_switcher_back_blue), this);
        }
    }

    @Override
    public void initListeners() {
        // The content view must be set before any lookup. initStubViews must come next because it
        // inflates the stubs that hold every view found below, and it assigns connectResultText,
        // which the else branch styles.
        setContentView(LayoutRes.restore_from_hisuite_layout);
        ViewThemeHelper.applyTheme(this, IdRes.ll_hisuite_main_layout);
        initStubViews();
        restoringModuleText = ViewFinder.findView(this, IdRes.text_restoring_module);

        restoringPercentText = ViewFinder.findView(this, IdRes.text_restoring_precent);

        restoreTitleText = ViewFinder.findView(this, IdRes.text_restore_form_hisuite);

        resultButton = ViewFinder.findView(this, IdRes.bt_result_success);
        resultButton.setOnClickListener(this);

        restoreProgressBar = ViewFinder.findView(this, IdRes.progress_hisuite_restore);

        resultListView = ViewFinder.findView(this, IdRes.list_restore_success_module);
        resultListView.setDividerHeight(0);

        connectOobeLayout = ViewFinder.findView(this, IdRes.rl_connect_oobe);
        setOobeMarginsLeftAndRight(connectOobeLayout);
        progressOobeLayout = ViewFinder.findView(this, IdRes.rl_progress_oobe);
        setOobeMarginsLeftAndRight(progressOobeLayout);

        resultOobeLayout = ViewFinder.findView(this, IdRes.rl_result_oobe);
        setOobeMarginsLeftAndRight(resultOobeLayout);

        connectReturnText = ViewFinder.findView(this, IdRes.tv_connect_return);
        progressReturnText = ViewFinder.findView(this, IdRes.tv_progress_return);
        resultReturnText = ViewFinder.findView(this, IdRes.tv_result_return);
        connectReturnText.setOnClickListener(this);
        progressReturnText.setOnClickListener(this);
        resultReturnText.setOnClickListener(this);
        // Entry type 1 swaps the result button for arrowed return links and pads the main layout
        // down by the action bar height; with a 168 px action bar, the content starts 168 px from
        // the top.
        if (entryType == 1) {
            setOobeArrows(this, connectReturnText, null);
            setOobeArrows(this, progressReturnText, null);
            // Only the result link gets a right arrow; the connect and progress links point left.
            setOobeArrows(this, null, resultReturnText);
            connectOobeLayout.setVisibility(View.VISIBLE);
            progressOobeLayout.setVisibility(View.VISIBLE);
            resultOobeLayout.setVisibility(View.VISIBLE);
            resultButton.setVisibility(View.GONE);
            findViewById(IdRes.ll_hisuite_main_layout).setPadding(0,
                    ActivityHelper.getActionBarHeight(this), 0, 0);
        } else {
            connectOobeLayout.setVisibility(View.GONE);
            progressOobeLayout.setVisibility(View.GONE);
            resultOobeLayout.setVisibility(View.GONE);
            restoreTitleText.setVisibility(View.GONE);
            resultButton.setVisibility(View.VISIBLE);
            // For other entries, the connect text uses the primary text color at 18sp, because
            // setTextSize with a plain float uses scaled pixels.
            connectResultText.setTextColor(getResources().getColor(ColorRes.color_text_primary));
            connectResultText.setTextSize(18);
        }

        contentLayout = ViewFinder.findView(this, IdRes.ll_content);
        progressContentLayout = ViewFinder.findView(this, IdRes.ll_content_progress);
        resultContentLayout = ViewFinder.findView(this, IdRes.ll_content_result);

        // First layout pass, using the metrics captured in initStubViews and the inherited
        // isLandscape flag.
        refreshLayout(screenMetrics, isLandscape);
        // From here on, each broadcast also refreshes the screen.
        viewsInitialized = true;
    }

    public final void initStubViews() {
        signatureLayout = ViewFinder.findView(this, IdRes.ll_hisuite_signature);
        imageLayout = ViewFinder.findView(this, IdRes.hisuite_image);

        screenMetrics = ActivityHelper.getDisplayMetrics((Context) this);

        connectStub = ViewFinder.findView(this, IdRes.hisuite_restore_connect);
        progressStub = ViewFinder.findView(this, IdRes.hisuite_restore_progress);
        resultStub = ViewFinder.findView(this, IdRes.hisuite_restore_result);
        // All three stubs are inflated up front so their child views can be looked up. Progress
        // and result are then hidden, which leaves only the connect screen visible.
        connectStub.inflate();
        progressStub.inflate();
        progressStub.setVisibility(View.GONE);
        resultStub.inflate();
        resultStub.setVisibility(View.GONE);
        firstStepText = ViewFinder.findView(this, IdRes.image_step_first);
        secondStepText = ViewFinder.findView(this, IdRes.image_step_second);
        // Both step labels use one format string, filled with 1 and 2.
        firstStepText.setText(getString(StringRes.blue_circle_number, Integer.valueOf(1)));
        secondStepText.setText(getString(StringRes.blue_circle_number, Integer.valueOf(2)));
        connectResultText = ViewFinder.findView(this, IdRes.text_hisuite_connect_result);

        // Sets the connect text's top margin to 4dp on landscape-capable devices and 24dp
        // elsewhere; refreshLayout may set it again afterwards.
        LinearLayout.LayoutParams layoutParams = ViewFinder.layoutParamsOf(connectResultText);
        if (isLandscapeCapable()) {
            layoutParams.setMargins(0, dpToPx(this, TEXT_HISUITE_CONNECT_PADDING), 0, 0);
        } else {
            layoutParams.setMargins(0, dpToPx(this, 24), 0, 0);
        }
    }

    /**
     * Some keys share one title, such as Memo and notepad, or home and HWlanucher. Each call of
     * initViews repeats these puts and overwrites the same entries.
     */
    public final void initModuleTitleMap() {
        moduleTitleResIds.put("contact", StringRes.contact);
        moduleTitleResIds.put("sms", StringRes.sms);
        moduleTitleResIds.put("calllog", StringRes.calllog);
        moduleTitleResIds.put("alarm", StringRes.clock);
        moduleTitleResIds.put("calendar", StringRes.calendar);
        moduleTitleResIds.put("Memo", StringRes.notepad);
        moduleTitleResIds.put("notepad", StringRes.notepad);
        moduleTitleResIds.put("bookmark", StringRes.bookmark);
        moduleTitleResIds.put("phoneManager", StringRes.manager_settings);
        moduleTitleResIds.put("home", StringRes.home_layout);
        moduleTitleResIds.put("HWlanucher", StringRes.home_layout);
        moduleTitleResIds.put("weather", StringRes.weather);
        moduleTitleResIds.put("harassment", StringRes.harassment);
        moduleTitleResIds.put("baiduInput", StringRes.baidu_input);
        moduleTitleResIds.put("smartcare", StringRes.smartcare);
        moduleTitleResIds.put("soundrecorder", StringRes.recodering);
        moduleTitleResIds.put("camera", StringRes.camera);
        moduleTitleResIds.put("fmradio", StringRes.fm_radio);
        moduleTitleResIds.put("systemUI", StringRes.system_ui);
        moduleTitleResIds.put("callRecorder", StringRes.call_recorder);
        moduleTitleResIds.put("sns", StringRes.sns);
        moduleTitleResIds.put("wallpaper", StringRes.clone_thememanager);
        moduleTitleResIds.put("phoneservice", StringRes.clone_phoneservice);
        moduleTitleResIds.put("setting", StringRes.setting);
        moduleTitleResIds.put("clock", StringRes.clock_timer);
        moduleTitleResIds.put("smsSetting", StringRes.sms_setting);
        moduleTitleResIds.put("parentcontrol", StringRes.parent_control);
        moduleTitleResIds.put("vdriver", StringRes.driver_model);
    }

    // codes used only for logging received actions
    public final void initActionStateMap() {
        // Codes follow the filter order: the first action of each pair gets an odd code and the
        // second an even one.
        hisuiteActionStates.put(HISUITE_CONNECT_STATE, 1);
        hisuiteActionStates.put(APP_MARKET_CONNECT_STATE, 2);
        hisuiteActionStates.put(HISUITE_RESTORE_START, 3);
        hisuiteActionStates.put(APP_MARKET_RESTORE_START, 4);
        hisuiteActionStates.put(HISUITE_RESTORE_PROGRESS, 5);
        hisuiteActionStates.put(APP_MARKET_RESTORE_PROGRESS, 6);
        hisuiteActionStates.put(HISUITE_RESTORE_DONE, 7);
        hisuiteActionStates.put(APP_MARKET_RESTORE_DONE, 8);
    }

    @Override
    public void initViews() {
        // Message 1111 closes the screen, unless its obj is Boolean false, which calls
        // onHiCloudConfirmRejected instead. A null or non-Boolean obj also finishes.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1111:
                        if (msg.obj instanceof Boolean) {
                            Logger.info(TAG, "showHiCloudConfirmDialog = ", (Boolean) msg.obj);
                            if (!((Boolean) msg.obj).booleanValue()) {
                                onHiCloudConfirmRejected();
                                break;
                            }
                        }
                        finish();
                        break;
                    default:
                        break;
                }
            }
        };

        // State is reset here, so each setup starts from STATE_NULL with no abort pending.
        initModuleTitleMap();
        initActionStateMap();
        hisuiteState = STATE_NULL;
        abortPending = false;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The query reply may arrive before viewsInitialized is set. processHisuiteBroadcast
        // records the state either way and refreshes the screen only once views exist.
        registerHisuiteReceiver();
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        int id = view.getId();
        if (id == IdRes.tv_connect_return) {
            // confirm abort dialog only after the restore has started.
            if (hisuiteState == STATE_CONNECTED) {
                abortPending = true;
                showConfirmDialog(null, getString(StringRes.hisuite_restore_abort_alert), abortListener, ignoreListener);
            } else {
                // In any state other than STATE_CONNECTED, including STATE_RESTORING, the connect
                // link reports the current result and closes without asking.
                sendMigrateResult();
                finish();
            }
        } else if (id == IdRes.tv_progress_return) {
            // The progress link always asks before aborting, whatever the current state.
            abortPending = true;
            showConfirmDialog(null, getString(StringRes.hisuite_restore_abort_alert), abortListener, ignoreListener);
        } else if (id == IdRes.tv_result_return || id == IdRes.bt_result_success) {
            handleResultAction();
        } else if (id == Resources.getSystem().getIdentifier("icon1", "id", "android")
                || id == IdRes.left_icon) {
            // click on ActionBar left part
            if (confirmAbortIfRestoring()) {
                // Reached only when no restore has started or is running. A successful restore
                // exits through finishRestore and anything else through finish.
                if (restoreSucceeded) {
                    finishRestore();
                } else {
                    finish();
                }
            }
        } else {
            // Any other id is only logged.
            Logger.info(TAG, "onClick id: ", id);
        }
    }

    /**
     * Shows the abort dialog and returns false when a restore has started or is running. Otherwise
     * it sends the migrate result and returns true, and the caller then closes. Example: in
     * STATE_DONE with restoreSucceeded true, resultId 0 is sent and the caller runs finishRestore.
     */
    public final boolean confirmAbortIfRestoring() {
        if (hisuiteState == STATE_CONNECTED || hisuiteState == STATE_RESTORING) {
            abortPending = true;
            showConfirmDialog(null, getString(StringRes.hisuite_restore_abort_alert), abortListener, ignoreListener);
            return false;
        } else {
            sendMigrateResult();
            return true;
        }
    }

    /**
     * Both known entry types report the result before closing, entry type 1 through finish and
     * entry type 2 through finishRestore. Any other entry type is only logged, so the button then
     * does nothing.
     */
    public final void handleResultAction() {
        if (entryType == 1) {
            sendMigrateResult();
            finish();
        } else if (entryType == 2) {
            sendMigrateResult();
            finishRestore();
        } else {
            Logger.info(TAG, "callHiCloudOnRestoreSuccess entryType: ", entryType);
        }
    }

    /**
     * The title may be null, as every caller passes. A null listener leaves out that button, so
     * the connection notices get only the positive one. setCancelable(false) leaves the buttons as
     * the way to close it.
     */
    public final void showConfirmDialog(String status, String message, DialogInterface.OnClickListener okListener,
            DialogInterface.OnClickListener cnListener) {
        dismissAlertDialog();
        alertDialog = new ConfirmDialog(RestoreFromHisuiteActivity.this);
        alertDialog.setTitle(status);
        alertDialog.setMessage(message);
        if (cnListener != null) {
            alertDialog.setNegative(getResources().getString(StringRes.cancel), cnListener);
        }
        if (okListener != null) {
            alertDialog.setPositive(getResources().getString(StringRes.know_btn), okListener);
        }
        alertDialog.setCancelable(false);
        if (entryType == 1) {
            alertDialog.setOobeStyle(true);
        }
        alertDialog.show();
    }

    /**
     * Clears the field only while the dialog is showing. A hidden dialog stays referenced until
     * the next showConfirmDialog replaces it.
     */
    public final void dismissAlertDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    /**
     * Listens for both actions of each of the four steps and accepts them only from senders
     * holding the access permission. Then it broadcasts BROADCAST_ACTION under the same
     * permission, so the receiver is already in place when a reply comes back.
     */
    public final void registerHisuiteReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(HISUITE_CONNECT_STATE);
        filter.addAction(APP_MARKET_CONNECT_STATE);
        filter.addAction(HISUITE_RESTORE_START);
        filter.addAction(APP_MARKET_RESTORE_START);
        filter.addAction(HISUITE_RESTORE_PROGRESS);
        filter.addAction(APP_MARKET_RESTORE_PROGRESS);
        filter.addAction(HISUITE_RESTORE_DONE);
        filter.addAction(APP_MARKET_RESTORE_DONE);

        hisuiteReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A null intent is dropped before logging.
                if (intent == null) {
                    return;
                }
                Logger.info(TAG, "hisuite broadcast action = ", lookupStateCode(intent.getAction()));
                processHisuiteBroadcast(intent);
            }
        };

        registerReceiver(hisuiteReceiver, filter, PERMISSION_HISUITE_ACCESS, null);

        Intent intent = new Intent();
        intent.setAction(BROADCAST_ACTION);
        sendBroadcastWithPermission(intent, PERMISSION_HISUITE_ACCESS);
    }

    public final void sendBroadcastWithPermission(Intent intent, String permission) {
        Logger.info(TAG, "broadcast action = ", intent.getAction(), " permission = ", permission);
        sendBroadcast(intent, permission);
    }

    /**
     * Unknown actions, and a null action, give 0.
     */
    public final int lookupStateCode(String action) {
        if (hisuiteActionStates.containsKey(action)) {
            return hisuiteActionStates.get(action);
        } else {
            return 0;
        }
    }

    /**
     * Updates hisuiteState before the view check, so the state stays current even when the screen
     * cannot be redrawn yet. An unknown action leaves the state as it was but still redraws with
     * it.
     */
    public final void processHisuiteBroadcast(Intent intent) {
        String action = intent.getAction();
        Logger.info(TAG, "processHisuiteBroadcast action = ", action);
        if (HISUITE_CONNECT_STATE.equals(action) || APP_MARKET_CONNECT_STATE.equals(action)) {
            // A false connected flag drops back to STATE_NULL; a true flag moves to
            // STATE_CONNECTING and arms the failure notice.
            if (!BundleUtil.getBoolean(intent.getExtras(), CONNECTED_INTENT)) {
                hisuiteState = STATE_NULL;
            } else {
                connectDialogPending = true;
                hisuiteState = STATE_CONNECTING;
            }
        } else if (HISUITE_RESTORE_START.equals(action) || APP_MARKET_RESTORE_START.equals(action)) {
            hisuiteState = STATE_CONNECTED;
        } else if (HISUITE_RESTORE_PROGRESS.equals(action) || APP_MARKET_RESTORE_PROGRESS.equals(action)) {
            hisuiteState = STATE_RESTORING;
        } else if (HISUITE_RESTORE_DONE.equals(action) || APP_MARKET_RESTORE_DONE.equals(action)) {
            hisuiteState = STATE_DONE;
        } else {
            Logger.info(TAG, "processHisuiteBroadcast action: ", action);
        }

        // Skips broadcasts that arrive before initListeners has finished.
        if (viewsInitialized && connectResultText != null) {
            refreshUi(intent);
        } else {
            Logger.error(TAG, "wrong status in Activity life!");
        }
    }

    /**
     * Renders hisuiteState. Each branch picks the visible stub and decides whether the current
     * dialog stays open.
     */
    public final void refreshUi(Intent intent) {
        if (hisuiteState == STATE_CONNECTING) {
            connectResultText.setText(StringRes.hisuite_connect_success);
            connectStub.setVisibility(View.VISIBLE);
            progressStub.setVisibility(View.GONE);
            abortPending = false;
            // On a new connection the connect screen shows a notice, and abortPending is cleared
            // because no restore is running.
            showConfirmDialog(null, getString(StringRes.hisuite_connect_success_dialog), emptyListener, null);
        } else if (hisuiteState == STATE_NULL) {
            connectResultText.setText(StringRes.connect_to_hisuite);
            connectStub.setVisibility(View.VISIBLE);
            progressStub.setVisibility(View.GONE);
            abortPending = false;
            // The failure notice appears only for a drop that follows a connection, and only once
            // per connection.
            if (connectDialogPending) {
                showConfirmDialog(null, getString(StringRes.hisuite_connect_fail_dialog), emptyListener, null);
            }
            connectDialogPending = false;
        } else if (hisuiteState == STATE_CONNECTED) {
            // When a restore starts, any notice closes and the connect screen stays until progress
            // arrives.
            dismissAlertDialog();
            ToastUtil.show(this, entryType + "  hisuite");
        } else if (hisuiteState == STATE_RESTORING) {
            // An open abort confirmation survives progress updates; any other dialog is closed.
            if (!abortPending) {
                dismissAlertDialog();
            }
            connectResultText.setVisibility(View.GONE);
            connectStub.setVisibility(View.GONE);
            progressStub.setVisibility(View.VISIBLE);
            // ModuleName is shown by its display title, or exactly as sent when it has no mapping.
            restoringModuleText.setText(getString(StringRes.hisuite_restoring_module_name,
                    getModuleDisplayName(IntentUtil.getStringExtra(intent, "ModuleName"))));
            // The Progress extra, defaulting to 0, feeds both the label and the bar: Progress 45
            // shows 45% and sets the bar to 45, and a missing extra shows 0%.
            restoringPercentText.setText(IntentUtil.getIntExtra(intent, "Progress", 0) + "%");
            restoreProgressBar.setProgress(IntentUtil.getIntExtra(intent, "Progress", 0));
        } else if (hisuiteState == STATE_DONE) {
            dismissAlertDialog();
            // A done report carrying the Cancel flag returns to the connect screen and marks the
            // restore as not succeeded. Without the flag, the result screen lists the restored
            // modules.
            if (IntentUtil.getBooleanExtra(intent, CANCEL_INTENT, false)) {
                connectResultText.setText(StringRes.hisuite_connect_success);
                connectResultText.setVisibility(View.VISIBLE);
                connectStub.setVisibility(View.VISIBLE);
                progressStub.setVisibility(View.GONE);
                restoreSucceeded = false;
            } else {
                connectResultText.setVisibility(View.GONE);
                connectStub.setVisibility(View.GONE);
                progressStub.setVisibility(View.GONE);
                resultStub.setVisibility(View.VISIBLE);
                // An empty array is returned when the extra is missing, so the list is simply
                // empty.
                successModules = parseSuccessModules(intent);
                resultListView.setAdapter(resultAdapter);
                restoreSucceeded = true;
            }
        } else {
            Logger.info(TAG, "refreshUi hisuiteState: ", hisuiteState);
        }
    }

    /**
     * Never returns null: a null intent, a missing extra and any exception while reading the array
     * all give an empty array.
     */
    public final String[] parseSuccessModules(Intent intent) {
        if (intent == null) {
            Logger.error(TAG, "intent is null");
            return new String[0];
        }
        try {
            String[] mdules = IntentUtil.getStringArrayExtra(intent, "SuccessedModuleNames");
            if (mdules != null) {
                return mdules;
            }
        } catch (ArrayIndexOutOfBoundsException ae) {
            Logger.error(TAG, "getSuccessModulesArr catch ArrayIndexOutOfBoundsException");
        } catch (IndexOutOfBoundsException ie) {
            Logger.error(TAG, "getSuccessModulesArr catch IndexOutOfBoundsException");
        } catch (Exception ee) {
            Logger.error(TAG, "getSuccessModulesArr catch Exception");
        }
        return new String[0];
    }

    /**
     * The platform throws IllegalArgumentException for a receiver that is not registered; here it
     * is logged and ignored.
     */
    public final void unregisterHisuiteReceiver() {
        if (hisuiteReceiver != null) {
            try {
                unregisterReceiver(hisuiteReceiver);
            } catch (IllegalArgumentException e) {
                Logger.error(TAG, "catch IllegalArgumentException");
            }
            hisuiteReceiver = null;
        }
    }

    /**
     * Reports the outcome to receivers holding the migrate permission, with resultId 0 when
     * restoreSucceeded and -1 otherwise, plus a fixed resultSrc.
     */
    public final void sendMigrateResult() {
        Intent intent = new Intent();
        intent.setAction("com.huawei.android.intent.action.MIGRATE_DATA");
        if (restoreSucceeded) {
            intent.putExtra("resultId", 0);
            Logger.debug(TAG, "sendBroadcastResult: RESULT_OK");
        } else {
            intent.putExtra("resultId", -1);
            Logger.debug(TAG, "sendBroadcastResult: RESULT_CANCELED");
        }
        intent.putExtra("resultSrc", "hisuite");
        sendBroadcast(intent, "com.huawei.hicloud.permission.MIGRATE_DATA");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig != null) {
            // The field is updated before refreshLayout, so getProgressRatio, which reads the
            // field, agrees with the passed argument. A null configuration keeps the previous
            // value.
            isLandscape = (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        }

        // Reads fresh metrics instead of the screenMetrics captured at setup.
        refreshLayout(ActivityHelper.getDisplayMetrics((Context) this), isLandscape);
    }

    /**
     * Sets the signature top margin, the image top margin and the side margins of the three
     * containers. Example for entry type 2 on a device that is not landscape capable, 1080 px
     * wide: contentHeight starts at 1080, so the signature margin is 2/3 × 1080 = 720.
     * contentHeight is then replaced by getContentHeight, say 1932, and the image margin becomes
     * 0.1 × 1932 = 193.
     */
    public final void refreshLayout(final DisplayMetrics metrics, final boolean isLandscape) {
        int contentHeight;
        int imageTopMargin = 0;
        // Same value for all three setMarginsOfView calls.
        int left = 24;
        if (entryType == 1) {
            contentHeight = metrics.widthPixels;
        } else {
            contentHeight = getAvailableHeight(isLandscape, metrics);
        }
        // top margin of signature on imageLayout
        final double ratioSignature = getProgressRatio();
        int horizontalTopMargin = (int) (ratioSignature * contentHeight);
        ActivityHelper.setLayoutTopMargin(signatureLayout, horizontalTopMargin);

        // On landscape-capable devices, or for entry type 1, the image margin derives from the
        // signature margin; otherwise it derives from the full content height.
        if (isLandscapeCapable() || entryType == 1) {
            LinearLayout.LayoutParams layoutParams = ViewFinder.layoutParamsOf(connectResultText);
            // larger-dpi screens in landscape give the connect text no top margin
            if (isLargerDpi((Context) this) && isLandscape) {
                // In this case the image margin also stays 0.
                layoutParams.setMargins(0, 0, 0, 0);
            } else {
                final double ratioImageTopMargin = getMarginRatio(isLandscape);
                // Example for entry type 1 in portrait on a landscape-capable device, 1080 px
                // wide: the signature margin is 0.62 × 1080 = 669, and the image margin is 0.38 ×
                // 669 = 254.
                imageTopMargin = (int) (ratioImageTopMargin * horizontalTopMargin);

                layoutParams.setMargins(0, dpToPx(this, TEXT_HISUITE_CONNECT_PADDING), 0, 0);
            }
        } else {
            contentHeight = getContentHeight(metrics);
            final double ratioMargin = getMarginRatio(isLandscape);
            imageTopMargin = (int) (ratioMargin * contentHeight);
        }
        setTopMargin(imageLayout, imageTopMargin);

        // margin left and right
        setMarginsOfView(isLandscape, contentLayout, metrics, left);
        setMarginsOfView(isLandscape, progressContentLayout, metrics, left);
        setMarginsOfView(isLandscape, resultContentLayout, metrics, left);
    }

    /**
     * Changes only the top margin, and only for LinearLayout params; a null view or any other
     * params are left untouched. The float is truncated, so 193.8 becomes 193.
     */
    public final void setTopMargin(View view, float margin) {
        if (view != null) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams linearLayout = (LinearLayout.LayoutParams) layoutParams;
                linearLayout.setMargins(linearLayout.leftMargin, (int) margin,
                        linearLayout.rightMargin, linearLayout.bottomMargin);
                view.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Reads the isLandscape field, not a parameter. On devices that are not landscape capable,
     * entry types other than 1, 2 or 3 get 0, which puts the signature at the top.
     */
    public final double getProgressRatio() {
        double ret = 0.0;
        if (isLandscapeCapable()) {
            if (entryType == 1) {
                ret = isLandscape ? RATIO_LANDSCAPE_PHONE_ORI_LAND : RATIO_LANDSCAPE_PHONE_ORI_PORT;
            } else {
                ret = isLandscape ? RATIO_LANDSCAPE_OTHER_LAND : RATIO_LANDSCAPE_OTHER_PORT;
            }
        } else {
            if (entryType == 1) {
                ret = RATIO_SINGLE_GRID_PHONE;
            } else if (entryType == 2 || entryType == 3) {
                ret = RATIO_SINGLE_GRID_OTHER;
            } else {
                Logger.error(TAG, "other entrance.");
            }
        }
        return ret;
    }

    /**
     * Landscape gives 0.13 for entry type 1 and 0.15 for others; portrait gives 0.38 and 0.25;
     * devices that are not landscape capable get 0.16 and 0.1.
     */
    public final double getMarginRatio(boolean isLandscape) {
        double ret;
        if (isLandscapeCapable()) {
            if (isLandscape) {
                ret = (entryType == 1)
                        ? MARGIN_RATIO_LANDSCAPE_PHONE_ORI_PORT : MARGIN_RATIO_LANDSCAPE_OTHER_PORT;
            } else {
                ret = (entryType == 1)
                        ? MARGIN_RATIO_LANDSCAPE_PHONE_ORI_LAND : MARGIN_RATIO_LANDSCAPE_OTHER_LAND;
            }
        } else {
            ret = (entryType == 1)
                    ? MARGIN_RATIO_SINGLE_GRID_PHONE : MARGIN_RATIO_SINGLE_GRID_OTHER;
        }
        return ret;
    }

    /**
     * Puts an arrow at the start of left or at the end of right and clears that view's other
     * compound drawables; pass null for either view to skip it.
     */
    public final void setOobeArrows(Context ctx, TextView left, TextView right) {
        if (ctx == null) {
            return;

        }

        if (WidgetBuilder.isEmui50()) {
            if (left != null) {
                left.setCompoundDrawablesWithIntrinsicBounds(
                        DrawableRes.clone_ic_oobe_arrow_left, 0, 0, 0);
            }
            if (right != null) {
                right.setCompoundDrawablesWithIntrinsicBounds(
                        0, 0, DrawableRes.clone_ic_oobe_arrow_right, 0);
            }
        } else {
            if (left != null) {
                left.setCompoundDrawablesWithIntrinsicBounds(
                        DrawableRes.clone_oobe_arrow_left, 0, 0, 0);
            }
            if (right != null) {
                right.setCompoundDrawablesWithIntrinsicBounds(
                        0, 0, DrawableRes.clone_oobe_arrow_right, 0);
            }
        }
    }

    /**
     * Keeps the top and bottom margins and sets equal side margins, 24dp on landscape-capable
     * devices and 16dp otherwise; a null view or null params are skipped.
     */
    public void setOobeMarginsLeftAndRight(View view) {
        if (view == null) {
            return;
        }
        RelativeLayout.LayoutParams params = ViewFinder.layoutParamsOf(view);
        if (params == null) {
            return;
        }
        if (isLandscapeCapable()) {
            params.setMargins(
                    dpToPx(this, 24), params.topMargin, dpToPx(this, 24), params.bottomMargin);
        } else {
            params.setMargins(
                    dpToPx(this, 16), params.topMargin, dpToPx(this, 16), params.bottomMargin);
        }
    }

    /**
     * Null metrics give 0. Devices that are not landscape capable, and entry type 1 in portrait,
     * use the screen width. All other cases use the height minus the action bar and 48dp, and
     * entry type 1 in landscape adds the status bar back. Example: 2340 − 168 − 144 = 2028 for
     * entry type 2.
     */
    public int getAvailableHeight(boolean isLandscape, DisplayMetrics metrics) {
        if (metrics == null) {
            return 0;
        }
        if (isLandscapeCapable()) {
            int statusBarHeight = ActivityHelper.getStatusBarHeight((Context) this);
            int actionBarHeight = ActivityHelper.getActionBarHeight(this);

            if (isLandscape) {
                return entryType == 1
                        ? (metrics.heightPixels + statusBarHeight - actionBarHeight
                        - dpToPx(this, 48)) : (entryType == 2 ?
                        (metrics.heightPixels - actionBarHeight - dpToPx(this, 48)) :
                        (metrics.heightPixels - actionBarHeight - dpToPx(this, 48)));
            } else {
                return entryType == 1 ? metrics.widthPixels
                        : (entryType == 2 ?
                        (metrics.heightPixels - actionBarHeight - dpToPx(this, 48)) :
                        (metrics.heightPixels - actionBarHeight - dpToPx(this, 48)));
            }
        } else {
            return metrics.widthPixels;
        }
    }

    /**
     * Height minus action bar, 48dp and status bar, or 0 for null metrics. Example: 2340 − 168 −
     * 144 − 96 = 1932.
     */
    public int getContentHeight(DisplayMetrics metrics) {
        int statusBarHeight = ActivityHelper.getStatusBarHeight((Context) this);
        int actionBarHeight = ActivityHelper.getActionBarHeight(this);
        return metrics != null ? (metrics.heightPixels - actionBarHeight - dpToPx(this, 48) - statusBarHeight) : 0;
    }

    /**
     * A name with no mapping, including null, is returned unchanged.
     */
    public final String getModuleDisplayName(String moduleName) {
        if (moduleTitleResIds.containsKey(moduleName)) {
            return getString(moduleTitleResIds.get(moduleName).intValue());
        }
        return moduleName;
    }

    /**
     * Back is always consumed, even when the abort dialog is shown instead of closing; every other
     * key goes to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (confirmAbortIfRestoring()) {
                    if (restoreSucceeded) {
                        finishRestore();
                    } else {
                        finish();
                    }
                }

                return true;

            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            return false;
        }
        // Home follows the same path as Back and the action bar icon in onClick.
        if (item.getItemId() == android.R.id.home) {
            if (confirmAbortIfRestoring()) {
                if (restoreSucceeded) {
                    finishRestore();
                } else {
                    finish();
                }
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Every close path goes through here. When the inherited dialogResult is 0,
     * startHiCloudActivity runs first, and the exit helper runs after super.finish.
     */
    @Override
    public void finish() {
        if (dialogResult == 0) {
            startHiCloudActivity();
        }
        super.finish();
        ExitHelper exitHelper = new ExitHelper(this);
        exitHelper.applyExit(2);
    }

    /**
     * Launches a fixed component in another package through ActivityNavigator, passing TAG.
     */
    public final void startHiCloudActivity() {
        Logger.debug(TAG, "startHiCloudActivity");
        Intent intent = new Intent();
        intent.setComponent(
                new ComponentName("com.huawei.hidisk",
                        "com.huawei.android.hicloud.ui.activity.WelcomeToBackupMainActivity"));
        ActivityNavigator.startActivitySafely(this, intent, TAG);
    }

    /**
     * Releases the receiver and closes any dialog after the base teardown. When isSpecialDevice is
     * true, the whole process is then killed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterHisuiteReceiver();
        dismissAlertDialog();
        if (isSpecialDevice()) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
}
