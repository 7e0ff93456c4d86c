/*
 * Chooses between IosAppListAdapter and HwWishListAdapter at construction by
 * MagicSDKApiAdapter.isUseNewApi() and forwards every later call to whichever one was built. Each
 * method re-reads the flag, so it must not change during the wrapper's life, or the call lands on
 * the null field. Method names differ between the two, for example getSelectableCount against
 * getEnableCount and removeAddedItems against refreshEnableList.
 */
package com.dorbebex.flavor;

import android.app.Activity;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

import app.clone.select.IosAppListAdapter;
import app.download.AppDetails;

import java.util.List;
import java.util.Map;

public class WishListAdapterWrap {
    private IosAppListAdapter newAdapter;
    private HwWishListAdapter oldAdapter;

    /**
     * Takes no callback, so selection changes reach the caller only through setCheck's return
     * value and the getters.
     */
    public WishListAdapterWrap(Activity context, List<AppDetails> details, List<String> packageList, int resId,
                                 List<Map<String, Object>> viewList) {
        if (MagicSDKApiAdapter.isUseNewApi()) {
            newAdapter = new IosAppListAdapter(context, details, packageList, resId, viewList);
        } else {
            oldAdapter = new HwWishListAdapter(context, details, packageList, resId, viewList);
        }
    }

    public ListAdapter getAdapter() {
        if (MagicSDKApiAdapter.isUseNewApi()) {
            return newAdapter;
        } else {
            return oldAdapter;
        }
    }

    /**
     * On the old path this is HwWishListAdapter's live list, not a copy.
     */
    public List<Boolean> getAllCheckState() {
        if (MagicSDKApiAdapter.isUseNewApi()) {
            return newAdapter.getCheckStates();
        } else {
            return oldAdapter.getAllCheckState();
        }
    }

    public int getCount() {
        if (MagicSDKApiAdapter.isUseNewApi()) {
            return newAdapter.getCount();
        } else {
            return oldAdapter.getCount();
        }
    }

    public int getEnableCount() {
        if (MagicSDKApiAdapter.isUseNewApi()) {
            return newAdapter.getSelectableCount();
        } else {
            return oldAdapter.getEnableCount();
        }
    }

    public List<AppDetails> getNewDetailsList() {
        if (MagicSDKApiAdapter.isUseNewApi()) {
            return newAdapter.getDataList();
        } else {
            return oldAdapter.getNewDetailsList();
        }
    }

    public List<String> getNewPkgList() {
        if (MagicSDKApiAdapter.isUseNewApi()) {
            return newAdapter.getPackageNames();
        } else {
            return oldAdapter.getNewPkgList();
        }
    }

    /**
     * On the old path these read the running totals that setCheck and setAllCheckState keep in
     * HwWishListAdapter; its total size also counts rows that cannot be checked.
     */
    public int getSelectedItemSum() {
        if (MagicSDKApiAdapter.isUseNewApi()) {
            return newAdapter.getCheckedCount();
        } else {
            return oldAdapter.getSelectedItemSum();
        }
    }

    public long getSelectedSize() {
        if (MagicSDKApiAdapter.isUseNewApi()) {
            return newAdapter.getCheckedSize();
        } else {
            return oldAdapter.getSelectedSize();
        }
    }

    public long getTotalSize() {
        if (MagicSDKApiAdapter.isUseNewApi()) {
            return newAdapter.getTotalSize();
        } else {
            return oldAdapter.getTotalSize();
        }
    }

    /**
     * Casting to BaseAdapter throws ClassCastException unless the chosen adapter extends it.
     */
    public void notifyDataSetChanged() {
        if (MagicSDKApiAdapter.isUseNewApi()) {
            ((BaseAdapter) newAdapter).notifyDataSetChanged();
        } else {
            ((BaseAdapter) oldAdapter).notifyDataSetChanged();
        }
    }

    public void notifyDataSetInvalidated() {
        if (MagicSDKApiAdapter.isUseNewApi()) {
            ((BaseAdapter) newAdapter).notifyDataSetInvalidated();
        } else {
            ((BaseAdapter) oldAdapter).notifyDataSetInvalidated();
        }
    }

    /**
     * On the old path this drops type-8 rows from the enabled list and lowers the selected count
     * once per row removed.
     */
    public void refreshEnableList() {
        if (MagicSDKApiAdapter.isUseNewApi()) {
            newAdapter.removeAddedItems();
        } else {
            oldAdapter.refreshEnableList();
        }
    }

    public void setAllCheckState(boolean isAllChecked) {
        if (MagicSDKApiAdapter.isUseNewApi()) {
            // tmpAllChecked only copies the argument; both paths pass the same value.
            boolean tmpAllChecked = isAllChecked;
            newAdapter.selectAll(tmpAllChecked);
        } else {
            oldAdapter.setAllCheckState(isAllChecked);
        }
    }

    /**
     * On the old path the result is true while at least one row is counted as checked, and an
     * out-of-range index returns false.
     */
    public boolean setCheck(int idx) {
        if (MagicSDKApiAdapter.isUseNewApi()) {
            return newAdapter.toggleCheck(idx);
        } else {
            return oldAdapter.setCheck(idx);
        }
    }
}
