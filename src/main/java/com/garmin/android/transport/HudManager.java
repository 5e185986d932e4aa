package com.garmin.android.transport;

import com.garmin.android.command.CommandListener;
import com.garmin.android.command.HardwareNotification;
import com.garmin.android.command.HudDevice;
import com.garmin.android.command.HudService;
import com.garmin.android.command.Logger;
import com.garmin.android.command.Message;
import com.garmin.android.command.Notification;
import com.garmin.android.command.ResponseHandler;
import com.garmin.android.hud.HudException;
import com.garmin.android.hud.HudFailure;

import java.io.File;

/**
 * High level communication with the HUD device.
 * Helps the client application to send serialized messages and to run a firmware update.
 */
public final class HudManager implements CommandListener, HardwareNotification, HudService {
	/**
	 * May stay null; every use of logger in this class is guarded, and when set it is handed on to
	 * the device and the scheduler.
	 */
	private Logger logger;
	/** Scheduler used for sending commands */ 
	private MsgScheduler scheduler;
	/** The interface which handles communication with the HUD hardware device */
	private HudDevice hardware = null;
	/** The HudManager's listener interface */
	private HardwareNotification listener;
	/** The HudManager's listener for a command result */
	private CommandListener responseListener;
	/** true when a firmware update process has finished or was aborted */
	boolean aborted = false;
	//Firmware Update related objects
	private FirmwareUpdateCommand firmwareUpdate = null;
	/**
	 * Both are set only by updateFirmware. They are cleared by stop, and reportFirmwareStatus also
	 * clears firmwareUpdate.
	 */
	private FirmwareUpdateCommand.Progress firmwareState = null;
	/**
	 * Counts NAKs in one firmware update. Only updateFirmware and stop reset it, so a successful
	 * step does not reset it.
	 */
	private int retryCount = 0;

	/**
	 * Start the Hardware Interface and initialize HUDManager
	 * @param hwIface - interface which defines the access to the actual device. See {@link HudDevice}
	 * @param notifIface - interface for receiving event notifications from the HUD device
	 */
	@Override
	public void connect(HudDevice hwIface, HardwareNotification notifIface) throws HudException {
		if (logger != null)
			logger.debug("HudManager", ".start()");
		if (hwIface == null || notifIface == null)
			throw new HudFailure("Cannot start HudManager without a valid IHardwareInterface instance", logger);
		// The update check comes first so that a running update gets its own error message,
		// because isStarted is also true during an update.
		if (isFirmwareUpdating())
			throw new HudFailure("Cannot start HudManager while in Firware Update mode!", logger);
		if (isStarted())
			throw new HudFailure("HudManager already started!", logger);

	    // Both fields must be set before startScheduler, which reads hardware and makes this
	    // object the scheduler's listener. Device events are forwarded to listener.
	    hardware = hwIface;
	    listener = notifIface;
		// create and start the MsgScheduler, then start the hardware interface
    	startScheduler();
	}

	/**
	 * Start the Hardware Interface and initialize new {@link FirmwareUpdateCommand} to begin FW update
	 * @param hwIface - interface which defines the access to the actual device. See {@link HudDevice}
	 * @param notifIface - interface for receiving event notifications from the HUD device
	 * @param primaryFWpath - full path on disk to the primary firmware file. See {@link FirmwareUpdateCommand}
	 * @param optionalFWpath - full path on disk to the optional firmware file
	 */
	@Override
	public void updateFirmware(HudDevice hwIface, HardwareNotification notifIface, 
			String primaryFWpath, String optionalFWpath)
			throws HudException {
		if (logger != null)
			logger.debug("HudManager", ".updateFirmware()");
		if (hwIface == null || notifIface == null)
			throw new HudFailure("Cannot start Firmware Update without a valid IHardwareInterface instance", logger);
		if (isFirmwareUpdating())
			throw new HudFailure("Already in Firware Update mode!", logger);
		if (isStarted())
			throw new HudFailure("Cannot start Firware Update while HudManager is running!", logger);
		if (primaryFWpath == null)
			throw new HudFailure("Main firmware file path is null!", logger);

		File main_prog = new File(primaryFWpath);
		if(!main_prog.exists() || !main_prog.canRead())
			throw new HudFailure("Bad firmware file: " + primaryFWpath, logger);

		hardware = hwIface;
		listener = notifIface;
		// before starting the HUD hardware, construct the FirmwareUpdateCommand
		firmwareUpdate = new FirmwareUpdateCommand(primaryFWpath, optionalFWpath, logger);
		firmwareState = new FirmwareUpdateCommand.Progress();
		retryCount = 0;
		// Cleared so that reportFirmwareStatus reports exactly one end state for this new update.
		aborted = false;
		// create and start the MsgScheduler, then start the hardware interface
    	startScheduler();
	}

