package channel;

/**
 * Channel packets as type-length-value: one type byte, the value length as four big-endian
 * bytes, then the value. Business data (type 127) starts with a header holding the business id
 * as a base-128 varint.
 */
public class PacketCodec {
    private static final int TLV_HEAD = 5;

    public static byte[] tlv(int type, byte[] value) {
        byte[] data = value != null ? value : new byte[0];
        byte[] out = new byte[TLV_HEAD + data.length];
        out[0] = (byte) type;
        out[1] = (byte) (data.length >>> 24);
        out[2] = (byte) (data.length >>> 16);
        out[3] = (byte) (data.length >>> 8);
        out[4] = (byte) data.length;
        System.arraycopy(data, 0, out, TLV_HEAD, data.length);
        return out;
    }

    public static byte[] build(int type, byte[] value) {
        return tlv(type, value);
    }

    public static byte[] concat(byte[] first, byte[] second) {
        byte[] out = new byte[first.length + second.length];
        System.arraycopy(first, 0, out, 0, first.length);
        System.arraycopy(second, 0, out, first.length, second.length);
        return out;
    }

    /**
     * Reads the first whole packet of message into packet and returns its size; 0 when the
     * message holds no whole packet.
     */
    public static int readPacket(byte[] message, Packet packet) {
        if (message == null || message.length < TLV_HEAD) {
            return 0;
        }
        int length = ((message[1] & 0xFF) << 24) | ((message[2] & 0xFF) << 16)
            | ((message[3] & 0xFF) << 8) | (message[4] & 0xFF);
        if (length < 0 || length > message.length - TLV_HEAD) {
            return 0;
        }
        byte[] value = new byte[length];
        System.arraycopy(message, TLV_HEAD, value, 0, length);
        packet.setType(message[0] & 0xFF);
        packet.setData(value);
        return TLV_HEAD + length;
    }

    public static void decode(byte[] data, Packet packet) {
        readPacket(data, packet);
    }

    public static void parse(byte[] data, Packet packet) {
        readPacket(data, packet);
    }

    public static byte[] remaining(byte[] message, int offset) {
        byte[] out = new byte[message.length - offset];
        System.arraycopy(message, offset, out, 0, out.length);
        return out;
    }

    /**
     * The header that starts a business's data; null for an id that has none.
     */
    public static byte[] headerFor(int businessId) {
        if (businessId < 0) {
            return null;
        }
        int size = 1;
        for (int rest = businessId >>> 7; rest != 0; rest >>>= 7) {
            size++;
        }
        byte[] header = new byte[size];
        int value = businessId;
        for (int i = 0; i < size; i++) {
            header[i] = (byte) ((value & 0x7F) | (i < size - 1 ? 0x80 : 0));
            value >>>= 7;
        }
        return header;
    }

    public static PacketHeader readHeader(byte[] data, int offset) {
        int businessId = 0;
        int index = offset;
        int shift = 0;
        while (index < data.length) {
            int b = data[index++] & 0xFF;
            businessId |= (b & 0x7F) << shift;
            shift += 7;
            if ((b & 0x80) == 0) {
                break;
            }
        }
        return new PacketHeader(businessId, index - offset);
    }

    public static class PacketHeader {
        private final int businessId;
        private final int headerLength;

        public PacketHeader(int businessId, int headerLength) {
            this.businessId = businessId;
            this.headerLength = headerLength;
        }

        public int getBusinessId() {
            return businessId;
        }

        public int getHeaderLength() {
            return headerLength;
        }
    }
}
