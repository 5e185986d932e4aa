package com.briroto.android.ui;

import com.briroto.android.api.*;
import com.briroto.android.core.*;
import com.briroto.android.hal.*;
import com.briroto.android.lib.*;
import com.briroto.android.lib.json.*;
import com.briroto.android.lite.*;
import android.app.Service;
import java.util.Enumeration;
import java.util.Iterator;

public interface GNotificationProvider
{
    void serviceStarted(Service service, GBriroto briroto);
    void serviceStopped();
}
