package com.hihonor.android.clone.cloneprotocol.socket.heartbeat;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The old phone's heartbeat client beats against the new phone's heartbeat server on loopback;
 * once the server is closed a beat gets no answer.
 */
@RunWith(RobolectricTestRunner.class)
public class HeartBeatLoopbackTest {
    @Test
    public void beatIsAnsweredWhileTheServerRunsAndNotAfterItCloses() throws Exception {
        AtomicInteger serverBeats = new AtomicInteger();
        AtomicInteger clientAnswers = new AtomicInteger();
        HeartBeatServer server = new HeartBeatServer(serverBeats::incrementAndGet);
        server.open();
        Thread.sleep(300);
        HeartBeatClient client = new HeartBeatClient("127.0.0.1", clientAnswers::incrementAndGet);

        client.beat();
        client.beat();
        assertEquals(2, serverBeats.get());
        assertEquals(2, clientAnswers.get());

        server.close();
        Thread.sleep(300);
        client.beat();
        assertEquals(2, clientAnswers.get());
    }
}
