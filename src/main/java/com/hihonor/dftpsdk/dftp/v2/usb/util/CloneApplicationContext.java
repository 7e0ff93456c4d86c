/*
 * Keeps one process-wide weak reference to a registered Context, so holding it does not keep the
 * context alive. getContext logs an error and returns null before register, after unregister, or
 * once the context has been garbage collected.
 */
package com.hihonor.dftpsdk.dftp.v2.usb.util;

import android.content.Context;

import com.hihonor.dftpsdk.DftpSdkLog;

import java.lang.ref.WeakReference;

public class CloneApplicationContext {
    private static final String TAG = "CloneApplicationContext";

    private static WeakReference<Context> cloneContext;

    private CloneApplicationContext() {

    }

    public static Context getContext() {
        if (cloneContext == null || cloneContext.get() == null) {
            DftpSdkLog.e(TAG, "cloneContext is null");
            return null;
        }
        return cloneContext.get();
    }

    /**
     * A null context is logged but still stored, so getContext then returns null.
     */
    public static void register(Context context) {
        if (context == null) {
            DftpSdkLog.e(TAG, "Context is null");
        }
        DftpSdkLog.i(TAG, "cloneContext register");
        cloneContext = new WeakReference<>(context);
    }

    public static void unregister() {
        DftpSdkLog.i(TAG, "cloneContext unregister");
        if (cloneContext != null) {
            cloneContext = null;
        }
    }
}
