package com.hihonor.cp3.widget.custom.dialog;

import app.res.DrawableIds;
import app.res.LayoutResources;
import app.res.ResourceIds;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.window.OnBackInvokedDispatcher;

import com.hihonor.cp3.widget.utils.ViewUtil;
import com.hihonor.cp3.widget.widgetinterfce.dialog.HwDialogInterface;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.util4.SysVersionUtil;

import app.util6.BuildVersionUtils;

public class HwDialogCustom extends Dialog implements HwDialogInterface {
    private static final double DIALOG_WIDTH_RATIO = 0.85;

    /**
     * Defaults to false, so buttons and list rows dismiss the dialog unless
     * setShowingOnClick(true) is called.
     */
    private boolean mIsShowOnClick = false;

    private boolean mIsSearchRequestedModify = false;

    private boolean mIsSearchRequestedReturn = false;

    private HwTextView mTitleTv;

    private HwTextView mContentTv;

    private LinearLayout mContentLayout;

    private LinearLayout mRootLayout;

    private LinearLayout mButtonLayout;

    private HwImageView mListFooterDivider;

    private Button mPosButton;

    private Button mNegButton;

    private Button mNeutralButton;

    private ListView mListView;

    private LayoutInflater mInflater;

    private Context mContext;

    public HwDialogCustom(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
        // Used to inflate the list layouts in setAdapter, setItems and setSingleChoiceItems.
        mInflater = (LayoutInflater) context.getSystemService(
                           Context.LAYOUT_INFLATER_SERVICE);
        initView();
    }

    private void initView() {
        // A window feature has to be requested before setContentView adds content; Android throws
        // if the order is reversed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutResources.cp3_custom_dialog_layout);
        // Every lookup below depends on the layout set on the line above.
        mRootLayout = (LinearLayout) ViewUtil.findViewById(this, ResourceIds.dialog_layout);

        if (mRootLayout != null) {
            // The "_v" background is used only when both checks pass, meaning Android 15 or later
            // on a HapOs system. Every other combination gets the plain background.
            if (BuildVersionUtils.isAndroid15OrLater() && SysVersionUtil.isHapOs()) {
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
        mNeutralButton = (Button) ViewUtil.findViewById(this, ResourceIds.neutral);
    }

    /**
     * cancel the dialog.
     */
    @Override
    public void cancel() {
        super.cancel();
    }

    /**
     * dismiss the dialog.
     */
    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * hide the dialog.
     */
    @Override
    public void hide() {
        super.hide();
    }

    /**
     * starts the search operation.
     *
     * @return the customised value if one was set, otherwise the result of {@link #onSearchRequested()}.
     */
    @Override
    public boolean isSearchRequested() {
        // Once setSearchRequestedReturn has been called, the stored value is returned from then
        // on. Nothing resets the modify flag to fall back to the base behaviour.
        if (mIsSearchRequestedModify) {
            return mIsSearchRequestedReturn;
        }
        return super.onSearchRequested();
    }

    /**
     * Updates the dialog position and width.
     */
    @Override
    public void onContentChanged() {
        // The base call runs when setContentView is called from initView, so the window size and
        // gravity are first applied during construction.
        super.onContentChanged();
        Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams dialogParams = window.getAttributes();
        int width = Screen.getScreenWidth(this.getContext());
        int height = Screen.getScreenHeight(this.getContext());
        // Width is 85% of the shorter screen side, so it is the same in both orientations. For
        // example, 1080x2400 portrait gives 0.85 * 1080 = 918, and 2400x1080 landscape also gives
        // 918. The cast truncates toward zero.
        if (width > height) {
            dialogParams.width = (int) (DIALOG_WIDTH_RATIO * height);
        } else {
            dialogParams.width = (int) (DIALOG_WIDTH_RATIO * width);
        }
        window.setAttributes(dialogParams);
        // Anchors the dialog to the bottom of the screen rather than the centre.
        window.setGravity(Gravity.BOTTOM);
    }

    /**
     * Set a list of items to be displayed in the dialog as the content, you will be notified of the selected item
     * via the supplied listener.
     *
     * @param adapter an object of {@link ListAdapter}
     * @param listener an object of {@link DialogInterface.OnClickListener}.
     * @return {@link HwDialogInterface}
     */
    @Override
    public HwDialogInterface setAdapter(ListAdapter adapter, DialogInterface.OnClickListener listener) {
        // Does nothing unless both the adapter and the listener are non-null, and still returns
        // this for chaining.
        if (adapter != null && listener != null) {
            View view = mInflater.inflate(LayoutResources.cp3_custom_dialog_list, null);
            mListView = (ListView) ViewUtil.findViewById(view, ResourceIds.dialog_list);
            mListFooterDivider = (HwImageView) ViewUtil.findViewById(view, ResourceIds.footer_line);
            mListView.setAdapter(adapter);
            mListView.setOnItemClickListener(new DialogItemClickImp(this, listener, mIsShowOnClick));
            // Clears the padding on the root and content containers so the list fills them. A
            // later button call also zeroes the root padding.
            mRootLayout.setPadding(0, 0, 0, 0);
            mContentLayout.setPadding(0, 0, 0, 0);
            // Replaces whatever the content container held before. Calling setAdapter, setItems or
            // setSingleChoiceItems again discards the earlier list, and the mListView and
            // mListFooterDivider fields are repointed to the new one.
            setCustomContentView(view);
        }
        return this;
    }

    /**
     * Set whether this dialog is cancelable.
     *
     * @param cancelable {@code true} if the dialog is cancelable; {@code false} otherwise.
     */
    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
    }

    /**
     * Sets whether the dialog is canceled when touched outside the window's bounds.
     *
     * @param cancel If {@code true} the dialog is set to be cancelable if touched outside the window.
     */
    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
    }

