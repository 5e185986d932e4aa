/*
 * View click listener tied to an AmazonInAppPurchaseActivity. It opens SettingsActivity with
 * request code 0, so the result returns to that activity's onActivityResult.
 */
package com.android.vending.amazon_billing;

import android.content.Intent;
import android.view.View;

import com.rentatec.navigator_select.hmi.settings.SettingsActivity;

final class AmazonInAppPurchaseActivity$4 implements View.OnClickListener {
   final /* synthetic */ AmazonInAppPurchaseActivity activity;

   AmazonInAppPurchaseActivity$4(AmazonInAppPurchaseActivity activity) {
      this.activity = activity;
   }

   public final void onClick(View view) {
      Intent intent = new Intent(this.activity, SettingsActivity.class);
      this.activity.startActivityForResult(intent, 0);
   }
}
