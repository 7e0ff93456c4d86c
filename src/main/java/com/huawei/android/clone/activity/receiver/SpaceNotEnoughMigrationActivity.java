/*
 * Shows, for the old phone and the new phone, the data modules that lack space, split into
 * internal-storage and SD-card lists. initViews reads the old phone's needed size from the launch
 * intent and both raw module lists from DataCache, then runs refreshOldPhoneLayout and
 * refreshNewPhoneLayout. Each refresh orders and filters modules through filterByTypeOrder, copies
 * the summed sizes of type-502 and type-523 modules onto the modules named sms and soundrecorder
 * via classifyModule, sends names ending in _sd to the external list, and reveals only the
 * sections that have entries. initListeners binds a disabled ModuleAdapter to each of the four
 * list views that onCreate looks up.
 */
package com.huawei.android.clone.activity.receiver;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import c.d.a.a.b.DrawableRes;
import c.d.a.a.b.IdRes;
import c.d.a.a.b.LayoutRes;
import c.d.a.a.b.StringRes;
import c.d.a.a.b.q.ViewFinder;
import c.d.a.a.b.s.ActionBarHelper;
import c.d.a.a.c.h.IntentUtil;
import app.log.Logger;
import c.d.a.c.b.ModuleAdapter;
import c.d.a.c.o.ViewThemeHelper;
import c.d.a.d.g.DataCache;

