/*
 * Starts an update check from an activity. With a network connection it shows a short toast and
 * starts a new MarketUpdate; without one it shows a network-error dialog in one of two styles.
 * Both entry points log and return early when the activity is null.
 */
package update;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.dorbebex.flavor.MarketUpdate;

import app.log.Logger;

import app.resources.StringIds;

import app.ui.DialogUtil;
import app.ui.DialogUtil.DialogCallback;

import app.uiutil.UiUtil;


public class UpdatePopupMenu {
    /**
     * Replaced by a new instance on every checkUpdate call made while the network is connected.
     */
    public MarketUpdate marketUpdate;

    public Activity mActivity;

    public UpdatePopupMenu(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public void checkUpdate() {


        if (mActivity == null) {
            Logger.error("PopupMenuSetting",  "showNetErrorDialog mActivity is null");
            return;
        }

        // Logged before the network check, so this message appears even when the call ends in the
        // error dialog.
        Logger.info("PopupMenuSetting",  "Show Toast:message=",
            mActivity.getResources().getString(StringIds.update_checking_now));


        if (UiUtil.isNetworkConnected(mActivity)) {

            // 正在检查中，请稍候
            Toast.makeText(mActivity,
                    mActivity.getResources().getString(StringIds.update_checking_now),
                    Toast.LENGTH_SHORT).show();
            marketUpdate = new MarketUpdate(mActivity);
            marketUpdate.startCheckUpdate();
        } else {
            showNetErrorDialog();
        }
    }

    public void showNetErrorDialog() {

        if (mActivity == null) {
            Logger.error("PopupMenuSetting",  "showNetErrorDialog mActivity is null");
            return;
        }
        // Both dialog styles show the disconnect message with a check-settings button and pass 241
        // along with the activity as the callback. The second style adds a cancel button and shows
        // nothing at all when the activity is not a DialogCallback.
        if (UiUtil.isAndroid9OrMagic()) {
            DialogUtil.showMessageDialogWithKeys(mActivity, null,
                    mActivity.getString(StringIds.alert_net_disconnect),
                    (DialogCallback) mActivity,
                    null, 241, mActivity.getString(StringIds.check_net_setting), "",
                    null, false, false);
        } else {
            View view = UiUtil.createTextView(mActivity, mActivity.getString(StringIds.alert_net_disconnect));
            if (mActivity instanceof DialogCallback) {
                DialogUtil.showViewDialogWithButtons(mActivity, "", view,
                        mActivity.getString(StringIds.check_net_setting),
                        mActivity.getString(StringIds.cancel),
                        (DialogCallback) mActivity, 241, false, false);
            }
        }
    }
}
