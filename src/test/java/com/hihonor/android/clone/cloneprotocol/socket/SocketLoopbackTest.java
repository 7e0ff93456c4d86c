package com.hihonor.android.clone.cloneprotocol.socket;

import static org.junit.Assert.assertEquals;

import app.capacity.DataCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The clone protocol's line socket on loopback: the TCP heart beat that replaces a lost UDP one is
 * echoed and counted on both ends, a command that wants an ack is delivered once and acked, and a
 * closed server ends the client's connection.
 */
@RunWith(RobolectricTestRunner.class)
public class SocketLoopbackTest {
    private static final int PORT = 48180;

    static final class Events implements ISocketServerObserver {
        final BlockingQueue<String> queue = new LinkedBlockingQueue<>();

        String next(String wanted) throws InterruptedException {
            while (true) {
                String event = queue.poll(20, TimeUnit.SECONDS);
                if (event == null || event.startsWith(wanted)) {
                    return event;
                }
            }
        }

        @Override
        public void onSocketConnected() {
            queue.add("connected");
        }

        @Override
        public void onSocketDisConnected(int errorCode) {
            queue.add("disconnected");
        }

        @Override
        public void onSocketRecvData(String data) {
            queue.add("data " + data);
        }

        @Override
        public void onSocketRecvHeartBeat() {
            queue.add("beat");
        }

        @Override
        public void onSocketClosed() {
            queue.add("closed");
        }

        @Override
        public void onSocketConnectFailed(String address) {
            queue.add("failed");
        }

        @Override
        public void onSocketBindFail() {
        }

        @Override
        public void onSocketBindSuccess() {
        }

        @Override
        public void onSocketOneDataSend() {
            queue.add("acked");
        }

        @Override
        public void onSocketOneDataSendTimeout() {
            queue.add("timeout");
        }

        @Override
        public void onSocketRecvReconnectReq() {
        }
    }

    @Test
    public void tcpHeartBeatAndAckedCommandsCrossAndACloseEndsTheLink() throws Exception {
        Events serverEvents = new Events();
        SocketServer server = new SocketServer(PORT, serverEvents);
        new Thread(server).start();
        Events clientEvents = new Events();
        SocketClient client = new SocketClient("127.0.0.1", PORT, clientEvents);
        new Thread(client).start();
        assertEquals("connected", serverEvents.next("connected"));
        assertEquals("connected", clientEvents.next("connected"));

        client.sendHeartBeatOnTcp();
        assertEquals("beat", serverEvents.next("beat"));
        assertEquals("beat", clientEvents.next("beat"));

        client.sendCmd(new CmdDataUnit("{\"cmd\":20003,\"content\":\"\"}", CmdDataUnit.ACK_TYPE_NEED));
        assertEquals("data {\"cmd\":20003,\"content\":\"\"}", serverEvents.next("data"));
        assertEquals("acked", clientEvents.next("acked"));

        server.cancel();
        assertEquals("disconnected", clientEvents.next("disconnected"));
        assertEquals("closed", clientEvents.next("closed"));
        assertEquals("closed", serverEvents.next("closed"));
    }

    @Test
    public void onTheAlternativePortTheServerTakesANewClientAfterTheFirstLeaves() throws Exception {
        DataCache.getInstance().setDeviceTag("1000abcd");
        try (ServerSocket mainPortInUse = new ServerSocket(PORT)) {
            Events serverEvents = new Events();
            SocketServer server = new SocketServer(PORT, serverEvents);
            new Thread(server).start();
            Events firstEvents = new Events();
            new Thread(new SocketClient("127.0.0.1", PORT + 1000, firstEvents)).start();
            assertEquals("connected", serverEvents.next("connected"));
            assertEquals("connected", firstEvents.next("connected"));

            server.disconnect();
            assertEquals("disconnected", serverEvents.next("disconnected"));
            Events secondEvents = new Events();
            new Thread(new SocketClient("127.0.0.1", PORT + 1000, secondEvents)).start();
            assertEquals("connected", secondEvents.next("connected"));
            assertEquals("connected", serverEvents.next("connected"));
            server.cancel();
            assertEquals("closed", serverEvents.next("closed")); // its heartbeat port is free again
        }
    }
}
