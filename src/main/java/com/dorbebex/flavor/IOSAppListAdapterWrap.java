/*
 * Hides two list adapter implementations behind one interface, chosen by
 * MagicSDKApiAdapter.isUseNewApi(). The constructor builds only one of them and connects its
 * no-checked listener to the caller's OnCheckedCallBack; every other method asks the same flag
 * again and forwards to the matching adapter under that adapter's own method name. The flag must
 * therefore give the same answer for the life of the object, or calls reach the field left null
 * and throw NullPointerException.
 */
package com.dorbebex.flavor;

import android.app.Activity;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

import app.clone.select.AppListAdapter;
import app.download.AppDetails;

import java.util.List;
import java.util.Map;

public class IOSAppListAdapterWrap {
    private AppListAdapter newAdapter;
    private HwIOSAppListAdapter oldAdapter;

    /**
     * Both branches pass every argument, including fromWhere, through unchanged; callBack is
     * captured by the anonymous listener and is invoked from that listener's onNoChecked.
     */
    public IOSAppListAdapterWrap(Activity context, List<AppDetails> details, List<String> packageList, int resId,
                              List<Map<String, Object>> viewList, OnCheckedCallBack callBack, int fromWhere) {
        if (MagicSDKApiAdapter.isUseNewApi()) {
            newAdapter = new AppListAdapter(context, details, packageList, resId, viewList, new AppListAdapter
                    .OnNoCheckedListener() {
                @Override
                public void onNoChecked() {
                    callBack.onNoChecked();
                }
            }, fromWhere);
        } else {
            oldAdapter = new HwIOSAppListAdapter(context, details, packageList, resId, viewList, new HwIOSAppListAdapter
                    .OnCheckedCallBack() {
                @Override
                public void onNoChecked() {
                    callBack.onNoChecked();
                }
            }, fromWhere);
        }
    }

    /**
     * Returned as a ListAdapter so the caller can attach it to a list view without knowing which
     * implementation is active.
     */
    public ListAdapter getAdapter() {
        if (MagicSDKApiAdapter.isUseNewApi()) {
            return newAdapter;
        } else {
            return oldAdapter;
        }
    }

    /**
     * The check-state list comes from getCheckedList or getAllCheckState, whichever adapter is
     * active.
     */
    public List<Boolean> getAllCheckState() {
        if (MagicSDKApiAdapter.isUseNewApi()) {
            return newAdapter.getCheckedList();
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

    /**
     * The enabled count maps to getAppsWithDataCount on the newer adapter.
     */
    public int getEnableCount() {
        if (MagicSDKApiAdapter.isUseNewApi()) {
            return newAdapter.getAppsWithDataCount();
        } else {
            return oldAdapter.getEnableCount();
        }
    }

    public List<AppDetails> getNewDetailsList() {
        if (MagicSDKApiAdapter.isUseNewApi()) {
            return newAdapter.getApps();
        } else {
            return oldAdapter.getNewDetailsList();
        }
    }

    public List<String> getNewPkgList() {
        if (MagicSDKApiAdapter.isUseNewApi()) {
            return newAdapter.getPkgNames();
        } else {
            return oldAdapter.getNewPkgList();
        }
    }

    public int getSelectedItemSum() {
        if (MagicSDKApiAdapter.isUseNewApi()) {
            return newAdapter.getCheckedCount();
        } else {
            return oldAdapter.getSelectedItemSum();
        }
    }

    public long getSelectedSize() {
        if (MagicSDKApiAdapter.isUseNewApi()) {
            return newAdapter.getSelectedSize();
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
     * Both notify methods cast to BaseAdapter, which throws ClassCastException unless the chosen
     * adapter extends it.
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

    public void setAllCheckState(boolean checked) {
        if (MagicSDKApiAdapter.isUseNewApi()) {
            newAdapter.checkAll(checked);
        } else {
            oldAdapter.setAllCheckState(checked);
        }
    }

    /**
     * Returns the active adapter's result unchanged.
     */
    public boolean setCheck(int idx) {
        if (MagicSDKApiAdapter.isUseNewApi()) {
            return newAdapter.toggleCheck(idx);
        } else {
            return oldAdapter.setCheck(idx);
        }
    }

    /**
     * setIsInterrupted maps to setCanceled on the newer adapter, and setShowInfoStatus below maps
     * to enableGreyDisplay.
     */
    public void setIsInterrupted(boolean isInterrupted) {
        if (MagicSDKApiAdapter.isUseNewApi()) {
            newAdapter.setCanceled(isInterrupted);
        } else {
            oldAdapter.setIsInterrupted(isInterrupted);
        }
    }

    public void setShowInfoStatus() {
        if (MagicSDKApiAdapter.isUseNewApi()) {
            newAdapter.enableGreyDisplay();
        } else {
            oldAdapter.setShowInfoStatus();
        }
    }

}