    /**
     * Set the content view to display in the dialog.
     *
     * @param view an object of {@link View}.
     * @return {@link HwDialogInterface}
     */
    @Override
    public HwDialogInterface setCustomContentView(View view) {
        // If the content container was not found in the layout, the view is silently not shown.
        if (mContentLayout != null) {
            mContentLayout.removeAllViews();
            mContentLayout.addView(view);
        }
        return this;
    }

    /**
     * Set a listener to be invoked when the dialog is canceled.
     *
     * @param onCancelListener an object of {@link OnCancelListener}.
     */
    @Override
    public void setOnCancelListener(OnCancelListener onCancelListener) {
        // A null argument is ignored, so a listener set earlier cannot be cleared by passing null.
        // The same holds for the dismiss, key and show listeners below.
        if (onCancelListener == null) {
            return;
        }
        super.setOnCancelListener(onCancelListener);
    }

    /**
     * Set a listener to be invoked when the dialog is dismissed.
     *
     * @param onDismissListener an object of {@link OnDismissListener}.
     */
    @Override
    public void setOnDismissListener(OnDismissListener onDismissListener) {
        if (onDismissListener == null) {
            return;
        }
        super.setOnDismissListener(onDismissListener);
    }

    /**
     * Set the listener to be invoked when a key is pressed in the dialog.
     *
     * @param onKeyListener an object of {@link OnKeyListener}.
     */
    @Override
    public void setOnKeyListener(OnKeyListener onKeyListener) {
        if (onKeyListener == null) {
            return;
        }
        super.setOnKeyListener(onKeyListener);
    }

    /**
     * Set a listener to be invoked when the dialog is shown.
     *
     * @param onShowListener an object of {@link OnShowListener}.
     */
    @Override
    public void setOnShowListener(OnShowListener onShowListener) {
        if (onShowListener == null) {
            return;
        }
        super.setOnShowListener(onShowListener);
    }

