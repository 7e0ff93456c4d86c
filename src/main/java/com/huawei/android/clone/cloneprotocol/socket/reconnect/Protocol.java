/*
 * Builds and checks the fixed-size UDP packets used first to agree on a reconnection and later to
 * request it. A packet is a one-byte head (0 for session init, 1 for reconnect), two 32-byte
 * salts, and an HMAC over those 65 bytes. The HMAC key is derived from the shared master key and
 * the second salt. Because client and server hold the same master key, the server can rebuild the
 * exact reconnect packet from a received init packet and later match the client's request byte for
 * byte.
 */
package com.huawei.android.clone.cloneprotocol.socket.reconnect;

import core.lib.base.app.manager.CloneManager;
import core.lib.base.common.security.crypto.HmacUtil;
import core.lib.base.common.security.crypto.KeyUtil;

public class Protocol {
    /**
     * Receive timeout in milliseconds, applied to each client attempt.
     */
    public static final int UDP_SO_TIMEOUT = 1000;

    public static final int RECONNECT_PORT = 48082;

    /**
     * 随机值字节个数
     */
    public static final int BYTE_LENGTH = 32;

    /**
     * 第二个随机值在数据包中的起始位置
     */
    public static final int SRC_POS = BYTE_LENGTH + 1;

    /**
     * 消息长度
     */
    public static final int MSG_LENGTH = BYTE_LENGTH + 1 + BYTE_LENGTH;

    /**
     * 数据包长度 = 包头 + 固定消息体长度 + 认证码
     */
    public static final int PACKET_LENGTH = BYTE_LENGTH + MSG_LENGTH;

    /**
     * 初始化密钥校验值：0
     * <p>
     * 0：会话建立
     * 1：重连
     */
    public static final byte PKT_HEAD_VAL_INIT = 0;

    /**
     * 重连密钥校验值：1
     * <p>
     * 0：会话建立
     * 1：重连
     */
    public static final byte PKT_HEAD_VAL_RECONNECT = 1;

    /**
     * 计算认证码
     *
     * @param data 数据包
     * @param key  数据包生成的密钥
     * @return 认证码
     */
    public static byte[] calAuthCode(byte[] data, byte[] key) {
        return HmacUtil.compute(key, data);
    }

