/*
 * Shows the list of successfully migrated modules that DataCache holds under success_data. When
 * DeviceInfo says a success dialog is due, it also shows a one-time dialog with up to two notes.
 * initViews fills successModules and two flags: whether a type-507 module is present, and whether
 * a type-508 module named wallpaper is present. initContentView builds the list adapter and, if
 * allowed, the dialog view, and showSuccessDialog sets which notes are visible and clears the
 * DeviceInfo flag. Back navigation arrives through onClick or the home menu item and finishes the
 * activity.
 */
package com.huawei.android.clone.activity.receiver;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import phoneclone.shared.lib.base.common.utils.ListUtils;
import app.log.Logger;
import phoneclone.shared.lib.base.ui.DrawableRes;
import phoneclone.shared.lib.base.ui.IdRes;
import phoneclone.shared.lib.base.ui.LayoutRes;
import phoneclone.shared.lib.base.ui.StringRes;
import phoneclone.shared.lib.base.ui.actionbar.ActionBarHelper;
import phoneclone.shared.lib.base.ui.view.ViewFinder;
import phoneclone.shared.lib.clone.adapter.SuccessListAdapter;
import phoneclone.shared.lib.clone.manager.ViewThemeHelper;
import phoneclone.shared.lib.data.cache.DataCache;
import phoneclone.shared.lib.data.cache.DeviceInfo;
import phoneclone.shared.lib.data.cache.DialogUtils;

import com.huawei.android.common.activity.BaseActivity;
import com.huawei.android.common.model.ProgressModule;
import com.huawei.cp3.widget.WidgetBuilder;

import java.util.List;

