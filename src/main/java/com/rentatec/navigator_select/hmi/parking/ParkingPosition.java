package com.rentatec.navigator_select.hmi.parking;

import android.os.Parcel;
import android.os.Parcelable;

import com.garmin.android.display.geo.GeoPoint;
import com.rentatec.navigator_select.util.GeoUtil;

/**
 * A point of a parking area's geometry (latitude and longitude in the GeoPoint's integer units)
 * with the id of the parking it belongs to.
 */
public class ParkingPosition extends GeoPoint implements Parcelable {

    private final int uniqueID;

    public ParkingPosition(int uniqueID, int lat, int lon) {
        super(lat, lon);
        this.uniqueID = uniqueID;
    }

    /** A point in degrees that belongs to no parking (id -1), e.g. a touched map point. */
    public ParkingPosition(float latitude, float longitude) {
        this(-1, GeoUtil.degreesToInt(latitude), GeoUtil.degreesToInt(longitude));
    }

    public int getUniqueID() {
        return uniqueID;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(uniqueID);
        dest.writeInt(lat);
        dest.writeInt(lon);
    }

    public static final Parcelable.Creator<ParkingPosition> CREATOR = new Parcelable.Creator<ParkingPosition>() {
        @Override
        public ParkingPosition createFromParcel(Parcel source) {
            return new ParkingPosition(source.readInt(), source.readInt(), source.readInt());
        }

        @Override
        public ParkingPosition[] newArray(int size) {
            return new ParkingPosition[size];
        }
    };
}
