/*
 * Runs the handshake that a channel performs on start: three request/response pairs that exchange
 * a protocol version, the peer's summary and a control flag, packed as TLV packets in one message.
 * The initiator sends all three requests, and the other side answers them in one combined reply.
 * When a single message completes all three checks, the timeout is cancelled and the version is
 * stored on the device. The channel then either freezes as a duplicate or announces that it is
 * connected. If the checks do not complete within five seconds, the version-check lock is cleared.
 */
package channel;

import android.os.Handler;
import app.util.HwNearbyUtil;
import app.log.Logger;

import java.io.UnsupportedEncodingException;

public class ChannelProtocol {
    public final Channel channel;
    /**
     * Zero-length payload used for the summary request and for its reply.
     */
    public final byte[] EMPTY;
    /**
     * Built with the no-argument Android Handler constructor, so it posts to the Looper of the
     * constructing thread, which must have one.
     */
    public final Handler handler;

    public final Runnable timeoutTask =
        new Runnable() {
            public void run() {
                onTimeout();
            }
        };

    public ChannelProtocol(Channel owner) {
        channel = owner;
        EMPTY = new byte[0];
        handler = new Handler();
    }

    /**
     * Little-endian: byte i adds its unsigned value shifted left by 8*i. Example: {0x01, 0x02}
     * gives 1 + 2*256 = 513, and an empty array gives 0.
     */
    public static int bytesToInt(byte[] bytes) {
        int res = 0;
        for (int i = 0; i < bytes.length; i++) {
            res += ((bytes[i] & 0xFF) << (i * 8));
        }
        return res;
    }

    /**
     * ChannelManager's state callback does not post event 2, so this call is where that event
     * reaches subscribers.
     */
    public final void broadcastConnectEvent() {
        Logger.debug("ChannelManagerProtocol", "broadcastConnectEvent");
        ChannelEvent.postEvent(channel.getChannelId(), channel.getDevice(), 2, null);
    }

    public void startProtocol() {
        // Armed on both sides; only a completed handshake in handleDataReceived removes it.
        handler.postDelayed(timeoutTask, 5000L);
        // The non-initiator only waits for the requests and answers them.
        if (!channel.isInitiator()) {
            return;
        }
        // Sends packet types 1, 3 and 5, with payloads 2, empty and 1. The leading argument is 0,
        // in the position that ChannelManager.sendData fills with the data type.
        channel.writeBytes(0, 0, PacketCodec.concat(PacketCodec.concat(
                PacketCodec.tlv(1, new byte[]{(byte) 2}), PacketCodec.tlv(3, EMPTY)),
                PacketCodec.tlv(5, new byte[]{(byte) 1})));
    }

