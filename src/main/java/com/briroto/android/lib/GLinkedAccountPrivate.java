package com.briroto.android.lib;

import com.briroto.android.api.*;
import com.briroto.android.core.*;
import com.briroto.android.hal.*;
import com.briroto.android.lib.*;
import com.briroto.android.lib.json.*;
import com.briroto.android.lite.*;
import java.util.Enumeration;
import java.util.Iterator;

public interface GLinkedAccountPrivate extends GLinkedAccount
{
    GServerError getError();
    String getDisplayName();
    String getId();
    String getType();
    String getUserName();
    int getLogin();
    int getState();
    int getStatus();
    void merge(GLinkedAccountPrivate linkedAccount);
    void setDisplayName(String displayName);
    void setError(GServerError error);
    void setId(String id);
    void setLogin(int login);
    void setState(int state);
    void setStatus(int status);
    void setType(String type);
    void setUserName(String userName);
}
