package com.garmin.android.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.garmin.android.command.HardwareNotification;
import com.garmin.android.command.HudDevice;
import com.garmin.android.command.Logger;
import com.garmin.android.command.Notification;
import com.garmin.android.hud.HudException;
import com.garmin.android.hud.HudFailure;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Use to communicate with Bluetooth HUD display.
 */
public final class BluetoothHardware implements ConnectThread.ConnectListener, ConnectedThread.ConnectionListener, HudDevice {

    private static final String LOG_TAG = "AndroidBtHw";
    /* Duration of the immediate connection retries, in seconds */
    private static final int RETRY_TIMEOUT_IN_SECONDS = 1800; //30 minutes
    private static final int SI_SECOND = 1000;
    private int retryCount = 0;
    /* Bluetooth connection retry */
    private long retryStartMillis = 0;
    private BluetoothAdapter bluetoothAdapter = null;
    private BluetoothDevice remoteDevice = null;
    private NotificationReceiver receiver = null;
    /* Application logger */
    private Logger logger = null;
    /* Receives the hardware notifications */
    private HardwareNotification notificationHandler;
    /* The buffer which contain the data received from HUD */
    private ByteBuffer readBuffer;
    /* Posts the delayed connection retry messages */
    private final RetryHandler retryHandler = new RetryHandler(this);
    private ConnectThread connectThread;
    private ConnectedThread connectedThread;
    /* Class members for device discovery */
    private List<Notification> pairedDevices = null;
    private List<Notification> discoveredDevices = null;
    private Context context;
    private ConnectionState state;

    /**
     * Constructor
     *
     * @param context The android application context
     */
    public BluetoothHardware(Context context) {
        this.context = context;
        this.setState(ConnectionState.STATE_NONE);
    }

    /**
     * Will connect to the stored HUD display.
     *
     * @param handler The handler use by the hardware module to notify the client application about any action performed
     */
    @Override
    public synchronized void connect(HardwareNotification handler) throws HudException {

        if (this.logger != null) {
            this.logger.debug(LOG_TAG, ".connect(...)");
        }

        if (this.isBusy()) {
            this.stopDeviceSearch();
        }

        if (this.state != ConnectionState.STATE_NONE && this.state != ConnectionState.STATE_END_DISCOVERING) {
            // Please disconnect before calling connect(...)
            throw new HudFailure("Cannot execute connect(...): Expected STATE_NONE for bluetooth connection state, current:  \"" + this.state.toString() + '"');
        }

        if (handler == null) {
            throw new HudFailure("Cannot execute connect(...): IHardwareNotification parameter cannot be null");
        }

        this.setState(ConnectionState.STATE_START_CONNECTING);
        this.notificationHandler = handler;
        if (this.bluetoothAdapter == null) {
            try {
                if (!this.initAdapter(false)) {
                    // waiting for Bluetooth
                    return;
                }
            } catch (NoAdapterException na_e) {
                // no Bluetooth adapter
                return;

            } catch (EnableRequestException e_e) {
                // the enable request could not be started
                this.notificationHandler.hardwareStatus(HardwareNotification.DeviceStatus.DEVICE_DISCONNECTED, HardwareNotification.StatusReason.NOT_ENABLED);
                return;
            }

        } else if (this.logger != null) {
            this.logger.debug(LOG_TAG, ".connect(): The bluetooth was already initialized.");
        }

        this.connectToStoredDevice();
    }

    /**
     * Will start the bluetooth device discovery process.
     *
     * @param handler The handler use by the hardware module to notify the client application about any action performed.
     */
    @Override
    public synchronized void searchForClientDevices(HardwareNotification handler) throws HudException {

        if (this.logger != null) {
            this.logger.debug(LOG_TAG, ".searchForClientDevices(...)");
        }

        if (this.state != ConnectionState.STATE_NONE && !isDiscoveryState()) {
            // Please disconnect before calling connect(...)
            throw new HudFailure("Cannot execute connect(...): Expected STATE_NONE for bluetooth connection state, current:  \"" + this.state.toString() + '"');
        }

        if (handler == null) {
            throw new HudFailure("Cannot execute connect(...): IHardwareNotification parameter cannot be null");
        }

        this.setState(ConnectionState.STATE_START_DISCOVERING);

        this.notificationHandler = handler;
        if (this.bluetoothAdapter == null) {
            try {
                if (!this.initAdapter(true)) {
                    // waiting for Bluetooth
                    this.setState(ConnectionState.STATE_WAITING_BLUETOOTH_STATE_FOR_SEARCH);
                    return;
                }
            } catch (NoAdapterException na_e) {
                // no Bluetooth adapter
                return;

            } catch (EnableRequestException e_e) {
                // the enable request could not be started
                return;
            }

        } else if (this.logger != null) {
            this.logger.debug(LOG_TAG, ".searchForClientDevices(): The bluetooth was already initialized.");
        }

        this.startDiscovery();
    }

