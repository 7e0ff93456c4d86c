// Stand-in for the phone maker's framework extension HwPCUtilsEx (com.hihonor.android.util): whether
// the phone casts a desktop to a PC. Android has no such mode.
package com.hihonor.android.util;

public class HwPCUtilsEx {
    protected HwPCUtilsEx() {
    }

    public static boolean isPcCastMode() {
        return false;
    }
}
