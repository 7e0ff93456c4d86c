/*
 * Shows an introduction list before migration starts and gates the start button behind an
 * agreement checkbox. onAttach takes the AppManager from the host activity when the host
 * implements ModuleHost. onActivityCreated then installs the checkbox listener, builds the intro
 * items from device and app state, and attaches them to the list. The start button is enabled only
 * while the box is checked and startEnabled holds; a tap on it goes to the MigrationStartListener
 * set through setListener, and a link tap in the list makes the host navigate with -2.
 */
package com.huawei.android.common.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import lib.shared.core.clone.app.manager.AppManager;
import lib.shared.core.clone.helper.CloneManager;
import lib.shared.core.clone.helper.ViewThemeHelper;
import lib.shared.core.common.data.model.ModuleInfo;
import lib.shared.core.common.system.util.DeviceUtils;
import app.log.Logger;
import lib.shared.core.common.ui.DrawableRes;
import lib.shared.core.common.ui.IdRes;
import lib.shared.core.common.ui.LayoutRes;
import lib.shared.core.common.ui.StringRes;
import lib.shared.core.common.ui.util.ActivityHelper;
import lib.shared.core.common.ui.util.ViewFinder;
import lib.shared.core.device.TabletUtil;
import lib.shared.core.module.adapter.MigrationIntroAdapter;
import lib.shared.core.module.bean.IntroItem;
import lib.shared.core.module.callback.MigrationStartListener;
import lib.shared.core.module.callback.ModuleHost;

