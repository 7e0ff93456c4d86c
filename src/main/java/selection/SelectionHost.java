package selection;

/**
 * The activity around a media selection page: it shows whether everything on the page is
 * selected in its select-all menu item.
 */
public interface SelectionHost {
    void updateSelectAllIcon(boolean isSelectedAll);
}
