package com.garmin.android.command;

import com.garmin.android.hud.HudException;

/**
 * Message service; ServiceProvider returns one shared instance. updateFirmware also takes the
 * paths of the primary and the optional firmware file.
 */
public interface HudService {    	

	public void setLogger(Logger logger);

	public void sendMessage(Message msg);

	public void connect(final HudDevice hardwareDevice, final HardwareNotification notification) throws HudException;
	public void updateFirmware(final HudDevice hardwareDevice, final HardwareNotification notification, String primaryFirmwarePath, String optionalFirmwarePath) throws HudException;

	public void stop();


	public boolean isRunning();

	
	public Logger getLogger();

	public float getFirmwareUpdateProgress();	
		

	public boolean registerListener(CommandListener listener);
		
}
