package com.briroto.android.lib;

import com.briroto.android.api.GBriroto;
import com.briroto.android.api.GImage;
import com.briroto.android.api.GInvite;
import com.briroto.android.api.GPlace;
import com.briroto.android.api.GTrackBuilder;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GDrawable;
import com.briroto.android.core.GHandler;
import com.briroto.android.core.GLocationProfile;
import com.briroto.android.core.GProximityProvider;
import com.briroto.android.core.GRegion;
import com.briroto.android.hal.GContextHolder;
import com.briroto.android.lite.GBrirotoLite;

///  Creates the SDK and its objects.
public class LibFactory
{
    ///  The SDK talking to the server at the given base URL with the app's API key; prefix names
    ///  its files and settings.
    public static GBrirotoPrivate createBriroto(GContextHolder contextHolder, String baseUrl, String apiKey, String prefix)
    {
        BrirotoImpl briroto = new BrirotoImpl(contextHolder, baseUrl, apiKey, prefix);
        // The scheme of the base URL picks TLS or plain HTTP for the server calls.
        if (null != baseUrl && baseUrl.trim().toLowerCase(java.util.Locale.US).startsWith(StaticConfig.HTTP()))
        {
            briroto.getServerPost().enableSsl(false);
        }
        return briroto;
    }

    ///  The simplified interface over an SDK.
    public static GBrirotoLite createLite(GBriroto briroto)
    {
        return new LiteBriroto(briroto);
    }

    public static GTicketPrivate createTicket(boolean isWatching)
    {
        return new TicketImpl(isWatching);
    }

    public static GUserPrivate createUser()
    {
        return new UserImpl();
    }

    public static GInvitePrivate createInvite(int type, String name, String address)
    {
        return new Invite(type, null, name, address);
    }

    ///  The invite type that fits an address (a phone number or an e-mail address).
    public static int guessInviteType(String address)
    {
        return Invite.guessType(address);
    }

    public static String getInviteTypeName(int type)
    {
        return Invite.getTypeName(type);
    }

    public static int parseInviteType(String name)
    {
        return Invite.parseType(name);
    }

    public static GGroupMemberPrivate createGroupMember(GUserPrivate user, GTicketPrivate ticket)
    {
        return new GroupMember(user, ticket);
    }

    public static GCalendarEvent createCalendarEvent(String title, boolean allDay, long startTime, String location, GInvite organizer, GArray<GInvite> attendees)
    {
        return new CalendarEventImpl(title, allDay, startTime, location, organizer, attendees);
    }

    public static GMemoryCache createMemoryCache(int maxSize, int sweepSize)
    {
        return new LruMemoryCache(maxSize, sweepSize);
    }

    public static GUri createUri(String uri)
    {
        return ParsedUri.parse(uri);
    }

    public static GLocationProfile createProfile(int profile, int mode, int source, int distance, int accuracy, int frequency)
    {
        LocationProfileImpl result = new LocationProfileImpl();
        result.setProfile(profile);
        result.setMode(mode);
        result.setSource(source);
        result.setDistance(distance);
        result.setAccuracy(accuracy);
        result.setFrequency(frequency);
        return result;
    }

    ///  A proximity provider that checks regions against the locations handed to it.
    public static GProximityProvider createRegionMonitor(GHandler handler)
    {
        return new RegionMonitor(handler);
    }

    public static GRegion createRegion(double latitude, double longitude, double radius, String id)
    {
        return new CircleRegion(latitude, longitude, radius, Double.NaN, id);
    }

    ///  A ticket to send: its duration, message and destination (each may be left out).
    public static GTicketPrivate createTicket(int duration, String message, GPlace destination)
    {
        TicketImpl ticket = new TicketImpl(false);
        ticket.setDuration(duration);
        ticket.setMessage(message);
        ticket.setDestination(destination);
        return ticket;
    }

    public static GInvitePrivate createInvite(int type, String subtype, String name, String address)
    {
        return new Invite(type, subtype, name, address);
    }

    public static GPlace createPlace(double latitude, double longitude, String name)
    {
        return new PlaceImpl(latitude, longitude, name);
    }

    public static GImage createImage(GDrawable drawable)
    {
        return new CommonImage(null, drawable);
    }

    public static GTrackBuilder createTrackBuilder()
    {
        return new TrackBuilderImpl();
    }
}
