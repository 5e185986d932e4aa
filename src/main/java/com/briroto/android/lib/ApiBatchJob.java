package com.briroto.android.lib;

import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.json.GJsonParser;
import com.briroto.android.lib.json.JsonParser;

/** This job is responsible for sending batched endpoints to the server */
class ApiBatchJob extends HttpJob {
    /**
     * Reference to briroto
     */
    private GBrirotoPrivate briroto;

    /**
     * Network manager
     */
    private GNetworkManagerPrivate networkManager;

    /**
     * Endpoint queue
     */
    protected BatchRequest endpointQueue;

    /**
     * Base url of the request
     */
    protected String baseUrl;

    /**
     * URL for the current endpoint to be processed
     */
    private String url;

    /**
     * Is SSL enabled
     */
    private boolean sslEnabled;

    /**
     * User agent
     */
    private String userAgent;

    /**
     * Access token
     */
    private String accessToken;

    /**
     * Constructor
     */
    public ApiBatchJob(GBrirotoPrivate briroto, BatchRequest endpointQueue) {
        this._readResponseForFailedCall = true;

        this.briroto = briroto;
        this.endpointQueue = endpointQueue;
        // The server settings are read once here. The job re-adds itself at the end of onComplete,
        // so later runs reuse these values.
        networkManager = (GNetworkManagerPrivate)briroto.getNetworkManager();

        GServerPost serverPost = briroto.getServerPost();
        sslEnabled = serverPost.isSslEnabled();
        userAgent  = serverPost.getUserAgent();
        baseUrl    = serverPost.getBaseUrl();
        accessToken = serverPost.getAccessToken();
    }

    @Override
    public void onPreProcess() {
        // Check whether the queue is empty and if so abort the action
        if (endpointQueue.getEndpoints().size() == 0) {
            // An empty queue aborts the job. If Briroto is started, onAbort then finishes the
            // queue.
            abort();
        } else {
            // Get the current endpoint to be sent to the server
            GApiEndpoint endpoint = endpointQueue.getFirstEndpoint();

            // Build url for the endpoint
            url = BaseApiEndpoint.buildUrl(sslEnabled, baseUrl, endpoint);

            // Submit URL to connection
            _httpConnection.setUrl(url);

            // Set user agent if we need
            if (endpoint.userAgent()) {
                _httpConnection.setRequestHeader(Helpers.staticString("X-BrirotoAgent"), userAgent);
            }
            // Each run sends only the head endpoint. The rest are sent when the job re-queues
            // itself.
            String bodyData = endpoint.post();
            // The method depends on both the endpoint's type and the body. The JSON content type
            // is set only for a non-empty body.
            int methodType = pickMethod(endpoint.methodType(), bodyData);
            if (!Helpers.isEmpty(bodyData)) {
                _httpConnection.setRequestHeader(Helpers.staticString("Content-Type"), Helpers.staticString("application/json"));
            }

            // Select method type
            _httpConnection.setRequestMethod(methodType);

            // Set credentials
            setAuthorization(accessToken);

            // Send data necessary for request
            _httpConnection.setRequestData(bodyData);

            Debug.dumpPackets(bodyData);
        }
    }

    @Override
    public void onProcessResponse() {
        if (isSucceeded()) {
            String responseData = _httpConnection.getResponseDataString();
            Debug.dumpPackets(responseData);
            GApiEndpoint endpoint = endpointQueue.getEndpoints().elementAt(0);
            GJsonParser parser = new JsonParser();
            // The response is parsed with the head endpoint's handler, the same one that was sent.
            parser.pushHandler(endpoint.getHandler(parser));
            boolean rval = parser.parse(responseData);
            parser.clearStack();
            // A successful HTTP call whose body fails to parse counts as a failure, and onComplete
            // retries it.
            _success = rval;

            if (!_success) {
                Debug.log(5, "http:batch: failed with parsing error");
            }
        }
    }

    @Override
    public void onComplete() {
        super.onComplete();
        // Once Briroto has stopped, neither completion nor retry is handled.
        if (briroto.isStarted()) {
            boolean success = isSucceeded();
            networkManager.requestCompleted(success);
            if (!success) {
                // A plain failure passes false, while onRetry passes true. The head endpoint
                // decides from this flag and the failure count.
                handleRetry(false);
            }
            else if (endpointQueue.onEndpointDone(url)) {
                // The same instance is queued again only when onEndpointDone reports more work for
                // this URL.
                briroto.getJobQueue().addJob(Helpers.wrapThis(this), true); // Go for more processing, if we need
            }
        }
    }

    @Override
    public void onRetry() {
        super.onRetry();
        handleRetry(true);
    }

    @Override
    public void onAbort() {
        super.onAbort();
        if (briroto.isStarted()) {
            // Make sure everything is destroyed and cleaned up
            endpointQueue.finish(true);
        }
    }

    /**
     * Handles retry
     */
    private void handleRetry(boolean failures) {
        // An endpoint that declines to retry is cancelled and dropped. The next one becomes the
        // head.
        GApiEndpoint endpoint = endpointQueue.getEndpoints().elementAt(0);

        if (!endpoint.shouldRetry(failures, _failures)) {
            endpoint.cancel();
            endpointQueue.getEndpoints().removeElementAt(0);
        }

        if (endpointQueue.getEndpoints().size() == 0) {
            // An emptied queue aborts the job, so onAbort finishes the queue.
            abort();
        }
    }
}
