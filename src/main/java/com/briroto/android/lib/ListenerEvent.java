package com.briroto.android.lib;

import com.briroto.android.api.GEventListener;
import com.briroto.android.api.GBriroto;
import com.briroto.android.core.GCommon;

/**
 *  This class wraps a listener event to be executed on the handler thread
 */
final class ListenerEvent implements GEvent
{
	/**
	 *  Creates a listener event
	 *
	 *  @param		listener		listener to receive event
	 *  @param		type			the type of event
	 *  @param		detail			the detail code for the event
	 *  @param		object			the object to send to the receiver
	 */
	public ListenerEvent(GEventListener listener, int type, int detail, GCommon object)
	{
		this._listener = listener;
		this._type = type;
		this._detail = detail;
		this._object = object;
	}

	/* (non-Javadoc)
	 * @see com.briroto.android.lib.GEvent#send(com.briroto.android.api.GBriroto)
	 */
	public final void send(GBriroto host)
	{
		// This runs on the handler thread via EventDeliveryTask.
		this._listener.eventsOccurred(host, this._type, this._detail, this._object);
	}

	// Public static helper methods.
	/**
	 *  Posts a listener event to run on the handler thread.
	 *
	 *  @param		host			the SDK instance
	 *  @param		listener		listener to receive event
	 *  @param		type			the type of event
	 *  @param		detail			the detail code for the event
	 *  @param		object			the object to send to the receiver
	 */
	public static void postEvent(GBriroto host, GEventListener listener, int type, int detail, GCommon object)
	{
		ListenerEvent event = new ListenerEvent(listener, type, detail, object);
		// Delivery happens later, and only if the host is still started at that time.
		host.getHandler().post(new EventDeliveryTask(host, event));
	}

	// Members.
	private GEventListener _listener;
	private int _type;
	private int _detail;
	private GCommon _object;
}
