/*
 * Keeps an ongoing notification and the service's foreground state in step with active tickets:
 * update() collects the longest remaining time and viewer counts, posts the notification and
 * starts the foreground once, or tears everything down when nothing is active. A CountDownTimer
 * rewrites the remaining-time title each second and calls update() again when it finishes. Battery
 * and network warnings replace the icon and details text while in the foreground.
 */
package com.briroto.android.ui;

import android.os.CountDownTimer;

import com.briroto.android.api.GBatteryManager;
import com.briroto.android.api.GInvite;
import com.briroto.android.api.GNetworkManager;
import com.briroto.android.api.GTicket;
import com.briroto.android.api.R;
import com.briroto.android.hal.BrirotoService;
import com.briroto.android.hal.Helpers;
import com.briroto.android.hal.Reflection;
import com.briroto.android.lib.Debug;
import com.briroto.android.lib.GHistoryManagerPrivate;

class RemainingTimeNotification extends BaseNotification {

    private CountDownTimer countDownTimer;
    private String remainingTitle;
    /**
     * Stays false after the ticker is handed out once; reset only when no ticket is active, so the
     * ticker shows again on the next active period.
     */
    private boolean showTicker = true;
    /**
     * Ensures startForeground runs only once per active period; the warnings also check it.
     */
    private boolean foregroundStarted = false;

    public RemainingTimeNotification(NotificationProvider provider) {
        super(provider);

        try {
            tickerText = null;
            icon = provider.resourceGateway.getDrawable(0);
            when = 0;
            flags |= FLAG_ONGOING_EVENT | FLAG_ONLY_ALERT_ONCE;
            contentIntent = NotificationProvider.createPendingServiceIntent(provider.service, BrirotoService.getServiceNotificationIntent(provider.service), 0);
        } catch (Exception e) {
            Debug.ex(e, false);
        }
    }

    final void update() {
        when = 0;
        flags |= FLAG_ONGOING_EVENT | FLAG_ONLY_ALERT_ONCE;
        // Must run before getTickerText, since it sets remainingTitle.
        boolean hasActiveTickets = updateTickets();
        tickerText = showTicker ? getTickerText() : null;
        // With nothing active the timer, notification and foreground are all torn down, and the
        // ticker is re-armed.
        if (!hasActiveTickets) {
            cancelTimer();
            provider.getNotificationManager().cancel(notificationId);
            foregroundStarted = false;
            Reflection._Service.stopForeground(provider.service, true);
            showTicker = true;
            tickerText = null;
        } else {
            try {
                provider.getNotificationManager().notify(notificationId, this);

                if (!foregroundStarted) {
                    foregroundStarted = true;
                    Reflection._Service.startForeground(provider.service, notificationId, this);
                }

                // Battery is checked before network, so at most one warning shows and a battery
                // problem wins.
                if (!isBatteryOk()) {
                    showBatteryWarning();
                } else if (!isNetworkOk()) {
                    showNetworkWarning();
                }
            } catch (Exception e) {
                Debug.ex(e, false);
            }
        }
    }

