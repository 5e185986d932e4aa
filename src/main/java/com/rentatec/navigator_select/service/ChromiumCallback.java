/*
 * Declares a binder callback with a single int-carrying method, and a Stub that receivers extend:
 * it unpacks each incoming transaction and calls onResponse.
 */
package com.rentatec.navigator_select.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback with one one-way call: the content server's response code to a registration
 * or status request (100 success, -2 no network, other codes the server's).
 */
public interface ChromiumCallback extends IInterface {
    void onResponse(int responseCode) throws RemoteException;

    public abstract class Stub extends Binder implements ChromiumCallback {
        private static final String DESCRIPTOR = "com.rentatec.navigator_select.service.ChromiumCallback";
        /**
         * Equals IBinder.FIRST_CALL_TRANSACTION, the first code free for an interface's own calls.
         */
        public static final int METHOD_ON_RESPONSE = 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
            // Answers the framework's descriptor query so a caller can check which interface it
            // reached.
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            case METHOD_ON_RESPONSE:
                // Rejects a parcel whose interface token does not match DESCRIPTOR before the int
                // is read.
                data.enforceInterface(DESCRIPTOR);
                this.onResponse(data.readInt());
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }
    }
}
