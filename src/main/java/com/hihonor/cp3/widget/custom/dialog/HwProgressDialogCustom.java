/*
 * Builds a bottom-anchored dialog that shows either a spinner or a horizontal progress bar with
 * count and percent text, plus an optional title, message and two buttons. The constructor
 * inflates the shared frame and finds its views. onCreate then inflates the style-specific body
 * into the content area and creates mProgress. Until then, each progress setter only records its
 * value in a field, and initOtherContent replays those values onto the bar. In horizontal style
 * each change posts message 0 to mViewUpdateHandler, which redraws the number and percent text
 * from the bar's current state.
 */
package com.hihonor.cp3.widget.custom.dialog;

import app.res.DrawableIds;
import app.res.LayoutResources;
import app.res.ResourceIds;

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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.window.OnBackInvokedDispatcher;

import com.hihonor.cp3.widget.utils.ViewUtil;
import com.hihonor.cp3.widget.widgetinterfce.dialog.HwProgressDialogInterface;
import com.hihonor.uikit.phone.hwprogressbar.widget.HwProgressBar;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.text.NumberFormat;
import java.util.Locale;

import app.util4.SysVersionUtil;

import app.util6.BuildVersionUtils;

public class HwProgressDialogCustom extends Dialog implements HwProgressDialogInterface {
    /**
     * Fraction of the shorter screen side that onContentChanged uses as the window width.
     */
    private static final double DIALOG_WIDTH_RATIO = 0.85;

    private static final String TAG = "HwProgressDialog";

    private LinearLayout mButtonLayout;

    private LinearLayout mContentLayout;

    private Context mContext;

    private HwTextView mContentTv;

    private boolean mHasStarted;

    private int mIncrementBy;

    private int mIncrementSecondaryBy;

    private Drawable mIndeterminateDrawable;

    private boolean mIsIndeterminate;

    private int mMax;

    private CharSequence mMessage;

    private HwTextView mMessageView;

    private Button mNegButton;

    private Button mPosButton;

    private HwProgressBar mProgress;

    private Drawable mProgressDrawable;

    private HwTextView mProgressNumber;

    private String mProgressNumberFormat;

    private HwTextView mProgressPercent;

    private NumberFormat mProgressPercentFormat;

    /**
     * initContent reads this once, when onCreate runs, to choose which body layout to inflate, so
     * setProgressStyle must be called before the dialog is first shown. After that it still steers
     * setMessage and onProgressChanged.
     */
    private int mProgressStyle = ProgressDialog.STYLE_SPINNER;

    private int mProgressVal;

    private LinearLayout mRootLayout;

    private int mSecondaryProgressVal;

    private HwTextView mTitleTv;

    private Handler mViewUpdateHandler;

    private LayoutInflater mInflater;

    /**
     * When true, button clicks run the listener without dismissing the dialog.
     */
    private boolean mIsShowOnClick = false;

    /**
     * Fixed answer for isSearchRequested, used only once mIsSearchRequestedModify has been set.
     */
    private boolean mIsSearchRequestedReturn = false;

    private boolean mIsSearchRequestedModify = false;

    /**
     * Creates a HwProgressDialog with a theme.
     *
     * @param context context A Context object to construct the dialog.
     * @param theme theme An integer identifying the style resource to apply to the dialog.
     */
    public HwProgressDialogCustom(Context context, int theme) {
        // The no-title feature is requested before initView calls setContentView, because Android
        // requires window features to be requested before content is added. The frame is built
        // here, so title and buttons can be set straight after construction, but no progress bar
        // exists yet.
        super(context, theme);
        Log.i(TAG, "HwProgressDialog ");
        mContext = context;
        mInflater = (LayoutInflater) context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initView();
        initFormats();
    }

