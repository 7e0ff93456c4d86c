// Stand-in for the phone maker's framework widgets (com.hihonor.android.widget): joins a list to its letter bar, the same as the UI kit's
// com.hihonor.uikit.hwalphaindexerlistview.widget.HwQuickIndexController.
package com.hihonor.android.widget;

import android.widget.ListView;

public class HwQuickIndexController extends com.hihonor.uikit.hwalphaindexerlistview.widget.HwQuickIndexController {
    public HwQuickIndexController(ListView listView, AlphaIndexerListView indexerListView) {
        super(listView, indexerListView);
    }
}
