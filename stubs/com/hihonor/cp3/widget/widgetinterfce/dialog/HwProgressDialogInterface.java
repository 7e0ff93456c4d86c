// Stand-in for the phone maker's compatibility widget kit (cp3): the progress dialog interface that
// the tree's RawProgressDialog (an android.app.ProgressDialog) and HwProgressDialogCustom implement.
package com.hihonor.cp3.widget.widgetinterfce.dialog;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.view.Window;
import android.window.OnBackInvokedDispatcher;

import java.text.NumberFormat;

public interface HwProgressDialogInterface {
    Window getWindow();

    void show();

    void dismiss();

    void cancel();

    boolean isShowing();

    void setCancelable(boolean cancelable);

    void setCanceledOnTouchOutside(boolean cancel);

    void setOnKeyListener(DialogInterface.OnKeyListener listener);

    void setOnCancelListener(DialogInterface.OnCancelListener listener);

    void setOnDismissListener(DialogInterface.OnDismissListener listener);

    OnBackInvokedDispatcher getDispatcher();

    boolean isSearchRequested();

    void setSearchRequestedReturn(boolean isSearchRequestedReturn);

    void setShowingOnClick(boolean isShowing);

    int getMax();

    int getProgress();

    int getSecondaryProgress();

    void incrementProgressBy(int diff);

    void incrementSecondaryProgressBy(int diff);

    boolean isIndeterminate();

    void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener);

    void setIndeterminate(boolean indeterminate);

    void setIndeterminateDrawable(Drawable drawable);

    void setMax(int max);

    void setMessage(CharSequence message);

    void setProgress(int value);

    void setProgressDrawable(Drawable drawable);

    void setProgressNumberFormat(String format);

    void setProgressPercentFormat(NumberFormat format);

    void setProgressStyle(int style);

    void setSecondaryProgress(int secondaryProgress);

    void setTitle(String title);

    void setView(View view);

    Button getButton(int whichButton);
}
