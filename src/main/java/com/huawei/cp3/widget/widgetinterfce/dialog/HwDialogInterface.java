/*
 * Declares a dialog abstraction that mixes builder-style setters, which return the interface so
 * calls can be chained, with lifecycle calls such as show, hide, dismiss and cancel, and with
 * access to the window, list view and buttons.
 */
package com.huawei.cp3.widget.widgetinterfce.dialog;

import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

public interface HwDialogInterface {
    HwDialogInterface setTitle(String title);
    /**
     * Unlike the String overload, the resource-id overload returns void, so it cannot be chained.
     */
    void setTitle(int id);
    HwDialogInterface setMessage(String message);
    HwDialogInterface setMessage(int id);
    HwDialogInterface setCustomContentView(View view);
    /**
     * Each button comes in two overloads, one taking a resource id and one taking text, and both
     * return the interface.
     */
    HwDialogInterface setPositiveButton(int id , DialogInterface.OnClickListener listener);
    HwDialogInterface setPositiveButton(CharSequence text , DialogInterface.OnClickListener listener);
    HwDialogInterface setNegativeButton(int id , DialogInterface.OnClickListener listener);
    HwDialogInterface setNegativeButton(CharSequence text , DialogInterface.OnClickListener listener);
    HwDialogInterface setNeutralButton(int id , DialogInterface.OnClickListener listener);
    HwDialogInterface setNeutralButton(CharSequence text , DialogInterface.OnClickListener listener);
    HwDialogInterface setItems(CharSequence[] items , DialogInterface.OnClickListener listener);
    HwDialogInterface setSingleChoiceItems(CharSequence[] items , int checkedItem , DialogInterface.OnClickListener listener);
    HwDialogInterface setAdapter(ListAdapter adapter , DialogInterface.OnClickListener listener);
    /**
     * This setter and the listener setters below return void, so each one ends a call chain.
     */
    void setCancelable(boolean cancelable);
    void setCanceledOnTouchOutside(boolean canceledOnTouchOutside);
    void setOnShowListener(DialogInterface.OnShowListener listener);
    void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener);
    void setOnKeyListener(DialogInterface.OnKeyListener onKeyListener);
    ListView getListView();
    Button getButton(int whichButton);
    void show();
    void hide();
    void dismiss();
    void cancel();
    void setOnCancelListener(DialogInterface.OnCancelListener listener);
    Window getWindow();
    /**
     * Only the flag setters and getters are declared here; how they change showing or search
     * behaviour is left to implementations.
     */
    void setShowingOnClick(boolean showingOnClick);
    public boolean isShowing();
    void setSearchRequestedReturn(boolean searchRequestedReturn);
    boolean isSearchRequested();
}
