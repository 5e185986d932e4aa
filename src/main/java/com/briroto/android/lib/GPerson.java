/*
 * Contact-book person: names in raw and normalized form, company, avatar, id, span, and a list of
 * GContact entries that can be added to and sorted.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GImage;
import com.briroto.android.core.GArray;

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
