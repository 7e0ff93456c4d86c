/*
 * Negotiates a session over two channels at once, a BLE channel and an audio negotiator, which
 * share one NegotiationState and one listener. getInstance hands out a single shared adapter.
 * startNegotiate validates the listener and a four-digit session id and rebuilds the state from
 * WifiUtils via prepareState. Then cloneType 0 advertises on both channels and cloneType 1 scans
 * on both. stopNegotiate stops the matching pair. prepareState must run before startLocal or
 * startRemote, which read the state field.
 */
package app.negotiation;

import android.content.Context;
import android.text.TextUtils;

import app.ble.BleNegotiation;

import audio.AudioNegotiator;

import app.log.Logger;

import wifi.util.WifiUtils;

/**
 * 协商适配器
 */
public class NegotiationAdapter {

    public static NegotiationAdapter instance;

    public AudioNegotiator sessionManager;
    public BleNegotiation channel;
    public Context context;
    /**
     * Replaced by each prepareState call and handed by reference to both channels.
     */
    public NegotiationState state;

    public NegotiationAdapter(Context context) {
        sessionManager = new AudioNegotiator();
        this.context = context;
        sessionManager.initAudio(context);
        this.channel = new BleNegotiation();
    }

    /**
     * The context is used only when the first instance is created; later calls return that
     * instance whatever context they pass.
     */
    public static NegotiationAdapter getInstance(Context context) {
        Logger.info("NegotiationAdapter", "getInstance");
        synchronized (NegotiationAdapter.class) {
            if (instance == null) {
                instance = new NegotiationAdapter(context);
            }
        }
        return instance;
    }

    public final void prepareState(int cloneType, String sessionId) {
        this.state = new NegotiationState();
        // The cancelled flag holds the dual-band result, localIds the 5G channel set, and
        // remoteIds the wide-band channel set.
        state.setCancelled(WifiUtils.isDualBandSupported(context));
        state.setLocalIds(WifiUtils.getSupported5GChannelSet());
        state.setSessionId(sessionId);
        // With cloneType 0, connected holds AP wide-band support; any other value stores STA
        // support.
        if (cloneType == 0) {
            state.setConnected(WifiUtils.isApWideBandSupported(context));
        } else {
            state.setConnected(WifiUtils.isStaWideBandSupported(context));
        }
        state.setRemoteIds(WifiUtils.getWideBandChannelSet());
    }

    public final void startLocal(NegotiationListener listener) {

        // 1. ble广播数据
        channel.startAdvertise(this.state, listener);

        // 2. 音频监听
        sessionManager.setListener(listener);
        sessionManager.startAdvertise(this.state);
    }

    public final void startRemote(NegotiationListener listener) {
        // 1. ble监听
        channel.startScan(this.context, this.state, listener);

        // 2. 音频发送
        sessionManager.setListener(listener);
        sessionManager.startScan(this.context, this.state);
    }

    public final void stopLocal() {
        // 1. ble停止广播
        channel.stopAdvertise();
        // 2. 音频停止
        sessionManager.stopAudio();
    }

    public final void stopRemote() {
        // 1. ble停止监听
        channel.stopScan();
        // 2. 音频停止发送
        sessionManager.stopAudio();
    }

    /**
     * 开始协商
     *
     * @param sessionId 4位数字
     */
    public void startNegotiate(int cloneType, String sessionId, NegotiationListener listener) {
        Logger.info("NegotiationAdapter", "startNegotiate");
        if (listener == null) {
            throw new IllegalArgumentException("startNegotiate listener is null");
        }
        // TextUtils.isEmpty rejects null and "". matches needs the whole string to be four digits,
        // so "0427" passes while "427", "04270" and "4a27" throw.
        if (TextUtils.isEmpty(sessionId) || !sessionId.matches("^\\d{4}$")) {
            throw new IllegalArgumentException("sessionId format is not valid, should be 4 number");
        }
        // The state is rebuilt before cloneType is checked, so an illegal type still replaces it
        // before the exception.
        prepareState(cloneType, sessionId);

        if (cloneType == 0) {
            startLocal(listener);
        } else if (cloneType == 1) {
            startRemote(listener);
        } else {
            throw new IllegalArgumentException("cloneType is illegal");
        }
    }

    /**
     * 关闭所有动作
     */
    public void stopNegotiate(int cloneType) {
        Logger.info("NegotiationAdapter", "stopNegotiate");
        // The type must match the one passed to startNegotiate, since each branch stops only its
        // own pair of actions.
        if (cloneType == 0) {
            stopLocal();
        } else if (cloneType == 1) {
            stopRemote();
        } else {
            throw new IllegalArgumentException("cloneType is illegal");
        }
    }
}
