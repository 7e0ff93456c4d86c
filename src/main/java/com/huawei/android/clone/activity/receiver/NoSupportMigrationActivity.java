/*
 * Tells the user that some apps could not be migrated and, when conditions allow, turns a download
 * phrase in the intro text into a link. initViews reads the incompatible apps from DataCache and
 * builds both a JSON app list and a map from logic name to each module's JSON string.
 * initContentView chooses between the plain message and the linked text. The link opens
 * ValriVelActivity with the JSON list, its MD5 and the AppListInfo. Back navigation finishes the
 * activity.
 */
package com.huawei.android.clone.activity.receiver;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import phoneclone.shared.lib.base.common.utils.IntentUtil;
import phoneclone.shared.lib.base.common.utils.ListUtils;
import phoneclone.shared.lib.base.engine.crypto.HashUtils;
import app.log.Logger;
import phoneclone.shared.lib.base.ui.DrawableRes;
import phoneclone.shared.lib.base.ui.IdRes;
import phoneclone.shared.lib.base.ui.LayoutRes;
import phoneclone.shared.lib.base.ui.StringRes;
import phoneclone.shared.lib.base.ui.actionbar.ActionBarHelper;
import phoneclone.shared.lib.base.ui.view.ActivityHelper;
import phoneclone.shared.lib.base.ui.view.ViewFinder;
import phoneclone.shared.lib.clone.manager.ViewThemeHelper;
import phoneclone.shared.lib.clone.tools.AppListInfo;
import phoneclone.shared.lib.data.cache.DataCache;
import phoneclone.shared.lib.data.cache.DeviceInfo;
import phoneclone.shared.lib.util.ActivityNavigator;
import phoneclone.shared.lib.util.AppListJson;
import phoneclone.shared.lib.widget.span.ClickableSpan;
import phoneclone.shared.lib.widget.span.LinkMovementMethod2;

