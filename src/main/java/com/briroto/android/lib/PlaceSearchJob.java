package com.briroto.android.lib;

import com.briroto.android.api.GPlaceSearchRequest;
import com.briroto.android.api.GPlaceSearchResult;
import com.briroto.android.core.GLatLng;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.GVector;
import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.json.JsonSerializer;

/**
 * This is a job which handles search query requests for the given search
 * term. It performs the network request then notifies the engine associated
 * with the task of the results.
 *
 * @package com.briroto.android.lib
 */
final class PlaceSearchJob extends HttpJob
{
    /**
     * Constructs new PlaceSearchJob object
     *
     * @param briroto       GBriroto associated with this job
     * @param listener      Callback notified of place search result
     * @param request       Requested search term that is being asked for
     * @param locale        Locale to use for results
     */
    public PlaceSearchJob(GBrirotoPrivate briroto, GPlaceSearchEnginePrivate listener, GPlaceSearchRequest request, String locale)
    {
        // store listener and request
        _listener   = listener;
        // The request object is kept as is. Its identity is what the engine matches when the job
        // reports back.
        _searchTerm = request;
        _locale     = locale;

        // cache the briroto external host and storage interface
        _imageCache  = briroto.getImageCache();
        // Host, SSL flag and token are read once here. Later changes on the Briroto object do not
        // affect a job that is already queued.
        _baseUrl     = briroto.getBaseUrl();
        GServerPost servicePost = briroto.getServerPost();
        _isSslEnabled   = servicePost.isSslEnabled();
        _accessToken    = servicePost.getAccessToken();
    }

    /* HttpJob */
    public final void onPreProcess()
    {
        // Create target path
        StringBuilder url = new StringBuilder(256);
        // appendUrl reports whether the URL already has a query string, and each parameter below
        // picks '?' or '&' from that. With locale "en" and term "cafe" the result ends
        // "/places/search?locale=en&query=cafe".
        boolean query     = BaseApiEndpoint.appendUrl(url, _isSslEnabled, _baseUrl, new PlacesSearchRequestJob());

        // Add locale
        if (!Helpers.isEmpty(_locale)) {
            url.append((query == false) ? '?' : '&');
            url.append("locale=");
            // Only the search term is URL-encoded. The locale is appended as given.
            url.append(_locale);
            query = true;
        }

        // Add location
        GLatLng location = _searchTerm.getLocation();
        // Location is left out when absent or without a fix. Otherwise it is written as
        // "location=47.6,-122.3".
        if ((location != null) && location.hasLocation()) {
            url.append((query == false) ? '?' : '&');
            url.append("location=");
            url.append(location.getLatitude());
            url.append(',');
            url.append(location.getLongitude());
            query = true;
        }

        // Add search term
        String term = _searchTerm.getSearchTerm();
        if (!Helpers.isEmpty(term)) {
            url.append((query == false) ? '?' : '&');
            url.append("query=");
            // A blank term adds no query parameter, though the engine never queues one.
            url.append(Helpers.urlEncode(term));
        }

        // update connection
        _httpConnection.setUrl(url.toString());

        // add auth header
        setAuthorization(_accessToken);
    }

    /* HttpJob */
    public final void onProcessResponse()
    {
        // only parse successful responses
        if (isSucceeded()) {
            // parse response
            String responseData = _httpConnection.getResponseDataString();
            // A parse failure, a result other than "ok", or a missing "response" or "items" leaves
            // _items null, and onComplete reports that as failure. An empty items array yields
            // zero results, which still counts as success.
            GPrimitive responsePkt = JsonSerializer.toPrimitive(responseData);
            if (responsePkt != null) {
                // check result
                String result = responsePkt.getString(Helpers.staticString("result"));
                if (!Helpers.isEmpty(result) && result.equals("ok")) {
                    // check response
                    GPrimitive responseContainer = responsePkt.get(Helpers.staticString("response"));
                    if (responseContainer != null) {
                        // check response items
                        GPrimitive items = responseContainer.get(Helpers.staticString("items"));
                        if (items != null) {
                            // Allocate result list
                            int count = items.size();
                            _items = new GVector<GPlaceSearchResult>(count);

                            // parse out response objects
                            for (int ii = 0; ii < count; ii++) {
                                // Get next item
                                GPrimitive obj = items.get(ii);

                                // Assign values
                                double lat          = obj.getDouble(Helpers.staticString("lat"));
                                double lng          = obj.getDouble(Helpers.staticString("lng"));
                                LatLng location    = new LatLng(lat, lng);
                                String name        = obj.getString(Helpers.staticString("name"));
                                String address     = obj.getString(Helpers.staticString("address"));
                                String url         = obj.getString(Helpers.staticString("url"));
                                String iconUrl     = obj.getString(Helpers.staticString("icon"));
                                GVector<String> numberTypes = null;
                                GVector<String> numbers     = null;
                                GPrimitive phoneNumbers = obj.get(Helpers.staticString("phone_numbers"));
                                // Types and numbers are parallel vectors with the same indices.
                                // Both stay null when the place has no phone numbers.
                                if (phoneNumbers != null) {
                                    // Possible types and numbers
                                    int numCount = phoneNumbers.size();
                                    if (numCount > 0) {
                                        numberTypes = new GVector<String>(numCount);
                                        numbers     = new GVector<String>(numCount);
                                        for (int jj = 0; jj < numCount; ++jj) {
                                            GPrimitive number = phoneNumbers.get(jj);
                                            numberTypes.addElement(number.getString(Helpers.staticString("type")));
                                            numbers.addElement(number.getString(Helpers.staticString("number")));
                                        }
                                    }
                                }

                                // Create icon
                                GImagePrivate image = new CommonImage(iconUrl, null);
                                // Every icon is tied to the shared image cache captured at
                                // construction.
                                image.attachCache(_imageCache);

                                // Item
                                PlaceSearchResultImpl searchResult = new PlaceSearchResultImpl(location, name, address, url, image, numberTypes, numbers);

                                // Append item
                                _items.addElement(searchResult);
                            }
                        }
                    }
                }
            }
        }
    }

    /* HttpJob */
    public final boolean checkResponse(int statusCode, int contentLen)
    {
        // Only a 200 with a non-empty body counts as success. An empty 200 body is treated as a
        // failure.
        return (200 == statusCode) && (contentLen != 0);
    }

    /* HttpJob */
    public final int getRetryInterval(int time)
    {
        return -1;  // never retry
    }

    /* HttpJob */
    public final void onComplete()
    {
        // Base completion runs first, then exactly one of completed() or failed() is reported.
        super.onComplete();

        // Report results or failure
        if (_items != null) {
            _listener.completed(new PlaceSearchResultsImpl(_items, _searchTerm));
        } else {
            _listener.failed(_searchTerm);
        }
    }

    /* HttpJob */
    public final void onAbort()
    {
        super.onAbort();
        // Aborts are reported as failures so the engine clears its pending search.
        _listener.failed(_searchTerm);
    }

    private GPlaceSearchEnginePrivate _listener;            // Results will be passed to this
    private GPlaceSearchRequest      _searchTerm;          // The given search term with parameters
    private String                  _locale;              // Locale to use for search results
    private GVector<GPlaceSearchResult> _items;               // The array of items our search results are
    private GImageCache              _imageCache;          // Image cache for place icons
    private String                  _baseUrl;             // base url for place query
    private boolean                 _isSslEnabled;        // Whether should use ssl or not
    private String                  _accessToken;           // access token for authentication
}
