package com.briroto.android.hal;

import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;

import com.briroto.android.lib.Debug;

/**
 * Reports incoming SMS in two ways: a broadcast receiver for new messages and an inbox scan for
 * messages newer than a given time.
 */
final class SmsReceiver implements GSmsReceiver
{

//------------------------------------------------------------------------------
// Public Methods
//------------------------------------------------------------------------------

    public SmsReceiver(Context context)
    {
        _context = context;
    }

    @Override
    public void start(long timestamp, GMessageListener listener)
    {
        _messageListener = listener;
        // Registers only once. A repeated start() just swaps the listener and scans again.
        if (null == _broadcastReceiver)
        {
            try
            {
                _broadcastReceiver = new SmsBroadcastReceiver(this);
                IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
                try
                {
                    // The highest priority asks for delivery ahead of other ordered receivers. If
                    // setting it fails, registration still goes ahead.
                    filter.setPriority(Integer.MAX_VALUE);
                }
                catch (Throwable tr)
                {
                    Debug.ex(tr, false);
                }
                // Only senders holding BROADCAST_SMS can reach this receiver.
                _context.registerReceiver(_broadcastReceiver, filter, "android.permission.BROADCAST_SMS", null);
            }
            catch(Throwable ex)
            {
                Debug.ex(ex, false);
            }
        }

        // Always scan the inbox
        scanInbox(timestamp);
    }

    @Override
    public void stop()
    {
        if (null != _broadcastReceiver)
        {
            try
            {
                _context.unregisterReceiver(_broadcastReceiver);
            }
            catch (Throwable ex)
            {
                Debug.ex(ex, false);
            }
            _broadcastReceiver = null;
        }
        // With the listener cleared, a broadcast still being handled reports nothing.
        _messageListener = null;
    }


//------------------------------------------------------------------------------
// Private Methods
//------------------------------------------------------------------------------
    
    private void scanInbox(long timestamp)
    {
        Cursor cursor = null;
        long lastTimestamp = 0;
        try
        {
            // Query the top-level inbox.
            Debug.log(1, "[SMSReceiver::scanSmsInbox] Scanning for all SMS messages since " + timestamp);
            // Only messages strictly newer than timestamp, oldest first. Passing back the last
            // reported timestamp skips messages already seen.
            cursor = _context.getContentResolver().query(
                Uri.withAppendedPath(Uri.parse("content://sms"), "inbox"), new String[] {"address","date","body"},
                "date > " + timestamp, null, "date ASC");
            if (null != cursor && cursor.moveToFirst())
            {
                do
                {
                    // Query each element
                    String originator = cursor.getString(SMS_INDEX_ORIGINATOR);
                    long ts = cursor.getLong(SMS_INDEX_TIMESTAMP);
                    String text = cursor.getString(SMS_INDEX_MESSAGE);

                    // Track last message
                    if (ts > lastTimestamp)
                    {
                        lastTimestamp = ts;
                    }

                    // Callback
                    if (null != _messageListener)
                    {
                        _messageListener.messageReceived(false, ts, originator, text);
                    }
                }
                while(cursor.moveToNext());
            }
        }
        catch (Throwable ex)
        {
            Debug.ex(ex, false);
        }
        finally
        {
            // Closed on every path, including a failed query or a throwing callback.
            if (null != cursor)
            {
                try
                {
                    cursor.close();
                }
                catch (Throwable ignore) {}
            }
        }

        // Report the last message found
        if (null != _messageListener && 0 != lastTimestamp)
        {
            // 0 means no row was read, so nothing is reported for an empty result.
            _messageListener.lastMessageFound(this, lastTimestamp);
        }
    }


//------------------------------------------------------------------------------
// Friends
//------------------------------------------------------------------------------

    /**
     * Context used for listening to SMS messages.
     */
    private Context _context;

    /**
     * Listener.
     */
    GMessageListener _messageListener;
    
    
//------------------------------------------------------------------------------
// Private Variables
//------------------------------------------------------------------------------
    private SmsBroadcastReceiver _broadcastReceiver;


//------------------------------------------------------------------------------
// Private Constant
//------------------------------------------------------------------------------
    
    /**
     * SMS address originator
     */
    private static final int SMS_INDEX_ORIGINATOR = 0;
    /**
     * SMS timestamp
     */
    private static final int SMS_INDEX_TIMESTAMP = 1;
    /**
     * SMS message
     */
    private static final int SMS_INDEX_MESSAGE = 2;
}
