/*
 * Maps Briroto, ticket, network and battery events onto Android notifications while a service
 * runs. serviceStarted stores the service and Briroto instances and registers as a listener on
 * Briroto, on every current ticket and on the network and battery managers. serviceStopped undoes
 * those registrations and removes the notifications it owns. eventsOccurred dispatches on event
 * type and subType bits. Ticket and app changes refresh the countdown, types 5 and 6 switch its
 * warning, and type 131074 creates, updates or removes the auxiliary notifications.
 * getNotificationManager and getLevelDrawable depend on fields set by serviceStarted.
 */
package com.briroto.android.ui;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.briroto.android.api.GBatteryManager;
import com.briroto.android.api.GConfig;
import com.briroto.android.api.GEventListener;
import com.briroto.android.api.GBriroto;
import com.briroto.android.api.GHistoryManager;
import com.briroto.android.api.GNetworkManager;
import com.briroto.android.api.GTicket;
import com.briroto.android.api.GUserTicket;
import com.briroto.android.hal.GResourceGateway;
import com.briroto.android.hal.BrirotoService;
import com.briroto.android.lib.Debug;
import com.briroto.android.lib.GBrirotoPrivate;

/**
 * Owns the countdown notification and at most one each of the received, group-invite and request
 * notifications, driven by Briroto events.
 */
public class NotificationProvider implements GEventListener, GNotificationProvider
{
	static final int STATE_NONE = 0;
	static final int STATE_LOW = 1;
	static final int STATE_MEDIUM = 2;
	static final int STATE_HIGH = 3;
	static final int STATE_FULL = 4;

	/**
	 * Fetched from the service on first use by getNotificationManager.
	 */
	private NotificationManager m_notificationManager = null;
	RemainingTimeNotification countdownNotification = null;
	int notificationId;

	// The Auxiliary Notifications
	private BrirotoReceivedNotification userTicketNotification;
	private GroupInviteNotification sharingNotification;
	private RequestReceivedNotification ticketRequestNotification;

	public NotificationProvider()
	{
		// Seconds since the epoch, cast to int, keep only their low 30 bits, so the id is
		// non-negative and below 2^30; for example, 1700000000 becomes 626258176.
		notificationId = (int)(System.currentTimeMillis() / 1000) & 0x3fffffff;
	}

	/**
	 * Must not be called before serviceStarted, because the service field is read here.
	 */
	public NotificationManager getNotificationManager()
	{
		if (m_notificationManager == null)
		{
			m_notificationManager = (NotificationManager)service.getSystemService(Context.NOTIFICATION_SERVICE);
		}

		return m_notificationManager;
	}

	@Override
	public void serviceStarted(Service service, GBriroto briroto)
	{
		this.service = service;
		this.briroto = briroto;

		GBrirotoPrivate brirotoPrivate = (GBrirotoPrivate)briroto;

		// getLevelDrawable needs this gateway.
		resourceGateway = brirotoPrivate.getContextHolder().getResourceGateway();

		// Listen for app & ticket events
		this.briroto.addListener(this);
		GHistoryManager historyManager = this.briroto.getHistoryManager();
		if (historyManager != null)
		{
			// Only tickets present now are registered here; tickets added later are registered by
			// the 0x20000 branch of eventsOccurred.
			for(GTicket ticket : historyManager.getTickets())
			{
				ticket.addListener(this);
			}
		}

		GNetworkManager networkManager = this.briroto.getNetworkManager();
		if (networkManager != null)
		{
			networkManager.addListener(this);
		}

		GBatteryManager batteryManager = this.briroto.getBatteryManager();
		if (batteryManager != null)
		{
			batteryManager.addListener(this);
		}
	}

