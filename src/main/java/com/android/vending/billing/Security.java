/*
 * Turns signed purchase JSON into Purchase records and ties each response to an earlier request
 * through single-use nonces. generateNonce keeps each random nonce in a static set. parsePurchases
 * accepts data only while its nonce is still in that set, builds one Purchase per order, and then
 * removes the nonce so the same data is not accepted a second time.
 */
package com.android.vending.billing;

import android.util.Log;

import com.android.vending.billing.util.BillingClient;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Security {
    private static final SecureRandom random = new SecureRandom();
    /**
     * Shared by all callers for the life of the process; an entry stays until removeNonce or a
     * successful parsePurchases.
     */
    static private HashSet<Long> nonces = new HashSet();

    public static long generateNonce(){
        long nonce = random.nextLong();
        nonces.add(Long.valueOf(nonce));
        return nonce;
    }

    public static void removeNonce(long nonce){
        nonces.remove(Long.valueOf(nonce));
    }

    /**
     * Returns null for null data, malformed JSON, an unknown nonce or a bad order, and an empty
     * list when the orders array is missing or empty.
     */
    public static ArrayList<Purchase> parsePurchases(String data){
      ArrayList purchases = null;
      if (data == null) {
        Log.e("Security", "data is null");
        return purchases;
      }
      long nonce;
      JSONArray orders;
      int numOrders;
      try {
        JSONObject json = new JSONObject(data);
        // A missing nonce reads as 0, which is rejected unless 0 was generated; a missing orders
        // array counts as zero orders.
        nonce = json.optLong("nonce");
        orders = json.optJSONArray("orders");
        numOrders = orders != null ? orders.length() : 0;
      } catch (JSONException e) {
        return purchases;
      }
      if (!nonces.contains(Long.valueOf(nonce))){
        Log.w("Security", "Nonce not found: " + nonce);
        return purchases;
      }
      purchases = new ArrayList();
      try {
        for (int i = 0; i < numOrders; i++) {
      	  JSONObject object = orders.getJSONObject(i);
      	  BillingClient.PurchaseState state = BillingClient.PurchaseState.fromValue(object.getInt("purchaseState"));
      	  String productId = object.getString("productId");
      	  long purchaseTime = object.getLong("purchaseTime");
      	  // orderId defaults to an empty string, developerPayload to null, and notificationId
      	  // stays null when absent. purchaseState, productId and purchaseTime are required, and a
      	  // missing one aborts the whole parse.
      	  String orderId = object.optString("orderId", "");
      	  String notificationId = null;
      	  if(object.has("notificationId")){
      		notificationId = object.getString("notificationId"); 
      	  }
      	  String developerPayload =object.optString("developerPayload", null);
      	  purchases.add(new Purchase(state, notificationId, productId, orderId, purchaseTime, developerPayload));
        }
      } catch (JSONException e) {
        Log.e("Security", "JSON exception: ", e);
        // The nonce is kept on this path, so the same data can be parsed again later.
        return null;
      }
      removeNonce(nonce);
      return purchases;
    }
    
    public static final class Purchase
    {
    	  public BillingClient.PurchaseState state;
    	  public String notificationId;
    	  public String productId;
    	  public String orderId;
    	  public long purchaseTime;
    	  public String developerPayload; 

          public Purchase(BillingClient.PurchaseState state, String notificationId, String productId, String orderId, long purchaseTime, String developerPayload)
          {
        	  this.state = state;
        	  this.notificationId = notificationId;
        	  this.productId = productId;
        	  this.orderId = orderId;
        	  this.purchaseTime = purchaseTime;
        	  this.developerPayload = developerPayload;
          }
    }

}
