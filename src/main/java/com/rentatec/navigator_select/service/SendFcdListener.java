/*
 * Defines a hand-marshalled Binder contract that delivers one int to sendFcd. The proxy writes the
 * descriptor token and the int into a Parcel and fires a one-way transaction with code 1. The
 * stub's onTransact checks that token, reads the int in the same order and calls sendFcd, which
 * subclasses implement.
 */
package com.rentatec.navigator_select.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Hand-built Binder interface. Both sides must use the descriptor
 * "com.rentatec.navigator_select.service.ISendFcdListener", and code 1 carries a single int.
 */
public interface SendFcdListener extends IInterface {
    void sendFcd(int success) throws RemoteException;

    public abstract class SendFcdListenerStub extends Binder implements SendFcdListener {
        /**
         * Package-private and used by both the proxy and onTransact, so changing it changes the
         * wire code on both sides.
         */
        static final int METHOD_SEND_FCD = 1;

        public SendFcdListenerStub() {
            // Attaching the descriptor lets a local lookup by that descriptor return this object
            // directly.
            this.attachInterface(this, "com.rentatec.navigator_select.service.ISendFcdListener");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // ret is true for the two codes handled here; other codes return whatever Binder's
            // default handling returns.
            boolean ret = true;
            switch (code) {
            case INTERFACE_TRANSACTION: {
                reply.writeString("com.rentatec.navigator_select.service.ISendFcdListener");
                break;
            }
            case METHOD_SEND_FCD: {
                // Throws SecurityException when the token differs, so sendFcd is never called with
                // data from another interface.
                data.enforceInterface("com.rentatec.navigator_select.service.ISendFcdListener");
                int result = data.readInt();
                this.sendFcd(result);
                break;
            }
            default:
                ret = super.onTransact(code, data, reply, flags);
                break;
            }
            return ret;
        }

        private static final class SendFcdListenerProxy implements SendFcdListener {
            private IBinder remoteBinder;

            SendFcdListenerProxy(IBinder object) {
                this.remoteBinder = object;
            }

            @Override
            public final IBinder asBinder() {
                return this.remoteBinder;
            }

            @Override
            public final void sendFcd(int success) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.rentatec.navigator_select.service.ISendFcdListener");
                    data.writeInt(success);
                    // One-way with a null reply: transact returns without waiting for the
                    // receiver, and no result comes back.
                    this.remoteBinder.transact(METHOD_SEND_FCD, data, null, FLAG_ONEWAY);
                } finally {
                    // Recycled in finally so the pooled Parcel is returned even when transact
                    // throws.
                    data.recycle();
                }
            }
        }
    }
}
