package com.android.vending.billing;

import android.content.ContentResolver;
import android.content.Context;

final class PurchaseStateStore$1 implements Runnable
{
	final Context context;
	final PurchaseStatus.State state;
	final String productId;
	final String signedData;
	final String signature;
	final long purchaseTime;
	final String developerPayload;
	
     public void run()
      {
    	  ContentResolver contentResolver = context.getContentResolver();
    	  int newState = -1;
    	  if(state==PurchaseStatus.State.PURCHASED) {
    		  newState = 0;
    	  } else if (state==PurchaseStatus.State.CANCELED) {
    		  newState = 1;
    	  } else if (state==PurchaseStatus.State.REFUNDED) {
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

    PurchaseStateStore$1(Context context, PurchaseStatus.State state, String productId, String signedData, String signature, long purchaseTime, String developerPayload)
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
