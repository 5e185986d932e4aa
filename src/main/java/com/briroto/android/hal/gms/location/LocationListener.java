package com.briroto.android.hal.gms.location;

import com.briroto.android.api.*;
import com.briroto.android.core.*;
import com.briroto.android.hal.*;
import com.briroto.android.lib.*;
import com.briroto.android.lib.json.*;
import com.briroto.android.lite.*;
import java.util.Enumeration;
import java.util.Iterator;
import android.location.Location;

public interface LocationListener
{
    void onLocationChanged(Location location);
}
