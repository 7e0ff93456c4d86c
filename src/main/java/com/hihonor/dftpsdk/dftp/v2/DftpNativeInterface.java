/*
 * Loads the native transfer library at most once successfully per process and remembers the
 * outcome in a static flag that both the client and server wrappers consult.
 */
package com.hihonor.dftpsdk.dftp.v2;

import com.hihonor.dftpsdk.DftpSdkLog;

/**
 * dftp jni interface for dftp libdftptrans2.0.so
 */
public class DftpNativeInterface {
    /**
     * dftp native tag
     */
    private static final String TAG = "DftpNativeInterface";
    private static final String SO_LIB = "dftptrans2.0";
    /**
     * Once true it stays true and later calls skip loading; after a failure it stays false, so the
     * next call tries again.
     */
    private static boolean mIsNativeSupport = false;

    private DftpNativeInterface() {
    }

    /**
     * load libdftptrans2.0.so
     *
     * @return load result, success or fail
     */
    public static boolean loadJni() {
        if (!mIsNativeSupport) {
            try {
                DftpSdkLog.i(TAG, "mIsNativeSupport is " + mIsNativeSupport);
                // The platform maps this bare name to libdftptrans2.0.so.
                System.loadLibrary(SO_LIB);
                mIsNativeSupport = true;
            } catch (UnsatisfiedLinkError e) {
                DftpSdkLog.e(TAG,
                    "DftpNativeInterface-Could not load lib:" + e.getMessage());
                mIsNativeSupport = false;
            } catch (Exception e) {
                mIsNativeSupport = false;
                DftpSdkLog.e(
                    TAG,   "DftpNativeInterface-Could not load lib1:" + e.getMessage());
            }
        }

        DftpSdkLog.i(TAG,"loadJni:" + mIsNativeSupport);
        return mIsNativeSupport;
    }
}
