/*
 * Decides at launch whether the user goes straight to the start screen or needs a subscription
 * check first. A verified install forwards at once. Otherwise BillingClient is set up: on success
 * it queries subscription purchases, records in install_preferences whether any exist, and writes
 * the matching product's state to the products table; on failure it reads the last stored state
 * from that table. Unless the query throws, either branch then binds ChromiumService and registers
 * callback, whose response code leads to the start screen, an error exit or the
 * verify-subscription message.
 */
package com.android.vending.billing;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.util.BillingClient;
import com.android.vending.billing.util.BillingResult;
import com.android.vending.billing.util.Purchase;
import com.android.vending.billing.util.PurchaseInventory;
import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.hmi.NaviApp;
import com.rentatec.navigator_select.hmi.NavigatorBaseActivity;
import com.rentatec.navigator_select.hmi.StartScreenActivity;
import com.rentatec.navigator_select.provider.NaviContract;
import com.rentatec.navigator_select.service.ChromiumService;
import com.rentatec.navigator_select.service.ChromiumServiceInterface;
import com.rentatec.navigator_select.service.ChromiumCallback;
import com.rentatec.navigator_select.util.MessageDisplay;

import java.util.List;

/**
 * Activity which checks the subscription state before going to the start screen.
 */
public class SonyCheckActivity extends NavigatorBaseActivity implements ServiceConnection
{
    
    /** Defines if the service is currently bound. */
    private boolean                            serviceBound;
    
    /** Reference to the application. */
    private NaviApp                            app;
    
    /** Reference to the PreferencesEditor */
    private SharedPreferences.Editor           prefsEditor;
    
    /**
    * In-app Billing implementation
    */
    BillingClient                    billingHelper;
    
    /**
     * Filled by queryPurchases inside the setup callback and only read there.
     */
    PurchaseInventory                inventory;
    
    /** ProgressDialog for initial connection. */
    private ProgressDialog                     progressDialog;
    
    /** Reference to the service */
    private ChromiumServiceInterface chromiumService;
    
    /**
    * Implementation of the callback from ChromiumService.
    */
    private final ChromiumCallback              callback                ;
    
    {
        // Assigned in an instance initializer, so the final field exists from construction on,
        // before onServiceConnected registers it.
        callback = new ChromiumCallback.Stub()
                 {
                     @Override
                     public void onResponse(int responseCode) throws RemoteException
                     {
                         switch (responseCode)
                         {
                             // 100 opens the start screen, which also finishes this activity.
                             case 100:
                                 goToStartScreen();
                                 break;
                             // 3 and -2 each show their OK dialog and close this activity straight
                             // away.
                             case 3:
                                 NaviApp.showMessageDialog(SonyCheckActivity.this, R.string.TXT_NO_ORANGE_SIM, R.string.TXT_BTN_OK, 0);
                                 SonyCheckActivity.this.finish();
                                 break;
                             case -2:
                                 NaviApp.showMessageDialog(SonyCheckActivity.this, R.string.TXT_ALERT_NO_NETWORK, R.string.TXT_BTN_OK, 0);
                                 SonyCheckActivity.this.finish();
                                 break;
                             default:
                                 // Any other code keeps the activity open with the verification
                                 // message. The dialog is dismissed and nulled, so onDestroy does
                                 // not dismiss it again.
                                 if ((progressDialog != null) && progressDialog.isShowing())
                                 {
                                     progressDialog.dismiss();
                                     progressDialog = null;
                                 }
                                 MessageDisplay.showMessage(SonyCheckActivity.this, getString(R.string.TXT_ANDROID_SELECT_VERIFY_SUBSCRIPTION_VALIDITY), false);
                                 break;
                         }
                     }
                 };
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        
        // This runs only for configuration changes the activity is declared to handle itself;
        // reloading the splash drawable applies the resources for the new configuration.
        findViewById(R.id.image).setBackgroundDrawable(getResources().getDrawable(R.drawable.pct_splash));
    }
    
