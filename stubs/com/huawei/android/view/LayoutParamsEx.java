// Stand-in for the phone maker's older framework extension LayoutParamsEx (com.huawei.android.view): the
// same as com.hihonor.android.view.LayoutParamsEx.
package com.huawei.android.view;

import android.view.WindowManager;

public class LayoutParamsEx extends com.hihonor.android.view.LayoutParamsEx {
    public LayoutParamsEx(WindowManager.LayoutParams attrs) {
        super(attrs);
    }
}
