/*
 * Static helpers that open, bind, connect, accept and close Java NIO TCP channels and size socket
 * buffers from Linux /proc network settings. Each call logs the commander string passed by its
 * caller. Failures are logged and show up as null, false or -1 results instead of exceptions, so
 * callers must check return values. acceptTcpChannel is the only helper that lets IOException
 * propagate.
 */
package com.hihonor.dftpsdk.dftp;

import com.hihonor.dftpsdk.DftpSdkLog;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;

public class SocketChannelManager {
    private static final String TAG = "SocketChannelManager";
    /**
     * The congestion-control and default-size values are only logged; only the two maximum values
     * affect buffer sizes.
     */
    private static final String TC_PATH = "/proc/sys/net/ipv4/tcp_congestion_control"; //当前网络的拥塞控制算法
    private static final String WMEM_DEFAULT_PATH = "/proc/sys/net/core/wmem_default"; //当前网络的发送缓存默认值
    private static final String WMEM_MAX_PATH = "/proc/sys/net/core/wmem_max"; //用户能够进行的发送缓存的最大值
    private static final String RMEM_DEFAULT_PATH = "/proc/sys/net/core/rmem_default"; //当前网络的接收缓存默认值
    private static final String RMEM_MAX_PATH = "/proc/sys/net/core/rmem_max"; //用户能够进行的接收缓存的最大值
    /**
     * A socket buffer is raised only when its current size is below the matching maximum times
     * this factor.
     */
    private static final int SOCKET_BUFFER_FACTOR = 2; //socket buffer size trigger factor

    /** accept
     * 服务器端接受客户端的连接,该方法为阻塞方法
     * @return SocketChannel accept到的连接
     */
    public static SocketChannel acceptTcpChannel(String commander, ServerSocketChannel channel) throws IOException {
        // Blocks until a connection arrives when the channel is in blocking mode. In non-blocking
        // mode NIO returns null if no connection is pending.
        DftpSdkLog.i(TAG, commander + " called acceptTcpChannel");
        return channel.accept();
    }

    /**
     * 绑定channel到本地的ip:port
     */
    public static int bindTcpChannel(String commander, SocketChannel channel, String ip) {
        // Binds to the given local address with port 0, so the system picks a free port, and that
        // port is returned. A bind failure is only logged, and the unbound socket then reports -1
        // from getLocalPort.
        DftpSdkLog.i(TAG, commander + " called bindTcpChannel");
        Socket socket = channel.socket();
        if (socket != null) {
            try {
                socket.bind(new InetSocketAddress(ip, 0));
            } catch (IOException e) {
                DftpSdkLog.e(TAG, e.getMessage());
            }
        } else {
            DftpSdkLog.e(TAG, "bind socket failed");
            return -1;
        }
        return socket.getLocalPort();
    }

    /**
     * bind 服务端端channel
     */
    public static int bindTcpServerChannel(String commander, ServerSocketChannel channel, String ip) {
        // The ip argument is not used here: the server binds the wildcard address on a
        // system-chosen port, and a failed bind likewise yields -1.
        DftpSdkLog.i(TAG, commander + " called bindTcpChannel");
        ServerSocket socket = channel.socket();
        if (socket != null) {
            try {
                socket.bind(new InetSocketAddress(0));
            } catch (IOException e) {
                DftpSdkLog.e(TAG, e.getMessage());
            }
        } else {
            DftpSdkLog.e(TAG, "bind socket failed");
            return -1;
        }
        return socket.getLocalPort();
    }

    /** close
     * 关闭channel, socket连接
     */
    public static boolean closeTcpChannel(String commander, SocketChannel channel) {
        DftpSdkLog.i(TAG, commander + "called closeTcpChannel");
        try {
            channel.close();
        } catch (IOException e) {
            DftpSdkLog.e(TAG, e.getMessage());
            return false;
        }
        return true;
    }

