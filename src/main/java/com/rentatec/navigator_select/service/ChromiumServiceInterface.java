package com.rentatec.navigator_select.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of {@link ChromiumService}, the app's link to the content server. Answers
 * arrive on the callbacks handed in, from the service's worker thread. The product callback is
 * a plain object, so the service is bound inside the app's process only.
 */
public interface ChromiumServiceInterface extends IInterface {
    void fetchProducts(String store, ChromiumCallbacks.ProductListCallback callback) throws RemoteException;

    void cancelRequest() throws RemoteException;

    /** Logs in again and renews the features, after the internet use was switched back on. */
    void resumeServices() throws RemoteException;

    void searchParkingPlaces(ParkingListener listener, float latitude, float longitude, float distance, int timeZoneMinutes) throws RemoteException;

    void searchParkingDetails(ParkingDetailsSearchListener listener, int uniqueId, int timeZoneMinutes) throws RemoteException;

    /** The callback receives the status of the service's requests from then on. */
    void registerCallback(ChromiumCallback callback) throws RemoteException;

    void registerGoogleProduct(String purchaseData, String signature, ChromiumCallback callback) throws RemoteException;

    void registerAmazonProduct(String receiptId, String userId, String paymentId, String date, ChromiumCallback callback) throws RemoteException;

    /** Sends floating car data: positions "latitude,longitude,speed", separated by ";". */
    void sendFcd(String positions, SendFcdListener listener) throws RemoteException;

    public abstract class ChromiumRemoteStub extends Binder implements ChromiumServiceInterface {
        private static final String DESCRIPTOR = "com.rentatec.navigator_select.service.ChromiumServiceInterface";

        public ChromiumRemoteStub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /** The service's interface when it runs in this process, else null. */
        public static ChromiumServiceInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof ChromiumServiceInterface ? (ChromiumServiceInterface) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
