/*
 * A Handler on the given looper that holds its target only weakly, so queued messages do not keep
 * the target reachable. onMessage runs only while the target is alive; otherwise the message is
 * logged and dropped.
 */
package backup.support;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;

public abstract class WeakRefHandler<T> extends Handler {
    public WeakReference<T> ref;

    public abstract void onMessage(Message message, T obj);

    public WeakRefHandler(T obj, Looper mainLooper) {
        super(mainLooper);
        this.ref = new WeakReference<>(obj);
    }

    @Override
    public void handleMessage(Message msg) {
        final T t = this.ref.get();
        if (t == null) {
            Log.e("BRE-StaticHandler", "mRef release");
        } else {
            onMessage(msg, t);
        }
        super.handleMessage(msg);
    }

}
