package com.hihonor.cp3.widget.widgetinterfce.dialog;

import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.window.OnBackInvokedDispatcher;

/**
 * Alert dialog interface
 *
 */
public interface HwDialogInterface {

    /**
     * Get dialog window attributes
     *
     * @return Window object
     */
    Window getWindow();

    /**
     * Dismiss dialog
     */
    void dismiss();

    /**
     * Cancel dialog
     */
    void cancel();

    /**
     * set cancel able
     *
     * @param cancel true or false
     */
    void setCancelable(boolean cancel);

    /**
     * is searchRquested
     *
     * @return true searchRquested state
     */
    boolean isSearchRequested();

    /**
     * Set the value that isSearchRequested returns
     *
     * @param isSearchRequestedReturn value to return
     */
    void setSearchRequestedReturn(boolean isSearchRequestedReturn);

    /**
     * alert isShowing
     *
     * @return alert showing state
     */
    boolean isShowing();

    /**
     * alert setCanceledOnTouchOutside
     *
     * @param cancel cancel alert object
     */
    void setCanceledOnTouchOutside(boolean cancel);

    /**
     * set the dialog key listener
     *
     * @param listener listener
     */
    void setOnKeyListener(DialogInterface.OnKeyListener listener);

    /**
     * set the dialog cancel listener
     *
     * @param listener listener
     */
    void setOnCancelListener(DialogInterface.OnCancelListener listener);

    /**
     * set the dialog Show listener
     *
     * @param listener listener
     */
    void setOnShowListener(DialogInterface.OnShowListener listener);

    /**
     * Get Dispatcher
     *
     * @return back invoked dispatcher
     */
    OnBackInvokedDispatcher getDispatcher();

    /**
     * set the dialog Dismiss listener
     *
     * @param listener listener
     */
    void setOnDismissListener(DialogInterface.OnDismissListener listener);

    /**
     * set negative button
     *
     * @param resourceID resourceID
     * @param listener listener
     * @return return current object
     */
    HwDialogInterface setNegativeButton(int resourceID,
                                        DialogInterface.OnClickListener listener);

    /**
     * set negative button
     *
     * @param message message
     * @param listener listener
     * @return return current object
     */
    HwDialogInterface setNegativeButton(CharSequence message, DialogInterface.OnClickListener listener);

    /**
     * set positive button
     *
     * @param resourceID id
     * @param listener listener
     * @return return current object
     */
    HwDialogInterface setPositiveButton(int resourceID,
                                        DialogInterface.OnClickListener listener);

    /**
     * set neutral button
     *
     * @param resourceID id
     * @param listener listener
     * @return return current object
     */
    HwDialogInterface setNeutralButton(int resourceID, DialogInterface.OnClickListener listener);

    /**
     * set neutral button
     *
     * @param message message
     * @param listener listener
     * @return return current object
     */
    HwDialogInterface setNeutralButton(CharSequence message, DialogInterface.OnClickListener listener);

    /**
     * set positive button
     *
     * @param message message
     * @param listener listener
     * @return return current object
     */
    HwDialogInterface setPositiveButton(CharSequence message, DialogInterface.OnClickListener listener);

    /**
     * hide dialog
     */
    void hide();

    /**
     * show dialog
     */
    void show();

    /**
     * setShowingOnClick
     *
     * @param mShowing mShowing
     */
    void setShowingOnClick(boolean mShowing);

    /**
     * set dialog Content View
     *
     * @param view view
     * @return return current object
     */
    HwDialogInterface setCustomContentView(View view);

    /**
     * set dialog title
     *
     * @param resourceID id
     */
    void setTitle(int resourceID);

    /**
     * set dialog message
     *
     * @param resourceID id
     * @return return current object
     */
    HwDialogInterface setMessage(int resourceID);

    /**
     * set dialog title
     *
     * @param title title string
     * @return return current object
     */
    HwDialogInterface setTitle(String title);

    /**
     * set dialog message
     *
     * @param message message string
     * @return return current object
     */
    HwDialogInterface setMessage(String message);

    /**
     * set adapter to list view
     *
     * @param adapter adapter
     * @param listener listener
     * @return return current object
     */
    HwDialogInterface setAdapter(ListAdapter adapter, DialogInterface.OnClickListener listener);

    /**
     * set dialog Items click listener
     *
     * @param items array
     * @param listener listener
     * @return return current object
     */
    HwDialogInterface setItems(CharSequence[] items, DialogInterface.OnClickListener listener);

    /**
     * set dialog Single ChoiceItems listener
     *
     * @param items array
     * @param checkedItem check item number
     * @param listener listener
     * @return return current object
     */
    HwDialogInterface setSingleChoiceItems(CharSequence[] items, int checkedItem,
                                           DialogInterface.OnClickListener listener);

    /**
     * get button with the number
     *
     * @param whichButton the number
     * @return return button
     */
    Button getButton(int whichButton);

    /**
     * get list view
     *
     * @return return view
     */
    ListView getListView();
}
