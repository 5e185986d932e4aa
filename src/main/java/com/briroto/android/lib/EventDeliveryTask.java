package com.briroto.android.lib;

import com.briroto.android.api.GBriroto;

/**
 *  This is a helper class which wraps a GEvent object to be posted
 *  to the handler thread.
 */
final class EventDeliveryTask implements Runnable
{
	/**
	 *  Constructor which creates an object to wrap an event.
	 *
	 *  @param		host		the SDK instance
	 *  @param		event		GEvent object to be managed
	 */
	public EventDeliveryTask(GBriroto host, GEvent event)
	{
		this.briroto = host;
		this.event = event;
	}

	/**
	 * Forwards the event if the SDK instance is still started.
	 */
	public final void run()
	{
		// The check is made when the task runs, not when it is posted. An event posted before a
		// stop is dropped.
		if (false != this.briroto.isStarted())
		{
			this.event.send(this.briroto);
		}
	}

	// Members.
	private GBriroto briroto;
	private GEvent event;
}
