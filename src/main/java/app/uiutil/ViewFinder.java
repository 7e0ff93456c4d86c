package app.uiutil;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import app.resources.LayoutRes;

/**
 * Finds views by id in an activity, a dialog, a window or a view, cast to the type the caller
 * assigns. Each lookup gives null when the container is null or holds no view of that id.
 */
public final class ViewFinder {
    private ViewFinder() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(Activity activity, int id) {
        return activity == null ? null : (T) activity.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View view, int id) {
        return view == null ? null : (T) view.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(Dialog dialog, int id) {
        return dialog == null ? null : (T) dialog.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(Window window, int id) {
        return window == null ? null : (T) window.findViewById(id);
    }

    public static <T extends View> T findView(Activity activity, int id) {
        return find(activity, id);
    }

    public static <T extends View> T findView(View view, int id) {
        return find(view, id);
    }

    public static <T extends View> T findView(Dialog dialog, int id) {
        return find(dialog, id);
    }

    public static <T extends View> T findView(Window window, int id) {
        return find(window, id);
    }

    public static <T extends View> T findViewById(Activity activity, int id) {
        return find(activity, id);
    }

    public static <T extends View> T findViewById(View view, int id) {
        return find(view, id);
    }

    public static <T extends View> T findViewById(Dialog dialog, int id) {
        return find(dialog, id);
    }

    public static <T extends View> T findById(Activity activity, int id) {
        return find(activity, id);
    }

    public static <T extends View> T findById(View view, int id) {
        return find(view, id);
    }

    public static <T extends View> T findInActivity(Activity activity, int id) {
        return find(activity, id);
    }

    public static <T extends View> T findActivityView(Activity activity, int id) {
        return find(activity, id);
    }

    public static <T extends View> T findViewInActivity(Activity activity, int id) {
        return find(activity, id);
    }

    public static <T extends View> T findIn(View view, int id) {
        return find(view, id);
    }

    public static <T extends View> T findInView(View view, int id) {
        return find(view, id);
    }

    public static <T extends View> T findViewIn(View view, int id) {
        return find(view, id);
    }

    public static <T extends View> T findViewInView(View view, int id) {
        return find(view, id);
    }

    public static <T extends View> T findChild(View view, int id) {
        return find(view, id);
    }

    public static <T extends View> T findChildView(View view, int id) {
        return find(view, id);
    }

    /**
     * Inflates the dialog body that holds a message (dialog_message) and a check box
     * (dialog_checkbox_id).
     */
    public static View inflateDialogView(Context context) {
        return LayoutInflater.from(context).inflate(LayoutRes.dialog_checkbox_msg_layout, null);
    }

    public static View findContentView(Context context) {
        return inflateDialogView(context);
    }

    public static View createDialogView(Context context) {
        return inflateDialogView(context);
    }

    @SuppressWarnings("unchecked")
    public static <T extends ViewGroup.LayoutParams> T getLayoutParams(View view) {
        return view == null ? null : (T) view.getLayoutParams();
    }

    public static <T extends ViewGroup.LayoutParams> T getParams(View view) {
        return getLayoutParams(view);
    }

    public static <T extends ViewGroup.LayoutParams> T layoutParamsOf(View view) {
        return getLayoutParams(view);
    }
}
