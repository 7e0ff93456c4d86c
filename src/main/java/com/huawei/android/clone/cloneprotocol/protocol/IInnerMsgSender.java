/*
 * Declares one callback for posting an internal message with a code, an int argument and an
 * object.
 */
package com.huawei.android.clone.cloneprotocol.protocol;

public interface IInnerMsgSender {
    void sendInnerMsg(int msgWhat, int arg1, Object obj);
}
