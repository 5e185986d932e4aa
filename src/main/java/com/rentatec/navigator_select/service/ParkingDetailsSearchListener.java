package com.rentatec.navigator_select.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder callback of a parking details request: 100 with the name and detail lines, else the
 * error code; phase counts the answers to one request.
 */
public interface ParkingDetailsSearchListener extends IInterface {
    void onParkingDetailsReceived(int error, String name, String[] parkingDetails, int phase) throws RemoteException;

    public abstract class Stub extends Binder implements ParkingDetailsSearchListener {
        public Stub() {
            this.attachInterface(this, "com.rentatec.navigator_select.service.ParkingDetailsSearchListener");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
