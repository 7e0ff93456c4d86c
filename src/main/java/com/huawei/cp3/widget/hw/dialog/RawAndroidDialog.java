/*
 * Wraps a second AlertDialog behind the HwDialogInterface API. Setters record content on an
 * AlertDialog.Builder, and the first show() builds the inner mDialog from it and applies the
 * stored cancel flags and show and dismiss listeners. getButton, isShowing, hide and cancel then
 * act on mDialog, while the outer dialog itself is shown, cancelled or dismissed only below SDK
 * 16. dismiss() drops both mDialog and mBuilder, after which show() and the builder setters have
 * no effect. A horizontal pixel padding, computed once and kept in a static field, is shared by
 * all instances.
 */
package com.huawei.cp3.widget.hw.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;

import com.huawei.cp3.widget.WidgetBuilder;
import com.huawei.cp3.widget.utils.ViewUtil;
import com.huawei.cp3.widget.widgetinterfce.dialog.HwDialogInterface;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

// The class is only a bridge.
public class RawAndroidDialog extends AlertDialog implements HwDialogInterface {
    /**
     * Same bit as WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE. When
     * ViewUtil.isOobeActivityEnabled is true, show() sets it on the inner window before showing
     * and clears it after hiding the bottom UI menu.
     */
    public static final int FLAG_NOT_FOCUSABLE = 0x00000008;

    /**
     * Padding in dp that the constructor scales by display density; for example, 16 at density 2.0
     * gives 32 pixels.
     */
    public static final int DEFAULT_PADDING_FOR_EMUI305 = 16;
    public static final int DEFAULT_SPADDING = -1;

    public static final String TAG = "RawAndroidDialog";

    /**
     * Static, so the first instance that computes it sets the value for later instances;
     * setPaddingForEmui305 can overwrite it.
     */
    public static int sPaddingForEmui305 = DEFAULT_SPADDING;

    /**
     * Held weakly, so the int-resource overloads return without changes once the context has been
     * collected.
     */
    public WeakReference<Context> mContextRef = null;
    public AlertDialog.Builder mBuilder;
    /**
     * Built lazily in show() and reused until dismiss(); it is null before the first show().
     */
    public AlertDialog mDialog;

    /**
     * Applied to mDialog only when show() creates it, so changing these later does not reach an
     * existing inner dialog.
     */
    public boolean mIsCancelable = true;
    public boolean mIsCanceledOnTouchOutside = true;

    public OnShowListener mShowListener;
    public OnDismissListener mDismissListener;

    public boolean mIsSearchRequestedModify = false;
    public boolean mIsSearchRequestedReturn = false;

    public RawAndroidDialog(Context context) {
        super(context);
        mContextRef = new WeakReference<Context>(context);
        mBuilder = new AlertDialog.Builder(context);
        if (getPaddingForEmui305() < 0) {
            DisplayMetrics dm = new DisplayMetrics();
            if (getWindow() != null) {
                getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
            }
            setPaddingForEmui305((int) (DEFAULT_PADDING_FOR_EMUI305 * dm.density));
        }

    }

    public static boolean canCallSuper() {
        // Below API 16 the outer AlertDialog is also shown, cancelled, dismissed and asked about
        // search, alongside the inner one.
        return Build.VERSION.SDK_INT < 16;
    }

    public static int getPaddingForEmui305() {
        return sPaddingForEmui305;
    }

    private HwDialogInterface initContentView(View view) {
        if (mBuilder != null) {
            // on EMUI 3.0.5 the custom view gets horizontal padding
            if (WidgetBuilder.isEmui305()) {
                mBuilder.setView(view, getPaddingForEmui305(), 0, getPaddingForEmui305(), 0);
            } else {
                mBuilder.setView(view);
            }
        }
        return this;
    }

    public static void setPaddingForEmui305(int padding) {
        sPaddingForEmui305 = padding;
    }

