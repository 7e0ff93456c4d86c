package app.popup;

import android.content.Context;
import android.view.View;
import android.widget.PopupMenu;

/**
 * create popup menu
 */
public final class PopupMenuCreator {

    /**
     * create popup menu
     *
     * @param context context
     * @param anchor anchor view
     * @param gravity popup dialog gravity
     * @param popupStyleAttr popup style attibute
     * @param popupStyleRes popup style resource
     * @return PopupMenu
     */
    public static PopupMenu createPopupMenu(Context context, View anchor,
        int gravity, int popupStyleAttr, int popupStyleRes) {
        // PopupMenu uses popupStyleRes only when popupStyleAttr is 0 or is not found in the
        // context's theme.
        return new PopupMenu(context, anchor, gravity, popupStyleAttr, popupStyleRes);
    }
}
