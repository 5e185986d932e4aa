package com.briroto.android.api;

import android.content.Context;

import com.briroto.android.core.GDrawable;
import com.briroto.android.hal.HalFactory;
import com.briroto.android.lib.LibFactory;
import com.briroto.android.lite.GBrirotoLite;

///  Creates the SDK and the objects that the app hands to it.
public class BrirotoFactory
{
    ///  The SDK for the server at the given base URL (a URL starting "http://" is reached without
    ///  TLS), identified by the app's API key.
    public static GBriroto createBriroto(Context context, String baseUrl, String apiKey)
    {
        return LibFactory.createBriroto(HalFactory.createContextHolder(context), baseUrl, apiKey, null);
    }

    ///  The simplified interface over a new SDK.
    public static GBrirotoLite createBrirotoLite(Context context, String baseUrl, String apiKey)
    {
        return LibFactory.createLite(createBriroto(context, baseUrl, apiKey));
    }

    public static GTicket createTicket(int duration, String message, GPlace destination)
    {
        return LibFactory.createTicket(duration, message, destination);
    }

    public static GInvite createInvite(int type, String name, String address)
    {
        return LibFactory.createInvite(type, name, address);
    }

    public static GInvite createInvite(int type, String subtype, String name, String address)
    {
        return LibFactory.createInvite(type, subtype, name, address);
    }

    public static GPlace createPlace(double latitude, double longitude, String name)
    {
        return LibFactory.createPlace(latitude, longitude, name);
    }

    public static GImage createImage(GDrawable drawable)
    {
        return LibFactory.createImage(drawable);
    }

    public static GTrackBuilder createTrackBuilder()
    {
        return LibFactory.createTrackBuilder();
    }
}
