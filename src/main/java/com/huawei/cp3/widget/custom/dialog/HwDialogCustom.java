/*
 * Builds a dialog from one fixed layout and offers chainable setters for its title, message, up to
 * three buttons, or a list. The constructor inflates the layout and keeps its views in public
 * fields, and every setter writes to those fields. The list setters inflate a separate list view
 * and swap it into the content area. Button and item clicks dismiss the dialog before calling the
 * caller's listener, unless the show-on-click flag keeps it open. Whenever content is set, the
 * window width is fitted to a share of the screen's shorter side.
 */
package com.huawei.cp3.widget.custom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import res.widget.generated.LayoutIds;
import res.widget.generated.ViewIds;

import com.huawei.cp3.widget.utils.ViewUtil;
import com.huawei.cp3.widget.widgetinterfce.dialog.HwDialogInterface;

/**
 * Custom Dialog Box
 */
public class HwDialogCustom extends Dialog implements HwDialogInterface {

    /**
     * Dialog Box Width ratio
     */
    public static final double DIALOG_WIDTH_RATIO = 0.85;

    /**
     * Context
     */
    public Context mContext;

    /**
     * LayoutInflater
     */
    public LayoutInflater mInflater;

    /**
     * Root Layout
     */
    public LinearLayout mRootLayout;

    /**
     * Content Layout
     */
    public LinearLayout mContentLayout;

    /**
     * Button Layout
     */
    public LinearLayout mButtonLayout;

    /**
     * List
     */
    public ListView mListView;

    /**
     * List divider
     */
    public ImageView mListFooterDivider;

    /**
     * Title
     */
    public TextView mTitleTv;

    /**
     * Message
     */
    public TextView mContentTv;

    /**
     * Positive Button
     */
    public Button mPosButton;

    /**
     * Negative Button
     */
    public Button mNegButton;

    /**
     * Neutral Button
     */
    public Button mNeutralButton;

    /**
     * When true, the dialog stays showing after a button or item click
     */
    public boolean mIsShowOnClick = false;

    /**
     * Search Requested Whether The Modified
     */
    public boolean mIsSearchRequestedModify = false;

    /**
     * Search Requested Return Value
     */
    public boolean mIsSearchRequestedReturn = false;

    /**
     * Constructor
     * 
     * @param context
     *            Context
     * @param theme
     *            Theme
     */
    public HwDialogCustom(Context context, int theme) {
        // The fields are filled before initView runs. The inflater is kept for the list setters,
        // which inflate their own views.
        super(context, theme);
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initView();
    }

    /**
     * Init View
     */
    private void initView() {
        // Android requires window features to be requested before content is set, so this call
        // must stay ahead of setContentView. setContentView also triggers onContentChanged, which
        // sizes the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutIds.cp3_custom_dialog_layout);

        // Each lookup needs its id to exist in the inflated layout. The button setters use
        // mRootLayout, mButtonLayout and the buttons without null checks, so a missing id there
        // fails only later, when a button is set.
        mRootLayout = (LinearLayout) ViewUtil.findViewById(this, ViewIds.dialog_layout);
        mTitleTv = (TextView) ViewUtil.findViewById(this, ViewIds.title);
        mContentLayout = (LinearLayout) ViewUtil.findViewById(this, ViewIds.content);
        mContentTv = (TextView) ViewUtil.findViewById(this, ViewIds.msg);
        mButtonLayout = (LinearLayout) ViewUtil.findViewById(this, ViewIds.button_layout);
        mPosButton = (Button) ViewUtil.findViewById(this, ViewIds.ok);
        mNegButton = (Button) ViewUtil.findViewById(this, ViewIds.cancel);
        mNeutralButton = (Button) ViewUtil.findViewById(this, ViewIds.neutral);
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
    public void onContentChanged() {
        super.onContentChanged();
        // If there is no window yet, the width is left untouched.
        Window dialogWindow = this.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            // The width is a fixed share of the smaller screen dimension, so it is the same in
            // both orientations. For example, 1080 by 2340 gives 1080 * 0.85 = 918, and 2340 by
            // 1080 picks the height 1080 and also gives 918. The height is not changed here.
            int screenWidth = Screen.getScreenWidth(getContext());
            int screenHeight = Screen.getScreenHeight(getContext());
            if (screenWidth > screenHeight) {
                // The cast truncates toward zero, so 1081 * 0.85 = 918.85 becomes 918.
                params.width = (int) (screenHeight * DIALOG_WIDTH_RATIO);
            } else {
                params.width = (int) (screenWidth * DIALOG_WIDTH_RATIO);
            }
            dialogWindow.setAttributes(params);
        }
    }

