/*
 * Binder interface for a single cross-process query, getConnectionState, identified by the
 * descriptor string shared by every call below. Stub.asInterface picks a local implementation or
 * wraps a remote binder in Proxy. Proxy writes the call into a Parcel and sends it as
 * FIRST_CALL_TRANSACTION. The receiving Stub.onTransact reads the Parcel in the same order, calls
 * the concrete getConnectionState and writes back an int. Both sides must keep the same field
 * order and transaction code.
 */
package com.android.bluetooth.a2dp;

import android.bluetooth.BluetoothDevice;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface A2dpInterface extends IInterface {
   int getConnectionState(BluetoothDevice device) throws RemoteException;

   public abstract static class Stub extends Binder implements A2dpInterface {
      /**
       * A null binder gives null. If the binder reports a local A2dpInterface under the
       * descriptor, that object is returned and called directly without marshalling. Anything else
       * is wrapped in Proxy so that calls go through transact.
       */
      public static A2dpInterface asInterface(IBinder obj) {
         A2dpInterface result;
         if (obj == null) {
            result = null;
         } else {
            IInterface result2 = obj.queryLocalInterface("com.android.bluetooth.IBluetoothA2dp");
            if ((result2 == null) || !(result2 instanceof A2dpInterface)) {
               result = new Proxy(obj);
            } else {
               result = (A2dpInterface)result2;
            }
         }
         return result;
      }

      private static final class Proxy implements A2dpInterface {
         private IBinder remote;

         public final IBinder asBinder() {
            return this.remote;
         }

         Proxy(IBinder remote) {
            this.remote = remote;
         }

         /**
          * Marshals the descriptor token, a presence flag and the device, in the order that
          * onTransact reads them back. It then blocks until the reply arrives.
          */
         public final int getConnectionState(BluetoothDevice device) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            int _result;
            try {
               _data.writeInterfaceToken("com.android.bluetooth.IBluetoothA2dp");
               // The flag lets a null device cross the boundary: 1 is followed by the parcelled
               // device, 0 stands for null.
               if (device != null) {
                  _data.writeInt(1);
                  device.writeToParcel(_data, 0);
               } else {
                  _data.writeInt(0);
               }

               // The code must match the case in onTransact.
               this.remote.transact(IBinder.FIRST_CALL_TRANSACTION, _data, _reply, 0);
               // readException rethrows any exception the remote side wrote before the int result
               // is read.
               _reply.readException();
               _result = _reply.readInt();
            } finally {
               // Both parcels are recycled in the finally block, so they return to the pool even
               // when transact or readException throws.
               _reply.recycle();
               _data.recycle();
            }

            return _result;
         }
      }

      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         boolean result;
         BluetoothDevice _arg0;
         switch(code) {
         case IBinder.FIRST_CALL_TRANSACTION:
            int _arg;
            // enforceInterface rejects a Parcel whose token differs from the descriptor written by
            // Proxy.
            data.enforceInterface("com.android.bluetooth.IBluetoothA2dp");
            // Mirrors the Proxy presence flag: a nonzero value means a device follows, and zero
            // means null is passed to the implementation.
            if (data.readInt() != 0) {
               _arg0 = BluetoothDevice.CREATOR.createFromParcel(data);
            } else {
               _arg0 = null;
            }

            _arg = this.getConnectionState(_arg0);
            // writeNoException comes before the result so that Proxy's readException finds the
            // status header first.
            reply.writeNoException();
            reply.writeInt(_arg);
            result = true;
            break;
         // Answers a descriptor query with the same string used for the token.
         case IBinder.INTERFACE_TRANSACTION:
            reply.writeString("com.android.bluetooth.IBluetoothA2dp");
            result = true;
            break;
         default:
            // Codes this class does not handle fall back to Binder's default handling.
            result = super.onTransact(code, data, reply, flags);
         }

         return result;
      }
   }
}
