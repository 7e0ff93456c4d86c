// Stand-in for AndroidX's LinearLayoutManager (androidx.recyclerview.widget), served only as an AAR:
// tells a RecyclerView to lay its items out in a vertical or a horizontal list.
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;

    private int orientation;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        this.orientation = orientation;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int newOrientation) {
        orientation = newOrientation;
        if (recyclerView != null) {
            recyclerView.markDirty();
        }
    }
}
