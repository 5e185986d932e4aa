/*
 * Turns a JSON list of invites into GInvitePrivate objects and appends each finished one to the
 * vector supplied by the caller. A type-3 object starts a new Invite, which is held in a field so
 * that later primitive and endObject calls can fill it in. A nested "reply" object is parsed into
 * a fresh TicketImpl by a TicketJsonHandler pushed onto the shared stack. That ticket is attached
 * to the invite when the invite's object closes. Primitives of type 3 set the invite's top-level
 * fields, and primitives of type 4 set its type, subtype, name and address.
 */
package com.briroto.android.lib;

import com.briroto.android.hal.GVector;
import com.briroto.android.lib.json.GJsonHandlerStack;
import com.briroto.android.lib.json.GJsonPrimitive;

final class InviteListJsonHandler extends BaseResponseHandler
{
    public InviteListJsonHandler(GJsonHandlerStack stack, GVector<GInvitePrivate> invites)
    {
        // Initialize
        this.jsonHandlerStack = stack;
        this.invites = invites;
    }

    public final boolean startObject(int type)
    {
        // Every later primitive and closing call writes to this instance, so invite fields can
        // only be set after a type-3 object has started.
        if (3 == type) {
            this.invite = new Invite();
        } else if (this.currentName.equals("reply")) {
            // The reply ticket is held here until the enclosing invite closes, and the pushed
            // handler fills it in the meantime.
            this.replyTicket = new TicketImpl(false);

            // Push handler onto stack to process rest of this invite
            this.jsonHandlerStack.pushHandler(new TicketJsonHandler(this.jsonHandlerStack, this.replyTicket), 1);
        }

        return true;
    }

    public final boolean endObject(int type)
    {
        switch (type) {
            case 3:
                // A reply ticket exists only if a "reply" object appeared in this invite. It is
                // cleared so the next invite does not inherit it.
                if (this.replyTicket != null) {
                    this.invite.setRequestTicket(this.replyTicket);
                    this.replyTicket = null;
                }

                // Invites are appended in the order their objects close, into the vector the
                // caller passed in.
                this.invites.addElement(this.invite);
                this.invite = null;
                break;

            case 1:
                // When the closing object is of type 1, this handler pops the handler stack.
                this.jsonHandlerStack.popHandler();
                break;
        }

        return true;
    }

    public final boolean primitive(int type, GJsonPrimitive p)
    {
        switch (type) {
            case 4:
                // Parse invite attributes
                if (this.currentName.equals("type")) {
                    String s = p.getString(true);
                    // The type string is mapped to a type code by Invite.parseType before it is
                    // stored.
                    this.invite.setType(Invite.parseType(s));
                } else if (this.currentName.equals("subtype")) {
                    this.invite.setSubtype(p.ownString(false));
                } else if (this.currentName.equals("name")) {
                    this.invite.setName(p.ownString(false));
                } else if (this.currentName.equals("address")) {
                    this.invite.setAddress(p.ownString(false));
                }

                break;

            case 3:
                // Parse top level invite attributes
                if (this.currentName.equals("id")) {
                    String code = p.ownString(true);
                    // The raw id is passed through TicketCode.cleanupInviteCode, and the result is
                    // stored as the invite's code.
                    this.invite.setCode(TicketCode.cleanupInviteCode(code));
                } else if (this.currentName.equals("url")) {
                    this.invite.setUrl(p.ownString(true));
                } else if (this.currentName.equals("text")) {
                    this.invite.setText(p.ownString(true));
                } else if (this.currentName.equals("status")) {
                    // Convert status string to enum
                    String s = p.getString(true);
                    this.invite.setState(Invite.parseState(s));
                } else if (this.currentName.equals("created")) {
                    this.invite.setCreatedTime(p.getLong());
                } else if (this.currentName.equals("last_view")) {
                    this.invite.setLastViewTime(p.getLong());
                } else if (this.currentName.equals("viewers")) {
                    // The JSON number is read as a long and cast to int, so values outside the int
                    // range wrap.
                    this.invite.setViewers((int)p.getLong());
                } else if (this.currentName.equals("viewing")) {
                    this.invite.setViewing((int)p.getLong());
                } else if (this.currentName.equals("visible")) {
                    // Convert visible string to boolean
                    String s = p.getString(true);
                    // Only the exact string "all" sets visible to true; any other value leaves the
                    // invite's visibility untouched.
                    if (s.equals("all")) {
                        this.invite.setVisible(true);
                    }
                } else if (this.currentName.equals("reference")) {
                    this.invite.setReference(p.ownString(true));
                }        

            default:
                break;
        }

        return true;
    }

    // Private members
    private GVector<GInvitePrivate> invites;
    private GInvitePrivate invite;
    private GTicketPrivate replyTicket;
}
