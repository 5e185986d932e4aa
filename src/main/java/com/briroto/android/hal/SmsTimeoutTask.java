package com.briroto.android.hal;

import com.briroto.android.lib.Debug;

/**
 * Runs when a part's sent broadcast has not arrived in time. It frees that part's slot in the
 * pending count and reports failure with code 777.
 */
final class SmsTimeoutTask implements Runnable
{

//------------------------------------------------------------------------------
// Public Methods
//------------------------------------------------------------------------------

    /**
     * Creates a new SmsTimeoutTask for a given receiver.
     * @param owner receiver to notify on timeout
     */
    SmsTimeoutTask(SmsSentReceiver owner)
    {
        _owner = owner;
    }


//------------------------------------------------------------------------------
// Runnable Methods
//------------------------------------------------------------------------------

    @Override
    public final void run()
    {
        Debug.log(5, "SMS Timeout - No SMS_SENT intent received");

        // Update pending parts
        --_owner._owner._queueMessages;

        // Check if there are any pending SMSs to send
        if (0 == _owner._owner._queueMessages)
        {
            _owner._owner.sendNextQueued();
        }

        // Notify the listener of the timeout
        _owner._listener.complete(false, 777, "SMS Timeout - No SMS_SENT intent received", null);
        // Cleared as in onReceive(), so this receiver reports only once.
        _owner._listener = null;

        // Unregister
        _owner.unregister();
    }


//------------------------------------------------------------------------------
// Friends
//------------------------------------------------------------------------------
    
    /**
     * Receiver to notify in the case of a failure.
     */
    SmsSentReceiver _owner;
}