    /** Helper method to create and start the MsgScheduler */
    private void startScheduler () {
    	// sync Hardware interface Logger with current logger
		if (logger != null)
			hardware.setLogger(logger);
		// create the MsgScheduler instance and pass it the hardware interface instance
    	scheduler = new MsgScheduler(hardware);
		// Register this instance as listener
    	scheduler.setListener(this); 
    	// sync Scheduler Logger with current logger
		if (logger != null)
			scheduler.setLogger(logger);
		// Start the scheduler's thread
		scheduler.start();
		// Start hardware interface
		hardware.connect(this);
    }

	/**
	 * Returns true if the hardware interface is connected
	 * @return true if the hardware object is non-null and connected
	 */
	@Override
	public boolean isRunning() {
		// Unlike isStarted, this asks the device whether it is connected, not just whether the
		// fields are set.
		return ((hardware != null) && hardware.isConnected());
	}
	
	/**
	 * Stops the HUD Manager and frees the HardwareInterface and MsgScheduler objects
	*/
	@Override
	public void stop() {
		if(logger != null)
			logger.debug("HudManager", ".stop()");
		// stop hardware interface
		if(hardware != null) {
			// The device is disconnected before the scheduler's thread is joined.
			hardware.disconnect();
			hardware = null;
		}
		// stop scheduler's thread
		if(scheduler != null) {
			scheduler.shutdown();
			scheduler = null;
		}
		// ensure Firmware object is stopped and released
		if(firmwareUpdate != null) {
			firmwareUpdate = null;
			// Blocks any later reportFirmwareStatus call from reporting for the stopped update.
			aborted = true;  // ensure no Updating is anymore possible
		}
		if(firmwareState != null)
			firmwareState = null;
		retryCount = 0;
		// With hardware, scheduler and listener all null, isStarted is false, so connect or
		// updateFirmware can be called again.
		listener = null;
	}

	/**
	 * enqueue a command for sending
	 */
	@Override
	public void sendMessage(Message msg) {
		// The message is dropped without notice before connect, after stop or while an update
		// runs.
		if ((scheduler != null) && !isFirmwareUpdating())
			scheduler.enqueue(msg);
	}

	/**
	 * Register a listener for receiving a Command response and its status
	 * @param rl - the listener to register
	 * @return the result of the registration, always true
	 */
	@Override
	public boolean registerListener(CommandListener rl) {
		// There is one slot, so a new listener replaces the old one. Null is accepted and stops
		// the forwarding in onCommandResult.
		responseListener = rl;
		return true;
	}

	/**
	 * Sets the instance of the logger object
	 * @param logger - object implementing the Logger interface
	 */
	@Override
	public void setLogger(Logger logger) {
		this.logger = logger;
    	// sync Scheduler Logger with current logger
    	if (scheduler != null)
    		scheduler.setLogger(logger);
	}

	/**
	 * @return the instance of the logger object
	 */
	@Override
	public Logger getLogger() {
		return logger;
	}

	
	/**
	 * Forwards the notification to the encapsulated {@link HardwareNotification} object
	 * 
	 * @param dt - notification to be shown
	 */
	@Override
	public void clientDeviceFound(Notification dt) {
		listener.clientDeviceFound(dt);
	}

