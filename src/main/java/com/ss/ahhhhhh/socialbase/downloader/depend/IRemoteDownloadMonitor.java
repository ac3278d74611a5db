/*
 * Defines a binder interface that has no calls of its own, only asBinder, and pairs it with a stub
 * and a proxy. A local monitor extends the stub, whose constructor ties the object to the
 * descriptor. asInterface gives back that object within its own process and a proxy around the
 * binder elsewhere. The download service only stores such a binder and returns it, so no
 * transaction but the descriptor query ever reaches the stub.
 */
package com.ss.ahhhhhh.socialbase.downloader.depend;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * A download's monitor, kept by the download service's setMonitor and given back by getMonitor. It
 * has no methods.
 */
public interface IRemoteDownloadMonitor extends IInterface {
    /**
     * Base class of a local IRemoteDownloadMonitor. It answers the transactions that the proxy
     * below sends.
     */
    public static abstract class RemoteDownloadMonitorStub extends Binder implements IRemoteDownloadMonitor {
        /**
         * Both the registration in the constructor and the lookup in asInterface use this string.
         */
        private static final String DESCRIPTOR = "com.ss.ahhhhhh.socialbase.downloader.depend.IRemoteDownloadMonitor";

        public RemoteDownloadMonitorStub() {
            // Without this call, queryLocalInterface would return null and even a local caller
            // would get a proxy.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local object in its own process, and a proxy for any
         * other binder.
         */
        public static IRemoteDownloadMonitor asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // The type check guards the cast below against another interface registered under the
            // same name.
            if (iin == null || !(iin instanceof IRemoteDownloadMonitor)) {
                return new RemoteDownloadMonitorProxy(obj);
            }
            return (IRemoteDownloadMonitor) iin;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Replies with the descriptor to the framework's interface query, and leaves every
                // other code to Binder.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Wraps a foreign binder so that it can be passed around as an IRemoteDownloadMonitor.
         */
        private static class RemoteDownloadMonitorProxy implements IRemoteDownloadMonitor {
            private IBinder mRemote;

            RemoteDownloadMonitorProxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }
        }
    }
}
