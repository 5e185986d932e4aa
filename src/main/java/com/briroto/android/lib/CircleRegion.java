/*
 * Circular region given by a centre, radius and accuracy, which encodes itself into and decodes
 * itself from a primitive under the keys lat, lng, rds, acc and id. Equality looks only at the id.
 * The public expiry, accuracy, distance, dirty, locked and flag fields are seeded by the
 * constructor and otherwise not touched by this class.
 */
package com.briroto.android.lib;

import com.briroto.android.core.GCommon;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.core.GRegion;
import com.briroto.android.hal.Helpers;

/**
 * Class for circle regions
 */
final class CircleRegion implements GRegion {

    public boolean locked;

    /**
     * Eight flag words, all cleared on construction.
     */
    public long[] flags;

    public long expiryTime;

    public float minAccuracy;

    public float minDistance;

    public boolean dirty;

    /**
     * Radius (in meters)
     */
    private double radius;

    /**
     * Accuracy of determining the location
     */
    private double accuracy;

    /**
     * Region identifier
     */
    private String id;

    private double latitude;

    private double longitude;

    /**
     * Constructor using generic data description
     */
    public CircleRegion(double lat, double lng, double rds, double acc, String regionId) {
        flags = new long[8];
        latitude  = lat;
        longitude = lng;
        radius    = rds;
        accuracy  = acc;
        id        = regionId;
        // The expiry and both thresholds start at the largest representable values, so any real
        // expiry or threshold assigned later compares smaller.
        expiryTime = Long.MAX_VALUE;

        minAccuracy = Float.MAX_VALUE;
        minDistance = Float.MAX_VALUE;

        dirty = false;
        locked = false;

        for (int ii = 0; ii < 8; ++ii) {
            flags[ii] = 0;
        }
    }

    @Override
    public final double getRadius() {
        return radius;
    }

    @Override
    public final double getAccuracy() {
        return accuracy;
    }

    @Override
    public final String getId() {
        return id;
    }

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
        // Scales degrees to millionths and truncates toward zero: 1.5 gives 1500000, and
        // -0.0000015 gives -1.
        return (int)(latitude * 1.0E6);
    }

    @Override
    public final int getLongitudeE6() {
        return (int)(longitude * 1.0E6);
    }

    /**
     * Use local id to compare
     */
    @Override
    public final boolean isEqual(GCommon obj) {
        // Coordinates and radius are ignored; two regions match only when their ids match through
        // Helpers.safeEquals.
        CircleRegion circleRegion = (CircleRegion) obj;

        return ((circleRegion != null) && Helpers.safeEquals(id, circleRegion.id));
    }

    /**
     *  Encodes circle region (circle) object into JSON packet.
     */
    @Override
    public final void encode(GPrimitive primitive, int flags) {
        primitive.put(Helpers.staticString("lat"), latitude);
        primitive.put(Helpers.staticString("lng"), longitude);
        primitive.put(Helpers.staticString("rds"), radius);
        primitive.put(Helpers.staticString("acc"), accuracy);

        // The flags argument is not consulted, and an empty id is left out of the packet.
        if (!Helpers.isEmpty(id)) {
            primitive.put(Helpers.staticString("id"), id);
        }
    }

    /**
     *  Decodes circle region (circle) object from JSON packet.
     */
    @Override
    public final void decode(GPrimitive primitive) {
        // Decode overwrites all five fields, including id, but leaves the public state fields and
        // flags as they were.
        latitude  = primitive.getDouble(Helpers.staticString("lat"));
        longitude = primitive.getDouble(Helpers.staticString("lng"));
        radius    = primitive.getDouble(Helpers.staticString("rds"));
        accuracy  = primitive.getDouble(Helpers.staticString("acc"));
        id        = primitive.getString(Helpers.staticString("id"));
    }
}
