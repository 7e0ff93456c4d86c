// Stand-in for the phone maker's framework widgets (com.hihonor.android.widget): the sorted list adapter, the same as the UI kit's
// com.hihonor.uikit.hwalphaindexerlistview.widget.HwSortedTextListAdapter.
package com.hihonor.android.widget;

import android.content.Context;

import java.util.List;
import java.util.Map;

public class HwSortedTextListAdapter extends com.hihonor.uikit.hwalphaindexerlistview.widget.HwSortedTextListAdapter {
    public HwSortedTextListAdapter(Context context, int resource, int textViewResourceId,
            List<? extends Map<String, ?>> data, String sortKey, boolean isDigitLast) {
        super(context, resource, textViewResourceId, data, sortKey, isDigitLast);
    }
}
