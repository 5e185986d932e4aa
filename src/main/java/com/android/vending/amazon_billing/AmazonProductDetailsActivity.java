/*
 * Screen that hosts one AmazonProductDetailsFragment inside the shop_details container, built from
 * the ChromiumProductInfo passed as the google_product extra. It closes on certain activity
 * results, and it starts and stops the NMEA recorder around resume and pause while GPS is active.
 */
package com.android.vending.amazon_billing;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.hmi.NaviApp;
import com.rentatec.navigator_select.hmi.NavigatorBaseActivity;
import com.rentatec.navigator_select.http.chromium.ChromiumProductInfo;
import com.rentatec.navigator_select.util.NmeaRecorder;

//                            CLASS DECLARATION

/** Activity that shows a single product. Uses an instance of {@link AmazonProductDetailsFragment} to show this product. */

public class AmazonProductDetailsActivity extends NavigatorBaseActivity {

    //                          INSTANCE VARIABLES

    private NaviApp naviApp;


    //                          OVERRIDDEN METHODS


    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onResume and onPause need this reference. The cast fails if the application object is
        // not a NaviApp.
        naviApp = (NaviApp) getApplication();
        setContentView(R.layout.shop_details);

        // The intent must carry extras with a ChromiumProductInfo under google_product. Missing
        // extras throw NullPointerException.
        AmazonProductDetailsFragment fragment =
            AmazonProductDetailsFragment.newInstance((ChromiumProductInfo) getIntent().getExtras().get("google_product"));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.shop_details, fragment);
        transaction.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 closes with result 0. For request code 6, a nonzero result is passed on
        // and the screen closes, while result 0 keeps it open.
        if (requestCode == 1) {
            setResult(0);
            finish();
        } else if (requestCode == 6) {
            if (resultCode != 0) {
                setResult(resultCode);
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The static recording flag prevents a second start while the recorder is already running.
        if (!NmeaRecorder.recording && naviApp.isGpsActive())
            naviApp.getNmeaRecorder().start();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stops only a running recorder, and only while GPS is active.
        if (naviApp.isGpsActive() && NmeaRecorder.recording)
            naviApp.getNmeaRecorder().stop();
    }

}
