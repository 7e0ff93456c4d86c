/*
 * Shared Channel behaviour for connections that write through a registered ChannelDataHandler and
 * run the ChannelProtocol handshake on start. Incoming packets of type 0 go to the protocol, and
 * every other type is forwarded with the device to the manager listener. The device can be learned
 * later from the peer's summary. Lock counts decide when the listener is told the channel may be
 * released. Once frozen, the channel refuses all writes.
 */
package channel;

import app.util.HwNearbyUtil;
import app.log.Logger;
import device.DeviceRecord;

public abstract class ConnectChannelBase implements Channel {
    public ChannelManagerListener listener;
    public DeviceRecord device;
    /**
     * Set by ChannelManager when connectChannel had cached the device; it makes startProtocol send
     * the handshake requests.
     */
    public boolean initiator;
    public final LockManager lockManager;
    /**
     * Chosen by the peer's initiator packet. It makes sendData pass 1 instead of 0 as the data
     * handler's second argument.
     */
    public boolean controlFlag = false;
    public boolean frozen = false;
    /**
     * Guards frozen, which no shown code resets once freeze has set it.
     */
    public final Object lockObject = new Object();

    public ChannelDataHandler dataHandler;
    public ChannelProtocol protocol;

    public ConnectChannelBase(DeviceRecord device) {
        this.device = device;
        lockManager = new LockManager();
        protocol = new ChannelProtocol(this);
    }

    public abstract void onSummarySet();

    /**
     * Needs registerDataHandler first, because ChannelManager.registerChannel reads the id before
     * it starts the channel.
     */
    public int getChannelId() {
        return dataHandler.getChannelId();
    }

    public boolean writeBytes(int channel, int flag, byte[] data) {
        synchronized (lockObject) {
            if (frozen) {
                return false;
            }
        }
        return dataHandler.writeBytes(channel, flag, data);
    }

    /**
     * Only the first non-null summary takes effect: it looks up or creates the DeviceRecord and
     * calls onSummarySet. Later summaries, or any summary on a channel created with a device, are
     * logged and ignored.
     */
    public void setSummary(String summary) {
        if (summary == null) {
            Logger.error("ConnectChannelBase", "summary null");
            return;
        }
        if (device == null) {
            device = DeviceRecord.getOrCreate(summary);
            onSummarySet();
        } else {
            Logger.error("ConnectChannelBase", "summary change");
        }
    }

    /**
     * Notifies the listener whenever no lock of any id remains after the call, even if none was
     * held before, so the listener must already be set.
     */
    public void clearLock(int lock) {
        lockManager.clearLock(lock);
        if (lockManager.hasNoLocks()) {
            listener.onLockReleased(this);
        }
    }

    public void acquireLock(int lock) {
        lockManager.acquireLock(lock);
    }

    public void releaseLock(int lock) {
        lockManager.releaseLock(lock);
        if (lockManager.hasNoLocks()) {
            listener.onLockReleased(this);
        }
    }

    public void setListener(ChannelManagerListener listener) {
        this.listener = listener;
    }

    public DeviceRecord getDevice() {
        return device;
    }

    public boolean isInitiator() {
        return initiator;
    }

    /**
     * The first argument goes to the handler unchanged; ChannelManager.sendData puts the data type
     * there.
     */
    public boolean sendData(int channel, byte[] data) {
        synchronized (lockObject) {
            if (frozen) {
                return false;
            }
        }
        if (controlFlag) {
            return dataHandler.writeBytes(channel, 1, data);
        }
        return dataHandler.writeBytes(channel, 0, data);
    }

    public boolean isFrozen() {
        synchronized (lockObject) {
            Logger.debug("ConnectChannelBase", "isFreeze:" + frozen);
            return frozen;
        }
    }

    public void setInitiator(boolean initiator) {
        Logger.debug("ConnectChannelBase", "setInitiator " + initiator);
        this.initiator = initiator;
    }

    public void freeze() {
        Logger.debug("ConnectChannelBase", "freeze:" + this);
        synchronized (lockObject) {
            frozen = true;
        }
    }

    public void setControlFlag(boolean controlFlag) {
        this.controlFlag = controlFlag;
    }

    public void handleDataReceived(Packet tlvData) {
        if (protocol == null) {
            Logger.debug("ConnectChannelBase", "handleDataReceived mProtocol not ready");
            return;
        }
        Logger.info("ConnectChannelBase", String.format("handleDataReceived data[%d]=%s",
                tlvData.getData().length, HwNearbyUtil.bytesToHex(tlvData.getData(), " ")));
        // Type 0 carries the handshake. Other types are application data, which
        // ChannelManager.onDataReceived routes by type.
        if (tlvData.getType() == 0) {
            protocol.handleDataReceived(tlvData.getData());
        } else {
            listener.onDataReceived(device, dataHandler.getChannelId(), tlvData.getType(), tlvData.getData());
        }
    }

    public void registerDataHandler(ChannelDataHandler handler) {
        Logger.debug("ConnectChannelBase", "registerChannelDataHandler");
        dataHandler = handler;
    }

    public final void startProtocol() {
        Logger.debug("ConnectChannelBase", "startChannelManagerProtocol");
        protocol.startProtocol();
    }

    public void start() {
        startProtocol();
    }
}
