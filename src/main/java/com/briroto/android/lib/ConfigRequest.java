/*
 * Requests the server's configuration and copies the parsed limits, logging URL and invite servers
 * into the running instance's config, saving only when something changed.
 */
package com.briroto.android.lib;

import com.briroto.android.hal.Helpers;

final class ConfigRequest extends ServerTask
{
    ////////////////////////////////////////////////////////////
    // Public methods
    ////////////////////////////////////////////////////////////

    public ConfigRequest(GBrirotoPrivate briroto, String label)
    {
        _briroto = briroto;
        _config = (GConfigPrivate)_briroto.getConfig();
        _label = label;
        // The same parser goes into the inherited response field and the typed field, so data
        // filled through response is read in process.
        response = _response = new ServerConfigParser();
    }

    @Override
    public boolean url(StringBuilder url)
    {
        url.append("config/");
        return false;
    }

    @Override
    public boolean process()
    {
        boolean bOK = true;
        boolean bStore = false;
        if (_response.result.equals("ok"))
        {
            // A zero value leaves the limit unchanged; any copied value sets bStore.
            if (0 != _response.maxTicketDuration)
            {
                _config.setMaximumTicketDuration((int)_response.maxTicketDuration);
                bStore = true;
            }
            if (0 != _response.postRatePeriod)
            {
                _config.setPostRatePeriod((int)_response.postRatePeriod);
                bStore = true;
            }
            if (0 != _response.maxNameLength)
            {
                _config.setMaximumNicknameLength((int)_response.maxNameLength);
                bStore = true;
            }
            if (!Helpers.safeEquals(_response.loggingUrl, _config.getLogUrl()))
            {
                _config.setLogUrl(_response.loggingUrl);
                bStore = true;
            }
            if (_response.inviteUrls != null)
            {
                _config.setSupportedServers(_response.inviteUrls);
                bStore = true;
            }
            // Label and save happen only when something changed, so an unchanged response writes
            // nothing.
            if (bStore)
            {
                _config.setLabel(_label);
                _config.save();
            }
        }
        else
        {
            // Any result other than ok fails the task.
            bOK = false;
        }

        return bOK;
    }

    @Override
    public void cancel()
    {
        // A fresh parser drops partly parsed data and is again shared with response.
        response = _response = new ServerConfigParser();
    }

    ////////////////////////////////////////////////////////////
    // Private members
    ////////////////////////////////////////////////////////////

    private GConfigPrivate _config;
    private GBrirotoPrivate _briroto;
    private ServerConfigParser _response;
    private String _label;
}
