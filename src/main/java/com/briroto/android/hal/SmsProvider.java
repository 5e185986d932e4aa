package com.briroto.android.hal;

import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.briroto.android.lib.Debug;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

/**
 * Sends SMS through SmsManager, reached by reflection, one message at a time. While parts of a
 * message are pending, new messages wait in _queue.
 */
final class SmsProvider implements GSmsProvider
{

//------------------------------------------------------------------------------
// Public Methods
//------------------------------------------------------------------------------

	/**
	 * Creates a new SmsProvider to send SMS messages on the current device
	 */
	public SmsProvider(Context context)
	{
		_context = context;
	}


//------------------------------------------------------------------------------
// GSmsProvider Methods
//------------------------------------------------------------------------------

    @Override
    public int canDeviceSendSms()
    {
        // Read Android ID
    	readAndroidId();
        // Read airplane mode status
        boolean airplaneMode = isAirplaneModeOn();
        // Read telephony settings
        int phoneType = -1;
        // -1 matches neither PHONE_TYPE_NONE nor SIM_STATE_ABSENT, so a failed telephony read does
        // not on its own block sending.
        int simState = -1;
        try
        {
            TelephonyManager telephonyManager = (TelephonyManager)_context.getSystemService(Context.TELEPHONY_SERVICE);
            phoneType = telephonyManager.getPhoneType();
            simState = telephonyManager.getSimState();
        }
        catch (Throwable ex)
        {
            Debug.ex(ex, false);
        }
        // Make sure the device is in a reasonable state to allow us to send SMS messages
        boolean validCondition = (false == airplaneMode && 
        	TelephonyManager.PHONE_TYPE_NONE != phoneType &&
        	TelephonyManager.SIM_STATE_ABSENT != simState);
             
        // 1 when airplane mode is off, a phone radio exists and the SIM is not absent; 3
        // otherwise.
        return (validCondition) ? 1 : 3;
        
    }

    @Override
    public boolean sendSms(String to, String body, GSmsListener listener)
    {
    	// true also when the message is only queued. false when SmsManager cannot be loaded or the
    	// send throws, and then the listener is not called.
    	boolean success = true;
        // Have SmsManager?
        if (!Reflection$_SmsManager.Load())
        {
        	success = false;
        } 
        else 
        {
  	    	// A nonzero count means parts are still awaiting their sent broadcast or timeout.
  	    	if(_queueMessages > 0){
	            // Queue the SMS while another one is pending
	            Debug.log(1, "Adding message to queue: " + to);
	            _queue.add(new QueuedSms(this, to, body, listener));
            
	        } else {
	        
	        	try
	            {
		            Object smsManager = Reflection$_SmsManager.getDefault();
                    ArrayList<String> parts = Reflection$_SmsManager.divideMessage(smsManager, body);
                    // The pending count is then set to the part count. Each part's receiver or its
                    // timeout brings it down by one.
                    ArrayList<PendingIntent> pendingIntents = new ArrayList<PendingIntent>(parts.size());

		            // Start the send process
                    _queueMessages = parts.size();
                    // Each part gets its own action name from the listener hash and index, so each
                    // PendingIntent and receiver matches only its own part's result.
                    for(int i=0; i < parts.size(); ++i)
                    {
    		            // Execute the request
                        Intent intent = new Intent(SMS_SENT_INTENT + "_" + listener.hashCode() + "_" + i);
                        PendingIntent sentPI = PendingIntent.getBroadcast(_context, 0, intent, 0);
                        pendingIntents.add(sentPI);
    		            new SmsSentReceiver(this, listener, intent.getAction(), to, body, i);
                    }
                    // Only the digits of the recipient are sent; the saved copy uses the same
                    // digits string.
                    Reflection$_SmsManager.sendMultipartTextMessage(smsManager, Helpers.getDigitsString(to), null, parts, pendingIntents, null);
	            }
	            catch (Throwable ex)
	            {
	                Debug.ex(ex, false);
	                success = false;
	            }
	        }
        }
        return success;
    }


//------------------------------------------------------------------------------
// Protected Methods
//------------------------------------------------------------------------------

    /**
     * Sends the next queued message.
     */
    protected final void sendNextQueued()
    {
    	// Called once the pending count reaches zero, so sendSms() sends the message rather than
    	// queueing it again.
    	QueuedSms msg = _queue.poll();
        if (null != msg)
        {
            Debug.log(1, "Sending message from queue: " + msg.number);
            sendSms(msg.number, msg.message, msg.listener);
        }
    }

    /**
     * Attempts to save a copy of the SMS in the the system SMS list of sent
     * messages. Will only work if this pkg has permission to write SMSs.
     * @return True if the message was saved. False otherwise.
     */
    protected final boolean saveToSentFolder(String to, String body)
    {
        boolean bSaved = false;
        try
        {
            // Without WRITE_SMS nothing is inserted and false is returned. A null insert result
            // and any exception also give false.
            if (true == PermissionHelper.hasPermission(_context, "android.permission.WRITE_SMS"))
            {
                ContentValues values = new ContentValues();
                values.put("address", Helpers.getDigitsString(to));
                values.put("body", body);
                if (null != _context.getContentResolver().insert(Uri.parse("content://sms/sent"), values))
                {
                    bSaved = true;
                }
            }
        }
        catch (Throwable ex)
        {
            Debug.log(1, SAVE_SMS_ERROR);
        }
        return bSaved;
    }


//------------------------------------------------------------------------------
// Private Methods
//------------------------------------------------------------------------------
    
    private boolean readAndroidId()
    {
    	// Read the Android ID; the value is not used and the result is always false
        try
        {
            @SuppressWarnings("unused")
			String android_id = Settings.Secure.getString(_context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        catch (Throwable ex)
        {
        }
        return false;
    }

    private boolean isAirplaneModeOn()
    {
        // Read the airplane mode setting
        boolean airplaneMode = false;
        try
        {
            // Any nonzero setting counts as on; a failed read counts as off.
            airplaneMode = !(0 == Settings.System.getInt(_context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0));
        }
        catch (Throwable ex)
        {
        }

    	return airplaneMode; 
    }


//------------------------------------------------------------------------------
// Friends
//------------------------------------------------------------------------------

	/**
	 * Number of pending parts awaiting broadcast receives.
	 */
	int _queueMessages = 0;

	/**
	 * Context for system services and receivers.
	 */
	Context _context = null;

	/**
	 * Queue of SMSs that cannot be sent in parallel.
	 */
	private Queue<QueuedSms> _queue = new LinkedList<QueuedSms>();

	/**
	 * Handler for managing timeout tasks.
	 */
	Handler _handler = new Handler();


//------------------------------------------------------------------------------
// Private Constants
//------------------------------------------------------------------------------
	
	/**
	 * Intent to register when sending an SMS
	 */
	private static final String SMS_SENT_INTENT = "com.briroto.android.kit.send.SMS_SENT";

	/**
	 * Error response for when we determine the SMS to not be saved
	 */
	private static final String SAVE_SMS_ERROR = "Unable to save SMS in system sent SMS folder. " +
	"This is fine - you need READ_SMS and WRITE_SMS if you want this to work.";

}
