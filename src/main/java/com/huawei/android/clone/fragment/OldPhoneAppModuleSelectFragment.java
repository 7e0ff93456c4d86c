package com.huawei.android.clone.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.clone.app.common.core.log.Logger;
import com.clone.app.transfer.network.NetworkUtils;
import com.clone.app.transfer.session.manager.CloneManager;

import com.huawei.android.common.fragment.AbsAppModuleSelectFragment;

public class OldPhoneAppModuleSelectFragment extends AbsAppModuleSelectFragment {
    /**
     * @param moduleType  module type
     * @param selectedAll is all selected
     * @return fragment
     */
    public static OldPhoneAppModuleSelectFragment newInstance(int moduleType, boolean selectedAll) {
        // The module type and initial select-all flag go into the arguments so they survive
        // recreation of the fragment.
        final Bundle data = new Bundle();
        data.putInt("key_module_type", moduleType);
        data.putBoolean("key_module_check_state", selectedAll);
        final OldPhoneAppModuleSelectFragment fragment = new OldPhoneAppModuleSelectFragment();
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 全选/全不选
     */
    @Override
    public void toggleSelectAll() {
        // isAllChecked must flip together with the adapter so the next call does the opposite.
        if (!isAllChecked) {
            adapter.selectAll();
            isAllChecked = true;
        } else {
            adapter.unselectAll();
            isAllChecked = false;
        }
    }

    /**
     * Load check status.
     */
    @Override
    public void loadCheckState() {
        boolean support = NetworkUtils.isDataSupported();
        // Data is checked only when both the provider and NetworkUtils support it.
        checkStateFlag = dataProvider.supportsData() && support;
        Logger.info("OldPhoneAppModuleSelectFragment", "setSupportDataFlag: ",
                dataProvider.supportsData(), " / ", support);
    }

    @Override
    public void refreshList() {
        super.refreshList();
    }

    @Override
    public void handleOtherMessage(Message msg) {
        // Do nothing.
    }

    @Override
    public void onDialogResult(int requestCode, View layout, int which) {
        super.onDialogResult(requestCode, layout, which);
        // A positive answer to dialog 508 shuts down the clone session and closes the activity.
        // Other results go only to the superclass.
        if (requestCode == 508 && which == DialogInterface.BUTTON_POSITIVE) {
            CloneManager.getInstance().shutdown();
            if (activity != null) {
                activity.finish();
            }
        }
    }
}
