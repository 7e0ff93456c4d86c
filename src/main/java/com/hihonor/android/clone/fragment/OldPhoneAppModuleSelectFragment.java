/*
 * Module-selection screen for the old phone: newInstance packs the module type and the initial
 * all-selected state into arguments, onSelectAll flips all rows between selected and unselected,
 * and loadCheckState sets the default check state from the data provider and the shared DataCache.
 * Confirming dialog 508 stops the old-device logic and closes the host.
 */
package com.hihonor.android.clone.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import app.log.Logger;
import app.capacity.DataCache;
import app.breakpoint.OldDeviceLogic;

import com.hihonor.android.common.fragment.AbsAppModuleSelectFragment;

public class OldPhoneAppModuleSelectFragment extends AbsAppModuleSelectFragment {
    /**
     * @param moduleType  module type
     * @param selectedAll is all selected
     * @return fragment
     */
    public static OldPhoneAppModuleSelectFragment newInstance(int moduleType, boolean selectedAll) {
        // Module type and the initial all-selected state are passed under these two keys in the
        // arguments bundle.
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
    public void onSelectAll() {
        // allModulesChecked must flip together with the adapter so the next call does the opposite.
        if (!allModulesChecked) {
            listAdapter.selectAll();
            allModulesChecked = true;
        } else {
            listAdapter.unselectAll();
            allModulesChecked = false;
        }
    }

    /**
     * Load check status.
     */
    @Override
    public void loadCheckState() {
        // Example: size details enabled but transfer unavailable gives a default check state of
        // false.
        boolean support = DataCache.getInstance().isDataTransferAvailable();
        // Data is checked only when both the provider and the transfer support it.
        defaultCheckState = dataProvider.getSizeDetailEnabled() && support;
        Logger.info("OldPhoneAppModuleSelectFragment", "setSupportDataFlag: ",
                dataProvider.getSizeDetailEnabled(), " / ", support);
    }

    @Override
    public void refreshView() {
        super.refreshView();
    }

    @Override
    public void handleOtherMessage(Message msg) {
        // Do nothing.
    }

    @Override
    public void processDialog(int requestCode, View layout, int which) {
        // The base class handles the dialog first; only a positive answer to request 508 then
        // stops the old device.
        super.processDialog(requestCode, layout, which);
        if (requestCode == 508 && which == DialogInterface.BUTTON_POSITIVE) {
            OldDeviceLogic.getInstance().stopOldDevice();
            // The host is closed only while the activity reference is still set.
            if (activity != null) {
                activity.finish();
            }
        }
    }
}
