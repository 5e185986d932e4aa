/*
 * Read-only data row holding a time, a partner id, a name and a primitive value, all set once by
 * the constructor and returned unchanged by the GDataRow getters.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GDataRow;
import com.briroto.android.core.GPrimitive;

final class DataRowImpl implements GDataRow
{
    public DataRowImpl(
        long time,
        long partnerId,
        String name,
        GPrimitive value)
    {
        _time = time;
        _partnerId = partnerId;
        _name = name;
        // The value is kept by reference, so changes made to that primitive afterwards are visible
        // through getValue.
        _value = value;
    }

    //=========================================================================
    // GDataRow Interface
    //=========================================================================

    @Override
    public final long getTime()
    {
        return _time;
    }

    @Override
    public final long getPartnerId()
    {
        return _partnerId;
    }

    @Override
    public final String getName()
    {
        return _name;
    }

    @Override
    public final GPrimitive getValue()
    {
        return _value;
    }

    //=========================================================================
    // Private Data
    //=========================================================================

    private long _time;
    private long _partnerId;
    private String _name;
    private GPrimitive _value;
}
