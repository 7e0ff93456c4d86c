/*
 * Shows which data modules cannot be migrated because the old or new phone lacks space, and can
 * also show a tip whose clickable phrase opens a WeChat dialog. initData reads flags and a size
 * from the launching Intent, takes both module lists from DataCache, and runs the old-phone,
 * new-phone and WeChat tip steps in that order. Each step that runs sets the action bar title, so
 * the last one to run decides it. Each module list is ordered by supportedTypes and split into
 * internal and card lists by the "_sd" name suffix; those four lists back the adapters built in
 * initView. Tapping the toolbar back icon or the home menu item finishes the activity.
 */
package com.hihonor.android.clone.activity.receiver;

import android.app.ActionBar;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.Formatter;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toolbar;

import com.hihonor.android.common.activity.BaseActivity;
import com.hihonor.android.common.model.ProgressModule;
import com.hihonor.android.util.view.NoScrollListView;
import com.hihonor.cp3.widget.WidgetBuilder;
import com.hihonor.cp3.widget.widgetinterfce.dialog.HwDialogInterface;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

import actionbar.ActionBarHelper;
import app.clone.select.SpaceNotEnoughAdapter;
import app.capacity.DataCache;
import app.util6.IntentHelper;
import app.log.Logger;
import app.clone.report.BiUtil;
import app.resources.DrawableRes;
import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.capacity.SafeAreaUtil;
import app.span.ClickableTextSpan;
import app.span.SpanClickMovementMethod;
import app.uiutil.UiUtil;
import app.uiutil.ViewFinder;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Acts as its own click listener; onClick only reacts to the two back icon ids and finishes the
 * screen for both.
 */
public class SpaceNotEnoughMigrationActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "SpaceNotEnoughMigrationActivity";

    public NoScrollListView oldInternalListView;

    public NoScrollListView oldExternalListView;
    public NoScrollListView newInternalListView;
    public NoScrollListView newExternalListView;
    /**
     * Size shown in the old-phone tip, taken unchanged from the Intent extra
     * "oldPhoneMinNeedSize"; it stays 0 when that extra is missing.
     */
    public long oldPhoneMinNeedSize;

    /**
     * Read from Intent extras in initData. The WeChat tip is considered only when
     * weChatCloneSuccess is true, and the next three flags pick its text, checked in the order
     * they are declared.
     */
    public boolean weChatCloneSuccess;
    public boolean isOtherAndroidPhone;
    public boolean isOverseasPhoneBelowS;
    public boolean isWeChatBundleAppOnNewPhoneS;

    // Module types that are shown, in display order
    public static final List<Integer> supportedTypes = new ArrayList<>();

    public Toolbar toolbar;

    static {
        // A module's position in this list is its display position in selectByTypeOrder. A module
        // whose type is not listed is never shown and never counted in the new-phone size.
        supportedTypes.add(500);
        supportedTypes.add(502);
        supportedTypes.add(501);
        supportedTypes.add(522);
        supportedTypes.add(523);
        supportedTypes.add(521);
        supportedTypes.add(503);
        supportedTypes.add(504);
        supportedTypes.add(505);
        supportedTypes.add(506);
        supportedTypes.add(508);
        supportedTypes.add(507);
        supportedTypes.add(517);
        supportedTypes.add(512);
        supportedTypes.add(513);
        supportedTypes.add(514);
        supportedTypes.add(515);
        supportedTypes.add(524);
        supportedTypes.add(525);
    }


    /**
     * initData replaces both with DataCache results, so they can become null; each show step
     * checks for null or empty before use.
     */
    public List<ProgressModule> newPhoneModules = new ArrayList<>(0);
    public List<ProgressModule> oldPhoneModules = new ArrayList<>(0);
    /**
     * The show steps fill these lists and initView's adapters read them. Modules whose logic name
     * ends in "_sd" go to the external lists and all others go to the internal ones.
     */
    public List<ProgressModule> oldInternalModules = new ArrayList<>();
    public List<ProgressModule> oldExternalModules = new ArrayList<>();
    public List<ProgressModule> newInternalModules = new ArrayList<>();
    public List<ProgressModule> newExternalModules = new ArrayList<>();
    public LinearLayout noPermissionLayout;
    public HwTextView noPermissionTipView;
    public HwDialogInterface dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // All views are bound before super.onCreate runs, so these fields are already set when the
        // base class's setup runs.
        setContentView(LayoutRes.space_not_enough_migration);
        SafeAreaUtil.adjustMarginById(this, ResourceIds.space_not_enough_migration);
        noPermissionLayout = ViewFinder.findViewById(this, ResourceIds.old_trans_no_permission_layout);
        noPermissionTipView = ViewFinder.findViewById(this, ResourceIds.old_trans_no_permission_tip);
        oldInternalListView = ViewFinder.findViewById(this, ResourceIds.list_old_not_enough_internal_storage);
        oldExternalListView = ViewFinder.findViewById(this, ResourceIds.list_old_not_enough_external_card);
        newInternalListView = ViewFinder.findViewById(this, ResourceIds.list_new_not_enough_internal_storage);
        newExternalListView = ViewFinder.findViewById(this, ResourceIds.list_new_not_enough_external_card);
        mTitleBarLayout = ViewFinder.findViewById(this, ResourceIds.toolbar_layout);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // Without an Intent every flag stays false and oldPhoneMinNeedSize stays 0.
        if (intent != null) {
            oldPhoneMinNeedSize = IntentHelper.getLongExtra(intent, "oldPhoneMinNeedSize", 0L);
            weChatCloneSuccess = IntentHelper.getBooleanExtra(intent, "weChatCloneSuccess", false);
            isOtherAndroidPhone = IntentHelper.getBooleanExtra(intent, "isOtherAndroidPhone", false);
            isOverseasPhoneBelowS = IntentHelper.getBooleanExtra(intent, "isOvePhoneSToSBelow", false);
            isWeChatBundleAppOnNewPhoneS = IntentHelper.getBooleanExtra(intent, "isWeChatBundleAppNewPhoneS", false);
        }
        // Both lists come from a shared cache by key. The three steps below run in this order and
        // each may set the action bar title, so the WeChat tip's title replaces the new-phone
        // title, which replaces the old-phone title.
        newPhoneModules = DataCache.getInstance().getModuleList("newPhoneLackSpaceApps");
        oldPhoneModules = DataCache.getInstance().getModuleList("oldPhoneLackSpaceApps");
        showOldPhoneSpaceTip();
        showNewPhoneSpaceTip();
        showWeChatCloneTip();
    }

    /**
     * Adds one module to an internal list. The "sms" module first gets the summed size of all type
     * 502 modules, and the "soundrecorder" module gets the summed size of type 523 modules. The
     * size is written onto the module object itself, before the skip check. Example: two type 502
     * modules of 10 and 30 bytes make the "sms" row show 40.
     */
    public final void addFilteredModule(long smsSize, long soundSize, ProgressModule module, List<ProgressModule> modules) {
        if (module.getLogicName().equals("sms")) {
            module.setRealSize(smsSize);
        }
        if (module.getLogicName().equals("soundrecorder")) {
            module.setRealSize(soundSize);
        }

        // chatSms and callRecorder are not listed
        if (module.getLogicName().equals("chatSms") || module.getLogicName().equals("callRecorder")) {
            // Skipped modules still count toward the new-phone need size, because that sum is
            // built before this method is called.
            return;
        }
        modules.add(module);
    }

    /**
     * Keeps the modules whose type is in supportedTypes, ordered by that list.
     */
    public final Set<ProgressModule> selectByTypeOrder(List<ProgressModule> unitDataList) {
        // The outer loop over supportedTypes makes the result follow that list's order, not the
        // input order. The LinkedHashSet keeps insertion order and does not add an element that is
        // already present. Example: input types 501, 500, 999 give 500 then 501, and 999 is
        // dropped.
        Set<ProgressModule> sortedUnitList = new LinkedHashSet<>(unitDataList.size());
        for (int moduleType : supportedTypes) {
            for (ProgressModule customUnitData : unitDataList) {
                if (customUnitData.getType() == moduleType) {
                    sortedUnitList.add(customUnitData);
                }
            }
        }
        return sortedUnitList;
    }

    public final void showNewPhoneSpaceTip() {
        // Null or empty means there is no new-phone shortage, so this section is never made
        // visible.
        if (newPhoneModules == null || newPhoneModules.isEmpty()) {
            return;
        }

        Logger.infoValues(TAG, " newPhoneListView.size = ", newPhoneModules.size());

        Set<ProgressModule> newPhoneListView = selectByTypeOrder(newPhoneModules);
        ViewFinder.findViewById(this, ResourceIds.new_not_enough_layout).setVisibility(View.VISIBLE);
        if (actionBar != null) {
            actionBar.setTitle(StringIds.new_phone_space_not_enough_device);
        }
        // Per-type totals that are passed to addFilteredModule for the merged sms and
        // soundrecorder rows.
        long smsSize = 0L;
        long soundSize = 0L;
        long chatSms = 0L;

        for (ProgressModule unitData : newPhoneListView) {
            if (unitData.getType() == 502) {
                smsSize = smsSize + unitData.getRealSize();
            }
            if (unitData.getType() == 523) {
                soundSize = soundSize + unitData.getRealSize();
            }
            if (unitData.getType() == 524) {
                chatSms = chatSms + unitData.getRealSize();
            }
        }
        // Base reserve added to the sizes of the modules
        long newPhoneSortedNeedSize = 5000000000L;

        // The need size adds the realSize of every selected module, including card modules and the
        // ones addFilteredModule skips. Each size is read before addFilteredModule overwrites the
        // sms size. Example: modules of 200,000,000 and 300,000,000 bytes give 5,500,000,000.
        for (ProgressModule unitData : newPhoneListView) {
            newPhoneSortedNeedSize = newPhoneSortedNeedSize + unitData.getRealSize();
            if (unitData.getLogicName().endsWith("_sd")) {
                newExternalModules.add(unitData);
            } else {
                addFilteredModule(smsSize, soundSize, unitData, newInternalModules);
            }
        }

        HwTextView newNeedSpaceTip = ViewFinder.findViewById(this, ResourceIds.new_need_space_tip);

        // The total is formatted as a short file size, upper-cased in the default locale, and
        // inserted into the new_phone_transfer_need_device string.
        newNeedSpaceTip.setText(
                getString(StringIds.new_phone_transfer_need_device,
                        Formatter.formatShortFileSize(this, newPhoneSortedNeedSize).
                                toUpperCase(Locale.getDefault())));
        boolean needShowStorage = newInternalModules != null && newInternalModules.size() > 0;
        boolean needShowExternalCard = newExternalModules != null && newExternalModules.size() > 0;
        if (needShowStorage) {
            newInternalListView.setVisibility(View.VISIBLE);
            ViewFinder.findViewById(this, ResourceIds.list_new_storage_layout).setVisibility(View.VISIBLE);
        }
        if (needShowExternalCard) {
            newExternalListView.setVisibility(View.VISIBLE);
            ViewFinder.findViewById(this, ResourceIds.list_new_card_layout).setVisibility(View.VISIBLE);
        }
        // Section labels appear only when a card list exists. The card label is then always shown,
        // and the internal label only if an internal list is shown too. With internal modules
        // alone, the list is shown without a label.
        if (needShowExternalCard) {
            if (needShowStorage) {
                ViewFinder.findViewById(this, ResourceIds.new_internal_storage).setVisibility(View.VISIBLE);
            }
            ViewFinder.findViewById(this, ResourceIds.new_external_card).setVisibility(View.VISIBLE);
        }
    }

    public final void showWeChatCloneTip() {
        // Without the tip view nothing is shown or hidden. When weChatCloneSuccess is false, the
        // no-permission layout is also left unchanged.
        if (noPermissionTipView == null) {
            return;
        }
        if (weChatCloneSuccess) {
            if (isOtherAndroidPhone) {
                showTipWithLink(StringIds.clone_trans_no_permission_title, StringIds.clone_trans_no_permission_content);
            } else if (isOverseasPhoneBelowS) {
                showTipWithLink(StringIds.clone_data_not_trans_title_oversea, StringIds.clone_data_not_trans_content_oversea);
            } else if (isWeChatBundleAppOnNewPhoneS) {
                showTipWithLink(StringIds.clone_data_not_trans_title_oversea, StringIds.clone_data_not_trans_content_oversea);
            } else {
                // None of the three cases apply, so the no-permission layout is hidden.
                Logger.info(TAG, "not clone wechat");
                noPermissionLayout.setVisibility(View.GONE);
            }
        }
    }

    public final void showOldPhoneSpaceTip() {
        if (oldPhoneModules == null || oldPhoneModules.isEmpty()) {
            return;
        }
        // Follows the same sort, split and label steps as the new-phone tip. Only the size in the
        // tip text comes from a different source.
        Logger.infoValues(TAG, "oldPhoneListView size = ", oldPhoneModules.size());

        Set<ProgressModule> oldPhoneListView = selectByTypeOrder(oldPhoneModules);
        ViewFinder.findViewById(this, ResourceIds.old_not_enough_layout).setVisibility(View.VISIBLE);
        if (actionBar != null) {
            actionBar.setTitle(StringIds.old_phone_space_not_enough_device);
        }

        long smsSize = 0L;
        long soundSize = 0L;
        long chatSms = 0L;
        for (ProgressModule unitData : oldPhoneListView) {
            if (unitData.getType() == 502) {
                smsSize = smsSize + unitData.getRealSize();
            }
            if (unitData.getType() == 523) {
                soundSize = soundSize + unitData.getRealSize();
            }

            if (unitData.getType() == 524) {
                chatSms = chatSms + unitData.getRealSize();
            }
        }

        for (ProgressModule unitData : oldPhoneListView) {
            if (unitData.getLogicName().endsWith("_sd")) {
                oldExternalModules.add(unitData);
            } else {
                addFilteredModule(smsSize, soundSize, unitData, oldInternalModules);
            }
        }

        HwTextView oldNeedSpaceTip = ViewFinder.findViewById(this, ResourceIds.old_need_space_tip);

        // Unlike the new-phone step, the size shown here is the Intent's oldPhoneMinNeedSize, not
        // a sum of module sizes.
        oldNeedSpaceTip.setText(
                getString(StringIds.old_phone_transfer_need_device,
                        Formatter.formatShortFileSize(this, oldPhoneMinNeedSize).toUpperCase(Locale.getDefault())));

        boolean needShowStorage = oldInternalModules != null && oldInternalModules.size() > 0;
        boolean needShowExternalCard = oldExternalModules != null && oldExternalModules.size() > 0;
        if (needShowStorage) {
            oldInternalListView.setVisibility(View.VISIBLE);
            ViewFinder.findViewById(this, ResourceIds.list_old_storage_layout).setVisibility(View.VISIBLE);
        }
        if (needShowExternalCard) {
            oldExternalListView.setVisibility(View.VISIBLE);
            ViewFinder.findViewById(this, ResourceIds.list_old_card_layout).setVisibility(View.VISIBLE);
        }
        if (needShowExternalCard) {
            if (needShowStorage) {
                ViewFinder.findViewById(this, ResourceIds.old_internal_storage).setVisibility(View.VISIBLE);
            }
            ViewFinder.findViewById(this, ResourceIds.old_external_card).setVisibility(View.VISIBLE);
        }
    }

    public void showWeChatDialog() {
        // Each click creates a new dialog and replaces the reference kept in the dialog field.
        dialog = UiUtil.createWechatDialog(this);
        dialog.show();
    }

    /**
     * Shows the no-permission layout and sets its text. The content string is formatted with the
     * clone_wechat_migrate_tips phrase as its argument. The first place that phrase appears in the
     * result is then made clickable, so a tap runs onCheckWeChatClick.
     */
    public final void showTipWithLink(int noPermissionTip, int noPermissionContent) {
        noPermissionLayout.setVisibility(View.VISIBLE);
        if (actionBar != null) {
            actionBar.setTitle(noPermissionTip);
        }
        String keyString = getString(StringIds.clone_wechat_migrate_tips);
        SpannableString spannableString = new SpannableString(getString(noPermissionContent, keyString));
        // The span runs from the phrase's position in the formatted text to that position plus the
        // phrase length.
        int start = spannableString.toString().indexOf(keyString);
        spannableString.setSpan(new ClickableTextSpan(this, this::onCheckWeChatClick), start, keyString.length() + start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        noPermissionTipView.setText(spannableString);
        // A transparent highlight hides the press color on the link, and SpanClickMovementMethod
        // passes touches to the span.
        noPermissionTipView.setHighlightColor(getResources().getColor(android.R.color.transparent));
        noPermissionTipView.setMovementMethod(new SpanClickMovementMethod());
    }

    /**
     * Reports the brand and model through BiUtil, then opens the WeChat dialog.
     */
    public final void onCheckWeChatClick(View view) {
        Logger.info(TAG, "check wechat");
        BiUtil.reportBrandModel(this);
        showWeChatDialog();
    }

    @Override
    public void setTheme(int resId) {
        // The requested resId is not used. The theme comes from MagicSDKApiAdapter, and
        // ActionBarForThirdPhone is used only when the adapter returns its default marker.
        int defaultResId = MagicSDKApiAdapter.getThemeMagicNoActionBar();
        if (defaultResId != MagicSDKApiAdapter.THEME_MAGIC_DEFAULT) {
            super.setTheme(defaultResId);
        } else {
            super.setTheme(app.resources.StyleRes.ActionBarForThirdPhone);
        }
    }

    @Override
    public void initTitleView() {
        // Sets the actionBar field that the tip steps check before setting titles. Newer widget
        // versions use the platform home-as-up option; older ones get a start icon with this
        // activity passed in.
        toolbar = initToolBar();
        actionBar = getActionBar();
        Drawable homeAsUpIndicator = getResources().getDrawable(DrawableRes.ic_svg_public_back);
        if (actionBar != null) {
            ActionBarHelper actionBarHelper = new ActionBarHelper(actionBar, this);
            if (WidgetBuilder.isNewMagicVersion()) {
                actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP);
            } else {
                actionBarHelper.setStartIcon(true, homeAsUpIndicator, this);
            }
            actionBarHelper.setTitle(getResources().getString(StringIds.clone_trans_not_enough_title));
        }
    }

    @Override
    public void initView() {
        // Each of the four list views gets an adapter over its module list and is then disabled. A
        // list with no modules still gets an adapter, but its view was never made visible.
        addToolbar(toolbar, getString(StringIds.clone_trans_not_enough_title));
        SpaceNotEnoughAdapter oldAdapter = new SpaceNotEnoughAdapter(this, oldInternalModules);
        oldInternalListView.setAdapter(oldAdapter);
        oldInternalListView.setEnabled(false);
        SpaceNotEnoughAdapter oldAdapterSd = new SpaceNotEnoughAdapter(this, oldExternalModules);
        oldExternalListView.setAdapter(oldAdapterSd);
        oldExternalListView.setEnabled(false);

        SpaceNotEnoughAdapter newAdapter = new SpaceNotEnoughAdapter(this, newInternalModules);
        newInternalListView.setAdapter(newAdapter);
        newInternalListView.setEnabled(false);
        SpaceNotEnoughAdapter newAdapterSd = new SpaceNotEnoughAdapter(this, newExternalModules);
        newExternalListView.setAdapter(newAdapterSd);
        newExternalListView.setEnabled(false);
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        int id = view.getId();
        // Matches either the platform id named icon1, looked up by name at runtime, or this
        // layout's left_icon.
        if ((id == Resources.getSystem().getIdentifier("icon1", "id", "android")) || (id == ResourceIds.left_icon)) {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            return false;
        }

        // The home (up) item finishes the activity; every other item goes to the base class.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
