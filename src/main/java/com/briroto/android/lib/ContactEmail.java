package com.briroto.android.lib;

import com.briroto.android.hal.Platform;

///  A e-mail address of a person in the device's contacts, with its label ("home", "work", ...).
public class ContactEmail extends AddressedContact
{
    private final String label;

    public ContactEmail(String label, String address)
    {
        this.label = label;
        this.address = address;
        this.displayAddress = address;
        this.normalizedAddress = getNormalizedAddress(address);
    }

    ///  The form in which two e-mail addresses compare equal.
    public static String getNormalizedAddress(String address)
    {
        return null == address ? null : Platform.lowercaseString(address.trim());
    }

    public int getType()
    {
        return 2;
    }

    ///  Mobile, home and work come first, in that order.
    public int getSortRank()
    {
        int rank = java.util.Arrays.asList("mobile", "home", "work").indexOf(null == label ? "" : label);
        return rank < 0 ? 3 : rank;
    }
}