	/**
	 * Forwards the notification to the encapsulated {@link HardwareNotification} object
	 * 
	 * @param dt - notification to be hidden
	 */
	@Override
	public void clientDeviceUpdated(Notification dt) {
		listener.clientDeviceUpdated(dt);
	}

	/**
	 * @return the firmware update progress while an update is running, otherwise 0
	 */
	@Override
	public float getFirmwareUpdateProgress() {
		float res = 0;
		if(isFirmwareUpdating()) {
			if((firmwareUpdate != null) && (firmwareState != null)) {
				// Progress is computed when this is called. The result is 0 once the update has
				// ended, because reportFirmwareStatus clears firmwareUpdate.
				firmwareUpdate.updateProgress(firmwareState);
				res = firmwareState.percentComplete;
			} 
		} 
		return res;
	}

	/**
	 * Handles a device event: starts the firmware update on connect, clears the scheduler's queues
	 * on disconnect and passes received data to the scheduler. Other events are forwarded
	 * to the HudManager's listener.
	 */
	@Override
	public void hardwareStatus(DeviceStatus status, StatusReason reason) {
		// Cases that end in return are consumed here. Only a break passes the event on to
		// listener.
		switch (status) {
		case DEVICE_CONNECTED:
			// enqueue a first Firmware command state in the scheduler's queue
			if (isFirmwareUpdating()) {
				if (logger != null)
					logger.debug("HudManager", ".onHUDCommandStatus(): Enqueue the " + 
								firmwareUpdate.getClass().getName() + " command!");
				if (scheduler != null)
					scheduler.enqueue(firmwareUpdate);
				if (logger != null)
					logger.debug("HudManager", ".onHUDCommandStatus(): Report successfull start of Firmware Update!");
				// STARTED is reported even when the scheduler is null and nothing was enqueued.
				listener.hardwareStatus(DeviceStatus.FIRMWARE_UPDATE_STATUS_CHANGED, StatusReason.STARTED);
				return;
			}
			break;
		case DEVICE_DISCONNECTED:
			// Clear scheduler's queues (no more commands, but don't kill thread) and fail the firmware update process
			if (scheduler != null)
				scheduler.clearQueues();
			if (isFirmwareUpdating()) {
				// During an update the disconnect is reported as a single FAILED status, and
				// DEVICE_DISCONNECTED itself is not forwarded.
				reportFirmwareStatus(DeviceStatus.FIRMWARE_UPDATE_STATUS_CHANGED, StatusReason.FAILED);
				return;
			}
			break;
		case DEVICE_DATA_AVAILABLE:
			// distribute received data to the Command Scheduler
			MsgScheduler sched = scheduler;
			HudDevice hw = hardware;
			if (sched != null && hw != null) {
				// With no scheduler or device, the data event falls through to listener unread.
				sched.onReceive(hw.readBytes());
				return;
			}
			break;
		default:
			break;
		}

		listener.hardwareStatus(status, reason);
	}

