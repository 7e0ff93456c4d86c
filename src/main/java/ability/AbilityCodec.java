package ability;

import android.util.SparseArray;

import channel.PacketCodec;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Byte form of the channel ability negotiation between station and hotspot.
 * Each travels as one packet (PacketCodec) whose type is the message type (1 request, 2 response);
 * decode and parseResponse read the packet's data. Request data: channel, type, count, then count
 * (key, value) pairs. Response data: channel, type, status, version, frequency (1 for 2.4G, 2 for 5G).
 */
public class AbilityCodec {
    /** 5G channels usable in every region (no DFS). */
    private static final List<Integer> COMMON_5G_CHANNELS = Arrays.asList(36, 40, 44, 48, 149, 153, 157, 161, 165);

    public static class AbilityInfo {
        public int channelId;
        public int type;
        public final Map<Integer, Integer> values = new HashMap<>();
    }

    public static class ResponseInfo {
        public int channelId = -1;
        public int type;
        public int status = -1;
        public int version;
        public int frequency;
    }

    public static byte[] encodeRequest(int channelId, int type, SparseArray<Integer> data) {
        int count = data == null ? 0 : data.size();
        byte[] out = new byte[3 + count * 2];
        out[0] = (byte) channelId;
        out[1] = (byte) type;
        out[2] = (byte) count;
        for (int i = 0; i < count; i++) {
            out[3 + i * 2] = (byte) data.keyAt(i);
            out[4 + i * 2] = (byte) data.valueAt(i).intValue();
        }
        return PacketCodec.build(type, out);
    }

    public static AbilityInfo decode(byte[] data) {
        AbilityInfo info = new AbilityInfo();
        if (data == null || data.length < 3) {
            return info;
        }
        info.channelId = data[0];
        info.type = data[1];
        for (int i = 0; i < data[2] && 4 + i * 2 < data.length; i++) {
            info.values.put((int) data[3 + i * 2], (int) data[4 + i * 2]);
        }
        return info;
    }

    public static byte[] encodeResponse(int channelId, int type, int status, int version, int frequency) {
        return PacketCodec.build(type,
            new byte[]{(byte) channelId, (byte) type, (byte) status, (byte) version, (byte) frequency});
    }

    public static ResponseInfo parseResponse(byte[] data) {
        ResponseInfo info = new ResponseInfo();
        if (data == null || data.length < 5) {
            return info;
        }
        info.channelId = data[0];
        info.type = data[1];
        info.status = data[2];
        info.version = data[3];
        info.frequency = data[4];
        return info;
    }

    public static List<Integer> getCommonChannels() {
        return COMMON_5G_CHANNELS;
    }
}
