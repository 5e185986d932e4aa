package com.garmin.android.command;

import com.garmin.android.hud.HudException;

/**
 * Message service; ServiceProvider returns one shared instance. connectNamed also takes a name and
 * a MAC address.
 */
public interface HudService {    	

	public void setLogger(Logger logger);

	public void sendMessage(Message msg);

	public void connect(final HudDevice hardwareDevice, final HardwareNotification notification) throws HudException;
	public void connectNamed(final HudDevice hardwareDevice, final HardwareNotification notification, String name, String macAddress) throws HudException;

	public void stop();


	public boolean isRunning();

	
	public Logger getLogger();

	public float getDistance();	
		

	public boolean registerListener(CommandListener listener);
		
}
