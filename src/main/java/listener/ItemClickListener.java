package listener;

import android.view.View;

/**
 * Told when a list adapter's row, or a view inside it, is clicked.
 */
public interface ItemClickListener {
    void onItemClick(int position, View view);
}
