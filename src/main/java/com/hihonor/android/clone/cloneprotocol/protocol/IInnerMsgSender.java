package com.hihonor.android.clone.cloneprotocol.protocol;

/**
 * 发送内部消息接口，供发送方调用
 */
public interface IInnerMsgSender {
    /**
     * 发送内部消息
     *
     * @param msgCode 消息类型
     * @param param1 参数1
     * @param param2 参数2
     */
    void sendInnerMsg(int msgCode, int param1, Object param2);
}
