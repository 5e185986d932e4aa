package com.briroto.android.lib;

import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.json.JsonSerializer;

/**
 * The endpoint that creates an account for this device.
 * <br>
 * Endpoint: {@code account/create}<br>
 * Parameters: {@code api_key}, {@code device}; for an account imported from another app also
 * {@code id} and {@code code}, with its properties as the body; for a linked account its
 * description as the body.
 */
final class CreateAccountRequest extends ServerTask
{
    private final GAccountListener _listener;
    private final LoginResponse _loginResponse;
    private String _id;
    private String _code;
    private String _body;

    public CreateAccountRequest(GBrirotoPrivate briroto, GAccountListener listener)
    {
        _briroto = briroto;
        _listener = listener;
        response = _loginResponse = new LoginResponse();
    }

    public CreateAccountRequest(GBrirotoPrivate briroto, GAccountListener listener, GPrimitive info)
    {
        this(briroto, listener);
        _body = JsonSerializer.toString(info);
    }

    public CreateAccountRequest(GBrirotoPrivate briroto, GAccountListener listener, String id, String code, String properties)
    {
        this(briroto, listener);
        _id = id;
        _code = code;
        _body = properties;
    }

    @Override
    public boolean url(StringBuilder sb)
    {
        sb.append("account/create?api_key=");
        sb.append(Helpers.urlEncode(_briroto.getApiKey()));
        sb.append("&device=");
        sb.append(Helpers.urlEncode(_briroto.getConfigPrivate().getDeviceId()));
        if (!Helpers.isEmpty(_id))
        {
            sb.append("&id=");
            sb.append(Helpers.urlEncode(_id));
            sb.append("&code=");
            sb.append(Helpers.urlEncode(_code));
        }
        return true;
    }

    @Override
    public int methodType()
    {
        return 2;
    }

    @Override
    public boolean userAgent()
    {
        return true;
    }

    @Override
    public String post()
    {
        return _body;
    }

    @Override
    public boolean process()
    {
        if (_loginResponse.result.equals("ok") && !Helpers.isEmpty(_loginResponse.accountId))
        {
            _listener.accountCreated(_loginResponse.accountId, _loginResponse.password);
            return true;
        }
        // An unknown key cannot be retried; anything else can.
        boolean denied = _loginResponse.error.equals("access_denied");
        _listener.failedToCreate(!denied, denied ? 32 : 4,
            new ServerErrorImpl(denied ? 3 : 1, _loginResponse.error, _loginResponse.errorDetail));
        return false;
    }

    @Override
    public void cancel()
    {
        _listener.failedToCreate(true, 4, null);
    }
}