import com.huawei.cp3.widget.WidgetBuilder;
import com.huawei.uikit.phone.hwbutton.widget.HwButton;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MigrationIntroFragment extends BackHandledFragment
    implements View.OnClickListener, MigrationIntroAdapter.OnLinkClickListener {
    public ModuleHost activityCallback;
    public AppManager moduleManager;
    /**
     * Receives onStartMigration when the start button is tapped; setListener must supply it before
     * any tap.
     */
    public MigrationStartListener listener;
    public HwButton startButton;
    public ListView introList;
    public CheckBox agreementCheckBox;
    /**
     * Set by buildIntroItems. It is false only when every checked module has finished loading and
     * none is selected.
     */
    public boolean startEnabled = false;
    public List<IntroItem> introItems;

    public MigrationIntroFragment() {
    }

    /**
     * Hides the selected-count view and reports true.
     */
    @Override
    public boolean handleBackPressed() {
        if (this.selectedCountView != null) {
            this.selectedCountView.setVisibility(8);
        }

        return true;
    }

    /**
     * Builds all four candidate items, then adds them in order. The privacy-space item is added
     * only when that space is neither blocked nor hidden and is supported. The app item is added
     * only when incompatible apps exist, and the cloud and manual items are always added. Of the
     * four items, only the app item is built with true as its last argument.
     */
    public final void buildIntroItems() {
        String privacySpaceMigrationInfo = TabletUtil.isTablet ? this.getString(StringRes.clone_privacy_space_migration_tablet) : this.getString(StringRes.clone_privacy_space_migration_phone);
        IntroItem privacySpaceItem = new IntroItem(DrawableRes.ic_migration_intro_privacy_space, this.getString(StringRes.clone_privacy_space_data), privacySpaceMigrationInfo, false);
        IntroItem appItem = new IntroItem(DrawableRes.ic_list_app_data, this.getString(StringRes.clone_few_app_data), this.getString(StringRes.clone_no_compatible_app, new Object[]{this.getString(StringRes.clone_click_view)}), true);
        IntroItem cloudDataItem = new IntroItem(DrawableRes.ic_migration_intro_cloud_data, this.getString(StringRes.clone_cloud_data), this.getString(StringRes.clone_cloud_data_intro), false);
        IntroItem manualItem = new IntroItem(DrawableRes.ic_migration_intro_other, this.getString(StringRes.settings_others), this.getString(StringRes.clone_manual_migration), false);
        this.introItems = new ArrayList<>();
        if (!DeviceUtils.isPrivacySpaceBlocked() && !DeviceUtils.isPrivacySpaceHidden() && CloneManager.getInstance().isPrivacySpaceSupported()) {
            this.introItems.add(privacySpaceItem);
        }

        if (this.moduleManager.hasIncompatibleApps()) {
            this.introItems.add(appItem);
        }

        this.introItems.add(cloudDataItem);
        this.introItems.add(manualItem);
        // startEnabled stays true while any checked module is still loading. Once all have loaded,
        // it follows whether at least one module is selected, and when none is, the button is also
        // disabled at once.
        if (this.checkedModulesLoaded()) {
            if (this.moduleManager.getSelectedModules().size() > 0) {
                this.startEnabled = true;
            } else {
                this.startEnabled = false;
                this.startButton.setEnabled(false);
            }
        } else {
            this.startEnabled = true;
        }

    }

    /**
     * Returns false at the first checked module whose load has not finished. An empty checked list
     * returns true.
     */
    public final boolean checkedModulesLoaded() {
        for (ModuleInfo module : this.moduleManager.getCheckedModules()) {
            if (!module.isLoadFinish()) {
                Logger.info("MigrationIntroFragment", "isCheckedModuleLoadFinish ", module.getModuleName(), ", is not load finish");
                return false;
            }
        }

        Logger.info("MigrationIntroFragment", "checked modules load finish");
        return true;
    }

    /**
     * Each change enables the button only when the box is checked and startEnabled holds.
     * startEnabled is read at change time, so the value set by buildIntroItems is the one that
     * counts.
     */
    public final void setupAgreementListener() {
        this.agreementCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked && MigrationIntroFragment.this.startEnabled) {
                    MigrationIntroFragment.this.startButton.setEnabled(true);
                } else {
                    MigrationIntroFragment.this.startButton.setEnabled(false);
                }

            }
        });
    }

    /**
     * Needs the views from onCreateView and moduleManager from onAttach.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.setupAgreementListener();
        this.buildIntroItems();
        MigrationIntroAdapter adapter = new MigrationIntroAdapter(this.getActivity(), this.introItems, this);
        this.introList.setAdapter(adapter);
    }

    @Override
    public void onAttach(Activity activity) {
        Logger.info("MigrationIntroFragment", "life_cycle:onAttach");
        super.onAttach(activity);
        if (activity instanceof ModuleHost) {
            this.activityCallback = (ModuleHost) (new WeakReference((ModuleHost) activity)).get();
            if (this.activityCallback != null) {
                this.moduleManager = this.activityCallback.getAppManager();
            }
        } else {
            Logger.error("MigrationIntroFragment", "onAttach error!");
        }

    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        int viewId = view.getId();
        if (viewId == IdRes.btn_start_migration) {
            this.listener.onStartMigration();
        } else if (viewId != Resources.getSystem().getIdentifier("icon1", "id", "android") && viewId != IdRes.left_icon) {
            Logger.debug("MigrationIntroFragment", "onClick could not find id");
        } else {
            Activity activity = this.getActivity();
            if (activity != null) {
                activity.onBackPressed();
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (inflater == null) {
            return new View(this.getContext());
        } else {
            View view = inflater.inflate(LayoutRes.clone_migration_intro, (ViewGroup) null);
            ViewThemeHelper.applyThemeById(this.getActivity(), IdRes.migration_intro_main);
            this.startButton = (HwButton) ViewFinder.findView(view, IdRes.btn_start_migration);
            this.introList = (ListView) ViewFinder.findView(view, IdRes.list_migration_intro);
            this.agreementCheckBox = (CheckBox) ViewFinder.findView(view, IdRes.agreement_cb);
            ActivityHelper.setupCheckBox(this.agreementCheckBox, this.getActivity());
            this.startButton.setOnClickListener(this);
            return view;
        }
    }

    public void setListener(MigrationStartListener listener) {
        this.listener = listener;
    }

    /**
     * Called by the adapter when a link in an item is tapped; it hands navigation to the host with
     * -2 and false.
     */
    @Override
    public void onLinkClick() {
        this.activityCallback.navigate(-2, false);
    }

    @Override
    public void setTitle(String title) {
        if (this.hintView != null) {
            this.hintView.setVisibility(8);
            this.titleView.setVisibility(8);
            this.selectedCountView.setVisibility(8);
            this.hintView.setText("");
            this.titleView.setText("");
            this.selectedCountView.setText("");
            ActionBar actionBar = this.activity.getActionBar();
            if (actionBar == null) {
                return;
            }

            if (ActivityHelper.isNewStyle()) {
                actionBar.setTitle("");
                actionBar.setDisplayOptions(0x4, 0x4);
            } else if (WidgetBuilder.isEmui50()) {
                actionBar.setDisplayOptions(0x4, 0x4);
            } else {
                Drawable leftDrawable = this.getResources().getDrawable(DrawableRes.clone_ic_switcher_back_blue);
                this.callback.setStartIcon(true, leftDrawable, this);
            }
        } else if (this.callback != null) {
            this.callback.setTitle("");
        }

    }

    @Override
    public String getDefaultTitle() {
        return "";
    }
}
