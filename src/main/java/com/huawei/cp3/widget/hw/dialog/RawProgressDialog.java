/*
 * Exposes the platform ProgressDialog through HwProgressDialogInterface, mostly by passing each
 * call straight to the superclass. It adds two behaviors: isSearchRequested can be forced to a
 * fixed answer, and setShowingOnClick writes the Dialog mShowing flag by reflection. Unlike
 * RawAndroidDialog there is no inner dialog, so the object shown is this one.
 */
package com.huawei.cp3.widget.hw.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import com.huawei.cp3.widget.widgetinterfce.dialog.HwProgressDialogInterface;

import java.lang.reflect.Field;
import java.text.NumberFormat;

public class RawProgressDialog extends ProgressDialog implements HwProgressDialogInterface {
    public static final String TAG = "RawProgressDialog";
    /**
     * Turned on by setSearchRequestedReturn and never turned off. While it is off,
     * isSearchRequested asks the superclass onSearchRequested.
     */
    public boolean isSearchRequestedModify = false;
    public boolean isSearchRequestedReturn = false;

    public RawProgressDialog(Context context) {
        super(context);
    }

    @Override
    public void dismiss() {
        // Plain pass-through. No state of this class is cleared, so the dialog can be shown again.
        super.dismiss();
    }

    @Override
    public int getMax() {
        return super.getMax();
    }

    @Override
    public int getProgress() {
        return super.getProgress();
    }

    @Override
    public int getSecondaryProgress() {
        return super.getSecondaryProgress();
    }

    @Override
    public void incrementProgressBy(int amount) {
        super.incrementProgressBy(amount);
    }

    @Override
    public void incrementSecondaryProgressBy(int amount) {
        super.incrementSecondaryProgressBy(amount);
    }

    @Override
    public boolean isIndeterminate() {
        return super.isIndeterminate();
    }

    @Override
    public boolean isSearchRequested() {
        // Example: after setSearchRequestedReturn(true), this returns true without calling
        // onSearchRequested.
        if (isSearchRequestedModify) {
            return isSearchRequestedReturn;
        } else {
            return super.onSearchRequested();
        }
    }

    @Override
    public void setButton(int whichButton, CharSequence text, OnClickListener listener) {
        super.setButton(whichButton, text, listener);
    }

    @Override
    public void setIndeterminate(boolean indeterminate) {
        super.setIndeterminate(indeterminate);
    }

    @Override
    public void setIndeterminateDrawable(Drawable d) {
        super.setIndeterminateDrawable(d);
    }

    @Override
    public void setMax(int max) {
        super.setMax(max);
    }

    @Override
    public void setMessage(CharSequence message) {
        super.setMessage(message);
    }

    @Override
    public void setProgress(int value) {
        // Passed unchanged to ProgressDialog; this class checks no range.
        super.setProgress(value);
    }

    @Override
    public void setProgressDrawable(Drawable d) {
        super.setProgressDrawable(d);
    }

    @Override
    public void setProgressNumberFormat(String format) {
        super.setProgressNumberFormat(format);
    }

    @Override
    public void setProgressPercentFormat(NumberFormat format) {
        super.setProgressPercentFormat(format);
    }

    @Override
    public void setProgressStyle(int style) {
        super.setProgressStyle(style);
    }

    @Override
    public void setSearchRequestedReturn(boolean flag) {
        // Records the fixed answer. A later call replaces it but cannot restore the default
        // lookup.
        isSearchRequestedModify = true;
        isSearchRequestedReturn = flag;
    }

    @Override
    public void setSecondaryProgress(int secondaryProgress) {
        super.setSecondaryProgress(secondaryProgress);
    }

    /*
     * set the superclass field mShowing by reflection
     */
    @Override
    public void setShowingOnClick(boolean showing) {
        try {
            // The flag is written as given, not inverted as in RawAndroidDialog. getDeclaredField
            // looks in android.app.Dialog, which declares mShowing. If the field is not found,
            // the error is only logged and nothing changes.
            if (this.getClass().getSuperclass() != null) {
                Field fld = android.app.Dialog.class.getDeclaredField("mShowing");
                fld.setAccessible(true);
                // Only the field changes; the window itself is not shown or hidden by this call.
                fld.set(this, showing);
                fld.setAccessible(false);
            }
        } catch (IllegalAccessException e) {
            Log.e(TAG, "get field mShowing failed.");
        } catch (NoSuchFieldException e) {
            Log.e(TAG, "get field mShowing failed.");
        }

    }

    @Override
    public void setTitle(String str) {
        super.setTitle(str);
    }

    @Override
    public void setView(View view) {
        super.setView(view);
    }

    @Override
    public void show() {
        // Shows this ProgressDialog directly, with no OOBE window handling, unlike
        // RawAndroidDialog.
        super.show();
    }
}
