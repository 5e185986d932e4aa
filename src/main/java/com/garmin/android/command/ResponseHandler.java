/*
 * Handles the reply to a sent message: getTimeout gives how long to wait, and handleResponse turns
 * the reply type, lengthTime and bytes into a CommandResult.
 */
package com.garmin.android.command;

import java.nio.ByteBuffer;

public interface ResponseHandler {
	
	public int getTimeout();
	
	public CommandListener.CommandResult handleResponse(int type, long lengthTime, ByteBuffer buffer);
	
}
