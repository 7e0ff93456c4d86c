/*
 * Declares a binder callback interface whose nested stub turns an IBinder into an
 * IRemoteClientCallback. The result is the local object when the binder lives in this process, or
 * otherwise a proxy that only wraps the binder. The interface declares no callback methods of its
 * own.
 */
package com.hihonor.android.backup.backupremoteservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IRemoteClientCallback extends IInterface {
    // 抽象类RemoteClientCallbackStub，继承自Binder类并实现接口IRemoteClientCallback
    abstract class RemoteClientCallbackStub extends Binder implements IRemoteClientCallback {
        // 将IBinder对象转换为IRemoteClientCallback接口
        public static IRemoteClientCallback asInterface(IBinder obj) {
            // A null binder gives a null callback rather than a proxy around nothing.
            if (obj == null) {
                return null;
            }

            // 查询该接口的本地对象
            IInterface iin = obj.queryLocalInterface("com.hihonor.android.backup.backupremoteservice.IRemoteClientCallback");

            // 如果本地对象不为空且是IRemoteClientCallback类型，则返回该对象
            if ((iin != null) && (iin instanceof IRemoteClientCallback)) {
                // A same-process binder returns the local implementation, so no proxy is created
                // and calls are not marshalled.
                return (IRemoteClientCallback) iin;
            }

            // 否则返回一个RemoteClientCallbackProxy对象
            return new RemoteClientCallbackProxy(obj);
        }

        // 代理类RemoteClientCallbackProxy，实现接口IRemoteClientCallback
        public static class RemoteClientCallbackProxy implements IRemoteClientCallback {
            // 远程Binder对象
            public IBinder remoteBinder;

            // 构造函数，传入远程Binder对象
            public RemoteClientCallbackProxy(IBinder remote) {
                this.remoteBinder = remote;
            }

            // 返回远程Binder对象
            @Override
            public IBinder asBinder() {
                return remoteBinder;
            }
        }
    }
}
