/*
 * Holds one group member: a user ID and an invite code, as filled by GroupJsonParser, plus an
 * optional user and ticket. The held user is reference-counted, so it gains a count when set and
 * loses one when replaced. Replacing a ticket can carry the old track into the new ticket.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GBriroto;
import com.briroto.android.api.GInvite;
import com.briroto.android.api.GTicket;
import com.briroto.android.api.GUser;

class GroupMember implements GGroupMemberPrivate {
    protected String        userId;

    protected String        inviteCode;

    protected GUser         user;


    protected GTicket       ticket;

    public GroupMember()
    {
    }

    /**
     * The user gains a reference here, which a later setUser releases.
     */
    public GroupMember(GUser user, GTicket ticket)
    {
        this.user = user;
        this.ticket = ticket;
        if (null != this.user) {
            ((GUserPrivate) this.user).addReference();
        }
    }

    @Override
    public GUser getUser()
    {
        return user;
    }

    @Override
    public GTicket getTicket()
    {
        return ticket;
    }

    /**
     * Always null; a member exposes only its raw invite code string.
     */
    @Override
    public GInvite getInvite()
    {
        return null;
    }

    @Override
    public void setUserId(String userId)
    {
        this.userId = userId;
    }

    @Override
    public String getUserId()
    {
        return userId;
    }

    @Override
    public void setInviteCode(String code)
    {
        this.inviteCode = code;
    }

    @Override
    public String getInviteCode()
    {
        return this.inviteCode;
    }

    /**
     * Releasing the old reference before taking the new one keeps the count balanced, even when
     * the same user is passed again.
     */
    @Override
    public void setUser(GUser user)
    {
        // Release old
        if (null != this.user) {
            ((GUserPrivate) this.user).removeReference();
        }
        // Save newly add user
        this.user = user;
        if (null != this.user) {
            ((GUserPrivate) this.user).addReference();
        }
    }

    @Override
    public void setTicket(GTicket newTicket, long now)
    {
        // See if we should merge tracks
        if ((null != newTicket) &&
                (null != this.ticket) &&
                (64 != this.ticket.getState())) {
            // Grab the briroto object
            GBriroto briroto = ((GTicketPrivate) this.ticket).getBriroto();
            // Merging needs the library config for the trim length, so without an instance the new
            // track is left untouched.
            if (null != briroto) {
                // Merge tracks
                GTrackPrivate newTrack = (GTrackPrivate) newTicket.getTrack();
                GTrackPrivate oldTrack = (GTrackPrivate) this.ticket.getTrack();
                long keepDuration = briroto.getConfig().getTrackTrimLength();
                newTrack.merge(oldTrack, now);
                newTrack.trim(now, false, keepDuration);

                // No longer need new locations
                newTrack.setNewLocations(null);
            }
        }

        // Remove old ticket
        if ((null != this.ticket) &&
                (null != this.user)) {
            GUserPrivate u = (GUserPrivate) this.user;
            // The self user's old ticket stays attached; another user's old ticket loses its
            // listeners and is removed from that user.
            if (!u.isSelf()) {
                CommonSink.removeAllListeners(this.ticket);
                u.removeTicket((GTicketPrivate) this.ticket);
            }
        }

        // Save newly add ticket
        this.ticket = newTicket;
    }
}
