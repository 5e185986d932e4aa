/*
 * Shared parsing state for JSON response handlers: startPair records the key of the pair being
 * read and endPair clears it, so subclasses can match primitive values by key into result, error,
 * errorDetail and _time.
 */
package com.briroto.android.lib;

import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.json.GJsonHandlerStack;
import com.briroto.android.lib.json.JsonHandlerBasic;

class BaseResponseHandler extends JsonHandlerBasic
{
    public String currentName = Helpers.emptyString();
    public String result = Helpers.emptyString();
    public String error = Helpers.emptyString();
    public String errorDetail = Helpers.emptyString();
    public long _time = 0L;
    public GJsonHandlerStack jsonHandlerStack;

    @Override
    public boolean startPair(int uid, String name)
    {
        currentName = name;
        return true;
    }

    @Override
    public boolean endPair(int uid)
    {
        currentName = null;
        return true;
    }
}
