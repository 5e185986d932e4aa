/*
 * Forwards location events for one subscription to the connection that requested them. For events
 * of type 4, bit 0x80 sends the ticket passed as extra at once, and bit 0x40 reports the
 * standalone property as true. For type 1 events with bit 0x400, it buffers the current user's
 * latest location, writes the buffer into the active ticket's track, and sends that ticket on the
 * first event or once five locations are buffered.
 */
package com.briroto.android.rpc;

import com.briroto.android.api.GEventListener;
import com.briroto.android.api.GBriroto;
import com.briroto.android.api.GTicket;
import com.briroto.android.api.GUser;
import com.briroto.android.core.CoreFactory;
import com.briroto.android.core.GLocation;
import com.briroto.android.hal.GLinkedList;
import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.GBrirotoPrivate;
import com.briroto.android.lib.GTrackPrivate;

final class LocationUpdateListener implements GEventListener {
    private String id;
    private String code;
    private GMessageGateway gateway;
    private GConnection connection;
    private GBrirotoPrivate briroto;
    private GLinkedList<GLocation> locations;
    private boolean initialSend;

    public LocationUpdateListener(GMessageGateway gateway, GConnection connection, GBrirotoPrivate briroto, String id, String code) {
        this.connection = connection;
        this.gateway = gateway;
        this.briroto = briroto;
        this.id = id;
        this.code = code;
        this.initialSend = true;

        this.locations = new GLinkedList<>();
    }

    private void sendLocation(GTicket ticket)
    {
        // code and id are sent as stored, and either may be null.
        connection.getProtocol().call(gateway, connection, Helpers.staticString("location_update"), RpcMessages.packParameters(briroto, ticket, code, id));
    }

    @Override
    public final void eventsOccurred(GBriroto source, int eventType, int eventDetail, Object extra) {
        if (eventType == 4) {
            if ((eventDetail & 0x80) != 0) {
                sendLocation((GTicket) extra);
            }
            if ((eventDetail & 0x40) != 0) {
                new PropertyChangedMethod().call(gateway, connection, RpcMessages.packParameters(briroto, CoreFactory.createPrimitive(Helpers.staticString("standalone")), CoreFactory.createPrimitive(true)));
            }
        }
        if (eventType == 1 && (eventDetail & 0x400) != 0) {
            GUser user = source.getUserManager().getSelf();
            GTicket activeTicket = user.getActive();

            // With an empty track, the user's current location is buffered; otherwise the track's
            // last location is.
            if(activeTicket.getTrack().length() == 0) {
              locations.addLast(user.getLocation());
            } else {
              locations.addLast(activeTicket.getTrack().getLocations().getLast());
            }

            // send every five locations
            if (locations.length() >= 5 || initialSend) {
                initialSend = false;

                // update the track with the buffered locations
                ((GTrackPrivate)activeTicket.getTrack()).setNewLocations(locations);
                sendLocation(activeTicket);

                locations.clear();
            }
        }
    }
}
