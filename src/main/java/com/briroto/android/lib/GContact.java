/*
 * One contact address in raw and normalized form, with a type and a sort rank.
 */
package com.briroto.android.lib;

public interface GContact
{
    String getAddress();
    String getNormalizedAddress();
    int getType();
    int getSortRank();
}