	/** 
	 * Report Firmware Update process to the client application through the HudManager's {@link #listener}.
	 * The aborted flag prevents multiple reports.
	 * @param status - status of the notification 
	 * @param reason - reason for a current status of the notification
	 */
	private void reportFirmwareStatus(DeviceStatus status, StatusReason reason) {
		// The guard makes the first end state win, for example a disconnect that follows a FAILED
		// result is not reported again.
		if (!aborted) {
			aborted = true;  // prevent any reporting after close Firmware Update Process
			if (firmwareUpdate != null)
				firmwareUpdate = null;  // quit the FW update mode
			// forward the event to the HudManager's listener 
			listener.hardwareStatus(status, reason);
		}
	}
	
	
	/** Called by the {@link MsgScheduler} with the result of the enqueued {@link Message} commands.
	 * If msg is null: 
	 * 		- a COMMAND_SEND_OK result means the device was reconnected; this is reported to the listener
	 * If Firmware update is in progress:
	 * 		- reports the Progress of the updating to the {@link #listener}
	 * 		- enqueues the next step, retries after a NAK, or reports the end or failure of the update
	 * Else
	 * 		- forwards the result to the registered response listener
	 */
	@Override
	public void onCommandResult(Message msg, CommandListener.CommandResult result, ResponseHandler responseHandler) {
		// Send the Hardware Interface Listener the Progress of the Firmware Update
		if (isFirmwareUpdating())
			listener.hardwareStatus(DeviceStatus.FIRMWARE_UPDATE_STATUS_CHANGED, StatusReason.PROGRESS);

		// The scheduler passes a null message when it receives a hello packet.
		if (msg == null)
		{	// report to the client application that the device reconnected
			if (result == CommandListener.CommandResult.COMMAND_SEND_OK)
				listener.hardwareStatus(DeviceStatus.DEVICE_RECONNECTED, StatusReason.CLIENT_DEVICE_STORED);
		}
		else if (isFirmwareUpdating())
		{	// If Firmware Update in progress, check if Error occurred or command returned correct result status
			if (result == CommandResult.COMMAND_SEND_OK)
			{
				if (firmwareUpdate.isInProgress())
					// enqueue the next step command
					scheduler.enqueue(firmwareUpdate);
				else if (firmwareUpdate.isDone())
				{	// report end of firmware update process
					if(logger != null)
						logger.debug("HudManager", ".onHUDCommandStatus(): Report successfull finish of Firmware Update!");
					reportFirmwareStatus(DeviceStatus.FIRMWARE_UPDATE_STATUS_CHANGED, StatusReason.ENDED);
				}
				else if (firmwareUpdate.isError())
				{	// report Error
					if (logger != null)
						logger.error("HudManager", ".onHUDCommandStatus(): Failed due to internal command error!");
					reportFirmwareStatus(DeviceStatus.FIRMWARE_UPDATE_STATUS_CHANGED, StatusReason.FAILED);
				}
			}
			else if (result == CommandResult.COMMAND_RECEIVE_ACKNOWLEDGED)
			{	// acknowledge only; the final result of the command follows
			}
			else if (result == CommandResult.COMMAND_RECEIVE_NOT_ACKNOWLEDGED)
			{	// retry the current step a limited number of times
				// Pre-increment: across one update the 1st to 4th NAK each re-enqueue the step,
				// and the 5th fails the update.
				if ((firmwareUpdate.isInProgress()) && (++retryCount < 5))
				{
					if (logger != null)
						logger.warn("HudManager", ".onHUDCommandStatus(): Retry the last step due to NAKN; Retry count: " + 
								retryCount);
					// enqueue the step command again
					scheduler.enqueue(firmwareUpdate);
				}
				else
				{	// just got here after many retries
					if (logger != null)
						logger.error("HudManager", ".onHUDCommandStatus(): Failed due to many NAKN received; Retry count: " + 
								retryCount);
					// Fail the Firmware Update Process
					reportFirmwareStatus(DeviceStatus.FIRMWARE_UPDATE_STATUS_CHANGED, StatusReason.FAILED);
				}
			}
			else
			{	// any other result status fails the update
				if (logger != null)
					logger.error("HudManager", ".onHUDCommandStatus(): Failed due to bad command response status: " + 
							result.toString());
				// This includes COMMAND_RECEIVE_TIMEOUT and UNKNOWN.
				reportFirmwareStatus(DeviceStatus.FIRMWARE_UPDATE_STATUS_CHANGED, StatusReason.FAILED);
			}
		}
		else if (responseListener != null)
		{
			// forward new status to own listener
			responseListener.onCommandResult(msg,result, responseHandler);
		}
	}

	/**
	 * Notifies whether the HudManager is in a connected state or a fw update state
	 * @return true if hardware, listener and scheduler are all set
	 */
	private boolean isStarted () {
		// Also true during a firmware update, so connect and updateFirmware each reject both states.
		return ((hardware != null) && (listener != null) && (scheduler != null));
	}

	/**
	 * Is Firmware update in progress
	 * @return true if the {@link FirmwareUpdateCommand} is non-null
	 */
	private boolean isFirmwareUpdating() {
		// The update mode ends as soon as reportFirmwareStatus or stop clears firmwareUpdate.
		return (firmwareUpdate != null);
	}
}
