package com.briroto.android.hal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.briroto.android.lib.Debug;

/**
 * Parses SMS_RECEIVED broadcasts into sender and body and passes them to the owning SmsReceiver's
 * listener.
 */
final class SmsBroadcastReceiver extends BroadcastReceiver
{

//------------------------------------------------------------------------------
// Public Methods
//------------------------------------------------------------------------------
    
    SmsBroadcastReceiver(SmsReceiver owner)
    {
        _owner = owner;
    }


//------------------------------------------------------------------------------
// BroadcastReceiver Methods
//------------------------------------------------------------------------------

    @Override
    public final void onReceive(Context context, Intent intent) 
    {
        try
        {
            // Every message in one broadcast gets the same timestamp, 2000 ms past the current
            // wall clock, not a time read from the PDU.
            Debug.log(1, "[SMSReceiver::onReceive]");

            // Timestamp reported for the received messages
            long timestamp = 2000 + System.currentTimeMillis();

            // Process the message
	        long lastTimestamp = 0;
            // A null action throws here and is caught below, so such an intent is ignored.
            if(null != intent && intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED"))
            {
			    // Retrieve pdu from intent
			    Object[] pdus = extractMessages(intent);
			    if (null != pdus)
			    {
				    for (Object pdu : pdus)
				    {
					    // Null entries come from PDUs that failed to parse and are skipped.
					    if (null != pdu)
					    {
					        // Track last timestamp
					        if (timestamp > lastTimestamp)
					        {
					            lastTimestamp = timestamp;
					        }
	                        try
	                        {
	                            // Parse PDU elements
	                            String from = Reflection$_SmsMessage.getDisplayOriginatingAddress(pdu);
	                            String body = Reflection$_SmsMessage.getDisplayMessageBody(pdu);

								// Notify the listener
	                            if (null != _owner._messageListener)
	                            {
	                                _owner._messageListener.messageReceived(true, timestamp, from, body);
	                            }
	                        }
	                        catch (Throwable ex)
	                        {
	                            Debug.ex(ex, false);
	                        }
					    }
				    }
			    }

		        // Notify listener of the last message
		        if (null != _owner._messageListener && 0 != lastTimestamp)
		        {
		            // lastTimestamp equals the shared stamp once any PDU was present, and stays 0
		            // otherwise.
		            _owner._messageListener.lastMessageFound(_owner, lastTimestamp);
		        }
            }
        }
        catch (Throwable ex)
        {
            Debug.ex(ex, false);
        }
    }


//------------------------------------------------------------------------------
// Private Methods
//------------------------------------------------------------------------------

	private Object[] extractMessages(Intent intent) 
	{
		Object[] smsExtra = null;
		Bundle bundle = intent.getExtras();
		if (null != bundle) 
		{
			try 
			{
				Object[] pdus = (Object[])bundle.get("pdus");
				// A missing "pdus" extra throws and yields null. A failure partway leaves the
				// remaining entries null.
				smsExtra = new Object[pdus.length];
				for (int i = 0; i < pdus.length; ++i)
				{
					smsExtra[i] = Reflection$_SmsMessage.createFromPdu((byte[])pdus[i]);
				}
			}
			catch (Throwable ex) 
			{
				Debug.ex(ex, false);
			}
		}
		return smsExtra;
	}


//------------------------------------------------------------------------------
// Private Variables
//------------------------------------------------------------------------------

    /**
     * Reference to the SMS receiver.
     */
    final SmsReceiver _owner;
}
