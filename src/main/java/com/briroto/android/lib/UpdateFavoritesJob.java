/*
 * Posts the complete new favorites, serialized as JSON, to users/self/favorites/update, naming the
 * old version in the query when there is one. On ok, the favorites manager takes the new favorites
 * with the server's version and the old time given to the constructor. On failure the job returns
 * false, and a version_mismatch error also queues a full favorites fetch.
 */
package com.briroto.android.lib;

import com.briroto.android.core.GPrimitive;
import com.briroto.android.lib.json.JsonSerializer;

/*package*/ final class UpdateFavoritesJob extends BaseApiEndpoint
{
    public UpdateFavoritesJob(GBrirotoPrivate briroto, GPrimitive newFavorites, String oldVersion, long oldTime)
    {
        _briroto = briroto;

        _favorites = newFavorites;
        _version = oldVersion;
        _time = oldTime;

        _favoritesResponse = new FavoritesResponseHandler();
        response = _favoritesResponse;
    }

    @Override
    public int shouldAdd(GApiEndpoint other)
    {
        // Another favorites update is already queued
        if (other instanceof UpdateFavoritesJob)
        {
            return 2;
        }

        return 0;
    }

    @Override
    public boolean url(StringBuilder sb)
    {
        sb.append("users/self/favorites/update");

        boolean other = false;
        if (null != _version)
        {
            // The version is appended as given: version 7 yields
            // users/self/favorites/update?version=7 and a return of true, while a null version
            // yields no query and false.
            sb.append("?version=");
            sb.append(_version);
            other = true;
        }

        return other;
    }

    @Override
    public String post()
    {
        return JsonSerializer.toString(_favorites);
    }

    @Override
    public boolean process()
    {
        if (_favoritesResponse.result.equals("ok"))
        {
            GFavoritesManagerPrivate manager = (GFavoritesManagerPrivate)_briroto.getFavoritesManager();
            // The time in the response is not used here; the time passed to the constructor goes
            // to the manager.
            manager.updateFavorites(_favorites, _favoritesResponse.version, _time);
        }
        else if (_favoritesResponse.result.equals("failure"))
        {
            if (_favoritesResponse.error.equals("version_mismatch"))
            {
                // Trigger full refresh to resolve conflict
                _briroto.getServerPost().invokeEndpoint(new FavoritesEndpoint(_briroto), true);
            }

            // Abort this job
            return false;
        }

        // A result that is neither ok nor failure, such as an empty one, returns true without
        // updating anything.
        return true;
    }

    @Override
    public void cancel()
    {
        _favoritesResponse = new FavoritesResponseHandler();
        response = _favoritesResponse;
    }

    private GPrimitive _favorites;
    private String _version;
    private long _time;

    private GBrirotoPrivate _briroto;

    // handlers
    private FavoritesResponseHandler _favoritesResponse;
}
