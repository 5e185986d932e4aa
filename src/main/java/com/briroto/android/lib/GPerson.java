package com.briroto.android.lib;

import com.briroto.android.api.*;
import com.briroto.android.core.*;
import com.briroto.android.hal.*;
import com.briroto.android.lib.*;
import com.briroto.android.lib.json.*;
import com.briroto.android.lite.*;
import java.util.Enumeration;
import java.util.Iterator;

public interface GPerson
{
    GArray<GContact> getContacts();
    GImage getAvatar();
    String getCompany();
    String getFirstName();
    String getLastName();
    String getName();
    String getNormalizedCompany();
    String getNormalizedFirstName();
    String getNormalizedLastName();
    String getNormalizedName();
    int getSpan();
    long getId();
    void addContact(GContact contact);
    void prepareAvatar();
    void sortContacts();
}
