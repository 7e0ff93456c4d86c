package com.hihonor.android.clone.veldetro.model;

/**
 * SpeedInfo: the transfer speed that the usbmuxd service reports (message 2011, as JSON).
 */
public class SpeedInfo {
    private float speed;

    public float getSpeed() {
        return speed;
    }
}
