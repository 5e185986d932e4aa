package com.briroto.android.lib;

/**
 * The endpoint that requests the user's favorites.
 * <br>
 * Endpoint: {@code users/self/favorites}
 */
final class FavoritesEndpoint extends BaseApiEndpoint
{
    private GBrirotoPrivate briroto;
    private FavoritesResponse favoritesResponse;

    public FavoritesEndpoint(GBrirotoPrivate briroto)
    {
        this.briroto = briroto;
        this.favoritesResponse = new FavoritesResponse();
        this.response = this.favoritesResponse;
    }

    @Override
    public final int shouldAdd(GApiEndpoint other)
    {
        // Returns 4 when the other endpoint is also a favorites request, and 0 for anything else.
        return (other instanceof FavoritesEndpoint) ? 4 : 0;
    }

    /**
     * Builds the URL to get the favorites.
     *
     * @param sb output string to store URL
     */
    @Override
    public final boolean url(StringBuilder sb)
    {
        sb.append("users/self/favorites");
        return false;
    }

    /**
     * Handle the response for the request.
     *
     * @return true if successfully processed.
     */
    @Override
    public final boolean process()
    {
        // Check the result.
        boolean success = false;
        // A non-"ok" result just returns false, and nobody is notified.
        if (favoritesResponse.result.equals("ok")) {
            // Update our local store with the received values.
            ((GFavoritesManagerPrivate)briroto.getFavoritesManager()).updateFavorites(favoritesResponse.favorites, favoritesResponse.version, -1L);
            success = true;
        }
        return success;
    }

    @Override
    public final void cancel()
    {
        // Fresh parser, so a cancelled reply cannot leak into a later run.
        this.favoritesResponse = new FavoritesResponse();
        this.response = this.favoritesResponse;
    }
}
