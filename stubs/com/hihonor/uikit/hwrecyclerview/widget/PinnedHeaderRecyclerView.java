// Stand-in for the phone maker's UI kit (hwrecyclerview): the kit's RecyclerView whose section headers
// stay pinned while scrolling; here the kit's HwRecyclerView, which lays out its items in a list.
package com.hihonor.uikit.hwrecyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;

public class PinnedHeaderRecyclerView extends HwRecyclerView {
    public PinnedHeaderRecyclerView(Context context) {
        super(context);
    }

    public PinnedHeaderRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
