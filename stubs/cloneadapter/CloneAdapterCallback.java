// Stand-in for the nearby SDK's callback that delivers the clone adapter (outside code).
package cloneadapter;

public interface CloneAdapterCallback {
    void onAdapterReady(CloneAdapter cloneAdapter);
}
