/*
 * Shows one product's details and runs an in-app purchase when the details fragment reports a buy
 * click. onCreate reads the product from the launching intent, adds a ProductDetailsFragment for
 * it and starts BillingClient setup. onBuyClicked launches the purchase flow under request code
 * 10011, and onActivityResult hands results for that code back to billingHelper, which then
 * reports to purchaseListener. A successful purchase is passed on to BillingManager's listener,
 * and onResume/onPause start and stop the NMEA recorder while GPS is active.
 */
package com.android.vending.billing;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.android.vending.billing.util.BillingClient;
import com.android.vending.billing.util.BillingResult;
import com.android.vending.billing.util.Purchase;
import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.hmi.NaviApp;
import com.rentatec.navigator_select.hmi.NavigatorBaseActivity;
import com.rentatec.navigator_select.http.chromium.ChromiumProductInfo;
import com.rentatec.navigator_select.util.NmeaRecorder;

public class GoogleProductDetailsActivity extends NavigatorBaseActivity implements ProductDetailsFragment.OnBuyClickedListener {
    
    private NaviApp app;
    
    /**
     * Created in onCreate; onBuyClicked and onActivityResult dereference it directly and rely on
     * onCreate having run first.
     */
    BillingClient billingHelper;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Get needed objects.
        app = (NaviApp) this.getApplication();
        
        // Change Content.
        setContentView(R.layout.shop_details);
        
        // initial the fragment to show the product details.
        ChromiumProductInfo product = (ChromiumProductInfo) getIntent().getExtras().get("google_product");
        ProductDetailsFragment fragment = new ProductDetailsFragment(product);
        
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.shop_details, fragment);
        ft.commit();
        
        billingHelper = new BillingClient(this, NaviApp.getLicenseKey());
        
        // The callback does nothing beyond its disposal check, so purchases are started only from
        // onBuyClicked.
        billingHelper.startSetup(new BillingClient.SetupFinishedListener() {
            @Override
            public void onSetupFinished(BillingResult result) {
                // Have we been disposed of in the meantime? If so, quit.
                if (billingHelper == null) return;
            }
        });
    }
    
    /**
     * billingHelper calls this after handleActivityResult has processed the result of the purchase
     * screen.
     */
    BillingClient.PurchaseFinishedListener purchaseListener = new BillingClient.PurchaseFinishedListener() {
        
        // Callback for when a purchase is finished
        @Override
        public void onIabPurchaseFinished(BillingResult result, Purchase purchase) {
            int errorResult = result.getResponse();
            
            // Codes 3, 4 and -1008 show the billing-not-supported dialog, 0 forwards result and
            // purchase to BillingManager, and any other code is ignored.
            if (errorResult == -1008 || errorResult == 3 || errorResult == 4) {
                // Billing is not available for this purchase
                NaviApp.showMessageDialog(GoogleProductDetailsActivity.this, R.string.TXT_BILLING_NOT_SUPPORTED, R.string.TXT_BTN_OK, 1);
            } else if (errorResult == 0) {
                BillingManager.getInstance().notifyListener(result, purchase);
            }
        }
        
    };
    
    
    @Override
    public void onBuyClicked(String productId, String itemType) {
        try {
            // Request code 10011 must match the branch in onActivityResult; otherwise the purchase
            // result never reaches billingHelper and purchaseListener is never called.
            billingHelper.launchPurchaseFlow(GoogleProductDetailsActivity.this, productId, itemType, 10011,
                            purchaseListener, "");
        } catch (IllegalStateException e) {
        }
        
    }
    
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        
        super.onActivityResult(requestCode, resultCode, data);
        
        // Request code 1 always closes this screen as cancelled, request code 6 closes it passing
        // on any non-zero result code, and 10011 belongs to the purchase flow.
        if (requestCode == 1) {
            this.setResult(android.app.Activity.RESULT_CANCELED);
            this.finish();
        } else if (requestCode == 6) {
            if (resultCode != 0) {
                this.setResult(resultCode);
                this.finish();
            }
        } else if (requestCode == 10011) {
            // Pass on the activity result to the helper for handling
            billingHelper.handleActivityResult(requestCode, resultCode, data);
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        // The static recording flag stops a resume from starting a recorder that is already
        // running.
        if (!NmeaRecorder.recording && app.isGpsActive()) app.getNmeaRecorder().start();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        
        // Mirrors onResume: recording stops only if GPS is active and a recording is running.
        if (app.isGpsActive() && NmeaRecorder.recording) app.getNmeaRecorder().stop();
    }
    
}
