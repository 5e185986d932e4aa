/*
 * Defines a Binder interface with one call, sendRequest, that takes an optional Bundle and returns
 * an optional Bundle. Stub is the receiving side: onTransact checks the interface token, reads the
 * request, calls the subclass's sendRequest and writes the reply. asInterface gives callers either
 * a same-process object or a Proxy2 that packs the call into parcels and sends it through the
 * binder. Both sides encode a nullable Bundle as an int flag, 1 for present and 0 for null,
 * followed by the Bundle. The proxy's write order must therefore match the read order in
 * onTransact, and the reverse holds for the reply.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface MarketBillingService extends IInterface {
    Bundle sendRequest(Bundle bundle) throws RemoteException;

    //Basic implementation of a market billing service stub:
    public static abstract class Stub extends Binder implements MarketBillingService{
        /**
         * The proxy writes this token and enforceInterface checks it, so both ends must use the
         * same string.
         */
        private static final String DESCRIPTOR = "com.android.vending.billing.IMarketBillingService";
        static final int TRANSACTION_sendRequest = 1;

        public static MarketBillingService asInterface(final IBinder obj){
            if (obj == null){
                return null;
            }
            // A local object comes back only when an interface was attached under this descriptor
            // in this process; otherwise every call goes through the proxy.
            final IInterface queriedLocal = obj.queryLocalInterface(DESCRIPTOR);
            if (queriedLocal != null && queriedLocal instanceof MarketBillingService){
                return (MarketBillingService)queriedLocal;
            }

            return new Proxy2(obj);
        }

        @Override
        public boolean onTransact(final int code, final Parcel data, final Parcel dst, final int flags) throws RemoteException{
            boolean done = true;
            Bundle transactionResult;
            switch(code){
                // INTERFACE_TRANSACTION is the standard descriptor query, answered without calling
                // sendRequest.
                case INTERFACE_TRANSACTION:{
                    dst.writeString(DESCRIPTOR);
                    break;
                }
                case TRANSACTION_sendRequest:{
                    data.enforceInterface(DESCRIPTOR);
                    transactionResult = sendRequest(data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                    // This must come before the result, because the proxy calls readException
                    // before it reads the presence flag.
                    dst.writeNoException();
                    if(transactionResult != null){
                        dst.writeInt(1);
                        transactionResult.writeToParcel(dst, 1);
                    }
                    else{
                        dst.writeInt(0);
                    }
                    break;
                }
                default:{
                    // Unknown codes fall through to Binder's default handling, which decides the
                    // return value.
                    done = super.onTransact(code, data, dst, flags);
                }
            }
            return done;
        }

        private static final class Proxy2 implements  MarketBillingService{
            private IBinder remote;

            Proxy2(final IBinder iBinder){
                remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public Bundle sendRequest(final Bundle request) throws RemoteException{
                final Parcel requestBuffer = Parcel.obtain();
                final Parcel replyBuffer = Parcel.obtain();
                try{
                    requestBuffer.writeInterfaceToken(DESCRIPTOR);

                    if (request != null){
                        requestBuffer.writeInt(1);
                        request.writeToParcel(requestBuffer, 0);
                    }
                    else{
                        requestBuffer.writeInt(0);
                    }

                    // Flags 0 makes this a blocking call that returns once the remote side has
                    // written the reply.
                    remote.transact(TRANSACTION_sendRequest, requestBuffer, replyBuffer, 0);
                    replyBuffer.readException();
                    return replyBuffer.readInt() != 0 ? Bundle.CREATOR.createFromParcel(replyBuffer) : null;
                }
                finally{
                    // Both parcels come from a shared pool, so they are recycled even when
                    // transact or readException throws.
                    replyBuffer.recycle();
                    requestBuffer.recycle();
                }
            }
        }
    }
}
