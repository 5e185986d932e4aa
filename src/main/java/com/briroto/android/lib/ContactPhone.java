package com.briroto.android.lib;

import com.briroto.android.hal.Helpers;

///  A phone number of a person in the device's contacts, with its label ("home", "work", ...).
public class ContactPhone extends AddressedContact
{
    private final String label;

    public ContactPhone(String label, String address)
    {
        this.label = label;
        this.address = address;
        this.displayAddress = address;
        this.normalizedAddress = getNormalizedAddress(address);
    }

    ///  The form in which two phone numbers compare equal.
    public static String getNormalizedAddress(String address)
    {
        return null == address ? null : Helpers.getDigitsString(address);
    }

    public int getType()
    {
        return 1;
    }

    ///  Mobile, home and work come first, in that order.
    public int getSortRank()
    {
        int rank = java.util.Arrays.asList("mobile", "home", "work").indexOf(null == label ? "" : label);
        return rank < 0 ? 3 : rank;
    }
}
