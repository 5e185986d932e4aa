/*
 * Queues generic HTTP requests as jobs and tracks consecutive request failures, announcing when
 * the network starts failing and when it recovers. issueHttpRequest and requestCompleted both do
 * nothing while the service reference is null, so they only act between start and stop.
 * HttpRequestJob reports each queued request's result through eventsOccurred with event type 5 and
 * code 64. requestCompleted raises type 5 failure and recovery events and logs them as
 * diagnostics. Listener and context calls delegate to one CommonSink, and stop removes all of its
 * listeners.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GEventListener;
import com.briroto.android.api.GEventSink;
import com.briroto.android.api.GBriroto;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Helpers;

import java.util.Enumeration;

/**
 * Implements <code>NetworkManager</code> class.
 * <p>
 * Issues generic HTTP requests and tracks network failures and recovery.
 * </p>
 */
final class NetworkManagerImpl implements GNetworkManagerPrivate
{
    /**
     * Constructs a new instance, initializing it with the <code>NetworkManager</code> name.
     */
    public NetworkManagerImpl()
    {
        _initialDataReceived = false;
        _errorCount = 0;
        _sink = new CommonSink( Helpers.staticString( "NetworkManager" ) );
    }

    //  GNetworkManagerPrivate interface
    @Override
    public final boolean isInitialDataReceived()
    {
        return _initialDataReceived;
    }
    
    @Override
    public final boolean isNetworkError()
    {
        // The error state holds from the fourth consecutive failure onward, the same point at
        // which requestCompleted announces failure.
        return (_errorCount > 3);
    }
    
    @Override
    public final boolean issueHttpRequest(GPrimitive data)
    {
        if (null != _briroto)
        {
            // A request must be a primitive of type 2 holding a "url" key; null or any other input
            // returns false and queues nothing.
            if ((null != data) && (2 == data.type()) && data.hasKey(Helpers.staticString("url")))
            {
                // The job runs later on the job queue, so true only means the request was queued,
                // not that it succeeded.
                _briroto.getJobQueue().addJob(new HttpRequestJob(_briroto, data));
                return true;
            }
        }
        return false;
    }
    
    //  Internal methods
    @Override
    public final void start(GBrirotoPrivate briroto)
    {
        //  Save reference to Briroto
        _briroto = briroto;
    }

    @Override
    public final void stop()
    {
        //  Remove all listeners
        _sink.removeAllListeners();

        //  Clear references
        _briroto = null;
    }

    @Override
    public final void requestCompleted(boolean success)
    {
        if (null != _briroto)
        {
            if (!success)
            {
                //  Report the network as failing on the fourth failure in a row
                if (++_errorCount == 4L)
                {
                    // Testing for equality rather than at-least makes this fire once per failing
                    // streak: the fifth, sixth and later failures only keep incrementing the
                    // count.
                    eventsOccurred(_briroto, 5, 1, null);
                    _briroto.getDiagnosticsManager().logEvent(Helpers.staticString("network"), Helpers.staticString("state"), Helpers.staticString("failing"));
                }
            }
            else
            {
                // Any success, including one that ends a failure streak, marks initial data as
                // received.
                _initialDataReceived = true;
                
                // The earlier state must be captured before the reset. A success after four or
                // more failures, e.g. a count of 6, produces one recovered event, while a success
                // after three or fewer stays silent.
                boolean hadError = (_errorCount > 3);
                _errorCount = 0;
                
                if (hadError)
                {
                    eventsOccurred(_briroto, 5, 2, null);
                    _briroto.getDiagnosticsManager().logEvent(Helpers.staticString("network"), Helpers.staticString("state"), Helpers.staticString("recovered"));
                }
            }
        }
    }
        
    //  GEventSink interface
    @Override
    public final boolean addListener(GEventListener listener)
    {
        return _sink.addListener(listener);
    }
    
    @Override
    public final boolean removeListener(GEventListener listener)
    {
        return _sink.removeListener(listener);
    }

    @Override
    public final GArray<GEventListener> getListeners()
    {
        return _sink.getListeners();
    }
    
    @Override
    public final void eventsOccurred(GBriroto briroto, int eventType, int eventCode, Object extra)
    {
        //  Propagate to listeners
        _sink.eventsOccurred(Helpers.wrapThis(this), briroto, eventType, eventCode, extra);
    }
    
    @Override
    public final boolean hasContext(long eventType)
    {
        return _sink.hasContext(eventType);
    }
    
    @Override
    public final void associateContext(long eventType, Object context)
    {
        _sink.associateContext(eventType, context);
    }
    
    @Override
    public final Object getContext(long eventType)
    {
        return _sink.getContext(eventType);
    }
    
    @Override
    public final void clearContext(long eventType)
    {
        _sink.clearContext(eventType);
    }
    
    @Override
    public final Enumeration<Long> getContextKeys()
    {
        return _sink.getContextKeys();
    }
    
    @Override
    public final void deriveContext(GEventSink sink)
    {
        _sink.deriveContext(sink);
    }

    private GBrirotoPrivate _briroto;
    private boolean _initialDataReceived;
    private int _errorCount;
    private CommonSink _sink;
}
