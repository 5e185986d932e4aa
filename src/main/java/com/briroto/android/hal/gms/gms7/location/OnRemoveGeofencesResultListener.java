package com.briroto.android.hal.gms.gms7.location;

import com.briroto.android.api.*;
import com.briroto.android.core.*;
import com.briroto.android.hal.*;
import com.briroto.android.lib.*;
import com.briroto.android.lib.json.*;
import com.briroto.android.lite.*;
import android.app.PendingIntent;
import java.util.Enumeration;
import java.util.Iterator;

public interface OnRemoveGeofencesResultListener
{
    void onRemoveGeofencesByRequestIdsResult(int statusCode);
    void onRemoveGeofencesByPendingIntentResult(int statusCode, android.app.PendingIntent pendingIntent);
}