    /**
     * Will return the devices already paired with this phone.
     *
     * @return List<Notification>
     */
    @Override
    public List<Notification> getPairedClientDevices() {

        final List<Notification> pairedClientDevices = new LinkedList<Notification>();
        Notification notification;

        final BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        if (btAdapter != null) {
            final Set<BluetoothDevice> pairedDevicesSet = btAdapter.getBondedDevices();
            if (pairedDevicesSet.size() > 0) {
                if (this.logger != null) {
                    this.logger.debug(LOG_TAG, ".searchForClientDevices()[Internal]: Found [" + pairedDevicesSet.size() + "] already paired devices.");
                }

                for (BluetoothDevice btDevice : pairedDevicesSet) {
                    notification = new Notification();
                    notification.setVisible(false);
                    notification.setEnabled(btDevice.getBondState() == BluetoothDevice.BOND_BONDED);
                    notification.setSubtitle(btDevice.getAddress());
                    notification.setTitle(btDevice.getName());

                    if (this.logger != null) {
                        this.logger.debug(LOG_TAG, ".retrievePairedClientDevices()[Internal]: Found already paired device: Name["
                                + notification.getTitle() + "]; Mac: [" + notification.getSubtitle() + ']');
                    }

                    pairedClientDevices.add(notification);
                }
            }
        }

        return pairedClientDevices;
    }

    /**
     * Will stop the device search and release the bluetooth adapter.
     */
    @Override
    public synchronized void stopDeviceSearch() {
        if (this.logger != null) {
            this.logger.debug(LOG_TAG, ".stopDeviceSearch()");
        }

        if (this.bluetoothAdapter != null && this.bluetoothAdapter.isDiscovering()) {
            if (this.logger != null) {
                this.logger.debug(LOG_TAG, ".stopDeviceSearch(): Cancel the current discovery process, if one already in progress!");
            }
            this.bluetoothAdapter.cancelDiscovery();
        }

        /* Cleanup the bluetooth adapter */
        this.releaseAdapter();

        this.pairedDevices = null;
        this.discoveredDevices = null;
        this.setState(ConnectionState.STATE_NONE);
    }

    @Override
    public synchronized boolean isConnected() {
        return this.state == ConnectionState.STATE_CONNECTED;
    }

    @Override
    public synchronized boolean isBusy() {
        return this.isDiscoveryState();
    }

    @Override
    public synchronized void disconnect() {

        if (this.logger != null) {
            this.logger.debug(LOG_TAG, ".disconnect()");
        }

        this.cancelRetry();
        boolean devDiscon = (this.state == ConnectionState.STATE_START_CONNECTING
                || this.state == ConnectionState.STATE_WAITING_BLUETOOTH_STATE
                || this.state == ConnectionState.STATE_CONNECTING
                || this.state == ConnectionState.STATE_CONNECTED
                || this.state == ConnectionState.STATE_DISCONNECTING);

        if (devDiscon) {
            this.deviceDisconnect(DisconnectReason.USER_REQUEST);

        } else if (this.isDiscoveryState()) {
            this.stopDeviceSearch();
        }

        this.releaseAdapter();
    }

    /**
     * Will write the provided bytes to the current HUD Display device, if connected.
     *
     * @param out The bytes which will be written to the remote device.
     */
    @Override
    final public void writeBytes(ByteBuffer out) {

        synchronized (this) {

            if (this.logger != null) {
                this.logger.debug(LOG_TAG, ".send(...): data len:" + out.array().length);
            }

            if (this.state == ConnectionState.STATE_CONNECTED) {
                byte[] buffer = out.array();

//			    Create temporary object
                ConnectedThread r;

                if (this.logger != null) {
                    this.logger.debug(LOG_TAG, ".write(...): Data len: [" + buffer.length + "]");
                }

//			     Synchronize a copy of the ConnectedThread
                synchronized (this) {
                    if (this.state != ConnectionState.STATE_CONNECTED) {
                        if (this.logger != null) {
                            this.logger.warn(LOG_TAG, ".write(...): Ignore the write request, no client device connected");
                        }
                        return;
                    }
                    r = this.connectedThread;
                }

//			     Perform the write
                try {
                    r.write(buffer);
                } catch (IOException ioe) {
                    if (this.logger != null) {
                        this.logger.warn(LOG_TAG, ".write(...): Exception: " + ioe.getMessage());
                    }
                }

            } else if (this.logger != null) {
                this.logger.warn(LOG_TAG, ".send(...): Trying to send without being connected");
            }
        }
    }

