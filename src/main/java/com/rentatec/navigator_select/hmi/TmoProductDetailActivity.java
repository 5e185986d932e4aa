/*
 * Displays one product from the "product" intent extra: its name, its description with [BR] and
 * <br> turned into line breaks, its price to two decimals and its currency symbol. The buy button
 * opens TmoBillingDisclaimerActivity with both the product key and the full product. A result of 1
 * or 3 from the disclaimer is forwarded to the caller and this activity finishes. Without a
 * product extra, the activity logs a warning and finishes.
 */
package com.rentatec.navigator_select.hmi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.http.chromium.ChromiumProductInfo;
import com.rentatec.navigator_select.util.NmeaRecorder;

import java.util.Currency;

public class TmoProductDetailActivity extends NavigatorBaseActivity implements View.OnClickListener {
    
    private String productKey;
    private NaviApp app;
    
    @Override
    public void onClick(View button) {
        Intent intent = new Intent( this, TmoBillingDisclaimerActivity.class );
        // The key is also sent separately under "productKey".
        intent.putExtra("productKey", productKey);
        // the disclaimer reads the whole product for its confirmation dialog
        intent.putExtra("product", (ChromiumProductInfo) getIntent().getParcelableExtra("product"));
        startActivityForResult( intent, 0 );
    }

    @Override
    protected void onActivityResult( int requestCode, int result, Intent data ) 
    {
        switch(requestCode) {
            case 0:
                switch(result) {
                    // Results 1 and 3 close this screen and reach the caller unchanged; other
                    // results keep it open.
                    case 1:
                    case 3:
                        setResult(result);
                        finish();
                        break;
                        
                     default:
                        break;
                }

                break;

            default:
                break;
                
        }
    }
    
    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.tmo_product_detail );
        
        app = (NaviApp)getApplication();
        
        // retrieve the product from the intent
        Intent intent = getIntent();
        // finish does not end onCreate early; the else branch is what skips the setup, so no buy
        // listener is attached here.
        if(!intent.hasExtra("product")) {
            Log.w("TmoProductDetailActivity", "No product in intent");
            finish();
        } 
        else {
            final ChromiumProductInfo product = (ChromiumProductInfo) intent.getParcelableExtra("product");
            
            // update the view contents
            ((TextView) findViewById(R.id.dtl_product_name)).setText(product.getName());
            ((TextView) findViewById(R.id.dtl_product_desc)).setText(product.getDescription().replace("[BR]", "\n").replace("<br>", "\n"));
            ((TextView) findViewById(R.id.dtl_product_price)).setText(String.format("%.2f", product.getPrice()));
            String currencySymbol;
            try {
                // Maps an ISO 4217 code to its locale-dependent symbol. An unknown code throws
                // IllegalArgumentException and the raw code is shown instead.
                currencySymbol = Currency.getInstance( product.getCurrency() ).getSymbol();
            } catch(IllegalArgumentException e) {
                currencySymbol = product.getCurrency();
            }
            
            ((TextView) findViewById(R.id.dtl_product_currency)).setText(currencySymbol);
            
            // attach the product key
            this.productKey = product.getKey();
            
            // attach the buy button press listener
            ((Button) findViewById(R.id.dtl_product_buy_btn)).setOnClickListener(this);
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Recording is stopped only when the app is initialized; onResume restarts it.
        if (app.isInitialized()) {
            if (NmeaRecorder.recording) {
                app.getNmeaRecorder().stop();
            }
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        if (!NmeaRecorder.recording)
            app.getNmeaRecorder().start();
    }
}
