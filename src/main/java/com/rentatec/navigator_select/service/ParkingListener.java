/*
 * Declares the one-method Binder callback through which parking place search results reach the
 * caller. Stub registers itself under the interface's descriptor string, so queryLocalInterface
 * finds it when the caller and the service run in the same process.
 */
package com.rentatec.navigator_select.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.rentatec.navigator_select.hmi.parking.ParkingResultItem;

import java.util.List;

/**
 * Binder callback of a parking place search: 100 with the places, else the error code.
 */
public interface ParkingListener extends IInterface {
    void onParkingPlacesReceived(int error, List<ParkingResultItem> parkingResultList) throws RemoteException;

    public abstract class Stub extends Binder implements ParkingListener {
        public Stub() {
            this.attachInterface(this, "com.rentatec.navigator_select.service.ParkingListener");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
