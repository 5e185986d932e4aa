// Stand-in for the Play store's in-app billing helper: the purchases the store reports as owned.
package com.android.vending.billing.util;

import java.util.ArrayList;
import java.util.List;

public final class PurchaseInventory {

    private final List<Purchase> purchases = new ArrayList<Purchase>();

    public List<Purchase> getAllPurchases() {
        return new ArrayList<Purchase>(purchases);
    }
}
