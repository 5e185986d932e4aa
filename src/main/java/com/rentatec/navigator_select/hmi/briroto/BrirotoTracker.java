package com.rentatec.navigator_select.hmi.briroto;

import com.briroto.android.api.GBriroto;
import com.briroto.android.api.GTicket;
import com.rentatec.navigator_select.hmi.NaviApp;

/**
 * What the location-sharing ("check-in") part shares of this user while navigating: the nickname
 * and the time left to the destination, handed to the running location sharing.
 */
public final class BrirotoTracker {

    private static volatile String nickname;

    public static void setNickname(String name) {
        nickname = name;
        update();
    }

    /**
     * The time left to the destination, in milliseconds. Each active ticket of this user that would
     * expire before then is extended to last until the destination is reached.
     */
    public static void updateRemainingTime(int millis) {
        final GBriroto briroto = NaviApp.getBriroto();
        if (briroto == null || briroto.getHistoryManager() == null || !briroto.getHistoryManager().isSynced()) {
            return;
        }
        for (GTicket ticket : briroto.getHistoryManager().getTickets()) {
            final long left = ticket.getExpireTime() - briroto.getTime();
            if (ticket.isActive() && left < millis) {
                ticket.extend((int) (millis - left));
            }
        }
    }

    /** Hands the nickname to the user of the running location sharing once it is synced. */
    public static void update() {
        final GBriroto briroto = NaviApp.getBriroto();
        if (nickname != null && briroto != null && briroto.getHistoryManager() != null && briroto.getHistoryManager().isSynced()) {
            briroto.getUserManager().getSelf().setNickname(nickname);
        }
    }
}