    /**
     * Will read the bytes which were previously received from the remote HUD.
     *
     * @return The last received data
     */
    @Override
    public synchronized ByteBuffer readBytes() {
        return this.readBuffer;
    }

    /**
     * Will be used to store the info about the new HUD to connect.
     *
     * @param notification The HUD device Address, Name and Bond State.
     */
    @Override
    synchronized public void setDevice(Notification notification) {

        if (this.logger != null) {
            this.logger.debug(LOG_TAG, new StringBuilder(".setDevice(...) - Name: [").append(notification.getTitle())
                    .append("]; Address: [")
                    .append(notification.getSubtitle())
                    .append("]; Stat: [")
                    .append(notification.isEnabled() ? "Paired]" : "Unpaired]").toString());
        }

        // The device is stored without any validity check
        HudPreferences.saveAddress(this.context, notification.getSubtitle());
    }

    @Override
    public boolean isActive() {
        return HudPreferences.hasAddress(this.context);
    }

    /**
     * Used to notify that the connection was disrupted.
     */
    @Override
    public void onConnectionLost(boolean consuming) {
        if (this.logger != null) {
            this.logger.debug(LOG_TAG, "ConnectedThread.Listener.connectionLost()");
        }

		/*
		 * Nothing to do when the disconnection was requested or the instance is idle.
		 */
        if (this.state == ConnectionState.STATE_DISCONNECTING || this.state == ConnectionState.STATE_NONE) {
            return;
        }

        synchronized (this) {
            if (this.state == ConnectionState.STATE_CONNECTING || this.state == ConnectionState.STATE_CONNECTED) {
                this.setState(ConnectionState.STATE_START_CONNECTING);
                this.scheduleRetry();
            }

            this.notifyClient(DisconnectReason.CONNECTION_LOST);
        }
    }

    /**
     * Used to notify data received from the remote device.
     *
     * @param buffer The ByteBuffer which contains the data received.
     */
    @Override
    synchronized public void onBufferReceived(ByteBuffer buffer) {
        if (this.notificationHandler != null) {
            this.readBuffer = buffer;
            this.notificationHandler.hardwareStatus(HardwareNotification.DeviceStatus.DEVICE_DATA_AVAILABLE, HardwareNotification.StatusReason.UNKNOWN);
        }
    }

    /**
     * Used by ConnectThread to notify that the connection failed.
     */
    @Override
    public void onConnectFailed(boolean fromIncomingConnection) {
        if (this.logger != null) {
            this.logger.debug(LOG_TAG, "ConnectThread.Listener.connectionFailed()");
        }

        if (this.state == ConnectionState.STATE_DISCONNECTING) {
            /* The disconnection is in progress.
			 * Ignore this warning from ConnectThread.
			 */
            return;
        }

        synchronized (this) {
            if (this.state == ConnectionState.STATE_CONNECTING || this.state == ConnectionState.STATE_CONNECTED) {
                this.setState(ConnectionState.STATE_START_CONNECTING);
                this.scheduleRetry();
            }

            this.notifyClient(DisconnectReason.CANNOT_CONNECT);
        }
    }

    /**
     * Used by the ConnectThread to notify that a new device is connected.
     *
     * @param socket The communication stream to the device.
     * @param device The remote bluetooth device.
     */
    @Override
    synchronized public void onConnected(BluetoothSocket socket, BluetoothDevice device) {
        if (this.logger != null) {
            this.logger.debug(LOG_TAG, "ConnectThread.Listener.doneConnecting(...)");
        }

        if (this.state == ConnectionState.STATE_CONNECTING) {
            this.connectThread = null;

            if (this.logger != null) {
                this.logger.debug(LOG_TAG, ".connected(...)");
            }

            if (this.state == ConnectionState.STATE_CONNECTING) {
                this.cancelRetry();

                // Cancel the thread that completed the connection
                this.deviceDisconnect(DisconnectReason.INTERNAL_USE);

                this.remoteDevice = device;
                // Start the thread to manage the connection and perform transmissions
                this.connectedThread = new ConnectedThread(socket, this, this.logger);

                this.setState(ConnectionState.STATE_CONNECTED);

                this.connectedThread.start();
                this.notificationHandler.hardwareStatus(HardwareNotification.DeviceStatus.DEVICE_CONNECTED, HardwareNotification.StatusReason.CLIENT_DEVICE_STORED);

            } else if (this.state != ConnectionState.STATE_DISCONNECTING) {
                throw new HudFailure("Current state: \"" + this.state.toString() + "\"");
            }
        }
    }

