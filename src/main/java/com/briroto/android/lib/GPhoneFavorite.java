/*
 * Phone favorite with an address, a name and a type, convertible to a GTicket.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GTicket;

public interface GPhoneFavorite
{
    GTicket toTicket();
    String getAddress();
    String getName();
    int getType();
}
