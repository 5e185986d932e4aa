package com.rentatec.navigator_select.hmi.fuelLive;

import android.preference.PreferenceManager;

import com.rentatec.navigator_select.hmi.NaviApp;
import com.rentatec.nk.iface.NK_IProductInformation;

/**
 * Fuel prices are offered when the product includes them and the internet connection is allowed.
 */
public final class FuelSupport {

    public static final String FEATURE = "FUEL_PRICES";

    public static boolean isAvailable(NaviApp app, NK_IProductInformation productInformation) {
        return productInformation != null && productInformation.supports(FEATURE)
                && PreferenceManager.getDefaultSharedPreferences(app).getBoolean("use_internet_connection_new", true);
    }
}
