// Stand-in for the Amazon Appstore purchasing service: there is no Appstore here, so nothing is bought.
package com.amazon.device.iap;

import android.util.Log;

public final class PurchasingService {

    private PurchasingService() {
    }

    /** Asks the store to buy the item; without a store the request goes nowhere and the item stays unpaid. */
    public static void purchase(String sku) {
        Log.w("PurchasingService", "Amazon Appstore not available, " + sku + " not purchased");
    }
}
