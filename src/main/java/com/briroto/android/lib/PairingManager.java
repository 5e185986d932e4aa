package com.briroto.android.lib;

///  Pairs this device with another one through a short code that the server hands out. Results
///  are raised to the SDK's listeners as event 21, with the code or the server's error.
final class PairingManager implements GPairingManagerPrivate
{
    private GBrirotoPrivate _briroto;
    private String _code;

    public void start(GBrirotoPrivate briroto)
    {
        _briroto = briroto;
    }

    public void stop()
    {
        _briroto = null;
    }

    ///  The last code the server handed out.
    public String getCode()
    {
        return _code;
    }

    private void raise(int reason, Object extra)
    {
        if (null != _briroto)
        {
            _briroto.eventsOccurred(_briroto, 21, reason, extra);
        }
    }

    public void getCodeSucceeded(String code)
    {
        _code = code;
        raise(1, code);
    }

    public void getCodeFailed(ServerErrorImpl error)
    {
        raise(2, error);
    }

    public void pairingSucceeded(String code)
    {
        raise(4, code);
    }

    public void pairingFailed(ServerErrorImpl error)
    {
        raise(8, error);
    }
}
