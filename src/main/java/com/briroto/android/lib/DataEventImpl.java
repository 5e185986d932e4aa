/*
 * Pairs a ticket with its data rows for GDataEvent; both are fixed in the constructor and no
 * setter exists.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GDataEvent;
import com.briroto.android.api.GDataRow;
import com.briroto.android.api.GTicket;
import com.briroto.android.core.GArray;
import com.briroto.android.hal.GVector;

final class DataEventImpl implements GDataEvent
{
    public DataEventImpl(
        GTicket ticket,
        GVector<GDataRow> rows)
    {
        _ticket = ticket;
        _rows = rows;
    }

    //=========================================================================
    // GDataEvent Interface
    //=========================================================================

    @Override
    public final GTicket getTicket()
    {
        return _ticket;
    }

    @Override
    public final GArray<GDataRow> getProperties()
    {
        // Returns the stored vector itself, so later changes made to it by whoever built this
        // event show through here.
        return _rows;
    }

    //=========================================================================
    // Private Data
    //=========================================================================

    private GTicket             _ticket;
    private GVector<GDataRow>   _rows;
}
