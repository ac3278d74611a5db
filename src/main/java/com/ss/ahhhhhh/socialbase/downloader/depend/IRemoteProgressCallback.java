/*
 * Reports one chunk's two progress values across a binder, through a stub and proxy pair. The
 * proxy writes the download id, the chunk index and both values as four ints under transaction 1,
 * then waits for the reply. The stub checks the token, reads the four ints in that order and calls
 * onProgress. The service calls these after storing the chunk's new values, so a callback that
 * reads the chunk back sees them.
 */
package com.ss.ahhhhhh.socialbase.downloader.depend;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Hears one chunk's progress: onProgress is called after each updateChunkProgress of the download
 * service, on the callbacks attached to that download and chunk.
 */
public interface IRemoteProgressCallback extends IInterface {
    /**
     * As the service calls it, progress and secondaryProgress are the values just passed to
     * updateChunkProgress, forwarded without change.
     */
    void onProgress(int downloadId, int chunkIndex, int progress, int secondaryProgress) throws RemoteException;

    /**
     * Base class of a local IRemoteProgressCallback. It answers the transactions that the proxy
     * below sends.
     */
    public static abstract class RemoteProgressCallbackStub extends Binder implements IRemoteProgressCallback {
        /**
         * Used both as the proxy's interface token and in the stub's check of that token.
         */
        private static final String DESCRIPTOR = "com.ss.ahhhhhh.socialbase.downloader.depend.IRemoteProgressCallback";

        public RemoteProgressCallbackStub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local object in its own process, and a proxy for any
         * other binder.
         */
        public static IRemoteProgressCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof IRemoteProgressCallback)) {
                return new RemoteProgressCallbackProxy(obj);
            }
            return (IRemoteProgressCallback) iin;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Code 1 is onProgress, matching the proxy's transact below.
                case 1:
                    data.enforceInterface(DESCRIPTOR);
                    // Arguments are evaluated left to right, so these four reads come in the
                    // proxy's write order: download id, chunk index, progress, secondary progress.
                    onProgress(data.readInt(), data.readInt(), data.readInt(), data.readInt());
                    // Without this marker the proxy's readException would fail, even after a
                    // successful call.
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
         * Chosen by asInterface whenever the binder is not a local object of this type.
         */
        private static class RemoteProgressCallbackProxy implements IRemoteProgressCallback {
            private IBinder mRemote;

            RemoteProgressCallbackProxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public void onProgress(int downloadId, int chunkIndex, int progress, int secondaryProgress) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(downloadId);
                    _data.writeInt(chunkIndex);
                    _data.writeInt(progress);
                    _data.writeInt(secondaryProgress);
                    // A two-way call, so the service thread blocks until the callback's process
                    // has handled it.
                    this.mRemote.transact(1, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Recycled in finally, so a thrown RemoteException does not leak pooled
                    // parcels.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
