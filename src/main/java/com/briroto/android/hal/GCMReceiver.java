/*
 * register reads the sender id from the manifest and sends a REGISTER intent to the messaging
 * service package, which answers later with a REGISTRATION broadcast handled in onReceive. A
 * registration id goes to the running SDK as its device token and resets retryCount. A
 * SERVICE_NOT_AVAILABLE error schedules a RetryRegistrationTask on the SDK's handler after
 * retryDelay. Both counters are static, so they outlive each receiver instance.
 */
package com.briroto.android.hal;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.briroto.android.lib.Debug;

///  Registers the device for push messages through the platform's cloud messaging service and
///  hands the registration to the SDK. The sender id is the app's manifest meta-data
///  "briroto.gcm.sender"; without it, or without the service on the device, there is no push.
public class GCMReceiver extends BroadcastReceiver
{
    static final String REGISTRATION_ACTION = "com.google.android.c2dm.intent.REGISTRATION";
    private static final String REGISTER_ACTION = "com.google.android.c2dm.intent.REGISTER";
    private static final String SERVICE_PACKAGE = "com.google.android.gsf";

    static int retryCount = 0;
    static long retryDelay = 5000L;

    ///  Asks the messaging service for a registration; the answer comes to onReceive.
    static void register()
    {
        Context context = ContextHolderImpl.getAppContext();
        String sender = null == context ? null : getSender(context);
        // No request is sent when there is no sender id or after more than five retries.
        if (Helpers.isEmpty(sender) || retryCount > 5)
        {
            return;
        }
        Intent intent = new Intent(REGISTER_ACTION);
        intent.setPackage(SERVICE_PACKAGE);
        // FLAG_IMMUTABLE stops others from filling in the empty intent; recent platform versions
        // require an explicit mutability flag.
        intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
        intent.putExtra("sender", sender);
        try
        {
            // startService returns null when no service matches the intent, that is, when the
            // messaging service is absent.
            if (null == context.startService(intent))
            {
                Debug.log(3, "[GCMReceiver] no messaging service");
            }
        }
        catch (RuntimeException e)
        {
            Debug.ex(e, false);
        }
    }

    private static String getSender(Context context)
    {
        try
        {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle data = info.metaData;
            return null == data ? null : data.getString("briroto.gcm.sender");
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Broadcasts that arrive before the SDK runs, or that carry another action, are dropped
        // because the token would have nowhere to go.
        if (!REGISTRATION_ACTION.equals(intent.getAction()) || null == BrirotoService._briroto)
        {
            return;
        }
        String id = intent.getStringExtra("registration_id");
        if (!Helpers.isEmpty(id))
        {
            retryCount = 0;
            BrirotoService._briroto.registerDeviceToken(id);
        }
        else if ("SERVICE_NOT_AVAILABLE".equals(intent.getStringExtra("error")))
        {
            BrirotoService._briroto.getHandler().postDelayed(new RetryRegistrationTask(this), retryDelay);
        }
    }
}
