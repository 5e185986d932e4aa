/*
 * One named data value with its partner id and time.
 */
package com.briroto.android.api;

import com.briroto.android.core.GPrimitive;

public interface GDataRow
{
    GPrimitive getValue();
    String getName();
    long getPartnerId();
    long getTime();
}
