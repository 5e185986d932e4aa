/*
 * Converts a ticket's new track locations to and from message primitives. encodeTrack appends one
 * positional eight-slot entry per location to msg. decodeTrack rebuilds a GTrack from an array of
 * such entries, so the slot order and scaling in these two methods must stay in step.
 * encodeTrackLegacy instead appends one comma-separated text entry per location.
 */
package com.briroto.android.rpc;

import com.briroto.android.api.GTicket;
import com.briroto.android.api.GTrack;
import com.briroto.android.api.GTrackBuilder;
import com.briroto.android.api.BrirotoFactory;
import com.briroto.android.core.CoreFactory;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GLocation;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.lib.GLocationPrivate;

import java.util.Enumeration;

public class MessageTrack
{
    public static void encodeTrack(GTicket ticket, GPrimitive msg)
    {
        GTrack track = ticket.getTrack();
        // When the track has no new locations, nothing is appended and msg is left unchanged.
        if ((track.getNewLocations() != null) && (0 != track.getNewLocations().length()))
        {
            Enumeration<GLocation> enumLoc = track.getNewLocations().elements();
            while (enumLoc.hasMoreElements())
            {
                GPrimitive location = CoreFactory.createPrimitive(1);
                GLocation point = enumLoc.nextElement();
                // Slots 0 to 2 hold the time, then latitude and longitude as E6 integers.
                // decodeTrack divides these by 1E6, e.g. 37774900 becomes 37.7749.
                location.put(point.getTime());
                location.put(point.getLatitudeE6());
                location.put(point.getLongitudeE6());
                if (point.hasSpeed())
                {
                    // Speed is multiplied by 100 here and divided by 100 in decodeTrack, e.g. 12.5
                    // is sent as 1250.0 and read back as 12.5.
                    location.put(point.getSpeed() * 100.0f);
                }
                else
                {
                    // An absent value still takes its slot with a placeholder primitive, so the
                    // fields after it keep their positions. decodeTrack turns a slot that reports
                    // isNull into Float.NaN.
                    location.put(CoreFactory.createPrimitive(64));
                }
                if (point.hasBearing())
                {
                    location.put(point.getBearing());
                }
                else
                {
                    location.put(CoreFactory.createPrimitive(64));
                }
                if (point.hasAltitude())
                {
                    location.put(point.getAltitude());
                }
                else
                {
                    location.put(CoreFactory.createPrimitive(64));
                }
                if (point.hasHAccuracy())
                {
                    location.put(point.getHAccuracy());
                }
                else
                {
                    location.put(CoreFactory.createPrimitive(64));
                }
                if (point.hasVAccuracy())
                {
                    location.put(point.getVAccuracy());
                }
                else
                {
                    location.put(CoreFactory.createPrimitive(64));
                }
                msg.put(location);
            }
        }
    }

    public static void encodeTrackLegacy(GTicket ticket, GPrimitive msg)
    {
        GTrack track = ticket.getTrack();
        if ((track.getNewLocations() != null) && (0 != track.getNewLocations().length()))
        {
            // One builder is reused for every location and cleared with setLength(0) after each
            // put. The capacity of 30 is only the initial size.
            StringBuilder location = new StringBuilder(30);
            Enumeration<GLocation> enumLoc = track.getNewLocations().elements();
            while (enumLoc.hasMoreElements())
            {
                GLocation point = enumLoc.nextElement();
                // Each entry reads latitude,longitude,bearing,time. It uses the plain degree
                // getters, not E6, and the bearing is written as getBearing returns it, with no
                // hasBearing check.
                location.append(point.getLatitude());
                location.append(',');
                location.append(point.getLongitude());
                location.append(',');
                location.append(point.getBearing());
                location.append(',');
                location.append(point.getTime());
                msg.put(location.toString());
                location.setLength(0);
            }
        }
    }

    public static GTrack decodeTrack(GPrimitive prim)
    {
        GTrackBuilder res = BrirotoFactory.createTrackBuilder();
        GArray<GPrimitive> track = prim.getArray();
        // Each element of the outer array must itself be an array with at least eight slots, since
        // slots 0 to 7 are read. Locations are added to the builder in the order they arrive.
        for (int ii=0, iiLen=track.length(); ii<iiLen; ++ii)
        {
            GArray<GPrimitive> location = track.at(ii).getArray();

            GLocationPrivate entry = (GLocationPrivate)CoreFactory.createLocation(
                location.at(0).getLong(),
                location.at(1).getDouble() / 1E6,
                location.at(2).getDouble() / 1E6,
                location.at(3).isNull() ? Float.NaN : (float)(location.at(3).getDouble() / 100.0),
                location.at(4).isNull() ? Float.NaN : (float) location.at(4).getDouble(),
                location.at(5).isNull() ? Float.NaN : (float) location.at(5).getDouble(),
                location.at(6).isNull() ? Float.NaN : (float) location.at(6).getDouble(),
                location.at(7).isNull() ? Float.NaN : (float) location.at(7).getDouble());

            res.addLocation(entry);
        }
        return res.getTrack();
    }
}
