package com.rentatec.navigator_select.hmi.fuelLive;

/**
 * A page that may handle the back key itself before its screen closes.
 */
public interface FuelLiveFragment {

    /** True when the page has consumed the back key. */
    boolean onBackPressed();
}
