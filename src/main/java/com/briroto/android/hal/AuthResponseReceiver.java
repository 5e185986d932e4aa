/*
 * Receives auth-response broadcasts and reads the responder key id and the encrypted data from the
 * JSON body. It then posts an AuthResponseTask to the ImportSession's handler, so the response is
 * processed on that handler's thread.
 */
package com.briroto.android.hal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.briroto.android.core.GPrimitive;
import com.briroto.android.lib.json.JsonSerializer;

final class AuthResponseReceiver extends BroadcastReceiver
{
    @Override
    public final void onReceive(Context context, Intent intent)
    {
        // If this received the correct Android intent...
        if (SharingAuthHelper.RESPONSE_ACTION.equals(intent.getAction()))
        {
            GPrimitive json = JsonSerializer.toPrimitive(intent.getStringExtra(SharingAuthHelper.RESPONSE_BODY));
            String responderKeyId = json.getString(SharingAuthHelper.KEY_RESPONDER_KEY_ID);
            String data = json.getString(SharingAuthHelper.KEY_DATA);
            // The session secret is read at receive time and passed to the task along with the
            // response fields.
            m_owner.m_handler.post(new AuthResponseTask(m_owner, responderKeyId, data, m_owner.m_secret));
        }
    }

    ///// Fields //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    final ImportSession m_owner;

    ///// Constructor //////////////////////////////////////////////////////////////////////
/**
 * Receiver for handling auth response from external package.
 */
    AuthResponseReceiver(ImportSession owner)
    {
        m_owner = owner;
    }
}
