package com.rentatec.navigator_select.hmi.fuelLive;

import com.rentatec.navigator_select.service.zipxml.ParseResult;

/**
 * The price of one fuel type at one station, with the time the price was last reported.
 */
public class FuelPricesResultItem {

    private final String id;
    private final String name;
    private final float latitude;
    private final float longitude;
    private final float price;
    private final long refreshTime;

    public FuelPricesResultItem(String id, String name, float latitude, float longitude, float price, long refreshTime) {
        this.id = id;
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
        this.price = price;
        this.refreshTime = refreshTime;
    }

    /**
     * A station element of the server's answer: attributes id, name, lat, lon, price and time (the
     * report time in seconds since 1970).
     */
    static FuelPricesResultItem fromElement(ParseResult.Item element) {
        return new FuelPricesResultItem(element.get("id"), element.get("name"), Float.parseFloat(element.get("lat")),
                Float.parseFloat(element.get("lon")), Float.parseFloat(element.get("price")),
                Long.parseLong(element.get("time")) * 1000L);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public float getLatitude() {
        return latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public float getPrice() {
        return price;
    }

    /** When the price was reported, in milliseconds since 1970. */
    public long getRefreshTime() {
        return refreshTime;
    }
}
