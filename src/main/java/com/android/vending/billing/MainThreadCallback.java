/*
 * Base for callbacks whose code must run on the main thread: notifyPurchase posts onResult to a
 * Handler bound to the main looper, so a caller on any thread reaches the subclass on the UI
 * thread.
 */
package com.android.vending.billing;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Handler;
import android.os.Looper;

import com.android.vending.billing.util.BillingClient;

/**
 * Callback that posts notifications to the observer through its handler, containing 
 * a single {@link MainThreadCallback#onResult() onResult()} method.
 */
public abstract class MainThreadCallback {
@SuppressWarnings("rawtypes")
private static final Class[] expectedArgTypes = new Class[] {
    IntentSender.class,
    Intent.class,
    Integer.TYPE,
    Integer.TYPE,
    Integer.TYPE
};
private Handler handler;

public MainThreadCallback(){
  // Binding to the main looper instead of the current thread's looper lets instances be created
  // off the UI thread.
  handler = new Handler(Looper.getMainLooper());
}

public abstract void onResult();

final void notifyPurchase(final String signedData, final String signature,
          final BillingClient.PurchaseState state, final String notificationId, final long purchaseTime, final String developerPayload) {

      handler.post(new Runnable() {
          public void run() {
        	  onResult();
          }
      });
  }
}
