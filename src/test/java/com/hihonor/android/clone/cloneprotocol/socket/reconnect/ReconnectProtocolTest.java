package com.hihonor.android.clone.cloneprotocol.socket.reconnect;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.capacity.DataCache;

import crypto.RandomKeyUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The reconnect packets are signed with a key derived from the pairing key: the new phone accepts
 * the old phone's init packet and predicts its reconnect packet only when both hold the same key.
 */
@RunWith(RobolectricTestRunner.class)
public class ReconnectProtocolTest {
    @Test
    public void packetsSignedWithAnotherPairingKeyAreNotTaken() {
        DataCache.getInstance().setSecretKey("0123456789abcdef0123456789abcdef");
        byte[] payload = RandomKeyUtil.randomBytes(32);
        byte[] src = RandomKeyUtil.randomBytes(32);
        byte[] msgKey = Protocol.createMsgKey(src);
        byte[] init = Protocol.constructPktInit(payload, src, msgKey);
        byte[] reconnect = Protocol.constructPktReconnect(payload, msgKey);

        assertTrue(Protocol.isInitPkt(init));
        assertTrue(Protocol.isPktEqual(Protocol.constructPktReconnectByInitPkt(init), reconnect));

        init[5] ^= 1;
        assertFalse(Protocol.isInitPkt(init));
        init[5] ^= 1;

        DataCache.getInstance().setSecretKey("fedcba9876543210fedcba9876543210");
        assertFalse(Protocol.isInitPkt(init));
        assertFalse(Protocol.isPktEqual(Protocol.constructPktReconnectByInitPkt(init), reconnect));
    }
}
