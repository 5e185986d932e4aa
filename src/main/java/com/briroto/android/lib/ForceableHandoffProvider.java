/*
 * Handoff provider that is enabled while started, available once a profile is set, and always
 * allowed and forceable. activateProvider builds a TicketDetector from the profile and the
 * overridable provider name and id. It starts the detector and registers it as a listener on the
 * Briroto instance, but only when no detector already exists. deactivateProvider and stop undo
 * both steps, so calls must go in the order start, setProfile, activateProvider.
 */
package com.briroto.android.lib;

import com.briroto.android.core.GPrimitive;

/**
 *  Handoff provider that can always be forced. Subclasses override the default methods to structure the behavior.
 */
class ForceableHandoffProvider implements GHandoffProviderPrivate {
    @Override
    public boolean isEnabled()
    {
        // True only between start and stop.
        return (_briroto != null);
    }

    //========================================================
    // Overridable defaults

    public String getProviderName() { return null; }
    @Override public String getProviderId() { return null; }
    /**
     * Availability depends only on whether setProfile has been given a non-null profile.
     */
    @Override public boolean isHandoffAvailable() { return (_profile != null); }
    @Override public boolean isForceable() { return true; }
    @Override public String getActionUri(int view) { return null; }
    @Override public int getDisabledTicketFields() { return 0; }
    @Override public void allowHandoff() {}

    //========================================================
    // GHandoffProvider Interface

    @Override
    public boolean isHandoffAllowed()
    {
        // Always true here, so in activateProvider only the enabled state, the availability and
        // the existing detector decide the outcome unless a subclass overrides this.
        return true;
    }

    @Override
    public void start(GBrirotoPrivate briroto)
    {
        Debug.log(1, "[ForceableHandoffProvider.start]");

        _briroto = briroto;
    }

    @Override
    public void stop()
    {
        Debug.log(1, "[ForceableHandoffProvider.stop]");

        // stopDetector uses _briroto, so the detector is torn down before the reference is
        // cleared.
        if (_detectorActive)
            stopDetector();

        _briroto = null;
    }

    @Override
    public void activateProvider()
    {
        Debug.log(1, "[ForceableHandoffProvider.startHandoffSessionIfPossible]");
        // The _detector null check stops a second activation from creating and registering another
        // detector.
        if (isEnabled() &&
            isHandoffAvailable() &&
            isHandoffAllowed() &&
            (_detector == null))
        {
            Debug.log(1, "[ForceableHandoffProvider.startHandoffSession]");

            // The detector receives the profile held at this moment. A later setProfile call
            // replaces the field but not the detector's reference.
            _detector = new TicketDetector(_briroto, _profile, getProviderName(), getProviderId());
            _detector.start();
            // Registering on _briroto is why stopDetector needs _briroto to still be set.
            _briroto.addListener(_detector);
            _detectorActive = true;
        }
    }

    @Override
    public void deactivateProvider()
    {
        stopDetector();
    }

    @Override
    public void setActive(boolean active)
    {
        // Only logs; the active flag has no effect in this class.
        Debug.log(1, "[ForceableHandoffProvider.setActive]");
    }

    @Override
    public void setProfile(GPrimitive profile) { _profile = profile; }

    @Override
    public GPrimitive getConfig() { return _config; }

    //========================================================
    // Private Methods

    private void stopDetector()
    {
        // When no detector exists, stopDetector does nothing, so deactivateProvider can be called
        // more than once.
        if (_detector != null)
        {
            Debug.log(1, "[ForceableHandoffProvider.stopHandoffSession]");
            // The detector is unregistered before it is stopped, so it is no longer registered on
            // _briroto by the time it stops.
            _briroto.removeListener(_detector);
            _detector.stop();
            _detector = null;
            _detectorActive = false;
        }
    }

    //========================================================
    // Member data

    private GBrirotoPrivate _briroto;
    private TicketDetector _detector;
    /**
     * Set together with _detector and cleared together with it in stopDetector, so it is true
     * exactly while a detector exists.
     */
    private boolean _detectorActive = false;

    protected GPrimitive _profile;
    private GPrimitive _config;
}
