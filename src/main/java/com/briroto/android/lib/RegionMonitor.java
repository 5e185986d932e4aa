/*
 * Detects entry into circular regions from location updates and a repeating handler poll. Each
 * location update recomputes every region's distance, adding horizontal accuracy when present. It
 * also tracks the closest distance seen and an expiry time before calling checkRegions. A region
 * becomes dirty once it has stayed within one of eight shrinking distance bands for that band's
 * dwell time. It is then locked and reported to the listener when its expiry passes or it has
 * moved 500 beyond its closest point. A poll runs while any region is monitored.
 */
package com.briroto.android.lib;

import com.briroto.android.core.GArray;
import com.briroto.android.core.GHandler;
import com.briroto.android.core.GLocation;
import com.briroto.android.core.GProximityListener;
import com.briroto.android.core.GProximityProvider;
import com.briroto.android.core.GRegion;
import com.briroto.android.hal.Concurrent;
import com.briroto.android.hal.GVector;
import com.briroto.android.hal.Helpers;

final class RegionMonitor implements GProximityProvider
{
    public RegionMonitor(GHandler handler)
    {
        _handler = handler;
        _regions = new GVector<GRegion>();
    }

    @Override
    public void setProximityListener(GProximityListener listener)
    {
        _listener = listener;
    }

    @Override
    public void locationChanged(GLocation location)
    {
        // A null location is stored as well, so later startMonitoring calls skip distance updates
        // until a real location arrives.
        _lastLocation = location;
        if (null != _lastLocation)
        {
            updateDistances(_lastLocation);
        }
    }

    @Override
    public void startMonitoring(GRegion region)
    {
        _regions.addElement(region);
        if (null != _lastLocation)
        {
            updateDistances(_lastLocation);
        }
        if (_regions.size() > 0)
        {
            schedulePoll();
        }
    }

    @Override
    public void startMonitoring(GArray<GRegion> regions)
    {
        // Add regions to the working array
        int len = regions.length();
        for (int ii = 0; ii < len; ++ii)
        {
            GRegion region = regions.at(ii);
            _regions.addElement(region);
        }

        // Update the distances
        if (null != _lastLocation)
        {
            updateDistances(_lastLocation);
        }

        // Schedule polling
        if (_regions.size() > 0)
        {
            schedulePoll();
        }
    }

    @Override
    public void stopMonitoring(GRegion region)
    {
        _regions.removeElement(region);
        if (_regions.size() == 0)
        {
            cancelPoll();
        }
    }

    @Override
    public GArray<GRegion> detachRegions()
    {
        // Remove pending poll task
        cancelPoll();

        // Detach the list of regions
        GVector<GRegion> regions = _regions;
        // The caller gets the live vector itself and the monitor keeps an empty one. The regions
        // keep their distance, flag and lock state.
        _regions = new GVector<GRegion>();
        return regions;
    }

    private boolean updateDistances(GLocation location)
    {
        CircleRegion region;

        // Process all regions
        long now = Concurrent.getTime();
        int count = _regions.size();
        for (int ii = 0; ii < count; ++ii)
        {
            // Every monitored region must be a CircleRegion, or this cast throws
            // ClassCastException.
            region = (CircleRegion)_regions.elementAt(ii);

            // Calculate new distance for region
            region.minDistance = location.distanceTo(region);
            if (location.hasHAccuracy())
            {
                // This makes minDistance a worst case: 120 away with accuracy 30 counts as 150.
                region.minDistance += location.getHAccuracy();
            }

            // If the distance is below the closest one seen so far, record it
            // and push the expiry time out based on that distance
            if (region.minDistance < region.minAccuracy)
            {
                region.minAccuracy = region.minDistance;
                // Before the region is dirty, the expiry always moves. After that, it moves only
                // while more than 20000 remain before expiry.
                if (region.expiryTime - now > 20000L || !region.dirty)
                {
                    // For example, minAccuracy 100 gives 1000*(long)(100/1.25) = 80000, so expiry
                    // = now + 100000.
                    region.expiryTime = 1000L * (long)(region.minAccuracy / 1.25) + now + 20000L;
                }
            }
        }

        return checkRegions(now);
    }

    public boolean checkRegions(long now)
    {
        GVector<GRegion> closest = null;
        boolean locked = false;

        // Process all regions
        int count = _regions.size();
        for (int ii = 0; ii < count; ++ii)
        {
            CircleRegion region = (CircleRegion)_regions.elementAt(ii);

            // If entrance is not locked yet
            if (!region.dirty)
            {
                // Check all ranges
                int flag  = 0;
                // Band radius falls from 1000 at jj=0 to about 50 at jj=7, and dwell from 300000
                // to 0. For example, jj=2 needs minDistance <= 728.57 for 214285, while jj=7 is
                // met on the first pass inside it.
                int count2 = 8;
                for (int jj = 0; jj < count2; ++jj)
                {
                    // Compute duration and scale at this distance
                    long duration = (long)(300000.0f - 42857.145f*jj);

                    // Check distance
                    if (region.minDistance <= 1000.0f - 135.71428f*jj)
                    {
                        // Initialize timestamp if needed
                        if (0 == region.flags[jj])
                        {
                            // flags[jj] holds the time the region entered band jj, and 0 means it
                            // is outside that band.
                            region.flags[jj] = now;
                        }

                        // Check duration against entrance time
                        if ((now - region.flags[jj]) >= duration)
                        {
                            // Mark lock as complete
                            flag = 2;
                            // One elapsed band is enough, and the bands after it are not updated
                            // on this pass.
                            break;
                        }
                    }
                    else
                    {
                        // Clear entrance timestamp
                        region.flags[jj] = 0;
                    }
                }

                if (0 != flag)
                {
                    region.dirty = true;
                }
            }

            // If entrance locked and we either ran out of time or
            // the minimum distance is outside of our accuracy range
            if (!region.locked && region.dirty && (region.expiryTime <= now || region.minDistance >= (region.minAccuracy + 500)))
            {
                // locked is never reset in this class, so each region is reported at most once.
                // For example, closest 100 and current 600 report it even before expiry.
                region.locked = true;
                locked = true;

                // Lazily create the vector
                if (null == closest) closest = new GVector<GRegion>();
                closest.addElement(region);
            }
        }

        // Notify the listener of each entered region
        if (null != closest)
        {
            count = closest.size();
            for (int ii = 0; ii < count; ++ii)
            {
                GRegion closestRegion = closest.elementAt(ii);
                // A region is locked even with no listener set, so its entry is never reported
                // later.
                if (null != _listener)
                {
                    _listener.regionEntered(closestRegion);
                }
            }
        }

        return locked;
    }

    private void schedulePoll()
    {
        // At most one poll task exists, so repeated calls while one is pending do nothing.
        if (null == _pollTask)
        {
            _pollTask = new RegionPollTask(Helpers.wrapThis(this));
            _handler.postDelayed(_pollTask, CHECK_INTERVAL_INITIAL);
        }
    }

    private void cancelPoll()
    {
        if (null != _pollTask)
        {
            _handler.cancel(_pollTask);
            _pollTask = null;
        }
    }

    public void rescheduleChecks()
    {
        if (null != _pollTask)
        {
            // The same task reposts itself after each run, giving a check every 5000 until
            // cancelPoll nulls it.
            _handler.postDelayed(_pollTask, CHECK_INTERVAL_INITIAL);
        }
    }

    private static final long CHECK_INTERVAL_INITIAL = 5000L;

    private GHandler _handler;
    private GLocation _lastLocation;
    private GVector<GRegion> _regions;
    private GProximityListener _listener;
    private Runnable _pollTask;
}
