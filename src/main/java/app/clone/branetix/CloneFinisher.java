package app.clone.branetix;

import android.content.Context;
import android.os.RemoteException;

import app.log.Logger;

/**
 * Keeps the clone app, and the apps whose data is being restored, running while a transfer lasts,
 * through the power kit. Each grant lasts timeoutMs; release and the clone's end give it back.
 */
public class CloneFinisher {
    private static final String TAG = "CloneFinisher";
    private static final int RESOURCE_TYPE_KEEP_ALIVE = 1;
    private static final String REASON = "clone";

    /** How long one keep-alive grant lasts. Large files raise it; 30 minutes by default. */
    public static volatile long timeoutMs = 1800000L;

    private static final CloneFinisher INSTANCE = new CloneFinisher();

    private Context context;
    private CompositeResourceListener resourceListener;

    public static CloneFinisher getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    /** Routes keep-alives of the memo, recorder and mail modules to those apps. */
    public synchronized void register() {
        resourceListener = new CompositeResourceListener()
            .addListener(new MemoResourceHandler())
            .addListener(new MemoHonorResourceHandler())
            .addListener(new RecorderResourceHandler())
            .addListener(new EmailResourceHandler());
    }

    public synchronized void unregister() {
        resourceListener = null;
    }

    /** Keeps this app alive for timeoutMs. */
    public void acquire() {
        if (context != null) {
            apply(context.getPackageName(), timeoutMs);
        }
    }

    /** Gives this app's keep-alive grant back. */
    public void release() {
        if (context != null) {
            apply(context.getPackageName(), 0L);
        }
    }

    /** Keeps the named app (or, for a registered module name, that module's app) alive for timeoutMs. */
    public void keepAlive(String name) {
        if (name == null) {
            return;
        }
        apply(name, timeoutMs);
    }

    public void onCloneFinished() {
        Logger.info(TAG, "clone finished, release keep alive");
        release();
        unregister();
    }

    private void apply(String name, long timeout) {
        Context ctx = context;
        if (ctx == null) {
            Logger.error(TAG, "not initialized");
            return;
        }
        BraneTixClient client = BraneTixClient.getInstance(ctx);
        if (client == null || !client.isConnected()) {
            Logger.error(TAG, "power kit not connected");
            return;
        }
        try {
            CompositeResourceListener listener = resourceListener;
            if (listener != null) {
                listener.onResourceUse(client, name, RESOURCE_TYPE_KEEP_ALIVE, timeout, REASON);
            }
            boolean result = client.applyForResourceUse(name, RESOURCE_TYPE_KEEP_ALIVE, timeout, REASON);
            Logger.info(TAG, "applyForResourceUse " + name + " result = " + result);
        } catch (RemoteException e) {
            Logger.error(TAG, "applyForResourceUse RemoteException");
        }
    }
}
