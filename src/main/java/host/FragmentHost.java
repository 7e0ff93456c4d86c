package host;

import android.view.MenuItem;

/**
 * The activity that holds the data selection pages: it gives them the selection model and the
 * select-all menu item, and opens the page of a module or a special page (-1 migration intro,
 * -2 apps that cannot migrate, -3 quantum crypto).
 */
public interface FragmentHost {
    /**
     * The selection model of the data selection pages (an app.breakpoint.OldPhoneGridOperation);
     * each page takes it as the type it works with.
     */
    <T> T getDataModel();

    MenuItem getSelectAllMenuItem();

    void onModuleSelected(int moduleType, boolean visible);

    void onFragmentVisibilityChanged();
}
