/*
 * Callbacks report start, running and stop events of a DFTP channel as a code plus a message, and
 * the interface also holds the shared message strings and numeric codes passed to them.
 */
package com.hihonor.dftpsdk.dftp;

public interface DftpStateListener {

    void started(int code, String message);

    void running(int code, String message);

    void stopped(int code, String message);

    String CHANNEL_STARTUP_ERROR = "tcp channel startup error";
    String CHANNEL_CREATE_ERROR = "channel create error";
    String CHANNEL_CREATE_SUCCESS = "tcp channel create success";
    String CONNECT_SERVER_ERROR = "connect to server error";
    String SOCKET_CLIENT_CREATE_ERROR = "socket client send create command error";
    String SOCKET_SERVER_SEND_ACCEPT_ERROR = "socket server send accept command error";
    String SERVER_BIND_ERROR = "bind tcp server channel error";
    String SOCKET_SERVER_NOT_BOUND_ERROR = "server socket channel is not yet bound";
    String ROOT_PATH_ERROR = "rootDir is null";
    /**
     * Stop results use 10 and 11, runtime exceptions 20 and buffer allocation errors 21, apart
     * from the channel creation codes 0 and -1.
     */
    int DFTP_STOP_SUCCESS = 10;
    int DFTP_STOP_FAIL = 11;
    int ALLOCATE_BUFFER_ERROR = 21;
    String ALLOCATE_BUFFER_ERROR_MESSAGE = "allocate topBuffer error";
    String DFTP_CLIENT_START_AGAIN = "client start again when client has alreardy started";
    int CREATE_CHANNEL_SUCCESS = 0;
    int CREATE_CHANNEL_FAIL = -1;
    String CHANNEL_STOP_ERROR = "channel stop error";
    String CHANNEL_STOP_SUCCESS = "channel stop success";
    int RUNNING_EXCEPTION = 20;
    String TOPSESSION_CREATE_ERROR = "topSession create error";
}
