/*
 * Carries one download's byte progress across a binder. A caller holds a proxy from asInterface
 * and calls onProgress. The proxy packs the id and two byte counts into a parcel as transaction 1
 * and waits for the reply. The stub in the listener's process unpacks the values in the same order
 * and calls its own onProgress. readException on the proxy side rethrows any exception the reply
 * carries.
 */
package com.ss.ahhhhhh.socialbase.downloader.depend;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Hears a download's bytes: onProgress is called after each updateChunkBytes of the download
 * service.
 */
public interface IRemoteDownloadListener extends IInterface {
    /**
     * As the download service calls it, downloadedBytes is the sum over the download's chunks and
     * totalBytes is the value set for that download, which is 0 while unset.
     */
    void onProgress(int downloadId, long downloadedBytes, long totalBytes) throws RemoteException;

    /**
     * Base class of a local IRemoteDownloadListener. It answers the transactions that the proxy
     * below sends.
     */
    public static abstract class RemoteDownloadListenerStub extends Binder implements IRemoteDownloadListener {
        /**
         * Written as the interface token by the proxy and checked by the stub, so the two must
         * match.
         */
        private static final String DESCRIPTOR = "com.ss.ahhhhhh.socialbase.downloader.depend.IRemoteDownloadListener";

        public RemoteDownloadListenerStub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local object in its own process, and a proxy for any
         * other binder.
         */
        public static IRemoteDownloadListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof IRemoteDownloadListener)) {
                return new RemoteDownloadListenerProxy(obj);
            }
            return (IRemoteDownloadListener) iin;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Code 1 means onProgress, and the proxy below sends the same code.
                case 1:
                    // Rejects a parcel whose interface token is not this descriptor before any
                    // argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so this reads an int and then two
                    // longs, the order the proxy writes them. Changing one side alone would
                    // misread every value.
                    onProgress(data.readInt(), data.readLong(), data.readLong());
                    // Marks success, so the proxy's readException returns normally.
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
         * Used when the binder belongs to another process, or when it is not a local object of
         * this type.
         */
        private static class RemoteDownloadListenerProxy implements IRemoteDownloadListener {
            private IBinder mRemote;

            RemoteDownloadListenerProxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public void onProgress(int downloadId, long downloadedBytes, long totalBytes) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(downloadId);
                    _data.writeLong(downloadedBytes);
                    _data.writeLong(totalBytes);
                    // Flag 0 makes this a two-way call, so the caller waits while the remote
                    // listener runs.
                    this.mRemote.transact(1, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // The parcels go back to the pool on every path, including when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
