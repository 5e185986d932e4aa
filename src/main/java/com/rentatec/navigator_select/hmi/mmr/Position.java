/*
 * A mutable integer latitude/longitude pair that can be written to and read from a Parcel. equals
 * and hashCode depend only on lat and lon.
 */
package com.rentatec.navigator_select.hmi.mmr;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A parcelable latitude/longitude pair.
 */
public class Position implements Parcelable {
    public int lat;
    public int lon;
    
    static public final Parcelable.Creator<Position> CREATOR = new Parcelable.Creator() {

        public Position createFromParcel(Parcel in) {
            return new Position(in);
        }

        public Position[] newArray(int size) {
            return new Position[size];
        }
    };
    
    public Position() {
        this(0, 0);
    }
    
    public Position(int lat, int lon) {
        this.lat = lat;
        this.lon = lon;
    }
    
    public Position(Position other) {
        this.lat = other.lat;
        this.lon = other.lon;
    }
    
    /**
     * Reads lat then lon, the same order writeToParcel writes them; changing one order without the
     * other swaps the coordinates.
     */
    private Position(Parcel in) {
        this.lat = in.readInt();
        this.lon =in.readInt();
    }
    
    public void set(int lat, int lon) {
        this.lat = lat;
        this.lon = lon;
    }
    
    public void set(Position other) {
        lat = other.lat;
        lon = other.lon;
    }

    @Override
    public int hashCode() {
        // Example: lat 1 and lon 2 give (1 + 31) * 31 + 2 = 994; int overflow just wraps around.
        int lat_ = (lat + 31);
        return (lat_ * 31) + lon;
    }
    
    /**
     * Compares against raw coordinates without creating a Position.
     */
    public boolean equals(int lat, int lon) {
        return this.lat == lat && this.lon == lon;
    }
    
    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o instanceof Position) {
            Position other = (Position) o;
            result = other.lat == lat && other.lon == lon;
        }
        return result;
    }
    
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("(").append(lat).append(", ").append(lon).append(")");
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(lat);
        out.writeInt(lon);
    }
}
