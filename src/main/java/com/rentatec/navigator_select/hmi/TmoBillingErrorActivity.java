/*
 * Tells the user that the purchase on the phone bill failed, with a single OK button that closes
 * the screen.
 */
package com.rentatec.navigator_select.hmi;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rentatec.navigator_select.R;

/**
 * Tells that the purchase on the phone bill did not go through.
 */
public class TmoBillingErrorActivity extends NavigatorBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screens_confirm);
        setToolbarTitle(R.string.TXT_ERROR);
        ((TextView) findViewById(R.id.message)).setText(R.string.tmo_billing_failed);
        Button ok = (Button) findViewById(R.id.button);
        ok.setText(R.string.TXT_BTN_OK);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The shared confirm layout has a second button, which this screen does not use.
        findViewById(R.id.button_2).setVisibility(View.GONE);
        // Set before the user acts, so OK and back both return OK. TmoBuyProductActivity treats
        // any return from this screen as a failure.
        setResult(RESULT_OK);
    }
}
