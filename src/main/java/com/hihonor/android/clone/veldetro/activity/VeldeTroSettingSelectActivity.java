/*
 * Lets the user pick which system-setting groups, passed in the "setting_group_info" extra, are
 * kept, and returns the choice when the OK button is pressed. The list is read in initView and
 * initTitleView, shown through an OtgSettingAdapter, and edited in place by row clicks or the
 * select-all menu item; neither path can check a module that does not support VeldeTro. After each
 * row change the select-all icon, the allSelected flag, the OK button state and the checked-count
 * subtitle are recomputed from the list. A USB receiver registered in onCreate and unregistered in
 * onDestroy reports detachment, which raises a blocking dialog whose button backs out of the
 * screen.
 */
package com.hihonor.android.clone.veldetro.activity;

import android.app.ActionBar;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Insets;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowInsets;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toolbar;

import app.capacity.SafeAreaUtil;
import app.log.Logger;
import app.otg.adapter.OtgSettingAdapter;
import app.resources.DrawableRes;
import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.transfer.callback.PauseResumeCallback;
import app.uiutil.UiUtil;
import app.uiutil.ViewFinder;
import app.util5.AppUtils;
import app.util5.TabletStringMapper;
import app.util6.EmptyCheckUtils;
import app.util6.IntentHelper;

import com.hihonor.android.clone.veldetro.model.OtgModuleInfo;
import com.hihonor.android.clone.veldetro.receiver.UsbStateReceiver;
import com.hihonor.cp3.widget.WidgetBuilder;
import com.hihonor.cp3.widget.widgetinterfce.dialog.HwDialogInterface;
import com.hihonor.uikit.hwbutton.widget.HwButton;
import com.hihonor.uikit.hwcolumnlayout.widget.HwColumnLinearLayout;
import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

import callback.SelectionCallback;

