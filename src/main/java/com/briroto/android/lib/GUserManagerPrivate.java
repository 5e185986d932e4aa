/*
 * The internal side of the user manager. It finds users by invite code, takes them from a cache or
 * resolves a temporary user, and adds and removes regular and standalone users. It keeps an index
 * of invites to tickets, the self location and self user id, and switches for persistence and
 * sorting. It also posts messages to a target id with an expiry time. start takes the SDK object
 * and an originator primitive; stop ends the manager's work.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GTicket;
import com.briroto.android.api.GTrack;
import com.briroto.android.api.GUser;
import com.briroto.android.api.GUserManager;
import com.briroto.android.api.GUserTicket;
import com.briroto.android.core.GLocation;
import com.briroto.android.core.GPrimitive;

public interface GUserManagerPrivate extends GUserManager
{
    GTicket viewTicket(GUserTicket userTicket);
    GTrack getSelfTrack();
    GUser findUserByInviteCode(String code);
    GUserPrivate extractFromCache(String id, boolean refresh);
    GUserPrivate resolveUser(GUserPrivate temp);
    boolean anyActive();
    int getNumTrackers(GUser user);
    void addStandaloneUser(GUserPrivate user);
    /**
     * Adding to the invite index needs the user and the ticket, while removal takes only the
     * ticket.
     */
    void addTicketToInviteIndex(GUser user, GTicket ticket);
    void addUser(GUserPrivate user);
    void enablePersistence(boolean enable);
    void enableSorting(boolean enable);
    void modifyUser(GUserPrivate user, String nickname, String picture);
    void orderChanged();
    void postMessage(String targetId, long expireTime, String type, GPrimitive msg);
    void refreshUser(GUserPrivate user);
    void removeStandaloneUser(GUserPrivate user);
    void removeTicketFromInviteIndex(GTicket ticket);
    void removeUser(GUserPrivate user);
    void save();
    void setActive(boolean active);
    void setSelfLocation(GLocation l, boolean recordPoint, boolean notify);
    void setSelfUserId(String id, boolean sync);
    void setUserTrackingMode(int mode);
    void start(GBrirotoPrivate g, GPrimitive originator);
    void stop();
}
