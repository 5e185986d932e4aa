package com.android.vending.amazon_billing;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.hmi.NavigatorBaseActivity;

/**
 * The Amazon Appstore shop. Its purchases go through the Appstore alone, which this build does not
 * reach, so it says that in-app purchases are not supported here. Its options button opens the
 * settings, and coming back from them closes the shop.
 */
public class AmazonInAppPurchaseActivity extends NavigatorBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_list_fragment);
        setToolbarTitle(R.string.TXT_GOOGLE_SHOP);
        findViewById(R.id.product_left).setOnClickListener(new AmazonInAppPurchaseActivity$4(this));

        new AlertDialog.Builder(this).setMessage(R.string.TXT_BILLING_NOT_SUPPORTED)
                .setPositiveButton(R.string.TXT_BTN_OK, new AmazonInAppPurchaseActivity$2(this)).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            finish();
        }
    }
}
