/*
 * Single-method callback that IOSAppListAdapterWrap invokes from either list adapter's onNoChecked
 * listener.
 */
package com.dorbebex.flavor;

public interface OnCheckedCallBack {
    void onNoChecked();
}
