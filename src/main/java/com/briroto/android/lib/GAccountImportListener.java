package com.briroto.android.lib;

import com.briroto.android.api.*;
import com.briroto.android.core.*;
import com.briroto.android.hal.*;
import com.briroto.android.lib.*;
import com.briroto.android.lib.json.*;
import com.briroto.android.lite.*;
import java.util.Enumeration;
import java.util.Iterator;

public interface GAccountImportListener
{
    void accountImported(String id, String token);
    void accountImported(GPrimitive info);
    void accountImported(String id, String code, String properties);
    void failedToImport(boolean retry, int reason);
}
