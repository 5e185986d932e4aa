/*
 * Starts an account import by broadcast and waits for the answer. create makes a random nonce,
 * registers a receiver for the response action, broadcasts a request carrying the base URL, API
 * key and nonce, then schedules a cancel task on the handler. cancel releases the timer and the
 * receiver. The package-private fields are shared with AuthResponseReceiver and AuthCancelTask,
 * which each receive this session.
 */
package com.briroto.android.hal;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.briroto.android.core.GHandler;
import com.briroto.android.lib.GAccountImportListener;
import com.briroto.android.lib.GAccountProvider;

///  Asks the other apps on the device that hold an account of the same server to share it (see
///  AuthReceiver), and waits a while for their answer.
public class ImportSession implements GAccountProvider
{
    /**
     * Ten seconds: how long create waits for an answer before the cancel task runs.
     */
    private static final long TIMEOUT_MILLIS = 10000L;

    final Context m_context;
    final GHandler m_handler;
    final String m_baseUrl;
    GAccountImportListener m_listener;
    String m_secret;
    private AuthResponseReceiver m_receiver;
    private AuthCancelTask m_cancelTask;

    public ImportSession(Context context, GHandler handler, String baseUrl)
    {
        m_context = context;
        m_handler = handler;
        m_baseUrl = baseUrl;
    }

    public void setAccountListener(GAccountImportListener listener)
    {
        m_listener = listener;
    }

    public boolean create(String apiKey)
    {
        try
        {
            // If the nonce cannot be made, create returns before anything is registered, so there
            // is nothing to undo.
            m_secret = SharingAuthHelper.createNonce();
        }
        catch (Exception e)
        {
            return false;
        }
        m_receiver = new AuthResponseReceiver(this);
        // Registered before the broadcast goes out, so an answer that arrives quickly is not
        // missed.
        m_context.registerReceiver(m_receiver, new IntentFilter(SharingAuthHelper.RESPONSE_ACTION));
        try
        {
            Intent request = new Intent(AuthReceiver.REQUEST_ACTION);
            request.putExtra(SharingAuthHelper.RESPONSE_BODY, SharingAuthHelper.buildRequest(m_context, m_baseUrl, apiKey, m_secret));
            m_context.sendBroadcast(request);
        }
        catch (Exception e)
        {
            // Unregisters the receiver registered above; the cancel task does not exist yet at
            // this point.
            cancel();
            return false;
        }
        m_cancelTask = new AuthCancelTask(this);
        m_handler.postDelayed(m_cancelTask, TIMEOUT_MILLIS);
        return true;
    }

    public void cancel()
    {
        // Each resource is released only if present and then cleared, so a second cancel, or one
        // after a failed create, does nothing more.
        if (null != m_cancelTask)
        {
            m_handler.cancel(m_cancelTask);
            m_cancelTask = null;
        }
        if (null != m_receiver)
        {
            m_context.unregisterReceiver(m_receiver);
            m_receiver = null;
        }
    }
}
