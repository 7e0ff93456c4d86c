package app.util6;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.net.Uri;
import android.os.RemoteException;

import app.log.Logger;

/**
 * Inserts a row through an acquired provider client; false when the client is missing, the
 * provider refuses the row or its process fails.
 */
public class ProviderInserter {
    public static boolean insert(ContentProviderClient client, Uri uri, ContentValues values) {
        if (client == null || uri == null || values == null) {
            return false;
        }
        try {
            return client.insert(uri, values) != null;
        } catch (RemoteException | RuntimeException e) {
            Logger.error("ProviderInserter", "insert failed: " + e.getClass().getSimpleName());
            return false;
        }
    }
}
