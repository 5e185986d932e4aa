/*
 * Monitors regions through a proximity provider built from the Android context, and hands the
 * listener straight to it, so region events reach the listener without passing through this class.
 * Each region accepted by startMonitoring stays in _regions until stopMonitoring, so stop can end
 * monitoring for every region that remains.
 */
package com.briroto.android.lib;

import com.briroto.android.core.GProximityListener;
import com.briroto.android.core.GProximityProvider;
import com.briroto.android.core.GRegion;
import com.briroto.android.hal.HalFactory;

import java.util.HashSet;
import java.util.Set;

/*package*/ final class ProviderProximityMonitor implements ProximityMonitor
{
    //--------------------------------------------------------------------------
    // ProximityMonitor Methods
    //--------------------------------------------------------------------------

    @Override
    public void start(GBrirotoPrivate briroto, GProximityListener listener)
    {
        // Start provider
        _provider = HalFactory.createProximityProvider(briroto.getContextHolder().getContext());
        _provider.setProximityListener(listener);
    }

    @Override
    public void stop()
    {
        // stop ends monitoring of every region still held, then drops the provider. After that,
        // startMonitoring and stopMonitoring do nothing because of their null checks.
        if (null != _provider)
        {
            for (GRegion region : _regions)
            {
                _provider.stopMonitoring(region);
            }
        }
        // The set is cleared even when there is no provider, leaving it empty for a later start.
        _regions.clear();
        _provider = null;
    }

    @Override
    public void startMonitoring(GRegion region)
    {
        if (null != _provider)
        {
            _provider.startMonitoring(region);
            // A region is recorded only after the provider has been asked to monitor it.
            _regions.add(region);
        }
    }

    @Override
    public void stopMonitoring(GRegion region)
    {
        if (null != _provider)
        {
            _provider.stopMonitoring(region);
            _regions.remove(region);
        }
    }

    //--------------------------------------------------------------------------
    // Private Fields
    //--------------------------------------------------------------------------

    private GProximityProvider _provider;
    private final Set<GRegion> _regions = new HashSet<GRegion>();
}
