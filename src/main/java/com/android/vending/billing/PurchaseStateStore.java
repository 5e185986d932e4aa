package com.android.vending.billing;

import android.content.ContentResolver;
import android.content.ContentValues;

import com.rentatec.navigator_select.provider.NaviContract;

/**
 * Stores Google purchase states in the products table and holds the listener
 * that is notified when the state of a purchase has changed.
 */
public final class PurchaseStateStore {
	static MainThreadCallback listener; 
  
  protected static void updateGoogleState(ContentResolver contentResolver, String productId, int state){
	  final String[] PRODUCT_ID = new String[] { productId };
	  ContentValues cv = new ContentValues();
	  cv.put("google_state",state);
	  contentResolver.update(NaviContract.Products.CONTENT_URI, cv, "product_id =?", PRODUCT_ID);
  }
}
