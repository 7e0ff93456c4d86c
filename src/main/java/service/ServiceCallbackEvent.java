package service;

import android.os.Bundle;

/**
 * The fields of one IRemoteServiceCallback.callback call.
 */
public class ServiceCallbackEvent {
    private final int msgId;
    private final int msgType;
    private final int param;
    private final String text;
    private final Bundle data;

    public ServiceCallbackEvent(int msgId, int msgType, int param, String text, Bundle data) {
        this.msgId = msgId;
        this.msgType = msgType;
        this.param = param;
        this.text = text;
        this.data = data;
    }

    public int getMsgId() {
        return msgId;
    }

    public int getMsgType() {
        return msgType;
    }

    public int getParam() {
        return param;
    }

    public String getText() {
        return text;
    }

    public Bundle getData() {
        return data;
    }
}
