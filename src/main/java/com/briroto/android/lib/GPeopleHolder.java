/*
 * Takes a vector of GPerson through one setter.
 */
package com.briroto.android.lib;

import com.briroto.android.hal.GVector;

public interface GPeopleHolder
{
    void setPeople(GVector<GPerson> people);
}
