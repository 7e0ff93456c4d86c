/*
 * Fans a resource-use event out to each added listener, in the order they were added. A null
 * client ends the call before any listener runs. A RemoteException from one listener stops the
 * listeners after it.
 */
package app.clone.branetix;

import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

public class CompositeResourceListener implements ResourceUseListener {
    public List<ResourceUseListener> listeners = new ArrayList<>();
    @Override
    public void onResourceUse(final BraneTixClient braneTix, final String module, final int type
        , final long param1, final String param2) throws RemoteException {
        if (braneTix == null) {
            return;
        }
        for (ResourceUseListener resourceUseListener : listeners) {
            resourceUseListener.onResourceUse(braneTix, module, type, param1, param2);
        }
    }

    /**
     * Returns this, so several adds can be chained.
     */
    public CompositeResourceListener addListener(final ResourceUseListener listener) {
        listeners.add(listener);
        return this;
    }
}
