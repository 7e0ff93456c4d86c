/*
 * Pairs an encoded byte buffer with its length and passes both to the native decoder when play is
 * called.
 */
package audio;

import com.hihonor.nearbysdk.negotiation.audio.AudioNativeImpl;

/**
 * 音频包
 */
public class AudioPacket {
    public byte[] data;
    public int length;

    public AudioPacket(byte[] data, int length) {
        super();
        this.length = length;
        this.data = data;
    }

    public void play() {
        AudioNativeImpl.getInstance().decodeAdvertiseData(data, length);
    }

}