    @Override
    public void cancel() {
        // Cancels only a showing inner dialog and keeps mDialog, so a later show() reuses it. A
        // hidden or never-shown dialog is cancelled only below API 16.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.cancel();
        } else if (canCallSuper()) {
            super.cancel();
        }
    }

    @Override
    public void dismiss() {
        // Without an inner dialog, only the outer dialog is dismissed, and only below API 16.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
            mBuilder = null;
        } else if (canCallSuper()) {
            super.dismiss();
        }
    }

    @Override
    public Button getButton(int whichButton) {
        if (mDialog == null) {
            return null;
        } else {
            return mDialog.getButton(whichButton);
        }
    }

    @Override
    public void hide() {
        if (mDialog != null) {
            mDialog.hide();
        }
    }

    @Override
    public boolean isSearchRequested() {
        // Example: after setSearchRequestedReturn(false), this returns false without asking either
        // dialog.
        if (mIsSearchRequestedModify) {
            return mIsSearchRequestedReturn;
        } else {
            if (canCallSuper()) {
                return super.onSearchRequested();
            } else if (mDialog != null) {
                // Only a dialog created by show() can handle the request.
                return mDialog.onSearchRequested();
            } else {
                return false;
            }
        }
    }

    @Override
    public boolean isShowing() {
        if (mDialog == null) {
            return false;
        } else {
            return mDialog.isShowing();
        }
    }

    @Override
    public HwDialogInterface setAdapter(ListAdapter adapter, OnClickListener listener) {
        // A null adapter or listener leaves the builder unchanged. The other builder setters
        // follow the same pattern.
        if (mBuilder == null || adapter == null || listener == null) {
            return this;
        }
        mBuilder.setAdapter(adapter, listener);
        return this;
    }

    @Override
    public void setCancelable(boolean cancelable) {
        mIsCancelable = cancelable;
    }

    @Override
    public void setCanceledOnTouchOutside(boolean isCanceledOnTouchOutside) {
        mIsCanceledOnTouchOutside = isCanceledOnTouchOutside;

    }

    @Override
    public HwDialogInterface setCustomContentView(View view) {
        return initContentView(view);
    }

    @Override
    public HwDialogInterface setItems(CharSequence[] items, OnClickListener listener) {
        if (mBuilder == null || items == null || listener == null) {
            return this;
        }
        mBuilder.setItems(items, listener);
        return this;
    }

    @Override
    public HwDialogInterface setMessage(String message) {
        // Unlike the other content setters, this one also updates an inner dialog that already
        // exists, so the message can change while it is visible.
        if (mDialog != null) {
            mDialog.setMessage(message);
        } else if (mBuilder != null) {
            mBuilder.setMessage(message);
        }
        return this;
    }

    @Override
    public HwDialogInterface setNegativeButton(CharSequence text, OnClickListener listener) {
        // A null label becomes an empty string, but a null listener still skips the button
        // entirely, so a button needs a listener to appear.
        if (text == null) {
            text = "";
        }

        if (mBuilder == null || listener == null) {
            return this;
        }
        mBuilder.setNegativeButton(text, listener);
        return this;
    }

    @Override
    public HwDialogInterface setNeutralButton(CharSequence text, OnClickListener listener) {
        if (text == null) {
            text = "";
        }

        if (mBuilder == null || listener == null) {
            return this;
        }
        mBuilder.setNeutralButton(text, listener);
        return this;
    }

    @Override
    public void setOnCancelListener(OnCancelListener listener) {
        if (mBuilder == null || listener == null) {
            return;
        }
        // Goes straight to the builder, so it must be set before the first show() to reach
        // mDialog.
        mBuilder.setOnCancelListener(listener);
    }

    @Override
    public void setOnDismissListener(OnDismissListener listener) {
        // Attached in show() only when mDialog is created. A listener set later is not applied to
        // an existing inner dialog.
        mDismissListener = listener;
    }

    @Override
    public void setOnKeyListener(OnKeyListener listener) {
        if (mBuilder == null || listener == null) {
            return;
        }
        mBuilder.setOnKeyListener(listener);
    }

    @Override
    public void setOnShowListener(OnShowListener listener) {
        mShowListener = listener;
    }

    @Override
    public HwDialogInterface setPositiveButton(CharSequence text, OnClickListener listener) {
        if (text == null) {
            text = "";
        }

        if (mBuilder == null || listener == null) {
            return this;
        }
        mBuilder.setPositiveButton(text, listener);
        return this;
    }

    @Override
    public void setSearchRequestedReturn(boolean flag) {
        // The first call switches isSearchRequested to the stored answer for good; nothing resets
        // the override.
        mIsSearchRequestedModify = true;
        mIsSearchRequestedReturn = flag;
    }

    @Override
    public void setShowingOnClick(boolean showing) {
        if (mDialog == null) {
            return;
        }
        try {
            if (mDialog.getClass().getSuperclass() != null) {
                // For a plain AlertDialog the superclass is Dialog, which declares mShowing.
                Field fld = mDialog.getClass().getSuperclass().getDeclaredField("mShowing");
                fld.setAccessible(true);
                // Stores the opposite of the argument: setShowingOnClick(false) marks the inner
                // dialog as showing, and true marks it as not showing.
                fld.set(mDialog, !showing);
                fld.setAccessible(false);
            }
        } catch (NoSuchFieldException e) {
            Log.e(TAG, "showingDialog error");
        } catch (SecurityException e) {
            Log.e(TAG, "showingDialog error");
        } catch (IllegalAccessException e) {
            Log.e(TAG, "showingDialog error");
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "showingDialog error");
        }
    }

    @Override
    public HwDialogInterface setSingleChoiceItems(CharSequence[] items, int checkedItem,
            OnClickListener listener) {
        if (mBuilder == null || listener == null || items == null) {
            return this;
        }
        mBuilder.setSingleChoiceItems(items, checkedItem, listener);
        return this;
    }

    @Override
    public HwDialogInterface setTitle(String title) {
        if (mBuilder != null) {
            mBuilder.setTitle(title);
        }
        return this;
    }

    @Override
    public void show() {
        if (mBuilder == null) {
            return;
        }

        if (mDialog == null) {
            // Created once, so content set on mBuilder after this point is not seen by the
            // existing dialog.
            mDialog = mBuilder.create();
            mDialog.setCanceledOnTouchOutside(mIsCanceledOnTouchOutside);
            mDialog.setCancelable(mIsCancelable);

            if (mShowListener != null) {
                mDialog.setOnShowListener(mShowListener);
            }

            if (mDismissListener != null) {
                mDialog.setOnDismissListener(mDismissListener);
            }
        }

        // The window is made non-focusable before showing and focusable again after
        // hideBottomUiMenu below, in that order.
        if (ViewUtil.isOobeActivityEnabled(getContext()) && mDialog.getWindow() != null) {
            mDialog.getWindow().addFlags(FLAG_NOT_FOCUSABLE);
        }

        mDialog.show();
        if (canCallSuper()) {
            super.show();
        }

        // OOBE
        if (ViewUtil.isOobeActivityEnabled(getContext()) && mDialog.getWindow() != null) {
            ViewUtil.hideBottomUiMenu(mDialog.getWindow());
            mDialog.getWindow().clearFlags(FLAG_NOT_FOCUSABLE);
        }
    }

    @Override
    public HwDialogInterface setNegativeButton(int textId, OnClickListener listener) {
        // A collected context or a null listener returns before the string is resolved. Otherwise
        // the CharSequence overload applies its own rules.
        Context context = mContextRef.get();
        if (context == null || listener == null) {
            return this;
        }

        return setNegativeButton(context.getResources().getString(textId), listener);
    }

    @Override
    public HwDialogInterface setNeutralButton(int textId, OnClickListener listener) {
        Context context = mContextRef.get();
        if (context == null || listener == null) {
            return this;
        }

        return setNeutralButton(context.getResources().getString(textId), listener);
    }

    @Override
    public HwDialogInterface setPositiveButton(int textId, OnClickListener listener) {
        Context context = mContextRef.get();
        if (context == null || listener == null) {
            return this;
        }

        return setPositiveButton(context.getResources().getString(textId), listener);
    }

    @Override
    public void setTitle(int titleId) {
        Context context = mContextRef.get();
        if (context == null) {
            return;
        }
        String title = context.getResources().getString(titleId);

        if (mBuilder != null) {
            mBuilder.setTitle(title);
        }
    }

    @Override
    public HwDialogInterface setMessage(int resId) {
        Context context = mContextRef.get();
        if (context == null) {
            return this;
        }
        // Routed through setMessage(String), so it also reaches an inner dialog that already
        // exists.
        final String message = context.getResources().getString(resId);

        return setMessage(message);
    }
}
