/*
 * TrackPoint subclass whose id starts at NO_ID and whose section name is tied to its point type.
 * setType writes the type's label as the section name, and the overriding setSectionName ignores
 * any other value. clone builds a new point field by field with its own parameter map, and
 * parceling is left to TrackPoint.
 */
package com.ixridor.adformtrackingsdk.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixridor.adformtrackingsdk.TrackPoint;

import java.io.Serializable;
import java.util.HashMap;

public class FakeTrackPoint extends TrackPoint
        implements Parcelable, Serializable, Cloneable
{
    public static final int NO_ID = -1;
    private static final String APPLICATION_START_EVENT = "Start";
    private static final String APPLICATION_DOWNLOAD_EVENT = "Download";
    public static final Creator<FakeTrackPoint> CREATOR = new Creator() {

        public FakeTrackPoint createFromParcel(Parcel parcel) {
            return new FakeTrackPoint(parcel);
        }

        public FakeTrackPoint[] newArray(int size) {
            return new FakeTrackPoint[size];
        }
    };

    /**
     * Setting UNDEFINED here gives a new point that type's label as its section name from the
     * start.
     */
    public FakeTrackPoint() {
        super(NO_ID);
        setType(TrackPoint.PointType.UNDEFINED);
    }

    public void setTrackPointId(int id) {
        trackPointId = String.valueOf(id);
    }

    public void setType(TrackPoint.PointType type) {
        // super.setSectionName is called directly because this class's own setSectionName discards
        // its argument.
        super.setType(type);
        super.setSectionName(type.getLabel());
    }

    // The section name always follows the type.
    public void setSectionName(String sectionName)
    {
    }

    public FakeTrackPoint clone()
            throws CloneNotSupportedException
    {
        try
        {
            // The id is stored as a string, and one that is not an int, such as "abc", becomes a
            // CloneNotSupportedException.
            int id = Integer.parseInt(trackPointId);
            FakeTrackPoint point = new FakeTrackPoint();
            point.setTrackPointId(id);
            point.setAppName(getAppName());
            point.setParametersName(getParametersName());
            // This goes to the no-op override, so the copy's section name comes from the setType
            // call below.
            point.setSectionName(getSectionName());
            // The copy gets its own HashMap, so adding or removing keys on one point does not
            // affect the other, but the values themselves are shared.
            point.setParameters(getParameters() == null ? null : new HashMap(getParameters()));
            point.setType(TrackPoint.PointType.fromCode(getType().getCode()));
            return point;
        }
        catch (NumberFormatException e) {
            throw new CloneNotSupportedException("Error parsing track point id");
        }
    }

    protected FakeTrackPoint(Parcel parcel) {
        super(parcel);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
    }
}
