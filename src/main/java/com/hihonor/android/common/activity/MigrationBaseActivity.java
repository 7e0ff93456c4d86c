/*
 * Base activity for the migration report screen that sorts the modules of a finished transfer into
 * success and failure lists and shows them as cards. classifyModules reads allModules and the two
 * per-phone failed sets, fills successModules, failedModules and appsNeedRestore, and sets the
 * noSuccess and noFailure flags. initView then binds the views and fills cards, texts and
 * backgrounds from those lists and flags, so classifyModules and the fields it reads (with
 * cloneStatistics) must be set first. onClick routes card and button taps to detail screens, the
 * market, the tips screen or a retry, passing data through the DataCache singleton.
 */
package com.hihonor.android.common.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Insets;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowInsets;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.icon.AppIconLoader;

import app.breakpoint.OldDeviceMsgDispatcher;

import app.capacity.CapacityInfo;
import app.capacity.CloneUiUtil;
import app.capacity.DataCache;
import app.capacity.SafeAreaUtil;

import app.clone.MigrationReportUtils;

import app.util6.EmptyCheckUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.hihonor.android.backup.service.logic.BackupObject;
import com.hihonor.android.backup.service.utils.BackupUtils;
import com.hihonor.android.clone.activity.receiver.MigrationFailActivity;
import com.hihonor.android.clone.activity.receiver.MigrationIncompleteReminderActivity;
import com.hihonor.android.clone.activity.receiver.MigrationReportActivity;
import com.hihonor.android.clone.activity.receiver.MigrationSuccessActivity;
import com.hihonor.android.clone.activity.receiver.ShowQRCodeActivity;
import com.hihonor.android.common.model.ProgressModule;
import com.hihonor.uikit.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

import download.HnStoreApi;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import app.log.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.clone.progress.NewPhoneExecuteOperation;

import app.clone.report.BiTranUtil;

import app.resources.AppActivityManager;
import app.resources.ColorRes;
import app.resources.DrawableRes;
import app.resources.LayoutRes;
import app.resources.LayoutResourceIds;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.resources.StringResourceIds;

import app.clone.select.MigrationCompleteAdapter;

import app.util4.SysVersionUtil;

import app.ui.TipsLauncher;

import app.uiutil.UiUtil;
import app.uiutil.ViewFinder;

import app.util5.AppUtils;
import app.util5.SafeActivityUtils;

