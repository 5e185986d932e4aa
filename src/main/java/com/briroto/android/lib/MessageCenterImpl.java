/*
 * Watches incoming SMS messages when scraping is enabled and republishes message events through
 * its own listener sink. start keeps the service reference, then starts an SMS receiver from a
 * stored timestamp. The receiver gets a SmsMessageListener that holds this center and a wrapped
 * reference used as the event source; that listener advances the stored "g.smsTs" value and emits
 * message events back through eventsOccurred here. stop halts the receiver and drops the service
 * reference. All listener and context calls delegate unchanged to one CommonSink created in the
 * constructor.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GEventListener;
import com.briroto.android.api.GEventSink;
import com.briroto.android.api.GBriroto;
import com.briroto.android.core.GArray;
import com.briroto.android.hal.GSmsReceiver;
import com.briroto.android.hal.HalFactory;
import com.briroto.android.hal.Helpers;

import java.util.Enumeration;

/**
 * Implements <code>MessageCenter</code> class.
 */
final class MessageCenterImpl implements GMessageCenter
{
    /**
     * Constructs an instance, initializing it with the <code>MessageCenter</code> class name.
     */
	public MessageCenterImpl()
	{
		_sink = new CommonSink(Helpers.staticString("MessageCenter"));
	}

    //  GMessageCenter interface
    @Override
    public final void start(GBrirotoPrivate briroto)
    {
        _briroto = briroto;

        //  Start watching for incoming SMS messages
        if (_briroto.isSmsScrapingEnabled())
        {
            //  Start from the timestamp of the most recently received message,
            //  but never look back more than 52 hours
            GConfigPrivate configPriv =  (GConfigPrivate)_briroto.getConfig();
            // The stored timestamp is used only when it is the newer of the two. Example: with a
            // stored value three days old, the max picks now minus 187,200,000 ms instead, and a
            // stored value one hour old wins as is.
            long lastTs = Math.max(configPriv.getContents().getLong(Helpers.staticString("g.smsTs")),
            	_briroto.getTime() - 2 * (26 * 3600 * 1000));

            //  Listen for any received messages
            _smsReceiver = HalFactory.createSmsReceiver(_briroto.getContextHolder().getContext());
            _smsReceiver.start(lastTs, new SmsMessageListener(this, _briroto, Helpers.wrapThis(this)));
        }
    }
    
    @Override
    public final void stop()
    {
        //  Close receiver now..
        if (null != _smsReceiver)
        {
            // A receiver exists only if scraping was enabled when start ran, so the null check
            // covers starts that never created one.
            _smsReceiver.stop();
        }
        
        //  Clean up references
        _briroto = null;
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
    
    /**
     * The wrapped reference to this center, not the briroto argument, is passed as the sink that
     * raised the event, so listeners see the message center as the source.
     */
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
    
	private GSmsReceiver _smsReceiver;
	private GBrirotoPrivate _briroto;
	private CommonSink _sink;
}
