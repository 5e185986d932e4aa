/*
 * Static wrappers over SmsManager that pass the manager around as Object and cast it back, so
 * callers name no telephony type; Load checks availability, divideMessage splits a body into
 * message-sized parts, and the send call sends them.
 */
package com.briroto.android.hal;

import android.app.PendingIntent;
import android.telephony.SmsManager;

import java.util.ArrayList;

///  Sending text messages (android.telephony.SmsManager).
final class Reflection$_SmsManager
{
    ///  Whether the platform can send text messages.
    static boolean Load()
    {
        try
        {
            return null != SmsManager.getDefault();
        }
        catch (Throwable t)
        {
            // Any Throwable, including a missing class or an error from the platform, counts as no
            // support.
            return false;
        }
    }

    static Object getDefault()
    {
        return SmsManager.getDefault();
    }

    static ArrayList<String> divideMessage(Object manager, String body)
    {
        return ((SmsManager) manager).divideMessage(body);
    }

    static void sendMultipartTextMessage(Object manager, String destination, String serviceCenter, ArrayList<String> parts, ArrayList<PendingIntent> sentIntents, ArrayList<PendingIntent> deliveryIntents)
    {
        ((SmsManager) manager).sendMultipartTextMessage(destination, serviceCenter, parts, sentIntents, deliveryIntents);
    }
}
