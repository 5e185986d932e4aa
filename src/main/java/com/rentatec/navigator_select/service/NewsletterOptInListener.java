/*
 * Defines a hand-marshalled Binder contract that delivers one int to notifyOptIn. The proxy writes
 * the descriptor token and the int into a Parcel and sends a one-way transaction with code 1. On
 * the receiving side, the stub's onTransact checks the token, reads the int in the same order and
 * calls notifyOptIn.
 */
package com.rentatec.navigator_select.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface whose code 1 carries one int. Both sides must agree on the descriptor
 * "com.rentatec.navigator_select.service.INewsletterOptInListener".
 */
public interface NewsletterOptInListener extends IInterface {
    /**
     * Declared on the interface so the proxy and the stub share the same transaction code.
     */
    public static final int METHOD_NOTIFY_OPT_IN = 1;

    void notifyOptIn(int success) throws RemoteException;

    /**
     * The stub attaches no descriptor and does not implement asBinder, so concrete subclasses must
     * supply asBinder as well as notifyOptIn.
     */
    public abstract class NewsletterOptInListenerStub extends Binder implements NewsletterOptInListener {

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // ret stays true for the two codes handled here; any other code returns Binder's own
            // result.
            boolean ret = true;
            switch (code) {
            case INTERFACE_TRANSACTION: {
                reply.writeString("com.rentatec.navigator_select.service.INewsletterOptInListener");
                break;
            }
            case METHOD_NOTIFY_OPT_IN: {
                // Throws SecurityException when the token differs, so the int is never read from a
                // parcel meant for another interface.
                data.enforceInterface("com.rentatec.navigator_select.service.INewsletterOptInListener");
                int result = data.readInt();
                this.notifyOptIn(result);
                break;
            }
            default:
                ret = super.onTransact(code, data, reply, flags);
                break;
            }
            return ret;
        }

        static final class NewsletterOptInListenerProxy implements NewsletterOptInListener {
            private IBinder remoteBinder;

            NewsletterOptInListenerProxy(IBinder object) {
                this.remoteBinder = object;
            }

            @Override
            public final IBinder asBinder() {
                return this.remoteBinder;
            }

            @Override
            public final void notifyOptIn(int success) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.rentatec.navigator_select.service.INewsletterOptInListener");
                    data.writeInt(success);
                    // One-way with a null reply: the call returns without waiting, and nothing is
                    // written back.
                    this.remoteBinder.transact(METHOD_NOTIFY_OPT_IN, data, null, FLAG_ONEWAY);
                } finally {
                    // Recycled in finally so the Parcel goes back to the pool even if transact
                    // throws.
                    data.recycle();
                }
            }
        }
    }
}
