package com.hihonor.dftpsdk.stcp;

/**
 * Callbacks raised by the session layer. Command and data traffic are reported through separate
 * receive and write-done methods, plus close, exception and watermark events.
 */
public interface TopIoHandler {
    /**
     * write end of write cmd.
     */
    public void onWriteCmdDone(TopBuffer rawBuffer);

    /**
     * read buffer is sent from the peer end via write cmd.
     */
    public void onReceiveCmd(TopBuffer rawBuffer);

    /**
     * write end of write data.
     */
    public void onWriteDataDone(TopBuffer rawBuffer);

    /**
     * read buffer is sent from the peer end via write data.
     */
    public void onReceiveData(TopBuffer buffer);

    /**
     * session is closed by top system.
     */
    public void onClosed();

    /**
     * exception is caught from topSystem.
     */
    public void onExceptionCaught(final Throwable cause, boolean cancelSession);

    /**
     * tx pool water mark level changed.
     */
    public void onWaterMarkChanged(final int percentage);
}
