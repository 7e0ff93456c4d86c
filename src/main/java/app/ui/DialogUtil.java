/*
 * Builds, shows and tracks dialogs from the widget library. Each show method gets a dialog from
 * createCustomDialog, createPaddedCustomDialog or createMessageDialog. Those methods first dismiss
 * any dialog already recorded for the same context and store the dialog id in the static
 * dialogType. The show method then attaches click and dismiss listeners that forward to a
 * DialogCallback. Finally, showAndRegister shows the dialog and records it in dialogMap under the
 * context's toString. Because dismissDialog looks up that same key, each context has at most one
 * recorded dialog, and all of this state is static and shared by every caller.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.hihonor.android.util.view.FontTextView;
import com.hihonor.cp3.widget.WidgetBuilder;
import com.hihonor.cp3.widget.custom.dialog.HwDialogCustom;
import com.hihonor.cp3.widget.hw.dialog.RawAndroidDialog;
import com.hihonor.cp3.widget.widgetinterfce.dialog.HwDialogInterface;

import app.log.Logger;
import app.resources.ResourceIds;
import app.resources.StringIds;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public abstract class DialogUtil {
    /**
     * Dialog ids for which showMessageDialogWithCount labels its single button with the yes string
     * instead of the know button string.
     */
    public static final int[] confirmCodes = new int[]{1001, 101};

    /**
     * Keyed by a context's toString and holding the last dialog registered for that context.
     * dismissDialog removes the entry, and registering again for the same context replaces it.
     */
    public static Map<String, Dialog> dialogMap = new HashMap();

    /**
     * Holds the dialog id passed to the most recent create call. It goes back to 0 only when
     * dismissDialog closes a dialog that was still showing.
     */
    public static int dialogType = 0;

    /**
     * A null context returns at once. A context with no entry in the map does nothing.
     */
    public static void dismissDialog(Context context) {
        WeakReference weakActivity = new WeakReference(context);

        Context act = (Context) weakActivity.get();
        if (act == null) {
            return;
        }

        String contextTag = act.toString();
        if (!dialogMap.containsKey(contextTag)) {
            return;
        }

        Dialog tempDialog = dialogMap.get(contextTag);

        // The entry is removed even if the dialog has already closed, so a stale dialog is never
        // dismissed twice.
        dialogMap.remove(contextTag);
        if ((tempDialog != null) && (tempDialog.getWindow() != null) && (tempDialog.isShowing())) {
            // An IllegalArgumentException from dismiss is logged instead of thrown, and dialogType
            // is still reset to 0 afterwards.
            try {
                tempDialog.dismiss();
            } catch (IllegalArgumentException e) {
                Logger.warn("DialogUtil", "closeDialog exception:" + e.getMessage());
            }

            setDialogType(0);
        }
    }

    /**
     * Listener for view dialogs. It hands the content view to the callback together with the
     * button index, so the callback can read input from the view.
     */
    public static DialogInterface.OnClickListener createClickListener(View view, DialogCallback callback, int dialogId) {
        return new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogIn, int which) {
                callback.processDialog(dialogId, view, which);
            }

        };
    }

    /**
     * Listener for message dialogs. The callback receives null instead of a view.
     */
    public static DialogInterface.OnClickListener createButtonClickListener(DialogCallback callback, int dialogId) {
        return new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogIn, int which) {
                callback.processDialog(dialogId, null, which);
            }

        };
    }

    /**
     * A null callback returns null before any existing dialog is dismissed or dialogType is
     * changed. Callers pass their dialog id as dialogType.
     */
    public static HwDialogInterface createCustomDialog(Context context, String title, View view, DialogCallback callback, int dialogType) {
        if (callback == null) {
            return null;
        }
        // The context's earlier dialog is dismissed first, so a new dialog replaces the old one
        // instead of stacking on top of it.
        dismissDialog(context);

        setDialogType(dialogType);
        HwDialogInterface dialog = WidgetBuilder.createDialog(context);
        // A non-empty title goes into the view's tv_title_1 text view when the layout has one, and
        // otherwise into the dialog's own title. In that case view must be non-null.
        if (!TextUtils.isEmpty(title)) {

            TextView titleTv = (FontTextView) view.findViewById(ResourceIds.tv_title_1);
            if (titleTv != null) {
                titleTv.setText(title);
            } else {
                dialog.setTitle(title);
            }
        }
        dialog.setCustomContentView(view);

        return dialog;
    }

    /**
     * Unlike the custom variants, this also returns null for a null context, before anything is
     * dismissed.
     */
    public static HwDialogInterface createMessageDialog(Context context, String title, String message, DialogCallback callback, int dialogType) {
        if ((callback == null) || (context == null)) {
            return null;
        }
        dismissDialog(context);

        setDialogType(dialogType);
        HwDialogInterface dialog = WidgetBuilder.createDialog(context);
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }

        dialog.setMessage(message);

        return dialog;
    }

    public static int getDialogType() {
        return dialogType;
    }

    /**
     * Calls the callback's onDismiss with the dialog id whenever the dialog reports that it was
     * dismissed.
     */
    public static DialogInterface.OnDismissListener createDismissListener(DialogCallback callback, int dialogId) {
        return new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialogIn) {
                callback.onDismiss(dialogId);
            }

        };
    }

    /**
     * Same setup as createCustomDialog, but it also removes the content padding. The view is
     * attached only when the dialog is an HwDialogCustom or a RawAndroidDialog, and each of the
     * two is handled differently.
     */
    public static HwDialogInterface createPaddedCustomDialog(Context context, String title, View view, DialogCallback callback, int dialogType) {
        if (callback == null) {
            return null;
        }
        dismissDialog(context);

        setDialogType(dialogType);
        HwDialogInterface dialog = WidgetBuilder.createDialog(context);
        if (!TextUtils.isEmpty(title)) {
            TextView titleTv = (FontTextView) view.findViewById(ResourceIds.tv_title_1);
            if (titleTv != null) {
                titleTv.setText(title);
            } else {
                dialog.setTitle(title);
            }
        }

        if (dialog instanceof HwDialogCustom) {
            // The content container is read before the custom view is set, then its padding is
            // zeroed so the view fills the dialog.
            View content = ((HwDialogCustom) dialog).getContentView();
            dialog.setCustomContentView(view);
            if (content != null) {
                content.setPadding(0, 0, 0, 0);
            }
        }

        if (dialog instanceof RawAndroidDialog) {
            // The padding for this dialog class goes through a static setter, which is called
            // before the view is attached.
            RawAndroidDialog.setPaddingForMagic305(-1);

            dialog.setCustomContentView(view);
        }

        return dialog;
    }

    /**
     * Scans confirmCodes in order. For example, 101 returns true and 102 returns false.
     */
    public static boolean isConfirmCode(int dialogId) {
        for (int code : confirmCodes) {
            if (dialogId == code) {
                return true;
            }
        }
        return false;
    }

    public static void setDialogType(int dialogType) {
        DialogUtil.dialogType = dialogType;
    }

    /**
     * 显示对话框，并按 context 记录下来，便于之后关闭.
     */
    public static HwDialogInterface showAndRegister(Context context, boolean cancelable, boolean canceledOnTouchOutside, HwDialogInterface dialog, DialogInterface.OnDismissListener dismissListener) {
        // The cancel flags and the dismiss listener are applied before show. A BadTokenException
        // from show, such as when the window token is no longer valid, is logged instead of
        // thrown, and the dialog is still registered and returned.
        WeakReference weakActivity = new WeakReference(context);

        Context act = (Context) weakActivity.get();

        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.setOnDismissListener(dismissListener);
        dialog.setCancelable(cancelable);
        try {
            dialog.show();
        } catch (WindowManager.BadTokenException e) {
            Logger.warn("DialogUtil", "dialogInterface.show() exception:" + e.getMessage());
        }

        // Only android.app.Dialog instances are stored, because dismissDialog works on Dialog. The
        // context must be non-null at this point, since its toString is the map key.
        if ((dialog instanceof Dialog)) {
            dialogMap.put(act.toString(), (Dialog) dialog);
        }

        return dialog;
    }

    /**
     * Both buttons share one listener, and the callback tells them apart by the which argument. A
     * button is added only when its label is non-empty.
     */
    public static HwDialogInterface showViewDialogWithButtons(Context context, String title, View view, CharSequence emotionBtn, CharSequence noBtn, DialogCallback callback, int dialogId, boolean cancelable, boolean canceledOnTouchOutside) {
        WeakReference weakActivity = new WeakReference(context);

        Context act = (Context) weakActivity.get();
        // The dialog id is passed as the dialog type, so getDialogType returns it while this
        // dialog is the latest one.
        HwDialogInterface dialog = createCustomDialog(act, title, view, callback, dialogId);
        if (dialog == null) {
            return null;
        }
        DialogInterface.OnClickListener onClickListener = createClickListener(view, callback, dialogId);

        DialogInterface.OnDismissListener dismissListener = createDismissListener(callback, dialogId);

        if (!TextUtils.isEmpty(emotionBtn)) {
            dialog.setPositiveButton(emotionBtn, onClickListener);
        }
        if (!TextUtils.isEmpty(noBtn)) {
            dialog.setNegativeButton(noBtn, onClickListener);
        }
        return showAndRegister(act, cancelable, canceledOnTouchOutside, dialog, dismissListener);
    }

    /**
     * Delegates to showViewDialogWithOptions with isPadding false, which builds the plain custom
     * dialog.
     */
    public static HwDialogInterface showViewDialogWithLabels(Context context, String title, View view, DialogCallback callback, int dialogId, String positiveValue, String negativeValue, boolean cancelable, boolean canceledOnTouchOutside) {
        WeakReference<Context> weakActivity = new WeakReference(context);
        WeakReference<View> weakView = new WeakReference(view);

        return showViewDialogWithOptions(weakActivity.get(), title, weakView.get(), callback, dialogId, positiveValue, negativeValue, cancelable, canceledOnTouchOutside, false);
    }

    /**
     * isPadding true chooses createPaddedCustomDialog over createCustomDialog. Button and listener
     * handling match showViewDialogWithButtons.
     */
    public static HwDialogInterface showViewDialogWithOptions(Context context, String title, View view, DialogCallback callback, int dialogId, String positiveValue, String negativeValue, boolean cancelable, boolean canceledOnTouchOutside, boolean isPadding) {
        Context act = (Context) new WeakReference(context).get();

        View content = (View) new WeakReference(view).get();
        HwDialogInterface dialog;
        if (isPadding) {
            dialog = createPaddedCustomDialog(act, title, content, callback, dialogId);
        } else {
            dialog = createCustomDialog(act, title, content, callback, dialogId);
        }

        if (dialog == null) {
            return null;
        }
        DialogInterface.OnClickListener onClickListener = createClickListener(content, callback, dialogId);

        DialogInterface.OnDismissListener dismissListener = createDismissListener(callback, dialogId);

        if (!TextUtils.isEmpty(positiveValue)) {
            dialog.setPositiveButton(positiveValue, onClickListener);
        }
        if (!TextUtils.isEmpty(negativeValue)) {
            dialog.setNegativeButton(negativeValue, onClickListener);
        }
        return showAndRegister(act, cancelable, canceledOnTouchOutside, dialog, dismissListener);
    }

    /**
     * Message-only dialog whose listener passes a null view. A null or empty label leaves that
     * button out.
     */
    public static HwDialogInterface showMessageDialog(Context context, String title, String message, CharSequence okValue, CharSequence noValue, DialogCallback callback, int dialogId, boolean cancelable, boolean canceledOnTouchOutside) {
        Context act = (Context) new WeakReference(context).get();

        Logger.debug("DialogUtil", "showDialog: ", message);
        HwDialogInterface dialog = createMessageDialog(act, title, message, callback, dialogId);
        if (dialog == null) {
            return null;
        }
        DialogInterface.OnClickListener onClickListener = createButtonClickListener(callback, dialogId);

        DialogInterface.OnDismissListener dismissListener = createDismissListener(callback, dialogId);
        if (!TextUtils.isEmpty(okValue)) {
            dialog.setPositiveButton(okValue, onClickListener);
        }
        if (!TextUtils.isEmpty(noValue)) {
            dialog.setNegativeButton(noValue, onClickListener);
        }
        return showAndRegister(act, cancelable, canceledOnTouchOutside, dialog, dismissListener);
    }

    /**
     * Shows at most one positive button, and its label comes from string resources, not from the
     * caller.
     */
    public static HwDialogInterface showMessageDialogWithCount(Context context, String title, String message, DialogCallback callback, int dialogId, int buttonCount, boolean cancelable, boolean canceledOnTouchOutside) {
        Context act = (Context) new WeakReference(context).get();

        Logger.debug("DialogUtil", "showDialog: ", message);
        HwDialogInterface dialog = createMessageDialog(act, title, message, callback, dialogId);
        if (dialog == null) {
            return null;
        }
        DialogInterface.OnClickListener onClickListener = createButtonClickListener(callback, dialogId);

        DialogInterface.OnDismissListener dismissListener = createDismissListener(callback, dialogId);
        // A buttonCount of 0 or less gives a dialog with no buttons. For example, id 1001 with
        // count 2 gives one yes button, while id 5 with count 1 gives one know button.
        if (buttonCount >= 1) {
            if (isConfirmCode(dialogId)) {
                dialog.setPositiveButton(act.getResources().getString(StringIds.yes), onClickListener);
            } else {
                dialog.setPositiveButton(act.getResources().getString(StringIds.know_btn), onClickListener);
            }
        }
        return showAndRegister(act, cancelable, canceledOnTouchOutside, dialog, dismissListener);
    }

    /**
     * Here null and empty labels mean different things. Null leaves the button out. An empty
     * string uses a default: btn_ok for positive, and cancel for both negative and neutral. All
     * three buttons share one click listener.
     */
    public static HwDialogInterface showMessageDialogWithKeys(Context context, String title, String message, DialogCallback callback, DialogInterface.OnKeyListener onKeyListener, int dialogId, String okValue, String noValue, String cancelValue, boolean cancelable, boolean canceledOnTouchOutside) {
        Context act = (Context) new WeakReference(context).get();

        Logger.debug("DialogUtil", "show dialog: ", message);
        HwDialogInterface dialog = createMessageDialog(act, title, message, callback, dialogId);
        if (dialog == null) {
            return null;
        }
        DialogInterface.OnClickListener onClickListener = createButtonClickListener(callback, dialogId);

        dialog.setOnKeyListener(onKeyListener);
        if (okValue != null) {
            if ("".equals(okValue)) {
                okValue = act.getResources().getString(StringIds.btn_ok);
            }
            dialog.setPositiveButton(okValue, onClickListener);
        }

        if (noValue != null) {
            if ("".equals(noValue)) {
                noValue = act.getResources().getString(StringIds.cancel);
            }
            dialog.setNegativeButton(noValue, onClickListener);
        }

        if (cancelValue != null) {
            if ("".equals(cancelValue)) {
                cancelValue = act.getResources().getString(StringIds.cancel);
            }
            dialog.setNeutralButton(cancelValue, onClickListener);
        }

        DialogInterface.OnDismissListener dismissListener = createDismissListener(callback, dialogId);
        return showAndRegister(act, cancelable, canceledOnTouchOutside, dialog, dismissListener);
    }

    /**
     * Null params return null. Otherwise every field goes to showMessageDialogWithCount, which
     * also returns null when params has no callback or no context.
     */
    public static HwDialogInterface showDialog(DialogParams params) {
        if (params == null) {
            return null;
        }

        return showMessageDialogWithCount(params.getContext(), params.getTitle(), params.getMessage(), params.getCallback(), params.getDialogId(), params.getButtonCount(), params.isCancelable(), params.isCanceledOnTouchOutside());
    }

    /**
     * processDialog receives the dialog id, the content view (null for message dialogs) and the
     * button index. onDismiss receives only the dialog id.
     */
    public static abstract interface DialogCallback {
        public abstract void onDismiss(int dialogId);

        public abstract void processDialog(int dialogId, View view, int which);
    }
}
