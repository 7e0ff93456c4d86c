/*
 * Forwards USB attach and detach broadcasts to a PauseResumeCallback set through setListener, and
 * ignores every broadcast while no listener is set. On detach it first calls
 * OtgUtils.limitChargeForTypec with 0, then notifies the listener, then reports the end of
 * transfer through BiUtil; on attach it only notifies the listener.
 */
package com.hihonor.android.clone.veldetro.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import app.clone.report.BiUtil;

import app.veldetro.OtgUtils;

import app.transfer.callback.PauseResumeCallback;

/**
 * only for otg clone. describe the receiver to listen for usb attach or remove
 */
public class UsbStateReceiver extends BroadcastReceiver {
    public PauseResumeCallback listener;

    public void setListener(PauseResumeCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // 监听USB设备拔插事件
        if (context == null || intent == null) {
            return;
        }
        if (listener == null) {
            return;
        }
        UsbDevice device = (UsbDevice) (intent.getParcelableExtra(UsbManager.EXTRA_DEVICE));
        String action = intent.getAction();
        switch (action) {
            case UsbManager.ACTION_USB_DEVICE_DETACHED:
                // 关闭充电电流
                OtgUtils.limitChargeForTypec(context, 0);
                // The listener is called before the finish report, so its handling has already run
                // if reporting fails.
                listener.onUsbDetached();
                // 移除USB端，上报传输结束
                BiUtil.reportTransferFinish(context);
                break;
            case UsbManager.ACTION_USB_DEVICE_ATTACHED:
                listener.onUsbAttached();
                break;
            // Actions other than attach and detach reach this branch and do nothing.
            default:
                break;
        }
    }
}
