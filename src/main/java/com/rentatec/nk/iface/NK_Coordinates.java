package com.rentatec.nk.iface;

/**
 * A geographic position in degrees, longitude first.
 */
public final class NK_Coordinates {

    private final float longitude;
    private final float latitude;

    public NK_Coordinates(float longitude, float latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    /**
     * Takes both values in int units of 2^31 per 180 degrees, as GeoUtil.degreesToInt gives them.
     */
    public NK_Coordinates(int longitude, int latitude) {
        this((float) (longitude * 180.0 / 2147483648.0), (float) (latitude * 180.0 / 2147483648.0));
    }

    public float getLongitude() {
        return longitude;
    }

    public float getLatitude() {
        return latitude;
    }
}
