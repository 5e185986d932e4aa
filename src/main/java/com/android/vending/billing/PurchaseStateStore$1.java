/*
 * Runnable that records a purchase-state change in the products table and then notifies
 * PurchaseStateStore.listener with the purchase data. run maps the PurchaseState to a stored code,
 * writes it through PurchaseStateStore.updateGoogleState, and the constructor captures every input
 * beforehand.
 */
package com.android.vending.billing;

import android.content.ContentResolver;
import android.content.Context;

import com.android.vending.billing.util.BillingClient;

final class PurchaseStateStore$1 implements Runnable
{
	final Context context;
	final BillingClient.PurchaseState state;
	final String productId;
	final String signedData;
	final String signature;
	final long purchaseTime;
	final String developerPayload;
	
     public void run()
      {
    	  ContentResolver contentResolver = context.getContentResolver();
    	  // -1 means no stored code: PURCHASED maps to 0, CANCELED to 1 and REFUNDED to 2, while
    	  // any other state skips the database update but still notifies the listener.
    	  int newState = -1;
    	  if(state==BillingClient.PurchaseState.PURCHASED) {
    		  newState = 0;
    	  } else if (state==BillingClient.PurchaseState.CANCELED) {
    		  newState = 1;
    	  } else if (state==BillingClient.PurchaseState.REFUNDED) {
			newState = 2;
		}
    	  if(newState>-1) {
    		  PurchaseStateStore.updateGoogleState(contentResolver, productId, newState);
    	  }
    	  
          // Notify the listener, if any
          if (PurchaseStateStore.listener != null) {
              PurchaseStateStore.listener.notifyPurchase(signedData, signature, state, productId, purchaseTime, developerPayload);
          } 
      }

    PurchaseStateStore$1(Context context, BillingClient.PurchaseState state, String productId, String signedData, String signature, long purchaseTime, String developerPayload)
    {
    	this.context = context;
    	this.state = state;
    	this.productId = productId;
    	this.signedData = signedData;
    	this.signature = signature;
    	this.purchaseTime = purchaseTime;
    	this.developerPayload = developerPayload;
    }
}
