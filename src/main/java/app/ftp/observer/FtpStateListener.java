package app.ftp.observer;

/**
 * State of an FTP or DFTP server, as FtpStateObserver reports it: started (1 is success),
 * running state changes, and results such as a stop (3).
 */
public interface FtpStateListener extends FtpStateObserver {
}