import com.huawei.android.common.activity.BaseActivity;
import com.huawei.android.common.model.ProgressModule;
import com.huawei.android.util.view.NoScrollListView;
import com.huawei.cp3.widget.WidgetBuilder;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class SpaceNotEnoughMigrationActivity extends BaseActivity implements View.OnClickListener {
    // Module types in the order they are displayed
    public static final List<Integer> MIGRATION_TYPE_ORDER = new ArrayList();
    /**
     * Looked up in onCreate before super.onCreate runs; each shows one of the four module lists
     * below and is disabled in initListeners so it only displays.
     */
    public NoScrollListView oldInternalStorageList;
    public NoScrollListView oldExternalCardList;
    public NoScrollListView newInternalStorageList;
    public NoScrollListView newExternalCardList;
    /**
     * Bytes needed on the old phone, from the oldPhoneMinNeedSize extra; stays 0 when the intent
     * or extra is missing, and is shown unchanged in the old-phone tip.
     */
    public long oldPhoneNeedSize;
    /**
     * Start empty but are replaced in initViews by whatever DataCache returns, which is why the
     * refresh methods test them for null as well as empty.
     */
    public List<ProgressModule> newPhoneModules = new ArrayList(0);
    public List<ProgressModule> oldPhoneModules = new ArrayList(0);
    /**
     * Filled by the refresh methods; the adapters built in initListeners hold these same list
     * objects rather than copies made here.
     */
    public List<ProgressModule> oldInternalModules = new ArrayList();
    public List<ProgressModule> oldExternalModules = new ArrayList();
    public List<ProgressModule> newInternalModules = new ArrayList();
    public List<ProgressModule> newExternalModules = new ArrayList();

    static {
        // A type missing from this list is dropped by filterByTypeOrder, so a module type must be
        // added here to be shown at all.
        MIGRATION_TYPE_ORDER.add(500);
        MIGRATION_TYPE_ORDER.add(502);
        MIGRATION_TYPE_ORDER.add(501);
        MIGRATION_TYPE_ORDER.add(522);
        MIGRATION_TYPE_ORDER.add(523);
        MIGRATION_TYPE_ORDER.add(521);
        MIGRATION_TYPE_ORDER.add(503);
        MIGRATION_TYPE_ORDER.add(504);
        MIGRATION_TYPE_ORDER.add(505);
        MIGRATION_TYPE_ORDER.add(506);
        MIGRATION_TYPE_ORDER.add(508);
        MIGRATION_TYPE_ORDER.add(507);
        MIGRATION_TYPE_ORDER.add(517);
        MIGRATION_TYPE_ORDER.add(512);
        MIGRATION_TYPE_ORDER.add(513);
        MIGRATION_TYPE_ORDER.add(514);
        MIGRATION_TYPE_ORDER.add(515);
        MIGRATION_TYPE_ORDER.add(524);
        MIGRATION_TYPE_ORDER.add(525);
    }

    @Override
    public void initData() {
        // If WidgetBuilder.isEmui50 is true the platform home-as-up option is set (flag 4 as both
        // value and mask), handled through android.R.id.home in onOptionsItemSelected; otherwise a
        // custom back icon is set with this activity as its listener, handled in onClick.
        this.actionBar = getActionBar();
        Drawable drawable = getResources().getDrawable(DrawableRes.clone_ic_switcher_back_blue);
        if (this.actionBar != null) {
            ActionBarHelper actionBarHelper = new ActionBarHelper(this.actionBar, this);
            if (WidgetBuilder.isEmui50()) {
                this.actionBar.setDisplayOptions(4, 4);
            } else {
                actionBarHelper.setStartIcon(true, drawable, this);
            }
            actionBarHelper.setTitle(getResources().getString(StringRes.clone_transfer_not_enough_title));
        }
    }

    @Override
    public void initListeners() {
        // Each adapter is tied to the list object of the same name, and disabling the list views
        // keeps rows from reacting to taps.
        ModuleAdapter oldModuleAdapterInternal = new ModuleAdapter(this, this.oldInternalModules);
        this.oldInternalStorageList.setAdapter(oldModuleAdapterInternal);
        this.oldInternalStorageList.setEnabled(false);
        ModuleAdapter oldModuleAdapterExternal = new ModuleAdapter(this, this.oldExternalModules);
        this.oldExternalCardList.setAdapter(oldModuleAdapterExternal);
        this.oldExternalCardList.setEnabled(false);
        ModuleAdapter newModuleAdapterInternal = new ModuleAdapter(this, this.newInternalModules);
        this.newInternalStorageList.setAdapter(newModuleAdapterInternal);
        this.newInternalStorageList.setEnabled(false);
        ModuleAdapter newModuleAdapterExternal = new ModuleAdapter(this, this.newExternalModules);
        this.newExternalCardList.setAdapter(newModuleAdapterExternal);
        this.newExternalCardList.setEnabled(false);
    }

    /**
     * Does nothing when the new-phone list is null or empty, leaving the whole new-phone section
     * hidden.
     */
    public final void refreshNewPhoneLayout() {
        if (this.newPhoneModules != null && !this.newPhoneModules.isEmpty()) {
            Logger.info("SpaceNotEnoughMigrationActivity", " newPhoneListView.size = ", Integer.valueOf(this.newPhoneModules.size()));
            boolean haveInternal = false;
            boolean haveExternal = false;
            Set<ProgressModule> filterModules = filterByTypeOrder(this.newPhoneModules);
            ViewFinder.findView(this, IdRes.new_not_enough_layout).setVisibility(0);
            // First pass sums sizes by type so classifyModule can give the sms and soundrecorder
            // rows a combined figure; for example two type-502 modules of 10 and 20 bytes give sms
            // = 30.
            long sms = 0;
            long soundrecorder = 0;
            for (ProgressModule progressModule : filterModules) {
                if (progressModule.getType() == 502) {
                    sms += progressModule.getRealSize();
                }
                if (progressModule.getType() == 523) {
                    soundrecorder += progressModule.getRealSize();
                }
                if (progressModule.getType() == 524) {
                    progressModule.getRealSize();
                }
            }
            // The total starts from a fixed base of 2000000000 bytes rather than zero, so the tip
            // is that base plus every filtered module, including _sd modules and the ones
            // classifyModule leaves out of the list.
            long realNeedSpaceSize = 2000000000;
            for (ProgressModule progressModule1 : filterModules) {
                // The size is added before classifyModule may overwrite it, so the sms or
                // soundrecorder module counts with its own size here, not the combined one.
                realNeedSpaceSize += progressModule1.getRealSize();
                if (progressModule1.getLogicName().endsWith("_sd")) {
                    this.newExternalModules.add(progressModule1);
                } else {
                    classifyModule(sms, soundrecorder, progressModule1, this.newInternalModules);
                }
            }
            TextView tipTextView = (TextView) ViewFinder.findView(this, IdRes.new_need_space_tip);
            String tipStr = this.getString(StringRes.new_phone_transfer_need_device,
                    Formatter.formatShortFileSize(this, realNeedSpaceSize).toUpperCase(Locale.getDefault()));
            tipTextView.setText(tipStr);
            if (this.newInternalModules != null && this.newInternalModules.size() > 0) {
                haveInternal = true;
            }
            if (this.newExternalModules != null && this.newExternalModules.size() > 0) {
                haveExternal = true;
            }
            // The internal heading appears only when both lists have entries, while the external
            // heading appears whenever SD-card modules exist; a phone with only internal modules
            // shows its list without a heading.
            if (haveInternal) {
                this.newInternalStorageList.setVisibility(0);
            }
            if (haveExternal) {
                this.newExternalCardList.setVisibility(0);
            }
            if (haveExternal) {
                if (haveInternal) {
                    ViewFinder.findView(this, IdRes.new_internal_storage).setVisibility(0);
                }
                ViewFinder.findView(this, IdRes.new_external_card).setVisibility(0);
            }
        }
    }

    /**
     * @description 给需要展示的模块进行分类
     * @param sms sms 真实的空间
     * @param soundrecorder soundrecorder 真实的空间
     * @param progressModule progressModule 需要分类的模块
     * @param modules modules 分类列表 内存|SD卡
     */
    public final void classifyModule(long sms, long soundrecorder, ProgressModule progressModule, List<ProgressModule> modules) {
        // Overwrites the module's own size with the totals summed by the caller, so the displayed
        // row carries the combined figure.
        if (progressModule.getLogicName().equals("sms")) {
            progressModule.setRealSize(sms);
        }
        if (progressModule.getLogicName().equals("soundrecorder")) {
            progressModule.setRealSize(soundrecorder);
        }
        // Modules named chatSms or callRecorder are never listed, though their sizes may already
        // be in the caller's totals.
        if (!progressModule.getLogicName().equals("chatSms") && !progressModule.getLogicName().equals("callRecorder")) {
            modules.add(progressModule);
        }
    }

    /**
     * Same steps as refreshNewPhoneLayout, except no sizes are totalled: the tip shows
     * oldPhoneNeedSize passed in from the intent.
     */
    public final void refreshOldPhoneLayout() {
        if (this.oldPhoneModules != null && !this.oldPhoneModules.isEmpty()) {
            Logger.info("SpaceNotEnoughMigrationActivity", "oldPhoneListView size = ", Integer.valueOf(this.oldPhoneModules.size()));
            boolean haveInternal = false;
            boolean haveExternal = false;
            Set<ProgressModule> filterModules = filterByTypeOrder(this.oldPhoneModules);
            ViewFinder.findView(this, IdRes.old_not_enough_layout).setVisibility(0);
            long sms = 0;
            long soundrecorder = 0;
            for (ProgressModule progressModule : filterModules) {
                if (progressModule.getType() == 502) {
                    sms += progressModule.getRealSize();
                }
                if (progressModule.getType() == 523) {
                    soundrecorder += progressModule.getRealSize();
                }
                if (progressModule.getType() == 524) {
                    progressModule.getRealSize();
                }
            }
            for (ProgressModule progressModule1 : filterModules) {
                if (progressModule1.getLogicName().endsWith("_sd")) {
                    this.oldExternalModules.add(progressModule1);
                } else {
                    classifyModule(sms, soundrecorder, progressModule1, this.oldInternalModules);
                }
            }
            TextView tipTextView = (TextView) ViewFinder.findView(this, IdRes.old_need_space_tip);
            String tipStr = this.getString(StringRes.old_phone_transfer_need_device,
                    Formatter.formatShortFileSize(this, this.oldPhoneNeedSize).toUpperCase(Locale.getDefault()));
            tipTextView.setText(tipStr);
            if (this.oldInternalModules != null && this.oldInternalModules.size() > 0) {
                haveInternal = true;
            }
            if (this.oldExternalModules != null && this.oldExternalModules.size() > 0) {
                haveExternal = true;
            }
            if (haveInternal) {
                this.oldInternalStorageList.setVisibility(0);
            }
            if (haveExternal) {
                this.oldExternalCardList.setVisibility(0);
            }
            if (haveExternal) {
                if (haveInternal) {
                    ViewFinder.findView(this, IdRes.old_internal_storage).setVisibility(0);
                }
                ViewFinder.findView(this, IdRes.old_external_card).setVisibility(0);
            }
        }
    }

    /**
     * Returns the modules in MIGRATION_TYPE_ORDER order, dropping unknown types; LinkedHashSet
     * keeps insertion order and skips repeats. Example: input types 507, 500 and 999 give 500 then
     * 507.
     */
    public final Set<ProgressModule> filterByTypeOrder(List<ProgressModule> modules) {
        Set<ProgressModule> filterModules = new LinkedHashSet(modules.size());
        // Outer loop over types, inner over modules, so modules of one type keep their input
        // order; cost is the order list length times the module count.
        for (int type : MIGRATION_TYPE_ORDER) {
            for (ProgressModule progressModule : modules) {
                if (progressModule.getType() == type) {
                    filterModules.add(progressModule);
                }
            }
        }
        return filterModules;
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        // The system icon1 id is resolved by name at runtime and compared alongside the app's own
        // left_icon, so either back icon closes the screen.
        if (view.getId() == Resources.getSystem().getIdentifier("icon1", "id", "android") || view.getId() == IdRes.left_icon) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Layout, theme and list lookups happen before super.onCreate, so the four list fields are
        // set before the base class's onCreate runs.
        setContentView(LayoutRes.space_not_enough_migration);
        ViewThemeHelper.applyTheme(this, IdRes.space_not_enough_migration);
        this.oldInternalStorageList = (NoScrollListView) ViewFinder.findView(this, IdRes.list_old_not_enough_internal_storage);
        this.oldExternalCardList = (NoScrollListView) ViewFinder.findView(this, IdRes.list_old_not_enough_external_card);
        this.newInternalStorageList = (NoScrollListView) ViewFinder.findView(this, IdRes.list_new_not_enough_internal_storage);
        this.newExternalCardList = (NoScrollListView) ViewFinder.findView(this, IdRes.list_new_not_enough_external_card);
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            return false;
        }
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void initViews() {
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extra falls back to 0, which the old-phone tip then formats as a zero size.
            this.oldPhoneNeedSize = IntentUtil.getLongExtra(intent, "oldPhoneMinNeedSize", 0L);
        }
        this.newPhoneModules = DataCache.getInstance().getList("newPhoneLackSpaceApps");
        this.oldPhoneModules = DataCache.getInstance().getList("oldPhoneLackSpaceApps");
        refreshOldPhoneLayout();
        refreshNewPhoneLayout();
    }
}
