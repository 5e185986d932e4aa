// Stand-in for the Play store's in-app billing helper: the store's answer to one request.
package com.android.vending.billing.util;

public final class BillingResult {

    private final int response;

    public BillingResult(int response) {
        this.response = response;
    }

    /** 0 is the store's OK. */
    public boolean isSuccess() {
        return response == 0;
    }

    public int getResponse() {
        return response;
    }
}
