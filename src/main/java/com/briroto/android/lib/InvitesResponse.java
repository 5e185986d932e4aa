/*
 * Builds an invites response from streaming JSON callbacks, each of which carries a level n.
 * result is read at level 1, and refresh timing, time and error fields at level 2. A level-2 pair
 * named loc_profile creates locationProfile, which level-3 primitives then fill. Each level-4
 * object becomes an Invite, kept in tickets only if it has both a ticket id and a code. When the
 * level-1 object ends, the handler pops itself off jsonHandlerStack.
 */
package com.briroto.android.lib;

import com.briroto.android.hal.GVector;
import com.briroto.android.lib.json.GJsonPrimitive;

public class InvitesResponse extends BaseResponseHandler
{
    ///// JsonHandler Methods //////////////////////////////////////////////////////////////////////

    @Override
    public boolean startObject(int n)
    {
        if (4 == n)
        {
            // The level-4 primitives below write into this fresh Invite until its object ends.
            _ticket = new Invite();
        }
        return true;
    }

    @Override
    public boolean endObject(int n)
    {
        if (1 == n)
        {
            // tail case
            jsonHandlerStack.popHandler();
        }
        else if (4 == n)
        {
            // An invite lacking either ticket_id or id is dropped, and _ticket is cleared in both
            // cases.
            if (null != _ticket.getTicketId() && null != _ticket.getCode())
            {
                tickets.addElement(_ticket);
            }
            _ticket = null;
        }
        return true;
    }

    @Override
    public boolean startPair(int n, String name)
    {
        // Remember name
        currentName = name;

        // Start of location profile
        if (2 == n)
        {
            // Level-3 primitives are ignored until this runs, and a second loc_profile replaces
            // the first profile.
            if (currentName.equals("loc_profile"))
            {
                locationProfile = new LocationProfileImpl();
            }
        }
        return true;
    }

    @Override
    public boolean primitive(int n, GJsonPrimitive primitive)
    {
        switch (n)
        {
            case 1:
                if (currentName.equals("result"))
                {
                    // result is read only at level 1, while time and the error fields come only
                    // from level 2.
                    result = primitive.ownString(true);
                }
                break;

            case 2:
                if (currentName.equals("last_refresh"))
                {
                    lastRefresh = primitive.getLong();
                }
                else if (currentName.equals("post_rate"))
                {
                    postRate = primitive.getLong();
                }
                else if (currentName.equals("refresh_history"))
                {
                    refreshHistory = primitive.getBool();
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

            case 3:
                if (null != locationProfile)
                {
                    if (currentName.equals("mode"))
                    {
                        String mode = primitive.getString(true);
                        // The mode string is mapped to an int by parseState and stored with
                        // setProfile, while the separate enable field goes to setMode.
                        int data = LocationProfileImpl.parseState(mode);
                        locationProfile.setProfile(data);
                    }
                    else if (currentName.equals("dist"))
                    {
                        locationProfile.setDistance(primitive.getDouble());
                    }
                    else if (currentName.equals("accuracy"))
                    {
                        locationProfile.setAccuracy(primitive.getDouble());
                    }
                    else if (currentName.equals("activity"))
                    {
                        locationProfile.setActivity((int)primitive.getLong());
                    }
                    else if (currentName.equals("pause"))
                    {
                        locationProfile.setAutoPauseEnabled(primitive.getBool());
                    }
                    else if (currentName.equals("enable"))
                    {
                        locationProfile.setMode((int)primitive.getLong());
                    }
                    else if (currentName.equals("source"))
                    {
                        locationProfile.setSource((int)primitive.getLong());
                    }
                    else if (currentName.equals("freq"))
                    {
                        locationProfile.setFrequency((int)primitive.getLong());
                    }
                }
                break;

            case 4:
                if (currentName.equals("id"))
                {
                    String code = primitive.ownString(true);
                    // The id field carries the invite code, which is passed through
                    // cleanupInviteCode before it is stored.
                    _ticket.setCode(TicketCode.cleanupInviteCode(code));
                }
                else if (currentName.equals("ticket_id"))
                {
                    _ticket.setTicketId(primitive.ownString(true));
                }
                else if (currentName.equals("status"))
                {
                    String state = primitive.getString(true);
                    _ticket.setState(Invite.parseState(state));
                }
                else if (2 == primitive.getType())
                {
                    // The counters and the view time are read only when the primitive has type 2,
                    // so a value of another type leaves the Invite's field unset.
                    if (currentName.equals("viewers"))
                    {
                        _ticket.setViewers((int)primitive.getLong());
                    }
                    else if (currentName.equals("viewing"))
                    {
                        _ticket.setViewing((int)primitive.getLong());
                    }
                    else if (currentName.equals("last_view"))
                    {
                        _ticket.setLastViewTime(primitive.getLong());
                    }
                }
                break;
        }
        return true;
    }


    ///// Public Members ///////////////////////////////////////////////////////////////////////////

    public LocationProfileImpl locationProfile;
    /**
     * Holds only complete invites, in the order they appear in the response.
     */
    public GVector<GInvitePrivate> tickets = new GVector<GInvitePrivate>();
    /**
     * These defaults remain when the response lacks the matching level-2 fields.
     */
    public long lastRefresh = 0;
    public long postRate = 0;
    public boolean refreshHistory = false;

    ///// Private Members //////////////////////////////////////////////////////////////////////////

    private GInvitePrivate _ticket;
}
