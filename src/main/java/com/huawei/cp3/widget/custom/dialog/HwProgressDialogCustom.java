/*
 * Shows a progress dialog with either a spinner or a horizontal bar, placed inside a custom layout
 * that has a title, a content area and two buttons. The constructor inflates the base layout, and
 * onCreate then builds the progress view for the chosen style, so setProgressStyle must be called
 * before the dialog is first shown. Setters called before onCreate keep their values in fields,
 * and initOtherContent applies them once the bar exists; after that, setters write straight to the
 * bar. In horizontal style, each change queues message 0 on a handler, which redraws the "n/max"
 * text and the percent text from the bar's current values.
 */
package com.huawei.cp3.widget.custom.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cp3.widget.res.ViewIds;
import cp3.widget.res.LayoutIds;

import com.huawei.cp3.widget.utils.ViewUtil;
import com.huawei.cp3.widget.widgetinterfce.dialog.HwProgressDialogInterface;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Custom based on the HwProgressDialog
 */
public class HwProgressDialogCustom extends Dialog implements HwProgressDialogInterface {

    public static final String TAG = "HwProgressDialog";

    /**
     * Taken as a fraction of the shorter screen side. For example, a 1080x2340 portrait screen
     * gives a width of (int)(0.85*1080) = 918.
     */
    public static final double DIALOG_WIDTH_RATIO = 0.85;

    public Context mContext;

    public ProgressBar mProgress;

    public TextView mMessageView;

    public TextView mProgressNumber;

    public TextView mProgressPercent;

    public String mProgressNumberFormat;

    public NumberFormat mProgressPercentFormat;

    public boolean mIsIndeterminate;

    public Drawable mIndeterminateDrawable;

    public Drawable mProgressDrawable;

    public CharSequence mMessage;

    public boolean mHasStarted;

    /**
     * This field and the next four hold values set before the bar exists. initOtherContent applies
     * each one only if it is greater than zero, so a pending value of 0 or a negative value is
     * dropped.
     */
    public int mMax;

    /**
     * Pending increments add up: incrementProgressBy(5) called twice before onCreate leaves 10,
     * which is applied once.
     */
    public int mIncrementBy;

    public int mIncrementSecondaryBy;

    public int mProgressVal;

    public int mSecondaryProgressVal;

    /**
     * Created only for the horizontal style. It stays null for the spinner, so onProgressChanged
     * does nothing there.
     */
    public Handler mViewUpdateHandler;

    public LayoutInflater mInflater;

    public LinearLayout mRootLayout;

    public TextView mTitleTv;

    public LinearLayout mContentLayout;

    public TextView mContentTv;

    public LinearLayout mButtonLayout;

    public Button mPosButton;

    public Button mNegButton;

    /**
     * Once set, isSearchRequested returns mIsSearchRequestedReturn instead of calling through to
     * Dialog.
     */
    public boolean mIsSearchRequestedModify = false;

    public boolean mIsSearchRequestedReturn = false;

    /**
     * Read once in initContent to pick the layout, and checked again on every setMessage and
     * onProgressChanged call.
     */
    public int mProgressStyle = ProgressDialog.STYLE_SPINNER;

    // when true, clicking a button does not dismiss the dialog
    public boolean mIsShowOnClick = false;

    public HwProgressDialogCustom(Context context, int theme) {
        super(context, theme);
        Log.i(TAG, "HwProgressDialog ");
        this.mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Must come before initView, because Android rejects window feature requests after
        // setContentView has added content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initView();
        initFormats();
    }

    private void initView() {
        setContentView(LayoutIds.cp3_custom_dialog_layout);

        mRootLayout = (LinearLayout) ViewUtil.findViewById(this, ViewIds.dialog_layout);

        // title
        mTitleTv = (TextView) ViewUtil.findViewById(this, ViewIds.title);

        // content
        mContentLayout = (LinearLayout) ViewUtil.findViewById(this, ViewIds.content);
        // default is text msg, if it's not, it will be replaced by progress
        mContentTv = (TextView) ViewUtil.findViewById(this, ViewIds.msg);

        // button
        mButtonLayout = (LinearLayout) ViewUtil.findViewById(this, ViewIds.button_layout);
        mPosButton = (Button) ViewUtil.findViewById(this, ViewIds.ok);
        mNegButton = (Button) ViewUtil.findViewById(this, ViewIds.cancel);
    }