    @Override
    public void setOnShowListener(OnShowListener listener) {
        // A null listener is ignored instead of passed on, so this cannot clear a listener set
        // earlier. The key, cancel and dismiss setters below behave the same way.
        if (listener == null) {
            return;
        }
        super.setOnShowListener(listener);
    }

    @Override
    public void setOnKeyListener(OnKeyListener onKeyListener) {
        if (onKeyListener == null) {
            return;
        }
        super.setOnKeyListener(onKeyListener);
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
    }

    @Override
    public void setOnCancelListener(OnCancelListener listener) {
        if (listener == null) {
            return;
        }
        super.setOnCancelListener(listener);
    }

    @Override
    public void setOnDismissListener(OnDismissListener listener) {
        if (listener == null) {
            return;
        }
        super.setOnDismissListener(listener);
    }

    /**
     * Returns the container that holds custom and list content, not the message text view.
     */
    public View getContentView() {
        return mContentLayout;
    }

    /**
     * set customization content
     * 
     * @param view
     *            contentView
     * @return the dialog window
     */
    @Override
    public HwDialogInterface setCustomContentView(View view) {
        // Every existing child is removed first, so each call replaces whatever an earlier custom
        // view or list setter put here. If the container is absent, the view is dropped and the
        // dialog is still returned.
        if (null != mContentLayout) {
            mContentLayout.removeAllViews();
            mContentLayout.addView(view);
        }

        return this;
    }

    @Override
    public void setTitle(int titleId) {
        // getString throws Resources.NotFoundException for an unknown id before the title view is
        // touched. Unlike the String overload, this one returns nothing, so it cannot be chained.
        Resources res = mContext.getResources();
        String title = res.getString(titleId);
        if (null != mTitleTv) {
            mTitleTv.setVisibility(View.VISIBLE);
            mTitleTv.setText(title);
        }
    }

    @Override
    public HwDialogInterface setTitle(String title) {
        if (null != mTitleTv) {
            mTitleTv.setVisibility(View.VISIBLE);
            // A null title becomes an empty string, which leaves the title visible but blank.
            mTitleTv.setText((null == title) ? "" : title);
        }
        return this;
    }

