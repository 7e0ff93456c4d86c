/*
 * Builds a report screen for a finished or cancelled data migration. It sorts `pendingModules`
 * into succeeded and failed lists and sets the `noSuccessModules`, `noFailedModules` and
 * `noLackSpace` flags. It then fills count texts, shows or hides report rows from those flags, and
 * opens detail screens when rows are tapped, handing data over through intent extras and the
 * shared `DataCache`. `initListeners` sets the layout and runs `initViews2`, which reads the
 * flags, lists and `spaceInfo`. So the classification and the lack-space sets, `spaceInfo` and
 * `migrationType` must all be in place before it runs. `onResume` re-applies the settings that
 * depend on screen width and mode.
 */
package com.huawei.android.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import clone.app.core.common.base.AppContextHolder;
import clone.app.core.common.base.ColorRes;
import clone.app.core.common.base.DrawableRes;
import clone.app.core.common.base.IdRes;
import clone.app.core.common.base.LayoutRes;
import clone.app.core.common.base.PluralsRes;
import clone.app.core.common.base.StringRes;
import clone.app.core.common.base.ui.ActivityHelper;
import clone.app.core.common.base.ui.ViewFinder;
import clone.app.core.common.util.collection.ListUtils;
import clone.app.core.common.system.tools.DeviceUtils;
import app.log.Logger;
import clone.app.core.logic.space.SpaceInfo;
import clone.app.core.logic.transfer.progress.ProgressTracker;
import clone.app.core.logic.manager.CloneManager;
import clone.app.core.logic.manager.ViewThemeHelper;
import clone.app.core.logic.apps.AppSupportChecker;
import clone.app.core.data.cache.DataCache;
import clone.app.core.data.cache.DeviceInfo;
import clone.app.core.data.cache.ScreenUtils;
import clone.app.core.helper.ActivityNavigator;
import clone.app.core.helper.ClickFilter;
import clone.app.core.helper.StorageUtils;

