/*
 * Wraps a themed dialog about turning off mobile data: the positive button calls
 * MobileDataUtil.closeMobileData and then dismisses, while the negative button only dismisses. The
 * constructor builds the whole dialog at once, so showDialog, dismissDialog and the listener
 * setters can be used right after construction, and each checks for a null dialog first. Button
 * text sizes are set in showDialog, after show(), on the buttons read back from the dialog.
 */
package clone.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.hihonor.cp3.widget.WidgetBuilder;
import com.hihonor.cp3.widget.widgetinterfce.dialog.HwDialogInterface;

import app.log.Logger;

import app.resources.StringIds;

import app.ui.LanguageHelper;

import app.nearby.MobileDataUtil;

public class MobileDataTipDialog {
    private static final String TAG = "MobileDataTipDialog";
    public HwDialogInterface dialog;
    public Context context;

    public MobileDataTipDialog(Context context) {
        this.context = context;
        initDialog();
    }

    /**
     * Sets title and message, then both buttons; touches outside don't cancel, so only the buttons
     * or a key close it (see setKeyListener).
     */
    public final void initDialog() {
        this.dialog = WidgetBuilder.createDialog(this.context);
        this.dialog.setTitle(StringIds.mobile_data_close_dialog_title);
        this.dialog.setMessage(StringIds.mobile_data_close_dialog_msg_new2_device);
        initNegativeButton();
        initPositiveButton();
        this.dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Does nothing when the dialog is absent or already hidden, so both button handlers can call
     * it without checking.
     */
    public void dismissDialog() {
        HwDialogInterface hwDialogInterface = this.dialog;
        if (hwDialogInterface != null && hwDialogInterface.isShowing()) {
            this.dialog.dismiss();
            Logger.info(TAG, "Dismiss MobileDataTipDialog.");
        }
    }

    public void showDialog() {
        HwDialogInterface hwDialogInterface = this.dialog;
        if (hwDialogInterface != null) {
            hwDialogInterface.show();
            Logger.info(TAG, "Show Dialog.");
            // Chinese locales get 16, others 13; TextView.setTextSize(float) reads this as sp.
            int size = LanguageHelper.isChinese() ? 16 : 13;
            // -2 is DialogInterface.BUTTON_NEGATIVE and -1 is BUTTON_POSITIVE.
            TextView negativeButton = this.dialog.getButton(-2);
            negativeButton.setTextSize((float) size);
            this.dialog.getButton(-1).setTextSize((float) size);
        }
    }

    public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        HwDialogInterface hwDialogInterface = this.dialog;
        if (hwDialogInterface != null) {
            hwDialogInterface.setOnDismissListener(dismissListener);
        }
    }

    public void setKeyListener(DialogInterface.OnKeyListener keyListener) {
        HwDialogInterface hwDialogInterface = this.dialog;
        if (hwDialogInterface != null) {
            hwDialogInterface.setOnKeyListener(keyListener);
        }
    }

    public void initNegativeButton() {
        HwDialogInterface hwDialogInterface = this.dialog;
        if (hwDialogInterface != null) {
            hwDialogInterface.setNegativeButton(StringIds.mobile_data_close_dialog_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Logger.info(MobileDataTipDialog.TAG, "NegativeButton clicked in MobileDataTipDialog.");
                    MobileDataTipDialog.this.dismissDialog();
                }
            });
        }
    }

    /**
     * The label is resolved through the context, so with a null context the dialog gets no
     * positive button and only an error is logged.
     */
    public void initPositiveButton() {
        Context currentContext = this.context;
        if (currentContext == null) {
            Logger.e(TAG, "setPositiveButton mContext is null");
            return;
        }
        HwDialogInterface hwDialogInterface = this.dialog;
        if (hwDialogInterface != null) {
            String okName = currentContext.getString(StringIds.mobile_data_close_dialog_confirm_new);
            hwDialogInterface.setPositiveButton(okName, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Turns mobile data off with the stored context before closing the dialog.
                    MobileDataUtil.closeMobileData(MobileDataTipDialog.this.context);
                    MobileDataTipDialog.this.dismissDialog();
                }
            });
        }
    }

    public HwDialogInterface getDialog() {
        return this.dialog;
    }
}
