package app.ble;

import app.log.Logger;
import app.negotiation.NegotiationState;
import wifi.util.BitBuffer;
import wifi.util.WifiUtils;

/**
 * Encodes and decodes the capacity information carried in BLE service data.
 */
public abstract class BleProtocolStack {

    private static final String TAG = "BleProtocolStack";

    /**
     * magic bytes of advertised packet
     */
    public static final byte[] serviceHeader = {3};

    /**
     * number of bytes read when decoding capacity information
     */
    private static final int CAPACITY_INFO_LENGTH = 15;

    /**
     * encode capacity information.
     */
    public static byte[] encodeCapacityInfo(NegotiationState capacityInfo) {
        if (capacityInfo == null) {
            Logger.error(TAG, "capacityInfo is null");
            return new byte[0];
        }
        // 20 bytes are allocated but only 0..14 are written: header 3, version 1, two zero bytes,
        // a 2-byte session id, a flag byte, then two 4-byte channel sets.
        BitBuffer bitBuffer = new BitBuffer(20);
        //serviceType†      (1   byte)
        //version†          (1   byte)
        //NetType†          (1   byte)
        //Mode              (1   byte)
        //sessionID†        (2   byte)
        //updateListen      (0.5 byte)
        //isConn            (0.5 byte)
        //ChannelSetList    (4   byte)
        //ChannelSetListOk  (4   byte)
        bitBuffer.putBytes(serviceHeader, 0, 0, 1);
        bitBuffer.putIntBytes(0x01, 0, 1, 1);
        bitBuffer.putIntBytes(0x00, 0, 2, 1);
        bitBuffer.putIntBytes(0x00, 0, 3, 1);
        byte[] sessionIds = WifiUtils.hexToBytes(capacityInfo.getSessionId());
        bitBuffer.putBytes(sessionIds, 0, 4, 2);
        int scanOrConn = capacityInfo.isCancelled() ? 1 : 0; //update scan or hear.

        // Flag byte: bit 0 from isCancelled, bit 1 from isConnected. Both true gives 3.
        scanOrConn |= (capacityInfo.isConnected() ? 2 : 0); //is connect.

        bitBuffer.putIntBytes(scanOrConn, 0, 6, 1);
        byte[] wifiCaps = WifiUtils.channelSetToBytes(capacityInfo.getLocalIds());
        bitBuffer.putBytes(wifiCaps, 0, 7, 4);
        wifiCaps = WifiUtils.channelSetToBytes(capacityInfo.getRemoteIds());
        bitBuffer.putBytes(wifiCaps, 0, 11, 4);
        return bitBuffer.toArray();
    }

    /**
     * decode capacity information.
     */
    public static NegotiationState decodeCapacityInfo(byte[] data) {
        if (data == null) {
            Logger.error(TAG, "data is null");
            return new NegotiationState();
        }
        // Null or short input yields a fresh NegotiationState rather than null.
        if (data.length < CAPACITY_INFO_LENGTH) {
            Logger.error(TAG, "data is too short: " + data.length);
            return new NegotiationState();
        }

        BitBuffer readonlyBitBuffer = new BitBuffer(data);
        //serviceType       (1   byte)
        //version           (1   byte)
        //NetType           (1   byte)
        //Mode              (1   byte)
        //sessionID         (2   byte)
        //updateListen      (0.5 byte)
        //isConn            (0.5 byte)
        //ChannelSetList    (4   byte)
        //ChannelSetListOk  (4   byte)
        int serviceType = readonlyBitBuffer.getInt(0, 1);
        int version = readonlyBitBuffer.getInt(1, 1);
        int netType = readonlyBitBuffer.getInt(2, 1);
        int mode = readonlyBitBuffer.getInt(3, 1);
        byte[] sessionIds = readonlyBitBuffer.getBytes(4, 2);
        int conn = readonlyBitBuffer.getInt(6, 1);
        byte[] wifiCaps = readonlyBitBuffer.getBytes(7, 4);
        byte[] wifiCapsOk = readonlyBitBuffer.getBytes(11, 4);

        // Bit 0 goes back into setCancelled, mirroring the encoder.
        boolean listening = ((conn & 0x01) > 0);
        // whether connected successfully.
        boolean connected = ((conn & 0x02) > 0);

        NegotiationState capacityInfo = new NegotiationState();
        capacityInfo.setCancelled(listening);
        capacityInfo.setConnected(connected);
        capacityInfo.setSessionId(WifiUtils.bytesToHex(sessionIds));

        capacityInfo.setLocalIds(WifiUtils.parseChannelSet(wifiCaps));

        capacityInfo.setRemoteIds(WifiUtils.parseChannelSet(wifiCapsOk));
        return capacityInfo;
    }
}
