/*
 * Registers already bought products with ChromiumService and closes once the registrations have
 * answered. onCreate reads the payment data from the intent, taking payment_ids and amazon_user_id
 * for the buy_amazon_product action and the json and signature maps otherwise, then binds the
 * service. onServiceConnected triggers registerProducts, which sends one request per entry with
 * callback attached. callback counts answers in responsesReceived and sets the activity result. On
 * an unknown code it opens TmoBillingErrorActivity, whose answer in onActivityResult either
 * resends the registrations or counts the entry as cancelled.
 */
package com.android.vending.billing;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.hmi.NaviApp;
import com.rentatec.navigator_select.hmi.NavigatorBaseActivity;
import com.rentatec.navigator_select.hmi.TmoBillingErrorActivity;
import com.rentatec.navigator_select.service.ChromiumCallback;
import com.rentatec.navigator_select.service.ChromiumService;
import com.rentatec.navigator_select.service.ChromiumServiceInterface;
import com.rentatec.navigator_select.util.NmeaRecorder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class RegisterBuyedProductActivity extends NavigatorBaseActivity implements ServiceConnection
{
    private ChromiumServiceInterface chromiumService;
    /**
     * Read only in callback's success branch for buy_amazon_product, where its length, not
     * paymentIds.size(), decides when to finish.
     */
    private String[]                 amazonPaymentIds;
    private NaviApp                  app;
    private String                   amazonUserId;
    
    /**
     * Keyed by receipt id for buy_amazon_product and by purchase key otherwise; its size is the
     * number of answers most branches wait for before finishing.
     */
    private HashMap<String, String>  paymentIds  = new HashMap<String, String>();
    
    /**
     * Filled only outside buy_amazon_product, with the same keys as paymentIds, so
     * registerProducts can look up each signature by its key.
     */
    private HashMap<String, String>  signatures  = new HashMap<String, String>();
    
    /**
     * Static, so the count is shared by every instance of this activity; onCreate resets it to 0
     * before binding.
     */
    private static int               responsesReceived;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.connect_server);
        setToolbarNavigationType(ToolbarNavigation.NONE);
        this.app = (NaviApp) this.getApplication();
        // The hidden cancel button and the Back key swallowed in onKeyDown keep the user on this
        // screen until the registrations finish.
        findViewById(R.id.connect_cancel_btn).setVisibility(View.INVISIBLE);
        amazonPaymentIds = getIntent().getStringArrayExtra("amazon_payment_ids");
        if ("buy_amazon_product".equalsIgnoreCase(getIntent().getAction()))
        {
            this.paymentIds = (HashMap) getIntent().getSerializableExtra("payment_ids");
            amazonUserId = getIntent().getStringExtra("amazon_user_id");
        }
        else
        {
            this.paymentIds = (HashMap) getIntent().getSerializableExtra("json");
            this.signatures = (HashMap) getIntent().getSerializableExtra("signature");
        }
        // initialize the count to 0
        responsesReceived = 0;
        
        // Nothing is sent here; registration begins only once the bind completes and
        // onServiceConnected runs.
        bindService(new Intent(this, ChromiumService.class), this, Context.BIND_AUTO_CREATE);
    }
    
    private void registerProducts()
    {
        // Also reached from onActivityResult when retrying, which can happen after the service has
        // disconnected.
        if (chromiumService == null)
        {
            Log.e("RegisterBuyedProductAct", "Service not connected");
            return;
        }
        if ("buy_amazon_product".equalsIgnoreCase(getIntent().getAction()))
        {
            for (String receipetId : paymentIds.keySet())
            {
                try
                {
                    // Timestamp sent with each registration, pattern yyyyMMddHHmmss followed by a
                    // literal Z, formatted in the device's default time zone.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss'Z'");
                    String dat_post = sdf.format(new Date());
                    
                    chromiumService.registerAmazonProduct(receipetId, amazonUserId, paymentIds.get(receipetId), dat_post, callback);
                }
                catch (RemoteException e)
                {
                    // The activity is finished, but the loop still continues with the remaining
                    // receipts.
                    Log.e("RegisterBuyedProductAct", "ChromiumService error", e);
                    this.finish();
                }
            }
        }
        else
        {
            for (String key : paymentIds.keySet())
            {
                try
                {
                    // One request per entry; each answer arrives asynchronously on callback and is
                    // counted there.
                    chromiumService.registerGoogleProduct(paymentIds.get(key), signatures.get(key), this.callback);
                }
                catch (RemoteException e)
                {
                    Log.e("RegisterBuyedProductAct", "ChromiumService error", e);
                    this.finish();
                }
            }
        }
    }
    
    @Override
    public void onServiceConnected(ComponentName name, IBinder service)
    {
        chromiumService = ChromiumServiceInterface.ChromiumRemoteStub.asInterface(service);
        // Runs on every connection, so a reconnect sends all registrations again.
        this.registerProducts();
    }
    
    @Override
    public void onServiceDisconnected(ComponentName name)
    {
        chromiumService = null;
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        try
        {
            // Unlike onPause, this does not check app.isGpsActive(); any exception from the
            // recorder is ignored.
            if (!NmeaRecorder.recording)
            {
                app.getNmeaRecorder().start();
            }
        }
        catch (Exception e)
        {
        }
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        try
        {
            if (app.isGpsActive() && NmeaRecorder.recording)
            {
                app.getNmeaRecorder().stop();
            }
        }
        catch (Exception e)
        {
        }
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Pairs with the bindService call in onCreate.
        unbindService(this);
    }
    
    ChromiumCallback callback = new ChromiumCallback.Stub()
                              {
                                  @Override
                                  public void onResponse(int responseCode) throws RemoteException
                                  {
                                      // A network error still counts as an answer and marks the
                                      // result cancelled. Because setResult keeps only the last
                                      // value, the final answer decides the outcome: for example,
                                      // an OK followed by a network error returns RESULT_CANCELED.
                                      if (responseCode == -2) // network error
                                      {
                                          setResult(RESULT_CANCELED);
                                          responsesReceived++;
                                          if (responsesReceived == paymentIds.size())
                                          {
                                              finish();
                                          }
                                      }
                                      else if (responseCode == 100)
                                      {
                                          setResult(RESULT_OK);
                                          responsesReceived++;
                                          if ("buy_amazon_product".equalsIgnoreCase(getIntent().getAction()))
                                          {
                                              // For buy_amazon_product the count is compared with
                                              // amazonPaymentIds.length. Earlier network errors
                                              // count toward it too: with two ids, one network
                                              // error and then one success finish the activity.
                                              if (responsesReceived == amazonPaymentIds.length)
                                              {
                                                  finish();
                                              }
                                          }
                                          else
                                          {
                                              if (responsesReceived == paymentIds.size())
                                              {
                                                  finish();
                                              }
                                          }
                                      }
                                      else
                                      {
                                          // Any other code is not counted; the error screen's
                                          // answer, handled in onActivityResult under request code
                                          // 1, decides whether to retry or give up.
                                          Intent i = new Intent(RegisterBuyedProductActivity.this, TmoBillingErrorActivity.class);
                                          startActivityForResult(i, 1);
                                      }
                                  }
                              };
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back is consumed so the registration cannot be left midway.
        if ((keyCode == KeyEvent.KEYCODE_BACK))
        {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        
        if (requestCode == 1)
        {
            if (resultCode == 2)
            {
                // Result code 2 resends every entry in paymentIds, not only the one that failed.
                registerProducts();
            }
            else if (resultCode == 3 || resultCode == 4)
            {
                // Codes 3 and 4 count the failed entry as answered and cancelled. For
                // buy_amazon_product the activity finishes at once, even while other answers are
                // still outstanding.
                setResult(RESULT_CANCELED);
                responsesReceived++;
                if (responsesReceived == paymentIds.size())
                {
                    finish();
                }
                else if ("buy_amazon_product".equalsIgnoreCase(getIntent().getAction()))
                {
                    finish();
                }
                
            }
        }
        
    }
}
