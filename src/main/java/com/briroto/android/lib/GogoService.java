/*
 * Runs one inflight session per attached briroto object: attach creates a job queue and a
 * ServerWatcher that polls the inflight endpoint, and the watcher's successful status reaches
 * send. send records the flight profile, service flag and token, stops the watcher, and on its
 * first call per session swaps in an InflightLocationProvider, forces SMS send mode 3 and
 * registers this object as the handoff provider. startHandoffIfReady then starts a TicketDetector
 * once the service is attached, handoff is available and allowHandoff has been called. reset
 * undoes these steps and detaches.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GLocationManager;
import com.briroto.android.core.CoreFactory;
import com.briroto.android.core.GLocationProvider;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Helpers;

final class GogoService implements HandoffSender, SessionHolder
{
    public GogoService()
    {
        _handoffAvailable = false;
        _handoffAllowed = false;

        // _config is fixed at construction; getApiKey, the watcher and the inflight location
        // provider all read their values from it.
        _config = CoreFactory.createPrimitive(2);
        _config.put(Helpers.staticString("wifi_ssid"),          HandoffConstants.GOGO_WIFI_SSID());
        _config.put(Helpers.staticString("inflight_endpoint"),  HandoffConstants.INFLIGHT_REST_ENDPOINT());
    }

    /***********************************************************************
     * HandoffProvider interface methods.
     **********************************************************************/

    public final boolean isEnabled()
    {
        // Enabled only while attached to a briroto object.
        return (null != _briroto);
    }

    public final String getProviderId()
    {
        return HandoffConstants.GOGO_PROVIDER_ID();
    }

    public final boolean isHandoffAvailable()
    {
        // Needs both a profile and the service flag from the last send, so setProfile alone cannot
        // make handoff available.
        return (null != _flightProfile && _handoffAvailable);
    }

    public final boolean isForceable()
    {
        return false;
    }

    /**
     * Builds a URI only for call 1 while attached; other calls and a detached service give null.
     * Example: dest SFO, flight 12, tail N1 with no airline, access token abc and session token g
     * give entry point + /?dest=SFO&flight=12&tail=N1&token=abc&gogo=g; without a profile it is
     * entry point + ?token=abc&gogo=g.
     */
    public final String getActionUri(int call)
    {
        String uri = null;
        if (null != _briroto)
        {
            // _sessionToken holds whatever send last received; from ServerWatcher that is the raw
            // status response text.
            String gogo = _sessionToken;
            GPrimitive profile = _flightProfile;
            String token = _briroto.getServerPost().getAccessToken();

            // only action 1 builds the entry point URI
            if (1 == call)
            {
                StringBuilder b = new StringBuilder(256);
                b.append(HandoffConstants.BRIROTO_INFLIGHT_ENTRY_POINT());

                // add extra fields
                char joiner = '?';
                if (null != profile)
                {
                    b.append("/?dest=");
                    // Profile values are appended as stored, while only the two tokens go through
                    // urlEncode.
                    b.append(profile.getString(Helpers.staticString("destination_airport_code")));
                    b.append("&flight=");
                    b.append(profile.getString(Helpers.staticString("airline_flight_no")));
                    b.append("&tail=");
                    b.append(profile.getString(Helpers.staticString("tail_number")));

                    String airline = profile.getString(Helpers.staticString("airline_code"));
                    if (!Helpers.isEmpty(airline))
                    {
                        b.append("&airline=");
                        b.append(airline);
                    }

                    joiner = '&';
                }

                // append access token
                if (!Helpers.isEmpty(token))
                {
                    b.append(joiner);
                    joiner = '&';
                    b.append("token=");
                    b.append(Helpers.urlEncode(token));
                }

                // append gogo token
                if (!Helpers.isEmpty(gogo))
                {
                    b.append(joiner);
                    b.append("gogo=");
                    b.append(Helpers.urlEncode(gogo));
                }

                uri = b.toString();
            }
        }
        return uri;
    }

    public final int getDisabledTicketFields()
    {
        return 10;
    }

    public final void allowHandoff()
    {
        // Only the first call has effect; later calls neither log nor retry startHandoffIfReady.
        if (!_handoffAllowed)
        {
            Debug.log(1, "[GogoService.allowHandoff]");
            _handoffAllowed = true;
            startHandoffIfReady();
        }
    }

    public final boolean isHandoffAllowed()
    {
        return _handoffAllowed;
    }

    public final void start(GBrirotoPrivate briroto)
    {
        Debug.log(1, "[GogoService.start]");
        // Registers this object with the WiFi manager only; isEnabled stays false until attach
        // supplies the briroto object.
        briroto.getWifiManager().add(Helpers.wrapThis(this));
    }

    public final void stop()
    {
        Debug.log(1, "[GogoService.stop]");
        reset();
    }

    public final void activateProvider()
    {
    }

    public final void deactivateProvider()
    {
    }

    public final void setActive(boolean active)
    {
        Debug.log(1, "[GogoService.setActive]");
        // Only a true value on a service with no watcher restarts polling, e.g. after send stopped
        // it; false is ignored, and the call expects attach to have set _briroto and _jobs.
        if (active && (null == _watcher))
        {
            startWatchingServer();
        }
    }

    public final void setProfile(GPrimitive profile)
    {
        _flightProfile = profile;
    }

    public final GPrimitive getConfig()
    {
        return _config;
    }

    public final String getApiKey()
    {
        return _config.getString(Helpers.staticString("wifi_ssid"));
    }

    /***********************************************************************
     * SessionHolder interface methods.
     **********************************************************************/

    public final void attach(GBrirotoPrivate briroto)
    {
        // A second attach while already attached is ignored, so the session cannot be set up
        // twice.
        if (null == _briroto)
        {
            // Once we have a briroto object, we can actually do something.
            Debug.log(1, "[GogoService.activate]");
            _briroto = briroto;

            // if job queue is non-null, then session is active
            if (null == _jobs)
            {
                // Start the WiFi session.
                Debug.log(1, "[GogoService.startWifiSession]");

                // Create a job queue
                _jobs = new JobQueueImpl(_briroto.getHandler());
                // _jobs must exist before startWatchingServer, which hands it to the watcher;
                // non-null _jobs also marks the session active.
                _jobs.start(1);

                // Start watching the server
                startWatchingServer();

                // update WiFi settings
                _briroto.getWifiManager().getWifiProvider().enablePulling(true, 10000);
            }
        }
    }

    public final void reset()
    {
        // Does nothing unless attached; tears down in reverse order of setup, and afterwards
        // isEnabled is false, so no detector can start until the next attach.
        if (null != _briroto)
        {
            Debug.log(1, "[GogoService.deactivate]");

            if (null != _jobs)
            {
                Debug.log(1, "[GogoService.stopWifiSession]");

                if (null != _flightDetector)
                {
                    Debug.log(1, "[GogoService.stopHandoffSession]");
                    // Unregistered before stop, so the briroto object holds no reference to a
                    // stopped detector.
                    _briroto.removeListener(_flightDetector);
                    _flightDetector.stop();
                    _flightDetector = null;
                }

                if (null != _locationProvider)
                {
                    Debug.log(1, "[GogoService.stopProviderSession]");

                    // Restores the filtering state, location provider and SMS send mode recorded
                    // by send, and unregisters this handoff provider; a non-null _locationProvider
                    // is the marker that send made those overrides.
                    GLocationManager lm = _briroto.getLocationManager();
                    lm.enableFiltering(_wasFilteringEnabled);
                    lm.setLocationProvider(_locationProvider);
                    _locationProvider = null;

                    _briroto.setSmsSendMode(_smsSendMode);
                    ((GHandoffManagerPrivate)_briroto.getHandoffManager()).setHandoffProvider(null);
                }

                // Stop watching the server
                stopWatchingServer();

                // Stop the job queue
                _jobs.stop(StaticConfig.canAbortNetworkRequest());
                // Stopping the watcher first cancels its pending poll and clears its queue
                // reference, so a job still completing cannot schedule another fetch.
                _jobs = null;
            }

            // Remove the briroto object so we can go back to sleep.
            _briroto = null;
        }
    }

    /**
     * Called from ServerWatcher.onPrimitiveEvent, so token is the raw response text, profile the
     * flight info (possibly null) and serviceAvailable the Active flag; each call overwrites all
     * three.
     */
    public final void send(final String token, GPrimitive profile, boolean serviceAvailable)
    {
        Debug.log(1, "[GogoService.flightDetected]");

        _sessionToken = token;
        _flightProfile = profile;
        _handoffAvailable = serviceAvailable;

        // stop watching the server
        stopWatchingServer();

        // make sure this block is only hit once
        if (null == _locationProvider)
        {
            // _locationProvider doubles as the once-per-session guard: it is set here and cleared
            // only by reset, so repeated sends skip this block.
            Debug.log(1, "[GogoService.startProviderSession]");

            // Make sure we aren't watching the server
            stopWatchingServer();

            // Inject custom location provider
            GLocationManagerPrivate lm = (GLocationManagerPrivate)_briroto.getLocationManager();
            // The prior filtering state and provider are saved here for reset to put back.
            _wasFilteringEnabled = lm.isFilteringEnabled();
            _locationProvider = lm.getLocationProvider();
            // The new provider shares this session's handler and job queue and polls the same
            // inflight endpoint as the watcher.
            lm.setLocationProvider(new InflightLocationProvider(
                _briroto.getHandler(),
                _jobs,
                _config.getString(Helpers.staticString("inflight_endpoint"))));

            // Remember and override the SMS send mode
            _smsSendMode = _briroto.getSmsSendMode();
            _briroto.setSmsSendMode(3);

            // Set ticket detection status.
            ((GHandoffManagerPrivate)_briroto.getHandoffManager()).setHandoffProvider(Helpers.wrapThis(this));
            // Called here and again at the end of send; the _flightDetector null check keeps it to
            // one detector.
            startHandoffIfReady();
        }

        // Notify the handoff manager.
        if (_briroto.isActive())
        {
            // The handoff manager is notified only while briroto is active.
            _briroto.getHandoffManager().eventsOccurred(_briroto, 12, 2, Helpers.wrapThis(this));
        }

        // If handed off and service is available, fire off a new detector
        startHandoffIfReady();
    }

    /**
     * Both send and allowHandoff call this, since either can supply the last missing condition;
     * the null check allows one detector at a time, and reset clears it.
     */
    private void startHandoffIfReady()
    {
        // If enabled and handoff available and allowed, listen for handoffs
        if (isEnabled() && isHandoffAvailable() && isHandoffAllowed() && (null == _flightDetector))
        {
            Debug.log(1, "[GogoService.startHandoffSession]");
            _flightDetector = new TicketDetector(_briroto, _flightProfile, HandoffConstants.GOGO_HANDOFF_PROVIDER(), HandoffConstants.GOGO_PROVIDER_ID());
            _flightDetector.start();
            _briroto.addListener(_flightDetector);
        }
    }

    private void startWatchingServer()
    {
        // An existing watcher is kept, so attach and setActive cannot start a second poll loop.
        if (null == _watcher)
        {
            Debug.log(1, "[GogoService.startWatchingServer]");
            _watcher = new ServerWatcher(_config.getString(Helpers.staticString("inflight_endpoint")));
            // Uses _briroto's handler and _jobs, so it requires an attached session.
            _watcher.start(Helpers.wrapThis(this), _briroto.getHandler(), _jobs);
        }
    }

    private void stopWatchingServer()
    {
        if (null != _watcher)
        {
            Debug.log(1, "[GogoService.stopWatchingServer]");
            _watcher.stop();
            _watcher = null;
        }
    }

    /***********************************************************************
     * Member data.
     **********************************************************************/

    private GBrirotoPrivate         _briroto;
    /**
     * Non-null only between attach and reset.
     */
    private GJobQueue               _jobs;
    private GTicketDetector         _flightDetector;
    /**
     * The location provider that was active before send, held for reset to restore; null means no
     * override is in place.
     */
    private GLocationProvider       _locationProvider;
    private ServerWatcher           _watcher;
    private int                     _smsSendMode        = 1;
    private boolean                 _wasFilteringEnabled = true;
    private GPrimitive              _config;
    private String                  _sessionToken;
    private GPrimitive              _flightProfile;
    private boolean                 _handoffAvailable;
    private boolean                 _handoffAllowed;
}
