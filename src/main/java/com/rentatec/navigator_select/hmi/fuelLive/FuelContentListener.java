package com.rentatec.navigator_select.hmi.fuelLive;

import java.util.List;

/**
 * Receives the fuel prices of one request, on the loader's thread.
 */
public interface FuelContentListener {

    void onResultReceived(int fuelType, List<FuelPricesResultItem> items);
}