public class MigrationSuccessActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
    public ListView listView = null;
    public List<ProgressModule> successModules = null;
    public boolean hasCompatibleApp = false;
    public boolean hasWallpaper = false;
    public View dialogView;
    public LinearLayout messageLayout1;
    public LinearLayout messageLayout2;
    public TextView messageText1;
    public TextView mark1;
    public TextView mark2;
    public TextView messageText2;

    @Override
    public void initViews() {
        this.successModules = DataCache.getInstance().get("success_data");
        // The wallpaper check also compares the logic name, while the compatible-app check matches
        // on type alone.
        this.hasCompatibleApp = hasModule(507, false);
        this.hasWallpaper = hasModule(508, true);
    }

    @Override
    public void initContentView() {
        setContentView(LayoutRes.clone_migration_success);
        ViewThemeHelper.applyLayout(this, IdRes.mainlayout);
        this.listView = (ListView) ViewFinder.find(this, IdRes.list_lv);
        this.listView.setAdapter(new SuccessListAdapter(this, this.successModules));
        // The dialog view is built only while DeviceInfo still marks the success dialog as
        // pending.
        if (DeviceInfo.getInstance().isShowSuccessDialog()) {
            initDialogView();
        }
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
            // When isEmui50 is true, option flag 4 (DISPLAY_HOME_AS_UP) is enabled and handled in
            // onOptionsItemSelected. Otherwise a custom back icon is set with this activity as its
            // click listener, handled in onClick.
            if (WidgetBuilder.isEmui50()) {
                this.actionBar.setDisplayOptions(4, 4);
            } else {
                mHelper.setStartIcon(true, backIcon, this);
            }
            mHelper.setTitle(getResources().getString(StringRes.clone_transfer_success_optimization));
        }
    }

    // True if a module of the given type exists; with compareStr set it must also be the wallpaper module
    public final boolean hasModule(int type, boolean compareStr) {
        if (ListUtils.isEmpty(this.successModules)) {
            return false;
        }
        // A same-type module with another name does not end the search, so a later match is still
        // found. Example: [507 x, 508 launcher, 508 wallpaper] with (508, true) returns true.
        for (ProgressModule module : this.successModules) {
            if (module.getType() == type) {
                if (compareStr && !module.getLogicName().equals("wallpaper")) {
                    continue;
                }
                return true;
            }
        }
        return false;
    }

    public final void showSuccessDialog() {
        // Visibility values 0 and 8 are VISIBLE and GONE. With a compatible app only, text1 shows
        // while mark1 and layout2 are hidden. With wallpaper only, layout1 and mark2 are hidden
        // and text2 shows. With both, both texts show with their marks. The case with neither
        // never reaches here, because initDialogView checks first.
        if (this.hasCompatibleApp) {
            this.messageText1.setVisibility(0);
            this.messageText1.setText(getString(StringRes.clone_trans_success_compatible_app));
            if (this.hasWallpaper) {
                this.messageText2.setVisibility(0);
                this.messageText2.setText(getString(StringRes.clone_trans_success_wallpaper_tip_device));
            } else {
                this.mark1.setVisibility(8);
                this.messageLayout2.setVisibility(8);
            }
        } else {
            this.messageLayout1.setVisibility(8);
            if (this.hasWallpaper) {
                this.mark2.setVisibility(8);
                this.messageText2.setVisibility(0);
                this.messageText2.setText(getString(StringRes.clone_trans_success_wallpaper_tip_device));
            } else {
                this.messageLayout2.setVisibility(8);
            }
        }
        if (this.hasWallpaper) {
            this.messageText2.setVisibility(0);
            this.messageText2.setText(getString(StringRes.clone_trans_success_wallpaper_tip_device));
            if (this.hasCompatibleApp) {
                this.messageText1.setVisibility(0);
                this.messageText1.setText(getString(StringRes.clone_trans_success_compatible_app));
            } else {
                this.mark2.setVisibility(8);
                this.messageLayout1.setVisibility(8);
            }
        } else {
            this.messageLayout2.setVisibility(8);
            if (this.hasCompatibleApp) {
                this.mark1.setVisibility(8);
                this.messageText1.setVisibility(0);
                this.messageText1.setText(getString(StringRes.clone_trans_success_compatible_app));
            } else {
                this.messageLayout1.setVisibility(8);
            }
        }
        // Dialog type 530 is the value onDialogButtonClick matches to dismiss the dialog, and the
        // DeviceInfo flag is cleared right after showing it.
        DialogUtils.showViewDialog(this, "", this.dialogView, getString(StringRes.know_btn), null, this, 530, false, false);
        DeviceInfo.getInstance().setShowSuccessDialog(false);
    }

    public final void initDialogView() {
        this.dialogView = LayoutInflater.from(this).inflate(LayoutRes.clone_migration_success_dialog_view, null);
        this.messageText1 = (TextView) this.dialogView.findViewById(IdRes.dialog_message_text1);
        this.messageText2 = (TextView) this.dialogView.findViewById(IdRes.dialog_message_text2);
        this.mark1 = (TextView) this.dialogView.findViewById(IdRes.mark_1);
        this.mark2 = (TextView) this.dialogView.findViewById(IdRes.mark_2);
        this.messageLayout1 = (LinearLayout) this.dialogView.findViewById(IdRes.dialog_message_layout1);
        this.messageLayout2 = (LinearLayout) this.dialogView.findViewById(IdRes.dialog_message_layout2);
        // The text and layout views must be looked up before showSuccessDialog writes to them.
        // When there is no note to show, the view is inflated but no dialog appears.
        if (this.hasCompatibleApp || this.hasWallpaper) {
            showSuccessDialog();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        // Accepts either the platform view id named icon1 or the custom left_icon, which covers
        // both action bar styles set up in initActionBar.
        if (view.getId() == Resources.getSystem().getIdentifier("icon1", "id", "android") || view.getId() == IdRes.left_icon) {
            finish();
        } else {
            Logger.info("MigrationSuccessActivity", "onClick could not find id");
        }
    }

    @Override
    public void onDialogButtonClick(int dialogType, View view, int whichButton) {
        if (dialogType == 530) {
            DialogUtils.dismissDialog(this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 16908332 is android.R.id.home, sent when the home-as-up option is tapped.
        if (item == null || item.getItemId() != 16908332) {
            return super.onOptionsItemSelected(item);
        }
        finish();
        return true;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returning false leaves every touch event to the view's normal handling.
        return false;
    }
}
