package com.briroto.android.lib;

import com.briroto.android.api.GEventSink;
import com.briroto.android.api.BrirotoFactory;
import com.briroto.android.core.GCommon;
import com.briroto.android.hal.GMessageListener;
import com.briroto.android.hal.Helpers;

final class SmsMessageListener implements GMessageListener
{
    public SmsMessageListener(MessageCenterImpl outer,
                              GBrirotoPrivate briroto,
                              GEventSink events)
    {
        this.outer = outer;
        _briroto = briroto;
        _events = events;
    }
    
    //  GMessageListener interface
    @Override
    public final void lastMessageFound(GCommon context, long timestamp)
    {
        //  Save timestamp when done scraping so on next go-around our scrape doesn't go too far back in time
        GConfigPrivate configPriv = (GConfigPrivate)_briroto.getConfig();
        if (timestamp > configPriv.getContents().getLong(Helpers.staticString("g.smsTs")))
        {
            configPriv.getContents().put(Helpers.staticString("g.smsTs"), timestamp);
            configPriv.save();
        }
    }

    @Override
    public final void messageReceived(boolean incoming, long receivedTs, String fromPhone, String body)
    {
        //  Live message just got routed in - give us a try
        if (_briroto.isStarted())
        {
            //  Report message received event to any listeners
            TextMessage message = new TextMessage(incoming, receivedTs, fromPhone, body);
            _events.eventsOccurred(_briroto, 65543, 1, message);
            
            //  Create an invite for the sender's address
            GInvitePrivate invite = (GInvitePrivate)BrirotoFactory.createInvite(0, null, fromPhone);
            if (null != invite)
            {
                invite.setLastViewTime(receivedTs);
            }
            
            //  Give this to the URL handler
            _briroto.openUrl(body, 1, invite);
        }
    }
    
    final MessageCenterImpl outer;
    
    private GEventSink _events;
    private GBrirotoPrivate _briroto;
}
