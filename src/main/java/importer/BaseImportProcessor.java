package importer;

import android.content.Context;
import android.os.Handler;

/**
 * An import of one file that runs once (on the caller's thread or its own) and can be cancelled;
 * the subclass sets mStatus and tells mListener how it went.
 */
public abstract class BaseImportProcessor implements Runnable {
    public String mFilePath;
    public Context mContext;
    public ImportListener mListener;
    public Handler.Callback mCallback;
    public Object mCallbackData;
    public volatile int mStatus;
    public boolean mIsDone;
    public volatile boolean mCancelled;

    public BaseImportProcessor(String filePath, Context context, ImportListener listener, Handler.Callback callback,
            Object callbackData) {
        this.mFilePath = filePath;
        this.mContext = context;
        this.mListener = listener;
        this.mCallback = callback;
        this.mCallbackData = callbackData;
    }

    public boolean isCancelled() {
        return mCancelled;
    }

    public void cancel() {
        mCancelled = true;
    }

    public synchronized boolean isDone() {
        return mIsDone;
    }
}
