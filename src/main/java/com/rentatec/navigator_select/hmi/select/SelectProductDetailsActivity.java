/*
 * Hosts a SelectShopDetailsFragment for the product passed in the "product" intent extra and
 * passes the results of the purchase flow back to its own caller. onClick starts the marketing
 * opt-in screen with request 1 for the bonus-features key, or the billing disclaimer with
 * MP_REQUEST for any other product. onActivityResult turns those results into this activity's
 * result and finishes. onResume and onPause start and stop the application's NMEA recorder while
 * GPS is active, and the static recording flag guards against starting or stopping it twice.
 */
package com.rentatec.navigator_select.hmi.select;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.hmi.NaviApp;
import com.rentatec.navigator_select.hmi.NavigatorBaseActivity;
import com.rentatec.navigator_select.hmi.TmoBillingDisclaimerActivity;
import com.rentatec.navigator_select.http.chromium.ChromiumProductInfo;
import com.rentatec.navigator_select.util.NmeaRecorder;

public class SelectProductDetailsActivity extends NavigatorBaseActivity implements View.OnClickListener {
	private ChromiumProductInfo product;
	private NaviApp app;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_details);
		
		app = (NaviApp)getApplication();
		
		// The launching intent must carry extras; getExtras() returns null when there are none,
		// and this line would then throw.
		product = (ChromiumProductInfo) getIntent().getExtras().get("product");
		
		SelectShopDetailsFragment fragment = new SelectShopDetailsFragment(product);
		final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.shop_details, fragment);
		transaction.commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the lower 16 bits carry the request code; fragments use the upper bits.
		switch (requestCode & 0xFFFF) {
			// A request started by the fragment with code 11 arrives with fragment bits above bit
			// 15 set. Masking gives 0x1000B & 0xFFFF = 11, so it still matches here.
			case SelectShopDetailsFragment.MP_REQUEST:
				switch (resultCode) {
					// A result of 1 from the purchase flow becomes result 9 for the caller, and 3
					// is passed through. Any other code leaves this page open.
					case 1:
						setResult(9);
						finish();
						break;
					case 3:
						setResult(resultCode);
						finish();
						break;
				}
				break;
			// This is the opt-in screen started by onClick. Any nonzero result is passed on and
			// closes the page, while 0 (cancelled) keeps it open.
			case 1:
				if (resultCode != 0) {
					setResult(resultCode);
					finish();
				}
				break;
		}
	}
	
	@Override
	public void onClick(View view) {
		if (product.getKey().equals("RENTATEC_ANDROID_SELECT_MN7_BONUS_FEATURES")) {
            Intent optInIntent = new Intent(this, MarketingInputActivity.class);
            startActivityForResult(optInIntent, 1);
		} else {
			Intent intentBilling = new Intent(this, TmoBillingDisclaimerActivity.class);
			intentBilling.putExtra("product", product);
			startActivityForResult(intentBilling, SelectShopDetailsFragment.MP_REQUEST);
		}
	}
	
    @Override
	protected void onResume() {
        super.onResume();
        if (!NmeaRecorder.recording && app.isGpsActive()) {
        	app.getNmeaRecorder().start();
        }
	}

	@Override
	protected void onPause() {
        super.onPause();
        if (app.isGpsActive() && NmeaRecorder.recording) {
        	app.getNmeaRecorder().stop();
        }
	}
}