    /*
     * (non-Javadoc)
     * @see
     * android.content.ServiceConnection#onServiceConnected(android.content.
     * ComponentName, android.os.IBinder)
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service)
    {
        chromiumService = ChromiumServiceInterface.ChromiumRemoteStub.asInterface(service);
        
        try
        {
            // A failure to register is ignored and leaves the screen with no callback from the
            // service.
            chromiumService.registerCallback(callback);
        }
        catch (Exception e)
        {
        }
    }
    
    @Override
    public void onServiceDisconnected(ComponentName name)
    {
        chromiumService = null;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Any result under request code 0 finishes this activity, whatever resultCode is.
        if (requestCode == 0)
        {
            finish();
        }
        
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        
        super.onCreate(savedInstanceState);
        
        // Change content
        setContentView(R.layout.start_screen);
        setRequestedOrientation(Configuration.ORIENTATION_PORTRAIT);
        
        // Get needed objects
        app = (NaviApp) getApplication();
        
        // A verified install skips billing entirely; prefsEditor and billingHelper then stay null,
        // and onDestroy touches only the dialog and serviceBound, both guarded.
        if (app.isDataVerified())
            goToStartScreen();
        else
        {
            // Edits collect in this editor and are written with apply() once in each branch of the
            // setup callback.
            prefsEditor = this.getSharedPreferences("install_preferences", MODE_PRIVATE).edit();
            billingHelper = new BillingClient(this, NaviApp.getLicenseKey());
            
            billingHelper.startSetup(new BillingClient.SetupFinishedListener()
                     {
                         @Override
                         public void onSetupFinished(BillingResult result)
                         {
                             // Billing Setup
                             if (billingHelper != null && result.isSuccess())
                             {
                                 String productKey = "";
                                 
                                 // Indeterminate and cancelable; it stays up for the purchase
                                 // query and is dismissed after the bind, or by onDestroy.
                                 progressDialog = ProgressDialog.show(SonyCheckActivity.this, "", getString(R.string.TXT_CONNECT_TO_SERVER), true, true, null);
                                 inventory = new PurchaseInventory();
                                 try
                                 {
                                     // Only subscriptions ("subs") are queried. Any exception
                                     // lands in the catch, which shows the verify message without
                                     // binding the service.
                                     billingHelper.queryPurchases(inventory, "subs");
                                     List<Purchase> allPurchases = inventory.getAllPurchases();
                                     // An empty list sets subscription_validity_check to false;
                                     // any purchase at all sets it true, even when none matches
                                     // the region's product.
                                     if (allPurchases.size() > 0)
                                     {
                                         // The product id to look for depends on
                                         // NaviApp.selectedRegion, and any value other than the
                                         // four listed falls back to the last id.
                                         if (NaviApp.selectedRegion.equals("na_selected"))
                                             productKey = "com.RENTATEC_ANDROID_SELECT_MN7_NA_FULL_SUBSCRIPTION".toLowerCase();
                                         else if (NaviApp.selectedRegion.equals("eu_selected"))
                                             productKey = "com.RENTATEC_ANDROID_SELECT_MN7_EU_FULL_SUBSCRIPTION".toLowerCase();
                                         else if (NaviApp.selectedRegion.equals("au_selected"))
                                             productKey = "RENTATEC_ANDROID_SELECT_MN7_AU_FULL_SUBSCRIPTION".toLowerCase();
                                         else if (NaviApp.selectedRegion.equals("sa_selected"))
                                             productKey = "RENTATEC_ANDROID_SELECT_MN7_SA_FULL_SUBSCRIPTION".toLowerCase();
                                         else
                                             productKey = "RENTATEC_ANDROID_SELECT_MN7_ZAF_FULL_SUBSCRIPTION".toLowerCase();
                                         // Only the first purchase whose id matches, ignoring
                                         // case, is used; the break ends the loop after it.
                                         for (final Purchase purchase : allPurchases)
                                         {
                                             if (productKey.equalsIgnoreCase(purchase.getProductId()))
                                             {
                                                 // Stored as 0 on any match, whatever the purchase's
                                                 // own state; the real state goes only to the
                                                 // products table.
                                                 prefsEditor.putInt("subscription_purchase_state", 0);
                                                 // The table update runs on its own thread, and the
                                                 // preference writes below do not wait for it.
                                                 new Thread(new Runnable()
                                                          {
                                                              @Override
                                                              public void run()
                                                              {
                                                                  ContentResolver contentResolver = getContentResolver();
                                                                  // A state of -1 is not written, leaving the row's
                                                                  // previous google_state in place.
                                                                  if (purchase.getPurchaseState() != -1)
                                                                  {
                                                                      final String[] PRODUCT_ID = new String[] { purchase.getProductId() };
                                                                      ContentValues cv = new ContentValues();
                                                                      cv.put("google_state", purchase.getPurchaseState());
                                                                      contentResolver.update(NaviContract.Products.CONTENT_URI, cv, "product_id =?", PRODUCT_ID);
                                                                  }
                                                              }
                                                          }).start();
                                                 break;
                                             }
                                         }
                                         
                                         prefsEditor.putBoolean("subscription_validity_check", true);
                                     }
                                     else
                                     {
                                         prefsEditor.putBoolean("subscription_validity_check", false);
                                     }
                                     // subscription_purchase_state is put only when a matching
                                     // purchase was found, so otherwise an earlier stored value
                                     // remains.
                                     prefsEditor.apply();
                                     
                                     // serviceBound keeps the bind result, so onDestroy unbinds
                                     // only after a successful bind.
                                     serviceBound = bindService(new Intent(SonyCheckActivity.this, ChromiumService.class), SonyCheckActivity.this, Context.BIND_AUTO_CREATE);
                                     if ((progressDialog != null) && progressDialog.isShowing())
                                     {
                                         progressDialog.dismiss();
                                     }
                                 }
                                 catch (Exception e)
                                 {
                                     NaviApp.showMessageDialog(SonyCheckActivity.this, R.string.TXT_ANDROID_SELECT_VERIFY_SUBSCRIPTION_VALIDITY, R.string.TXT_BTN_OK, 0);
                                 }
                             }
                             else
                             // in case of failure.
                            {
                                 // Fallback branch: the last google_state stored for the region's
                                 // product id becomes subscription_purchase_state, and
                                 // subscription_validity_check is left untouched.
                                 Cursor cursor = null;
                                 if (NaviApp.selectedRegion.equals("na_selected"))
                                     cursor = getContentResolver().query(NaviContract.Products.CONTENT_URI, null, "product_id =?", new String[] { "com.RENTATEC_ANDROID_SELECT_MN7_NA_FULL_SUBSCRIPTION".toLowerCase() }, null);
                                 else if (NaviApp.selectedRegion.equals("eu_selected"))
                                     cursor = getContentResolver().query(NaviContract.Products.CONTENT_URI, null, "product_id =?", new String[] { "com.RENTATEC_ANDROID_SELECT_MN7_EU_FULL_SUBSCRIPTION".toLowerCase() }, null);
                                 else if (NaviApp.selectedRegion.equals("au_selected"))
                                     cursor = getContentResolver().query(NaviContract.Products.CONTENT_URI, null, "product_id =?", new String[] { "RENTATEC_ANDROID_SELECT_MN7_AU_FULL_SUBSCRIPTION".toLowerCase() }, null);
                                 else if (NaviApp.selectedRegion.equals("sa_selected"))
                                     cursor = getContentResolver().query(NaviContract.Products.CONTENT_URI, null, "product_id =?", new String[] { "RENTATEC_ANDROID_SELECT_MN7_SA_FULL_SUBSCRIPTION".toLowerCase() }, null);
                                 else
                                     cursor = getContentResolver().query(NaviContract.Products.CONTENT_URI, null, "product_id =?", new String[] { "RENTATEC_ANDROID_SELECT_MN7_ZAF_FULL_SUBSCRIPTION".toLowerCase() }, null);
                                 // With no matching row the stored preference stays as it was.
                                 if ((cursor != null) && (cursor.getCount() != 0))
                                 {
                                     cursor.moveToFirst();
                                     // getColumnIndexOrThrow throws IllegalArgumentException if
                                     // the result has no google_state column.
                                     int purchaseState = cursor.getInt(cursor.getColumnIndexOrThrow("google_state"));
                                     prefsEditor.putInt("subscription_purchase_state", purchaseState);
                                     prefsEditor.apply();
                                     
                                 }
                                 if (cursor != null)
                                 {
                                     cursor.close();
                                 }
                                 // Bound on this branch too, so callback decides the next screen
                                 // in both cases.
                                 serviceBound = bindService(new Intent(SonyCheckActivity.this, ChromiumService.class), SonyCheckActivity.this, Context.BIND_AUTO_CREATE);
                                 
                                 if ((progressDialog != null) && progressDialog.isShowing())
                                 {
                                     progressDialog.dismiss();
                                 }
                             }
                         }
                     });
            
        }
        
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        
        // Dismissed here so the dialog's window is not left attached to a destroyed activity.
        if ((progressDialog != null) && progressDialog.isShowing())
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
        
        // Unbinds only when bindService reported success; on the verified path no bind was made.
        if (serviceBound)
        {
            unbindService(this);
        }
    }
    
    /**
    * Goes to the start screen.
    */
    private void goToStartScreen()
    {
        // Finishing after startActivity removes this check screen from the back stack, so Back
        // from the start screen does not return here.
        Intent startScreenIntent = new Intent(this, StartScreenActivity.class);
        startActivity(startScreenIntent);
        
        finish();
        return;
    }
}
