/*
 * Sends the buffered locations of one ticket, or of none when the ticket is null, to the server
 * and applies the invites reply. url() builds the query from values captured in the constructor,
 * and post() encodes the locations once and caches the text. process() applies the reply only when
 * its result is "ok", and cancel() drops the cache and reply so a retry rebuilds both.
 */
package com.briroto.android.lib;

import com.briroto.android.core.GLocation;
import com.briroto.android.hal.GLinkedList;
import com.briroto.android.hal.Helpers;

import java.util.Enumeration;

final class TicketLocationPost extends BaseApiEndpoint {
    // layout of the values sent for each location
    private static final int VALUE_TIME = 0;
    private static final int VALUE_LATITUDE = 1;
    private static final int VALUE_LONGITUDE = 2;
    private static final int VALUE_SPEED = 3;
    private static final int VALUE_BEARING = 4;
    private static final int VALUE_ALTITUDE = 5;
    private static final int VALUE_H_ACCURACY = 6;
    private static final int VALUE_V_ACCURACY = 7;
    private static final int VALUE_COUNT = 8;
    // marker for a value that is not available
    private static final long VALUE_NULL = 268435455L;

    private String ticketId;
    private GLinkedList<GLocation> locations;
    private boolean siblingsAllowed;
    private long lastRefresh;
    private boolean sharingSpeed;
    private String cachedPostData;
    private InvitesResponse invitesResponse;
    private GBrirotoPrivate briroto;

    public TicketLocationPost(GBrirotoPrivate briroto, GTicketPrivate ticket, GLinkedList<GLocation> locations) {
        this.briroto = briroto;
        // A null ticket leaves the id empty, so url() adds no ids parameter.
        ticketId = (ticket == null) ? null : ticket.getId();
        this.locations = locations;
        siblingsAllowed = this.briroto.areSiblingTicketsAllowed();
        lastRefresh = this.briroto.getCorrectedTime().getInvitesLastRefresh(true);
        sharingSpeed = this.briroto.getConfig().isSharingSpeed();
        cachedPostData = null;
        invitesResponse = new InvitesResponse();
        // The inherited response field and invitesResponse point at the same object, so process()
        // reads whatever was filled in there.
        response = invitesResponse;
    }

    @Override
    public final boolean url(StringBuilder url) {
        url.append("tickets/append_location?since=");
        url.append(lastRefresh);
        // A zero refresh time sends only since=0, without the expired flag.
        if (0L != lastRefresh) {
            url.append("&expired=true");
        }
        if (!Helpers.isEmpty(ticketId)) {
            url.append("&ids=");
            url.append(ticketId);
        }
        if (siblingsAllowed) {
            url.append("&siblings=true"); // only send siblings to server if allowed
        }
        return true;
    }

    @Override
    public final int methodType() {
        return 2;
    }

    @Override
    public final String post() {
        // Encoding runs once; later calls return the cached text until cancel() clears it.
        if (Helpers.isEmpty(cachedPostData)) {
            long[] lastLocationValues = new long[VALUE_COUNT];
            long[] locationValues = new long[VALUE_COUNT];

            for (int ii=0; ii<VALUE_COUNT; ++ii) {
                lastLocationValues[ii] = 0L;
            }
            StringBuilder sb = new StringBuilder(locations.size()*100);
            sb.append('[');
            int count = 0;
            int size = locations.size();
            Enumeration<GLocation> en = locations.elements();
            while (en.hasMoreElements())
            {
                GLocation l = en.nextElement();
                // The first and last locations are always written, even when nothing but their
                // time changed.
                boolean keepValue = (count == 0) || (size-1 == count);

                locationValues[VALUE_TIME     ] = l.getTime();
                // Degrees are scaled by a million and truncated, so 47.1234567 becomes 47123456.
                locationValues[VALUE_LATITUDE ] = (long)(l.getLatitude() * 1E6);
                locationValues[VALUE_LONGITUDE] = (long)(l.getLongitude() * 1E6);
                // Speed is scaled by 100 and truncated, so 1.234 becomes 123; when speed sharing
                // is off it is sent as null.
                locationValues[VALUE_SPEED    ] = (sharingSpeed && l.hasSpeed()) ? (long)(l.getSpeed() * 100.0f) : VALUE_NULL;
                locationValues[VALUE_BEARING  ] = l.hasBearing() ? (long)l.getBearing() : VALUE_NULL;
                locationValues[VALUE_ALTITUDE ] = l.hasAltitude() ? (long)l.getAltitude() : VALUE_NULL;
                locationValues[VALUE_H_ACCURACY] = l.hasHAccuracy() ? (long)l.getHAccuracy() : VALUE_NULL;
                locationValues[VALUE_V_ACCURACY] = l.hasVAccuracy() ? (long)l.getVAccuracy() : VALUE_NULL;

                // The check starts past the time slot, so a middle location that differs only in
                // time is dropped from the output entirely.
                for (int ii=1; ii<VALUE_COUNT; ++ii) {
                    if (lastLocationValues[ii] != locationValues[ii]) {
                        keepValue = true;
                        break;
                    }
                }
                if (keepValue) {
                    int end;

                    // Trailing unavailable values are trimmed; if altitude and both accuracies are
                    // missing, end stops at the bearing slot and five values are written.
                    for (end=VALUE_V_ACCURACY; end>=0; --end) {
                        if (VALUE_NULL != locationValues[end]) {
                            break;
                        }
                    }

                    sb.append('[');
                    for (int ii=0; ii<=end; ++ii) {
                        if (VALUE_NULL != locationValues[ii]) {
                            // A value whose slot was unavailable in the previous written entry is
                            // sent whole; otherwise only the difference is sent, e.g. latitude
                            // 47123460 after 47123456 becomes 4.
                            if (VALUE_NULL == lastLocationValues[ii]) {
                                sb.append(locationValues[ii]);
                            }
                            else {
                                sb.append(locationValues[ii] - lastLocationValues[ii]);
                            }
                        }
                        else {
                            sb.append("null");
                        }
                        if (end != ii) {
                            sb.append(',');
                        }
                    }
                    sb.append(']');
                    // No comma follows the last location, which is always kept, so the array never
                    // ends with a comma.
                    if (count != size-1) {
                        sb.append(',');
                    }
                    // The baseline is updated only for written entries, so each delta is taken
                    // against the previous written location, not the previous one in the list.
                    for (int ii=0; ii<VALUE_COUNT; ++ii) {
                        lastLocationValues[ii] = locationValues[ii];
                    }
                }
                count++;
            }
            sb.append(']');
            cachedPostData = sb.toString();
        }
        return cachedPostData;
    }

    @Override
    public final boolean process() {
        boolean result = false;

        // did we get an OK?
        if (invitesResponse.result.equals("ok")) {
            // apply the returned data
            InviteSyncTask.applyResponse(briroto, invitesResponse);
            briroto.getServerPost().rememberEvents(2048);
            result = true;
        }

        return result;
    }

    @Override
    public final void cancel() {
        // remove all our cached items
        cachedPostData = null;
        // A fresh reply object keeps a retry from reading data parsed on the cancelled attempt.
        invitesResponse = new InvitesResponse();
        response = invitesResponse;
    }
}
