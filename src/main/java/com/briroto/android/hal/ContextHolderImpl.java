package com.briroto.android.hal;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.briroto.android.api.GBriroto;
import com.briroto.android.hal.gms.common.GooglePlayServicesUtil;
import com.briroto.android.lib.GBrirotoPrivate;

import java.util.Iterator;
import java.util.List;

/**
 * Class for holding the context.  Intended to allow HAL implementations to access it.
 *
 * @see GContextHolder
 */
final class ContextHolderImpl implements GContextHolder
{
    /**
     * Construct the object.  Takes a copy of the context object.
     *
     * @param context    App or activity context.
     */
    public ContextHolderImpl(Context context)
    {
        // Save off the pertinent information.
        m_context = context;

        // Create a resource gateway.
        m_resourceGateway = new DefaultResourceGateway();

        // store app context
        appContext = context;

        // initialize Google Play Services
        GooglePlayServicesUtil.init();
    }

    //! Context holder.
    @Override
    public final void setContext(Context context)
    {
        // A null context is ignored and the previous one kept.
        if (null != context) {
            m_context = context;
        }
    }

    //! @see GContextHolder
    @Override
    public final Context getContext()
    {
        return m_context;
    }

    //! @see GContextHolder
    @Override
    public final void setResourceGateway(GResourceGateway gateway)
    {
        // A null gateway is ignored and the previous one kept.
        if (gateway != null) {
            m_resourceGateway = gateway;
        }
    }

    //! @see GContextHolder
    @Override
    public final GResourceGateway getResourceGateway()
    {
        return m_resourceGateway;
    }

    //! @see GContextHolder
    @Override
    public final void verifyFullConfiguration(GBriroto briroto)
    {
        // Check for the INTERNET permission.
        if (!hasPermission(m_context, Manifest.permission.INTERNET)) {
            // Verification fails by throwing BrirotoException, never by returning a flag.
            throw new BrirotoException("Missing required manifest permission: " + Manifest.permission.INTERNET);
        }

        // Verify external interfaces if account sharing is enabled.
        if (((GBrirotoPrivate) briroto).isAccountSharingEnabled()) {
            // The receiver check runs only with account sharing enabled. briroto must be a
            // GBrirotoPrivate or the cast throws.
            String className = AuthReceiver.class.getName();
            if (!hasReceiverNamed(m_context, "com.briroto.android.hal.auth.REQUEST", className)) {
                throw new BrirotoException("Missing required manifest receiver: " + className + " for intent com.briroto.android.hal.auth.REQUEST");
            }
        }
    }

    //! @see GContextHolder
    @Override
    public final void verifyLiteConfiguration(GBriroto briroto)
    {
        // Prepare.
        Context context = m_context;
        // The intent names BrirotoService and this package, so only a service declared in this
        // app's own manifest resolves.
        Intent gsIntent = new Intent(context, BrirotoService.class);
        gsIntent.setPackage(context.getPackageName());
        PackageManager packageManager = context.getPackageManager();

        // Check for service.
        List<ResolveInfo> entries = packageManager.queryIntentServices(gsIntent, PackageManager.MATCH_DEFAULT_ONLY);
        if (entries.size() <= 0) {
            throw new BrirotoException("Missing required manifest service: " + BrirotoService.class.getName());
        }
    }

    /**
     * Retrieves application context (singleton style).
     *
     * @return  app context
     */
    public static Context getAppContext()
    {
        return appContext;
    }

    /**
     * Init app context (singleton style).
     *
     * @param context context to set (don't set if context is null or app context is already set)
     * @return the given context, or the app context if the given one is null
     */
    public static Context initAppContext(Context context)
    {
        // Only the first non-null context is kept here. Constructing a ContextHolderImpl
        // overwrites appContext unconditionally.
        if (null != context) {
            if (null == appContext) {
                appContext = context;
            }
        } else {
            context = appContext;
        }
        return context;
    }

    public static boolean hasPermission(Context context, String permission)
    {
        // Asks the package manager whether this package, not the caller, holds the permission.
        return PackageManager.PERMISSION_GRANTED == context.getPackageManager().checkPermission(permission, context.getPackageName());
    }

    private static List<ResolveInfo> queryReceivers(Context context, String intentAction)
    {
        // prepare intent to query by action
        Intent intent = new Intent(intentAction, null);
        // Limited to this package so receivers in other apps never match.
        intent.setPackage(context.getPackageName());

        // perform query
        return context.getPackageManager().queryBroadcastReceivers(intent, 0);
    }

    public static boolean hasReceiver(Context context, String intentAction)
    {
        List<ResolveInfo> result = queryReceivers(context, intentAction);
        // A null list is treated the same as an empty one.
        return null != result && 0 != result.size();
    }

    public static boolean hasReceiverNamed(Context context, String intentAction, String className)
    {
        List<ResolveInfo> result = queryReceivers(context, intentAction);
        if (null != result) {
            // Every resolved receiver is checked.
            Iterator<ResolveInfo> iterator = result.iterator();
            // Other receivers for the action may resolve before the named class.
            while (iterator.hasNext()) {
                ResolveInfo entry = iterator.next();
                if (null != entry.activityInfo && null != entry.activityInfo.name && entry.activityInfo.name.equals(className)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Application/activity context.
     */
    private Context m_context;

    /**
     * Essentially where to get the resources.
     */
    private GResourceGateway m_resourceGateway;

    /**
     * App context.
     */
    private static Context appContext;
}
