/*
 * The static helpers normalise a server base URL, and the config key, REST URL and account URL are
 * all built from that one normal form. An instance reads one link through parseUrls, which finds
 * the first matching prefix in the text and cuts the link off at the next whitespace. It then
 * passes the remainder to parseRemainder, which splits invite codes from query parameters. The
 * getters only read the fields that this pass sets.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GPlace;
import com.briroto.android.api.GTicket;
import com.briroto.android.core.GArray;
import com.briroto.android.hal.GVector;
import com.briroto.android.hal.Helpers;

import java.util.Locale;

///  Normalises the server's base URL, and reads the links that the SDK opens: invite links of
///  the supported servers ("server/code?..."), with optional query parameters.
public class UrlParser
{
    private String _server;
    private GVector<String> _inviteCodes;
    private GVector<String> _publicGroups;
    private String _viewer;
    private String _screen;
    private String _logLevel;
    private String _nickname;
    private String _avatar;
    private GTicket _ticket;

    ///  The base URL without scheme, spaces and trailing slashes ("host[:port][/path]").
    public static String cleanupBaseUrl(String baseUrl)
    {
        String url = Helpers.safeTrim(baseUrl);
        int scheme = url.indexOf("://");
        if (scheme >= 0)
        {
            url = url.substring(scheme + 3);
        }
        // Removes every trailing slash, not just one, so the callers below can add exactly one.
        while (url.endsWith("/"))
        {
            url = url.substring(0, url.length() - 1);
        }
        // The path is lower-cased as well, so base URLs that differ only in case give the same
        // key.
        return url.toLowerCase(Locale.US);
    }

    ///  The key under which settings of this server are kept.
    public static String prepareBaseUrlConfig(String baseUrl)
    {
        return cleanupBaseUrl(baseUrl);
    }

    ///  Where the REST calls go ("host/v1/").
    public static String prepareBaseUrlServer(String baseUrl)
    {
        // Adds a single slash between the cleaned URL and the suffix; this relies on
        // cleanupBaseUrl having stripped the trailing slashes.
        return cleanupBaseUrl(baseUrl) + "/" + StaticConfig.BASE_URL_SUFFIX();
    }

    ///  Where the account calls go ("host/").
    public static String prepareAuthUrlServer(String baseUrl)
    {
        return cleanupBaseUrl(baseUrl) + "/";
    }

    ///  Reads the first link in the text that starts with one of the given servers or schemes.
    public void parseUrls(String text, GArray<String> prefixes, boolean strict)
    {
        String original = Helpers.safeStr(text);
        String lower = original.toLowerCase(Locale.US);
        // Prefixes are tried in array order. The first prefix found wins, even if a later prefix
        // occurs earlier in the text.
        for (int i = 0; i < prefixes.length(); i++)
        {
            String prefix = prefixes.at(i);
            // The search runs on the lower-cased text, so a prefix that holds upper-case letters
            // can never match.
            int index = lower.indexOf(prefix);
            // In strict mode the prefix must open the text at index 0.
            if (index < 0 || (strict && index > 0))
            {
                continue;
            }
            // The link ends at the first whitespace or at the end of the text.
            int end = index + prefix.length();
            while (end < lower.length() && !Character.isWhitespace(lower.charAt(end)))
            {
                end++;
            }
            _server = prefix;
            // The remainder is cut from the original text, so codes and query values keep their
            // case.
            parseRemainder(original.substring(index + prefix.length(), end));
            return;
        }
    }

    private void parseRemainder(String rest)
    {
        String path = rest;
        String query = null;
        // Only the first '?' splits the path from the query; any later '?' stays in the query.
        int q = rest.indexOf('?');
        if (q >= 0)
        {
            path = rest.substring(0, q);
            query = rest.substring(q + 1);
        }
        _inviteCodes = new GVector<String>();
        // Segments are split on '/' and ','. Empty or invalid segments come back null and are
        // skipped: for "/ab-c1,x!" the segments are "", "ab-c1" and "x!", and only "ABC1" is kept.
        for (String segment : path.split("[/,]"))
        {
            String code = TicketCode.cleanupInviteCode(segment);
            if (null != code)
            {
                _inviteCodes.addElement(code);
            }
        }
        // Without a query, invite codes are the only thing this call sets.
        if (null == query)
        {
            return;
        }
        int duration = 0;
        String message = null;
        GPlace destination = null;
        for (String pair : query.split("&"))
        {
            // A pair without '=' gets an empty value. Names are compared as they stand: not
            // decoded, and case-sensitive.
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            if ("viewer".equals(name)) _viewer = value;
            else if ("screen".equals(name)) _screen = value;
            else if ("log".equals(name)) _logLevel = value;
            else if ("nickname".equals(name)) _nickname = value;
            else if ("avatar".equals(name)) _avatar = value;
            else if ("duration".equals(name)) duration = (int) Helpers.toLong(value); // minutes
            else if ("message".equals(name)) message = value;
            else if ("destination".equals(name) && value.indexOf(',') > 0) // "lat,lng"
            {
                // Latitude comes before the comma and longitude after it, so "52.1,4.3" gives
                // latitude 52.1 and longitude 4.3. The check above needs the comma after the first
                // character.
                int comma = value.indexOf(',');
                destination = LibFactory.createPlace(Helpers.toDouble(value.substring(0, comma)), Helpers.toDouble(value.substring(comma + 1)), null);
            }
            else if ("group".equals(name))
            {
                // "group" may repeat; each value is appended in order.
                if (null == _publicGroups)
                {
                    _publicGroups = new GVector<String>();
                }
                _publicGroups.addElement(value);
            }
        }
        // A ticket is built only for a positive duration; a message or destination on its own
        // builds none.
        if (duration > 0)
        {
            // Minutes become milliseconds in long arithmetic and are then capped at
            // Integer.MAX_VALUE. For example, 90 gives 5,400,000 ms, while 35,792 minutes or more
            // is clipped.
            _ticket = LibFactory.createTicket((int) Math.min(duration * 60000L, Integer.MAX_VALUE), message, destination);
        }
    }

    private static String decode(String value)
    {
        try
        {
            // Turns '+' into a space and %XX sequences into UTF-8 characters.
            return java.net.URLDecoder.decode(value, "UTF-8");
        }
        catch (Exception e)
        {
            // If decoding throws, for example on a stray '%', the raw text is kept.
            return value;
        }
    }

    public String getServer()
    {
        return _server;
    }

    public GArray<String> getInviteCodes()
    {
        return _inviteCodes;
    }

    public GArray<String> getPublicGroups()
    {
        return _publicGroups;
    }

    public String getViewer()
    {
        return _viewer;
    }

    public GTicket getTicket()
    {
        return _ticket;
    }

    public String getScreen()
    {
        return _screen;
    }

    public String getLogLevel()
    {
        return _logLevel;
    }

    public String getInitialNickname()
    {
        return _nickname;
    }

    public String getInitialAvatar()
    {
        return _avatar;
    }
}
