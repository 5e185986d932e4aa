package com.rentatec.navigator_select.util;

import com.garmin.android.display.geo.GeoPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A two-dimensional tree over GeoPoints (split alternately by latitude and longitude) that finds
 * the point nearest to a given one.
 */
public final class SpatialIndex {

    /** One node of the tree; the whole tree is its root node. */
    public static final class Tree {
        private final GeoPoint point;
        private final boolean byLatitude;
        private Tree lower;
        private Tree higher;

        private Tree(GeoPoint point, boolean byLatitude) {
            this.point = point;
            this.byLatitude = byLatitude;
        }

        public GeoPoint getPoint() {
            return point;
        }

        private long key(GeoPoint p) {
            return byLatitude ? p.lat : p.lon;
        }
    }

    /** Builds a balanced tree; null for no points. */
    public static Tree buildTree(List<? extends GeoPoint> points) {
        return build(new ArrayList<GeoPoint>(points), true);
    }

    private static Tree build(List<GeoPoint> points, final boolean byLatitude) {
        if (points.isEmpty()) {
            return null;
        }
        Collections.sort(points, new Comparator<GeoPoint>() {
            @Override
            public int compare(GeoPoint a, GeoPoint b) {
                return byLatitude ? Integer.compare(a.lat, b.lat) : Integer.compare(a.lon, b.lon);
            }
        });
        int middle = points.size() / 2;
        Tree node = new Tree(points.get(middle), byLatitude);
        node.lower = build(new ArrayList<GeoPoint>(points.subList(0, middle)), !byLatitude);
        node.higher = build(new ArrayList<GeoPoint>(points.subList(middle + 1, points.size())), !byLatitude);
        return node;
    }

    /** The node whose point lies nearest to the target; null for an empty tree. */
    public static Tree findNearest(Tree tree, GeoPoint target) {
        return nearest(tree, target, null);
    }

    private static Tree nearest(Tree node, GeoPoint target, Tree best) {
        if (node == null) {
            return best;
        }
        if (best == null || distance(node.point, target) < distance(best.point, target)) {
            best = node;
        }
        long delta = node.key(target) - node.key(node.point);
        Tree near = delta < 0 ? node.lower : node.higher;
        Tree far = delta < 0 ? node.higher : node.lower;
        best = nearest(near, target, best);
        if ((double) delta * delta < distance(best.point, target)) {
            best = nearest(far, target, best);
        }
        return best;
    }

    private static double distance(GeoPoint a, GeoPoint b) {
        double dLat = (double) a.lat - b.lat;
        double dLon = (double) a.lon - b.lon;
        return dLat * dLat + dLon * dLon;
    }
}
