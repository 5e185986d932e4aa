package com.rentatec.navigator_select.hmi.fuelLive;

import com.rentatec.nk.iface.NK_Coordinates;

/**
 * A page of the fuel price screen that reloads its prices for a fuel type and position.
 */
public interface FuelResultListener {

    void triggerUpdate(int fuelType, NK_Coordinates position);
}
