package com.briroto.android.lib;

import com.briroto.android.api.*;
import com.briroto.android.core.*;
import com.briroto.android.hal.*;
import com.briroto.android.lib.*;
import com.briroto.android.lib.json.*;
import com.briroto.android.lite.*;
import java.util.Enumeration;
import java.util.Iterator;

public interface GAccountManager
{
    boolean create(String key);
    boolean login(String type, String id, String password);
    void accountImported(GPrimitive info);
    void accountImported(String id, String code, String properties);
    void accountImported(String id, String token);
    void cancel();
    void failedToImport(boolean retry, int reason);
    void setAccountListener(GAccountListener listener);
    void start(GBrirotoPrivate briroto);
    void stop();
}
