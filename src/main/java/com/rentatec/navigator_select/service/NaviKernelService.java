/*
 * Defines a two-call Binder interface for the kernel's server, together with a hand-written stub
 * and proxy that carry it across processes. The service implements ServerControlStub. asInterface
 * gives callers either that stub or a Proxy. Each Proxy call writes the descriptor and its
 * arguments into a Parcel and transacts with the matching code. On the other side, onTransact
 * reads them back in the same order and calls the stub's method.
 */
package com.rentatec.navigator_select.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of {@link NaviService}: opens the kernel's server (port 0 opens no socket)
 * and closes it.
 */
public interface NaviKernelService extends IInterface {
    boolean open(int port) throws RemoteException;

    void close() throws RemoteException;

    public abstract class ServerControlStub extends Binder implements NaviKernelService {
        /**
         * Written first by each proxy call and checked by enforceInterface in onTransact, so both
         * sides must use the same string.
         */
        private static final String DESCRIPTOR = "com.rentatec.navigator_select.service.NaviKernelService";
        /**
         * Transaction codes; the proxy and onTransact must use the same number for each method.
         */
        public static final int METHOD_OPEN = 1;
        public static final int METHOD_CLOSE = 2;

        public ServerControlStub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * The stub itself when the service runs in this process, else a proxy that transacts.
         */
        public static NaviKernelService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof NaviKernelService) {
                return (NaviKernelService) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            case METHOD_OPEN:
                data.enforceInterface(DESCRIPTOR);
                // The port is read after the interface token, in the order the proxy wrote it.
                boolean opened = this.open(data.readInt());
                reply.writeNoException();
                // The boolean travels as an int, 1 or 0, and the proxy turns it back with != 0.
                reply.writeInt(opened ? 1 : 0);
                return true;
            case METHOD_CLOSE:
                data.enforceInterface(DESCRIPTOR);
                this.close();
                reply.writeNoException();
                return true;
            }
            // Any other code gets Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static final class Proxy implements NaviKernelService {
            private final IBinder remoteBinder;

            Proxy(IBinder binder) {
                this.remoteBinder = binder;
            }

            @Override
            public IBinder asBinder() {
                return remoteBinder;
            }

            @Override
            public boolean open(int port) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(port);
                    remoteBinder.transact(METHOD_OPEN, data, reply, 0);
                    // Rethrows on the caller's side an exception the remote side wrote instead of
                    // writeNoException.
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    // Both parcels come from a pool and are returned to it even when transact
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void close() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remoteBinder.transact(METHOD_CLOSE, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
