package com.rentatec.navigator_select.hmi.mmr;

import java.util.ArrayList;
import java.util.List;

/**
 * One leg of a multi-modal route: how it is travelled (0 unknown, 1 walking, 2-3 bus, 4-6, 8-9
 * rail, 7 and 10 water taxi), its line or street name, when it departs, how long (seconds) and how
 * far (meters) it goes, and the stops or instructions along it.
 */
public class ItineraryItem {

    private final int transitMode;
    private final String name;
    private final long departureTime;
    private final long duration;
    private final int distance;
    private final List<String> stops = new ArrayList<String>();

    public ItineraryItem(int transitMode, String name, long departureTime, long duration, int distance) {
        this.transitMode = transitMode;
        this.name = name;
        this.departureTime = departureTime;
        this.duration = duration;
        this.distance = distance;
    }

    public int getTransitMode() {
        return transitMode;
    }

    public String getName() {
        return name;
    }

    /** Departure, in milliseconds since 1970. */
    public long getDepartureTime() {
        return departureTime;
    }

    /** Seconds. */
    public long getDuration() {
        return duration;
    }

    /** Meters. */
    public int getDistance() {
        return distance;
    }

    public List<String> getStops() {
        return stops;
    }

    void addStop(String stop) {
        stops.add(stop);
    }
}