    /**
     * Runs from onCreate, after the constructor has set up the base views, and swaps the content
     * area's children for the inflated progress layout.
     */
    private void initContent() {
        if (mProgressStyle == ProgressDialog.STYLE_HORIZONTAL) {
            mViewUpdateHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // Values come from the bar rather than from the message, so one queued message
                    // still shows the latest progress even after several updates.
                    int progress = mProgress.getProgress();
                    int max = mProgress.getMax();
                    if (mProgressNumberFormat != null) {
                        String format = mProgressNumberFormat;
                        // Locale.ROOT keeps the digits ASCII. With the default "%1d/%2d" format,
                        // progress 30 and max 100 gives "30/100"; progress 3 and max 5 gives "3/
                        // 5" because of the width of 2.
                        mProgressNumber.setText(String.format(Locale.ROOT, format, progress, max));
                    } else {
                        mProgressNumber.setText("");
                    }
                    // The check on max avoids dividing by zero. For example, progress 30 with max
                    // 200 gives 0.15, which the default format (no fraction digits) shows as "15%"
                    // in an English locale, in bold.
                    if (mProgressPercentFormat != null && max != 0) {
                        double percent = (double) progress / (double) max;
                        String fraction = mProgressPercentFormat.format(percent);
                        SpannableString tmp = new SpannableString(fraction);
                        tmp.setSpan(new StyleSpan(Typeface.BOLD), 0, tmp.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mProgressPercent.setText(tmp);
                    } else {
                        mProgressPercent.setText("");
                    }
                    return true;
                }
            });

            View view = mInflater.inflate(LayoutIds.cp3_custom_alert_progress_dlg, null);
            mProgress = (ProgressBar) ViewUtil.findViewById(view, ViewIds.progress);
            mProgressNumber = (TextView) ViewUtil.findViewById(view, ViewIds.progress_number);
            mProgressPercent = (TextView) ViewUtil.findViewById(view, ViewIds.progress_percent);

