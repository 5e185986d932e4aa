/*
 * Route keeps an ordered list of Waypoint entries and summary values that package code sets
 * through its package-private fields and addPoint. getLabel and getText choose a display string
 * for one point from the point's kind or order and the route's format. If the chosen string is
 * null or empty, they fall back to the point's display name.
 */
package com.garmin.android.display.style;

import com.garmin.android.display.style.Waypoint.PointType;

import java.util.ArrayList;
import java.util.List;

public final class Route {
    /**
     * Owned by the route and returned directly by getPoints, so any change made through that list
     * shows up here.
     */
    private final List<Waypoint> points;
    long startTime;
    int index;
    String name;
    /**
     * addPoint does not update this count, so it can differ from points.size().
     */
    int pointCount;
    private final int format;

    long duration;
    long distance;
    boolean closed;

    public Route(int format) {
        this.format = format;

        this.points = new ArrayList<>();
    }

    public final int getPointCount() {
        return this.pointCount;
    }

    public final long getStartTime() {
        return this.startTime;
    }

    public final String getName() {
        return this.name;
    }

    /**
     * Returns null for an index outside the list. For example, a point whose count is 4 maps to
     * QUINT: with format 0 the route's name is returned, and with format 1 it takes the target
     * branch.
     */
    public final String getLabel(int index) {
        String label = null;
        if (index >= 0 && index < this.points.size()) {
            Waypoint point = this.points.get(index);
            int type = PointType.fromIndex(point.count);

            if (type == PointType.QUINT && this.format != 1) {
                label = this.name;
            }
            else if (type == PointType.SEXT) {
                label = point.source;
            }
            else if (type == PointType.SEPT) {
                label = point.source;
            }
            else {
                label = point.target;

                if (label == null || label.length() == 0) {
                    label = point.getDisplayName();
                }
            }
        }

        return label;
    }

    /**
     * With format 0 and order 2 the label replaces the target, and with format 1 the target is
     * kept. Either way, an empty result falls back to the display name.
     */
    public final String getText(int index) {
        String text = null;
        if (index >= 0 && index < this.points.size()) {
            Waypoint point = this.points.get(index);

            text = point.target;

            if (this.format != 1) {
                if (point.order == 2) {
                    text = point.label;
                }
            }

            if (text == null || text.length() == 0) {
                text = point.getDisplayName();
            }
        }

        return text;
    }

    /**
     * Unlike getLabel and getText, an index out of range throws IndexOutOfBoundsException from
     * List.get instead of returning null.
     */
    public final Waypoint getPoint(int index) {
        return this.points.get(index);
    }

    public final List<Waypoint> getPoints() {
        return this.points;
    }

    public final int getFormat() {
        return this.format;
    }

    public final long getDuration() {
        return this.duration;
    }

    public final long getDistance() {
        return this.distance;
    }

    public final int getIndex() {
        return index;
    }

    public final boolean isClosed() {
        return this.closed;
    }

    final void addPoint(Waypoint point) {
        points.add(point);
    }
}
