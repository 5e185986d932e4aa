/*
 * Keeps the centre and radius of the area a map content request covered and tells whether a new
 * position still lies inside it. It travels through a Parcel as three floats.
 */
package com.rentatec.navigator_select.hmi.parking;

import android.os.Parcel;
import android.os.Parcelable;

import com.rentatec.navigator_select.util.GeoUtil;
import com.rentatec.nk.iface.NK_Coordinates;

/**
 * The centre and covered radius (meters) of the last content request of a panned map.
 */
public class PanningRequestInfo implements Parcelable {

    private final float latitude;
    private final float longitude;
    private final float radius;

    public PanningRequestInfo(NK_Coordinates center, float radius) {
        this.latitude = center.getLatitude();
        this.longitude = center.getLongitude();
        this.radius = radius;
    }

    /**
     * Reads the floats in the order writeToParcel writes them: latitude, longitude, radius.
     * Changing one order without the other mixes up the values.
     */
    private PanningRequestInfo(Parcel in) {
        latitude = in.readFloat();
        longitude = in.readFloat();
        radius = in.readFloat();
    }

    /** True while the position still lies inside the area the last request covered. */
    public boolean isPanningDistanceEnough(NK_Coordinates position) {
        // The comparison is strict, so a position exactly on the edge counts as outside, e.g.
        // radius 500 and distance 500 give false.
        return GeoUtil.distanceBetween(latitude, longitude, position.getLatitude(), position.getLongitude()) < radius;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(latitude);
        dest.writeFloat(longitude);
        dest.writeFloat(radius);
    }

    public static final Parcelable.Creator<PanningRequestInfo> CREATOR = new Parcelable.Creator<PanningRequestInfo>() {
        @Override
        public PanningRequestInfo createFromParcel(Parcel source) {
            return new PanningRequestInfo(source);
        }

        @Override
        public PanningRequestInfo[] newArray(int size) {
            return new PanningRequestInfo[size];
        }
    };
}
