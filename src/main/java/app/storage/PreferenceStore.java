/*
 * A thin subclass of DeviceInfoStore whose two constructors open a named store, the second taking
 * its context from the application held by AppActivityManager.
 */
package app.storage;

import android.content.Context;

import app.prefs.DeviceInfoStore;
import app.resources.AppActivityManager;

public class PreferenceStore extends DeviceInfoStore {
    public PreferenceStore(Context context, String storeName) {
        super(context, storeName);
    }

    public PreferenceStore(String storeName) {
        super(AppActivityManager.getInstance().getApplication(), storeName);
    }
}
