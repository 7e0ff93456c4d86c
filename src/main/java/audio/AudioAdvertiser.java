/*
 * Plays encoded advertising data as a looping audio stream on its own thread, through an instance
 * created by a nested holder. initContext must run first so focus and volume calls have an
 * AudioManager. startAdvertising then builds the AudioTrack from native play parameters, requests
 * audio focus and sets the music volume. It tiles one encoded frame across a 128 KiB buffer and
 * starts or wakes the thread. run writes that buffer repeatedly while isAdvertising is set and
 * otherwise waits on this instance's monitor. stopAdvertising clears the flag, stops and flushes
 * the track, then releases focus and restores any volume it changed.
 */
package audio;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;

import com.hihonor.nearbysdk.negotiation.audio.AudioNativeImpl;

import app.log.Logger;

/**
 * 音频广播
 */
public class AudioAdvertiser extends Thread {
    // 播放源数据
    public volatile byte[] playData = null;

    // 音频数据
    public AudioTrack audioTrack = null;

    // 标识变量，是否正在广播
    public static volatile boolean isAdvertising = false;

    // 标识变量，线程是否存活
    public static volatile boolean isAlive = false;

    // volume level
    public int volumeLevel;

    // play buffer size
    public int playBufSize;

    // frame size
    public int frameSize;

    // 设置音量调整标识
    public boolean isVolumeChanged = false;

    // 上下文
    public Context context = null;

    /**
     * Holds the music stream volume read just before setVolume changes it. restoreVolume writes it
     * back only when isVolumeChanged is set.
     */
    public int originalVolume;

    // 媒体管理类
    public AudioManager audioManager = null;

