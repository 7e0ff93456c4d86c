/*
 * Adapts the platform ProgressDialog to HwProgressDialogInterface, so callers that hold only the
 * interface can drive a standard progress dialog. Most methods pass straight through to
 * ProgressDialog. Three add behaviour: getDispatcher returns the back-invoked dispatcher only on
 * Android 13 or later, isSearchRequested can be pinned to a fixed answer through
 * setSearchRequestedReturn, and setShowingOnClick writes Dialog's showing flag by reflection
 * instead of showing or hiding the window.
 */
package com.hihonor.cp3.widget.hw.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.window.OnBackInvokedDispatcher;

import com.hihonor.cp3.widget.widgetinterfce.dialog.HwProgressDialogInterface;

import java.lang.reflect.Field;
import java.text.NumberFormat;

import app.util6.BuildVersionUtils;

/**
 * ProgressDialog class
 *
 */
public class RawProgressDialog extends ProgressDialog implements HwProgressDialogInterface {

    private static final String TAG = "RawProgressDialog";

    /**
     * Starts false, so isSearchRequested asks the framework. setSearchRequestedReturn sets it to
     * true, and nothing in this class clears it, so the override lasts for the life of the dialog.
     */
    private boolean isSearchRequestedModify = false;

    /**
     * Answer returned by isSearchRequested once the flag above is true; it is ignored while that
     * flag is false.
     */
    private boolean isSearchRequestedReturn = false;

    public RawProgressDialog(Context context) {
        super(context);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public OnBackInvokedDispatcher getDispatcher() {
        // Dialog has getOnBackInvokedDispatcher only from Android 13 (API 33), so older releases
        // get null here and callers must handle that case.
        if (BuildVersionUtils.isAndroid13OrLater()) {
            return getOnBackInvokedDispatcher();
        }
        return null;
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
    public void incrementProgressBy(int diff) {
        super.incrementProgressBy(diff);
    }

    @Override
    public void incrementSecondaryProgressBy(int diff) {
        super.incrementSecondaryProgressBy(diff);
    }

    @Override
    public boolean isIndeterminate() {
        return super.isIndeterminate();
    }

    @Override
    public boolean isSearchRequested() {
        // Example: after setSearchRequestedReturn(false), each call returns false without reaching
        // the framework. Before any such call, onSearchRequested runs on every call and its result
        // is returned.
        if (isSearchRequestedModify) {
            return isSearchRequestedReturn;
        } else {
            return super.onSearchRequested();
        }
    }

    @Override
    public void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener) {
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
    public void setSecondaryProgress(int secondaryProgress) {
        super.setSecondaryProgress(secondaryProgress);
    }

    @Override
    public void setShowingOnClick(boolean mShowing) {
        try {
            if (getClass().getSuperclass() != null) {
                // The field is looked up by name on Dialog, where it is declared. If
                // it is missing or cannot be written, the exception is only logged and the showing
                // state is left as it was.
                Field field = Dialog.class.getDeclaredField("mShowing");
                // The field is private on Dialog, so access is opened just for the write and
                // closed again right after it.
                field.setAccessible(true);
                // Only the stored flag changes here. No show or dismiss call is made, so the
                // window itself stays as it was.
                field.set(RawProgressDialog.this, mShowing);
                field.setAccessible(false);
            }
        } catch (IllegalAccessException | NoSuchFieldException e) {
            Log.e(TAG, "get field mShowing failed.");
        }
    }

    @Override
    public void setTitle(String title) {
        super.setTitle(title);
    }

    @Override
    public void setView(View view) {
        super.setView(view);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void setSearchRequestedReturn(boolean isSearchRequestedReturn) {
        // The flag stays true from here on, so later calls only change the answer and never bring
        // back the framework lookup.
        this.isSearchRequestedModify = true;
        this.isSearchRequestedReturn = isSearchRequestedReturn;
    }
}
