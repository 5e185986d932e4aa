/*
 * Writable internal place that is also persistable, with address lines, phone, name, image and
 * location; decode fills it from a GPrimitive.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GImage;
import com.briroto.android.api.GPlace;
import com.briroto.android.core.GDrawable;
import com.briroto.android.core.GPersistable;
import com.briroto.android.core.GPrimitive;

public interface GPlacePrivate extends GPlace, GPersistable
{
    GImage getImage();
    String getAddressLine1();
    String getAddressLine2();
    String getPhoneNumber();
    void decode(GPrimitive primitive);
    void setAddressLine1(String addressLine1);
    void setAddressLine2(String addressLine2);
    /**
     * The setter takes a raw GDrawable, while getImage returns a GImage.
     */
    void setImage(GDrawable imageRaw);
    /**
     * Takes latitude and longitude as two doubles, not as a GLatLng.
     */
    void setLocation(double latitude, double longitude);
    void setName(String name);
    void setPhoneNumber(String phoneNumber);
}
