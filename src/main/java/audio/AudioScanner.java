/*
 * Records raw audio on one long-lived thread and hands each channel of every full buffer to two
 * decode worker threads. startScan checks permission, builds the AudioRecord from native
 * parameters if needed and starts recording. It then either starts the thread or wakes it from its
 * wait. The thread loops: it reads, splits the interleaved samples by channel, posts them, and
 * parks while isScanning is false. The read and stopScan share the instance monitor, so the
 * recorder is not released during a read.
 */
package audio;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Build;
import android.os.Message;

import com.hihonor.nearbysdk.negotiation.audio.AudioNativeImpl;
import app.log.Logger;

public class AudioScanner extends Thread {
    public DecodeExecutor[] decodeExecutors;
    public Context context;

    /**
     * Static flags for the single instance: isScanning gates reading and waiting, and threadAlive
     * keeps run looping.
     */
    public static volatile boolean isScanning;
    public static volatile boolean threadAlive; // 该变量保持线程的生命周期

    public AudioRecord audioRecord;
    public int audioFormat; // 采样位数
    /**
     * Set by initAudioRecord to the minimum buffer size times channelNum; every read requests
     * exactly this many bytes.
     */
    public int bufferSize; // 所有通道合计的录音缓冲区大小
    public int channelNum;

    public AudioScanner(String name) {
        super(name);
        this.audioRecord = null;
        this.channelNum = 2; // 默认采集双通道
        this.decodeExecutors = null;
        this.context = null;
    }

    public static class ScannerHolder {
        /**
         * One instance for the process. As a Thread it can be started only once, which is why
         * startScan wakes it instead of starting it again.
         */
        public static AudioScanner instance = new AudioScanner("AudioScanner");

        public static AudioScanner getInstance() {
            return instance;
        }
    }

    public static AudioScanner getInstance() {
        return AudioScanner.ScannerHolder.getInstance();
    }

    /**
     * Splits interleaved PCM into one array per channel. With channelNum 2 and audioFormat 16,
     * each sample is 2 bytes; for a bufferSize of 8, each channel gets 4 bytes (2 frames), and
     * channel 1, frame 1, byte 0 comes from offset 1*2*2 + 1*2 + 0 = 6. initScanner must already
     * have created decodeExecutors, and data must hold at least bufferSize bytes.
     */
    public final void splitChannels(byte[] data) {
        int bitDepthBytes = this.audioFormat / 8;
        int bytesPerChannel = this.bufferSize / this.channelNum;
        byte[] buffer = null;
        int totalFrames = 0;

        // 根据通道数拆分数据
        AudioProtocol.printDataArray("orgRecordData", data);
        for (int i = 0; i < this.channelNum; i++) {
            buffer = new byte[bytesPerChannel];
            totalFrames = bytesPerChannel / bitDepthBytes;
            for (int j = 0; j < totalFrames; j++) {
                for (int k = 0; k < bitDepthBytes; k++) {
                    int offset = j * this.channelNum * bitDepthBytes +
                        i * bitDepthBytes + k;
                    buffer[j * bitDepthBytes + k] = data[offset];
                }
            }
            AudioPacket packet = new AudioPacket(buffer, i);
            // Channels alternate between the two executors, and each packet is queued as message
            // 0, which DecodeExecutor passes to processDecodeTask.
            this.decodeExecutors[i % 2].postMessage(0, packet);
            AudioProtocol.printDataArray("channel" + i + ": ", buffer);
        }
    }

    public final void processDecodeTask(AudioPacket packet) {
        if (packet == null) {
            Logger.error("AudioScanner", "Decode task que is empty!");
            return;
        }

        packet.play();
    }

    public final boolean hasRecordPermission() {
        if (this.context == null) {
            Logger.error("AudioScanner", "hasRecordPermission: mContext == null");
            return false;
        }
        if (Build.VERSION.SDK_INT < 23) { // 6.0以下默认拥有权限
            return true;
        }
        PackageManager pm = context.getPackageManager();
        boolean hasPermission = (pm.checkPermission(Manifest.permission.RECORD_AUDIO,
            context.getPackageName()) == PackageManager.PERMISSION_GRANTED);
        return hasPermission;
    }