    /**
     * Set a list of items to be displayed in the dialog as the content, you will be notified of the selected item
     * via the supplied listener.
     *
     * @param items an object of {@link CharSequence[]}.
     * @param listener an object of {@link DialogInterface.OnClickListener}.
     * @return {@link HwDialogInterface}
     */
    @Override
    public HwDialogInterface setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
        // As in setAdapter, this needs both arguments non-null; otherwise it is a no-op that
        // returns this.
        if (items != null && listener != null) {
            View view = mInflater.inflate(LayoutResources.cp3_custom_dialog_list, null);
            mListView = (ListView) ViewUtil.findViewById(view, ResourceIds.dialog_list);
            mListFooterDivider = (HwImageView) ViewUtil.findViewById(view, ResourceIds.footer_line);
            ListAdapterImpl listAdapter = new ListAdapterImpl(mContext, LayoutResources.cp3_custom_dialog_list_item,
                    ResourceIds.text1, items);
            mListView.setAdapter(listAdapter);
            mListView.setOnItemClickListener(new DialogItemClickImp(this, listener, mIsShowOnClick));
            mRootLayout.setPadding(0, 0, 0, 0);
            mContentLayout.setPadding(0, 0, 0, 0);
            setCustomContentView(view);
        }
        return this;
    }

    /**
     * Set a message to be displayed in the content area.
     *
     * @param message a string value.
     * @return {@link HwDialogInterface}
     */
    @Override
    public HwDialogInterface setMessage(String message) {
        if (mContentTv != null) {
            mContentTv.setVisibility(View.VISIBLE);
            // A null message is shown as an empty string, and the text view is made visible either
            // way.
            mContentTv.setText((message == null) ? "" : message);
        }
        return this;
    }

    /**
     * Set the negative button for content; clicking it dismisses the dialog unless showing on click is set.
     *
     * @param text a string value.
     * @param listener an object of {@link DialogInterface.OnClickListener}.
     * @return {@link HwDialogInterface}
     */
    @Override
    public HwDialogInterface setNegativeButton(CharSequence text, final OnClickListener listener) {
        if (text == null) {
            text = "";
        }
        // The divider is only touched if a list has already been set. A divider inflated by a
        // later list call is not affected by button calls made before it.
        mRootLayout.setPadding(0, 0, 0, 0);
        if (mListFooterDivider != null) {
            mListFooterDivider.setVisibility(View.VISIBLE);
        }
        mNegButton.setText(text);
        mButtonLayout.setVisibility(View.VISIBLE);
        mNegButton.setVisibility(View.VISIBLE);
        mNegButton.setOnClickListener(new View.OnClickListener() {
            /**
             * Called when a switching btn has been clicked.
             *
             * @param view The view that was clicked.
             */
            public void onClick(View view) {
                if (view == null) {
                    return;
                }
                // The dialog is dismissed before the listener runs. With a null listener the click
                // still dismisses it.
                if (!mIsShowOnClick) {
                    dismiss();
                }
                if (listener != null) {
                    listener.onClick(HwDialogCustom.this, DialogInterface.BUTTON_NEGATIVE);
                }
            }
        });
        return this;
    }

    /**
     * Set the neutral button for content; clicking it dismisses the dialog unless showing on click is set.
     *
     * @param text a string value.
     * @param listener an object of {@link DialogInterface.OnClickListener}.
     * @return {@link HwDialogInterface}
     */
    @Override
    public HwDialogInterface setNeutralButton(CharSequence text, final OnClickListener listener) {
        if (text == null) {
            text = "";
        }
        // Same rules as the negative button. The first call that sets any button makes the whole
        // button bar visible.
        mRootLayout.setPadding(0, 0, 0, 0);
        if (mListFooterDivider != null) {
            mListFooterDivider.setVisibility(View.VISIBLE);
        }
        mNeutralButton.setText(text);
        mButtonLayout.setVisibility(View.VISIBLE);
        mNeutralButton.setVisibility(View.VISIBLE);
        mNeutralButton.setOnClickListener(new View.OnClickListener() {
            /**
             * Called when a switching btn has been clicked.
             *
             * @param view The view that was clicked.
             */
            public void onClick(View view) {
                if (view == null) {
                    return;
                }
                if (!mIsShowOnClick) {
                    dismiss();
                }
                if (listener != null) {
                    listener.onClick(HwDialogCustom.this, DialogInterface.BUTTON_NEUTRAL);
                }
            }
        });
        return this;
    }

    /**
     * Set the positive button for content; clicking it dismisses the dialog unless showing on click is set.
     *
     * @param text a string value.
     * @param listener an object of {@link DialogInterface.OnClickListener}.
     * @return {@link HwDialogInterface}
     */
    @Override
    public HwDialogInterface setPositiveButton(CharSequence text, final OnClickListener listener) {
        if (text == null) {
            text = "";
        }
        // Same rules as the negative button. The listener receives BUTTON_POSITIVE.
        mRootLayout.setPadding(0, 0, 0, 0);
        if (mListFooterDivider != null) {
            mListFooterDivider.setVisibility(View.VISIBLE);
        }
        mPosButton.setText(text);
        mButtonLayout.setVisibility(View.VISIBLE);
        mPosButton.setVisibility(View.VISIBLE);
        mPosButton.setOnClickListener(new View.OnClickListener() {
            /**
             * Called when a switching btn has been clicked.
             *
             * @param view The view that was clicked.
             */
            public void onClick(View view) {
                if (view == null) {
                    return;
                }
                if (!mIsShowOnClick) {
                    dismiss();
                }
                if (listener != null) {
                    listener.onClick(HwDialogCustom.this, DialogInterface.BUTTON_POSITIVE);
                }
            }
        });
        return this;
    }

    /**
     * Set a list of items, which are supplied by the given array.
     * A single item is selected by default and notified to dialogInterface via the supplied listener.
     *
     * @param items an object of {@link CharSequence[]}.
     * @param checkedItem specifies which item is checked. If -1 no items are checked.
     * @param listener an object of {@link DialogInterface.OnClickListener}.
     * @return {@link HwDialogInterface}
     */
    @Override
    public HwDialogInterface setSingleChoiceItems(CharSequence[] items, int checkedItem,
                                                  DialogInterface.OnClickListener listener) {
        View view = mInflater.inflate(LayoutResources.cp3_custom_dialog_list, null);
        mListView = (ListView) ViewUtil.findViewById(view, ResourceIds.dialog_list);
        mListFooterDivider = (HwImageView) ViewUtil.findViewById(view, ResourceIds.footer_line);
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        ListAdapterImpl listAdapter = new ListAdapterImpl(mContext, LayoutResources.cp3_custom_dialog_list_singlechoice,
                ResourceIds.text1, items);
        mListView.setAdapter(listAdapter);
        // The position is applied on the ListView's choice state after the adapter is attached.
        mListView.setItemChecked(checkedItem, true);
        mListView.setHeaderDividersEnabled(true);
        // This always passes true, unlike setItems and setAdapter, so tapping a choice keeps the
        // dialog open whatever setShowingOnClick says. The caller must close it, usually from a
        // button.
        mListView.setOnItemClickListener(new DialogItemClickImp(this, listener, true));
        mRootLayout.setPadding(0, 0, 0, 0);
        mContentLayout.setPadding(0, 0, 0, 0);
        setCustomContentView(view);
        return this;
    }

    /**
     * Set the title message.
     *
     * @param title a string value.
     * @return {@link HwDialogInterface}
     */
    @Override
    public HwDialogInterface setTitle(String title) {
        if (mTitleTv != null) {
            mTitleTv.setVisibility(View.VISIBLE);
            // A null title is shown as an empty string.
            mTitleTv.setText((title == null) ? "" : title);
        }
        return this;
    }

    /**
     * shows the dialog.
     */
    @Override
    public void show() {
        super.show();
    }

    /**
     * Get the back invoked dispatcher where the platform supports it.
     *
     * @return the dispatcher, or null on older platforms.
     */
    @Override
    public OnBackInvokedDispatcher getDispatcher() {
        // The base getOnBackInvokedDispatcher is only available from Android 13 (API 33), so older
        // platforms get null and callers must check for it.
        if (BuildVersionUtils.isAndroid13OrLater()) {
            return super.getOnBackInvokedDispatcher();
        }
        return null;
    }

    /**
     * Set the dialog message to display using the given resource id.
     *
     * @param messageId a resource Id, which must be unique in your project.
     * @return {@link HwDialogInterface}
     */
    @Override
    public HwDialogInterface setMessage(int messageId) {
        // Resolves the string through the constructor's context, then uses the same visibility and
        // null handling as setMessage(String).
        return setMessage(mContext.getResources().getString(messageId));
    }

    /**
     * Set the title using the given resource id.
     *
     * @param titleId a resource Id, which must be unique in your project.
     */
    @Override
    public void setTitle(int titleId) {
        // Unlike setTitle(String), this returns nothing and cannot be chained.
        String title = mContext.getResources().getString(titleId);
        if (mTitleTv != null) {
            mTitleTv.setVisibility(View.VISIBLE);
            mTitleTv.setText(title);
        }
    }

    /**
     * Set the negative button for content using the given string id.
     *
     * @param textId a string Id.
     * @param listener an object of {@link DialogInterface.OnClickListener}.
     * @return {@link HwDialogInterface}
     */
    @Override
    public HwDialogInterface setNegativeButton(int textId, final DialogInterface.OnClickListener listener) {
        return setNegativeButton(mContext.getResources().getString(textId), listener);
    }

    /**
     * Set the neutral button for content using the given string id.
     *
     * @param textId a string Id.
     * @param listener an object of {@link DialogInterface.OnClickListener}.
     * @return {@link HwDialogInterface}
     */
    @Override
    public HwDialogInterface setNeutralButton(int textId, final DialogInterface.OnClickListener listener) {
        return setNeutralButton(mContext.getResources().getString(textId), listener);
    }

    /**
     * Set the positive button for content using the given string id.
     *
     * @param textId a string Id.
     * @param listener an object of {@link DialogInterface.OnClickListener}.
     * @return {@link HwDialogInterface}
     */
    @Override
    public HwDialogInterface setPositiveButton(int textId, final DialogInterface.OnClickListener listener) {
        return setPositiveButton(mContext.getResources().getString(textId), listener);
    }

    /**
     * Get the button by Button ID.
     *
     * @param whichButton button ID.
     * @return returns an object of {@link Button}
     */
    @Override
    public Button getButton(int whichButton) {
        // Any value other than BUTTON_POSITIVE or BUTTON_NEGATIVE, including unknown ones, returns
        // the neutral button.
        if (whichButton == DialogInterface.BUTTON_POSITIVE) {
            return mPosButton;
        }
        if (whichButton == DialogInterface.BUTTON_NEGATIVE) {
            return mNegButton;
        }
        return mNeutralButton;
    }

    /**
     * Get the contentView of custom dialog.
     *
     * @return content view.
     */
    public View getContentView() {
        return mContentLayout;
    }

    /**
     * Get the {@link ListView}.
     *
     * @return the instance of {@link ListView}.
     */
    @Override
    public ListView getListView() {
        return mListView;
    }

    /**
     * Set the customised value.
     *
     * @param isSearchRequested boolean value
     */
    @Override
    public void setSearchRequestedReturn(boolean isSearchRequested) {
        // Sets the flag that makes isSearchRequested return the stored value from now on.
        mIsSearchRequestedModify = true;
        mIsSearchRequestedReturn = isSearchRequested;
    }

    /**
     * This set value to mIsShowOnclick.
     *
     * @param isShowOnClick boolean
     */
    @Override
    public void setShowingOnClick(boolean isShowOnClick) {
        mIsShowOnClick = isShowOnClick;
    }

    /**
     * Item-click handler for list content. It copies the show-on-click flag when it is built, so
     * calling setShowingOnClick after setItems or setAdapter does not change whether a list click
     * dismisses the dialog. The button listeners differ: they read the field at click time.
     */
    public static class DialogItemClickImp implements AdapterView.OnItemClickListener {
        private boolean mIsShowOnClick;
        private DialogInterface.OnClickListener mListener;
        private HwDialogCustom mDialogCustom;

        public DialogItemClickImp(HwDialogCustom dialog, DialogInterface.OnClickListener listener,
                                  boolean isShowOnClick) {
            this.mListener = listener;
            this.mIsShowOnClick = isShowOnClick;
            this.mDialogCustom = dialog;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The dialog is dismissed before the listener runs, so the listener sees an already
            // dismissed dialog. The second argument is the clicked row position, not a BUTTON_
            // constant.
            if (!mIsShowOnClick) {
                mDialogCustom.dismiss();
            }
            if (mListener != null) {
                mListener.onClick(mDialogCustom, position);
            }
        }
    }

    /**
     * ArrayAdapter that binds each item to the text view with the given id inside the given row
     * layout.
     */
    public static class ListAdapterImpl extends ArrayAdapter<CharSequence> {
        public ListAdapterImpl(Context context, int resId, int textViewResId, CharSequence[] objects) {
            super(context, resId, textViewResId, objects);
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            return super.getView(position, convertView, parent);
        }
    }

}
