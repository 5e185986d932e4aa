package com.garmin.android.command;

/**
 * Receives the events of a {@link HudDevice}: status changes, and the client devices that a search
 * finds or updates.
 */
public interface HardwareNotification {

	public enum DeviceStatus {
		DEVICE_CONNECTED,
		DEVICE_DISCONNECTED,
		DEVICE_RECONNECTED,
		DEVICE_DATA_AVAILABLE,
		DEVICE_STATUS_CHANGED,
		DEVICE_SEARCH_STATUS_CHANGED,
		FIRMWARE_UPDATE_STATUS_CHANGED
	}

	public enum StatusReason {
		UNKNOWN,
		USER_REQUEST,
		RETRY_LOGIC,
		CLIENT_DEVICE_STORED,
		CLIENT_DEVICE_MISSING,
		CLIENT_DEVICE_NOT_AVAILABLE,
		LOST_CONNECTION,
		NOT_AVAILABLE,
		NOT_ENABLED,
		IS_TURNING_ON,
		WAS_TURNED_ON,
		IS_TURNING_OFF,
		WAS_TURNED_OFF,
		STARTED,
		PROGRESS,
		ENDED,
		FAILED
	}

	public void hardwareStatus(DeviceStatus status, StatusReason reason);

	public void clientDeviceFound(Notification device);

	public void clientDeviceUpdated(Notification device);
}
