package com.briroto.android.lib;

import com.briroto.android.core.GCommon;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.GVector;
import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.json.GJsonParser;
import com.briroto.android.lib.json.JsonParser;

import java.util.Enumeration;

/**
 * Sends several API endpoints as one HTTP call and passes the reply back to each one. The
 * endpoints vector belongs to the caller and is changed in place.
 */
final class BatchRequest implements GCommon {

    /* public members */
    public String fileLevel;
    public String debugLevel;

    /* private members */
    private GBrirotoPrivate briroto;
    private ListenerCallbacks listener;
    private GVector<GApiEndpoint> endpoints;
    private GVector<String> endpointLabels;
    private GVector<GApiEndpoint> retryEndpoints;
    private long serverTime;
    private String status;
    private String errorCode;
    private String errorDetail;
    private String accessToken;

    public BatchRequest(GBrirotoPrivate briroto, ListenerCallbacks listener, GVector<GApiEndpoint> endpoints)
    {
        this.briroto = briroto;
        this.listener = listener;
        this.endpoints = endpoints;
        endpointLabels = new GVector<String>();
        retryEndpoints = new GVector<GApiEndpoint>();
        serverTime = 0;

        // save off the access token used for this request
        accessToken = this.briroto.getServerPost().getAccessToken();
    }

    public final GVector<GApiEndpoint> getEndpoints()
    {
        return endpoints;
    }
    
    public final GApiEndpoint getFirstEndpoint()
    {
        return endpoints.elementAt(0);
    }

    /**
     * Builds a JSON array with one object per endpoint, for example
     * [{"method":"POST","url":"...","body":{...}}]. The url and the post text are inserted as they
     * are, so the url must hold no quote and post() must return JSON.
     */
    public final String buildBody(GPrimitive userAgent)
    {
        final int numEps = endpoints.size();
        // Capacity hint of 1024 characters per endpoint.
        StringBuilder sb = new StringBuilder(numEps * 1024);
        sb.append('[');
        boolean anyUseUserAgent = false;
        for (int i = 0; i < numEps; ++i) {
            // grab endpoint and store off url
            GApiEndpoint ep = endpoints.elementAt(i);
            String url = BaseApiEndpoint.buildUrl(true, null, ep);
            String post = ep.post();
            boolean hasPostBody = !Helpers.isEmpty(post);
            // The method depends on the endpoint type and on whether a body exists.
            int method = HttpJob.pickMethod(ep.methodType(), hasPostBody);

            // add it to our json array
            sb.append("{\"method\":\"");
            sb.append(HttpJob.httpMethodEnumToString(method));
            sb.append("\",\"url\":\"");
            sb.append(url);
            sb.append('"');

            // add body only if we have a post body
            if (hasPostBody) {
                sb.append(",\"body\":");
                sb.append(post);
            }
            sb.append('}');

            // append comma if we have more entries
            if (i < (numEps - 1)) {
                sb.append(',');
            }

            // save the label so we can use it to report the results of this endpoint
            endpointLabels.addElement(url);

            // track if any of the endpoints have asked for a special user agent
            anyUseUserAgent = (anyUseUserAgent || ep.userAgent());
        }
        sb.append(']');
        // ORed into the caller's value, so a true already there is never cleared.
        userAgent.set(userAgent.getBool() | anyUseUserAgent);
        return sb.toString();
    }

    public final boolean parseResponse(String response)
    {
        // create parser for the response
        GJsonParser parser = new JsonParser();
        ApiResponseHandler handler = new ApiResponseHandler(endpoints, retryEndpoints, parser);
        parser.pushHandler(handler);

        // attempt to parse the response
        boolean result = parser.parse(response);
        // The stack is cleared whether or not the parse succeeded.
        parser.clearStack();

        // store off info from the handler
        status = handler.m_result;
        errorCode = handler.m_error;
        errorDetail = handler.m_errorDetail;
        serverTime = handler.m_time;
        fileLevel = handler.file;
        debugLevel = handler.debug;
        return result;
    }

