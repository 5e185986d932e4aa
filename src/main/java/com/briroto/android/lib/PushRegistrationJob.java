/*
 * Endpoint whose mode is fixed at construction: a non-empty auth id means register, otherwise
 * unregister. url builds the request path. After the response is parsed, process checks for an ok
 * result, saves the token when registering, and raises event 65538 with code 512 or 1024.
 */
package com.briroto.android.lib;

import com.briroto.android.hal.Helpers;
import com.briroto.android.hal.Platform;

/**
 * Endpoint that registers the push token on the server (or unregisters it when no token is given)
 */
final class PushRegistrationJob extends BaseApiEndpoint {
    /**
     * Briroto
     */
    private GBrirotoPrivate briroto;

    /**
     * Auth id
     */
    private String authId;

    /**
     * Is this a registration or an unregistration request
     */
    private boolean registering;

    /**
     * Our response handler
     */
    private RootResponseHandler rootResponse;

    /**
     * Constructor
     */
    public PushRegistrationJob(GBrirotoPrivate briroto, String authId) {
        this.briroto = briroto;
        this.authId  = authId;
        registering  = !Helpers.isEmpty(this.authId);

        rootResponse = new RootResponseHandler();
        response   = rootResponse;
    }

    @Override
    public final boolean url(StringBuilder url)
    {
        url.append("users/self/");
        // With auth id abc the path becomes users/self/register_device?provider=<push
        // type>&auth_id=abc. Unregistering has no auth_id parameter.
        url.append(((registering) ? "register_device" : "unregister_device"));
        url.append("?provider=");
        url.append(Platform.getPushType());
        if (registering) {
            url.append("&auth_id=");
            url.append(authId);
        }

        return true;
    }

    @Override
    public final int methodType() {
        return 2;
    }

    @Override
    public final boolean process() {
        // Any result other than ok returns false without saving a token or raising an event.
        boolean ret = rootResponse.result.equals("ok");
        if (ret) {
            if (registering) {
                ((GConfigPrivate)briroto.getConfig()).saveRegistrationToken(authId);
            }

            int code = (registering ? 512 : 1024);
            briroto.eventsOccurred(briroto, 65538, code, authId);
        }
        return ret;
    }

    @Override
    public final void cancel() {
        // A new handler drops any parsed result, and assigning both fields keeps response and
        // rootResponse pointing at the same object.
        rootResponse = new RootResponseHandler();
        response   = rootResponse;
    }
}
