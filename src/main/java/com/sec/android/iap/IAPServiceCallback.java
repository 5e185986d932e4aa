/*
 * One-method binder callback through which the IAP service hands a result Bundle back to its
 * client. asInterface yields the local implementation or wraps a remote binder in a proxy; the
 * proxy sends onResult as transaction 1, and the stub decodes the bundle and calls the abstract
 * onResult.
 */
package com.sec.android.iap;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface IAPServiceCallback extends IInterface {

	public abstract class IAPServiceCallbackStub extends Binder implements IAPServiceCallback {

		private static final class IAPServiceCallbackProxy implements IAPServiceCallback {

			private IBinder remote;

			IAPServiceCallbackProxy(IBinder iBinder) {
				this.remote = iBinder;
			}

			public final IBinder asBinder() {
				return remote;
			}

			public final void onResult(Bundle resultBundle) throws RemoteException {
				Parcel dataParcel = Parcel.obtain();
				try {
					dataParcel.writeInterfaceToken("com.sec.android.iap.IAPServiceCallback");
					if (resultBundle != null) {
						dataParcel.writeInt(1);
						resultBundle.writeToParcel(dataParcel, 0);
					} else {
						dataParcel.writeInt(0);
					}
					// Flag 1 is FLAG_ONEWAY: transact returns without waiting for the call to run,
					// so no reply parcel is obtained and no exception status is read back.
					remote.transact(1, dataParcel, null, 1);
				} finally {
					dataParcel.recycle();
				}
			}
		}

		public static IAPServiceCallback asInterface(IBinder binder) {
			IAPServiceCallback callback;
			if (binder == null) {
				callback = null;
			} else {
				IInterface ii = binder.queryLocalInterface("com.sec.android.iap.IAPServiceCallback");
				// Only an in-process object that implements the interface is returned directly;
				// anything else is treated as remote.
				if (ii != null && ii instanceof IAPServiceCallback) {
					callback = (IAPServiceCallback) ii;
				} else {
					callback = new IAPServiceCallbackProxy(binder);
				}
			}
			return callback;
		}

		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {

			boolean rv = true;
			switch (code) {
			case 1:
				Bundle bundle;
				data.enforceInterface("com.sec.android.iap.IAPServiceCallback");
				// Mirrors the proxy: an int 0 means null, otherwise a Bundle follows; nothing is
				// written to reply because the call is one-way.
				if (data.readInt() != 0) {
					bundle = (Bundle) Bundle.CREATOR.createFromParcel(data);
				} else {
					bundle = null;
				}
				((IAPServiceCallbackStub) this).onResult(bundle);
				break;
			case IBinder.INTERFACE_TRANSACTION:
				reply.writeString("com.sec.android.iap.IAPServiceCallback");
				break;
			default:
				rv = super.onTransact(code, data, reply, flags);
			}
			return rv;
		}
	}

	public abstract void onResult(Bundle resultBundle) throws RemoteException;
}