    public final void dispatchResults()
    {
        // update our corrected time if the server sent one
        applyServerTime(serverTime);

        if (!Helpers.isEmpty(status) && status.equals("ok")) {
            // clear out all endpoints, the ones to retry are added back below
            endpoints.removeAllElements();

            // report the result to each endpoint
            final int numRetries = retryEndpoints.size();
            for (int i = 0; i < numRetries; ++i) {
                GApiEndpoint ep = retryEndpoints.elementAt(i);
                String label = endpointLabels.elementAt(i);
                String result = ep.getResult();
                boolean logSuccess = result.equals("ok");
                if (!logSuccess) {
                    // Retry endpoints are requeued without process(). Rate-limited ones are
                    // dropped without process(), and only the event is remembered.
                    if (result.equals("retry")) {
                        endpoints.addElement(ep);
                        Debug.log(3, label + " needs to be retried");
                        continue;
                    } else if (result.equals("rate_limited")) {
                        briroto.getServerPost().rememberEvents(33554432);
                        Debug.log(3, label + " was rate limited");
                        continue;
                    }
                }
                if (ep.process()) {
                    Debug.log(3, label + " succeeded");
                } else {
                    Debug.log(4, label + " failed with error: " + ep.getError() + " details: " + ep.getErrorDetail());
                }
            }

            // apply file and debug level if needed
            GConfigPrivate config = (GConfigPrivate)briroto.getConfig();
            if (null != fileLevel) {
                config.setFileLevel(fileLevel);
            }
            if (null != debugLevel) {
                config.setDebugLevel(debugLevel);
            }
            // onEvent fires only for an "ok" batch.
            listener.onEvent(Helpers.wrapThis(this));

        } else {
            Debug.log(4, "http://batch: failed with error: " + Helpers.safeStr(errorCode) + " details: " + Helpers.safeStr(errorDetail));

            // With no error code, the listener is not notified at all.
            if (!Helpers.isEmpty(errorCode)) {
                if (errorCode.equals("rate_limited")) {
                    briroto.getServerPost().rememberEvents(33554432);
                    
                    // clear out all endpoints
                    endpoints.removeAllElements();
                }

                // notify requesting code
                listener.onUpdate(Helpers.wrapThis(this));

                // report the access token that was rejected
                if (errorCode.equals("oauth_token")) {
                    // Called after onUpdate, with the token this batch sent.
                    listener.onError(accessToken);
                }
            }
        }
    }

    /**
     * On success, cancel() is called on every endpoint still queued. The listener gets onUpdate
     * either way.
     */
    public final void finish(boolean success)
    {
        if (success) {
            // Loop through and cancel all endpoints
            Enumeration<GApiEndpoint> eps = endpoints.elements();
            while (eps.hasMoreElements()) {
                eps.nextElement().cancel();
            }
        }
        listener.onUpdate(Helpers.wrapThis(this));
    }

    /**
     * Handles the reply for the endpoint at the head of the queue. Returns true only when more
     * endpoints remain and should be sent.
     */
    public final boolean onEndpointDone(String label)
    {
        GApiEndpoint endpoint = endpoints.elementAt(0);
        applyServerTime(endpoint.getTime());
        String result = endpoint.getResult();
        boolean success = result.equals("ok");
        if (!success) {
            String error = endpoint.getError();
            // An oauth_token error stops the queue. The endpoint is not processed and stays at the
            // head.
            if (error.equals("oauth_token")) {
                listener.onUpdate(Helpers.wrapThis(this));
                listener.onError(accessToken);
                return false;
            } else if (error.equals("rate_limited")) {
                // A rate-limited endpoint is remembered as an event and stays queued, unprocessed.
                briroto.getServerPost().rememberEvents(33554432);
                return false;
            }
        }

        // process the endpoint and log the outcome
        if (endpoint.process()) {
            Debug.log(3, label + " succeeded");
        } else {
            Debug.log(4, label + " failed with error: " + endpoint.getError() + " details: " + endpoint.getErrorDetail());
        }

        // Once the instance has stopped, the endpoint stays queued and no listener call follows.
        if (!briroto.isStarted()) {
            return false;
        }

        endpoints.removeElementAt(0);

        // The last endpoint finishing fires onEvent and ends the loop.
        if (endpoints.size() == 0) {
            listener.onEvent(Helpers.wrapThis(this));
            return false;
        }
        return true;
    }
    
    // private methods

    private void applyServerTime(long serverTime)
    {
        // Zero means no server time was received.
        if (0 != serverTime) {
            // apply server time to our corrected clock
            GCorrectedTime clock = briroto.getCorrectedTime();
            // Read before setServerTime, so the network manager is notified only the first time
            // the bias gets set.
            boolean ready = clock.isBiasSet();
            clock.setServerTime(serverTime);

            // notify the network manager when the bias was set for the first time
            if (!ready) {
                briroto.getNetworkManager().eventsOccurred(briroto, 5, 128, null);
            }
        }
    }
}
