package com.briroto.android.lib;

import com.briroto.android.api.GPlace;
import com.briroto.android.api.GTicket;
import com.briroto.android.hal.Helpers;

///  Writes the links that bring a ticket back into the SDK ("briroto:" links with the ticket's
///  duration, message and destination as query parameters; see UrlParser).
public class UrlGenerator
{
    ///  A link that recreates the ticket, naming where it came from.
    public static String generateUri(GTicket ticket, String source)
    {
        StringBuilder sb = new StringBuilder("briroto://send");
        char joiner = '?';
        if (!Helpers.isEmpty(source))
        {
            sb.append(joiner).append("source=").append(Helpers.urlEncode(source));
            joiner = '&';
        }
        sb.append(generateReturnUri(null, true, joiner, ticket, null, null));
        return sb.toString();
    }

    ///  The query parameters that describe the ticket, each started with the joiner ('?' or '&'
    ///  for the first, '&' after), URL-encoded if asked; a viewer token and a screen may be added.
    public static String generateReturnUri(GBrirotoPrivate briroto, boolean encode, char joiner, GTicket ticket, String viewer, String screen)
    {
        StringBuilder sb = new StringBuilder();
        append(sb, joiner, "duration", Integer.toString(ticket.getDuration() / 60000), encode);
        String message = ticket.getMessage();
        if (!Helpers.isEmpty(message))
        {
            append(sb, '&', "message", message, encode);
        }
        GPlace destination = ticket.getDestination();
        if (null != destination && destination.hasLocation())
        {
            append(sb, '&', "destination", destination.getLatitude() + "," + destination.getLongitude(), encode);
        }
        if (!Helpers.isEmpty(viewer))
        {
            append(sb, '&', "viewer", viewer, encode);
        }
        if (!Helpers.isEmpty(screen))
        {
            append(sb, '&', "screen", screen, encode);
        }
        return sb.toString();
    }

    private static void append(StringBuilder sb, char joiner, String name, String value, boolean encode)
    {
        sb.append(joiner).append(name).append('=').append(encode ? Helpers.urlEncode(value) : value);
    }
}
