/*
 * Decodes a raw PDU in the 3GPP format and reads its sender and text, with the message typed as
 * Object outside this class.
 */
package com.briroto.android.hal;

import android.telephony.SmsMessage;

///  Received text messages (android.telephony.SmsMessage).
final class Reflection$_SmsMessage
{
    static Object createFromPdu(byte[] pdu)
    {
        return SmsMessage.createFromPdu(pdu, "3gpp");
    }

    static String getDisplayOriginatingAddress(Object message)
    {
        return ((SmsMessage) message).getDisplayOriginatingAddress();
    }

    static String getDisplayMessageBody(Object message)
    {
        return ((SmsMessage) message).getDisplayMessageBody();
    }
}
