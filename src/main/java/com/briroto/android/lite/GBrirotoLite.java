/*
 * Declares a client surface that is started and stopped, keeps GListenerLite listeners added and
 * removed by call, and sends tickets with an expiry in minutes. Profile settings cover a nickname
 * and an avatar given as a drawable or as a URL with a format. Speed sharing, the intro screen and
 * history restore each have a switch and a query.
 */
package com.briroto.android.lite;

import com.briroto.android.core.GArray;
import com.briroto.android.core.GDrawable;

public interface GBrirotoLite
{
    GArray<GListenerLite> getListeners();
    GArray<GTicketLite> getTickets();
    GDrawable getAvatar();
    String getApiVersion();
    String getNickname();
    boolean addListener(GListenerLite listener);
    boolean isHistoryRestored();
    boolean isIntroScreenEnabled();
    boolean isSharingSpeed();
    boolean isSynced();
    boolean removeListener(GListenerLite listener);
    boolean sendTicket(GTicketLite ticket, int expiresInMins);
    int isAvatarSet();
    long getTime();
    void allowSpeedSharing(boolean allow);
    void enableIntroScreen(boolean enable);
    void eventsOccurred(GBrirotoLite lite, int type, Object object1, Object object2);
    void setActive(boolean userActive);
    void setAvatar(GDrawable drawable);
    void setAvatar(String avatarUrl, int format);
    void setNickname(String nickname);
    void setRestoreHistory(boolean restore);
    void showAbout();
    void start();
    void stop();
}
