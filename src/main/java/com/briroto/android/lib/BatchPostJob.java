package com.briroto.android.lib;

import com.briroto.android.core.CoreFactory;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.GVector;
import com.briroto.android.hal.Helpers;

/**
 * API batch call.
 */
class BatchPostJob extends HttpJob
{
    /**
     * Create new API call.
     *
     * @param briroto [in] - parent Briroto
     * @param batch  [in] - batch request
     */
    public BatchPostJob(GBrirotoPrivate briroto, BatchRequest batch)
    {
        // The response body is read even when the call fails; this is set before anything else in
        // the constructor.
        _readResponseForFailedCall = true;

        _briroto = briroto;
        _batch = batch;
        // The cast requires the network manager to be a GNetworkManagerPrivate; any other type
        // throws ClassCastException here.
        _networkManager = (GNetworkManagerPrivate) _briroto.getNetworkManager();

        // get server-related info
        GServerPost server = _briroto.getServerPost();
        // Server settings, including the access token, are captured once here, so later changes on
        // the server post do not reach this job.
        _sslEnabled = server.isSslEnabled();
        _userAgent = server.getUserAgent();
        _baseUrl = server.getBaseUrl();
        _acessToken = server.getAccessToken();
    }

    /**
     * @see HttpJob#onPreProcess()
     */
    @Override
    public void onPreProcess()
    {
        // if no endpoints, there is no point to process this job
        // also should not try to make request if we have no access token
        if ((0 == _batch.getEndpoints().size()) ||
            Helpers.isEmpty(_acessToken)) {
            // cannot continue, abort job
            abort();
            // Aborting before any connection setup hands over to onAbort, which finishes the batch
            // while Briroto is started.
            return;
        }

        // create batch call url
        StringBuilder sb = new StringBuilder(256);
        // "batch" is appended straight after _baseUrl, so the base must end with its own
        // separator: a base of "host/v1/" gives the scheme prefix plus "host/v1/batch".
        sb.append(_sslEnabled ? StaticConfig.HTTPS() : StaticConfig.HTTP())
          .append(_baseUrl).append("batch");
        String url = sb.toString();

        // set url and common info
        _httpConnection.setUrl(url);
        _httpConnection.setRequestHeader(Helpers.staticString("Content-Type"), Helpers.staticString("application/json"));

        // build request data
        GPrimitive body = CoreFactory.createPrimitive(false);
        // body starts false, and only buildBody can set it true; that flag alone decides whether
        // the agent header is sent.
        String requestData = _batch.buildBody(body);

        // POST
        _httpConnection.setRequestMethod(2);
        _httpConnection.setRequestData(requestData);

        if ( body.getBool() ) {
            _httpConnection.setRequestHeader(Helpers.staticString("X-BrirotoAgent"), _userAgent);
        }

        // set authorization
        setAuthorization(_acessToken);

        Debug.dumpPackets(requestData);
    }

    /**
     * @see HttpJob#onProcessResponse()
     */
    @Override
    public void onProcessResponse()
    {
        // The response is parsed only for a successful call; _success then reflects the parse
        // result, not just the transport.
        if (isSucceeded())
        {
            String response = _httpConnection.getResponseDataString();
            if (null != response)
            {
                Debug.dumpPackets(response);

                // parse response and dispatch results
                _success = _batch.parseResponse(response);
                if (!_success)
                {
                    Debug.log(5, "[http:batch]: failed with parsing error");
                }
            }
        }
    }

    /**
     * HttpJob.onComplete implementation.
     */
    @Override
    public void onComplete()
    {
        // The base class runs first; after Briroto stops, nothing is reported, retried or
        // dispatched.
        super.onComplete();

        if (_briroto.isStarted())
        {
            boolean succeeded = isSucceeded();

            // notify network manager about new job finish
            _networkManager.requestCompleted(succeeded);

            if (!succeeded)
            {
                // A failed call prunes endpoints with retry=false; this may abort the job if none
                // are left.
                retryEndpoints(false);
            }
            else
            {
                _batch.dispatchResults();
            }
        }
    }

    /**
     * HttpJob.onRetry implementation - retry some of the requests.
     */
    @Override
    public void onRetry()
    {
        super.onRetry();

        retryEndpoints(true);
    }

    /**
     * Cancels and removes every endpoint whose shouldRetry(retry, _failures) is false, then aborts
     * the job once the list is empty.
     */
    private void retryEndpoints(boolean retry)
    {
        // cancel and drop the endpoints that should not be retried
        GVector<GApiEndpoint> endpoints = _batch.getEndpoints();

        for (int ii = 0, size = endpoints.size(); ii < size; ++ii)
        {
            GApiEndpoint endpoint = endpoints.elementAt(ii);

            if (!endpoint.shouldRetry(retry, _failures))
            {
                // finish this endpoint
                endpoint.cancel();
                // Step back after removal so the shifted element is not skipped: removing index 2
                // of 5 moves the old 3 into 2, which is visited next while size drops to 4.
                endpoints.removeElementAt(ii--);
                --size;
            }
        }

        // if request list is empty - finish
        if (0 == endpoints.size())
        {
            // if we have no requests - abort
            abort();
        }
    }

    /**
     * @see HttpJob#onAbort()
     */
    @Override
    public void onAbort()
    {
        super.onAbort();

        if (_briroto.isStarted())
        {
            _batch.finish(true);
        }
    }

    private GBrirotoPrivate _briroto;
    private GNetworkManagerPrivate _networkManager;

    protected BatchRequest _batch;
    private boolean _sslEnabled;
    private String _userAgent;
    private String _baseUrl;
    private String _acessToken;
}
