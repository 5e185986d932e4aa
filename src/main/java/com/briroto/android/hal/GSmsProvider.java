/*
 * Sends a text message, reporting to a listener, and reports whether the device can send.
 */
package com.briroto.android.hal;

public interface GSmsProvider
{
    boolean sendSms(String to, String body, GSmsListener listener);
    int canDeviceSendSms();
}
