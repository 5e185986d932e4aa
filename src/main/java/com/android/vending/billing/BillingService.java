package com.android.vending.billing;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Connection to the store's market billing service, bound for as long as a product's details are
 * shown. The caller unbinds it with unbindService(this).
 */
public class BillingService extends Service implements ServiceConnection {

    private MarketBillingService marketBillingService;

    /** Binds the store's billing service from the given context; false when no store answers. */
    public boolean bind(Context context) {
        attachBaseContext(context);
        return bindService(new Intent("com.android.vending.billing.MarketBillingService.BIND").setPackage("com.android.vending"), this,
                Context.BIND_AUTO_CREATE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        marketBillingService = MarketBillingService.Stub.asInterface(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        marketBillingService = null;
    }
}
