/*
 * A ProgressDialog that, if hideNavigation is set before it starts, writes a fixed system UI
 * visibility value to its decor view on each start, and logs an IllegalArgumentException from
 * dismiss instead of throwing it.
 */
package dialog;

import android.app.ProgressDialog;
import android.content.Context;

import app.log.Logger;

public class HideNavProgressDialog extends ProgressDialog {

    public boolean hideNavigation = false;

    public HideNavProgressDialog(Context context) {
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

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (IllegalArgumentException exception) {
            Logger.e("HideNavigationDialog", "dismiss fail.");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (hideNavigation) {
            // The fixed value 4098 replaces whatever visibility flags the decor view had.
            this.getWindow().getDecorView().setSystemUiVisibility(4098);
        }
    }

}
