/*
 * Dialog click listener built with an AmazonInAppPurchaseActivity. It dismisses the dialog
 * whichever button index n was pressed.
 */
package com.android.vending.amazon_billing;

import android.content.DialogInterface;

final class AmazonInAppPurchaseActivity$2 implements DialogInterface.OnClickListener {
   final /* synthetic */ AmazonInAppPurchaseActivity activity;

   AmazonInAppPurchaseActivity$2(AmazonInAppPurchaseActivity activity) {
      this.activity = activity;
   }

   public final void onClick(DialogInterface dialog, int n) {
      dialog.dismiss();
   }
}
