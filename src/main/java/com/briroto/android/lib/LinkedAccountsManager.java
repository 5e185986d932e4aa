package com.briroto.android.lib;

import com.briroto.android.api.GInvite;
import com.briroto.android.api.GLinkedAccount;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.GVector;
import com.briroto.android.hal.Helpers;

///  The accounts of other services (social networks, pairing) linked to the user's account, as
///  the server lists them. Changes are raised to the SDK's listeners as event 20.
final class LinkedAccountsManager implements GLinkedAccountsManagerPrivate
{
    private GBrirotoPrivate _briroto;
    private GVector<GLinkedAccount> _accounts = new GVector<GLinkedAccount>();

    public void start(GBrirotoPrivate briroto)
    {
        _briroto = briroto;
        refresh();
    }

    public void stop()
    {
        _briroto = null;
    }

    public GArray<GLinkedAccount> getAccounts()
    {
        return _accounts;
    }

    ///  Asks the server for the list of linked accounts.
    public void refresh()
    {
        if (null != _briroto)
        {
            _briroto.getServerPost().invokeEndpoint(new LinkedAccountsListRequest(_briroto), true);
        }
    }

    ///  An invite of a social network can be sent if an account of that network is linked.
    public boolean canSend(GInvite invite)
    {
        String type = typeOfInvite(invite.getType());
        return null != type && null != findAccount(type);
    }

    ///  Properties of linked accounts are not listed by the server, so none is known.
    public GPrimitive getAccountProperty(String type, String property)
    {
        return null;
    }

    private static String typeOfInvite(int inviteType)
    {
        switch (inviteType)
        {
            case 4: return "twitter";
            case 5: return "facebook";
            case 10: return "evernote";
            default: return null;
        }
    }

    private GLinkedAccountPrivate findAccount(String type)
    {
        for (int i = 0; i < _accounts.size(); i++)
        {
            GLinkedAccountPrivate account = (GLinkedAccountPrivate) _accounts.elementAt(i);
            if (Helpers.safeEquals(type, account.getType()))
            {
                return account;
            }
        }
        return null;
    }

    private void changed(int reason, Object extra)
    {
        if (null != _briroto)
        {
            _briroto.eventsOccurred(_briroto, 20, reason, extra);
        }
    }

    ///  Takes the account that the server returned in place of the one of its type.
    private void update(GLinkedAccountPrivate account)
    {
        GLinkedAccountPrivate existing = findAccount(account.getType());
        if (null == existing)
        {
            _accounts.addElement(account);
        }
        else
        {
            existing.merge(account);
        }
    }

    public void listComplete(GVector<GLinkedAccount> accounts)
    {
        _accounts = null == accounts ? new GVector<GLinkedAccount>() : accounts;
        changed(1, _accounts);
    }

    public void listFailed(ServerErrorImpl error)
    {
        changed(2, error);
    }

    public void linkComplete(GLinkedAccountPrivate request, GLinkedAccountPrivate account)
    {
        update(account);
        changed(4, account);
    }

    public void linkFailed(GLinkedAccountPrivate request, GLinkedAccountPrivate account)
    {
        changed(8, account);
    }

    public void refreshComplete(GLinkedAccountPrivate request, GLinkedAccountPrivate account)
    {
        update(account);
        changed(16, account);
    }

    public void refreshFailed(GLinkedAccountPrivate request, GLinkedAccountPrivate account)
    {
        changed(32, account);
    }

    public void unlinkComplete(GLinkedAccountPrivate request, GLinkedAccountPrivate account)
    {
        GLinkedAccountPrivate existing = findAccount(account.getType());
        if (null != existing)
        {
            _accounts.removeElement(existing);
        }
        changed(64, account);
    }
}
