package com.rentatec.navigator_select.hmi.fuelLive;

/**
 * What the fuel price map asks of the screen hosting it.
 */
public interface FuelActivityCallback {

    /** Shows or hides the screen's progress bar while prices load. */
    void setProgressVisible(boolean visible);

    /** Shows or hides the price boxes on the map. */
    void setMapPriceBoxesVisible(boolean visible);
}
