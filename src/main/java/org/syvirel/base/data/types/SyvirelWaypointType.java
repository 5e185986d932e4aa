/*
 * Maps each waypoint kind to a lowercase short string and back through one static map that is
 * filled when the enum loads. Parsing ignores case and falls back to Unknown with a warning, while
 * formatting looks the constant up in the same map.
 */
package org.syvirel.base.data.types;

import java.util.HashMap;
import java.util.Map;

import org.syvirel.common.util.CommonLogger;
import org.syvirel.common.util.Utils;

public enum SyvirelWaypointType {
    Unknown,
    Start,
    Destination,
    Via,
    Trackpoint;
    
    private static final String sUnknown = "$$unknown$$";
    private static final String sStart = "start";
    private static final String sDestination = "destination";
    private static final String sVia = "via";
    private static final String sTrackpoint = "trackpoint";
    private static Map<SyvirelWaypointType, String> shortStringMapping = new HashMap<>();

    static {
        shortStringMapping.put(Unknown, sUnknown);
        shortStringMapping.put(Start, sStart);
        shortStringMapping.put(Destination, sDestination);
        shortStringMapping.put(Via, sVia);
        shortStringMapping.put(Trackpoint, sTrackpoint);
    }

    /**
     * Scans the map entries, so "START" and "Start" both give Start. A null or unmatched string
     * fails every comparison, so a warning is logged and Unknown is returned.
     */
    public static SyvirelWaypointType fromShortString(String type) {
        for (Map.Entry<SyvirelWaypointType, String> entry : shortStringMapping.entrySet()) {
            if (entry.getValue().equalsIgnoreCase(type)) {
                return entry.getKey();
            }
        }
        CommonLogger.w(Utils.getTag(SyvirelWaypointType.class), "Unknown type " + type + " - defaulting to unknown.");
        return SyvirelWaypointType.Unknown;
    }

    /**
     * A null argument throws NullPointerException instead of falling back to Unknown.
     */
    public static String toShortString(SyvirelWaypointType waypointType) {
        return waypointType.toShortString();
    }
    
    /**
     * The static block maps all five constants, so the else branch only runs for a constant added
     * to the enum without a map entry.
     */
    public final String toShortString() {
        String result = "";
        if (shortStringMapping.containsKey(this)) {
            result =  shortStringMapping.get(this);
        }
        else {
            CommonLogger.w(Utils.getTag(SyvirelWaypointType.class), "Unhandled type " + this + " - defaulting to unknown.");
            result = sUnknown;
        }
        return result;
    }

}
