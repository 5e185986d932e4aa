/*
 * Splits a URI string into scheme, authority, host, port, path, query and path segments by moving
 * an index forward through the string in one pass. Each stage finds the next delimiter and stores
 * the piece. The do-while(false) block is left early once the index runs past the end, so the
 * later fields stay null. The fragment is located only to end the query and is not kept. Instances
 * come only from parse, and the getters return the stored pieces.
 */
package com.briroto.android.lib;

import com.briroto.android.core.GArray;
import com.briroto.android.hal.GVector;
import com.briroto.android.hal.Helpers;

final class ParsedUri implements GUri
{
    private String uriString;
    private String scheme;
    private String authority;
    private String host;
    private String port;
    private String path;
    private String query;
    /**
     * Split on "/" from everything after the scheme's colon, so it covers authority and query text
     * as well as the path.
     */
    private GVector<String> segments;

    private ParsedUri(String uriString)
    {
        this.uriString = uriString;
    }

    // GUri

    public final String getUriString()
    {
        return uriString;
    }

    public final String getScheme()
    {
        return scheme;
    }

    public final String getAuthority()
    {
        return authority;
    }

    public final String getHost()
    {
        return host;
    }

    public final String getPort()
    {
        return port;
    }

    public final String getQuery()
    {
        return query;
    }

    public final String getPath()
    {
        return path;
    }

    public final GArray<String> getSegments()
    {
        return segments;
    }

    public static GUri parse(String uriString)
    {
        ParsedUri parsed = new ParsedUri(uriString);

        int index = 0;
        int next;

        do
        {
            // The search starts at the beginning of the string. With no colon, scheme stays null
            // and index becomes 0, so the whole string is parsed as what follows a scheme.
            next = uriString.indexOf(':');
            if (-1 != next)
            {
                parsed.scheme = Helpers.substrend(uriString, index, next);
            }
            index = next + 1;
            if (index > uriString.length())
            {
                break;
            }
            parsed.segments = Helpers.split(Helpers.substr(uriString, index), "/");

            // Next part, skip the two characters before authority/path
            if (index + 2 > uriString.length())
            {
                break;
            }
            index += 2;
            final String remainder1 = Helpers.substr(uriString, index);
            next = remainder1.indexOf('/');
            if (-1 == next)
            {
                next = remainder1.length();
            }
            // Authority runs from index to the first "/" after it, or to the end. In the example
            // remainder1 starts "user@host:8080/", so authority is "user@host:8080".
            parsed.authority = Helpers.substrend(remainder1, 0, next);
            if (null != parsed.authority)
            {
                // If we have an authority, then need to parse that out
                // (skipping any user info before the host)
                int start = parsed.authority.indexOf('@');
                if (-1 == start)
                {
                    start = 0;
                }
                else
                {
                    ++start;
                }
                // Starting past any '@' drops the user info. In the example "user@host:8080"
                // leaves "host:8080", which gives host "host" and port "8080".
                final String remainder3 = Helpers.substr(parsed.authority, start);
                int portStart = remainder3.indexOf(':');
                if (-1 == portStart)
                {
                    portStart = remainder3.length();
                    parsed.port = null;
                }
                else
                {
                    parsed.port = Helpers.substrend(remainder3, portStart + 1, remainder3.length());
                }
                parsed.host = Helpers.substrend(remainder3, 0, portStart);
            }
            // next is relative to remainder1, which began at index, so this lands on the "/" that
            // opens the path (21 in the example) or at the string's end.
            index += next;
            if (index > uriString.length())
            {
                break;
            }

            // Next part, current offset has either ?query or /path?query
            final String remainder2 = Helpers.substr(uriString, index);
            next = remainder2.indexOf('?');
            if (-1 == next)
            {
                next = uriString.length();
            }
            else
            {
                // Converts the '?' offset within remainder2 back to a position in uriString; with
                // no '?', the path runs to the end. In the example the path is "/a/b" and index
                // becomes 26.
                next += index;
            }
            parsed.path = Helpers.substrend(uriString, index, next);
            index = next + 1;
            if (index > uriString.length())
            {
                break;
            }

            // Next part, current offset has either #fragment or query#fragment
            final String remainder4 = Helpers.substr(uriString, index);
            next = remainder4.indexOf('#');
            if (-1 == next)
            {
                next = uriString.length();
            }
            else
            {
                next += index;
            }
            // The query ends at the '#' or at the string's end, giving "x=1" in the example.
            parsed.query = Helpers.substrend(uriString, index, next);
        }
        while (false);

        return parsed;
    }
}