    /**
     * The check flags are local to each call, so all three checks must arrive within one message
     * for the handshake to complete.
     */
    public void handleDataReceived(byte[] message) {
        byte[] replies = null;
        boolean checkedVersion = false;
        boolean checkedSummary = false;
        boolean checkedInitiator = false;
        int version = 0;
        while (true) {
            byte[] data;
            Packet packet = new Packet();
            // Returns the number of bytes the packet used; 0 ends parsing.
            int packetSize = PacketCodec.readPacket(message, packet);
            if (packetSize == 0) {
                break;
            }
            Logger.info("ChannelManagerProtocol", String.format("handleDataReceived tlvData Type=%d data=%s",
                    new Object[]{Integer.valueOf(packet.getType()), HwNearbyUtil.bytesToHex(packet.getData(), " ")}));
            // Odd types are requests, and each produces a reply packet of the next type; even
            // types are replies that are only applied. Both types of a pair mark the same check as
            // done.
            switch (packet.getType()) {
                case 1:
                    version = bytesToInt(packet.getData());
                    data = responseCheckVersion();
                    checkedVersion = true;
                    break;
                case 2:
                    version = bytesToInt(packet.getData());
                    data = null;
                    checkedVersion = true;
                    break;
                case 3:
                    data = responseGetSummary(packet.getData());
                    checkedSummary = true;
                    break;
                case 4:
                    handleResponseSummary(packet.getData());
                    data = null;
                    checkedSummary = true;
                    break;
                case 5:
                    data = responseInitiator(packet.getData());
                    checkedInitiator = true;
                    break;
                case 6:
                    handleInitiator(packet.getData());
                    data = null;
                    checkedInitiator = true;
                    break;
                default:
                    Logger.error("ChannelManagerProtocol", "unknown cmd");
                    data = null;
                    break;
            }
            if (data != null) {
                if (replies != null) {
                    replies = PacketCodec.concat(replies, data);
                } else {
                    replies = data;
                }
            }
            // A packet that reaches or passes the end finishes the message; otherwise the consumed
            // bytes are dropped and the rest is parsed.
            if (packetSize >= message.length) {
                break;
            }
            message = PacketCodec.remaining(message, packetSize);
        }
        // Example: the initiator sends types 1, 3 and 5. The peer answers with 2, 4 and 6 in one
        // send and completes here at once. When 2, 4 and 6 arrive, the initiator completes too,
        // with no replies to send.
        if (checkedVersion && checkedSummary && checkedInitiator) {
            handler.removeCallbacks(this.timeoutTask);
            applyProtocolVersion(version);
            // More than one registered channel for a compatible device on this channel id means
            // this channel is a duplicate.
            if (ChannelManager.getInstance().countConnectChannels(channel.getDevice(), channel.getChannelId()) > 1) {
                // Replies must go out before freeze, because a frozen channel refuses sendData.
                if (replies != null) {
                    channel.sendData(0, replies);
                    replies = null;
                }
                channel.freeze();
            } else {
                broadcastConnectEvent();
            }
        }
        // Sends any gathered replies when this message did not complete all three checks.
        if (replies != null) {
            channel.sendData(0, replies);
        }
    }

    public final void handleResponseSummary(byte[] data) {
        try {
            String summary = new String(data, "UTF-8");
            Logger.info("ChannelManagerProtocol", "handleResponseSummary " + summary);
            channel.setSummary(summary);
        } catch (UnsupportedEncodingException e) {
            Logger.error("ChannelManagerProtocol", "handleResponseSummary UnsupportedEncodingException");
        }
    }

    /**
     * Clears every count of the version-check lock. If no other lock remains, the manager is told,
     * and on an AP station channel it disconnects the device.
     */
    public final void onTimeout() {
        Logger.error("ChannelManagerProtocol", "CCMP check time out");
        channel.clearLock(Channel.DEVICE_VERSION_CHECK_LOCK);
    }

    public final void handleInitiator(byte[] data) {
        if (data == null || data.length == 0) {
            return;
        }
        // Any nonzero byte sets the flag.
        if (data[0] == 0) {
            channel.setControlFlag(false);
        } else {
            channel.setControlFlag(true);
        }
    }

    public final byte[] responseCheckVersion() {
        Logger.debug("ChannelManagerProtocol", "responseCheckVersion");
        return PacketCodec.tlv(2, new byte[]{(byte) 2});
    }

    public final byte[] responseInitiator(byte[] data) {
        // An empty payload produces no reply, although the caller still marks the initiator check
        // as done.
        if (data == null || data.length == 0) {
            return null;
        }
        byte[] check;
        // The reply echoes the received flag, normalized to 0 or 1.
        if (data[0] == 0) {
            check = new byte[]{(byte) 0};
            channel.setControlFlag(false);
        } else {
            check = new byte[]{(byte) 1};
            channel.setControlFlag(true);
        }
        return PacketCodec.tlv(6, check);
    }

    public final byte[] responseGetSummary(byte[] data) {
        try {
            String summary = new String(data, "UTF-8");
            Logger.info("ChannelManagerProtocol", "responseGetSummary " + summary);
            channel.setSummary(summary);
        } catch (UnsupportedEncodingException e) {
            Logger.error("ChannelManagerProtocol", "responseGetSummary UnsupportedEncodingException");
        }
        // The empty acknowledgement is returned even when decoding failed.
        return PacketCodec.tlv(4, EMPTY);
    }

    /**
     * A null device skips this step; otherwise the version is stored as the device's connection
     * id.
     */
    public final void applyProtocolVersion(int version) {
        if (channel.getDevice() != null) {
            channel.getDevice().setConnectionId(version);
            Logger.debug("ChannelManagerProtocol", "CCMP version " + channel.getDevice().getConnectionId());
        }
    }
}
