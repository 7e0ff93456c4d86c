/*
 * Forwards received bytes and a flag into native code.
 */
package com.hihonor.dftpsdk.dftp.v2.adapter;

/**
 * channel
 */
public class NativeChannel {
    public static native void onDataRecvNative(byte[] bytes, int flag);
}
