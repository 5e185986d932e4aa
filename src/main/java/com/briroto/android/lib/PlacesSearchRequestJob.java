package com.briroto.android.lib;

/**
 * This is the URL path definition for the places search endpoint.
 *
 * @package com.briroto.android.lib
 */
final class PlacesSearchRequestJob extends BaseApiEndpoint
{
    /**
     * Returns false because the path carries no query string, so the first parameter starts with
     * '?'.
     */
    public boolean url(StringBuilder url)
    {
        url.append("/places/search");
        return false;
    }

    public boolean process()
    {
        return true;
    }

    public void cancel()
    {
        // nothing to do
    }
}
