/*
 * Describes one request that posts a serialized primitive to a ticket's append_data path. The JSON
 * body is built once and cached, and success is judged by the root response's result field. The
 * optional key map is read only by shouldAdd, so an instance built without it never combines with
 * another. cancel swaps in a fresh response handler, so process reads a new result rather than an
 * earlier one.
 */
package com.briroto.android.lib;

import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.GHashtable;
import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.json.JsonSerializer;

import java.util.Enumeration;

class AppendDataEndpoint extends BaseApiEndpoint
{
    public AppendDataEndpoint(
        GBrirotoPrivate briroto,
        String ticketId,
        GPrimitive data)
    {
        _briroto = briroto;
        _ticketId = ticketId;
        _data = data;
        // process() reads _rootResponse and response is inherited; the chained assignment keeps both
        // on one handler.
        response = _rootResponse = new RootResponseHandler();
    }

    /**
     * The dataMap passed here is what lets shouldAdd compare key sets; the three-argument
     * constructor leaves it null.
     */
    public AppendDataEndpoint(
        GBrirotoPrivate briroto,
        String ticketId,
        GPrimitive data,
        GHashtable<String, GPrimitive> dataMap)
    {
        _briroto = briroto;
        _ticketId = ticketId;
        _data = data;
        _dataMap = dataMap;
        response = _rootResponse = new RootResponseHandler();
    }

    @Override
    public int shouldAdd(GApiEndpoint other)
    {
        // Only combine with an append for the same ticket whose data
        // covers every one of our keys.
        int combination = 0;
        if ((other instanceof AppendDataEndpoint)) {
            AppendDataEndpoint otherAppend = (AppendDataEndpoint)other;
            if (Helpers.safeEquals(_ticketId, otherAppend._ticketId) &&
                (null != _dataMap) &&
                (null != otherAppend._dataMap)) {
                // The check is one-way: with our keys {a, b} and the other's {a, b, c} the result
                // is 3, while the reverse call on the other endpoint returns 0 because c is
                // missing.
                Enumeration<String> e = _dataMap.keys();
                while (e.hasMoreElements()) {
                    String key = e.nextElement();
                    if (!otherAppend._dataMap.containsKey(key)) {
                        return 0;
                    }
                }
                combination = 3;
            }
        }
        return combination;
    }

    @Override
    public boolean url(StringBuilder sb)
    {
        sb.append("tickets/append_data");
        // An empty ticket id yields false, but the path has already been written into sb.
        boolean allowed = !Helpers.isEmpty(_ticketId);
        if (allowed) {
            sb.append("?ids=");
            sb.append(_ticketId);
        }
        return allowed;
    }

    @Override
    public int methodType()
    {
        return 2;
    }

    @Override
    public String post()
    {
        // The cached body is reused on later calls; because the test is isEmpty, an empty
        // serialization is rebuilt on every call.
        if (!Helpers.isEmpty(_cachedPost)) {
            return _cachedPost;
        }
        _cachedPost = JsonSerializer.toString(_data, _data.size() * 128);
        return _cachedPost;
    }

    @Override
    public boolean process()
    {
        // Only a result of exactly "ok" counts as success and triggers rememberEvents; anything
        // else returns false.
        if (_rootResponse.result.equals("ok")) {
            _briroto.getServerPost().rememberEvents(4096);
            return true;
        }
        return false;
    }

    @Override
    public void cancel()
    {
        response = _rootResponse = new RootResponseHandler();
    }

    protected GBrirotoPrivate   _briroto;
    protected String            _ticketId;
    protected GPrimitive        _data;
    protected GHashtable<String, GPrimitive> _dataMap;
    protected RootResponseHandler _rootResponse;

    private String              _cachedPost;
}