	@Override
	public void serviceStopped()
	{
		if (null != countdownNotification)
		{
			// The timer is cancelled first so no tick reposts the countdown after it is removed.
			countdownNotification.cancelTimer();
		}

		if (briroto != null)
		{
			GNetworkManager networkManager = briroto.getNetworkManager();
			if (null != networkManager)
			{
				networkManager.removeListener(this);
			}

			GBatteryManager batteryManager = briroto.getBatteryManager();
			if (null != batteryManager)
			{
				batteryManager.removeListener(this);
			}

			GHistoryManager historyManager = briroto.getHistoryManager();
			if (null != historyManager)
			{
				for(GTicket ticket : historyManager.getTickets())
				{
					ticket.removeListener(this);
				}
			}

			briroto.removeListener(this);

			// With briroto cleared, addTicketArrivedEvent does nothing until the next
			// serviceStarted.
			briroto = null;
		}

		// A count of 0 removes each auxiliary notification that exists and clears its field.
		updateUserTicketNotification(0);
		updateSharingNotification(0);
		updateTicketRequestNotification(0);

		if (null != countdownNotification)
		{
			// Removing by id also sets countdownNotification to null.
			removeNotificationById(countdownNotification.notificationId);
		}

		service = null;
	}

	Service service;
	GBriroto briroto;
	GResourceGateway resourceGateway;

	@Override
	public void eventsOccurred(GBriroto briroto, int type, int subType, Object obj) {
		if (1 == type) {
			// Within one type, the else-if chain acts only on the first matching bit. For example,
			// a subType of 0x200000|0x20000 announces the arrival but registers no listener.
			if ((0x200000 & subType) != 0) {
				addTicketArrivedEvent((GTicket) obj);
			} else if ((0x20000 & subType) != 0) {
				GTicket ticket = (GTicket) obj;
				ticket.addListener(this);
				// A newly added ticket always gains the listener, but it triggers a refresh only
				// when history is synced and the ticket is active.
				if (briroto.getHistoryManager().isSynced() && ticket.isActive()) {
					refreshNotification();
				}
			} else if ((0x40000 & subType) != 0) {
				GTicket ticket = (GTicket) obj;
				ticket.removeListener(this);
				refreshNotification();
			} else if ((0x80 & subType) != 0) {
				refreshNotification();
			} else if ((0x4000000 & subType) != 0) {
				refreshNotification();
			}
		} else if (4 == type) {
			if ((1 & subType) != 0) {
				refreshNotification();
			} else if ((0x10 & subType) != 0) {
				refreshNotification();
			} else if ((2 & subType) != 0) {
				refreshNotification();
			} else if ((0x4000 & subType) != 0) {
				refreshNotification();
			}
		} else if (5 == type) {
			if ((3 & subType) != 0) {
				resumeCountdown();
			}
		} else if (6 == type) {
			pauseCountdown();
		} else if (131074 == type) {
			// Type 131074 runs two independent chains. The first reads obj as a GUserTicket, with
			// 0x40 checked before 0x80. The second reads obj as a Long holding a count or a
			// notification id.
			if ((0x40 & subType) != 0) {
				showUserTicketRequestNotification((GUserTicket) obj);
			} else if ((0x80 & subType) != 0) {
				showUserTicketNotification((GUserTicket) obj);
			}

			if ((1 & subType) != 0) {
				// The long is truncated to int.
				updateUserTicketNotification((int) ((Long) obj).longValue());
			} else if ((2 & subType) != 0) {
				updateSharingNotification((int) ((Long) obj).longValue());
			} else if ((4 & subType) != 0) {
				updateTicketRequestNotification((int) ((Long) obj).longValue());
			} else if ((0x20 & subType) != 0) {
				removeNotificationById((int) ((Long) obj).longValue());
			}
		}
	}

	private void pauseCountdown()
	{
		if (null != countdownNotification)
		{
			// Type 6 events show the battery warning; nothing happens before a countdown exists.
			countdownNotification.showBatteryWarning();
		}
	}

	private void resumeCountdown()
	{
		if (null != countdownNotification)
		{
			// Type 5 events with bit 1 or bit 2 set show the network warning; nothing happens
			// before a countdown exists.
			countdownNotification.showNetworkWarning();
		}
	}

	private void refreshNotification()
	{
		// The countdown is created on the first refresh, and every refresh ends in update().
		if (null == countdownNotification)
		{
			countdownNotification = new RemainingTimeNotification(this);
		}

		countdownNotification.update();
	}

	public void addTicketArrivedEvent(GTicket ticket)
	{
		if (null != briroto)
		{
			GConfig config = briroto.getConfig();
			// All three conditions must hold: a config exists, the service enables these
			// notifications, and getExpireOnArrival returns exactly 1.
			boolean showEvent = ((null != config) && BrirotoService.areXoaNotificationsEnabled() && (1 == config.getExpireOnArrival()));
			if (showEvent)
			{
				long time = System.currentTimeMillis();
				// The new notification is not stored, so removeNotificationById cannot find it
				// later.
				new ArrivedNotification(this, ticket, time);
			}
		}
	}