    /**
     * 检查认证码是否一致
     *
     * @param content    数据包
     * @param derivedKey 签名密钥
     * @return 是否一致
     */
    public static boolean checkAuthCode(byte[] content, byte[] derivedKey) {
        // Only the first 65 bytes are signed, so content must hold at least MSG_LENGTH bytes or
        // the copy throws; isInitPkt checks the full packet length first.
        byte[] msg = new byte[MSG_LENGTH];
        System.arraycopy(content, 0, msg, 0, MSG_LENGTH);
        byte[] authCode = calAuthCode(msg, derivedKey);
        // Fails closed when no code could be computed, or when content is too short to hold the
        // code after the message.
        if (authCode == null || authCode.length == 0 || authCode.length + MSG_LENGTH > content.length) {
            return false;
        }
        // Compares the recomputed code with the following bytes one by one; any bytes after the
        // code are ignored.
        for (int i = 0; i < authCode.length; i++) {
            if (authCode[i] != content[MSG_LENGTH + i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * 构建数据包
     *
     * @param salt1    第一个随机值
     * @param salt2    第二个随机值
     * @param derivedKey 签名密钥
     * @param keyHint    密钥校验值
     * @return 数据包
     */
    public static byte[] constructPkt(byte[] salt1, byte[] salt2, byte[] derivedKey, byte keyHint) {
        // Returns an empty array instead of a packet on missing input; the client's sendData then
        // refuses to send it.
        if (salt1 == null || salt2 == null || derivedKey == null || derivedKey.length == 0) {
            return new byte[]{};
        }

        byte[] mac = new byte[MSG_LENGTH];
        mac[0] = keyHint;
        // Salts are expected to be 32 bytes each; longer ones overflow the 65-byte buffer and
        // throw, and shorter ones leave zero bytes.
        System.arraycopy(salt1, 0, mac, 1, salt1.length);
        System.arraycopy(salt2, 0, mac, 1 + salt1.length, salt2.length);

        byte[] authCode = calAuthCode(mac, derivedKey);
        byte[] pkt = new byte[PACKET_LENGTH];
        System.arraycopy(mac, 0, pkt, 0, mac.length);
        // If no HMAC is computed, the last 32 bytes stay zero, and such a packet fails
        // checkAuthCode on the receiver.
        if (authCode != null && authCode.length > 0) {
            System.arraycopy(authCode, 0, pkt, mac.length, authCode.length);
        }
        return pkt;
    }

    /**
     * 构建初始化数据包
     *
     * @param salt1     第一个随机值
     * @param salt2     第二个随机值
     * @param derivedKey 签名密钥
     * @return 初始化数据包
     */
    public static byte[] constructPktInit(byte[] salt1, byte[] salt2, byte[] derivedKey) {
        return constructPkt(salt1, salt2, derivedKey, PKT_HEAD_VAL_INIT);
    }

    /**
     * 构建重连数据包
     *
     * @param salt1     第一个随机值
     * @param derivedKey 签名密钥
     * @return 重连数据包
     */
    public static byte[] constructPktReconnect(byte[] salt1, byte[] derivedKey) {
        // The second salt field is all zeros, but derivedKey still comes from the init packet's
        // second salt, so the reconnect packet is bound to that session.
        return constructPkt(salt1, new byte[BYTE_LENGTH], derivedKey, PKT_HEAD_VAL_RECONNECT);
    }

    /**
     * 根据初始化数据包生成重连数据包
     *
     * @param content 初始化数据包
     * @return 重连数据包
     */
    public static byte[] constructPktReconnectByInitPkt(byte[] content) {
        if (content == null || content.length < PACKET_LENGTH) {
            return new byte[]{};
        }
        // Rebuilds on the server the same reconnect packet the client made in init: the key from
        // bytes 33..64 and salt1 from bytes 1..32.
        byte[] samlt2 = new byte[BYTE_LENGTH];
        System.arraycopy(content, SRC_POS, samlt2, 0, BYTE_LENGTH);
        byte[] derivedKey = createMsgKey(samlt2);
        byte[] salt1 = new byte[BYTE_LENGTH];
        System.arraycopy(content, 1, salt1, 0, BYTE_LENGTH);
        return Protocol.constructPktReconnect(salt1, derivedKey);
    }

    /**
     * 生成消息签名密钥
     *
     * @param salt 随机盐值
     * @return 签名密钥
     */
    public static byte[] createMsgKey(byte[] salt) {
        // Both sides must have the same master key for the derived keys, and so the packets, to
        // match.
        byte[] masterKey = CloneManager.getInstance().getMasterKey();
        return KeyUtil.derive(masterKey, salt);
    }

    /**
     * 判断是否是初始化数据包
     *
     * @param content 原始数据
     * @return 是否是初始化数据包
     */
    public static boolean isInitPkt(byte[] content) {
        if (content == null) {
            return false;
        }

        // The head byte must be 0 and the packet at least 97 bytes; trailing bytes, such as the
        // rest of a 256-byte receive buffer, are allowed.
        if (content.length < PACKET_LENGTH || content[0] != PKT_HEAD_VAL_INIT) {
            return false;
        }

        byte[] salt2 = new byte[BYTE_LENGTH];
        System.arraycopy(content, SRC_POS, salt2, 0, salt2.length);
        byte[] derivedKey = createMsgKey(salt2);
        return checkAuthCode(content, derivedKey);
    }

    /**
     * 判断两个数据内容是否一致
     *
     * @param data1 第一组数据
     * @param data2 第二组数据
     * @return 数据内容是否一致
     */
    public static boolean isPktEqual(byte[] data1, byte[] data2) {
        // This is a prefix comparison: data2 may be longer, which lets a fixed packet be matched
        // against a whole receive buffer; e.g. 97 sent bytes against a 256-byte buffer compares
        // only indices 0..96.
        if (data1 == null || data2 == null || data1.length > data2.length) {
            return false;
        }
        for (int i = 0; i < data1.length; i++) {
            if (data1[i] != data2[i]) {
                return false;
            }
        }
        return true;
    }
}
