/*
 * Routes one invite lookup response to a sub-parser picked by the invite's type. The top-level
 * "result" and the nested "type", "time", "error" and "error_detail" values are read here. When
 * "type" is read, a ticket reply, user or ticket details parser is created, kept in a public field
 * and pushed onto the shared handler stack, so the tokens that follow reach it. Closing the
 * outermost object pops this handler off the stack.
 */
package com.briroto.android.lib;

import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.json.GJsonPrimitive;

/**
 * Parses an invite lookup response, handing the invite body to a handler
 * matching its type.
 */
public class InviteResponseHandler extends BaseResponseHandler
{
    protected InviteResponseHandler()
    {
    }
    
    @Override
    public boolean primitive(int maxDepth, GJsonPrimitive primitive)
    {
        // maxDepth gives the nesting level of the value: 1 for the response object itself, 2 for
        // the invite object inside it.
        switch (maxDepth)
        {
            case 1:
                if (currentName.equals("result"))
                {
                    result = primitive.ownString(true);
                }
                break;
            
            case 2:
                if (currentName.equals("type"))
                {
                    String type = primitive.getString(true);
                    if (type.equals("ticket_invite"))
                    {
                        ticketInviteHandler = new TicketReplyParser(jsonHandlerStack, maxDepth);
                        jsonHandlerStack.pushHandler(ticketInviteHandler);
                    }
                    else if (type.equals("group_invite"))
                    {
                        groupInviteHandler = new UserJsonHandler(jsonHandlerStack, maxDepth);
                        jsonHandlerStack.pushHandler(groupInviteHandler);
                    }
                    else if (type.equals("ticket_request"))
                    {
                        ticketRequestHandler = new TicketDetailsParser(jsonHandlerStack, maxDepth);
                        jsonHandlerStack.pushHandler(ticketRequestHandler);
                    }
                    else
                    {
                        // An unrecognised type, for example "other", creates no sub-parser and
                        // marks the response as failed with the invite_code error, so the invite
                        // body is not parsed.
                        result = Helpers.staticString("failure");
                        error = Helpers.staticString("invite_code");
                    }
                }
                else if (currentName.equals("time"))
                {
                    _time = primitive.getLong();
                }
                else if (currentName.equals("error"))
                {
                    error = primitive.ownString(true);
                }
                else if (currentName.equals("error_detail"))
                {
                    errorDetail = primitive.ownString(true);
                }
                break;
        }
        return true;
    }
    
    @Override
    public boolean endObject(int maxDepth)
    {
        switch (maxDepth)
        {
            case 1:
                // Depth 1 here is the end of the whole response, so popping hands control back to
                // the handler below on the stack.
                jsonHandlerStack.popHandler();
                break;
        }
        return true;
    }
    
    public TicketReplyParser ticketInviteHandler;
    public UserJsonHandler groupInviteHandler;
    public TicketDetailsParser ticketRequestHandler;
}
