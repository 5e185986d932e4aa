package com.briroto.android.hal;

import com.briroto.android.core.GPrimitive;
import com.briroto.android.lib.json.JsonSerializer;

///  Hands the account that another app shared to the import session's listener.
final class AuthResponseTask implements Runnable
{
    private final ImportSession m_owner;
    private final String m_responderKeyId;
    private final String m_data;
    private final String m_secret;

    AuthResponseTask(ImportSession owner, String responderKeyId, String data, String secret)
    {
        m_owner = owner;
        m_responderKeyId = responderKeyId;
        m_data = data;
        m_secret = secret;
    }

    @Override
    public void run()
    {
        GPrimitive account = Helpers.isEmpty(m_data) ? null : JsonSerializer.toPrimitive(m_data);
        boolean valid = (null != account) && Helpers.safeEquals(account.getString(SharingAuthHelper.KEY_SECRET), m_secret);
        m_owner.cancel();
        if (null == m_owner.m_listener)
        {
            return;
        }
        if (valid)
        {
            m_owner.m_listener.accountImported(account);
        }
        else
        {
            m_owner.m_listener.failedToImport(false, 0);
        }
    }
}
