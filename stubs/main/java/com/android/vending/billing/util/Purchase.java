// Stand-in for the Play store's in-app billing helper: one purchase as the store signs it.
package com.android.vending.billing.util;

import org.json.JSONException;
import org.json.JSONObject;

public final class Purchase {

    private final String json;
    private final String signature;
    private final String productId;
    private final int purchaseState;

    /** Reads the purchase from the store's JSON; the signature comes with it unchecked. */
    public Purchase(String json, String signature) throws JSONException {
        JSONObject object = new JSONObject(json);
        this.json = json;
        this.signature = signature;
        this.productId = object.getString("productId");
        this.purchaseState = object.getInt("purchaseState");
    }

    public String getProductId() {
        return productId;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getSignature() {
        return signature;
    }

    public String getJson() {
        return json;
    }
}
