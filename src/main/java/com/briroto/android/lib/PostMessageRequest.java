/*
 * Posts a JSON-serialized message to a given user's post_message endpoint. The body is serialized
 * the first time post() is asked for it and reused afterwards; an ok result makes process() tell
 * the server poster to remember events.
 */
package com.briroto.android.lib;

import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.json.JsonSerializer;

/**
 * Server endpoint PostMessage.
 */
final class PostMessageRequest extends BaseApiEndpoint
{
    private GBrirotoPrivate briroto;
    private String userId;
    private GPrimitive message;
    private String cachedBody;
    private RootResponseHandler postResponse;

    public PostMessageRequest(GBrirotoPrivate briroto, String userId, GPrimitive message)
    {
        this.briroto = briroto;
        this.userId = userId;
        this.message = message;
        cachedBody = null;

        postResponse = new RootResponseHandler();
        response = postResponse;
    }

    @Override
    public final boolean url(StringBuilder url)
    {
        url.append("users/");
        url.append(userId);
        url.append("/post_message");

        return false;
    }

    @Override
    public final int methodType()
    {
        return 2;
    }

    @Override
    public final String post()
    {
        // Serializing only while the cache is empty means retries send the same body; a message
        // that serializes to an empty string is serialized again on each call.
        if (Helpers.isEmpty(cachedBody))
        {
            cachedBody = JsonSerializer.toString(message, 1024);
        }

        return cachedBody;
    }

    @Override
    public final boolean process()
    {
        boolean parsed = false;
        if (postResponse.result.equals("ok"))
        {
            parsed = true;
            briroto.getServerPost().rememberEvents(4096);
        }

        return parsed;
    }

    @Override
    public final void cancel()
    {
        // Resetting the parser clears result, so a rerun is not judged by a stale ok.
        postResponse = new RootResponseHandler();
        response = postResponse;
    }
}
