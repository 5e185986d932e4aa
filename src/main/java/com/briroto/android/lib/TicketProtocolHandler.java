/*
 * Turns ticket actions into server requests. Each action builds a request object from the shared
 * instance and hands it to the server-post queue. Property updates such as message, destination,
 * ETA, route, travel mode and completion go through prepareProperty, which wraps every value in a
 * record with a time, pid, name and value. Clearing a property sends the same record with an empty
 * Primitive as its value. start must run before any other method, because every method reads the
 * three fields it sets; after stop those fields are null again.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GInvite;
import com.briroto.android.api.GPlace;
import com.briroto.android.api.GTicket;
import com.briroto.android.api.GTrack;
import com.briroto.android.api.GTravelMode;
import com.briroto.android.core.GLocation;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.GHashtable;
import com.briroto.android.hal.Helpers;

import java.util.Enumeration;

final class TicketProtocolHandler implements GTicketProtocol
{
    /**
     * Set only in start and reset to null in stop. Every request method reads _serverPost, and the
     * property builders read _briroto or _correctedTime, so calling them before start throws a
     * NullPointerException.
     */
    private GBrirotoPrivate _briroto;
    private GServerPost _serverPost;
    private GCorrectedTime _correctedTime;

    TicketProtocolHandler()
    {
    }

    @Override
    public final void start(GBrirotoPrivate briroto)
    {
        _briroto = briroto;
        _serverPost = briroto.getServerPost();
        _correctedTime = briroto.getCorrectedTime();
    }

    @Override
    public final void stop()
    {
        // Drops the references to the shared instance. The handler can be started again later with
        // a new instance.
        _briroto = null;
        _serverPost = null;
        _correctedTime = null;
    }

    @Override
    public final GPrimitive prepareProperty(long timestamp, long pid, String name, GPrimitive value)
    {
        // Every property record has the same four keys: "t" for the time, "pid", "n" for the
        // property name and "v" for the value. The prepare* helpers and the clear paths all build
        // their records here.
        GPrimitive prop = new Primitive(2);
        prop.put(Helpers.staticString("t"), timestamp);
        prop.put(Helpers.staticString("pid"), pid);
        prop.put(Helpers.staticString("n"), name);
        prop.put(Helpers.staticString("v"), value);
        return prop;
    }

    @Override
    public final void updateTicket(GTicket ticket, String message, GPlace destination)
    {
        // create list to hold properties
        GPrimitive properties = new Primitive(1);

        // grab corrected time stamp
        long timestamp = _briroto.getCorrectedTime().getTime();

        // build message property
        if (!Helpers.isEmpty(message))
        {
            // prepareMessageProperty also stores the text in the messages manager, so a message
            // sent here is recorded there too. A null or empty message is skipped and sends
            // nothing.
            properties.put(prepareMessageProperty(timestamp, message));
        }

        // build desination property
        if (null != destination)
        {
            // preparePlaceProperty also registers the destination with the places manager before
            // building the record.
            properties.put(preparePlaceProperty(timestamp, destination));
        }

        // if no properties? nothing to do
        if (properties.size() > 0)
        {
            // send the updated properties
            AppendDataEndpoint appendData = new AppendDataEndpoint(_briroto, ticket.getId(), properties);
            // With neither a message nor a destination, the list stays empty and no request is
            // queued.
            _serverPost.invokeEndpoint(appendData, true);
        }
    }

    @Override
    public final void updateTicketEta
    (
            GTicket ticket,
            int etaState,
            long absolute,
            long duration,
            int routeState,
            GTrack route
    )
    {
        // establish a global timestamp for all properties
        long timestamp = _correctedTime.getTime();
        // ETA and route records built here use pid 0, the same value the prepare* helpers use.
        long pid = 0;

        // Setup our eta property prim - clear the eta if 0 is referenced
        GPrimitive properties = new Primitive(1);
        GHashtable<String, GPrimitive> wrappers = new GHashtable<String, GPrimitive>();

        // A positive value for etaState indicates that we are turning on etas.
        boolean clear = true;

        // etaState 0 clears the ETA with an empty value. A positive etaState sends a real ETA only
        // when duration is also positive: etaState 1 with duration 300 sends it, but etaState 1
        // with duration 0 sends nothing for the ETA. A negative etaState leaves the ETA untouched.
        GPrimitive eta = null;
        if (0 == etaState)
        {
            eta = prepareProperty(timestamp, pid, Helpers.staticString("eta"), new Primitive());
            properties.put(eta);
        }
        else if (0 < etaState && 0 < duration)
        {
            // build eta property and put it on list
            eta = prepareEtaProperty(timestamp, absolute, duration);
            properties.put(eta);
            clear = false;
        }
        if (null != eta)
        {
            // The wrappers table holds the same records as the list, keyed by property name, so
            // the endpoint can look up the ETA and route records by name.
            wrappers.put(Helpers.staticString("eta"), eta);
        }

        // build routes property
        GPrimitive routeProp = null;
        // The route follows the same pattern as the ETA. routeState 0 clears it, a positive
        // routeState with a non-null route sends the encoded track, and any other combination adds
        // nothing.
        if (0 == routeState)
        {
            routeProp = prepareProperty(timestamp, pid, Helpers.staticString("route"), new Primitive());
            properties.put(routeProp);
        }
        else if (0 < routeState && null != route)
        {
            // build route property and put it on list
            routeProp = prepareRouteProperty(timestamp, route);
            properties.put(routeProp);
            clear = false;
        }
        if (null != routeProp)
        {
            wrappers.put(Helpers.staticString("route"), routeProp);
        }

        // if no properties? nothing to do
        if (properties.size() > 0)
        {
            // send the updated properties
            AppendDataEndpoint appendData = new AppendDataEndpoint(_briroto, ticket.getId(), properties, wrappers);
            // clear stays true unless a real ETA or route record was built. A call that only
            // clears values, or only one of them, is therefore sent with clear set to true.
            _serverPost.invokeEndpoint(appendData, false, clear);
        }
    }

    @Override
    public final void clearTicket(GTicket ticket, boolean message, boolean destination)
    {
        // establish a global timestamp for all properties
        long timestamp = _correctedTime.getTime();
        long pid = 0;

        // initialize properties array
        GPrimitive properties = new Primitive(1);

        // clear message
        if (message)
        {
            // An empty Primitive as the value marks the property as cleared. The same convention
            // is used by updateTicketEta and by buildTravelModePrimitive for a missing travel
            // mode.
            Primitive value = new Primitive();
            properties.put(prepareProperty(timestamp, pid, Helpers.staticString("message"), value));
        }

        // clear destination
        if (destination)
        {
            Primitive value = new Primitive();
            properties.put(prepareProperty(timestamp, pid, Helpers.staticString("destination"), value));
        }

        // if no properties? nothing to do
        if (properties.size() > 0)
        {
            // send the updated properties
            AppendDataEndpoint append = new AppendDataEndpoint(_briroto, ticket.getId(), properties);
            _serverPost.invokeEndpoint(append, true);
        }
    }

    @Override
    public final void appendData
            (
                    GTicketPrivate ticket,
                    long pid,
                    String name,
                    GPrimitive value
            )
    {
        // Sends exactly one property per call, stamped with the corrected clock and the caller's
        // pid. updateTravelMode relies on this method with pid 0.
        long timestamp = _briroto.getCorrectedTime().getTime();
        GPrimitive properties = new Primitive(1);
        properties.put(prepareProperty(timestamp, pid, name, value));
        AppendDataEndpoint append = new AppendDataEndpoint(_briroto, ticket.getId(), properties);
        _serverPost.invokeEndpoint(append, true);
    }

    @Override
    public final void deleteTicket(GTicket ticket)
    {
        // send a delete endpoint
        TicketDeleteEndpoint remove = new TicketDeleteEndpoint(_briroto, ticket);
        _serverPost.invokeEndpoint(remove, true);
    }

    @Override
    public final void updateInvite(GInvite invite)
    {
        // send update request
        InviteStatusRequest update = new InviteStatusRequest(invite);
        _serverPost.invokeEndpoint(update, true);
    }

    @Override
    public final void addInvite(GTicketPrivate ticket, GInvitePrivate invite)
    {
        // Type 0 invites never reach the server. Only the local state changes and an event fires
        // on the ticket. Every other type is first added to the recipients manager and then sent
        // as a create-invite request.
        if (invite.getType() == 0)
        {
            // invites of type 0 are only updated locally
            invite.setState(8);
            ticket.eventsOccurred(_briroto, 4, 65536, ticket);
        }
        else
        {
            // for non-local invites add invite
            _briroto.getRecipientsManager().addRecipient(invite);

            // send create invite request
            CreateTicketInviteRequest remoteInviteRequest = new CreateTicketInviteRequest
            (
                ticket,
                invite,
                _briroto
            );
            _serverPost.invokeEndpoint(remoteInviteRequest, true);
        }
    }

    @Override
    public final void deleteInvite(GTicketPrivate ticket, GInvitePrivate invite)
    {
        // send a delete invite request
        InviteDeleteRequest remove = new InviteDeleteRequest(_briroto, ticket, invite);
        _serverPost.invokeEndpoint(remove, true);
    }

    @Override
    public final void ownTicket(GTicketPrivate ticket)
    {
        // send a take ownership request
        TakeOwnershipRequest request = new TakeOwnershipRequest(_briroto, ticket);
        _serverPost.invokeEndpoint(request, true);
    }

    @Override
    public final void handoffTicket(GTicketPrivate ticket)
    {
        // send a set ownership request with the ticket's provider id and data
        SetOwnershipRequest remove = new SetOwnershipRequest
        (
            _briroto, ticket,
            ticket.getProviderId(),
            ticket.getProviderData()
        );
        _serverPost.invokeEndpoint(remove, true);
    }

    @Override
    public final void updateTicket(GTicketPrivate ticket)
    {
        // send an update ticket endpoint
        TicketUpdateRequest update = new TicketUpdateRequest(_briroto, ticket);
        _serverPost.invokeEndpoint(update, true);
    }

    @Override
    public final void expireTicket(GTicketPrivate ticket)
    {
        // send an expire ticket endpoint
        ExpireTicketRequest expire = new ExpireTicketRequest(_briroto, ticket);
        _serverPost.invokeEndpoint(expire, true);
    }

    @Override
    public final void refreshTicket(GTicketPrivate ticket, boolean mustFinish)
    {
        // establish a refresh ticket request
        TicketRefreshRequest refresh = new TicketRefreshRequest
                (
                        _briroto,
                        ticket,
                        mustFinish
                );

        // invoke the endpoint
        _serverPost.invokeEndpoint(refresh, true);
    }

    @Override
    public final void setVisibility(GTicketPrivate ticket, GPrimitive recipientIds)
    {
        // establish visibility job
        SetVisibilityJob job = new SetVisibilityJob
        (
                _briroto,
                ticket,
                recipientIds
        );

        // process job
        _serverPost.invokeEndpoint(job, true);
    }

    @Override
    public final void updateTravelMode(GTicketPrivate ticket, GTravelMode mode)
    {
        GPrimitive value = buildTravelModePrimitive(mode);
        appendData(ticket, 0, Helpers.staticString("travel_mode"), value);
    }

    @Override
    public final void appendCompleted(GTicketPrivate ticket)
    {
        // log the ticket being completed
        Debug.log(1, "[TicketProtocol.appendCompleted] Completing: " + Helpers.safeStr(ticket.getId()));

        // build completed property
        GPrimitive prop = new Primitive(1);
        // The completed flag is stamped with the ticket's expire time, not the corrected clock. It
        // also goes through TicketCompleteEndpoint rather than the generic append-data endpoint.
        prop.put(prepareProperty(ticket.getExpireTime(), 0, Helpers.staticString("completed"), new Primitive(true)));

        // send the updated properties
        TicketCompleteEndpoint complete = new TicketCompleteEndpoint(_briroto, ticket, prop);
        _serverPost.invokeEndpoint(complete, true);
    }

    @Override
    public final void refreshInvites()
    {
        // refresh invites only if they aren't up to date
        long since = _correctedTime.getInvitesLastSince();
        long lastRefresh = _correctedTime.getInvitesLastRefresh(false);
        // A sync is queued only when the last-since marker is older than the last refresh time.
        // When the two values are equal, no request is made.
        if (since < lastRefresh)
        {
            InviteSyncTask sync = new InviteSyncTask(_briroto);
            _serverPost.invokeEndpoint(sync, true);
        }
    }

    /**
     * Records the message in the messages manager as a side effect, so building the property is
     * not free of state changes.
     */
    @Override
    public final GPrimitive prepareMessageProperty(long timestamp, String value)
    {
        // keep the message
        _briroto.getMessagesManager().addMessage(value);

        // build the property
        return prepareProperty(timestamp, 0, Helpers.staticString("message"), new Primitive(value));
    }

    @Override
    public final GPrimitive preparePlaceProperty(long timestamp, GPlace place)
    {
        // also add to the places manager
        _briroto.getPlacesManager().addPlace(place);

        // build the destination property primitive
        GPrimitive value = new Primitive(2);
        // The destination value always carries "lat" and "lng". The place is added to the places
        // manager before this value is built.
        value.put(Helpers.staticString("lat"), place.getLatitude());
        value.put(Helpers.staticString("lng"), place.getLongitude());
        String name = place.getName();
        // An empty or null place name is left out of the value rather than sent as an empty
        // string.
        if (!Helpers.isEmpty(name))
        {
            value.put(Helpers.staticString("name"), name);
        }

        return prepareProperty(timestamp, 0, Helpers.staticString("destination"), value);
    }

    @Override
    public final GPrimitive prepareEtaProperty(long timestamp, long absolute, long duration)
    {
        // build the eta property
        GPrimitive eta = new Primitive(2);
        // Inside the ETA value, "eta" holds the duration and "eta_ts" holds the absolute time.
        // Note that the arguments arrive in the opposite order, absolute first.
        eta.put(Helpers.staticString("eta"), duration);
        eta.put(Helpers.staticString("eta_ts"), absolute);
        return prepareProperty(timestamp, 0, Helpers.staticString("eta"), eta);
    }

    @Override
    public final GPrimitive prepareRouteProperty(long timestamp, GTrack track)
    {
        // Setup route primitive
        GPrimitive routeProp = new Primitive(2);

        // Setup point format
        String value = null;
        // A null track or a track with no locations gives len 0. In that case the points string is
        // never built and value stays null.
        int len = (null == track) ? 0 : track.length();
        if (0 < len)
        {
            // The starting capacity allows about 20 characters per point. It is only a sizing
            // hint, because the StringBuilder grows as needed.
            StringBuilder points = new StringBuilder(len * 20);
            double prevLatitude = 0.0f;
            double prevLongitude = 0.0f;
            int index = 0;
            double curLatitude;
            double curLongitude;

            Enumeration<GLocation> locations = track.getLocations().elements();
            while (locations.hasMoreElements())
            {
                GLocation loc = locations.nextElement();
                curLatitude = loc.getLatitude();
                // Each coordinate is truncated to an integer of millionths of a degree and written
                // as the difference from the previous point. The first point is taken against 0,
                // so it comes out absolute. For example, latitudes 37.000001 then 37.000005 are
                // written as 37000001 then 4.
                points.append((int)(curLatitude * 1e6) - (int)(prevLatitude * 1e6));
                points.append(',');

                curLongitude = loc.getLongitude();
                points.append((int)(curLongitude * 1e6) - (int)(prevLongitude * 1e6));

                // If we have a next index, add a space before it
                if (index != (len - 1))
                {
                    // Points are separated by a single space, with none after the point at index
                    // len - 1, where len is the count taken from length(). Two points give a
                    // string such as "a,b c,d".
                    points.append(' ');
                }

                prevLatitude = curLatitude;
                prevLongitude = curLongitude;
                index++;
            }

            // Setup final value prim
            value = points.toString();
        }
        // When the track is empty, "points" is stored with a null value.
        routeProp.put(Helpers.staticString("points"), value);

        // Setup source
        GTrackPrivate trackPrivate = (GTrackPrivate)track;
        int source = trackPrivate.getSource();
        // A source of 0 is treated as unset and omitted, so "src" appears only for a non-zero
        // source.
        if (source != 0)
        {
            routeProp.put(Helpers.staticString("src"), new Primitive((long)source));
        }

        // Setup distance
        int distance = trackPrivate.getDistance();
        // Likewise, a distance of 0 leaves out the "distance" key.
        if (0 != distance)
        {
            routeProp.put(Helpers.staticString("distance"), new Primitive((long)distance));
        }

        // Wrap as the route property
        return prepareProperty(timestamp, 0, Helpers.staticString("route"), routeProp);
    }

    @Override
    public final GPrimitive prepareTravelModeProperty(long timestamp, GTravelMode mode)
    {
        GPrimitive value = buildTravelModePrimitive(mode);
        return prepareProperty(timestamp, 0, Helpers.staticString("travel_mode"), value);
    }

    /**
     * Builds the travel-mode value. A null mode, or a mode whose type is 0, becomes an empty
     * Primitive, which clears the travel mode. Any other type becomes a table with a string "type"
     * and, when present, "settings". updateTravelMode and prepareTravelModeProperty share this
     * helper so both produce the same shape.
     */
    private GPrimitive buildTravelModePrimitive(GTravelMode mode)
    {
        GPrimitive value;
        if (null == mode)
        {
            value = new Primitive();
        }
        else
        {
            int type = mode.getMode();
            if (0 == type)
            {
                value = new Primitive();
            }
            else
            {
                value = new Primitive(2);
                // Sends the name from TravelModeImpl.modeToString, for example 1 becomes
                // "driving". Any type outside 1 to 4 is sent as "default".
                value.put(Helpers.staticString("type"), TravelModeImpl.modeToString(type));
                GPrimitive settings = mode.getSettings();
                if (null != settings)
                {
                    value.put(Helpers.staticString("settings"), settings);
                }
            }
        }

        return value;
    }
}