    private void connectToStoredDevice() {
        if (this.logger != null) {
            this.logger.debug(LOG_TAG, ".deviceConnect()");
        }

        String address = HudPreferences.getAddress(this.context);
        if (address != null) {
            this.deviceDisconnect(DisconnectReason.INTERNAL_USE);

            // Get the BluetoothDevice object
            this.remoteDevice = this.bluetoothAdapter.getRemoteDevice(address);
            if (this.logger != null) {
                this.logger.debug(LOG_TAG, ".deviceConnect(): Connecting to: " + this.remoteDevice.toString() + "; Address: " + address);
            }

            // Start the thread to connect with the given device
            this.connectThread = new ConnectThread(this.context, this.remoteDevice, this, this.logger);

            /*
						 * cancel any discovery processes before trying a connect with a device
						 */
            if (this.bluetoothAdapter.isDiscovering()) {
                this.bluetoothAdapter.cancelDiscovery();
            }

            this.setState(ConnectionState.STATE_CONNECTING);
            this.connectThread.start();

        } else {
            if (this.logger != null) {
                this.logger.warn(LOG_TAG, ".deviceConnect(): No stored device to connect!");
            }

            this.setState(ConnectionState.STATE_NONE);
            this.notificationHandler.hardwareStatus(HardwareNotification.DeviceStatus.DEVICE_DISCONNECTED, HardwareNotification.StatusReason.CLIENT_DEVICE_MISSING);
        }
    }

    private void deviceDisconnect(DisconnectReason reason) {
        if (this.logger != null) {
            this.logger.debug(LOG_TAG, ".deviceDisconnect(" + reason.toString() + ')');
        }

        ConnectionState prevState = this.state;
        if (this.connectThread != null || this.connectedThread != null) {
            // We currently have a connection. Must disconnect before starting a new one
            this.setState(ConnectionState.STATE_DISCONNECTING);

            // cancel the thread trying to connect
            if (this.connectThread != null) {
                if (this.logger != null) {
                    this.logger.debug(LOG_TAG, ".deviceDisconnect(): Stop ConnectThread");
                }
                this.connectThread.cancel();
                this.connectThread = null;
            }

            // Cancel any thread currently running a connection
            if (this.connectedThread != null) {
                if (this.logger != null) {
                    this.logger.debug(LOG_TAG, ".deviceDisconnect(): Stop ConnectedThread");
                }
                this.connectedThread.cancel();
                this.connectedThread = null;
            }
        }

        this.remoteDevice = null;

        // if internal use, don't trigger anything
        if (reason != DisconnectReason.INTERNAL_USE) {
            this.setState(ConnectionState.STATE_NONE);

            // notify the client
            if (prevState != ConnectionState.STATE_NONE) {
                this.notifyClient(reason);
            }
        }
    }

    /**
     * Will be called each time a connection retry must be executed.
     */
    public final void retryConnection() {
        synchronized (this) {
            if (this.retryCount > 0 && (System.currentTimeMillis() - this.retryStartMillis) > (RETRY_TIMEOUT_IN_SECONDS * SI_SECOND)) {
                this.retryCount++;
            }

            this.connectToStoredDevice();
        }
    }

    /**
     * Force pairing without prompting. Use this with care.
     *
     * @param btDevice androidBT device to pair
     * @return true if the pairing was executed without problems
     */
    private boolean confirmPairing(BluetoothDevice btDevice) {
        Method m;
        boolean confirmed = false;
        try {
            //first make sure the device is marked as trusted
            m = btDevice.getClass().getMethod("setTrust", Boolean.TYPE);
            m.invoke(btDevice, true);

            //then confirm the pairing
            m = remoteDevice.getClass().getMethod("setPairingConfirmation", Boolean.TYPE);
            confirmed = (Boolean) m.invoke(remoteDevice, true);

        } catch (Exception e) {
        }

        return confirmed;
    }

