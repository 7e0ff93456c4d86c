/*
 * Registers a broadcast receiver through one static helper that picks the registration call by
 * platform level. A null context or any exception thrown during registration is logged and gives
 * null, so callers get either the intent the platform returns or null.
 */
package app.util6;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.log.Logger;

/**
 * Receiver注册.
 */
public class ReceiverRegistrar {
    private static final String TAG = "ReceiverRegisterHelper";

    @SuppressLint("WrongConstant")
    public static Intent registerReceiver(Context context, BroadcastReceiver receiver,
                                          IntentFilter intentFilter) {
        if (context == null) {
            Logger.e(TAG, "registerReceiver: context is null.");
            return null;
        }
        Intent intent = null;
        try {
            if (BuildVersionUtils.isAndroid13OrLater()) {
                // The three-argument overload takes a registration flag value, which the
                // annotation keeps lint from rejecting; earlier levels use the two-argument form.
                intent = context.registerReceiver(receiver, intentFilter, 0x00000004);
            } else {
                intent = context.registerReceiver(receiver, intentFilter);
            }
        } catch (IllegalStateException ise) {
            Logger.e(TAG, "Illegal state，registerReceiver FAIL.");
        } catch (Exception e) {
            Logger.e(TAG, "registerReceiver FAIL.");
        }

        return intent;
    }
}
