/*
 * Defines a Binder contract that delivers one int to a listener through notifyActivation, with the
 * marshalling written by hand. The sending side uses the proxy, which writes the descriptor token
 * and the int into a Parcel and fires a one-way transaction with code 1. The receiving side
 * extends the stub, whose onTransact checks the token, reads the int back in the same order and
 * calls notifyActivation.
 */
package com.rentatec.navigator_select.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface with one one-way call. The descriptor
 * "com.rentatec.navigator_select.service.IActivationListener" and code 1 must match on caller and
 * receiver.
 */
public interface ActivationListener extends IInterface {
    void notifyActivation(int success) throws RemoteException;

    /**
     * Subclasses supply notifyActivation. Attaching the descriptor in the constructor lets a local
     * lookup by that descriptor return this object directly.
     */
    public abstract class ActivationListenerStub extends Binder implements ActivationListener {
        public static final int METHOD_NOTIFY_ACTIVATION = 1;

        public ActivationListenerStub() {
            this.attachInterface(this, "com.rentatec.navigator_select.service.IActivationListener");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
            case INTERFACE_TRANSACTION: {
                reply.writeString("com.rentatec.navigator_select.service.IActivationListener");
                return true;
            }
            case METHOD_NOTIFY_ACTIVATION: {
                // Throws SecurityException when the token differs, so a parcel written for another
                // interface never reaches notifyActivation.
                data.enforceInterface("com.rentatec.navigator_select.service.IActivationListener");
                int result = data.readInt();
                this.notifyActivation(result);
                return true;
            }
            }
            // Codes other than the two above fall through to Binder's own handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static final class ActivationListenerProxy implements ActivationListener {
            private IBinder remoteBinder;

            ActivationListenerProxy(IBinder object) {
                this.remoteBinder = object;
            }

            @Override
            public final IBinder asBinder() {
                return this.remoteBinder;
            }

            @Override
            public final void notifyActivation(int success) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.rentatec.navigator_select.service.IActivationListener");
                    data.writeInt(success);
                    // With FLAG_ONEWAY and a null reply, transact returns without waiting for the
                    // receiver, and no result comes back.
                    this.remoteBinder.transact(METHOD_NOTIFY_ACTIVATION, data, null, FLAG_ONEWAY);
                } finally {
                    // Recycled in finally so the pooled Parcel is returned even when transact
                    // throws.
                    data.recycle();
                }
            }
        }
    }
}
