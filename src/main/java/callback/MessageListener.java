package callback;

import android.os.Message;

/**
 * Receives the backup service's messages that a service handler passes on.
 */
public interface MessageListener {
    void onMessage(Message msg);

    void onFileSystemError(Message msg);

    void onStorageNotEnough(Message msg);

    void onAppsSizeEnd();
}
