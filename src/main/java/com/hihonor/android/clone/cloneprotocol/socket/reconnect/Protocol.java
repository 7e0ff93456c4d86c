/*
 * Builds and checks the fixed-size datagrams of the reconnect handshake. Each one is a one-byte
 * head, a 32-byte payload and a 32-byte src, followed by an authentication code. The code is
 * computed over the first 65 bytes with a key derived from the cached secret prefix and the src.
 * The client builds an init packet and a matching reconnect packet from one payload and key. The
 * server, given only the init packet, rebuilds that same reconnect packet from its payload and
 * src, so both sides recognise it byte for byte.
 */
package com.hihonor.android.clone.cloneprotocol.socket.reconnect;

import app.capacity.DataCache;

import crypto.KeyDerivation;
import crypto.MediaModuleManager;

/**
 * 报文协议：
 * PKT_HEAD:报文头，1字节，PKT_HEAD_VAL_INIT或PKT_HEAD_VAL_RECONNECT
 * payload:报文body，32字节
 * src or randomNum:32字节
 * hmac_val:32字节
 */
class Protocol {
    public static final int RECONNECT_PORT = 48082;
    public static final int UDP_SO_TIMEOUT = 1000;

    private static final byte PKT_HEAD_VAL_INIT = (byte) 0; //包头初始化协议
    private static final byte PKT_HEAD_VAL_RECONNECT = (byte) 1; //包头重连协议

    private static final int BYTE_LENGTH = 32; //各字段长度定义
    private static final int MSG_LENGTH = 65;
    /**
     * The body is 1 + 32 + 32 = 65 bytes (MSG_LENGTH, the span the code covers), and a 32-byte
     * code follows it, for 97 bytes in total.
     */
    private static final int PACKET_LENGTH = 97;

    /**
     * Offset 33: the src follows the head at byte 0 and the payload at bytes 1 through 32.
     */
    private static final int SRC_POS = BYTE_LENGTH + 1; //randomNum/src起始位置

    private Protocol() {
    }

    /* ************** public interface ************ */

    /**
     *  构建 Init 报文
     *
     * @param payload payload
     * @param src initial or reconnect src
     * @param msgKey msg key
     * @return Init 报文
     */
    public static byte[] constructPktInit(byte[] payload, byte[] src, byte[] msgKey) {
        return constructPkt(payload, src, msgKey, PKT_HEAD_VAL_INIT);
    }

    /**
     * 构建 Reconnect 报文
     *
     * @param payload payload
     * @param reconnectKey 消息密钥
     * @return Reconnect 报文
     */
    public static byte[] constructPktReconnect(byte[] payload, byte[] reconnectKey) {
        return constructPkt(
            payload, new byte[BYTE_LENGTH], reconnectKey, PKT_HEAD_VAL_RECONNECT);
    }

    /**
     * 构建重连报文 Reconnect
     */
    public static byte[] constructPktReconnectByInitPkt(byte[] pktInitReq) {
        // Short or null input gives an empty array instead of throwing, and the server's receive
        // loop ignores a zero-length reconnect packet.
        if (pktInitReq == null || pktInitReq.length < PACKET_LENGTH) {
            return new byte[0];
        }
        byte[] src = new byte[BYTE_LENGTH];
        System.arraycopy(pktInitReq, SRC_POS, src, 0, BYTE_LENGTH);

        byte[] msgKey = createMsgKey(src);
        byte[] payload = new byte[BYTE_LENGTH];
        System.arraycopy(pktInitReq, 1, payload, 0, BYTE_LENGTH);

        // The key is derived from the init packet's own src and is used with the same payload and
        // a zero src, so the result equals the reconnectPacket the sending client built, provided
        // both hold the same secret prefix.
        return constructPktReconnect(payload, msgKey);
    }

    /**
     * 根据src生成消息密钥
     *
     * @param src 随机源
     * @return 消息密钥msgKey
     */
    public static byte[] createMsgKey(byte[] src) {
        // The secret prefix is kept as hex text in DataCache and is decoded before derivation, so
        // both ends need the same prefix for their keys to match.
        byte[] secretY = crypto.HexUtil.hexToBytes(DataCache.getInstance().getSecretPrefix());
        return KeyDerivation.deriveKey(secretY, src);
    }

    /**
     * 判断是否初始化协议
     */
    public static boolean isInitPkt(byte[] pktData) {
        if (pktData == null) {
            return false;
        }
        if (pktData.length < PACKET_LENGTH || pktData[0] != PKT_HEAD_VAL_INIT) {
            return false;
        }
        byte[] src = new byte[BYTE_LENGTH];
        System.arraycopy(pktData, SRC_POS, src, 0, BYTE_LENGTH);
        byte[] msgKey = createMsgKey(src);
        return checkAuthCode(pktData, msgKey);
    }

    /**
     * 判断是否本进程发送的报文，即相同的包头和包体
     */
    public static boolean isPktEqual(byte[] pkt1st, byte[] pkt2nd) {
        // This is a prefix comparison. For example, a 97-byte packet checked against a 256-byte
        // receive buffer compares only the first 97 bytes, and leftover buffer bytes are ignored.
        if (pkt1st == null || pkt2nd == null || pkt1st.length > pkt2nd.length) {
            return false;
        }
        final int length = pkt1st.length;
        for (int i = 0; i < length; ++i) {
            if (pkt1st[i] != pkt2nd[i]) {
                return false;
            }
        }
        return true;
    }

    /* ************** private functions ************ */

    private static byte[] constructPkt(
        byte[] payload, byte[] src, byte[] msgKey, byte head) {
        // Payload and src are expected to be 32 bytes each, and together they must fit in the 64
        // bytes after the head or arraycopy throws IndexOutOfBoundsException.
        if (payload == null || src == null || msgKey == null
            || msgKey.length == 0) {
            return new byte[0];
        }
        byte[] body = new byte[MSG_LENGTH];
        body[0] = head;
        System.arraycopy(payload, 0, body, 1, payload.length);
        System.arraycopy(src, 0, body, payload.length + 1, src.length);

        byte[] code = calAuthCode(body, msgKey);

        byte[] pktData = new byte[PACKET_LENGTH];
        System.arraycopy(body, 0, pktData, 0, body.length);
        // With a null or empty code the last 32 bytes stay zero, and checkAuthCode rejects an
        // empty recomputed code.
        if (code != null && code.length > 0) {
            System.arraycopy(code, 0, pktData, body.length, code.length);
        }

        return pktData;
    }

    /**
     * 计算报文的认证码
     */
    private static byte[] calAuthCode(byte[] body, byte[] key) {
        return MediaModuleManager.computeHmac(key, body);
    }

    /**
     * 检查报文完整性
     */
    private static boolean checkAuthCode(byte[] pktData, byte[] msgKey) {
        byte[] body = new byte[MSG_LENGTH];
        System.arraycopy(pktData, 0, body, 0, body.length);

        byte[] code = calAuthCode(body, msgKey);
        if (code == null || code.length == 0 || (MSG_LENGTH + code.length) > pktData.length) {
            return false;
        }

        for (int i = 0; i < code.length; ++i) {
            if (code[i] != pktData[body.length + i]) {
                return false;
            }
        }

        return true;
    }
}