import com.huawei.android.common.activity.BaseActivity;
import com.huawei.android.common.model.ProgressModule;
import com.huawei.cp3.widget.WidgetBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NoSupportMigrationActivity extends BaseActivity implements View.OnClickListener {
    public String appListJson = null;
    public AppListInfo appListInfo = new AppListInfo();
    public TextView introText;
    public List<ProgressModule> incompatibleApps;
    public boolean isMigrationApp;

    @Override
    public void initViews() {
        Intent intent = getIntent();
        if (intent != null) {
            // Without an intent, isMigrationApp stays false and entryType keeps its inherited
            // value. With an intent, entry_type defaults to 1, which selects the plain message.
            this.isMigrationApp = IntentUtil.getBooleanExtra(intent, "migration_app", false);
            this.entryType = IntentUtil.getIntExtra(intent, "entry_type", 1);
        }
        this.incompatibleApps = DataCache.getInstance().get("incompatibleApps");
        ArrayList<String> appNames = new ArrayList<>();
        ArrayList<String> pkgNames = new ArrayList<>();
        List<Integer> versionCodes = new ArrayList<>();
        HashMap<String, String> appJson = new HashMap<>();
        if (ListUtils.isNotEmpty(this.incompatibleApps)) {
            // The three lists are filled in step, so index i describes the same app in each. A
            // repeated logic name overwrites its earlier JSON in the map.
            for (ProgressModule module : this.incompatibleApps) {
                appNames.add(module.getAppName());
                pkgNames.add(module.getLogicName());
                versionCodes.add(Integer.valueOf(module.getVersionCode()));
                appJson.put(module.getLogicName(), module.getJsonString());
                // The same map object is handed to appListInfo on every pass.
                this.appListInfo.setAppJsonMap(appJson);
            }
            // appListJson stays null when there are no incompatible apps, which later forces the
            // plain message.
            this.appListJson = AppListJson.build(this, appNames, pkgNames, versionCodes);
        }
    }

    @Override
    public void initContentView() {
        setContentView(LayoutRes.clone_no_support_migrate);
        ViewThemeHelper.applyLayout(this, IdRes.no_support_migration_layout);
        this.introText = (TextView) ViewFinder.find(this, IdRes.tv_application_data_intro);
        // Every branch but one shows the plain compatibility message: entry type 1, the checked
        // store package not installed, isMigrationApp false, or missing JSON or disabled
        // downloads. Only the remaining case builds the link.
        if (this.entryType == 1) {
            this.introText.setText(getString(StringRes.clone_trans_fail_compatible));
        } else if (!ActivityHelper.isAppInstalled(this, "com.huawei.appmarket")) {
            this.introText.setText(getString(StringRes.clone_trans_fail_compatible));
        } else if (this.isMigrationApp) {
            if (TextUtils.isEmpty(this.appListJson) || this.appListInfo == null || !DeviceInfo.getInstance().isAppDownloadEnabled()) {
                this.introText.setText(getString(StringRes.clone_trans_fail_compatible));
                return;
            }
            String strDownload = getString(StringRes.clone_no_support_application_download);
            String strText = getResources().getString(StringRes.clone_trans_fail_compatible_app, new Object[]{strDownload});
            SpannableString mTextStyle = new SpannableString(strText);
            // The span covers exactly the download phrase, and flag 33 is
            // SPAN_EXCLUSIVE_EXCLUSIVE. Example: an 8-character phrase starting at index 10 gives
            // a span from 10 to 18. If the phrase is not found, the text is shown without a link.
            int indexStart = mTextStyle.toString().indexOf(strDownload);
            if (indexStart >= 0) {
                mTextStyle.setSpan(new ClickableSpan(this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent mIntent = new Intent(NoSupportMigrationActivity.this, ValriVelActivity.class);
                        // The MD5 is computed from the same JSON string that is sent as
                        // APPLICATION_LIST, so both extras describe one list.
                        mIntent.putExtra("APPLICATION_LIST", NoSupportMigrationActivity.getAppListJson(NoSupportMigrationActivity.this));
                        mIntent.putExtra("APPLICATION_LIST_MD5", HashUtils.getMd5(NoSupportMigrationActivity.getAppListJson(NoSupportMigrationActivity.this)));
                        Bundle mBundle = new Bundle();
                        mBundle.putSerializable("application_list_name", NoSupportMigrationActivity.getAppListInfo(NoSupportMigrationActivity.this));
                        mIntent.putExtras(mBundle);
                        ActivityNavigator.start(NoSupportMigrationActivity.this, mIntent, "NoSupportMigrationActivity");
                    }
                }), indexStart, strDownload.length() + indexStart, 33);
            }
            this.introText.setText(mTextStyle);
            this.introText.setHighlightColor(getResources().getColor(17170445));
            this.introText.setMovementMethod(new LinkMovementMethod2());
        } else {
            this.introText.setText(getString(StringRes.clone_trans_fail_compatible));
        }
    }

    /**
     * Static accessors the click listener uses to read appListJson and appListInfo from the
     * activity at the moment the link is tapped.
     */
    public static String getAppListJson(NoSupportMigrationActivity activity) {
        return activity.appListJson;
    }

    public static AppListInfo getAppListInfo(NoSupportMigrationActivity activity) {
        return activity.appListInfo;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initActionBar() {
        this.actionBar = getActionBar();
        Drawable backIcon = getResources().getDrawable(DrawableRes.clone_ic_switcher_back_blue);
        if (this.actionBar != null) {
            ActionBarHelper mHelper = new ActionBarHelper(this.actionBar, this);
            if (WidgetBuilder.isEmui50()) {
                this.actionBar.setDisplayOptions(4, 4);
            } else {
                mHelper.setStartIcon(true, backIcon, this);
            }
            mHelper.setTitle(getResources().getString(StringRes.clone_migration_no_support));
        }
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        // Either the platform icon1 id or left_icon finishes the activity; any other id is only
        // logged.
        if (view.getId() == Resources.getSystem().getIdentifier("icon1", "id", "android") || view.getId() == IdRes.left_icon) {
            finish();
        } else {
            Logger.info("NoSupportMigrationActivity", "onClick could not find id");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 16908332 is android.R.id.home, sent by the home-as-up option set in initActionBar.
        if (item == null || item.getItemId() != 16908332) {
            return super.onOptionsItemSelected(item);
        }
        finish();
        return true;
    }
}
