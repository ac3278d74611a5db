/*
 * Declares an empty binder interface and its stub and proxy, with asBinder as the only member.
 * Each download in the service owns one anonymous stub of this type, created with its task.
 * asInterface maps a binder back to that local stub, or wraps it in a proxy when it comes from
 * elsewhere. Only the descriptor query is answered, because there are no calls to dispatch.
 */
package com.ss.ahhhhhh.socialbase.downloader.depend;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * A download's notifier binder, made by the download service when the download is added and given
 * by getNotifier. It has no methods.
 */
public interface IRemoteNotifier extends IInterface {
    /**
     * Base class of a local IRemoteNotifier. It answers the transactions that the proxy below
     * sends.
     */
    public static abstract class RemoteNotifierStub extends Binder implements IRemoteNotifier {
        /**
         * Must equal the name used when the stub registers itself, because asInterface searches by
         * it.
         */
        private static final String DESCRIPTOR = "com.ss.ahhhhhh.socialbase.downloader.depend.IRemoteNotifier";

        public RemoteNotifierStub() {
            // Ties this object to the descriptor, so that asInterface in the same process returns
            // it unwrapped.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local object in its own process, and a proxy for any
         * other binder.
         */
        public static IRemoteNotifier asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A null or mistyped local interface falls back to a proxy instead of a failing cast.
            if (iin == null || !(iin instanceof IRemoteNotifier)) {
                return new RemoteNotifierProxy(obj);
            }
            return (IRemoteNotifier) iin;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query, and passes anything else to Binder's
                // default handling.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Keeps a foreign binder so that asBinder can return it.
         */
        private static class RemoteNotifierProxy implements IRemoteNotifier {
            private IBinder mRemote;

            RemoteNotifierProxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }
        }
    }
}
