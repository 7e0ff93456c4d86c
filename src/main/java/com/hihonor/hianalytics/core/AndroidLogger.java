/*
 * Writes messages to Android's logcat at a level picked from a numeric code, then calls the next
 * logger in the chain when one is set.
 */
package com.hihonor.hianalytics.core;

import android.util.Log;

public final class AndroidLogger extends AbstractLogger {
    public static Logger create() {
        return new AndroidLogger();
    }

    @Override
    public void log(String msg, int level, String tag, String callerCls) {
        // A null message returns at once, so the next logger is not called.
        if (msg == null) {
            return;
        }
        // Codes follow android.util.Log constants: 6 error, 5 warn, 3 debug; any other code,
        // including 2 and 4, goes to info.
        switch (level) {
            case 6:
                Log.e(tag, msg);
                break;
            case 5:
                Log.w(tag, msg);
                break;
            case 3:
                Log.d(tag, msg);
                break;
            default:
                Log.i(tag, msg);

                break;
        }


        Logger next = this.next;
        if (next == null) {
            return;
        }
        next.log(null, 0, tag, callerCls);
    }

    @Override
    public Logger withTag(String newTag) {
        return this;
    }
}