    /**
     * Runs once from onCreate. Horizontal style inflates the bar with number and percent views and
     * creates the text-refresh handler. Any other style inflates the spinner body with its own
     * message view. Either body replaces the content area through setView, and only then are
     * stored values replayed.
     */
    private void initContent() {
        if (mProgressStyle == ProgressDialog.STYLE_HORIZONTAL) {
            // The handler is given no explicit Looper, so it binds to the thread running onCreate
            // and its messages are handled there.
            mViewUpdateHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // Update the number and percent.
                    int progress = mProgress.getProgress();
                    // Reads live values from the bar rather than from the stored fields, so the
                    // text also reflects increments.
                    int max = mProgress.getMax();
                    if (mProgressNumberFormat != null) {
                        // With the default "%1d/%2d", progress 3 and max 10 give "3/10".
                        String format = mProgressNumberFormat;
                        mProgressNumber.setText(String.format(Locale.ROOT,
                            format, progress, max));
                    } else {
                        mProgressNumber.setText("");
                    }
                    if (mProgressPercentFormat != null) {
                        // Example: progress 30 of max 120 gives 0.25, which the default percent
                        // format, with no fraction digits, renders as 25 percent in the default
                        // locale's style. When max is 0 the quotient is never formatted and the
                        // text is cleared instead.
                        double percent = (double) progress / (double) max;
                        if (max == 0) {
                            mProgressPercent.setText("");
                        } else {
                            String percentStr = mProgressPercentFormat
                                .format(percent);
                            // The whole percent string gets a bold span.
                            SpannableString boldPercent = new SpannableString(percentStr);
                            boldPercent.setSpan(new StyleSpan(Typeface.BOLD), 0,
                                boldPercent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            mProgressPercent.setText(boldPercent);
                        }
                    } else {
                        // A null percent format blanks the percent text, just as a null number
                        // format blanks the count in the branch above.
                        mProgressPercent.setText("");
                    }
                    return true;
                }
            });
            // Inflated without a parent, so the body's root layout params are not applied until
            // setView adds it to the content area.
            View view = mInflater.inflate(
                LayoutResources.cp3_custom_alert_progress_dlg, null);
            mProgress = (HwProgressBar) ViewUtil.findViewById(view,
                ResourceIds.progress);
            mProgressNumber = (HwTextView) ViewUtil.findViewById(view,
                ResourceIds.progress_number);
            mProgressPercent = (HwTextView) ViewUtil.findViewById(view,
                ResourceIds.progress_percent);
            setView(view);
        } else {
            View view = mInflater.inflate(
                LayoutResources.cp3_custom_progress_dlg, null);
            mProgress = (HwProgressBar) ViewUtil.findViewById(view,
                ResourceIds.progress);
            // The spinner body has its own message view, and setMessage writes here instead of to
            // the frame's message view in this style.
            mMessageView = (HwTextView) ViewUtil.findViewById(view,
                ResourceIds.message);
            setView(view);
        }
        initOtherContent();
    }

    /**
     * Sets the default count and percent formats in the constructor; both can be replaced at any
     * time through their setters.
     */
    private void initFormats() {
        mProgressNumberFormat = "%1d/%2d";
        mProgressPercentFormat = NumberFormat.getPercentInstance();
        // Drops the fraction, so a ratio of 0.333 renders as 33 percent.
        mProgressPercentFormat.setMaximumFractionDigits(0);
    }

    /**
     * Replays values recorded before the bar existed. Numbers are replayed only when positive, so
     * a stored 0 or negative max, progress or increment is skipped and the bar keeps its layout
     * default. Absolute values are applied before increments whatever order the calls came in:
     * setProgress(10) and incrementProgressBy(5), in either order, end at 15.
     */
    private void initOtherContent() {
        /* Update the progress. */
        if (mMax > 0) {
            setMax(mMax);
        }
        if (mProgressVal > 0) {
            setProgress(mProgressVal);
        }
        if (mSecondaryProgressVal > 0) {
            setSecondaryProgress(mSecondaryProgressVal);
        }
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
        // The indeterminate state is replayed unconditionally, including false.
        setIndeterminate(mIsIndeterminate);
        // Forces one text refresh, so the count and percent appear even if none of the setters
        // above ran.
        onProgressChanged();
    }

    /**
     * Called from the constructor. It sets the frame layout and caches its title, message, content
     * area and buttons for the setters to use.
     */
    private void initView() {
        setContentView(LayoutResources.cp3_custom_dialog_layout);
        mRootLayout = (LinearLayout) ViewUtil.findViewById(this, ResourceIds.dialog_layout);
        if (mRootLayout != null) {
            // The alternate background is used only when both version checks pass.
            if (BuildVersionUtils.isAndroid15OrLater()
                    && SysVersionUtil.isNewVersion()) {
                mRootLayout.setBackgroundResource(DrawableIds.cp3_dialog_full_bright_magic_v);
            } else {
                mRootLayout.setBackgroundResource(DrawableIds.cp3_dialog_full_bright_magic);
            }
        }
        mTitleTv = (HwTextView) ViewUtil.findViewById(this, ResourceIds.title);
        mContentLayout = (LinearLayout) ViewUtil.findViewById(this, ResourceIds.content);
        mContentTv = (HwTextView) ViewUtil.findViewById(this, ResourceIds.msg);
        mButtonLayout = (LinearLayout) ViewUtil.findViewById(this, ResourceIds.button_layout);
        mPosButton = (Button) ViewUtil.findViewById(this, ResourceIds.ok);
        mNegButton = (Button) ViewUtil.findViewById(this, ResourceIds.cancel);
    }

    /**
     * Only horizontal style has text to refresh. A message is queued only if none is pending, so a
     * burst of setProgress calls collapses into one redraw that reads the latest bar values.
     */
    private void onProgressChanged() {
        Log.i(TAG, " onProgressChanged.");
        if (mProgressStyle == ProgressDialog.STYLE_HORIZONTAL) {
            if (null != mViewUpdateHandler && !mViewUpdateHandler.hasMessages(0)) {
                mViewUpdateHandler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * Shows the negative button and wires its click. Unlike setPositiveButton, it leaves the
     * visibility of mButtonLayout as it is.
     */
    private void setNegativeButton(CharSequence name,
            final DialogInterface.OnClickListener listener) {
        mNegButton.setText(name == null ? "" : name);
        mNegButton.setVisibility(View.VISIBLE);
        mNegButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view == null) {
                    return;
                }
                // Dismissal is requested before the listener is called, unless
                // setShowingOnClick(true) was called.
                if (!mIsShowOnClick) {
                    dismiss();
                }
                if (listener != null) {
                    listener.onClick(HwProgressDialogCustom.this, DialogInterface.BUTTON_NEGATIVE);
                }
            }
        });
    }

    /**
     * Works like setNegativeButton but also makes mButtonLayout visible and reports
     * BUTTON_POSITIVE.
     */
    private void setPositiveButton(CharSequence name,
            final DialogInterface.OnClickListener listener) {
        mPosButton.setText(name == null ? "" : name);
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
    public OnBackInvokedDispatcher getDispatcher() {
        // The back-invoked dispatcher exists from Android 13 on; earlier versions get null.
        if (BuildVersionUtils.isAndroid13OrLater()) {
            return getOnBackInvokedDispatcher();
        }
        return null;
    }

    /**
     * Returns the bar's max once onCreate has created the bar, and otherwise the value stored by
     * setMax.
     */
    @Override
    public int getMax() {
        if (mProgress != null) {
            return mProgress.getMax();
        }
        return mMax;
    }

    @Override
    public int getProgress() {
        // Before the bar exists this returns only the stored value, without increments queued
        // through incrementProgressBy.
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
        if (mProgress != null) {
            mProgress.incrementProgressBy(diff);
            onProgressChanged();
        } else {
            // Before the bar exists, diffs accumulate: two calls with 3 store 6, which is applied
            // as one increment at replay.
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
        // Once setSearchRequestedReturn has been called, the fixed value is returned from then on.
        // Otherwise the call defers to Dialog.onSearchRequested.
        if (mIsSearchRequestedModify) {
            return mIsSearchRequestedReturn;
        } else {
            return super.onSearchRequested();
        }

    }

    @Override
    public void onContentChanged() {
        // Runs when the content view is set, which first happens inside initView during
        // construction. The width is 85% of the shorter side in either orientation: 1080 by 2340
        // gives 918 pixels, and the same screen in landscape also gives 918.
        super.onContentChanged();
        Window window = getWindow();
        if (null != window) {
            WindowManager.LayoutParams params = window.getAttributes();
            int screenWidth = Screen.getScreenWidth(getContext());
            int screenHeight = Screen.getScreenHeight(getContext());
            if (screenWidth > screenHeight) {
                params.width = (int) (screenHeight * DIALOG_WIDTH_RATIO);
            } else {
                params.width = (int) (screenWidth * DIALOG_WIDTH_RATIO);
            }
            window.setAttributes(params);
            // Anchors the window to the bottom of the screen.
            window.setGravity(Gravity.BOTTOM);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate ");
        // The style-specific body is built only now, so setProgressStyle and the values set before
        // the first show take effect here.
        initContent();
    }

    @Override
    public void onStart() {
        super.onStart();
        mHasStarted = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        mHasStarted = false;
    }

    @Override
    public void setButton(int whichButton, CharSequence text,
            DialogInterface.OnClickListener listener) {
        // Any button id other than BUTTON_POSITIVE, including BUTTON_NEUTRAL, configures the
        // negative button. getButton maps ids the same way.
        if (whichButton == BUTTON_POSITIVE) {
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
    public void setIndeterminateDrawable(Drawable dr) {
        // A null drawable is ignored, so it never overwrites one that is stored or already
        // applied.
        if (null == dr) {
            return;
        }
        if (mProgress != null) {
            mProgress.setIndeterminateDrawable(dr);
        } else {
            mIndeterminateDrawable = dr;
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
        if (mProgress != null) {
            // Horizontal style writes to the frame's message view, and the spinner style writes to
            // the view inside its body. Before onCreate the text is stored, and initOtherContent
            // replays it only if it is non-null.
            if (mProgressStyle == ProgressDialog.STYLE_HORIZONTAL) {
                mContentTv.setVisibility(View.VISIBLE);
                mContentTv.setText(message == null ? "" : message);
            } else {
                mMessageView.setVisibility(View.VISIBLE);
                mMessageView.setText(message == null ? "" : message);
            }
        } else {
            mMessage = message;
        }
    }

    @Override
    public void setProgress(int value) {
        // Before onCreate inflates the bar, the value is only stored in mProgressVal and replayed
        // later by initOtherContent.
        if (mProgress != null) {
            Log.i(TAG, "setProgress ");
            mProgress.setProgress(value);
            onProgressChanged();
        } else {
            mProgressVal = value;
        }
    }

    @Override
    public void setProgressDrawable(Drawable d) {
        if (null == d) {
            return;
        }
        if (mProgress != null) {
            mProgress.setProgressDrawable(d);
        } else {
            mProgressDrawable = d;
        }
    }

    @Override
    public void setProgressNumberFormat(String format) {
        Log.i(TAG, "setProgressNumberFormat ");
        // Takes effect at once through a refresh; a null format blanks the count text.
        mProgressNumberFormat = format;
        onProgressChanged();
    }

    @Override
    public void setProgressPercentFormat(NumberFormat format) {
        // Takes effect at once through a refresh; a null format blanks the percent text.
        mProgressPercentFormat = format;
        onProgressChanged();
    }

    @Override
    public void setProgressStyle(int style) {
        Log.i(TAG, "setProgressStyle ");
        // Only records the style. A dialog that is already created keeps its body layout, because
        // initContent reads the style only once.
        mProgressStyle = style;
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
    public void setTitle(String title) {
        if (null != mTitleTv) {
            mTitleTv.setVisibility(View.VISIBLE);
            mTitleTv.setText(null == title ? "" : title);
        }
    }

    @Override
    public void setView(View view) {
        if (view == null) {
            return;
        }
        // Clears the frame's padding and replaces whatever the content area held. Each call
        // therefore keeps only the last view, including replacing the progress body set by
        // initContent.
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

    @Override
    public void setTitle(int resId) {
        setTitle(mContext.getResources().getString(resId));
    }

    @Override
    public Button getButton(int whichButton) {
        // Any id other than BUTTON_POSITIVE returns the negative button.
        if (whichButton == BUTTON_POSITIVE) {
            return mPosButton;
        }
        return mNegButton;
    }

    @Override
    public void setSearchRequestedReturn(boolean searchRequested) {
        mIsSearchRequestedModify = true;
        mIsSearchRequestedReturn = searchRequested;
    }

    @Override
    public void setShowingOnClick(boolean isShow) {
        // Both button click handlers read this at click time, so it can be changed after the
        // buttons are set.
        mIsShowOnClick = isShow;
    }
}
