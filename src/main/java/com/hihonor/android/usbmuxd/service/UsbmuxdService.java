/*
 * Exposes one shared UsbmuxdSDK instance to bound clients through an AIDL binder, turning each
 * remote call into an SDK call. Most operations start a new named thread and return 0 at once. The
 * real outcome reaches the client later through the single registered callback, as an operation
 * code, the SDK result and the elapsed milliseconds. Size, battery and afcGetFile calls instead
 * run on the caller's binder thread and return their value directly. A client must register its
 * callback before starting asynchronous work, or those results are only logged. onDestroy clears
 * the callback, stops the SDK side and ends the whole process.
 */
package com.hihonor.android.usbmuxd.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.hihonor.android.usbmuxd.UsbmuxdSDK;
import com.hihonor.android.usbmuxd.remoteservice.IRemoteUsbmuxdService;
import com.hihonor.android.usbmuxd.remoteservice.IRemoteUsbmuxdServiceCallback;

/**
 * 此类为iphone备份服务所包含的主要类，实现了用binder方式与通信方对象进行绑定。
 *
 */
public class UsbmuxdService extends Service {
    /**
     * Only one callback is held, so a later registerCallback replaces an earlier one. Worker
     * threads read this field when their SDK call finishes, not when the request arrives.
     */
    public IRemoteUsbmuxdServiceCallback mRemoteCallback;
    /**
     * The same binder object is returned from every onBind, so all bound clients share one SDK
     * instance and one callback slot.
     */
    public final IRemoteUsbmuxdService.Stub mBinder = new UsbmuxdBinder();
    /**
     * Created together with the service and set to null only in onDestroy. Every binder method
     * therefore checks for null before using it.
     */
    public UsbmuxdSDK mUsbmuxdSdk = new UsbmuxdSDK();

