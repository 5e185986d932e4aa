package com.rentatec.navigator_select.hmi.briroto;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.briroto.android.api.BrirotoFactory;
import com.briroto.android.api.GBriroto;
import com.briroto.android.api.GEventListener;
import com.briroto.android.api.GInvite;
import com.briroto.android.api.GTicket;
import com.briroto.android.hal.ControlsFactory;
import com.briroto.android.hal.GUiControlListener;
import com.briroto.android.lib.GBrirotoPrivate;
import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.hmi.NaviApp;
import com.rentatec.navigator_select.hmi.NavigationState;
import com.rentatec.navigator_select.util.DialogFragmentUtil;
import com.rentatec.navigator_select.util.LocationFormatter;
import com.rentatec.nk.iface.NK_ILocation;
import com.rentatec.nk.iface.NK_Time;

/**
 * What the location-sharing ("check-in") part shares of this user while navigating: the trip to
 * the destination, the nickname and the time left to the destination, handed to the running
 * location sharing.
 */
public final class BrirotoTracker {

    private static final String SHARE_DIALOG = "share_briroto";

    private static volatile String nickname;

    public static void setNickname(String name) {
        nickname = name;
        update();
    }

    /**
     * The time left to the destination, in whole minutes (as milliseconds). Each active ticket of
     * this user that would expire a minute or more before then is extended to last until the
     * destination is reached; one that ends within that minute already covers it.
     */
    public static void updateRemainingTime(int millis) {
        final GBriroto briroto = NaviApp.getBriroto();
        if (briroto == null || briroto.getHistoryManager() == null || !briroto.getHistoryManager().isSynced()) {
            return;
        }
        for (GTicket ticket : briroto.getHistoryManager().getTickets()) {
            final long left = ticket.getExpireTime() - briroto.getTime();
            if (ticket.isActive() && ticket.isMine() && left + 60000 <= millis) {
                ticket.extend((int) (millis - left));
            }
        }
    }

    /**
     * Shares the trip: the send wizard shows a ticket to the destination that lasts the time left
     * to it; once it is sent, the share dialog shows until its invite link is made, and the link is
     * then offered to share via another app.
     */
    public static void shareTrip(final FragmentActivity activity, NK_ILocation destination) {
        final GBriroto briroto = NaviApp.getBriroto();
        final NK_Time left = NavigationState.getInstance().getFinalTimeToTarget();
        final String name = TextUtils.isEmpty(destination.getPoiName()) ? LocationFormatter.format(destination, false) : destination.getPoiName();
        final GTicket ticket = BrirotoFactory.createTicket(left == null ? 0 : (left.getHour() * 60 + left.getMinute()) * 60000, null,
                BrirotoFactory.createPlace(destination.getCoordinates().getLatitude(), destination.getCoordinates().getLongitude(), name));
        ControlsFactory.showSendWizard((GBrirotoPrivate) briroto, ticket, false, 0, new GUiControlListener() {
            @Override
            public void onCompleted() {
                if (briroto.sendTicket(ticket)) {
                    DialogFragmentUtil.showDialog(activity.getSupportFragmentManager(), DialogFragmentUtil.createShareBrirotoDialog(activity, 0, 0), SHARE_DIALOG);
                    ticket.addListener(new GEventListener() {
                        @Override
                        public void eventsOccurred(GBriroto source, int type, int code, Object extra) {
                            // the link invite is made, or it failed (state 7)
                            final GInvite invite = ticket.getInvites().at(0);
                            if (invite.getUrl() != null || invite.getState() == 7) {
                                ticket.removeListener(this);
                                DialogFragmentUtil.dismissDialogByTag(activity.getSupportFragmentManager(), SHARE_DIALOG);
                                if (invite.getUrl() != null) {
                                    activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND).setType("text/plain")
                                            .putExtra(Intent.EXTRA_TEXT, invite.getUrl()), activity.getString(R.string.TXT_MSG_SHARE_BRIROTO_VIA)));
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onCancelled() {
            }
        });
    }

    /** Stops sharing: each active ticket of this user expires now. */
    public static void stopSharing() {
        final GBriroto briroto = NaviApp.getBriroto();
        for (GTicket ticket : briroto.getHistoryManager().getTickets()) {
            if (ticket.isActive() && ticket.isMine()) {
                ticket.expire();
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
