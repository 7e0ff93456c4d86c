/*
 * Mutable bundle of dialog settings that DialogUtil.showDialog unpacks into
 * showMessageDialogWithCount. The constructor sets only the context and dialog id, and every
 * setter returns this so calls can be chained. Fields that are never set keep Java defaults: null,
 * 0 and false.
 */
package app.ui;

import android.content.Context;

public class DialogParams {
    public int dialogId;

    public Context context;

    public String title;

    public String message;

    /**
     * showMessageDialogWithCount only checks whether this is at least 1. 0 shows no button, and
     * any larger value still shows a single positive button.
     */
    public int buttonCount;

    public boolean cancelable;

    public boolean canceledOnTouchOutside;

    /**
     * If this is null, the DialogUtil create methods return null and no dialog is shown, so it
     * must be set before showDialog.
     */
    public DialogUtil.DialogCallback callback;

    /**
     * The dialog id is also recorded as DialogUtil's dialog type, and it is checked against
     * DialogUtil.confirmCodes to pick the button label.
     */
    public DialogParams(Context context, int dialogId) {
        this.context = context;

        this.dialogId = dialogId;
    }

    public int getButtonCount() {
        return this.buttonCount;
    }

    public DialogUtil.DialogCallback getCallback() {
        return this.callback;
    }

    public Context getContext() {
        return this.context;
    }

    public int getDialogId() {
        return this.dialogId;
    }

    public String getMessage() {
        return this.message;
    }

    public String getTitle() {
        return this.title;
    }

    public boolean isCancelable() {
        return this.cancelable;
    }

    public boolean isCanceledOnTouchOutside() {
        return this.canceledOnTouchOutside;
    }

    public DialogParams setButtonCount(int buttonCount) {
        this.buttonCount = buttonCount;
        return this;
    }

    public DialogParams setCallback(DialogUtil.DialogCallback callback) {
        this.callback = callback;
        return this;
    }

    public DialogParams setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public DialogParams setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        return this;
    }

    public DialogParams setMessage(String message) {
        this.message = message;
        return this;
    }

    public DialogParams setTitle(String title) {
        this.title = title;
        return this;
    }
}
