// Stand-in for the phone maker's UI kit (hwalphaindexerlistview): joins a list to its letter bar, so
// a touched letter scrolls the list to that letter's section.
package com.hihonor.uikit.hwalphaindexerlistview.widget;

import android.widget.ListView;

public class HwQuickIndexController {
    private final ListView listView;
    private final HwAlphaIndexerListView indexerListView;

    public HwQuickIndexController(ListView listView, HwAlphaIndexerListView indexerListView) {
        this.listView = listView;
        this.indexerListView = indexerListView;
    }

    public void setOnListen() {
        if (listView == null || indexerListView == null) {
            return;
        }
        indexerListView.setOnItemClickListener((section, index) -> {
            int position = indexerListView.getListPosition(section);
            if (position >= 0) {
                listView.setSelection(position + listView.getHeaderViewsCount());
            }
        });
    }
}
