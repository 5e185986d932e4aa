/*
 * Holds one place parsed from a search reply: its location, name, address, link, icon and phone
 * numbers. Every field is set once in the constructor except the name, which getName() fills in
 * lazily when it is empty.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GImage;
import com.briroto.android.api.GPlaceSearchResult;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GLatLng;
import com.briroto.android.hal.GVector;
import com.briroto.android.hal.Helpers;

/**
 * This is a single result. Each result should be a valid place which can
 * be marked as a favorite.
 *
 * @package com.briroto.android.lib
 */
final class PlaceSearchResultImpl implements GPlaceSearchResult
{
    public PlaceSearchResultImpl(GLatLng location, String name, String address, String url, GImage icon, GVector<String> numberTypes, GVector<String> numbers)
    {
        _location   = location;
        _name       = name;
        _address    = address;
        _url        = url;
        _icon       = icon;
        // Types and numbers are parallel lists filled together, so index i of one matches index i
        // of the other. Both are null when the item had no phone numbers.
        _numberTypes = numberTypes;
        _numbers     = numbers;
    }

    public final GLatLng getLocation()
    {
        return _location;
    }

    public final String getName()
    {
        // Use provided name unless empty
        if (Helpers.isEmpty(_name)) {
            // Fill in name with appropriate no name string
            StringBuilder noName = new StringBuilder(64);
            // An empty name is replaced by the coordinates, so latitude 47.6 and longitude -122.3
            // give "47.6, -122.3". If there is no location, the text "no name" is used instead.
            if (_location == null) {
                noName.append("no name");
            } else {
                noName.append(_location.getLatitude());
                noName.append(", ");
                noName.append(_location.getLongitude());
            }
            // The built text is stored back into _name, so later calls return the same string
            // without rebuilding it.
            _name = noName.toString();
        }

        return _name;
    }

    public final String getAddress()
    {
        return _address;
    }

    public final String getUrl()
    {
        return _url;
    }

    public final GImage getIcon()
    {
        return _icon;
    }

    /**
     * May return null when the place has no phone numbers, and the same holds for
     * getPhoneNumbers().
     */
    public final GArray<String> getPhoneNumberTypes() { return _numberTypes; }

    public final GArray<String> getPhoneNumbers() { return _numbers; }

    private GLatLng          _location;
    private String           _name;
    private String           _address;
    private String           _url;
    private GImage           _icon;
    private GVector<String>  _numberTypes;
    private GVector<String>  _numbers;
}