    // 音频焦点监听器
    public AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            Logger.info("AudioAdvertiser", "onAudioFocusChange " + focusChange);
            // Only a permanent focus loss abandons focus. Every other focus change is only logged.
            if (AudioManager.AUDIOFOCUS_LOSS == focusChange) {
                releaseAudioFocus();
            }
        }
    };

    /**
     * Kept so releaseAudioFocus can abandon the same request on API 26 and later. It stays null
     * until requestAudioFocus has run on those versions.
     */
    public AudioFocusRequest focusRequest;

    /**
     * The instance is created when Holder is first loaded. The class loader does this once, even
     * with concurrent callers.
     */
    public static class Holder {
        public static AudioAdvertiser sInstance = new AudioAdvertiser("AudioAdvertiser");

        public static AudioAdvertiser getInstance() {
            return sInstance;
        }
    }

    public AudioAdvertiser(String audioTest) {
        super(audioTest);
    }

    public static AudioAdvertiser getInstance() {
        return Holder.getInstance();
    }

    /**
     * Volume changes only when focus is granted. An interrupted sleep is logged, and setVolume
     * still runs.
     */
    public final void adjustVolume() {
        int result = requestAudioFocus();

        if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == result) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Logger.error("AudioAdvertiser", "adjustVolume InterruptedException");
            }
            setVolume();
        }
    }

    /**
     * Stores the application context rather than the argument. A null argument leaves context and
     * audioManager null, so focus requests then fail and the volume methods return early.
     */
    public void initContext(Context context) {
        Logger.info("AudioAdvertiser", "init");
        if (null == context) {
            Logger.error("AudioAdvertiser", "context is null");
            return;
        }

        this.context = context.getApplicationContext();
        this.audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
    }

    public final void initAudioTrack() {
        // Play parameters are read by index: 0 sample rate, 1 channel count, 2 bits per sample, 3
        // encoded frame size, 4 play buffer size, 5 volume level. A null array leaves audioTrack
        // null.
        int[] audioInfo = AudioNativeImpl.getInstance().getPlayPara();
        if (null == audioInfo) {
            Logger.error("AudioAdvertiser", "AudioNative is not init");
            return;
        }

        int channelConfig;
        // Any channel count other than 1 or 2 falls back to stereo.
        if (audioInfo[1] == 1) {
            channelConfig = AudioFormat.CHANNEL_OUT_MONO;
        } else if (audioInfo[1] == 2) {
            channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
        } else {
            channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
            Logger.error("AudioAdvertiser", "not surport channel config!");
        }

        int audioFormat = 0;
        // Every bit depth ends up as 16-bit PCM. Other values are only logged.
        if (audioInfo[2] == 16) {
            audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        } else {
            audioFormat = AudioFormat.ENCODING_PCM_16BIT;
            Logger.error("AudioAdvertiser", "not surport audio format!");
        }

        // 音量等级
        volumeLevel = audioInfo[5];

        // 编解码帧数据长度
        frameSize = audioInfo[3];

        // 音频Buffer大小
        playBufSize = audioInfo[4];
        int sampleRateInHz = audioInfo[0];
        int sdkVer = Build.VERSION.SDK_INT;
        try {
            // API 26 and later build the track from attributes and a format, while older versions
            // use the stream-type constructor. Both create a streaming track with the native
            // buffer size.
            if (sdkVer >= Build.VERSION_CODES.O) {

                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build();
                AudioFormat trackFormat = new AudioFormat.Builder()
                        .setSampleRate(sampleRateInHz)
                        .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                        .setChannelMask(channelConfig)
                        .build();

                audioTrack = new AudioTrack(
                        audioAttributes, trackFormat, playBufSize, AudioTrack.MODE_STREAM, AudioManager.AUDIO_SESSION_ID_GENERATE
                );
            } else {
                audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRateInHz,
                        channelConfig, audioFormat, playBufSize, AudioTrack.MODE_STREAM);
            }
        } catch (IllegalArgumentException e) {
            Logger.error("AudioAdvertiser", "AudioTrack init, failed, sdk version is " + Build.VERSION.SDK_INT);
            // Invalid parameters leave audioTrack null, which startPlayback treats as a start that
            // failed.
            audioTrack = null;
        }

        Logger.info("AudioAdvertiser", "sampleRateInHz = " + sampleRateInHz + ",channelConfig = " + channelConfig
                + ",audioFormat = " + audioFormat + ",playBufSize = " + playBufSize
                + ",frameSize = " + frameSize + ",version = " + sdkVer);
    }

    /**
     * Synchronized because notify requires this monitor. It wakes the playback thread blocked in
     * waitForWakeup.
     */
    public final synchronized void notifyWaiter() {
        Logger.info("AudioAdvertiser", "notify thread");
        notify();
    }

    /**
     * Each pass writes the whole play buffer. Without a track it clears isAdvertising so the
     * thread parks. It parks in waitForWakeup whenever advertising has stopped, until
     * startAdvertising wakes it.
     */
    public final void writeAudio() {
        if (null != audioTrack) {
            audioTrack.write(playData, 0, playData.length);
        } else {
            Logger.error("AudioAdvertiser", "mAudioTrack is null");
            isAdvertising = false;
        }

        if (!isAdvertising) {
            waitForWakeup();
            Logger.info("AudioAdvertiser", "isAdvertising = " + isAdvertising + ",isAlive = " + isAlive);
        }
    }

    public final void startPlayback() {
        // 获取音频参数，包括采样率、声道数、采样位数、编解码器帧数据大小、播放buffer大小
        if (audioTrack == null) {
            // The track is built once and reused by later sessions until a failed play releases
            // it.
            initAudioTrack();
        }

        adjustVolume();
        // The 131072-byte buffer is allocated once and refilled by fillPlayBuffer for each
        // session.
        if (playData == null) {
            playData = new byte[128 * 1024];
        }

        if (null != audioTrack) {
            try {
                audioTrack.play();
                // 标志位置为true，说明在播放
                isAdvertising = true;
            } catch (IllegalStateException e) {
                Logger.error("AudioAdvertiser", "AudioTrack init, failed, error is " + e);
                // Releasing the failed track lets the next startPlayback build a new one.
                audioTrack.release();
                audioTrack = null;
                isAdvertising = false;
            }
        }
    }

    public final void setVolume() {
        Logger.info("AudioAdvertiser", "setVolume");
        if (null == context) {
            Logger.error("AudioAdvertiser", "mContext is null");
            return;
        }

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        // 播放音频获取到最大音量值, 并限制广播声音最大音量最大值为当前音量等级的0%到100%之间。
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Maps volumeLevel to volumeLevel/15 of the stream maximum, with the +7 rounding to
        // nearest. For example, level 10 with a maximum of 25 gives (250 + 7) / 15 = 17.
        int targetVol = ((volumeLevel) * maxVolume + 7) / 15;

        // Read before any change so restoreVolume can return to it.
        originalVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (targetVol != originalVolume) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, targetVol, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);

            // 设置调整音量的标志位为true，说明调整了音量，在restoreVolume()中恢复初始音量。
            isVolumeChanged = true;
        }
    }

    /**
     * Returns false for null data, while already advertising, or when playback could not start. In
     * the last case it restores the volume and releases focus.
     */
    public boolean startAdvertising(byte[] bytes) {
        Logger.info("AudioAdvertiser", "startAdvertise");
        if (bytes == null) {
            Logger.error("AudioAdvertiser", "Advertise data is null");
            return false;
        }

        if (isAdvertising) {
            Logger.error("AudioAdvertiser", "repeat advertising");
            return false;
        }

        startPlayback();
        if (!isAdvertising) {
            Logger.error("AudioAdvertiser", "playback not started");
            restoreVolume();
            return false;
        }

        // The buffer is filled after play has started. An encoding failure is only logged, so the
        // buffer keeps its earlier contents, which are zeros on first use.
        fillPlayBuffer(bytes);

        // Thread.start() works only on a NEW thread and otherwise throws
        // IllegalThreadStateException; a started loop is woken instead.
        if (getState() == State.NEW) {
            startThread();
        } else {
            notifyWaiter();
        }

        return true;
    }

    @Override
    public void run() {
        // The do-while writes at least once. The loop continues while isAlive is set, parking
        // inside writeAudio between sessions.
        do {
            writeAudio();
        } while (isAlive);
    }

    public final void startThread() {
        Logger.info("AudioAdvertiser", "start thread");
        // isAlive is set before start so run's loop condition already holds when the thread
        // begins.
        isAlive = true;
        this.start();
    }

    /**
     * Focus is released even when the volume was unchanged. With a null context nothing happens,
     * including the focus release.
     */
    public final void restoreVolume() {
        Logger.info("AudioAdvertiser", "recoverVolume");
        if (null == context) {
            Logger.error("AudioAdvertiser", "mContext is null");
            return;
        }
        releaseAudioFocus();
        if (!isVolumeChanged) {
            Logger.info("AudioAdvertiser", "no need to recover volume");
            return;
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);

        // 将调整音量的标志位置为false
        isVolumeChanged = false;
    }

    /**
     * 停止音频发送
     */
    public void stopAdvertising() {
        Logger.info("AudioAdvertiser", "stopAdvertise");
        if (null != audioTrack) {
            // Cleared before stop so that writeAudio, after its current write, parks instead of
            // looping.
            isAdvertising = false;
            // 暂停播放
            audioTrack.stop();
            // 这里注意，在stop()过之后，需要调用AudioTrack.flush()来清空播放队列里的数据。
            audioTrack.flush();
        }

        restoreVolume();
    }


    /**
     * 更新发送数据，为播放Buffer赋值
     *
     * @param data 音频广播数据
     */
    public final void fillPlayBuffer(byte[] data) {
        // playData is null until startPlayback has run, so calling this earlier does nothing.
        if (null == data || playData == null) {
            Logger.error("AudioAdvertiser", "data is null");
            return;
        }

        byte[] arrEncode = AudioNativeImpl.getInstance().encodeAdvertiseData(data, frameSize);
        if (null == arrEncode) {
            Logger.error("AudioAdvertiser", "encode data is null");
            return;
        }

        int srcLength = arrEncode.length;
        // The encoder output must be exactly one frame long. Any other length leaves playData
        // unchanged.
        if (srcLength != frameSize) {
            Logger.error("AudioAdvertiser", "update play data error, srcLength = " + srcLength + ",mFrameSize = " + frameSize);
            return;
        }

        // 此处作为多次广播的初始化
        int tarPos = 0;
        int targetLength = playData.length;

        // 写入的是编码之后的源数据，此处为多次广播时填充数据
        while (tarPos < targetLength) {
            int diffLength = targetLength - tarPos;
            // Tiles the frame across the buffer and cuts the last copy short. For example, 131072
            // bytes with a frameSize of 1000 take 131 whole frames and 72 bytes.
            int length = diffLength > srcLength ? frameSize : diffLength;
            System.arraycopy(arrEncode, 0, playData, tarPos, length);
            tarPos += length;
        }

        AudioProtocol.printDataArray("orgAdvertiseData", data);
        AudioProtocol.printDataArray("playData", arrEncode);
    }

    public final synchronized void waitForWakeup() {
        Logger.info("AudioAdvertiser", "thread enter watting state");
        try {
            // The flag is checked under the monitor that notify uses. A start that sets
            // isAdvertising and notifies is therefore either seen here or wakes the wait.
            if (!isAdvertising) {
                wait();
            }
        } catch (InterruptedException e) {
            Logger.error("AudioAdvertiser", "error in wait" + e);
        }
        Logger.info("AudioAdvertiser", "thread is wakeup");
    }


    public final int requestAudioFocus() {
        // Returns REQUEST_FAILED when initContext has not supplied an AudioManager.
        if (null == audioManager) {
            return AudioManager.AUDIOFOCUS_REQUEST_FAILED;
        }

        int result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioAttributes audioAttributes = new AudioAttributes
                    .Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();

            // Delayed focus gain is not accepted, and the focus listener is attached to the
            // request.
            focusRequest = AudioFocusHelper.createBuilder(AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(audioAttributes)
                    .setAcceptsDelayedFocusGain(false)
                    .setOnAudioFocusChangeListener(audioFocusListener)
                    .build();
            result = audioManager.requestAudioFocus(focusRequest);
        } else {
            result = audioManager.requestAudioFocus(audioFocusListener,
                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
        Logger.info("AudioAdvertiser", "requestAudioFocus " + result);
        return result;
    }

    public final void releaseAudioFocus() {
        if (null == audioManager) {
            return;
        }

        int result = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26 and later nothing is abandoned until a request has been built. result then
            // stays 0 and is only logged.
            if (focusRequest != null) {
                result = audioManager.abandonAudioFocusRequest(focusRequest);
            }
        } else {
            result = audioManager.abandonAudioFocus(audioFocusListener);
        }
        Logger.info("AudioAdvertiser", "releaseAudioFocus " + result);
    }
}
