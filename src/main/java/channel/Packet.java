package channel;

/**
 * One type-length-value packet of a channel: its type and its value bytes.
 */
public class Packet {
    private int type;
    private byte[] data = new byte[0];

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data != null ? data : new byte[0];
    }
}
