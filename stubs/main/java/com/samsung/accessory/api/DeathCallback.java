// Stand-in for the Samsung Accessory SDK: the callback the accessory framework holds to tell which app went away.
package com.samsung.accessory.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

interface DeathCallback extends IInterface {

    String getAppName() throws RemoteException;

    abstract class Stub extends Binder implements DeathCallback {

        Stub() {
            attachInterface(this, DeathCallback.class.getName());
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