import actionbar.ActionBarHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VeldeTroSettingSelectActivity extends VeldeTroBaseActivity implements SelectionCallback,
        View.OnClickListener, AdapterView.OnItemClickListener, PauseResumeCallback {
    private static final String TAG = "VeldeTroSettingSelectActivity";
    /**
     * Starts as an empty list but is replaced by whatever the intent extra yields in initView and
     * initTitleView.
     */
    public List<OtgModuleInfo> moduleInfos = new ArrayList();
    public OtgSettingAdapter adapter;
    public ActionBarHelper actionBarController;
    public HwButton okButton;
    public Toolbar toolbar;
    public MenuItem selectAllItem;
    /**
     * Holds only the most recent USB-detached dialog; onDestroy dismisses it if it is still
     * showing.
     */
    public HwDialogInterface dialog;
    /**
     * Tracks the select-all icon state; flipped by the menu item and resynced from isAllChecked
     * after row clicks.
     */
    public boolean allSelected = true;
    public HwColumnLinearLayout bottomLayout;
    /**
     * Registered in onCreate with this activity as its listener for attach and detach events.
     */
    public UsbStateReceiver usbReceiver;
    public ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info(TAG, "life_cycle:onCreate.");
        // The receiver listens for USB attach and detach broadcasts; setListener routes those
        // events to onUsbAttached and onUsbDetached here.
        this.usbReceiver = new UsbStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.hardware.usb.action.USB_DEVICE_ATTACHED");
        filter.addAction("android.hardware.usb.action.USB_DEVICE_DETACHED");
        registerReceiver(this.usbReceiver, filter);
        this.usbReceiver.setListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A dialog still on screen is dismissed, and the receiver registered in onCreate is
        // released to match that registration.
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        if (this.usbReceiver != null) {
            unregisterReceiver(this.usbReceiver);
        }
    }

    @Override
    public void initView() {
        // read on both phones: the maker's phone alone calls initTitleView
        this.moduleInfos = (List<OtgModuleInfo>) IntentHelper.getSerializableExtra(getIntent(), "setting_group_info");
        setContentView(LayoutRes.activity_otg_clone_setting_select);
        this.mTitleBarLayout = (RelativeLayout) ViewFinder.findView(this, ResourceIds.toolbar_layout);
        SafeAreaUtil.adjustMarginById(this, ResourceIds.otg_clone_select_app_layout);
        // addToolbar computes its subtitle from getTitleStr, which is why the list is read before
        // this call.
        addToolbar(this.toolbar, getString(StringIds.clone_system_data_group_optimization), getTitleStr());
        if (this.mSelectAllOther != null) {
            // The supplier reads selectAllItem when it is called, picking up the item created
            // later in onCreateOptionsMenu.
            offerSelectAllOnOwnBar(() -> this.selectAllItem);
            this.mSubtitleForOther.setVisibility(View.VISIBLE);
        }
        initAdapter();
        this.listView = (ListView) ViewFinder.findView(this, ResourceIds.list_lv);
        this.okButton = (HwButton) ViewFinder.findView(this, ResourceIds.bt_ok);
        this.okButton.setOnClickListener(this);
        // The button starts disabled; updateOkButtonState below enables it once the list is known
        // to be non-empty.
        this.okButton.setEnabled(false);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(this);
        this.bottomLayout = (HwColumnLinearLayout) ViewFinder.findView(this, ResourceIds.layout_ok);
        // Runs after bottomLayout is looked up, since updatePadding skips a null layout.
        updatePadding();
        updateOkButtonState();
        // When the taskbar is enabled and the yoyo bar is closed, the decor view takes the system
        // window insets as padding and passes them on unconsumed.
        if (UiUtil.isTaskbarEnabled(this) && !UiUtil.isYoyoBarOpen(this)) {
            getWindow()
                    .getDecorView()
                    .setOnApplyWindowInsetsListener(
                            new View.OnApplyWindowInsetsListener() {
                                @Override
                                public WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
                                    Insets insets = windowInsets.getSystemWindowInsets();
                                    view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
                                    return windowInsets;
                                }
                            });
        }
    }

    private void initAdapter() {
        this.adapter = new OtgSettingAdapter(this, this.moduleInfos);
    }

    /**
     * Moves the title bar below the status bar when shouldUseTitleBarPadding allows it, and lifts
     * the OK row above a navigation bar when one exists.
     */
    private void updatePadding() {
        if (this.mTitleBarLayout != null && shouldUseTitleBarPadding()) {
            this.mTitleBarLayout.setPadding(0, UiUtil.getStatusBarHeight(this), 0, 0);
        }
        if (this.bottomLayout != null && AppUtils.isNavigationBarExist(this)) {
            this.bottomLayout.setPadding(0, 0, 0, UiUtil.getNavigationBarHeight(this));
        }
    }

    /**
     * Tablets and folded landscape screens always get the padding; otherwise it applies only when
     * MagicSDKApiAdapter is not using the new API.
     */
    private boolean shouldUseTitleBarPadding() {
        if (TabletStringMapper.IS_TABLET) {
            return true;
        }
        if (AppUtils.isFoldedState() && this.isLand) {
            return true;
        }
        return !MagicSDKApiAdapter.isUseNewApi();
    }

    @Override
    public void setTheme(int resid) {
        // The requested resid is replaced by the MagicSDKApiAdapter theme, or by
        // ActionBarForThirdPhone when that theme equals THEME_MAGIC_DEFAULT.
        int themMagicNoActionBar = MagicSDKApiAdapter.getThemeMagicNoActionBar();
        if (themMagicNoActionBar != MagicSDKApiAdapter.THEME_MAGIC_DEFAULT) {
            super.setTheme(themMagicNoActionBar);
        } else {
            super.setTheme(app.resources.StyleRes.ActionBarForThirdPhone);
        }
    }

    @Override
    public void initTitleView() {
        Intent intent = getIntent();
        if (intent != null) {
            // Reloaded so the subtitle computed below by getTitleStr has the list to count.
            this.moduleInfos =
                    (List<OtgModuleInfo>) IntentHelper.getSerializableExtra(intent, "setting_group_info");
        }
        this.toolbar = initToolBar();
        this.actionBar = getActionBar();
        if (this.actionBar != null) {
            this.actionBarController = new ActionBarHelper(this.actionBar, this);
            String subtitle = getTitleStr();
            this.actionBar.show();
            // Newer Magic versions use the platform home-as-up option; older ones get a back
            // drawable through ActionBarHelper.
            if (WidgetBuilder.isNewMagicVersion()) {
                this.actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP);
            } else {
                Drawable drawable = getResources().getDrawable(DrawableRes.ic_svg_public_back);
                this.actionBarController.setStartIcon(true, drawable, this);
            }
            this.actionBar.setTitle(StringIds.clone_system_data_group_optimization);
            this.actionBar.setSubtitle(subtitle);
        }
    }

    @Override
    public String getTitleStr() {
        // Every checked module counts here and the total is the full size, e.g. 3 checked out of 5
        // modules gives num 3 and total 5.
        List<OtgModuleInfo> list = this.moduleInfos;
        if (list == null) {
            Logger.error(TAG, "moduleInfoList is null");
            return null;
        }
        int num = 0;
        for (OtgModuleInfo moduleInfo : list) {
            if (moduleInfo.isChecked()) {
                num++;
            }
        }
        return getResources().getString(StringIds.checked_total_new, num, this.moduleInfos.size());
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // position indexes moduleInfos directly, so the adapter rows must follow list order. A
        // checked row always becomes unchecked; an unchecked row becomes checked only if it
        // supports VeldeTro, so clicking an unchecked unsupported row leaves it false.
        boolean isChecked = this.moduleInfos.get(position).isChecked();
        boolean newChecked = false;
        if (!isChecked && this.moduleInfos.get(position).isSupportVeldeTro()) {
            newChecked = true;
        }
        this.moduleInfos.get(position).setChecked(newChecked);
        // The list is redrawn before updateSelectAllIcon, which recomputes the icon, allSelected
        // and the OK button.
        this.adapter.refresh();
        updateSelectAllIcon();
        if (this.actionBar != null) {
            this.actionBar.setSubtitle(getTitleStr());
        } else if (this.mSubtitleForOther != null) {
            this.mSubtitleForOther.setText(getTitleStr());
        }
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        // Only the OK button acts: the edited list goes back under "setting_group_info" with
        // result code 1003 before finishing; other views are ignored.
        if (view.getId() == ResourceIds.bt_ok) {
            Logger.info(TAG, "onClick bt_ok");
            Intent intent = new Intent();
            intent.putExtra("setting_group_info", (Serializable) this.moduleInfos);
            setResult(1003, intent);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            return false;
        }
        if (item.getItemId() == 16908332) {
            finish();
            return true;
        } else if (item.getItemId() == 1001) {
            // allSelected flips first and selectAll applies it, so a tap while every supported
            // module is checked clears them all.
            if (this.allSelected) {
                this.allSelected = false;
                item.setIcon(DrawableRes.ic_svg_public_toolbar_select_all);
            } else {
                this.allSelected = true;
                item.setIcon(DrawableRes.ic_svg_public_toolbar_select_all_filled);
            }
            selectAll(this.allSelected);
            this.adapter.refresh();
            return super.onOptionsItemSelected(item);
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The starting icon and allSelected come from isAllChecked, so they match the list's
        // checks when the menu is built.
        MenuItem item = menu.add(Menu.NONE, 1001, Menu.NONE, getString(StringIds.select_all));
        if (isAllChecked()) {
            this.allSelected = true;
            item.setIcon(DrawableRes.ic_svg_public_toolbar_select_all_filled);
        } else {
            this.allSelected = false;
            item.setIcon(DrawableRes.ic_svg_public_toolbar_select_all);
        }
        item.setShowAsAction(2);
        this.selectAllItem = item;
        return true;
    }

    /**
     * Selecting checks only modules that support VeldeTro, while deselecting clears all of them.
     * With 4 modules, one unsupported, selecting all leaves 3 checked and the subtitle reports 3
     * of 4. The caller redraws the adapter.
     */
    private void selectAll(boolean isSelect) {
        if (EmptyCheckUtils.isCollectionEmpty(this.moduleInfos)) {
            Logger.info(TAG, "onSelectAll modules is null");
            return;
        }
        for (OtgModuleInfo moduleInfo : this.moduleInfos) {
            moduleInfo.setChecked(isSelect && moduleInfo.isSupportVeldeTro());
        }
        if (this.actionBar != null) {
            this.actionBar.setSubtitle(getTitleStr());
        } else if (this.mSubtitleForOther != null) {
            this.mSubtitleForOther.setText(getTitleStr());
        }
    }

    /**
     * Example: 4 modules, 3 supported and all 3 checked gives num 3 equal to supported 3, so true.
     * A non-empty list with no supported module returns false.
     */
    private boolean isAllChecked() {
        if (this.moduleInfos == null || this.moduleInfos.isEmpty()) {
            return false;
        }
        int num = 0;
        int supported = 0;
        for (OtgModuleInfo moduleInfo : this.moduleInfos) {
            if (moduleInfo.isSupportVeldeTro()) {
                supported++;
            }
            if (moduleInfo.isChecked()) {
                num++;
            }
        }
        // Unsupported modules can never be checked through selectAll or a row click, so only
        // supported modules count toward the total.
        if (supported > 0 && num == supported) {
            return true;
        }
        return false;
    }

    /**
     * Called after a row click; besides the icon and allSelected it also re-evaluates the OK
     * button.
     */
    private void updateSelectAllIcon() {
        if (isAllChecked()) {
            this.allSelected = true;
            this.selectAllItem.setIcon(DrawableRes.ic_svg_public_toolbar_select_all_filled);
        } else {
            this.allSelected = false;
            this.selectAllItem.setIcon(DrawableRes.ic_svg_public_toolbar_select_all);
        }
        updateOkButtonState();
    }

    /**
     * The button is enabled whenever the list is non-null and non-empty, however many modules are
     * checked.
     */
    private void updateOkButtonState() {
        if (this.okButton != null) {
            this.okButton.setEnabled(this.moduleInfos != null && !this.moduleInfos.isEmpty());
        }
    }

    /**
     * Attaching needs no action; only detachment is handled.
     */
    @Override
    public void onUsbAttached() {}

    /**
     * Each call dismisses any dialog still showing, then builds a new one and keeps only the latest
     * in the dialog field. It cannot be cancelled by back or by an outside touch, so the
     * acknowledge button is the only way out.
     */
    @Override
    public void onUsbDetached() {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        this.dialog = WidgetBuilder.createDialog(this);
        this.dialog.setTitle(getString(StringIds.clone_otg_usb_disconnect_title));
        this.dialog.setMessage(getString(StringIds.clone_otg_usb_disconnect_desc));
        this.dialog.setCancelable(false);
        this.dialog.setCanceledOnTouchOutside(false);
        this.dialog.setNegativeButton(StringIds.know_btn,
                (di, i) -> onUsbDetachedConfirm(di, i));
        this.dialog.show();
    }

    @Override
    public void onItemSelectedChange(int status) {}

    /**
     * Dismisses the dialog held in the field, then runs onBackPressed, the same path a back press
     * takes.
     */
    private void onUsbDetachedConfirm(DialogInterface dialogInterface, int which) {
        Logger.info(TAG, "onUsbDetached close dialog onClick known");
        this.dialog.dismiss();
        onBackPressed();
    }
}
