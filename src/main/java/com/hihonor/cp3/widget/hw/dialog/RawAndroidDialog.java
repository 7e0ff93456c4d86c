/*
 * Implements HwDialogInterface as a deferred AlertDialog: setters record values in an
 * AlertDialog.Builder and in fields, and show() builds the inner dialog mDialog from them, styles
 * its window and displays it. Queries such as isShowing, getButton and hide act on mDialog and
 * give false, null or nothing before the first show(). dismiss() drops both mDialog and the
 * builder, so an instance serves one display cycle. Extra window handling applies during OOBE, on
 * foldables with Android 14 or later, and when SysVersionUtil reports HapOs.
 */
package com.hihonor.cp3.widget.hw.dialog;

import app.res.DrawableIds;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListAdapter;
import android.window.OnBackInvokedDispatcher;

import com.hihonor.cp3.widget.WidgetBuilder;
import com.hihonor.cp3.widget.utils.ViewUtil;
import com.hihonor.cp3.widget.widgetinterfce.dialog.HwDialogInterface;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

import app.util4.SysVersionUtil;

import app.util6.BuildVersionUtils;

/**
 * The AlertDialog this class extends is never displayed itself because canCallSuper() is false; it
 * mainly supplies getContext(), while mDialog is the window the user sees.
 */
public class RawAndroidDialog extends AlertDialog implements HwDialogInterface {
    /**
     * 闭环OOBE引导窗
     */
    private static final String WELCOME_FRAGMENT = "WelcomeFragment";
    /**
     * Matched, like WELCOME_FRAGMENT, as a substring of the context's class name in
     * isNeedOverlay().
     */
    private static final String SELECT_OLD_PHONE_ACTIVITY = "SelectOldPhoneActivity";
    private static final String TAG = "RawAndroidDialog";
    /**
     * Same value as WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE.
     */
    private static final int FLAG_NOT_FOCUSABLE = 0x00000008;
    private static final int DEFAULT_PADDING_FOR_MAGIC305 = 16;
    /**
     * Negative sentinel meaning the padding has not been computed yet.
     */
    private static final int DEFAULT_SPADDING= -1;
    /**
     * Static, so the pixel value from the first instance is shared by all later ones until
     * setPaddingForMagic305 replaces it.
     */
    private static int sPaddingForMagic305 = DEFAULT_SPADDING;
    private static final int DEFAULT_MARGIN_HOS = 24;

    /**
     * The dialog actually displayed; null until the first show() and again after dismiss().
     */
    private AlertDialog mDialog;
    /**
     * The show and dismiss listeners are kept here and attached only when show() creates mDialog.
     */
    private DialogInterface.OnShowListener mShowListener;
    private DialogInterface.OnDismissListener mDismissListener;
    /**
     * Collects title, buttons, items and the content view before mDialog exists; dismiss() sets it
     * to null.
     */
    private AlertDialog.Builder mBuilder;
    /**
     * Applied only when mDialog is created, so later changes do not reach a dialog that is already
     * built.
     */
    private boolean mIsCancelable = true;
    private boolean mIsCanceledOnTouchOutside = true;
    /**
     * Stays true once setSearchRequestedReturn has been called, which pins isSearchRequested to
     * mIsSearchRequestedReturn.
     */
    private boolean mIsSearchRequestedModify = false;

    private boolean mIsSearchRequestedReturn = false;

    /**
     * Held weakly, so setters that take a resource id return without effect once the context has
     * been collected.
     */
    private WeakReference<Context> mContextRef;