    private boolean updateTickets() {

        long longestRemaining = 0;
        long duration = 0;
        long time;
        long expireTime;
        long remaining = 0;
        int ticketViewing;
        int ticketViewers;
        int totalViewing = 0;
        int totalViewers = 0;
        int ticketCount = 0;
        GHistoryManagerPrivate historyManager = null;

        if (provider.briroto != null) {
            // While the app is active and ongoing notifications are disabled in the foreground,
            // this reports no active tickets, which makes update() tear the notification down.
            if (provider.briroto.isActive() && !BrirotoService.areOngoingNotificationsEnabledInForeground()) {
                return false;
            }
            time = provider.briroto.getTime();
            historyManager = (GHistoryManagerPrivate) provider.briroto.getHistoryManager();
            if (historyManager != null) {
                for (GTicket ticket : Helpers.emptyIfNull(provider.briroto.getHistoryManager().getTickets())) {
                    // Iteration stops at the first sibling or inactive ticket, so only tickets
                    // ahead of it in the history list are counted.
                    if (ticket.isSibling() || !historyManager.isActive(ticket, time)) {
                        break;
                    }
                    expireTime = ticket.getExpireTime();
                    // Example: expireTime 90000 and time 30000 give remaining 60000 ms; an already
                    // expired ticket gives 0 and adds nothing to the counts.
                    if (expireTime > time) {
                        remaining = expireTime - time;
                    } else {
                        remaining = 0;
                    }

                    if (remaining > 0) {
                        ticketViewing = 0;
                        ticketViewers = 0;
                        ++ticketCount;
                        for (GInvite invite : Helpers.emptyIfNull(ticket.getInvites())) {
                            ticketViewing += invite.getViewing();
                            ticketViewers += invite.getViewers();
                        }
                        totalViewers += ticketViewers;
                        totalViewing += ticketViewing;
                    }

                    // The ticket with the longest remaining time sets the title, the timer length
                    // and duration.
                    if (remaining > longestRemaining) {
                        longestRemaining = remaining;
                        duration = ticket.getDuration();
                    }
                }
            }
        }

        boolean hasActiveTickets = false;
        if (ticketCount > 0) {
            icon = provider.getLevelDrawable(totalViewing);
            remainingTitle = String.format(provider.service.getString(R.string.remaining_title), Helpers.formatDuration(provider.service, longestRemaining, true));
            startTimer(longestRemaining, duration);
            showDetails(totalViewing, totalViewers);
            hasActiveTickets = true;
        }
        return hasActiveTickets;
    }

    /**
     * Hands out the title once, then later updates get a null ticker until update re-arms it
     * with no ticket active.
     */
    private String getTickerText() {
        showTicker = false;
        return remainingTitle;
    }

    private void startTimer(long remaining, long duration) {
        cancelTimer();
        // Replaces any running timer with one ticking every 1000 ms until the longest remaining
        // time has passed.
        countDownTimer = new CountDownTimer(remaining, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks clear the ticker and pass null as text, so only the title is rewritten and
                // the details or warning text stays.
                tickerText = null;
                updateContent(String.format(provider.service.getString(R.string.remaining_title), Helpers.formatDuration(provider.service, millisUntilFinished, false)), null);
                provider.getNotificationManager().notify(notificationId, RemainingTimeNotification.this);
            }

            @Override
            public void onFinish() {
                // update() re-reads the tickets and either restarts the timer for the next one or
                // tears everything down.
                update();
            }
        };
        countDownTimer.start();
    }

    final void cancelTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    private void showDetails(int viewing, int viewers) {
        updateContent(null, String.format(provider.service.getString(R.string.remaining_details), viewing, viewers));
        provider.getNotificationManager().notify(notificationId, this);
    }

    private boolean isBatteryOk() {
        GBatteryManager batteryManager = provider.briroto.getBatteryManager();
        // A missing battery manager counts as OK.
        return (batteryManager == null || batteryManager.isBatteryOk());
    }

    public void showBatteryWarning() {
        // If the condition has cleared, or the foreground has not started, it falls back to
        // update() instead of showing the warning.
        if (isBatteryOk() || !foregroundStarted) {
            update();
        } else {
            icon = provider.resourceGateway.getDrawable(13);
            updateContent(null, provider.service.getString(R.string.low_battey_warning));
            provider.getNotificationManager().notify(notificationId, this);
        }
    }

    private boolean isNetworkOk() {
        GNetworkManager networkManager = provider.briroto.getNetworkManager();
        // Unlike the battery check, a missing network manager counts as a network problem.
        return networkManager == null ? false : !networkManager.isNetworkError();
    }

    public void showNetworkWarning() {
        if (isNetworkOk() || !foregroundStarted) {
            update();
        } else {
            icon = provider.resourceGateway.getDrawable(13);
            updateContent(null, provider.service.getString(R.string.no_network_connection));
            provider.getNotificationManager().notify(notificationId, this);
        }
    }
}
