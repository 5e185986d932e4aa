/*
 * Uploads an image's JPEG bytes as the user's avatar and reports the outcome to the avatar
 * uploader. The constructor takes the scheme, base URL and access token from the server post and
 * marks the image pending. onPreProcess builds the POST request, or aborts when no bytes can be
 * had. onProcessResponse parses the JSON reply and caches the returned avatar URL, and onComplete
 * or onAbort report the result. parseResponse sets _result and _error, which the later steps read.
 */
package com.briroto.android.lib;

import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.GDrawablePrivate;
import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.json.JsonSerializer;

/*package*/ final class UploadAvatarJob extends HttpJob
{
    public UploadAvatarJob(GBrirotoPrivate briroto, GImagePrivate image, GDrawablePrivate drawable, String hash)
    {
        _readResponseForFailedCall = true;

        _briroto = briroto;
        _imageCache = (GImageCachePrivate)briroto.getImageCache();
        _image = image;
        _drawable = drawable;
        _imageHash = hash;

        GServerPost serverPost = _briroto.getServerPost();

        _useHttps = serverPost.isSslEnabled();
        _baseUrl = serverPost.getBaseUrl();
        _accessToken = serverPost.getAccessToken();

        // Pending
        _image.setState(1);
    }

    @Override
    public void onPreProcess()
    {
        final StringBuilder url = new StringBuilder(256);

        url.append((_useHttps) ? StaticConfig.HTTPS() : StaticConfig.HTTP());
        url.append(_baseUrl);
        url.append("users/self/upload_avatar");

        // The existing buffer is used when present. Otherwise the drawable is compressed and the
        // buffer read again, and the upload is aborted only when both attempts give nothing.
        byte[] data = _drawable.getBuffer();
        if ((null != data)
            || (_drawable.compress()
                && ((data = _drawable.getBuffer()) != null)))
        {
            _httpConnection.setUrl(url.toString());
            _httpConnection.setRequestHeader(Helpers.staticString("Content-Type"), Helpers.staticString("image/jpeg"));
            // POST
            _httpConnection.setRequestMethod(2);
            setAuthorization(_accessToken);
            // The body length comes from getLength, not from the array length.
            _httpConnection.setRequestData(data, _drawable.getLength());
        }
        else
        {
            _abortHttp = true;
            // parseResponse(null) leaves _result and _error at failure. onComplete then sees
            // _abortHttp and reports uploadingComplete(false, true).
            parseResponse(null);
        }
    }

    @Override
    public void onProcessResponse()
    {
        if (isSucceeded())
        {
            String responseData = _httpConnection.getResponseDataString();
            GPrimitive p = JsonSerializer.toPrimitive(responseData);
            // parseResponse runs on the whole reply, and only an ok result goes on to read the
            // nested response object.
            parseResponse(p);
            if (_result.equals("ok"))
            {
                // Find avatar
                p = p.get(Helpers.staticString("response"));
                if (null == p)
                {
                    _result = Helpers.staticString("failure");
                    return;
                }

                // Parse response based on attach type
                String type = p.getString(Helpers.staticString("type"));
                if (Helpers.isEmpty(type))
                {
                    _result = Helpers.staticString("failure");
                    return;
                }
                else if (type.equals("user"))
                {
                    _avatarUrl = p.getString(Helpers.staticString("avatar"));
                }
                else if (type.equals("avatar"))
                {
                    _avatarUrl = p.getString(Helpers.staticString("url"));
                }
                else
                {
                    _result = Helpers.staticString("failure");
                    return;
                }

                // Post-process results
                _imageCache.saveToCache(_avatarUrl, _drawable);
                // The buffer is cleared only after the drawable is saved under the new URL.
                _drawable.clearBuffer();
            }
        }
    }

    @Override
    public void onComplete()
    {
        super.onComplete();

        // Nothing is reported to the uploader once Briroto has stopped.
        if (_briroto.isStarted())
        {
            boolean doRemove = false;

            if (_abortHttp)
            {
                _briroto.getAvatarUploader().uploadingComplete(false, true);
            }
            else if (isSucceeded())
            {
                boolean complete = _result.equals("ok");

                if (complete)
                {
                    _image.setUrl(_avatarUrl);
                    _image.setDrawable(_drawable);
                    _image.setHashCode(this._imageHash);
                }
                else if (_error.equals("oauth_token"))
                {
                    // Example: a reply with result failure and meta error oauth_token leads here,
                    // passing the token, drawable and hash to sessionFailed and returning without
                    // calling uploadingComplete.
                    _briroto.getAvatarUploader().sessionFailed(_accessToken, _drawable, this._imageHash);
                    return;
                }

                // Any other non-ok result reports (false, false); ok reports (true, true) after
                // the image takes the URL, drawable and hash.
                _briroto.getAvatarUploader().uploadingComplete(complete, complete);
            }
            else if (_failures > 12)
            {
                _briroto.getAvatarUploader().uploadingComplete(false, false);
                doRemove = true;
            }

            if (doRemove)
            {
                abort();
            }
        }
    }

    @Override
    public void onAbort()
    {
        super.onAbort();

        if (_briroto.isStarted())
        {
            _briroto.getAvatarUploader().uploadingComplete(false, false);
        }
    }

    private void parseResponse(GPrimitive p)
    {
        // Both fields start at failure, so a null reply, a missing result, or a non-ok result
        // without a meta error all leave failure in place.
        _result = Helpers.staticString("failure");
        _error = Helpers.staticString("failure");

        if (null != p)
        {
            String result = p.getString(Helpers.staticString("result"));
            if (!Helpers.isEmpty(result))
            {
                _result = result;
                // The meta error is read only for a non-ok result; with ok, _error stays failure.
                if (!(_result.equals("ok")))
                {
                    GPrimitive meta = p.get(Helpers.staticString("meta"));
                    if (null != meta)
                    {
                        String error = meta.getString(Helpers.staticString("error"));
                        if (!Helpers.isEmpty(error))
                        {
                            _error = error;
                        }
                    }
                }
            }
        }
    }

    private GBrirotoPrivate _briroto;
    private GImageCachePrivate _imageCache;
    private GImagePrivate _image;
    private String _imageHash;
    private GDrawablePrivate _drawable;

    // local store of server info
    private boolean _useHttps;
    private String _baseUrl;
    private String _accessToken;

    // result data
    private String _result;
    private String _error;
    private String _avatarUrl;
}
