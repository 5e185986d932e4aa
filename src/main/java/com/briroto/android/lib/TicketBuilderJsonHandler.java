/*
 * Builds a TicketImpl from one ticket object in a JSON stream. Depth-one primitives fill the
 * ticket's id, ownership, start time and end time. The "properties" and "invites" pairs hand
 * parsing to nested handlers pushed on the shared stack, and the invites handler fills a local
 * list. When the ticket object closes, the invites are attached to the ticket, latestTime is
 * raised to the newest time seen, and the handler pops itself.
 */
package com.briroto.android.lib;

import com.briroto.android.hal.GVector;
import com.briroto.android.lib.json.GJsonHandlerStack;
import com.briroto.android.lib.json.GJsonPrimitive;

public class TicketBuilderJsonHandler
    extends BaseResponseHandler
{
    //=========================================================================
    // Public Data Members
    //=========================================================================

    public GTicketPrivate ticket;
    /**
     * Starts at 0 and is only ever raised, by endObject.
     */
    public long latestTime;

    //=========================================================================
    // Private Data Members
    //=========================================================================

    private GVector<GInvitePrivate> invites;

    //=========================================================================
    // Public Methods
    //=========================================================================

    public TicketBuilderJsonHandler(GJsonHandlerStack stack)
    {
        jsonHandlerStack = stack;
        ticket = new TicketImpl(false);
        latestTime = 0L;
        invites = new GVector<GInvitePrivate>();
    }

    // BaseResponseHandler
    @Override
    public boolean endObject(final int depth)
    {
        if (1 == depth)
        {
            // Track the latest invite view or creation time
            final int count = invites.size();
            for (int ii = 0; ii < count; ++ii)
            {
                final GInvitePrivate invite = invites.elementAt(ii);
                final long lastViewTime = invite.getLastViewTime();
                // The created time is consulted only when the view time does not raise latestTime.
                // Example: with latestTime 50, an invite viewed at 40 and created at 60 raises it
                // to 60.
                if (lastViewTime > latestTime)
                {
                    latestTime = lastViewTime;
                }
                else
                {
                    final long createdTime = invite.getCreatedTime();
                    if (createdTime > latestTime)
                    {
                        latestTime = createdTime;
                    }
                }
                // Each invite is attached after its times have been read, in list order.
                ticket.addInviteCore(invite);
            }
            jsonHandlerStack.popHandler();
        }
        return true;
    }

    // BaseResponseHandler
    @Override
    public boolean startPair(final int depth, final String name)
    {
        currentName = name;
        // Only keys directly inside the ticket object start nested handlers, but the name is
        // recorded at every depth for primitive to use.
        if (1 == depth)
        {
            if (currentName.equals("properties"))
            {
                jsonHandlerStack.pushHandler(new TicketPropertyHandler(jsonHandlerStack, ticket), 0);
            }
            else if (currentName.equals("invites"))
            {
                jsonHandlerStack.pushHandler(new InviteListJsonHandler(jsonHandlerStack, invites), 0);
            }
        }
        return true;
    }

    // GJsonHandler
    @Override
    public boolean primitive(final int depth, final GJsonPrimitive data)
    {
        if (1 == depth)
        {
            if (currentName.equals("id"))
            {
                ticket.setId(data.ownString(true));
            }
            else if (currentName.equals("sibling"))
            {
                // The ticket is only "mine" if it's not a sibling ticket
                ticket.setMine(!data.getBool());
            }
            else if (currentName.equals("start_time"))
            {
                ticket.setStartTime(data.getLong());
            }
            else if (currentName.equals("end_time"))
            {
                // end_time goes to setExpireTime with true as its second argument.
                ticket.setExpireTime(data.getLong(), true);
            }
        }
        return true;
    }
}
