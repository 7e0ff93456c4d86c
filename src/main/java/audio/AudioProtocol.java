/*
 * Converts a NegotiationState to and from the byte payload that travels by sound. encodeCapacity
 * writes header bytes, a two-byte session id, an ability byte and two four-byte channel sets.
 * decodeCapacity checks the header and reads the same positions back into a new state.
 */
package audio;

import app.negotiation.NegotiationState;
import app.log.Logger;
import wifi.util.BitBuffer;
import wifi.util.WifiUtils;

public class AudioProtocol {

    public static synchronized void printDataArray(String str, byte[] data) {
        new StringBuilder("PrintDataArray:").append(str);
        if (data == null || data.length <= 0) {
            return;
        }
    }

    public byte[] encodeCapacity(NegotiationState nearbyCapacityInfo) {
        if (nearbyCapacityInfo == null) {
            Logger.error("AudioProtocolStack", "nearbyCapacityInfo is null");
            return new byte[0];
        }
        // Bit 0 holds isCancelled and bit 1 holds isConnected; for example, a state that is
        // connected but not cancelled gives 0|2 = 2, and decodeCapacity tests the same two bits.
        int wifiAbility = ((nearbyCapacityInfo.isCancelled() ? 1 : 0) | (nearbyCapacityInfo.isConnected() ? 2 : 0));
        BitBuffer bb = new BitBuffer(28);
        // Positions 0 to 4 are single header bytes. decodeCapacity accepts a payload only when the
        // byte at position 1 is 0 and the low six bits of the byte at position 3 are 0.
        bb.putIntBytes(28, 0, 0, 1);
        bb.putIntBytes(0, 0, 1, 1);
        bb.putIntBytes(0, 0, 2, 1);
        bb.putIntBytes(0, 0, 3, 1);
        bb.putIntBytes(0, 0, 4, 1);
        bb.putBytes(WifiUtils.hexToBytes(nearbyCapacityInfo.getSessionId()), 0, 5, 2);
        bb.putIntBytes(wifiAbility, 0, 7, 1);
        bb.putBytes(WifiUtils.channelSetToBytes(nearbyCapacityInfo.getLocalIds()), 0, 8, 4);
        bb.putBytes(WifiUtils.channelSetToBytes(nearbyCapacityInfo.getRemoteIds()), 0, 12, 4);

        return bb.toArray();
    }

    public NegotiationState decodeCapacity(byte[] data) {
        // Returns null for empty input or a header mismatch, and handlePeerCapacity treats null as
        // nothing to report.
        if (data == null || data.length == 0) {
            Logger.error("AudioProtocolStack", "data is null or length is 0");
            return null;
        }
        BitBuffer bb = new BitBuffer(data);
        int version = bb.getInt(1, 1);
        int category = bb.getInt(3, 1) & 63;
        if (version != 0 || category != 0) {
            Logger.info("AudioProtocolStack", "AdvertiseData is mismatched");
            return null;
        }
        // These positions and lengths mirror encodeCapacity, so the two methods must change
        // together.
        byte[] sessionId = bb.getBytes(5, 2);
        int wifiAbility = bb.getInt(7, 1);
        byte[] localChannels = bb.getBytes(8, 4);
        byte[] remoteChannels = bb.getBytes(12, 4);
        Logger.info("AudioProtocolStack", "wifi ability is " + wifiAbility + ",sessionId is "
            + sessionId[0] + ",suport channel bitmap is " + localChannels[0]
            + ",suport 160 channel bitmap is " + remoteChannels[0]);

        NegotiationState peerCapacityInfo = new NegotiationState();
        peerCapacityInfo.setCancelled((wifiAbility & 1) > 0);
        peerCapacityInfo.setConnected((wifiAbility & 2) > 0);
        peerCapacityInfo.setSessionId(WifiUtils.bytesToHex(sessionId));
        peerCapacityInfo.setLocalIds(WifiUtils.parseChannelSet(localChannels));
        peerCapacityInfo.setRemoteIds(WifiUtils.parseChannelSet(remoteChannels));
        return peerCapacityInfo;
    }
}
