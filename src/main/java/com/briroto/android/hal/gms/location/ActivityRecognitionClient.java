package com.briroto.android.hal.gms.location;

import com.briroto.android.api.*;
import com.briroto.android.core.*;
import com.briroto.android.hal.*;
import com.briroto.android.lib.*;
import com.briroto.android.lib.json.*;
import com.briroto.android.lite.*;
import java.util.Enumeration;
import java.util.Iterator;

import android.app.PendingIntent;

public abstract class ActivityRecognitionClient
{
    public abstract void connect();
    public abstract void disconnect();
    public abstract void requestActivityUpdates(long detectionIntervalMillis, PendingIntent callbackIntent);
    public abstract void removeActivityUpdates(PendingIntent callbackIntent);
}
