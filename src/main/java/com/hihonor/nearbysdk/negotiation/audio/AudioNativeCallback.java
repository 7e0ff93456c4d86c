/*
 * Callback passed to initAudioNative; scan results arrive through onScanResult as raw byte arrays.
 */
package com.hihonor.nearbysdk.negotiation.audio;

public interface AudioNativeCallback {
    void onScanResult(byte[] bArr);
}