    public RawAndroidDialog(Context context) {
        super(context);
        mContextRef = new WeakReference<>(context);
        mBuilder = new AlertDialog.Builder(context);
        // 首次创建时按屏幕密度计算魔法3.0.5自定义内容的左右边距（16dp）
        if (getPaddingForMagic305() < 0) {
            float density;
            // From Android R the density comes from the context's resources; older versions read
            // the display behind this dialog's own window.
            if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.R) {
                density = context.getResources().getDisplayMetrics().density;
            } else {
                DisplayMetrics outMetrics = new DisplayMetrics();
                if (getWindow() != null) {
                    WindowManager manager = getWindow().getWindowManager();
                    Display display = manager.getDefaultDisplay();
                    display.getMetrics(outMetrics);
                }
                density = outMetrics.density;
            }
            // Example: density 3.0 gives 48 px, and density 2.625 gives 42 px.
            setPaddingForMagic305((int) (DEFAULT_PADDING_FOR_MAGIC305 * density));
        }
    }

    /**
     * Returns this for chaining; after dismiss() there is no builder, so the view is dropped. On
     * Magic 3.0.5 the view gets the shared padding on left and right and none at top or bottom.
     */
    private HwDialogInterface initContentView(View view) {
        if (mBuilder != null) {
            if (WidgetBuilder.isMagic305()) {
                mBuilder.setView(view, getPaddingForMagic305(), 0, getPaddingForMagic305(), 0);
            } else {
                mBuilder.setView(view);
            }
        }
        return this;
    }

    /**
     * OOBE折叠态弹窗判断逻辑
     * @return 是否在OOBE折叠态引导窗时展示
     */
    private boolean isNeedOverlay() {
        // All five conditions must hold, and the class-name check uses the context held at
        // construction; show() then switches the window to the overlay type.
        return mDialog != null && ViewUtil.isFoldable() && BuildVersionUtils.isAndroid14OrLater()
                && ViewUtil.isOobeActivityEnabled(getContext()) && (mContextRef.get().getClass().getName().
                contains(SELECT_OLD_PHONE_ACTIVITY) || mContextRef.get().getClass().getName().contains(WELCOME_FRAGMENT));
    }

    @Override
    public void cancel() {
        // Cancels only while mDialog is on screen; otherwise nothing happens, since canCallSuper()
        // is false.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.cancel();
        } else {
            if (canCallSuper()) {
                super.cancel();
            } else {
                // nothing to do
            }
        }
    }

    @Override
    public void dismiss() {
        // Releasing the builder too makes the instance single-use: from now on show() returns at
        // once and builder setters are ignored.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
            mBuilder = null;
        } else {
            if (canCallSuper()) {
                super.dismiss();
            } else {
                // nothing to do
            }
        }
    }

    @Override
    public Button getButton(int whichButton) {
        // Buttons exist only after show() has created mDialog.
        if (mDialog == null) {
            return null;
        }
        return mDialog.getButton(whichButton);
    }

    /**
     * 返回内部对话框的返回手势分发器
     * @return 分发器，不可用时为null
     */
    @Override
    public OnBackInvokedDispatcher getDispatcher() {
        OnBackInvokedDispatcher dispatcher = null;
        // OnBackInvokedDispatcher exists from Android 13 (API 33), so older systems and a dialog
        // not yet shown give null.
        if (BuildVersionUtils.isAndroid13OrLater() && mDialog != null) {
            dispatcher = mDialog.getOnBackInvokedDispatcher();
        }
        return dispatcher;
    }

    @Override
    public void hide() {
        if (mDialog != null) {
            mDialog.hide();
        }
    }

    @Override
    public boolean isSearchRequested() {
        // A value set through setSearchRequestedReturn takes precedence. Without one, this asks
        // mDialog, and gives false while show() has not created it.
        if (mIsSearchRequestedModify) {
            return mIsSearchRequestedReturn;
        }
        if (canCallSuper()) {
            return super.onSearchRequested();
        }
        if (mDialog == null) {
            return false;
        }
        return mDialog.onSearchRequested();
    }

    @Override
    public boolean isShowing() {
        if (mDialog == null) {
            return false;
        }
        return mDialog.isShowing();
    }

    @Override
    public void setCancelable(boolean cancelable) {
        // Only stored; show() applies it when creating mDialog, so a call after the first show()
        // does not change the displayed dialog.
        mIsCancelable = cancelable;
    }

    @Override
    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        mIsCanceledOnTouchOutside = canceledOnTouchOutside;
    }

    @Override
    public HwDialogInterface setAdapter(ListAdapter adapter, DialogInterface.OnClickListener listener) {
        // A null builder, adapter or listener leaves the dialog unchanged; the other list and
        // button setters use the same guard.
        if (mBuilder == null || adapter == null || listener == null) {
            return this;
        }
        mBuilder.setAdapter(adapter, listener);
        return this;
    }

    @Override
    public HwDialogInterface setCustomContentView(View view) {
        return initContentView(view);
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mDismissListener = listener;
    }

    @Override
    public void setOnShowListener(DialogInterface.OnShowListener listener) {
        mShowListener = listener;
    }

    @Override
    public HwDialogInterface setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
        if (mBuilder == null || items == null || listener == null) {
            return this;
        }
        mBuilder.setItems(items, listener);
        return this;
    }

    @Override
    public HwDialogInterface setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        // Null text becomes an empty label. For example, setNegativeButton(null, l) gives a button
        // with no caption, but a null listener drops the button entirely.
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
    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        if (mBuilder == null || listener == null) {
            return;
        }
        mBuilder.setOnCancelListener(listener);
    }

    @Override
    public void setOnKeyListener(DialogInterface.OnKeyListener listener) {
        if (mBuilder == null || listener == null) {
            return;
        }
        mBuilder.setOnKeyListener(listener);
    }

    @Override
    public HwDialogInterface setMessage(String message) {
        // This is the only setter that reaches a dialog already built: the text goes to mDialog if
        // it exists, else to the builder.
        if (mDialog != null) {
            mDialog.setMessage(message);
        } else if (mBuilder != null) {
            mBuilder.setMessage(message);
        }
        return this;
    }

    @Override
    public HwDialogInterface setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        // The string is resolved through the weakly held context; if the context is gone or the
        // listener is null, nothing is set.
        Context context = mContextRef.get();
        if (context == null || listener == null) {
            return this;
        }
        return setNegativeButton(context.getResources().getString(textId), listener);
    }

    @Override
    public HwDialogInterface setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
        Context context = mContextRef.get();
        if (context == null || listener == null) {
            return this;
        }
        return setNeutralButton(context.getResources().getString(textId), listener);
    }

    @Override
    public HwDialogInterface setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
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
    public HwDialogInterface setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        Context context = mContextRef.get();
        if (context == null || listener == null) {
            return this;
        }
        return setPositiveButton(context.getResources().getString(textId), listener);
    }

    @Override
    public HwDialogInterface setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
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
    public void setSearchRequestedReturn(boolean isSearchRequested) {
        mIsSearchRequestedModify = true;
        mIsSearchRequestedReturn = isSearchRequested;
    }

    @Override
    public void setShowingOnClick(boolean isShowing) {
        if (mDialog == null) {
            return;
        }
        try {
            if (mDialog.getClass().getSuperclass() != null) {
                // mDialog comes from AlertDialog.Builder.create(), so its superclass is Dialog,
                // whose private mShowing flag is written here. Passing true stores false, so
                // Dialog treats the window as already hidden and a following dismiss, such as the
                // one after a button click, leaves it open. Failures are only logged.
                Field field = mDialog.getClass().getSuperclass().getDeclaredField("mShowing");
                field.setAccessible(true);
                field.set(mDialog, !isShowing);
                field.setAccessible(false);
            }
        } catch (NoSuchFieldException | SecurityException | IllegalAccessException | IllegalArgumentException e) {
            Log.e(TAG, "showingDialog error");
        }
    }

    @Override
    public HwDialogInterface setSingleChoiceItems(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener listener) {
        if (mBuilder == null || listener == null || items == null) {
            return this;
        }
        mBuilder.setSingleChoiceItems(items, checkedItem, listener);
        return this;
    }

    @Override
    public HwDialogInterface setTitle(String title) {
        // Only the builder is updated, so a title set after the first show() is not displayed.
        if (mBuilder != null) {
            mBuilder.setTitle(title);
        }
        return this;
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
    public void show() {
        // Null after dismiss(), so a dismissed instance cannot be shown again.
        if (mBuilder == null) {
            return;
        }
        if (mDialog == null) {
            // Creation and the setup below run once; later show() calls reuse mDialog with the
            // settings it was built with.
            mDialog = mBuilder.create();
            // The second background variant is used only when both the Android 15 check and the
            // SysVersionUtil phone check pass.
            Drawable drawable = (BuildVersionUtils.isAndroid15OrLater() && SysVersionUtil.isHonorPhone() )? getContext().getResources().getDrawable(DrawableIds.cp3_dialog_full_bright_magic_v) : getContext().getResources().getDrawable(DrawableIds.cp3_dialog_full_bright_magic);
            mDialog.getWindow().setBackgroundDrawable(drawable);
            mDialog.setCanceledOnTouchOutside(mIsCanceledOnTouchOutside);
            mDialog.setCancelable(mIsCancelable);
            if (mShowListener != null) {
                mDialog.setOnShowListener(mShowListener);
            }
            if (mDismissListener != null) {
                mDialog.setOnDismissListener(mDismissListener);
            }
        }
        // During OOBE the window is non-focusable only while mDialog.show() runs; the flag is
        // cleared below, after the bottom UI menu has been hidden.
        if (ViewUtil.isOobeActivityEnabled(getContext()) && mDialog.getWindow() != null) {
            mDialog.getWindow().addFlags(FLAG_NOT_FOCUSABLE);
        }
        if (isNeedOverlay()) {
            WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
            // The overlay type needs Android O and the draw-over-other-apps permission; otherwise
            // the attributes are written back unchanged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Settings.canDrawOverlays(mContextRef.get())) {
                params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            }
            mDialog.getWindow().setAttributes(params);
        }
        // Skipped when the dialog is already on screen, but the OOBE and width steps around it
        // still run on every call.
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
        if (canCallSuper()) {
            super.show();
        }
        if (ViewUtil.isOobeActivityEnabled(getContext()) && mDialog.getWindow() != null) {
            ViewUtil.hideBottomUiMenu(mDialog.getWindow());
            mDialog.getWindow().clearFlags(FLAG_NOT_FOCUSABLE);
        }
        if (mDialog != null && SysVersionUtil.isHapOs()) {
            // 宽度设为屏幕宽度减去24dp边距
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((WindowManager) mContextRef.get().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
            WindowManager.LayoutParams attributes = mDialog.getWindow().getAttributes();
            float density = mContextRef.get().getResources().getDisplayMetrics().density;
            // Example: a screen 1080 px wide at density 3.0 gives 1080 − 72 = 1008 px. The width
            // is applied again after each show().
            int maxWidth = (int) (displayMetrics.widthPixels - DEFAULT_MARGIN_HOS * density);
            attributes.width = maxWidth;
            mDialog.getWindow().setAttributes(attributes);
        }
    }

    /**
     * Always false, so the AlertDialog superclass is never shown, cancelled or dismissed, and
     * every fallback branch that depends on it does nothing.
     */
    private static boolean canCallSuper() {
        return false;
    }

    private static int getPaddingForMagic305() {
        return sPaddingForMagic305;
    }

    /**
     * Sets the shared padding in pixels; any value of 0 or more also stops later constructors from
     * computing it.
     */
    public static void setPaddingForMagic305(int padding) {
        RawAndroidDialog.sPaddingForMagic305 = padding;
    }

    @Override
    public HwDialogInterface setMessage(int resId) {
        Context context = mContextRef.get();
        if (context == null) {
            return this;
        }
        // Delegates to setMessage(String), so a message given by resource id also updates a dialog
        // that is already showing.
        return setMessage(context.getResources().getString(resId));
    }
}
