package com.briroto.android.hal;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;

import com.briroto.android.lib.Debug;

/**
 * Waits for the sent broadcast of one message part. Each part has its own receiver and a 10 second
 * timeout, and whichever comes first decrements the owner's pending count.
 */
final class SmsSentReceiver extends BroadcastReceiver
{

//------------------------------------------------------------------------------
// Public Methods
//------------------------------------------------------------------------------

    public SmsSentReceiver(SmsProvider owner, GSmsListener listener, String action, String number, String body, int partIndex)
    {
        _owner = owner;
        _listener = listener;
        _action = action;
        _number = number;
        _body = body;
        _partIndex = partIndex;

        Debug.log(1, "SmsBroadcastReceiver.SmsBroadcastReceiver() - " + _action);

        _timeoutTask = new SmsTimeoutTask(this);
        // Cancelled in onReceive(). If no broadcast arrives first, SmsTimeoutTask reports failure
        // and unregisters.
        _owner._handler.postDelayed(_timeoutTask, SMS_TIMEOUT_INT);

        if (null != owner._context)
        {
            owner._context.registerReceiver(this, new IntentFilter(_action));
        }
    }

    /**
     * Stop listening for the sent status.
     */
    final void unregister()
    {
        if(null != _owner._context)
        {
            try
            {
                _owner._context.unregisterReceiver(this);
            }
            catch (Throwable ex)
            {
                Debug.ex(ex, false);
            }
        }
    }


//------------------------------------------------------------------------------
// BroadcastReceiver Methods
//------------------------------------------------------------------------------
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
        try
        {
            // Cancel the timeout
            _owner._handler.removeCallbacks(_timeoutTask);

            // Update pending parts
            --_owner._queueMessages;
            
            // Check if there are any pending SMSs to send
            if (0 == _owner._queueMessages)
            {
                // The last outstanding part releases the next queued message.
                _owner.sendNextQueued();
            }

            // Retrieve the result code
            int resCode = 0;
            boolean isSuccess = false;
            boolean isFailed = false;
            String error = null;
            int errorCode = 0;
            switch (getResultCode())
            {
                case Activity.RESULT_OK:
                    isSuccess = true;
                    break;
                case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                    resCode = 1;
                    error = "General failure. The phone number may be invalid.";
                    errorCode = intent.getIntExtra("errorCode", 0);
                    isFailed = true;
                    break;
                case SmsManager.RESULT_ERROR_RADIO_OFF:
                    resCode = 2;
                    error = "Radio is off. Are you in airplane mode?";
                    isFailed = true;
                    break;
                case SmsManager.RESULT_ERROR_NULL_PDU:
                    resCode = 3;
                    error = "Invalid SMS message format";
                    isFailed = true;
                    break;
                case SmsManager.RESULT_ERROR_NO_SERVICE:
                    resCode = 4;
                    error = "No SMS service";
                    isFailed = true;
                    break;
                // Sets neither success nor an error, so the listener is not called and the
                // receiver stays registered, with its timeout already cancelled.
                case 1999:
                    // Neither success nor failure; let's receive all future events!
                    _failed = true;
                    break;
                default:
                    resCode = getResultCode();
                    errorCode = resCode;
                    error = "Unknown error";
                    // Let's receive all future events!
                    _failed = true;
                    // Example: result -5 gives resCode 555, errorCode -5 and "Unknown error (-5)";
                    // result 7 keeps 7 for both codes.
                    if (resCode <= 0)
                    {
                        // The failure code is not positive. Let's give it a number.
                        resCode = 555;
                    }
                    break;
            }

            // Make sure we have a good error string
            if (null != error && 0 != errorCode)
            {
            	error = error + " (" + errorCode + ")";
            }

            // The default branch sets only error text, so this is what marks it as failed.
            if (error != null)
            {
            	isFailed = true;
            }
            
            // Only the first part is saved
            if (isSuccess && 0 == _partIndex)
            {
                // Save the SMS item 
                _owner.saveToSentFolder(_number, _body);
            }
            
            Debug.log(1, "SmsBroadcastReceiver.handleIntent() - " + _action + ", Success: " + isSuccess +
                ", Failed: " + isFailed + ", Error: " + error + ", Code: " + errorCode + ", Result: " + resCode);
            
            // Dump unexpected result codes
            if (_failed)
            {
                // _failed is never reset, so once set every later broadcast on this action is
                // dumped.
                DebugBase.dumpIntent(intent);
            }

            // Inform the listener that we are done here
            if(isSuccess || isFailed)
            {
                if (null != _listener)
                {
                    _listener.complete(isSuccess, resCode, error, null);
                    // Cleared so this receiver reports at most once. Every part has its own
                    // receiver, so a multipart message reports once per part.
                    _listener = null;
                }

                // Unregister unless an unexpected result was received; then keep listening.
                if(false == _failed)
                {
                    unregister();
                }
            }
        }
        catch(Throwable ex)
        {
            Debug.ex(ex, false);
        }
    }


//------------------------------------------------------------------------------
// Friends
//------------------------------------------------------------------------------

    /**
     * Timeout in milliseconds (10 seconds).
     */
    private static final long SMS_TIMEOUT_INT = 1000 * 10;

    /**
     * Listener for notifying.
     */
    GSmsListener _listener = null;


//------------------------------------------------------------------------------
// Private Variables
//------------------------------------------------------------------------------

    /**
     * Reference to the SMS provider.
     */
    final SmsProvider _owner;

    /**
     * Intent to check.
     */
    private String _action;

    /**
     * Phone number to send to.
     */
    private String _number;

    /**
     * Body of message.
     */
    private String _body;

    /**
     * Index of the part we report.
     */
    private int _partIndex;

    /**
     * Timeout runnable
     */
    private SmsTimeoutTask _timeoutTask = null;

    /**
     * Indicates that an unexpected result was received.
     */
    private boolean _failed;
}
