/*
 * Delivers a download id and that download's new status code across a binder. The proxy sends them
 * as two ints under transaction 1 and waits for the reply. The stub verifies the token, reads the
 * ints back in the same order and calls onDownloadEvent. asInterface picks between the local stub
 * and a proxy, depending on where the binder lives.
 */
package com.ss.ahhhhhh.socialbase.downloader.model;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Hears the download service's status changes: onDownloadEvent is called each time a download's
 * status changes.
 */
public interface IDownloadEventListener extends IInterface {
    /**
     * status is one of DownloadInfo's codes. For example, 0 arrives first for every newly added
     * download.
     */
    void onDownloadEvent(int downloadId, int status) throws RemoteException;

    /**
     * Base class of a local IDownloadEventListener. It answers the transactions that the proxy
     * below sends.
     */
    public static abstract class DownloadEventListenerStub extends Binder implements IDownloadEventListener {
        /**
         * The token the proxy writes and the stub enforces; a mismatch makes enforceInterface
         * throw.
         */
        private static final String DESCRIPTOR = "com.ss.ahhhhhh.socialbase.downloader.model.IDownloadEventListener";

        public DownloadEventListenerStub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local object in its own process, and a proxy for any
         * other binder.
         */
        public static IDownloadEventListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof IDownloadEventListener)) {
                return new DownloadEventListenerProxy(obj);
            }
            return (IDownloadEventListener) iin;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Transaction 1 is the only custom call, and the proxy sends the same number.
                case 1:
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the id and then the status, in the order they were written.
                    onDownloadEvent(data.readInt(), data.readInt());
                    // Tells the proxy the call succeeded, so its readException returns without
                    // throwing.
                    reply.writeNoException();
                    return true;
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Turns onDownloadEvent into a binder transaction when the listener lives in another
         * process.
         */
        private static class DownloadEventListenerProxy implements IDownloadEventListener {
            private IBinder mRemote;

            DownloadEventListenerProxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public void onDownloadEvent(int downloadId, int status) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(downloadId);
                    _data.writeInt(status);
                    // Flag 0 waits for the listener's reply. The service calls this while holding
                    // its lock, so a slow listener delays every other service call.
                    this.mRemote.transact(1, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Both parcels are released whether or not the call threw.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
