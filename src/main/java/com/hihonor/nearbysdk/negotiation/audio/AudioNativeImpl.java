/*
 * Wraps a native audio library. initAudio must succeed first; it sets the static volatile
 * audioState to 1 once AudioEnvironment reports the environment available. Every other method
 * checks that flag and, while it is 0, logs and returns an empty array, null or nothing instead of
 * calling native code. Parameter queries, encoding and decoding otherwise pass straight to a
 * native method after null and length checks. Only initAudio is synchronized; the other methods
 * rely on the volatile read.
 */
package com.hihonor.nearbysdk.negotiation.audio;

import app.log.Logger;
import support.nearby.common.media.audio.AudioEnvironment;

public class AudioNativeImpl {
    /**
     * Static, so all instances share it; volatile so the unsynchronized methods see the value
     * written inside initAudio.
     */
    public static volatile int audioState = 0; // 0: not working, 1: working
    public AudioNativeImpl() {
    }
    public static AudioNativeImpl getInstance() {
        return InstanceHolder.getInstance();
    }
    /**
     * A repeat call returns true at once, without checking the callback or calling native init
     * again. A null callback or an unavailable environment returns false and leaves audioState at
     * 0.
     */
    public synchronized boolean initAudio(AudioNativeCallback audioCallback) {
        Logger.debug("AudioNativeImpl", "initAudio");
        if (audioState != 0) {
            Logger.debug("AudioNativeImpl", "repeat init");
            return true;
        }
        if (audioCallback == null) {
            Logger.error("AudioNativeImpl", "audioCallback is null");
            return false;
        }
        if (!AudioEnvironment.isAvailable()) {
            return false;
        }
        // Set before the native call, and cleared again if initAudioNative returns false.
        audioState = 1;
        boolean initResult = initAudioNative(audioCallback);
        if (!initResult) {
            audioState = 0;
        }
        return initResult;
    }
    public int[] getRecordPara() {
        Logger.debug("AudioNativeImpl", "getRecordPara");
        if (audioState == 0) {
            Logger.error("AudioNativeImpl", "get record para error, andio native lib is not working");
            // Returns an empty array here, whereas getPlayPara returns null in the same state.
            return new int[]{};
        }
        return getRecordParaNative();
    }
    public int[] getPlayPara() {
        Logger.debug("AudioNativeImpl", "getPlayPara");
        if (audioState == 0) {
            Logger.error("AudioNativeImpl", "get play para error, andio native lib is not working");
            return null;
        }
        return getPlayParaNative();
    }
    public byte[] encodeAdvertiseData(byte[] advertiseData, int maxLength) {
        Logger.debug("AudioNativeImpl", "encodeAdvertiseData, length is " + (advertiseData == null ? "null" : advertiseData.length));
        if (audioState == 0) {
            Logger.error("AudioNativeImpl", "encode error, andio native lib is not working");
            return null;
        }
        // maxLength is passed to the native encoder as its channel argument, so a maxLength of 0
        // or -1 returns null before any native call.
        if (advertiseData == null || maxLength <= 0) {
            Logger.error("AudioNativeImpl", "advertiseData is null or frameSize <= 0");
            return null;
        }
        return encodeAdvertiseDataNative(advertiseData, maxLength);
    }
    public void decodeAdvertiseData(byte[] data, int length) {
        Logger.debug("AudioNativeImpl", "decodeAdvertiseData, length is " + (data == null ? "null" : data.length) + ",channel is " + length);
        if (audioState == 0) {
            Logger.error("AudioNativeImpl", "decode error, andio native lib is not working");
            return;
        }
        if (data == null) {
            Logger.error("AudioNativeImpl", "advertiseData is null");
            return;
        }
        // A native failure is only logged, and with no return value the caller cannot detect it
        // here.
        if (!decodeAdvertiseDataNative(data, length)) {
            Logger.error("AudioNativeImpl", "decode andio advertise data fail!");
        }
    }
    public native boolean initAudioNative(AudioNativeCallback audioNativeCallback);
    public native int[] getRecordParaNative();
    public native int[] getPlayParaNative();
    public native byte[] encodeAdvertiseDataNative(byte[] data, int channel);
    public native boolean decodeAdvertiseDataNative(byte[] advertiseData, int channel);
    public static class InstanceHolder {
        /**
         * Created when the holder class loads, so getInstance returns the same object on each
         * call. The public constructor can still create other instances, which all share
         * audioState.
         */
        public static AudioNativeImpl instance = new AudioNativeImpl();
        public static AudioNativeImpl getInstance() {
            return instance;
        }
    }
}