	private void showUserTicketNotification(GUserTicket ticket)
	{
		// At most one received notification exists at a time; the previous one is removed before
		// it is replaced.
		if (userTicketNotification != null)
		{
			userTicketNotification.remove();
		}

		userTicketNotification = new BrirotoReceivedNotification(this, ticket);
	}

	private void showUserTicketRequestNotification(GUserTicket ticket)
	{
		if (ticketRequestNotification != null) {
			ticketRequestNotification.remove();
		}

		ticketRequestNotification = new RequestReceivedNotification(this, ticket);
	}

	private void updateUserTicketNotification(int count)
	{
		// This only removes: a positive count keeps the existing notification but never creates
		// one, since creation comes from the 0x80 event.
		if ((count > 0) == false)
		{
			if (userTicketNotification != null)
			{
				userTicketNotification.remove();
				userTicketNotification = null;
			}
		}
	}

	private void updateSharingNotification(int count)
	{
		// Unlike the other two update methods, a positive count creates the sharing notification
		// if none exists.
		boolean enableNotification = count > 0;

		if (enableNotification && sharingNotification == null)
		{
			sharingNotification = new GroupInviteNotification(this);
		}
		else if (!enableNotification && sharingNotification != null)
		{
			sharingNotification.remove();
			sharingNotification = null;
		}
	}

	private void updateTicketRequestNotification(int count)
	{
		if ((count > 0) == false)
		{
			if (ticketRequestNotification != null)
			{
				ticketRequestNotification.remove();
				ticketRequestNotification = null;
			}
		}
	}

	private void removeNotificationById(int id)
	{
		Debug.log(1, "Removing Notification");

		// Ids are checked in this order: countdown, sharing, user ticket, request. Only the first
		// match is removed, and an unknown id is only logged.
		if (null != countdownNotification && id == countdownNotification.notificationId)
		{
			countdownNotification.remove();
			countdownNotification = null;
		}
		else if (sharingNotification != null && id == sharingNotification.notificationId)
		{
			sharingNotification.remove();
			sharingNotification = null;
		}
		else if (userTicketNotification != null && id == userTicketNotification.notificationId)
		{
			userTicketNotification.remove();
			userTicketNotification = null;
		}
		else if (ticketRequestNotification != null && id == ticketRequestNotification.notificationId)
		{
			ticketRequestNotification.remove();
			ticketRequestNotification = null;
		}
	}

	protected int getLevelDrawable(int level)
	{
		// Levels of 9 and above map to drawable 9, each integer from 2 to 8 maps to itself, 1 maps
		// to 1, and 0 or below maps to 0. For example, 12 gives 9 and -3 gives 0.
		if (level >= 9)
		{
			return resourceGateway.getDrawable(9);
		}
		else if (level >= 8)
		{
			return resourceGateway.getDrawable(8);
		}
		else if (level >= 7)
		{
			return resourceGateway.getDrawable(7);
		}
		else if (level >= 6)
		{
			return resourceGateway.getDrawable(6);
		}
		else if (level >= 5)
		{
			return resourceGateway.getDrawable(5);
		}
		else if (level >= 4)
		{
			return resourceGateway.getDrawable(4);
		}
		else if (level >= 3)
		{
			return resourceGateway.getDrawable(3);
		}
		else if (level >= 2)
		{
			return resourceGateway.getDrawable(2);
		}
		else if (level > 0)
		{
			return resourceGateway.getDrawable(1);
		}
		else
		{
			return resourceGateway.getDrawable(0);
		}
	}

	public static PendingIntent createPendingServiceIntent(Context context, Intent intent, int requestCode)
	{
		PendingIntent pendingIntent = PendingIntent.getService(context, requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		// Above API 18 (JELLY_BEAN_MR2), the first PendingIntent is cancelled and a second one is
		// obtained with the same request code and flag.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2)
		{
			pendingIntent.cancel();
			pendingIntent = PendingIntent.getService(context, requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		}

		return pendingIntent;
	}
}
