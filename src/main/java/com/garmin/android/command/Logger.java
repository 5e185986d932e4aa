/*
 * Logging sink with untagged and tagged forms of debug, warn and error; ConnectedThread holds one
 * that may be null and checks it before each call.
 */
package com.garmin.android.command;

public interface Logger {
	public void debug(String message);
	
	public void warn(String message);
	
	public void error(String message);

	public void debug(String tag, String message);
	
	public void warn(String tag, String message);

	public void error(String tag, String message);
}
