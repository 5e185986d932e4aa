package com.briroto.android.lib;

import com.briroto.android.api.*;
import com.briroto.android.core.*;
import com.briroto.android.hal.*;
import com.briroto.android.lib.*;
import com.briroto.android.lib.json.*;
import com.briroto.android.lite.*;
import java.util.Enumeration;
import java.util.Iterator;

public interface GJob
{
    boolean isAborted();
    boolean useHandler();
    void abort();
    void onAbort();
    void onComplete();
    void onDetach();
    void onProcess();
    void onRetry();
    void onSchedule(GJobQueue queue, GHandler handler);
    void reset();
}