    /**
     * The decode executors are created and started before the context check, so they exist even
     * when context is null; only the application context is kept.
     */
    public void initScanner(Context context) {
        Logger.info("AudioScanner", "init");

        // 初始化声波解码器
        this.decodeExecutors = new DecodeExecutor[2];
        for (int i = 0; i < this.decodeExecutors.length; i++) {
            this.decodeExecutors[i] = new DecodeExecutor();
            this.decodeExecutors[i].startThreadIfNeeded();
            Logger.info("AudioScanner", "start DecodeExecutor thread " + i);
        }

        if (context == null) {
            Logger.error("AudioScanner", "context is null");
            return;
        }

        this.context = context.getApplicationContext();
    }

    /**
     * Takes sample rate, channel count and bit depth from the native layer, and leaves audioRecord
     * null on any failure so that prepareRecording reports it.
     */
    public final void initAudioRecord() {
        int[] audioPara = AudioNativeImpl.getInstance().getRecordPara();
        if (audioPara == null || audioPara.length == 0) {
            Logger.error("AudioScanner", "AudioNative is not init");
            return;
        }

        Logger.info("AudioScanner", "sampleRate = " + audioPara[0] + ",channelConfig = "
            + audioPara[1] + ",audioFormat = " + audioPara[2]);
        int sampleRateInHz = audioPara[0];

        int channelConfig = AudioFormat.CHANNEL_IN_STEREO;

        // A channel count other than 1 or 2 is only logged; channelNum keeps its previous value
        // and stereo is used.
        if (audioPara[1] == 1) {
            channelNum = 1;
            // 设置单声道
            channelConfig = AudioFormat.CHANNEL_IN_MONO;
        } else if (audioPara[1] == 2) {
            channelNum = 2;
            // 设置双声道
            channelConfig = AudioFormat.CHANNEL_IN_STEREO;
        } else {
            Logger.error("AudioScanner", "not surport channel config!");
        }

        // 仅支持16位采样
        if (audioPara[2] != 16) {
            Logger.error("AudioScanner", "not surport audio format!");
        }

        int recordBufSize = AudioRecord.getMinBufferSize(
            sampleRateInHz, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
        if (recordBufSize < 0) {
            Logger.error("AudioScanner", "current audio para is not support");
            this.audioRecord = null;
            return;
        }

        // 单个通道所使用的缓冲区大小
        int bytesPerChannel = recordBufSize;
        // For example, a minimum of 4000 bytes with 2 channels gives a bufferSize of 8000.
        this.bufferSize = (bytesPerChannel * this.channelNum);
        this.audioRecord = null;
        try {
            // 音频源 9：未处理的原始音频
            this.audioRecord = new AudioRecord(9,
                    sampleRateInHz, channelConfig, AudioFormat.ENCODING_PCM_16BIT,
                    this.bufferSize);
            Logger.info("AudioScanner", "sampleRateInHz = " + sampleRateInHz
                + ",channelConfig = " + channelConfig + ",audioFormat = " + AudioFormat.ENCODING_PCM_16BIT
                + ",recordBufSize = " + this.bufferSize);

            // A recorder that was constructed can still fail to initialize; releasing it here
            // leaves audioRecord null for prepareRecording.
            if (this.audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                Logger.error("AudioScanner", "recorder initialize failed! recorder state is " +
                    this.audioRecord.getState());
                this.audioRecord.release();
                this.audioRecord = null;
            }
        } catch (IllegalArgumentException ex) {
            Logger.error("AudioScanner", "new AudioRecord IllegalArgumentException " + ex.getMessage());
        }

        // Set even when no recorder was created; splitChannels divides it by 8 to get the bytes
        // per sample.
        this.audioFormat = audioPara[2];
    }

    public final synchronized void wakeScanThread() {
        Logger.info("AudioScanner", "notify thread");
        notify();
    }

    /**
     * Without permission, stopScan releases any existing recorder. isScanning becomes true only
     * after startRecording succeeds.
     */
    public final boolean prepareRecording() {
        if (!hasRecordPermission()) {
            Logger.error("AudioScanner", "Do not have record permission");
            stopScan();
            return false;
        }

        // 初始化AudioRecord
        if (this.audioRecord == null) {
            initAudioRecord();
        }

        if (this.audioRecord == null) {
            Logger.error("AudioScanner", "audio record is not init or init fail");
            return false;
        }

        boolean prepareOk = true;
        try {
            this.audioRecord.startRecording();
            isScanning = true;
        } catch (IllegalStateException ex) {
            Logger.error("AudioScanner", "prepareAudioRecord error " + ex.getMessage());
            prepareOk = false;
        }

        return prepareOk;
    }

    public final void readAudioData() {
        byte[] buffer = new byte[this.bufferSize];
        int readSize;
        // Holding the lock keeps stopScan from releasing the recorder during a read; a null
        // recorder gives a size of 0.
        synchronized (this) {
            readSize = this.audioRecord == null ? 0 : this.audioRecord.read(buffer, 0, this.bufferSize);
        }
        // Short reads are dropped, because splitChannels expects a full bufferSize buffer.
        if (readSize <= 0 || readSize < this.bufferSize) {
            Logger.error("AudioScanner", "recorder read null");
        } else {
            splitChannels(buffer);
        }
        if (!isScanning) { // 停止采样,等待
            waitForWakeup();
            Logger.info("AudioScanner", "isScanning = " + isScanning + ",isAlive = " + threadAlive);
        }
    }

    public void startScan() {
        Logger.info("AudioScanner", "startScan");
        if (isScanning) {
            Logger.error("AudioScanner", "repeat scanning");
            return;
        }

        // 开启录音
        if (!prepareRecording()) {
            Logger.error("AudioScanner", "audio record prepare fail");
            return;
        }

        if (Logger.isDebugEnabled()) {
            Logger.info("AudioScanner", "current thread state is " + this.getState());
        }

        // An alive thread is either reading or parked in waitForWakeup.
        if (this.isAlive()) { // 扫描工作进程已存在
            wakeScanThread(); // 唤醒录音线程
        } else {
            startScanThread();
        }
    }

    public final void startScanThread() {
        Logger.info("AudioScanner", "start thread");
        threadAlive = true;
        start();
    }

    /**
     * Holds the same monitor as the read, so the release waits for a read in progress. With no
     * recorder, isScanning is left unchanged.
     */
    public synchronized void stopScan() {
        Logger.info("AudioScanner", "stopScan");
        // 停止采样, 释放资源
        if (this.audioRecord != null) {
            isScanning = false;
            this.audioRecord.stop();
            this.audioRecord.release();
            this.audioRecord = null;
        }
    }

    public final synchronized void waitForWakeup() {
        Logger.info("AudioScanner", "thread enter watting state");
        try {
            // The loop checks isScanning again after each wakeup, so only prepareRecording setting
            // it to true ends the wait. An interrupt ends it early, and run then calls
            // readAudioData, which waits again while isScanning is false.
            while (!isScanning) {
                wait();
            }
        } catch (InterruptedException ex) {
            Logger.error("AudioScanner", "error in wait" + ex);
        }
        Logger.info("AudioScanner", "thread is wakeup");
    }

    @Override
    public void run() {
        do {
            readAudioData();
        } while (threadAlive);
    }

    /**
     * Non-static, so processDecodeTask runs on this executor's thread and acts on the enclosing
     * scanner.
     */
    public class DecodeExecutor extends HandlerWorker {

        public DecodeExecutor() {
            super("DecodeExecutor");

        }

        @Override
        public boolean handleMessage(Message msg) {
            if (msg == null) {
                Logger.error("AudioScanner", "msg is null");
                return false;
            }
            Logger.info("AudioScanner", "handleMessage msg.what = " + msg.what);

            switch (msg.what) {
                case 0:
                    processDecodeTask((AudioPacket) msg.obj);
                    break;
                default:
                    Logger.error("AudioScanner", "Unknow message type, can not be here!");
                    break;
            }

            return false;
        }
    }
}
