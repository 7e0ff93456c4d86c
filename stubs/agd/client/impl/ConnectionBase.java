// Stand-in for the app store SDK's connection base (outside code): the state of the link to the store app.
package agd.client.impl;

public abstract class ConnectionBase {
    public abstract boolean isConnected();

    public abstract boolean isConnecting();
}
