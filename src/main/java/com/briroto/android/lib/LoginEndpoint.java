package com.briroto.android.lib;

import com.briroto.android.hal.Helpers;

/**
 * The endpoint that logs in to a user account.
 * <br>
 * Endpoint: {@code account/login}<br>
 * Parameters: {@code api_key}, {@code id}, {@code password}, {@code device}
 * and optionally {@code viewer}.
 */
final class LoginEndpoint extends BaseApiEndpoint
{
    private GBrirotoPrivate briroto;
    private GConfigPrivate config;
    private GAccountListener listener;
    private String apiKey;
    private String userId;
    private String userPassword;
    private String viewerToken;
    private String deviceId;
    private SessionResponseParser sessionResponse;

    public LoginEndpoint(GBrirotoPrivate briroto, String userId, String userPassword, GAccountListener listener)
    {
        // Initialize.
        this.briroto = briroto;
        this.config = (GConfigPrivate)briroto.getConfig();
        this.listener = listener;
        this.apiKey = briroto.getApiKey();
        this.userId = userId;
        this.userPassword = userPassword;
        // The viewer token and device id are read once here, so later config changes do not affect
        // this request.
        this.viewerToken = this.config.getViewerToken();
        this.deviceId = this.config.getDeviceId();
        this.sessionResponse = new SessionResponseParser();
        // The base class parses into response, so both fields must refer to the same parser for
        // process to see the results.
        this.response = this.sessionResponse;
    }

    /**
     * Builds the URL for login request.
     *
     * @param sb output string to store URL
     */
    @Override
    public final boolean url(StringBuilder sb)
    {
        sb.append("account/login?api_key=");
        sb.append(Helpers.urlEncode(apiKey));
        sb.append("&id=");
        sb.append(Helpers.urlEncode(userId));
        sb.append("&password=");
        sb.append(Helpers.urlEncode(userPassword));
        sb.append("&device=");
        sb.append(Helpers.urlEncode(deviceId));
        // The viewer parameter is added only when a token exists; otherwise the URL has no viewer
        // key at all.
        if (!Helpers.isEmpty(viewerToken)) {
            sb.append("&viewer=");
            sb.append(Helpers.urlEncode(viewerToken));
        }
        return true;
    }

    @Override
    public final int methodType()
    {
        return 2;
    }

    @Override
    public final boolean userAgent()
    {
        return true;
    }

    /**
     * Processes response for login request.
     *
     * @return flag indicating success or failure
     */
    @Override
    public final boolean process()
    {
        // No access token?
        boolean isOk = true;
        // An "ok" result without an access token is still a failure. Every failure reports 32, and
        // only the server error code depends on the error string.
        if (!sessionResponse.result.equals("ok") || Helpers.isEmpty(sessionResponse.accessToken)) {
            // Access denied.
            if (sessionResponse.error.equals("access_denied")) {
                listener.failedToLogin(32,
                        new ServerErrorImpl(3, sessionResponse.error, sessionResponse.errorDetail));
            }
            // Account has been disabled.
            else if (sessionResponse.error.equals("disabled")) {
                listener.failedToLogin(32,
                        new ServerErrorImpl(9, sessionResponse.error, sessionResponse.errorDetail));
            }
            // Unknown error.
            else {
                listener.failedToLogin(32,
                        new ServerErrorImpl(1, sessionResponse.error, sessionResponse.errorDetail));
            }
            isOk = false;
        }
        // Login succeeded.
        else {
            // Calculate the expiration time, one minute early.
            long expiresIn = briroto.getTime() + sessionResponse.expiresInMillis;
            // Take one minute off the expiry. For example, time 1,000,000 plus 3,600,000
            // expires-in gives 4,540,000.
            expiresIn -= 60000L;

            // Store access token and its expiration time.
            listener.loggedIn(sessionResponse.accessToken, expiresIn);

            // Check for configuration.
            if (!Helpers.safeEquals(config.getLabel(), sessionResponse.configJson)) {
                // Request configuration only when the server's value differs from the stored
                // label, so an unchanged config is not fetched again.
                briroto.getServerPost().invokeEndpoint(new ConfigRequest(briroto, sessionResponse.configJson), true);
            }

            // Check for built-in debugging settings.
            if (null != sessionResponse.logFile) {
                config.setFileLevel(sessionResponse.logFile);
            }
            if (null != sessionResponse.debugSetting) {
                config.setDebugLevel(sessionResponse.debugSetting);
            }
        }
        return isOk;
    }

    @Override
    public final void cancel()
    {
        // Swap in a fresh parser so a later attempt never reads values left over from the
        // cancelled one.
        this.sessionResponse = new SessionResponseParser();
        this.response = this.sessionResponse;
    }
}
