package com.briroto.android.lib;

import com.briroto.android.hal.GHttpConnection;
import com.briroto.android.hal.HalFactory;
import com.briroto.android.hal.Helpers;

///  A job that makes one HTTP call: subclasses set the request up, check the status and read the
///  response; a failed call is retried after getRetryInterval unless the job is aborted. A plain
///  HttpJob stands for work in progress (the offline mode of the server post).
class HttpJob extends BaseJob
{
    protected GHttpConnection _httpConnection;
    protected boolean _success;
    protected int _failures;
    protected int _responseCode;
    protected boolean _readResponseForFailedCall;
    protected boolean _abortHttp;
    protected final GBackOffPolicy _backOffPolicy = new ExponentialBackOff();

    ///  The method to use for an endpoint's method type (0 picks by the body) : 1 GET, 2 POST.
    public static int pickMethod(int methodType, boolean hasBody)
    {
        return 0 != methodType ? methodType : (hasBody ? 2 : 1);
    }

    public static int pickMethod(int methodType, String body)
    {
        return pickMethod(methodType, !Helpers.isEmpty(body));
    }

    public static String httpMethodEnumToString(int method)
    {
        switch (method)
        {
            case 2: return "POST";
            case 3: return "PUT";
            case 4: return "DELETE";
            default: return "GET";
        }
    }

    public static void setAuthorization(GHttpConnection connection, String token)
    {
        if (!Helpers.isEmpty(token))
        {
            connection.setRequestHeader("Authorization", "Bearer " + token);
        }
    }

    protected void setAuthorization(String token)
    {
        setAuthorization(_httpConnection, token);
    }

    public boolean isSucceeded()
    {
        return _success;
    }

    ///  Sets the request up on _httpConnection.
    public void onPreProcess()
    {
    }

    ///  Tells from the status code and the response length whether the call succeeded.
    public boolean checkResponse(int statusCode, int dataLength)
    {
        return statusCode >= 200 && statusCode < 300;
    }

    ///  Reads the response; called for a successful call, or for any call if _readResponseForFailedCall.
    public void onProcessResponse()
    {
    }

    ///  Milliseconds to wait before the given retry.
    public int getRetryInterval(int failures)
    {
        return _backOffPolicy.getNextBackOffMillis();
    }

    @Override
    public void onProcess()
    {
        _success = false;
        _abortHttp = false;
        _responseCode = 0;
        _httpConnection = HalFactory.createHttpConnection();
        _httpConnection.setConnectTimeout(_backOffPolicy.getOsConnectTimeout());
        _httpConnection.setReadTimeout(_backOffPolicy.getOsReadTimeout());
        HttpTimeoutTimer timer = null;
        try
        {
            onPreProcess();
            if (_aborted)
            {
                return;
            }
            if (null != _handler && StaticConfig.canAbortNetworkRequest())
            {
                timer = new HttpTimeoutTimer(this);
                _handler.postDelayed(timer, _backOffPolicy.getPlatformTimeout());
            }
            _httpConnection.establish();
            _responseCode = _httpConnection.getResponseCode();
            _success = !_abortHttp && checkResponse(_responseCode, _httpConnection.getResponseDataLength());
            if (_success || _readResponseForFailedCall)
            {
                onProcessResponse();
            }
        }
        catch (RuntimeException e)
        {
            Debug.ex(e, false);
            _success = false;
        }
        finally
        {
            if (null != timer)
            {
                timer.disarm();
            }
            _httpConnection.close();
        }
    }

    ///  The result is handled on the handler's thread, where the SDK's state lives.
    @Override
    public boolean useHandler()
    {
        return true;
    }

    @Override
    public void onComplete()
    {
        if (_success)
        {
            _failures = 0;
            _backOffPolicy.reset();
        }
        else if (!_aborted)
        {
            _failures++;
            if (null != _jobQueue)
            {
                _jobQueue.retryDelayed(this, getRetryInterval(_failures));
            }
        }
    }

    @Override
    public void abort()
    {
        super.abort();
        cancel();
    }

    ///  Breaks the call off.
    public void cancel()
    {
        _abortHttp = true;
        if (null != _httpConnection)
        {
            _httpConnection.close();
        }
    }
}
