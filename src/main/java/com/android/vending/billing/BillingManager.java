/*
 * Keeps one lazily created shared instance that passes a purchase result to a single registered
 * listener. A caller sets the listener first; notifyListener then stores the request and purchase
 * and forwards the purchase.
 */
package com.android.vending.billing;

import com.android.vending.billing.util.BillingResult;
import com.android.vending.billing.util.Purchase;

public final class BillingManager {

    private static BillingManager instance;

    private PurchaseListener listener;

    private BillingResult request;
    private Purchase result;

    public interface PurchaseListener{
        void onPurchased(Purchase purchase);
    }

    private BillingManager(){}

    public static BillingManager getInstance(){
        if (instance == null){
            instance = new BillingManager();
        }
        return instance;
    }

    public final void setListener(PurchaseListener actualListener){
        this.listener = actualListener;
    }

    /**
     * With no listener set, the call is dropped and the stored request and purchase keep their
     * previous values.
     */
    public final void notifyListener(BillingResult actualRequest, Purchase actualResult){
        if(listener != null){
            this.request = actualRequest;
            this.result = actualResult;

            listener.onPurchased(result);
        }
    }
}
