/*
 * Represents a place with coordinates, a name, two address lines, a phone number and an optional
 * image, and can copy, compare and serialize itself. Setters fill the fields, while encode and
 * decode map them to and from a keyed primitive under short keys, writing text fields only when
 * non-empty and storing the image only as its URL. setImage builds that URL from the current
 * coordinates and name, so it has to run after setLocation and setName for the URL to reflect
 * them. isEqual treats two places as equal when their names match and their coordinates agree
 * after truncation to thousandths of a degree.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GImage;
import com.briroto.android.api.GPlace;
import com.briroto.android.core.GCommon;
import com.briroto.android.core.GDrawable;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Helpers;

/*package*/ final class PlaceImpl implements GPlacePrivate {
    public PlaceImpl() {
        // Strings and the image keep their default null here.
        latitude = 0;
        longitude = 0;
    }

    public PlaceImpl(double latitude, double longitude, String name) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.name = name;
    }

    // GPlace interface.
    @Override
    public final boolean hasLocation() {
        return Location.isValid(latitude, longitude);
    }

    @Override
    public final double getLatitude() {
        return latitude;
    }

    @Override
    public final double getLongitude() {
        return longitude;
    }

    @Override
    public final int getLatitudeE6() {
        // Degrees become integer microdegrees truncated toward zero: 47.5 gives 47500000 and
        // -122.25 gives -122250000.
        return (int)(latitude * 1E6);
    }

    @Override
    public final int getLongitudeE6() {
        return (int)(longitude * 1E6);
    }

    @Override
    public final String getName() {
        return name;
    }

    @Override
    public final String getAddress() {
        return null;
    }

    @Override
    public final GPlace clone() {
        // The clone gets the coordinates, name, address lines and phone number; image is not
        // assigned, so it starts null.
        PlaceImpl clone = new PlaceImpl();
        clone.latitude = latitude;
        clone.longitude = longitude;
        clone.name = name;
        clone.addressLine1 = addressLine1;
        clone.addressLine2 = addressLine2;
        clone.phoneNumber = phoneNumber;
        return clone;
    }

    @Override
    public final String getAddressLine1() {
        return addressLine1;
    }

    @Override
    public final String getAddressLine2() {
        return addressLine2;
    }

    @Override
    public final String getPhoneNumber() {
        return phoneNumber;
    }

    @Override
    public final GImage getImage() {
        return image;
    }

    // GPlacePrivate.
    @Override
    public final void setName(String name) {
        this.name = name;
    }

    @Override
    public final void setLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public final void setAddressLine1(String addressLine1) {
        this.addressLine1 = addressLine1;
    }

    @Override
    public final void setAddressLine2(String addressLine2) {
        this.addressLine2 = addressLine2;
    }

    @Override
    public final void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public final void setImage(GDrawable imageRaw) {
        // A null drawable leaves any existing image unchanged.
        if (null != imageRaw) {
            // Create URL for the image at this place.
            StringBuilder sb = new StringBuilder(256);
            // The URL depends on the current location and name. Lat 47.5, lng -122.25 and name
            // "Cafe" give "briroto-place:47.5_-122.25_Cafe.jpg", so set these first.
            sb.append("briroto-place:");
            sb.append(latitude);
            sb.append('_');
            sb.append(longitude);
            if (!Helpers.isEmpty(name)) {
                sb.append('_');
                sb.append(name);
            }
            sb.append(".jpg");

            // Construct logo image.
            image = new CommonImage(sb.toString(), imageRaw);
        }
    }

    @Override
    public final boolean isEqual(GCommon primitive) {
        PlaceImpl other = (PlaceImpl) primitive;
        if (null != other &&
            Helpers.safeEquals(this.name, other.name)) {
            // Truncating to thousandths makes 47.1234 and 47.1239 both 47123 and so equal, while
            // 47.1239 and 47.1241 give 47123 and 47124 and differ; negative values truncate toward
            // zero.
            int lat1 = (int)(this.latitude * 1000.0);
            int lng1 = (int)(this.longitude * 1000.0);
            int lat2 = (int)(other.latitude * 1000.0);
            int lng2 = (int)(other.longitude * 1000.0);
            return (lat1 == lat2) && (lng1 == lng2);
        }

        return false;
    }

    @Override
    public final void encode(GPrimitive primitive, int flags) {
        // Coordinates are written every time, even when zero, while the text fields below are
        // written only when non-empty.
        primitive.put(Helpers.staticString("lt"), latitude);
        primitive.put(Helpers.staticString("ln"), longitude);

        if (!Helpers.isEmpty(name)) {
            primitive.put(Helpers.staticString("nm"), name);
        }

        if (!Helpers.isEmpty(addressLine1)) {
            primitive.put(Helpers.staticString("al1"), addressLine1);
        }

        if (!Helpers.isEmpty(addressLine2)) {
            primitive.put(Helpers.staticString("al2"), addressLine2);
        }

        if (!Helpers.isEmpty(phoneNumber)) {
            primitive.put(Helpers.staticString("phn"), phoneNumber);
        }

        // Save URL if image available.
        if (null != image) {
            primitive.put(Helpers.staticString("imgurl"), image.getUrl());
        }
    }

    @Override
    public final void decode(GPrimitive primitive) {
        // Every text and coordinate field is overwritten from the primitive, but the image is
        // replaced only when a non-empty URL is stored, otherwise the current image stays.
        latitude = primitive.getDouble(Helpers.staticString("lt"));
        longitude = primitive.getDouble(Helpers.staticString("ln"));
        name = primitive.getString(Helpers.staticString("nm"));
        addressLine1 = primitive.getString(Helpers.staticString("al1"));
        addressLine2 = primitive.getString(Helpers.staticString("al2"));
        phoneNumber = primitive.getString(Helpers.staticString("phn"));

        // See if URL refers to image.
        String imgurl = primitive.getString(Helpers.staticString("imgurl"));
        if (!Helpers.isEmpty(imgurl)) {
            // Rebuilt from its URL alone, with no drawable passed.
            image = new CommonImage(imgurl, null);
        }
    }

    //  Properties.
    public double latitude;
    public double longitude;
    public String name;
    public String addressLine1;
    public String addressLine2;
    public String phoneNumber;
    public GImagePrivate image;
}
