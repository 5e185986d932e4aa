package com.briroto.android.lib;

import com.briroto.android.api.GEventListener;
import com.briroto.android.api.GBriroto;
import com.briroto.android.api.GHistoryManager;
import com.briroto.android.api.GTicket;
import com.briroto.android.core.CoreFactory;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GLatLng;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.GActivityListener;
import com.briroto.android.hal.GActivityProvider;
import com.briroto.android.hal.GHashtable;
import com.briroto.android.hal.HalFactory;
import com.briroto.android.hal.Helpers;

import java.util.Enumeration;

/**
 * Groups ETA tracking of tickets whose destinations lie within 150 m into one shared RouteTracker.
 * It can also derive the travel mode from device activity. Most work is done only when the ETA
 * mode is 2.
 */
final class TravelModeManager implements GEventListener, GActivityListener, GDirectionsManagerPrivate
{
	public TravelModeManager()
	{
	}

	/* (non-Javadoc)
	 * @see com.briroto.android.lib.GDirectionsManagerPrivate#enableActivityRecognition(boolean)
	 */
	public void enableActivityRecognition(boolean enable)
	{
		// This is a no-op unless ETA is on, a supported provider exists, start() has run and the
		// value actually changes. Turning recognition off resets mode and activity to 0.
		if (_etaEnabled && (null != _activityProvider) && (enable != this._activityRecognitionEnabled) && (null != _briroto))
		{
			this._activityRecognitionEnabled = enable;
			if (!this._activityRecognitionEnabled)
			{
				_travelMode = 0;
				_deviceActivity = 0;
			}
			updateActivityUpdates();
		}
	}

	/* (non-Javadoc)
	 * @see com.briroto.android.lib.GDirectionsManagerPrivate#isActivityRecognitionEnabled()
	 */
	public boolean isActivityRecognitionEnabled()
	{
		return this._activityRecognitionEnabled;
	}

	/* (non-Javadoc)
	 * @see com.briroto.android.lib.GDirectionsManagerPrivate#getDeviceActivity()
	 */
	public int getDeviceActivity()
	{
		return this._deviceActivity;
	}

	/* (non-Javadoc)
	 * @see com.briroto.android.lib.GDirectionsManagerPrivate#setTravelMode(int)
	 */
	public void setTravelMode(int travelMode)
	{
		// Manual modes apply only while recognition is off. Values other than 0, 1, 2, 3 and 5 are
		// ignored.
		if (this._etaEnabled && !this._activityRecognitionEnabled)
		{
			switch (travelMode)
			{
				case 0:		// fallthrough
				case 1:		// fallthrough
				case 2:		// fallthrough
				case 3:		// fallthrough
				case 5:
				{
					applyTravelMode(travelMode);
					break;
				}
			}
		}
	}

	// Sets the current travel mode, and updates active ETA trackers.
	private void applyTravelMode(int travelMode)
	{
		// If the mode hasn't actually changed, or we're not set up yet, bail.
		if ((travelMode != this._travelMode) && (null != _briroto))
		{
			// Save the new mode and update all the running trackers.
			this._travelMode = travelMode;
			// One mode object is shared by every ticket updated below.
			TravelModeImpl mode = new TravelModeImpl(this._travelMode, null);

			GArray<GTicket> tickets = _historyManager.getTickets();
			int count = tickets.length();
			GTicketPrivate ticket;
			for (int i = 0; i < count; ++i)
			{
				ticket = (GTicketPrivate) tickets.at(i);
				if (!ticket.isActive())
				{
					// The loop stops at the first inactive ticket, and tickets listed after it are
					// not updated.
					break;
				}
				ticket.updateTravelMode(mode);
			}

			// Force an immediate update of the trackers.
			refreshMonitors();
		}
	}

	/* (non-Javadoc)
	 * @see com.briroto.android.lib.GDirectionsManagerPrivate#getTravelMode()
	 */
	public int getTravelMode()
	{
		return this._travelMode;
	}