    /**close Server Channel
     */
    public static boolean closeTcpSerevrChannel(String commander, ServerSocketChannel channel) {
        DftpSdkLog.i(TAG, commander + "called closeChannel");
        try {
            channel.close();
        } catch (IOException e) {
            DftpSdkLog.e(TAG, e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * 连接到指定ip:port
     */
    public static boolean connectTcpChannel(String commander, SocketChannel channel, String ip, int port) {
        // In blocking mode connect returns true or throws. In non-blocking mode false means the
        // connection is still pending and must be completed with finishConnect. Refused
        // connections and other IOExceptions become false.
        DftpSdkLog.i(TAG, commander + " called connectTcpChannel");
        InetSocketAddress inetSocketAddress = new InetSocketAddress(ip, port);
        try {
            return channel.connect(inetSocketAddress);
        } catch (IOException e) {
            DftpSdkLog.e(TAG, e.getMessage());
            return false;
        }
    }

    /**
     * 连接状态判断.
     */
    public static boolean isConnected(String commander, SocketChannel channel) {
        DftpSdkLog.i(TAG, commander + " called isConnected");
        return channel.isConnected();
    }

    /**
     * Returns the first line of the file, or null when the file is missing or unreadable. The
     * return in finally also discards any exception thrown inside the try.
     */
    private static String readProcData(String path) {
        String ret = null;
        try (BufferedReader br = new BufferedReader(new FileReader(path))) {
            ret = br.readLine();
            return ret;
        } catch (FileNotFoundException e) {
            DftpSdkLog.e(TAG, "cannot find " + path);
        } catch (IOException e) {
            DftpSdkLog.e(TAG, "problems happend while reading " + path);
        } finally {
            return ret;
        }
    }

    /**
     * 设置socket参数
     */
    public static boolean setTcpChannel(String commander, SocketChannel channel) {
        DftpSdkLog.i(TAG, commander + " setTcpChannel");
        int rcv_max;
        int snd_max;
        String tc = readProcData(TC_PATH);
        String wmem_default = readProcData(WMEM_DEFAULT_PATH);
        String wmem_max = readProcData(WMEM_MAX_PATH);
        String rmem_default = readProcData(RMEM_DEFAULT_PATH);
        String rmem_max = readProcData(RMEM_MAX_PATH);
        DftpSdkLog.i(TAG, "tc " + tc + ", wmem_default" + wmem_default
                + ", wmem_max " + wmem_max
                + " ,rmem_default " + rmem_default
                + " ,rmem_max " + rmem_max);
        // A missing /proc value reaches parseInt as null, which also throws NumberFormatException,
        // so the method returns false without touching the socket.
        try {
            rcv_max = Integer.parseInt(rmem_max);
            snd_max = Integer.parseInt(wmem_max);
        } catch (NumberFormatException e) {
            DftpSdkLog.e(TAG, "can not get read proc " + e.getMessage());
            return false;
        }
        Socket socket = channel.socket();
        try {
            int rcv_buffer_size = socket.getReceiveBufferSize();
            int snd_buffer_size = socket.getSendBufferSize();
            // Linux reports SO_RCVBUF and SO_SNDBUF as twice the size that was set, so a buffer
            // already set to the maximum reads back near max*2 and is left alone. Example: with
            // rmem_max 212992 and a current size of 87380, which is below 425984, the size is set
            // to 212992. A maximum above Integer.MAX_VALUE/2 makes the product wrap negative, and
            // then nothing is changed.
            if (rcv_buffer_size < rcv_max * SOCKET_BUFFER_FACTOR) {
                socket.setReceiveBufferSize(rcv_max);
                DftpSdkLog.i(TAG, "set rcv buffer to " + rcv_max);
            }
            if (snd_buffer_size < snd_max * SOCKET_BUFFER_FACTOR) {
                socket.setSendBufferSize(snd_max);
                DftpSdkLog.i(TAG, "set snd buffer to " + snd_max);
            }
        } catch (SocketException e) {
            DftpSdkLog.e(TAG, "can not change buffer size " + e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * 打开客户端socket连接
     */
    public static SocketChannel startupTcpChannel(String commander) {
        DftpSdkLog.i(TAG, commander + " called startupTcpChannel");
        SocketChannel socketChannel = null;
        try {
            // Returns null when open fails, so callers must check the result before using it.
            socketChannel = SocketChannel.open();//即是在这里打开Client Sockst Channel！SocketChannel对应于Socket
        } catch (IOException e) {
            DftpSdkLog.e(TAG, e.getMessage());
        }
        return socketChannel;
    }

    /**
     * 打开服务端端socket--serverSocketChannel
     */
    public static ServerSocketChannel startupTcpServerChannel(String commander) {
        DftpSdkLog.i(TAG, commander + " called startupTcpServerChannel");
        ServerSocketChannel serverSocketChannel = null;
        try {
            // Returns null when open fails, the same as startupTcpChannel.
            serverSocketChannel = ServerSocketChannel.open();//即是在这里打开Server Sockst Channel！SocketChannel对应于Socket
        } catch (IOException e) {
            DftpSdkLog.e(TAG, e.getMessage());
        }
        return serverSocketChannel;
    }

}
