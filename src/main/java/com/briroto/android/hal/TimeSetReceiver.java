package com.briroto.android.hal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;

/**
 * Watches for wall-clock changes and, when the clock really jumps, drops the time bias and posts
 * to the server.
 */
final class TimeSetReceiver extends BroadcastReceiver
{
    TimeSetReceiver(ServiceWrapper owner)
    {
        _owner = owner;
    }

	/**
	 * Register this receiver.
	 */
	public void register(Context context)
	{
	    // register() must run before unregister(), which uses this context.
	    _context = context;

		// Store the initial time
		_lastWallClockTime = System.currentTimeMillis();
        // These two readings are the baseline the next time change is measured against.
        _lastElapsedTime = SystemClock.elapsedRealtime();

        // Create and register this receiver
		IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_CHANGED);
		_context.registerReceiver(this, filter);
	}

	/**
	 * Unregister this receiver.
	 */
	public void unregister()
	{
        _context.unregisterReceiver(this);
	}


//------------------------------------------------------------------------------
// BroadcastReceiver Methods
//------------------------------------------------------------------------------

	@Override
	public void onReceive(Context context, Intent intent)
	{
	    // Only handle time changes while time synchronization is enabled and the service
	    // holds a running instance.
	    if (!Intent.ACTION_TIME_CHANGED.equals(intent.getAction()) || !BrirotoService.isTimeSynchronizationEnabled() ||
	            null == BrirotoService._briroto)
	    {
	        // Quit out...
	        return;
	    }

        // Treat this as a real time change only if the wall-clock time and the elapsed
        // time have drifted apart by more than five minutes.
        boolean signifTimeChange = false;
        long wallClockTime = System.currentTimeMillis();
        long elapsedTime = SystemClock.elapsedRealtime();
        long timeBetween =  wallClockTime - _lastWallClockTime;
        long timeBetweenEl = Math.abs(elapsedTime - _lastElapsedTime);
        // Example: the wall clock moved 660000 ms while 60000 ms really elapsed, giving a delta of
        // 600000, above the 300000 (five minute) threshold.
        long delta = Math.abs(timeBetween - timeBetweenEl);
        if (delta > 300000L)
        {
            // This is a significant time change
            signifTimeChange = true;
        }

        // Save these time values
        _lastWallClockTime = wallClockTime;
        // The baseline moves on every handled event, so each change is measured only from the
        // previous one.
        _lastElapsedTime = elapsedTime;

        if (signifTimeChange)
        {
            // Drop the time bias and post to the server to re-evaluate the time
            BrirotoService._briroto.getCorrectedTime().flushBiasSetFlag();
            BrirotoService._briroto.getServerPost().doPost();
        }
	}


//------------------------------------------------------------------------------
// Private Variables
//------------------------------------------------------------------------------

	/**
	 * Reference to the service wrapper.
	 */
	final ServiceWrapper _owner;

    /**
     * Last-known wall-clock time in milliseconds.
     */
    private long _lastWallClockTime = -1L;

    /**
     * Last-known elapsed time in milliseconds.
     */
    private long _lastElapsedTime = -1L;

	/**
	 * Context for the receiver.
	 */
	private Context _context;
}
