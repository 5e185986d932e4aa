/*
 * Parses the server's reply to a ticket update. It fills result, error, error detail, server time
 * and the new start and end times as each named JSON value arrives.
 */
package com.briroto.android.lib;

import com.briroto.android.lib.json.GJsonPrimitive;

final class TicketUpdateResponse extends BaseResponseHandler
{
    /**
     * The times stay 0 when the reply omits them. TicketUpdateRequest reads 0 as "not sent" and
     * leaves the ticket's times unchanged.
     */
    public long startTime = 0;
    public long endTime = 0;

    public TicketUpdateResponse()
    {
    }

    @Override
    public final boolean primitive(int type, GJsonPrimitive value )
    {
        // read result value
        if( currentName.equals("result") )
        {
            result = value.ownString( true );
        }
        // read latest start_time value
        else if( currentName.equals("start_time") )
        {
            startTime = value.getLong();
        }
        // read latest end_time value
        else if( currentName.equals("end_time") )
        {
            endTime = value.getLong();
        }
        // read server time
        else if( currentName.equals("time") )
        {
            _time = value.getLong();
        }
        else if( currentName.equals("error") )
        {
            error = value.ownString( true );
        }
        else if( currentName.equals("error_detail") )
        {
            errorDetail = value.ownString( true );
        }

        // Fields with any other name are skipped, and parsing always continues.
        return true;
    }

    @Override
    public final boolean endObject( int depth )
    {
        // Depth 1 is the end of the top-level object, where this handler removes itself from the
        // handler stack.
        if( 1 == depth )
        {
            jsonHandlerStack.popHandler();
        }

        return true;
    }
}
