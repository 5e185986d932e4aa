/*
 * Shares one framework connection per process for all agents: it binds to the accessory framework
 * service, waits up to ten seconds for it to connect, and keeps the resulting FrameworkProxy and
 * connection id. Each remote operation checks for the proxy and returns an empty or failure value
 * without it. A RemoteException makes broadcastFrameworkDied start every registered agent class
 * with a framework-died intent. Nested ResultReceivers turn framework results into callbacks:
 * capability-exchange results become matched peer lists, incremental updates go to the callback
 * stored under a profile-and-role key, and connection and peer-authentication results are passed
 * on. The connection is torn down when the last registered agent is removed.
 */
package com.samsung.accessory.api;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.util.Log;

import com.samsung.android.sdk.accessory.AccessoryException;
import com.samsung.android.sdk.accessory.AdapterBridge;
import com.samsung.android.sdk.accessory.AgentConfig;
import com.samsung.android.sdk.accessory.SAAgent;
import com.samsung.android.sdk.accessory.SAPeerAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SAAdapter
{
    /**
     * Created lazily by getDefaultAdapter; getInstance returns null until then.
     */
    private static SAAdapter instance;
    /**
     * Non-null only after onServiceConnected got a nonzero connection id, and reset to null on
     * disconnect or unbind. Most methods below test it before calling the framework.
     */
    FrameworkProxy frameworkProxy;
    /**
     * Zero means not connected. getDefaultAdapter polls this value while waiting for the bind to
     * finish.
     */
    private long frameworkConnectionId;
    private Context context;
    private SASdkConfig packetLayout;
    /**
     * Maps a profile ID plus a "_0" or "_1" role suffix to the callback of the latest capability
     * request for it. It is read by IncrUpdateReceiver and cleared on disconnect.
     */
    private final Map<String, CapexCallback> capexCallbacks;
    /**
     * Agents sharing this adapter; unregisterAgent tears the connection down when the set becomes
     * empty.
     */
    private final Set<SAAgent> agents;
    /**
     * Set only when the framework reports this same process id and version 79 or higher;
     * forwardReadBytes is a no-op while it is null.
     */
    private ResultReceiver clientCallback;
    private ServiceConnection serviceConnection;

    static {
        // Installs an AdapterAccessor into AdapterBridge when the class is first loaded.
        AdapterBridge.accessor = new AdapterAccessor();
    }

    private SAAdapter() {
        this.frameworkConnectionId = 0L;
        this.capexCallbacks = new HashMap<String, CapexCallback>();
        this.agents = new HashSet<SAAgent>();
        this.serviceConnection = new ServiceConnection() {
            // Runs once the bind completes. It opens a framework connection, records the
            // connection id, and wakes the thread waiting in getDefaultAdapter.
            public final void onServiceConnected(final ComponentName componentName, final IBinder binder) {
                if (binder != null) {
                    final ISAFrameworkManager asInterface = ISAFrameworkManager.Stub.asInterface(binder);
                    if (asInterface != null) {
                        try {
                            final Bundle bundle = new Bundle();
                            // The IncrUpdateReceiver passed here is the channel for later
                            // peer-found and peer-lost updates. The bundle is read afterwards for
                            // the framework's process id and the header and footer lengths.
                            SAAdapter.this.frameworkConnectionId = asInterface.makeFrameworkConnection(SAAdapter.this.context.getPackageName(), SAAdapter.this.new IncrUpdateReceiver(), 6, bundle);
                            // The death callback reports this application's package name to the
                            // framework.
                            asInterface.registerDeathCallback(new DeathCallback.Stub() {
                                public final String getAppName() throws RemoteException {
                                    return SAAdapter.this.context.getPackageName();
                                }
                            });
                            // A process id equal to our own means the framework runs in this
                            // process. Only then, and from version 79, is the client callback
                            // fetched for forwardReadBytes.
                            if (bundle.getInt("com.samsung.accessory.adapter.extra.PROCESS_ID") == android.os.Process.myPid() && SASdkConfig.getFrameworkVersion() >= 79) {
                                SAAdapter.getInstance().clientCallback = asInterface.getClientCallback(SAAdapter.this.frameworkConnectionId);
                                new StringBuilder("Running in SAP process, Updated my proxy: ").append(SAAdapter.getInstance().clientCallback);
                            }
                            // The framework's header and footer lengths are stored in the shared
                            // packet layout. A missing key gives 0, because Bundle.getInt defaults
                            // to 0.
                            SAAdapter.getInstance().packetLayout.setHeaderLength(bundle.getInt("com.samsung.accessory.adapter.extra.HEADER_LEN"));
                            SAAdapter.getInstance().packetLayout.setFooterLength(bundle.getInt("com.samsung.accessory.adapter.extra.FOOTER_LEN"));
                        }
                        catch (RemoteException ex) {
                            Log.e("SAAdapter", "onServiceConnected: framework connection failed");
                            SAAdapter.this.frameworkConnectionId = 0L;
                        }
                    }
                    SAAdapter.this.context.getPackageName();
                    // The proxy is created only with a nonzero id, so none exists if
                    // makeFrameworkConnection threw. The waiting loop stops early only on a
                    // nonzero id.
                    if (SAAdapter.this.frameworkConnectionId != 0L) {
                        SAAdapter.this.frameworkProxy = new FrameworkProxy(SAAdapter.this.frameworkConnectionId, ISAFrameworkManager.Stub.asInterface(binder));
                    }
                    // Called even when the connection failed, so the waiter does not sleep out its
                    // full timeout before seeing the failure.
                    synchronized (SAAdapter.getInstance()) {
                        SAAdapter.getInstance().notifyAll();
                    }
                }
            }
            
            // Clears the id and proxy so later calls take their not-connected paths, then tells
            // every agent class that the framework is gone.
            public final void onServiceDisconnected(final ComponentName componentName) {
                SAAdapter.this.frameworkConnectionId = 0L;
                SAAdapter.this.frameworkProxy = null;
                SAAdapter.this.broadcastFrameworkDied();
            }
        };
    }
    
    static SAAdapter getInstance() {
        return SAAdapter.instance;
    }
    
    /**
     * Synchronized on the class, so concurrent first calls share one bind attempt. An existing
     * proxy skips all setup. Without one, it loads SASdkConfig, binds, waits and checks the
     * result, throwing AccessoryException 2048 for a missing framework, a failed bind or a
     * timeout, and 2304 or 2305 for permission problems.
     */
    static synchronized SAAdapter getDefaultAdapter(final SAAgent saAgent) throws AccessoryException {
        if (SAAdapter.instance == null) {
            SAAdapter.instance = new SAAdapter();
        }
        if (SAAdapter.instance.frameworkProxy == null) {
            SAAdapter.instance.context = saAgent.getApplicationContext();
            try {
                SAAdapter.instance.packetLayout = new SASdkConfig(saAgent.getApplicationContext());
            }
            catch (AccessoryException ex) {
                Log.e("SAAdapter", "getDefaultAdapter: Service Connection Failed");
                throw new AccessoryException(2048, "Is the Samsung Accessory Service Framework installed?!");
            }
            // wait() below needs this monitor and releases it while blocked, so onServiceConnected
            // can enter its own synchronized block and call notifyAll.
            synchronized (SAAdapter.instance) {
                try {
                    final Intent intent = new Intent(ISAFrameworkManager.class.getName());
                    intent.setPackage(SASdkConfig.frameworkPackage);
                    // The intent names the framework interface and is limited to the framework
                    // package; a false return means nothing could be bound.
                    if (!SAAdapter.instance.context.bindService(intent, SAAdapter.instance.serviceConnection, Context.BIND_AUTO_CREATE)) {
                        Log.e("SAAdapter", "getDefaultAdapter: Binding to Accessory service failed!");
                        throw new AccessoryException(2048, "Is the Samsung Accessory Service Framework installed?!");
                    }
                    try {
                        long currentTimeMillis = System.currentTimeMillis();
                        final long currentTimeMillis2 = currentTimeMillis;
                        // Both timestamps start equal, so the loop runs at least once while the id
                        // is 0. If a notify arrives after 3 s with a nonzero id, the loop ends. If
                        // the id stays 0, the loop ends once 10 s have passed since the start, and
                        // a spurious wakeup only re-checks.
                        while (SAAdapter.instance.frameworkConnectionId == 0L && currentTimeMillis - currentTimeMillis2 < 10000L) {
                            SAAdapter.instance.wait(10000L);
                            currentTimeMillis = System.currentTimeMillis();
                        }
                    }
                    catch (InterruptedException ex) {
                        throw new AccessoryException(ex);
                    }
                    // A null proxy here covers both a timeout and a failed framework connection,
                    // so the service is unbound before throwing.
                    if (SAAdapter.instance.frameworkProxy == null) {
                        Log.e("SAAdapter", "getDefaultAdapter: Service Connection proxy is null - Timer Expired!");
                        SAAdapter.instance.context.unbindService(SAAdapter.instance.serviceConnection);
                        throw new AccessoryException(2048, "Unable to bind to Samsung Accessory Service!");
                    }
                }
                catch (SecurityException ex2) {
                    Log.e("SAAdapter", "getDefaultAdapter: Permission denied! Binding to Accessory service failed!");
                    // A SecurityException while the manifest does request the accessory permission
                    // is reported as 2305, and a missing request as 2304.
                    if (hasAccessoryPermission(SAAdapter.instance.context)) {
                        throw new AccessoryException(2305, "Permission validation failed to bind to Samsung Accessory Service! Please re-install the application and try again.");
                    }
                    throw new AccessoryException(2304, "Permission denied to bind to Samsung Accessory Service! Please add permission and try again.");
                }
            }
        }
        // Added on every successful call. The set ignores an agent that is already present, so one
        // unregisterAgent call removes it.
        SAAdapter.instance.agents.add(saAgent);
        return SAAdapter.instance;
    }
    
    /**
     * Returns the framework's registration result, or "" when there is no proxy or the remote call
     * fails.
     */
    final String registerService(final SAServiceDescription saServiceDescription) {
        String s;
        // Frameworks at version 2 or higher get the description wrapped as SAServiceDescriptionV2
        // and sent through registerComponentExt; older ones use registerComponent.
        if (SASdkConfig.getFrameworkVersion() >= 2) {
            new StringBuilder("register('").append(saServiceDescription.getServiceName()).append("') :  on NEW Accessory Framework");
            s = this.registerServiceV2(new SAServiceDescriptionV2(saServiceDescription));
        }
        else {
            new StringBuilder("register('").append(saServiceDescription.getServiceName()).append("') :  on LEGACY Accessory Framework");
            s = "";
            try {
                if (this.frameworkProxy != null) {
                    s = this.frameworkProxy.getFrameworkManager().registerComponent(this.frameworkProxy.getConnectionId(), saServiceDescription);
                }
            }
            catch (RemoteException ex) {
                this.broadcastFrameworkDied();
            }
        }
        return s;
    }
    
    private String registerServiceV2(final SAServiceDescriptionV2 saServiceDescriptionV2) {
        try {
            if (this.frameworkProxy != null) {
                return this.frameworkProxy.getFrameworkManager().registerComponentExt(this.frameworkProxy.getConnectionId(), saServiceDescriptionV2);
            }
            return "";
        }
        catch (RemoteException ex) {
            this.broadcastFrameworkDied();
            return "";
        }
    }
    
    /**
     * Sends the bytes with result code 0 under the READ_BYTES key. It does nothing before the
     * adapter exists or when the framework runs in another process.
     */
    static void forwardReadBytes(final byte[] array) {
        if (SAAdapter.instance != null && SAAdapter.instance.clientCallback != null) {
            final Bundle bundle = new Bundle();
            bundle.putByteArray("com.samsung.accessory.adapter.extra.READ_BYTES", array);
            SAAdapter.instance.clientCallback.send(0, bundle);
        }
    }
    
    /**
     * Returns true only when the package's manifest lists the accessory framework permission. A
     * missing package manager, package info or name, or a null permission array, gives false.
     */
    private static boolean hasAccessoryPermission(final Context context) {
        final String packageName = context.getPackageName();
        try {
            final PackageManager packageManager = context.getPackageManager();
            if (packageManager == null) {
                Log.w("SAAdapter", "Package Manager is null");
                return false;
            }
            // PackageManager.GET_PERMISSIONS fills requestedPermissions. This
            // checks only that the manifest requests the permission, not that it is granted; a
            // null array gives false.
            final PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            if (packageInfo == null) {
                Log.w("SAAdapter", "PackageInfo is null");
                return false;
            }
            final String[] requestedPermissions = packageInfo.requestedPermissions;
            if (requestedPermissions != null) {
                // n stays -1 unless a matching entry is found; the search stops at the first
                // match.
                int n = -1;
                for (int i = 0; i < requestedPermissions.length; ++i) {
                    if ("com.samsung.accessory.permission.ACCESSORY_FRAMEWORK".equals(requestedPermissions[i])) {
                        n = i;
                        break;
                    }
                }
                if (n == -1) {
                    Log.w("SAAdapter", "Accessory service permission not granted for Package" + packageName);
                    return false;
                }
                new StringBuilder("Accessory service permission available for Package").append(packageName);
                return true;
            }
        }
        catch (PackageManager.NameNotFoundException ex) {
            Log.e("SAAdapter", "Admin Permission check failed for Package" + packageName);
        }
        return false;
    }
    
    /**
     * Needs getDefaultAdapter to have run, because instance is used without a null check.
     */
    static SASdkConfig getPacketLayout() {
        return SAAdapter.instance.packetLayout;
    }
    
    /**
     * Holds the adapter lock so registering the callback and starting the exchange are not
     * interleaved with another request or with an incremental-update lookup.
     */
    final void requestCapabilityExchange(final SAServiceDescription saServiceDescription, final CapexCallback callback) {
        synchronized (this) {
            // A null description is answered at once with 2048 and an empty peer list.
            if (saServiceDescription == null) {
                callback.onCapexComplete(2048, new ArrayList<SAPeerAgent>());
            }
            else {
                final String c = saServiceDescription.getProfileId();
                // Callbacks are keyed by profile ID and a role suffix.
                final String s;
                // For example, profile "p" with role 1 is stored under "p_0", and any other role
                // under "p_1". A new request for the same key replaces the earlier callback.
                if (saServiceDescription.getRole() == 1) {
                    s = new StringBuilder(String.valueOf(c)).append("_0").toString();
                }
                else {
                    s = new StringBuilder(String.valueOf(c)).append("_1").toString();
                }
                if (this.capexCallbacks.containsKey(s)) {
                    this.capexCallbacks.remove(s);
                }
                this.capexCallbacks.put(s, callback);
                new StringBuilder("Desired: ").append(saServiceDescription.getTransportMask()).append(saServiceDescription.getProfileId());
                // The exchange result arrives later on this receiver. The -1L argument is passed
                // to the framework unchanged.
                final CapexReceiver capexReceiver2 = this.new CapexReceiver(saServiceDescription, callback);
                try {
                    if (this.frameworkProxy != null && this.frameworkProxy.getFrameworkManager() != null) {
                        this.frameworkProxy.getFrameworkManager().initiateCapabilityExchange(this.frameworkProxy.getConnectionId(), saServiceDescription, -1L, capexReceiver2);
                    }
                }
                catch (RemoteException ex) {
                    this.broadcastFrameworkDied();
                }
            }
        }
    }
    
    /**
     * Used by CapexReceiver for frameworks older than version 2; returns null when there is no
     * proxy or the call fails.
     */
    private List<SAAccessory> getSupportedDevices() {
        try {
            if (this.frameworkProxy != null) {
                return this.frameworkProxy.getFrameworkManager().getSupportedDevices(this.frameworkProxy.getConnectionId());
            }
            return null;
        }
        catch (RemoteException ex) {
            this.broadcastFrameworkDied();
            return null;
        }
    }
    
    /**
     * Used by CapexReceiver from framework version 2; returns null under the same conditions as
     * getSupportedDevices.
     */
    private List<SAAccessoryV2> getSupportedDevicesV2() {
        try {
            if (this.frameworkProxy != null) {
                return this.frameworkProxy.getFrameworkManager().getSupportedDevicesV2(this.frameworkProxy.getConnectionId());
            }
            return null;
        }
        catch (RemoteException ex) {
            this.broadcastFrameworkDied();
            return null;
        }
    }
    
    /**
     * The boolean only says whether the framework accepted the request. The connection id or the
     * failure arrives later through ConnectionReceiver.
     */
    final boolean openServiceConnection(final SAAccessory saAccessory, final String s, final String s2, final List<String> list, final List<ResultReceiver> list2, final ResultReceiver resultReceiver, final ConnectionCallback connectionCallback) {
        try {
            final ConnectionReceiver connectionReceiver = new ConnectionReceiver(connectionCallback);
            if (this.frameworkProxy != null && this.frameworkProxy.getFrameworkManager() != null) {
                return this.getFrameworkProxy().getFrameworkManager().createServiceConnection(this.getFrameworkProxy().getConnectionId(), saAccessory.getDeviceId(), s, s2, connectionReceiver, list, list2, resultReceiver);
            }
            return false;
        }
        catch (RemoteException ex) {
            this.broadcastFrameworkDied();
            return false;
        }
    }
    
    /**
     * Returns the framework's non-empty result string. A null or empty result is logged and turned
     * into null, as are a missing proxy and a remote failure.
     */
    final String acceptServiceConnection(final SAPeerAgent saPeerAgent, final String s, final String s2, final boolean b, final List<String> list, final List<ResultReceiver> list2, final ResultReceiver resultReceiver) {
        try {
            if (this.frameworkProxy != null && this.frameworkProxy.getFrameworkManager() != null) {
                final String s3 = this.getFrameworkProxy().getFrameworkManager().serviceConnectionResponse(this.getFrameworkProxy().getConnectionId(), PeerAgentFactory.getInstance().getDeviceId(saPeerAgent), s, s2, b, list, list2, resultReceiver);
                if (s3 != null && s3.length() != 0) {
                    return s3;
                }
                Log.e("SAAdapter", "Connection failed for local key:" + s + " Remote Key:" + s2 + "for device:" + PeerAgentFactory.getInstance().getDeviceId(saPeerAgent));
                return null;
            }
            return null;
        }
        catch (RemoteException ex) {
            this.broadcastFrameworkDied();
            return null;
        }
    }
    
    /**
     * The framework's answer arrives through PeerAuthenticationReceiver. Without a proxy nothing
     * is sent and the callback is not called.
     */
    final void requestPeerAuthentication(final SAPeerAgent saPeerAgent, final String s, final String s2, final PeerAuthCallback peerAuthCallback) {
        try {
            final PeerAuthenticationReceiver peerAuthenticationReceiver = new PeerAuthenticationReceiver(saPeerAgent, peerAuthCallback);
            // A false return means the framework refused the request, which is reported at once as
            // result 1547 with reason 1546 and no key.
            if (SAAdapter.instance != null && this.frameworkProxy != null && this.frameworkProxy.getFrameworkManager() != null && !SAAdapter.instance.frameworkProxy.getFrameworkManager().sendAppAuthenticateRequest(SAAdapter.instance.frameworkProxy.getConnectionId(), s, saPeerAgent.getPeerId(), s2, saPeerAgent.getAccessoryId(), peerAuthenticationReceiver)) {
                peerAuthCallback.onPeerAuthResult(saPeerAgent, 1547, null, 1546);
            }
        }
        catch (RemoteException ex) {
            this.broadcastFrameworkDied();
        }
    }
    
    /**
     * Returns false when not connected or when the remote call fails.
     */
    final boolean closeServiceConnection(final String s) {
        if (SAAdapter.instance != null && this.frameworkProxy != null && this.frameworkProxy.getFrameworkManager() != null) {
            try {
                return SAAdapter.instance.frameworkProxy.getFrameworkManager().closeServiceConnection(SAAdapter.instance.frameworkProxy.getConnectionId(), s);
            }
            catch (RemoteException ex) {
                this.broadcastFrameworkDied();
                return false;
            }
        }
        return false;
    }
    
    /**
     * Unlike the other calls, this one throws RemoteException instead of returning a failure
     * value, so callers must handle both not-connected and remote failure. The arguments go to the
     * framework in the order connection id, n, s, array, n2, n3.
     */
    final boolean writeData(final String s, final long n, final byte[] array, final int n2, final int n3) throws RemoteException {
        if (SAAdapter.instance == null || this.frameworkProxy == null || this.frameworkProxy.getFrameworkManager() == null) {
            throw new RemoteException("Write Failed.Samsung Accessory Framework is not connected/has died.");
        }
        try {
            final ISAFrameworkManager frameworkManager = SAAdapter.instance.frameworkProxy.getFrameworkManager();
            final long connectionId = SAAdapter.instance.frameworkProxy.getConnectionId();
            return frameworkManager.write(connectionId, n, s, array, n2, n3);
        }
        catch (RemoteException ex) {
            this.broadcastFrameworkDied();
            // Agents are told about the failure before the caller sees the rethrown exception.
            throw ex;
        }
    }
    
    /**
     * Returns 0 both when not connected and when the call fails.
     */
    final int getLastError() {
        try {
            if (this.frameworkProxy != null && this.frameworkProxy.getFrameworkManager() != null) {
                return this.frameworkProxy.getFrameworkManager().getLastError(this.frameworkProxy.getConnectionId());
            }
            return 0;
        }
        catch (RemoteException ex) {
            this.broadcastFrameworkDied();
            return 0;
        }
    }
    
    /**
     * Locks the shared instance so a concurrent getDefaultAdapter cannot add an agent while the
     * connection is being torn down.
     */
    final void unregisterAgent(final SAAgent saAgent) {
        synchronized (SAAdapter.instance) {
            // Disconnects only if this agent was in the set and was the last one; removing an
            // unknown agent changes nothing.
            if (SAAdapter.instance.agents.remove(saAgent) && SAAdapter.instance.agents.isEmpty()) {
                this.disconnectFramework();
            }
        }
    }
    
    /**
     * Returns the framework's tear-down result, or false if there was no proxy or the call failed.
     */
    private boolean disconnectFramework() {
        boolean b = false;
        try {
            if (this.frameworkProxy != null && this.frameworkProxy.getFrameworkManager() != null) {
                b = this.frameworkProxy.getFrameworkManager().tearFrameworkConnection(this.frameworkProxy.getConnectionId());
            }
        }
        catch (RemoteException ex) {
            this.broadcastFrameworkDied();
        }
        // Unbinding and clearing state happen even when the tear-down call failed, so the next
        // getDefaultAdapter binds again from scratch.
        SAAdapter.instance.context.unbindService(this.serviceConnection);
        SAAdapter.instance.frameworkProxy = null;
        this.capexCallbacks.clear();
        this.frameworkConnectionId = 0L;
        return b;
    }
    
    /**
     * Needs context, which is set by getDefaultAdapter. Each agent class named in this
     * application's agent configuration is started as a service with the FRAMEWORK_DIED action.
     */
    private void broadcastFrameworkDied() {
        final AgentConfig config = AgentRegistry.getInstance().getAgentConfig(this.context);
        for (final String className : AgentRegistry.getInstance().getAgentClassNames(config)) {
            final Intent intent = new Intent("com.samsung.accessory.action.FRAMEWORK_DIED");
            intent.setClassName(this.context, className);
            this.context.getApplicationContext().startService(intent);
        }
    }
    
    final FrameworkProxy getFrameworkProxy() {
        if (this.frameworkProxy != null) {
            return this.frameworkProxy;
        }
        return null;
    }

    /**
     * Non-static so it can fetch the device lists through the adapter. A null handler in
     * super(null) makes ResultReceiver run onReceiveResult on the thread that delivers the result.
     */
    class CapexReceiver extends ResultReceiver
    {
        private final SAServiceDescription description;
        private final CapexCallback callback;

        public CapexReceiver(final SAServiceDescription description, final CapexCallback callback) {
            super(null);
            this.description = description;
            this.callback = callback;
        }

        @Override
        protected void onReceiveResult(final int resultCode, final Bundle resultData) {
            // Code 102 is the only result handled; every other code is ignored and no callback
            // runs.
            switch (resultCode) {
                case 102:
                    synchronized (this) {
                        final List<SAPeerAgent> peerAgents = new ArrayList<SAPeerAgent>();
                        // A size of 0 is reported as 1793 with an empty list, without asking for
                        // the device list.
                        if (resultData.getInt("Size") == 0) {
                            this.callback.onCapexComplete(1793, peerAgents);
                            break;
                        }
                        List<SAAccessory> accessories;
                        // Version 2 and later frameworks return SAAccessoryV2 wrappers, which are
                        // unwrapped here so the matching below works on plain SAAccessory objects
                        // either way.
                        if (SASdkConfig.getFrameworkVersion() < 2) {
                            accessories = SAAdapter.this.getSupportedDevices();
                        }
                        else {
                            accessories = new ArrayList<SAAccessory>();
                            final List<SAAccessoryV2> accessoriesV2 = SAAdapter.this.getSupportedDevicesV2();
                            if (accessoriesV2 != null && !accessoriesV2.isEmpty()) {
                                for (final SAAccessoryV2 accessoryV2 : accessoriesV2) {
                                    accessories.add(accessoryV2.getAccessory());
                                }
                            }
                        }
                        if (accessories != null && !accessories.isEmpty()) {
                            for (final SAAccessory accessory : accessories) {
                                for (final SAServiceDescription advertised : accessory.getServices()) {
                                    new StringBuilder("Advertised: ").append(advertised.getTransportMask()).append(advertised.getProfileId())
                                            .append(" desired: ").append(this.description.getTransportMask()).append(this.description.getProfileId());
                                    // A service matches when the transport masks share a bit, the
                                    // profile IDs are equal ignoring case (only the advertised one
                                    // is trimmed), and the roles differ. For example, desired mask
                                    // 3 and advertised mask 2 give 3 & 2 = 2, which is nonzero.
                                    if ((advertised.getTransportMask() & this.description.getTransportMask()) != 0 && advertised.getProfileId().trim().equalsIgnoreCase(this.description.getProfileId())
                                            && advertised.getRole() != this.description.getRole()) {
                                        new StringBuilder("Matched a service:").append(advertised.getServiceName())
                                                .append("in Attached Device:").append(accessory.getName());
                                        peerAgents.add(PeerAgentFactory.getInstance().createPeerAgent(advertised.getAgentId(), accessory, advertised.getAppName(), advertised.getServiceName(), advertised.getServiceVersion()));
                                    }
                                }
                            }
                            // Devices with no matching service give 1794, any match gives 0, and
                            // no devices at all give 1793 below.
                            if (peerAgents.size() == 0) {
                                this.callback.onCapexComplete(1794, peerAgents);
                            }
                            else {
                                this.callback.onCapexComplete(0, peerAgents);
                            }
                            break;
                        }
                        this.callback.onCapexComplete(1793, peerAgents);
                        break;
                    }
                default:
                    break;
            }
        }
    }

    /**
     * Static, because it only forwards results to its callback.
     */
    static class ConnectionReceiver extends ResultReceiver
    {
        private final ConnectionCallback callback;

        public ConnectionReceiver(final ConnectionCallback callback) {
            super(null);
            this.callback = callback;
        }

        @Override
        protected void onReceiveResult(final int resultCode, final Bundle resultData) {
            // Code 100 passes on the connection id read from the bundle, 101 passes null, and any
            // other code is ignored.
            switch (resultCode) {
                case 100: {
                    final String connectionId = resultData.getString("android.accessory.consumer.ServiceConnectionId");
                    new StringBuilder("ConnectionID reeived is ").append(connectionId);
                    synchronized (this) {
                        this.callback.onConnectionResult(connectionId);
                        break;
                    }
                }
                case 101:
                    synchronized (this) {
                        this.callback.onConnectionResult(null);
                        break;
                    }
                default:
                    break;
            }
        }
    }

    /**
     * A null connection id means the connection failed.
     */
    public interface ConnectionCallback
    {
        void onConnectionResult(String connectionId);
    }

    /**
     * Registered with the framework when the connection is made, and not tied to any single
     * capability request.
     */
    class IncrUpdateReceiver extends ResultReceiver
    {
        public IncrUpdateReceiver() {
            super(null);
        }

        @Override
        protected void onReceiveResult(final int resultCode, final Bundle resultData) {
            // The accessory arrives as marshalled parcel bytes; without a bundle or those bytes
            // the update is dropped.
            if (resultData != null) {
                final byte[] byteArray = resultData.getByteArray("android.accessory.device.extra.Accessory");
                if (byteArray != null) {
                    Parcel parcel = null;
                    final SAAccessoryV2 accessoryV2;
                    try {
                        // The parcel must be rewound to position 0 after unmarshall before CREATOR
                        // reads it, and it is recycled in finally even if reading throws.
                        parcel = Parcel.obtain();
                        parcel.unmarshall(byteArray, 0, byteArray.length);
                        parcel.setDataPosition(0);
                        accessoryV2 = SAAccessoryV2.CREATOR.createFromParcel(parcel);
                    }
                    finally {
                        if (parcel != null) {
                            parcel.recycle();
                        }
                    }
                    if (accessoryV2 != null && accessoryV2.getAccessory() != null) {
                        // Only the first service of the updated accessory is used, both to build
                        // the single peer agent and to find the callback.
                        final SAServiceDescription description = accessoryV2.getAccessory().getServices().get(0);
                        final List<SAPeerAgent> peerAgents = new ArrayList<SAPeerAgent>();
                        peerAgents.add(PeerAgentFactory.getInstance().createPeerAgent(description.getAgentId(), accessoryV2.getAccessory(), description.getAppName(), description.getServiceName(), description.getServiceVersion()));
                        final String profileId = description.getProfileId();
                        // The suffix is the inverse of the one used when the callback was registered.
                        final String key = description.getRole() == 1 ? new StringBuilder(String.valueOf(profileId)).append("_1").toString()
                                : new StringBuilder(String.valueOf(profileId)).append("_0").toString();
                        int updateType = -1;
                        // Code 105 gives update type 1, 106 gives 2, and any other code passes -1
                        // to the callback.
                        switch (resultCode) {
                            case 105: {
                                new StringBuilder("Peer found during Incr Update with profile ID  : ")
                                        .append(description.getProfileId());
                                updateType = 1;
                                break;
                            }
                            case 106: {
                                updateType = 2;
                                new StringBuilder("Peer Lost during Incr Update with profile ID  : ")
                                        .append(description.getProfileId());
                                break;
                            }
                            default:
                                break;
                        }
                        final CapexCallback callback;
                        // Reads the map under the same lock that requestCapabilityExchange uses to
                        // write it. The callback itself runs outside the lock.
                        synchronized (SAAdapter.this) {
                            callback = SAAdapter.this.capexCallbacks.get(key);
                        }
                        // For example, a local request with role 2 was stored under "p_1", and a
                        // peer advertising role 1 for profile "p" looks up "p_1" too. Updates with
                        // no stored callback are dropped.
                        if (callback != null) {
                            callback.onPeersUpdated(updateType, peerAgents);
                        }
                    }
                }
            }
        }
    }

    public interface PeerAuthCallback
    {
        void onPeerAuthResult(SAPeerAgent peerAgent, int result, byte[] key, int reason);
    }

    /**
     * Static; it keeps the peer agent so the result can name which peer it belongs to.
     */
    static class PeerAuthenticationReceiver extends ResultReceiver
    {
        private final SAPeerAgent peerAgent;
        private final PeerAuthCallback callback;

        public PeerAuthenticationReceiver(final SAPeerAgent peerAgent, final PeerAuthCallback callback) {
            super(null);
            this.peerAgent = peerAgent;
            this.callback = callback;
        }

        @Override
        protected void onReceiveResult(final int resultCode, final Bundle resultData) {
            // The result code is ignored. CERT_TYPE 1 gives 1548 and any other type 1547, the key
            // bytes are passed as received, and the reason is 0.
            int result = 1547;
            final byte[] byteArray = resultData.getByteArray("PEER_AGENT_KEY");
            switch (resultData.getInt("CERT_TYPE")) {
                case 1:
                    result = 1548;
                    break;
                default:
                    break;
            }
            this.callback.onPeerAuthResult(this.peerAgent, result, byteArray, 0);
        }
    }

    /**
     * onCapexComplete answers a capability request; onPeersUpdated is called from incremental
     * updates through the callback stored for the matching key.
     */
    public interface CapexCallback
    {
        void onCapexComplete(int result, List<SAPeerAgent> peerAgents);

        void onPeersUpdated(int updateType, List<SAPeerAgent> peerAgents);
    }
}
