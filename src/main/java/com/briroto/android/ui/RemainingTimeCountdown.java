/*
 * A CountDownTimer that drives the countdown notification. Each tick writes the formatted
 * remaining time into the title and reposts the notification under its id. On finish it asks the
 * provider's current countdown to update. It reads the provider's service and notification
 * manager, so the provider must be started.
 */
package com.briroto.android.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.os.CountDownTimer;

import com.briroto.android.api.R;
import com.briroto.android.hal.Helpers;

final class RemainingTimeCountdown extends CountDownTimer
{
	final RemainingTimeNotification m_notification;

	@Override
	public void onTick(long millisUntilFinished)
	{
		Context context = m_notification.provider.service;
		// The remaining time is formatted with Helpers.formatDuration and substituted into the
		// remaining_title resource string.
		String title = String.format(context.getString(R.string.remaining_title), new Object[] {Helpers.formatDuration(context, millisUntilFinished, true)});
		m_notification.updateContent(title, null);

		NotificationManager notificationManager = m_notification.provider.getNotificationManager();
		// Posting with the same id replaces the shown notification instead of adding a new one.
		notificationManager.notify(m_notification.notificationId, m_notification);
	}

	@Override
	public void onFinish()
	{
		// The provider's current countdown is used, which may be null after removal or a different
		// object from m_notification.
		if (m_notification.provider.countdownNotification != null)
		{
			m_notification.provider.countdownNotification.update();
		}
	}

	RemainingTimeCountdown(RemainingTimeNotification notification, long millisInFuture, long interval)
	{
		// Ticks once per second regardless of the given interval
		super(millisInFuture, 1000L);
		m_notification = notification;
	}
}
