package com.rentatec.navigator_select.hmi.mmr;

import com.rentatec.navigator_select.service.zipxml.ParseResult;

import java.util.ArrayList;
import java.util.List;

/**
 * A multi-modal route: its legs, the arrival time and the total travel time.
 */
public class Route {

    private final long arrivalTime;
    private final long totalTime;
    private final List<ItineraryItem> itinerary;

    public Route(long arrivalTime, long totalTime, List<ItineraryItem> itinerary) {
        this.arrivalTime = arrivalTime;
        this.totalTime = totalTime;
        this.itinerary = itinerary;
    }

    /**
     * Reads the server's answer: root attributes "arrival" (seconds since 1970) and "duration"
     * (seconds); "leg" elements with mode, name, departure (seconds since 1970), duration and
     * distance, each followed by its "stop" elements (the stop's name as text).
     */
    static Route fromResult(ParseResult result) {
        List<ItineraryItem> items = new ArrayList<ItineraryItem>();
        ItineraryItem leg = null;
        for (ParseResult.Item element : result.getItems()) {
            if ("leg".equals(element.name)) {
                leg = new ItineraryItem(Integer.parseInt(element.get("mode")), element.get("name"),
                        Long.parseLong(element.get("departure")) * 1000L, Long.parseLong(element.get("duration")),
                        Integer.parseInt(element.get("distance")));
                items.add(leg);
            } else if ("stop".equals(element.name) && leg != null) {
                leg.addStop(element.get("text"));
            }
        }
        return new Route(Long.parseLong(result.getRootAttribute("arrival")) * 1000L,
                Long.parseLong(result.getRootAttribute("duration")), items);
    }

    /** Milliseconds since 1970. */
    public long getArrivalTime() {
        return arrivalTime;
    }

    /** Seconds. */
    public long getTotalTime() {
        return totalTime;
    }

    public List<ItineraryItem> getItinerary() {
        return itinerary;
    }
}