    /**
     * 绑定此服务建立联系的代理类，此类通过实现aidl里的接口来与通信方进行通信
     *
     */
    public class UsbmuxdBinder extends IRemoteUsbmuxdService.Stub {
        @Override
        public int cancelBackup() throws RemoteException {
            Log.i("PhoneClone", "UsbmuxdService: do cancelBackup.");

            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (mUsbmuxdSdk == null) {
                        return;
                    }

                    // The clock starts inside the worker thread, so the reported duration covers
                    // the SDK call, not the wait for the thread to start. For example, a start at
                    // 1000 ms and an end at 1350 ms reports 350.
                    long startTime = System.currentTimeMillis();
                    int iRet = mUsbmuxdSdk.cancelBackup();
                    Log.i("PhoneClone", "UsbmuxdService: cancelBackup result:" + iRet);
                    // Copying the field into a local means an unregister on another thread between
                    // the null check and the call cannot cause a NullPointerException here.
                    final IRemoteUsbmuxdServiceCallback remoteCallback = mRemoteCallback;
                    if (remoteCallback != null) {
                        // A RemoteException, for example when the client process has died, is only
                        // logged, so that result is lost.
                        try {
                            remoteCallback.callback(1005, iRet,
                                    (int) (System.currentTimeMillis() - startTime), "", null);
                        } catch (RemoteException e) {
                            Log.i("PhoneClone",
                                    "UsbmuxdService: cancelBackup callback err:" + e.getMessage());
                        }
                    }
                }
            }, "cancelBackup").start();

            return 0;
        }

        @Override
        public int closeBackupEncrypt(final String password) throws RemoteException {
            Log.i("PhoneClone", "UsbmuxdService: do closeBackupEncrypt.");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (mUsbmuxdSdk == null) {
                        return;
                    }

                    long startTime = System.currentTimeMillis();
                    int iRet = mUsbmuxdSdk.closeBackupEncrypt(password);
                    Log.i("PhoneClone",
                            "UsbmuxdService: CloseBackupEncrypt result:"
                                    + iRet);
                    final IRemoteUsbmuxdServiceCallback remoteCallback = mRemoteCallback;
                    if (remoteCallback != null) {
                        try {
                            remoteCallback.callback(1003, iRet,
                                    (int) (System.currentTimeMillis() - startTime), "", null);
                        } catch (RemoteException e) {
                            Log.i("PhoneClone", "UsbmuxdService: CloseBackupEncrypt callback err:"
                                    + e.getMessage());
                        }
                    }

                }
            }, "closeBackupEncrypt").start();

            return 0;
        }

        @Override
        public long getBatteryCurrentCapacity() throws RemoteException {
            Log.i("PhoneClone", "UsbmuxdService: do getBatteryCurrentCapacity");

            if (mUsbmuxdSdk == null) {
                return 0;
            }

            long iRet = mUsbmuxdSdk.getBatteryCurrentCapacity();
            Log.i("PhoneClone", "UsbmuxdService: getBatteryCurrentCapacity result:" + iRet);
            return iRet;
        }

        @Override
        public int getBackupEncryptStatus() throws RemoteException {
            Log.i("PhoneClone", "UsbmuxdService: do getBackupEncryptStatus.");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (mUsbmuxdSdk == null) {
                        return;
                    }

                    long startTime = System.currentTimeMillis();
                    int iRet = mUsbmuxdSdk.getBackupEncryptStatus();
                    Log.i("PhoneClone", "UsbmuxdService: GetBackupEncryptStatus result:" + iRet);
                    final IRemoteUsbmuxdServiceCallback remoteCallback = mRemoteCallback;
                    if (remoteCallback != null) {
                        try {
                            remoteCallback.callback(1002, iRet,
                                    (int) (System.currentTimeMillis() - startTime), "", null);
                        } catch (RemoteException e) {
                            Log.i("PhoneClone",
                                    "UsbmuxdService: GetBackupEncryptStatus callback err:"
                                            + e.getMessage());
                        }
                    }
                }
            }, "getBackupEncryptStatus").start();

            return 0;
        }


        @Override
        public int getInstappInfo(final String path) throws RemoteException {
            Log.i("PhoneClone", "UsbmuxdService: do getInstappInfo path：" + path);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (mUsbmuxdSdk == null) {
                        return;
                    }

                    long startTime = System.currentTimeMillis();
                    // Retries until the SDK returns 0 or three calls have been made. If all three
                    // fail, retry goes from 3 to 2, 1 and 0 and the loop ends, so the last failure
                    // code is reported. The elapsed time covers every attempt.
                    int retry = 3;
                    // 获取失败时重试，最多执行3次
                    int iRet;
                    do {
                        iRet = mUsbmuxdSdk.getInstappInfo(path);
                        retry--;
                    } while (iRet != 0 && retry > 0);
                    Log.i("PhoneClone", "UsbmuxdService: GetInstappInfo path:" + path + " result:" + iRet);
                    final IRemoteUsbmuxdServiceCallback remoteCallback = mRemoteCallback;
                    if (remoteCallback != null) {
                        try {
                            remoteCallback.callback(1004, iRet,
                                    (int) (System.currentTimeMillis() - startTime), "", null);
                        } catch (RemoteException e) {
                            Log.i("PhoneClone", "UsbmuxdService: GetInstappInfo callback err:"
                                    + e.getMessage());
                        }
                    }
                }
            }, "GetInstappInfo").start();

            return 0;
        }

        @Override
        public long getFreeDataSize() throws RemoteException {
            Log.i("PhoneClone", "UsbmuxdService: do getFreeDataSize");
            if (mUsbmuxdSdk == null) {
                return 0;
            }

            long iRet = mUsbmuxdSdk.getFreeDataSize();
            Log.i("PhoneClone", "UsbmuxdService: getFreeDataSize result:" + iRet);
            return iRet;
        }

        @Override
        public long getTotalDataSize() throws RemoteException {
            Log.i("PhoneClone", "UsbmuxdService: do getTotalDataSize");
            if (mUsbmuxdSdk == null) {
                return 0;
            }

            long iRet = mUsbmuxdSdk.getTotalDataSize();
            Log.i("PhoneClone", "UsbmuxdService: getTotalDataSize result:" + iRet);
            return iRet;
        }

        @Override
        public int abortDoing() throws RemoteException {
            Log.i("PhoneClone", "UsbmuxdService: abortDoing.");
            if (mUsbmuxdSdk != null) {
                mUsbmuxdSdk.killUsbmuxdService();
            }
            return 0;
        }

        @Override
        public int doBackup(final String location) throws RemoteException {
            Log.i("PhoneClone", "UsbmuxdService: doBackup location:" + location);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (mUsbmuxdSdk == null) {
                        return;
                    }

                    long startTime = System.currentTimeMillis();
                    int iRet = mUsbmuxdSdk.startBackup(location);
                    Log.i("PhoneClone", "UsbmuxdService: doBackup result:" + iRet + " location:"
                            + location);
                    final IRemoteUsbmuxdServiceCallback remoteCallback = mRemoteCallback;
                    if (remoteCallback != null) {
                        try {
                            remoteCallback.callback(1001, iRet,
                                    (int) (System.currentTimeMillis() - startTime), "", null);
                        } catch (RemoteException e) {
                            Log.i("PhoneClone",
                                    "UsbmuxdService: doBackup callback err:" + e.getMessage());
                        }
                    }
                }
            }, "otgbackup").start();

            return 0;
        }

        @Override
        public int doConnect(final int usbFd, final int usbBusName, final int usbDevAddr)
                throws RemoteException {
            Log.i("PhoneClone", "UsbmuxdService: doConnect usbFd:" + usbFd + " usbBusName:" + usbBusName
                    + " usbDevAddr:" + usbDevAddr);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (mUsbmuxdSdk == null) {
                        Log.i("PhoneClone", "UsbmuxdService" + "mUsbmuxdSdk is null");
                        return;
                    }
                    Log.i("PhoneClone", "UsbmuxdService" + "StartUsbmuxdService");
                    int iRet = mUsbmuxdSdk.startUsbmuxdService(usbFd, usbBusName, usbDevAddr);
                    Log.i("PhoneClone", "UsbmuxdService: doConnect result:" + iRet);
                    final IRemoteUsbmuxdServiceCallback remoteCallback = mRemoteCallback;
                    if (remoteCallback != null) {
                        try {
                            // The connect result is always reported with an elapsed time of 0,
                            // since no clock is read on this path.
                            remoteCallback.callback(1000, iRet, 0, "", null);
                        } catch (RemoteException e) {
                            Log.i("PhoneClone",
                                    "UsbmuxdService: doConnect callback err:" + e.getMessage());
                        }
                    }
                }
            }, "connectusb").start();

            return 0;
        }

        @Override
        public int registerCallback(int callbackId,int taskId, IRemoteUsbmuxdServiceCallback callback)
                throws RemoteException {
            mRemoteCallback = callback;
            return 0;
        }

        @Override
        public int unregisterCallback(int taskId,IRemoteUsbmuxdServiceCallback callback)
                throws RemoteException {
            mRemoteCallback = null;
            return 0;
        }

        @Override
        public int setCurrentPort(final int port) throws RemoteException {
            Log.i("PhoneClone", "UsbmuxdService: setCurrentPort：" + port);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (mUsbmuxdSdk == null) {
                        return;
                    }

                    long startTime = System.currentTimeMillis();
                    int iRet = mUsbmuxdSdk.setCurrentPort(port);
                    Log.i("PhoneClone", "UsbmuxdService: setCurrentPort :" + port + " result:" + iRet);
                    final IRemoteUsbmuxdServiceCallback remoteCallback = mRemoteCallback;
                    if (remoteCallback != null) {
                        try {
                            remoteCallback.callback(1008, iRet,
                                    (int) (System.currentTimeMillis() - startTime), "", null);
                        } catch (RemoteException e) {
                            Log.i("PhoneClone",
                                    "UsbmuxdService: setCurrentPort callback err:" + e.getMessage());
                        }
                    }
                }
            }, "setCurrentPort").start();

            return 0;
        }

        @Override
        public int stopAfcService() throws RemoteException {
            Log.i("PhoneClone", "UsbmuxdService: do stopAfcService.");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (mUsbmuxdSdk == null) {
                        return;
                    }
                    mUsbmuxdSdk.stopAfcService();
                    final IRemoteUsbmuxdServiceCallback remoteCallback = mRemoteCallback;
                    if (remoteCallback != null) {
                        try {
                            remoteCallback.callback(1007, 0, 0, "",
                                    null);
                        } catch (RemoteException e) {
                            Log.i("PhoneClone",
                                    "UsbmuxdService: stopAfcService callback err:" + e.getMessage());
                        }
                    }
                }
            }, "stopAfcService").start();

            return 0;
        }

        @Override
        public int afcGetFile(String srcPath, String destPath,final int limitTime, int overwrite) throws
                RemoteException {
            Log.i("PhoneClone",
                    "UsbmuxdService: do afcGetFile srcPath:" + srcPath + " destPath:" + destPath
                            + " overwrite:" + limitTime + " recursive:" + overwrite);
            if (mUsbmuxdSdk == null) {
                return -1;
            }

            int iRet = mUsbmuxdSdk.afcGetFile(srcPath, destPath,limitTime, overwrite);
            Log.i("PhoneClone", "UsbmuxdService: afcGetFile result:" + iRet);
            return iRet;
        }
    }

    @Override
    public void onCreate() {
        Log.i("PhoneClone", "UsbmuxdServicelife_cycle:" + "onCreate.");
        super.onCreate();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return Service.START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i("PhoneClone", "UsbmuxdServicelife_cycle:" + "service onBind start");
        return mBinder;
    }

    @Override
    public void onDestroy() {
        Log.i("PhoneClone", "UsbmuxdServicelife_cycle:" + "service onDestroy");
        super.onDestroy();
        mRemoteCallback = null;
        // Service关闭后杀进程处理
        if (mUsbmuxdSdk != null) {
            mUsbmuxdSdk.killUsbmuxdService();
            mUsbmuxdSdk = null;
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