            setView(view);
        } else {
            View view = mInflater.inflate(LayoutIds.cp3_custom_progress_dlg, null);
            mProgress = (ProgressBar) ViewUtil.findViewById(view, ViewIds.progress);
            mMessageView = (TextView) ViewUtil.findViewById(view, ViewIds.message);

            setView(view);
        }
        // Called after setView so the replayed setters find mProgress and the message views
        // already in place.
        initOtherContent();
    }

    private void initOtherContent() {
        // Max is set before progress because ProgressBar clamps progress to its max. With a
        // pending max of 500 and progress of 300, doing it the other way round would clamp the
        // progress to the default max of 100.
        if (mMax > 0) {
            setMax(mMax);
        }
        if (mProgressVal > 0) {
            setProgress(mProgressVal);
        }
        if (mSecondaryProgressVal > 0) {
            setSecondaryProgress(mSecondaryProgressVal);
        }
        // Increments are applied on top of the absolute progress set just above.
        if (mIncrementBy > 0) {
            incrementProgressBy(mIncrementBy);
        }
        if (mIncrementSecondaryBy > 0) {
            incrementSecondaryProgressBy(mIncrementSecondaryBy);
        }
        if (mProgressDrawable != null) {
            setProgressDrawable(mProgressDrawable);
        }
        if (mIndeterminateDrawable != null) {
            setIndeterminateDrawable(mIndeterminateDrawable);
        }
        if (mMessage != null) {
            setMessage(mMessage);
        }

        // Always applied, unlike the values above, so a pending false also reaches the bar.
        setIndeterminate(mIsIndeterminate);
        // Draws the number and percent text once, even if no value was pending.
        onProgressChanged();
    }

    /**
     * Defaults that setProgressNumberFormat and setProgressPercentFormat may later replace,
     * including with null.
     */
    private void initFormats() {
        mProgressNumberFormat = "%1d/%2d";
        mProgressPercentFormat = NumberFormat.getPercentInstance();
        mProgressPercentFormat.setMaximumFractionDigits(0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate ");
        initContent();
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams param = window.getAttributes();
            int orgWidth = Screen.getScreenWidth(getContext());
            int orgHeight = Screen.getScreenHeight(getContext());
            if (orgWidth > orgHeight) {
                param.width = (int) (DIALOG_WIDTH_RATIO * orgHeight);
            } else {
                param.width = (int) (DIALOG_WIDTH_RATIO * orgWidth);
            }
            window.setAttributes(param);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Tracks whether the dialog is between onStart and onStop.
        mHasStarted = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        mHasStarted = false;
    }

    private void onProgressChanged() {
        Log.i(TAG, " onProgressChanged.");
        if (mProgressStyle == ProgressDialog.STYLE_HORIZONTAL) {
            // The hasMessages check merges bursts: many setProgress calls in a row queue at most
            // one redraw.
            if (mViewUpdateHandler != null && !mViewUpdateHandler.hasMessages(0)) {
                mViewUpdateHandler.sendEmptyMessage(0);
            }
        }
    }

    private void setNegativeButton(CharSequence negativeButtonText,
            final DialogInterface.OnClickListener listener) {
        CharSequence text = "";
        if (negativeButtonText != null) {
            text = negativeButtonText;
        }
        mNegButton.setText(text);
        // Unlike setPositiveButton, this does not make mButtonLayout visible, so a negative button
        // alone relies on the layout's own visibility.
        mNegButton.setVisibility(View.VISIBLE);
        mNegButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view == null) {
                    return;
                }
                // The dialog is dismissed before the listener runs. With mIsShowOnClick set, it
                // stays open and only the listener runs.
                if (!mIsShowOnClick) {
                    dismiss();
                }
                if (listener != null) {
                    listener.onClick(HwProgressDialogCustom.this, DialogInterface.BUTTON_NEGATIVE);
                }
            }
        });
    }

    private void setPositiveButton(CharSequence positiveButtonText,
            final DialogInterface.OnClickListener listener) {
        CharSequence text = "";
        if (positiveButtonText != null) {
            text = positiveButtonText;
        }
        mPosButton.setText(text);
        // Makes the whole button row visible, which the negative setter does not do.
        mButtonLayout.setVisibility(View.VISIBLE);
        mPosButton.setVisibility(View.VISIBLE);
        mPosButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view == null) {
                    return;
                }
                if (!mIsShowOnClick) {
                    dismiss();
                }
                if (listener != null) {
                    listener.onClick(HwProgressDialogCustom.this, DialogInterface.BUTTON_POSITIVE);
                }
            }
        });
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public Button getButton(int whichButton) {
        if (whichButton == DialogInterface.BUTTON_POSITIVE) {
            return mPosButton;
        }
        return mNegButton;
    }

    @Override
    public int getMax() {
        if (mProgress != null) {
            return mProgress.getMax();
        }
        return mMax;
    }

    @Override
    public int getProgress() {
        if (mProgress != null) {
            return mProgress.getProgress();
        }
        return mProgressVal;
    }

    @Override
    public int getSecondaryProgress() {
        if (mProgress != null) {
            return mProgress.getSecondaryProgress();
        }
        return mSecondaryProgressVal;
    }

    @Override
    public Window getWindow() {
        return super.getWindow();
    }

    @Override
    public void incrementProgressBy(int diff) {
        // Before the bar exists, diff is added to the pending total rather than applied.
        if (mProgress != null) {
            mProgress.incrementProgressBy(diff);
            onProgressChanged();
        } else {
            mIncrementBy += diff;
        }
    }

    @Override
    public void incrementSecondaryProgressBy(int diff) {
        if (mProgress != null) {
            mProgress.incrementSecondaryProgressBy(diff);
            onProgressChanged();
        } else {
            mIncrementSecondaryBy += diff;
        }
    }

    @Override
    public boolean isIndeterminate() {
        if (mProgress != null) {
            return mProgress.isIndeterminate();
        }
        return mIsIndeterminate;
    }

    @Override
    public boolean isSearchRequested() {
        if (mIsSearchRequestedModify) {
            return mIsSearchRequestedReturn;
        }
        return super.onSearchRequested();
    }

    @Override
    public void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener) {
        if (whichButton == DialogInterface.BUTTON_POSITIVE) {
            setPositiveButton(text, listener);
        } else {
            setNegativeButton(text, listener);
        }
    }

    @Override
    public void setIndeterminate(boolean indeterminate) {
        Log.i(TAG, "setIndeterminate ");
        if (mProgress != null) {
            mProgress.setIndeterminate(indeterminate);
        } else {
            mIsIndeterminate = indeterminate;
        }
    }

    @Override
    public void setIndeterminateDrawable(Drawable drawable) {
        // A null drawable is ignored, so a pending drawable cannot be cleared by passing null.
        if (drawable == null) {
            return;
        }
        if (mProgress != null) {
            mProgress.setIndeterminateDrawable(drawable);
        } else {
            mIndeterminateDrawable = drawable;
        }
    }

    @Override
    public void setMax(int max) {
        if (mProgress != null) {
            mProgress.setMax(max);
            onProgressChanged();
        } else {
            mMax = max;
        }
    }

    @Override
    public void setMessage(CharSequence message) {
        // In horizontal style the message goes to the base layout's text view; for the spinner, it
        // goes to the view inside the progress layout. A null message is shown as empty text but
        // is stored as null while still pending.
        if (mProgress != null) {
            CharSequence msg = "";
            if (mProgressStyle == ProgressDialog.STYLE_HORIZONTAL) {
                mContentTv.setVisibility(View.VISIBLE);
                if (message != null) {
                    msg = message;
                }
                mContentTv.setText(msg);
            } else {
                mMessageView.setVisibility(View.VISIBLE);
                if (message != null) {
                    msg = message;
                }
                mMessageView.setText(msg);
            }
        } else {
            mMessage = message;
        }
    }

    @Override
    public void setProgress(int value) {
        // Before the bar exists the value is only stored in mProgressVal.
        if (mProgress != null) {
            Log.i(TAG, "setProgress ");
            mProgress.setProgress(value);
            // Queues a redraw of the number and percent text. In spinner style this does nothing.
            onProgressChanged();
        } else {
            mProgressVal = value;
        }
    }

    @Override
    public void setProgressDrawable(Drawable drawable) {
        if (drawable == null) {
            return;
        }
        if (mProgress != null) {
            mProgress.setProgressDrawable(drawable);
        } else {
            mProgressDrawable = drawable;
        }
    }

    @Override
    public void setProgressNumberFormat(String format) {
        Log.i(TAG, "setProgressNumberFormat ");
        mProgressNumberFormat = format;
        onProgressChanged();
    }

    @Override
    public void setProgressPercentFormat(NumberFormat format) {
        mProgressPercentFormat = format;
        onProgressChanged();
    }

    @Override
    public void setProgressStyle(int style) {
        Log.i(TAG, "setProgressStyle ");
        mProgressStyle = style;
    }

    @Override
    public void setSearchRequestedReturn(boolean isSearchRequestedReturn) {
        mIsSearchRequestedModify = true;
        mIsSearchRequestedReturn = isSearchRequestedReturn;
    }

    @Override
    public void setSecondaryProgress(int secondaryProgress) {
        if (mProgress != null) {
            mProgress.setSecondaryProgress(secondaryProgress);
            onProgressChanged();
        } else {
            mSecondaryProgressVal = secondaryProgress;
        }
    }

    @Override
    public void setShowingOnClick(boolean showingOnClick) {
        mIsShowOnClick = showingOnClick;
    }

    @Override
    public void setTitle(int resId) {
        // Looks up the string with the context given to the constructor, then uses the String
        // overload.
        setTitle(mContext.getResources().getString(resId));
    }

    @Override
    public void setTitle(String text) {
        // Does nothing if the layout had no title view. A null title is shown as empty text.
        if (mTitleTv != null) {
            mTitleTv.setVisibility(View.VISIBLE);
            String title = "";
            if (text != null) {
                title = text;
            }
            mTitleTv.setText(title);
        }
    }

    @Override
    public void setView(View view) {
        if (view == null) {
            return;
        }
        mRootLayout.setPadding(0, 0, 0, 0);
        if (mContentLayout != null) {
            mContentLayout.removeAllViews();
            mContentLayout.addView(view);
        }
    }

    @Override
    public void show() {
        super.show();
    }
}
