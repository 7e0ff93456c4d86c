package com.hihonor.android.clone.cloneprotocol.protocol;

/**
 * 发送内部消息接口，供发送方调用
 */
public interface IInnerMsgSender {
    /**
     * 发送内部消息
     *
     * @param msgCode 消息类型
     * @param arg1 参数1
     * @param obj 参数2
     */
    void sendInnerMsg(int msgCode, int arg1, Object obj);
}
