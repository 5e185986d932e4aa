package com.briroto.android.lib;

import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.json.JsonSerializer;

import java.util.Enumeration;

/**
 * Job that issues a generic HTTP request described by a primitive and reports
 * the result through the network manager.
 */
final class HttpRequestJob extends HttpJob
{
    public HttpRequestJob(GBrirotoPrivate briroto, GPrimitive request)
    {
        //  Persist components
        _briroto = briroto;
        _request = request;
    }
    
    //  HttpJob interface
    @Override
    public final void onPreProcess()
    {
        String url;
        GPrimitive temp;
        
        //  Url is required, so there must be a url
        url = _request.getString(Helpers.staticString("url"));
        _httpConnection.setUrl(url);
        
        //  Method is optional, but if it exists we use it
        if (null != (temp = _request.get(Helpers.staticString("method"))))
        {
            _httpConnection.setRequestMethod((int)temp.getLong());
        }
        
        //  Header collection is optional
        if ((null != (temp = _request.get(Helpers.staticString("headers")))) &&
            (2 == temp.type()))
        {
            Enumeration<String> e = temp.getKeys();
            while (e.hasMoreElements())
            {
                String key = e.nextElement();
                String value = temp.getString(key);
                _httpConnection.setRequestHeader(key, value);
            }
        }
        
        //  Body collection is optional
        if (null != (temp = _request.get(Helpers.staticString("body"))))
        {
            String serializedBody = null;
            switch (temp.type())
            {
                //  Serialize our JSON - dictionary or array only
                case 1:
                case 2:
                    serializedBody = JsonSerializer.toString(temp);
                    break;
                
                case 32:
                    serializedBody = temp.getString();
                    break;
            }
            if (!Helpers.isEmpty(serializedBody))
            {
                _httpConnection.setRequestData(serializedBody);
            }
        }
        
        //  Dump the request when debugging
        if (Debug.getLevel() <= 2)
        {
            Debug.dumpPackets(JsonSerializer.toString(_request));
        }
    }
    
    @Override
    public final boolean checkResponse(int statusCode, int responseCode)
    {
        return true;
    }
    
    @Override
    public final void onProcessResponse()
    {
        //  Presumptuous approach - we'll fail the request at any step of processing it
        _success = true;
        
        //  Construct result base with the request and the response code
        _result = new Primitive(2);
        _result.put(Helpers.staticString("request"), _request);
        _result.put(Helpers.staticString("code"), _responseCode);
        
        //  Check the response against the requested criterion
        int criterion = (int)_request.getLong(Helpers.staticString("criterion"));
        if ((criterion & 1) != 0)
        {
            //  Any positive response code will do
            _success = (_responseCode > 0);
        }
        else if ((criterion & 2) != 0)
        {
            //  Require a 2xx response
            _success = ((_responseCode >= 200) && (_responseCode < 300));
        }
        
        if (!_success)
        {
            //  Report an invalid status code
            _result.put(Helpers.staticString("reason"), Helpers.staticString("invalid_code"));
        }
        else
        {
            //  Cycle body - assume string not possible if JSON is desired
            if ((criterion & 32) != 0)
            {
                //  Presumptions
                _success = false;
                
                //  Before we begin parsing, lets no bother until there is something
                String response = _httpConnection.getResponseDataString();
                if (null != response)
                {
                    //  Is there something to parse?
                    GPrimitive o = JsonSerializer.toPrimitive(response);
                    if (null != o)
                    {
                        _success = true;
                        _result.put(Helpers.staticString("body"), o);
                    }
                }
            }
            else if ((criterion & 16) != 0)
            {
                //  Presumptions
                _success = false;
                
                //  Before we begin parsing, lets see what we got in the body
                String response = _httpConnection.getResponseDataString();
                if (null != response)
                {
                    _success = true;
                    _result.put(Helpers.staticString("body"), response);
                }
            }
            
            if (!_success)
            {
                //  Report an invalid body
                _result.put(Helpers.staticString("reason"), Helpers.staticString("invalid_body"));
            }
            else
            {
                //  Dump the result when debugging
                if (Debug.getLevel() <= 2)
                {
                    Debug.dumpPackets(JsonSerializer.toString(_result));
                }
            }
        }
    }

    @Override
    public final void onComplete()
    {
        super.onComplete();
        
        //  Check if the system is still running
        if (_briroto.isStarted())
        {
            //  If the result was not satisfactory, check whether we may retry
            if (!_success)
            {
                int retries = (int)_request.getLong(Helpers.staticString("retries"));
                if ( (-1 == retries) || (retries >= _failures) )
                {
                    return;
                }

                //  No retries left
                abort();
            }        
    
            //  Add success
            _result.put(Helpers.staticString("success"), _success);
    
            //  Report the result to network listeners
            _briroto.getNetworkManager().eventsOccurred(
                _briroto, 5, 64, _result);
        }
    }
    
    private GPrimitive _request;
    private GPrimitive _result;
    private GBrirotoPrivate _briroto;
}