    private boolean initAdapter(boolean discoveryPending) throws NoAdapterException, EnableRequestException {
        if (this.logger != null) {
            this.logger.debug(LOG_TAG, ".init()");
        }

        this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        boolean stat = true;

        if (this.bluetoothAdapter == null) {
            if (this.logger != null) {
                this.logger.debug(LOG_TAG, ".init(): Bluetooth device missing...?!");
            }

            this.setState(ConnectionState.STATE_NONE);
            this.notificationHandler.hardwareStatus(HardwareNotification.DeviceStatus.DEVICE_DISCONNECTED, HardwareNotification.StatusReason.NOT_AVAILABLE);

            throw this.new NoAdapterException();
        }

        if (this.logger != null) {
            this.logger.debug(LOG_TAG, new StringBuilder(".init(): Register for bluetooth notifications: [")
                    .append(discoveryPending ? "DISCOVERY" : "CONNECTED")
                    .append(']').toString());
        }

        // Attach the application context callbacks to the bluetooth adapter callbacks
        this.receiver = new NotificationReceiver(this);

        if (discoveryPending) {
            this.context.registerReceiver(this.receiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
            this.context.registerReceiver(this.receiver, new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
            this.context.registerReceiver(this.receiver, new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));

        } else {
            this.context.registerReceiver(this.receiver, new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED));
        }

        this.context.registerReceiver(this.receiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));

        // Requesting the user to enable the adapter
        if (!this.bluetoothAdapter.isEnabled()) {
            if (this.logger != null) {
                this.logger.debug(LOG_TAG, ".init(): Bluetooth is not enabled. Request system to notify user...");
            }

            Intent adapterIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            adapterIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                this.setState(ConnectionState.STATE_WAITING_BLUETOOTH_STATE);
                this.context.startActivity(adapterIntent);
            } catch (ActivityNotFoundException anf_e) {
                if (this.logger != null) {
                    this.logger.error(LOG_TAG, ".init(): Activate Bluetooth Intent exception:" + anf_e.getMessage());
                }

                this.setState(ConnectionState.STATE_NONE);
                throw this.new EnableRequestException();
            }

