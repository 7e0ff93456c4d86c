/*
 * Picks the ControlBranch implementation for a control request from the integer "ActionFlag" in
 * its extras, and falls back to DefaultControlBranch when the request, its extras or a
 * non-negative flag is absent.
 */
package com.hihonor.android.backup.service.logic;

import app.util4.BundleUtils;

public class ControlBranchFactory {
    public static ControlBranch createControlBranch(ControlNotifier.ControlRequest controlRequest) {
        if (controlRequest != null && controlRequest.extras != null) {
            // -1 is the fallback value, so a negative result is routed to
            // createDefaultControlBranch.
            int actionFlag = BundleUtils.getInt(controlRequest.extras, "ActionFlag", -1);
            if (actionFlag >= 0) {
                // Flags 2 or 3 give ControlBranchClone, 4 or 5 give IosControlBranch, and 10 or 11
                // give ExtendedControlBranch; any other non-negative flag, for example 7, gives
                // DefaultControlBranch.
                if (actionFlag != 2 && actionFlag != 3) {
                    if (actionFlag != 4 && actionFlag != 5) {
                        if (actionFlag != 10 && actionFlag != 11) {
                            return new DefaultControlBranch();
                        }
                        return new ExtendedControlBranch();
                    }
                    return new IosControlBranch();
                }
                return new ControlBranchClone();
            }
            return createDefaultControlBranch();
        }
        return new DefaultControlBranch();
    }

    public static ControlBranch createDefaultControlBranch() {
        return new DefaultControlBranch();
    }
}