public class MigrationBaseActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read once when the class loads, with false as the default when the property is absent;
     * openNewDesktop only offers the new home screen while this is true.
     */
    public static boolean CARD_SUPPORT_ENABLED = MagicSDKApiAdapter.getSystemProperties("msc.launcher.card_support", false);

    /**
     * Modules shown on the success card, including the success halves of partly restored modules;
     * handed to the success detail screen under the "success_data" key.
     */
    public List<ProgressModule> successModules = new ArrayList(0);

    /**
     * Logic names of successful modules that pass BackupUtils.isHnApp but are not installed here;
     * each one gets a download request in notifyAppMarketDownload.
     */
    public List<String> appsNeedRestore = new ArrayList(0);

    /**
     * Filled only through addFailedModule, so media modules with a total of zero never appear
     * here.
     */
    public List<ProgressModule> failedModules = new ArrayList(0);

    public List<ProgressModule> partialModules = new ArrayList(0);

    public List<ProgressModule> pendingModules = new ArrayList(0);

    public List<ProgressModule> unfinishedModules = new ArrayList(0);

    public List<ProgressModule> skippedModules = new ArrayList(0);

    /**
     * Input to classifyModules: every module of the transfer, before sorting.
     */
    public List<ProgressModule> allModules = new ArrayList(0);

    /**
     * Checked by addFailedModule, which dereferences this set without a null check, so it must be
     * assigned before classifyModules runs.
     */
    public Set<ProgressModule> oldPhoneFailedModules;

    public Set<ProgressModule> newPhoneFailedModules;

    /**
     * Forwarded to the incomplete-reminder screen as "choose_phone_type".
     */
    public int chosenPhoneType;

    public boolean isCloneFinished = false;

    /**
     * Set by classifyModules when no module ends up in successModules; hides the success card and
     * blocks its tap.
     */
    public boolean noSuccess = false;

    /**
     * Set by classifyModules when failedModules stays empty; hides the failed card and blocks its
     * tap.
     */
    public boolean noFailure = false;

    public boolean isSyncing;

    public boolean hasNotComplete = false;

    /**
     * Selects the failure layout in updateReportView: fail icon, tip text and the retry button row
     * instead of the complete row.
     */
    public boolean hasFailure;

    public boolean isFirstEnter = false;

    public boolean isReportShown = false;

    public boolean isRetryClicked = false;

    public boolean isDialogShowing = false;

    public boolean isBackClicked = false;

    public long minNeededSize;

    public LinearLayout successLayout;

    public LinearLayout failedLayout;

    public LinearLayout updateLayout;

    public LinearLayout notCompleteLayout;

    public LinearLayout recommendLayout;

    public LinearLayout finishInfoLayout;

    public HwTextView successText;

    public HwTextView failedText;

    public HwTextView updateText;

    public HwTextView notCompleteNumText;

    /**
     * Supplies the total success size shown in updateReportView, so it must be non-null before
     * initView.
     */
    public MigrationCompleteAdapter cloneStatistics;

    /**
     * Chooses between the two failure tip strings in updateReportView.
     */
    public boolean showFailTips;

    public LinearLayout completeLayout;

    public NewPhoneExecuteOperation cloneInfoHolder;

    public HwButton completeButton;

    public HwButton completeSuccessButton;

    public HwButton retryButton;

    public LinearLayout notCompleteButtonLayout;

    public ArrayList<String> pendingAppNames = new ArrayList();

    public LinearLayout bottomLayout;

    public void initTitleView() {
        // Hides the framework action bar; the layout provides its own toolbar, found in initView.
        getActionBar().hide();
    }

    /**
     * Fields the later steps need are found first: bindViews attaches listeners to the success,
     * update and not-complete layouts, and updateReportView hides them, so these must be bound
     * before bindViews runs.
     */
    public void initView() {
        requestWindowFeature(1);
        UiUtil.setStatusBarNavigationColor(this, ColorRes.magic_color_bg_cardview_local);
        setContentView(LayoutRes.migration_report);
        setBlurViewFlags();
        SafeAreaUtil.adjustMarginById(this, ResourceIds.blur_base_pattern);
        // The card and toolbar views are looked up from the layout just set; calling this before
        // setContentView would find nothing.
        this.mTitleBarLayout = (RelativeLayout)ViewFinder.findView(this, ResourceIds.toolbar_layout);
        this.successLayout = (LinearLayout)ViewFinder.findView(this, ResourceIds.success_layout);
        this.successText = (HwTextView)ViewFinder.findView(this, ResourceIds.tv_migration_success);
        this.updateText = (HwTextView)ViewFinder.findView(this, ResourceIds.tv_migration_update);
        this.recommendLayout = (LinearLayout)ViewFinder.findView(this, ResourceIds.recommend_function_layout);
        this.updateLayout = (LinearLayout)ViewFinder.findView(this, ResourceIds.update_layout);
        this.notCompleteLayout = (LinearLayout)ViewFinder.findView(this, ResourceIds.migration_not_complete_layout);
        // bindViews also runs updateReportView, which can hide updateLayout, so the visibility
        // checks below see the final state of that card.
        bindViews();
        updateCardBackgrounds();
        // Only the report screen shows the recommend card. When the update card is hidden the
        // recommend card stands alone and gets the single rounded background; on other screens a
        // visible update card gets it instead.
        if (this instanceof MigrationReportActivity) {
            this.recommendLayout.setVisibility(View.VISIBLE);
            this.recommendLayout.setOnClickListener(this);
            BiTranUtil.reportDeviceVersion();
            if (this.updateLayout.getVisibility() != View.VISIBLE)
                this.recommendLayout.setBackgroundResource(DrawableRes.card_layout_single_background);
        } else {
            this.recommendLayout.setVisibility(View.GONE);
            if (this.updateLayout.getVisibility() == View.VISIBLE)
                this.updateLayout.setBackgroundResource(DrawableRes.card_layout_single_background);
        }
        // With a taskbar shown and the other bar closed, the decor view is padded by the system
        // window insets each time they change, so content does not sit under the system bars.
        if (UiUtil.isTaskbarEnabled(this) && !UiUtil.isYoyoBarOpen(this))
            getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
                    Insets paddingInsets = insets.getSystemWindowInsets();
                    view.setPadding(paddingInsets.left, paddingInsets.top, paddingInsets.right, paddingInsets.bottom);
                    return insets;
                }
            });
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both steps only read saved results: the magic version is stored only for a successful
        // clone, and the last completion time is logged only when one was saved.
        saveOldPhoneMagicVersion();
        logLastCompleteTime();
    }

    public void onResume() {
        super.onResume();
    }

    public final void logLastCompleteTime() {
        long time = MigrationReportUtils.getLastCompleteTime(this);
        // A time of zero or less means no completion was recorded, so nothing is logged.
        if (time > 0L) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String dateTimeString = simpleDateFormat.format(new Date(time));
            Logger.always("MigrationBaseActivity", "Last complete time\uff1a" + dateTimeString);
        }
    }

    public void onClick(View v) {
        // Null views and rapid repeat taps are ignored, so one tap cannot open the same screen
        // twice.
        if (v == null || AppUtils.isDoubleClick())
            return;
        if (v.getId() == ResourceIds.success_layout) {
            if (!this.noSuccess) {
                Intent intent = new Intent(this, MigrationSuccessActivity.class);
                // The module list goes through DataCache rather than the intent; the detail screen
                // reads it under this key.
                DataCache.getInstance().put("success_data", this.successModules);
                SafeActivityUtils.startActivitySafely(this, intent, "MigrationBaseActivity");
            }
        } else if (v.getId() == ResourceIds.failed_layout) {
            if (!this.noFailure) {
                Intent intent = new Intent(this, MigrationFailActivity.class);
                DataCache.getInstance().put("fail_data", this.failedModules);
                SafeActivityUtils.startActivitySafely(this, intent, "MigrationBaseActivity");
            }
        } else if (v.getId() == ResourceIds.recommend_function_layout) {
            TipsLauncher.openTips(this, "MigrationBaseActivity");
        } else if (v.getId() == ResourceIds.update_layout) {
            openMarketUpdate();
        } else if (v.getId() == ResourceIds.migration_not_complete_layout) {
            openIncompleteReminder();
        } else if (v.getId() == ResourceIds.btn_complete || v.getId() == ResourceIds.btn_complete_success) {
            // openNewDesktop reads the result code and entry type from DataCache, so it has to run
            // before the cache is cleared.
            openNewDesktop();
            DataCache.getInstance().clear();
            // When entryType is 1 every activity tracked by AppActivityManager is finished;
            // otherwise a cloud dialog check runs instead.
            if (entryType != 1) {
                checkShowHonorCloudDialog();
            } else {
                AppActivityManager.getInstance().finishAll();
            }
        } else if (v.getId() == ResourceIds.btn_retry) {
            // Unregisters the old-device message dispatcher before going back to the QR code
            // screen with is_retry set, so the new session starts without the previous listener.
            OldDeviceMsgDispatcher.getInstance().unregister();
            Intent targetIntent = new Intent(this, ShowQRCodeActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("choose_phone_type", BaseActivity.oldPhoneTypeBase);
            bundle.putInt("entry_type", entryType);
            bundle.putBoolean("is_retry", true);
            targetIntent.putExtras(bundle);
            Logger.info("MigrationBaseActivity", "Start Activity:MigrationBaseActivity->ShowQRCodeActivity");
            SafeActivityUtils.startActivitySafely(this, targetIntent, "MigrationBaseActivity");
            // As with the complete buttons, the new home screen check runs before DataCache is
            // cleared, and this screen then closes.
            openNewDesktop();
            DataCache.getInstance().clear();
            finish();
        } else if (v.getId() == android.R.id.icon1 || v.getId() == ResourceIds.left_icon) {
            finish();
        } else {
            Logger.debug("MigrationBaseActivity", "not care");
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null)
            return false;
        // This one menu item closes the screen; every other item goes to the superclass.
        if (item.getItemId() == 16908332) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onDestroy() {
        super.onDestroy();
    }

    public void finish() {
        Logger.info("MigrationBaseActivity", "finish");
        super.finish();
    }

    /**
     * The view argument is not used; a tap just replays the animation from the start.
     */
    public static void playLottieAnimation(LottieAnimationView lottieAnimationView, View view) {
        lottieAnimationView.playAnimation();
    }

    /**
     * Sorts allModules into success and failure lists. Normal modules succeed; modules with no
     * successful items fail; type 508 is marked not normal and fails; any other module is split
     * into a success part and a failed part. Example: total 10, success 4, real size 1000 (not
     * media) gives a success part of 4 items and 400 bytes and a failed part of 6 items and 600
     * bytes.
     */
    public void classifyModules() {
        // The size is read before the loop because the "wechat_record" module is left out of the
        // lists and its size is folded into the "com.tencent.mm" module instead.
        long wechatRecordSize = getWechatRecordSize();
        for (ProgressModule module : this.allModules) {
            if (module.isNormal()) {
                // Only normal "wechat_record" modules are skipped here; a non-normal one still
                // falls through to the failure checks below.
                if ("wechat_record".equals(module.getLogicName())) {
                    Logger.info("MigrationBaseActivity", "wechat_record not show");
                    continue;
                }
                if ("com.tencent.mm".equals(module.getLogicName())) {
                    Logger.info("MigrationBaseActivity", "wechat add wechat_record data");
                    // Both the app data size and the real size grow by the same amount, so the
                    // card totals include the folded record data.
                    module.setAppDataSize(module.getAppDataSize() + wechatRecordSize);
                    module.setRealSize(module.getRealSize() + wechatRecordSize);
                }
                this.successModules.add(module);
                if (BackupUtils.isHnApp(module.getLogicName()) && !AppIconLoader.isAppInstalled(this, module
                        .getLogicName()))
                    this.appsNeedRestore.add(module.getLogicName());
                continue;
            }
            if (module.getSuccess() == 0) {
                addFailedModule(module);
                continue;
            }
            if (module.getType() == 508) {
                module.setNormal(false);
                addFailedModule(module);
                continue;
            }
            ProgressModule[] splitModules = splitPartSuccessModule(module);
            // A length of zero comes back only for a null module, which is then left out of both
            // lists.
            if (splitModules.length == 0)
                continue;
            this.successModules.add(splitModules[0]);
            addFailedModule(splitModules[1]);
        }
        if (this.successModules.isEmpty()) {
            Logger.info("MigrationBaseActivity", "no success module.");
            this.noSuccess = true;
        }
        // The app info sync runs on its own thread, so the network call does not block the UI; it
        // needs a market that supports updates, a non-empty sync list and an entry type other than
        // 1.
        final ArrayList syncAppInfoList = DataCache.getInstance().getSyncAppList();
        if (isMarketSupportUpdate(this) && !syncAppInfoList.isEmpty() && DataCache
                .getInstance().getEntryType() != 1) {
            Logger.info("MigrationBaseActivity", "syncAppInfoList size: " + syncAppInfoList.size
                    ());
            (new Thread(new Runnable() {
                public void run() {
                    HnStoreApi.syncAppInfo(MigrationBaseActivity.this.getApplicationContext(), syncAppInfoList);
                }
            },"syncAppInfoToHnStore")).start();
        }
        if (!this.appsNeedRestore.isEmpty())
            notifyAppMarketDownload();
        // This runs after every module has passed through addFailedModule, so the flag reflects
        // the final failed list.
        if (this.failedModules.isEmpty())
            this.noFailure = true;
    }

    public final void openMarketUpdate() {
        // Opens a market page with this app's package as the caller; setPackage limits the intent
        // to the market package given.
        Uri uri = Uri.parse("market://page?id=09&caller=" + getPackageName());
        Intent intentMarket = new Intent("android.intent.action.VIEW", uri);
        intentMarket.setPackage("com.hihonor.appmarket");
        SafeActivityUtils.startActivitySafely(this, intentMarket, "MigrationBaseActivity");
    }

    /**
     * Counts distinct getType values, not modules. Example: types 3, 3 and 7 give 2; null or empty
     * input gives 0. The card texts show this number.
     */
    public int countDistinctTypes(List<ProgressModule> moduleList) {
        List<Integer> typeList = new ArrayList(0);
        if (moduleList == null || moduleList.isEmpty())
            return 0;
        for (ProgressModule module : moduleList)
            typeList.add(Integer.valueOf(module.getType()));
        return (new ArrayList<>(new HashSet<>(typeList))).size();
    }

    public final void openIncompleteReminder() {
        Intent intent = new Intent(this, MigrationIncompleteReminderActivity.class);
        intent.putExtra("choose_phone_type", this.chosenPhoneType);
        SafeActivityUtils.startActivitySafely(this, intent, "MigrationBaseActivity");
    }

    /**
     * Offers the launcher's new home screen intro only when the card property is on, the
     * "HWlanucher" module is in successModules, DataCache holds result code 0 and the entry type
     * is not 1.
     */
    public final void openNewDesktop() {
        // With no successful modules the launcher module cannot have been restored, so the scan is
        // skipped.
        if (this.successModules.isEmpty())
            return;
        boolean isRestoreLauncherSuccess = false;
        for (ProgressModule module : this.successModules) {
            if (TextUtils.equals(module.getLogicName(), "HWlanucher")) {
                isRestoreLauncherSuccess = true;
                break;
            }
        }
        Logger.info("MigrationBaseActivity", "isRestoreLauncherSuccess = " + isRestoreLauncherSuccess
                + "getCloneResult = " +
                DataCache.getInstance()
                        .getCloneResult() + "getEntryType = " +
                DataCache.getInstance()
                        .getEntryType());
        boolean needShowNewDesktop = CARD_SUPPORT_ENABLED && isRestoreLauncherSuccess && DataCache
                .getInstance().getResultCode() == 0 &&
                DataCache.getInstance().getEntryType() != 1;
        if (needShowNewDesktop) {
            Logger.info("MigrationBaseActivity", "needShowNewDesktop");
            Intent intentNewDesktop = new Intent();
            intentNewDesktop.setClassName("com.hihonor.android.launcher", "com.hihonor.android.launcher.newhomescreen.NewHomeIntroduceActivity");
            intentNewDesktop.putExtra("isFromClone", true);
            SafeActivityUtils.startActivitySafely(this, intentNewDesktop, "MigrationBaseActivity");
        }
    }

    public final void notifyAppMarketDownload() {
        // The JSON object holds the whole restore list and is shared by every request; if the put
        // fails the error is logged and the requests still go out with an object lacking the key.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("hAppNeedRestoreList", new JSONArray(this.appsNeedRestore));
        } catch (JSONException e) {
            Logger.error("MigrationBaseActivity", "JSONException e " + e.getMessage());
        }
        // One thread per package: each request names a single package, uses scene 2 and carries
        // the full list as its package list.
        for (final String packageName : this.appsNeedRestore) {
            Logger.info("MigrationBaseActivity", "notify appMarket downLoad packageName " + packageName + " packageList " + jsonObject
                    .toString());
            (new Thread(new Runnable() {
                public void run() {
                    HnStoreApi.newDownloadRequest(MigrationBaseActivity.this.getApplicationContext(), packageName).setScene(2).setPackageList(jsonObject.toString()).build().send();
                }
            }, "syncHAppNeedRestoreList")).start();
        }
    }

    /**
     * Adds a module to the failed list after tagging it with the phone whose space check failed,
     * so the failure screen can show the cause. Null input, and media modules with a total of
     * zero, are dropped without being added.
     */
    public void addFailedModule(ProgressModule module) {
        if (module == null)
            return;
        if (module.getTotal() == 0 && BackupObject.isMediaModule(module.getLogicName()))
            return;
        // A module found in both sets gets both flags.
        if (this.oldPhoneFailedModules.contains(module)) {
            Logger.infoArgs("MigrationBaseActivity", "old failedModule = ", module.getLogicName());
            module.setSpaceNotEnoughOld(true);
        }
        if (this.newPhoneFailedModules.contains(module)) {
            Logger.infoArgs("MigrationBaseActivity", "new failedModule = ", module.getLogicName());
            module.setSpaceNotEnoughNew(true);
        }
        this.failedModules.add(module);
    }

    /**
     * Saves the old phone's magic version to secure settings for other components to read. Only a
     * result code of 0 writes anything; without old-phone capacity info, -1 is stored.
     */
    public final void saveOldPhoneMagicVersion() {
        int oldPhoneMagicVersion;
        boolean isCloneSuccess = (DataCache.getInstance().getResultCode() == 0);
        if (!isCloneSuccess)
            return;
        CapacityInfo oldPhoneCapacityInfo = DataCache.getInstance().getOldPhoneCapacity();
        if (oldPhoneCapacityInfo != null) {
            oldPhoneMagicVersion = oldPhoneCapacityInfo.getMagicVersion();
            Logger.info("MigrationBaseActivity", "saveOldPhoneMagicVersion oldPhoneCapacityInfo magicVersion = " + oldPhoneMagicVersion);
        } else {
            oldPhoneMagicVersion = -1;
        }
        Settings.Secure.putInt(getContentResolver(), "old_device_magic_api_level", oldPhoneMagicVersion);
    }

    /**
     * Fills the report header and hides cards that have nothing to show. It relies on
     * notCompleteButtonLayout, completeLayout, failedLayout and cloneStatistics being set, which
     * is why bindViews calls it only after looking those views up.
     */
    public void updateReportView() {
        HwImageView tipFinishTransImageView = (HwImageView)ViewFinder.findView(this, ResourceIds.tip_trans_finish_icon);
        TextView tvReceiveFinish = (HwTextView)ViewFinder.findView(this, ResourceIds.tv_receive_finish);
        TextView tvTransferCompleted = (HwTextView)ViewFinder.findView(this, ResourceIds.tv_transfer_completed);
        TextView tvTranedData = (HwTextView)ViewFinder.findView(this, ResourceIds.tv_transed_data);
        TextView tvTranedTime = (HwTextView)ViewFinder.findView(this, ResourceIds.tv_transed_time);
        final LottieAnimationView lottieAnim = (LottieAnimationView)ViewFinder.findView(this, ResourceIds.iv_lottie_anim);
        // The success animation is loaded in every case; on failure it is simply hidden behind the
        // fail icon.
        lottieAnim.setAnimation(LayoutResourceIds.new_report_success);
        if (this.hasFailure) {
            tipFinishTransImageView.setImageResource(DrawableRes.ic_migra_fail);
            tipFinishTransImageView.setVisibility(View.VISIBLE);
            lottieAnim.setVisibility(View.GONE);
            tvReceiveFinish.setText(StringIds.clone_trans_fail_report_title);
            if (this.showFailTips) {
                tvTransferCompleted.setText(getString(StringIds.clone_trans_fail_report_tips));
            } else {
                // The failure tip here takes the number 24 as its format argument; showFailTips
                // chooses the other tip, which takes none.
                tvTransferCompleted.setText(getString(StringIds.clone_trans_fail_report_tips1, Integer.valueOf(24)));
            }
            tvTransferCompleted.setVisibility(View.VISIBLE);
            this.notCompleteButtonLayout.setVisibility(View.VISIBLE);
            this.completeLayout.setVisibility(View.GONE);
        } else {
            tipFinishTransImageView.setVisibility(View.GONE);
            lottieAnim.setVisibility(View.VISIBLE);
            tvReceiveFinish.setText(StringIds.clone_migration_complete);
            // The report screen plays the animation, while other subclasses jump straight to its
            // last frame so it is not replayed when they open.
            if (this instanceof MigrationReportActivity) {
                lottieAnim.playAnimation();
            } else {
                lottieAnim.setProgress(1.0F);
            }
            lottieAnim.setOnClickListener(view -> playLottieAnimation(lottieAnim, view));
            tvTransferCompleted.setVisibility(View.GONE);
            this.notCompleteButtonLayout.setVisibility(View.GONE);
            this.completeLayout.setVisibility(View.VISIBLE);
        }
        // The total success size is formatted in short form and upper-cased in the default locale.
        tvTranedData.setText(Formatter.formatShortFileSize(this, this.cloneStatistics
                .getTotalSuccessSize()).toUpperCase(Locale.getDefault()));
        // The time shown comes from the saved "all_clone_time" value, not from the begin and end
        // times read below, which are only logged.
        tvTranedTime.setText(CloneUiUtil.formatTransferTime(MigrationReportUtils
                .getSavedLong(this, "all_clone_time"), this));
        long begin = MigrationReportUtils.getLastBeginTime(this);
        long end = MigrationReportUtils.getLastCompleteTime(this);
        String newPhone = DataCache.getInstance().getHonorMarketModel();
        String oldPhone = MigrationReportUtils.getOldDeviceMarketModel(this);
        Logger.info("MigrationBaseActivity", "setSizeTextView report, oldPhoneName = " + (
                TextUtils.isEmpty(oldPhone) ? getString(StringIds.clone_old_device_type) : oldPhone) + ", newPhone = " + newPhone + ", begin = " + begin + ", end = " + end);
        if (this.noSuccess)
            this.successLayout.setVisibility(View.GONE);
        if (this.noFailure)
            this.failedLayout.setVisibility(View.GONE);
        // The update card stays visible only under the same three conditions that start the app
        // sync in classifyModules.
        if (!isMarketSupportUpdate(this) || DataCache.getInstance().getSyncAppList().isEmpty() || DataCache.getInstance().getEntryType() == 1) {
            Logger.info("MigrationBaseActivity", "not support sync app info.");
            this.updateLayout.setVisibility(View.GONE);
        }
    }

    // Picks rounded-corner backgrounds depending on which of the three cards are visible.
    public final void updateCardBackgrounds() {
        // Example: noSuccess false, noFailure true, hasNotComplete false takes the second branch:
        // the success card gets the top shape and the not-complete card the bottom shape. When all
        // three flags are false no background changes and the fallback branch only logs.
        if (!this.noSuccess && !this.noFailure && this.hasNotComplete) {
            this.successLayout.setBackgroundResource(DrawableRes.card_layout_top_background);
            this.failedLayout.setBackgroundResource(DrawableRes.card_layout_bottom_background);
        } else if (!this.noSuccess && this.noFailure && !this.hasNotComplete) {
            this.successLayout.setBackgroundResource(DrawableRes.card_layout_top_background);
            this.notCompleteLayout.setBackgroundResource(DrawableRes.card_layout_bottom_background);
        } else if (this.noSuccess && !this.noFailure && !this.hasNotComplete) {
            this.failedLayout.setBackgroundResource(DrawableRes.card_layout_top_background);
            this.notCompleteLayout.setBackgroundResource(DrawableRes.card_layout_bottom_background);
        } else if (!this.noSuccess && this.noFailure && this.hasNotComplete) {
            this.successLayout.setBackgroundResource(DrawableRes.card_layout_single_background);
        } else if (this.noSuccess && !this.noFailure && this.hasNotComplete) {
            this.failedLayout.setBackgroundResource(DrawableRes.card_layout_single_background);
        } else if (this.noSuccess && this.noFailure && !this.hasNotComplete) {
            this.notCompleteLayout.setBackgroundResource(DrawableRes.card_layout_single_background);
        } else {
            Logger.info("MigrationBaseActivity", "three card is show");
        }
    }

    /**
     * Looks up the remaining cards and buttons and sends all taps to onClick. It ends by filling
     * the header and count texts, so the module lists and flags must already be final.
     */
    public final void bindViews() {
        this.finishInfoLayout = (LinearLayout)ViewFinder.findView(this, ResourceIds.ll_finish_tv_info);
        this.failedLayout = (LinearLayout)ViewFinder.findView(this, ResourceIds.failed_layout);
        this.notCompleteNumText = (HwTextView)ViewFinder.findView(this, ResourceIds.tv_migration_not_complete_num);
        this.failedText = (HwTextView)ViewFinder.findView(this, ResourceIds.tv_migration_failed);
        this.completeButton = (HwButton)ViewFinder.findView(this, ResourceIds.btn_complete);
        this.completeSuccessButton = (HwButton)ViewFinder.findView(this, ResourceIds.btn_complete_success);
        this.retryButton = (HwButton)ViewFinder.findView(this, ResourceIds.btn_retry);
        this.completeLayout = (LinearLayout)ViewFinder.findView(this, ResourceIds.btn_complete_layout);
        this.notCompleteButtonLayout = (LinearLayout)ViewFinder.findView(this, ResourceIds.btn_not_complete_layout);
        // With a navigation bar present, both button rows are padded by its height so the buttons
        // stay above it.
        if (AppUtils.isNavigationBarExist(this)) {
            this.completeLayout.setPadding(0, 0, 0, UiUtil.getNavigationBarHeight(this));
            this.notCompleteButtonLayout.setPadding(0, 0, 0, UiUtil.getNavigationBarHeight(this));
        }
        this.successLayout.setOnClickListener(this);
        this.failedLayout.setOnClickListener(this);
        this.updateLayout.setOnClickListener(this);
        this.notCompleteLayout.setOnClickListener(this);
        this.completeButton.setOnClickListener(this);
        this.completeSuccessButton.setOnClickListener(this);
        this.retryButton.setOnClickListener(this);
        this.completeButton.setText(getResources().getString(StringIds.clone_succeeded));
        this.bottomLayout = (LinearLayout)ViewFinder.findView(this, ResourceIds.bottom_ly);
        updateReportView();
        updateCountTexts();
    }

    /**
     * Card counts use countDistinctTypes, so several modules of one type count once. Example:
     * three successful modules of two types show 2 items. The not-complete card is always made
     * visible here.
     */
    public final void updateCountTexts() {
        if (!this.noSuccess) {
            int countA = countDistinctTypes(this.successModules);
            // getQuantityString picks the plural form from the count, which is also passed as the
            // format argument.
            String successCountShow = getResources().getQuantityString(StringResourceIds.clone_items, countA, Integer.valueOf(countA));
            this.successText.setText(successCountShow);
        }
        if (!this.noFailure) {
            int countB = countDistinctTypes(this.failedModules);
            String failCountShow = getResources().getQuantityString(StringResourceIds.clone_items, countB, Integer.valueOf(countB));
            this.failedText.setText(failCountShow);
        }
        // Same three conditions as the update card check in updateReportView, so the text is set
        // only when that card stays visible.
        if (isMarketSupportUpdate(this) && !DataCache.getInstance().getSyncAppList().isEmpty() && DataCache
                .getInstance().getEntryType() != 1) {
            String updateCountShow = getString(StringIds.clone_phone_apps_update);
            this.updateText.setText(updateCountShow);
        }
        this.notCompleteLayout.setVisibility(View.VISIBLE);
    }

    // Splits a partly restored module into its successful part and its failed part.
    public ProgressModule[] splitPartSuccessModule(ProgressModule fromModule) {
        Logger.info("MigrationBaseActivity", "splitPartSuccessModule");
        if (fromModule == null)
            return new ProgressModule[0];
        // Both parts start as copies of the source module; only the counts, the normal flag and
        // the real size differ afterward.
        ProgressModule successPart = new ProgressModule(fromModule);
        successPart.setSuccess(fromModule.getSuccess());
        // The success part's total equals its success count, so it reads as fully restored.
        successPart.setTotal(fromModule.getSuccess());
        successPart.setNormal(true);
        successPart.setRealSize(computeRealSize(fromModule));
        ProgressModule fledPart = new ProgressModule(fromModule);
        fledPart.setNormal(false);
        fledPart.setSuccess(0);
        // The failed part counts only the items left over, clamped at zero. Example: total 4 with
        // success 6 gives 0, not -2.
        fledPart.setTotal((fromModule.getTotal() > fromModule.getSuccess()) ? (fromModule.getTotal() - fromModule.getSuccess()) : 0);
        // Math.abs keeps the size non-negative when the success estimate exceeds the source size.
        fledPart.setRealSize(Math.abs(fromModule.getRealSize() - successPart.getRealSize()));
        ProgressModule[] ret = new ProgressModule[2];
        ret[0] = successPart;
        ret[1] = fledPart;
        return ret;
    }

    // Estimates the size of the successfully restored part of a module.
    public final long computeRealSize(ProgressModule fromModule) {
        // Media modules use the restore size they report; only when that is zero is a share of the
        // real size estimated. Example: real size 900, success 3, total 9 gives 300.
        if (BackupObject.isMediaModule(fromModule.getLogicName())) {
            long restoreSize = fromModule.getRestoreSize();
            // A zero total skips the estimate, so no division by zero; the zero restore size is
            // returned as is.
            if (restoreSize == 0L && fromModule.getTotal() != 0) {
                Logger.info("MigrationBaseActivity", "restoreSize is 0, estimate success size");
                // Multiplying before dividing keeps precision under long division; the result is
                // truncated.
                restoreSize = fromModule.getRealSize() * fromModule.getSuccess() / fromModule.getTotal();
            }
            return restoreSize;
        }
        if (fromModule.getTotal() != 0) {
            // For type 523 with more successes than the total, the divisor is total plus success,
            // so the result stays below the real size. Example: real size 1200, success 8, total 4
            // gives 1200 * 8 / 12 = 800.
            if (523 == fromModule.getType() && fromModule.getSuccess() > fromModule
                    .getTotal()) {
                Logger.infoArgs("MigrationBaseActivity", "RECORDER module Success: ",
                        Integer.valueOf(fromModule.getSuccess()), " total: ",
                        Integer.valueOf(fromModule.getTotal()));
                return fromModule.getRealSize() * fromModule
                        .getSuccess() / (fromModule.getTotal() + fromModule.getSuccess());
            }
            // The usual case is a straight proportion. Example: real size 1000, success 4, total
            // 10 gives 400.
            return
                    fromModule.getRealSize() * fromModule.getSuccess() / fromModule.getTotal();
        }
        // A module with a total of zero reports no successful size.
        return 0L;
    }

    /**
     * Returns the real size of the first "wechat_record" module in allModules, or 0 when there is
     * none or the list is empty.
     */
    public long getWechatRecordSize() {
        if (EmptyCheckUtils.isCollectionNotEmpty(this.allModules))
            for (ProgressModule progressModule : this.allModules) {
                if (TextUtils.equals("wechat_record", progressModule.getLogicName()))
                    return progressModule.getRealSize();
            }
        return 0L;
    }

    public final boolean isMarketSupportUpdate(Context context) {
        // Without a context, or with the store not installed, updates are reported as unsupported
        // and the version is not queried.
        if (context == null || !SysVersionUtil.isHnStoreInstalled()) {
            Logger.info("MigrationBaseActivity", "context = null or hnStore not exit or hnStore not system app");
            return false;
        }
        boolean bSupportUpdate = false;
        long getMarketVersion = HnStoreApi.getMarketVersion(context);
        // Update support needs a market version of at least 6; any lower value, including what the
        // query returns on failure, counts as unsupported.
        if (getMarketVersion >= 6L)
            bSupportUpdate = true;
        Logger.info("MigrationBaseActivity", "isMarketSupportUpdateApp " + bSupportUpdate);
        return bSupportUpdate;
    }
}
