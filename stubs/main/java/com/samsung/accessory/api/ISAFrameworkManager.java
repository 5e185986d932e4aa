// Stand-in for the Samsung Accessory Service Framework's interface: the framework is a device service that is not installed here.
package com.samsung.accessory.api;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.os.ResultReceiver;

import java.util.List;

interface ISAFrameworkManager extends IInterface {

    long makeFrameworkConnection(String packageName, ResultReceiver updateReceiver, int sdkVersion, Bundle info) throws RemoteException;

    void registerDeathCallback(DeathCallback callback) throws RemoteException;

    ResultReceiver getClientCallback(long connectionId) throws RemoteException;

    String registerComponent(long connectionId, SAServiceDescription description) throws RemoteException;

    String registerComponentExt(long connectionId, SAServiceDescriptionV2 description) throws RemoteException;

    List<SAServiceDescription> getServicesSupported(long connectionId, long deviceId) throws RemoteException;

    void initiateCapabilityExchange(long connectionId, SAServiceDescription description, long timeout, ResultReceiver receiver) throws RemoteException;

    List<SAAccessory> getSupportedDevices(long connectionId) throws RemoteException;

    List<SAAccessoryV2> getSupportedDevicesV2(long connectionId) throws RemoteException;

    boolean createServiceConnection(long connectionId, long deviceId, String localKey, String remoteKey, ResultReceiver connectionReceiver,
            List<String> channels, List<ResultReceiver> channelReceivers, ResultReceiver eventReceiver) throws RemoteException;

    String serviceConnectionResponse(long connectionId, long deviceId, String localKey, String remoteKey, boolean accept, List<String> channels,
            List<ResultReceiver> channelReceivers, ResultReceiver eventReceiver) throws RemoteException;

    boolean sendAppAuthenticateRequest(long connectionId, String localKey, String peerId, String remoteKey, long accessoryId, ResultReceiver receiver)
            throws RemoteException;

    boolean closeServiceConnection(long connectionId, String serviceConnectionId) throws RemoteException;

    boolean write(long connectionId, long channelId, String serviceConnectionId, byte[] data, int offset, int length) throws RemoteException;

    int getLastError(long connectionId) throws RemoteException;

    boolean tearFrameworkConnection(long connectionId) throws RemoteException;

    /**
     * Unlike an AIDL-generated Stub, this one has no constructor calling attachInterface and no
     * onTransact, so queryLocalInterface finds a subclass only if it attaches itself, and incoming
     * transactions reach none of the methods.
     */
    abstract class Stub extends Binder implements ISAFrameworkManager {

        /** The framework runs in its own app, which is not installed here: only a binder of this process is answered. */
        static ISAFrameworkManager asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(ISAFrameworkManager.class.getName());
            return local instanceof ISAFrameworkManager ? (ISAFrameworkManager) local : null;
        }
    }
}
