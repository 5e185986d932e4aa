/*
 * Binder interface for the IAP connector service. asInterface returns the in-process
 * implementation when the binder has one and otherwise a proxy; the proxy writes the interface
 * token and each argument in a fixed order, sends them under a transaction code, then reads an
 * exception status and a result. IAPConnectorStub.onTransact is the receiving side: it checks the
 * token, reads the arguments in the same order and calls the abstract methods, so each proxy's
 * write order and its matching case's read order must stay identical. Bundles on the wire are
 * prefixed by an int, 0 for null and 1 for present.
 */
package com.sec.android.iap;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface IAPConnector extends IInterface {

	public abstract class IAPConnectorStub extends Binder implements IAPConnector {

		private static final class IAPConnectorProxy implements IAPConnector {

			private IBinder remote;

			public IAPConnectorProxy(IBinder remote) {

				this.remote = remote;
			}

			public final IBinder asBinder() {

				return remote;
			}

			/**
			 * Transaction 3 sends only commandId; a reply int of 0 means the service returned
			 * null, otherwise a Bundle follows it.
			 */
			public final Bundle getBundle(int commandId) throws RemoteException {

				Parcel dataParcel = Parcel.obtain();
				Parcel replyParcel = Parcel.obtain();
				try {
					dataParcel.writeInterfaceToken("com.sec.android.iap.IAPConnector");
					dataParcel.writeInt(commandId);

					/** Send request */
					remote.transact(3, dataParcel, replyParcel, 0);

					/** Read back response */
					replyParcel.readException();

					Bundle response = null;
					if (replyParcel.readInt() != 0) {
						response = (Bundle) Bundle.CREATOR.createFromParcel(replyParcel);
					}
					return response;
				} finally {
					// Both parcels come from the pool and are recycled in finally, so they are
					// released even when transact or readException throws.
					replyParcel.recycle();
					dataParcel.recycle();
				}
			}

			/**
			 * Transaction 5; arguments go out as packageName, key, commandId, countPerRequest,
			 * moduleType, sandboxFlag, exactly the order case 5 of onTransact reads them.
			 */
			public final Bundle getBundleByKey(String packageName, String key, int commandId, int countPerRequest, String moduleType, String sandboxFlag) throws RemoteException {

				Parcel dataParcel = Parcel.obtain();
				Parcel replyParcel = Parcel.obtain();
				try {
					dataParcel.writeInterfaceToken("com.sec.android.iap.IAPConnector");
					dataParcel.writeString(packageName);
					dataParcel.writeString(key);
					dataParcel.writeInt(commandId);
					dataParcel.writeInt(countPerRequest);
					dataParcel.writeString(moduleType);
					dataParcel.writeString(sandboxFlag);

					/** Send request */
					remote.transact(5, dataParcel, replyParcel, 0);

					/** Read back response */
					replyParcel.readException();
					Bundle resultBundle = null;

					if (replyParcel.readInt() != 0) {
						resultBundle = (Bundle) Bundle.CREATOR.createFromParcel(replyParcel);
					}
					return resultBundle;
				} finally {
					replyParcel.recycle();
					dataParcel.recycle();
				}
			}

			/**
			 * Transaction 4; the first int precedes the two strings, matching case 4, and the
			 * result is returned after the finally block has recycled the parcels.
			 */
			public final Bundle getBundleDetailed(int commandId, String packageName, String moduleType, int commandId2, int countPerRequest, String sandboxFlag)
					throws RemoteException {

				Bundle response = null;
				Parcel dataParcel = Parcel.obtain();
				Parcel replyParcel = Parcel.obtain();
				try {
					dataParcel.writeInterfaceToken("com.sec.android.iap.IAPConnector");
					dataParcel.writeInt(commandId);
					dataParcel.writeString(packageName);
					dataParcel.writeString(moduleType);
					dataParcel.writeInt(commandId2);
					dataParcel.writeInt(countPerRequest);
					dataParcel.writeString(sandboxFlag);

					/** Send request */
					remote.transact(4, dataParcel, replyParcel, 0);

					/** Read back response */
					replyParcel.readException();

					if (replyParcel.readInt() != 0) {
						response = (Bundle) Bundle.CREATOR.createFromParcel(replyParcel);
					}
				} finally {
					replyParcel.recycle();
					dataParcel.recycle();
				}
				return response;
			}

			public final boolean registerCallback(IAPServiceCallback callback) throws RemoteException {

				Parcel dataParcel = Parcel.obtain();
				Parcel replyParcel = Parcel.obtain();
				try {
					dataParcel.writeInterfaceToken("com.sec.android.iap.IAPConnector");
					// A null callback is sent as a null binder, which the receiving side turns
					// back into a null callback through asInterface.
					dataParcel.writeStrongBinder(callback != null ? callback.asBinder() : null);

					/** Send request */
					remote.transact(2, dataParcel, replyParcel, 0);

					/** Read back response */
					replyParcel.readException();
					// The service's boolean comes back as an int; any nonzero value counts as
					// true.
					return replyParcel.readInt() != 0;
				} finally {
					replyParcel.recycle();
					dataParcel.recycle();
				}
			}

			public final boolean registerCallbackWithBundle(IAPServiceCallback callback, Bundle bundle) throws RemoteException {

				Parcel dataParcel = Parcel.obtain();
				Parcel replyParcel = Parcel.obtain();
				try {
					dataParcel.writeInterfaceToken("com.sec.android.iap.IAPConnector");
					dataParcel.writeStrongBinder(callback != null ? callback.asBinder() : null);
					// A null bundle is written as a single 0, otherwise 1 followed by the bundle,
					// the form case 1 of onTransact expects.
					if (bundle != null) {
						dataParcel.writeInt(1);
						bundle.writeToParcel(dataParcel, 0);
					} else {
						dataParcel.writeInt(0);
					}

					/** Send request */
					remote.transact(1, dataParcel, replyParcel, 0);

					/** Read back response */
					replyParcel.readException();
					return replyParcel.readInt() != 0;
				} finally {
					replyParcel.recycle();
					dataParcel.recycle();
				}
			}
		}

		/**
		 * Returns null for a null binder; when queryLocalInterface finds an implementation in this
		 * process it is used directly with no marshalling, while a remote binder is wrapped in a
		 * proxy.
		 */
		public static IAPConnector asInterface(IBinder binder) {
			IAPConnector connector;
			if (binder == null) {
				connector = null;
			} else {
				IInterface queryLocalInterface = binder.queryLocalInterface("com.sec.android.iap.IAPConnector");
				if (queryLocalInterface != null && queryLocalInterface instanceof IAPConnector) {
					connector = (IAPConnector) queryLocalInterface;
				} else {
					connector = new IAPConnectorProxy(binder);
				}
			}
			return connector;
		}

		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {

			// The flags parameter is reused below to hold either a boolean result or the first int
			// argument; only the default branch passes it on unchanged.
			boolean rv = true;
			switch (code) {
			case 2:
				data.enforceInterface("com.sec.android.iap.IAPConnector");
				flags = ((IAPConnectorStub) this).
						registerCallback(IAPServiceCallback.IAPServiceCallbackStub.
								asInterface(data.readStrongBinder())) ? 1 : 0;
				reply.writeNoException();
				reply.writeInt(flags);
				break;

			case 1:
				data.enforceInterface("com.sec.android.iap.IAPConnector");
				IAPServiceCallback iapServiceCallback = IAPServiceCallback.IAPServiceCallbackStub.asInterface(data.readStrongBinder());
				Bundle bundle = null;
				if (data.readInt() != 0) {
					bundle = Bundle.CREATOR.createFromParcel(data);
				}
				flags = ((IAPConnectorStub) this).
						registerCallbackWithBundle(iapServiceCallback, bundle) ? 1 : 0;
				reply.writeNoException();
				reply.writeInt(flags);
				break;

			case 3:
				data.enforceInterface("com.sec.android.iap.IAPConnector");
				flags = data.readInt();
				Bundle bundleResult = ((IAPConnectorStub) this).getBundle(flags);
				reply.writeNoException();
				if (bundleResult != null) {
					reply.writeInt(1);
					// Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, marking the bundle as a
					// return value; the leading 1 tells the proxy a bundle follows.
					bundleResult.writeToParcel(reply, 1);
				} else {
					reply.writeInt(0);
				}
				break;
			case 4: {
				data.enforceInterface("com.sec.android.iap.IAPConnector");
				flags = data.readInt();
				String packageName = data.readString();
				String moduleType = data.readString();
				int secondId = data.readInt();
				int countPerRequest = data.readInt();
				String sandboxFlag = data.readString();
				// The six values are read in the proxy's write order: int, string, string, int,
				// int, string.
				Bundle detailedResult = ((IAPConnectorStub) this).getBundleDetailed(flags, packageName, moduleType, secondId, countPerRequest, sandboxFlag);
				reply.writeNoException();
				if (detailedResult != null) {
					reply.writeInt(1);
					detailedResult.writeToParcel(reply, 1);
				} else {
					reply.writeInt(0);
				}
				break;
			}

			case 5: {
				data.enforceInterface("com.sec.android.iap.IAPConnector");
				String packageName = data.readString();
				String key = data.readString();
				flags = data.readInt();
				int countPerRequest = data.readInt();
				String moduleType = data.readString();
				String sandboxFlag = data.readString();
				Bundle keyResult = ((IAPConnectorStub) this).getBundleByKey(packageName, key, flags, countPerRequest, moduleType, sandboxFlag);
				reply.writeNoException();
				if (keyResult != null) {
					reply.writeInt(1);
					keyResult.writeToParcel(reply, 1);
				} else {
					reply.writeInt(0);
				}
				break;
			}
			// Answers with the descriptor so callers can check which interface the binder
			// implements; unknown codes fall through to Binder's default handling.
			case IBinder.INTERFACE_TRANSACTION:
				reply.writeString("com.sec.android.iap.IAPConnector");
				break;
			default:
				rv = super.onTransact(code, data, reply, flags);
			}
			return rv;
		}
	}

	/**
	 * Implemented by the service and reached through transaction 2; its result travels back as the
	 * int 1 or 0.
	 */
	public abstract boolean registerCallback(IAPServiceCallback mapIAPServiceCallbackObj) throws RemoteException;

	public abstract boolean registerCallbackWithBundle(IAPServiceCallback callbackObj, Bundle bundle) throws RemoteException;

	public abstract Bundle getBundle(int reqId) throws RemoteException;

	public abstract Bundle getBundleDetailed(int opCode, String api_version, String searchFilter, int startIndex, int endIndex, String mode) throws RemoteException;

	public abstract Bundle getBundleByKey(String api_Version, String confidentialFilter, int sortType, int length, String sortOrder, String mode) throws RemoteException;
}
