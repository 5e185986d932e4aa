// Stand-in for the Play store's in-app billing helper: there is no store here, so it answers unpaid.
package com.android.vending.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public class BillingClient {

    /** The store's answer when it cannot sell. */
    static final int BILLING_UNAVAILABLE = 3;

    public enum PurchaseState {
        PURCHASED, CANCELED, REFUNDED;

        /** The state for the store's number, null for a number it does not use. */
        public static PurchaseState fromValue(int value) {
            return value >= 0 && value < values().length ? values()[value] : null;
        }
    }

    public interface SetupFinishedListener {
        void onSetupFinished(BillingResult result);
    }

    public interface QueryInventoryListener {
        void onQueryInventoryFinished(BillingResult result, PurchaseInventory inventory);
    }

    public interface PurchaseFinishedListener {
        void onIabPurchaseFinished(BillingResult result, Purchase purchase);
    }

    public BillingClient(Context context, String publicKey) {
    }

    /** Set-up succeeds: the helper is ready to ask. */
    public void startSetup(SetupFinishedListener listener) {
        listener.onSetupFinished(new BillingResult(0));
    }

    /** Nothing was bought, so the inventory comes back empty. */
    public void queryInventory(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus, QueryInventoryListener listener) {
        listener.onQueryInventoryFinished(new BillingResult(0), new PurchaseInventory());
    }

    /** Adds the owned purchases of the item type to the inventory: there are none. */
    public void queryPurchases(PurchaseInventory inventory, String itemType) {
    }

    /** No store can take the payment: the purchase ends as billing unavailable, with no purchase. */
    public void launchPurchaseFlow(Activity activity, String sku, String itemType, int requestCode, PurchaseFinishedListener listener,
            String developerPayload) {
        listener.onIabPurchaseFinished(new BillingResult(BILLING_UNAVAILABLE), null);
    }

    /** No purchase screen was opened, so no result belongs to the helper. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
