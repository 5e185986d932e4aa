/*
 * Internal ticket history manager that is also a ticket parent. It holds tickets that are added,
 * completed and removed, reports whether any are active, sends tickets and syncs with the server.
 * It also keeps a cancellation timeout, an expiration mode and the last view time.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GDataRow;
import com.briroto.android.api.GHistoryManager;
import com.briroto.android.api.GInvite;
import com.briroto.android.api.GTicket;
import com.briroto.android.api.GXoAListener;
import com.briroto.android.hal.GHashtable;

public interface GHistoryManagerPrivate extends GHistoryManager, GTicketParent
{
    boolean anyActive();
    /**
     * The no-argument anyActive takes no options, while this form can allow invites and require a
     * place.
     */
    boolean anyActive(boolean allowInvites, boolean requirePlace);
    boolean arePreSyncEventsEnabled();
    boolean canSend(GInvite invite);
    /**
     * Checks one ticket against a caller-supplied now, so every check in one pass can share a
     * single time value.
     */
    boolean isActive(GTicket ticket, long now);
    boolean isCancellationTimerEnabled();
    boolean isHighPostRateOn();
    boolean isSomeoneWatching();
    /**
     * Takes the ticket alone, while sendTicketPhase2 takes a GTicketPrivate, a duration and
     * property rows grouped by a long key and then a string key.
     */
    boolean sendTicket(GTicket ticket);
    int getCancellationTimeout();
    int getExpirationMode();
    long getLastViewTime();
    void addTicket(GTicketPrivate newTicket);
    void clearLatestExpireTime();
    void completePending();
    void completeTicket(GTicketPrivate ticket);
    void enableCancellationTimer(boolean enable);
    void enablePreSyncEvents(boolean preSyncEventsEnabled);
    void refresh();
    void removeTicket(GTicketPrivate ticket);
    void sendTicketPhase2(GTicketPrivate ticket, int duration, GHashtable<Long,GHashtable<String, GDataRow>> propertyGroups);
    void setActive(boolean active);
    void setCancellationTimeout(int timeout);
    void setExpirationMode(int mode);
    /**
     * Sets the view time together with a watch flag.
     */
    void setLastViewTime(long viewTime, boolean watch);
    void setXoAListener(GXoAListener listener);
    void start(GBrirotoPrivate briroto);
    void stop();
    void syncFresh();
    void syncRefresh();
    /**
     * Takes the server response as a TicketState.
     */
    void syncedWithServer(TicketState response);
    void triggerXoAUpdate();
    /**
     * Like isActive, takes now from the caller.
     */
    void updateState(long now);
}