    @Override
    public HwDialogInterface setPositiveButton(CharSequence text, final OnClickListener listener) {
        // Null text gives an empty button instead of failing.
        CharSequence newText = (null == text) ? "" : text;
        // The divider below a list is revealed only if a list setter ran first, because
        // mListFooterDivider stays null until then.
        mRootLayout.setPadding(0, 0, 0, 0);
        if (null != mListFooterDivider) {
            mListFooterDivider.setVisibility(View.VISIBLE);
        }
        mPosButton.setText(newText);
        mButtonLayout.setVisibility(View.VISIBLE);
        mPosButton.setVisibility(View.VISIBLE);
        // Each call replaces this button's previous click handler.
        mPosButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (null == v) {
                    return;
                }
                // mIsShowOnClick is read at click time, so setShowingOnClick also affects buttons
                // that are already set up. The dismiss happens before the listener runs, so the
                // listener receives a dialog that is already dismissed.
                if (!mIsShowOnClick) {
                    HwDialogCustom.this.dismiss();
                }

                if (listener != null) {
                    // BUTTON_POSITIVE is passed as which, so one listener shared by several
                    // buttons can tell them apart.
                    listener.onClick(HwDialogCustom.this, DialogInterface.BUTTON_POSITIVE);
                }
            }
        });
        return this;
    }

    @Override
    public HwDialogInterface setNegativeButton(CharSequence text, final OnClickListener listener) {
        // Same steps as setPositiveButton, except that clicks report BUTTON_NEGATIVE.
        CharSequence newText = (null == text) ? "" : text;
        mRootLayout.setPadding(0, 0, 0, 0);
        if (null != mListFooterDivider) {
            mListFooterDivider.setVisibility(View.VISIBLE);
        }
        mNegButton.setText(newText);
        mButtonLayout.setVisibility(View.VISIBLE);
        mNegButton.setVisibility(View.VISIBLE);
        mNegButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (null == v) {
                    return;
                }

                if (!mIsShowOnClick) {
                    HwDialogCustom.this.dismiss();
                }

                if (listener != null) {
                    listener.onClick(HwDialogCustom.this, DialogInterface.BUTTON_NEGATIVE);
                }
            }
        });
        return this;
    }

    @Override
    public HwDialogInterface setNeutralButton(CharSequence text, final OnClickListener listener) {
        // Same steps again, except that clicks report BUTTON_NEUTRAL.
        CharSequence newText = (null == text) ? "" : text;
        mRootLayout.setPadding(0, 0, 0, 0);
        if (null != mListFooterDivider) {
            mListFooterDivider.setVisibility(View.VISIBLE);
        }
        mNeutralButton.setText(newText);
        mButtonLayout.setVisibility(View.VISIBLE);
        mNeutralButton.setVisibility(View.VISIBLE);
        mNeutralButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (null == v) {
                    return;
                }

                if (!mIsShowOnClick) {
                    HwDialogCustom.this.dismiss();
                }

                if (listener != null) {
                    listener.onClick(HwDialogCustom.this, DialogInterface.BUTTON_NEUTRAL);
                }
            }
        });
        return this;
    }

    @Override
    public HwDialogInterface setPositiveButton(int textId, OnClickListener listener) {
        // Resolves the string resource, then defers to the CharSequence overload. An unknown id
        // throws before any view changes; the two overloads below work the same way.
        Resources res = mContext.getResources();
        CharSequence text = res.getString(textId);
        return setPositiveButton(text, listener);
    }

    @Override
    public HwDialogInterface setNegativeButton(int textId, OnClickListener listener) {
        Resources res = mContext.getResources();
        CharSequence text = res.getString(textId);
        return setNegativeButton(text, listener);
    }

    @Override
    public HwDialogInterface setNeutralButton(int textId, OnClickListener listener) {
        Resources res = mContext.getResources();
        CharSequence text = res.getString(textId);
        return setNeutralButton(text, listener);
    }

    @Override
    public ListView getListView() {
        // Null until a list setter has run. Each list setter replaces it with a newly inflated
        // list.
        return mListView;
    }

    @Override
    public HwDialogInterface setSingleChoiceItems(CharSequence[] items, int checkedItem, OnClickListener listener) {
        // Unlike setItems, this setter has no null guard, so a null items array goes straight to
        // the adapter.
        View customView = mInflater.inflate(LayoutIds.cp3_custom_dialog_list, null);
        mListView = (ListView) ViewUtil.findViewById(customView, ViewIds.dialog_list);
        mListFooterDivider = (ImageView) ViewUtil.findViewById(customView, ViewIds.footer_line);
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        ListAdapterImpl adapterImpl = new ListAdapterImpl(mContext, LayoutIds.cp3_custom_dialog_list_singlechoice,
                ViewIds.text1, items);
        mListView.setAdapter(adapterImpl);
        // Checks the initially selected row. In single-choice mode, tapping another row moves the
        // check there.
        mListView.setItemChecked(checkedItem, true);
        mListView.setHeaderDividersEnabled(true);
        // The flag is passed as true, so tapping an item never dismisses the dialog, whatever
        // mIsShowOnClick holds. The listener receives the tapped position as which.
        mListView.setOnItemClickListener(new DialogItemClickImp(this, listener, true));
        mRootLayout.setPadding(0, 0, 0, 0);
        // Clearing both paddings removes any inset around the list.
        mContentLayout.setPadding(0, 0, 0, 0);

        setCustomContentView(customView);
        return this;
    }

    @Override
    public HwDialogInterface setItems(CharSequence[] items, OnClickListener listener) {
        // If either argument is null, nothing changes, but the dialog is still returned, so a
        // chained call carries on silently.
        if (items == null || listener == null) {
            return this;
        }

        View customView = mInflater.inflate(LayoutIds.cp3_custom_dialog_list, null);
        mListView = (ListView) ViewUtil.findViewById(customView, ViewIds.dialog_list);
        mListFooterDivider = (ImageView) ViewUtil.findViewById(customView, ViewIds.footer_line);

        ListAdapterImpl adapterImpl = new ListAdapterImpl(mContext, LayoutIds.cp3_custom_dialog_list_item, ViewIds.text1,
                items);

        mListView.setAdapter(adapterImpl);
        // Unlike the buttons, the list copies mIsShowOnClick at this moment. setShowingOnClick
        // must therefore be called before setItems to affect item clicks.
        mListView.setOnItemClickListener(new DialogItemClickImp(this, listener, mIsShowOnClick));
        mRootLayout.setPadding(0, 0, 0, 0);
        mContentLayout.setPadding(0, 0, 0, 0);
        setCustomContentView(customView);

        return this;
    }

    @Override
    public HwDialogInterface setAdapter(ListAdapter adapter, OnClickListener listener) {
        // Uses the same null guard and the same flag copy as setItems, but installs the caller's
        // adapter directly.
        if (adapter == null || listener == null) {
            return this;
        }

        View customView = mInflater.inflate(LayoutIds.cp3_custom_dialog_list, null);
        mListView = (ListView) ViewUtil.findViewById(customView, ViewIds.dialog_list);
        mListFooterDivider = (ImageView) ViewUtil.findViewById(customView, ViewIds.footer_line);

        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new DialogItemClickImp(this, listener, mIsShowOnClick));
        mRootLayout.setPadding(0, 0, 0, 0);
        mContentLayout.setPadding(0, 0, 0, 0);
        setCustomContentView(customView);

        return this;
    }

    @Override
    public Button getButton(int whichButton) {
        Button button = null;

        // Any value other than positive or negative, including an unknown number, returns the
        // neutral button.
        switch (whichButton) {
        case DialogInterface.BUTTON_POSITIVE:
            button = mPosButton;
            break;
        case DialogInterface.BUTTON_NEGATIVE:
            button = mNegButton;
            break;
        default:
            button = mNeutralButton;
            break;
        }

        return button;
    }

    @Override
    public HwDialogInterface setMessage(String text) {
        if (null != mContentTv) {
            mContentTv.setVisibility(View.VISIBLE);
            // A null message becomes an empty string, which leaves the message visible but blank.
            mContentTv.setText((null == text) ? "" : text);
        }

        return this;
    }

    @Override
    public HwDialogInterface setMessage(int textId) {
        Resources res = mContext.getResources();
        CharSequence text = res.getString(textId);
        // Resources.getString returns a String, so the cast holds. The String overload then
        // handles visibility and null.
        return setMessage((String) text);
    }

    @Override
    public boolean isSearchRequested() {
        // Once setSearchRequestedReturn has run, its stored value is returned on every later call,
        // and the flag is never reset.
        if (mIsSearchRequestedModify) {
            return mIsSearchRequestedReturn;
        }
        // Otherwise this returns the result of Dialog's onSearchRequested, so a call here also has
        // that method's effects.
        return super.onSearchRequested();
    }

    /**
     * List adapter for the dialog items
     * 
     */
    public static class ListAdapterImpl extends ArrayAdapter<CharSequence> {

        /**
         * constructor the Adapter.
         * 
         * @param context
         *            Context
         * @param resource
         *            resource
         * @param textViewResourceId
         *            textView ID
         * @param objects
         *            all the content
         */
        public ListAdapterImpl(Context context, int resource, int textViewResourceId, CharSequence[] objects) {
            // Each row is inflated from resource, and its text goes into the view with
            // textViewResourceId.
            super(context, resource, textViewResourceId, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Passes straight through to ArrayAdapter's own row building.
            return super.getView(position, convertView, parent);
        }

    }

    /**
     * Click
     * 
     */
    public static class DialogItemClickImp implements AdapterView.OnItemClickListener {
        /**
         * Fixed when the listener is built, so later changes to the dialog's flag do not reach it.
         */
        public boolean mIsShowOnClick;
        public OnClickListener mListener;
        public HwDialogCustom mDialogCustom;

        /**
         * constructor
         * 
         * @param dialogCustom
         *            HwDialogCustom
         * @param listener
         *            OnClickListener
         * @param isShowOnClick
         *            isShowOnClick
         */
        public DialogItemClickImp(HwDialogCustom dialogCustom, OnClickListener listener, boolean isShowOnClick) {
            mListener = listener;
            mIsShowOnClick = isShowOnClick;
            mDialogCustom = dialogCustom;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The dismiss happens before the listener runs, matching the order used for button
            // clicks.
            if (!mIsShowOnClick) {
                mDialogCustom.dismiss();
            }

            if (mListener != null) {
                // Position is passed as which, so for list items which is a zero-based row index
                // rather than a BUTTON_ constant.
                mListener.onClick(mDialogCustom, position);
            }
        }

    }

    @Override
    public void setShowingOnClick(boolean isShowOnClick) {
        // Affects button clicks immediately and list setters called afterwards, but not lists that
        // are already built.
        mIsShowOnClick = isShowOnClick;
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void hide() {
        super.hide();
    }

    @Override
    public void setSearchRequestedReturn(boolean ifFilter) {
        // Switches isSearchRequested over to the stored value for good; each later call to this
        // method only changes the value returned.
        mIsSearchRequestedModify = true;
        mIsSearchRequestedReturn = ifFilter;

    }
}
