/*
 * Logger that routes warnings and errors to android.util.Log under the given tag; the one-argument
 * forms use the tag HudLogcatLogger. Both debug methods produce no output.
 */
package com.garmin.android.bluetooth;

import android.util.Log;

import com.garmin.android.command.Logger;

public final class LogcatLogger implements Logger
{
	
	@Override
	public final void debug(String message)
	{
		debug("HudLogcatLogger", message);
	}
	
	@Override
	public final void warn(String message)
	{
		warn("HudLogcatLogger", message);
	}

	@Override
	public final void error(String message)
	{
		error("HudLogcatLogger", message);
	}

	/**
	 * Debug calls end here with no effect, so debug lines from the other classes never reach Log
	 * through this logger.
	 */
	@Override
	public final void debug(String tag, String message)
	{
	}
	
	@Override
	public final void warn(String tag, String message)
	{
		Log.w(tag, message);
	}

	@Override
	public final void error(String tag, String message)
	{
		Log.e(tag, message);
	}
}
