/*
 * An AlertDialog that hides the navigation bar through UiUtil each time it starts while
 * hideNavigation is set. It adds button setters that ignore null input, and it logs an
 * IllegalArgumentException from dismiss instead of throwing it.
 */
package dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import app.log.Logger;
import app.uiutil.UiUtil;

public class HideNavAlertDialog extends AlertDialog {

    /**
     * Checked only in onStart, so set it before show; clearing it afterwards does not undo a hide
     * already applied.
     */
    public boolean hideNavigation = false;

    public HideNavAlertDialog(Context context) {
        super(context);
    }

    public void onStateChanged(int state) {
        switch (state) {
            case 1:
                /* state 1 hides the navigation bar */
                setHideNavigation(true);
                break;
            default:
                break;
        }
    }

    public void setHideNavigation(boolean hideNavigation) {
        this.hideNavigation = hideNavigation;
    }

    /**
     * A null label or a null listener leaves the button unset, with no error.
     */
    public void setNegativeButton(String info, OnClickListener l) {
        if (info != null && l != null) {
            setButton(DialogInterface.BUTTON_NEGATIVE, info, l);
        }
    }

    public void setPositiveButton(String info, OnClickListener l) {
        if (info != null && l != null) {
            setButton(DialogInterface.BUTTON_POSITIVE, info, l);
        }
    }

    @Override
    public void dismiss() {
        // Only IllegalArgumentException is caught and logged; any other exception from dismiss
        // still reaches the caller.
        try {
            super.dismiss();
        } catch (IllegalArgumentException exception) {
            Logger.e("HideNavigationAlertDialog", "dismiss fail.");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (hideNavigation) {
            UiUtil.hideNavigationBar(this.getWindow());
        }
    }

}
