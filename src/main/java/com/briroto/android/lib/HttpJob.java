package com.briroto.android.lib;

import com.briroto.android.hal.GHttpConnection;
import com.briroto.android.hal.HalFactory;
import com.briroto.android.hal.Helpers;

///  A job that makes one HTTP call: subclasses set the request up, check the status and read the
///  response; a failed call is retried after getRetryInterval unless the job is aborted.
abstract class HttpJob extends BaseJob
{
    protected GHttpConnection _httpConnection;
    protected boolean _success;
    protected int _failures;
    protected int _responseCode;
    protected boolean _readResponseForFailedCall;
    protected boolean _abortHttp;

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
    public abstract void onPreProcess();

    ///  Tells from the status code and the response length whether the call succeeded.
    public boolean checkResponse(int statusCode, int dataLength)
    {
        return statusCode >= 200 && statusCode < 300;
    }

    ///  Reads the response; called for a successful call, or for any call if _readResponseForFailedCall.
    public abstract void onProcessResponse();

    ///  Milliseconds to wait before the given retry.
    public int getRetryInterval(int failures)
    {
        return Math.min(60000, 1000 << Math.min(failures, 6));
    }

    @Override
    public void onProcess()
    {
        _success = false;
        _responseCode = 0;
        _httpConnection = HalFactory.createHttpConnection();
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
                _handler.postDelayed(timer, 60000L);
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

    @Override
    public void onComplete()
    {
        if (_success)
        {
            _failures = 0;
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
