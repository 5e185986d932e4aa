package com.briroto.android.lib;

import com.briroto.android.hal.Platform;

final class ExponentialBackOff implements GBackOffPolicy {
    public ExponentialBackOff() {
        reset();
    }

    public final void setLongInterval(int interval) {
        _initialInterval = interval;
        reset();
    }

    @Override
    public final void setMultiplier(double multiplier) {
        _multiplier = multiplier;
    }

    /**
     * Returns a jittered delay around the current interval, then grows the interval for the next
     * call. With the defaults, the first call returns a value in [500, 1501), and later calls
     * centre on 1500, 2250, 3375, and so on until the 60000 cap.
     */
    @Override
    public final int getNextBackOffMillis()
    {
        // Picks a value in the range [0.5 * retry_interval, 1.5 * retry_interval + 1)
        double random = Platform.random();
        double delta = 0.5 * _currentInterval;
        double minInterval = _currentInterval - delta;
        double maxInterval = _currentInterval + delta;

        // Round to integer value in case random = 1
        int next = (int)(random * (maxInterval - minInterval + 1) + minInterval);

        // Increases the current interval for the next random call
        if (_currentInterval >= MAX_INTERVAL / _multiplier)
        {
            _currentInterval = MAX_INTERVAL;
        }
        else
        {
            _currentInterval *= _multiplier;
        }

        return next;
    }

    @Override
    public final void reset()
    {
        _currentInterval = _initialInterval;
    }

    /**
     * The connect timeout follows the current retry interval plus 2000 ms and is capped at 28000;
     * for example, an interval of 1000 gives 3000. The value is also stored for
     * getPlatformTimeout.
     */
    @Override
    public final int getOsConnectTimeout()
    {
        // Step beyond last connection attempt.
        _connectTimeout = Math.min(_currentInterval + OS_CONNECT_TIMEOUT_SLOP, MAX_CONNECT_TIMEOUT);
        return _connectTimeout;
    }

    @Override
    public final int getOsReadTimeout()
    {
        // Length of time before we give up waiting for a response.
        return PLATFORM_SOCKET_TIMEOUT;
    }

    /**
     * Uses the connect timeout from the last getOsConnectTimeout call, which is 0 if it was never
     * called. For example, 3000 + 28000 + 2000 = 33000 ms.
     */
    @Override
    public final long getPlatformTimeout()
    {
        // Drop dead time.
        return _connectTimeout + PLATFORM_SOCKET_TIMEOUT + OS_CONNECT_TIMEOUT_SLOP;
    }

    protected int _initialInterval = 1000;
    protected int _currentInterval;
    protected int _connectTimeout;

    protected double _multiplier = 1.5;

    // Constants
    protected final static int  MAX_INTERVAL                = 60000;

    protected final static int  MAX_CONNECT_TIMEOUT         = 28000;
    protected final static int  PLATFORM_SOCKET_TIMEOUT     = 28000;
    protected final static int  OS_CONNECT_TIMEOUT_SLOP     = 2000;
}
