/*
 * Collects fields from a session JSON reply as a streaming handler: startPair remembers the
 * current key, primitive stores the value under that key, and a logging pair at depth 2 pushes a
 * LoggingJsonHandler whose result endObject reads back when that depth-2 object closes. Closing
 * the depth-1 object pops this handler off the stack.
 */
package com.briroto.android.lib;

import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.json.GJsonPrimitive;
import com.briroto.android.lib.json.LoggingJsonHandler;

final class SessionResponseParser extends BaseResponseHandler
{
    public SessionResponseParser()
    {
        // Absent keys leave these defaults: empty token and config, zero expiry.
        accessToken = Helpers.emptyString();
        expiresInMillis = 0;
        configJson = Helpers.emptyString();
    }

    public final boolean startPair(int depth, String name)
    {
        currentName = name;

        // Only a logging key at depth 2 gets its own handler; a logging key elsewhere is just
        // recorded as the current name.
        if (2 == depth && currentName.equals("logging"))
        {
            logParser = new LoggingJsonHandler(jsonHandlerStack, depth);
            jsonHandlerStack.pushHandler(logParser);
        }

        return true;
    }

    public final boolean primitive(int depth, GJsonPrimitive item)
    {
        // Matching uses the last key seen, whatever the depth, and unknown keys are ignored;
        // expires_in 3600 becomes 3,600,000 ms.
        if (currentName.equals("result"))
        {
            result = item.ownString(true);
        }
        else if (currentName.equals("access_token"))
        {
            accessToken = item.ownString(true);
        }
        else if (currentName.equals("expires_in"))
        {
            // seconds to milliseconds
            expiresInMillis = 1000 * item.getLong();
        }
        else if (currentName.equals("error"))
        {
            error = item.ownString(true);
        }
        else if (currentName.equals("error_detail"))
        {
            errorDetail = item.ownString(true);
        }
        else if (currentName.equals("time"))
        {
            _time = item.getLong();
        }
        else if (currentName.equals("config"))
        {
            configJson = item.ownString(true);
        }

        return true;
    }

    public final boolean endObject(int depth)
    {
        // check for level 1 end of message object
        if (1 == depth)
        {
            jsonHandlerStack.popHandler();
        }
        // check for logging object at level 2
        else if (2 == depth)
        {
            // logParser is non-null only after a depth-2 logging pair and is cleared here, so a
            // later depth-2 object does not read it again; a non-object result leaves logFile and
            // debugSetting unset.
            if (null != logParser)
            {
                GPrimitive logging = logParser.getPrimitive();
                if (logging.isObject())
                {
                    logFile = logging.getString(Helpers.staticString("file"));
                    debugSetting = logging.getString(Helpers.staticString("debug"));
                }
                logParser = null;
            }
        }

        return true;
    }

    private LoggingJsonHandler  logParser;

    public String               logFile;
    public String               debugSetting;
    public String               accessToken;
    public long                 expiresInMillis;
    public String               configJson;
}