	/* (non-Javadoc)
	 * @see com.briroto.android.lib.GDirectionsManagerPrivate#start(com.briroto.android.lib.GBrirotoPrivate)
	 */
	public void start(GBrirotoPrivate briroto)
	{
		// Save the reference and fetch the monitoring mode.
		this._briroto = briroto;
		this._historyManager = this._briroto.getHistoryManager();
		// Only ETA mode 2 enables tracking. Otherwise _ticketMonitors stays null, and the methods
		// using it check _etaEnabled first.
		this._etaEnabled = (2 == this._briroto.getEtaMode());

		// If we're configured to use full ETA then start monitoring active tickets.
		if (this._etaEnabled)
		{
			this._ticketMonitors = new GHashtable<GTicketPrivate, RouteTracker>();

			// Listen for new tickets.
			this._briroto.addListener(Helpers.wrapThis(this));

			// Create the activity provider and drop it if the device
			// does not support it.
			this._activityProvider = HalFactory.createActivityProvider(this._briroto.getContextHolder().getContext());
			// Dropping an unsupported provider keeps enableActivityRecognition and
			// updateActivityUpdates from using it.
			if (false == this._activityProvider.isSupported())
			{
				this._activityProvider = null;
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.briroto.android.lib.GDirectionsManagerPrivate#stop()
	 */
	public void stop()
	{
		// Stop listening for events, unless already stopped.
		if (this._etaEnabled && (null != this._briroto))
		{
			this._briroto.removeListener(Helpers.wrapThis(this));
		}

		// Stop any trackers that are currently running.
		if (this._etaEnabled)
		{
			Enumeration<GTicketPrivate> e = this._ticketMonitors.keys();
			while (e.hasMoreElements())
			{
				GTicketPrivate ticket = e.nextElement();
				RouteTracker monitor = this._ticketMonitors.get(ticket);
				// Every ticket is detached from its tracker before the map is cleared.
				monitor.removeTicket(ticket);
				monitor.start();
			}

			this._ticketMonitors.clear();
			// With no ticket monitored, this removes any registered activity updates.
			updateActivityUpdates();
		}

		// Drop the references.
		this._activityProvider = null;
		this._historyManager = null;
		// With _briroto null, applyTravelMode does nothing until start() is called again.
		this._briroto = null;
	}

	/* (non-Javadoc)
	 * @see com.briroto.android.lib.GDirectionsManagerPrivate#setActive(boolean)
	 */
	public void setActive(boolean active)
	{
		if (this._etaEnabled && active)
		{
			refreshMonitors();
		}
	}

	/* (non-Javadoc)
	 * @see com.briroto.android.lib.GDirectionsManagerPrivate#queryDirections(long, com.briroto.android.core.GLatLng, com.briroto.android.core.GLatLng, int, com.briroto.android.lib.GDirectionsListener)
	 */
	public void	queryDirections(long departureTime, GLatLng origin, GLatLng destination, int travelMode, GDirectionsListener listener)
	{
		GPrimitive route = this._briroto.getConfig().getDirectionsProvider();
		GPrimitive data = CoreFactory.createPrimitive(2);
		// Source 4 needs the base URL and access token passed in data. Other sources read their
		// settings from the provider entry.
		int src = (int) route.getLong(Helpers.staticString("src"));
		if (4 == src)
		{
			data.put(CoreFactory.createString("base_url"), this._briroto.getBaseUrl());
			data.put(CoreFactory.createString("access_token"), this._briroto.getAccessToken());
		}
		DirectionsRequests.enqueueRouteJob(this._briroto.getJobQueue(), route, data, departureTime, origin, destination, travelMode, listener);
	}

	////////////////////////////////////////////////////////////
	// GActivityListener
	////////////////////////////////////////////////////////////
	public void activityRecognized(int activity, int confidence)
	{
		switch (activity)
		{
			// Activity 5 is ignored entirely, so neither the stored activity nor the mode changes.
			case 5:
				return;

			default:
				break;
		}

		// Save the recognized activity.
		this._deviceActivity = activity;

		// Map the activity to our supported set of travel modes. If we don't support
		// the recognized mode, simply use the last mode we detected.
		int travelMode;
		switch (this._deviceActivity)
		{
			// Only activities 1 to 3 change the mode. Any other value keeps the current one.
			case 0:			travelMode = this._travelMode;										break;
			case 1:			travelMode = 1;														break;
			case 2:			travelMode = 2;														break;
			case 3:			travelMode = 3;														break;
			case 4:			travelMode = this._travelMode;										break;
			case 5:			travelMode = this._travelMode;										break;
			default:		travelMode = this._travelMode;										break;
		}

		// Apply the travel mode; an unchanged mode is ignored.
		applyTravelMode(travelMode);
	}

	////////////////////////////////////////////////////////////
	// GListener
	////////////////////////////////////////////////////////////
	/* (non-Javadoc)
	 * @see com.briroto.android.api.GEventListener#eventsOccurred(com.briroto.android.api.GBriroto, int, int, java.lang.Object)
	 */
	public void eventsOccurred(GBriroto briroto, int type, int code, Object data)
	{
		// Ticket list and history events.
		if (1 == type)
		{
			// Re-check activity updates and replay the added events for the existing tickets.
			if ((code & 0x80) != 0)
			{
				updateActivityUpdates();
				// Replaying the added events sends existing tickets through the same path as newly
				// added ones.
				this._historyManager.simulateAddedEvents(Helpers.wrapThis(this));
			}
			// Ticket added.
			else if ((code & 0x20000) != 0)
			{
				// Only track tickets in one of the monitored states.
				GTicket newTicket = (GTicket) data;
				// Only tickets whose state has a bit of 0x12 set are tracked and listened to.
				if (0 != (newTicket.getState() & 0x12))
				{
					// Update the ticket immediately, but then listen for ticket changes.
					updateTicket(data);
					newTicket.addListener(Helpers.wrapThis(this));
				}
			}
			// Ticket removed.
			else if ((code & 0x40000) != 0)
			{
				updateTicket(data);
				((GTicket) data).removeListener(Helpers.wrapThis(this));
			}
		}
		// Change notifications from a ticket we listen to.
		else if (4 == type)
		{
			// Each bit re-evaluates the ticket. An unchanged ticket is left as is, so several bits
			// in one event cause no extra work.
			if ((code & 0x40) != 0)
			{
				updateTicket(data);
			}
			if ((code & 8) != 0)
			{
				updateTicket(data);
			}
			if ((code & 0x1000000) != 0)
			{
				updateTicket(data);
			}
			// Re-evaluate the ticket and stop listening to it.
			if ((code & 2) != 0)
			{
				updateTicket(data);
				((GTicket) data).removeListener(Helpers.wrapThis(this));
			}
		}
	}

	private void updateTicket(Object data)
	{
		GTicketPrivate ticket = (GTicketPrivate) data;

		// If ticket is active, visible, and there is a destination, then be
		// prepared to start ETA monitoring for this ticket.
		boolean canMonitor = (ticket.isActive() && ticket.isVisible() && (null != ticket.getDestination()) && (null != ticket.getBriroto()));
		// All four conditions must hold. Otherwise the ticket is detached from any tracker it is
		// in.
		if (canMonitor)
		{
			// Search for a monitoring session to which we could add this ticket.
			RouteTracker session = findMonitor(ticket);
			if (null != session)
			{
				// If our destination has moved, then we'll need to find a new home for the ticket.
				if (!isWithinRange(ticket.getDestination(), session.getDestination()))
				{
					removeMonitor(ticket, session);
					addMonitor(ticket);
				}
			}
			else
			{
				addMonitor(ticket);
			}
		}
		else
		{
			RouteTracker session = findMonitor(ticket);
			if (null != session)
			{
				removeMonitor(ticket, session);
			}
		}
		// Runs after every change so activity updates follow whether any ticket is monitored.
		updateActivityUpdates();
	}

	// Stops every tracker that is monitoring a ticket.
	private void refreshMonitors()
	{
		RouteTracker monitor;
		Enumeration<GTicketPrivate> e = this._ticketMonitors.keys();
		while (e.hasMoreElements())
		{
			GTicketPrivate ticket = e.nextElement();
			monitor = this._ticketMonitors.get(ticket);
			// A tracker shared by several tickets gets stop() once per ticket.
			monitor.stop();
		}
	}

	// Searches for a monitor to which we can add the given ticket. If a route
	// tracker is monitoring the route to the same destination, we can combine
	// both tickets into the same tracker and path. Otherwise, create a new
	// tracker.
	private void addMonitor(GTicketPrivate ticket)
	{
		// Search for a monitor to which we could add this ticket.
		RouteTracker monitor = null;
		Enumeration<GTicketPrivate> e = this._ticketMonitors.keys();
		while (e.hasMoreElements())
		{
			GTicketPrivate key = e.nextElement();
			monitor = this._ticketMonitors.get(key);
			// The first tracker within range is reused. With several in range, hashtable order
			// decides which.
			if (isWithinRange(ticket.getDestination(), monitor.getDestination()))
			{
				break;
			}
			monitor = null;
		}

		// Create a new tracker this is a new route to a new destination.
		if (null == monitor)
		{
			monitor = new EtaTracker(ticket.getDestination());
			monitor.attach(this._briroto);
		}

		// Add ticket to tracker and add as new destination a monitoring ticket.
		monitor.addTicket(ticket);
		// The map has one entry per ticket, while several tickets may share one tracker.
		this._ticketMonitors.put(ticket, monitor);
	}

	private void removeMonitor(GTicketPrivate ticket, RouteTracker monitor)
	{
		monitor.removeTicket(ticket);
		this._ticketMonitors.remove(ticket);

		// If there aren't any tickets left then shut down this monitor.
		if (!monitor.isActive())
		{
			monitor.start();
		}
	}

	// Returns the monitor the given ticket is currently assigned to.
	private RouteTracker findMonitor(GTicketPrivate ticket)
	{
		return this._ticketMonitors.get(ticket);
	}

	// Compares two location to see if they are within 150m of each other.
	// If so, they are considered to be the same place.
	private boolean isWithinRange(GLatLng loc1, GLatLng loc2)
	{
		// The distance is truncated before comparing, so 149.9 m counts as in range and 150.2 m
		// does not.
		return (((int) Location.distance(loc1.getLatitude(), loc1.getLongitude(), loc2.getLatitude(), loc2.getLongitude())) < 150.0);
	}

	private void updateActivityUpdates()
	{
		// Register or remove the activity updates.
		boolean activate = (this._activityRecognitionEnabled && (null != this._activityProvider) && (this._ticketMonitors.size() > 0));
		if (activate)
		{
			if (!this._updatesRegistered)
			{
				// Register for updates from the activity provider.
				// Throttle the rate at which we get called.
				this._activityProvider.registerUpdates(Helpers.wrapThis(this), 30000);
				this._updatesRegistered = true;
			}
		}
		else if (this._updatesRegistered)
		{
			this._activityProvider.removeUpdates(Helpers.wrapThis(this));
			// Removing updates resets the detected activity and mode to 0.
			this._deviceActivity = 0;
			this._travelMode = 0;
			this._updatesRegistered = false;
		}
	}

	// Members.
	private GBrirotoPrivate _briroto;
	private GHistoryManager _historyManager;
	private GActivityProvider _activityProvider;
	private GHashtable<GTicketPrivate, RouteTracker> _ticketMonitors;
	private boolean _activityRecognitionEnabled;
	private boolean _etaEnabled;
	private boolean _updatesRegistered;
	private int _travelMode;
	private int _deviceActivity;
}
