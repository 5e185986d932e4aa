package com.briroto.android.hal;

///  Hands the account that another app shared to the import session's listener: the answering
///  app's key, the session's secret and the sealed account, which the server opens when it creates
///  this app's account from them.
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
        m_owner.cancel();
        if (null == m_owner.m_listener)
        {
            return;
        }
        if (Helpers.isEmpty(m_data))
        {
            m_owner.m_listener.failedToImport(false, 0);
        }
        else
        {
            m_owner.m_listener.accountImported(m_responderKeyId, m_secret, m_data);
        }
    }
}
