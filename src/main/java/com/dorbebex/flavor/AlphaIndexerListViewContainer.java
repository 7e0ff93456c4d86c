/*
 * Hosts one alphabetic index bar that fills this frame. Each constructor calls initView, which
 * creates either the new-API widget or the legacy-package widget depending on
 * MagicSDKApiAdapter.isUseNewApi(). initAlphaListView must be called afterwards to bind that bar
 * to a list and start its quick-index controller.
 */
package com.dorbebex.flavor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.hihonor.android.widget.AlphaIndexerListView;
import com.hihonor.android.widget.HwQuickIndexController;
import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

public class AlphaIndexerListViewContainer extends FrameLayout {
    /**
     * After construction, exactly one of these two fields is non-null, matching the branch
     * initView took.
     */
    AlphaIndexerListView newAlphaListView;
    huawei.android.widget.AlphaIndexerListView oldAlphaListView;

    public AlphaIndexerListViewContainer(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // -1 is MATCH_PARENT in both directions, so the index bar fills the container.
        LayoutParams alphaListViewLp = new LayoutParams(-1, -1);
        if (MagicSDKApiAdapter.isUseNewApi()) {
            newAlphaListView = new AlphaIndexerListView(getContext());
            addView(newAlphaListView, alphaListViewLp);
        } else {
            oldAlphaListView = new huawei.android.widget.AlphaIndexerListView(getContext());
            addView(oldAlphaListView, alphaListViewLp);
        }
    }

    /**
     * Repeats initView's branch so it addresses the field that was actually created. It attaches
     * the bar to the list, builds the indexer with both flags false, enables the popup, and
     * registers a controller that pairs the list with the bar.
     */
    public void initAlphaListView(ListView listview) {
        if (MagicSDKApiAdapter.isUseNewApi()) {
            if (newAlphaListView != null) {
                newAlphaListView.setListViewAttachTo(listview);
                newAlphaListView.buildIndexer(false, false);
                newAlphaListView.setShowPopup(true);
            }
            new HwQuickIndexController(listview, newAlphaListView).setOnListen();
        } else {
            if (oldAlphaListView != null) {
                oldAlphaListView.setListViewAttachTo(listview);
                oldAlphaListView.buildIndexer(false, false);
                oldAlphaListView.setShowPopup(true);
            }
            new huawei.android.widget.HwQuickIndexController(listview, oldAlphaListView).setOnListen();
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    public AlphaIndexerListViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AlphaIndexerListViewContainer(Context context, AttributeSet attrs, int i) {
        super(context, attrs, i);
        initView();
    }
}
