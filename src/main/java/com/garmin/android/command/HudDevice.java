package com.garmin.android.command;

import com.garmin.android.hud.HudException;

import java.nio.ByteBuffer;
import java.util.List;


/**
 * Display hardware interface; ConnectionProvider and DeviceProvider each return one shared
 * instance. connect and searchForClientDevices can throw HudException.
 */
public interface HudDevice 	
{		
	public void stopDeviceSearch();

	public void connect(HardwareNotification notification) throws HudException;

	public void searchForClientDevices(HardwareNotification notification) throws HudException;

	public void writeBytes(ByteBuffer msg);

	public ByteBuffer readBytes();

	public boolean isActive();
	
	public void setDevice(Notification info);
	
	public boolean isConnected();	

	public boolean isBusy();
	
	public void disconnect();	
	
	public void setLogger(Logger logger);
	
	public List<Notification> getPairedClientDevices();
}