import com.huawei.android.backup.service.logic.BackupObject;
import com.huawei.android.clone.activity.receiver.MigrationFailActivity;
import com.huawei.android.clone.activity.receiver.MigrationIncompleteReminderActivity;
import com.huawei.android.clone.activity.receiver.MigrationSuccessActivity;
import com.huawei.android.clone.activity.receiver.NoSupportMigrationActivity;
import com.huawei.android.clone.activity.receiver.NoSupportMigrationThirdActivity;
import com.huawei.android.clone.activity.receiver.NotMigratedAppActivity;
import com.huawei.android.clone.activity.receiver.SpaceNotEnoughMigrationActivity;
import com.huawei.android.common.model.ProgressModule;
import com.huawei.uikit.hwbutton.widget.HwButton;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class MigrationBaseActivity extends BaseActivity implements View.OnClickListener {
    protected static final String TAG = "MigrationBaseActivity";

    /**
     * Modules that failed for lack of space on each side. `addFailedModule` skips any module
     * already held here, so it shows only in the space-not-enough section. `openSpaceNotEnough`
     * hands both sets on, and their sizes are added up as the not-enough count. They are
     * dereferenced without null checks, so they must be assigned first.
     */
    public Set<ProgressModule> newFailedModules;
    public Set<ProgressModule> oldFailedModules;

    /**
     * Sent unchanged as the "oldPhoneMinNeedSize" extra to the space-not-enough screen.
     */
    public long minNeededSize;

    /**
     * When true, `updateResultViews` shows the fail icon and the cancelled title instead of the
     * transferred size.
     */
    public boolean isCancelled;
    public boolean isMigrating;

    public ProgressTracker progressTracker;

    /**
     * Supplies the transferred byte count for the completion text; `updateResultViews` reads it
     * whenever `isCancelled` is false.
     */
    public SpaceInfo spaceInfo;
    public List<ProgressModule> successModules = new ArrayList<>(0);
    public List<ProgressModule> failedModules = new ArrayList<>(0);
    public List<ProgressModule> unmigratedModules = new ArrayList<>(0);
    public List<ProgressModule> incompatibleModules = new ArrayList<>(0);
    /**
     * Input of `classifyModules`; each entry ends up in `successModules`, in `failedModules`,
     * split across both, or dropped by `addFailedModule`.
     */
    public List<ProgressModule> pendingModules = new ArrayList<>(0);

    /**
     * Set by `classifyModules` and read when building views and when routing clicks, so a row with
     * nothing behind it is hidden and does not open a screen.
     */
    public boolean noSuccessModules = false;
    public boolean noFailedModules = false;
    public boolean noLackSpace = false;

    /**
     * Value 4 trims extra keys in `filterItemKeys`, 2 and 3 hide the unmigrated text, and 1 picks
     * `NoSupportMigrationActivity` on tap.
     */
    public int migrationType;

    public RelativeLayout successLayout;
    public RelativeLayout failedLayout;
    public LinearLayout tipLayout;
    public TextView tipText;
    public LinearLayout successLeftLayout;
    public LinearLayout failRightLayout;
    public TextView successLeftText;
    public TextView failRightText;
    public TextView unmigratedText;
    public RelativeLayout unmigratedAppLayout;
    public RelativeLayout spaceNotEnoughLayout;
    public RelativeLayout notCompleteLayout;

    public TextView successCountText;
    public TextView failedCountText;
    public TextView spaceNotEnoughText;
    public TextView notCompleteCountText;
    public HwButton completeButton;

    /**
     * A copy of the incomplete-item keys taken when the activity object is built; `filterItemKeys`
     * removes from this copy in place. The keys come from a key set, so each appears once and one
     * `remove` clears it.
     */
    public ArrayList<String> migratedItemKeys = new ArrayList<>(DeviceInfo.getInstance().getIncompleteItemMap().keySet());

    @Override
    public void initData() {
        getActionBar().hide();
    }

    /**
     * The content view must be set before any `findView` call. `successLayout`,
     * `unmigratedAppLayout` and `notCompleteLayout` must be found here before `initViews2`, which
     * registers click listeners on them.
     */
    @Override
    public void initListeners() {
        ActivityHelper.setBackgroundColor(this, ColorRes.migration_report_bg);
        setContentView(LayoutRes.migration_report);

        ViewThemeHelper.applyToLayout(this, IdRes.migration_report_layout);
        successLayout = (RelativeLayout) ViewFinder.findView(this, IdRes.success_layout);
        successCountText = (TextView) ViewFinder.findView(this, IdRes.tv_migration_success);
        unmigratedAppLayout = (RelativeLayout) ViewFinder.findView(this, IdRes.unmigrated_app_layout);
        notCompleteLayout = (RelativeLayout) ViewFinder.findView(this, IdRes.migration_not_complete_layout);
        initViews2();
    }

    /**
     * Visibility 0 is `VISIBLE` and 8 is `GONE`. The device tip appears only when the required
     * space is strictly greater than the available space.
     */
    public final void updateDeviceTip() {
        if (StorageUtils.getRequiredSpace() > StorageUtils.getAvailableSpace()) {
            tipLayout.setVisibility(0);
            tipText.setText(getString(StringRes.clone_report_tip_content_device));
            return;
        }
        tipLayout.setVisibility(8);
    }

    /**
     * A normal module counts as a success, and a module with zero successes as a failure. Type 508
     * is forced to failed and marked not normal even when partly successful. Any other partial
     * module is split, e.g. total 10, success 4 gives a success part with total 4 and a failed
     * part with total 6. `noFailedModules` is also set when every failed module is outside the top
     * app list.
     */
    public void classifyModules() {
        if (oldFailedModules.isEmpty() && newFailedModules.isEmpty()) {
            noLackSpace = true;
        }
        for (ProgressModule module : this.pendingModules) {
            if (module.isNormal()) {
                this.successModules.add(module);
            } else if (module.getSuccess() == 0) {
                addFailedModule(module);
            } else if (508 == module.getType()) {
                module.setNormal(false);
                addFailedModule(module);
            } else {
                ProgressModule[] splitModules = splitModule(module);
                if (splitModules.length != 0) {
                    this.successModules.add(splitModules[0]);
                    addFailedModule(splitModules[1]);
                }
            }
        }
        if (this.successModules.isEmpty()) {
            Logger.info(TAG, "no success module.");
            this.noSuccessModules = true;
        }
        if (this.failedModules.isEmpty() || isAllFailedNotTopApp()) {
            this.noFailedModules = true;
        }
    }

    /**
     * Returns how many incomplete-item keys remain after removing those that do not apply. It
     * reads `unmigratedModules` and, through `hasContactModules`, both result lists, so it is only
     * meaningful after classification.
     */
    public final int filterItemKeys() {
        if (CloneManager.getInstance().isLimitedMigration() || this.migrationType == 4) {
            this.migratedItemKeys.remove("privacy_space");
            this.migratedItemKeys.remove("hicloud_data");
            this.migratedItemKeys.remove("wallet_card");
            this.migratedItemKeys.remove("sim_contacts");
        }
        if (DeviceUtils.isPrivacySpaceUnavailable() || DeviceUtils.isPrivacySpaceHidden()
                || !CloneManager.getInstance().isPrivacySpaceSupported()) {
            this.migratedItemKeys.remove("privacy_space");
        }
        if (CloneManager.getInstance().getMigrationMode() == 1 || !DeviceInfo.getInstance().isNotMigratedAppsEnabled()
                || this.unmigratedModules.isEmpty()) {
            this.migratedItemKeys.remove("not_migrated_apps");
        }
        if (!hasContactModules()) {
            this.migratedItemKeys.remove("sim_contacts");
        }
        return this.migratedItemKeys.size();
    }

    /**
     * True when any succeeded or failed module has type 507 or 510. The failed-list loop returns
     * as soon as one matches.
     */
    public boolean hasAppModules() {
        boolean hasApps = false;
        if (ListUtils.isNotEmpty(this.successModules)) {
            Iterator<ProgressModule> it = this.successModules.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                ProgressModule module = it.next();
                if (507 == module.getType() || 510 == module.getType()) {
                    hasApps = true;
                }
            }
        }
        if (!ListUtils.isNotEmpty(this.failedModules)) {
            return hasApps;
        }
        Iterator<ProgressModule> it2 = this.failedModules.iterator();
        ProgressModule failedModule;
        do {
            if (!it2.hasNext()) {
                return hasApps;
            }
            failedModule = it2.next();
        } while (507 != failedModule.getType() && 510 != failedModule.getType());
        return true;
    }

    /**
     * Same scan as `hasAppModules` but for type 500. Each loop stops at the first match, and the
     * result decides whether "sim_contacts" stays in the incomplete keys.
     */
    public boolean hasContactModules() {
        boolean hasContact = false;
        if (ListUtils.isNotEmpty(this.successModules)) {
            Iterator<ProgressModule> it = this.successModules.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                } else if (it.next().getType() == 500) {
                    hasContact = true;
                    break;
                }
            }
        }
        if (!ListUtils.isNotEmpty(this.failedModules)) {
            return hasContact;
        }
        Iterator<ProgressModule> it2 = this.failedModules.iterator();
        do {
            if (!it2.hasNext()) {
                return hasContact;
            }
        } while (it2.next().getType() != 500);
        return true;
    }

    /**
     * Lets the posted `Runnable` reach `unmigratedText` through the outer instance.
     */
    public static TextView getUnmigratedText(MigrationBaseActivity activity) {
        return activity.unmigratedText;
    }

    public final void initViews2() {
        this.tipLayout = (LinearLayout) ViewFinder.findView(this, IdRes.tip_layout);
        this.tipText = (TextView) ViewFinder.findView(this, IdRes.tip);
        this.failedLayout = (RelativeLayout) ViewFinder.findView(this, IdRes.failed_layout);
        this.successLeftLayout = (LinearLayout) ViewFinder.findView(this, IdRes.migration_success_left_layout);
        this.failRightLayout = (LinearLayout) ViewFinder.findView(this, IdRes.migration_fail_right_layout);
        this.notCompleteCountText = (TextView) ViewFinder.findView(this, IdRes.tv_migration_not_complete_num);
        this.failedCountText = (TextView) ViewFinder.findView(this, IdRes.tv_migration_failed);
        this.successLeftText = (TextView) ViewFinder.findView(this, IdRes.tv_migration_success_left);
        this.failRightText = (TextView) ViewFinder.findView(this, IdRes.tv_migration_fail_right);
        this.unmigratedText = (TextView) ViewFinder.findView(this, IdRes.tv_unmigration);
        // `getLineCount` is only valid after the text has been laid out, so the gravity choice is
        // posted to run later. 17 is `Gravity.CENTER`.
        this.unmigratedText.post(new Runnable() {
            @Override
            public void run() {
                // Multi-line text keeps default gravity, a single line is centered
                if (MigrationBaseActivity.getUnmigratedText(MigrationBaseActivity.this).getLineCount() > 1) {
                    MigrationBaseActivity.getUnmigratedText(MigrationBaseActivity.this).setGravity(0);
                } else {
                    MigrationBaseActivity.getUnmigratedText(MigrationBaseActivity.this).setGravity(17);
                }
            }
        });
        this.spaceNotEnoughLayout = (RelativeLayout) ViewFinder.findView(this, IdRes.space_not_enough_layout);
        this.spaceNotEnoughText = (TextView) ViewFinder.findView(this, IdRes.tv_space_not_enough);
        this.completeButton = (HwButton) ViewFinder.findView(this, IdRes.btn_complete);
        // Every tappable row and the complete button send their clicks to `onClick`, which tells
        // them apart by view id.
        this.successLayout.setOnClickListener(this);
        this.failedLayout.setOnClickListener(this);
        this.successLeftLayout.setOnClickListener(this);
        this.failRightLayout.setOnClickListener(this);
        this.unmigratedText.setOnClickListener(this);
        this.spaceNotEnoughLayout.setOnClickListener(this);
        this.unmigratedAppLayout.setOnClickListener(this);
        this.notCompleteLayout.setOnClickListener(this);
        this.completeButton.setOnClickListener(this);
        this.completeButton.setText(getResources().getString(StringRes.clone_succeeded));
        // Section visibility is set first; `updateCountTexts` may then hide `notCompleteLayout` as
        // well.
        updateResultViews();
        updateCountTexts();
        // With only app modules the app tip is shown and the method stops. With a mix, the device
        // tip depends on free space. With no app modules the tip layout keeps whatever visibility
        // the layout file gives it.
        if (hasAppModules()) {
            if (onlyAppModules()) {
                this.tipLayout.setVisibility(0);
                this.tipText.setText(getString(StringRes.clone_report_tip_app));
                return;
            }
            updateDeviceTip();
        }
    }

    /**
     * Drops null modules and media modules whose total is 0. Modules already in either lack-space
     * set are only logged, so a module is not reported as both failed and short of space. The
     * check relies on the sets' `contains`.
     */
    public void addFailedModule(ProgressModule module) {
        if (module != null && (module.getTotal() != 0 || !BackupObject.isMediaModule(module.getLogicName()))) {
            if (this.oldFailedModules.contains(module)) {
                Logger.info(TAG, "old failedModule = ", module.getLogicName());
            } else if (this.newFailedModules.contains(module)) {
                Logger.info(TAG, "new failedModule = ", module.getLogicName());
            } else {
                this.failedModules.add(module);
            }
        }
    }

    /**
     * Counts failed modules outside the top app list and returns true when that count equals the
     * list size. An empty list gives 0 == 0 and so true.
     */
    public final boolean isAllFailedNotTopApp() {
        boolean result = false;
        int notTopAppCount = 0;
        for (ProgressModule module : this.failedModules) {
            if (DeviceInfo.getInstance().isNotInTopAppList(module)) {
                notTopAppCount++;
                Logger.debug(TAG, "fail app is not in top app list: ", module.getLogicName());
            }
        }
        if (this.failedModules.size() == notTopAppCount) {
            result = true;
        }
        return result;
    }

    // Splits a partially successful module into a successful part and a failed part
    public ProgressModule[] splitModule(ProgressModule module) {
        Logger.info(TAG, "splitPartSuccessModule");
        if (module == null) {
            return new ProgressModule[0];
        }
        // The success part's total equals the success count, and its size comes from
        // `getSuccessSize`. The failed part's total is clamped at 0 when success exceeds total.
        // Its size is the absolute difference, e.g. realSize 1000, total 10, success 4 gives 400
        // and 600.
        ProgressModule moduleNormal = new ProgressModule(module);
        moduleNormal.setSuccess(module.getSuccess());
        moduleNormal.setTotal(module.getSuccess());
        moduleNormal.setNormal(true);
        moduleNormal.setRealSize(getSuccessSize(module));
        ProgressModule moduleFailed = new ProgressModule(module);
        moduleFailed.setNormal(false);
        moduleFailed.setSuccess(0);
        moduleFailed.setTotal(module.getTotal() > module.getSuccess() ? module.getTotal() - module.getSuccess() : 0);
        moduleFailed.setRealSize(Math.abs(module.getRealSize() - moduleNormal.getRealSize()));
        return new ProgressModule[]{moduleNormal, moduleFailed};
    }

    /**
     * True only if every module in both lists is type 507 or 510; it breaks at the first other
     * type. With both lists empty it also returns true, but it is only called after
     * `hasAppModules` is true.
     */
    public final boolean onlyAppModules() {
        boolean onlyApps = true;
        if (ListUtils.isNotEmpty(this.successModules)) {
            Iterator<ProgressModule> it = this.successModules.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                ProgressModule next = it.next();
                if (507 != next.getType() && 510 != next.getType()) {
                    onlyApps = false;
                    break;
                }
            }
        }
        if (!ListUtils.isNotEmpty(this.failedModules)) {
            return onlyApps;
        }
        Iterator<ProgressModule> it2 = this.failedModules.iterator();
        while (true) {
            if (!it2.hasNext()) {
                break;
            }
            ProgressModule next2 = it2.next();
            if (507 != next2.getType() && 510 != next2.getType()) {
                onlyApps = false;
                break;
            }
        }
        return onlyApps;
    }

    /**
     * The network state is read at tap time and passed as the "is_networked" extra.
     */
    public final void openNotMigratedApps() {
        boolean isNetWorked = ActivityHelper.isNetworkConnected(this);
        Intent intent = new Intent(this, NotMigratedAppActivity.class);
        intent.putExtra("is_networked", isNetWorked);
        ActivityNavigator.startActivity(this, intent, TAG);
    }

    /**
     * Passes the keys as filtered by the last `filterItemKeys` run, so the reminder lists the same
     * items that were counted.
     */
    public final void openIncompleteReminder() {
        Intent intent = new Intent(this, MigrationIncompleteReminderActivity.class);
        intent.putStringArrayListExtra("migratedIncompleteItems", this.migratedItemKeys);
        ActivityNavigator.startActivity(this, intent, TAG);
    }

    public final void openSpaceNotEnough() {
        Intent intent = new Intent(this, SpaceNotEnoughMigrationActivity.class);
        // The sets are copied into new `ArrayList`s and passed through `DataCache` under fixed
        // keys, not as extras. The receiving screen must read those same key names.
        ArrayList<ProgressModule> phoneLackSpaceApps = new ArrayList<>(this.newFailedModules);
        ArrayList<ProgressModule> oldPhoneLackSpaceApps = new ArrayList<>(this.oldFailedModules);
        DataCache.getInstance().put("newPhoneLackSpaceApps", phoneLackSpaceApps);
        DataCache.getInstance().put("oldPhoneLackSpaceApps", oldPhoneLackSpaceApps);
        intent.putExtra("oldPhoneMinNeedSize", this.minNeededSize);
        ActivityNavigator.startActivity(this, intent, TAG);
    }

    @Override
    public void finish() {
        Logger.info(TAG, "finish");
        super.finish();
    }

    /**
     * Outside cross-device mode the row is always hidden. In cross-device mode the title is
     * replaced, and the row is hidden when mode is 1, the feature is off, or every unmigrated
     * module is supported; otherwise its visibility is left unchanged.
     */
    public final void updateUnmigratedLayout() {
        if (CloneManager.getInstance().isCrossDeviceMode()) {
            ((TextView) ViewFinder.findView(this, IdRes.tv_unmigrated_app)).setText(getString(StringRes.old_phone_apps_title_device));
            if (CloneManager.getInstance().getMigrationMode() == 1 || !DeviceInfo.getInstance().isNotMigratedAppsEnabled()
                    || AppSupportChecker.isAllSupported(this, this.unmigratedModules)) {
                this.unmigratedAppLayout.setVisibility(8);
                return;
            }
            return;
        }
        this.unmigratedAppLayout.setVisibility(8);
    }

    /**
     * Wide screens give each split-row label one line, and others two. It runs on every resume, so
     * a width change is picked up.
     */
    public final void updateLineLimits() {
        if (ScreenUtils.isWideScreen()) {
            this.successLeftText.setLines(1);
            this.failRightText.setLines(1);
            return;
        }
        this.successLeftText.setLines(2);
        this.failRightText.setLines(2);
    }

    /**
     * If either list is empty, the split left/right pair is hidden and only the full-width row for
     * the non-empty side stays. If both have content, the full-width rows are hidden and the split
     * pair is used. Nothing shown here makes a hidden view visible again.
     */
    public void updateResultViews() {
        ImageView resultImage = (ImageView) ViewFinder.findView(this, IdRes.tip_trans_finish_icon);
        TextView resultTitle = (TextView) ViewFinder.findView(this, IdRes.tv_receive_finish);
        TextView resultText = (TextView) ViewFinder.findView(this, IdRes.tv_transfer_completed);
        if (this.isCancelled) {
            resultImage.setImageResource(DrawableRes.ic_migration_fail);
            resultTitle.setText(StringRes.clone_has_been_cancel);
            resultText.setText(getString(StringRes.completed_check_report));
        } else {
            resultImage.setImageResource(DrawableRes.ic_migration_success);
            resultTitle.setText(StringRes.clone_migration_complete);
            // The transferred size is formatted as a short file size and upper-cased in the
            // default locale before it fills the string's placeholder.
            resultText.setText(getString(StringRes.clone_has_transed_data, new Object[]{Formatter.formatShortFileSize(this, this.spaceInfo.getTransferredSize()).toUpperCase(Locale.getDefault())}));
        }
        if (this.noSuccessModules || this.noFailedModules) {
            this.successLeftLayout.setVisibility(8);
            this.failRightLayout.setVisibility(8);
            if (this.noSuccessModules) {
                this.successLayout.setVisibility(8);
            }
            if (this.noFailedModules) {
                this.failedLayout.setVisibility(8);
            }
        } else {
            this.successLayout.setVisibility(8);
            this.failedLayout.setVisibility(8);
        }
        if (this.noLackSpace) {
            this.spaceNotEnoughLayout.setVisibility(8);
        }
        // Migration types 2 and 3 never show the unmigrated text, whatever the failures are.
        if (this.migrationType == 2 || this.migrationType == 3 || this.noFailedModules) {
            this.unmigratedText.setVisibility(8);
        }
        if (CloneManager.getInstance().isCrossDeviceMode()) {
            this.notCompleteLayout.setVisibility(8);
        }
    }

    /**
     * Counts are distinct module types, not modules. E.g. successes of types 500, 500 and 507 give
     * 2. The same string fills both the full-width row and the split-row label.
     */
    public final void updateCountTexts() {
        if (!this.noSuccessModules) {
            int successCount = countDistinctTypes(this.successModules);
            String successString = getResources().getQuantityString(PluralsRes.clone_items_transfer_success, successCount, Integer.valueOf(successCount));
            this.successCountText.setText(successString);
            this.successLeftText.setText(successString);
        }
        if (!this.noFailedModules) {
            int failCount = countDistinctTypes(this.failedModules);
            String failedString = getResources().getQuantityString(PluralsRes.clone_items_transfer_failed, failCount, Integer.valueOf(failCount));
            this.failedCountText.setText(failedString);
            this.failRightText.setText(failedString);
        }
        int notEnoughCount = this.oldFailedModules.size() + this.newFailedModules.size();
        if (!this.noLackSpace) {
            this.spaceNotEnoughText.setText(getResources().getQuantityString(PluralsRes.clone_transfer_not_enough, notEnoughCount, Integer.valueOf(notEnoughCount)));
        }
        // `filterItemKeys` trims `migratedItemKeys` here; a remaining count of 0 hides the
        // not-complete row.
        int notCompleteCount = filterItemKeys();
        if (notCompleteCount > 0) {
            this.notCompleteCountText.setText(getResources().getQuantityString(PluralsRes.clone_items, notCompleteCount, Integer.valueOf(notCompleteCount)));
        } else {
            this.notCompleteLayout.setVisibility(8);
        }
    }

    @Override
    public void onClick(View view) {
        // Null views and taps that `ClickFilter` judges too fast are ignored, which stops a double
        // tap from opening a screen twice.
        if (view != null && !ClickFilter.isFastClick()) {
            if (view.getId() == IdRes.success_layout || view.getId() == IdRes.migration_success_left_layout) {
                if (!this.noSuccessModules) {
                    Intent intent = new Intent(this, MigrationSuccessActivity.class);
                    // The list goes under the "success_data" key in `DataCache`, which the success
                    // screen must read by the same key. The failure screen uses "fail_data" in the
                    // same way.
                    DataCache.getInstance().put("success_data", this.successModules);
                    ActivityNavigator.startActivity(this, intent, TAG);
                }
            } else if (view.getId() == IdRes.failed_layout || view.getId() == IdRes.migration_fail_right_layout) {
                if (!this.noFailedModules) {
                    Intent intent2 = new Intent(this, MigrationFailActivity.class);
                    DataCache.getInstance().put("fail_data", this.failedModules);
                    ActivityNavigator.startActivity(this, intent2, TAG);
                }
            } else if (view.getId() == IdRes.tv_unmigration) {
                Intent intent3;
                // Only type 1 sends the incompatible list and flags to
                // `NoSupportMigrationActivity`; any other type opens the third-party screen with
                // no extras.
                if (this.migrationType == 1) {
                    intent3 = new Intent(this, NoSupportMigrationActivity.class);
                    intent3.putExtra("migration_app", hasAppModules());
                    intent3.putExtra("entry_type", this.entryType);
                    DataCache.getInstance().put("incompatibleApps", this.incompatibleModules);
                } else {
                    intent3 = new Intent(this, NoSupportMigrationThirdActivity.class);
                }
                ActivityNavigator.startActivity(this, intent3, TAG);
            } else if (view.getId() == IdRes.space_not_enough_layout) {
                if (!this.noLackSpace) {
                    openSpaceNotEnough();
                }
            } else if (view.getId() == IdRes.unmigrated_app_layout) {
                openNotMigratedApps();
            } else if (view.getId() == IdRes.migration_not_complete_layout) {
                openIncompleteReminder();
            } else if (view.getId() == IdRes.btn_complete) {
                // The cache is cleared before leaving so list references from this report do not
                // linger. An `entryType` of 1 exits the whole app; any other value goes to
                // `checkShowHiCloudDialog` instead.
                DataCache.getInstance().clear();
                if (this.entryType != 1) {
                    checkShowHiCloudDialog();
                    return;
                }
                AppContextHolder.getInstance().exitApp();
            } else {
                Logger.debug(TAG, "not care");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            return false;
        }
        // Only the home/up item is handled here, by closing the screen; other items go to the
        // superclass.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        finish();
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both calls depend on screen width or migration mode, which can change while the screen
        // is in the background.
        updateLineLimits();
        updateUnmigratedLayout();
    }

    // Counts distinct module types, skipping failed modules that are not in the top app list
    public int countDistinctTypes(List<ProgressModule> modulesList) {
        List<Integer> typesList = new ArrayList<>(0);
        if (modulesList == null || modulesList.isEmpty()) {
            return 0;
        }
        for (ProgressModule module : modulesList) {
            // Normal modules always count. A failed module counts only if it is in the top app
            // list, so failures outside that list do not raise the failed count. The `HashSet`
            // then collapses repeated types.
            if (module.isNormal() || !DeviceInfo.getInstance().isNotInTopAppList(module)) {
                typesList.add(Integer.valueOf(module.getType()));
            }
        }
        return new ArrayList(new HashSet(typesList)).size();
    }

    /**
     * Media modules use the restore size and fall back to a proportional estimate only when it is
     * 0. Other modules scale realSize by success/total, e.g. 1000 * 3 / 4 = 750. Integer division
     * truncates, and a total of 0 yields 0, which avoids dividing by zero.
     */
    public final long getSuccessSize(ProgressModule module) {
        long successSize = 0;
        if (BackupObject.isMediaModule(module.getLogicName())) {
            successSize = module.getRestoreSize();
            if (0 == successSize && module.getTotal() != 0) {
                Logger.info(TAG, "restoreSize is 0, estimate success size");
                successSize = (module.getRealSize() * module.getSuccess()) / module.getTotal();
            }
        } else if (module.getTotal() != 0) {
            // For type 523 with success above total, the divisor becomes total + success, e.g.
            // realSize 900, success 6, total 3 gives 900 * 6 / 9 = 600.
            if (523 != module.getType() || module.getSuccess() <= module.getTotal()) {
                successSize = (module.getRealSize() * module.getSuccess()) / module.getTotal();
            } else {
                Logger.info(TAG, "RECORDER module Success: ", Integer.valueOf(module.getSuccess()), " total: ", Integer.valueOf(module.getTotal()));
                successSize = (module.getRealSize() * module.getSuccess()) / (module.getTotal() + module.getSuccess());
            }
        }
        return successSize;
    }
}
