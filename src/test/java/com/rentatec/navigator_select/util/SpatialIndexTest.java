/*
 * Builds the spatial tree over random points, then checks for 50 random touches that findNearest
 * returns the same point as a linear scan by squared distance. It also checks that a search on an
 * empty tree returns null.
 */
package com.rentatec.navigator_select.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.rentatec.navigator_select.hmi.parking.ParkingPosition;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.Test;

/**
 * The parking map's long press picks the parking section nearest to the touched point through
 * this index; it must find the same point as comparing every point.
 */
public class SpatialIndexTest {

    @Test
    public void findsTheNearestPointOfAllSections() {
        // A fixed seed, so the points and touches are the same on every run.
        Random random = new Random(7);
        List<ParkingPosition> points = new ArrayList<ParkingPosition>();
        for (int i = 0; i < 300; i++) {
            // 300 points spread over a 0.2 by 0.2 degree box, each with its loop index as its
            // unique ID.
            points.add(new ParkingPosition(i, GeoUtil.degreesToInt(52.4f + random.nextFloat() * 0.2f), GeoUtil.degreesToInt(13.3f + random.nextFloat() * 0.2f)));
        }
        SpatialIndex.Tree tree = SpatialIndex.buildTree(points);

        for (int i = 0; i < 50; i++) {
            ParkingPosition touched = new ParkingPosition(52.4f + random.nextFloat() * 0.2f, 13.3f + random.nextFloat() * 0.2f);
            ParkingPosition nearest = null;
            double best = Double.MAX_VALUE;
            for (ParkingPosition point : points) {
                // The differences are taken in double so that squaring large coordinate values
                // cannot overflow an int.
                double dLat = (double) point.lat - touched.lat;
                double dLon = (double) point.lon - touched.lon;
                // Strict less-than keeps the first of several equally near points.
                if (dLat * dLat + dLon * dLon < best) {
                    best = dLat * dLat + dLon * dLon;
                    nearest = point;
                }
            }
            assertEquals(nearest.getUniqueID(), ((ParkingPosition) SpatialIndex.findNearest(tree, touched).getPoint()).getUniqueID());
        }
        assertNull(SpatialIndex.findNearest(SpatialIndex.buildTree(new ArrayList<ParkingPosition>()), points.get(0)));
    }
}
