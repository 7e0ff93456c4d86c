// Stand-in for the phone maker's framework extension VibratorEx (com.hihonor.android.os): the
// maker's named haptic effects. Android has no named effects, so none is supported and setting one
// does nothing.
package com.hihonor.android.os;

public class VibratorEx {
    public VibratorEx() {
    }

    public boolean isSupportHwVibrator(String type) {
        return false;
    }

    public void setHwVibrator(String type) {
    }
}
