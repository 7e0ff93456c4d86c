/*
 * Mutable holder shared by reference with both negotiation channels. prepareState fills sessionId,
 * both id sets and the two flags. connected and cancelled start false, port and timeout start at
 * 0, and the sets are null until set. The setters store the given set reference without copying,
 * so later changes to that set show here.
 */
package app.negotiation;

import java.util.Set;

/**
 * 协商过程中的状态
 */
public class NegotiationState {

    public String sessionId;
    public Set<Integer> localIds;
    public Set<Integer> remoteIds;
    public int port;
    public boolean connected = false;
    public int timeout;
    public boolean cancelled = false;

    public Set<Integer> getRemoteIds() {
        return remoteIds;
    }

    public Set<Integer> getLocalIds() {
        return localIds;
    }

    public int getTimeout() {
        return timeout;
    }

    public int getPort() {
        return port;
    }

    public String getSessionId() {
        return sessionId;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setRemoteIds(Set<Integer> remoteIds) {
        this.remoteIds = remoteIds;
    }

    public void setLocalIds(Set<Integer> localIds) {
        this.localIds = localIds;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
