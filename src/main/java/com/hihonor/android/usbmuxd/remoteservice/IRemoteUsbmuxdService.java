package com.hihonor.android.usbmuxd.remoteservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Interface of UsbmuxdService, the iPhone backup service that clients bind. Most calls start the
 * work and return 0; the result comes back through the registered callback.
 */
public interface IRemoteUsbmuxdService extends IInterface {
    int doConnect(int usbFd, int usbBusName, int usbDevAddr) throws RemoteException;

    int registerCallback(int callbackId, int taskId, IRemoteUsbmuxdServiceCallback callback)
        throws RemoteException;

    int unregisterCallback(int taskId, IRemoteUsbmuxdServiceCallback callback) throws RemoteException;

    int setCurrentPort(int port) throws RemoteException;

    int doBackup(String location) throws RemoteException;

    int cancelBackup() throws RemoteException;

    int abortDoing() throws RemoteException;

    int closeBackupEncrypt(String password) throws RemoteException;

    int getBackupEncryptStatus() throws RemoteException;

    int getInstappInfo(String path) throws RemoteException;

    long getBatteryCurrentCapacity() throws RemoteException;

    long getFreeDataSize() throws RemoteException;

    long getTotalDataSize() throws RemoteException;

    int stopAfcService() throws RemoteException;

    int afcGetFile(String srcPath, String destPath, int limitTime, int overwrite) throws RemoteException;

    /**
     * Local binder side; the service and its clients run in the app's one process.
     */
    abstract class Stub extends Binder implements IRemoteUsbmuxdService {
        private static final String DESCRIPTOR =
            "com.hihonor.android.usbmuxd.remoteservice.IRemoteUsbmuxdService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IRemoteUsbmuxdService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IRemoteUsbmuxdService ? (IRemoteUsbmuxdService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