            this.notificationHandler.hardwareStatus(HardwareNotification.DeviceStatus.DEVICE_DISCONNECTED, HardwareNotification.StatusReason.NOT_ENABLED);
            stat = false;
        }

        return stat;
    }

    private void releaseAdapter() {
        if (this.bluetoothAdapter != null) {
            if (this.logger != null) {
                this.logger.debug(LOG_TAG, ".term(): Unregistering from Bluetooth state notification");
            }

            if (this.receiver != null) {
                this.context.unregisterReceiver(this.receiver);
                this.receiver = null;
            }

            this.bluetoothAdapter = null;

        } else if (this.logger != null) {
            this.logger.debug(LOG_TAG, ".term(): Bluetooth is not initialized");
        }
    }

    private void startDiscovery() {
        if (this.logger != null) {
            this.logger.debug(LOG_TAG, ".searchForClientDevices()[Internal]");
        }

        if (this.bluetoothAdapter.isDiscovering()) {
            if (this.logger != null) {
                this.logger.debug(LOG_TAG, ".searchForClientDevices()[Internal]: Bluetooth device searching, cancel discovering!");
            }

            this.bluetoothAdapter.cancelDiscovery();
        }

        this.setState(ConnectionState.STATE_DISCOVERING);
        this.notificationHandler.hardwareStatus(HardwareNotification.DeviceStatus.DEVICE_SEARCH_STATUS_CHANGED, HardwareNotification.StatusReason.STARTED);

        final List<Notification> devices = this.getPairedClientDevices();
        this.pairedDevices = devices.size() == 0 ? null : devices;
        this.discoveredDevices = new LinkedList<Notification>();

        if (this.logger != null) {
            this.logger.debug(LOG_TAG, ".searchForClientDevices(): Start bluetooth client devices discovery");
        }

        this.bluetoothAdapter.startDiscovery();
    }

    private void setState(ConnectionState state) {
        if (this.logger != null) {
            this.logger.debug(LOG_TAG, new StringBuilder("State changed from [").append(this.state)
                    .append("] to -> [")
                    .append(state)
                    .append(']').toString());
        }

        this.state = state;
    }

    /**
     * This is used by a the ConnectThread or ConnectedThread to notify the client about different events occurred in the bluetooth hardware.
     *
     * @param reason The reason why the disconnection occurs.
     */
    private void notifyClient(DisconnectReason reason) {

        if (this.logger != null) {
            this.logger.debug(LOG_TAG, ".notifyClient(" + reason.toString() + ')');
        }

        /* No message is posted to the client application for internal disconnections.
         */
        if (reason != DisconnectReason.INTERNAL_USE && this.notificationHandler != null) {
            HardwareNotification.DeviceStatus status = HardwareNotification.DeviceStatus.DEVICE_DISCONNECTED;
            HardwareNotification.StatusReason chgRsn = HardwareNotification.StatusReason.UNKNOWN;

            switch (reason) {
                case CONNECTION_LOST:
                    chgRsn = HardwareNotification.StatusReason.LOST_CONNECTION;
                    break;

                case CANNOT_CONNECT:
                    chgRsn = HardwareNotification.StatusReason.CLIENT_DEVICE_NOT_AVAILABLE;
                    break;

                case USER_REQUEST:
                    chgRsn = HardwareNotification.StatusReason.USER_REQUEST;
                    break;

                case INTERNAL_USE:
                    return;

                default:
                    if (this.logger != null) {
                        this.logger.error(LOG_TAG, ".notifyClient(...): Unhandled DisconnectReason" + reason.toString());
                    }
                    break;
            }

//        Notify client app
            if (this.logger != null) {
                this.logger.debug(LOG_TAG, ".hardwareStatus(...) - Notify client: Status[" + status.toString()
                        + "]; Reason[" + chgRsn.toString() + ']');
            }

            this.notificationHandler.hardwareStatus(status, chgRsn);
        }
    }

    /**
     * Will be used to enable the bluetooth hardware logger.
     *
     * @param logger The Logger instance.
     */
    @Override
    public final void setLogger(Logger logger) {
        if (this.logger != null) {
            this.logger.debug(LOG_TAG, new StringBuilder(".setLogger(...): New logger registered. ")
                    .append(logger.getClass().getName())
                    .append("; Android info: [Release:")
                    .append(Build.VERSION.RELEASE)
                    .append("; SDK: ")
                    .append(Build.VERSION.SDK_INT)
                    .append("; Name: ")
                    .append(Build.MODEL)
                    .append(']').toString());
        }

        this.logger = logger;
    }

    /**
     * Will enable the retry cycle each time the retry mechanism can be triggered.
     */
    private void scheduleRetry() {
        if (this.retryCount <= 0) {
            if (this.logger != null) {
                this.logger.debug(LOG_TAG, ".enableRetryCycle(): Enable connection retry cycle!");
            }

            this.retryStartMillis = System.currentTimeMillis();
            this.retryCount = 1;
        }

		/*
         * No delay during the first RETRY_TIMEOUT_IN_SECONDS, then
		 * delay(ms) = (retry_count^2) * SI_SECOND.
		 * The maximum delay is 10 minutes (600 000 ms).
		 */
        int delay = ((System.currentTimeMillis() - this.retryStartMillis) > (RETRY_TIMEOUT_IN_SECONDS * SI_SECOND)) ? ((int) Math.pow(this.retryCount > 0 ? this.retryCount : 1, 2) * SI_SECOND) : 0;

        if (delay > (SI_SECOND * 60 * 10)) /* maximum delay for retry: 10 minutes */ {
            delay = (SI_SECOND * 60 * 10);
        }

        if (this.logger != null) {
            this.logger.debug(LOG_TAG, new StringBuilder(".enableRetryCycle(): Enqueue \"Connection Retry Message\" after: ")
                    .append(delay)
                    .append(" ms; [")
                    .append((System.currentTimeMillis() - this.retryStartMillis) / 1000.0)
                    .append("] seconds").toString());
        }

        this.retryHandler.sendEmptyMessageDelayed(0, delay);
    }

    private void cancelRetry() {
        if (this.logger != null) {
            this.logger.debug(LOG_TAG, new StringBuilder(".cancelRetryCycle(): Stop \"Connection Retry Message\"! Connection retry duration: [")
                    .append((System.currentTimeMillis() - this.retryStartMillis) / 1000.0)
                    .append("] seconds").toString());
        }

        this.retryCount = 0;
        this.retryStartMillis = 0;
        this.retryHandler.removeMessages(0);
    }

    private boolean isDiscoveryState() {
        return (this.state == ConnectionState.STATE_START_DISCOVERING
                || this.state == ConnectionState.STATE_DISCOVERING
                || this.state == ConnectionState.STATE_WAITING_BLUETOOTH_STATE_FOR_SEARCH
                || this.state == ConnectionState.STATE_END_DISCOVERING);
    }

    @Override
    public String toString() {
        String deviceStr = HudPreferences.getAddress(this.context);
        return deviceStr == null ? "" : deviceStr;
    }

    /**
     * Represent the possible reason why a disconnection might occur.
     */
    private enum DisconnectReason {

        USER_REQUEST,
        CANNOT_CONNECT,
        CONNECTION_LOST,
		INTERNAL_USE;
    }

    /**
     * Enumeration of the possible states in which this instance can be found.
     */
    private enum ConnectionState {

        STATE_NONE, /* The instance is idle */
        STATE_START_DISCOVERING, /* The bluetooth device discovering process is to be started */
        STATE_DISCOVERING, /* Bluetooth device discovering is running */
        STATE_END_DISCOVERING, /* The bluetooth device discovering process is to be stopped */
        STATE_START_CONNECTING, /* The client want to connect to a device */
        STATE_WAITING_BLUETOOTH_STATE, /* The Bluetooth device is turned off and this instance wait a user input. The discover is not started */
        STATE_WAITING_BLUETOOTH_STATE_FOR_SEARCH, /* Same as above, but the search is started when the bluetooth is enabled */
        STATE_CONNECTING, /* Now initiating an outgoing connection to a HUD display */
        STATE_CONNECTED, /* Now connected to a HUD device and can talk to it */
        STATE_DISCONNECTING; /* Now disconnecting from the current HUD device */
    }

    /**
     * This class is used to catch different events occurred in the bluetooth hardware.
     */
    final private static class NotificationReceiver
            extends BroadcastReceiver {

        /**
         * This instance is used to notify the client.
         */
        final private BluetoothHardware host;

        /**
         * @param host The instance which uses this class.
         */
        public NotificationReceiver(BluetoothHardware host) {
            this.host = host;
        }

        /*
         * (non-Javadoc)
		 * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
		 */
        @Override
        public final void onReceive(Context context, Intent intent) {

            final String action = intent.getAction();
            if (this.host.logger != null) {
                this.host.logger.debug(LOG_TAG, "BluetoothNotificationHandler.onReceive(...): Action:" + action);
            }

            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                int btState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                if (this.host.logger != null) {
                    this.host.logger.debug(LOG_TAG, "Bluetooth state changed: " + btState);
                }

                switch (btState) {
                    case BluetoothAdapter.STATE_OFF:
                        // Bluetooth was turned off: drop the current connection
                        synchronized (this.host) {
                            if (this.host.state == ConnectionState.STATE_CONNECTING
                                    || this.host.state == ConnectionState.STATE_CONNECTED
                                    || this.host.state == ConnectionState.STATE_START_CONNECTING) {

                                if (this.host.state == ConnectionState.STATE_START_CONNECTING) {
                                    this.host.cancelRetry();
                                }

                                this.host.deviceDisconnect(DisconnectReason.CONNECTION_LOST);
                                this.host.setState(ConnectionState.STATE_WAITING_BLUETOOTH_STATE);
                            }
                        }

                        this.host.notificationHandler.hardwareStatus(HardwareNotification.DeviceStatus.DEVICE_STATUS_CHANGED, HardwareNotification.StatusReason.WAS_TURNED_OFF);
                        break;

                    case BluetoothAdapter.STATE_TURNING_OFF:
                        this.host.notificationHandler.hardwareStatus(HardwareNotification.DeviceStatus.DEVICE_STATUS_CHANGED, HardwareNotification.StatusReason.IS_TURNING_OFF);
                        break;

                    case BluetoothAdapter.STATE_ON:
                        this.host.notificationHandler.hardwareStatus(HardwareNotification.DeviceStatus.DEVICE_STATUS_CHANGED, HardwareNotification.StatusReason.WAS_TURNED_ON);
                        if (this.host.state == ConnectionState.STATE_WAITING_BLUETOOTH_STATE_FOR_SEARCH) {
                            this.host.startDiscovery();

                        } else if (this.host.state == ConnectionState.STATE_WAITING_BLUETOOTH_STATE) {
                            this.host.retryConnection();
                        }
                        break;

                    case BluetoothAdapter.STATE_TURNING_ON:
                        this.host.notificationHandler.hardwareStatus(HardwareNotification.DeviceStatus.DEVICE_STATUS_CHANGED, HardwareNotification.StatusReason.IS_TURNING_ON);
                        break;

                    default:
                        break;
                }

            } else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // New device found in the nearby
                BluetoothDevice dscvDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                if (dscvDevice != null) {
                    if (this.host.logger != null) {
                        this.host.logger.debug(LOG_TAG, new StringBuilder("BluetoothNotificationHandler.onReceive(...): Found new device [N: ")
                                .append(dscvDevice.getName())
                                .append("; M: ")
                                .append(dscvDevice.getAddress())
                                .append("; C: ")
                                .append(dscvDevice.getBluetoothClass() == null ? "null" : dscvDevice.getBluetoothClass().toString())
                                .append("; B: ")
                                .append(dscvDevice.getBondState())
                                .append(']').toString());
                    }

                    if (!this.host.isDiscoveryState()) {
                        // Not searching for devices
                        return;
                    }

                    final String devAddress = dscvDevice.getAddress();
                    if (devAddress != null) {
                        boolean isNew = true;
                        final Notification notif = new Notification();

                        notif.setVisible(true);
                        notif.setEnabled(dscvDevice.getBondState() == BluetoothDevice.BOND_BONDED);
                        notif.setSubtitle(devAddress);

                        String devName = dscvDevice.getName();
                        notif.setTitle(devName == null ? "" : devName);
                        devName = devAddress.toLowerCase();

                        // Check if this is a new device
                        if (this.host.discoveredDevices != null && this.host.discoveredDevices.size() > 0) {
                            String addr;

                            for (Notification dev : this.host.discoveredDevices) {
                                addr = dev.getSubtitle();

                                if (addr != null && devName.compareToIgnoreCase(addr) == 0) {
                                    isNew = false;
                                    break;
                                }
                            }
                        }

                        if (isNew) {
                            this.host.notificationHandler.clientDeviceFound(notif);

                            if (this.host.discoveredDevices != null) {
                                this.host.discoveredDevices.add(notif);
                            }

                        } else {
                            this.host.notificationHandler.clientDeviceUpdated(notif);
                        }

                        // Check if this is an already paired device
                        if (this.host.pairedDevices != null && this.host.pairedDevices.size() > 0) {
                            try {
                                String testStr;

                                for (Iterator<Notification> iterator = this.host.pairedDevices.iterator();
                                     iterator.hasNext(); ) {

                                    testStr = iterator.next().getSubtitle();
                                    // Remove the paired device from the list if discovering
                                    if (testStr != null && devName.compareToIgnoreCase(testStr) == 0) {
                                        iterator.remove();
                                    }
                                }

                            } catch (Exception e) {
                                if (this.host.logger != null) {
                                    this.host.logger.error(LOG_TAG, "BluetoothNotificationHandler.onReceive(...): Exception while checking for already paired devices: " + e.getMessage());
                                }
                            }
                        }

                    } else if (this.host.logger != null) {
                        this.host.logger.error(LOG_TAG, "BluetoothNotificationHandler.onReceive(...): The device reports null MAC address");
                    }
                } else if (this.host.logger != null) {
                    this.host.logger.warn(LOG_TAG, "BluetoothNotificationHandler.onReceive(...): no device attached to parcelable: " + BluetoothDevice.EXTRA_DEVICE.toString());
                }

            } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                // Discovery started
                if (this.host.state == ConnectionState.STATE_END_DISCOVERING) {
                    // discovery started again after it had ended
                    this.host.setState(ConnectionState.STATE_DISCOVERING);

                    this.host.notificationHandler.hardwareStatus(HardwareNotification.DeviceStatus.DEVICE_SEARCH_STATUS_CHANGED, HardwareNotification.StatusReason.STARTED);
                }

            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // Discovery finished. Notify the client about the previously paired devices, if any
                if (this.host.pairedDevices != null) {
                    if (this.host.pairedDevices.size() > 0) {
                        for (Notification pairedCD : this.host.pairedDevices) {
                            this.host.notificationHandler.clientDeviceFound(pairedCD);
                        }
                    }

                    this.host.pairedDevices.clear();
                    this.host.pairedDevices = null;
                }

                if (this.host.isDiscoveryState()) {
                    // Discovery ended by itself
                    this.host.setState(ConnectionState.STATE_END_DISCOVERING);
                }

                this.host.notificationHandler.hardwareStatus(HardwareNotification.DeviceStatus.DEVICE_SEARCH_STATUS_CHANGED, HardwareNotification.StatusReason.ENDED);

            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                //Automatically confirm paring to avoid prompt
                final BluetoothDevice bdevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                if (bdevice != null && this.host.remoteDevice != null && bdevice.equals(this.host.remoteDevice)) {
                    final int bond = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR);

                    if (bond == BluetoothDevice.BOND_BONDING) {
                        this.host.confirmPairing(bdevice);
                    }
                }
            }
        }
    }

    /**
     * Used to retry a connection.
     */
    final private static class RetryHandler
            extends Handler {

        private final WeakReference<BluetoothHardware> hardware;

        RetryHandler(BluetoothHardware hw) {
            this.hardware = new WeakReference<BluetoothHardware>(hw);
        }

        @Override
        public final void handleMessage(Message msg) {
            BluetoothHardware hw = this.hardware.get();
            if (hw == null) {
                return;
            }
            synchronized (hw) {
                if (hw.logger != null) {
                    hw.logger.debug(LOG_TAG, "ConnectionRetryHandler.handleMessage(...): Call .handleConnectionRetry()");
                }

                hw.retryConnection();
            }
        }
    }

    final private class NoAdapterException
            extends RuntimeException {

        private NoAdapterException() {

        }
    }

    final private class EnableRequestException
            extends RuntimeException {

        private EnableRequestException() {

        }
    }

}
